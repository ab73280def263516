package com.nortaro.core.reqres.channel;

import com.nortaro.core.reqres.util.internal.Logger;
import com.nortaro.core.reqres.util.internal.ReqResProps;

import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Holds the JMS configuration of the Request/Response framework, read from
 * reqres.properties, and creates the JNDI contexts used to reach JMS.
 */
public class ChannelConfiguration
{
    // The following data is common to channels regardless of implementation.
    protected static final String LOG_NAME = ChannelConfiguration.class.getName();

    // contains JMS configuration data
    private final static String PROPERTIES_FILE = "reqres.properties";

    // property name for the class name of the current user's implementing class
    private final static String JMS_PROVIDER = "com.nortaro.core.reqres.JMSProvider";

    // constant default value for the class name of the hosted implementation
    private final static String DEFAULT_JMS_PROVIDER = "com.nortaro.core.reqres.channel.jboss.JBossJMSProvider";

    // look up key for the JMS factory for all queues
    private final static String JMS_QUEUE_FACTORY_PROP = "com.nortaro.core.reqres.QueueFactoryKey";

    // look up key for the JMS factory for all topics
    private final static String JMS_TOPIC_FACTORY_PROP = "com.nortaro.core.reqres.TopicFactoryKey";

    // default value for the time a message gets to live, in milliseconds.
    private static final long TIME_TO_LIVE_DEFAULT_VALUE = 30 * 60 * 1000;

    // property name for the message time-to-live, in seconds.
    private static final String TIME_TO_LIVE = "com.nortaro.core.reqres.TimeToLive";

    // property name for the ping priority.
    private static final String PING_PRIORITY = "com.nortaro.core.reqres.PingPriority";

    /**
     * Property name for the JMS reconnection interval. Its value is parsed as an int and is not
     * range-checked.
     */
    private static final String JMS_RECONNECTION_INTERVAL_KEY = "com.nortaro.core.reqres.JMSReconnectionInterval";

    private static final int JMS_RECONNECTION_INTERVAL_DEFAULT = 60;

    /**
     * JNDI properties: a copy of ReqResProps with this class's own keys removed.
     */
    private Properties mContextProps;

    // time to live to be used for responses. This is milliseconds
    private long mTimeToLive = TIME_TO_LIVE_DEFAULT_VALUE;

    /**
     * Null when reqres.properties does not set it and no routing indicator server supplies one.
     */
    private String mJMSQueueConnectionFactoryName;

    private String mJMSTopicConnectionFactoryName;

    private String mJMSServiceProvider;

    // priority level for ping messages.
    private int mPingPriority = 9;

    private int mJMSReconnectionInterval = JMS_RECONNECTION_INTERVAL_DEFAULT;

    /**
     * Set at field initialisation, so the routing indicator constructor can overwrite it for a
     * remote server. It is null when ReqResProps has no provider URL.
     */
    private String mNamingProviderURL = ReqResProps.instance().getProperty(javax.naming.Context.PROVIDER_URL);

    // the singleton instance
    protected static ChannelConfiguration sInstance = null;

    //
    // ------------------- public methods -----------------
    //
    public static synchronized ChannelConfiguration instance()
    {
        // Lazily created under the class lock. Instances made with the routing indicator
        // constructor are separate objects and never become this singleton.
        if (sInstance == null)
        {
            sInstance = new ChannelConfiguration();
        }

        return sInstance;
    }

    //
    // Reads the JMS settings from ReqResProps and keeps the remaining
    // properties as the JNDI context properties.
    //
    protected ChannelConfiguration()
    {
        // The settings are read first; the cloned copy then has the same keys removed, so only
        // naming properties reach the InitialContext.
        mJMSServiceProvider = ReqResProps.instance().getProperty(JMS_PROVIDER, DEFAULT_JMS_PROVIDER);
        mJMSQueueConnectionFactoryName = ReqResProps.instance().getProperty(JMS_QUEUE_FACTORY_PROP);
        mJMSTopicConnectionFactoryName = ReqResProps.instance().getProperty(JMS_TOPIC_FACTORY_PROP);
        extractTimeToLive(ReqResProps.instance());
        extractPingPriority(ReqResProps.instance());
        extractJMSReconnectionInterval(ReqResProps.instance());

        // A clone, so removing keys here leaves the shared ReqResProps unchanged.
        mContextProps = (Properties) ReqResProps.instance().clone();
        mContextProps.remove(JMS_PROVIDER);
        mContextProps.remove(JMS_QUEUE_FACTORY_PROP);
        mContextProps.remove(JMS_TOPIC_FACTORY_PROP);
        mContextProps.remove(TIME_TO_LIVE);
        mContextProps.remove(PING_PRIORITY);
        mContextProps.remove(JMS_RECONNECTION_INTERVAL_KEY);
    }

    //
    // Builds a configuration for the JMS server of the given routing indicator.
    // For a remote server the naming provider URL is replaced, and the queue and
    // topic factory names are taken from the server when it defines them.
    //
    public ChannelConfiguration(JMSRoutingIndicator jri)
    {
        // this() runs first so the local settings are in place before the server's values override
        // them.
        this();
        if (!jri.getServer().isLocalServer())
        {
            mNamingProviderURL = "http://" + jri.getServer().getHostName() + ":" +
                jri.getServer().getJMSPortNumber();
            mContextProps.put(javax.naming.Context.PROVIDER_URL, mNamingProviderURL);
        }
        Logger.finer(LOG_NAME, "ChannelConfiguration", "Constructing channel configuration " +
                     mNamingProviderURL );
        // A server with no factory name of its own keeps the name from reqres.properties.
        if (jri.getServer().getQCFName() != null)
        {
            mJMSQueueConnectionFactoryName = jri.getServer().getQCFName();
        }

        if (jri.getServer().getTCFName() != null)
        {
            mJMSTopicConnectionFactoryName = jri.getServer().getTCFName();
        }
    }

