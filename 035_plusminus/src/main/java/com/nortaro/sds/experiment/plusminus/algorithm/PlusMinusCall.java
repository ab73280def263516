/*
 * Lists the outcomes a plus/minus analysis can report for one dye, including IPC success and
 * failure.
 */
package com.nortaro.sds.experiment.plusminus.algorithm;

public enum PlusMinusCall
{
  PLUS, MINUS, UNCONFIRMED_MINUS, UNDETERMINED, IPC_SUCCESSFUL, IPC_FAILED;
  
    public int toPMClassification() 
    {
        return 0;
    }
    
    public static PlusMinusCall valueOf(int pmClassification) 
    {
        return null;
    }

}
