/*
 * Status subtype wrapping a RequestResponseException; the relayers and AsyncAck attach it to
 * results when receiving or listening fails.
 */
package com.nortaro.core.reqres.result;

import com.nortaro.core.reqres.rre.RequestResponseException;

public final class ErrorStatus extends Status {

    private static final long serialVersionUID = -817062178408051397L;

    /**
     * Constructor.
     */
    public ErrorStatus(RequestResponseException exception) {
        super(exception);
    }
    
} /* End of ErrorStatus class */
