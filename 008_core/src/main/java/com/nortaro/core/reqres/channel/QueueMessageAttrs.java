package com.nortaro.core.reqres.channel;

import com.nortaro.core.reqres.filter.Filter;
import com.nortaro.core.reqres.filter.MessageProperties;

import java.util.Map;

/**
 *  These attributes are request specific for queue requests.
 */
public final class QueueMessageAttrs extends ChannelMessageAttrs
{
    private long mTimeout;
    private int mPriority = 4;
    private Filter mReceiveFilter;

    /**
     *  Create a <code>QueueMessageAttrs</code> that <b>does</b> wait for a response.  
     *  The method call blocks until a response is received or there is a CommunicationException.  
     *  @param pTimeout The amount of time to wait for the response.
     *  @param pProperties The JMS message specific properties {@link javax.jms.Message}.  May not be null.
     *  @param pExpectedResponses The set of responses, associated with the request type, which are ignored if not contained within the set.
     *  @param pReceiveFilter The filter whose selector is used for the JMS MessageSelector of the response.
     */
    public QueueMessageAttrs( long pTimeout, MessageProperties pProperties, Map pExpectedResponses, Filter pReceiveFilter )
    {
        super( pProperties, pExpectedResponses );
        mTimeout = pTimeout;
        mReceiveFilter = pReceiveFilter;
    }


    /**
     *  Create a <code>QueueMessageAttrs</code> that does not wait for a response.
     *  @param pProperties The JMS message specific properties.  May not be null.
     *  @param pExpectedResponses The set of responses, associated with the request type, which are ignored if not contained within the set.
     */
    public QueueMessageAttrs( MessageProperties pProperties, Map pExpectedResponses)
    {
        super( pProperties, pExpectedResponses );
    }


    /**
     *  Get the timeout value.
     */
    long getTimeout()
    {
        return mTimeout;
    }


    /**
     *  Set the timeout value.
     */
    public void setTimeout( long pTimeout )
    {
        mTimeout = pTimeout;
    }


    /**
     *  Get the priority value.
     */
    public int getPriority()
    {
        return mPriority;
    }


    /**
     *  Set the priority value.
     */
    public void setPriority( int pPriority )
    {
        if (pPriority < 0 ||
            pPriority > 9)
        {
            throw new IllegalArgumentException( "Priority: " + pPriority + " must be in the range of 0 to 9 inclusive" );
        }
        mPriority = pPriority;
    }


    /**
     *  A message waits for a receiving message if its receiving
     *  filter is not <code>null</code>.
     */
    boolean waitsForResponse()
    {
        return mReceiveFilter != null;
    }


    /**
     *  Get the selector associated with this request.  The selector comes from
     *  the receiving filter, which, in this case, must not be <code>null</code>.
     */
    public String getSelector()
    {
        return mReceiveFilter.getSelector();
    }
}
