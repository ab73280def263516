/*
 * Wizard panel that lists the experiment's biological replicate groups in a sortable table, with
 * add, edit and delete buttons above it. The constructor derives an IExperiment from the wizard
 * model, and the table model, the replicate dialog and the delete call all work on that
 * experiment. After adding or deleting, the panel copies the experiment's groups and samples back
 * into the wizard model. Edit and delete are enabled only while a table row is selected, driven by
 * a selection listener on the table.
 */
package com.nortaro.sds.experiment.plusminus.wizard;

import com.nortaro.sds.experiment.plusminus.wizard.model.PlusMinusExperimentModel;
import com.nortaro.sds.experiment.plusminus.wizard.model.PlusMinusWizardModelConverter;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.BioGroupDefinitionTableModel;
import com.nortaro.sds.platform.experimentworkflow.BioReplicateDialog;
import com.nortaro.sds.platform.experimentworkflow.BiologicalGroupDefinitionPanel;
import com.nortaro.sds.platform.experimentworkflow.BiologicalReplicateGroup;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.swing.AztecToolbar;
import com.nortaro.sds.platform.swing.table.JTableUtilities;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.TextFieldCellEditor;
import com.nortaro.sds.platform.swing.util.TextFieldCellRenderer;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;
import com.jidesoft.grid.SortableTable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

public class BiologicalGroupPanel extends JPanel {

	private JButton newBioGroupButton;
	private JButton editBioGroupButton;
	private SortableTable bioGroupTable;
	private BioGroupDefinitionTableModel bioGroupTableModel;
	private JScrollPane bioGroupScroller;
    private JButton deleteBioGroupButton;
    private JPanel mTopPanel;
	/**
	 * Derived from the wizard model at construction and shared with the table model and the
	 * dialogs; group changes land here first.
	 */
	private IExperiment experiment;
	private PlusMinusExperimentModel model;
	
	/**
	 * The experiment must be derived before initialize, because building the table creates the
	 * table model from it.
	 */
	public BiologicalGroupPanel(PlusMinusExperimentModel experiment) {
		this.model = experiment;
		this.experiment = PlusMinusWizardModelConverter.getExperiment(getModel());
		initialize();
	}
	
	protected PlusMinusExperimentModel getModel() {
		return this.model;
	}

	/**
	 * Replaces the samples on the derived experiment only; the wizard model picks them up from it
	 * on the next add or delete.
	 */
	public void updateSampleData(List<ISample> sampleList) {
		experiment.setSamples(sampleList);
	}
	
	/**
	 * Lays out two rows in one column: the button toolbar on top takes no extra height, while the
	 * table scroller below has weighty 1 and absorbs all vertical growth. Both stretch
	 * horizontally.
	 */
	protected void initialize() {
		JScrollPane bioGroupScroller = new JScrollPane(getBioGroupTable(),
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);		
		// Scroller and viewport are non-opaque, so the panel's rounded-panel background shows
		// around and behind the table.
		bioGroupScroller.setOpaque(false);
		bioGroupScroller.getViewport().setOpaque(false);
		bioGroupScroller.setPreferredSize(new Dimension(300, 100));
		bioGroupScroller.setMinimumSize(new Dimension(300, 100));

		setLayout(new GridBagLayout());
		setBackground(UIConstants.SETUP_THEME.getRoundedPanelColor());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.BOTH;
		add(getTopPanel(), gbc);

		gbc.gridy = 1;
		gbc.weighty = 1;
		add(bioGroupScroller, gbc);
	}
	 
