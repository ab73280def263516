/*
 * Status subtype wrapping a RequestResponseException; it adds nothing to Status, but callers can
 * tell this failure kind apart by its type.
 */
package com.nortaro.core.reqres.result;

import com.nortaro.core.reqres.rre.RequestResponseException;

public final class PreprocessStatus extends Status {

    private static final long serialVersionUID = 5905897771337910105L;

    
    /**
     * Constructor.
     */
    public PreprocessStatus(RequestResponseException exception) {
        super(exception);
    }
    
} /* End of PreprocessStatus class */
