/*
 * Shows two label-and-chooser rows for relative-quantitation analysis: a calibrator sample combo
 * and an endogenous control chooser backed by MultipleControlCB. The calibrator combo is filled
 * with the distinct, sorted samples from the plate's sample map, and the user's pick is written
 * back into the analysis protocol's DDCt settings. A nested property listener on the experiment
 * refreshes one or both choosers when the sample map, detector task map, plate features or
 * analysis protocol change. The ignoringViewEvents flag stops these refreshes from writing
 * selection events back to the protocol, and stops events they cause from starting a second
 * refresh.
 */
package com.nortaro.sds.experiment.gex.workflow.setup;

import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.analysis.MultipleControlCB;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.ExperimentComponent;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.reagent.DetectorTaskMap;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.sample.SampleMap;
import com.nortaro.sds.platform.swing.util.SwingUtil;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.apache.log4j.Logger;

public class RQAnalysisSettingPanel extends ExperimentComponent {

    private static final long serialVersionUID = 1249189030349103920L;

    private static Logger LOGGER = Logger.getLogger(RQAnalysisSettingPanel.class);

    private PropertyChangeListener experimentListener;
    private JLabel calibratorLabel;
    private JComboBox calibratorCombo;
    private ItemListener calibratorSelectionListener;

    private JLabel controlLabel;
    private MultipleControlCB mMultipleControl;
    /**
     * True while the panel is repopulating its own combos; the calibrator item listener and
     * propertyChanged both return early while it is set.
     */
    private boolean ignoringViewEvents = false;
    private I18nHelper i18nHelper;

    /**
     * Resource keys for the two row labels, resolved through i18nHelper.
     */
    private String CALIBRATOR = "RQAnalysisSettingPanel.Calibrator";
    private String ENDOGENOUS_CONTROL = "RQAnalysisSettingPanel.Endogenous_Control";

    /**
     * Preferred calibrator combo width in pixels; the height is kept from the normalized preferred
     * height.
     */
    private final static int COMBO_BOX_WIDTH = 80;

    public RQAnalysisSettingPanel(IExperiment experiment) {
        super(experiment, null);

        i18nHelper = new I18nHelper(RQAnalysisSettingPanel.class);
        // Built from the protocol before setup, because setup places its combo box in the fourth
        // grid cell.
        mMultipleControl = new MultipleControlCB(experiment.getAnalysisProtocol());

        setup();
        // Fills both choosers under ignoringViewEvents; the experiment listener is added only
        // after this first fill, so the fill does not go through propertyChanged.
        initialize();

        ((IEventSource) getExperiment()).addNestedPropertyChangeListener(getExperimentListener());
    }

