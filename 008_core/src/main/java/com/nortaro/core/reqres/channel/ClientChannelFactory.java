package com.nortaro.core.reqres.channel;

import com.nortaro.core.reqres.util.internal.Logger;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * Creates and holds the client-side <code>Channel</code> objects, one for each
 * <code>RoutingIndicator</code> that has a channel.
 */
public class ClientChannelFactory
{
    protected static final String LOG_NAME = ClientChannelFactory.class.getName();

    // mChannelMap is a collection of Channel objects indexed by the RoutingIndicator.
    private final HashMap mChannelMap = new HashMap();
    // mContructors contains Constructor objects for instantiating
    // Channel objects. The map is keyed by the name of the class to be instantiated.
    // There is of course only one constructor used for each class in this map.
    private final HashMap mConstructors = new HashMap();

    /**
     * Created eagerly when the class loads, so instance() needs no lock.
     */
    private static ClientChannelFactory mInstance = new ClientChannelFactory();

    private ClientChannelFactory()
    {
    }

    public static ClientChannelFactory instance()
    {
        return mInstance;
    }

    /**
     * Supplies the ClientChannelFactory with the <code>RoutingIndicator</code> objects required to instantiate and store the <code>Channel</code> objects.
     *
     * @param routingIndicators  an array of RoutingIndicator objects that define the Channel hierarchy to use
     *
     * @exception CommunicationException  general exception for any fault occurring while instantiating the channel objects
     */
    public synchronized void addChannels(RoutingIndicator[] routingIndicators)
        throws CommunicationException
    {
        Logger.finer(LOG_NAME, "addChannels", "Adding channels");
        // routingIndicators must not be null; an empty array adds nothing.
        for (int i = 0; i < routingIndicators.length; i++)
        {
            RoutingIndicator route = routingIndicators[i];
            // Routes without a channel are skipped, and a route already in the map keeps its
            // channel, so calling this again with the same routes has no effect. Map lookups rely
            // on RoutingIndicator's equals and hashCode.
            if (route.hasChannel() && mChannelMap.get(route) == null)
            {
                Logger.finer(LOG_NAME, "addChannels", "Adding channel for route " + route);
                String channelClassName =  route.getChannelClassName();
                // The lookup uses the route's exact runtime class; a constructor declared for a
                // superclass of that class is not found.
                Constructor constructor = getConstructor(channelClassName, route.getClass());
                try
                {
                    // If the constructor itself throws, newInstance wraps it in an
                    // InvocationTargetException, which the catch below handles.
                    Channel channel = (Channel)constructor.newInstance(route);
                    mChannelMap.put(route, channel);
                }
                catch (Exception e)
                {
                    Logger.severe(LOG_NAME, "addChannels", "Couldn't instantiate channel " +
                                 "class \"" + channelClassName + "\"", e);

                    // The first failure ends the loop; channels added earlier in the array stay in
                    // the map.
                    throw new CommunicationException("Couldn't instantiate channel class \"" +
                                                     channelClassName + "\"", e);
                }
            }
        }
    }

    //
    // Looks up (if it's not been looked up yet) and returns the constructor of the
    // pChannelClassName Channel class that takes a pRoutingIndicatorClass argument.
    //
    private Constructor getConstructor(String pChannelClassName, Class pRoutingIndicatorClass)
        throws CommunicationException
    {
        Logger.finer(LOG_NAME, "getConstructor", "Getting constructor for " + pChannelClassName);
        // Cached by channel class name only, so the constructor found for the first routing
        // indicator class is reused for that channel class even when a later route has a different
        // class. Failed lookups are not cached and are tried again on the next call.
        if (!mConstructors.containsKey(pChannelClassName))
        {
            try
            {
                Class channelClass = Class.forName(pChannelClassName);
                java.lang.reflect.Constructor constructor =
                    channelClass.getConstructor(pRoutingIndicatorClass);

                mConstructors.put(pChannelClassName, constructor);
            }
            catch (ClassNotFoundException e)
            {
                Logger.severe(LOG_NAME, "getConstructor", "Couldn't find channel class \"" +
                             pChannelClassName + "\"", e);

                throw new CommunicationException("Couldn't find channel class \"" +
                                                 pChannelClassName + "\"", e);
            }
            catch (NoSuchMethodException e)
            {
                Logger.severe(LOG_NAME, "getConstructor", "Channel class \"" +
                    pChannelClassName + "\" has no constructor taking a " +
                    pRoutingIndicatorClass.getName(), e);

                throw new CommunicationException("Channel class \"" +
                                                 pChannelClassName + "\" has no constructor " +
                                                 "taking a " +
                                                 pRoutingIndicatorClass.getName(), e);
            }
        }

        return (Constructor)mConstructors.get(pChannelClassName);
    }

    /**
     * Returns the <code>Channel</code> associated with the provided <code>RoutingIndicator</code>.  This method returns the object
     * defined for the provided <code>RoutingIndicator</code> object in the <code>addChannels</code>.
     *
     * @param id the RoutingIndicator that identifies the specific Channel to be returned
     *
     * @return   the channel object to which the RoutingIndicator is associated
     *
     * @see      RoutingIndicator
     */
    public synchronized Channel getChannel(RoutingIndicator id)
    {
        // Null for a route that has no channel or was never passed to addChannels.
        return (Channel)mChannelMap.get(id);
    }
}
