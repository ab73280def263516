package com.nortaro.algorithms.sds.spectral.analysis;

/*
 * ISpectralAnalysisErrorCodes
 *  
 * defines the error codes of the spectral analysis 
 */
public interface ISpectralAnalysisErrorCodes {

    /**
     * These codes are compared with the int error code after unboxing. 0, which means success, is
     * not among them.
     */
    public final static Integer DATA_LENGTH_DIFFERENT = new Integer(100);
    public final static Integer PASSIVE_REF_LOW = new Integer(101);
    public final static Integer INVALID_NORMALIZATION_FACTOR = new Integer(102);
    
}
