/*
 * Result that carries a relayer so a caller can start listening for an asynchronous reply on a
 * channel. startListening hands the channel to the stored relayer, and if registration throws
 * CommunicationException the failure is stored on this result as an ErrorStatus instead of
 * propagating, so succeeded() then returns false.
 */
package com.nortaro.core.reqres.result;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.reqres.channel.Channel;
import com.nortaro.core.reqres.channel.CommunicationException;

public final class AsyncAck extends Result implements RelayerResult {

    private static final long serialVersionUID = 5977310500890196967L;

    
    
    
    /**
     * Constructor.
     */
    AsyncAck() {
        super();
    }
    
    
    
    
    
    /**
     * Constructor.
     */
    public AsyncAck(ABID identifier) {
        super(identifier);
    }
    
    
    
    
    
    /**
     * Must be set before startListening is called, because that method calls through it directly.
     */
    private ResultRelayer  mRelayer;
    
    
    
    /**
     * Set the relayer.
     * 
     * @param  relayer  relayer
     */
    public void setRelayer(ResultRelayer relayer) {
        mRelayer = relayer;
    }
    
    

    
    /**
     * Get the relayer.
     */
    public Relayer getRelayer() {
        return mRelayer;
    }

    
    
    
    public void startListening(Channel channel) {
        try {
            mRelayer.startListening(channel);
        } catch(CommunicationException ce) {
            setErrorStatus(new ErrorStatus(ce));
        }
    }
    
} /* End of AsyncAck class */
