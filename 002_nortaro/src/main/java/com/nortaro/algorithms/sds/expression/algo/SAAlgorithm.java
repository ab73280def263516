/*
 * Base for relative-quantitation analyses, which compare Ct values or derived quantities across
 * samples, probes and plates. The newInstance factory picks a multiplex or non-multiplex subclass
 * from the algorithm type and the internal-controls flag, and sets the type before init reads it.
 * init filters the input wells by the ignore lists, builds the results object and replicate map,
 * reads the settings, and then decides between efficiency-adjusted quantity mode and plain
 * Ct-difference mode. It then calls the subclass's localInit. Subclasses implement run using
 * shared helpers for per-well values, statistics, deltas, RQ intervals, flags and progress events,
 * reporting their outcome through mStatus and mException.
 */
package com.nortaro.algorithms.sds.expression.algo;

import com.nortaro.algorithms.sds.expression.IAlgorithm;
import com.nortaro.algorithms.sds.expression.ISAResults;
import com.nortaro.algorithms.sds.expression.ProgressEvent;
import com.nortaro.algorithms.sds.expression.SASettings;
import com.nortaro.algorithms.sds.expression.algo.rq.SAMultiplexAlgorithm;
import com.nortaro.algorithms.sds.expression.algo.rq.SANonMultiplexAlgorithm;
import com.nortaro.algorithms.sds.expression.datastructures.FlexReplicateMap;
import com.nortaro.algorithms.sds.expression.event.GenericEventSupport;
import com.nortaro.algorithms.sds.expression.model.IBitFlags;
import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.algorithms.sds.expression.model.IStats;
import com.nortaro.algorithms.sds.expression.model.IWellAssayIdentifier;
import com.nortaro.algorithms.sds.expression.model.IWellIdentifier;
import com.nortaro.algorithms.sds.expression.model.impl.GexValue;
import com.nortaro.algorithms.sds.expression.model.impl.SimpleStats;
import com.nortaro.algorithms.sds.expression.model.impl.WellAssayIdentifier;
import com.nortaro.algorithms.sds.expression.model.rq.IRelativeQuantitationResults;
import com.nortaro.algorithms.sds.expression.model.rq.impl.RQResult;
import com.nortaro.algorithms.sds.expression.model.rq.impl.RelativeQuantitationResults;
import com.nortaro.algorithms.sds.expression.numerics.DescriptiveStatisticsNoNaN;
import com.nortaro.algorithms.sds.expression.numerics.NumericUtilities;
import com.nortaro.algorithms.shared.numerics.Distribution;
import com.nortaro.sds.platform.algorithms.AlgorithmException;
import com.nortaro.sds.platform.algorithms.NoDataAlgorithmException;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Holds all analysis state in instance fields shared between init and run, so one instance serves
 * one analysis at a time; being Runnable lets run be handed to a thread.
 */
public abstract class SAAlgorithm extends GenericEventSupport<ProgressEvent, ProgressEvent.Listener> implements IAlgorithm<IGexValue, IRelativeQuantitationResults>, Runnable {

  /**
   * Codes kept in mStatus and returned by getStatus; clearStatus puts it back to NOT_DONE_YET.
   */
  public static final int NOT_DONE_YET = 0;
  public static final int COMPLETE = 1;
  public static final int HALTED = -1; // this will be set in mStatus if halted, also
  public static final int RUNTIME_EXCEPTION = -2;
  /**
   * An efficiency of 1.0 makes the quantity formula in updateWellValue (1 + e)^-Ct reduce to
   * 2^-Ct.
   */
  public static final double ONE_HUNDRED_PERCENT_EFFICIENCY = 1.0d;
  /**
   * Cutoff used by isQuantityExpressed: a quantity must be strictly above it, so 2^-10 (about
   * 9.8E-4) counts as expressed and 1.0E-4 itself does not.
   */
  static double sUNDETERMINEDQ = 1.0E-4;
  /**
   * Each of these characters, including the backslash, is prefixed with a backslash by
   * getCalibratorGREP.
   */
  private static final String SPECIAL_REGEX_CHARS = "[]{}()\\^$.|?*+-!=";
  /**
   * Raw settings as given to init, read through the typed getXSetting helpers, which tolerate
   * missing or string-typed entries.
   */
  protected Map mSettings;
  private String mAlgorithmType;
  /**
   * Filtered copy of the input built by copyValues; the replicate map and the sanity checks use
   * this list, not the caller's.
   */
  protected Collection<IGexValue> mPrimaryAnalysisValues;
  protected RelativeQuantitationResults mOutput;
  protected FlexReplicateMap mReplicateMap;
  protected List<String> mSampleNames, mProbeNames, mPlateNames;
  protected Exception mException;
  protected int mStatus;
  protected boolean hasInternalControls, isQuantityBased;

