/*
 * Builds the detector-task part of a well editor, with one row per task in the given list, or a
 * single blank row when the list is null or empty, stacked in one column. Each row pairs a
 * detector combo, a task combo and a quantity field. The detector combo lists a "no detector"
 * placeholder first. The task combo is filled from the task strings passed in. The quantity field
 * is enabled only for the STANDARD task. getDetectorTaskList reads the rows back into a new list
 * and skips rows left on the placeholder.
 */
package com.nortaro.sds.platform.plate.swing.editor;

import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.DetectorTaskList;
import com.nortaro.sds.platform.reagent.DetectorTaskType;
import com.nortaro.sds.platform.reagent.IDetector;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ProbeWellEditorPanel extends JPanel {

	private static final long serialVersionUID = 4599275484812479934L;

	private IExperiment experiment;

	private DetectorTaskList taskList;

	private DetectorTaskPanel[] detectorTaskPanels;

	/**
	 * Task strings offered in every row's task combo; rows read them through getDetectorTasks and
	 * iterate them, so this must be non-null before any row is built.
	 */
	private Vector<String> detectorTasks;

	public ProbeWellEditorPanel(IExperiment experiment,
			DetectorTaskList taskList, Vector<String> detectorTasks) {
		this.experiment = experiment;
		this.taskList = taskList;
		// Set before initialize because the rows built there read these strings when creating
		// their task combos.
		this.detectorTasks = detectorTasks;
		initialize();
	}

	public DetectorTaskPanel[] getDetectorTaskPanels() {
		return detectorTaskPanels;
	}

	@Override
	public void grabFocus() {
		// initialize always leaves at least one row, so after construction focus goes to the first
		// row's detector combo.
		if (detectorTaskPanels != null && detectorTaskPanels.length > 0) {
			detectorTaskPanels[0].grabFocus();
		} else {
			super.grabFocus();
		}
	}

	public Component getDefaultFocusComponent() {
		if (detectorTaskPanels != null && detectorTaskPanels.length > 0) {
			return detectorTaskPanels[0].getDefaultFocusComponent();
		} else {
			return this;
		}
	}

	private void initialize() {
		// in the case of no detector tasks, build a single empty panel
		int detectorTaskCount = taskList == null ? 0 : taskList.size();
		if (detectorTaskCount == 0) {
			detectorTaskPanels = new DetectorTaskPanel[1];
			detectorTaskPanels[0] = new DetectorTaskPanel(experiment, null);
		} else {
			detectorTaskPanels = new DetectorTaskPanel[detectorTaskCount];
			for (int i = 0; i < detectorTaskCount; i++) {
				DetectorTask detectorTask = taskList.get(i);
				detectorTaskPanels[i] = new DetectorTaskPanel(experiment,
						detectorTask);
			}
		}

		int count = detectorTaskPanels.length;
		setOpaque(false);
		// One column with a row per panel and 5-pixel gaps; three tasks give a 3x1 grid.
		setLayout(new GridLayout(count, 1, 5, 5));
		for (int i = 0; i < count; i++) {
			add(detectorTaskPanels[i]);
		}
	}

	public DetectorTaskList getDetectorTaskList() {
		// Builds a new list sized by the plate's bin count from the current selections, not the
		// list given to the constructor. Rows that yield null are left out, so a single blank row
		// gives an empty list.
		DetectorTaskList tempTaskList = new DetectorTaskList(experiment
				.getPlate().getBinCount());
		for (int i = 0; i < detectorTaskPanels.length; i++) {
			DetectorTask tempDetectorTask = detectorTaskPanels[i]
					.getDetectorTask();
			if (tempDetectorTask != null) {
				tempTaskList.add(tempDetectorTask);
			}
		}

		return tempTaskList;
	}

	public List<JComponent> getPanelComponents() {
		// Three components per row, in the order detector combo, task combo, quantity field; two
		// rows give six entries, and labels are excluded.
		List<JComponent> componentList = new ArrayList<JComponent>();

		DetectorTaskPanel[] detectorTaskPanels = this.getDetectorTaskPanels();
		for (int i = 0; i < detectorTaskPanels.length; i++) {
			JComboBox probeCombo = detectorTaskPanels[i].getProbeCombo();
			JComboBox taskCombo = detectorTaskPanels[i].getTaskCombo();
			JTextField quantityField = detectorTaskPanels[i].getQuantityField();

			componentList.add(probeCombo);
			componentList.add(taskCombo);
			componentList.add(quantityField);
		}

		return componentList;
	}

	protected Vector<String> getDetectorTasks() {
		return detectorTasks;
	}

	class DetectorTaskPanel extends JPanel {
		private static final long serialVersionUID = -3979904395787109607L;

		/**
		 * Placeholder for the first detector choice. It is initialized before the constructor body
		 * runs, and getDetectorTask recognizes it by identity, so it only matches within this row.
		 */
		private final IDetector DUMMY = ModelFactory.newDetector(I18nHelper
				.getMessage(WellEditor.class, "NO")
				+ " "
				+ I18nHelper.getMessage(WellEditor.class, "DETECTOR"));

		private IExperiment experiment;

		private DetectorTask detectorTask;

		private JComboBox probeCombo;

		private JComboBox taskCombo;

		private JTextField quantityField;

		private ItemListener taskSelectionListener;

		private JLabel probeLabel;

		private JLabel taskLabel;

		private JLabel quantityLabel;

		public DetectorTaskPanel(IExperiment experiment,
				DetectorTask detectorTask) {
			this.experiment = experiment;
			this.detectorTask = detectorTask;
			initialize();
			setValues();
		}

		public Component getDefaultFocusComponent() {
			return getProbeCombo();
		}

		public void grabFocus() {
			getProbeCombo().grabFocus();
		}

		private void initialize() {
			setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
			setOpaque(false);
			add(getProbeLabel());
			add(getProbeCombo());
			add(getTaskLabel());
			add(getTaskCombo());
			add(getQuantityLabel());
			add(getQuantityField());
		}

		private void setValues() {
			// Index 0 is the placeholder. Clearing the task selection below raises a deselection
			// event when an item was selected, and the listener then disables the quantity field
			// because no task is selected.
			getProbeCombo().setSelectedIndex(0);
			// the task combo selects its first entry by default,
			// but no task should be selected initially
			getTaskCombo().setSelectedIndex(-1);
			getQuantityField().setText("");
			if (detectorTask != null) {
				// A detector that is not among the listed choices leaves this non-editable combo
				// on the placeholder.
				getProbeCombo().setSelectedItem(detectorTask.getDetector());
				// Selecting the task fires the task listener, which sets the quantity field's
				// enabled state before it is set again directly below.
				setSelectedTask(detectorTask.getTask());
				// The field shows the concentration only for a STANDARD task; for any other task
				// it stays empty and disabled.
				boolean isStandard = "STANDARD".equals(detectorTask.getTask());
				if (isStandard) {
					getQuantityField().setText(
							String.valueOf(detectorTask.getConcentration()));
				}
				getQuantityField().setEnabled(isStandard);
			}
		}

		private JLabel getProbeLabel() {
			if (probeLabel == null) {
				probeLabel = new JLabel(I18nHelper.getMessage(getClass(),
						"DETECTOR"));
				// A fixed 65-pixel width keeps each stacked row's detector combo at the same
				// horizontal position.
				probeLabel.setPreferredSize(new Dimension(65, probeLabel
						.getPreferredSize().height));
			}
			return probeLabel;
		}

		private JLabel getTaskLabel() {
			if (taskLabel == null) {
				taskLabel = new JLabel(I18nHelper.getMessage(getClass(),
						"TASK"));
			}
			return taskLabel;
		}

		private JLabel getQuantityLabel() {
			if (quantityLabel == null) {
				quantityLabel = new JLabel(I18nHelper.getMessage(getClass(),
						"QUANTITY"));
			}
			return quantityLabel;
		}

		@SuppressWarnings("unchecked")
		public JComboBox getProbeCombo() {
			if (probeCombo == null) {
				// Choices are the placeholder at index 0, followed by the experiment's detectors
				// in order. With n detectors the array holds n+1 entries; with a null detector
				// list it holds only the placeholder.
				IDetector[] detectors = new IDetector[1];
				detectors[0] = DUMMY;
				if (experiment.getDetectors() != null) {
					detectors = new IDetector[experiment.getDetectors().size() + 1];
					detectors[0] = DUMMY;
					for (int i = 0; i < experiment.getDetectors().size(); i++) {
						detectors[i + 1] = experiment
								.getDetectors().get(i);
					}
				}
				probeCombo = new JComboBox(detectors);
				probeCombo.setPreferredSize(new Dimension(125, probeCombo
						.getPreferredSize().height));
			}
			return probeCombo;
		}

		@SuppressWarnings("unchecked")
		private JComboBox getTaskCombo() {
			if (taskCombo == null) {
				Vector<String> detectorTasks = new Vector<String>();
				boolean supportStandards = false;
				// Each task string is converted to its type and shown by its display name. If no
				// listed type is Standard, this row's quantity label and field are hidden.
				for (String d : getDetectorTasks()) {
					DetectorTaskType type = DetectorTaskType
							.taskStringToType(d);
					detectorTasks.add(type.getDisplayName());
					supportStandards = (supportStandards || type
							.equals(DetectorTaskType.Standard));
				}
				getQuantityLabel().setVisible(supportStandards);
				getQuantityField().setVisible(supportStandards);

				taskCombo = new JComboBox(detectorTasks);
				taskCombo.addItemListener(getTaskSelectionListener());
			}
			return taskCombo;
		}

		protected String getSelectedTask() {
			// Maps the shown display name back to its task string. Returns null when nothing is
			// selected or when the name has no matching type.
			Object obj = getTaskCombo().getSelectedItem();
			if (obj == null) {
				return null;
			}
			String displayName = (String) obj;
			DetectorTaskType type = DetectorTaskType
					.displayNameToType(displayName);
			return type == null ? null : type.getTaskString();
		}

		protected void setSelectedTask(String taskString) {
			// A null or unknown task string leaves the current selection unchanged.
			if (taskString == null) {
				return;
			}
			DetectorTaskType type = DetectorTaskType
					.taskStringToType(taskString);
			if (type == null) {
				return;
			}
			getTaskCombo().setSelectedItem(type.getDisplayName());
		}

		private ItemListener getTaskSelectionListener() {
			if (taskSelectionListener == null) {
				taskSelectionListener = new ItemListener() {
					public void itemStateChanged(ItemEvent e) {
						// Runs on both selection and deselection events, so the field is enabled
						// only while STANDARD is selected.
						if (e.getSource() == getTaskCombo()) {
							boolean quantityEnabled = "STANDARD"
									.equals(getSelectedTask());
							getQuantityField().setEnabled(quantityEnabled);
						}
					}
				};
			}
			return taskSelectionListener;
		}

		public JTextField getQuantityField() {
			if (quantityField == null) {
				quantityField = new JTextField(6);
			}
			return quantityField;
		}

		private double getQuantity() {
			// Text that does not parse as a double, including an empty field, gives 0; "2.5" gives
			// 2.5 and "abc" gives 0.0.
			double quantity = 0;
			try {
				quantity = Double.parseDouble(getQuantityField().getText());
			} catch (NumberFormatException ignore) {
			}
			return quantity;
		}

		public DetectorTask getDetectorTask() {
			DetectorTask tempDetectorTask = null;
			IDetector tempDetector = (IDetector) getProbeCombo()
					.getSelectedItem();
			// The placeholder or no selection yields null, which getDetectorTaskList drops. A
			// detector with no task gets the task string UNKNOWN, and only STANDARD carries a
			// concentration.
			if (tempDetector != null && tempDetector != DUMMY) {
				String tempTask = getSelectedTask();
				if (tempTask == null) {
					tempTask = "UNKNOWN";
				}
				tempDetectorTask = new DetectorTask(tempDetector, tempTask);
				if ("STANDARD".equals(tempTask)) {
					tempDetectorTask.setConcentration(getQuantity());
				}
			}
			return tempDetectorTask;
		}
	}

}
