/*
 * Declares the model behind pipetting setup. It holds the probes and samples in use with their
 * wells, a stock per detector, waste percentage, well volume, common sample concentration and
 * units, chemistry, and sample material type. It also exposes experiment name, operator, type and
 * plate for reading. Views are registered and unregistered through it. Its string constants name
 * the properties passed to validate(property, arg), and GexPipettingModelValidator dispatches on
 * those same constants.
 */
package com.nortaro.sds.experiment.gex.pipetting;

import com.nortaro.sds.experiment.gex.workflow.setup.DetectorWells;
import com.nortaro.sds.experiment.gex.workflow.setup.View;
import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.experiment.Stock;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.pipetting.SampleWells;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.validation.ValidationResult;

import java.awt.Image;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface PipettingModel {

    /**
     * Each key's value is the text I18nHelper resolves for the given message id when the interface
     * is initialized. Validation compares keys by that resolved text.
     */
    public static final String WASTE_PERCENTAGE_KEY = I18nHelper.getMessage(
            PipettingModel.class, "PipettingModel.WASTE");
    public static final String STOCK_MAP_KEY = I18nHelper.getMessage(
            PipettingModel.class, "PipettingModel.STOCK");
    public static final String WELL_VOLUME_KEY = I18nHelper.getMessage(
            PipettingModel.class, "PipettingModel.WELL_VOLUME");
    public static final String UMM_FACTOR_KEY = I18nHelper.getMessage(
            PipettingModel.class, "PipettingModel.UMM_FACTOR");
    public static final String REVERSE_FACTOR_KEY = I18nHelper.getMessage(
            PipettingModel.class, "PipettingModel.REVERSE_FACTOR");
    public static final String COMMON_SAMPLE_CONCENTRATION_KEY = I18nHelper.getMessage(
            PipettingModel.class, "PipettingModel.COMMON");
    public static final String COMMON_SAMPLE_CONCENTRATION_UNITS_KEY = I18nHelper.getMessage(
            PipettingModel.class, "PipettingModel.COMMON_UNITS");
    public static final String CHEMISTRY_TYPE_KEY = I18nHelper
            .getMessage(PipettingModel.class, "PipettingModel.CHEMISTRY_TYPE");
    public static final String SAMPLE_MATERIAL_TYPE_KEY = I18nHelper.getMessage(
            PipettingModel.class, "PipettingModel.SAMPLE_MATERIAL_TYPE");
    public static final String EXPERIMENT_NAME_KEY = I18nHelper.getMessage(
            PipettingModel.class, "PipettingModel.EXPERIMENT");
    public static final String OPERATOR_NAME_KEY = I18nHelper.getMessage(
            PipettingModel.class, "PipettingModel.OPERATOR");
    
    public static final String WELLS_KEY = I18nHelper.getMessage(
            PipettingModel.class, "PipettingModel.WELLS");
    
    public static final String PROBE_PRIMER_MIX_FACTOR_KEY = I18nHelper.getMessage(
            PipettingModel.class, "PipettingModel.PROBE");
    
    public static final String DILUTION_SERIES_ARE_CONFIGURABLE = I18nHelper.getMessage(
            PipettingModel.class, "PipettingModel.DILUTION");

    void registerView(View view);

    void unRegisterView(View view);

    List<IDetector> getUsedProbeList();

    List<DetectorWells> getDetectorWells();

    List<ISample> getUsedSampleList();

    List<SampleWells> getSampleWells();

    Map<IDetector, Stock> getStockMap();

    /**
     * The setter requires a HashMap, while the getter returns the Map interface.
     */
    void setStockMap(HashMap<IDetector, Stock> stockMap);

    /**
     * Whole-number percentage; GexPipettingModelValidator accepts 1 to 100 inclusive.
     */
    int getWastePercentage();

    void setWastePercentage(int wastePercentage);

    /**
     * The accepted range is not fixed. It comes from the TC protocol constraints of the
     * experiment's instrument, block type and protocol mode.
     */
    int getWellVolume();
    void setWellVolume(int wellVolume);

    /**
     * GexPipettingModelValidator accepts 0.000001 to 99999.99999 and rejects NaN.
     */
    double getCommonSampleConcentration();

    void setCommonSampleConcentration(double concentration);

    String getCommonSampleConcentrationUnits();

    void setCommonSampleConcentrationUnits(String units);

    Chemistry getChemistryType();

    void setChemistryType(Chemistry chemistryType);

    String getSampleMaterialType();

    void setSampleMaterialType(String sampleMaterialType);

    /**
     * No setter is declared for the experiment or operator name, so both are read-only through
     * this interface.
     */
    String getExperimentName();

    String getOperatorName();
    
    /**
     * property should be one of the key constants above and arg the proposed value.
     */
    ValidationResult validate(Object property, Object arg);
    
    Image createPlateGridImage(Map<String, Object> parameters);
    
    IPlate getPlate();

    String getExperimentType();

    String getExperimentTypeName();

    boolean areDilutionSeriesConfigurable();
}
