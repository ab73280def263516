/*
 * Carries analysis results and the plate they belong to for export; getContent returns the results
 * array itself, while the plate is reachable only through getPlate.
 */
package com.nortaro.sds.platform.export.impl;

import com.nortaro.sds.platform.analysis.AnalysisResult;
import com.nortaro.sds.platform.plate.IPlate;

public class ResultData extends AbstractExportData
{
    private AnalysisResult[] result;
    private IPlate plate;


    @Override
    public Object getContent()
    {
        return result;
    }


    public void setResult(AnalysisResult[] result)
    {
        this.result = result;
    }


    public void setPlate(IPlate plate)
    {
        this.plate = plate;
    }
    public IPlate getPlate()
    {
        return plate;
    }
}
