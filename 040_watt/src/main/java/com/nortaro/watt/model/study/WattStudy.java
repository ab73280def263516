/*
 * Holds a multi-plate relative-quantification study. Per-plate well results live in the inherited
 * mPlateMap as RQPlateResult lists of WattWellResult, and metaMap maps the same plate names to
 * MetaPlate, which supplies each plate's experiment. Samples, probes, biological replicates, study
 * properties and a status bitmask sit beside them. Query methods flatten results across all
 * plates, while the omit and flag methods walk each plate's list. analyze clears flags, runs
 * StudyAnalysisServices and stores the session. Plate, status and replicate changes are announced
 * through mSupport property events or study events, and export factories built in the constructor
 * are looked up by ExportType.
 */
package com.nortaro.watt.model.study;

import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.algorithms.sds.expression.model.IWellAssayIdentifier;
import com.nortaro.algorithms.sds.expression.model.rq.IStudyResult;
import com.nortaro.sds.platform.algorithms.rq.RQSettings;
import com.nortaro.sds.platform.analysis.IAnalysisFlag;
import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.export.ExportType;
import com.nortaro.sds.platform.export.IExportFactory;
import com.nortaro.sds.platform.export.IExportPreference;
import com.nortaro.sds.platform.export.impl.IExportConfigurationManager;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.plate.PlateType;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.swing.plot.PlotProperties;
import com.nortaro.sds.study.shared.IStudyAnalysisSession;
import com.nortaro.sds.study.shared.SimplePlateResult;
import com.nortaro.sds.study.shared.SimpleStudy;
import com.nortaro.watt.event.AnalysisDirtyEvent;
import com.nortaro.watt.export.StudyAmplificationExportFactory;
import com.nortaro.watt.export.StudyBiologicalReplicatesExportFactory;
import com.nortaro.watt.export.StudyExportConfigurationManager;
import com.nortaro.watt.export.StudyExpressionExportFactory;
import com.nortaro.watt.export.StudyGEXExportFactory;
import com.nortaro.watt.export.StudyQCSummaryExportFactory;
import com.nortaro.watt.model.IExpressionCallMeasurements;
import com.nortaro.watt.model.analysis.StudyAnalysisServices;
import com.nortaro.watt.model.plate.MetaPlate;
import com.nortaro.watt.study.StudyEditorManager;
import com.nortaro.watt.ui.common.ISetKeyValue;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EventListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class WattStudy extends SimpleStudy implements ISetKeyValue<String>, IExpressionCallMeasurements<IGexValue> {

    /**
     * Event names fired through mSupport; each fire is guarded by somebodyCares so no event object
     * is built when nobody listens.
     */
    public static final String PROP_STATUS = "status";
    public static final String PROP_META = "meta";

    public static final String DEFAULT_NAME = "Untitled";
    /**
     * Keys into mProperties; resetStudyToEmpty blanks the chemistry and thermal-protocol keys but
     * keeps creator, date, name and plate size, and setKeyValue routes KEY_NAME to setName instead
     * of storing it.
     */
    public static final String KEY_CHEMISTRY = "Chemistry Type";
    public static final String KEY_CREATOR = "Creator";
    public static final String KEY_DATE = "Date Modified";
    public static final String KEY_NAME = "Study Name";
    public static final String KEY_PLATE_SIZE = "Plate Size";
    public static final String KEY_THERMAL_PROTOCOL_SPEED = "Thermal Protocol Speed";
    public static final String KEY_SAMPLE_VOLUME = "Sample Volume";
    public static final String KEY_STAGES = "Thermal Protocol Stages";
    public static final String KEY_NUM_STEPS = "Number of Steps";
    public static final String KEY_HOLD_TIME = "Hold Time";
    public static final String KEY_RAMP_RATE = "Ramp Rate";
    public static final String KEY_TEMPERATURE = "Temperature";
    public static final String KEY_NUM_CYCLES = "Number of Cycles";

    /**
     * Progress text that analyze shows while the analysis runs and clears afterwards.
     */
    private final String ANALYZING_STUDY = "Analyzing study...";

    /**
     * Null until setAnalysisProtocol is called and set back to null when the last plate is
     * removed; add(BiologicalReplicate) and updateBioreplicate dereference it, so callers of those
     * need it set.
     */
    protected IAnalysisProtocol mAnalysisProtocol;

    /**
     * Returns the study's own Properties object, so edits through it change the study without
     * raising the status bit that setKeyValue sets.
     */
    public Properties getProperties() {
        return this.mProperties;
    }

    /**
     * Returns null when no MetaPlate is registered under that name.
     */
    public IPlate getPlate(String plateName) {
        MetaPlate mp = metaMap.get(plateName);
        IPlate plate = null;
        if (mp != null) {
            plate = mp.getExperiment().getPlate();
        }
        return plate;
    }

    /**
     * Falls back to TYPE_96 when the name has no MetaPlate.
     */
    public PlateType getPlateType(String plateName) {
        MetaPlate metaPlate = metaMap.get(plateName);
        if (metaPlate != null) {
            return metaPlate.getPlateType();
        }
        return PlateType.TYPE_96;
    }

    /**
     * Starts from TYPE_48, so a study with no plates reports TYPE_48. Only a strictly larger well
     * count replaces the current maximum, so among types with equal counts the first one seen is
     * kept.
     */
    public PlateType getMaxWellPlateType() {
        Collection<MetaPlate> plates = metaMap.values();
        PlateType max = PlateType.TYPE_48;

        for (MetaPlate plate : plates) {
            int newMax = plate.getPlateType().getWellCount();

            if (newMax > max.getWellCount()) {
                max = plate.getPlateType();
            }
        }

        return max;
    }

    /**
     * Writes only when the key is absent or empty, so an existing non-empty value wins; for
     * example a Creator already set to "x" stays "x", and a Creator reset to "" takes the new
     * value.
     */
    public void initProperty(String key, String value) {
        if (this.mProperties.getProperty(key) == null || this.mProperties.getProperty(key).equals("")) {
            this.mProperties.setProperty(key, value);
        }
    }

    /**
     * Default name with an empty description.
     */
    public WattStudy() {
        this(WattStudy.DEFAULT_NAME, "");
    }

    public WattStudy(String aName) {
        this(aName, "");
    }

    public WattStudy(String aName, String description) {
        super(aName, description);

        // Five factories; their order here sets the order of getRegisteredExportTypes.
        // exportTypesMap maps each factory's type back to it, and a type reported twice would keep
        // only the later factory.
        exportFactorys = new IExportFactory[5];
        exportFactorys[0] = (IExportFactory) new StudyAmplificationExportFactory();
        exportFactorys[1] = (IExportFactory) new StudyExpressionExportFactory();
        exportFactorys[2] = (IExportFactory) new StudyGEXExportFactory();
        exportFactorys[3] = (IExportFactory) new StudyBiologicalReplicatesExportFactory();
        exportFactorys[4] = (IExportFactory) new StudyQCSummaryExportFactory();
        exportTypesMap = new Hashtable();
        exportTypes = new ExportType[exportFactorys.length];
        for (int i = 0; i < exportFactorys.length; i++) {
            exportTypes[i] = exportFactorys[i].getExportType();
            exportTypesMap.put(exportTypes[i], exportFactorys[i]);
        }
    }

    /**
     * Replaces any MetaPlate already stored under the name. It then copies manual omissions from
     * the experiment's plate onto results already in mPlateMap, so results must be added before
     * this call for those omissions to take effect. Finally it notifies listeners and sets status
     * bit 1.
     */
    public void putMetaPlate(String name, MetaPlate mp) {
        metaMap.put(name, mp);
        updateOmittedWells(mp.getExperiment());
        if (this.somebodyCares(PROP_META)) {
            // Passing null as the old value keeps PropertyChangeSupport from dropping the event as
            // unchanged when the same map instance is sent.
            mSupport.firePropertyChange(PROP_META, null, metaMap);
        }
        // Bit 1 marks the study as changed; a successful analyze resets the whole status to 0.
        this.orStatus(1);
    }

    /**
     * Returns the live map, so changes through it bypass the PROP_META event and the status bit.
     */
    public Map<String, MetaPlate> getMetaMap() {
        return metaMap;
    }

    public IAnalysisProtocol getAnalysisProtocol() {
        return mAnalysisProtocol;
    }

    /** True unless the study's analysis settings give a target an efficiency other than 100%. */
    public boolean areAllDetectors100percentEfficient() {
        // A missing protocol or missing ddCt settings yields a null map, and the method then
        // answers true, as it does for an empty map.
        Map<String, String> efficiencies = mAnalysisProtocol == null || mAnalysisProtocol.getDDCtAnalysisSettings() == null
                ? null : mAnalysisProtocol.getDDCtAnalysisSettings().getEfficiencyMap();
        if (efficiencies != null) {
            for (String eff : efficiencies.values()) {
                try {
                    // Exact comparison with 1.0: "1" and "1.0" pass, while "0.95" returns false at
                    // once.
                    if (Double.parseDouble(eff) != 1.0) return false;
                } catch (NumberFormatException e) {
                    // an unreadable efficiency is left out
                }
            }
        }
        return true;
    }

    public void setAnalysisProtocol(IAnalysisProtocol protocol) {
        // The assert only runs with assertions enabled; otherwise a null protocol is stored as
        // given.
        assert (protocol != null);
        mAnalysisProtocol = protocol;
    }

    public void addSample(ISample sample) {
        // Null is ignored; the set drops a sample equal to one already held.
        if (sample != null) {
            mSamples.add(sample);
        }
    }

    public void removeSamples(Set<ISample> samples) {
        mSamples.removeAll(samples);
    }

    public void removeAllSamples() {
        mSamples.clear();
    }

    public void removeSample(ISample sample) {
        mSamples.remove(sample);
    }

    @Override
    public boolean remove(String plateName) {
        // Everything below runs only when the superclass actually removed the plate's results.
        boolean ok = super.remove(plateName);
        if (ok) {

            Object removedMetaPlate = metaMap.remove(plateName);
            if (removedMetaPlate == null) {
                System.out.println("oops on meta remove");
            }
            // Listeners hear about the removal before the study is reset or cleaned.
            if (this.somebodyCares(PROP_META)) {
                mSupport.firePropertyChange(PROP_META, null, metaMap);
            }


            //if there are no more plates then reset the study
            if (metaMap.size() == 0) {
                resetStudyToEmpty();
            } else {           // only clean the study if there are still some results left
                StudyAnalysisServices.cleanStudy(this);
            }

            StudyEditorManager.instance().fireStudyEvent(this, AnalysisDirtyEvent.createExperimentRemovedEvent(this));

        }
        return ok;
    }

    /**
     * Sets the keys to "" instead of removing them, so getProperty with a default returns "", not
     * the default; getMiscInfo then prints "Chemistry: " rather than "Chemistry: Unknown".
     */
    protected void resetStudyToEmpty() {
        mAnalysisProtocol = null;
        mProperties.setProperty(WattStudy.KEY_CHEMISTRY, "");
        mProperties.setProperty(WattStudy.KEY_THERMAL_PROTOCOL_SPEED, "");
        mProperties.setProperty(WattStudy.KEY_SAMPLE_VOLUME, "");
        mProperties.setProperty(WattStudy.KEY_STAGES, "");
        mProperties.setProperty(WattStudy.KEY_NUM_STEPS, "");
        mProperties.setProperty(WattStudy.KEY_HOLD_TIME, "");
        mProperties.setProperty(WattStudy.KEY_RAMP_RATE, "");
        mProperties.setProperty(WattStudy.KEY_TEMPERATURE, "");
        mProperties.setProperty(WattStudy.KEY_NUM_CYCLES, "");
    }

    /**
     * An empty string means no default is set; add(BiologicalReplicate) treats an empty bio
     * calibrator as the cue to choose one.
     */
    private String defaultEndoControl = "";
    private String defaultCalib = "";
    private String defaultBioCalib = "";

    public void setDefaultEndoControl(String control) {
        defaultEndoControl = control;
    }

    public String getDefaultEndoControl() {
        return defaultEndoControl;
    }

    public void setDefaultCalibrator(String calib) {
        defaultCalib = calib;
    }

    public String getDefaultCalibrator() {
        return defaultCalib;
    }

    public void setDefaultBioCalibrator(String biocalib) {
        defaultBioCalib = biocalib;
    }

    public String getDefaultBioCalibrator() {
        return defaultBioCalib;
    }

    /**
     * Returns the live set, so callers can change the study's samples directly.
     */
    public Set<ISample> getSamples() {
        return this.mSamples;
    }

    public void addProbe(IDetector detector) {
        mProbes.add(detector);
    }

    public void removeProbes(Set<IDetector> detectors) {
        mProbes.removeAll(detectors);
    }

    public void removeAllProbes() {
        mProbes.clear();
    }

    public void removeProbe(IDetector detector) {
        mProbes.remove(detector);
    }

    public Set<IDetector> getProbes() {
        return mProbes;
    }

    /**
     * ORs bits into the status and routes the result through setStatus; for example a status of 0
     * with orStatus(1) becomes 1.
     */
    public void orStatus(int status) {
        setStatus(mStatus | status);
    }

    /**
     * Clears only the given bits; for example clearStatus(1) on a status of 3 gives 2.
     */
    public void clearStatus(int statusToClear) {
        setStatus(mStatus & (~statusToClear));
    }

    /**
     * this is the mechanism which can be used to set the status of a study.
     */
    public void setStatus(int newStatus) {
        // No event fires when the value is unchanged.
        if (mStatus != newStatus) {
            int oldStatus = mStatus;
            mStatus = newStatus;
            if (this.somebodyCares(PROP_STATUS)) {
                mSupport.firePropertyChange(PROP_STATUS, oldStatus, newStatus);
            }
        }
    }

    /**
     * Fires even when the status has not changed; the null old value makes PropertyChangeSupport
     * deliver it.
     */
    public void fireMajorStatusChange() {
        if (this.somebodyCares(PROP_STATUS)) {
            PropertyChangeEvent event = new PropertyChangeEvent(this, PROP_STATUS, null, new Integer(mStatus));
            mSupport.firePropertyChange(event);
        }
    }


    public List<IGexValue> getList() {
        // Builds a new list from a new collection on each call, so methods that iterate getList
        // walk every plate again each time.
        return new ArrayList(getResults());
    }

    public Collection<IGexValue> getResults() {
        Collection<IGexValue> results = new ArrayList<IGexValue>();
        // Every value in mPlateMap must be an RQPlateResult, or the cast throws
        // ClassCastException.
        for (SimplePlateResult plate : mPlateMap.values()) {
            RQPlateResult plateResult = (RQPlateResult) plate;
            results.addAll(plateResult.getList());
        }
        return results;
    }

    public Collection<WattWellResult> collectByPlate(String aPlateName) {
        assert (aPlateName != null) : "plate name cannot be null.";
        Collection<WattWellResult> results = null;
        // The plate name must be present in mPlateMap, because its result is dereferenced
        // directly; the empty set below covers only a plate whose list is null.
        RQPlateResult plateResult = (RQPlateResult) mPlateMap.get(aPlateName);
        results = plateResult.getList();
        if (results == null) {
            results = Collections.emptySet();
        }

        return results;
    }

    public List<IGexValue> collectByProbe(String aProbeName) {
        assert (aProbeName != null) : "probe name cannot be null.";
        List<IGexValue> result = new ArrayList();
        for (IGexValue myWell : this.getList()) {
            // Only results whose probe name equals the argument exactly are kept, in plate
            // iteration order.
            if (aProbeName.equals(myWell.getProbeName())) {
                result.add(myWell);
            }
        }
        return result;
    }

    @Override
    public Exception analyze(EventListener listener) {
        // The progress indicator is cleared on both exit paths, the early return included.
        Application.getInstance().getActiveDesktop().showProgress(ANALYZING_STUDY, null);

        IAnalysisProtocol protocol = this.getAnalysisProtocol();
        if (protocol == null) {
            Application.getInstance().getActiveDesktop().showProgress(null, null);
            // A missing protocol is reported by returning an exception, not by throwing, the same
            // way analysis errors are returned.
            return new IllegalStateException("No Analysis Protocol");
        }
        // Clears every well's flags first so flags from an earlier run do not remain in the new
        // results.
        prepareForAnalysis();

        IStudyAnalysisSession session = StudyAnalysisServices.analyzeStudy(this, protocol, true);
        mAnalysisException = session.getException();

        // get biogroup stats
        StudyAnalysisServices.runBioGroupAnalysis(this, protocol, true);

        // The session is stored and the status reset to 0 only on success; the method returns null
        // in that case, or the analysis exception otherwise.
        if (mAnalysisException == null) {
            addAnalysisSession(session);
            setCurrentSession(session);
            setStatus(0);
        }

        Application.getInstance().getActiveDesktop().showProgress(null, null);

        return mAnalysisException;
    }

    public IStudyAnalysisSession analyzeComparisonData(EventListener listener, IAnalysisProtocol protocol) {
        // Runs the same analysis with false in place of true and returns the session without
        // storing it, changing the status or touching mAnalysisException.
        return StudyAnalysisServices.analyzeStudy(this, protocol, false);
    }

    private void prepareForAnalysis() {
        for (SimplePlateResult plate : mPlateMap.values()) {
            RQPlateResult plateResult = (RQPlateResult) plate;
            Iterator iterator = plateResult.getList().iterator();
            while (iterator.hasNext()) {
                WattWellResult myWell = (WattWellResult) iterator.next();
                myWell.clearFlags();
            }
        }
    }

    public Exception getAnalysisException() {
        return mAnalysisException;
    }

    /**
     * KEY_NAME and "description" go to their setters, and every other key goes into mProperties.
     * Status bit 1 is set on every call, even when the value is unchanged.
     */
    public void setKeyValue(String key, String value) {
        if (KEY_NAME.equals(key)) {
            this.setName(value);
        } else if ("description".equals(key)) {
            this.setDescription(value);
        } else {
            this.mProperties.setProperty(key, value);
        }

        this.orStatus(1);
    }

    /**
     * Unlike getResults, this returns the results typed as WattWellResult, casting each one.
     */
    public ArrayList<WattWellResult> getWattResults() {
        ArrayList<WattWellResult> resultList = new ArrayList();
        for (SimplePlateResult plate : mPlateMap.values()) {
            RQPlateResult plateResult = (RQPlateResult) plate;
            Iterator iterator = plateResult.getList().iterator();
            while (iterator.hasNext()) {
                WattWellResult myWell = (WattWellResult) iterator.next();
                resultList.add(myWell);
            }
        }
        return resultList;
    }

    /**
     * "Unknown" appears only when a key is absent; the output looks like "Chemistry: X  Speed: Y",
     * with two spaces before Speed.
     */
    public String getMiscInfo() {
        StringBuffer sb = new StringBuffer();
        sb.append("Chemistry: " + mProperties.getProperty(KEY_CHEMISTRY, "Unknown"));
        sb.append("  Speed: " + mProperties.getProperty(KEY_THERMAL_PROTOCOL_SPEED, "Unknown"));
        return sb.toString();
    }

    /**
     * Set up in the constructor; the three fields describe the same five factories.
     */
    protected IExportFactory[] exportFactorys;

    protected ExportType[] exportTypes;

    protected Map exportTypesMap;

    public ExportType[] getRegisteredExportTypes() {
        return exportTypes;
    }

    public Boolean isExportableDataAvailableForType(ExportType type) {
        return null; // Not implemented for IWattStudy
    }

    public IExportFactory[] getRegisteredExportFactorys() {
        return exportFactorys;
    }

    public IExportFactory getExportFactory(IExportPreference preference) {
        // The preference's type must be registered, or factory is null and the next line throws.
        // The output format is set on the shared factory instance, so it carries over to later
        // getExportFactory calls for that type.
        IExportFactory factory = (IExportFactory) exportTypesMap.get(preference.getType());
        factory.setOutputFormat(preference.getOutputFormat());
        return factory;
    }

    public IExportConfigurationManager getExportConfigurationManager() {
        // A new manager is made on each call.
        return new StudyExportConfigurationManager(this);
    }

    public IExportFactory getExportFactory(ExportType type) {
        return (IExportFactory) exportTypesMap.get(type);
    }

    public boolean add(BiologicalReplicate bioReplicate) {
        // The size is taken before adding so the code can tell whether this is the first
        // replicate.
        int numReps = mBioReplicates.size();
        boolean added = mBioReplicates.add(bioReplicate);
        // Only when no default bio calibrator is set and the replicate was new: the first
        // replicate ever also becomes the protocol's biogroup calibrator, and its name becomes the
        // default. For example, adding "A" to an empty study makes "A" both the calibrator and the
        // default, while adding "B" afterwards only stores it and fires no events.
        if (this.getDefaultBioCalibrator().equalsIgnoreCase("") && added) {
            if (numReps == 0) {
                mAnalysisProtocol.getDDCtAnalysisSettings().setBiogroupCalibrator(bioReplicate.getName());
            }
            this.setDefaultBioCalibrator(bioReplicate.getName());
            this.getPropertyChangeSupport().firePropertyChange("Biological Replicate", null, bioReplicate);
            StudyEditorManager.instance().fireStudyEvent(this, AnalysisDirtyEvent.createBiorepsChangedEvent(this));
        }
        return added;
    }

    public void updateBioreplicate(BiologicalReplicate bioReplicate) {
        // If the protocol's biogroup calibrator names no current replicate, the updated replicate
        // takes over as calibrator; the protocol and its ddCt settings must be set.
        String biogroupCalibrator = mAnalysisProtocol.getDDCtAnalysisSettings().getBiogroupCalibrator();
        if (this.getBioReplicate(biogroupCalibrator) == null) {
            mAnalysisProtocol.getDDCtAnalysisSettings().setBiogroupCalibrator(bioReplicate.getName());
        }
        this.getPropertyChangeSupport().firePropertyChange("Biological Replicate", null, bioReplicate);
        StudyEditorManager.instance().fireStudyEvent(this, AnalysisDirtyEvent.createBiorepsChangedEvent(this));
    }

    public boolean remove(BiologicalReplicate bioReplicate) {
        // Events fire only when the replicate was present; the default bio calibrator and the
        // protocol's calibrator are left unchanged.
        boolean removed = mBioReplicates.remove(bioReplicate);
        if (removed) {
            this.getPropertyChangeSupport().firePropertyChange("Biological Replicate", bioReplicate, null);
            StudyEditorManager.instance().fireStudyEvent(this, AnalysisDirtyEvent.createBiorepsChangedEvent(this));
        }
        return removed;
    }

    //Make sure biologicalreplicates reference wells that currently exist in the study.
    public void updateStudyReplicates() {
        ArrayList<BiologicalReplicate> biorepKillList = new ArrayList();
        List<WattWellResult> results = this.getWattResults();
        // An entry counts as present when any result has the same sample and probe names, whatever
        // its plate or well. Missing entries are gathered in kill lists rather than removed while
        // the sets are being iterated.
        for (BiologicalReplicate biorep : mBioReplicates) {
            ArrayList<IStudyResult> repsKillList = new ArrayList<IStudyResult>();
            Set<IStudyResult> replicates = biorep.getReplicates();
            for (IStudyResult replicate : replicates) {
                boolean found = false;
                for (WattWellResult result : results) {
                    if (replicate.getSampleName().equals(result.getSampleName()) && replicate.getProbeName().equals(result.getProbeName())) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    repsKillList.add(replicate);
                }
            }
            // When every entry is missing the whole replicate is dropped; for example 3 missing of
            // 3 drops it, while 1 missing of 3 leaves 2. A replicate with no entries also matches
            // this test and is dropped.
            if (repsKillList.size() == replicates.size()) {
                biorepKillList.add(biorep);
            } else if (repsKillList.size() > 0) {
                replicates.removeAll(repsKillList);
            }
        }
        if (biorepKillList.size() > 0) {
            mBioReplicates.removeAll(biorepKillList);
        }
        // Fires even when nothing was removed.
        StudyEditorManager.instance().fireStudyEvent(this, AnalysisDirtyEvent.createBiorepsChangedEvent(this));
    }

    public Collection<BiologicalReplicate> getBiologicalReplicates() {
        return mBioReplicates;
    }

    /**
     * Matches on sample and probe names; if a well belongs to several replicates, the HashSet's
     * unspecified order decides which one is returned.
     */
    public BiologicalReplicate getBiorepForWell(String sampleName, String probeName) {
        for (BiologicalReplicate bioRep : mBioReplicates) {
            for (IStudyResult rep : bioRep.getReplicates()) {
                if (rep.getSampleName().equals(sampleName) && rep.getProbeName().equals(probeName)) {
                    return bioRep;
                }
            }
        }
        return null;
    }

    /**
     * Returns null when no name matches, including for a null argument.
     */
    public BiologicalReplicate getBioReplicate(String biorepName) {
        for (BiologicalReplicate bioRep : mBioReplicates) {
            if (bioRep.getName().equals(biorepName)) {
                return bioRep;
            }
        }
        return null;
    }

    public Collection<String> getSampleNames() {
        Collection<String> result = new HashSet<String>();
        for (IGexValue myWell : this.getList()) {
            String name = myWell.getSampleName();
            // Empty names are skipped and the set removes duplicates; a result with a null name
            // would throw here.
            if (name.length() > 0) {
                result.add(name);
            }
        }
        return result;
    }

    public Collection<String> getProbeNames() {
        Collection<String> result = new HashSet<String>();
        for (IGexValue myWell : this.getList()) {
            String name = myWell.getProbeName();
            if (name.length() > 0) {
                result.add(name);
            }
        }
        return result;
    }

    public Collection<String> getPlateNames() {
        return new ArrayList(mPlateMap.keySet());
    }

    /**
     * Returns null when the result's plate has no MetaPlate.
     */
    public IWell getWellForResult(IGexValue result) {
        String plateName = result.getPlateName();
        int wellNumber = result.getWellNumber();
        IPlate plate = getPlate(plateName);
        if (plate != null) {
            return plate.getWell(wellNumber);
        } else {
            return null;
        }
    }

    /**
     * Marks the study results of the manually omitted wells of the experiment's plate as omitted.
     *
     * @param exp the experiment whose plate is checked; ignored when null
     */
    public void updateOmittedWells(IExperiment exp) {
        if (exp == null) {
            return;
        }
        IPlate plate = exp.getPlate();
        String plateName = plate.getName();

        // Looks up the results by the experiment's plate name; a plate with no result list is
        // skipped, so nothing is created for it.
        RQPlateResult plateResult = (RQPlateResult) mPlateMap.get(plateName);
        if (plateResult != null) {
            List<WattWellResult> studyPlateResultList = plateResult.getList();
            List<IWell> srcWells = Arrays.asList(plate.getAllWells());

            for (IWell srcWell : srcWells) {
                if (srcWell.isOmittedManually()) {

                    int wellNumber = srcWell.getIndex();
                    // Each detector in a manually omitted well is matched by well number and probe
                    // name.
                    for (IDetector detector : srcWell.getDetectors()) {
                        String detectorName = detector.getName();
                        WattWellResult wellResult = findResultByWellNumber(studyPlateResultList, detectorName, wellNumber);
                        if (wellResult == null) {
                            // no result yet: create one and add it to the plate list to carry the omitted state
                            wellResult = new WattWellResult(srcWell.getSample().getName(), detectorName, plateName, "", wellNumber, Double.NaN);
                            studyPlateResultList.add(wellResult);
                        }
                        // Omission is only ever set here, never cleared, so a well no longer
                        // omitted on the plate keeps any omitted state it already had.
                        wellResult.setOmitted(true);
                    }
                }
            }
        }
    }

    /**
     * Returns the first result with that well number and probe name, or null.
     */
    WattWellResult findResultByWellNumber(List<WattWellResult> studyPlateResultList, String detectorName, int wellNumber) {
        for (WattWellResult result : studyPlateResultList) {
            if (result.getWellNumber() == wellNumber && result.getProbeName().equals(detectorName)) {
                return result;
            }
        }
        return null;
    }

    /**
     * Matches on plate name and well number only, so every probe's result in a matched well is
     * changed; omitting well 5 with two probes affects both.
     */
    public void setWellsOmitted(Collection<? extends IGexValue> wellSet, boolean omit) {
        for (IGexValue paramWell : wellSet) {
            String plateName = paramWell.getPlateName();
            int wellNumber = paramWell.getWellNumber();
            RQPlateResult plateResult = (RQPlateResult) mPlateMap.get(plateName);
            if (plateResult != null) {
                Iterator iterator = plateResult.getList().iterator();
                while (iterator.hasNext()) {
                    WattWellResult plateWell = (WattWellResult) iterator.next();
                    if (plateWell.getWellNumber() == wellNumber) {
                        plateWell.setOmitted(omit);
                    }
                }
            }
        }
    }

    public boolean isWellOmitted(IWellAssayIdentifier id) {
        for (SimplePlateResult plate : mPlateMap.values()) {
            RQPlateResult plateResult = (RQPlateResult) plate;
            Iterator iterator = plateResult.getList().iterator();
            while (iterator.hasNext()) {
                WattWellResult myWell = (WattWellResult) iterator.next();
                // Relies on WattWellResult.equals accepting the identifier; an identifier matching
                // no result gives false.
                if (myWell.equals(id)) return myWell.isOmitted();
            }
        }
        return false;
    }

    public void setWellsOmitted(String sampleName, String probeName, boolean omit) {
        // Works in two passes per plate: first it collects the well numbers whose sample and probe
        // match, then it sets omit on every result in those wells, other probes included. The list
        // is cleared per plate so well numbers from one plate do not carry over to another.
        ArrayList<Integer> wellsToOmit = new ArrayList();
        for (SimplePlateResult plate : mPlateMap.values()) {
            wellsToOmit.clear();
            RQPlateResult plateResult = (RQPlateResult) plate;
            List<WattWellResult> plateResultList = plateResult.getList();
            Iterator iterator = plateResultList.iterator();
            while (iterator.hasNext()) {
                WattWellResult myWell = (WattWellResult) iterator.next();
                if (myWell.getSampleName().equals(sampleName) && myWell.getProbeName().equals(probeName)) {
                    wellsToOmit.add(myWell.getWellNumber());
                }
            }
            iterator = plateResultList.iterator();
            while (iterator.hasNext()) {
                WattWellResult myWell = (WattWellResult) iterator.next();
                if (wellsToOmit.contains(myWell.getWellNumber())) {
                    myWell.setOmitted(omit);
                }
            }
        }
    }

    /**
     * A flag is added only on a match of all four of sample, probe, plate and well number. The
     * cost grows with the number of results times the size of wellSet.
     */
    public void addFlagtoWells(List<? extends IGexValue> wellSet, IAnalysisFlag flag) {
        for (SimplePlateResult plate : mPlateMap.values()) {
            RQPlateResult plateResult = (RQPlateResult) plate;
            Iterator iterator = plateResult.getList().iterator();
            while (iterator.hasNext()) {
                WattWellResult myWell = (WattWellResult) iterator.next();
                for (IGexValue id : wellSet) {
                    if (id.getSampleName().equals(myWell.getSampleName()) && id.getProbeName().equals(myWell.getProbeName()) && id.getPlateName().equals(myWell.getPlateName()) && id.getWellNumber() == myWell.getWellNumber()) {
                        myWell.addFlag(flag);
                    }
                }
            }
        }
    }

    public Collection<IGexValue> collectBySample(String aSampleName) {
        assert (aSampleName != null) : "sample name cannot be null.";
        // The HashSet removes results that are equal to one another.
        Collection<IGexValue> result = new HashSet();
        for (IGexValue myWell : this.getList()) {
            if (aSampleName.equals(myWell.getSampleName())) {
                result.add(myWell);
            }
        }
        return result;
    }

    /**
     * Returns the first result matching probe, sample, plate and well number, or null.
     */
    public IGexValue getWellResult(IWellAssayIdentifier id) {
        for (IGexValue myWell : this.getList()) {
            if (id.getProbeName().equals(myWell.getProbeName()) &&
                    id.getSampleName().equals(myWell.getSampleName()) &&
                    id.getPlateName().equals(myWell.getPlateName()) &&
                    id.getWellNumber() == myWell.getWellNumber()) {
                return myWell;
            }
        }
        return null;
    }

    public double getCtAvg() {
        return 0.0;
    }

    public double getCtStandardError() {
        return 0.0;
    }

    public boolean add(IGexValue wr) {
        // Each value must be a WattWellResult. A plate result is created the first time a plate
        // name is seen, and the list's add decides the return value.
        WattWellResult wellResult = (WattWellResult) wr;
        String plateName = wellResult.getPlateName();

        RQPlateResult plate = (RQPlateResult) mPlateMap.get(plateName);

        if (plate == null) {
            plate = new RQPlateResult(plateName);
            mPlateMap.put(plateName, plate);
        }

        return (plate != null) && plate.getList().add(wellResult);
    }

    public boolean addAll(Collection<? extends IGexValue> c)
    {
        // The non-short-circuit |= adds every element and returns true if any one was added.
        boolean result = false;
        for (IGexValue wellResult : c) {
            result |= add(wellResult);
        }
        return result;
    }

    public int size() {
        // Builds the full collection across all plates just to count it.
        return getResults().size();
    }

    @Override
    public Map getAnalysisSettings() {
        // An RQSettings is created on first access and reused afterwards.
        if (mAnalysisSettings == null) mAnalysisSettings = new RQSettings();
        return mAnalysisSettings;
    }

    /**
     * Null until the first addPlotProperties or setPlotPropertiesTable call.
     */
    private Hashtable<String, PlotProperties> mPlotPropertiesTable;

    public void addPlotProperties(PlotProperties plotProperties) {
        if (mPlotPropertiesTable == null) mPlotPropertiesTable = new Hashtable<String, PlotProperties>();
        // Null properties and properties without a name are ignored; a repeated name replaces the
        // earlier entry.
        String name = (plotProperties != null) ? plotProperties.getName() : null;
        if (name != null) mPlotPropertiesTable.put(name, plotProperties);
    }

    public PlotProperties getPlotProperties(String name) {
        return (name != null && mPlotPropertiesTable != null) ? mPlotPropertiesTable.get(name) : null;
    }

    public Hashtable<String, PlotProperties> getPlotPropertiesTable() {
        // When nothing is stored a new empty table is returned and not kept, so entries put into
        // it are lost.
        if (mPlotPropertiesTable != null) {
            return mPlotPropertiesTable;
        } else {
            return new Hashtable<String, PlotProperties>();
        }
    }

    public void setPlotPropertiesTable(Hashtable<String, PlotProperties> plotPropertiesTable) {
        mPlotPropertiesTable = plotPropertiesTable;
    }

    protected List<IStudyResult> mBioResults = new ArrayList<IStudyResult>();

    public List<IStudyResult> getBioResults() {
        return mBioResults;
    }

    public void setBioResults(List<IStudyResult> bioResults) {
        mBioResults = bioResults;
    }

    /**
     * Holds the last analyze outcome, null after a successful run.
     */
    protected Exception mAnalysisException;
    protected Set<ISample> mSamples = new HashSet<ISample>();
    protected Set<IDetector> mProbes = new HashSet<IDetector>();
    /**
     * Keyed by the same plate names as mPlateMap; remove drops entries from both.
     */
    protected Map<String, MetaPlate> metaMap = new HashMap<String, MetaPlate>();

    /**
     * Uniqueness follows BiologicalReplicate's equals; add and remove report whether the set
     * changed.
     */
    protected HashSet<BiologicalReplicate> mBioReplicates = new HashSet();

    public int getCycleCount() {
        // The largest cycle count over all results, or 0 when the study has none.
        int numCycles = 0;
        for (IGexValue well : this.getList()) {
            numCycles = Math.max(numCycles, well.getWellData().getCycleCount());
        }
        return numCycles;
    }

    public String getInstrumentType() {
        // Joins each plate's instrument type id with ", " and trims the trailing separator; two
        // plates with ids A and B give "A, B", and no plates give "".
        StringBuffer types = new StringBuffer();
        for (MetaPlate plate : metaMap.values()) {
            types.append(plate.getExperiment().getInstrumentTypeId());
            types.append(", ");
        }
        if (types.length() == 0) {
            return "";
        }
        return types.substring(0, types.length() - 2);
    }
}