    /**
     * Built once and cached; the three buttons are created or fetched through their lazy getters
     * in new, edit, delete order.
     */
    private Component getTopPanel() {
        if(this.mTopPanel == null) {
            this.mTopPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP,
            		  0, 0, true, false));
            mTopPanel.setOpaque(false);
            mTopPanel.add(createButtonPanel(new JButton[] {getNewBioGroupButton(), 
					getEditBioGroupButton(), getDeleteBioGroupButton(), }));
        }
        return this.mTopPanel;
    }
    
	private JScrollPane getBioGroupScroller() {
		if (this.bioGroupScroller == null) {
			this.bioGroupScroller = new JScrollPane(getBioGroupTable());
			this.bioGroupScroller.setSize(200, 75);
			this.bioGroupScroller.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0), this.bioGroupScroller.getBorder()));
			this.bioGroupScroller.setOpaque(false);
			this.bioGroupScroller.getViewport().setOpaque(false);
		}
		return this.bioGroupScroller;
	}

    protected void setColumnWidth(TableColumn column, int width) {
		column.setPreferredWidth(width);
		column.setWidth(width);
	}
	
	private SortableTable getBioGroupTable() {
		if (this.bioGroupTable == null) {
			// Created once from the cached table model; the column setup below assumes that model
			// has at least three columns.
			this.bioGroupTable = JTableUtilities.createSortableJTable(getBioGroupTableModel());
			this.bioGroupTable.setName("BioGroupTable");

			// Columns 0 and 2 get text-field rendering and editing, and columns 0 to 2 get widths
			// of 100, 10 and 700 pixels.
			this.bioGroupTable.getColumnModel().getColumn(0).setCellRenderer(new TextFieldCellRenderer());
			this.bioGroupTable.getColumnModel().getColumn(0).setCellEditor(new TextFieldCellEditor());
			this.bioGroupTable.getColumnModel().getColumn(2).setCellRenderer(new TextFieldCellRenderer());
			this.bioGroupTable.getColumnModel().getColumn(2).setCellEditor(new TextFieldCellEditor());
			setColumnWidth(this.bioGroupTable.getColumnModel().getColumn(0), 100);
			setColumnWidth(this.bioGroupTable.getColumnModel().getColumn(1), 10);
			setColumnWidth(this.bioGroupTable.getColumnModel().getColumn(2), 700);
			this.bioGroupTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
					{
	       			   public void valueChanged(ListSelectionEvent e)
	       			   {
	       				   // Events still marked adjusting are skipped, so button state is
	       				   // recomputed once per finished selection change rather than during a
	       				   // drag.
	       				   if(!e.getValueIsAdjusting())
	       				   {
	       					   bioGroupTableSelectionChanged();
	       				   }
	       			   }
					});   
		}
		return this.bioGroupTable;
	}

    protected void bioGroupTableSelectionChanged() {
        // getSelectedRow returns -1 when no row is selected, which disables both edit and delete.
        boolean enable = getBioGroupTable().getSelectedRow() != -1;
        getEditBioGroupButton().setEnabled(enable);
        getDeleteBioGroupButton().setEnabled(enable);
    }
	
	private BioGroupDefinitionTableModel getBioGroupTableModel() {
		if (this.bioGroupTableModel == null) {
			this.bioGroupTableModel = new BioGroupDefinitionTableModel(experiment);
		}
		return this.bioGroupTableModel;
	}
	
	/**
	 * Adds the buttons to the toolbar in array order.
	 */
	private JComponent createButtonPanel(JButton[] buttons)
    {
        AztecToolbar buttonPanel = new AztecToolbar();
        buttonPanel.setName("buttonPanel");
        for(JButton button : buttons)
        {
        	buttonPanel.add(button);
        }
        return buttonPanel;
    }
    
    private JButton getDeleteBioGroupButton()
    {
        if(this.deleteBioGroupButton == null)
        {
            Action deleteBioGroupAction = new AbstractAction() {
                  public void actionPerformed(ActionEvent e)
                  {
                      deleteBioGroup();
                  }
            };
            deleteBioGroupAction.putValue(
                    Action.NAME,
                    I18nHelper.getMessage(BiologicalGroupDefinitionPanel.class,
                            "BiologicalGroupDefinitionPanel.DELETE_BIO_GROUP")
                    );
            this.deleteBioGroupButton = new JButton(deleteBioGroupAction);
            // Starts disabled until a row is selected; the new-group button has no such state and
            // stays enabled.
            this.deleteBioGroupButton.setEnabled(false);

            this.deleteBioGroupButton.setName("BiologicalGroupDefinitionPanel.deleteSampleButton");
        }
        return this.deleteBioGroupButton;
    }
    
    private JButton getNewBioGroupButton() {
		if (this.newBioGroupButton == null) {
			Action newBioGroupAction = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					addBioGroup();
				}
			};
			newBioGroupAction.putValue(
					Action.NAME,
					I18nHelper.getMessage(BiologicalGroupDefinitionPanel.class,
							"BiologicalGroupDefinitionPanel.ADD_BIO_GROUP"));
			this.newBioGroupButton = new JButton(newBioGroupAction);

			this.newBioGroupButton.setName("BiologicalGroupDefinitionPanel.AddBioGroupButton");
		}
		return this.newBioGroupButton;
	}

	private JButton getEditBioGroupButton() {
		if (this.editBioGroupButton == null) {
			Action editBioGroupAction = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					editBioGroup();
				}
			};
			editBioGroupAction
					.putValue(
							Action.NAME,
							I18nHelper
									.getMessage(
											BiologicalGroupDefinitionPanel.class,
											"BiologicalGroupDefinitionPanel.EDIT_BIO_GROUP"));
			this.editBioGroupButton = new JButton(editBioGroupAction);
			this.editBioGroupButton.setEnabled(false);
			this.editBioGroupButton.setName("BiologicalGroupDefinitionPanel.EditBioGroupButton");
		}
		return this.editBioGroupButton;
	}
	
    private void deleteBioGroup()
    {
    	// The selected index is in view order; getActualRowAt maps it to the model row, which
    	// differs once the user has sorted the table.
    	int index = getBioGroupTable().getSelectedRow();
        // Should never happen, because button is inactive when no row is selected
        if(index != -1)
        {
            int actualRow = getBioGroupTable().getActualRowAt(index);
            // The model deletes the group, then the single removed row is announced so the table
            // drops it from its view.
            getBioGroupTableModel().deleteBioGroup(actualRow);
            getBioGroupTableModel().fireTableRowsDeleted(actualRow, actualRow);
        }
        // Runs even if nothing was selected, copying the experiment's current groups and samples
        // into the wizard model so both stay in step.
        getModel().setBiologicalGroups(experiment.getBiologicalGroups());
        getModel().setSamples(experiment.getSamples());
    }
	  
	private void editBioGroup() {
		int index = getBioGroupTable().getSelectedRow();
		
		// Should never happen, because button is inactive when no row is
		// selected
		if (index != -1) {
		    // Maps the sorted view row to the model row before fetching the group to edit.
		    int actualRow = getBioGroupTable().getActualRowAt(index);
    		BiologicalReplicateGroup group =  getBioGroupTableModel()
    				.getBioGroupForRow(actualRow);
    		// The dialog is given the shared experiment and the selected group; afterwards that
    		// single row is re-announced as updated so the table re-reads its values.
    		BioReplicateDialog dialogue = new BioReplicateDialog(
    				Application.getInstance().getActiveDesktop().getRootFrame(),
    				experiment, group, true);
    		SwingUtil.centerInScreen(dialogue.getParent(), dialogue);
    		dialogue.setVisible(true);
    		getBioGroupTableModel().fireTableRowsUpdated(actualRow, actualRow);
		}
	}

	private void addBioGroup() {
		// The dialog is opened without an existing group, unlike in editBioGroup. Since any row
		// may have changed, the whole table is refreshed, then groups and samples are copied back
		// into the wizard model.
		BioReplicateDialog dialogue = new BioReplicateDialog(
				Application.getInstance().getActiveDesktop()
						.getRootFrame(), experiment, true);
		SwingUtil.centerInScreen(dialogue.getParent(), dialogue);
		dialogue.setVisible(true);
		getBioGroupTableModel().fireTableDataChanged();
        getModel().setBiologicalGroups(experiment.getBiologicalGroups());
        getModel().setSamples(experiment.getSamples());
	}
}
