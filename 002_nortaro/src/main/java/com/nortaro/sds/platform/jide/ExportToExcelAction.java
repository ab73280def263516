/*
 * Exports an experiment's plate to Excel from a Swing action. Once both an experiment and an
 * ExportToExcelTask are set, in either order, the task receives the plate; actionPerformed then
 * asks for a save path, passes it to the task and runs it.
 */
package com.nortaro.sds.platform.jide;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.plate.tools.ExportToExcelTask;
import com.nortaro.sds.platform.swing.action.SDSAbstractAction;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class ExportToExcelAction extends SDSAbstractAction{
	public static final String ID = "exportToExcel";

	private IExperiment mExperiment;
	private ExportToExcelTask mTask;

	public ExportToExcelAction() {
		super(ID);
	}

	public void setExperiment(IExperiment experiment) {
		mExperiment = experiment;

		if(mTask != null) {
			updateTask();
		}
	}

	public IExperiment getExperiment() {
		return mExperiment;
	}

	public void setTask(ExportToExcelTask task) {
		mTask = task;

		if(mExperiment != null) {
			updateTask();
		}
	}

	public ExportToExcelTask getTask() {
		return mTask;
	}

	public void actionPerformed(ActionEvent e) {
		if(mTask == null || mExperiment == null) {
			return;
		}
		
		// Starts the chooser in the tmp directory under the file-system root, for example /tmp
		// where the separator is a slash.
		String filename  = File.separator + "tmp"; 
		JFileChooser fc = new JFileChooser(new File(filename) );
				
		int selection = fc.showSaveDialog(null);
		if(selection!=JFileChooser.APPROVE_OPTION)
			return;
		try
		{
			String fileName = fc.getSelectedFile().getCanonicalPath();
			mTask.setOutputFile(fileName);
			// Any failure while resolving the path or exporting is printed to the console
			// and reported to the user in a message dialog.
			mTask.execute(null);
		}
		catch(Exception ev)
		{
			ev.printStackTrace();
			JOptionPane.showMessageDialog(null, "Export to Excel failed: " + ev.getMessage(),
					"Export to Excel", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Runs only when both fields are non-null; the plate is read at that moment, so the task keeps
	 * it until a setter runs again.
	 */
	private void updateTask() {
		mTask.setPlate(mExperiment.getPlate());
	}
}
