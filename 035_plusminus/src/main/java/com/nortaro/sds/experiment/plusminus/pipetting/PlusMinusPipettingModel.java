package com.nortaro.sds.experiment.plusminus.pipetting;

import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.pipetting.SampleWells;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorType;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.validation.ValidationResult;

import java.awt.Image;
import java.util.List;
import java.util.Map;

/**
 * The core pipetting model object. This supports the following:
 * <ul>
 *   <li>Notification of registered views when the underlying experiment data model changes</li>
 *   <li>Provision of the key data necessary to render the pipetting information</li>
 *   <li>Modification and validation requests from an external view</li>
 * </ul>
 */
public interface PlusMinusPipettingModel
{
  /**
   * Resolved through I18nHelper once, when the interface is initialised, so each key holds the
   * message text for the locale current at that time.
   */
  public static final String WASTE_PERCENTAGE_KEY = I18nHelper.getMessage(PlusMinusPipettingModel.class, "PlusMinusPipettingModel.WASTE");
  public static final String COMMON_SAMPLE_CONCENTRATION_KEY = I18nHelper.getMessage(PlusMinusPipettingModel.class, "PlusMinusPipettingModel.FINAL_CONCENTRATION");
  public static final String WELL_VOLUME_KEY = I18nHelper.getMessage(PlusMinusPipettingModel.class, "PlusMinusPipettingModel.WELL");
  public static final String UMM_FACTOR_KEY = I18nHelper.getMessage(PlusMinusPipettingModel.class, "PlusMinusPipettingModel.UMM");
  public static final String COMMON_SAMPLE_CONCENTRATION_UNITS_KEY = I18nHelper.getMessage(PlusMinusPipettingModel.class, "PlusMinusPipettingModel.UNITS");
  public static final String PROBE_PRIMER_MIX_FACTOR_KEY = I18nHelper.getMessage(PlusMinusPipettingModel.class, "PlusMinusPipettingModel.MIX");
  public static final String PROBE_MIX_FACTOR_KEY = I18nHelper.getMessage(PlusMinusPipettingModel.class, "PlusMinusPipettingModel.PROBE");
  public static final String PRIMER_MIX_FACTOR_KEY = I18nHelper.getMessage(PlusMinusPipettingModel.class, "PlusMinusPipettingModel.PRIMER");
  
  /**
   * Views may register themselves with the model to receive notification of state change in the model - not related to ValidationResponse events
   * @param view The view to be notified
   */
  public void registerView (PipettingView view);
  
  /**
   * Views may remove themselves from the model's notification mechanism for state change in the model.
   * @param view The view in question
   */
  public void unRegisterView (PipettingView view);
  
  /**
   * Returns the list of distinct samples used by the experiment being analyzed as well as the total well count that sample shares
   * @return A non-null List containing zero or more SampleWells objects
   */
  public List<SampleWells> getSampleWells();
  
    
  /**
   * Returns the entered waste percentage to be used in calculation of the reaction mix
   * @return The waste percentage used in calculating the reaction mix
   */
  public int getWastePercentage();
  
  /**
   * Sets the waste percentage to be used in calculation of the reaction mix
   * @param percentage the integer percentage amount of wasted cocktail when mixing
   */
  public void setWastePercentage (int percentage);
  
  /**
   * Returns the entered well volume of each reaction well
   * @return The volume of each reaction well
   */
  public int getWellVolume();
  
  /**
   * Sets the well volume of each reaction well
   * @param volume The new reaction volume
   */
  public void setWellVolume (int volume);
  
  /**
   * Returns the entered value of the UMM factor
   * @return The UMM factor used per reaction
   */
  public double getUMMFactor();
  
  /**
   * Sets the entered value of the UMM factor
   * @param ummFactor The new factor
   */
  public void setUMMFactor(double ummFactor);
   
  /**
   * Returns the chemistry type for the experiment
   * @return The chemistry type of the experiment
   */
  public Chemistry getChemistryType();
  
