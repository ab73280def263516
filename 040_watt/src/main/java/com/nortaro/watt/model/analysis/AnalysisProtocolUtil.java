/*
 * Builds, repairs and edits the IAnalysisProtocol held by a WattStudy through static helpers.
 * getDefaultProtocol assembles default detector settings, a fixed flag list and ddCt settings
 * whose control and calibrator default to the study's first probe and first sample name, saving
 * those picks on the study; validateProtocol uses it when the study has no protocol yet. The
 * calibrator and control helpers work on the protocol's ddCt settings object, while the detector
 * and baseline setters fetch or create per-probe or per-well settings and store them back. Those
 * setters cast the IStudy to WattStudy and expect it to already hold a protocol.
 */
package com.nortaro.watt.model.analysis;

import com.nortaro.algorithms.sds.expression.model.IWellAssayIdentifier;
import com.nortaro.algorithms.sds.expression.model.IWellIdentifier;
import com.nortaro.sds.platform.analysis.AnalysisProtocol;
import com.nortaro.sds.platform.analysis.AnalysisSettingsFactory;
import com.nortaro.sds.platform.analysis.DDCtAnalysisSettingsFactory;
import com.nortaro.sds.platform.analysis.DetectorSettingsFactory;
import com.nortaro.sds.platform.analysis.IAnalysisFlag;
import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.analysis.IDetectorSettings;
import com.nortaro.sds.platform.analysis.IWellSettings;
import com.nortaro.sds.study.shared.IStudy;
import com.nortaro.watt.model.study.WattStudy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Utilities to deal with analysis protocols
 */
public class AnalysisProtocolUtil {

    /**
     * Gets default analysis settings based on the study
     */
    public static IAnalysisProtocol getDefaultProtocol(final WattStudy study) {

        final IAnalysisProtocol analysisProtocol = new AnalysisProtocol();

        // Probes without their own detector settings fall back to these; getDetectorSettings maps
        // each probe lacking its own entry to the protocol's default settings.
        analysisProtocol.setDefaultDetectorSettings(DetectorSettingsFactory.newInstance("AnalysisProtocol.DEFAULT_SETTINGS"));

        // Each call builds new flag instances, so protocols made here do not share flag objects.
        final List<IAnalysisFlag> flags = getDefaultStudyFlags();

        analysisProtocol.setAnalysisFlags(flags);
        System.out.println("analysis flags size " + flags.size());


        // The ddCt defaults need a well result to take a probe from; with a null or empty list the
        // protocol instead gets blank ddCt settings from the else branch.
        if (study.getList() != null && study.getList().size() != 0) {


            String defaultControl;

            // An empty stored control counts as unset, so the first well result's probe becomes
            // the control and is saved on the study for later calls; getDefaultEndoControl must
            // not return null, as equalsIgnoreCase is called on it.
            if(study.getDefaultEndoControl().equalsIgnoreCase("")){
                defaultControl = study.getList().get(0).getProbeName();
                study.setDefaultEndoControl(defaultControl);
            }else {

                defaultControl = study.getDefaultEndoControl();
            }


            final IDDCtAnalysisSettings ddCTSettings = DDCtAnalysisSettingsFactory.newInstance();

            ddCTSettings.setEndogenousControl(defaultControl);

            // The biogroup calibrator is copied only when the study has a non-empty one; otherwise
            // the new settings keep whatever the factory gave them.
            if(!study.getDefaultBioCalibrator().equalsIgnoreCase("")) {
                ddCTSettings.setBiogroupCalibrator(study.getDefaultBioCalibrator());
            }


            String defaultCalibrator;

            // With no stored calibrator the first name from getSampleNames is used, so the choice
            // follows that collection's iteration order; an empty collection makes next() throw
            // NoSuchElementException.
            if(study.getDefaultCalibrator().equalsIgnoreCase("")) {

                final Collection<String> sampleNames = study.getSampleNames();
                defaultCalibrator = sampleNames.iterator().next();
                // Saved on the study so a later call reuses the same calibrator instead of picking
                // again.
                study.setDefaultCalibrator(defaultCalibrator);

            }else{

                defaultCalibrator = study.getDefaultCalibrator();

            }

            System.out.println("setting default calibrator name in getDefault" + defaultCalibrator);
            ddCTSettings.setCalibrator(defaultCalibrator);

            analysisProtocol.setDDCtAnalysisSettings(ddCTSettings);
        } else {

            // The protocol still gets a ddCt settings object, because getCalibratorName,
            // getControlNames and the other ddCt helpers dereference it without a null check; no
            // control or calibrator is set on it here.
            final IDDCtAnalysisSettings ddctSettings = DDCtAnalysisSettingsFactory.newInstance();
            analysisProtocol.setDDCtAnalysisSettings(ddctSettings);
        }


        return analysisProtocol;
    }

