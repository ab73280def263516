package com.nortaro.sds.platform.experiment;

import com.nortaro.core.abid.ABID;
import com.nortaro.sds.platform.algorithms.AlgorithmException;
import com.nortaro.sds.platform.algorithms.calibration.ICalibration;
import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.analysis.IAnalysisFlag;
import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.platform.analysis.IAnalysisSettings;
import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.analysis.IDetectorSettings;
import com.nortaro.sds.platform.analysis.IFlagable;
import com.nortaro.sds.platform.analysis.QuantificationMethod;
import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.experiment.flatwizard.model.Kit;
import com.nortaro.sds.platform.experiment.flatwizard.model.ReagentKitFactory;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.experiment.service.IExperimentTypeManager;
import com.nortaro.sds.platform.experimentworkflow.BiologicalReplicateGroup;
import com.nortaro.sds.platform.export.ExportType;
import com.nortaro.sds.platform.export.IExportFactory;
import com.nortaro.sds.platform.export.impl.ExperimentExportConfigurationManager;
import com.nortaro.sds.platform.export.impl.IExportConfigurationManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IRawData;
import com.nortaro.sds.platform.instrument2.InstrumentHelper;
import com.nortaro.sds.platform.instrument2.RawDataListWithRampRate;
import com.nortaro.sds.platform.iscience.DNAKit;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.portal.ShoppingBasketNameUtil;
import com.nortaro.sds.platform.powerpoint.PowerPointToolkit;
import com.nortaro.sds.platform.reagent.DNAType;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.swing.plot.PlotProperties;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;
import com.nortaro.sds.platform.util.CheckParam;
import com.nortaro.sds.platform.validation.BusinessRuleViolationException;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * Defines an Experiment.
 *
 */
public class Experiment implements IExperiment {

	public static final String MAYA_RAW_DATA_PERSISTENCE_FIX = "MAYA_RAW_DATA_PERSISTENCE_FIX";

	private static final Logger LOGGER = Logger.getLogger(Experiment.class);
	private static final String UNIT_NG_PER_UL = I18nHelper.getMessage(Experiment.class, "Experiment.UNIT_NG_PER_UL");

	/**
	 * The unique identifier of this Experiment.
	 */
	private ABID mId;

	/**
	 * The name of this Experiment.
	 */
	private String mName;

	private DNAKit dNAKit;

	private QuantificationMethod mQuantificationMethod;

	private Chemistry mChemistryType                     = Chemistry.TAQMAN;

	private IPlate mPlate;

	private TCProtocol mRunTCProtocol;

	/**
	 * The TC protocol.
	 */
	private TCProtocol mTCProtocol;


	/**
	 * The detectors used by this experiment.
	 */
	private List<IDetector> mDetectors = new ArrayList<>();

	/**
	 * The samples used by this Experiment.
	 */
	private List<ISample> mSamples = new ArrayList<>();

	/**
	 * The markers located throughout the plate which may or may not be used by this Experiment.
	 */
	private List<IMarker> mMarkers = new ArrayList<>();

	/**
	 * The raw data for this experiment.
	 */
	private List<IRawData> mRawData = Collections.EMPTY_LIST;

	private RunState mRunState;

	private double mCommonSampleConcentration = 50.0;

	/**
	 * The analysis protocol, includes all the settings
	 */
	private IAnalysisProtocol mAnalysisProtocol;

	private String mDescription;

	private double mUMMFactor = 2.0;


	private int mCocktailWastePercentage = 10;


	private IExperimentProcessor mExperimentProcessor;

	private ExperimentType mExperimentType;

	private MulticomponentData mMulticomponentData;

	private String mOperator;

	private Map<IDetector, Stock> mStockMap = new HashMap<>();

	private List<IReplicateGroup> mReplicateGroups;

	private File mFile;

	private Date mModifiedDate;

	private Date mRunStartTime;

	private Date mRunEndTime;

	private ExperimentRun mExperimentRun;

	private boolean mSavePerformed;

	private String mRunType;

	private TCProtocolMode mTCProtocolMode = TCProtocolMode.DEFAULT;

	private Date mPreReadEndTime;

	private RunState mPreReadState = RunState.INIT;

	private Hashtable<String, PlotProperties> mPlotPropertiesTable;

	private boolean mFinalAnalysisCompleted;

	private Map<String, ICalibration> mAllOverrideCalibrationData = null;

	private Map<String, ICalibration> mAllOriginalCalibrationData;

	private List<OrderMaterial> mOrderMaterials;

	private PurchaseOrder mPurchaseOrder;

	private Map<String, AnalysisSession> mAnalysisSessionMap;

	private String commonSampleConcentrationUnits = UNIT_NG_PER_UL;

	private DNAType mDNATemplateType = DNAType.WET_DNA;

	private String mInstrumentTypeId;

	private PowerPointToolkit mPowerPointToolkit;

	private List<BiologicalReplicateGroup> mBiologicalGroups = new ArrayList<>();

	private double[] mMeltRampRates = null;

