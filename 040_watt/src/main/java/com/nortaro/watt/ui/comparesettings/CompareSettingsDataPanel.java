/*
 * Builds the compare-settings view of a study as a horizontal split. The comparative plot sits on
 * the left; on the right, a vertical split holds a settings tree table over a results panel.
 * createContent builds everything lazily and creates the CompareSettingsManager first, because the
 * plot's two data sources, the settings table and the results panel all read it. Edit buttons in
 * the column headers open a settings dialog. The make-current button swaps which settings are
 * current, reanalyzes the study and broadcasts events. The button is kept under the comparison
 * column by resizing a spacer.
 */
package com.nortaro.watt.ui.comparesettings;

import com.nortaro.sds.platform.charting.genexp.ComparativeBarChart;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.ColorTheme;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.JideSplitPaneDividerCollapser;
import com.nortaro.sds.platform.swing.util.QAndAPanel;
import com.nortaro.sds.platform.swing.util.RoundedPanel;
import com.nortaro.sds.study.shared.IStudy;
import com.nortaro.watt.event.AnalysisCompletedEvent;
import com.nortaro.watt.event.CompareSettingsEvent;
import com.nortaro.watt.model.study.WattStudy;
import com.nortaro.watt.study.AnalysisToolbar;
import com.nortaro.watt.study.StudyEditorManager;
import com.nortaro.watt.ui.renderer.AbstractHeaderListener;
import com.nortaro.watt.ui.renderer.LabelPlusRenderer;
import com.nortaro.watt.ui.rqmanager.common.MultiPlateGridSelectionModel;
import com.nortaro.watt.ui.rqmanager.common.RqConstants;
import com.nortaro.watt.ui.settings.StudyAnalysisSettingsDlg;
import com.jidesoft.grid.TreeTable;
import com.jidesoft.swing.JideSplitPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

public class CompareSettingsDataPanel extends JPanel 
{

	private static final long serialVersionUID = 1513944381930094289L;

	private static final Logger LOGGER = Logger.getLogger(CompareSettingsDataPanel.class);

	protected static final String COMPARATIVE_GEX_PANEL = I18nHelper.getMessage(CompareSettingsDataPanel.class,"CompareSettingsDataPanel.ComparativeGEXPlot");
	protected static final String HIDE_FILTERS = I18nHelper.getMessage(CompareSettingsDataPanel.class,"CompareSettingsDataPanel.HideFilters");

	protected WattStudy mStudy;
	protected boolean isInitialized = false;
	protected CompareSettingsManager mCompareSettingsMgr;
    protected ColorTheme mTheme;             
	protected MultiPlateGridSelectionModel mGridSelectionModel;
	/**
	 * Maps a localized label to a chart printer; createComparativeGexPlotPanel fills it and
	 * callers read it through getExportables.
	 */
	protected Map<String, Object> exportables = new HashMap<String, Object>();
	protected CompareSettingsReplicateTable mTable;
	protected CompareSettingsResultsPanel mResultsPanel;
	protected JComboBox mSelectedCombo;

	protected TreeTable mSettingsTable;
	protected CompareSettingsTreeTableModel mSettingsModel;
	protected JButton mMakeCurrent;
	private Component mBottomSpacer;
	private Container mBottom;

	AnalysisToolbar mAnalysisToolbar;
	/**
	 * No child components are built here; createContent must be called before the panel shows
	 * anything.
	 */
	public CompareSettingsDataPanel(WattStudy study)
	{
		super();
		setLayout(new BorderLayout(5,5));
		setOpaque(false);

		mTheme = RqConstants.STUDY_THEME;

		mStudy = study;

		mGridSelectionModel = new MultiPlateGridSelectionModel(mStudy);
	}

	public boolean isInitialized()
	{
		return isInitialized;
	}

	public void createContent()
	{
		// The guard makes repeated calls harmless, so the manager and components are created only
		// once.
		if(!isInitialized)
		{
			LOGGER.info("GEX Data Panel creating content...initializing");
			// The manager must exist before createSplitter, because the nested builders call
			// mCompareSettingsMgr.
			mCompareSettingsMgr = new CompareSettingsManager(mStudy);
			add(createSplitter(), BorderLayout.CENTER);
			isInitialized = true;
			LOGGER.info("GEX Data Panel creating content...initialized");
		}		
	}


