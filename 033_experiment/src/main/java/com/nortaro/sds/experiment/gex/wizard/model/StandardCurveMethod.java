package com.nortaro.sds.experiment.gex.wizard.model;

import com.nortaro.sds.platform.experiment.flatwizard.model.Curve;
import com.nortaro.sds.platform.experiment.flatwizard.model.Probe;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.sample.Sample;
import com.nortaro.sds.platform.swing.util.ColorUtilities;
import com.nortaro.sds.platform.validation.IValidationCapable;
import com.nortaro.sds.platform.validation.ValidationResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * Experiment Wizard Model: object to support the Standard Curve (Quantitative) specific experiment
 *
 */
public class StandardCurveMethod
	extends Observable
	implements QuantificationMethod
{

    /**
     * Keys are localized message text, so observers must compare against these constants and not
     * against literal strings. The validator matches them with equals.
     */
    public static final String       STANDARD_CURVE                          = I18nHelper.getMessage(StandardCurveMethod.class, "StandardCurveMethod.STANDARD_CURVE");
    // visible info strings
    /** list of standard curves available for analysis */
    public static final String       STANDARD_CURVES_KEY                     = new String(I18nHelper.getMessage(StandardCurveMethod.class, "StandardCurveMethod.STANDARD_CURVES"));
    /** property name for stock concentration units */
    public static final String       STOCK_CONCENTRATION_UNITS_KEY           = new String(I18nHelper.getMessage(StandardCurveMethod.class, "StandardCurveMethod.CONCENTRATION_UNITS"));
    /** Property name for the units of the copiesOfGene value */
    public static final String       COPIES_OF_GENE_UNITS_KEY                = new String(I18nHelper.getMessage(StandardCurveMethod.class, "StandardCurveMethod.GENE_UNITS"));
    /** Property name for the number of copies to run units */
    public static final String       COPIES_TO_RUN_UNITS_KEY                 = new String(I18nHelper.getMessage(StandardCurveMethod.class, "StandardCurveMethod.RUN_UNITS"));
    /** the number of standardCurves to run */
    public static final String       STANDARD_CURVE_COUNT_KEY                = new String(I18nHelper.getMessage(StandardCurveMethod.class, "StandardCurveMethod.COUNT"));
    /** the number of dilution points in a standardCurve */
    public static final String       STANDARD_CURVE_DILUTION_POINT_COUNT_KEY = new String(I18nHelper.getMessage(StandardCurveMethod.class, "StandardCurveMethod.DILUTION"));
    /** the number of standard curve replicates to run */                                                  
    public static final String       STANDARD_CURVE_REPLICATES_KEY           = new String(I18nHelper.getMessage(StandardCurveMethod.class, "StandardCurveMethod.REPLICATES"));

    /**
     * property name for a boolean representing if the number of copies to run string is a max or min
     */
    public static final String       COPIES_TO_RUN_IS_MAX_KEY                = new String(I18nHelper.getMessage(StandardCurveMethod.class, "StandardCurveMethod.MAX"));

    private QuantificationExperiment experiment               = null;
    // the following properties do not belong to any one curve and are used as defaults
    private String                   stockConcentrationUnits  = null;
    private String                   copiesOfGeneUnits        = null;
    private String                   copiesToRunUnits         = null;
    private boolean                  copiesToRunIsMax         = false;

    /**
     * Used for curves created later, and returned by the getters only when no probe has a curve.
     */
    private int                      dilutionPoints           = 0;
    private int                      standardCurveReplicates  = 0;

    protected IValidationCapable     mValidator;

    /**
     * Instantiates a new standard curve method.
     *
     * @param experiment
     *            new experiment
     */
    public StandardCurveMethod(QuantificationExperiment experiment)
    {
    	// The experiment must be set before initDefaults, which reads it through getModel.
    	this.experiment = experiment;
        initDefaults();
    }

    /*************************************************************
     * Config properties
     *************************************************************/

    public void initDefaults()
    {
        // With no current method, or a relative quantification type, start from 5 dilution points
        // and 3 replicates. Otherwise copy the counts of the current method, which must then be a
        // StandardCurveMethod or the cast throws ClassCastException.
        if ((getModel().getQuantificationMethod() == null)
        		|| RelativeQuantificationMethod.RELATIVE_QUANTIFICATION.equals(getModel().getQuantificationType())
                || (getModel().getQuantificationMethod() == null) )
        {
            // When called from the constructor, no observers are registered yet, so these
            // notifications reach no one.
            setStandardCurveDilutionPoints(5);
            setStandardCurveReplicateCount(3);
        }
        else
        {
            StandardCurveMethod currentMethod = (StandardCurveMethod) getModel().getQuantificationMethod();
            setStandardCurveDilutionPoints(currentMethod.getStandardCurveDilutionPoints());
            setStandardCurveReplicateCount(currentMethod.getStandardCurveReplicateCount());
        }

        // initialize the validator
        mValidator = new StandardCurveMethodValidator(this);
    }

    public void setCopiesOfGeneUnits(final String humanReadableString)
    {
        copiesOfGeneUnits = humanReadableString;
        setChanged();
        this.notifyObservers(COPIES_OF_GENE_UNITS_KEY);
    }

    public String getCopiesOfGeneUnits()
    {
        return copiesOfGeneUnits;
    }

    public void setCopiesToRunIsMax(final boolean isMax)
    {
        this.copiesToRunIsMax = isMax;
        setChanged();
        this.notifyObservers(COPIES_TO_RUN_IS_MAX_KEY);
    }

    public boolean getCopiesToRunIsMax()
    {
        return (this.copiesToRunIsMax);
    }

    public void setCopiesToRunUnits(final String humanReadableString)
    {
        copiesToRunUnits = humanReadableString;
        setChanged();
        this.notifyObservers(COPIES_TO_RUN_UNITS_KEY);
    }

    public String getCopiesToRunUnits()
    {
        return copiesToRunUnits;
    }

    /*************************************************************
     * Standard Curve Properties
     *************************************************************/

    public String getDescription()
    {
        return I18nHelper.getMessage(StandardCurveMethod.class, "StandardCurveMethod.MEANINGFUL");
    }

    public String getName()
    {
        return STANDARD_CURVE;
    }

    /**
     * Sets the number of standard curves to run. This should add/remove curve objects on the experiment's probes
     * until the specified number is reached. Fires a property change event.
     * 
     * @param curveCount
     *            the new standard curve count
     */
    public void setStandardCurveCount(final int curveCount)
    {
    	// Curves are held by the probes, at most one per probe. A request above the probe count
    	// adds only as many curves as there are probes without one.
    	final List probes = experiment.getProbes();
        final int probeCount = probes.size();
        // A list built before any change. It is passed to setStandardCurves only to fire that
        // notification.
        final List standardCurves = getStandardCurves();
        final int curveCount_ = standardCurves.size();

		// Example: with 3 curves and 1 requested, diff is 2, so the curves on the two last probes
		// that have one are cleared.
		int diffCurveCount = curveCount_ - curveCount;
		if (diffCurveCount > 0)
		{
			// If the newCurveCount is smaller, clear curves
			for (int i = probeCount - 1; (i >= 0) && (diffCurveCount > 0); i--)
			{
				final Probe probe = (Probe) probes.get(i);
				if (probe.hasCurve())
				{
					probe.setCurve(null);
					diffCurveCount--;
				}
			}
		}
		else if (diffCurveCount < 0)
		{
			// If the newCurveCount is larger, add curves to empty probes
			diffCurveCount = Math.abs(diffCurveCount);
			// Probes are scanned from the last one back, as when removing. If too few probes lack
			// a curve, the loop ends with fewer curves added.
			for (int i = probeCount - 1; (i >= 0) && (diffCurveCount > 0); i--)
			{
				final Probe probe = (Probe) probes.get(i);
				if (!probe.hasCurve())
				{
					// New curves take the current default dilution points and replicates, and a
					// new sample with the experiment's next sample color.
					final Curve curve = new Curve();
					final Sample newSample = new Sample();
					newSample.setColor(ColorUtilities.getNextSampleColor(experiment));
					curve.setSample(newSample);
					curve.setName(newSample.getName());
					curve.setDilutionPoints(dilutionPoints);
					curve.setReplicates(standardCurveReplicates);
					probe.setCurve(curve);
					diffCurveCount--;
				}
			}
		}

        // Fires STANDARD_CURVES_KEY before STANDARD_CURVE_COUNT_KEY.
        setStandardCurves(standardCurves);

        setChanged();
        notifyObservers(STANDARD_CURVE_COUNT_KEY);
    }

    /**
     * Gives the probe a default curve if it has none. A null probe returns without notifying.
     * Otherwise observers are notified even if the probe already had a curve.
     */
    public void setStandardCurve(final Probe probe)
    {
        // Sanity check
        if (probe == null) return;
        // If not already, enables the probe for standard curve
        if (!probe.hasCurve())
        {
            final Curve curve = new Curve();
            final Sample newSample = new Sample();
            newSample.setColor(ColorUtilities.getNextSampleColor(experiment));
            curve.setSample(newSample);
            curve.setName(newSample.getName());
            curve.setDilutionPoints(dilutionPoints);
            curve.setReplicates(standardCurveReplicates);
            probe.setCurve(curve);
        }
        setChanged();
        notifyObservers(STANDARD_CURVE_COUNT_KEY);
    }

    /**
     * A null probe returns without notifying. Otherwise the count key is sent even when no curve
     * was removed.
     */
    public void clearStandardCurve(final Probe probe)
    {
        // Sanity check
        if (probe == null) return;
        // If the probe has a standard curve, removes it
        if (probe.hasCurve()) probe.setCurve(null);
        setChanged();
        notifyObservers(STANDARD_CURVE_COUNT_KEY);
    }

    public int getStandardCurveCount()
    {
        return (getStandardCurves() == null) ? 0 : getStandardCurves().size();
    }

    /**
     * Sets the number of dilution points in the standard curves. This should set the property on all curves with the
     * number of points specified. Fires a property change event.
     * 
     * @param dilutionPoints_
     *            the new standard curve dilution point count
     */
    public void setStandardCurveDilutionPoints(final int dilutionPoints_)
    {
        // Stored as the default for later curves and also written to every existing curve.
        dilutionPoints = dilutionPoints_;
        final List curves = getStandardCurves();
        if (curves != null)
        {
            for (int i = 0; i < curves.size(); i++)
            {
                final Curve curve = (Curve) curves.get(i);
                curve.setDilutionPoints(dilutionPoints_);
            }
        }
        setStandardCurves(curves);
        setChanged();
        notifyObservers(STANDARD_CURVE_DILUTION_POINT_COUNT_KEY);
    }

    /**
     * Gets the standard curve dilution point count.
     * 
     * @return the standard curve dilution point count
     */
    public int getStandardCurveDilutionPoints()
    {
    	// With no curves the stored default is returned. Otherwise the largest count is returned,
    	// e.g. curves with 4 and 6 points give 6.
    	final List curves = getStandardCurves();
        if ((curves == null) || (curves.size() == 0)) return dilutionPoints;

        int curveDilutePoint = 0;
        for (int i = 0; i < curves.size(); i++)
        {
        	final Curve curve = (Curve) curves.get(i);
            curveDilutePoint = Math.max(curveDilutePoint, curve.getDilutionPoints());
        }
        return curveDilutePoint;
    }

    /**
     * Sets the number of standard curve replicates. This should set the property on all curves with the number of points
     * specified. Fires a property change event.
     * 
     * @param standardCurveReplicates_
     *            the new standard curve replicate count
     */
    public void setStandardCurveReplicateCount(final int standardCurveReplicates_)
    {
        standardCurveReplicates = standardCurveReplicates_;
        final List curves = getStandardCurves();
        if (curves != null)
        {
            for (int i = 0; i < curves.size(); i++)
            {
                final Curve curve = (Curve) curves.get(i);
                curve.setReplicates(standardCurveReplicates_);
            }
        }
        setStandardCurves(curves);
        setChanged();
        notifyObservers(STANDARD_CURVE_REPLICATES_KEY);
    }

    /**
     * Gets the standard curve replicate count.
     * 
     * @return the standard curve replicate count
     */
    public int getStandardCurveReplicateCount()
    {
        // Same rule as for dilution points: stored default when there are no curves, otherwise the
        // largest replicate count.
        final List curves = getStandardCurves();
        if ((curves == null) || (curves.size() == 0)) return standardCurveReplicates;

        int curveReplicates = 0;
        for (int i = 0; i < curves.size(); i++)
        {
        	final Curve curve = (Curve) curves.get(i);
            curveReplicates = Math.max(curveReplicates, curve.getReplicates());
        }
        return curveReplicates;
    }

    /**
     * Curves are held by the probes, so this only fires the STANDARD_CURVES_KEY notification.
     */
    public void setStandardCurves(final List mStandardCurves_)
    {
        setChanged();
        notifyObservers(STANDARD_CURVES_KEY);
    }

    public List getStandardCurves()
    {
        // Built anew on each call from the probes that have a curve, in probe order. Adding to or
        // removing from the list does not change the probes.
        final List probes = experiment.getProbes();
        final List standardCurves = new ArrayList();
        for (int i = 0; i < probes.size(); i++)
        {
        	final Probe probe = (Probe) probes.get(i);
            if (probe.hasCurve()) standardCurves.add(probe.getCurve());
        }
        return standardCurves;
    }

    public void setStockConcentrationUnits(final String stockConcentrationUnits_)
    {
        stockConcentrationUnits = stockConcentrationUnits_;
        setChanged();
        notifyObservers(STOCK_CONCENTRATION_UNITS_KEY);
    }

    public String getStockConcentrationUnits()
    {
        return stockConcentrationUnits;
    }

    public QuantificationExperiment getModel()
    {
        return experiment;
    }

    public ValidationResult validate()
    {
        return mValidator.validate();
    }

    /**
     * Validate the selected property and value arguments.
     * 
     * @param property
     *            the property to validate
     * @param value
     *            the value to validate
     */
    public ValidationResult validate(final Object property, final Object value)
    {
        // The method's validator throws IllegalArgumentException for keys other than the three
        // curve keys, so the experiment validator is reached only for those.
        return mValidator.validate(property, value).addAll(this.experiment.getValidator().validate(property, value).getMessages());
    }
}
