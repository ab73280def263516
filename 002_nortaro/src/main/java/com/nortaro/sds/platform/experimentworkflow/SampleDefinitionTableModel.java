package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.sample.SampleMap;
import com.nortaro.sds.platform.swing.table.AbstractABStyleTableModel;
import com.nortaro.sds.platform.swing.util.ColorUtilities;
import com.nortaro.sds.platform.validation.BusinessRuleViolationException;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * The table model for the table that defines the samples of an experiment.
 */
public class SampleDefinitionTableModel extends
		AbstractABStyleTableModel {

	private static final String SAMPLE_COLUMN_NAME = I18nHelper.getMessage(
			SampleDefinitionTableModel.class,
			"SampleDefinitionTableModel.SAMPLE_NAME");
	private static final String COLOR_COLUMN_NAME = I18nHelper.getMessage(
			SampleDefinitionTableModel.class, "SampleDefinitionTableModel.COLOR");

	private static final String DELETE_SAMPLE_QUESTION = I18nHelper
			.getMessage(SampleDefinitionTableModel.class,
					"SampleDefinitionTableModel.DELETE_SAMPLE_QUESTION");
	private static final String DELETE_SAMPLE_ERROR = I18nHelper.getMessage(
			SampleDefinitionTableModel.class,
			"SampleDefinitionTableModel.DELETE_SAMPLE_ERROR");

	private IExperiment experiment;
	private static final String SAMPLE_NAME_ERROR = "SampleDefinitionTableModel.SAMPLE_NAME_ERROR";
	private static final String COLUMN_INDEX_ERROR = "SampleDefinitionTableModel.COLUMN_INDEX_ERROR";

	/**
	 * Constructor requires an experiment object, which will be the source of
	 * the data that is displayed in the table model.
	 */
	public SampleDefinitionTableModel(IExperiment exp) {
		// The experiment must also implement IEventSource, or this cast throws ClassCastException.
		// The listener keeps the table in step whenever the experiment replaces its sample list.
		experiment = exp;

		// this class needs to know when the sample list has
		// been reconstructed as a new list of samples (a task
		// that can occur as result of updateExperiment() below)
		((IEventSource) exp).addPropertyChangeListener(IExperiment.SAMPLES,
				new SamplesChangedHandler());
	}

	private IExperiment getExperiment() {
		return this.experiment;
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	public Class<?> getColumnClass(int columnIndex) {
		switch (columnIndex) {
		case 0:
			return String.class;

		case 1:
			return Color.class;

		default:
			String[] params = new String[] { Integer.toString(columnIndex) };
			String msg = I18nHelper.getMessage(
					SampleDefinitionTableModel.class,
					COLUMN_INDEX_ERROR, params);

			throw new IllegalArgumentException(msg);
		}
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		return 2;
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName(int column) {
		switch (column) {
		case 0:
			return SAMPLE_COLUMN_NAME;

		case 1:
			return COLOR_COLUMN_NAME;

		default:
			String[] params = new String[] { Integer.toString(column) };

			String msg = I18nHelper.getMessage(
					SampleDefinitionTableModel.class,
					COLUMN_INDEX_ERROR, params);

			throw new IllegalArgumentException(msg);
		}
	}

	/**
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		// A null sample list is shown as an empty table rather than an error.
		return getExperiment().getSamples() == null ? 0 : getExperiment()
				.getSamples().size();
	}

	/**
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return true;
	}

	/**
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		switch (columnIndex) {
		case 0:
			// Unlike getSampleForRow, this assumes a non-null sample list and an in-range row.
			ISample sample = getExperiment().getSamples().get(
					rowIndex);
			return sample == null ? null : sample.getName();

		case 1:
			sample = getExperiment().getSamples().get(rowIndex);
			return sample == null ? null : sample.getColor();

		default:
			return null;
		}
	}

	/**
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

		boolean changed = false;

		if (columnIndex == 0) {
			ISample sample = getExperiment().getSamples().get(
					rowIndex);

			if (sample != null) {
				// A blank entry never overwrites an existing name. A generated name is assigned
				// only when the old name is blank too; otherwise changed stays false and nothing
				// is updated.
				if (aValue == null
						|| aValue.toString().trim().length() == 0) {

					if (sample.getName() == null
							|| sample.getName().trim().length() == 0) {
						// both new and old names are empty
						sample.setName(getUniqueName());
						changed = true;
					}
				} else {
					// a new, non empty name was entered; validate it first,
					// so if a business rule is violated the change is vetoed
					try {
						// Column 0 is declared as String.class, so the editor is expected to
						// supply a String here.
						String newName = (String) aValue;
						// validate that this name does not violate the
						// uniqueness rule
						validateNewSampleName(sample, newName);

						sample.setName(newName);
						changed = true;

					} catch (BusinessRuleViolationException e) {
						// display error message and leave the name as is
						displayError(e.getMessage());
					}
				}
			}

		} else if (columnIndex == 1) {
			ISample sample = getExperiment().getSamples().get(
					rowIndex);
			if (sample != null) {

				// A null color keeps the current color but still counts as a change below.
				if (aValue != null) {
					sample.setColor((Color) aValue);
				}

				changed = true;
			}
		}

		if (changed) {
			// The experiment is told about the edit only when a name or color was actually
			// applied.
			updateExperiment();
		}
	}

	private void updateExperiment() {
		// reassign the sample list so the experiment registers the
		// modification of its samples
		getExperiment().setSamples(getExperiment().getSamples());
	}

	/**
	 * Returns the ISample object that is being represented by the given row
	 * index.
	 */
	public ISample getSampleForRow(int rowIndex) {
		// Returns null, rather than throwing, for a missing list or an out-of-range row.
		if ((getExperiment().getSamples() == null) || (rowIndex < 0)
				|| (rowIndex >= getExperiment().getSamples().size())) {
			return null;
		}

		return getExperiment().getSamples().get(rowIndex);
	}

	public void addNewSample(String name) {
		// create the sample
		ISample newSample = ModelFactory.newSample(name);

		// now fancy this newly created sample up with a color
		Color nextColor = ColorUtilities.getNextSampleColor(getExperiment());
		newSample.setColor(nextColor);

		// now append this sample to the current list
		List<ISample> sampleList = new ArrayList<ISample>();
		sampleList.add(newSample);
		addSamples(sampleList);
	}

	/**
	 * Adds a new row to the model.
	 */
	public void addNewRow() {
		// The generated name is checked only against the current samples, so it never collides
		// exactly with an existing name.
		addNewSample(getUniqueName());
	}

	private String getUniqueName() {
		// start off with the current list of samples
		return getUniqueName(getExperiment().getSamples());
	}

	/**
	 * Tries "<prefix> 1", "<prefix> 2" and so on, and returns the first name no sample uses. With
	 * names "<prefix> 1" and "<prefix> 3" present, the result is "<prefix> 2". The list must not
	 * be null, and this comparison is case-sensitive.
	 */
	private String getUniqueName(final List samplesToCheck) {
		String prefix = I18nHelper.getMessage(this.getClass(), "SAMPLE");

		int suffix = 0;
		String name = null;
		boolean found = false;

		do {
			found = false;
			suffix++;

			name = prefix + " " + suffix;

			for (int i = 0; i < samplesToCheck.size(); i++) {
				ISample sample = (ISample) samplesToCheck.get(i);

				if (name.equals(sample.getName())) {
					found = true;
					break;
				}
			}

		} while (found);

		return name;
	}

	/**
	 * Deletes the given sample, after verifying with the user that they really
	 * want to do it (Some samples may be assigned to tasks)
	 */
	public void deleteSample(int index) {
		ISample sampleToDelete = getSampleForRow(index);

		// see if this type of sample info is stored in the TaskMap...
		SampleMap taskMap = (SampleMap) getExperiment().getPlate()
				.getFeatureMap(Feature.SAMPLE);
		Collection usedSamples = taskMap.getFeatureValues();

		// Only a sample placed on the plate triggers the confirmation. An unused sample is removed
		// without asking.
		if (usedSamples != null && usedSamples.contains(sampleToDelete)) {
			// this sample has been used in the design, ask the user if
			// they want to delete it in this context
			String question = DELETE_SAMPLE_QUESTION;

			int result = JOptionPane.showConfirmDialog(Application
					.getInstance().getActiveDesktop().getRootFrame(), question,
					I18nHelper.getMessage(SampleDefinitionTableModel.class,
							"SampleDefinitionTableModel.WARNING"),
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

			// Any answer other than Yes, including closing the dialog, cancels the whole deletion.
			if (result != JOptionPane.YES_OPTION) {
				return;
			}

			// they are willing to delete this sample even though it is
			// part of one or more tasks. Do so now
			try {
				// remove the sample from the plate; it is deleted from the
				// sample list afterwards
				ExperimentUtils.removeSample(sampleToDelete, getExperiment()
						.getPlate());
			} catch (Exception ex) {
				displayError(DELETE_SAMPLE_ERROR + " \n" + ex.getMessage());
				// A failed plate removal stops here, before the sample list or the groups are
				// touched.
				return;
			}
		}

			String bioGroup = sampleToDelete == null ? null : sampleToDelete.getBioGroupName();
			if (bioGroup != null) {
				for (BiologicalReplicateGroup group : getExperiment()
						.getBiologicalGroups()) {
					// The sample is removed from every group whose name matches its bio-group
					// name.
					if (group.getName().equals(bioGroup)) {
						group.getSampleList().remove(sampleToDelete);
					}
				}

			}

		// A new list without the row at index is built, instead of editing the current list, so
		// setSamples receives a distinct list.
		List<ISample> newSamples = new ArrayList<ISample>();
		for (int i = 0; i < getExperiment().getSamples().size(); i++) {
			ISample sample = getExperiment().getSamples().get(i);

			if (i != index) {
				newSamples.add(sample);
			}
		}

		try {
			getExperiment().setSamples(newSamples);

			// only remove the sample from the UI if we succeed in the setSamples
			// method
			this.fireTableRowsDeleted(index, index);

			} catch (Exception ex) {
			displayError(ex.getMessage());
		}

	}

	/**
	 * Adds the given samples to the list of samples for the experiment.
	 */
	public void addSamples(Collection<ISample> samplesToAdd) {

		// Null or empty input changes nothing and fires no event.
		if (samplesToAdd == null || samplesToAdd.size() == 0) {
			// nothing to do
			return;
		}
		List<ISample> samples = getExperiment().getSamples();
		List<ISample> newSamples = new ArrayList<ISample>();

		newSamples.addAll(samples);

		int oldCount = samples.size();
		int newSampleCount = samplesToAdd.size();

		// For example, 3 existing and 2 added samples give newCount 5, so rows 3 to 4 are reported
		// as inserted.
		int newCount = oldCount + newSampleCount;

		Iterator<ISample> iterator = samplesToAdd.iterator();
		while (iterator.hasNext()) {
			newSamples.add(iterator.next());
		}

		try {
			getExperiment().setSamples(newSamples);

			// only add the samples to the UI if the setSamples method succeeds
			fireTableRowsInserted(oldCount, newCount - 1);

		} catch (Exception ex) {
			displayError(ex.getMessage());
		}
	}

	private void displayError(String error) {
		JOptionPane.showMessageDialog(Application.getInstance()
				.getActiveDesktop().getRootFrame(), error, I18nHelper
				.getMessage(SampleDefinitionTableModel.class,
						"SampleDefinitionTableModel.ERROR"),
				JOptionPane.ERROR_MESSAGE);
	}

	private void validateNewSampleName(ISample sample, String newName)
			throws BusinessRuleViolationException {
		// sample names MUST be unique
		Iterator<ISample> sampleIter = getExperiment().getSamples().iterator();
		boolean conflictFound = false;

		// Names are compared case-insensitively. The sample being renamed and unnamed samples are
		// skipped, so changing only the case of a sample's own name is allowed.
		while (sampleIter.hasNext() && !conflictFound) {
			ISample s = sampleIter.next();

			if ((s != sample && s.getName() != null)
					&& s.getName().equalsIgnoreCase(newName)) {
				conflictFound = true;
			}
		}

		if (conflictFound) {
			String[] params = new String[] { newName };

			String msg = I18nHelper.getMessage(
					SampleDefinitionTableModel.class, SAMPLE_NAME_ERROR, params);

			throw new BusinessRuleViolationException(msg);
		}
	}

	/** Recognizes changes to the sample list managed in the experiment */
	private class SamplesChangedHandler implements PropertyChangeListener {
		/**
		 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
		 */
		public void propertyChange(PropertyChangeEvent evt) {
			// The whole table is refreshed because the experiment may have replaced its sample
			// list outright.
			SampleDefinitionTableModel.this.fireTableDataChanged();
		}
	};
}