  /**
   * Sets the chemistry type to be used in the eventual design
   * @param chemistryType One of the supported chemistry types
   */
  public void setChemistryType (Chemistry chemistryType);
  
  /**
   * Sets the common sample concentration
   * @param concentration The new common sample concentration
   */
  public void setCommonSampleConcentration(double concentration);
  
    /**
     * Returns the common sample concentration set through setCommonSampleConcentration.
     */
    public double getCommonSampleConcentration();
 
    /**
     * Sets the units in which the common sample concentration is expressed.
     */
    public void setCommonSampleConcentrationUnits(String units);
  
    /**
     * Returns the sum, over all detectors on the plate, of the wells using each detector.
     */
    public int getDetectorWells();
    /**
     * Returns the units of the common sample concentration.
     */
    public String getCommonSampleConcentrationUnits();
    
  /**
   * Returns the Sample Material Type for the experiment
   * @return The sample material type, may be <tt>null</tt>
   */
  public String getSampleMaterialType();
  
  /**
   * Sets the sample material type to be used in the eventual design
   * @param sampleMaterialType One of the supported sample material types
   */
  public void setSampleMaterialType (String sampleMaterialType);
  
  /**
   * Returns the experiment name
   * @return The user specified name of the experiment
   */
  public String getExperimentName();
  
  /**
   * Returns the operator name
   * @return The user specified operator of the experiment
   */
  public String getOperatorName();
  
  /**
   * Returns the number of wells with an NTC task and a blocked IPC task
   * @return The well count
   */
  public int getNTCBlockedWellCount();
  /**
   * Returns the number of wells with an NTC task and an IPC task.
   */
  public int getNTCIPCWellCount();
  /**
   * Returns the number of wells with an UNKNOWN task and an IPC task.
   */
  public int getUNKIPCWellCount();
  /**
   * Sets the assay type of the unknown target; nothing changes when there is none.
   */
  public void setAssayType (DetectorType type);
  public void setPrimerProbeXFactor (double factor);
  public void setPrimerXFactor(double factor);
  public void setProbeXFactor(double factor);
  /**
   * Returns the combined primer/probe factor used for ABProbe assays.
   */
  public double getProbePrimerXFactor();
  /**
   * Returns the primer factor used for CustomProbe assays; a stored 0.0 may be replaced by 20.0.
   */
  public double getPrimerXFactor();
  /**
   * Returns the probe factor used for CustomProbe assays; a stored 0.0 may be replaced by 20.0.
   */
  public double getProbeXFactor();
  /**
   * Returns the assay type of the unknown target, or ABProbe when there is none.
   */
  public DetectorType getAssayType();

 

  /**
   * Performs validation for the provided property name
   * @param property The property name to validate; nothing is validated if <tt>null</tt>
   * @param arg The object to be validated
   * @return The validation results, or <tt>null</tt> if the property is <tt>null</tt>
   */
  public ValidationResult validate (Object property, Object arg);
  
  /**
   * 
   * @param displayOptions A map containing well render options for the plate grid
   * @return An image containing a rendering of the plate grid
   */
  public Image createPlateGridImage(Map<String, Object> displayOptions);

  /**
   * Returns the wells with an NTC task and an IPC task.
   */
  public List<IWell> getNCIPCWells();
  
  /**
   * Returns the wells carrying the IPC detector with a BlockedIPC task.
   */
  public List<IWell> getNCBlockedIPCWells();
  
  /**
   * Computes the reaction mix for the given detector from the well volume, waste percentage, well
   * count and the factors of the current assay type.
   */
  public List<ReactionMixComposition> getReactionMix (IDetector detector);

  /**
   * Returns the experiment's detectors with the IPC detector removed.
   */
  public List<IDetector> getUnknownTargets();

  /**
   * Returns the wells that carry the given detector.
   */
  public List<IWell> getWellsWithDetector(IDetector target);
  
  public List<ISample> getSamples();
  
  /**
   * Returns the wells holding the given sample; a null sample matches no well.
   */
  public List<IWell> getWellsWithSample (ISample sample);
}