  protected DescriptiveStatisticsNoNaN statsNaN = new DescriptiveStatisticsNoNaN();
  protected String algoName, algoVersion;


  /**
   * These limits and options stay at their field defaults until init fills them from the settings.
   */
  protected double mMinDeltaCT, mMinGrubbs;
  protected boolean mOutlierRemoval;
  protected float mRQConfidence;
  protected int mRQStdevMultiplier;
  protected boolean mAdvanced;
  protected String[] mControls;
  /**
   * With Double.MAX_VALUE as the default limit, no finite CV or SD can exceed it.
   */
  protected double mFlagIfDeltaCTSDisGT = Double.MAX_VALUE, mFlagIfDeltaCTCVisGT = Double.MAX_VALUE;
  protected boolean mUsingEfficiency = false; // as opposed to assuming all experiments have 100% efficiency

  /**
   * The type defaults to DDCT here; newInstance overwrites it and hasInternalControls right after
   * construction, before init is called.
   */
  protected SAAlgorithm(final String name, final String version, final boolean isQuantityBased) {
    this.algoName = name;
    this.algoVersion = version;
    this.isQuantityBased = isQuantityBased;

    mAlgorithmType = SASettings.AlgorithmType.DDCT;

  }

  /**
   * DDCT builds a Ct-based algorithm and RSC a quantity-based one, each multiplex when
   * useInternalControls is true; PM, "New" and any other or null type leave result null and end in
   * an IllegalArgumentException carrying the type.
   */
  public static SAAlgorithm newInstance(final String algoType, final boolean useInternalControls) {
    SAAlgorithm result = null;
    boolean isQuantityBased = false;

    if (SASettings.AlgorithmType.DDCT.equals(algoType)) {
      result = useInternalControls ? new SAMultiplexAlgorithm(isQuantityBased) : new SANonMultiplexAlgorithm(isQuantityBased);

    } else if (SASettings.AlgorithmType.RSC.equals(algoType)) {
      isQuantityBased = true;
      result = useInternalControls ? new SAMultiplexAlgorithm(isQuantityBased) : new SANonMultiplexAlgorithm(isQuantityBased);

    } else if (SASettings.AlgorithmType.PM.equals(algoType)) {
      // no algorithm for this type; rejected below
    } else if ("New".equals(algoType)) {
      result = null;
    }

    if (result == null) {
      throw new IllegalArgumentException(algoType);
    }

    result.hasInternalControls = useInternalControls;
    result.mAlgorithmType = algoType;

    return result;
  }

  public String getName() {
    return algoName;
  }

  public String getVersion() {
    return algoVersion;
  }

  protected String getNameAndVersion() {
    return algoName + " v" + algoVersion;
  }

  /**
   * should the exception for whatever reason halt the execution, either
   * it will be non-null or mStatus will be set to -1
   */
  public Exception getException() {
    return mException;
  }

  public int getStatus() {
    return mStatus;
  }

