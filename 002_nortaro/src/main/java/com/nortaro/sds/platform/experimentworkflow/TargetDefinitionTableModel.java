/*
 * Presents the experiment's detector list as a four-column Swing table of name, reporter dye,
 * quencher dye and color. Reads go to experiment.getDetectors() on every call, so the table holds
 * no copy of the rows. Cell edits change the detector object in place and then hand the list back
 * through setDetectors. Adding and deleting rows build a new list, pass it to setDetectors and
 * fire the matching row event. A listener on the experiment's DETECTORS property fires a full data
 * refresh. Dye edits for detectors already placed in wells are checked against the plate first,
 * and deleting a used detector first removes its tasks from the plate's detector-task map after
 * the user confirms.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.PlateType;
import com.nortaro.sds.platform.reagent.DetectorFactory;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.DetectorTaskList;
import com.nortaro.sds.platform.reagent.DetectorTaskMap;
import com.nortaro.sds.platform.reagent.Dye;
import com.nortaro.sds.platform.reagent.DyeCache;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.swing.tristate.TriState;
import com.nortaro.sds.platform.swing.util.ColorUtilities;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

public class TargetDefinitionTableModel extends AbstractTableModel {

    /**
     * The only state the model keeps; every row, edit, add and delete goes through this
     * experiment.
     */
    private IExperiment experiment;

    /**
     * The experiment must also implement IEventSource, or the cast throws ClassCastException;
     * nothing in this class removes the listener it registers.
     */
    public TargetDefinitionTableModel(IExperiment experiment) {
        this.experiment = experiment;
        ((IEventSource) experiment).addPropertyChangeListener(IExperiment.DETECTORS, new TargetsChangedHandler());
    }

    private IExperiment getExperiment() {
        return experiment;
    }

    /**
     * All cells report editable; setValueAt then decides per column whether a value is actually
     * applied.
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return true;
    }

    /**
     * A null detector list yields zero rows, so the bounds checks in getValueAt and setValueAt
     * reject every index instead of dereferencing null.
     */
    public int getRowCount() {
        if (getExperiment().getDetectors() == null) {
            return 0;
        }
        return getExperiment().getDetectors().size();
    }

    /**
     * The column indexes 0 to 3 must stay in step with the switches in getColumnName, getValueAt
     * and setValueAt, and with getReporterColumn.
     */
    public int getColumnCount() {
        return 4;
    }

    /**
     * Column 3 is declared as Color so a table can pick a renderer or editor registered for Color;
     * every other column is String.
     */
    @Override
    public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case 3:
                return Color.class;
            default:
                return String.class;
        }
    }

    /**
     * Headers are looked up with I18nHelper.class as the key owner, unlike the dialog texts below,
     * which use this class.
     */
    @Override
    public String getColumnName(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return I18nHelper.getMessage(I18nHelper.class, "DETECTOR_NAME");
            case 1:
                return I18nHelper.getMessage(I18nHelper.class, "REPORTER");
            case 2:
                return I18nHelper.getMessage(I18nHelper.class, "QUENCHER");
            case 3:
                return I18nHelper.getMessage(I18nHelper.class, "COLOR");
            default:
                return null;
        }
    }

    /**
     * An index outside the table returns null rather than throwing, and the row index is the
     * detector's position in the experiment's list.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (rowIndex < 0 || rowIndex >= getRowCount() || columnIndex < 0 || columnIndex >= getColumnCount()) {
            return null;
        }
        IDetector detector = getExperiment().getDetectors().get(rowIndex);
        switch (columnIndex) {
            case 0:
                return getProbeName(detector);
            case 1:
                return detector.getReporterDyeName();
            case 2:
                return detector.getQuencherDyeName();
            case 3:
                return getColor(detector);
            default:
                return null;
        }
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (rowIndex < 0 || rowIndex >= getRowCount() || columnIndex < 0 || columnIndex >= getColumnCount()) {
            return;
        }
        // The flag gates updateExperiment, so an edit that changes nothing does not push the list
        // back to the experiment.
        boolean changed = false;
        IDetector detector = getExperiment().getDetectors().get(rowIndex);
        // A null entry in the detector list is ignored rather than edited.
        if (detector == null) {
            return;
        }
        switch (columnIndex) {
            case 0:

                // The value is cast for each column, so a value of the wrong type throws
                // ClassCastException. A successful name change has already called setDetectors
                // itself, and updateExperiment then calls it again.
                changed = updateDetectorName(detector, (String) aValue, rowIndex, columnIndex);
                break;
            case 1:
                changed = udpateReporterName(detector, (String) aValue);
                break;
            case 2:
                changed = udpateQuencherName(detector, (String) aValue);
                break;
            case 3:
                changed = updateDetectorColor(detector, (Color) aValue);
                break;
        }
        if (changed) {
            updateExperiment();
        }

    }

    /**
     * Passes the experiment its own list back; in-place edits to a detector reach the experiment's
     * setter only through this call.
     */
    private void updateExperiment() {
        getExperiment().setDetectors(getExperiment().getDetectors());
    }

    /**
     * Bounded lookup that returns null for a missing list or a bad index;
     * getWellCountForDetectorAtRow and deleteDetector both depend on this.
     */
    public IDetector getDetectorForRow(int rowIndex) {
        if (getExperiment().getDetectors() == null || rowIndex < 0 || rowIndex >= getExperiment().getDetectors().size()) {
            return null;
        }
        return getExperiment().getDetectors().get(rowIndex);
    }

    protected Color getColor(IDetector detector) {
        return (detector == null ? null : detector.getColor());
    }

    protected String getProbeName(IDetector detector) {
        return (detector == null ? null : detector.getName());
    }

    /**
     * A blank entry fills in a generated name only when the detector's current name is also blank.
     * For example, entering spaces over "Detector 2" keeps that name and returns false. A
     * different non-blank name is written through the list entry at rowIndex.
     */
    protected boolean updateDetectorName(IDetector detector, String name, int rowIndex, int columnIndex) {
        boolean changed = false;
        if (detector == null) {
            return changed;
        }
        if (name == null || name.trim().length() == 0) {
            if (detector.getName() == null || detector.getName().trim().length() == 0) {
                detector.setName(getUniqueName());
                changed = true;
            }
        } else if (!name.equals(detector.getName())) {
            String oldName = detector.getName();
            try {
                List<IDetector> detectors = getExperiment().getDetectors();

                // The entry is taken from the list by row rather than from the detector parameter;
                // in setValueAt they are the same object.
                IDetector myDetector = detectors.get(rowIndex);
                if (myDetector != null) {
                    myDetector.setName(name);
                    detectors.set(rowIndex, myDetector);
                }
                getExperiment().setDetectors(detectors);
                changed = true;
            } catch (Exception e) {
                displayError(e.getMessage());
                // If setDetectors throws, the error is shown and the detector's earlier name is
                // restored so the list and the table agree again.
                detector.setName(oldName);
            }

        }
        return changed;
    }

    /**
     * A null color is ignored. Any non-null color returns true, even the current one, so the
     * experiment is updated anyway.
     */
    protected boolean updateDetectorColor(IDetector detector, Color color) {
        boolean updated = false;
        if (color != null) {
            detector.setColor(color);
            updated = true;
        }
        return updated;
    }

    protected boolean udpateReporterName(IDetector detector, String value) {
        boolean changed = false;
        // The current reporter name must be non-null, since equals is called on it. A null, empty
        // or unchanged value returns false with no side effects.
        if (detector.getReporterDyeName().equals(value) || value == null || value.length() == 0) {
            return changed;
        }
        // The row comes from indexOf, so the first detector that is equal to this one decides
        // which row's wells are counted.
        int rowIndex = getExperiment().getDetectors().indexOf(detector);
        // With no wells using the detector, the reporter is set freely and the quencher is reset
        // to the reporter's default quencher from the dye cache, or "None" when it has none.
        if (getWellCountForDetectorAtRow(rowIndex) == 0) {
            detector.setReporterDyeName(value);
            // The dye cache comes from a context built on each call. getDyeByName must find the
            // dye, or getDefaultQuencher fails on null.
            DyeCache mgr = (DyeCache) SDSApplicationContextFactory.buildContext().getBean("dyeCache");
            Dye reporter = mgr.getDyeByName(value);
            Dye quencher = reporter.getDefaultQuencher();
            String defaultCompatibleQuencher = quencher == null ? "None" : quencher.getName();
            detector.setQuencherDyeName(defaultCompatibleQuencher);
            changed = true;
        } else {
            // For a detector used in wells, the plate must accept the new reporter. The default
            // quencher is applied only if it also passes the same check; otherwise the quencher
            // becomes "None". A rejected reporter shows an error and returns false.
            if (ExperimentUtils.canChangeDetectorDye(getExperiment().getPlate(), detector, value)) {
                detector.setReporterDyeName(value);
                DyeCache mgr = (DyeCache) SDSApplicationContextFactory.buildContext().getBean("dyeCache");
                Dye reporter = mgr.getDyeByName(value);
                Dye quencher = reporter.getDefaultQuencher();
                String defaultCompatibleQuencher = quencher == null ? "None" : quencher.getName();
                if (ExperimentUtils.canChangeDetectorDye(getExperiment().getPlate(), detector, defaultCompatibleQuencher)) {
                    detector.setQuencherDyeName(defaultCompatibleQuencher);
                } else {
                    detector.setQuencherDyeName("None");
                }
                changed = true;
            } else {
                JOptionPane.showMessageDialog(Application.getRootFrame(),
                        I18nHelper.getMessage(TargetDefinitionTableModel.class, "TargetDefinitionTableModel.REPORTER_DYE_ERROR_MSG"),
                        I18nHelper.getMessage(TargetDefinitionTableModel.class, "TargetDefinitionTableModel.ERROR"),
                        JOptionPane.ERROR_MESSAGE);
            }
        }
        return changed;
    }

    protected boolean udpateQuencherName(IDetector detector, String value) {
        boolean changed = false;
        // The same guard as for the reporter, but a quencher change never touches the reporter and
        // needs no dye-cache lookup.
        if (detector.getQuencherDyeName().equals(value) || value == null || value.length() == 0) {
            return changed;
        }
        int rowIndex = getExperiment().getDetectors().indexOf(detector);
        // With zero wells the quencher changes freely; otherwise canChangeDetectorDye must approve
        // it against the plate.
        if (getWellCountForDetectorAtRow(rowIndex) == 0) {
            detector.setQuencherDyeName(value);
            changed = true;
        } else {
            if (ExperimentUtils.canChangeDetectorDye(getExperiment().getPlate(), detector, value)) {
                detector.setQuencherDyeName(value);
                changed = true;
            } else {
                JOptionPane.showMessageDialog(Application.getRootFrame(),
                        I18nHelper.getMessage(TargetDefinitionTableModel.class, "TargetDefinitionTableModel.QUENCHER_DYE_ERROR_MSG"),
                        I18nHelper.getMessage(TargetDefinitionTableModel.class, "TargetDefinitionTableModel.ERROR"),
                        JOptionPane.ERROR_MESSAGE);
            }

        }
        return changed;
    }

    /**
     * get the number of wells associated with the detector in rowIndex
     * @param rowIndex the index of the row to get the well count for
     *
     */
    public int getWellCountForDetectorAtRow(int rowIndex) {
        // A bad row gives a null target, which is passed on to ExperimentUtils.getWells unchanged.
        // A count of zero is what lets the dye setters skip the plate check.
        IDetector target = getDetectorForRow(rowIndex);
        return ExperimentUtils.getWells(target, getExperiment().getPlate()).length;
    }

    public void addNewRow() {
        // The new row gets the next free generated name.
        addNewProbe(getUniqueName());
    }

    public void addNewProbe(String name) {
        ArrayList<IDetector> probes = new ArrayList<IDetector>();
        // Get the Detector factory for this chemistry type
        probes.add(DetectorFactory.getInstance().createNewItem(name,
                ColorUtilities.getNextDetectorColor(getExperiment()),
                getExperiment().getChemistryType()));
        addProbes(probes);
    }

    /**
     * A null or empty collection is a no-op. Otherwise the old detectors plus the new ones go into
     * a fresh list, which replaces the experiment's list.
     */
    public void addProbes(Collection<IDetector> probesToAdd) {
        if (probesToAdd == null || probesToAdd.size() == 0) {
            return;
        }
        List<IDetector> detectors = getExperiment().getDetectors();
        List<IDetector> newDetectors = new ArrayList<IDetector>();
        List<Integer> newWellCounts = new ArrayList<Integer>();
        List<TriState> newStates = new ArrayList<TriState>();
        int oldCount = detectors.size();
        int newProbeCount = probesToAdd.size();
        int newCount = oldCount + newProbeCount;

        newDetectors.addAll(detectors);
        for (Iterator iterator = probesToAdd.iterator(); iterator.hasNext();) {
            IDetector probe = (IDetector) iterator.next();
            newDetectors.add(probe);
            newWellCounts.add(new Integer(0));
            newStates.add(TriState.DESELECTED);
        }
        try {
            getExperiment().setDetectors(newDetectors);
            // The inserted range runs from the old size to the new size minus one. For example, 3
            // existing plus 2 added fires rows 3 to 4. If setDetectors throws, the error is shown
            // and no event fires.
            fireTableRowsInserted(oldCount, newCount - 1);
        } catch (Exception ex) {
            displayError(ex.getMessage());
        }

    }

    public void deleteDetector(int index) {
        IDetector detectorToDelete = getDetectorForRow(index);
        // The plate's detector-task map tells whether any well uses this detector. Only then is
        // the user asked to confirm, and any answer but Yes cancels the delete.
        DetectorTaskMap taskMap = (DetectorTaskMap) getExperiment().getPlate().getFeatureMap(Feature.DETECTOR_TASK);
        Set usedProbes = taskMap.getDetectors();
        if (usedProbes != null && usedProbes.contains(detectorToDelete)) {
            String question = I18nHelper.getMessage(TargetDefinitionTableModel.class, "TargetDefinitionTableModel.REMOVE_TARGET_WARNING");
            int result = JOptionPane.showConfirmDialog(Application.getRootFrame(), question,
                    I18nHelper.getMessage(TargetDefinitionTableModel.class, "TargetDefinitionTableModel.WARNING"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
            if (result != JOptionPane.YES_OPTION) {
                return;
            }
            // Well tasks are cleared before the detector leaves the list, and a failed clear stops
            // the delete entirely.
            boolean cleared = clearDetector(detectorToDelete);
            if (cleared == false) {
                displayError(I18nHelper.getMessage(TargetDefinitionTableModel.class, "TargetDefinitionTableModel.UNABLE_DELETE_TARGET"));
                return;
            }
        }

        List detectors = getExperiment().getDetectors();
        List<IDetector> newDetectors = new ArrayList<IDetector>();
        // The row is dropped by position, so an equal detector elsewhere in the list stays.
        for (int i = 0; i < detectors.size(); i++) {
            if (i != index) {
                IDetector detector = (IDetector) detectors.get(i);
                newDetectors.add(detector);
            }
        }
        try {
            getExperiment().setDetectors(newDetectors);
            fireTableRowsDeleted(index, index);
        } catch (Exception ex) {
            displayError(ex.getMessage());
        }
    }

    private boolean clearDetector(IDetector detector) {
        boolean cleared = true;
        IPlate plate = getExperiment().getPlate();
        DetectorTaskMap oldDtMap = (DetectorTaskMap) plate.getFeatureMap(Feature.DETECTOR_TASK);
        // The new map holds only the wells whose task lists contained the detector, with the
        // plate's bin count as its limit.
        DetectorTaskMap newDtMap = (DetectorTaskMap) DetectorTaskMap.newFeatureMap(Feature.DETECTOR_TASK);
        newDtMap.setMaxBinCount(plate.getBinCount());
        PlateType pType = plate.getPlateType();
        // Every well index is visited, from 0 to rows times columns minus one; an 8 by 12 plate
        // gives indexes 0 to 95.
        for (int i = 0; i < pType.getRowCount() * pType.getColumnCount(); i++) {
            int index = i;
            DetectorTaskList dtList = oldDtMap.getDetectorTaskList(index);
            DetectorTask detectorTask = dtList.getDetectorTask(detector);
            if (detectorTask != null) {
                // The task is removed from the old map's list object, and that same list is then
                // placed in the new map for this well.
                dtList.remove(detectorTask);
                newDtMap.setDetectorTaskList(index, dtList);
            }
        }
        // If no well held the detector, the plate is left untouched and the method still reports
        // success. A failing updateFeatureMap turns the result false.
        if (newDtMap.getFeatureKeys().size() > 0) {
            try {
                plate.updateFeatureMap(newDtMap);
            } catch (Exception ex) {
                cleared = false;
            }
        }
        return cleared;
    }

    /**
     * Shows the message in a modal error dialog over the application's root frame.
     */
    protected void displayError(String error) {
        JOptionPane.showMessageDialog(Application.getRootFrame(),
                error,
                I18nHelper.getMessage(I18nHelper.class, "ERROR"),
                JOptionPane.ERROR_MESSAGE);
    }

    protected String getUniqueName() {
        return getUniqueName(getExperiment().getDetectors());
    }

    private String getUniqueName(List detectors) {
        // The prefix is looked up by the runtime class. The suffix counts up from 1 to the first
        // number whose name no detector has. For example, with names "P 1" and "P 3", it tries "P
        // 1", which is taken, then returns "P 2".
        String prefix = I18nHelper.getMessage(this.getClass(), "DETECTOR");
        int suffix = 0;
        String name = null;
        boolean found = false;
        do {
            found = false;
            suffix++;
            name = prefix + " " + suffix;
            // Each candidate scans the whole list, so the loop ends after at most one more try
            // than there are detectors.
            for (int i = 0; i < detectors.size(); i++) {
                IDetector detector = (IDetector) detectors.get(i);
                if (name.equals(detector.getName())) {
                    found = true;
                    break;
                }
            }
        } while (found);
        return name;
    }

    /**
     * Returns the index of the reporter column
     */
    public int getReporterColumn() {
        // Must match case 1 in getValueAt and setValueAt.
        return 1;
    }

    /**
     * Handler for when targets change. Updates the table data to reflect any changes made
     */
    private class TargetsChangedHandler implements PropertyChangeListener {

        /**
         * Any DETECTORS change, whatever its old and new values, refreshes the whole table,
         * including changes made outside this model.
         */
        public void propertyChange(PropertyChangeEvent evt) {
            fireTableDataChanged();
        }
    }
}
