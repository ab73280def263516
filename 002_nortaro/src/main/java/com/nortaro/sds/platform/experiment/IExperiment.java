/*
 * Declares the contract for an experiment object: named property keys, length limits and defaults,
 * plus accessors for its plate, detectors, samples, protocols, raw data, calibrations, run timing
 * and ordering materials. Each property key constant is the interface's fully qualified name plus
 * a suffix, so it cannot collide with keys built the same way from another type's name, such as
 * IReplicateGroup. Analysis ties in through an IExperimentProcessor, whose analyze method takes an
 * IExperiment, so an experiment and its processor refer to each other. Because the interface
 * extends IValidator and IExportable, every implementation also carries those two contracts.
 */
package com.nortaro.sds.platform.experiment;

import com.nortaro.core.abid.ABID;
import com.nortaro.sds.platform.algorithms.AlgorithmException;
import com.nortaro.sds.platform.algorithms.calibration.ICalibration;
import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.analysis.IAnalysisFlag;
import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.platform.analysis.IFlagable;
import com.nortaro.sds.platform.analysis.QuantificationMethod;
import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.experimentworkflow.BiologicalReplicateGroup;
import com.nortaro.sds.platform.export.IExportable;
import com.nortaro.sds.platform.instrument2.IRawData;
import com.nortaro.sds.platform.iscience.DNAKit;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.powerpoint.PowerPointToolkit;
import com.nortaro.sds.platform.reagent.DNAType;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.swing.plot.PlotProperties;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;
import com.nortaro.sds.platform.validation.IValidator;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public interface IExperiment extends IValidator, IExportable
	{
	/**
	 * Upper bounds named for the operator, name and description values. Interface fields are
	 * implicitly public static final, and nothing in this interface enforces them, so
	 * implementations or callers must apply them.
	 */
	final int OPERATOR_MAX = 100;
	final int NAME_MAX = 100;
	final int DESCRIPTION_MAX = 2000;
	/**
	 * Shared immutable map from Collections.emptyMap(). Any put on it throws
	 * UnsupportedOperationException, so a caller that needs to add sessions must build its own
	 * map.
	 */
	Map<String, AnalysisSession> EMPTY_ANALYSIS_SESSION_MAP = Collections.emptyMap();

	/**
	 * Each key is the interface's fully qualified name followed by a suffix; for example,
	 * EXPERIMENT_TYPE ends in .experimentType. Wrapping the value in new String gives a
	 * non-interned instance, so keys must be compared with equals rather than ==.
	 */
	String EXPERIMENT_TYPE = new String(IExperiment.class.getName() + ".experimentType");
	String NAME = new String(IExperiment.class.getName() + ".name");
	String OPERATOR = new String(IExperiment.class.getName() + ".operator");
	String DESCRIPTION = new String(IExperiment.class.getName() + ".description");
	String COMMON_SAMPLE_CONCENTRATION = new String(IExperiment.class.getName() + ".commonSampleConcentration");
	String COMMON_SAMPLE_CONCENTRATION_UNITS = new String(IExperiment.class.getName()
			+ ".commonSampleConcentrationUnits");
	String PLATE = new String(IExperiment.class.getName() + ".plate");
	String ANALYSIS_SESSION_MAP = new String(IExperiment.class.getName() + ".analysisSessionMap");
	String RAW_DATA = new String(IExperiment.class.getName() + ".rawData");
	String TC_PROTOCOL = new String(IExperiment.class.getName() + ".TCProtocol");
	String RUN_STATE = new String(IExperiment.class.getName() + ".runState");
	String DETECTORS = new String(IExperiment.class.getName() + ".detectors");
	String MARKERS = new String(IExperiment.class.getName() + ".markers");
	String SAMPLES = new String(IExperiment.class.getName() + ".samples");
	String BIOLOGICAL_GROUPS = new String(IExperiment.class.getName() + ".biologicalGroups");
	String ANALYSIS_PROTOCOL = new String(IExperiment.class.getName() + ".analysisProtocol");
	String COCKTAIL_WASTE_PERCENTAGE = new String(IExperiment.class.getName() + ".CocktailWastePercentage");
	String QUANTIFICATION_METHOD = new String(IExperiment.class.getName() + ".quantificationMethod");
	String UMM_FACTOR = new String(IExperiment.class.getName() + ".UMMFactor");
	String STOCK_MAP = new String(IExperiment.class.getName() + ".stockMap");
	String MULTICOMPONENT_DATA = new String(IExperiment.class.getName() + ".multicomponentData");
	String CHEMISTRY_TYPE = new String(IExperiment.class.getName() + ".chemistryType");
	String RUN_START_TIME = new String(IExperiment.class.getName() + ".runStartTime");
	String CALIBRATIONS = new String(IExperiment.class.getName() + ".calibrations");
	String ALL_CALIBRATIONS = new String(IExperiment.class.getName() + ".allCalibrations");
	String SAVE_PERFORMED = new String(IExperiment.class.getName() + ".savePerformed");
	String FILE = new String(IExperiment.class.getName() + ".file");
	String TC_PROTOCOL_MODE = new String(IExperiment.class.getName() + ".TCProtocolMode");
	String FINAL_ANALYSIS_COMPLETED = new String(IExperiment.class.getName() + ".FinalAnalysisCompleted");
	/**
	 * Unlike the keys around it, this is a bare literal with no class-name prefix. It uses the
	 * same term as the pipelineKey parameter of getAnalysisSession.
	 */
	String PIPELINE_KEY = "Experiment";
	String ORDER_MATERIALS = new String(IExperiment.class.getName() + ".OrderMaterials");
	String REPLICATE_GROUPS = new String(IExperiment.class.getName() + ".replicateGroups");
	String DNA_TEMPLATE_TYPE = new String(IExperiment.class.getName() + ".dNATemplateType");
	String POWER_POINT_TOOLKIT = new String(IExperiment.class.getName() + ".powerPointToolkit");

	double DEFAULT_PROBE_PRIMER_MIX_FACTOR = 20;
	double DEFAULT_REVERSE_MIX_FACTOR = 20;

	// PROPERTY methods

	public ABID getId();

	public void setId(ABID id);

	String getName();

	void setName(String name);

	String getDescription();

	void setDescription(String description);

	IPlate getPlate();

	void setPlate(IPlate plate);

	DNAKit getDNAKit();

	void setDNAKit(DNAKit dnaKit);

	QuantificationMethod getQuantificationMethod();

	void setQuantificationMethod(QuantificationMethod quantificationMethod);

	Chemistry getChemistryType();

	boolean supportsMeltingCurve();

	void setChemistryType(Chemistry chemistryType);

	/**
	 * getTCProtocol returns the configured protocol, while getRunTCProtocol below is documented as
	 * the one actually used in the run, so the two are not interchangeable once a run exists.
	 */
	TCProtocol getTCProtocol();

	/**
	 * Returns the TCProtocol that was actually used in the run.
	 * 
	 * @return TCProtocol the protocol used in the run.
	 */
	TCProtocol getRunTCProtocol();

	void setTCProtocol(TCProtocol tcProtocol);

	List<IDetector> getDetectors();

	void setDetectors(List<IDetector> detectors);

	List<ISample> getSamples();

	void setSamples(List<ISample> samples);

	boolean canAddSample(ISample sample);

	boolean areAllDetectors100percentEfficient();

	List<IRawData> getRawData();

	void setRawData(List<IRawData> rawData);

	RunState getRunState();

	void setRunState(RunState runState);

	/**
	 * A pre-read has its own state and its own end time (see setPreReadEndTime), kept apart from
	 * the main run state and run times.
	 */
	RunState getPreReadState();

	void setPreReadState(RunState preReadState);

	double getCommonSampleConcentration();

	void setCommonSampleConcentration(double concentration);

	String getCommonSampleConcentrationUnits();

	void setCommonSampleConcentrationUnits(String units);

	/**
	 * The whole map is keyed by String, and getAnalysisSession takes a single pipeline key.
	 * EMPTY_ANALYSIS_SESSION_MAP is the shared empty form of this map type.
	 */
	Map<String, AnalysisSession> getAnalysisSessionMap();

	AnalysisSession getAnalysisSession(String pipelineKey);

	void setAnalysisSessionMap(Map<String, AnalysisSession> analysisSessionMap);

	IAnalysisProtocol getAnalysisProtocol();

	void setAnalysisProtocol(IAnalysisProtocol analysisProtocol);

	/**
	 * analyze returns a raw Map, so callers must cast its keys and values. analyzeAndUpdate
	 * reports failures through the checked AlgorithmException, which analyze does not declare.
	 */
	public Map analyze();

	public Map analyzeAndUpdate() throws AlgorithmException;

	String getRuntimeID();

	/**
	 * Deprecated together with its setter; the UMM_FACTOR key is still declared above.
	 */
	@Deprecated
	double getUMMFactor();

	@Deprecated
	void setUMMFactor(double ummFactor);

	int getCocktailWastePercentage();

	void setCocktailWastePercentage(int cocktailWastePercentage);

	/**
	 * The stored processor exposes analyze(IExperiment, List, boolean), which takes an experiment
	 * as its first argument.
	 */
	IExperimentProcessor getExperimentProcessor();

	void setExperimentProcessor(IExperimentProcessor experimentProcessor);

	ExperimentType getExperimentType();

	void setExperimentType(ExperimentType experimentType);

	List<IMarker> getMarkers();

	void setMarkers(List<IMarker> markers);

	MulticomponentData getMulticomponentData();

	void setMulticomponentData(MulticomponentData multicomponentData);

	String getOperator();

	void setOperator(String operator);

	boolean canAddDetector(IDetector detector);

	/**
	 * Keyed by IDetector, so lookups depend on how the detector implementation defines equals and
	 * hashCode.
	 */
	Map<IDetector, Stock> getStockMap();

	void setStockMap(Map<IDetector, Stock> stockMap);

	void computeReplicateGroups();

	List<IReplicateGroup> getReplicateGroups();

	void setReplicateGroups(List<IReplicateGroup> replicateGroups);

	void setFile(File file);

	File getFile();

	void setRunEndTime(Date runEndTime);

	void setPreReadEndTime(Date preReadEndTime);

	Date getPreReadEndTime();

	Date getRunEndTime();

	Date getRunStartTime();

	void setRunStartTime(Date runStartTime);

	void setModifiedDate(Date modifiedDate);

	Date getModifiedDate();

	/**
	 * Calibrations are keyed by String, and getCalibration takes a detector name as its lookup
	 * key.
	 */
	Map<String, ICalibration> getAllCalibrations();

	ICalibration getCalibration(String detectorName);

	/**
	 * Declared next to areCalibrationsOverridden and getAllOriginalCalibrations, which let callers
	 * query the override state and the original map separately from the active one.
	 */
	void overrideAllCalibrations(Map<String, ICalibration> calibrations);

	boolean areCalibrationsOverridden();

	Map<String, ICalibration> getAllOriginalCalibrations();

	void setAllCalibrations(Map<String, ICalibration> allCalibrations);

	public void addPlotProperties(PlotProperties pp);

	public PlotProperties getPlotProperties(String id);

	/**
	 * Returns a raw Hashtable while the setter takes Hashtable<String, PlotProperties>, so readers
	 * must cast values to PlotProperties. Hashtable rejects null keys and null values.
	 */
	public Hashtable getPlotPropertiesTable();

	public void setPlotPropertiesTable(Hashtable<String, PlotProperties> ppt);

	boolean isSavePerformed();

	void setSavePerformed(boolean savePerformed);

	String getRunType();

	void setRunType(String runType);

	ExperimentRun getExperimentRun();

	TCProtocolMode getTCProtocolMode();

	void setTCProtocolMode(TCProtocolMode TCProtocolMode);

	boolean hasMultipleRuns();

	int getStageNumberForAnalysis();

	int getCollectionNumberForAnalysis();

	boolean isFinalAnalysisCompleted();

	void setFinalAnalysisCompleted(boolean finalAnalysisCompleted);

	List<OrderMaterial> getOrderMaterials();

	void setOrderMaterials(List<OrderMaterial> orderMaterials);

	void addOrderMaterials(List<OrderMaterial> orderMaterials);

	PurchaseOrder getPurchaseOrder();

	void setPurchaseOrder(PurchaseOrder purchaseOrder);

	void syncProtocol();

	void setDNATemplateType(DNAType currentDNAType);

	DNAType getDNATemplateType();

	void setExperimentRun(ExperimentRun experimentRun);

	public List<IFlagable> getFlagables(IAnalysisFlag flag);

	public List<IFlagable> getFlaggedWells(IAnalysisFlag flag);
	
	public void clearAnalysisFlags();
	
	public int calculateMaximumBaseline();
	
	public void setInstrumentTypeId(String instrumentTypeId);
	
	public String getInstrumentTypeId();
	
	List<BiologicalReplicateGroup> getBiologicalGroups();
	
	void setBiologicalGroups(List<BiologicalReplicateGroup> groups);
	
	PowerPointToolkit getPowerPointToolkit();
	
	void setPowerPointToolkit(PowerPointToolkit toolKit);

	double[] getMeltRampRates();

	void setMeltRampRates(double[] meltRampRates);

    }
