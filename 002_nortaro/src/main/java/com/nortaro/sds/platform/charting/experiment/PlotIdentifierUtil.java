package com.nortaro.sds.platform.charting.experiment;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.sample.ISample;

/**
 * This util provides the default plot identifier.
 * The format is <plate name>-<well name>-<sample name>.
 */
public class PlotIdentifierUtil
{
    public static final String KEY_DELIMITER = "-";

    /**
     * This method creates a unique plot identifier for given well details.
     * 
     * @param experiment
     * @param wellNumber
     * @return The Plot Identifier.
     */
    public static String getPlotIdentifier(IExperiment experiment,
                                           int wellNumber)
    
    {
        // A null experiment or plate gives a null well, so the result is "".
        IPlate plate = experiment != null ? experiment.getPlate() : null;
        
        return getPlotIdentifier(plate != null ? plate.getWell(wellNumber) : null);
    }
    
    /**
     * This method creates a unique plot identifier for given well & detector 
     * details.
     * 
     * @param experiment
     * @param wellNumber
     * @param detectorName
     * @return The Plot Identifier.
     */
    public static String getPlotIdentifier(IExperiment experiment,
                                           int wellNumber,
                                           String detectorName)
    {
        // A null plate gives "", without the detector; a null well gives just the delimiter and
        // detector, e.g. "-FAM". Otherwise e.g. "P1-A1-S1-FAM".
        IPlate plate = experiment != null ? experiment.getPlate() : null;
        return plate != null
            ? getPlotIdentifier(plate.getWell(wellNumber)) 
                    + 
                  PlotIdentifierUtil.KEY_DELIMITER
                    + 
                  detectorName
            : "";
    }
    
    /**
     * This method creates a unique plot identifier for given well location.
     * 
     * @param experiment
     * @param coordinate
     * @return The Plot Identifier.
     */
    public static String getPlotIdentifier(IExperiment experiment,
                                           GridCoordinate coordinate)
    {
        IPlate plate = experiment != null ? experiment.getPlate() : null;
        return plate != null ? getPlotIdentifier(plate.getWell(coordinate)) : "";
    }
    
    /**
     * This method creates a unique plot identifier for given well object.
     * 
     * @param well
     * @return The Plot Identifier.
     */
    public static String getPlotIdentifier(IWell well)
    {
        // Missing names become empty but both delimiters are kept, e.g. a well without a sample
        // gives "P1-A1-"; a null well gives "".
        StringBuffer retVal = new StringBuffer();
        if(well != null)
        {
            IPlate plate = well.getPlate();
            String wellName = well.getName(); 
            ISample sample = well.getSample();
            String sampleName = sample != null ? sample.getName() : null;
            retVal.append(plate != null ? plate.getName() : "");
            retVal.append(KEY_DELIMITER);
            retVal.append(wellName != null ? wellName : "");
            retVal.append(KEY_DELIMITER);
            retVal.append(sampleName != null ? sampleName : "");
        }
        
        return new String(retVal);
    }
}
