/*
 * A report bean that pairs a probe with its standard-curve image and its straight-line fit result.
 * The four fit getters return null when no fit result was given, so a report field can stay empty
 * instead of failing.
 */
package com.nortaro.sds.experiment.gex.report;

import com.nortaro.sds.platform.algorithms.standardcurve.IStraightLineFitResult;
import com.nortaro.sds.platform.reagent.IDetector;

import java.awt.Image;

public class GexExperimentReportBean_StandardCurve
{
    private IDetector probe;
    private Image plotImage;
    /**
     * May be null; each fit getter checks it before reading.
     */
    private IStraightLineFitResult lineResult;

    public GexExperimentReportBean_StandardCurve(IDetector probe,
                                                 Image plotImage,
                                                 IStraightLineFitResult lineResult)
    {
        this.probe = probe;
        this.plotImage = plotImage;
        this.lineResult = lineResult;
    }

    public IDetector getProbe()
    {
        return probe;
    }

    /**
     * Returns the image exactly as it was passed to the constructor.
     */
    public Image getStandardCurve()
    {
        return this.plotImage;
    }

    /**
     * Returns null when there is no fit result; otherwise returns the fit's y-intercept.
     */
    public Double getYintercept()
    {
        Double yIntercept = null;
        if (lineResult != null)
        {
            yIntercept = this.lineResult.getYIntercept();
        }
        return yIntercept;
    }

    /**
     * Follows the same null rule as getYintercept.
     */
    public Double getRsquare()
    {
        Double rSquare = null;
        if (lineResult != null)
        {
            rSquare = this.lineResult.getRSquare();
        }
        return rSquare;
    }

    /**
     * Follows the same null rule as getYintercept.
     */
    public Double getSlope()
    {
        Double slope = null;
        if (lineResult != null)
        {
            slope = this.lineResult.getSlope();
        }
        return slope;
    }

    /**
     * Follows the same null rule as getYintercept.
     */
    public Double getEfficiency()
    {
        Double efficiency = null;
        if (lineResult != null)
        {
            efficiency = this.lineResult.getEfficiency();
        }
        return efficiency;
    }

}
