/*
 * Holds the settings of a plus/minus experiment: its two probes, replicate counts, read
 * selections, mix factors, and common sample concentration with its units. Most setters store a
 * value only when it differs from the current one, then mark the model changed and notify
 * observers with a key constant naming the property.
 * PlusMinusExperimentValidator.validate(property, arg) recognises several of these same keys. The
 * probe list holds the unknown target at index 0 and the IPC probe at index 1. Construction runs
 * initDefaults, which raises the initialize flag so that setSampleCount builds a fresh sample
 * list, and creates the validator that both validate methods delegate to.
 */
package com.nortaro.sds.experiment.plusminus.wizard.model;

import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.experiment.flatwizard.model.ExperimentModel;
import com.nortaro.sds.platform.experiment.flatwizard.model.ExperimentTypeClassification;
import com.nortaro.sds.platform.experiment.flatwizard.model.Probe;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.reagent.DetectorType;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.sample.Sample;
import com.nortaro.sds.platform.swing.util.ColorUtilities;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;
import com.nortaro.sds.platform.validation.ValidationResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The plus/minus experiment model.
 */
public class PlusMinusExperimentModel extends ExperimentModel {
	private static I18nHelper i18nHelper = new I18nHelper(PlusMinusExperimentModel.class);
	private static final String ONLY_TAQMAN_MESSAGE = "PlusMinusExperimentModel.ONLY_TAQMAN_MESSAGE";
	private static final String UNITS = "PlusMinusExperimentModel.UNITS";

	public static final int UNKNOWN_TARGET_NAME_MAX = 100;
	public static final int IPC_TARGET_NAME_MAX = 100;


	/**
	 * Keys passed to notifyObservers; the validator matches them with equals, so their contents
	 * rather than their identity decide a match.
	 */
	public static final String TARGET_PROBE_KEY = new String("Target Probe Key");
	public static final String IPC_PROBE_KEY = new String("IPC Probe Key");
	public static final String UNK_IPC_REPLICATES_KEY = new String("UNK IPC Replicates Key");
	public static final String NTC_IPC_REPLICATES_KEY = new String("NTC IPC Replicates Key");
	public static final String NTC_BLOCKED_IPC_REPLICATES_KEY= new String("NTC Blocked Replicates Key");
	public static final String PRE_READ_KEY = new String("Pre Read Key");
	public static final String POST_READ_KEY = new String("Post Read Key");
	public static final String AMPLIFICATION_READ_KEY = new String("Amplification Read Key");

	public static final String UNITS_OF_WASTE_KEY = new String("Units of Waste");
	public static final String FINAL_CONCENTRATION = new String("Final Concentration");
	public static final String EXCESS_TYPE_KEY = new String("Excess Type");
	public static final String UMM_X_KEY = new String("UMM Factor Key");
	public static final String PRIMER_X_KEY = new String("Primer X Key");
	public static final String PROBE_X_KEY = new String("Probe X Key");
	public static final String PRIMER_PROBE_X_KEY = new String("Primer/Probe X Key");
	public static final String UNIT = new String("Unit");

	public static final String TYPE = "Plus/Minus";
	/**
	 * Fixed positions of the two probes in mProbes.
	 */
	private static final int UNKNOWN_TARGET_PROBE_INDEX = 0;
	private static final int IPC_PROBE_INDEX = 1;

	private PlusMinusExperimentValidator mValidator;
	private List<Probe> mProbes;
	private int mUNKIPCReplicateCount;
	private int mNTCIPCReplicateCount;
	private int mNTCNTCReplicateCount;
	private boolean mPreRead;
	private boolean mPostRead;
	private boolean mAmpRead;
	/**
	 * True only while initDefaults runs; it makes setSampleCount discard any sample list already
	 * present instead of editing it.
	 */
	private boolean initialize;
	private IAnalysisProtocol mAnalysisProtocol;
	private int mWastePercentage;
	private double mUmmXFactor;

	private double concentration;
	private double mPrimerXFactor;
	private String unit = i18nHelper.getMessage("UNIT");
	private double mProbeXFactor;

	/**
	 * Creates the model and fills it with the default settings.
	 */
	public PlusMinusExperimentModel() {
		super();
		mProbes = new ArrayList<Probe>();
		initDefaults();
	}


