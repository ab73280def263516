/*
 * Lets the user add, edit and delete biological replicate groups for a genotyping experiment
 * inside a wizard step, then copies the results into the wizard's ExperimentModel. The panel keeps
 * its own working experiment, built by the builder and seeded with the model's samples, and the
 * table model reads its rows from that experiment. A toolbar of three buttons sits above a
 * sortable table, and edit and delete are enabled only while a row is selected. After an add or a
 * delete, the experiment's groups and samples are written back into the wizard model.
 */
package com.nortaro.sds.experiment.genotyping.wizard;

import com.nortaro.sds.experiment.genotyping.eclipse.GenotypingExperimentBuilder;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.flatwizard.model.ExperimentModel;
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

public class BiologicalGroupPanel extends JPanel
{

	private JButton newBioGroupButton;
	private JButton editBioGroupButton;
	private SortableTable bioGroupTable;
	private BioGroupDefinitionTableModel bioGroupTableModel;
	private JScrollPane bioGroupScroller;
	private JButton deleteBioGroupButton;
	private JPanel mTopPanel;
	private IExperiment experiment;
	private ExperimentModel model;
	/**
	 * Used only once, in the constructor, to create the working experiment.
	 */
	private GenotypingExperimentBuilder builder = new GenotypingExperimentBuilder();

	/**
	 * The experiment must be created and given samples before initialize runs, because initialize
	 * builds the table, and the table builds its model from the experiment field.
	 */
	public BiologicalGroupPanel(ExperimentModel model)
	{
		this.model = model;
		experiment = builder.newExperiment();
		experiment.setSamples(getModel().getSamples());
		initialize();
	}

	protected ExperimentModel getModel()
	{
		return model;
	}

	/**
	 * Replaces the samples on the working experiment only; neither the wizard model nor the table
	 * is refreshed here.
	 */
	public void updateSampleData(List<ISample> sampleList)
	{
		experiment.setSamples(sampleList);
	}

