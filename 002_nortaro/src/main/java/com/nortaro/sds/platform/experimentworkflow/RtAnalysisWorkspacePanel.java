/*
 * Base for analysis workspaces that show real-time plots as selectable cards, each with a title, a
 * help key, and gold and white icons for the selected and deselected states. initialize builds the
 * cards in a fixed order before delegating to the parent. It adds an amplification plot if a
 * subclass supplies one, and a multicomponent plot when the experiment's protocol has a
 * dissociation stage or a cycling stage with data collection. It then adds a raw data plot if one
 * is supplied. Subclasses must supply the multicomponent and raw data components, and may override
 * the amplification panel, the component hook and the standard curve queries.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.swing.ImageUtil;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;

import java.awt.Image;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;

public abstract class RtAnalysisWorkspacePanel extends AnalysisWorkspacePanel
{
	public static final Icon AMP_PLOT_DESELECTED = SwingUtil.getIcon(RtAnalysisWorkspacePanel.class, "amp_plot_white.png");
	public static final Icon AMP_PLOT_SELECTED = SwingUtil.getIcon(RtAnalysisWorkspacePanel.class, "amp_plot_gold.png");
	protected static final Icon MULTI_COMPONENT_DESELECTED = SwingUtil.getIcon(RtAnalysisWorkspacePanel.class, "multi-component_plot_white.png");
	protected static final Icon MULTI_COMPONENT_SELECTED = SwingUtil.getIcon(RtAnalysisWorkspacePanel.class, "multi-component_plot_gold.png");
	protected static final Icon RAW_DATA_DESELECTED = SwingUtil.getIcon(RtAnalysisWorkspacePanel.class, "raw_data_plot_white.png");
	protected static final Icon RAW_DATA_SELECTED = SwingUtil.getIcon(RtAnalysisWorkspacePanel.class, "raw_data_plot_gold.png");

	public static final String AMP_PLOT = I18nHelper.getMessage(RtAnalysisWorkspacePanel.class, "RtAnalysisWorkspacePanel.Amplification_Plot");
	public static final String MULTI_COMPONENT_PLOT = I18nHelper.getMessage(RtAnalysisWorkspacePanel.class, "RtAnalysisWorkspacePanel.Multicomponent_Plot");
	public static final String RAW_DATA_PLOT = I18nHelper.getMessage(RtAnalysisWorkspacePanel.class, "RtAnalysisWorkspacePanel.Raw_Data_Plot");

	/**
	 * An empty component array shared with subclasses.
	 */
	protected static final JComponent[] NULL_COMPONENTS = new JComponent[]{};

	protected JComponent mAmpPlotPanel;
	protected JComponent mMultiComponentPanel;

	protected Card mMultiComponentCard;
	protected Card mAmplificationCard;

	protected JComponent mRawDataCurvePanel;

	public RtAnalysisWorkspacePanel(IExperiment experiment)
	{
		super(experiment);
		this.setName("RtAnalysisWorkspacePanel");
	}

	/**
	 * Returns null by default, which makes initialize skip the amplification card and leaves
	 * mAmpPlotPanel and mAmplificationCard null.
	 */
	protected JComponent createAmpPlotPanel()
	{
		return null;
	}

	protected abstract JComponent createMultiComponent();

	protected abstract JComponent createRawDataCurveComponent(boolean allowInteractions);

	public JComponent getAmpPlotPanel()
	{
		return mAmpPlotPanel;
	}

	public JComponent getMultiComponentPanel()
	{

		return mMultiComponentPanel;
	}

	/**
	 * Exports the first child of the multicomponent panel with every well selected, then restores
	 * the prior selection. The image therefore covers all wells, while the user's selection is
	 * unchanged afterwards.
	 */
	public Image getMultiComponentPlot()
	{
		// temporarily select all wells for the export, then restore the selection
		GridCoordinate[] selectedWells = getPlateGridPanel().getPlateGrid().getSelectedGridWells();
		getPlateGridPanel().getPlateGrid().selectAll();
		Image result = ImageUtil.exportToImage(getMultiComponentPanel().getComponent(0));
		getPlateGridPanel().setSelectedCoordinates(selectedWells);
		return result;
	}

	public JComponent getRawDataCurveComponent()
	{
		return mRawDataCurvePanel;
	}

	/**
	 * An empty hook that initialize runs after the amplification card and before the
	 * multicomponent card.
	 */
	protected void initExperimentComponents()
	{
	}

	@Override
	protected void initialize()
	{
		mAmpPlotPanel = createAmpPlotPanel();
		if (mAmpPlotPanel != null)
		{
			mAmplificationCard = addCard(AMP_PLOT, AMP_PLOT, "Help.Analysis.AmpPlot", AMP_PLOT_SELECTED, AMP_PLOT_DESELECTED, mAmpPlotPanel);
		}
		initExperimentComponents();
		// When neither stage is present, mMultiComponentPanel and mMultiComponentCard stay null.
		if (getExperiment().getTCProtocol().containsStage(TCStageFlag.DISSOCIATION) || getExperiment().getTCProtocol().containsStageWithDataCollection(TCStageFlag.CYCLING))
		{
			mMultiComponentPanel = createMultiComponent();
			mMultiComponentCard = addCard(MULTI_COMPONENT_PLOT, MULTI_COMPONENT_PLOT, "Help.Analysis.MultiComponent", MULTI_COMPONENT_SELECTED, MULTI_COMPONENT_DESELECTED, mMultiComponentPanel);
		}
		mRawDataCurvePanel = createRawDataCurveComponent(true);
		if (mRawDataCurvePanel != null)
		{
			addCard(RAW_DATA_PLOT, RAW_DATA_PLOT, "Help.Analysis.RawData", RAW_DATA_SELECTED, RAW_DATA_DESELECTED, mRawDataCurvePanel);
		}

		// The parent's initialization runs last, after every card has been added.
		super.initialize();
	}

	/**
	 * The defaults report no standard curve probes: a null map here and a count of 0 below.
	 */
	public Map getAllStandardCurvesProbes()
	{
		return null;
	}

	public int getAllStandardCurvesProbesCount()
	{
		return 0;
	}
}
