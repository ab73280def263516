package com.nortaro.core.reqres.result;

import com.nortaro.core.abid.ABID;

final public class ResultFactory {

    /**
     * Constructor.
     */
    private ResultFactory() {
    }
    
    
    
    
    /**
     * Create and return a new Result of type resultClass.
     */
    public static Result createResult(Class resultClass, ABID id) {
        try {
            Result result = (Result)resultClass.newInstance();
            result.setIdentifier(id);
            return result;
        } catch(Exception e) {
        }
        return new ServiceResult();
    }
    
    
} /* End of ResultFactory class */