    public String getNamingProviderURL()
        throws CommunicationException
    {
        return mNamingProviderURL;
    }

    public String getJMSProvider()
    {

        return mJMSServiceProvider;

    }

    public String getDefaultJMSProvider()
    {
        return DEFAULT_JMS_PROVIDER;
    }

    public long getTimeToLive()
        throws CommunicationException
    {
        return mTimeToLive;
    }

    public int getPingPriority()
        throws CommunicationException
    {
        return mPingPriority;
    }

    public int getJMSReconnectionInterval()
        throws CommunicationException
    {
        return mJMSReconnectionInterval;
    }

    // time to live used for responses. This is milliseconds
    private void setTimeToLive(long millis)
    {
        mTimeToLive = millis;
    }

    /**
     * Returns an <code>InitialContext</code> for use with JMS.
     *
     * After the <code>InitialContext</code> returns, this
     * class has no knowledge of it.
     */
    public synchronized InitialContext getInitialContext()
        throws CommunicationException
    {
        try
        {
            // mContextProps itself is passed, not a copy; each call returns a new InitialContext.
            Properties props = mContextProps;
            return new InitialContext(props);
        }

        catch (NamingException ne)
        {
            // NamingException is wrapped so callers only have to handle CommunicationException.
            throw new CommunicationException("Could not create JNDI context for JMS", ne);
        }
    }

    //
    // -------------------- protected and private methods --------------
    //

    //
    // Extracts the time-to-live value from the specified Properties object.
    // Doesn't throw an exception; instead it logs one as warning and uses
    // the default value.
    //
    protected void extractTimeToLive(Properties startupProps)
    {
        // A missing property keeps the 30-minute default.
        String timeToLive = startupProps.getProperty(TIME_TO_LIVE);
        if (timeToLive == null)
        {
            return;
        }
        try
        {
            // The property is in seconds: 1800 becomes 1,800,000 ms, the same as the default.
            long timeToLiveLong = Long.parseLong(timeToLive);
            // Zero is accepted. A negative value is thrown here and caught below, so it only logs
            // a warning and the default stays.
            if (timeToLiveLong < 0)
            {
                throw new IllegalArgumentException(TIME_TO_LIVE + " value in "
                    + "reqres.properties must be non-negative: "
                    + timeToLiveLong);
            }
            // convert seconds to milliseconds
            setTimeToLive(timeToLiveLong * 1000);
        }
        catch (NumberFormatException nfe)
        {
            // This catch has to come before the IllegalArgumentException one, because
            // NumberFormatException is a subclass of it.
            Logger.warning(LOG_NAME, "extractTimeToLive",
                         TIME_TO_LIVE + " value in reqres.properties is not an "
                         + "integral type: " + timeToLive, nfe);
        }
        catch (IllegalArgumentException iae)
        {
            Logger.warning(LOG_NAME, "extractTimeToLive", "Using default time-to-live "
                         + "value of " + TIME_TO_LIVE_DEFAULT_VALUE / 1000 + " seconds",
                         iae);
        }
    }


    protected void extractPingPriority(Properties startupProps)
    {
        String skPriority = startupProps.getProperty(PING_PRIORITY);
        if (skPriority == null)
        {
            return;
        }
        try
        {
            // Only 0 through 9, the JMS priority range, is stored. Any other number, or
            // non-numeric text, keeps the current value, which is 9 by default.
            int priority = Integer.parseInt(skPriority);
            if (priority < 0 || priority > 9)
            {
                throw new IllegalArgumentException(PING_PRIORITY + " value in "
                    + "reqres.properties must be between 1 and 10: "
                    + priority );
            }
            mPingPriority = priority;
        }
        catch (NumberFormatException nfe)
        {
            Logger.warning(LOG_NAME, "extractPingPriority",
                         PING_PRIORITY + " value in reqres.properties is not an "
                         + "integral type: " + skPriority, nfe);
        }
        catch (IllegalArgumentException iae)
        {
            Logger.warning(LOG_NAME, "extractPingPriority", "Using default time-to-live "
                         + "value of " + mPingPriority, iae);
        }
    }

    protected void extractJMSReconnectionInterval(Properties pStartupProps)
    {
        String intervalString = pStartupProps.getProperty(JMS_RECONNECTION_INTERVAL_KEY);

        if (intervalString == null)
        {
            return;
        }

        try
        {
            // Any int is stored, including zero or a negative number; only non-numeric text keeps
            // the default of 60.
            mJMSReconnectionInterval = Integer.parseInt(intervalString);
        }
        catch (NumberFormatException e)
        {
            Logger.warning(LOG_NAME, "extractJMSReconnectionInterval",
                         JMS_RECONNECTION_INTERVAL_KEY + " in file " + PROPERTIES_FILE +
                         " isn't an integer; using default (" +
                         JMS_RECONNECTION_INTERVAL_DEFAULT + ").", e);
        }
    }

    /**
     * Reads ReqResProps directly, so it sees keys removed from mContextProps but not the routing
     * indicator overrides.
     */
    public String getProperty(String key)
    {
        return ReqResProps.instance().getProperty(key);
    }

    protected String getQueueConnectionFactoryName()
    {
        return mJMSQueueConnectionFactoryName;
    }

    protected String getTopicConnectionFactoryName()
    {
        return mJMSTopicConnectionFactoryName;
    }
}
