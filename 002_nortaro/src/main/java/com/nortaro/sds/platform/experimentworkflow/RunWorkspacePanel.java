/*
 * Abstract plate workspace for a run view, built on HeadedPlateWorkspacePanel with false as its
 * second argument. Display options and a single plate-well renderer fed from the experiment are
 * created on first request and cached. The context menu gains zoom, fit, full-screen, save and
 * print entries after the inherited ones.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.plate.editor.GridWellRenderer;
import com.nortaro.sds.platform.plate.editor.newui.ExperimentDataProvider;
import com.nortaro.sds.platform.plate.editor.newui.PlateWellRenderer;
import com.nortaro.sds.platform.plate.swing.editor.HeadedPlateWorkspacePanel;
import com.nortaro.sds.platform.swing.treetable.AbstractPlateTableModel;
import com.nortaro.sds.platform.swing.util.SDSPopupMenu;

import java.util.Map;

public abstract class RunWorkspacePanel extends HeadedPlateWorkspacePanel {

	private static final long serialVersionUID = -923988987219783454L;
	private Map                   mDisplayOptions;
	protected GridWellRenderer[]  mWellRenderers;

	public RunWorkspacePanel(IExperiment experiment) {
		super(experiment, false);
	}

	@Override
	protected Map getDisplayOptions() {
		// Fetched once from getBaseDisplayOptions, so later calls return the same map and any
		// changes made to it persist.
		if (mDisplayOptions == null) {
			mDisplayOptions = getBaseDisplayOptions();
		}
		return mDisplayOptions;
	}

	@Override
	protected GridWellRenderer[] getWellRenderers() {
		// A single renderer whose data provider wraps the experiment given at construction.
		if (mWellRenderers == null) {
			mWellRenderers = new GridWellRenderer[] {
					new PlateWellRenderer(new ExperimentDataProvider(getExperiment())) };
		}
		return mWellRenderers;
	}

	@Override
	protected void configurePopupMenu(SDSPopupMenu popup) {
		// Inherited items come first, and separators split the added items into view, full-screen,
		// save and print groups.
		super.configurePopupMenu(popup);
		popup.addMenuItem("runZoomInPlateGridMenuItem", getZoomInAction());
		popup.addMenuItem("runZoomOutPlateGridMenuItem", getZoomOutAction());
		popup.addMenuItem("runFitPlateGridMenuItem", getFitToSizeAction());
		popup.addSeparator();
		popup.addMenuItem("runFullScreenPlateGridMenuItem", getFullScreenAction());
		popup.addSeparator();
		popup.addMenuItem("runSavePlateGridMenuItem", getSaveGridPlateAction());
		popup.addSeparator();
	    popup.addMenuItem("runPrintPreviewPlateGridMenuItem", getPrintPreviewGridPlateAction());
	    popup.addMenuItem("runPrintPlateGridMenuItem", getPrintGridPlateAction());
		
	}

    @Override
    protected AbstractPlateTableModel getPlateTableModel() {
	// No table model is supplied for this workspace.
	return null;
    }



}
