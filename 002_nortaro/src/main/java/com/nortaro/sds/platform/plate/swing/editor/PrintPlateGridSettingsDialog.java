/*
 * Gives the output settings dialog its print title and exactly two actions, preview first and
 * print second. Both are built from the dialog's current well renderer, display options and
 * experiment at the time getOutputActions is called.
 */
package com.nortaro.sds.platform.plate.swing.editor;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.Frame;

import javax.swing.Action;

public class PrintPlateGridSettingsDialog extends OutputPlateGridSettingsDialog
{
	private static final long serialVersionUID = -8532692683460667281L;
	private static I18nHelper mI18nHelper = new I18nHelper(PrintPlateGridSettingsDialog.class);
	/**
	 * The title is looked up once, when the class loads, and shared by every dialog.
	 */
	private static String TITLE = mI18nHelper.getMessage("PrintPlateGridSettingsDialog.TITLE");

	public PrintPlateGridSettingsDialog(Frame frame,
			PlateWorkspacePanel plateWorkspacePanel,
			IExperiment experiment)
	{
	   super(frame, plateWorkspacePanel, experiment);
	   setTitle(TITLE);
	}

	protected Action[] getOutputActions() 
	{
		// New action objects are created on each call, so they pick up the dialog's current
		// renderer and options.
		Action[] actions = new Action[2];
		actions[0] = new PrintPreviewPlateGridAction(mI18nHelper.getMessage("PREVIEW"),
															 getWellRenderer(),
														     getDisplayOptions(), getExperiment());
		actions[1] = new PrintPlateGridAction(mI18nHelper.getMessage("PRINT"),
				                                     getWellRenderer(),
												     getDisplayOptions(), getExperiment());
		return actions;
	}
}
