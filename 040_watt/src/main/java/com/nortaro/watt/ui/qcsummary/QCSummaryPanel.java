/*
 * Builds the QC summary view of one study: amplification and multicomponent plots on the left, the
 * flag summary panel on the right, in a split pane whose divider can collapse. The constructor
 * only creates the data and grid-selection models. createContent builds the components once,
 * registers the panel for study events and loads the data. Both plots and the flag panel share one
 * grid-selection model, and an AnalysisCompletedEvent reloads the data model. The plots and tables
 * are also collected in a map of exportables, keyed by localized names.
 */
package com.nortaro.watt.ui.qcsummary;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.ColorTheme;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.JideSplitPaneDividerCollapser;
import com.nortaro.sds.platform.swing.util.QAndAPanel;
import com.nortaro.sds.platform.swing.util.RoundedPanel;
import com.nortaro.sds.study.shared.IStudy;
import com.nortaro.watt.event.AnalysisCompletedEvent;
import com.nortaro.watt.event.GenericEventException;
import com.nortaro.watt.event.IStudyEventListener;
import com.nortaro.watt.model.study.WattStudy;
import com.nortaro.watt.study.AnalysisToolbar;
import com.nortaro.watt.study.PlotSuffixPanel;
import com.nortaro.watt.study.StudyEditor;
import com.nortaro.watt.study.StudyEditorManager;
import com.nortaro.watt.ui.rqmanager.common.MultiPlateGridSelectionModel;
import com.nortaro.watt.ui.rqmanager.common.RqConstants;
import com.nortaro.watt.ui.rqmanager.plot.AmpPlot;
import com.nortaro.watt.ui.rqmanager.plot.AmpPlotDataSource;
import com.nortaro.watt.ui.rqmanager.plot.IHidePlotData;
import com.nortaro.watt.ui.rqmanager.plot.MulticompPlot;
import com.nortaro.watt.ui.rqmanager.plot.MulticompPlotDataSource;
import com.nortaro.watt.ui.rqmanager.plot.StudyDashboardPanel;
import com.jidesoft.swing.JideSplitPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class QCSummaryPanel extends JPanel implements IStudyEventListener
{
	private static final long serialVersionUID = 1513944381930094289L;
	
	private static final Logger LOGGER = Logger.getLogger(QCSummaryPanel.class);

	/**
	 * Keys for the exportables map; they are resolved through I18nHelper when the class loads, so
	 * the key text depends on the locale.
	 */
	protected static final String AMP_PLOT = I18nHelper.getMessage(QCSummaryPanel.class, "QCSummaryPanel.AmpPlot"); //$NON-NLS-1$

	protected static final String MULTICOMP_PLOT = I18nHelper.getMessage(QCSummaryPanel.class, "QCSummaryPanel.MulticompPlot"); //$NON-NLS-1$

	protected static final String FLAG_SUMMARY_TABLE = I18nHelper.getMessage(QCSummaryPanel.class, "QCSummaryPanel.FlagSummaryTable"); //$NON-NLS-1$

	protected static final String FLAG_DETAILS_TABLE = I18nHelper.getMessage(QCSummaryPanel.class, "QCSummaryPanel.FlagDetailsTable"); //$NON-NLS-1$

	protected static final String RESULTS_TABLE = I18nHelper.getMessage(QCSummaryPanel.class, "QCSummaryPanel.ResultTable"); //$NON-NLS-1$

	protected WattStudy mStudy;

	/**
	 * Guard that makes createContent run its body only once.
	 */
	protected boolean isInitialized = false;

	protected ColorTheme mTheme;

	/**
	 * This one instance is given to both plots and to the flag summary panel.
	 */
	protected MultiPlateGridSelectionModel mGridSelectionModel;

	/**
	 * Filled only as a side effect of getAmpPlot, getMulticompPlot and createRightPane, so it
	 * stays empty until createContent has run.
	 */
	protected Map<String, Object> exportables = new HashMap<String, Object>();

	protected QCSummaryDataModel mQCDataModel;

	protected AmpPlot mAmpPlot;

	protected MulticompPlot mMulticompPlot;

	/**
	 * Created in createLeftPane and handed to the StudyDashboardPanel.
	 */
	protected QAndAPanel mHeader;

	/**
	 * Set by createRightPane; createLeftPane reads it, so the right pane must be built first.
	 */
	protected FlagSummaryPanel mFlagSummaryPanel;

	AnalysisToolbar mAnalysisToolbar;

	/**
	 * Creates models only; no child components exist until createContent is called.
	 */
	public QCSummaryPanel(WattStudy study)
	{
		this.setLayout(new BorderLayout(5, 5));

		this.setOpaque(false);

		mTheme = RqConstants.STUDY_THEME;

		mStudy = study;

		mQCDataModel = new QCSummaryDataModel(study);

		mGridSelectionModel = new MultiPlateGridSelectionModel(mStudy);
	}

	public boolean isInitialized()
	{
		return isInitialized;
	}

	public void createContent()
	{
		if(!isInitialized)
		{
			LOGGER.info("GEX Data Panel creating content...initializing"); //$NON-NLS-1$

			this.add(createSplitter(), BorderLayout.CENTER);

			// From here on handleEvent reloads the data model whenever an analysis completes.
			StudyEditorManager.instance().registerStudyEventListener(mStudy, this);

			// The first load runs after the components are built, so the flag panel built on this
			// model already exists.
			mQCDataModel.refreshData();

			isInitialized = true;

			LOGGER.info("GEX Data Panel creating content...initialized"); //$NON-NLS-1$
		}

	}

	public IStudy getStudy()
	{
		return mStudy;
	}

	/**
	 * @return a splitter with the plots on the left and the tables on the right 
	 */
	protected JideSplitPane createSplitter()
	{
		JideSplitPane splitter = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);
		splitter.setOpaque(false);

		JPanel rightRoundPanel = new RoundedPanel(new BorderLayout(), mTheme.getRoundedPanelColor(), 36);
		// The right pane must be built before the left pane, because createLeftPane reads
		// mFlagSummaryPanel; swapping the two calls would throw a NullPointerException.
		rightRoundPanel.add(createRightPane()); 
		rightRoundPanel.setOpaque(false);
		// Sets the preferred width equal to the minimum width, so the right pane asks for no extra
		// width.
		rightRoundPanel.setPreferredSize(new Dimension(rightRoundPanel.getMinimumSize().width, 0));

		JPanel leftRoundPanel = new RoundedPanel(new BorderLayout(), mTheme.getRoundedPanelColor(), 36);
		leftRoundPanel.add(createLeftPane());
		leftRoundPanel.setOpaque(false);
		
		splitter.addPane(leftRoundPanel);
		splitter.addPane(rightRoundPanel);
		
		splitter.setShowGripper(true);
		splitter.setOpaque(false);

		splitter.setBorder(BorderFactory.createEmptyBorder());

		JideSplitPaneDividerCollapser collapser = new JideSplitPaneDividerCollapser(splitter);
		// With two panes there is only one divider, at index 0; it is sized to the collapser's
		// preferred width so the collapse control fits.
		splitter.getDividerAt(0).add(collapser);
		splitter.getDividerAt(0).setDividerSize(collapser.getPreferredSize().width);
		
		splitter.setName("s"); //$NON-NLS-1$

		return splitter;
	}

	/**
	 * @return the plots
	 */
	protected JPanel createLeftPane()
	{
		GroupingHeaderPanel dashPanel = new GroupingHeaderPanel();
		
		mHeader = new QAndAPanel("", true); //$NON-NLS-1$
		dashPanel.setHeaderComponent(mHeader);
		dashPanel.setBackground(Color.white);
		
		JPanel contentPanel = new JPanel();
		contentPanel.setOpaque(false);
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(createDashboardPanel(), BorderLayout.CENTER);
		
		// Both plots are passed to PlotSuffixPanel together with the results table of the flag
		// panel.
		Set<IHidePlotData> plots = new HashSet<IHidePlotData>();
		plots.add(getAmpPlot());
		plots.add(getMulticompPlot());
		
		PlotSuffixPanel psp = new PlotSuffixPanel(mStudy, mFlagSummaryPanel.getResultsPanel().getResultsTable(), plots);
		dashPanel.setContentComponent(psp);
		psp.setDisplayMode(PlotSuffixPanel.MODE.MultiplotMode);
		contentPanel.add(psp, BorderLayout.SOUTH);
		
		// The last setContentComponent call decides what is shown: contentPanel, with the
		// dashboard in CENTER and the suffix panel at SOUTH.
		dashPanel.setContentComponent(contentPanel);
		
		return dashPanel;
	}

	/**
	 * Lazy: the first call builds the plot from the study editor's data source and registers its
	 * chart printer; later calls return the same instance. createDashboardPanel and createLeftPane
	 * both call it, so they share one plot.
	 */
	protected MulticompPlot getMulticompPlot()
	{
		if (mMulticompPlot == null)
		{
			// Needs an editor already registered for this study with StudyEditorManager.
			StudyEditor editor = StudyEditorManager.instance().getEditor(mStudy);

			MulticompPlotDataSource multiplotSource = editor.getMulticompPlotDataSource();

			mMulticompPlot = new MulticompPlot(multiplotSource, mGridSelectionModel, false);

			mMulticompPlot.setVisibility();

			exportables.put(MULTICOMP_PLOT, mMulticompPlot.getChartPrinter());
		}

		return mMulticompPlot;
	}

	protected AmpPlot getAmpPlot()
	{
		if (mAmpPlot == null)
		{
			StudyEditor editor = StudyEditorManager.instance().getEditor(mStudy);

			AmpPlotDataSource ampSource = editor.getAmpPlotDataSource();

			mAmpPlot = new AmpPlot(ampSource, mStudy, mGridSelectionModel, false);

			mAmpPlot.setVisibility();

			exportables.put(AMP_PLOT, mAmpPlot.getChartPrinter());
		}

		return mAmpPlot;
	}

	/**
	 * @return a panel with the flag grid 
	 */
	protected JPanel createRightPane()
	{
		JPanel result = new JPanel();
		result.setLayout(new BorderLayout());
		result.setOpaque(false);

		// The flag panel gets the same study, selection model and data model as the rest of this
		// panel.
		mFlagSummaryPanel = new FlagSummaryPanel(mStudy, mGridSelectionModel, mQCDataModel);

		result.add(mFlagSummaryPanel, BorderLayout.CENTER);

		// Three table exports are added here; together with the two plot printers the map holds
		// five entries.
		exportables.put(FLAG_SUMMARY_TABLE, mFlagSummaryPanel.getFlagSummaryScrollPane());

		exportables.put(FLAG_DETAILS_TABLE, mFlagSummaryPanel.getFlagDetails());

		exportables.put(RESULTS_TABLE, mFlagSummaryPanel.getResultsPanel().getResultsPane());

		return result;
	}

	/**
	 * Returns the field itself, so callers see the map as it is filled.
	 */
	public Map<String, Object> getExportables()
	{
		return exportables;
	}

	/**
	 * 
	 * @return a panel with two dashboards in it 
	 */
	protected JPanel createDashboardPanel()
	{
		// The amplification plot comes first, then the multicomponent plot, in a two-by-one grid.
		JComponent[] dials = {getAmpPlot(), getMulticompPlot()};

		return new StudyDashboardPanel(dials, StudyDashboardPanel.Grid.TWO_BY_ONE, mHeader);
	}

	/**
	 * Any event other than AnalysisCompletedEvent is ignored.
	 */
	@Override
	public void handleEvent( EventObject event )
		throws GenericEventException
	{
		if ( event instanceof AnalysisCompletedEvent )
		{
			mQCDataModel.refreshData();
		}
	}
}