	/**
	 * Order matters here: the validator is created first, the unknown target probe must be set
	 * before the IPC probe because inserting at index 1 needs one element already in the list, and
	 * setPrimerProbeXFactor reads the unknown target probe, so it must come after both. Fields
	 * start at zero or false, so most setters below see a change and notify observers.
	 */
	public void initDefaults() {
		mValidator = new PlusMinusExperimentValidator(this);

		initialize = true;

		setChemistry(Chemistry.TAQMAN);
		setSampleMaterialType("cDNA (complementary DNA)");
		// With initialize set, this builds a new list of two samples named from number 1.
		setSampleCount(2);
		setUNKIPCReplicateCount(3);
		setNTCIPCReplicateCount(3);
		setNTCBlockedIPCReplicateCount(3);
		setUnknownTargetProbe(createDefaultUnknownTargetProbe());
		setIPCProbe(createDefaultIPCProbe());
		setDesiredVolume(20.0);
		setDesiredVolumeUnits("µL");

		setTCProtocolMode(TCProtocolMode.OneStepFast);

		setAmpReadSelected(true);
		setPreReadSelected(true);
		setPostReadSelected(true);

		setWastePercentage(10);
		setUMMXFactor(2.0);
		setProbeXFactor(20.0);
		// Stored on the unknown target probe, not in a field of this model.
		setPrimerProbeXFactor(20);
		setPrimerXFactor(20.0);
		setCommonSampleConcentration(50.0);
		setCommonSampleConcentrationUnits(i18nHelper.getMessage(UNITS));

		setClassification(ExperimentTypeClassification.PLUS_MINUS);

		// From here on setSampleCount adds to or trims the existing list.
		initialize = false;
	}


	public String getExperimentType() {
		return "PM";
	}


	@Override
	public void setChemistry(Chemistry chemistry) {
		// Any other chemistry is rejected, and so is null, because TAQMAN.equals(null) is false.
		if (!Chemistry.TAQMAN.equals(chemistry)) {
			throw new IllegalArgumentException(i18nHelper.getMessage(ONLY_TAQMAN_MESSAGE));
		}
		super.setChemistry(chemistry);
	}

	/**
	 * Sets the number of samples in the model.  Will add/remove them as necessary.
	 *
	 * @param sampleCount the number of samples
	 */
	public void setSampleCount(int sampleCount) {
		// Nothing happens when the count already matches. Otherwise samples are removed from the
		// end or appended with continuing numbers. For example, with 5 samples and a count of 2,
		// the difference is 3 and the last three are removed; with 2 samples and a count of 4,
		// samples 3 and 4 are added.
		List<ISample>  samples = getSamples();

		if (samples.size() != sampleCount) {
			if (initialize) {
				// During initialization any inherited list is dropped, so existing becomes 0 and
				// every sample is created new.
				samples = null;
			}
			if (samples == null) {
				samples = new ArrayList<ISample>();
			}

			int existing = samples.size();
			int difference = existing - sampleCount;
			if (difference > 0) {
				for (int i = 0; i < difference; i++) {
					samples.remove(samples.size() -1);
				}
			} else if (difference < 0) {
				difference = Math.abs(difference);
				for (int i = 0; i < difference; i++) {
					// Numbering continues after the existing samples: with existing 2 and i 0, the
					// name uses 3.
					int newSampleNumber = existing + i + 1;
					String newSampleName = I18nHelper.getMessage(I18nHelper.class, "NEW_SAMPLE_NAME", new String[] { I18nHelper.formatInteger(newSampleNumber) });
					Sample sample = new Sample();
					sample.setName(newSampleName);
					sample.setColor(ColorUtilities.getNextSampleColor(this));
					samples.add(sample);
				}
			}
			// The list is handed back through setSamples before observers hear SAMPLE_COUNT_KEY.
			setSamples(samples);
			setChanged();
			notifyObservers(SAMPLE_COUNT_KEY);
		}

	}

	public String getType() {
		return TYPE;
	}

	public ValidationResult validate() {
		return mValidator.validate();
	}

    public ValidationResult validate(Object property, Object arg) {
        return mValidator.validate(property, arg);
    }


	/**
	 * Fails with an index error while fewer than two probes are in the list.
	 */
	public Probe getIPCProbe() {
		return mProbes.get(IPC_PROBE_INDEX);
	}

