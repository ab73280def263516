/*
 * Performs the same plate export as a command delegate: setting both an experiment and an
 * ExportToExcelTask, in either order, gives the task the plate, and execute asks for a save path
 * and runs the task.
 */
package com.nortaro.sds.platform.jide;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.plate.tools.ExportToExcelTask;

import java.io.File;

import javax.swing.JFileChooser;

import org.pietschy.command.delegate.CommandDelegate;
import org.pietschy.command.delegate.DelegatingCommand;

public class ExportToExcelDelegate extends CommandDelegate {
	public static final String ID = "exportToExcel";

	private IExperiment mExperiment;
	private ExportToExcelTask mTask;

	public ExportToExcelDelegate() {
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

	/**
	 * Does nothing unless both fields are set; the invoker argument is not used.
	 */
	public void execute(DelegatingCommand invoker) {
		if(mTask == null || mExperiment == null) {
			return;
		}
		
		String filename  = File.separator + "tmp"; 
		JFileChooser fc = new JFileChooser(new File(filename) );
				
		int selection = fc.showSaveDialog(null);
		if(selection!=JFileChooser.APPROVE_OPTION)
			return;
		try
		{
			String fileName = fc.getSelectedFile().getCanonicalPath();
			mTask.setOutputFile(fileName);
			mTask.execute(null);
		}
		catch(Exception ev)
		{
			// Failures are only printed to the error stream; the user sees no message.
			ev.printStackTrace();
		}
	}

	private void updateTask() {
		mTask.setPlate(mExperiment.getPlate());
	}
}
