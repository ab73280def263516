/*
 * Builds the gene-expression study view: a left pane of technical and biological GexPlots stacked
 * in a CardLayout, and a right pane with the replicate tables in tabs above the well results
 * table. Nothing is built until createContent, which also registers the panel for study events
 * routed to handleEvent. Selecting rows in a replicate table sends the chosen replicates to the
 * matching plot data source and to the well results table, through inner listeners. Switching
 * replicate tabs switches the plot card. Plot-preference events set the hide-unselected flag on
 * the data source of the current tab. Components meant for export are collected in a shared map
 * while the panes are built.
 */
package com.nortaro.watt.study;

import com.nortaro.algorithms.sds.expression.model.rq.IStudyResult;
import com.nortaro.sds.platform.charting.genexp.GexPlot;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.ColorTheme;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.JideSplitPaneDividerCollapser;
import com.nortaro.sds.platform.swing.util.QAndAPanel;
import com.nortaro.sds.platform.swing.util.RoundedPanel;
import com.nortaro.sds.study.shared.IStudy;
import com.nortaro.watt.event.GenericEventException;
import com.nortaro.watt.event.IStudyEventListener;
import com.nortaro.watt.event.PlotPreferenceChangedEvent;
import com.nortaro.watt.model.study.WattStudy;
import com.nortaro.watt.ui.rqmanager.common.MultiPlateGridSelectionModel;
import com.nortaro.watt.ui.rqmanager.common.RqConstants;
import com.nortaro.watt.ui.rqmanager.plot.AmpPlot;
import com.nortaro.watt.ui.rqmanager.plot.BioGexPlotDataSource;
import com.nortaro.watt.ui.rqmanager.plot.GexPlotDataSource;
import com.nortaro.watt.ui.rqmanager.plot.MulticompPlot;
import com.nortaro.watt.ui.rqmanager.treetable.ResultsTable;
import com.nortaro.watt.ui.rqmanager.treetable.ResultsTablePanel;
import com.nortaro.watt.ui.rqmanager.treetable.ResultsTreeTableModel;
import com.jidesoft.swing.JideSplitPane;

import java.awt.BorderLayout;
import java.awt.CardLayout;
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
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This panel displays gene expression data. It features technical and
 * biological GexPlots, together with the well results table and the
 * technical/biological replicate tables.
 *
 */
@SuppressWarnings("serial")
public class GEXDataPanel extends JPanel implements IStudyEventListener {