	/**
	 * Replaces the probe at index 1 if one is there, otherwise inserts it there, which requires at
	 * least one probe already present. Unlike the value setters, this notifies even when the same
	 * probe is passed again.
	 */
	public void setIPCProbe(Probe ipcTargetProbe) {
		if (mProbes.size() > IPC_PROBE_INDEX) {
			mProbes.remove(IPC_PROBE_INDEX);
		}
		mProbes.add(IPC_PROBE_INDEX, ipcTargetProbe);
		setChanged();
		notifyObservers(IPC_PROBE_KEY);
	}

	/**
	 * Created lazily on first access; setting null makes the next call create a new one.
	 */
	public IAnalysisProtocol getAnalysisProtocol() {
		if (mAnalysisProtocol == null) {
			mAnalysisProtocol = ModelFactory.newAnalysisProtocol();
		}
		return mAnalysisProtocol;
	}

	public void setAnalysisProtocol(IAnalysisProtocol protocol) {
		mAnalysisProtocol = protocol;
	}

	public Probe getUnknownTargetProbe() {
		return mProbes.get(UNKNOWN_TARGET_PROBE_INDEX);
	}

	/**
	 * Replaces any probe already at index 0.
	 */
	public void setUnknownTargetProbe(Probe unknownTargetProbe) {
		// On an empty list the new probe simply becomes the only element; observers are notified
		// unconditionally.
		if (mProbes.size() > UNKNOWN_TARGET_PROBE_INDEX) {
			mProbes.remove(UNKNOWN_TARGET_PROBE_INDEX);
		}
		mProbes.add(UNKNOWN_TARGET_PROBE_INDEX, unknownTargetProbe);
		setChanged();
		notifyObservers(TARGET_PROBE_KEY);
	}

	public int getUNKIPCReplicateCount() {
		return mUNKIPCReplicateCount;
	}

	public void setUNKIPCReplicateCount(int replicateCount) {
		if (replicateCount != mUNKIPCReplicateCount) {
			mUNKIPCReplicateCount = replicateCount;
			setChanged();
			notifyObservers(UNK_IPC_REPLICATES_KEY);
		}
	}

	public int getNTCIPCReplicateCount() {
		return mNTCIPCReplicateCount;
	}

	public void setNTCIPCReplicateCount(int replicateCount) {
		if (replicateCount != mNTCIPCReplicateCount) {
			mNTCIPCReplicateCount = replicateCount;
			setChanged();
			notifyObservers(NTC_IPC_REPLICATES_KEY);
		}
	}

	/**
	 * The blocked NTC count is kept in mNTCNTCReplicateCount.
	 */
	public int getNTCBlockedIPCReplicateCount() {
		return mNTCNTCReplicateCount;
	}

	public void setNTCBlockedIPCReplicateCount(int replicateCount) {
		if (replicateCount != mNTCNTCReplicateCount) {
			mNTCNTCReplicateCount = replicateCount;
			setChanged();
			notifyObservers(NTC_BLOCKED_IPC_REPLICATES_KEY);
		}
	}

	public boolean isAmpReadSelected() {
		return mAmpRead;
	}

	public void setAmpReadSelected(boolean ampReadSelected) {
		if (ampReadSelected != mAmpRead) {
			mAmpRead = ampReadSelected;
			setChanged();
			notifyObservers(AMPLIFICATION_READ_KEY);
		}
	}

	public boolean isPostReadSelected() {
		return mPostRead;
	}

	public void setPostReadSelected(boolean postReadSelected) {
		if (postReadSelected != mPostRead) {
			mPostRead = postReadSelected;
			setChanged();
			notifyObservers(POST_READ_KEY);
		}
	}

	public boolean isPreReadSelected() {
		return mPreRead;
	}

	public void setPreReadSelected(boolean preReadSelected) {
		if (preReadSelected != mPreRead) {
			mPreRead = preReadSelected;
			setChanged();
			notifyObservers(PRE_READ_KEY);
		}
	}

	/**
	 * Each call takes the next detector color for this model, so the colors follow creation order,
	 * which initDefaults fixes as unknown target first.
	 */
	private Probe createDefaultIPCProbe() {
		Probe probe = new Probe();
		probe.setName(i18nHelper.getMessage("PlusMinusExperimentModel.DEFAULT_IPC_PROBE_NAME")); //$NON-NLS-1$
		probe.setColor(ColorUtilities.getNextDetectorColor(this));
		probe.setReporterDyeName("VIC"); //$NON-NLS-1$
		probe.setQuencherDyeName("NFQ-MGB"); //$NON-NLS-1$
		probe.setTask("IPC"); //$NON-NLS-1$
		return probe;
	}