	public IStudy getStudy()
	{
		return mStudy;
	}

	protected JideSplitPane createSplitter()
	{
		final JideSplitPane split = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);
		split.setOpaque(false);

		final JPanel rightRoundPanel = new RoundedPanel(new BorderLayout(), mTheme.getRoundedPanelColor(), 36);
		rightRoundPanel.setOpaque(false);
		rightRoundPanel.add(createRightPane());

		final JPanel leftRoundPanel = new RoundedPanel(new BorderLayout(), mTheme.getRoundedPanelColor(), 36);
		leftRoundPanel.setOpaque(false);
		leftRoundPanel.add(createLeftPane());
		// A preferred height of 0 leaves the height to the split pane, while the plot side starts
		// 368 px wide.
		leftRoundPanel.setPreferredSize(new Dimension(368, 0));

		split.addPane(leftRoundPanel);
		split.addPane(rightRoundPanel);
		split.setShowGripper(true);
		split.setBorder(BorderFactory.createEmptyBorder());

		JideSplitPaneDividerCollapser collapser = new JideSplitPaneDividerCollapser(split); 
		split.getDividerAt(0).add(collapser);
		// The divider is made exactly as wide as the collapser so that the collapser fits inside
		// it.
		split.getDividerAt(0).setDividerSize(collapser.getPreferredSize().width);
		split.setName("s");
		