    private PropertyChangeListener getExperimentListener() {
        if (experimentListener == null) {
            experimentListener = new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent event) {

                    // Events with a null property name are dropped rather than passed on to
                    // propertyChanged.
                    String property = event.getPropertyName();
                    if (property != null) {
                        propertyChanged(event.getSource(), property);
                    }
                }
            };
        }
        return experimentListener;
    }

    private void setup() {
        // A 2 x 2 grid with 5 px gaps: labels in the first column, choosers in the second.
        setLayout(new GridLayout(2, 2, 5, 5));
        setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        add(getCalibratorLabel());
        add(getCalibratorCombo());
        add(getControlLabel());
        add(mMultipleControl.getComboBox());

    }

    private JLabel getCalibratorLabel() {
        if (calibratorLabel == null) {

            calibratorLabel = new JLabel(i18nHelper.getMessage(CALIBRATOR), JLabel.TRAILING);
        }

        return calibratorLabel;
    }

    private JComboBox getCalibratorCombo() {
        if (calibratorCombo == null) {
            // Starts empty; refreshCalibrator adds ISample items later.
            Vector data = new Vector();
            calibratorCombo = new JComboBox(data);

            // Normalizes the height first, then fixes the width to COMBO_BOX_WIDTH while keeping
            // that normalized height.
            SwingUtil.normalizeJComboBoxPreferredHeight(calibratorCombo);
            calibratorCombo.setPreferredSize(new Dimension(COMBO_BOX_WIDTH, calibratorCombo.getPreferredSize().height));


            // Item events come for both deselect and select; setCalibrator reads the current
            // selection each time and skips the write when the name is unchanged.
            calibratorCombo.addItemListener(getCalibratorSelectionListener());
        }
        return calibratorCombo;
    }

    private ItemListener getCalibratorSelectionListener() {
        if (calibratorSelectionListener == null) {
            calibratorSelectionListener = new ItemListener() {

                @Override
                public void itemStateChanged(ItemEvent ite) {
                    if (!ignoringViewEvents) {
                        setCalibrator();
                    }
                }

            };
        }

        return calibratorSelectionListener;
    }

    private JLabel getControlLabel() {
        if (controlLabel == null) {
            controlLabel = new JLabel(i18nHelper.getMessage(ENDOGENOUS_CONTROL), JLabel.TRAILING);
        }
        return controlLabel;
    }

    private void setCalibrator() {
        // The combo holds ISample objects added by refreshCalibrator, so the selected item is cast
        // back to ISample.
        ISample selectedCalibrator = (ISample) getCalibratorCombo().getSelectedItem();
        String sampleName = selectedCalibrator.getName();

        LOGGER.debug("Selected Sample is: " + sampleName);

        IDDCtAnalysisSettings settings = getExperiment().getAnalysisProtocol().getDDCtAnalysisSettings();
        LOGGER.debug("Current Sample is: " + settings.getCalibrator());

        // Writes only when the name differs, using the null-safe comparison, and sets the settings
        // object back on the protocol so the protocol records the change.
        if (!isEquals(sampleName, settings.getCalibrator())) {
            settings.setCalibrator(sampleName);
            getExperiment().getAnalysisProtocol().setDDCtAnalysisSettings(settings);
        }
    }

    private String getCalibrator() {
        IDDCtAnalysisSettings settings = getExperiment().getAnalysisProtocol().getDDCtAnalysisSettings();

        return settings.getCalibrator();
    }

    private Collection<IDetector> getAssignedDetectors() {

        // Getting assigned detectors from Detector Task Map
        DetectorTaskMap taskMap = (DetectorTaskMap) getExperiment().getPlate().getFeatureMap(Feature.DETECTOR_TASK);
        // Copies the task map's detectors into a new list and sorts it by their natural order, so
        // the control chooser lists them in a stable order.
        ArrayList<IDetector> sortedList = new ArrayList<IDetector>(taskMap.getDetectors());
        Collections.sort(sortedList);
        return sortedList;
    }

    private Collection<ISample> getAssignedSamples() {
        SampleMap map = (SampleMap) getExperiment().getPlate().getFeatureMap(Feature.SAMPLE);

        // Creates a set filled with unique values
        Collection assignedSamples = map.getFeatureValues();
        // The set drops samples repeated across several wells; null entries are removed so that
        // only real samples are sorted and shown.
        Collection uniqueSamples = new HashSet(assignedSamples);

        if (uniqueSamples.contains(null)) {
            uniqueSamples.remove(null);
        }

        ArrayList<ISample> sortedList = new ArrayList<ISample>(uniqueSamples);
        Collections.sort(sortedList);
        return sortedList;
    }

    /**
     * Null-safe equality: two nulls are equal, and null never equals a non-null value.
     */
    private static boolean isEquals(Object one, Object two) {
        return one == null ? two == null : one.equals(two);
    }

    private void initialize() {

        if (getExperiment() != null) {
            ignoringViewEvents = true;

            refreshCalibrator();
            refreshControl();

            ignoringViewEvents = false;
        }
    }

    private void propertyChanged(Object source, String property) {

        // Returns early when there is no experiment, or when this event was triggered by the
        // panel's own refresh.
        if (getExperiment() == null || ignoringViewEvents) {
            return;
        }

        // Protocol notifications are switched off so that a calibrator written back during refresh
        // does not send protocol events; they are switched on again at the end.
        ignoringViewEvents = true;
        ((IEventSource) getExperiment().getAnalysisProtocol()).setEventNotificationEnabled(false);

        // A sample map change refreshes only the calibrator, a task map change refreshes only the
        // control, and a features change or any analysis-protocol event refreshes both.
        if (IPlate.SAMPLE_MAP.equals(property)) {
            refreshCalibrator();
        } else if (IPlate.DETECTOR_TASK_MAP.equals(property)) {
            refreshControl();
        } else if (IPlate.FEATURES.equals(property)) {
            refreshCalibrator();
            refreshControl();
        } else if (source instanceof IAnalysisProtocol) {
            refreshCalibrator();
            refreshControl();
        }

        ((IEventSource) getExperiment().getAnalysisProtocol()).setEventNotificationEnabled(true);
        ignoringViewEvents = false;
    }

    /**
     * Keeps the stored calibrator if the plate still has it, else falls back to the first sorted
     * sample and saves that. Example: samples A, B, C with stored "B" selects B and writes
     * nothing; stored "X" or null selects A and saves "A". An empty plate leaves the combo empty
     * and the protocol unchanged.
     */
    private void refreshCalibrator() {
        getCalibratorCombo().removeAllItems();

        Collection samples = getAssignedSamples(); // all samples assigned on the plate
        String calibrator = getCalibrator(); // from AnalysisProtocol

        ISample calibratorSample = null;

        LOGGER.debug("refresh Calibrator : " + samples.size());
        LOGGER.debug("current Calibrator : " + getCalibrator());

        boolean found = false;

        if (samples.size() > 0) {
            boolean first = true;
            Iterator it = samples.iterator();
            while (it.hasNext()) {
                ISample sample = (ISample) it.next();
                if (first) {
                    first = false;
                    calibratorSample = sample;
                }
                getCalibratorCombo().addItem(sample);
                if (calibrator != null && calibrator.equals(sample.getName())) {
                    calibratorSample = sample;
                    found = true;
                }

            }

            // First tries selecting by the stored name string; the selection by ISample object
            // below is what picks the matching item.
            getCalibratorCombo().setSelectedItem(getCalibrator());
        }

        if (calibratorSample != null) {
            getCalibratorCombo().setSelectedItem(calibratorSample);
            if (!found) {
                // The stored name matched no sample on the plate, so the default first sample's
                // name is saved to the protocol.
                setCalibrator();
            }
        }

    }

    private void refreshControl() {

        // Passes the sorted assigned detectors to the control chooser.
        mMultipleControl.update(getAssignedDetectors());
    }

}
