/*
 * Status subtype wrapping a RequestResponseException; it adds nothing to Status, but callers can
 * tell this failure kind apart by its type.
 */
package com.nortaro.core.reqres.result;

import com.nortaro.core.reqres.rre.RequestResponseException;

public final class PostprocessStatus extends Status {

    private static final long serialVersionUID = -869230813915938662L;

    
    /**
     * Constructor.
     */
    public PostprocessStatus(RequestResponseException exception) {
        super(exception);
    }
    
} /* End of PostprocessStatus class */