  /**
   * Order matters: mSettings must be set before copyValues reads the ignore lists, and
   * mAlgorithmType must already be set because it decides efficiency mode below.
   */
  public void init(final Map settings, final Collection<IGexValue> values) {

    mSettings = settings;
    copyValues(values);

    mOutput = new RelativeQuantitationResults();
    mReplicateMap = new FlexReplicateMap(mPrimaryAnalysisValues, "SPTX");

    // Omitted wells are found in the unfiltered input, so wells dropped by the ignore lists are
    // still reported as omitted.
    mOutput.setOmittedWells(GexValueUtilities.findOmits(values));
    mOutput.setProbeNames(mReplicateMap.getProbeNames());
    mOutput.setSampleNames(mReplicateMap.getSampleNames());
    mProbeNames = mOutput.getProbeNames();
    mSampleNames = mOutput.getSampleNames();
    mPlateNames = mReplicateMap.getXperimentNames();

    // The dropout threshold only applies when DCT_DROPOUT is true; otherwise it is forced back to
    // -1.0E4 whatever value the settings hold.
    mMinDeltaCT = getDoubleSetting(SASettings.DCT_DROPOUT_THRESHOLD, -1.0E4);
    if (! getBooleanSetting(SASettings.DCT_DROPOUT, false)) {
      mMinDeltaCT = -1.0E4;
    }
    mMinGrubbs = getDoubleSetting(SASettings.GRUBB_MINIMUM, 0.25d);
    mFlagIfDeltaCTCVisGT = getDoubleSetting(SASettings.Flags.DCT_MAX_CV, Double.MAX_VALUE);
    mFlagIfDeltaCTSDisGT = getDoubleSetting(SASettings.Flags.DCT_MAX_SD, Double.MAX_VALUE);
    mOutlierRemoval = getBooleanSetting(SASettings.AUTO_OUTLIER_REMOVAL, false);
    // Stored as a float and used as the confidence level for the t value in advanced RQ intervals.
    mRQConfidence = (float) getDoubleSetting(SASettings.RQ_CONFIDENCE, SASettings.CONFIDENCE_95);
    mRQStdevMultiplier = getIntSetting(SASettings.RQ_STDEV_MULTIPLIER, 1);
    mAdvanced = getBooleanSetting(SASettings.ADVANCED, false);

    // A String[] is taken as the list of control detectors; any other value becomes a single
    // control from its toString.
    Object controlValue = settings.get(SASettings.CONTROL_DETECTOR);
    if (controlValue instanceof String[]) {
      mControls = (String[]) controlValue;
    } else {
      mControls = new String[] { controlValue.toString() };
    }

    // is at least one probe efficiency not 100%?
    mUsingEfficiency = SASettings.AlgorithmType.DDCT.equals(mAlgorithmType) && (! areAllDetectors100percentEfficient());
    // This recomputes the constructor's value, so an efficiency-adjusted DDCT run also works on
    // quantities, switching takeDelta, getOrigin, calcWellStats and calcRQ to their ratio forms.
    isQuantityBased = SASettings.AlgorithmType.RSC.equals(mAlgorithmType) || mUsingEfficiency;

    localInit();

    try {
      sanityCheckInputs();
    } catch (RuntimeException e) {
      // failed sanity checks are ignored here
    }
  }

  /**
   * copy the well's values into its well result, computing the quantity
   * from the probe efficiency when efficiencies are in use
   *
   * @param well - the well scoring value to process
   */
  protected GexValue updateWellValue(final IGexValue well) {

    String sample = well.getSampleName();
    String probe = well.getProbeName();
    String plate = well.getPlateName();
    int wellNumber = well.getWellNumber();
    String task = well.getTaskName();
    // The well number is part of the key, so each input well maps to its own result entry even
    // among replicates.
    IWellAssayIdentifier wellResultID = new WellAssayIdentifier(sample,probe,task,plate, wellNumber);
    GexValue wr = mOutput.getWellResult(wellResultID);
    wr.setWellData(well.getWellData());

    double val, qty, efficiency;
    if (mUsingEfficiency) {
      val = well.getValue();
      String detector = well.getProbeName();
      efficiency = getEfficiency(detector);
      // Worked example: efficiency 0.9 and Ct 20 give 1.9^-20, about 2.66E-6, while 100%
      // efficiency gives 2^-20, about 9.5E-7.
      qty = Math.pow(1d + efficiency, -val);
      wr.setValue(val);
      wr.setQuantity(qty);
      // The quantity is also written back onto the input well, so later code reading the input
      // list sees the adjusted quantity.
      well.setQuantity(qty);
    } else {
      // Without efficiencies, the well's values are copied unchanged into the result.
      wr.setValues(well);
    }

    return wr;
  }

