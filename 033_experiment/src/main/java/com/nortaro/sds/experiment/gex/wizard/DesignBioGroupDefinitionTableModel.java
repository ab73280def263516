/*
 * Backs a four-column table of the experiment's biological replicate groups: a tri-state "assign
 * to wells" box, then the group's name, color and description. The box state of each row is
 * derived from the plate grid selection, by counting how many selected wells hold a sample whose
 * biological group name matches the row's group. A grid selection change only recomputes those
 * states, while a change of the experiment's biological groups rebuilds the whole table through
 * refreshTableModel. Each successful edit writes into the group objects or goes through
 * QuantificationExperimentUtil, then calls updateExperiment and refreshTableModel. The states list
 * exists only after refreshTableModel has run, so the box column and
 * updateTableToReflectGridSelection depend on that first call.
 */
package com.nortaro.sds.experiment.gex.wizard;

import com.nortaro.sds.experiment.gex.wizard.model.GeneQuantificationPlateConfig;
import com.nortaro.sds.experiment.gex.wizard.model.QuantificationExperiment;
import com.nortaro.sds.experiment.gex.wizard.model.QuantificationExperimentUtil;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.BioGroupDefinitionTableModel;
import com.nortaro.sds.platform.experimentworkflow.BiologicalReplicateGroup;
import com.nortaro.sds.platform.experimentworkflow.SampleDefinitionTableModel;
import com.nortaro.sds.platform.experimentworkflow.SampleTableModel;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.feature.FeatureMap;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.swing.GridSelectionEvent;
import com.nortaro.sds.platform.swing.GridSelectionListener;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.swing.tristate.TriState;
import com.nortaro.sds.platform.validation.BusinessRuleViolationException;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

class DesignBioGroupDefinitionTableModel extends BioGroupDefinitionTableModel
{
    /**
     * Header texts are looked up in the resource bundle of the parent table model class, not this
     * one.
     */
    private static final String BIOGROUP_NAME =
        I18nHelper.getMessage(BioGroupDefinitionTableModel.class, "BioGroupDefinitionTableModel.BIOGROUP_NAME");

    private static final String BIOGROUP_COLOR =
        I18nHelper.getMessage(BioGroupDefinitionTableModel.class, "BioGroupDefinitionTableModel.BIOGROUP_COLOR");

    private static final String BIOGROUP_DESC =
        I18nHelper.getMessage(BioGroupDefinitionTableModel.class, "BioGroupDefinitionTableModel.BIOGROUP_DESC");

    /**
     * A message key rather than a message; the column getters resolve it with the bad index as its
     * argument and throw it as an IllegalArgumentException.
     */
    private static final String COLUMN_INDEX_ERROR = "SampleDefinitionTableModel.COLUMN_INDEX_ERROR";

    private static final String ASSIGN_TO_WELLS =
            I18nHelper.getMessage(SampleTableModel.class, "ASSIGN_TO_WELLS");

    private GridSelectionModel gridSelectionModel;
    /**
     * One tri-state per table row, in the same order as the experiment's biological groups;
     * replaced as a whole by refreshTableModel and updated in place by
     * updateTableToReflectGridSelection.
     */
    private List<TriState> states;
    private QuantificationExperiment wizardMomodel;
    /**
     * Per-group count of experiment samples carrying the group's name, filled only when the plate
     * has a sample feature map.
     */
    private List<Integer> wellCounts;

