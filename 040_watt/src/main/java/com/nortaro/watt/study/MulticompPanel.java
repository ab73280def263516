/*
 * Builds a two-pane study view with a collapsible JIDE splitter between the panes. The left pane
 * holds a single multicomponent plot with a selection summary row beneath it, and the right pane
 * holds the experiment and well tables. The constructor only stores the study, theme and selection
 * model, and createContent assembles everything once. Components are created lazily, and each one
 * stores its printable part in exportables under a localized title, so callers can export the
 * results pane, the experiments pane and the plot chart. The right pane must be built before the
 * left one, because the summary row reads the results table from the experiment well panel.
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
import com.nortaro.watt.ui.rqmanager.plot.IHidePlotData;
import com.nortaro.watt.ui.rqmanager.plot.MulticompPlot;
import com.nortaro.watt.ui.rqmanager.plot.MulticompPlotDataSource;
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

public class MulticompPanel extends JPanel
{
  private static final long serialVersionUID = 8342325108251292840L;
  
  protected static final String MULTICOMP_PANEL = I18nHelper.getMessage( MulticompPanel.class, "MulticompPanel.MulticompTitle" );
  protected static final String MULTICOMP_PLOT = I18nHelper.getMessage( MulticompPanel.class, "MulticompPanel.MulticompPlot" );
  protected static final String RESULTS_PANEL = I18nHelper.getMessage( MulticompPanel.class, "MulticompPanel.ResultsTitle" );
  protected static final String EXPERIMENTS_PANEL = I18nHelper.getMessage( MulticompPanel.class, "MulticompPanel.ExperimentsTitle" );
  protected static final String HIDE_FILTERS = I18nHelper.getMessage( MulticompPanel.class, "MulticompPanel.HideFilters" );


  protected WattStudy mStudy;
  /**
   * Set by createContent once the splitter is added; callers read it through isInitialized() to
   * tell whether the panel is already built.
   */
  protected boolean isInitialized = false;
  protected ColorTheme mTheme;
  
  /**
   * Maps a localized title to an exportable object. It is filled by createRightPane and
   * getMulticompPlot, so it stays empty until createContent or those methods have run.
   */
  protected Map< String, Object > exportables = new HashMap< String, Object >();
  
  AnalysisToolbar mAnalysisToolbar;
  
  protected ExperimentWellPanel mExperimentWellPanel;
  protected MultiPlateGridSelectionModel mGridSelectionModel;
  
  protected MulticompPlot mMulticompPlot;

  
  public MulticompPanel( WattStudy study, MultiPlateGridSelectionModel gridSelectionModel )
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
    // This guard keeps the method idempotent; without it a second call would rebuild every pane
    // and add another splitter.
    if ( !isInitialized )
    {
    	add( createSplitter(), BorderLayout.CENTER );
      
      isInitialized = true; 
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
    
    // The right pane is built first on purpose. createRightPane creates mExperimentWellPanel, and
    // createLeftPane dereferences it for its results table, so swapping the two blocks would throw
    // a NullPointerException.
    JPanel rightRoundPanel = new RoundedPanel(new BorderLayout(), mTheme.getRoundedPanelColor(), 36 );
    rightRoundPanel.setOpaque( false );
    rightRoundPanel.add( createRightPane() );
    // The preferred width is pinned to the minimum width the tables report, and the preferred
    // height is 0, which leaves the height to the container.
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
    // With two panes there is only divider 0. It is widened to the collapser's preferred width so
    // the control fits inside it.
    splitter.getDividerAt(0).setDividerSize( collapser.getPreferredSize().width );
    
    splitter.setName("s");
    return splitter;
  }

  protected JPanel createLeftPane()
  {
    GroupingHeaderPanel multicompPanel = new GroupingHeaderPanel();
    
    multicompPanel.setHeaderComponent( new QAndAPanel( MULTICOMP_PANEL, true ) );
    multicompPanel.setBackground( Color.WHITE );
    
    
    
    JPanel contentPanel = new JPanel();
    contentPanel.setOpaque( false );
    contentPanel.setLayout( new BorderLayout() );

    contentPanel.add( getMulticompPlot(), BorderLayout.CENTER );

    // Add the data suffix for the whole page
    Set< IHidePlotData > plots = new HashSet<>();
    plots.add(getMulticompPlot());
    
    // The summary row counts the selected rows of the experiment well panel's results table. In
    // MulticompMode, its checkbox hides or shows unselected wells in the plots of this set.
    PlotSuffixPanel psp = new PlotSuffixPanel( mStudy, mExperimentWellPanel.getResultsTable(), plots );
    multicompPanel.setContentComponent( psp );
    psp.setDisplayMode( PlotSuffixPanel.MODE.MulticompMode );
    contentPanel.add( psp, BorderLayout.SOUTH );
    
    // This call replaces psp as the grouping panel's content, so psp appears only as the SOUTH
    // child of contentPanel.
    multicompPanel.setContentComponent( contentPanel );
    
    return multicompPanel;
  }
  
  protected JPanel createRightPane()
  {
    // Created lazily, so the well panel and its two exportable entries are made only once even if
    // this method runs again.
    if ( mExperimentWellPanel == null )
    {
      mExperimentWellPanel = new ExperimentWellPanel( mStudy, mGridSelectionModel );
      exportables.put( RESULTS_PANEL, mExperimentWellPanel.getResultsPane() );
      exportables.put( EXPERIMENTS_PANEL, mExperimentWellPanel.getExperimentsPane() );
    }

    return mExperimentWellPanel;
  }

  
  protected MulticompPlot getMulticompPlot()
  {
      if ( mMulticompPlot == null )
      {
          // The data source comes from the editor that StudyEditorManager holds for mStudy, so
          // getEditor must return a non-null editor when the plot is first requested.
          MulticompPlotDataSource ds = StudyEditorManager.instance().getEditor( mStudy ).getMulticompPlotDataSource();
          // The instance is cached, so both calls in createLeftPane return the same plot and the
          // HashSet there holds a single element.
          mMulticompPlot = new MulticompPlot( ds, mGridSelectionModel, true );
          exportables.put( MULTICOMP_PLOT, mMulticompPlot.getChartPrinter() );
      }
      return mMulticompPlot;
  }

  
  public Map<String, Object> getExportables()
  {
    return exportables;
  }
}
