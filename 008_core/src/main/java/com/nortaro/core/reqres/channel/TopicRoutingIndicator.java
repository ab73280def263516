package com.nortaro.core.reqres.channel;

import com.nortaro.core.reqres.federate.FederatedServer;

/**
 *  This is a channel specific routing indicator.
 *  It uses information that is pertinent to getting
 *  the <b>Channel</b> to handle requests. In this
 *  case, the name of the <i>how</i> the request is
 *  serviced.  This information is relayed between
 *  initiators and servicers over the backend.
 *
 *  <p>Notice that if the channel has a separate
 *  topic for each request type then it could be
 *  instrumental in getting the information we need.
 */
public final class TopicRoutingIndicator extends JMSRoutingIndicator
{
    private String mTopicName;

    private static final String sHandlerClassName = "TopicLocalRequestHandler";
    private static final String sChannelClassName = "TopicChannel";


    /**
     *  A <code>TopicRoutingIndicator</code> that implies this is a local server.
     *  @param topicName The name of the topic.  May not be null or empty.
     */
    public TopicRoutingIndicator( String topicName )
    {
        this( topicName, FederatedServer.LOCAL_SERVER );
    }


    /**
     *  Create a new channel-specific routing indicator with the given <b>how</b>
     *  information for the given server.
     *
     *  @param topicName The name of the topic.  May not be null or empty.
     */
    public TopicRoutingIndicator( String topicName, FederatedServer pServer )
    {
        super( sHandlerClassName, sChannelClassName, pServer );

        mTopicName = topicName;
    }


    /**
     *  Get the topic name.
     */
    public String getTopicName()
    {
        return mTopicName;
    }


    @Override
    public int hashCode()
    {
        int result = super.hashCode();
        result = 37 * result + mTopicName.hashCode();
        return result;
    }


    @Override
    protected boolean dataEquals( RoutingIndicator ri )
    {
        if ( !super.dataEquals( ri ) ) return false;
        TopicRoutingIndicator tri = (TopicRoutingIndicator)ri;
        return mTopicName.equals( tri.getTopicName());
    }


    @Override
    public String toString()
    {
        return "Topic: " + getTopicName() + super.toString();
    }
}