  //Debugging debugging
  private void debugPrint(Collection<IGexValue> values) {

    for (IGexValue igv : values) {
      System.out.println(igv.getWellNumber() + "\t" + igv.getSampleName() + "\t" + igv.getProbeName() + "\t" + igv.getTaskName() + "\t" + igv.getValue());
    }

  }

  /**
   * run the analysis
   */
  public abstract void run();

  /**
   * return the analysis results
   */
  public RelativeQuantitationResults getOutput() {
    return mOutput;
  }

  /**
   * algorithm overrides
   */
  protected abstract void localInit();

  protected void clearStatus() {
    // Clearing the exception as well keeps an error from an earlier run from being reported for
    // the next one.
    mStatus = NOT_DONE_YET;
    mException = null;
  }

  /**
   *
   * @param percent - percent complete
   * @param message - any message
   */
  protected void tellListeners(final int percent, String message) {
    // The event and its localized title are built only when someone listens, so runs without
    // listeners skip the message lookup.
    if (getListenerCount() > 0) {
      ProgressEvent pe = new ProgressEvent(this, percent, I18nHelper.getMessage(SAAlgorithm.class,"SAAlgorithm.ANALYSIING"), message);
      fireEvent(pe);
    }
  }

  protected IGexValue findWellByID(final List<IGexValue> list, final int wellID) {
    // Linear search that returns the first well with that number, or null when none matches.
    for (IGexValue well : list) {
      if (well.getWellNumber() == wellID) {
        return well;
      }
    }
    return null;
  }

  /**
   * returns the wells that are neither omitted nor undetermined
   */
  protected static List<IGexValue> rejectOmittedWells(final List<? extends IGexValue> wells) {
    // Builds a new list holding only wells that are neither omitted nor undetermined; the input
    // list is not changed.
    List<IGexValue> unomittedWells = new ArrayList<IGexValue>();
    for (IGexValue well : wells) {
      if (! well.isOmitted() && well.isExpressed()) {
        unomittedWells.add(well);
      }
    }
    return unomittedWells;
  }

  protected static List<IGexValue> rejectUndeterminedWells(final List<? extends IGexValue> wells) {

    List<IGexValue> goodWells = new ArrayList<>();

    // Unlike rejectOmittedWells, omitted wells are kept here as long as they are expressed.
    for (IGexValue well : wells) {
      if (well.isExpressed()) {
        goodWells.add(well);
      }
    }
    return goodWells;
  }

  protected boolean isQuantityExpressed(final double q) {
    // NaN is treated as not expressed, since the comparison alone would already give false.
    return Double.isNaN(q) ? false : q > sUNDETERMINEDQ;
  }

  protected void addCalibratorName(final String name) {
    // Appends to the results' calibrator list without checking for duplicates.
    mOutput.getCalibratorNames().add(name);
  }

  /**
   * returns regex search phrase for the calibrator based upon settings
   * returns ".*" if calibrator = all calibrators
   */
  protected String getCalibratorGREP() {
    String calibratorGREP = (String) mSettings.get(SASettings.CALIBRATOR_SAMPLE);
    // A missing setting or the all-calibrators marker matches every sample name.
    if ((calibratorGREP == null) || SASettings.ALL_CALIBRATORS.equals(calibratorGREP)) {
      calibratorGREP = ".*";

    } else {
      StringBuffer sb = new StringBuffer(calibratorGREP);
      // Walking backwards means each inserted backslash only shifts characters that were already
      // handled; for example "A.1(b)" becomes "A\.1\(b\)".
      for (int i = (calibratorGREP.length() - 1); i >= 0; i--) {
        if (SPECIAL_REGEX_CHARS.indexOf(calibratorGREP.charAt(i)) >= 0) {
          sb.insert(i, '\\');
        }
      }
      calibratorGREP = sb.toString();
    }

    return calibratorGREP;
  }

  /**
   * Appends a localized label and value for each non-null part, always in the order sample,
   * detector, plate.
   */
  protected String statusString(final String preface, final String sample, final String detector, final String container) {
    StringBuffer sb = new StringBuffer(preface);
    if (sample != null) {
      sb.append(I18nHelper.getMessage(SAAlgorithm.class,"SAAlgorithm.SAMPLE")).append(sample);
    }
    if (detector != null) {
      sb.append(I18nHelper.getMessage(SAAlgorithm.class,"SAAlgorithm.DETECTOR")).append(detector);
    }
    if (container != null) {
      sb.append(I18nHelper.getMessage(SAAlgorithm.class,"SAAlgorithm.PLATE")).append(container);
    }
    return sb.toString();
  }

