/*
 * Extends the standard-curve wizard model with the settings a relative quantification needs: a
 * calibrator sample, plus the endogenous control's gene, organism and probe. Each setter stores
 * its value, marks the observable as changed and notifies observers with a key for that property,
 * so wizard views can tell which field moved. The getters only return the stored values. The name
 * and description come from localized message strings read once when the class loads.
 */
package com.nortaro.sds.experiment.gex.wizard.model;

import com.nortaro.sds.platform.experiment.flatwizard.model.Probe;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.sample.Sample;

/**
 * Experiment Wizard Model: object to support the Relative Standard Curve specific experiment
 *
 */
public class RelativeStandardCurveMethod
	extends StandardCurveMethod
	implements RelativeQuantificationMethod
{

    public static final String RELATIVE_STANDARD_CURVE = I18nHelper.getMessage(RelativeStandardCurveMethod.class,"RelativeStandardCurveMethod.Relative_Standard_Curve");
    public static final String DESCRIPTION = I18nHelper.getMessage(RelativeStandardCurveMethod.class,"RelativeStandardCurveMethod.Relative_Standard_Curve_description");
    
    private Sample mCalibratorSample;
    private String mEndogenousControlGene;
    private Probe mEndogenousControlProbe;
    
	private String mEndogenousControlOrganism;


    public RelativeStandardCurveMethod(QuantificationExperiment exp) 
    {
    	// The superclass constructor runs initDefaults. For a relative quantification type, or
    	// when no method is chosen yet, that sets 5 dilution points and 3 replicates and builds
    	// the curve validator; this class adds nothing to it.
    	super(exp);
    }

    public void setCalibratorSample(Sample calibratorSample)
    {
    	this.mCalibratorSample = calibratorSample;
        // Without setChanged, java.util.Observable's notifyObservers skips every observer, so the
        // calibrator change would go unseen.
        setChanged();        
        notifyObservers(CALIBRATOR_SAMPLE);
    }

    public Sample getCalibratorSample()
    {
    	return mCalibratorSample;
    }

   
    public String getDescription()
    {
    	return DESCRIPTION;
    }

    public void setEndogenousControlGene(String endogenousControlGene_)
    {
    	mEndogenousControlGene = endogenousControlGene_;
        setChanged();
        notifyObservers(ENDOGENOUS_CONTROL_GENE);
    }

	public String getEndogenousControlGene()
	{
    	return mEndogenousControlGene;
    }
    
    public void setEndogenousControlOrganism(String endogenousControlOrganism_)
    {
    	mEndogenousControlOrganism = endogenousControlOrganism_;
        setChanged();
        notifyObservers(ENDOGENOUS_CONTROL_ORGANISM);
    }

	public String getEndogenousControlOrganism()
	{
    	return mEndogenousControlOrganism;
    }
    

    public void setEndogenousControlProbe(Probe endogenousControlProbe_)
    {
    	mEndogenousControlProbe = endogenousControlProbe_;
        setChanged();
        notifyObservers(ENDOGENOUS_CONTROL_PROBE);
    }

    public Probe getEndogenousControlProbe()
    {
    	return mEndogenousControlProbe;
    }
    
    public String getName()
    {
        return RELATIVE_STANDARD_CURVE;
    }
}