	private Probe createDefaultUnknownTargetProbe() {
		Probe probe = new Probe();
		probe.setName(i18nHelper.getMessage("PlusMinusExperimentModel.DEFAULT_UNKNOWN_PROBE_NAME")); //$NON-NLS-1$
		probe.setColor(ColorUtilities.getNextDetectorColor(this));
		probe.setReporterDyeName("FAM"); //$NON-NLS-1$
		probe.setQuencherDyeName("NFQ-MGB"); //$NON-NLS-1$
		probe.setTask("UNKNOWN"); //$NON-NLS-1$

		return probe;
	}

	public void setWastePercentage(int waste) {
		// The validator's validateExtra accepts 0 to 100 for this key.
		if (waste != mWastePercentage) {
			mWastePercentage = waste;
			setChanged();
			notifyObservers(UNITS_OF_WASTE_KEY);
		}
	}

	public int getWastePercentage() {
		return mWastePercentage;
	}

	public void setCommonSampleConcentration(double concentration) {
		// Exact double comparison: setting 50.0 when 50.0 is stored sends no notification.
		if (concentration != this.concentration) {
			this.concentration = concentration;
			setChanged();
			notifyObservers(FINAL_CONCENTRATION);
		}
	}

	public double getCommonSampleConcentration() {
		return concentration;
	}

	public void setCommonSampleConcentrationUnits(String unit) {
		// Identical references, or equal non-null strings, count as no change; a null replacing a
		// non-null unit does notify. When both are null, the first test is false and nothing
		// happens.
		if (unit != this.unit && (unit == null || !unit.equals(this.unit))) {
			this.unit = unit;
			setChanged();
			notifyObservers(UNIT);
		}
	}

	public String getCommonSampleConcentrationUnits() {
		return unit;
	}

	public void setUMMXFactor(double ummXFactor) {
		if (ummXFactor != mUmmXFactor) {
			mUmmXFactor = ummXFactor;
			setChanged();
			notifyObservers(UMM_X_KEY);
		}
	}

	public double getUMMXFactor() {
		return mUmmXFactor;
	}

	public void setPrimerXFactor(double primerXFactor) {
		if (primerXFactor != mPrimerXFactor) {
			mPrimerXFactor = primerXFactor;
			setChanged();
			notifyObservers(PRIMER_X_KEY);
		}
	}

	public double getPrimerXFactor() {
		return mPrimerXFactor;
	}

	public void setProbeXFactor(double probeXFactor) {
		if (probeXFactor != mProbeXFactor) {
			mProbeXFactor = probeXFactor;
			setChanged();
			notifyObservers(PROBE_X_KEY);
		}
	}

	public double getProbeXFactor() {
		return mProbeXFactor;
	}

	public void setPrimerProbeXFactor(int xFactor) {
		// The factor lives on the unknown target probe; the int is widened for the comparison, so
		// 20 against a stored 20.0 counts as equal and nothing is sent.
		Probe utp = getUnknownTargetProbe();
		double utpXFactor = utp.getProbePrimerMixFactor();
		if (utpXFactor != xFactor) {
			utp.setProbePrimerMixFactor(xFactor);
			setChanged();
			notifyObservers(PRIMER_PROBE_X_KEY);
		}
	}

	/**
	 * Returns the model's own list, so edits made through it send no notification.
	 */
	public List<Probe> getProbes() {
		return mProbes;
	}

	public void setUnknownTargetProbeType(DetectorType type) {
		// equals is called on the probe's current type, so that type must not be null.
		Probe utp = getUnknownTargetProbe();
		DetectorType dt = utp.getType();
		if (!dt.equals(type)) {
			utp.setType(type);
			setChanged();
			notifyObservers(TARGET_PROBE_KEY);
		}
	}

	@Override
	public PlusMinusExperimentValidator getValidator() {
		return mValidator;
	}

	public void updateTCProtocol(TCProtocol protocol) {
		// Copies the given stages into this model's existing protocol. It marks the model changed
		// but does not call notifyObservers itself.
		getTCProtocol().setStages(protocol.getStages());
		setChanged();
	}

	public boolean isFastModeSupported() {
		return true;
	}

}