  protected void yieldForInterrupts() throws InterruptedException {
    // Yields so other threads can run, then checks the flag without clearing it and throws, so a
    // running loop can stop between steps.
    Thread.yield();
    if (Thread.currentThread().isInterrupted()) {
      throw new InterruptedException(I18nHelper.getMessage(SAAlgorithm.class,"SAAlgorithm.INTERRUPT_EXCEPTION"));
    }
  }

  /**
   * find the probe's efficiency or 100%
   *
   * @param probe - probe/detecttor name
   * @return the specific efficiency for this probe or 100%
   */
  protected double getEfficiency(final String probe) {
    // A probe missing from the map yields a null string, whose parse failure is caught like any
    // unparseable text, so both fall back to 1.0; "0.95" gives 0.95.
    final Map<String, String> efficiencyMap = getEfficiencyMap();
    double efficiency = ONE_HUNDRED_PERCENT_EFFICIENCY;
    if (efficiencyMap != null) {
      String effStr = efficiencyMap.get(probe);
      try {
        efficiency = Double.parseDouble(effStr);
      } catch (Exception e) {
        // default efficiency of 100% in place
      }
    }

    return efficiency;
  }

  protected Map<String, String> getEfficiencyMap() {
    final Map<String, String> efficiencyMap = (Map<String, String>) mSettings.get(SASettings.DETECTOR_EFFICIENCY_MAP);
    // Returns an empty map instead of null when the setting is absent, so callers can iterate it
    // directly.
    return (efficiencyMap == null) ? Collections.EMPTY_MAP : efficiencyMap;
  }

