/*
 * Edits the detector tasks that one reporter dye has in the wells selected on a plate grid:
 * whether the dye is present, its task type, its probe (detector) and its standard quantity. On
 * each grid selection or experiment property change, the selected wells' tasks for this dye are
 * gathered into a DyeAssignmentInfo, and refresh turns that into widget states, with a MIXED entry
 * where wells disagree. Each user edit goes to a handler that changes the matching tasks, puts the
 * changed wells' lists in a fresh DetectorTaskMap, gives it to the plate's updateFeatureMap and
 * then rereads the view. The ignoringViewEvents flag is set while the view is rewritten from the
 * model, so that action events from programmatic combo and check box changes are not taken as user
 * edits.
 */
package com.nortaro.sds.experiment.calibration.rnasep.setup;

import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.ExperimentComponent;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.plate.PlateType;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.DetectorTaskList;
import com.nortaro.sds.platform.reagent.DetectorTaskMap;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.swing.GridSelectionEvent;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.swing.tristate.TriState;
import com.nortaro.sds.platform.swing.tristate.TriStateCheckBox2;
import com.nortaro.sds.platform.swing.util.ColorUtilities;
import com.nortaro.sds.platform.swing.util.EmptyIcon;
import com.nortaro.sds.platform.swing.util.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;

/**
 * Each instance serves a single dye string; tasks are matched to it by comparing the string with
 * the detector's reporter dye name only.
 */
public class DyePanel extends ExperimentComponent {
    private static final long serialVersionUID = 3545238037681418547L;

    /**
     * Localized placeholder used in three places: as an extra task combo item, as the label of
     * mixedDetector, and as quantity field text. The handlers compare against it so that leaving a
     * placeholder selected writes nothing.
     */
    private final static String MIXED = I18nHelper.getMessage(DyePanel.class, "DyePanel.MIXED");

    /**
     * DyeString composed of the reporter and quencher names of the Dye
     **/
    private String dyeString;

    /**
     * Dye Selection Checkbox for this dye
     **/
    private TriStateCheckBox2 dyeCheck;

    /**
     * The detail panel - indented by some empty space on the left.
     */
    private JPanel detailPanel;

    /**
     * Task Combo used to sent Selection Task
     **/
    private JComboBox taskCombo;

    /**
     * Probe/Detector Combo used to send Detector
     **/
    private JComboBox probeCombo;

    /**
     * Quantity Label
     **/
    private JLabel quantityLabel;

    /**
     * Quantity text field for concentration
     **/
    private JTextField quantityText;

    /**
     * Label used to show color mapped for selected probe
     **/
    private JLabel colorLabel;

    /**
     * Listener to Handle Experiment Changes
     **/
    private PropertyChangeListener experimentListener;

    /**
     * Dye Selection Checkbox's Item Listener
     **/
    private ItemListener dyeSelectionListener;

    /**
     * Writes the selected task into the model only when ignoringViewEvents is false.
     */
    private ActionListener taskSelectionListener;

    /**
     * Writes the selected or typed probe into the model only when ignoringViewEvents is false.
     */
    private ActionListener probeSelectionListener;

    /**
     * Default Detector to be attached to the dye
     **/
    private IDetector defaultDetector;

    /**
     * Mixed Detector - special case when displaying multiple probes
     */
    private IDetector mixedDetector;

    /**
     * True to Ignore View Changes because model has been changed
     **/
    private boolean ignoringViewEvents;

    /**
     * The changing key is used to determine if viewed needs updated
     */
    private String changingKey;

    /**
     * The widgets are built before the first view update, and the experiment listener is
     * registered last, so the initial refresh does not also run through propertyChanged.
     */
    public DyePanel(String dyeString, IExperiment experiment, GridSelectionModel selectionModel) {
        super(experiment, selectionModel);
        this.dyeString = dyeString;
        // createDetector reads getExperiment for its color, so it can only run after super has
        // received the experiment. mixedDetector is never put into the model; refresh shows it as
        // a probe combo item, and probeSelectionChanged recognizes it by identity.
        defaultDetector = createDetector(dyeString, dyeString);
        mixedDetector = createDetector(MIXED, dyeString);

        initialize();
        // Force a view update to the new string element
        updateViewWhileIgnoringViewEvents();

        // Listen to experiment property changes
        ((IEventSource) getExperiment()).addPropertyChangeListener(getExperimentListener());
        ((IEventSource) getExperiment()).addNestedPropertyChangeListener(getExperimentListener());
    }