    /**
     * Validates a protocol for a study ensuring that it has minimum data
     *
     * @param study the study model
     */
    public static void validateProtocol(final WattStudy study) {

        IAnalysisProtocol protocol = study.getAnalysisProtocol();
        if(protocol == null) {
            // A default protocol built here also fills the study's blank default control and
            // calibrator as a side effect.
            protocol = getDefaultProtocol(study);
        }

        if (study.getList() != null && study.getList().size() != 0) {

            // Replacement happens only when the ddCt settings carry no calibrator; the new
            // settings take the first well's probe and the first sample name directly, not the
            // study's stored defaults, and no biogroup calibrator is set on them.
            if (getCalibratorName(protocol) == null) {
                final String defaultControl = study.getList().get(0).getProbeName();

                final IDDCtAnalysisSettings ddCTSettings = (IDDCtAnalysisSettings)
                        AnalysisSettingsFactory.newInstance(IDDCtAnalysisSettings.class);
                ddCTSettings.setEndogenousControl(defaultControl);

                final Collection<String> sampleNames = study.getSampleNames();
                final String defaultCalibrator = sampleNames.iterator().next();

                System.out.println("setting default calibrator name in validate " + defaultCalibrator);
                ddCTSettings.setCalibrator(defaultCalibrator);


                final List ddctlist = new ArrayList();
                ddctlist.add(ddCTSettings);
                // This replaces the protocol's whole IDDCtAnalysisSettings list with the one new
                // entry.
                protocol.setAnalysisSettingsList(IDDCtAnalysisSettings.class, ddctlist);
            }


        }

        // Stored even when unchanged so that a protocol created above ends up on the study.
        study.setAnalysisProtocol(protocol);

    }

    /**
     * Gets the list of default analysis study flags
     */
    private static List getDefaultStudyFlags()
    {
        // Thirteen fresh flags in a fixed order: seven tied to the ct algorithms, three
        // replicate-based, then three more; BadPassiveRefStudyFlag, BaselineFailedStudyFlag and
        // CtAlgoFailedStudyFlag prefix the inherited id with S and read their metrics from a
        // StudyMetricsMapWithWellList.
        final List<IAnalysisFlag> flags = new ArrayList<IAnalysisFlag>();

        // the ct algorithms
        flags.add(new NoiseSpikesStudyFlag());

        flags.add(new BadPassiveRefStudyFlag());
        flags.add(new NoAmplificationStudyFlag());
        flags.add(new CtAlgoFailedStudyFlag());
        flags.add(new BaselineFailedStudyFlag());
        flags.add(new ExponentialFailedStudyFlag());
        flags.add(new ThresholdingFailedStudyFlag());

        // the replicate based flags
        flags.add(new HighStdStudyFlag());
        flags.add(new OutlierReplicateStudyFlag());
        flags.add(new EmptyWellStudyFlag());

        flags.add(new HighRelativeNoiseStudyFlag());
        flags.add(new FluorescenceOffscaleStudyFlag());
        flags.add(new NTCHasCtStudyFlag());

        return flags;
    }

