/*
 * Shows study data as a horizontal split pane, with an amplification plot and its suffix panel on
 * the left and an experiment well panel on the right. The constructor only stores the study, theme
 * and grid selection model. createContent builds the split pane once and then marks the panel
 * initialized. While the panes are built, the plot's chart printer and the results and experiments
 * panes are stored in a map under localized titles, and getExportables returns that map.
 */
package com.nortaro.watt.study;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.ColorTheme;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.JideSplitPaneDividerCollapser;
import com.nortaro.sds.platform.swing.util.QAndAPanel;
import com.nortaro.sds.platform.swing.util.RoundedPanel;
import com.nortaro.sds.study.shared.IStudy;
import com.nortaro.watt.model.study.WattStudy;
import com.nortaro.watt.ui.rqmanager.common.MultiPlateGridSelectionModel;
import com.nortaro.watt.ui.rqmanager.common.RqConstants;
import com.nortaro.watt.ui.rqmanager.plot.AmpPlot;
import com.nortaro.watt.ui.rqmanager.plot.AmpPlotDataSource;
import com.nortaro.watt.ui.rqmanager.plot.IHidePlotData;
import com.jidesoft.swing.JideSplitPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class ExperimentDataPanel extends JPanel {
	private static final long serialVersionUID = 4576363714135088799L;
	
	protected static final String AMP_PANEL = I18nHelper.getMessage(ExperimentDataPanel.class, "ExperimentDataPanel.AmpTitle");
	protected static final String AMP_PLOT = I18nHelper.getMessage(ExperimentDataPanel.class, "ExperimentDataPanel.AmpPlot");
	protected static final String RESULTS_PANEL = I18nHelper.getMessage(ExperimentDataPanel.class, "ExperimentDataPanel.ResultsTitle");
	protected static final String EXPERIMENTS_PANEL = I18nHelper.getMessage(ExperimentDataPanel.class, "ExperimentDataPanel.ExperimentsTitle");
	protected static final String HIDE_FILTERS = I18nHelper.getMessage(ExperimentDataPanel.class, "ExperimentDataPanel.HideFilters");

	
	protected WattStudy mStudy;
	protected boolean isInitialized = false;
	protected ColorTheme mTheme;
	/**
	 * Filled as the right pane and the plot are created; it stays empty until then.
	 */
	protected Map<String,Object> exportables = new HashMap<String, Object>();

	AnalysisToolbar mAnalysisToolbar;
	
	protected ExperimentWellPanel mExperimentWellPanel;

	protected MultiPlateGridSelectionModel mGridSelectionModel;
	protected AmpPlot mAmpPlot;
	
	public ExperimentDataPanel(WattStudy study, MultiPlateGridSelectionModel gridSelectionModel) {
		setLayout(new BorderLayout(5,5));
		setOpaque(false);

		mTheme = RqConstants.STUDY_THEME;
		mStudy = study;
		mGridSelectionModel = gridSelectionModel;
	}
	
	public boolean isInitialized() {
		return isInitialized;
	}
	
	
	public void createContent()
	{
		// The flag makes later calls do nothing, so the split pane is added only once.
		if(!isInitialized) {

			add(createSplitter(), BorderLayout.CENTER);
			
			isInitialized = true;
		}
	}

	public IStudy getStudy() {
		return mStudy;
	}

	protected JideSplitPane createSplitter() {
		JideSplitPane splitter = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);
		splitter.setOpaque(false);

		JPanel rightRoundPanel = new RoundedPanel(new BorderLayout(), mTheme.getRoundedPanelColor(), 36);
		rightRoundPanel.setOpaque(false);
		// The right pane must be built before the left one: createLeftPane reads the results table
		// from mExperimentWellPanel, which would still be null otherwise.
		rightRoundPanel.add(createRightPane());
		// Preferred width equals minimum width, so the right side asks for no more than its
		// narrowest size, and height 0 leaves the height to the split pane.
		rightRoundPanel.setPreferredSize(new Dimension(rightRoundPanel.getMinimumSize().width, 0));

		JPanel leftRoundPanel = new RoundedPanel(new BorderLayout(), mTheme.getRoundedPanelColor(), 36);
		leftRoundPanel.setOpaque(false);
		leftRoundPanel.add(createLeftPane());
		
		splitter.addPane(leftRoundPanel);
		splitter.addPane(rightRoundPanel);
		
		splitter.setShowGripper(true);
		splitter.setBorder(BorderFactory.createEmptyBorder());
		
		JideSplitPaneDividerCollapser collapser = new JideSplitPaneDividerCollapser(splitter);
		splitter.getDividerAt(0).add(collapser);
		// The divider is made exactly as wide as the collapser's preferred width so the collapse
		// control fits inside it.
		splitter.getDividerAt(0).setDividerSize((int) collapser.getPreferredSize().getWidth());
		
		splitter.setName("s");
		return splitter;
	}
	
	protected JPanel createLeftPane() {
		GroupingHeaderPanel ampPanel = new GroupingHeaderPanel();
		ampPanel.setHeaderComponent(new QAndAPanel(AMP_PANEL, true));
		ampPanel.setBackground(Color.WHITE);

		JPanel contentPanel = new JPanel();
		contentPanel.setOpaque(false);
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(getAmpPlot(), BorderLayout.CENTER);
		
		Set<IHidePlotData> plots = new HashSet<IHidePlotData>();
		plots.add(getAmpPlot());
		// The suffix panel acts on the amplification plot through the IHidePlotData set and on the
		// right pane's results table.
		PlotSuffixPanel psp = new PlotSuffixPanel(mStudy, mExperimentWellPanel.getResultsTable(), plots);
		ampPanel.setContentComponent(psp);
		psp.setDisplayMode(PlotSuffixPanel.MODE.AmpMode);
		contentPanel.add(psp, BorderLayout.SOUTH);
 
		ampPanel.setContentComponent(contentPanel);

		return ampPanel;
	}

	protected JPanel createRightPane() {
		if(mExperimentWellPanel == null) {
			mExperimentWellPanel = new ExperimentWellPanel(mStudy, mGridSelectionModel);
			// Keys are localized titles, so two titles with the same text would overwrite each
			// other's entry.
			exportables.put(RESULTS_PANEL, mExperimentWellPanel.getResultsPane());
			exportables.put(EXPERIMENTS_PANEL, mExperimentWellPanel.getExperimentsPane());
		}
		return mExperimentWellPanel;
	}
	
	protected AmpPlot getAmpPlot()
	{
		if(mAmpPlot == null) {
			// The data source comes from this study's editor as held by StudyEditorManager; the
			// plot is created on the first call and reused after that.
			AmpPlotDataSource ds = StudyEditorManager.instance().getEditor(mStudy).getAmpPlotDataSource();
			mAmpPlot = new AmpPlot(ds, mStudy, mGridSelectionModel, true);
			exportables.put(AMP_PLOT, mAmpPlot.getChartPrinter());
		}
		
		return mAmpPlot;
	}
	
	public Map<String,Object> getExportables()
	{
		return exportables;
	}
}