    /**
     * Localized texts. The plot titles double as CardLayout card names, and all but the replicates
     * header double as keys in the exportables map.
     */
    private static final String REPLICATES_PANEL_TITLE = I18nHelper.getMessage(GEXDataPanel.class,
            "GEXDataPanel.ReplicatesPanelTitle");
    protected static final String TECH_PLOT = I18nHelper.getMessage(GEXDataPanel.class, "GEXDataPanel.GEXPlot");
    protected static final String BIO_PLOT = I18nHelper.getMessage(GEXDataPanel.class, "GEXDataPanel.BIOGEXPlot");
    protected static final String GEX_PANEL = I18nHelper.getMessage(GEXDataPanel.class, "GEXDataPanel.GEXTitle");
    protected static final String RESULTS_PANEL = I18nHelper.getMessage(GEXDataPanel.class,
            "GEXDataPanel.ResultsTitle");
    protected static final String TECHNICAL_REPLICATES_PANEL = I18nHelper.getMessage(GEXDataPanel.class,
            "GEXDataPanel.TechnicalReplicatesTitle");
    protected static final String BIOLOGICAL_REPLICATES_PANEL = I18nHelper.getMessage(
            GEXDataPanel.class, "GEXDataPanel.BiologicalReplicatesTitle");
    protected static final String BIOLOGICAL_REPLICATE_DETAILS_PANEL = I18nHelper.getMessage(
            GEXDataPanel.class, "GEXDataPanel.BiologicalReplicateDetailsTitle");
    protected static final String HIDE_FILTERS = I18nHelper.getMessage(GEXDataPanel.class,
            "GEXDataPanel.HideFilters");
    /**
     * Tab positions of the replicate tabs, which are added technical first and biological second;
     * handleEvent and the tab listener test the literal indices 0 and 1 instead of these
     * constants.
     */
    protected static final int TECH_PLOT_INDEX = 0;
    protected static final int BIO_PLOT_INDEX = 1;
    private static final long serialVersionUID = 1513944381930094289L;
    protected WattStudy mStudy;
    /**
     * Guards createContent so the splitter is added and the listener registered at most once.
     */
    protected boolean isInitialized = false;
    protected ColorTheme mTheme;
    /**
     * Shared with the well results table panel, which receives it in createResultsTablePanel.
     */
    protected MultiPlateGridSelectionModel mGridSelectionModel;
    /**
     * Keyed by localized title. It holds the results pane, both replicate panes, the details pane
     * and both chart printers once createContent has run, and is empty before that.
     */
    protected Map<String, Object> exportables = new HashMap<String, Object>();
    // Results Table
    protected ResultsTable mResultsTable;
    protected ResultsTablePanel mResultsPanel;
    protected TechReplicateResultsTable mTechReplicateTable;
    protected TechReplicateResultsPanel mTechReplicatePanel;
    /**
     * The technical-replicate table inside the biological replicates panel, as opposed to
     * mTechReplicateTable in the technical tab.
     */
    protected TechReplicateResultsTable mTechBioReplicateTable;
    protected BioReplicateResultsTable mBioReplicateTable;
    protected BioReplicateResultsPanel mBioReplicatePanel;
    protected AmpPlot ampPlot;
    /**
     * Taken from the study's editor when the plot panels are first built; the tab listener, the
     * selection listeners and handleEvent all read these two fields.
     */
    protected GexPlotDataSource mGEXPlotDataSource;
    protected BioGexPlotDataSource mBioGEXPlotDataSource;
    protected MulticompPlot multicompPlot;
    protected JTabbedPane tabbedPane;
    // Genexp Plot
    protected GexPlot mTechPlot;
    protected GexPlot mBioPlot;
    // Analysis toolbar
    protected AnalysisToolbar mAnalysisToolbar;
    protected PlotSuffixPanel mTechPsp;
    protected PlotSuffixPanel mBioPsp;
    protected JPanel mPlotPanel;

    /**
     * Only sets layout, theme, study and selection model. The child components are created later
     * by createContent.
     */
    public GEXDataPanel(WattStudy study) {
        super();

        setLayout(new BorderLayout(5, 5));
        setOpaque(false);

        mTheme = RqConstants.STUDY_THEME;
        mStudy = study;

        mGridSelectionModel = new MultiPlateGridSelectionModel(mStudy);
    }

    public boolean isInitialized() {

        return isInitialized;
    }

    /**
     * Builds the view on the first call only; later calls do nothing. Registration comes after
     * createSplitter, so tabbedPane and both data sources exist before handleEvent can run.
     */
    public void createContent() {

        if (!isInitialized) {
            add(createSplitter(), BorderLayout.CENTER);
            isInitialized = true;
            // Register listener
            StudyEditorManager.instance().registerStudyEventListener(mStudy, this);
        }
    }

    public IStudy getStudy() {

        return mStudy;
    }

    /**
     * Builds the horizontal split of plots and tables, with a collapse control placed on the only
     * divider.
     */
    protected JideSplitPane createSplitter() {

        final JideSplitPane splitter = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);
        splitter.setOpaque(false);

        // The right pane is built first: it creates the replicate tables used by the left pane
        final JPanel rightRoundPanel = new RoundedPanel(new BorderLayout(),
                mTheme.getRoundedPanelColor(), 36);
        rightRoundPanel.add(createRightPane());
        rightRoundPanel.setOpaque(false);
        // Width is pinned to the minimum width and height to zero, so the split pane, not the
        // content, decides how much room the table side gets.
        rightRoundPanel.setPreferredSize(new Dimension(rightRoundPanel.getMinimumSize().width, 0));