    /**
     * Returns a Map of {@link IDetectorSettings} per probe,
     * mapping ({@link String}objectID => {@link IDetectorSettings});
     * probes without own settings get the default settings
     *
     * @param study The study
     * @return a mutable Map
     */
    public static Map<String, IDetectorSettings> getDetectorSettings(final WattStudy study) {

        final IAnalysisProtocol protocol = study.getAnalysisProtocol();
        final Map<String, IDetectorSettings> detectorMap = new HashMap<String, IDetectorSettings>();

        // A study without a protocol yields an empty map.
        if (protocol != null) {

            final List list = protocol.getAnalysisSettingsList(IDetectorSettings.class);
            final IDetectorSettings defaultSetting = protocol.getDefaultDetectorSettings();

            // Explicit detector settings are keyed by object name; if two share a name the later
            // one in the list wins.
            for (int i = 0; i < list.size(); i++) {
                final IDetectorSettings asetting = (IDetectorSettings) list.get(i);
                detectorMap.put(asetting.getObjectName(), asetting);
            }

            final Collection<String> probeNames = study.getProbeNames();

            // Each study probe still missing gets the same default object, so editing it through
            // one key changes it for every such probe; e.g. explicit settings for A only and
            // probes A, B, C give A its own entry and B and C the shared default. Entries for
            // names that are not study probes stay in the map.
            for (final String probe : probeNames) {
                if (!detectorMap.containsKey(probe)) {
                    detectorMap.put(probe, defaultSetting);
                }
            }
        }
        return detectorMap;
    }

    /**
     * Gets the name of the calibrator
     */
    public static String getCalibratorName(final IAnalysisProtocol protocol) {
        // A null protocol gives null; otherwise the protocol must hold ddCt settings, which
        // getDefaultProtocol attaches in both of its branches.
        if (protocol == null) {
            return null;
        }
        final IDDCtAnalysisSettings ddCTSettings = protocol.getDDCtAnalysisSettings();
        // May still be null when the settings have no calibrator, which is the case
        // validateProtocol checks for.
        return ddCTSettings.getCalibrator();

    }

    /**
     * Sets the name of the calibrator
     *
     * @param protocol   The protocol is modified
     * @param calibrator The name of the calibrator
     */
    public static void setCalibratorName(final IAnalysisProtocol protocol, final String calibrator) {
        // The ddCt settings are changed in place, then the protocol's IDDCtAnalysisSettings list
        // is reset to a one-element list holding them, so any other entries in that list are
        // dropped; the protocol must not be null.
        final IDDCtAnalysisSettings ddCTSettings = protocol.getDDCtAnalysisSettings();
        ddCTSettings.setCalibrator(calibrator);

        final List newlist = new ArrayList();
        newlist.add(ddCTSettings);


        protocol.setAnalysisSettingsList(IDDCtAnalysisSettings.class, newlist);
    }

    /**
     * Returns null for a null protocol; runBioGroupAnalysis handles a null biogroup calibrator by
     * using the first biological replicate's name instead.
     */
    public static String getBioCalibratorName(final IAnalysisProtocol protocol) {
        if (protocol == null) {
            return null;
        }
        final IDDCtAnalysisSettings ddCTSettings = protocol.getDDCtAnalysisSettings();
        return ddCTSettings.getBiogroupCalibrator();

    }

    /**
     * Same steps as setCalibratorName: edit the ddCt settings in place, then reset the ddCt list
     * to that single entry; a null protocol is not handled.
     */
    public static void setBioCalibratorName(final IAnalysisProtocol protocol, final String bioCalibrator) {
        final IDDCtAnalysisSettings ddCTSettings = protocol.getDDCtAnalysisSettings();
        ddCTSettings.setBiogroupCalibrator(bioCalibrator);

        final List newlist = new ArrayList();
        newlist.add(ddCTSettings);
        protocol.setAnalysisSettingsList(IDDCtAnalysisSettings.class, newlist);
    }

    /**
     * Gets the control names
     *
     * @param protocol The analysis protocol
     * @return The control names
     */
    public static String[] getControlNames(final IAnalysisProtocol protocol) {
        if (protocol == null) {
            // An empty array rather than null, so callers can loop over the result directly.
            return new String[0];
        }
        final IDDCtAnalysisSettings ddCTSettings = protocol.getDDCtAnalysisSettings();
        final String controlName = ddCTSettings.getEndogenousControl();
        String[] controlNames;
        // The endogenous control field holds either one probe name or this marker string; e.g.
        // control "A" gives {"A"}, while the marker with multi controls {"A", "B"} gives that
        // array as is. The field must not be null.
        if (controlName.equals("IDDCtAnalysisSettings.MULTIPLE_CONTROLS")) {
            controlNames = ddCTSettings.getMultiEndogenousControls();
        } else {
            controlNames = new String[]{controlName};
        }
        return controlNames;
    }

