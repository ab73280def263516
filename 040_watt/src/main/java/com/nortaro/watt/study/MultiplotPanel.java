/*
 * Builds the multi-plot study view, with a collapsible JIDE splitter between two panes. The left
 * pane shows a dashboard of four plots (amplification, multicomponent, and gene expression by
 * target and by sample) plus a selection summary row, and the right pane shows the experiment and
 * well tables. createContent builds the splitter once and logs before and after. Each plot, and
 * the well panel, is created on first request by its getter, which fetches a data source from the
 * study's editor and stores a chart printer or pane in exportables under a localized title. The
 * right pane is built before the left one, because the summary row needs the results table from
 * the experiment well panel.
 */
package com.nortaro.watt.study;

import com.nortaro.sds.platform.charting.genexp.GexPlot;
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
import com.nortaro.watt.ui.rqmanager.plot.GexPlotDataSource;
import com.nortaro.watt.ui.rqmanager.plot.IHidePlotData;
import com.nortaro.watt.ui.rqmanager.plot.MulticompPlot;
import com.nortaro.watt.ui.rqmanager.plot.MulticompPlotDataSource;
import com.nortaro.watt.ui.rqmanager.plot.StudyDashboardPanel;
import com.jidesoft.swing.JideSplitPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class MultiplotPanel extends JPanel
{
  private static final long serialVersionUID = 8342325108251292840L;

  private static final Logger LOGGER = Logger.getLogger(MultiplotPanel.class);
  
  protected static final String AMP_PANEL = I18nHelper.getMessage( MultiplotPanel.class, "MultiplotPanel.AmpTitle" );
  protected static final String AMP_PLOT = I18nHelper.getMessage( MultiplotPanel.class, "MultiplotPanel.AmpPlot" );
  protected static final String QC_SUMMARY_PANEL = I18nHelper.getMessage( MultiplotPanel.class, "MultiplotPanel.QCSummaryTitle" );
  protected static final String MULTICOMP_PANEL = I18nHelper.getMessage( MultiplotPanel.class, "MultiplotPanel.MulticompTitle" );
  protected static final String MULTICOMP_PLOT = I18nHelper.getMessage( MultiplotPanel.class, "MultiplotPanel.MulticompPlot" );
  protected static final String GEX_TARGET_PANEL = I18nHelper.getMessage( MultiplotPanel.class, "MultiplotPanel.GEXTargetTitle" );
  protected static final String GEX_TARGET_PLOT = I18nHelper.getMessage( MultiplotPanel.class, "MultiplotPanel.GEXTargetPlot" );
  protected static final String GEX_SAMPLE_PANEL = I18nHelper.getMessage( MultiplotPanel.class, "MultiplotPanel.GEXSampleTitle" );
  protected static final String GEX_SAMPLE_PLOT = I18nHelper.getMessage( MultiplotPanel.class, "MultiplotPanel.GEXSamplePlot" );
  protected static final String MULTIPLOT_PANEL = I18nHelper.getMessage( MultiplotPanel.class, "MultiplotPanel.MultiPlotTitle" );
  protected static final String RESULTS_PANEL = I18nHelper.getMessage( MultiplotPanel.class, "MultiplotPanel.ResultsTitle" );
  protected static final String EXPERIMENTS_PANEL = I18nHelper.getMessage( MultiplotPanel.class, "MultiplotPanel.ExperimentsTitle" );
  protected static final String HIDE_FILTERS = I18nHelper.getMessage( MultiplotPanel.class, "MultiplotPanel.HideFilters" );


  protected WattStudy mStudy;
  protected boolean isInitialized = false;
  protected ColorTheme mTheme;
  
  /**
   * Lazily created plot caches, null until their getter first runs. After that each getter returns
   * the same instance, so the dashboard and the summary row's plot set share the same objects.
   */
  protected MulticompPlot mMulticompPlot;
  protected AmpPlot mAmpPlot;
  protected GexPlot mGexTargetPlot;
  protected GexPlot mGexSamplePlot;
  
  /**
   * Maps a localized title to an exportable object, filled as a side effect of createRightPane and
   * the plot getters. After createContent it holds up to six entries (two table panes and four
   * chart printers), fewer if two localized titles resolve to the same text.
   */
  protected Map< String, Object > exportables = new HashMap< String, Object >();
  
  AnalysisToolbar mAnalysisToolbar;
  
  protected ExperimentWellPanel mExperimentWellPanel;
  protected MultiPlateGridSelectionModel mGridSelectionModel;

  
  public MultiplotPanel( WattStudy study, MultiPlateGridSelectionModel gridSelectionModel )
  {
    setLayout( new BorderLayout( 5, 5 ) );
    setOpaque( false );

    mTheme = RqConstants.STUDY_THEME;
    mStudy = study;
    mGridSelectionModel = gridSelectionModel;
  }
  
  public boolean isInitialized()
  {
    return isInitialized;
  }

  public void createContent()
  {
    // This guard keeps repeated calls from rebuilding the panes and adding a second splitter.
    if ( !isInitialized )
    {
    	LOGGER.info("GEX Data Panel creating content...initializing");
    	add( createSplitter(), BorderLayout.CENTER );
      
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
    JideSplitPane splitter = new JideSplitPane( JideSplitPane.HORIZONTAL_SPLIT );
    splitter.setOpaque( false );
    
    // Built before the left pane because createRightPane creates mExperimentWellPanel, which
    // createLeftPane reads; reversing the order would throw a NullPointerException.
    JPanel rightRoundPanel = new RoundedPanel(new BorderLayout(), mTheme.getRoundedPanelColor(), 36 );
    rightRoundPanel.setOpaque( false );
    rightRoundPanel.add( createRightPane() );
    // The preferred width is pinned to the tables' minimum width, and the preferred height is 0,
    // which leaves the height to the container.
    rightRoundPanel.setPreferredSize(new Dimension(rightRoundPanel.getMinimumSize().width,0));
    
    JPanel leftRoundPanel = new RoundedPanel( new BorderLayout(), mTheme.getRoundedPanelColor(), 36 );
    leftRoundPanel.setOpaque( false );
    leftRoundPanel.add( createLeftPane() );
    
    splitter.addPane( leftRoundPanel );
    splitter.addPane( rightRoundPanel );
    splitter.setShowGripper( true );
    
    splitter.setBorder( BorderFactory.createEmptyBorder() );
    
    // Add the collapser to the first divider.
    JideSplitPaneDividerCollapser collapser = new JideSplitPaneDividerCollapser( splitter );
    splitter.getDividerAt(0).add( collapser );
    // Two panes give exactly one divider, index 0, and it is widened to the collapser's preferred
    // width so the control fits.
    splitter.getDividerAt(0).setDividerSize( collapser.getPreferredSize().width );
    
    splitter.setName("s");
    return splitter;
  }

  protected JPanel createLeftPane()
  {
    GroupingHeaderPanel dashboardPanel = new GroupingHeaderPanel();
    
    dashboardPanel.setHeaderComponent( new QAndAPanel( MULTIPLOT_PANEL, true ) );
    dashboardPanel.setBackground( Color.WHITE );
    
    
    JPanel contentPanel = new JPanel();
    contentPanel.setOpaque( false );
    contentPanel.setLayout( new BorderLayout() );

    // createDashboardPanel runs first and creates all four plots, so the getAmpPlot and
    // getMulticompPlot calls below return cached instances.
    contentPanel.add( createDashboardPanel(), BorderLayout.CENTER );

    // Add the data suffix for the whole page
    Set< IHidePlotData > plots = new HashSet<>();
    // Only the amplification and multicomponent plots go into the set, so the hide-unselected
    // checkbox acts on those two and not on the gene-expression plots.
    plots.add(getAmpPlot());
    plots.add(getMulticompPlot());
       
    // Needs mExperimentWellPanel, which createSplitter has already built through createRightPane.
    PlotSuffixPanel psp = new PlotSuffixPanel( mStudy, mExperimentWellPanel.getResultsTable(), plots );
    dashboardPanel.setContentComponent( psp );
    psp.setDisplayMode( PlotSuffixPanel.MODE.MultiplotMode );
    contentPanel.add( psp, BorderLayout.SOUTH );
    
    // This replaces psp as the grouping panel's content, so psp appears only as the SOUTH child of
    // contentPanel.
    dashboardPanel.setContentComponent( contentPanel );
    
    return dashboardPanel;
  }
  
  protected JPanel createRightPane()
  {
    if ( mExperimentWellPanel == null )
    {
      mExperimentWellPanel = new ExperimentWellPanel( mStudy, mGridSelectionModel );
      exportables.put( RESULTS_PANEL, mExperimentWellPanel.getResultsPane() );
      exportables.put( EXPERIMENTS_PANEL, mExperimentWellPanel.getExperimentsPane() );
    }

    return mExperimentWellPanel;
  }

  protected JPanel createDashboardPanel()
  {
    // The plots are handed to StudyDashboardPanel in this array order, and each getter builds its
    // plot on first use.
    JComponent[] dials = { getAmpPlot(), getMulticompPlot(), getGexTargetPlot(), getGexSamplePlot() };
    return new StudyDashboardPanel( dials );
  }
  
  protected GexPlot getGexTargetPlot()
  {
    if ( mGexTargetPlot == null )
    {
      StudyEditor editor = StudyEditorManager.instance().getEditor( mStudy );
      GexPlotDataSource gexTargetSource = editor.getGexPlotTargetDataSource();
      mGexTargetPlot = new GexPlot( gexTargetSource, true, false );
      
      // The localized title is stored under the client property key "comboboxText" on the plot;
      // the sample plot does the same with its own title.
      mGexTargetPlot.putClientProperty("comboboxText",GEX_TARGET_PANEL);
      exportables.put( GEX_TARGET_PLOT, mGexTargetPlot.getChartPrinter() );
    }
    return mGexTargetPlot;
  }
  
  protected GexPlot getGexSamplePlot()
  {
    if ( mGexSamplePlot == null )
    {
      StudyEditor editor = StudyEditorManager.instance().getEditor( mStudy );
      GexPlotDataSource gexSamplSource = editor.getGexPlotSampleDataSource();
      mGexSamplePlot = new GexPlot( gexSamplSource, true, false );

      mGexSamplePlot.putClientProperty("comboboxText",GEX_SAMPLE_PANEL);
      exportables.put( GEX_SAMPLE_PLOT, mGexSamplePlot.getChartPrinter() );
    }
    return mGexSamplePlot;
  }
  
  protected MulticompPlot getMulticompPlot()
  {
    if ( mMulticompPlot == null )
    {
      // getEditor must return a non-null editor for mStudy, since its data source is read
      // directly; the other plot getters rely on the same thing.
      StudyEditor editor = StudyEditorManager.instance().getEditor( mStudy );
      MulticompPlotDataSource multiplotSource = editor.getMulticompPlotDataSource();
      // The last argument is false here, while MulticompPanel builds its own plot with true.
      mMulticompPlot = new MulticompPlot( multiplotSource, mGridSelectionModel, false );
      exportables.put( MULTICOMP_PLOT, mMulticompPlot.getChartPrinter() );
    }
    return mMulticompPlot;
  }
  
  protected AmpPlot getAmpPlot()
  {
    if ( mAmpPlot == null )
    {
      StudyEditor editor = StudyEditorManager.instance().getEditor( mStudy );
      AmpPlotDataSource ampSource = editor.getAmpPlotDataSource();
      // Unlike the other plots, the amplification plot also receives the study itself, besides its
      // data source and the grid selection model.
      mAmpPlot = new AmpPlot( ampSource, mStudy, mGridSelectionModel, false );
      exportables.put( AMP_PLOT, mAmpPlot.getChartPrinter() );
    }
    return mAmpPlot;
  }
  
  public Map<String, Object> getExportables()
  {
    return exportables;
  }
}
