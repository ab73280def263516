/*
 * Declares a session record holding an assay type, an untyped results list and a primary analysis
 * parameter, each with a getter and setter.
 */
package com.nortaro.watt.model;

import com.nortaro.watt.model.assay.IAssayType;

import java.util.List;

public interface IPrimaryAnalysisSessionRecord {

    public IAssayType getAssayType();

    public void setAssayType(IAssayType assayType);

    public void setResults(List results);

    public List getResults();

    public void setPrimaryAnalysisParam(IPrimaryAnalysisParameter param);

    public IPrimaryAnalysisParameter getPrimaryAnalysisParam();

}