    /**
     * Adds or removes a control name
     *
     * @param protocol      The analysis protocol
     * @param probe         The name of the control probe
     * @param addControl    Whether the control is added or removed
     */
    public static void addControlName(final IAnalysisProtocol protocol, final String probe, final boolean addControl) {
        if (protocol == null) {
            return;
        }
        final IDDCtAnalysisSettings ddCTSettings = protocol.getDDCtAnalysisSettings();
        final ArrayList<String> controls = new ArrayList<String>();
        final String[] controlNames = getControlNames(protocol);

        // The array can be null only when it came from getMultiEndogenousControls, since the
        // single-control case always builds a new array.
        if (controlNames != null) {
            Collections.addAll(controls, controlNames);
        }
        // The probe is appended when it is not yet listed; when it is listed, it is removed only
        // if addControl is false, and left alone otherwise.
        boolean add = true;
        boolean remove = false;
        for (final String control : controls) {
            if (control.equals(probe)) {
                add = false;
                remove = !addControl;
                break;
            }
        }

        if (add) {
            controls.add(probe);
        } else if (remove) {
            controls.remove(probe);
        }

        // Two or more controls switch to multi-control mode with the marker string in the single
        // field and multiplex turned off; exactly one clears the array and stores the name
        // directly. E.g. {A} plus B gives multi {A, B}, and removing B from {A, B} gives single A.
        // An empty list, as after removing the only control, leaves the settings untouched.
        if (controls.size() > 1) {
            ddCTSettings.setMultiEndogenousControls(controls.toArray(
                    new String[controls.size()]));
            ddCTSettings.setEndogenousControl("IDDCtAnalysisSettings.MULTIPLE_CONTROLS");
            ddCTSettings.setMultiplex(false);
        } else if (controls.size() == 1) {
            ddCTSettings.setMultiEndogenousControls(null);
            ddCTSettings.setEndogenousControl(controls.get(0));
        }

    }

    /**
     * Sets threshold mode.
     *
     * @param study    The target study
     * @param probeName the probe
     * @param isAuto Setting the new mode
     */
    public static void setDetectorThresholdMode(final IStudy study,
                                                final String probeName,
                                                final boolean isAuto) {
        // The study must be a WattStudy that already holds a protocol; the cast or the
        // getDetectorSettings call fails otherwise.
        final IAnalysisProtocol protocol = ((WattStudy) study).getAnalysisProtocol();
        IDetectorSettings settings = protocol.getDetectorSettings(probeName);
        if (settings == null) {
            // A probe without its own settings starts from a fresh default instance from the
            // factory, not from the protocol's default detector settings object.
            settings = DetectorSettingsFactory.newDefaultInstance();
        }
        // The object name ties the settings to the probe, and getDetectorSettings above keys its
        // map by that name.
        settings.setObjectName(probeName);
        settings.setAutoCt(isAuto);
        settings.setCreatedByUser(true); // created by user
        protocol.setDetectorSettings(settings);
        ((WattStudy) study).setAnalysisProtocol(protocol);
    }

    /**
     * Sets threshold value.
     *
     * @param study    The target study
     * @param probeName the probe
     * @param data The data
     */
    public static void setDetectorThresholdData(final IStudy study,
                                                final String probeName,
                                                final double data) {
        final IAnalysisProtocol protocol = ((WattStudy) study).getAnalysisProtocol();
        IDetectorSettings settings = protocol.getDetectorSettings(probeName);
        if (settings == null) {
            settings = DetectorSettingsFactory.newDefaultInstance();
        }
        settings.setObjectName(probeName);
        // Setting a manual threshold also switches automatic Ct off for this probe.
        settings.setThreshold(data);
        settings.setAutoCt(false);
        settings.setCreatedByUser(true); // created by user
        protocol.setDetectorSettings(settings);
        ((WattStudy) study).setAnalysisProtocol(protocol);
    }

