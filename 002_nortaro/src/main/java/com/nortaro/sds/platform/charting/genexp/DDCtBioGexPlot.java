/*
 * A Swing panel that shows a HighLowBarChart of an AbstractGexDataSource, optionally with a
 * control strip above it. The strip has three combo boxes, for the view, the scale and the
 * orientation, and each forwards its selected index to the data source. The view selector also
 * refreshes the chart title and the x-axis title from the data source. The combos go into a
 * key/component store under keys prefixed with the panel name, so the save-settings checkbox can
 * persist them. The chart is created in the constructor before the controls, and the listeners and
 * accessors rely on mBarChart being set.
 */
package com.nortaro.sds.platform.charting.genexp;

import com.nortaro.sds.platform.charting.common.ChartPrinter;
import com.nortaro.sds.platform.charting.experiment.ExperimentPlotPanel;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

public class DDCtBioGexPlot extends JPanel {

    private static final long serialVersionUID = 4478344644425806999L;

    /**
     * These strings become chart titles, and getTitle picks one based on the data source's
     * sampleFirst flag.
     */
    private static String RQ_VS_PROBE = I18nHelper.getMessage(GexPlot.class, "GexPlot.Probe");
    private static String RQ_VS_BIOGROUP = I18nHelper.getMessage(GexPlot.class, "GexPlot.BioGroup");

    private static String PROBE = I18nHelper.getStandardString("DETECTOR");
    private static String BIOGROUP = I18nHelper.getMessage(GexPlot.class,
            "GexPlot.BioGroupTitle");

    /**
     * Index 0 is the probe view and index 1 is the bio group view, and sampleFirst true
     * corresponds to index 1.
     */
    private static final String[] PLOTS = new String[] { RQ_VS_PROBE, RQ_VS_BIOGROUP };

    private static String LINEAR = I18nHelper.getMessage(GexPlot.class, "GexPlot.PLOT_LINEAR");
    private static String LOG10 = I18nHelper.getMessage(GexPlot.class, "GexPlot.PLOT_LOG10");
    private static String LOGE = I18nHelper.getMessage(GexPlot.class, "GexPlot.PLOT_LOGE");
    private static String LOG2 = I18nHelper.getMessage(GexPlot.class, "GexPlot.PLOT_LOG2");

    /**
     * The index sent to setPlotScale is the position in this array, so reordering it changes which
     * scale a selection applies.
     */
    private static final String[] PLOT_TYPE = new String[] {
            LINEAR, LOG10, LOGE, LOG2 };

    /**
     * These fields hold message keys, which are resolved through i18nHelper when used.
     */
    private String GENE_EXPRESSION = "GexPlot.Gene_Expression";

    private String RQ = "GexPlot.RQ";

    private static String HORIZONTAL = I18nHelper.getMessage(GexPlot.class, "GexPlot.Horizontal");
    private static String VERTICAL = I18nHelper.getMessage(GexPlot.class, "GexPlot.Vertical");
    /**
     * Index 0 is vertical and index 1 is horizontal, matching the selection made from
     * getIsHorzontal.
     */
    private static final String[] ORIENTS = new String[] { VERTICAL, HORIZONTAL };

    private String PLOT_TYPE_LABEL = "GexPlot.PLOT_TYPE_LABEL";
    private String GRAPH_TYPE_LABEL = "GexPlot.GRAPH_TYPE_LABEL";
    private String PLOT_ORENT = "GexPlot.PLOT_ORENT";

    private AbstractGexDataSource mDS;

    private HighLowBarChart mBarChart = null;

    private boolean mIsHorz = false;

    private I18nHelper i18nHelper;

    // Inputs
    private final JComboBox mOrientCB = new JComboBox(ORIENTS);
    private final JComboBox mPlotsCB = new JComboBox(PLOTS);
    private final JComboBox mPlotTypeCB = new JComboBox(PLOT_TYPE);
    private JCheckBox mSaveUserPrefCheckBox;

    public DDCtBioGexPlot(AbstractGexDataSource ds, boolean showLegend, boolean isShowUserControls) {
        super(new BorderLayout());
        i18nHelper = new I18nHelper(GexPlot.class);
        // Set the datasource
        mDS = ds;
        // set some properties.
        setName("ddcTGexPlot");

        // The chart is built first, so the control listeners can refer to mBarChart.
        JPanel plotPanel = createPlotPanel(showLegend);

        // The controls are built after setName, so the settings-store keys carry the panel name as
        // their prefix.
        if (isShowUserControls) {
            // Build the control panel
            JPanel plotController = buildControlPanel();
            // Layout the panels
            add(plotController, BorderLayout.NORTH);
        }
        add(plotPanel, BorderLayout.CENTER);

        setBackground(Color.white);
    }

