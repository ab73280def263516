package com.nortaro.sds.platform.actions;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.IExperimentSupportValidator;
import com.nortaro.sds.platform.experiment.swing.BuildExperimentFromFileCommand;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Action;
import javax.swing.JOptionPane;

import org.apache.commons.chain.impl.ContextBase;
import org.apache.log4j.Logger;

/**
 * An Entrance for opening experiment.
 *
 * This UseCase is assosiated with the open experiment action.
 * Each file passed on the command line is opened using 'openFileAction'.
 *
 * Another good place to look is OpenExperimentIntoEditorCommand to get a
 * sense of what is happening.
 */
public class OpenExperimentController {

	private static final Logger LOGGER = Logger.getLogger(OpenExperimentController.class);
	private static final I18nHelper I18NHELPER = new I18nHelper(OpenExperimentController.class);

	/**
	 * Opens each file named after "-o" through the "openFileAction" bean. Without "-o" nothing
	 * happens. A failing file does not stop the rest; all failures are shown together in one
	 * dialog.
	 */
	public void startUC(String[] args) {

		// find the experiment file name
		String[] fileNames = extractFileNames(args);

		// something to open.
		if (fileNames != null) {
			Action openFileAction = (Action) SDSApplicationContextFactory.buildContext().getBean("openFileAction");

			String errorMsg = "";
			for (int i = 0, n = fileNames.length; i < n; i++) {
				try {
					final File fileToOpen = new File(fileNames[i]);

					final ActionEvent actionEvent = new ActionEvent(fileToOpen, 0, "open...");
					openFileAction.actionPerformed(actionEvent);
				} catch (Exception exp) {
					// Only failures thrown inside actionPerformed itself are collected here.
					// Progress is cleared so a failed file does not leave it showing.
					errorMsg += fileNames[i] + " : " + exp.getMessage() + "\n";
					Application.getInstance().getActiveDesktop().showProgress(null, null);
				}
			}

			if (errorMsg.trim().length() > 0) {
				final String theError = errorMsg;
				// The dialog is queued to the event thread and appears after all files have been
				// tried.
				SwingUtil.invokeLater(new Runnable() {

					@Override
					public void run() {
						JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop().getRootFrame(), theError,
										I18NHELPER.getMessage("ERROR"), JOptionPane.ERROR_MESSAGE);
					}

				});
			}
		}
	}

	@SuppressWarnings("unused")
	private void doUC(ContextBase context) throws Exception {

		BuildExperimentFromFileCommand bc = new BuildExperimentFromFileCommand();
		try {
			bc.execute(context);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (context.get("experiment") == null) {
			return;
		}

		try {

			Application.getInstance().getActiveDesktop()
					.showProgress(I18nHelper.getMessage(OpenExperimentController.class, "OpenExperimentController.OPENING"),
							null);

			IExperimentSupportValidator validator = (IExperimentSupportValidator) SDSApplicationContextFactory
							.buildContext().getBean("experimentsupportvalidator");

			if (validator != null)
				validator.validate((IExperiment) context.get("experiment"));

			OpenExperimentIntoEditorCommand oc = new OpenExperimentIntoEditorCommand();
			oc.execute(context);

		} finally {
			Application.getInstance().getActiveDesktop().showProgress(null, null);
		}

	}

	/**
	 * This helper method finds the list of files that are passed in from
	 * command line ( or desktop like association ) after the "-o" option.
	 *
	 * @param args   command line arguments
	 * @return an array of the file names, or null if none were given
	 */
	private String[] extractFileNames(String[] args) {
		String fileNameString = null;
		// get the files to open from the command line args
		for (int i = 0, n = args.length; i < n; i++) {
			// Only the first "-o" counts; a trailing "-o" with no value is ignored.
			if ("-o".equals(args[i]) && i + 1 < n) {
				fileNameString = args[i + 1];
				break;
			}
		}

		LOGGER.debug("files to open: " + fileNameString);

		// Names are split on ';', so "a.eds;b.eds" gives two names; a trailing ';' adds no empty
		// name.
		return (fileNameString == null) ? null : fileNameString.split(";");

	}
}