    /**
     * Sets threshold value.
     *
     * @param study    The target study
     * @param probeName the probe
     * @param data The data
     */
    public static void updateDetectorThresholdData(final IStudy study,
                                                   final String probeName,
                                                   final double data) {
        final IAnalysisProtocol protocol = ((WattStudy) study).getAnalysisProtocol();
        IDetectorSettings settings = protocol.getDetectorSettings(probeName);
        if (settings == null) {
            settings = DetectorSettingsFactory.newDefaultInstance();
            // Unlike setDetectorThresholdData, this leaves autoCt and an existing createdByUser
            // value as they were; only brand-new settings are marked as not created by the user.
            settings.setCreatedByUser(false);
        }
        settings.setObjectName(probeName);
        settings.setThreshold(data);
        protocol.setDetectorSettings(settings);
        ((WattStudy) study).setAnalysisProtocol(protocol);
    }

    /**
     * Sets baseline value.
     *
     * @param study    The gexStudy
     * @param probeName the probe
     * @param data The data
     * @param isStart It either the start or stop
     */
    public static void setDetectorBaselineValue(final IStudy study,
                                                final String probeName,
                                                final int data,
                                                final boolean isStart) {
        final IAnalysisProtocol protocol = ((WattStudy) study).getAnalysisProtocol();
        IDetectorSettings settings = protocol.getDetectorSettings(probeName);
        if (settings == null) {
            settings = DetectorSettingsFactory.newDefaultInstance();
        }
        settings.setObjectName(probeName);
        // isStart picks which end of the baseline window takes the value; the other end keeps its
        // old value.
        if (isStart) {
            settings.setBaselineStart(data);
        } else {
            settings.setBaselineStop(data);
        }
        // A manual baseline value turns off both automatic baseline and automatic Ct.
        settings.setAutoBaseline(false);
        settings.setAutoCt(false);
        settings.setCreatedByUser(true); // created by user
        protocol.setDetectorSettings(settings);
        ((WattStudy) study).setAnalysisProtocol(protocol);
    }

    /**
     * Sets baseline mode.
     *
     * @param study    The experiment study
     * @param probeName the probe
     * @param auto      Automatically change the baseline
     */
    public static void setDetectorBaselineMode(final IStudy study,
                                               final String probeName,
                                               final boolean auto) {
        final IAnalysisProtocol protocol = ((WattStudy) study).getAnalysisProtocol();
        IDetectorSettings settings = protocol.getDetectorSettings(probeName);
        if (settings == null) {
            settings = DetectorSettingsFactory.newDefaultInstance();
        }

        settings.setObjectName(probeName);
        // Manual mode turns off automatic baseline and automatic Ct; auto mode turns automatic
        // baseline on but leaves autoCt as it was.
        if (!auto) {
            settings.setAutoBaseline(false);
            settings.setAutoCt(false);
        } else {
            settings.setAutoBaseline(true);
        }
        settings.setCreatedByUser(true); // created by user
        protocol.setDetectorSettings(settings);
        ((WattStudy) study).setAnalysisProtocol(protocol);
    }

    /**
     * Sets baseline mode for given well.
     *
     * @param study    The experiment gexStudy
     * @param welllist  The well set
     * @param isAuto      Automatically change the baseline
     */
    public static void setBaselineMode(final IStudy study,
                                       final Set<IWellAssayIdentifier> welllist,
                                       final boolean isAuto) {

        final IAnalysisProtocol protocol = ((WattStudy) study).getAnalysisProtocol();
        final List settingList = new ArrayList(protocol.getAnalysisSettingsList(IWellSettings.class));
        final Iterator<IWellAssayIdentifier> it = welllist.iterator();

        while (it.hasNext()) {

            final IWellAssayIdentifier result = it.next();
            // Existing well settings are changed in place; newly created ones are added to
            // settingList, which starts as a copy of the protocol's list.
            IWellSettings setting = protocol.getWellSettings(result.getWellNumber(), result.getProbeName());

            if (setting == null) {
                // A well with no settings of its own starts from the protocol's default detector
                // settings as well settings, named by the identifier's toString(); the lookup
                // above instead uses the well number and probe name.
                setting = protocol.getDefaultDetectorSettingsAsWellSettings();
                setting.setObjectName(result.toString());
                setting.setAutoBaseline(isAuto);
                settingList.add(setting);

            } else {
                setting.setAutoBaseline(isAuto);
            }
        }
        // Without this call the settings created in the loop would stay only in the local copy.
        protocol.setAnalysisSettingsList(IWellSettings.class, settingList);

    }