    /**
     * Listens to property changes in the experiment
     *
     * @return listener
     */
    private PropertyChangeListener getExperimentListener() {
        if (experimentListener == null) {
            experimentListener = (new PropertyChangeListener() {
                /*
                 * (non-Javadoc)
                 * 
                 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
                 */
                public void propertyChange(PropertyChangeEvent event) {
                    String property = event.getPropertyName();
                    // Events with a null property name are dropped here, because propertyChanged
                    // calls equals on the name.
                    if (property != null) {
                        propertyChanged(event.getSource(), property);
                    }
                }
            });
        }
        return experimentListener;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.nortaro.sds.platform.experimentworkflow.ExperimentComponent#valueChanged(com.nortaro.sds.platform.swing.GridSelectionEvent
     * )
     */
    @Override
    public void valueChanged(GridSelectionEvent gse) {
        // The base handler runs before the refresh, and the refresh then reads
        // getSelectedCoordinates.
        super.valueChanged(gse);
        // Refresh display when selection changes
        updateViewWhileIgnoringViewEvents();
    }

    private String getDyeString() {
        return dyeString;
    }

    private void initialize() {
        setLayout(new BorderLayout());

        // Create Check Panel with dye check
        JPanel checkPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // Only the check box panel is added at construction; refreshDyePanelUI rebuilds the same
        // NORTH panel when the check state changes.
        checkPanel.add(getDyeCheck());
        add(checkPanel, BorderLayout.NORTH);
    }

    private JPanel getDetailPanel() {
        // Create Detail Panel
        if (detailPanel == null) {
            // makeCompactGrid below lays the eight children out row by row as 4 rows by 2 columns,
            // labels on the left and editors on the right, so adding a row means adding two
            // components and changing the row count. The 20 pixel left border indents the grid
            // under the check box.
            detailPanel = new JPanel(new SpringLayout());
            detailPanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));

            detailPanel.add(new JLabel(I18nHelper.getMessage(DyePanel.class, "DyePanel.TASK")));
            detailPanel.add(getTaskCombo());

            detailPanel.add(getQuantityLabel());
            // Add Quantity Text in Box with flowLayout to to keep it from expanding
            JPanel dummy = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
            dummy.add(getQuantityText());
            detailPanel.add(dummy);

            detailPanel.add(new JLabel(I18nHelper.getMessage(DyePanel.class, "DyePanel.PROBE")));
            detailPanel.add(getProbeCombo());

            JLabel label = new JLabel(I18nHelper.getMessage(DyePanel.class, "DyePanel.COLOR"));
            detailPanel.add(label);
            detailPanel.add(getColorLabel());

