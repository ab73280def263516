/*
 * Creates a JMS queue or topic by invoking an operation on the JBoss destination manager MBean
 * through the JMX RMI adaptor bound in JNDI, then fetches the new destination from the same JNDI
 * context. Subclasses supply the operation name and the JNDI context prefix. The channel
 * configuration must be set beforehand, since it provides both the initial context and the naming
 * provider URL.
 */
package com.nortaro.core.reqres.channel.jboss;

import com.nortaro.core.reqres.channel.ChannelConfiguration;
import com.nortaro.core.reqres.channel.CommunicationException;
import com.nortaro.core.reqres.util.internal.Logger;

import javax.management.MBeanException;
import javax.management.ObjectName;
import javax.naming.Context;
import javax.naming.NamingException;

import org.jboss.jmx.adaptor.rmi.RMIAdaptor;

/**
 *
 * TYPE:
 *
 * Concrete class
 *
 * DESCRIPTION:
 *
 * Creates destinations (queues or topics) using JMX calls.
 */

class JBossDestinationCreator
{
  //-----------------------------------------------------------------------------
  // Constants
  //-----------------------------------------------------------------------------

  protected static final String CLASS_NAME =
      JBossDestinationCreator.class.getName();


  //-----------------------------------------------------------------------------
  // Fields
  //-----------------------------------------------------------------------------

  private ChannelConfiguration mChannelConfiguration = null;


  //-----------------------------------------------------------------------------
  // Public Methods
  //-----------------------------------------------------------------------------

  public void setChannelConfiguration( ChannelConfiguration pChannelConfiguration )
  {
    // Must be called before createDestination, which reads this field outside its try block; a
    // missing configuration there surfaces as a NullPointerException rather than a
    // CommunicationException.
    mChannelConfiguration = pChannelConfiguration;
  }


  //-----------------------------------------------------------------------------
  // Protected Methods
  //-----------------------------------------------------------------------------

  protected ChannelConfiguration getChannelConfiguration()
  {
    return mChannelConfiguration;
  }

  /**
   * An MBeanException from the operation is only logged, so the JNDI lookup of contextName/name
   * still runs and decides the outcome. Any other exception becomes a CommunicationException,
   * whether it comes from getting the context, finding the adaptor, the invoke or the lookup.
   */
  protected Object createDestination( String pOperation,
      String pDestinationName, String pJNDIContextName )
      throws CommunicationException
  {
    String methodName = "createDestination";

    // For example, a queue named Orders gives operation="createQueue", context name="queue" and
    // name="Orders", plus the naming provider URL. The same text is reused in the log and error
    // messages.
    String creationDetails =
      "operation=\"" + pOperation + "\", "
      + "naming provider=\"" + getChannelConfiguration().getNamingProviderURL()
      + "\", "
      + "context name=\"" + pJNDIContextName + "\", "
      + "name=\"" + pDestinationName + "\"";

    Logger.finer( CLASS_NAME, methodName, "Creating destination: "
        + creationDetails );

    try {
      // First, create the destination via a JMX call.
      Context context = getChannelConfiguration().getInitialContext();
      // The finally closes the context whether the lookup returns or throws. A close failure is
      // only logged, so it never replaces the result or the original error.
      try {
        try
        {
          // Look up the JMX RMI adaptor.
          RMIAdaptor server = (RMIAdaptor)context.lookup("jmx/rmi/RMIAdaptor");

          // Use the JMX adaptor to ask the destination manager to create the
          // destination.
          server.invoke(new ObjectName("jboss.mq:service=DestinationManager"),
            pOperation,
            new Object[]{pDestinationName},
                new String[]{String.class.getName()});
        }
        catch( MBeanException exception )
        {
          // Log the exception, then move on.
          Logger.warning( CLASS_NAME, methodName, "Couldn't create destination: "
              + creationDetails, exception );
        }

        // Second, look up the destination in JNDI.
        return context.lookup( pJNDIContextName + "/" + pDestinationName );

      }
      finally
      {
        try {
          context.close();
        } catch (NamingException exception) {
          Logger.warning( CLASS_NAME, methodName, "Error closing JNDI context",
              exception );
        }
      }

    } catch (Exception exception) {
      throw new CommunicationException( "Couldn't create destination: "
          + creationDetails, exception );
    }
  }
}
