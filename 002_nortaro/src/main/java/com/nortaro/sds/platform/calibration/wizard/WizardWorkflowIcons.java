/*
 * Loads six workflow icons once, when the class is initialized, each fetched by SwingUtil.getIcon
 * from a gif file named relative to this class; setup, run and analysis each come in a COLOR and a
 * BW variant.
 */
package com.nortaro.sds.platform.calibration.wizard;

import com.nortaro.sds.platform.swing.util.SwingUtil;

import javax.swing.Icon;

/**
 * Being final with only static fields, this class just holds shared icon constants and cannot be
 * subclassed.
 */
public final class WizardWorkflowIcons {
	public static final Icon SETUP_COLOR = SwingUtil.getIcon(WizardWorkflowIcons.class, "icon32setupcolor.gif");
	public static final Icon SETUP_BW = SwingUtil.getIcon(WizardWorkflowIcons.class, "icon32setupbw.gif");
	public static final Icon RUN_COLOR = SwingUtil.getIcon(WizardWorkflowIcons.class, "icon32runcolor.gif");
	public static final Icon RUN_BW = SwingUtil.getIcon(WizardWorkflowIcons.class, "icon32runbw.gif");
	public static final Icon ANALYSIS_COLOR = SwingUtil.getIcon(WizardWorkflowIcons.class, "icon32analysiscolor.gif");
	public static final Icon ANALYSIS_BW = SwingUtil.getIcon(WizardWorkflowIcons.class, "icon32analysisbw.gif");

}
