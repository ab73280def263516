package com.nortaro.core.reqres.channel;

import com.nortaro.core.reqres.federate.FederatedServer;

/**
 * Routing indicators for JMS ojbects.
 */
public class JMSRoutingIndicator extends RoutingIndicator {
   
	/** The server that contains the JMS destination; never null. */
	protected FederatedServer mServer;


	public FederatedServer getServer() {
		return mServer;
	}
	
	/**
	 * Construct a JMS routing indicator.
	 * @param pServer the server for the queue, a null value causes an RId for a local server to be
	 * substituted.
     * @param pHandlerClassName the fully qualified class name of the handler of the message
     * @param pChannelClassName the fully qualified class name of the channel to be used 
     * (ignored for inbound routes)
	 */
	public JMSRoutingIndicator(String pHandlerClassName, String pChannelClassName, FederatedServer pServer) {
		super(pHandlerClassName, pChannelClassName);
        mServer = pServer == null? FederatedServer.LOCAL_SERVER: pServer;
	}


    /* (non-Javadoc)
     * @see com.nortaro.core.reqres.channel.RoutingIndicator#hashCode()
     */
    public int hashCode() {
        int code = super.hashCode();
		code = code * 37 + mServer.hashCode();
		return code;
    }


	/* (non-Javadoc)
	 * @see com.nortaro.core.reqres.channel.RoutingIndicator#dataEquals(com.nortaro.core.reqres.channel.RoutingIndicator)
	 */
	protected boolean dataEquals(RoutingIndicator pRI) {
		if (!super.dataEquals(pRI)) return false;
		JMSRoutingIndicator qri = (JMSRoutingIndicator) pRI;
		return mServer.equals(qri.mServer);
	}
    
    
    public String toString() {
        return " at " + mServer.toString();
    }


}
