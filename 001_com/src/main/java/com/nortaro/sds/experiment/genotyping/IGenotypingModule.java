/*
 * Declares the contract for a genotyping algorithm: lifecycle calls, named and typed parameters,
 * and an analyze call that fills per-well call codes and confidences from the input signal arrays.
 * The int constants are the call codes and status values that implementations share.
 */
package com.nortaro.sds.experiment.genotyping;

import java.util.Collection;

public interface IGenotypingModule {
    int OK = 0;
    int ERROR = -1;
    /**
     * UNDETERMINED shares -1 with ERROR, and NTC shares 0 with OK, so a value alone does not tell
     * whether it is a status or a call.
     */
    int UNDETERMINED = -1;
    int NTC = 0;
    int ALLELE_X = 1;
    int ALLELE_XY = 2;
    int ALLELE_Y = 3;
    int NTF = 5;
    int UNKNOWN = 10;
    int OUTLIER = 20;

    void initialize();

    void terminate();

    void resetParameters();

    String getAlgorithmName();

    String getAlgorithmVersion();

    Collection getParameterNames();

    Object getParameterDefaultValue(String parameterName);

    Class getParameterType(String parameterName);

    Object getParameterValue(String parameterName);

    void setParameterValue(String parameterName, Object value);

    void setParameterValueNoFail(String parameterName, Object value);

    int analyze(float[] RnX, float[] RnY, float[] Rref, boolean[] use, int[] call, float[] confidence);
}