	protected Experiment() {
		super();
		mRunState = RunState.INIT;
		mPreReadState = RunState.INIT;
		mCocktailWastePercentage = 10;
		// Starts with the shared empty session map from IExperiment, not a map owned by this
		// instance.
		mAnalysisSessionMap =  IExperiment.EMPTY_ANALYSIS_SESSION_MAP ;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#getId()
	 */
	public ABID getId() {
		return mId;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#setId(com.nortaro.core.abid.ABID)
	 */
	public void setId(ABID id) {
		mId = id;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#getName()
	 */
	public String getName() {
		return mName;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#setName(java.lang.String)
	 */
	public void setName(String name) {
		// The name is stored trimmed. Blank names are rejected, as are names longer than 100
		// characters after trimming. The error message shows the untrimmed input. A null name
		// throws.
		String result = name.trim();
		if (result.length() == 0) {
			throw new BusinessRuleViolationException(I18nHelper.getMessage(Experiment.class, "Experiment.NAME_REQUIRED"));
		} else if (result.length() > 100) {
			String msg = I18nHelper.getMessage(Experiment.class, "Experiment.NAME_LENGTH_ERROR", new String[]{Integer.toString(100), name});
			throw new BusinessRuleViolationException(msg);
		}
		mName = result;

		// mName is already assigned here, so a purchase order created lazily by this call takes
		// its basket name from the new name.
		updatePurchaseOrder(mName, getExperimentType());
	}

	public boolean supportsMeltingCurve() {
		// Every chemistry other than TAQMAN supports a melting curve.
		return !Chemistry.TAQMAN.equals(getChemistryType());
	}

	protected void updatePurchaseOrder(String name, ExperimentType type) {
		// The shopping basket name follows the experiment name only while the order is new and has
		// not been changed via the text field, and only once an experiment type is set.
		if (type != null && getPurchaseOrder().isNew() && !getPurchaseOrder().isChangedByTextField()) {

			// replace forbidden characters if any will be in the shopping basket name
			String reconstructedName = ShoppingBasketNameUtil.getReconstructedShoppingBasketName(name);

			// pass the reconstructed name
			getPurchaseOrder().setShoppingBasketName(reconstructedName);
		}
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#getDescription()
	 */
	public String getDescription() {
		return mDescription;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#setDescription(java.lang.String)
	 */
	public void setDescription(String description) {
		mDescription = description;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#getOperator()
	 */
	public String getOperator() {
		return mOperator;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#setOperator(java.lang.String)
	 */
	public void setOperator(String operator) {

		// A null operator is allowed. Longer than 100 characters is rejected, and the value is not
		// trimmed.
		if (operator != null && operator.length() > 100) {
			String msg = I18nHelper.getMessage(Experiment.class, "Experiment.OPERATOR_LENGTH_ERROR", new String[]{operator} );
			throw new BusinessRuleViolationException(msg);
		}

		mOperator = operator;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#canAddDetector(com.nortaro.sds.platform.reagent.IDetector)
	 */
	public boolean canAddDetector(IDetector detector) {
		// Names are matched ignoring case, the same rule setDetectors enforces.
		for ( IDetector existingDetector: mDetectors) {
			if (existingDetector.getName().equalsIgnoreCase(detector.getName())) {
				return false;
			}
		}

		return true;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#getPlate()
	 */
	public IPlate getPlate() {
		return mPlate;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#setPlate(com.nortaro.sds.platform.plate.IPlate)
	 */
	public void setPlate(IPlate plate) {
		mPlate = plate;
		updatePlateBinCount();
	}

	public DNAKit getDNAKit() {
		return dNAKit;
	}

	public void setDNAKit(DNAKit dNAKit) {
		this.dNAKit = dNAKit;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#getQuantificationMethod()
	 */
	public QuantificationMethod getQuantificationMethod() {
		return mQuantificationMethod;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#setQuantificationMethod(com.nortaro.sds.platform.analysis.QuantificationMethod)
	 */
	public void setQuantificationMethod(QuantificationMethod quantificationMethod) {
		mQuantificationMethod = quantificationMethod;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#getChemistryType()
	 */
	public Chemistry getChemistryType() {
		return mChemistryType;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#setChemistryType(com.nortaro.sds.platform.chemistry.Chemistry)
	 */
	public void setChemistryType(Chemistry chemistryType) {
		// Primer quantities are reset only on an actual change of chemistry. SYBR_GREEN gets 200.0
		// for both primers and every other chemistry gets 900.0. A null argument throws.
		if (!chemistryType.equals(mChemistryType)) {
			mChemistryType = chemistryType;
			boolean sybr_xDNA = Chemistry.SYBR_GREEN.equals(chemistryType);
			double forwardPrimerFinalQty = sybr_xDNA ? 200.0 : 900.0;
			double reversePrimerFinalQty = sybr_xDNA ? 200.0 : 900.0;
			// getDetectors returns a copy of the list, but the detector objects are shared, so the
			// new quantities reach the experiment's detectors.
			for (IDetector detector : getDetectors()) {
				detector.setForwardPrimerFinalQuantity(forwardPrimerFinalQty);
				detector.setReversePrimerFinalQuantity(reversePrimerFinalQty);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#getTCProtocol()
	 */
	public TCProtocol getTCProtocol() {
		return mTCProtocol;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#setTCProtocol(com.nortaro.sds.platform.tcprotocol.TCProtocol)
	 */
	public void setTCProtocol(TCProtocol tcProtocol) {
		mTCProtocol = tcProtocol;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#getDetectors()
	 */
	public List<IDetector> getDetectors() {
		// Returns a copy, so changes to the returned list do not change the experiment's
		// detectors.
		return new ArrayList<>(mDetectors);
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#setDetectors(java.util.List)
	 */
	public void setDetectors(List<IDetector> detectors) {
		CheckParam.notNull(detectors, "detectors is null");
		// Validation runs before assignment, so a duplicate name leaves the previous detectors and
		// settings untouched.
		validateNameUniqueness(detectors);
		mDetectors = detectors;

		// if the analysis protocol is null, initialise it before resetting the detector settings
		if (getAnalysisProtocol() == null)
			setAnalysisProtocol((IAnalysisProtocol) SDSApplicationContextFactory.buildContext().getBean("analysisProtocol") );
		resetDetectorSettings(detectors);
	}

	/**
	 * Keeps the existing settings of detectors whose names are still present, in the order of the
	 * new list. Settings of removed detectors are dropped. New detectors get no entry.
	 */
	private void resetDetectorSettings(final List<IDetector> detectors) {
		Map<String, IAnalysisSettings> oldSettingsMap = getOldSettingsListMap();
		List<IAnalysisSettings> settingsList = new ArrayList<>();
		for (IDetector detector : detectors) {
			IAnalysisSettings settings = oldSettingsMap.get(detector.getName());
			if (settings == null)
				continue;				// skip detectors without existing settings
			settingsList.add(settings);
		}
		getAnalysisProtocol().getAnalysisSettingsListMap().put(IDetectorSettings.class, settingsList);
	}

	/**
	 * Indexes the current detector settings by object name. If two settings share a name, the
	 * later one wins.
	 */
	private Map<String, IAnalysisSettings> getOldSettingsListMap() {
		@SuppressWarnings("unchecked")
		List<IAnalysisSettings> list = getAnalysisProtocol().getAnalysisSettingsListMap().get(IDetectorSettings.class);
		if (list == null)
			list = Collections.emptyList();
		Map<String, IAnalysisSettings> map = new HashMap<>();
		for (IAnalysisSettings settings : list)
			map.put(settings.getObjectName(), settings);
		return map;

	}


	/**
	 * Verifies that there are no two detectors with the same (ignoring case) name
	 * @param detectors
	 */
	private void validateNameUniqueness(List detectors) {
		// Names are compared ignoring case, so "FAM" and "fam" clash. A null name makes the
		// TreeSet throw.
		SortedSet<String> set = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
		int size = detectors.size();
		for (int i=0; i<size; i++) {
			String name = ((IDetector)detectors.get(i)).getName();
			if (set.contains(name)) {
				String msg = I18nHelper.getMessage(Experiment.class, "Experiment.DETECTOR_NOT_UNIQUE", new String[]{name});
				throw new BusinessRuleViolationException(msg);
			}
			set.add(name);
		}
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#getSamples()
	 */
	public List<ISample> getSamples() {
		return new ArrayList<>(mSamples);
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#canAddSample(com.nortaro.sds.platform.sample.ISample)
	 */
	public boolean canAddSample(ISample sample) {
		// Names are matched ignoring case, the same rule setSamples enforces.
		for ( ISample existingSample : mSamples) {
			if (existingSample.getName().equalsIgnoreCase(sample.getName())) {
				return false;
			}
		}

		return true;
	}

	@Override
	public boolean areAllDetectors100percentEfficient() {
		IAnalysisProtocol protocol = getAnalysisProtocol();
		IDDCtAnalysisSettings settings = protocol == null ? null : protocol.getDDCtAnalysisSettings();
		Map<String, String> efficiencyMap = settings == null ? null : settings.getEfficiencyMap();
		if (efficiencyMap != null) {
			// An empty or missing efficiency map counts as all 100 percent. Values are compared
			// numerically, so "1" and "1.00" pass while "0.99" fails. Unparseable values are
			// ignored.
			for (String effStr : efficiencyMap.values()) {
				try {
					double eff = Double.parseDouble(effStr);
					if (eff != 1.0)
						return false;
				} catch (Exception e) {
					// values that cannot be parsed are ignored
				}
			}
		}

		return true;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#setSamples(java.util.List)
	 */
	public void setSamples(List<ISample> samples) {
		CheckParam.notNull(samples, "samples is null");
		// Names are checked case-insensitively before assignment, and a copy of the list is
		// stored.
		SortedSet<String> set = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
		int size = samples.size();
		for (int i=0; i<size; i++) {
			String name = samples.get(i).getName();
			if (set.contains(name)) {
				String msg = I18nHelper.getMessage(Experiment.class, "Experiment.SAMPLE_NOT_UNIQUE", new String[]{name});
				throw new BusinessRuleViolationException(msg);
			}
			set.add(name);
		}
		mSamples = new ArrayList<>(samples) ;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#getMarkers()
	 */
	public List<IMarker> getMarkers() {
		return new ArrayList<>(mMarkers);
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#setMarkers(java.util.List)
	 */
	public void setMarkers(List<IMarker> markers) {
		CheckParam.notNull(markers, "markers is null");
		// Names are checked case-insensitively before assignment, and a copy of the list is
		// stored.
		SortedSet<String> set = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
		int size = markers.size();
		for (int i=0; i<size; i++) {
			String name = markers.get(i).getName();
			if (set.contains(name)) {
				String msg = I18nHelper.getMessage(Experiment.class, "Experiment.MARKER_NOT_UNIQUE", new String[]{name});
				throw new BusinessRuleViolationException(msg);
			}
			set.add(name);
		}
		mMarkers = new ArrayList<>(markers);
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#getRawData()
	 */
	public List<IRawData> getRawData() {
		// When melt ramp rates are present, the raw data is returned wrapped together with them.
		// Otherwise a copy of the list is returned.
		if (mMeltRampRates != null) {
			return new RawDataListWithRampRate(mRawData, mMeltRampRates);
		}
		return new ArrayList<>(mRawData);
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#setRawData(java.util.List)
	 */
	public void setRawData(List<IRawData> rawData) {
		// A null argument stores an empty list. The ramp rates array is copied, so later changes
		// to the caller's array do not reach this experiment. A plain list leaves any earlier ramp
		// rates in place.
		if (rawData != null) {
			mRawData = new ArrayList<>(rawData);
			if (rawData instanceof RawDataListWithRampRate) {
				double[] rates = ((RawDataListWithRampRate)rawData).getMeltRampRates();
				mMeltRampRates = new double[rates.length];
				System.arraycopy(rates, 0, mMeltRampRates, 0, rates.length);
			}
		} else {
			mRawData = new ArrayList<>() ;
		}
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#getRunState()
	 */
	public RunState getRunState() {
		return mRunState;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#setRunState(com.nortaro.sds.platform.experiment.IExperiment.RunState)
	 */
	public void setRunState(RunState runState) {
		mRunState = runState;
		// Only the first switch to RUNNING creates an ExperimentRun. Later RUNNING states keep the
		// existing one.
		if (RunState.RUNNING == runState && mExperimentRun == null) {
			mExperimentRun = new ExperimentRun();
		}
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#getCommonSampleConcentration()
	 */
	public double getCommonSampleConcentration() {
		return mCommonSampleConcentration;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#setCommonSampleConcentration(double)
	 */
	public void setCommonSampleConcentration(double commonSampleConcentration) {
		mCommonSampleConcentration = commonSampleConcentration;
	}

	public Map<String, AnalysisSession> getAnalysisSessionMap() {
		return mAnalysisSessionMap;
	}
	public AnalysisSession getAnalysisSession(String sessionKey) {
		return mAnalysisSessionMap == null ? null : mAnalysisSessionMap.get(sessionKey);
	}
	public void setAnalysisSessionMap(Map<String, AnalysisSession> analysisSessionMap) {
		this.mAnalysisSessionMap = analysisSessionMap;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#getAnalysisProtocol()
	 */
	public IAnalysisProtocol getAnalysisProtocol(){
		return mAnalysisProtocol;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#setAnalysisProtocol(com.nortaro.sds.platform.analysis.IAnalysisProtocol)
	 */
	public void setAnalysisProtocol(IAnalysisProtocol analysisProtocol) {
		mAnalysisProtocol = analysisProtocol;
	}

	public Map analyze() {
		// The experiment processor must be set. Timing is logged in finally, so it is reported
		// even when analysis throws.
		long startTime = System.currentTimeMillis();

		try {
			return mExperimentProcessor.analyze(this, getRawData(), true);
		} finally {
			long endTime = System.currentTimeMillis();
			System.out.println("Analysis consumed " + (endTime - startTime));
			LOGGER.info("Analysis consumed " + (endTime - startTime));
		}
	}

	//update the experiment in the EDT;
	public Map analyzeAndUpdate() throws AlgorithmException {
		// Analysis runs on the calling thread. Only applying the results is posted to the AWT
		// event queue.
		final Map updateMap = analyze();
		ExperimentUtils.updateExperimentOnAWTEventQueue(this, updateMap);

		return updateMap;
	}


	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#getRuntimeID()
	 */
	public String getRuntimeID() {
		// The runtime ID is the experiment name.
		return mName;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#getUMMFactor()
	 */
	public double getUMMFactor() {
		return mUMMFactor;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#setUMMFactor(double)
	 */
	public void setUMMFactor(double factor) {
		mUMMFactor = factor;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#getCocktailWastePercentage()
	 */
	public int getCocktailWastePercentage() {
		return mCocktailWastePercentage;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#setCocktailWastePercentage(int)
	 */
	public void setCocktailWastePercentage(int cocktailWastePercentage) {
		mCocktailWastePercentage = cocktailWastePercentage;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#getExperimentProcessor()
	 */
	public IExperimentProcessor getExperimentProcessor() {
		return mExperimentProcessor;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#setExperimentProcessor(com.nortaro.sds.platform.experiment.IExperimentProcessor)
	 */
	public void setExperimentProcessor(IExperimentProcessor experimentProcessor) {
		mExperimentProcessor = experimentProcessor;
	}

	/**
	 * Returns the type of experiment run.
	 * @return the type of experiment run.
	 */
	public ExperimentType getExperimentType() {
		return mExperimentType;
	}

	/**
	 * Sets the type of experiment.
	 * @param experimentType The type of experiment.
	 */
	public void setExperimentType(ExperimentType experimentType) {
		mExperimentType = experimentType;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#getMulticomponentData()
	 */
	public MulticomponentData getMulticomponentData() {
		return mMulticomponentData;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#setMulticomponentData(com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData)
	 */
	public void setMulticomponentData(MulticomponentData multicomponentData) {
		mMulticomponentData = multicomponentData;
	}

	public Map<IDetector, Stock> getStockMap() {
		return mStockMap;
	}

	public void setStockMap(Map<IDetector, Stock> stockMap) {
		mStockMap = stockMap;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#isValidate(java.lang.Object, java.lang.Object, java.lang.String)
	 */
	public boolean isValidate(Object toValidate, Object arg, String propertyName) {
		return true;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#postUpdate(java.lang.Object, java.lang.String)
	 */
	public void postUpdate(Object toValidate, String propertyName) {
		if (propertyName == IPlate.SAMPLE || propertyName == IPlate.DETECTOR_TASK || propertyName == IPlate.FEATURES) {
			mExperimentProcessor.postUpdate(this, propertyName);
		} else if (propertyName == TCProtocol.STAGES) {
			adjustMaximumBaseline();
		}
	}

	/**
	 * Compute the replicate groups based on the current settings of the plate and sample table, and
	 * store the result in the experiment definition.
	 *
	 * Replicate group names are always sample names and the group members are well unit cells.
	 */
	public void computeReplicateGroups() {
		List<IReplicateGroup> groups = new ArrayList<>();
		ExperimentUtils.getReplicateGroups(groups, this);
		setReplicateGroups(groups);
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#setRunEndTime(java.util.Date)
	 */
	public void setRunEndTime(Date runDate) {
		mRunEndTime = runDate;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#getRunEndTime()
	 */
	public Date getRunEndTime() {
		return mRunEndTime;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#setFile(java.io.File)
	 */
	public void setFile(File file) {
		mFile = file;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#getFile()
	 */
	public File getFile() {
		return mFile;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#setModifiedDate(java.util.Date)
	 */
	public void setModifiedDate(Date modifiedDate) {
		mModifiedDate = modifiedDate;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#getModifiedDate()
	 */
	public Date getModifiedDate() {
		return mModifiedDate;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#getRunStartTime()
	 */
	public Date getRunStartTime() {
		return mRunStartTime;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#setRunStartTime(java.util.Date)
	 */
	public void setRunStartTime(Date timestamp) {
		mRunStartTime = timestamp;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#addPlotProperties(com.nortaro.sds.platform.swing.plot.PlotProperties)
	 */
	public void addPlotProperties(PlotProperties plotProperties) {
		if ( mPlotPropertiesTable == null )
			mPlotPropertiesTable = new Hashtable<>();
		String name = plotProperties != null ? plotProperties.getName() : null;
		if ( name != null )
			mPlotPropertiesTable.put(name, plotProperties);
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#getPlotProperties(java.lang.String)
	 */
	public PlotProperties getPlotProperties(String name) {
		return name != null && mPlotPropertiesTable != null ? mPlotPropertiesTable.get(name) : null;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#getPlotPropertiesTable()
	 */
	public Hashtable<String, PlotProperties> getPlotPropertiesTable() {
		if (mPlotPropertiesTable != null) {
			return mPlotPropertiesTable;
		} else {
			return new Hashtable<>();
		}
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#setPlotPropertiesTable(java.util.Hashtable<java.lang.String,com.nortaro.sds.platform.swing.plot.PlotProperties>)
	 */
	@Override
	public void setPlotPropertiesTable(Hashtable<String, PlotProperties> plotPropertiesTable) {
		mPlotPropertiesTable = plotPropertiesTable;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#getExperimentRun()
	 */
	public ExperimentRun getExperimentRun() {
		return mExperimentRun;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#setExperimentRun(com.nortaro.sds.platform.experiment.ExperimentRun)
	 */
	public void setExperimentRun(ExperimentRun experimentRun) {
		mExperimentRun = experimentRun;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#isSavePerformed()
	 */
	public boolean isSavePerformed() {
		return mSavePerformed;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#setSavePerformed(boolean)
	 */
	public void setSavePerformed(boolean savePerformed) {
		mSavePerformed = savePerformed;
	}

	/**
	 * The type of the run prior to the experiment (e.g. transfer, study).
	 * @return the run type
	 */
	public String getRunType() {
		return mRunType;
	}

	/**
	 * Sets the type of the run prior to the experiment.
	 * @param runType The run type.
	 */
	public void setRunType(String runType) {
		mRunType = runType;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experiment.IExperiment#hasValidName()
	 */
	public boolean hasValidName() { // the name must be neither null nor empty
		return mName != null && !"".equals(mName);
	}

	public TCProtocolMode getTCProtocolMode() {
		return mTCProtocolMode;
	}

	public void setTCProtocolMode(TCProtocolMode protocolMode) {
		IPlate plate = getPlate();
		if ( plate != null ) {
			BlockType blockType = plate.getBlockType();
			List<TCProtocolMode> protocolList = Arrays.asList(blockType.getSupportedTCProtocolModes()) ;
			if ( !protocolList.contains(protocolMode) ) {
				// When the requested mode is unsupported, OneStepFast falls back to the block's
				// second supported mode, and any other mode falls back to the first. The block
				// type must list at least two modes for the OneStepFast case, or get(1) throws.
				if ( TCProtocolMode.OneStepFast.equals(protocolMode) ) {
					protocolMode = protocolList.get(1) ;
				} else {
					protocolMode = protocolList.get(0) ;
				}
			}
		}

		mTCProtocolMode = protocolMode;
		// The protocol run mode is "Standard" only for TCProtocolMode.Standard. Every other mode
		// maps to "Fast". Nothing changes when there is no TC protocol yet.
		if ( protocolMode != null && mTCProtocol != null ) {
			if (protocolMode == TCProtocolMode.Standard) {
				mTCProtocol.setRunMode("Standard");
			} else {
				mTCProtocol.setRunMode("Fast");
			}
		}
	}

	public void setPreReadEndTime(Date date) {
		mPreReadEndTime = date;
	}

	public Date getPreReadEndTime() {
		return mPreReadEndTime;
	}

	public RunState getPreReadState() {
		return mPreReadState;
	}

	public void setPreReadState(RunState preReadState) {
		mPreReadState = preReadState;
	}

	/**
	 * @return true if the experiment contains a dummy stage intended for multiple start/stop collections.
	 */
	public boolean hasMultipleRuns() {
		// the protocol contains a dummy stage and does not start with it
		return getTCProtocol().containsStage( TCStageFlag.DUMMY ) && getTCProtocol().getStage(0).getStageFlag() != TCStageFlag.DUMMY;
	}

	/**
	 * @return the stage number of the first cycling stage as it should be passed to the analysis
	 * library, otherwise -1 if no cycling stage. The value is the index of the cycling stage
	 * offset by 1 to account for the fact counting starts from 1 at the Java/C++ boundary.
	 */
	public int getStageNumberForAnalysis() {
		// The result is 1-based. With stages hold, cycling and melt, the result is 2. The TC
		// protocol must be set.
		for ( int i=0; i < getTCProtocol().getNumOfStages(); i++ ) {
			if ( getTCProtocol().getStage(i).getStageFlag() == TCStageFlag.CYCLING )
				return i+1;
		}
		return -1;
	}

	public int getCollectionNumberForAnalysis() {
		return 1;// the collection number is always 1
	}

	/**
	 * Requires the experiment type to be set. The builder is looked up through the Spring context
	 * on every call.
	 */
	private IExperimentBuilder getExperimentBuilder() {
		IExperimentTypeManager man = (IExperimentTypeManager) SDSApplicationContextFactory.buildContext().getBean("experimentTypeManager");
		return man.getExperimentBuilder(getExperimentType().getID());
	}

	/**
	 * Get Current export types
	 *
	 * @return
	 *     result
	 */
	public ExportType[] getRegisteredExportTypes() {
		return getExperimentBuilder().getRegisteredExportTypes();
	}

	public Boolean isExportableDataAvailableForType(ExportType type) {
		// Non-exportable types should be ignored
		if (!ExportType.MULTI_COMPONENT.equals(type) && !ExportType.RAW_SPECTRA.equals(type))
			return null;

		return RunState.COMPLETE.equals(getRunState()) && isFinalAnalysisCompleted();
	}

	public IExportFactory[] getRegisteredExportFactorys() {
		return getExperimentBuilder().getRegisteredExportFactorys();
	}

	/**
	 * Get factory by specific export type
	 *
	 * @param exportType
	 *     export type
	 * @return export factory
	 */
	public IExportFactory getExportFactory(ExportType exportType) {
		return getExperimentBuilder().getExportFactory(exportType);
	}

	public IExportConfigurationManager getExportConfigurationManager() {
		return new ExperimentExportConfigurationManager(this);
	}

	public boolean isFinalAnalysisCompleted() {
		return mFinalAnalysisCompleted;
	}

	public void setFinalAnalysisCompleted(boolean finalAnalysisCompleted) {
		mFinalAnalysisCompleted = finalAnalysisCompleted;
	}

	@Override
	public void overrideAllCalibrations(Map<String, ICalibration> override) {
		mAllOverrideCalibrationData = override;

		// The restore step runs only when the MAYA_RAW_DATA_PERSISTENCE_FIX system property is set
		// and a non-null override is given. It must run before the multicomponent data is cleared,
		// because it reads that data.
		if (System.getProperty(MAYA_RAW_DATA_PERSISTENCE_FIX) != null) {
			if (override != null) {
				restoreRawDataFromMulticomponent();
			}
		}

		// Any calibration change discards the multicomponent data and marks final analysis as not
		// done, so the experiment has to be analyzed again.
		setMulticomponentData(null);
		setFinalAnalysisCompleted(false);
	}

	/**
	 * Rebuilds each raw data frame from the multicomponent cube (well x reading x filter) for the
	 * sds7300, sds7500 and sds7500fast instrument types only. It does nothing when multicomponent
	 * data is unset or its raw cube is null.
	 */
	private void restoreRawDataFromMulticomponent() {
		//if multicomponent data is set and it is sds7300 or sds7500 instrument type
		if (mMulticomponentData != null && ("sds7300".equals(mInstrumentTypeId) || "sds7500".equals(mInstrumentTypeId) || "sds7500fast".equals(mInstrumentTypeId))) {
			//get the instrument filter names first -- this is the order data is collected
			String[] filterNames = InstrumentHelper.getInstrumentFilterNames(mInstrumentTypeId);
			//put this into a list in order to use indexOf method
			List<String> filterList = Arrays.asList(filterNames);

			//get raw data data is WELL x READING x FILTER
			float[][][] rawData = mMulticomponentData.getRawData();

			if (rawData != null) {
				//get well count
				int wellCount = rawData.length;

				// The smallest collection point index becomes reading 0. With collection points 3,
				// 4 and 5, reading indices are 0, 1 and 2. If there is no raw data, this stays at
				// Integer.MAX_VALUE and the loop below never runs.
				int startingIndex = Integer.MAX_VALUE;
				for (IRawData ird: mRawData) {
					startingIndex = Math.min(startingIndex, ird.getCollectionPointIndex());
				}

				//create raw data frame array in the proper format WELL x data_frame
				long[] filterFrame = new long[wellCount];

				//iterate over raw data from the experiment
				for (IRawData ird : mRawData) {
					//convert the collection point to a 0 based reading index relative to the first collection point
					int zeroBasedReadingIndex = ird.getCollectionPointIndex() - startingIndex;

					//get the filter name
					String filterName = ird.getFilter();

					//now retrieve the index of the filter within the instrument filter list
					int filterIndex = filterList.indexOf(filterName);

					//iterate over the wells and retrieve the proper reading x filter point and add to the frame array
					for (int w = 0; w < wellCount; w++) {
						// Values are cast from float to long, so fractional parts are dropped.
						filterFrame[w] = (long) rawData[w][zeroBasedReadingIndex][filterIndex];
					}

					//then set to the frame data
					ird.setData(filterFrame);
					// Collection points are renumbered from 1 only when they did not already start
					// at 1. With the example above, 3, 4 and 5 become 1, 2 and 3.
					if (startingIndex != 1) {
						// the start index may differ from 1, so renumber the collection points from 1
						ird.setCollectionPointIndex(1 + zeroBasedReadingIndex);
					}
				}
			}
		}
	}

	@Override
	public Map<String, ICalibration> getAllCalibrations() {
		// An override, when present, takes precedence over the original calibrations. Either map
		// may be null.
		return mAllOverrideCalibrationData == null ? mAllOriginalCalibrationData : mAllOverrideCalibrationData;
	}

	@Override
	public ICalibration getCalibration(String calibrationKey) {
		Map<String, ICalibration> allCal = getAllCalibrations();
		return allCal == null ? null : allCal.get(calibrationKey);
	}

	@Override
	public Map<String, ICalibration> getAllOriginalCalibrations() {
		return mAllOriginalCalibrationData;
	}

	@Override
	public boolean areCalibrationsOverridden() {
		return mAllOverrideCalibrationData != null;
	}

	/**
	 * Setting the original calibrations always drops any override, so getAllCalibrations returns
	 * the new map.
	 */
	@Override
	public void setAllCalibrations(Map<String, ICalibration> allCalibrations) {
		mAllOriginalCalibrationData = allCalibrations;
		mAllOverrideCalibrationData = null;
	}

	public List<OrderMaterial> getOrderMaterials() {
		buildOrderMaterials();
		return mOrderMaterials;
	}

	/**
	 * Runs on every getOrderMaterials call. Kit entries are rebuilt from ReagentKitFactory each
	 * time, while existing GENE_ASSAY entries are kept.
	 */
	public void buildOrderMaterials() {
		if (mOrderMaterials == null) {
			mOrderMaterials = new ArrayList<>();
		}
		else {
			Iterator<OrderMaterial> it = mOrderMaterials.iterator();
			while(it.hasNext()) {
				OrderMaterial om = it.next();
				if(!om.getType().equals(OrderMaterialType.GENE_ASSAY)) {
					it.remove();
				}
			}
		}

		List kits = new ArrayList();

		// check kits from ReagentKitFactory
		kits.addAll(ReagentKitFactory.GetInstance().getKits(this));

		Iterator itKits = kits.iterator();
		while(itKits.hasNext()) {
			Kit kit = (Kit)itKits.next();
			OrderMaterial mat = new OrderMaterial();
			mat.setMaterialDescription(kit.getDescription());
			mat.setMaterialName(kit.getName());
			mat.setMaterialPartNumber(kit.getPartId());
			mat.setUrl(kit.getHref());
			mat.setMaterialImage(kit.getIcon());
			mat.setType(kit.getType());

			mOrderMaterials.add(mat);
		}


		// add GeneAssay to OrderMaterial List
		List<IDetector> detectors = getDetectors();
		for(IDetector detector : detectors) {
			if(detector.getAssayId() != null) {
				OrderMaterial mat = new OrderMaterial();
				mat.setMaterialPartNumber(detector.getAssayId());
				mat.setUrl(null);
				mat.setType(OrderMaterialType.GENE_ASSAY);

				// Gene assay entries are added once per assay ID. Duplicates are detected through
				// OrderMaterial.equals.
				if(!mOrderMaterials.contains(mat)){
					mOrderMaterials.add(mat);
				}
			}
		}
	}

	public void setOrderMaterials(List<OrderMaterial> materials) {
		mOrderMaterials = materials;
	}

	@Override
	public void addOrderMaterials(List<OrderMaterial> materials) {
		// The merged list keeps existing entries first, in their order. New entries are appended
		// only if not already present by equals, which also removes duplicates within the
		// argument.
		if (mOrderMaterials == null) {
			mOrderMaterials = new ArrayList<>();
		}

		// duplicate materials should not be added
		List<OrderMaterial> tempList = new ArrayList<>();
		// copy existing order material entries
		for (OrderMaterial om : mOrderMaterials) {
			tempList.add(om);
		}
		// add new contribution -- if it is already is not in the list
		for (OrderMaterial om : materials) {
			if (!tempList.contains(om))
				tempList.add(om);
		}
		setOrderMaterials(tempList);
	}

	public PurchaseOrder getPurchaseOrder() {
		// Created lazily. The basket name is derived from the current experiment name, and the
		// order starts with an empty line item list.
		if (mPurchaseOrder == null) {
			mPurchaseOrder = new PurchaseOrder();

			// first time destination bucket name creation
			// Get the experiment name and store as reconstructed/stored purchase order name
			if (!mPurchaseOrder.isChangedByTextField()) {
				// replace forbidden characters if any will be in the shopping basket name
				String reconstructedName = ShoppingBasketNameUtil.getReconstructedShoppingBasketName(getName());

				mPurchaseOrder.setShoppingBasketName(reconstructedName);
			}

			mPurchaseOrder.setLineItemList(new ArrayList<>());
		}
		return mPurchaseOrder;
	}

	public void setPurchaseOrder(PurchaseOrder po) {
		mPurchaseOrder = po;
	}

	public TCProtocol getRunTCProtocol() {
		return mRunTCProtocol;
	}

	public void setRunTCProtocol(TCProtocol runTCProtocol) {
		mRunTCProtocol = runTCProtocol;
	}

	public void syncProtocol() {
		// The run protocol is a clone, so later edits to the design protocol do not affect it. The
		// TC protocol must be set.
		mRunTCProtocol = (TCProtocol)mTCProtocol.clone();
	}

	public List<IReplicateGroup> getReplicateGroups() {
		return mReplicateGroups;
	}

	public void setReplicateGroups(List<IReplicateGroup> groups) {
		mReplicateGroups = groups;
	}

	public String getCommonSampleConcentrationUnits() {
		return commonSampleConcentrationUnits;
	}

	public void setCommonSampleConcentrationUnits(String commonSampleConcentrationUnits) {
		this.commonSampleConcentrationUnits = commonSampleConcentrationUnits;
	}

	@Override
	public void setDNATemplateType(DNAType type) {
		mDNATemplateType = type;
	}

	@Override
	public DNAType getDNATemplateType() {
		return mDNATemplateType;
	}


	@SuppressWarnings("unchecked")
	public List<IFlagable> getFlagables(IAnalysisFlag flag) {
		List<IFlagable> flagables = new ArrayList<>();
		// Only well and marker flags are supported. Any other flagable type raises
		// IllegalArgumentException.
		if (flag.getFlagableType() == IWell.class) {
			for (IWell well : getPlate().getAllWells()) {
				if (well.getFlags().contains(flag)) {
					flagables.add(well);
				}
			}
		} else if (flag.getFlagableType() == IMarker.class) {
			for (IMarker marker : mMarkers) {
				if (marker.getFlags().contains(flag)) {
					flagables.add(marker);
				}
			}
		} else {
			String msg = I18nHelper.getMessage(Experiment.class, "Experiment.UNSUPPORTED_FLAG", new String[]{flag.getClass().getName()} );
			throw new IllegalArgumentException(msg);
		}
		return flagables;
	}

	//return a list of wells which should be automatically be flagged on well plate for this flag
	@SuppressWarnings("unchecked")
	public List<IFlagable> getFlaggedWells(IAnalysisFlag flag) {
		List<IFlagable> flagables = getFlagables(flag);
		// For marker flags, a well is returned when any of its markers carries the flag. The break
		// keeps each well in the list only once.
		if (flag.getFlagableType() == IWell.class) {
			return flagables; //same thing as a list of wells
		}
		List<IFlagable> results = new ArrayList<>();
		for (IWell well : getPlate().getAllWells()) {
			for (IMarker marker : well.getMarkers()) {
				if (flagables.contains(marker)) {
					results.add((IFlagable)well);
					break;
				}
			}
		}
		return results;
	}

	@SuppressWarnings("unchecked")
	public void clearAnalysisFlags() {
		IWell[] wells = getPlate().getAllWells();
		int wellCount = wells.length;
		for (int i = 0; i < wellCount; i++) {
			IFlagable well = wells[i];
			well.clearFlags();
		}
		Iterator markerIterator = mMarkers.iterator();
		while(markerIterator.hasNext()) {
			IFlagable marker = (IMarker)markerIterator.next();
			marker.clearFlags();
		}
	}


	public int calculateMaximumBaseline() {
		TCProtocol tcProtocol = getTCProtocol();
		// Defaults to 15 when there is no TC protocol or it reports no cycles. Otherwise it equals
		// the cycle count, so a 40-cycle protocol gives 40.
		int maximumBaseline = 15;

		if (tcProtocol != null) {
			int cycles = tcProtocol.getNumOfCycles();
			if (cycles > 0) {
				maximumBaseline = tcProtocol.getNumOfCycles();
			}
		}

		return maximumBaseline;
	}
	/**
	 * The analysis protocol must be set. This is called when the TC protocol stages change.
	 */
	private void adjustMaximumBaseline() {
		getAnalysisProtocol().setMaximumBaseline(calculateMaximumBaseline());
	}
	
	public String getInstrumentTypeId() {
		return mInstrumentTypeId;
	}
	
	public void setInstrumentTypeId(String instrumentTypeId) {
		mInstrumentTypeId = instrumentTypeId;
		updatePlateBinCount();
	}

	/**
	 * Called from both setPlate and setInstrumentTypeId, so the bin count is set whichever of the
	 * two is assigned last. Nothing happens while either is null.
	 */
	private void updatePlateBinCount() {
		if (mInstrumentTypeId != null && mPlate != null) {
			String[] filterNames = InstrumentHelper.getInstrumentFilterNames(mInstrumentTypeId);
			if (filterNames != null) {
				// one bin per instrument filter
				int binCount = filterNames.length;
				mPlate.setBinCount(binCount);
			}
		}
	}

	public List<BiologicalReplicateGroup> getBiologicalGroups() {
		return new ArrayList<>(mBiologicalGroups);
	}

	@SuppressWarnings("unchecked")
	public void setBiologicalGroups(List<BiologicalReplicateGroup> biologicalGroups) {
		// The contents are copied into the existing list. A null argument throws after the list
		// has been cleared.
		mBiologicalGroups.clear();
		mBiologicalGroups.addAll(biologicalGroups);
	}

	public PowerPointToolkit getPowerPointToolkit() {
		return mPowerPointToolkit;
	}

	public void setPowerPointToolkit(PowerPointToolkit toolKit) {
		mPowerPointToolkit = toolKit;
	}

	public double[] getMeltRampRates() {
		return mMeltRampRates;
	}

	public void setMeltRampRates(double[] meltRampRates) {
		mMeltRampRates = meltRampRates;
	}
}
