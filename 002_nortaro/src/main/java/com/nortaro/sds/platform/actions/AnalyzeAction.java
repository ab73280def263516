/*
 * Runs an experiment's analysis behind a progress dialog and records the outcome on the
 * experiment. The action stays disabled until setExperiment supplies a non-null experiment.
 * Triggering it passes that experiment to analyzePerformed, which can also be called directly
 * without the action.
 */
package com.nortaro.sds.platform.actions;

import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.swing.ProgressDialog;
import com.nortaro.sds.platform.experimentworkflow.AnalysisPanel;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.framework.IDesktop;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.i18n.TX;
import com.nortaro.sds.platform.memory.MemoryHedge;
import com.nortaro.sds.platform.swing.action.SDSAbstractAction;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.SwingWorker;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.JOptionPane;

public class AnalyzeAction extends SDSAbstractAction {
	private static final long serialVersionUID = 1891689956296167680L;
	public static final String ID = "analyze";
	private IExperiment mExperiment;

	public AnalyzeAction() {
		super(TX.ACTION_ANALYZE);
		setEnabled(false);
	}

	public void setExperiment(IExperiment experiment) {
		mExperiment = experiment;
		setEnabled(mExperiment != null);
	}

	public IExperiment getExperiment() {
		return mExperiment;
	}

	/**
	 * A RuntimeException raised while the dialog and worker are being set up is printed and shown
	 * on the active desktop rather than propagated to Swing.
	 */
	public void actionPerformed(ActionEvent ae) {
		IDesktop desktop = Application.getInstance().getActiveDesktop();
		try {
			analyzePerformed(getExperiment());
		} catch (RuntimeException rte) {
			rte.printStackTrace();
			desktop.showException(rte);
		}
	}

	public static void analyzePerformed(final IExperiment experiment) {
		final ProgressDialog dlg = new ProgressDialog(Application.getRootFrame(), I18nHelper
				.getMessage(AnalysisPanel.class, "AnalysisPanel.AnalysisProgress.Title"));
		dlg.setMessage(
				I18nHelper.getMessage(AnalysisPanel.class,
						"AnalysisPanel.AnalysisProgress.Message"));
		dlg.setSize(450, 120);
		dlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		SwingUtil.centerInScreen(Application.getRootFrame(), dlg);

		SwingWorker worker = new SwingWorker() {

			// The result is TRUE only when analysis and the update both complete. Any Exception is
			// shown on the active desktop and leaves FALSE. An OutOfMemoryError first releases
			// memory through MemoryHedge, then reports low memory in a dialog, and also leaves
			// FALSE.
			public Object construct() {
				Boolean result = Boolean.FALSE;
				try {

					Map updateMap = experiment.analyze();
					// The map returned by analyze is applied to the experiment before the
					// final-analysis flag is set, so the flag is only raised once the update has
					// not thrown.
					ExperimentUtils.updateExperiment(experiment, updateMap);
					// mark the final analysis as completed once analysis succeeded
					if (!experiment.isFinalAnalysisCompleted()) {
						experiment.setFinalAnalysisCompleted(true);
					}
					result = Boolean.TRUE;
				} catch (Exception e) {
					e.printStackTrace();
					Application.getInstance().getActiveDesktop().showException(e);
				} catch (OutOfMemoryError e) {
					MemoryHedge.freeMemory();
					JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop()
							.getRootFrame(), I18nHelper.getMessage(AnalyzeAction.class,	"AnalyzeAction.LowMem"),
							I18nHelper.getMessage(AnalyzeAction.class, "AnalyzeAction.Error"),
							JOptionPane.ERROR_MESSAGE);
				}
				return result;
			}

			public void finished() {
				dlg.dispose();
			}

		};
		try {
			// The worker is started before the dialog is shown. finished disposes the dialog,
			// which is how it closes whether the analysis succeeded or failed.
			worker.start();
			dlg.setVisible(true);
		} catch (Throwable e1) {
			throw e1;
		}
	}

}
