/*
 * Displays an experiment's amplification curves in a chart with a legend, optional plot-type,
 * scale, colour, baseline, threshold and target controls, and an overlay message whenever the
 * plate has no reagents. A lazily built ExperimentAmpPlotDataSource feeds the AmpXYChart, and an
 * AmplificationChartEventHandler, registered on the grid selection model, keeps series visibility
 * in step with the selected grid coordinates. Control listeners change the data source or chart,
 * and the plot-type, scale and colour listeners then reapply visibility for the selected
 * coordinates. The constructors register listeners on the experiment and the data source, and
 * unInitialize removes the experiment listeners and releases the data source and chart.
 */
package com.nortaro.sds.experiment.gex.workflow.analysis;

import com.nortaro.sds.platform.IColorable;
import com.nortaro.sds.platform.charting.amp.AbstractAmpPlotDataSource;
import com.nortaro.sds.platform.charting.amp.AmpPlotTopControls;
import com.nortaro.sds.platform.charting.amp.AmpXYChart;
import com.nortaro.sds.platform.charting.amp.ColoredXYChart;
import com.nortaro.sds.platform.charting.amp.IXYChartDataSource;
import com.nortaro.sds.platform.charting.common.IDataSourceEventListener;
import com.nortaro.sds.platform.charting.common.OneColorIcon;
import com.nortaro.sds.platform.charting.experiment.ExperimentChartEventHandler;
import com.nortaro.sds.platform.charting.experiment.ExperimentPlotPanel;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.AmplificationChartEventHandler;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.swing.util.IconText;
import com.nortaro.sds.platform.swing.util.SDSFont;
import com.nortaro.sds.platform.swing.util.StackLayout;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.jidesoft.swing.JideButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import org.jdesktop.swingx.border.DropShadowBorder;

public class AmplificationPlotPanel extends ExperimentPlotPanel implements IDataSourceEventListener {
    private static final long serialVersionUID = 2059273100424181963L;
    public static final String TITLE = I18nHelper.getMessage(AmplificationPlotPanel.class, "AmplificationPlotPanel.TITLE");
    public static final String EMPTY_LABEL = I18nHelper.getMessage(AmplificationPlotPanel.class, "AmplificationPlotPanel.EMPTY_LABEL");
    /**
     * PLOT_PANEL and EMPTY_PANEL are localized messages used only as the names under which the two
     * stacked children are added to the content panel.
     */
    private static final String PLOT_PANEL = I18nHelper.getMessage(AmplificationPlotPanel.class, "AmplificationPlotPanel.PLOT_PANEL");
    private static final String EMPTY_PANEL = I18nHelper.getMessage(AmplificationPlotPanel.class, "AmplificationPlotPanel.EMPTY_PANEL");
    private static final String TOP_CONTROL_PANEL = "TopControlPanel";

    private ExperimentAmpPlotDataSource mDataSource; //translator between expt and Amp chart and legend

    private AmpXYChart mXYChart;  //Amp chart component
    private ExperimentChartEventHandler	mChartEventHandler;
    private JPanel			chartPanel; //main display panel

    private JPanel           chartLegendPanel; //container for chart + its legend
    private AmpPlotTopControls topControlPane;
    private AmpPlotBottomControls bottomControlPane;

    private JPanel           emptyPanel;

    private JPanel contentPanel;

    private PropertyChangeListener propertyChangeListener;

    private StackLayout cardStacker;

    /**
     * Starts false and is set only by the threshold checkbox listener, and only while the dRn plot
     * type is selected.
     */
    private boolean showThreshold = false;

    /**
     * Order matters: getChartSelectionHandler builds the chart and, through it, the data source,
     * so the selection listener is attached before layoutComponents places that chart. The empty
     * overlay is checked once here and afterwards only on task-map changes or dataset-changed
     * events.
     */
    public AmplificationPlotPanel(IExperiment experiment, GridSelectionModel selectionModel, boolean isShowUserControls){
        super(experiment, selectionModel, isShowUserControls);
        setName(TITLE);
        getGridSelectionModel().addGridSelectionListener(getChartSelectionHandler());
        setIsShowUserControls(isShowUserControls);
        layoutComponents();

        ((IEventSource)getExperiment()).addNestedPropertyChangeListener(getPropertyChangeListener());
        possiblyRefreshView();
        // Data source events reach DataSourceModified from here on, and the data source starts in
        // log mode.
        getDataSource().addDatasourceListener(this);
        getDataSource().setLog(true);

    }

