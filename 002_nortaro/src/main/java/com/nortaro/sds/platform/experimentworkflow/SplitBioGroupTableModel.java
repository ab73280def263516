/*
 * Drives a two-column table with one row per biological replicate group of the experiment, in the
 * order of the experiment's group list. The first column shows a tri-state that says whether the
 * currently selected wells' samples belong to that group, and the second shows the group name. The
 * states list is rebuilt on construction, whenever the experiment fires a BIOLOGICAL_GROUPS
 * change, and after each successful edit. A grid selection change only recomputes the states in
 * place. Editing the first column assigns or removes the selected wells through ExperimentUtils,
 * and renames are checked for uniqueness; any failure is shown in an error dialog.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.feature.FeatureMap;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.swing.GridSelectionEvent;
import com.nortaro.sds.platform.swing.GridSelectionListener;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.swing.table.AbstractABStyleTableModel;
import com.nortaro.sds.platform.swing.tristate.TriState;
import com.nortaro.sds.platform.validation.BusinessRuleViolationException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * A table model that manages the assignment of biological replicate groups to the selected wells.
 */
public class SplitBioGroupTableModel extends AbstractABStyleTableModel
{
    private static final long serialVersionUID = 3257001051574777656L;
    /**
     * Both column labels are looked up from SampleTableModel's resources, while the error keys
     * below are resolved against SplitSampleTableModel.
     */
    private static final String BIOGROUP_COLUMN_NAME = I18nHelper.getMessage(SampleTableModel.class, "BIOGROUP");
    private static final String ASSIGN_TO_WELLS = I18nHelper.getMessage(SampleTableModel.class, "ASSIGN_TO_WELLS");
    private static final String SAMPLE_NAME_NOT_UNIQUE = "SplitSampleTableModel.SAMPLE_NAME_NOT_UNIQUE";
    private static final String COLUMN_INDEX = "SplitSampleTableModel.COLUMN_INDEX";

    private IExperiment experiment;
    private GridSelectionModel gridSelectionModel;
    /**
     * One entry per group row, in the same order as the group list; getValueAt reads it for column
     * 0, so it must exist before the table asks for values.
     */
    private List<TriState> states;
    /**
     * For each row, the number of sample values on the plate whose bio group name equals that
     * row's group name.
     */
    private List<Integer> wellCounts;