            SpringUtilities.makeCompactGrid(detailPanel, 4, 2, // rows, columns
                    0, 0, // initX, initY
                    5, 5); // xPad, yPad
        }
        return detailPanel;
    }

    private TriStateCheckBox2 getDyeCheck() {
        if (dyeCheck == null) {
            // Starts disabled; updateViewWhileIgnoringViewEvents enables it only while at least
            // one well is selected.
            dyeCheck = new TriStateCheckBox2(getDyeString());
            dyeCheck.setEnabled(false);
            // The item listener is not guarded by ignoringViewEvents, so the layout is rebuilt on
            // programmatic state changes as well. The action listener below is guarded, so only
            // user clicks write to the model.
            dyeCheck.addItemListener(getDyeSelectionListener());
            dyeCheck.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (!ignoringViewEvents) {
                        dyeSelectionChanged();
                    }
                }
            });
        }
        return dyeCheck;
    }

    private ItemListener getDyeSelectionListener() {
        if (dyeSelectionListener == null) {
            dyeSelectionListener = (new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    refreshDyePanelUI();
                }
            });
        }
        return dyeSelectionListener;
    }

    /**
     * Updates the model and view for a change in dye selection.
     */
    private void dyeSelectionChanged() {
        // The state is read after the click has changed it. DESELECTED removes this dye's task
        // from each selected well, and any other state adds defaultDetector as an UNKNOWN task to
        // all selected wells.
        TriState state = getDyeCheck().getTriState();
        if (getSelectedCoordinates() == null || getSelectedCoordinates().length == 0) {
            return;
        }

        
        if ( state == TriState.DESELECTED ) {
            // The new map starts empty. Only wells where a task was actually removed get an entry,
            // so the map handed to the plate holds just those wells.
            DetectorTaskMap newDtMap = (DetectorTaskMap) DetectorTaskMap.newFeatureMap( Feature.DETECTOR_TASK );
            newDtMap.setMaxBinCount( getExperiment().getPlate().getBinCount() );

            for (int i = 0; i < getSelectedCoordinates().length; i++) {
                IWell well = getExperiment().getPlate().getWell( getSelectedCoordinates()[i] );

                DetectorTaskList taskList = (DetectorTaskList) well.getFeatureValue(Feature.DETECTOR_TASK);
                if (taskList == null) {
                    // A well with no list gets an empty one of the plate's bin count, so its size
                    // is 0 and the well is skipped.
                    taskList = new DetectorTaskList(getExperiment().getPlate().getBinCount());
                }

                int size = (taskList == null) ? 0 : taskList.size();
                DetectorTask tempDetectorTask = null;

                if (size >= 1) {
                    for (int t = 0; t < taskList.size(); t++) {
                        tempDetectorTask = taskList.get(t);
                        String tempDetectorTaskDyeString = tempDetectorTask.getDetector().getReporterDyeName();

                        // This branch, like the task, probe and quantity updates, matches on the
                        // reporter name alone.
                        if (getDyeString().equals(tempDetectorTaskDyeString)) {
                            // The loop breaks right after removing, so it never goes on over the
                            // changed list, and only the first matching task in each well is
                            // removed.
                            taskList.remove(tempDetectorTask);

                            // The well's own list, already changed in place, is stored under the
                            // well's index.
                            newDtMap.setFeatureValue(well.getIndex(), taskList);
                            break;
                        }
                    }
                }
            }
            getExperiment().getPlate().updateFeatureMap( newDtMap );
        }
        else {

            // Otherwise assign the default detector as an unknown task
            ExperimentUtils.addDetectorTask(defaultDetector, "UNKNOWN", getExperiment().getPlate(), getSelectedCoordinates());
        }

        // Rereads the model, so the check box, combos and quantity field show what the plate now
        // holds.
        updateViewWhileIgnoringViewEvents();
    }

    private JComboBox getTaskCombo() {
        if (taskCombo == null) {
            // These strings are stored verbatim as the DetectorTask task. refresh may also insert
            // MIXED at index 0 above them.
            Vector data = new Vector();
            data.add("UNKNOWN");
            data.add("STANDARD");
            data.add("NTC");
            data.add("ENDOGENOUS");

            taskCombo = new JComboBox(data);
            Dimension preferredSize = taskCombo.getPreferredSize();
            // At least 125 pixels wide, and as tall as the quantity field so the grid rows line
            // up. This call creates the quantity field if it does not exist yet.
            taskCombo.setPreferredSize(new Dimension(Math.max(125, preferredSize.width), getQuantityText().getPreferredSize().height));
            taskCombo.addActionListener(getTaskSelectionListener());
        }
        return taskCombo;
    }

    private ActionListener getTaskSelectionListener() {
        if (taskSelectionListener == null) {
            taskSelectionListener = new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (!ignoringViewEvents) {
                        taskSelectionChanged();
                    }
                }
            };
        }
        return taskSelectionListener;
    }

    private void taskSelectionChanged() {
        String taskType = (String) getTaskCombo().getSelectedItem();

        // MIXED is selected only by refresh when the selected wells carry different tasks, so
        // choosing it is not an edit.
        if (MIXED.equals(taskType) == true) {
            return; // nothing to do
        }

        // The quantity field is enabled only for STANDARD, since quantitySelectionChanged writes
        // concentrations only to STANDARD tasks.
        boolean isStandard = (taskType == null) ? false : taskType.equals("STANDARD") ? true : false;
        getQuantityText().setEnabled(isStandard);

        // If Dye String is not checked, don't add
        TriState state = getDyeCheck().getTriState();
        // taskType is null after refresh clears the selection with index -1. Nothing is written
        // while the dye is unchecked.
        if ( state != TriState.DESELECTED && taskType != null) {
            if ( getSelectedCoordinates() == null || getSelectedCoordinates().length <= 0) {
                return;
            }
            

            // Otherwise Update Detector Task
            DetectorTaskMap newDtMap = (DetectorTaskMap) DetectorTaskMap.newFeatureMap( Feature.DETECTOR_TASK );
            newDtMap.setMaxBinCount( getExperiment().getPlate().getBinCount() );

            // For example, with three wells selected where two carry this dye, picking NTC changes
            // those two tasks. The third well gets no task, because only existing tasks are
            // changed.
            for (int i = 0; i < getSelectedCoordinates().length; i++) {
                IWell well = getExperiment().getPlate().getWell( getSelectedCoordinates()[i] );
                DetectorTaskList taskList = (DetectorTaskList) well.getFeatureValue(Feature.DETECTOR_TASK);
                if (taskList == null) {
                    taskList = new DetectorTaskList(getExperiment().getPlate().getBinCount());
                }

                int size = (taskList == null) ? 0 : taskList.size();
                DetectorTask detectorTask = null;

                if (size > 0) {
                    for (int t = 0; t < taskList.size(); t++) {
                        DetectorTask tempTask = taskList.get(t);
                        IDetector tempDetector = tempTask.getDetector();

                        String tempDyeString = tempDetector.getReporterDyeName();

                        if (tempDyeString.equals(getDyeString())) {
                            detectorTask = tempTask;
                            break;

                        }
                    }
                }

                if (detectorTask != null) {
                    // Changes the task object inside the well's own list, which is then placed
                    // into the new map for that well.
                    detectorTask.setTask(taskType);
                    newDtMap.setFeatureValue(well.getIndex(),  taskList);
                }
            }
            getExperiment().getPlate().updateFeatureMap( newDtMap );
            updateViewWhileIgnoringViewEvents();
        }
    }

    private JComboBox getProbeCombo() {
        if (probeCombo == null) {
            probeCombo = new JComboBox();
            Dimension preferredSize = probeCombo.getPreferredSize();
            probeCombo.setPreferredSize(new Dimension(Math.max(100, preferredSize.width), getQuantityText().getPreferredSize().height));
            // Editable so a new probe name can be typed. A typed entry arrives from
            // getSelectedItem as a String instead of an IDetector, which the branches below tell
            // apart.
            probeCombo.setEditable(true);
            probeCombo.addActionListener(getProbeSelectionListener());
        }
        return probeCombo;
    }

    private ActionListener getProbeSelectionListener() {
        if (probeSelectionListener == null) {
            probeSelectionListener = new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (!ignoringViewEvents) {
                        probeSelectionChanged();
                    }
                }
            };
        }
        return probeSelectionListener;
    }

    private void probeSelectionChanged() {
        IDetector detector = null;

        // If Dye Selection is deselected, don't do anything
        TriState state = getDyeCheck().getTriState();
        if ( state == TriState.DESELECTED ) {
            return;
        }
        
        if ( getSelectedCoordinates() == null || getSelectedCoordinates().length == 0) {
            return;
        }

        Object selectedObject = getProbeCombo().getSelectedItem();
        // Identity comparison: the placeholder is only ever the exact mixedDetector object, so a
        // typed text equal to MIXED is not matched here.
        boolean isMixedSelection = (selectedObject == mixedDetector);
        if (isMixedSelection == true) {
            return;
        }

        if (selectedObject instanceof IDetector == true) {
            detector = (IDetector) selectedObject;
        }
        else if (selectedObject != null && selectedObject.toString().trim().length() > 0) {

            // A typed name becomes a new detector whose reporter dye is this panel's dye, with the
            // next detector color. It is added to the experiment's list only if the list does not
            // already contain it by equals.
            detector = createDetector(selectedObject.toString().trim(), dyeString);

            // Add to list of detectors
            List detectors = getExperiment().getDetectors();
            if (detectors.contains(detector) == false) {
                detectors.add(detector);
                // The list is passed back through setDetectors so the experiment takes the change.
                getExperiment().setDetectors(detectors);
            }
        }

        // No Detector Selected
        if (detector == null) {
            return;
        }

        // Tasks are matched by the reporter dye name. The matching task in each well then
        // gets the chosen detector.
        String detectorDyeString = getDyeString();

        DetectorTaskMap newDtMap = (DetectorTaskMap) DetectorTaskMap.newFeatureMap( Feature.DETECTOR_TASK );
        newDtMap.setMaxBinCount( getExperiment().getPlate().getBinCount() );
        for (int i = 0; i < getSelectedCoordinates().length; i++) {
            IWell well = getExperiment().getPlate().getWell( getSelectedCoordinates()[i] );

            DetectorTaskList taskList = (DetectorTaskList) well.getFeatureValue(Feature.DETECTOR_TASK);

            if (taskList == null) {
                taskList = new DetectorTaskList(getExperiment().getPlate().getBinCount());
            }

            int size = (taskList == null) ? 0 : taskList.size();
            DetectorTask tempDetectorTask = null;

            if (size >= 1) {
                for (int t = 0; t < taskList.size(); t++) {
                    tempDetectorTask = taskList.get(t);
                    String tempDetectorTaskDyeString = tempDetectorTask.getDetector().getReporterDyeName();

                    if (detectorDyeString.equals(tempDetectorTaskDyeString)) {
                        // Only the first matching task in a well receives the new detector.
                        tempDetectorTask.setDetector(detector);
                        newDtMap.setFeatureValue( well.getIndex(), taskList );
                        break;
                    }
                }
            }
        }
        getExperiment().getPlate().updateFeatureMap( newDtMap );
        // The rebuilt probe list and the refresh run with ignoringViewEvents set, so the combo's
        // own selection events do not call this method again.
        updateViewWhileIgnoringViewEvents();

    }

    private JLabel getQuantityLabel() {
        if (quantityLabel == null) {
            quantityLabel = new JLabel(I18nHelper.getMessage(DyePanel.class, "DyePanel.QUANTITY"));
        }
        return quantityLabel;
    }

    private JTextField getQuantityText() {
        if (quantityText == null) {
            // Six columns wide, right aligned, and disabled until a single STANDARD task is shown
            // or chosen.
            quantityText = new JTextField(6);
            quantityText.setHorizontalAlignment(SwingConstants.RIGHT);
            quantityText.setEnabled(false);
            // Both Enter and focus loss commit the text, so pressing Enter and then leaving the
            // field writes the same value twice.
            quantityText.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    quantitySelectionChanged();
                }
            });
            quantityText.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent fe) {
                    quantitySelectionChanged();
                }
            });
        }
        return quantityText;
    }

    private void quantitySelectionChanged() {
        // If dye is deselected - don't do anything
        if (getDyeCheck().getTriState() == TriState.DESELECTED) {
            return;
        }

        // If no coordinates selected
        GridCoordinate[] coords = getSelectedCoordinates();
        if (coords == null || coords.length == 0) {
            return;
        }

        // MIXED text is put here by refresh when wells hold different concentrations; leaving it
        // untouched writes nothing.
        if (MIXED.equals(getQuantityText().getText()) == true) {
            return;
        }

        double quantity = 0.0;

        // If the number can be parsed, use that number
        try {
            // Text that does not parse, such as "abc", leaves 0.0, which is then written as the
            // concentration.
            quantity = Double.parseDouble(getQuantityText().getText());
        }
        catch (NumberFormatException nfe) {
            // Just use the 0.0 value
        }
        
        DetectorTaskMap newDtMap = (DetectorTaskMap) DetectorTaskMap.newFeatureMap( Feature.DETECTOR_TASK );
        newDtMap.setMaxBinCount( getExperiment().getPlate().getBinCount() );
        // Unlike the other handlers, tasks are read from the plate's current map through
        // PlateType.toIndex instead of through IWell.
        DetectorTaskMap oldDtMap = (DetectorTaskMap) getExperiment().getPlate().getFeatureMap( Feature.DETECTOR_TASK );
        PlateType pType = getExperiment().getPlate().getPlateType();

        for (int i = 0; i < coords.length; i++) {
            int index = pType.toIndex( coords[i]);
            DetectorTaskList taskList = oldDtMap.getDetectorTaskList( index );

            int size = taskList == null ? 0 : taskList.size();

            if (size > 0) {
                DetectorTask tempDetectorTask = null;

                for (int t = 0; t < taskList.size(); t++) {
                    tempDetectorTask = taskList.get(t);
                    String tempDetectorTaskDyeString = tempDetectorTask.getDetector().getReporterDyeName();

                    // Only tasks whose type is STANDARD get the quantity. For example, with wells
                    // holding STANDARD and UNKNOWN tasks for this dye, only the STANDARD well
                    // changes.
                    if (getDyeString().equals(tempDetectorTaskDyeString) && ("STANDARD").equals(tempDetectorTask.getTask()) == true) {
                        tempDetectorTask.setConcentration(quantity);
                        newDtMap.setDetectorTaskList( index, taskList );
                        break;
                    }
                }
            }
        }
        
        getExperiment().getPlate().updateFeatureMap( newDtMap );
        updateViewWhileIgnoringViewEvents();
    }

    private JLabel getColorLabel() {
        if (colorLabel == null) {
            colorLabel = new JLabel();
        }
        return colorLabel;
    }

    /*
     * Refresh the UI with data in the DyeAssignment
     */
    private void refresh(DyeAssignmentInfo info) {

        // Determine tri state for Dye String
        if (info.getWellCoords().size() == 0) {
            getDyeCheck().setTriState(TriState.DESELECTED);
        }
        else {
            // Compares well counts. With 4 wells selected, 4 carrying the dye give SELECTED, and 1
            // to 3 give MIXED; this relies on wellCoords holding each coordinate once.
            if (info.getWellCoords().size() == getSelectedCoordinates().length) {
                getDyeCheck().setTriState(TriState.SELECTED);
            }
            else {

                getDyeCheck().setTriState(TriState.MIXED);
            }

            // Determine Probe State
            if (info.getProbes().size() == 0) {
                // Programmatic selection on a JComboBox fires action events. Callers hold
                // ignoringViewEvents set so that these do not reach the model.
                getProbeCombo().setSelectedIndex(-1);
                getColorLabel().setIcon(null);
            }
            else if (info.getProbes().size() == 1) {
                IDetector detector = (IDetector) info.getProbes().get(0);
                // The combo is editable, so setSelectedItem also shows a detector that
                // refreshProbes did not put in the list.
                getProbeCombo().setSelectedItem(detector);
                // The color label shows an icon of size 16 in the detector's color.
                getColorLabel().setIcon(new EmptyIcon(16, detector.getColor()));
            }
            else {

                // Removing before inserting keeps a single copy of the placeholder, since refresh
                // can run after a task map change without refreshProbes clearing the combo first.
                getProbeCombo().removeItem(mixedDetector);
                getProbeCombo().insertItemAt(mixedDetector, 0);
                getProbeCombo().setSelectedItem(mixedDetector);
                getColorLabel().setIcon(null);
            }

            // Determine Task State
            getTaskCombo().removeItem(MIXED);
            if (info.getTasks().size() == 0) {
                getTaskCombo().setSelectedIndex(-1);
                getQuantityText().setEnabled(false);
            }
            else if (info.getTasks().size() == 1) {
                String task = (String) info.getTasks().get(0);
                getTaskCombo().setSelectedItem(task);
                // For example, a single task of STANDARD enables the field, and a single NTC
                // disables it.
                getQuantityText().setEnabled(("STANDARD").equals(task) == true);
            }
            else {
                getTaskCombo().insertItemAt(MIXED, 0);
                getTaskCombo().setSelectedItem(MIXED);
                getQuantityText().setEnabled(false);
            }

            // Determine Quantity State
            if (info.getQuantities().size() == 0) {
                getQuantityText().setText("");
            }
            else if (info.getQuantities().size() == 1) {
                Double qty = (Double) info.getQuantities().get(0);
                // Double's string form is shown, so a concentration of 50 appears as 50.0.
                getQuantityText().setText("" + qty);
            }
            else {
                // Quantities are collected from all matching tasks whatever their type. For
                // example, an UNKNOWN task at 0.0 next to a STANDARD task at 50.0 shows MIXED
                // here.
                getQuantityText().setText(MIXED);
            }
        }
    }

    /**
     * Reset the contents of the probe combo. The probe combo is specific to this Dye. To determine if a detector should be added we
     * check its dye name.
     */
    private void refreshProbes() {
        // Both callers run this with ignoringViewEvents set, so the events fired by removeAllItems
        // and addItem write nothing.
        List detectors = getExperiment().getDetectors();
        getProbeCombo().removeAllItems();
        for (int i = 0; i < detectors.size(); i++) {
            IDetector detector = (IDetector) detectors.get(i);
            String detectorDyeString = detector.getReporterDyeName();
            if (getDyeString().equals(detectorDyeString)) {
                getProbeCombo().addItem(detectors.get(i));
            }
        }
    }

    /**
     * Refresh the UI for this dye panel. Rebuilds the check panel and revalidates the parent.
     */
    private void refreshDyePanelUI() {
        // Everything is removed and the check panel is re-added in the NORTH slot.
        removeAll();
        // Create Check Panel
        JPanel checkPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        checkPanel.add(getDyeCheck());
        add(checkPanel, BorderLayout.NORTH);

        if ( getDyeCheck().getTriState() != TriState.DESELECTED ) {
        }

        // Invalidate and Validate
        invalidate();
        // The parent is invalidated, validated and repainted so that the enclosing layout takes up
        // a change in this panel's size.
        Container theParent = getParent();

        if (theParent != null) {
            this.getParent().invalidate();
            this.getParent().validate();
            this.getParent().repaint();
        }
    }

    /**
     * The name becomes the detector's name, and dyeString becomes its reporter dye name, which is
     * what every task match in this panel compares.
     */
    private IDetector createDetector(String name, String dyeString) {
        IDetector thisDetector = ModelFactory.newDetector(name);

        String reporter = dyeString;

        thisDetector.setReporterDyeName(reporter);
        // The color comes from ColorUtilities based on the current experiment.
        thisDetector.setColor(ColorUtilities.getNextDetectorColor(getExperiment()));

        return thisDetector;
    }

    private void updateModelForKey(String property) {

        if (property == null || getExperiment() == null) {
            return;
        }

        if (ignoringViewEvents == true) {
            return;
        }

        // While changingKey holds the property, propertyChanged ignores events for that same key.
        changingKey = property;
        if (property.equals(IExperiment.SAMPLES) || property.equals(Feature.SAMPLE.getId())) {
        }
        changingKey = null;
    }

    private void updateViewWhileIgnoringViewEvents() {

        if (getExperiment() != null) {
            // Set first so that the combo and check box events fired during the rewrite below are
            // not treated as edits.
            ignoringViewEvents = true;

            refreshProbes();

            // The check box is enabled only while the grid has a selection, because every handler
            // needs selected coordinates to write to.
            boolean enabled = getSelectedCoordinates() != null && getSelectedCoordinates().length > 0;
            getDyeCheck().setEnabled(enabled);

            if (getSelectedCoordinates().length == 0) {
                getDyeCheck().setTriState(TriState.DESELECTED);
            }
            else {
                DyeAssignmentInfo info = getDyeAssignmentInfoForCurrentGridSelection();
                refresh(info);

            }

            // Cleared at the end so that later user actions reach the handlers again.
            ignoringViewEvents = false;
        }
    }

    private void propertyChanged(Object source, String property) {

        // Events for the key that updateModelForKey is handling are skipped.
        if (property.equals(changingKey)) {
            // Avoid updating while changing
            return;
        }

        if (getExperiment() == null) {
            return;
        }
        ignoringViewEvents = true;

        // A change to the experiment's detector list only rebuilds the probe combo; the task view
        // is refreshed on task map changes.
        if (IExperiment.DETECTORS.equals(property) == true) {
            refreshProbes();
        }
        else if (IPlate.DETECTOR_TASK_MAP.equals(property) == true ) {
            // Refresh display when the detector tasks change
            boolean enabled = getSelectedCoordinates() != null && getSelectedCoordinates().length > 0;
            getDyeCheck().setEnabled(enabled);

            if (getSelectedCoordinates().length == 0) {
                getDyeCheck().setTriState(TriState.DESELECTED);
            }
            else {
                DyeAssignmentInfo info = getDyeAssignmentInfoForCurrentGridSelection();
                refresh(info);

            }
            
            
        }
        else if ( IDetector.REPORTER_DYE_NAME.equals( property ) || IDetector.QUENCHER_DYE_NAME.equals( property )) {
            System.out.println( "Dyes Changed" );
            // Update the combo box with probe for dye
            refreshProbes();
        }

        ignoringViewEvents = false;
    }

    /**
     * Gathers distinct values over all tasks for this dye in the selected wells. For example, A1
     * holding (probe P, STANDARD, 50.0) and A2 holding (P, UNKNOWN, 0.0) give one probe, two
     * wells, two tasks and two quantities.
     */
    private DyeAssignmentInfo getDyeAssignmentInfoForCurrentGridSelection() {
        DyeAssignmentInfo info = new DyeAssignmentInfo();

        for (int i = 0; i < getSelectedCoordinates().length; i++) {
            IWell well = getExperiment().getPlate().getWell( getSelectedCoordinates()[i] );

            DetectorTaskList taskList = (DetectorTaskList) well.getFeatureValue(Feature.DETECTOR_TASK);

            int size = (taskList == null) ? 0 : taskList.size();

            if (size > 0) {
                DetectorTask tempDetectorTask = null;

                for (int t = 0; t < taskList.size(); t++) {
                    tempDetectorTask = taskList.get(t);

                    IDetector tempDetector = tempDetectorTask.getDetector();

                    // Tasks without a detector are skipped here, since their reporter dye cannot
                    // be compared.
                    if (tempDetector != null) {
                        String tempDyeString = tempDetector.getReporterDyeName();
                        if (getDyeString().equals(tempDyeString)) {
                            if (info.getProbes().contains(tempDetector) == false) {
                                info.getProbes().add(tempDetector);
                            }

                            // A coordinate is added once per well, not once for each matching
                            // task.
                            if (info.getWellCoords().contains(getSelectedCoordinates()[i]) == false) {
                                info.getWellCoords().add(getSelectedCoordinates()[i]);
                            }

                            if (info.getTasks().contains(tempDetectorTask.getTask()) == false) {
                                info.getTasks().add(tempDetectorTask.getTask());
                            }

                            // Double equality compares values, so two wells at 50.0 add one entry,
                            // and the quantity field shows a single number.
                            Double quantityAsDouble = new Double(tempDetectorTask.getConcentration());
                            if (info.getQuantities().contains(quantityAsDouble) == false) {
                                info.getQuantities().add(quantityAsDouble);
                            }
                        }
                    }
                }
            }
        }
        return info;
    }

    /**
     *
     * Structure to hold information for a dye used in an experiment.
     *
     *
     */
    public class DyeAssignmentInfo {
        /**
         * Raw list of distinct IDetector objects; refresh reads its size to pick between empty,
         * single and MIXED.
         */
        private List probes;

        private List quantities;

        private List tasks;

        private List wellCoords;

        private String dyeString;

        /**
         * All four lists start empty and are filled by getDyeAssignmentInfoForCurrentGridSelection
         * through the getters, which hand out the live lists.
         */
        public DyeAssignmentInfo() {
            wellCoords = new ArrayList();
            probes = new ArrayList();
            tasks = new ArrayList();
            quantities = new ArrayList();
        }

        /**
         * @return the probes
         */
        public List getProbes() {
            return probes;
        }

        /**
         * @return the quantities
         */
        public List getQuantities() {
            return quantities;
        }

        /**
         * @return the tasks
         */
        public List getTasks() {
            return tasks;
        }

        /**
         * @return the wellCoords
         */
        public List getWellCoords() {
            return wellCoords;
        }

        /*
         * (non-Javadoc)
         *
         * @see java.lang.Object#equals(java.lang.Object)
         */
        @Override
        public boolean equals(Object other) {
            // Two instances are equal only when both carry the same non-null dyeString; the lists
            // are not compared.
            if (other instanceof DyeAssignmentInfo) {
                DyeAssignmentInfo info = (DyeAssignmentInfo) other;
                return (dyeString != null && dyeString.equals(info.dyeString));
            }

            return false;
        }
    }
}