    public AmplificationPlotPanel(IExperiment experiment, GridSelectionModel selectionModel, boolean step, boolean isShowUserControls){
        super(experiment, selectionModel, isShowUserControls);
        setName(TITLE);
        getGridSelectionModel().addGridSelectionListener(getChartSelectionHandler());
        setIsShowUserControls(isShowUserControls);
        layoutComponents();

        ((IEventSource)getExperiment()).addNestedPropertyChangeListener(getPropertyChangeListener());
        possiblyRefreshView();
        getDataSource().addDatasourceListener(this);
        getDataSource().setLog(true);

    }

    /**
     * Creates the listener once and caches it, so the instance added in the constructor is the one
     * removed in unInitialize.
     */
    private PropertyChangeListener getPropertyChangeListener() {
        if(propertyChangeListener == null){
            propertyChangeListener = new PropertyChangeListener(){

                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    // A colour change only refreshes the chart panel's UI, while detector or
                    // marker task-map changes re-run the reagent-count check that drives the empty
                    // overlay.
                    if(ISample.COLOR.equals(evt.getPropertyName())){
                        getXYChart().getChartPanel().updateUI();
                    }
                    if(IPlate.DETECTOR_TASK_MAP.equals(evt.getPropertyName())||IPlate.MARKER_TASK_MAP.equals(evt.getPropertyName())){
                        possiblyRefreshView();
                    }
                }
            };
        }
        return propertyChangeListener;
    }

    /**
     * The overlay is visible exactly when the plate reports zero reagents; a plate with 3 reagents
     * hides it. Calling this also builds the overlay if it does not exist yet.
     */
    private void possiblyRefreshView() {
        getEmptyPanel().setVisible(getExperiment().getPlate().getNumberOfReagents()==0);
    }

    /**
     * Delegates to the three-argument constructor with user controls shown.
     */
    public AmplificationPlotPanel(IExperiment experiment, GridSelectionModel selectionModel){
        this(experiment, selectionModel, true);
    }

    /**
     * Built on first call from the current experiment; after unInitialize clears the field, the
     * next call builds a new one. Listeners below read mDataSource directly, which works because
     * the constructor has already created it through the chart.
     */
    public IXYChartDataSource getDataSource() {
        if (mDataSource == null) {
            mDataSource = new ExperimentAmpPlotDataSource(getExperiment());
        }
        return mDataSource;
    }

    /**
     * The first call also builds the chart, and so the data source, because the handler is
     * constructed with getXYChart().
     */
    protected ExperimentChartEventHandler getChartSelectionHandler() {
        if (mChartEventHandler == null) {
            mChartEventHandler = new AmplificationChartEventHandler(this, getExperiment(), getXYChart());
        }
        return mChartEventHandler;
    }

    /**
     * The chart is bound to the data source from getDataSource, creating that source if needed.
     */
    public ColoredXYChart getXYChart() {
        if (mXYChart == null) {
            mXYChart = new AmpXYChart( getDataSource(),true);
        }
        return mXYChart;
    }

    private void layoutComponents() {
        BorderLayout layout = new BorderLayout();
        setLayout(layout);
        setOpaque(false);
        add(getContentPanel(), BorderLayout.CENTER);
    }

    /**
     * Both children share the StackLayout, plot panel first and empty overlay second;
     * possiblyRefreshView toggles only the overlay's visibility and leaves the plot panel in
     * place.
     */
    private JPanel getContentPanel(){
        if(contentPanel == null){
            contentPanel = new JPanel(getCardStacker());
            contentPanel.setOpaque(false);
            contentPanel.add(PLOT_PANEL, getPlotPanel());
            contentPanel.add(EMPTY_PANEL, getEmptyPanel());
        }
        return contentPanel;

    }

    private StackLayout getCardStacker(){
        if(cardStacker == null){
            cardStacker = new StackLayout();
        }
        return cardStacker;
    }

    private JPanel getEmptyPanel() {
        if(emptyPanel == null){
            emptyPanel = new JPanel(new GridBagLayout());
            emptyPanel.setName("emptyAmplificationPlotPanel");
            emptyPanel.setBackground(UIConstants.BLANKET_COLOR);
            // An empty listener still makes Swing route mouse events to this overlay instead of
            // passing them on to the components it covers.
            emptyPanel.addMouseListener(new MouseAdapter(){

            });
            // With default GridBag constraints the shadowed message box stays centred in the
            // overlay.
            JPanel messageHolder = new JPanel();
            messageHolder.setOpaque(false);
            messageHolder.setBorder(new DropShadowBorder());
            IconText label = new IconText(SwingUtil.INFO_ICON, EMPTY_LABEL, 20);
            label.setBackground(Color.WHITE);
            label.setFont(SDSFont.BIG_QUESTION);
            label.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            messageHolder.add(label);

            emptyPanel.add(messageHolder);

        }
        return emptyPanel;

    }

    /**
     * Builds a three-row GridBag: row 0 top controls, row 1 the chart-and-legend container, row 2
     * bottom controls, with rows 0 and 2 added only when user controls are shown. The constraints
     * object is reused, so fill BOTH and the 2-pixel left inset carry over to the control rows.
     */
    private JPanel getPlotPanel() {

        if (chartPanel == null) {
            chartPanel = new JPanel(new GridBagLayout());
            GridBagConstraints gbc = new GridBagConstraints();
            chartPanel.setOpaque(false);
            chartPanel.setName("chartPanel");

            JPanel mainXY = getXYChart().getMainPanel();

            // getChartPanel returns the BorderLayout chart-and-legend container, not the
            // chartPanel field, so the legend goes south and the chart centre of that inner panel.
            getChartPanel().add(mLegend, BorderLayout.SOUTH);
            // When controls are shown, getTopControlPanel later replaces these colorables with
            // OneColorIcon copies built from the same legend items.
            mLegend.setColorables(getDataSource().getLegendItems());
            // With controls the vertical weights are 0.005, 1 and 0.15, so of any extra height the
            // chart row gets about 1/1.155 ≈ 87%, the bottom row about 13% and the top row under
            // 1%; without controls the chart row takes all of it.
            gbc.gridy=1;
            gbc.weighty=1;
            gbc.weightx=1;
            gbc.fill=GridBagConstraints.BOTH;
            gbc.insets=new Insets(0,2,0,0);

            getChartPanel().add(mainXY, BorderLayout.CENTER);
            chartPanel.add(getChartPanel(), gbc);

            // The legend's toggle action is also offered as a text-less button in the chart's icon
            // panel.
            getXYChart().getImageIconPanel().add(new JideButton(mLegend.getToggleActionNoText()));

            if(getIsShowUserControls()){
                gbc.gridy=0;
                gbc.weighty=0.005; // TOP
                gbc.anchor = GridBagConstraints.NORTHWEST;
                chartPanel.add(getTopControlPanel(), gbc);
                gbc.gridy=2;
                gbc.weighty=.15;
                //add the bottom panel to the main GUI
                chartPanel.add(getBottomControlPanel(), gbc);
            }

        }
        return chartPanel;

    }

    /**
     * Public accessor for the inner chart-and-legend panel; unInitialize detaches it from the
     * outer panel.
     */
    public JPanel getChartPanel() {

        if(chartLegendPanel == null){
            chartLegendPanel = new JPanel(new BorderLayout());
        }
        return chartLegendPanel;

    }

    /**
     * Each getter builds its pane on first call, so this may create control panes here; only
     * getPlotPanel adds them to chartPanel, and only when controls were shown at construction.
     */
    @Override
    public void setUserControlsVisible(boolean showControls){
        super.setUserControlsVisible(showControls);
        getTopControlPanel().setVisible(showControls);
        getBottomControlPanel().setVisible(showControls);
    }



    private JPanel  getTopControlPanel() {
        if(topControlPane == null){
            // The cast holds because getDataSource only ever creates an
            // ExperimentAmpPlotDataSource; genotyping data selects the genotyping colour options.
            boolean isGenotyping =((ExperimentAmpPlotDataSource)getDataSource()).isGenotyping();
            topControlPane = new AmpPlotTopControls(
                    isGenotyping ?
                            AmpPlotTopControls.ColorType.GENOTYPING : 
                                AmpPlotTopControls.ColorType.STANDARD);

            // Legend entries are rebuilt as OneColorIcon objects carrying each item's colour and
            // name.
            List<OneColorIcon> icons = new ArrayList<OneColorIcon>();
            Collection<IColorable> legendItems = getDataSource().getLegendItems();
            for (IColorable legendItem : legendItems) {
                icons.add(new OneColorIcon(legendItem.getColor(), legendItem.getName(), false));
            }

            mLegend.setColorables(icons);


            // The data source switches plot type first, the controls are adjusted next, and series
            // visibility for the selected coordinates is reapplied last so the redrawn series
            // honour the grid selection.
            topControlPane.addPlotTypeActionListener(new ActionListener(){
                @Override
				public void actionPerformed(ActionEvent e) {
                    mDataSource.setPlotType(topControlPane.getPlotTypeIndex());

                    // CT_PLOT hides the bottom controls and offers no log option; if log was
                    // already chosen (graph-type index 1), the data source and chart are kept in
                    // log mode and visibility is reapplied.
                    if(topControlPane.getPlotTypeIndex()==AbstractAmpPlotDataSource.CT_PLOT){

                        //hide the bottom control panel
                        if(bottomControlPane != null){
                            bottomControlPane.getMainPanel().setVisible(false);
                        }
                        updateUI();

                        topControlPane.setLogPlotAvailable(false);

                        boolean isLog = topControlPane.getGraphTypeIndex() == 1;

                        if(isLog){
                            getDataSource().setLog(true);
                            getXYChart().setLogYDisplay(true);
                            getChartSelectionHandler().setSeriesVisibility(getGridSelectionModel().getSelectedCoordinates(), getXYChart());
                        }


                    }else{
                        //for all other cases
                        if(bottomControlPane != null){
                            // Other plot types restore the bottom controls and the log option.
                            bottomControlPane.getMainPanel().setVisible(true);
                        }

                        updateUI();




                        topControlPane.setLogPlotAvailable(true);
                    }

                    //now, let's set the states of the show threshold controls
                    if(bottomControlPane != null){
                        // Threshold display is enabled and switched on only for dRn_PLOT; every
                        // other plot type disables and clears it.
                        if(topControlPane.getPlotTypeIndex() == AbstractAmpPlotDataSource.dRn_PLOT){
                            bottomControlPane.setShowThresholdEnabled(true);
                            bottomControlPane.setShowThreshold(true);
                        }else{
                            bottomControlPane.setShowThresholdEnabled(false);
                            bottomControlPane.setShowThreshold(false);
                        }
                    }
                    getChartSelectionHandler().setSeriesVisibility(getGridSelectionModel().getSelectedCoordinates(), getXYChart());

                }});

            topControlPane.addGraphTypeActionListener(new ActionListener(){
                @Override
				public void actionPerformed(ActionEvent e) {
                    // Graph-type index 1 is treated as log; any other index returns both data
                    // source and chart to linear display.
                    boolean isLog = topControlPane.getGraphTypeIndex() == 1;
                    getDataSource().setLog(isLog);
                    getXYChart().setLogYDisplay(isLog);
                    getChartSelectionHandler().setSeriesVisibility(getGridSelectionModel().getSelectedCoordinates(), getXYChart());
                }

            });

            topControlPane.addColorActionListener(new ActionListener(){
                @Override
				public void actionPerformed(ActionEvent e) {
                    getDataSource().setPaintFilter(topControlPane.getColorComboItem());
                    // The legend is reset to the data source's legend items directly, not to the
                    // OneColorIcon copies made above.
                    mLegend.setColorables(mDataSource.getLegendItems());
                    getChartSelectionHandler().setSeriesVisibility(getGridSelectionModel().getSelectedCoordinates(), getXYChart());
                }});
        }
        // Runs on every call, including repeat calls from setUserControlsVisible.
        updateUI();

        return topControlPane.getMainPanel();
    }

    private JPanel getBottomControlPanel(){
        if (bottomControlPane == null) {
            // The pane is also registered as a nested property listener on the experiment, and
            // unInitialize removes it only if it was created.
            bottomControlPane = new AmpPlotBottomControls(getExperiment().getAnalysisProtocol());


            ((IEventSource)getExperiment()).addNestedPropertyChangeListener(bottomControlPane);

            //baseline listener
            bottomControlPane.addShowBaselineListener(new ItemListener(){

                @Override
                public void itemStateChanged(ItemEvent e) {
                    boolean isBaselined = bottomControlPane.showBaselineSelected();
                    mXYChart.setShowBaseline(isBaselined);
                }});

            //listen to threshold checkbox + set the chart
            bottomControlPane.addShowThresholdListener(new ItemListener(){


                @Override
                public void itemStateChanged(ItemEvent e) {
                    // The chart follows the checkbox for any plot type, but showThreshold records
                    // the value only under dRn_PLOT.
                    boolean show = bottomControlPane.showThresholdSelected();
                    if(topControlPane.getPlotTypeIndex() == AbstractAmpPlotDataSource.dRn_PLOT) showThreshold = show;
                    mXYChart.setShowThreshold(show);
                }});

            bottomControlPane.addSelectTargetActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    updateSelectedProbe();

                }});

            // Applies the initially selected target to the chart once the listeners are in place.
            updateSelectedProbe();

        }
        // Every call resets the threshold checkbox to unchecked, even when the pane already
        // existed.
        bottomControlPane.setShowThreshold(false);
        updateUI();
        return bottomControlPane.getMainPanel();
    }



    private JComponent getScrollerPane(JComponent aPanel)
    {
        JScrollPane jsp = new JScrollPane(aPanel);
        jsp.setOpaque(false);
        jsp.setBorder(null);
        jsp.getViewport().setOpaque(false);
        jsp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        jsp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        return jsp;
    }

    /**
     * A null target changes nothing. The literal All clears the target selection with
     * selectThreshold(null); any other name, such as a target X, is passed on as
     * selectThreshold(X). Both branches leave the threshold checkbox enabled.
     */
    private void updateSelectedProbe() {
        if(bottomControlPane.getTarget() == null) return;

        String targetName = bottomControlPane.getTarget();
        if(targetName.equals("All")){
            mXYChart.selectThreshold(null);
            bottomControlPane.setShowThresholdEnabled(true);
        }else{
            mXYChart.selectThreshold(bottomControlPane.getTarget());
            bottomControlPane.setShowThresholdEnabled(true);
        }



    }

    public void updateControls() {
    }

    @Override
    public void DataSourceModified(int eventType) {
        // Only DATASET_CHANGED_EVENT re-runs the control update and the empty-overlay check. Every
        // event repaints.
        if(eventType == IDataSourceEventListener.DATASET_CHANGED_EVENT){
            updateControls();
            possiblyRefreshView();
        }
        updateUI();
    }

    /**
     * Removes the experiment listeners before the superclass teardown, then detaches the inner
     * panel, uninitializes the data source and clears the chart; later getter calls would build
     * fresh instances.
     */
    @Override
    public void unInitialize() {
        ((IEventSource)getExperiment()).removeNestedPropertyChangeListener(getPropertyChangeListener());
        if(bottomControlPane!=null){
            ((IEventSource)getExperiment()).removeNestedPropertyChangeListener(bottomControlPane);
        }
        super.unInitialize();
        if(chartPanel!=null){
            chartPanel.remove(getChartPanel());
            chartPanel=null;
        }
        if(mDataSource!=null) {
            mDataSource.unInitialize();
            mDataSource=null;
        }
        mXYChart=null;
    }

}
