package com.nortaro.core.reqres.channel;

import java.io.Serializable;

/**
 *  A request routing indicator is a helper class used by a requestor to define
 *  where they want their request message to be sent.  In some cases this is
 *  straight forward. The only thing that is needed is the
 *  name of the recipient.  In more complex cases there may be many servers that
 *  can service the kind of request but only a few are allowed to, or have the
 *  data with which to, service the that kind of request.  In this case, the
 *  requestor has to know such things as the destination queue name, or some
 *  other identifiable and ubiquitous information.
 *
 *  <p>The information needed to route requests and service them correctly may
 *  depend on initiator and {@link com.nortaro.core.reqres.request.RequestHandler} implementor's
 *  needs.  Since the details can widely vary, so does the routing indicator.
 *  To resolve this, the requestor can specify exactly what they want using
 *  a description of what they will know in a <b>RoutingIndicator</b> object.
 *
 *  <p>The request processor is assumed to know the Java class and have it in its
 *  classpath. Notice that this makes it simplest to use just the class name.
 */
public class RoutingIndicator implements Serializable
{
    private static final long serialVersionUID = 5968545485441656055L;

    private final String mHandlerClassName;
    private String mChannelClassName;

    private static final String REQUEST_PACKAGE = "com.nortaro.core.reqres.request.";
    private static final String CHANNEL_PACKAGE = "com.nortaro.core.reqres.channel.";

    /**
     *  Create a routing indicator that names the class that handles the request
     *  and the class that is used to dispatch the request (called a channel).
     *
     *  @param pHandlerClassName The simple name of the class in the standard
     *  request package that will handle the request.
     *
     *  @param pChannelClassName The simple name of the class in the standard
     *  channel package that is used to dispatch the request messages.
     */
    protected RoutingIndicator( String pHandlerClassName, String pChannelClassName )
    {
        mHandlerClassName = REQUEST_PACKAGE + pHandlerClassName;
        mChannelClassName = CHANNEL_PACKAGE + pChannelClassName;
    }


    /**
     *  Create a routing indicator that names only the class that handles the
     *  request; no channel class is set.
     *
     *  @param pHandlerClassName The simple name of the class in the standard
     *  request package that will handle the request.
     */
    protected RoutingIndicator( String pHandlerClassName )
    {
        mHandlerClassName = REQUEST_PACKAGE + pHandlerClassName;
    }


    /**
     *  Does this routing indicator have a channel?  If not, the channel
     *  must be specified in the {@link com.nortaro.core.reqres.rr.RequestService#makeRequest}
     *  method call.
     */
    public boolean hasChannel()
    {
        return mChannelClassName != null;
    }

    /**
     *  Get the fully qualified name of the class that will receive and handle the request.
     */
    public String getHandlerClassName()
    {
        return mHandlerClassName;
    }

    /**
     *  Get the fully qualified name of the channel class, or <code>null</code> if none is set.
     */
    public String getChannelClassName()
    {
        return mChannelClassName;
    }

    @Override
    public int hashCode()
    {
        return mHandlerClassName.hashCode() * 37 +
                (mChannelClassName != null ? mChannelClassName.hashCode() : 0);
    }


    @Override
    public boolean equals( Object obj )
    {
        if (obj == null || !obj.getClass().equals( getClass() )) return false;

        // We are comparing the sub-type object members
        // since we know the objects are of the same type
        return dataEquals( (RoutingIndicator) obj );
    }


    /**
     *  Compare the sub-type data members using simple
     *  String equality.
     */
    protected boolean dataEquals( RoutingIndicator ri )
    {
        if (!mHandlerClassName.equals( ri.mHandlerClassName )) return false;

        if ((mChannelClassName == null) ^
            (ri.mChannelClassName == null))
        {
            return false;
        }
        if (mChannelClassName != null &&
            !mChannelClassName.equals( ri.mChannelClassName ))
        {
            return false;
        }
        return true;
    }
}
