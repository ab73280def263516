package com.nortaro.core.reqres.channel;

import com.nortaro.core.abid.ABID;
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
 *  queue for each request type then it could be
 *  instrumental in getting the information we need.
 */
public class QueueRoutingIndicator extends JMSRoutingIndicator
{
    private static final long serialVersionUID = 1155144168516918978L;

    private String     mSPN;
    private String     mSCGN;
    private String     mSendQueueName;
    private String     mReceiveQueueName;
	 private ABID mJVMID;

    private static final String sHandlerClassName = "QueueLocalRequestHandler";
    private static final String sChannelClassName = "QueueChannel";


    /**
     *  A <code>QueueRoutingIndicator</code> that implies this is a local server.
     *  @param pSPN The service provider name (how), used be all request types routed over this channel.
     *  @param pSCGN The SCGN of this routing indicator.
     *  @param pSendQueueName The name of the send queue.  May not be null or empty.
     *  @param pReceiveQueueName The name of the receive queue.  May not be null or empty.
     */
    public QueueRoutingIndicator( String pSPN, String pSCGN, String pSendQueueName, String pReceiveQueueName, final ABID JVMString /*who*/ )
    {
        this( pSPN, pSCGN, pSendQueueName, pReceiveQueueName, JVMString, FederatedServer.LOCAL_SERVER );
    }


    /**
     *  Create a new channel-specific routing indicator with the given <b>how</b>
     *  information for the given server.
     *
     *  @param pSPN The name describing how to communicate with the queues.
     *  @param pSendQueueName The name of the send queue.  May not be null or empty.
     *  @param pReceiveQueueName The name of the receive queue.  May not be null or empty.
     */
    public QueueRoutingIndicator( String pSPN, String pSCGN, String pSendQueueName, String pReceiveQueueName, final ABID JVMString /*who*/,FederatedServer pServer )
    {
        super( sHandlerClassName, sChannelClassName, pServer );

        mSPN = pSPN;
        mSCGN = pSCGN;
        mSendQueueName = pSendQueueName;
        mReceiveQueueName = pReceiveQueueName;
        mJVMID = JVMString;
    }

    /**
     *  Get the service provider name (SPN) (how).
     */
    public String getSPN()
    {
        return mSPN;
    }

    public String getSCGN()
    {
       return mSCGN;
    }

    /**
     *  Get the send queue name.
     */
    public String getSendQueueName()
    {
        return mSendQueueName;
    }


    /**
     *  Get the receive queue name.
     */
    public String getReceiveQueueName()
    {
        return mReceiveQueueName;
    }


    /**
     *  Get the JVM ID for the JVM on which this request originates.
     */
    public String getJVMString()
    {
        return mJVMID.toString();
    }

    /**
     *  Get the JVM ABID which can be used (ONLY outside a JMS Message)
     *  to identify which JVM originated a given message.  For Queue messages,
     *  use getJVMString() [the String version].
     */
    public ABID getJVMID()
    {
        return mJVMID;
    }


    @Override
    public int hashCode()
    {
        int result = super.hashCode();
        result = 37 * result + mSendQueueName.hashCode();
        result = 37 * result + mReceiveQueueName.hashCode();
        result = 37 * result + mJVMID.toString().hashCode();
        return result;
    }


    @Override
    protected boolean dataEquals( RoutingIndicator ri )
    {
        if ( !super.dataEquals( ri ) ) return false;
        QueueRoutingIndicator qri = (QueueRoutingIndicator)ri;
        return ( mSendQueueName.equals( qri.getSendQueueName() ) &&
                 mReceiveQueueName.equals( qri.getReceiveQueueName()) &&
                 mJVMID.equals( qri.mJVMID ));
    }


    @Override
    public String toString()
    {
        return "Send: " + getSendQueueName() + ", Receive: " + getReceiveQueueName() + super.toString();
    }
}