    /**
     * Sets baseline value for given well.
     *
     * @param study  The experiment gexStudy
     * @param welllist The well set
     * @param isBeginValue  The new boolean value
     * @param newValue  The data value
     */
    public static void setBaselineDataValue(final IStudy study,
                                            final Set<IWellAssayIdentifier> welllist,
                                            final boolean isBeginValue,
                                            final double newValue) {
        final IAnalysisProtocol protocol = ((WattStudy) study).getAnalysisProtocol();
        final List settingList = new ArrayList(protocol.getAnalysisSettingsList(IWellSettings.class));
        final Iterator<IWellAssayIdentifier> it = welllist.iterator();


        while (it.hasNext()) {

            final IWellAssayIdentifier result = it.next();
            IWellSettings setting = protocol.getWellSettings(result.getWellNumber(), result.getProbeName());

            // New settings get automatic baseline off; existing ones keep their automatic baseline
            // flag and only the chosen endpoint changes.
            if (setting == null) {
                setting = protocol.getDefaultDetectorSettingsAsWellSettings();
                setting.setObjectName(result.toString());
                setting.setAutoBaseline(false);
                if (isBeginValue) {
                    // The int cast truncates toward zero, e.g. 3.9 becomes 3 and -2.7 becomes -2.
                    setting.setBaselineStart((int) newValue);
                } else {
                    setting.setBaselineStop((int) newValue);
                }
                settingList.add(setting);

            } else {
                if (isBeginValue) {
                    setting.setBaselineStart((int) newValue);
                } else {
                    setting.setBaselineStop((int) newValue);
                }
            }
        }
        protocol.setAnalysisSettingsList(IWellSettings.class, settingList);
    }

    /**
     * Determine if we can get WellSettings use given wellIdentifier
     *
     * @param  study    The Experiment gexStudy
     * @param wellIdentifier  The well Identifier
     * @return  return boolean value
     */
    public static boolean canFindWellSettings(final IStudy study,
                                              final IWellIdentifier wellIdentifier) {
        final IAnalysisProtocol protocol = ((WattStudy) study).getAnalysisProtocol();
        // The second argument here is the identifier's toString(), whereas setBaselineMode and
        // setBaselineDataValue look settings up by probe name.
        final IWellSettings setting = protocol.getWellSettings(wellIdentifier.getWellNumber(), wellIdentifier.toString());
        if (setting == null) {
            return false;
        }
        return true;
    }

    /**
     * Set given wellIdentifier to detectorSettings
     *
     * @param study    The Experiment gexStudy
     * @param wellIdentifier  The well Identifier
     */
    public static void setWellToDetectorSettings(final IStudy study,
                                                 final IWellIdentifier wellIdentifier) {

        final IAnalysisProtocol protocol = ((WattStudy) study).getAnalysisProtocol();
        final List list = protocol.getAnalysisSettingsList(IWellSettings.class);

        // Only the first setting whose object name equals the identifier's toString() is removed,
        // and the method returns straight after, so the index shift from removal never affects the
        // loop; with no match the protocol is left as it was.
        for (int i = 0; i < list.size(); i++) {
            final IWellSettings setting = (IWellSettings) list.get(i);

            if (setting.getObjectName().equals(wellIdentifier.toString())) {
                // The shortened list is passed back through setAnalysisSettingsList so the
                // protocol holds the list without this entry.
                list.remove(i);
                //Reset wellsettings to the new wellList
                protocol.setAnalysisSettingsList(IWellSettings.class, list);
                return;
            }
        }
    }

}