	protected void initialize()
	{
		// Calling getBioGroupTable here lazily creates the table and its model, so the experiment
		// must already be set.
		JScrollPane bioGroupScroller = new JScrollPane(getBioGroupTable(), JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		bioGroupScroller.setOpaque(false);
		bioGroupScroller.getViewport().setOpaque(false);
		bioGroupScroller.setPreferredSize(new Dimension(300, 100)); // set to min size
		bioGroupScroller.setMinimumSize(new Dimension(300, 100));
		setLayout(new GridBagLayout());
		setBackground(UIConstants.SETUP_THEME.getRoundedPanelColor());
		GridBagConstraints gbc = new GridBagConstraints();
		// One constraints object is reused for both rows, so fill BOTH and weightx 1.0 carry over
		// to the table row.
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		add(getTopPanel(), gbc);
		// Setting weighty only after the toolbar is added gives row 1 all extra vertical space,
		// while the toolbar keeps its preferred height.
		gbc.gridy = 1;
		gbc.weighty = 1.0;
		add(bioGroupScroller, gbc);
	}

	private Component getTopPanel()
	{
		if (mTopPanel == null)
		{
			mTopPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP, 0, 0, true, false));
			mTopPanel.setOpaque(false);
			mTopPanel.add(createButtonPanel(new JButton[] { getNewBioGroupButton(), getEditBioGroupButton(), getDeleteBioGroupButton() }));
		}
		return mTopPanel;
	}

	private JScrollPane getBioGroupScroller()
	{
		if (bioGroupScroller == null)
		{
			bioGroupScroller = new JScrollPane(getBioGroupTable());
			bioGroupScroller.setSize(200, 75);
			bioGroupScroller.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0), bioGroupScroller.getBorder()));
			bioGroupScroller.setOpaque(false);
			bioGroupScroller.getViewport().setOpaque(false);
		}
		return bioGroupScroller;
	}

	/**
	 * With auto-resize, JTable recomputes column widths from the preferred widths, so the
	 * preferred width is what keeps the size; setting the width as well applies it at once.
	 */
	protected void setColumnWidth(TableColumn column, int width)
	{
		column.setPreferredWidth(width);
		column.setWidth(width);
	}

	private SortableTable getBioGroupTable()
	{
		if (bioGroupTable == null)
		{
			bioGroupTable = JTableUtilities.createSortableJTable(getBioGroupTableModel());
			bioGroupTable.setName("BioGroupTable");
			// Only columns 0 and 2 get text-field renderers and editors, and column 1 keeps the
			// table's default.
			bioGroupTable.getColumnModel().getColumn(0).setCellRenderer(new TextFieldCellRenderer());
			bioGroupTable.getColumnModel().getColumn(0).setCellEditor(new TextFieldCellEditor());
			bioGroupTable.getColumnModel().getColumn(2).setCellRenderer(new TextFieldCellRenderer());
			bioGroupTable.getColumnModel().getColumn(2).setCellEditor(new TextFieldCellEditor());

			// These are starting sizes of 100, 20 and 60; the table's resize mode shares out any
			// extra width.
			setColumnWidth(bioGroupTable.getColumnModel().getColumn(0), 100);
			setColumnWidth(bioGroupTable.getColumnModel().getColumn(1), 20);
			setColumnWidth(bioGroupTable.getColumnModel().getColumn(2), 60);

			bioGroupTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
					// Ignores the interim events fired while a mouse drag is still changing the
					// selection, so the buttons update once the selection settles.
					if (!e.getValueIsAdjusting())
					{
						bioGroupTableSelectionChanged();
					}
				}
			});
		}

		return bioGroupTable;
	}

	protected void bioGroupTableSelectionChanged()
	{
		// getSelectedRow returns -1 when nothing is selected, which disables both buttons
		// together.
		boolean enable = getBioGroupTable().getSelectedRow() != -1;
		getEditBioGroupButton().setEnabled(enable);
		getDeleteBioGroupButton().setEnabled(enable);
	}

	/**
	 * Created once and tied to the working experiment, so the table always shows that experiment's
	 * groups.
	 */
	private BioGroupDefinitionTableModel getBioGroupTableModel()
	{
		if (bioGroupTableModel == null)
		{
			bioGroupTableModel = new BioGroupDefinitionTableModel(experiment);
		}
		return bioGroupTableModel;
	}

	private JComponent createButtonPanel(JButton[] buttons)
	{
		AztecToolbar buttonPanel = new AztecToolbar();
		buttonPanel.setName("buttonPanel");
		for (JButton button : buttons)
		{
			buttonPanel.add(button);
		}
		return buttonPanel;
	}

	private JButton getDeleteBioGroupButton()
	{
		if (deleteBioGroupButton == null)
		{
			Action deleteBioGroupAction = new AbstractAction()
			{
				public void actionPerformed(ActionEvent e)
				{
					deleteBioGroup();
				}
			};
			deleteBioGroupAction.putValue(Action.NAME, I18nHelper.getMessage(
					BiologicalGroupDefinitionPanel.class, "BiologicalGroupDefinitionPanel.DELETE_BIO_GROUP"));
			deleteBioGroupButton = new JButton(deleteBioGroupAction);
			// Starts disabled because no row is selected when the table is first shown.
			deleteBioGroupButton.setEnabled(false);
			deleteBioGroupButton.setName("BiologicalGroupDefinitionPanel.deleteSampleButton");
		}

		return deleteBioGroupButton;
	}

	private JButton getNewBioGroupButton()
	{
		if (newBioGroupButton == null)
		{
			Action newBioGroupAction = new AbstractAction()
			{
				public void actionPerformed(ActionEvent e)
				{
					addBioGroup();
				}
			};
			newBioGroupAction.putValue(Action.NAME, I18nHelper.getMessage(
					BiologicalGroupDefinitionPanel.class, "BiologicalGroupDefinitionPanel.ADD_BIO_GROUP"));
			newBioGroupButton = new JButton(newBioGroupAction);
			newBioGroupButton.setName("BiologicalGroupDefinitionPanel.AddBioGroupButton");
		}

		return newBioGroupButton;
	}

	private JButton getEditBioGroupButton()
	{
		if (editBioGroupButton == null)
		{
			Action editBioGroupAction = new AbstractAction()
			{
				public void actionPerformed(ActionEvent e)
				{
					editBioGroup();
				}
			};
			editBioGroupAction.putValue(Action.NAME, I18nHelper.getMessage(
					BiologicalGroupDefinitionPanel.class, "BiologicalGroupDefinitionPanel.EDIT_BIO_GROUP"));
			editBioGroupButton = new JButton(editBioGroupAction);
			editBioGroupButton.setEnabled(false);
			editBioGroupButton.setName("BiologicalGroupDefinitionPanel.EditBioGroupButton");
		}

		return editBioGroupButton;
	}

	private void deleteBioGroup()
	{
		// This is a view index in the sortable table, which can differ from the model index once
		// the user sorts.
		int index = getBioGroupTable().getSelectedRow();
		if (index != -1)
		{
			// Maps the view row to the model row, so that if a sort puts model row 2 on top, view
			// row 0 becomes index 2.
			index = getBioGroupTable().getActualRowAt(index);
			getBioGroupTableModel().deleteBioGroup(index);
			getBioGroupTableModel().fireTableRowsDeleted(index, index);
		}

		// Runs even when no row was selected, so the wizard model is resynced with the experiment
		// in either case.
		getModel().setBiologicalGroups(experiment.getBiologicalGroups());
		getModel().setSamples(experiment.getSamples());
	}

	private void editBioGroup()
	{
		int index = getBioGroupTable().getSelectedRow();
		if (index != -1)
		{
			index = getBioGroupTable().getActualRowAt(index);
			// The group is looked up by model index, so the dialog edits the row the user actually
			// sees as selected.
			BiologicalReplicateGroup group = getBioGroupTableModel().getBioGroupForRow(index);
			BioReplicateDialog dialogue = new BioReplicateDialog(
					Application.getInstance().getActiveDesktop().getRootFrame(), experiment, group, true);
			SwingUtil.centerInScreen(dialogue.getParent(), dialogue);
			dialogue.setVisible(true);
			// Fired after setVisible returns, so the row redraws with whatever the dialog changed
			// on the group.
			getBioGroupTableModel().fireTableRowsUpdated(index, index);
		}
	}

	private void addBioGroup()
	{
		// Unlike the edit dialog, this one is given no group, only the experiment.
		BioReplicateDialog dialogue = new BioReplicateDialog(Application.getInstance().getActiveDesktop().getRootFrame(), experiment, true);
		SwingUtil.centerInScreen(dialogue.getParent(), dialogue);
		dialogue.setVisible(true);
		// The whole table is refreshed rather than a single row, because the dialog may have added
		// a row whose position the panel does not know.
		getBioGroupTableModel().fireTableDataChanged();
		// Groups and samples are copied into the wizard model after the dialog returns, matching
		// what delete does.
		getModel().setBiologicalGroups(experiment.getBiologicalGroups());
		getModel().setSamples(experiment.getSamples());
	}
}
