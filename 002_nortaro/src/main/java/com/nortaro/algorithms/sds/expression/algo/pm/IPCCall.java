package com.nortaro.algorithms.sds.expression.algo.pm;

/**
 * Enum for the Internal Positive Control (IPC) call of the
 * presence-absence algorithm.
 * 
 * @see PMResult
 */
public enum IPCCall
{
    /** The IPC has not been determined */
    UNDETERMINED,
    /** The IPC was above its threshold */
    SUCCESS,
    /** The IPC was below its threshold */
    FAIL,
    CONTROL;
    
    /**
     * Get the right IPCCall enum based on a boolean param
     * @param aboveThreshold
     * @return IPCCall.SUCCESS when true, FAIL when false
     */
    public static IPCCall valueOf( boolean aboveThreshold )
    {
        // Overloads the generated valueOf(String); true gives SUCCESS and false gives FAIL, never
        // UNDETERMINED or CONTROL.
        return aboveThreshold? SUCCESS: FAIL; 
    }
}
