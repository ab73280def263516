package com.nortaro.core.reqres.result;

import com.nortaro.core.abid.ABID;

/**
 * Acknowledgement result of a publish.
 */
public final class PublishAck extends Result {

    /**
     * Constructor.
     */
    PublishAck() {
        super();
    }
    
    
    
    
    /**
     * Constructor.
     */
    public PublishAck(ABID identifier) {
        super(identifier);
    }
    
} /* End of PublishAck class */
