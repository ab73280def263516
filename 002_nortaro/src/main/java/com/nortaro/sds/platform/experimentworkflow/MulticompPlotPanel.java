/*
 * A Swing panel that shows the multicomponent chart in the center, an optional color-control panel
 * on top and a legend at the bottom. The constructor lays out the components at once, so creating
 * the panel also creates the data source and the chart. Both are created lazily, and the chart
 * shares the data source, which starts with the DYE paint filter. The control combo box lists the
 * coloring choices and is registered so the user's choice can be saved as a preference.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.charting.amp.ColoredXYChart;
import com.nortaro.sds.platform.charting.amp.IXYChartDataSource;
import com.nortaro.sds.platform.charting.experiment.ExperimentDataSource;
import com.nortaro.sds.platform.charting.experiment.ExperimentPlotPanel;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.jidesoft.swing.JideButton;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Hashtable;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * This class creates and graphically displays multicomponent plot
 */

public class MulticompPlotPanel extends ExperimentPlotPanel
{
    /** data source for multicomponent plot */
    private MulticompDataSource mDataSource;
    /**
     * Created on first call to getXYChart and reused afterwards.
     */
    private MulticompXYChart mXYChart;
    /** if this variable is set to true, additional panel is created */
    private boolean mIsShowUserControls;

    /**
     * Paint-filter values; DYE matches the string that MulticompDataSource compares against.
     */
    public static final String DYE = "DYE";
    public static final String MARKER = "MARKER";
    public static final String DETECTOR = "DETECTOR";

    /** The number of columns in the plot legend */
    public static final int NUMBER_OF_LEGEND_COLUMNS = 4;

    private JComboBox mComboBox;


    private JCheckBox mSaveUserPrefCheckBox;

    /**
     * Constructor for the MulticompPlotPanel class
     *
     * @param isShowUserControls show user controls
     */
    public MulticompPlotPanel(IExperiment experiment, GridSelectionModel selectionModel, boolean isShowUserControls)
    {
        super(experiment, selectionModel, isShowUserControls);

        setName("MulticompPlotPanel");

        // Must be set before layoutComponents, which reads it to decide on the control panel.
        mIsShowUserControls = isShowUserControls;

        // assemble graphical components
        layoutComponents();

   }


    /**
     * Constructor for the MulticompPlotPanel class
     */
    public MulticompPlotPanel(IExperiment experiment, GridSelectionModel selectionModel)
    {
        // Shows the user controls by default.
        this(experiment, selectionModel, true);
    }

    @Override
    protected IXYChartDataSource getDataSource() {
        if (mDataSource == null) {
            mDataSource = new MulticompDataSource(getExperiment());

            // Starts with dye coloring, so getSeriesPaint uses the dye colors until another choice
            // is made.
            mDataSource.setPaintFilter(DYE);
        }
        return mDataSource;
    }

    private void layoutComponents()
    {
        this.setLayout(new BorderLayout());
        this.setOpaque(false);

        // createPlotPanel goes through getXYChart, which creates the data source if needed.
        this.add(createPlotPanel(), BorderLayout.CENTER);
        if( mIsShowUserControls )
            this.add(createControlPanel(), BorderLayout.NORTH);
        this.add(mLegend, BorderLayout.SOUTH);

        // With the DYE filter and a built dye colorer, the legend shows dye colors; otherwise the
        // items come from the superclass.
        ExperimentDataSource eds = (ExperimentDataSource) this.getDataSource();
        mLegend.setColorables(eds.getLegendItems());
    }

    @Override
    public ColoredXYChart getXYChart() {
        if (mXYChart == null) {
            mXYChart = new MulticompXYChart(getDataSource());
            // Inside the null check, so the legend toggle button is added only once.
            mXYChart.getImageIconPanel().add(new JideButton(mLegend.getToggleActionNoText()));

        }
        return mXYChart;
    }

    /**
     * Create and return the charting panel
     * @return the charting panel of the multicomponent chart
     */
    private JPanel createPlotPanel()
    {
        return getXYChart().getMainPanel();
    }

    private JPanel createControlPanel()
    {
        JPanel mainPanel = createPlotSettingsPanel(new BorderLayout());
        mainPanel.setName("MulticompPlotPanel.mainPanel");

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.setOpaque(false);
        panel.setName("MulticompPlotPanel.colorPanel");
        panel.add(getPlotColorLabel());
        mComboBox = getPlotColorComboBox();
        mComboBox.setName("MulticompPlotPanel.colorCombo");
        // With markers but no detectors, the detector entry is removed and MARKER is appended in
        // its place.
        if (getExperiment().getDetectors().size() == 0 && getExperiment().getMarkers().size() > 0) {
            mComboBox.removeItemAt(PlotColour.DETECTOR.ordinal());
            mComboBox.addItem(MulticompPlotPanel.MARKER);
        }
        mComboBox.addItem(MulticompPlotPanel.DYE);
        // Selects the third item; which choice that is depends on the initial items from
        // getPlotColorComboBox and on the swap above.
        mComboBox.setSelectedIndex(2);
        panel.add(mComboBox);

        mainPanel.add(panel, BorderLayout.NORTH);

        // The combo is stored under "MulticompPlotPanel.mainPanel.MulticompPlotPanel.colorCombo".
        Hashtable<String, JComponent> store = createKeyComponentStore();
        // save Combo !
        store.put(mainPanel.getName()+"."+mComboBox.getName(), mComboBox);

        mSaveUserPrefCheckBox = createSaveSettingsCheckBox(mainPanel.getName(), store);
        mSaveUserPrefCheckBox.setEnabled(true);
        mainPanel.add(mSaveUserPrefCheckBox, BorderLayout.SOUTH);

        return mainPanel;
    }
}