        final JPanel leftRoundPanel = new RoundedPanel(new BorderLayout(),
                mTheme.getRoundedPanelColor(), 36);
        leftRoundPanel.add(createLeftPane());
        leftRoundPanel.setOpaque(false);

        splitter.addPane(leftRoundPanel);
        splitter.addPane(rightRoundPanel);

        splitter.setShowGripper(true);
        splitter.setOpaque(false);

        splitter.setBorder(BorderFactory.createEmptyBorder());

        final JideSplitPaneDividerCollapser collapser = new JideSplitPaneDividerCollapser(splitter);
        splitter.getDividerAt(0).add(collapser);
        // The divider is made exactly as wide as the collapser so the control fits without
        // clipping.
        splitter.getDividerAt(0).setDividerSize(collapser.getPreferredSize().width);

        splitter.setName("s");

        return splitter;
    }

    /**
     * Must run after createRightPane: the two PlotSuffixPanels receive mTechReplicateTable and
     * mBioReplicateTable, which are null until createReplicatesPanel has set them. Calling
     * getTechPlotPanel and getBioPlotPanel here also assigns both plot data sources.
     */
    protected JPanel createLeftPane() {

        final GroupingHeaderPanel gexPanel = new GroupingHeaderPanel();
        gexPanel.setHeaderComponent(new QAndAPanel(GEX_PANEL, true));
        gexPanel.setBackground(Color.white);

        // create the panels...
        mTechPsp = new PlotSuffixPanel(mStudy, mTechReplicateTable, null);
        mTechPsp.setDisplayMode(PlotSuffixPanel.MODE.GEXMode);
        mBioPsp = new PlotSuffixPanel(mStudy, mBioReplicateTable, null);
        mBioPsp.setDisplayMode(PlotSuffixPanel.MODE.GEXMode);

        // Cards are added under the TECH_PLOT and BIO_PLOT names; the tab listener shows them by
        // the same names, so renaming one side breaks switching.
        mPlotPanel = new JPanel();
        mPlotPanel.setOpaque(false);
        mPlotPanel.setLayout(new CardLayout());

        // tech panel
        final JPanel techPanel = new JPanel();
        techPanel.setOpaque(false);
        techPanel.setLayout(new BorderLayout());
        techPanel.add(getTechPlotPanel(), BorderLayout.CENTER);
        techPanel.add(mTechPsp, BorderLayout.SOUTH);

        // bio panel
        final JPanel bioPanel = new JPanel();
        bioPanel.setOpaque(false);
        bioPanel.setLayout(new BorderLayout());
        bioPanel.add(getBioPlotPanel(), BorderLayout.CENTER);
        bioPanel.add(mBioPsp, BorderLayout.SOUTH);
        // add panels
        mPlotPanel.add(techPanel, TECH_PLOT);
        // The technical card is shown first, matching the technical tab being selected first.
        mPlotPanel.add(bioPanel, BIO_PLOT);
        ((CardLayout) mPlotPanel.getLayout()).show(mPlotPanel, TECH_PLOT);
        // add plot panel
        gexPanel.setContentComponent(mPlotPanel);

        return gexPanel;
    }

    /**
     * Holds only the results table panel, which in turn creates the replicate tables.
     */
    protected JPanel createRightPane() {

        final JPanel result = new JPanel();
        result.setLayout(new BorderLayout());
        result.setOpaque(false);

        result.add(createResultsTablePanel(), BorderLayout.CENTER);

        return result;
    }

    /**
     * Reads mResultsPanel, so it may be called only after createResultsTablePanel has assigned it.
     * Creates both replicate panels and their tables, wires three selection listeners, and adds
     * the replicate panes to exportables.
     */
    protected JPanel createReplicatesPanel() {

        final GroupingHeaderPanel replicatesPanel = new GroupingHeaderPanel();
        replicatesPanel.setHeaderComponent(new QAndAPanel(REPLICATES_PANEL_TITLE, true));
        replicatesPanel.setBackground(Color.white);

        final JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.setOpaque(false);

        mTechReplicatePanel = new TechReplicateResultsPanel(mStudy);
        mTechReplicateTable = mTechReplicatePanel.getReplicateResultsTable();

        mBioReplicatePanel = new BioReplicateResultsPanel(mStudy, mResultsPanel.getResultsTable());
        mBioReplicateTable = mBioReplicatePanel.getBioReplicateTable();
        mTechBioReplicateTable = mBioReplicatePanel.getReplicateResultsTable();
        // The listener objects are kept in no field; each registers itself on its table's
        // selection model in its constructor, and that registration keeps it alive.
        new TechReplicateResultsTableListener(mTechReplicateTable, mResultsPanel.getResultsTable());
        new BioResultsTableListener(mBioReplicateTable);
        new BioReplicateResultsTableListener(mTechBioReplicateTable, mResultsPanel.getResultsTable());

        tabbedPane = new JTabbedPane();
        tabbedPane.setOpaque(false);
        tabbedPane.setBorder(BorderFactory.createEmptyBorder());
        // Insertion order fixes the indices: technical is 0 and biological is 1, which the change
        // listener and handleEvent rely on.
        tabbedPane.addTab("Technical Replicates", mTechReplicatePanel);
        tabbedPane.addTab("Biological Replicates", mBioReplicatePanel);

        // Keeps the plot card in step with the selected replicate tab. Index 0 shows the technical
        // plot and index 1 the biological plot; no other index is handled.
        tabbedPane.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {

                JTabbedPane pane = (JTabbedPane) evt.getSource();

                int sel = pane.getSelectedIndex();
                if (sel == 0) {
                    ((CardLayout) mPlotPanel.getLayout()).show(mPlotPanel, TECH_PLOT);
                    // update the hide unselected settings
                    if (!mGEXPlotDataSource.isUnselectedReplicatesHidden()) {
                        // The data source's own current hide-unselected flag is passed back to it;
                        // both branches make the same call.
                        mGEXPlotDataSource
                                .setHideUnselectedReplicates(mGEXPlotDataSource
                                        .isUnselectedReplicatesHidden());
                    } else {
                        mGEXPlotDataSource
                                .setHideUnselectedReplicates(mGEXPlotDataSource
                                        .isUnselectedReplicatesHidden());
                    }
                } else if (sel == 1) {
                    ((CardLayout) mPlotPanel.getLayout()).show(mPlotPanel, BIO_PLOT);
                    // update the hide unselected settings
                    if (!mBioGEXPlotDataSource.isUnselectedReplicatesHidden()) {
                        mBioGEXPlotDataSource.setHideUnselectedReplicates(mBioGEXPlotDataSource
                                .isUnselectedReplicatesHidden());
                    } else {
                        mBioGEXPlotDataSource.setHideUnselectedReplicates(mBioGEXPlotDataSource
                                .isUnselectedReplicatesHidden());
                    }
                }
            }
        });

        contentPanel.add(tabbedPane, BorderLayout.CENTER);

        replicatesPanel.setContentComponent(contentPanel);

        // Keys are localized titles, so the export consumer must use the same constants to look
        // components up.
        exportables.put(TECHNICAL_REPLICATES_PANEL, mTechReplicatePanel.getReplicatesPane());
        exportables.put(BIOLOGICAL_REPLICATES_PANEL, mBioReplicatePanel.getReplicatesPane());
        exportables.put(BIOLOGICAL_REPLICATE_DETAILS_PANEL,
                mBioReplicatePanel.getReplicateDetailsPane());

        return replicatesPanel;
    }

    /**
     * Creates the results table before the replicates panel, because createReplicatesPanel reads
     * mResultsPanel. Returns a vertical split with replicates on top and well results below.
     */
    protected JComponent createResultsTablePanel() {

        final GroupingHeaderPanel wellResultsPanel = new GroupingHeaderPanel();
        wellResultsPanel.setHeaderComponent(new QAndAPanel("Well Results Data", true));
        wellResultsPanel.setBackground(Color.white);

        // Results Table
        mResultsPanel = new ResultsTablePanel(mStudy, new ResultsTreeTableModel(mStudy),
                mGridSelectionModel);

        mResultsTable = mResultsPanel.getResultsTable();
        wellResultsPanel.setContentComponent(mResultsPanel);
        // Registered under RESULTS_PANEL before the replicate entries are added by
        // createReplicatesPanel.
        exportables.put(RESULTS_PANEL, mResultsPanel.getResultsPane());

        // Replicate Table
        final JPanel replicatesPanel = createReplicatesPanel();
        // Starts the results table with an empty replicate set; it stays empty until a selection
        // listener pushes a selection.
        mResultsTable.setDisplayReplicates(new HashSet<IStudyResult>());

        final JSplitPane splitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT, replicatesPanel,
                wellResultsPanel);
        splitter.setOpaque(false);
        // A weight of 0.5 gives the top and bottom panes equal shares of any extra or lost height.
        splitter.setResizeWeight(0.5);
        splitter.setBorder(BorderFactory.createEmptyBorder());
        splitter.setOneTouchExpandable(true);
        splitter.setDividerSize(15);

        return splitter;
    }

    /**
     * Lazily creates the technical plot on first call and reuses it afterwards. The data source
     * comes from the study's editor from StudyEditorManager, so that editor must exist by then.
     * The chart printer is added to exportables under TECH_PLOT.
     */
    protected JPanel getTechPlotPanel() {

        if (mTechPlot == null) {
            final StudyEditor editor = StudyEditorManager.instance().getEditor(mStudy);
            mGEXPlotDataSource = editor.getGexPlotDataSource();

            mTechPlot = new GexPlot(mGEXPlotDataSource);
            mTechPlot.setPlotType(GexPlot.PLOT_TYPE_TECH);
            exportables.put(TECH_PLOT, mTechPlot.getChartPrinter());
        }

        return mTechPlot;
    }

    /**
     * Same lazy pattern as getTechPlotPanel, for the biological plot and its data source, exported
     * under BIO_PLOT.
     */
    protected JPanel getBioPlotPanel() {

        if (mBioPlot == null) {
            final StudyEditor editor = StudyEditorManager.instance().getEditor(mStudy);
            mBioGEXPlotDataSource = editor.getBioGexPlotDataSource();

            mBioPlot = new GexPlot(mBioGEXPlotDataSource);
            mBioPlot.setPlotType(GexPlot.PLOT_TYPE_BIO);
            exportables.put(BIO_PLOT, mBioPlot.getChartPrinter());
        }

        return mBioPlot;
    }

    /**
     * Returns the live map, not a copy, so callers see entries added later and changes they make
     * affect this panel.
     */
    public Map<String, Object> getExportables() {

        return exportables;
    }

    /**
     * Sends the technical tab's row selection both to the technical plot data source and to the
     * well results table.
     */
    class TechReplicateResultsTableListener implements ListSelectionListener {

        private TechReplicateResultsTable mReplicateTable;
        private ResultsTable mResultsTable;

        public TechReplicateResultsTableListener(TechReplicateResultsTable replicateTable,
                ResultsTable resultsTable) {

            mReplicateTable = replicateTable;
            mResultsTable = resultsTable;
            // Subscribes at construction; listen(false) unsubscribes the same instance.
            listen(true);
        }

        protected void listen(boolean listen) {

            if (listen) {
                mReplicateTable.getSelectionModel().addListSelectionListener(this);
            } else {
                mReplicateTable.getSelectionModel().removeListSelectionListener(this);
            }
        }

        @Override
        public void valueChanged(ListSelectionEvent e) {

            // Ignore extra messages.
            if (e.getValueIsAdjusting()) return;

            // Only events from this table's own selection model are handled. Adjusting events were
            // already dropped, so a drag selection is applied once, when it ends.
            if (e.getSource() == mReplicateTable.getSelectionModel()) {
                Set<IStudyResult> replicates = mReplicateTable.getSelectedReplicates();
                // The same set object goes to the plot data source and to the results table.
                mGEXPlotDataSource.setSelectedReplicates(replicates);
                mResultsTable.setDisplayReplicates(replicates);
            }
        }
    }

    /**
     * Watches the technical-replicate table inside the biological panel. Unlike the technical
     * listener it updates only the well results table, never a plot.
     */
    class BioReplicateResultsTableListener implements ListSelectionListener {

        private TechReplicateResultsTable mReplicateTable;
        private ResultsTable mResultsTable;

        public BioReplicateResultsTableListener(TechReplicateResultsTable replicateTable,
                ResultsTable resultsTable) {

            mReplicateTable = replicateTable;
            mResultsTable = resultsTable;
            listen(true);
        }

        protected void listen(boolean listen) {

            if (listen) {
                mReplicateTable.getSelectionModel().addListSelectionListener(this);
            } else {
                mReplicateTable.getSelectionModel().removeListSelectionListener(this);
            }
        }

        @Override
        public void valueChanged(ListSelectionEvent e) {

            // Ignore extra messages.
            if (e.getValueIsAdjusting()) return;

            if (e.getSource() == mReplicateTable.getSelectionModel()) {
                Set<IStudyResult> replicates = mReplicateTable.getSelectedReplicates();
                mResultsTable.setDisplayReplicates(replicates);
            }
        }
    }

    /**
     * Reacts only to PlotPreferenceChangedEvent for the GEXPlot. The flag becomes true when the
     * event type is HideUnselectedData and false for any other type.
     */
    @Override
    public void handleEvent(EventObject event) throws GenericEventException {

        if (event instanceof PlotPreferenceChangedEvent) {

            PlotPreferenceChangedEvent ppce = (PlotPreferenceChangedEvent) event;
            if (ppce.getPlot() == PlotPreferenceChangedEvent.Plot.GEXPlot) {
                // Index 0 targets the technical source. Any other index targets the biological
                // source, including -1 when no tab is selected. For example, a HideUnselectedData
                // event with the biological tab open sets true on mBioGEXPlotDataSource only.
                if (tabbedPane.getSelectedIndex() == 0) {
                    mGEXPlotDataSource.setHideUnselectedReplicates(ppce.getEventType()
                            == PlotPreferenceChangedEvent.EventType.HideUnselectedData);
                } else {
                    mBioGEXPlotDataSource.setHideUnselectedReplicates(ppce.getEventType()
                            == PlotPreferenceChangedEvent.EventType.HideUnselectedData);
                }
            }
        }
    }

    /**
     * Watches the biological replicate table and feeds its bio-replicate selection to the
     * biological plot source and to the well results table.
     */
    class BioResultsTableListener implements ListSelectionListener {

        private BioReplicateResultsTable mReplicateTable;

        public BioResultsTableListener(BioReplicateResultsTable replicateTable) {

            mReplicateTable = replicateTable;
            listen(true);
        }

        protected void listen(boolean listen) {

            if (listen) {
                mReplicateTable.getSelectionModel().addListSelectionListener(this);
            } else {
                mReplicateTable.getSelectionModel().removeListSelectionListener(this);
            }
        }

        @Override
        public void valueChanged(ListSelectionEvent e) {

            // Ignore extra messages.
            if (e.getValueIsAdjusting()) return;

            if (e.getSource() == mReplicateTable.getSelectionModel()) {
                // Uses getSelectedBioReplicates, not getSelectedReplicates as the other two
                // listeners do.
                Set<IStudyResult> replicates = mReplicateTable.getSelectedBioReplicates();
                mBioGEXPlotDataSource.setSelectedReplicates(replicates);
                // This class has no mResultsTable field of its own, so the name resolves to the
                // enclosing panel's mResultsTable.
                mResultsTable.setDisplayReplicates(replicates);
            }
        }
    }
}