    public DDCtBioGexPlot(AbstractGexDataSource ds) {
        this(ds, false, true);
    }

    public boolean isLegendVisible() {
        // This returns false rather than failing when no chart exists, unlike setLegendVisible,
        // which assumes one.
        return mBarChart != null && mBarChart.mLegend.isVisible();
    }

    public void setLegendVisible(boolean b) {
        mBarChart.mLegend.setVisible(b);
    }

    private JPanel createPlotPanel(boolean showLegend) {

        mDS.getSampleFirst();
        // Create the bar chart
        i18nHelper.getMessage(GENE_EXPRESSION);
        String rQ = i18nHelper.getMessage(RQ);
        // The title and the x-axis label follow the data source's sampleFirst flag at construction
        // time.
        mBarChart = new HighLowBarChart(mDS, getTitle(), getXAxis(), rQ);
        return mBarChart.getMainPanel(showLegend);
    }

    public ChartPanel getChartPanel() {
        return mBarChart.getChartPanel();
    }

    public ChartPrinter getChartPrinter() {
        return mBarChart.getChartPrinter();
    }

    private JPanel buildControlPanel() {
        JPanel mainPanel = ExperimentPlotPanel.createPlotSettingsPanel(new BorderLayout());
        mainPanel.setOpaque(false);
        FlowLayout layout = new FlowLayout(FlowLayout.LEFT);
        layout.setHgap(3);
        JPanel controlPanel = new JPanel(layout);
        controlPanel.setOpaque(false);

        // Orientation selector: vertical or horizontal.
        boolean isHorz = mDS.getIsHorzontal();
        // The selection is set before the listener is added, so restoring the current orientation
        // does not echo back to the data source.
        mOrientCB.setSelectedIndex(isHorz ? 1 : 0);
        mOrientCB.setName("isHorizontal");
        mOrientCB.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Any index other than 0 means horizontal.
                mIsHorz = mOrientCB.getSelectedIndex() != 0;
                mDS.setIsHorzontal(mIsHorz);
            }
        });
        // view as..
        mPlotsCB.setSelectedIndex(mDS.getSampleFirst() ? 1 : 0);
        mPlotsCB.setName("mPlotsCB");
        // After sampleFirst is changed, the title and axis label are read back from the data
        // source, so they always reflect its new flag.
        mPlotsCB.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                boolean sampleFirst = mPlotsCB.getSelectedIndex() != 0;

                mDS.setSampleFirst(sampleFirst);

                mBarChart.getChart().setTitle(getTitle());
                mBarChart.setXTitle(getXAxis());
            }
        });

        // The scale selector always starts at the first entry and does not read the data source's
        // current scale.
        mPlotTypeCB.setSelectedIndex(0);
        mPlotTypeCB.setName("mPlotTypeCB");
        mPlotTypeCB.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                int plotType = mPlotTypeCB.getSelectedIndex();

                mDS.setPlotScale(plotType);
            }
        });

        // Input fields
        controlPanel.add(new JLabel(i18nHelper.getMessage(PLOT_TYPE_LABEL)));
        controlPanel.add(mPlotsCB);
        controlPanel.add(new JLabel(i18nHelper.getMessage(GRAPH_TYPE_LABEL)));
        controlPanel.add(mPlotTypeCB);
        controlPanel.add(new JLabel(i18nHelper.getMessage(PLOT_ORENT)));
        controlPanel.add(mOrientCB);

        mainPanel.add(controlPanel, BorderLayout.NORTH);

        // Keys take the form panel name, dot, combo name, e.g. "ddcTGexPlot.mPlotsCB".
        Hashtable<String, JComponent> store = ExperimentPlotPanel.createKeyComponentStore();
        store.put(getName() + "." + mPlotsCB.getName(), mPlotsCB);
        store.put(getName() + "." + mPlotTypeCB.getName(), mPlotTypeCB);
        store.put(getName() + "." + mOrientCB.getName(), mOrientCB);
        mSaveUserPrefCheckBox = ExperimentPlotPanel.createSaveSettingsCheckBox(getName(), store);
        mainPanel.add(mSaveUserPrefCheckBox, BorderLayout.SOUTH);

        return mainPanel;
    }

    public JFreeChart getChart() {
        return mBarChart.getChart();
    }

    public JPanel getLegendPanel() {
        return mBarChart.mLegend;
    }

    protected String getXAxis() {
        // In the bio group view the x-axis is labelled with the bio group title, and otherwise
        // with the standard detector string.
        return mDS.getSampleFirst() ? BIOGROUP : PROBE;
    }

    protected String getTitle() {
        return mDS.getSampleFirst() ? RQ_VS_BIOGROUP : RQ_VS_PROBE;
    }
}