  /**
   * are all the efficiencies exactly 100%
   *
   * @return true if no setting is needed
   */
  protected boolean areAllDetectors100percentEfficient() {
    // An empty map counts as all 100%, and so do entries that do not parse, because getEfficiency
    // maps them to 1.0.
    final Map<String, String> efficiencyMap = getEfficiencyMap();
    if (efficiencyMap != null) {
      for (String probe : efficiencyMap.keySet()) {
        double e = getEfficiency(probe);
        if (e != ONE_HUNDRED_PERCENT_EFFICIENCY) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Resolution order: a missing entry gives the default, a Number is converted, and anything else
   * is parsed from its text, so "2.5" gives 2.5 and "abc" gives the default.
   */
  protected double getDoubleSetting(final String name, final double aDefault) {
    Object value = mSettings.get(name);
    if (value == null) {
      return aDefault;
    } else if (value instanceof Number) {
      return ((Number) value).doubleValue();
    }

    String tryThis = value.toString();
    try {
      return Double.parseDouble(tryThis);
    } catch (NumberFormatException nfe) {
      return aDefault;
    }
  }

  protected int getIntSetting(final String name, final int aDefault) {
    Object value = mSettings.get(name);
    if (value == null) {
      return aDefault;
    } else if (value instanceof Number) {
      // A Number is truncated by intValue, so 2.9 gives 2, but the text "2.0" fails parseInt and
      // gives the default.
      return ((Number) value).intValue();
    }

    String tryThis = value.toString();
    try {
      return Integer.parseInt(tryThis);
    } catch (NumberFormatException nfe) {
      return aDefault;
    }
  }

  protected boolean getBooleanSetting(String name, boolean aDefault) {
    Object value = mSettings.get(name);
    if (value == null) {
      return aDefault;
    } else if (value instanceof Boolean) {
      return ((Boolean) value).booleanValue();
    }

    String tryThis = value.toString();
    // Non-Boolean values are parsed from text: "TRUE" in any case gives true, and any other text
    // gives false rather than the default.
    return Boolean.parseBoolean(tryThis);
  }

  protected double takeDelta(final double d1, final double d2) {
    // Quantities are compared as a ratio and Ct values as a difference; Ct 25 and 20 give 5, and
    // quantities 0.5 and 0.25 give 2.
    return isQuantityBased ? d1 / d2 : d1 - d2;
  }

  /**
   * The neutral delta for the current mode, 1 for ratios and 0 for differences, with zero spread
   * and the given degrees of freedom.
   */
  protected SimpleStats getOrigin(final int dof) {
    if (isQuantityBased) {
      return new SimpleStats(1.0d, 1.0d, 0d, dof, 0d);
    } else {
      return new SimpleStats(0.0d, 0.0d, 0d, dof, 0d);
    }
  }

  /**
   * Reads quantities or Ct values depending on the mode and reuses the single statsNaN instance on
   * each call instead of allocating a new one.
   */
  protected SimpleStats calcWellStats(List<? extends IGexValue> wells, final int flags, final boolean wantControlled) {
    double[] data;
    if (isQuantityBased) {
      data = GexValueUtilities.listToDoublesQ(wells, flags, wantControlled);
    } else {
      data = GexValueUtilities.listToDoubles(wells, flags, wantControlled);
    }

    statsNaN.recycle(data);
    return new SimpleStats(statsNaN, isQuantityBased);
  }

  /**
   * The Ct statistics of a replicate's wells, which each well carries as its own value statistics
   * (the analysis session reads them as the well's Ct mean and deviation).
   */
  protected SimpleStats calcReplicateStats(List<? extends IGexValue> wells) {
    SimpleStats stats = calcWellStats(wells, 0, false);
    // Only in Ct mode are the replicate stats stored on each well; the cast requires every well to
    // be a GexValue.
    if (!isQuantityBased) {
      for (IGexValue well : wells) {
        ((GexValue) well).setValueStats(stats);
      }
    }
    return stats;
  }

  protected RQResult calcRQ(double dDCt, IStats iStats) {

    RQResult rqRes = null;
    if (isQuantityBased) {
      rqRes = calcRQ_QuantityBased(dDCt, iStats);
    } else {
      rqRes = calcRQ_Classic(dDCt, iStats);
    }

    return rqRes;
  }

  /**
   * Without positive degrees of freedom the half width stays NaN.
   */
  private RQResult calcRQ_Classic(double dDCt, IStats iStats) {
    double tFactor, dCtSD, dCtSE, halfWidth = Double.NaN;

    int dCtDoF = iStats.getDOF();
    if (dCtDoF > 0) {
      if (mAdvanced) {
        // Advanced mode uses t times the standard error; with 2 degrees of freedom at 95%, t is
        // about 4.303, so SE 0.1 gives a half width of about 0.43.
        tFactor = Distribution.getTValue(dCtDoF, mRQConfidence);
        dCtSE = iStats.getStdError();
        halfWidth = tFactor * dCtSE;
      } else {
        dCtSD = iStats.getSD();
        // Otherwise the half width is the multiplier times the SD, so a multiplier of 1 and SD 0.2
        // give 0.2.
        halfWidth = mRQStdevMultiplier * dCtSD;
      }
    }
    RQResult rqr = new RQResult(dDCt, halfWidth);
    return rqr;
  }

  private RQResult calcRQ_QuantityBased(double rq, IStats iStats) {
    double tFactor, dCtSD, dCtSE, halfWidth = Double.NaN;

    int dCtDoF = iStats.getDOF();
    if (dCtDoF > 0) {
      if (mAdvanced) {
        tFactor = Distribution.getTValue(dCtDoF, mRQConfidence);
        dCtSE = iStats.getStdError();
        // Here the spread acts as a multiplicative factor instead of an additive one.
        halfWidth = Math.pow(dCtSE, tFactor);
      } else {
        dCtSD = iStats.getSD();
        // Example: SD 1.2 with multiplier 1 gives a factor of 1.2, so RQ 2 gets the bounds 2 /
        // 1.2, about 1.67, and 2 * 1.2 = 2.4.
        halfWidth = Math.pow(dCtSD, mRQStdevMultiplier);
      }
      // RQr = RQ/(SD^n), RQ*RQr
      return new RQResult(rq, rq / halfWidth, rq * halfWidth);
    }

    // With no degrees of freedom only the RQ itself is reported, and both bounds are NaN.
    return new RQResult(rq, Double.NaN, Double.NaN);
  }

  protected void addGrubbOutlier(IWellIdentifier id) {
    ((List) mOutput.getMetrics().get(ISAResults.OUTLIERS)).add(id);
  }

  protected void sanityCheckInputs() {
    // Checks run in this order and the first failure throws; empty plate, probe or sample lists
    // fail just as lists with null entries do.
    if (mPrimaryAnalysisValues.size() == 0) {
      throw new NoDataAlgorithmException(getNameAndVersion(),I18nHelper.getMessage(SAAlgorithm.class,"SAAlgorithm.NO_DATA"));
    }

    if (listHasNulls(mPlateNames)) {
      throw new AlgorithmException(getNameAndVersion(),I18nHelper.getMessage(SAAlgorithm.class,"SAAlgorithm.ILLEGAL_PLATE"));
    }

    if (listHasNulls(mProbeNames)) {
      throw new AlgorithmException(getNameAndVersion(),I18nHelper.getMessage(SAAlgorithm.class,"SAAlgorithm.ILLEGAL_PROBE"));
    }

    if (listHasNulls(mSampleNames)) {
      throw new AlgorithmException(getNameAndVersion(),I18nHelper.getMessage(SAAlgorithm.class,"SAAlgorithm.ILLEGAL_SAMPLE"));
    }

    if ((mControls == null) || (mControls.length == 0)) {
      throw new AlgorithmException(getNameAndVersion(),I18nHelper.getMessage(SAAlgorithm.class,"SAAlgorithm.NO_CONTROLS"));
    }

  }

  protected int doCVandSDFlags(final IStats stats, final IBitFlags flaggable) {
    // The computed flags are passed to setFlags and also returned, so callers can combine them
    // with other flags.
    int flags = NumericUtilities.checkCVSD(stats, mFlagIfDeltaCTCVisGT, mFlagIfDeltaCTSDisGT);
    flaggable.setFlags(flags);
    return flags;
  }

  protected IWellAssayIdentifier createWellAssayIdentifier(final String sampleName, final String probeName, final String plateName) {
    // Builds a wildcard identifier with an empty task, keyed only by sample, probe and plate.
    String task = "";
    return WellAssayIdentifier.wildCard(sampleName, probeName, task,plateName);
  }

  private void copyValues(final Collection<IGexValue> values) {
    Collection<String> ignoreProbes = (Collection<String>) mSettings.get(SASettings.IGNORE_THESE_PROBES);
    Collection<String> ignoreSamples = (Collection<String>) mSettings.get(SASettings.IGNORE_THESE_SAMPLES);
    Collection<String> ignoreTasks = (Collection<String>) mSettings.get(SASettings.IGNORE_THESE_TASKS);
    mPrimaryAnalysisValues = new ArrayList<>();

    // When no ignore list is set, every value is copied; the new list still keeps later filtering
    // from touching the caller's collection.
    if ((ignoreProbes == null) && (ignoreSamples == null) && (ignoreTasks == null)) {
      mPrimaryAnalysisValues.addAll(values);

    } else {
      // A missing list is treated as empty, so one configured list is enough to filter.
      if (ignoreProbes == null) {
        ignoreProbes = Collections.emptyList();
      }
      if (ignoreSamples == null) {
        ignoreSamples = Collections.emptyList();
      }
      if (ignoreTasks == null) {
        ignoreTasks = Collections.emptyList();
      }

      for (IGexValue pa : values) {
        // A value is dropped if its probe, sample or task appears in the matching ignore list.
        if (! ignoreProbes.contains(pa.getProbeName()) && !ignoreSamples.contains(pa.getSampleName()) && !ignoreTasks.contains(pa.getTaskName())) {
          mPrimaryAnalysisValues.add(pa);
        }
      }
    }
  }

  private boolean listHasNulls(final List<String> l) {

    // A null or empty list is treated like a list with null entries.
    if ((l == null) || (l.size() == 0)) {
      return true;
    } else if (l.contains(null)) {
      return true;
    }
    return false;
  }

  private String[] sortSetNames(final Collection<String> set) {
    // Returns a new array sorted in natural String order; the collection itself is not reordered.
    String[] names = set.toArray(new String[0]);
    Arrays.sort(names);
    return names;
  }


}