		return split;
		
	}

	protected JPanel createLeftPane()
	{
		GroupingHeaderPanel gexPanel = new GroupingHeaderPanel();
		gexPanel.setHeaderComponent(new QAndAPanel(COMPARATIVE_GEX_PANEL, true));
		gexPanel.setContentComponent(createComparativeGexPlotPanel());
		gexPanel.setBackground(Color.WHITE);
		return gexPanel;
	}


	protected JPanel createRightPane()
	{
		JPanel result = new JPanel();
		result.setOpaque(false);
		result.setLayout(new BorderLayout());
		result.add(createResultsTablePanel(), BorderLayout.CENTER);
		return result;
	}

	@SuppressWarnings("serial")
	protected JPanel createSettingsPanel()
	{
		GroupingHeaderPanel settingsPanel = new GroupingHeaderPanel();
		settingsPanel.setHeaderComponent(new QAndAPanel(I18nHelper.getMessage(CompareSettingsDataPanel.class, "CompareSettingsDataPanel.Label"), true));
		settingsPanel.setBackground(Color.WHITE);

		JPanel contentPanel = new JPanel(new BorderLayout(5,5));
		contentPanel.setOpaque(false);

		// fill it in with the settings table
		mSettingsModel = new CompareSettingsTreeTableModel(mStudy, mCompareSettingsMgr);
		mSettingsTable = new TreeTable(mSettingsModel);
		mSettingsTable.setSortable(false);
		mSettingsTable.setShowGrid(false);
		mSettingsTable.setShowTreeLines(false);
		mSettingsTable.setShowVerticalLines(false);
		mSettingsTable.setIntercellSpacing(new Dimension(0, 0));
		mSettingsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		final TableColumnModel colModel = mSettingsTable.getColumnModel();
		// Column 0 is the label column at 180 px; every later column is a settings column at 225
		// px and gets an Edit header.
		for(int i = 0; i < mSettingsTable.getColumnCount(); i++)
		{
			colModel.getColumn(i).setPreferredWidth(i == 0 ? 180 : 225);
			if(i > 0)
			{
				JButton facade = new JButton(I18nHelper.getMessage(CompareSettingsDataPanel.class, "CompareSettingsDataPanel.Edit"));
				// The button only paints in the header; clicks are caught by MyHeaderListener,
				// which tests whether they fall inside its bounds.
				colModel.getColumn(i).setHeaderRenderer(new LabelPlusRenderer(facade, JLabel.LEADING));
			}
		}

		mSettingsTable.getTableHeader().addMouseListener(this.new MyHeaderListener());

		JScrollPane tableScrollPane = new JScrollPane(mSettingsTable);
		tableScrollPane.setOpaque(false);
		tableScrollPane.getViewport().setOpaque(false);
		contentPanel.add(tableScrollPane, BorderLayout.CENTER);
		String actionName;
		mBottom = Box.createHorizontalBox();
		// This empty container is the spacer whose width placeMakeCurrentButton sets to push the
		// button sideways.
		mBottom.add(mBottomSpacer = new Container());
		actionName = I18nHelper.getMessage(CompareSettingsDataPanel.class, "CompareSettingsDataPanel.makeCurrent");
		mMakeCurrent = new JButton(new AbstractAction(actionName)
		{
			public void actionPerformed(ActionEvent e)
			{
				makeCurrent();
			}
		});
		mBottom.add(mMakeCurrent);
		mBottom.add(Box.createHorizontalGlue());
		// This call needs mSettingsTable, mBottom and mBottomSpacer, all of which are assigned
		// above.
		placeMakeCurrentButton();
		contentPanel.add(mBottom, BorderLayout.SOUTH);

		colModel.addColumnModelListener(new TableColumnModelListener() {
			
			@Override
			public void columnSelectionChanged(ListSelectionEvent e) { }

			@Override
			public void columnRemoved(TableColumnModelEvent e) { }

			@Override
			public void columnMoved(TableColumnModelEvent e) { }

			@Override
			public void columnMarginChanged(ChangeEvent e)
			{
				// Only width changes move the button, because they change where the comparison
				// column starts.
				placeMakeCurrentButton();
			}

			@Override
			public void columnAdded(TableColumnModelEvent e) { }
		});
		
		settingsPanel.setContentComponent(contentPanel);
		return settingsPanel;
	}

	protected JComponent createResultsTablePanel()
	{
		 mResultsPanel = new CompareSettingsResultsPanel(mStudy, mCompareSettingsMgr);

		 mResultsPanel.setOpaque(false);
		 // createSettingsPanel runs inside this call, so the settings table is built as part of
		 // the right pane.
		 JSplitPane splitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT, createSettingsPanel(), mResultsPanel);
		 splitter.setOpaque(false);
	     splitter.setDividerLocation(300);
	     splitter.setBorder(BorderFactory.createEmptyBorder());
	     // A resize weight of .5 shares any extra height equally between the settings panel and
	     // the results panel.
	     splitter.setResizeWeight(.5d);
	     splitter.setOneTouchExpandable(true);
	     splitter.setDividerSize(15);
		return splitter;
	}

	protected JComponent createComparativeGexPlotPanel()
	{
		// The two data sources are tied to list positions 0 and 1, not to current and comparison;
		// after a flip, the same sources simply reload.
		ComparativeBarChartDataSource ds1 = new ComparativeBarChartDataSource( mStudy, mCompareSettingsMgr.getSettingsObjects().get(0) );
		ComparativeBarChartDataSource ds2 = new ComparativeBarChartDataSource( mStudy, mCompareSettingsMgr.getSettingsObjects().get(1) );
		
		ComparativeBarChart plot = new ComparativeBarChart( ds1, ds2
			, I18nHelper.getMessage(CompareSettingsDataPanel.class,"CompareSettingsDataPanel.PlotTitle")
			, I18nHelper.getMessage(CompareSettingsDataPanel.class,"CompareSettingsDataPanel.PlotSample")
			, I18nHelper.getMessage(CompareSettingsDataPanel.class,"CompareSettingsDataPanel.PlotYAxis") );

		exportables.put(I18nHelper.getMessage(CompareSettingsDataPanel.class,"CompareSettingsDataPanel.CompPlot"), plot.getChartPrinter());
		return plot.getChartPanel();
	}

	public Map<String,Object> getExportables()
	{
		return exportables;
	}

	@SuppressWarnings("serial")
	class MyHeaderListener extends AbstractHeaderListener
	{

		@Override
		protected boolean shouldHandleClick(JTable table, Point translatedPoint, int visualColumnIndex)
		{

			// Only columns with a LabelPlusRenderer react, so clicks on the label column header
			// are ignored.
			TableCellRenderer tcr = table.getColumnModel().getColumn(visualColumnIndex).getHeaderRenderer();
			if(!(tcr instanceof LabelPlusRenderer))
				return false;

			LabelPlusRenderer ar = (LabelPlusRenderer)tcr;
			return ar.getPlus().getBounds().contains(translatedPoint);
		}

		@Override
		protected void doHandleClick(JTable table, Point translatedPoint, int visualColumnIndex)
		{
			// Model column minus one gives the settings index because column 0 holds labels; for
			// example, model column 2 maps to settings object 1.
			int modelColumnIndex = table.convertColumnIndexToModel(visualColumnIndex);
			CompareSettingsObject cso = null;
			// When the column is the current setting, cso stays null and the dialog is shown with
			// null instead of a settings object.
			if(!mCompareSettingsMgr.isCurrentAnalysisSettingIndex(modelColumnIndex-1))
				cso = mCompareSettingsMgr.getSettingsObjects().get(modelColumnIndex-1);
			String title = mSettingsTable.getColumnModel().getColumn(visualColumnIndex).getHeaderValue().toString();
			StudyAnalysisSettingsDlg.showDialog(mStudy, cso, title, false);
		}
		
	}
	/**
	 * Swaps the header texts of columns 1 and 2 and flips the current index. It then applies the
	 * new current object's protocol and session to the study and reanalyzes it.
	 */
	private void makeCurrent() 
	{
		TableColumnModel tcm = mSettingsTable.getColumnModel();
		Object header1 = tcm.getColumn(1).getHeaderValue();
		Object header2 = tcm.getColumn(2).getHeaderValue();
		tcm.getColumn(1).setHeaderValue(header2);
		tcm.getColumn(2).setHeaderValue(header1);
		
		//NOTE The names of the column headers cease to have meaning after "make current", as they are just the
		//column headers.
		mCompareSettingsMgr.flipCurrentAnalysisSettingWithComparison();
		CompareSettingsObject cso = mCompareSettingsMgr.getCurrentAnalysisSetting();
		WattStudy ws = mStudy;
		ws.setAnalysisProtocol(cso.getAnalysisProtocol());
		ws.setCurrentSession(cso.getSession());
		ws.analyze(null);
		// Event type 1 makes CompareSettingsManager update only the current object; type 0 would
		// also overwrite the comparison object.
		StudyEditorManager.instance().fireStudyEvent(ws, new AnalysisCompletedEvent(this, 1));
		// This event makes both chart data sources reload and rebuild their datasets.
		StudyEditorManager.instance().fireStudyEvent(mStudy, new CompareSettingsEvent(this, CompareSettingsEvent.COMPARE_SETTINGS_OBJECT_UPDATED));
		placeMakeCurrentButton();
	}
	
	/**
	 * Sums the widths of the columns left of the comparison column and adds 10. For example, with
	 * current index 0 the target is column 2, and widths 180 + 225 give a spacer 415 px wide.
	 */
	private void placeMakeCurrentButton() 
	{
		//Will be whichever one is NOT current - which one IS the comparison
		TableColumnModel tcm = mSettingsTable.getColumnModel();
		int col = mCompareSettingsMgr.mCurrentAnalysisSettingIndex==0 ? 2 : 1;
		int x = 0;
		for(int i=0; i<col; i++)
		{
			x += tcm.getColumn(i).getWidth();
		}
		Dimension d = new Dimension(x+10,0);
		mBottomSpacer.setMinimumSize(d);
		mBottomSpacer.setPreferredSize(d);
		// The maximum height of Short.MAX_VALUE leaves the height free, so only the width is
		// pinned.
		d = new Dimension(x+10,Short.MAX_VALUE);
		mBottomSpacer.setMaximumSize(d);
		// validate right after invalidate lays the row out again at once instead of waiting for a
		// later layout pass.
		mBottom.invalidate();
		mBottom.validate();
		this.repaint();
	}
}
