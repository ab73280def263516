package com.nortaro.algorithms.sds.spectral.analysis;

import com.nortaro.algorithms.sds.analysis.services.IParameterMap;
import com.nortaro.algorithms.sds.io.DebugOutput;

import java.io.PrintStream;

/*
 * DyeNormalization
 * 
 * This class provides the implementation to normalize the raw data signal with the passive 
 * reference signal. That means the raw data signal was divided by the passiver reference 
 * signal. The produced vector has the same length as the original vectors.
 */

public class DyeNormalization implements ISpectralAnalysisKeys, ISpectralAnalysisErrorCodes
{
    /**
     * Holds the outcome of the most recent passiveRefNorm call only, since each call resets it to
     * 0 before checking. 0 means no problem was found.
     */
    private int errorCode;
    /**
     * Passive reference points below this value are flagged, but they are still divided by.
     */
    private double minimumValuePassiveRef;
    
    /**
     * Constructor
     * 
     * Takes Algorithm Parameters that define the analysis algorithm 
     * 
     * @param Algorithm Parameters (as an IParameterMap<Object>)
     *      
     */
    public DyeNormalization( IParameterMap<Object> algParams ) 
    {
    	// create a container for the algorithm parameters
		SpectralAlgParams algP = new SpectralAlgParams( algParams );
        // extract the minimum value for passive reference
        this.minimumValuePassiveRef = algP.getMinimumValuePassiveRef();
		this.errorCode = 0;
    }
    
    /**
     * Constructor
     * 
     * Takes Algorithm Parameters that define the analysis algorithm
     * 
     * @param algParams algorithm parameters
     * @param debugOut stream for debug output
     */
    public DyeNormalization(IParameterMap<Object> algParams, PrintStream debugOut)
    {
        // enable debug prints
        DebugOutput.setOutStream(debugOut);
    	// create a container for the algorithm parameters
		SpectralAlgParams algP = new SpectralAlgParams( algParams );
        // extract the minimum value for passive reference
        this.minimumValuePassiveRef = algP.getMinimumValuePassiveRef();
    }
    
    
    //--- Normalize reporter by passive reference values ---
    public double[] passiveRefNorm(double[] reporter, double[] passiveRef)
    {
        // reset the error code, as a valid execution
        this.errorCode = 0;
        // size of output vectors
        int numCycles = reporter.length;
        // allocate memory for the normalized trace 
        double[] normalized = new double[numCycles];
        
        // check if both input vectors are of the same length
        if (reporter.length != passiveRef.length) { 
            DebugOutput.println("Inputs not the same length");   
            // catch error, as vectors are not the same lenght, inform caller and return
            this.errorCode = DATA_LENGTH_DIFFERENT;
            // On a length mismatch the caller gets an all-zero array of the reporter's length, so
            // the result is only meaningful when getErrorCode returns 0.
            return normalized;
        } else { // lengths are equal, continue with normalization
            // iterate over cycles
        	for (int i = 0; i < numCycles; i++) {
                // normalize the reporter by the passive reference signal
                normalized[i] = reporter[i] / passiveRef[i];
                
                // check, if passive reference signal falls below a defined minimum
                if (passiveRef[i]<this.minimumValuePassiveRef) {
                    // The division has already been done, so a low or zero point still produces a
                    // value (zero gives Infinity or NaN under double division). One flag covers
                    // any number of low cycles.
                    DebugOutput.println("Passive reference signal is to low!");
                    // notify the caller via error code
                    this.errorCode = PASSIVE_REF_LOW;
                }
            }
        }
        // return normalized reporter
        return normalized;  
    }
    
    
    //--- Normalize reporter by passive reference values and instrument normalization factor ---
    public double[] passiveRefNorm(double[] reporter, double[] passiveRef, double instrNormFactor)
    {
        // reset the error code, as a valid execution
        this.errorCode = 0;
        // size of output vectors
        int numCycles = reporter.length;
        // allocate memory for the normalized trace 
        double[] normalized = new double[numCycles];

        // check if both input vectors are of the same length
        if (reporter.length != passiveRef.length) { 
            DebugOutput.println("Inputs not the same length");
            // catch error, as vectors are not the same lenght, inform caller and return
            this.errorCode = DATA_LENGTH_DIFFERENT;
            // The length check comes before the factor check, so a call with both problems reports
            // DATA_LENGTH_DIFFERENT.
            return normalized; 
        // check if instrument normalization factor is within a valid range (0 < instrNormFactor < 10)
        } else if (instrNormFactor <= 0 || instrNormFactor >= 10) { 
            // catch error, as the instrument normalization factor is not valid
            DebugOutput.println("Invalid instrument normalization factor");
            // notify caller via errorCode
            this.errorCode = INVALID_NORMALIZATION_FACTOR;
            return normalized; 
        } else { // input data is fine, continue with normalization
            // iterate over cycles
            for (int i = 0; i < numCycles; i++) { 
            	// normalize raw data
                normalized[i] = reporter[i] / passiveRef[i] / instrNormFactor;
                // check, if passive reference signal falls below a defined minimum
                if (passiveRef[i]<this.minimumValuePassiveRef) { 
                    DebugOutput.println("Passive reference signal is to low!");
                    // notify caller via errorCode
                    this.errorCode = PASSIVE_REF_LOW;
                }
            }
        }
        // return normalized data trace
        return normalized;
    }
    
    /**
     * @return the errorCode
     */
    public int getErrorCode() {
        // Returns DATA_LENGTH_DIFFERENT, PASSIVE_REF_LOW, INVALID_NORMALIZATION_FACTOR or 0 for
        // the last call. The Integer constants are unboxed when assigned.
        return errorCode;
    }
}
