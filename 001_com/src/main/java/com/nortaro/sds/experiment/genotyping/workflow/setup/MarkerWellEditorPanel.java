/*
 * Builds a Swing editor with one row per marker task in a MarkerTaskList, and reads the rows back
 * into a new list. Each row pairs a marker combo box with a task combo box. The outer panel
 * creates every row at construction, stacks them in a single-column grid and sends focus requests
 * to the first row. Each row preselects its task's marker and task. On read, each row turns the
 * task's display name back into a task string and drops itself if it still shows the placeholder
 * marker.
 */
package com.nortaro.sds.experiment.genotyping.workflow.setup;

import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.swing.editor.WellEditor;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.reagent.MarkerTask;
import com.nortaro.sds.platform.reagent.MarkerTaskList;
import com.nortaro.sds.platform.reagent.MarkerTaskType;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MarkerWellEditorPanel extends JPanel
{
	private static final long serialVersionUID = -2390668211863933883L;

	private IExperiment experiment;
	private MarkerTaskList taskList;
	/**
	 * Never empty after construction: initialize always creates at least one row, even for a null
	 * or empty task list.
	 */
	private MarkerTaskPanel[] markerTaskPanels;

	public MarkerTaskPanel[] getMarkerTaskPanels()
	{
		return markerTaskPanels;
	}


	public MarkerWellEditorPanel(IExperiment experiment, MarkerTaskList taskList)
	{
		this.experiment = experiment;
		this.taskList = taskList;
		initialize();
	}


	public void grabFocus()
	{
		if(markerTaskPanels != null && markerTaskPanels.length > 0)
		{
			markerTaskPanels[0].grabFocus();
		}
		else
		{
			super.grabFocus();
		}
	}


	public Component getDefaultFocusComponent()
	{
		if(markerTaskPanels != null && markerTaskPanels.length > 0)
		{
			return markerTaskPanels[0].getDefaultFocusComponent();
		}
		else
		{
			return this;
		}
	}


	private void initialize()
	{
		int markerTaskCount = (taskList == null ? 0 : taskList.size());
		if(markerTaskCount == 0)
		{
			// With no tasks, one blank row (no MarkerTask) is shown so the user can still pick a
			// marker.
			markerTaskPanels = new MarkerTaskPanel[1];
			markerTaskPanels[0] = new MarkerTaskPanel(experiment, null);
		}
		else
		{
			markerTaskPanels = new MarkerTaskPanel[markerTaskCount];
			for(int i = 0; i < markerTaskCount; i++)
			{
				MarkerTask markerTask = taskList.get(i);
				markerTaskPanels[i] = new MarkerTaskPanel(experiment, markerTask);
			}
		}

		int count = markerTaskPanels.length;
		setOpaque(false);
		// Rows stack vertically, e.g. three tasks give a 3 by 1 grid with 5-pixel gaps.
		setLayout(new GridLayout(count, 1, 5, 5));
		for(int i = 0; i < count; i++)
		{
			add(markerTaskPanels[i]);
		}
	}


	public MarkerTaskList getMarkerTaskList()
	{
		// Builds a fresh list on each call. Rows left on the placeholder return null and are
		// skipped, so two rows with one unset give a one-element list.
		MarkerTaskList tempTaskList = new MarkerTaskList();
		for(int i = 0; i < markerTaskPanels.length; i++)
		{
			MarkerTask tempMarkerTask = markerTaskPanels[i].getMarkerTask();
			if(tempMarkerTask != null)
			{
				tempTaskList.add(tempMarkerTask);
			}
		}
		return tempTaskList;
	}



	class MarkerTaskPanel extends JPanel
	{
		private static final long serialVersionUID = -3979904395787109607L;

		/**
		 * Placeholder at index 0 of the marker combo. Each row has its own instance, and
		 * getMarkerTask tests for it by identity.
		 */
		private final IMarker DUMMY = ModelFactory.newMarker("DUMMY");
		private IExperiment experiment;
		private MarkerTask markerTask;
		private JComboBox markerCombo;
		private JComboBox taskCombo;
		private ItemListener taskSelectionListener;
		private JLabel markerLabel;


		public MarkerTaskPanel(IExperiment experiment, MarkerTask markerTask)
		{
			// Renamed to the localized "no" and "marker" texts taken from WellEditor's messages.
			DUMMY.setName(I18nHelper.getMessage(WellEditor.class, "NO") +
					" " + I18nHelper.getMessage(WellEditor.class, "MARKER"));
			this.experiment = experiment;
			this.markerTask = markerTask;
			initialize();
			setValues();
		}


		public Component getDefaultFocusComponent()
		{
			return getMarkerCombo();
		}


		public void grabFocus()
		{
			getMarkerCombo().grabFocus();
		}


		private void initialize()
		{
			setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
			setOpaque(false);
			add(getMarkerLabel());
			add(getMarkerCombo());
			add(getTaskCombo());
		}


		private void setValues()
		{
			// Starts on the placeholder with no task, which a blank row keeps.
			getMarkerCombo().setSelectedIndex(0);
			getTaskCombo().setSelectedIndex(-1);

			if(markerTask != null)
			{
				// The combo is not editable, so a marker absent from the experiment's list leaves
				// the placeholder selected.
				getMarkerCombo().setSelectedItem(markerTask.getMarker());
				MarkerTaskType type = MarkerTaskType.taskStringToType(markerTask.getTask());
				// An unrecognized task string leaves the task combo with no selection.
				if(type != null)
				{
					getTaskCombo().setSelectedItem(type.getDisplayName());
				}
			}
		}


		private JLabel getMarkerLabel()
		{
			if(markerLabel == null)
			{
				markerLabel = new JLabel(
					I18nHelper.getMessage(getClass(), "MARKER"));
				// A fixed 65-pixel width keeps the combos lined up across rows.
				markerLabel.setPreferredSize(new Dimension(65, markerLabel.getPreferredSize().height));
			}
			return markerLabel;
		}


		public JComboBox getMarkerCombo()
		{
			if(markerCombo == null)
			{
				IMarker markers[] = new IMarker[1];
				markers[0] = DUMMY;
				// Entries are shifted by one behind the placeholder, e.g. two experiment markers
				// give a three-entry array.
				if(experiment.getMarkers() != null)
				{
					markers = new IMarker[experiment.getMarkers().size() + 1];
					markers[0] = DUMMY;
					for(int i = 0; i < experiment.getMarkers().size(); i++)
					{
						markers[i+1] = experiment.getMarkers().get(i);
					}
				}
				markerCombo = new JComboBox(markers);
				markerCombo.setPreferredSize(new Dimension(125, markerCombo.getPreferredSize().height));
			}
			return markerCombo;
		}


		public JComboBox getTaskCombo()
		{
			if(taskCombo == null)
			{
				// Display names follow the order of MarkerTaskType.values().
				String[] tasks = new String[MarkerTaskType.values().length];
				int i = 0;
				for(MarkerTaskType type : MarkerTaskType.values())
				{
					tasks[i] = type.getDisplayName();
					i++;
				}
				taskCombo = new JComboBox(tasks);
			}
			return taskCombo;
		}


		public MarkerTask getMarkerTask()
		{
			MarkerTask tempMarkerTask = null;
			IMarker tempMarker = (IMarker)getMarkerCombo().getSelectedItem();
			if(tempMarker != null && tempMarker != DUMMY)
			{
				String tempTask = (String)getTaskCombo().getSelectedItem();
				MarkerTaskType type = MarkerTaskType.displayNameToType(tempTask);
				// A chosen marker whose task text maps to no type is still kept, with the task
				// string UNKNOWN.
				if(type == null)
				{
					tempTask = "UNKNOWN";
				}
				else
				{
					tempTask = type.getTaskString();
				}
				tempMarkerTask = new MarkerTask(tempMarker, tempTask);
			}
			return tempMarkerTask;
		}
	}


	// Returns the marker and task combo boxes of every marker task panel
	protected List<JComponent> getPanelComponents()
	{
		List<JComponent> componentList = new ArrayList<JComponent>();

		// This local array hides the field of the same name but holds the same reference.
		MarkerTaskPanel[] markerTaskPanels = this.getMarkerTaskPanels();
		for (int i = 0; i < markerTaskPanels.length; i++)
		{
			JComboBox markerCombo = markerTaskPanels[i].getMarkerCombo();
			JComboBox taskCombo = markerTaskPanels[i].getTaskCombo();
			// Adds two entries per row, the marker combo first and then the task combo.
			componentList.add(markerCombo);
			componentList.add(taskCombo);
		}

		return componentList;
	}
}