    public SplitBioGroupTableModel(IExperiment experiment, GridSelectionModel gridSelectionModel)
    {
        super();
        this.experiment = experiment;
        this.gridSelectionModel = gridSelectionModel;
        // A selection change does not rebuild the list; it relies on the states list still having
        // one slot per group.
        this.gridSelectionModel.addGridSelectionListener(new GridSelectionListener()
        {
            @Override
            public void valueChanged(GridSelectionEvent gse)
            {
                updateTableToReflectGridSelection();
            }
        }
        );

        ((IEventSource) experiment).addPropertyChangeListener(IExperiment.BIOLOGICAL_GROUPS, new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                refreshTableModel();
            }
        });

        // Builds the states before any JTable queries the model.
        refreshTableModel();
    }

    private IExperiment getExperiment()
    {
        return this.experiment;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex)
    {
        switch (columnIndex)
        {
        case 0:
            return TriState.class;
        case 1:
            return String.class;
        default:

            // Any index other than 0 or 1 raises an error whose message carries the index.
            String compileMsg = I18nHelper.getMessage(SplitSampleTableModel.class, COLUMN_INDEX, new String[]{Integer.toString(columnIndex)});
            throw new IllegalArgumentException(compileMsg);
        }
    }

    @Override
    public int getColumnCount()
    {
        return 2;
    }

    @Override
    public String getColumnName(int column)
    {
        switch (column)
        {
        case 0:
            return ASSIGN_TO_WELLS;
        case 1:
            return BIOGROUP_COLUMN_NAME;
        default:
            String compileMsg = I18nHelper.getMessage(SplitSampleTableModel.class, COLUMN_INDEX, new String[]{Integer.toString(column)});
            throw new IllegalArgumentException(compileMsg);
        }
    }

    @Override
    public int getRowCount()
    {
        // A null group list is treated as zero rows.
        return getExperiment().getBiologicalGroups() == null ? 0 : getExperiment().getBiologicalGroups().size();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        // Only the assignment column is editable, and only while at least one well is selected; a
        // null selection counts as none.
        return columnIndex == 0 && gridSelectionModel.getSelectedCoordinates() != null && gridSelectionModel.getSelectedCoordinates().length > 0;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        switch (columnIndex)
        {
        case 0:
            // Reads the state computed by the last refresh or selection update for this row.
            return states.get(rowIndex);
        case 1:
            {
                BiologicalReplicateGroup bioGroup = getExperiment().getBiologicalGroups().get(rowIndex);
                return bioGroup == null ? null : bioGroup.getName();
            }
        }
        // Any other column yields null.
        return null;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        // Set only when an edit succeeds, so failed or ignored edits skip the refresh.
        boolean changed = false;
        if (columnIndex == 0)
        {
            TriState state = (TriState) aValue;
            BiologicalReplicateGroup bioGroup = getExperiment().getBiologicalGroups().get(rowIndex);
            if (bioGroup != null)
            {
                // Only DESELECTED removes; SELECTED and MIXED both lead to assigning every
                // selected well to the group.
                if (state == TriState.DESELECTED)
                {
                    try
                    {
                        ExperimentUtils.removeSampleFromBioGroup(bioGroup, getExperiment().getPlate(), gridSelectionModel.getSelectedCoordinates(), getExperiment());
                        changed = true;
                    }
                    catch (Exception ex)
                    {
                        // The dialog shows the failure and the table keeps its previous states,
                        // since changed stays false.
                        displayError(ex.getMessage());
                    }
                }
                else
                {
                    try
                    {
                        ExperimentUtils.assignSampleToBioGroup(bioGroup, getExperiment().getPlate(), gridSelectionModel.getSelectedCoordinates(), getExperiment());
                        changed = true;
                    }
                    catch (Exception ex)
                    {
                        displayError(ex.getMessage());
                    }
                }
            }
        }
        else if (columnIndex == 1)
        {
            BiologicalReplicateGroup bioGroup = getExperiment().getBiologicalGroups().get(rowIndex);
            if (bioGroup != null)
            {
                // The check ignores surrounding spaces, but the untrimmed value is what gets
                // validated and stored.
                if (aValue != null && !aValue.toString().trim().isEmpty())
                {
                    try {
                        String newName = (String) aValue;
                        // Validation throws before setName, so a conflicting name leaves the group
                        // unchanged.
                        validateNewBioGroupName(bioGroup, newName);
                        bioGroup.setName(newName);
                        changed = true;
                    } catch (BusinessRuleViolationException e) {
                        displayError(e.getMessage());
                    }
                }
                else
                {
                    // handling when user clear out the bio-group name
                    if (bioGroup.getName() == null || bioGroup.getName().trim().isEmpty())
                    {
                        bioGroup.setName(getUniqueName());
                        changed = true;
                    }
                }
            }
        }

        if (changed)
        {
            // Rebuilds every state and fires a full data change.
            refreshTableModel();
        }
    }

    /**
     * Update the underlying table model so that it properly reflects the
     * well selection model.
     */
    public void refreshTableModel()
    {
        // create a fresh collection of states
        this.states = new ArrayList<TriState>();

        // create a fresh collection of well counts
        this.wellCounts = new ArrayList<Integer>();

        // get the sample feature map
        FeatureMap featureMap = getExperiment().getPlate().getFeatureMap(Feature.SAMPLE);
        // Without a sample feature map both lists stay empty.
        if (featureMap != null)
        {
            // iterate through all of the current bio group names
            Collection values = featureMap.getFeatureValues();
            // Duplicates are kept, one name per sample value whose group name is non-null, so
            // frequencies below count samples per group.
            Collection bioValues = getBioGroupNames(values);
            for (int i = 0; i < getExperiment().getBiologicalGroups().size(); i++)
            {
                BiologicalReplicateGroup bioGroup = getExperiment().getBiologicalGroups().get(i);
                String name = bioGroup.getName();
                // For example, bioValues [A, A, B] gives group A a count of 2; a null group name
                // counts 0, because nulls were never added.
                wellCounts.add(new Integer(Collections.frequency(bioValues, name)));
                states.add(getStateForBioGroup(name));
            }
        }

        fireTableDataChanged();
    }

    /**
     * Get a collection of all of the bio group names.
     * @param values the values to check
     * @return a collection of bio group names
     */
    private Collection getBioGroupNames(Collection values)
    {
        Collection<String> bioValues = new ArrayList<String>();
        Iterator iter = values.iterator();
        while (iter.hasNext())
        {
            // Every feature value must be an ISample, or the cast fails.
            ISample sample = (ISample) iter.next();
            if (sample != null && sample.getBioGroupName() != null)
            {
                bioValues.add(sample.getBioGroupName());
            }
        }

        return bioValues;
    }

    /**
     * Return the tri-state value for the provided bio group name,
     * based on the current well selection.
     * @param bioGroup the name to check
     * @return the corresponding state
     */
    private TriState getStateForBioGroup(String bioGroup)
    {
        TriState state;
        // A group with no name is never shown as assigned, and the wells are not consulted.
        if (bioGroup == null)
        {
            state = TriState.DESELECTED;
        }
        else
        {
            int wellsHavingThisGroup = 0;
            // Selected wells that have no sample are skipped and count as not in the group.
            for (int i = 0; i < gridSelectionModel.getSelectedCoordinates().length; i++)
            {
                IWell well = getExperiment().getPlate().getWell(gridSelectionModel.getSelectedCoordinates()[i]);
                ISample wellSample = (ISample) well.getFeatureValue(Feature.SAMPLE);
                if (wellSample != null)
                {
                    String bioGroupName = wellSample.getBioGroupName();
                    if (bioGroupName != null && bioGroup.equals(bioGroupName))
                    {
                        wellsHavingThisGroup++;
                    }
                }
            }

            // With 3 selected wells, 0 matches gives DESELECTED, 3 gives SELECTED and 2 gives
            // MIXED; an empty selection also gives DESELECTED, because this branch is tested
            // first.
            if (wellsHavingThisGroup == 0)
            {
                state = TriState.DESELECTED;
            }
            else if (wellsHavingThisGroup == gridSelectionModel.getSelectedCoordinates().length)
            {
                state = TriState.SELECTED;
            }
            else
            {
                state = TriState.MIXED;
            }
        }

        return state;
    }

    /**
     * Update the table state to reflect the grid selection.
     */
    public void updateTableToReflectGridSelection()
    {
        // update the states to reflect the grid selection
        for (int row = 0; row < getExperiment().getBiologicalGroups().size(); row++)
        {
            BiologicalReplicateGroup bioGroup = getExperiment().getBiologicalGroups().get(row);
            // Updates in place, assuming the group list has not grown since the last refresh;
            // group list changes trigger a full refresh through the property listener.
            states.set(row, getStateForBioGroup(bioGroup.getName()));
        }

        // An empty table skips the event, since the range 0 to -1 would be invalid.
        if (getRowCount() > 0)
        {
            fireTableRowsUpdated(0, getRowCount() - 1);
        }
    }

    /**
     * This method generates the next available bio group name guaranteed to be
     * unique.
     *
     * @return Returns the generated unique bio group name.
     */
    private String getUniqueName()
    {
        return getUniqueName(getExperiment().getBiologicalGroups());
    }

    /**
     * This method is used to generate a unique bio-group name in the provided
     * list of biological replicate groups.
     *
     * @param bioGroupsToCheck the biological replicate groups to check against
     *
     * @return String a unique group name
     */
    private String getUniqueName(List bioGroupsToCheck)
    {
        // Tries suffixes 1, 2, 3 and so on until no group has exactly that name; with existing
        // names prefix 1 and prefix 3 the result is prefix 2. The loop ends because the list is
        // finite.
        String prefix = I18nHelper.getMessage(this.getClass(), "BIOGROUP");
        int suffix = 0;
        String name = null;
        boolean found = false;
        do
        {
            found = false;
            suffix++;
            name = prefix + " " + suffix;
            for (int i = 0; i < bioGroupsToCheck.size(); i++)
            {
                BiologicalReplicateGroup bioGroup = (BiologicalReplicateGroup) bioGroupsToCheck.get(i);
                if (name.equals(bioGroup.getName()))
                {
                    found = true;
                    break;
                }
            }
        }
        while (found);

        return name;
    }

    /**
     * Shows the given error message in an error dialog.
     * @param error the message to show
     */
    private void displayError(String error)
    {
        // The dialog is parented on the active desktop's root frame and titled with I18nHelper's
        // ERROR message.
        JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop().getRootFrame(), error, I18nHelper.getMessage(I18nHelper.class, "ERROR"), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * This method validates the bio group name provided is unique. This method validates
     * the name input from the single bio group editing.
     * @param bioGroup
     * @param newName
     * @throws BusinessRuleViolationException
     */
    private void validateNewBioGroupName(BiologicalReplicateGroup bioGroup, String newName) throws BusinessRuleViolationException
    {
        Iterator<BiologicalReplicateGroup> bioGroupIter = getExperiment().getBiologicalGroups().iterator();
        boolean conflictFound = false;
        // Stops at the first clash; comparing by identity lets a group keep its own name, and the
        // name match is exact and case-sensitive.
        while (bioGroupIter.hasNext() && !conflictFound)
        {
            BiologicalReplicateGroup s = bioGroupIter.next();
            if ( (s != bioGroup) && (s.getName() != null) && s.getName().equals(newName))
            {
                conflictFound = true;
            }
        }
        if (conflictFound)
        {
            // The message is resolved from SplitSampleTableModel's resources with the rejected
            // name as its argument.
            String compileMsg = I18nHelper.getMessage(SplitSampleTableModel.class, SAMPLE_NAME_NOT_UNIQUE, new String[]{newName});
            throw new BusinessRuleViolationException(compileMsg);
        }
    }

}