    public DesignBioGroupDefinitionTableModel(IExperiment experiment,
                                              GridSelectionModel gridSelectionModel,
                                              QuantificationExperiment model)
    {
        super(experiment);

        this.gridSelectionModel = gridSelectionModel;
        this.wizardMomodel = model;
        // Selection changes keep rows and group data as they are, so only the box states are
        // recomputed.
        this.gridSelectionModel.addGridSelectionListener(new GridSelectionListener()
        {
            @Override
            public void valueChanged(GridSelectionEvent gse)
            {
                updateTableToReflectGridSelection();
            }
        });

        ((IEventSource) experiment).addPropertyChangeListener(IExperiment.BIOLOGICAL_GROUPS, new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                // Adding, removing or replacing groups changes the row count, so the states list
                // is rebuilt rather than updated.
                refreshTableModel();
            }
        });
    }

    private QuantificationExperiment getWizardExperimentModel() {
        return this.wizardMomodel;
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

            case 2:
                return Color.class;

            case 3:
                return String.class;
            default:
                String msg = I18nHelper.getMessage(SampleDefinitionTableModel.class, COLUMN_INDEX_ERROR,
                        new String[] {Integer.toString(columnIndex)});
                throw new IllegalArgumentException(msg);
        }
    }

    @Override
    public int getColumnCount()
    {
        return 4;
    }

    @Override
    public String getColumnName(int column)
    {
        switch (column)
        {
            case 0:
                return ASSIGN_TO_WELLS;

            case 1:
                return BIOGROUP_NAME;

            case 2:
                return BIOGROUP_COLOR;

            case 3:
                return BIOGROUP_DESC;

            default:
                String msg = I18nHelper.getMessage(SampleDefinitionTableModel.class, COLUMN_INDEX_ERROR,
                        new String[] {Integer.toString(column)});
                throw new IllegalArgumentException(msg);
        }
    }

    @Override
    public int getRowCount()
    {
        // A null group list is shown as an empty table.
        return getExperiment().getBiologicalGroups() == null ? 0 :
            getExperiment().getBiologicalGroups().size();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        // The box can only be toggled while at least one well is selected, since toggling assigns
        // or removes exactly the selected wells.
        if (columnIndex == 0)
        {
            if (gridSelectionModel.getSelectedCoordinates() != null &&
                gridSelectionModel.getSelectedCoordinates().length > 0)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return true;
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        switch (columnIndex)
        {
            case 0:
                // Read from the cached states list, so a row beyond its size fails until
                // refreshTableModel has rebuilt it.
                return states.get(rowIndex);

            case 1:
            {
                BiologicalReplicateGroup group = 
                        getExperiment().getBiologicalGroups().get(rowIndex);
                return group == null ? null : group.getName();
            }

            case 2:
            {
                BiologicalReplicateGroup group = 
                        getExperiment().getBiologicalGroups().get(rowIndex);
                return group == null ? null : group.getColor();
            }

            case 3:
            {
                BiologicalReplicateGroup group = 
                    getExperiment().getBiologicalGroups().get(rowIndex);
                return group == null ? null : group.getDescription();
            }

            default:
                return null;
        }
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        boolean changed = false;
        if (columnIndex == 0)
        {
            TriState state = (TriState) aValue;
            BiologicalReplicateGroup bioGroup = 
                    getExperiment().getBiologicalGroups().get(rowIndex);
            if (bioGroup != null)
            {
                // An unchecked box removes the group from the selected wells; both a checked and a
                // mixed state assign it, so clicking a mixed box assigns the group to every
                // selected well. Any exception from the utility is shown as a dialog and leaves
                // changed false, so no refresh follows.
                if (state == TriState.DESELECTED)
                {
                    try
                    {
                        QuantificationExperimentUtil.removeSampleFromBioGroup(bioGroup, gridSelectionModel.getSelectedCoordinates(), getWizardExperimentModel());
                        changed = true;
                    }
                    catch (Exception ex)
                    {
                        displayError(ex.getMessage());
                    }
                }
                else
                {
                    try
                    {
                        QuantificationExperimentUtil.assignSampleToBioGroup(bioGroup, gridSelectionModel.getSelectedCoordinates(), getWizardExperimentModel());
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
            BiologicalReplicateGroup group = 
                    getExperiment().getBiologicalGroups().get(rowIndex);
            if (group != null)
            {
                // A blank or null entry never renames a group that already has a name; it only
                // fills in a generated unique name for an unnamed one.
                if (aValue == null || aValue.toString().trim().length() == 0)
                {
                    // An empty entry only gives a nameless group a generated name
                    if ((group.getName() == null) || (group.getName().trim().length() == 0))
                    {
                        group.setName(getUniqueName());

                        changed = true;
                    }
                }
                else
                {
                    try
                    {
                        String newName = (String) aValue;
                        // Validation runs before the rename, so a rejected name leaves both the
                        // group and its samples untouched and only shows the error.
                        validateNewBioGroupName( group, newName );
                        group.setName(newName);
                        // Each sample of the group gets the new name copied in, because well
                        // counts and box states match samples to groups by name; without this they
                        // would drop to zero.
                        for( ISample s : group.getSampleList() )
                        {
                            s.setBioGroupName( group.getName() );
                        }

                        changed = true;
                    }
                    catch (BusinessRuleViolationException e)
                    {
                        displayError(e.getMessage());
                    }

                }
            }
        }
        else if (columnIndex == 2)
        {
            BiologicalReplicateGroup group = 
                    getExperiment().getBiologicalGroups().get(rowIndex);
            if (group != null)
            {
                // A null color changes nothing, yet changed is still set, so the experiment is
                // updated and the table rebuilt anyway.
                if (aValue != null)
                {
                    group.setColor((Color) aValue);
                    for ( ISample s : group.getSampleList() )
                    {
                        // Samples keep their own copy of the group color, so each one must be
                        // updated alongside the group.
                        s.setBioGroupColor( group.getColor() );
                    }
                }

                changed = true;
            }
        }
        else if (columnIndex == 3)
        {
            BiologicalReplicateGroup group = 
                    getExperiment().getBiologicalGroups().get(rowIndex);
            if (group != null)
            {
                if (aValue != null)
                {
                    group.setDescription((String) aValue);
                }

                changed = true;
            }
        }
        
        if (changed)
        {
            // The experiment is updated before the table rebuild so the new states and counts read
            // the edited data.
            updateExperiment();
            refreshTableModel();
        }
    }

    /**
     * Rebuilds the selection states and well counts of the
     * biological groups.
     */
    public void refreshTableModel()
    {
        // Initialize the internal lists for the values
        states = new ArrayList<>();
        // The count list is replaced too, so counts from an earlier rebuild never outlive a change
        // in the group list.
        wellCounts = new ArrayList<>();

        // Retrieve the sample feature map of the plate
        FeatureMap featureMap =
            getExperiment().getPlate().getFeatureMap(Feature.SAMPLE);
        // Without a sample feature map the groups get no counts, but each group still gets a state
        // so that there is one per row.
        if (featureMap != null)
        {
            Collection values = getExperiment().getSamples();
            // Names are collected once and counted per group; with samples named A, A and B, group
            // A gets a count of 2 and group B a count of 1, and samples without a group name are
            // skipped.
            Collection bioValues = getBioGroupNames(values);
            for (int i = 0; i < getExperiment().getBiologicalGroups().size(); i++)
            {
                BiologicalReplicateGroup bioGroup = 
                    getExperiment().getBiologicalGroups().get(i);
                // Groups in this branch are dereferenced directly, so a null entry in the group
                // list would fail here, unlike the other branch, which maps null groups to an
                // unchecked state.
                String name = bioGroup.getName();
                wellCounts.add(new Integer(Collections.frequency(bioValues, name)));
                states.add(getStateForBioGroup(bioGroup));
            }
        }
        else
        {
            // Without a sample feature map the well counts stay empty, but one state per row is
            // still added so the box column has a value for every row.
            for (int i = 0; i < getRowCount(); i++)
            {
                states.add(getStateForBioGroup(
                    getExperiment().getBiologicalGroups().get(i)));
            }
        }

        // Fire a table data changed event so that the table
        // view can re-process the new data in the table model.
        fireTableDataChanged();
    }

    private Collection getBioGroupNames(Collection values)
    {
        // Returns one entry per sample that has a group name, so duplicates are kept on purpose
        // for the frequency count.
        Collection<String> bioValues = new ArrayList<String>();
        Iterator iter = values.iterator();
        while (iter.hasNext())
        {
            ISample sample = (ISample) iter.next();
            if (sample.getBioGroupName() != null)
            {
                bioValues.add(sample.getBioGroupName());
            }
        }
        return bioValues;
    }

    private TriState getStateForBioGroup(BiologicalReplicateGroup bioGroup)
    {
        if (bioGroup == null)
        {
            return TriState.DESELECTED;
        }

        // Selected wells are looked up in the wizard's plate config rather than in the
        // experiment's plate.
        GeneQuantificationPlateConfig plateConf = getWizardExperimentModel().getPlateConfig();

        int wellsHavingThisGroup = 0;
        for (int i = 0; i < gridSelectionModel.getSelectedCoordinates().length; i++)
        {
            GridCoordinate coords = gridSelectionModel.getSelectedCoordinates()[i];
            ISample wellSample = plateConf.getSample(coords.getRow(), coords.getColumn());
            if (wellSample != null)
            {
                String bioGroupName = wellSample.getBioGroupName();
                // Only the selected wells whose sample has exactly this group's name are counted;
                // empty wells count as not having the group.
                if (bioGroupName != null && bioGroup.getName().equals(bioGroupName))
                {
                    wellsHavingThisGroup++;
                }
            }
        }

        // With three wells selected, zero matches gives unchecked, three gives checked and one or
        // two gives mixed. Zero is tested first, so an empty selection yields unchecked rather
        // than checked.
        if (wellsHavingThisGroup == 0)
        {
            return TriState.DESELECTED;
        }
        else if (wellsHavingThisGroup == gridSelectionModel.getSelectedCoordinates().length)
        {
            return TriState.SELECTED;
        }
        else
        {
            return TriState.MIXED;
        }
    }

    public void updateTableToReflectGridSelection()
    {
        // Rows are updated in place by index, which assumes the states list already has one entry
        // per current group, as refreshTableModel leaves it.
        for (int row = 0; row < getExperiment().getBiologicalGroups().size(); row++)
        {
            BiologicalReplicateGroup bioGroup = 
                    getExperiment().getBiologicalGroups().get(row);

            states.set(row, getStateForBioGroup(bioGroup));
        }

        // Skips the update event on an empty table, where the last row index would be -1.
        if (getRowCount() > 0)
        {
            fireTableRowsUpdated(0, getRowCount()-1);
        }
    }

    private void displayError(String error)
    {
        // The dialog is modal and parented to the active desktop's root frame, so the edit call
        // returns only after the user closes it.
        JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop().getRootFrame(),
                error,
                I18nHelper.getMessage(SampleDefinitionTableModel.class, "SampleDefinitionTableModel.ERROR"),
                JOptionPane.ERROR_MESSAGE);
    }

}
