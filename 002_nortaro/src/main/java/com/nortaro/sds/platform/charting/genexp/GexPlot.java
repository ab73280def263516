/*
 * Lays out a relative-quantity high-low bar chart in a grid. Row 0 holds a scrollable row of
 * controls when they are enabled, and row 1 holds the chart, which takes all extra height. The
 * controls write choices straight into the data source: bar direction, whether samples come first,
 * and the scale index. The plot choice also retitles the chart. The title and x-axis label come
 * from the selected plot text when the controls are shown, and from the data source's sample-first
 * flag and mPlotType otherwise.
 */
package com.nortaro.sds.platform.charting.genexp;

import com.nortaro.sds.platform.charting.common.ChartPrinter;
import com.nortaro.sds.platform.charting.experiment.ExperimentPlotPanel;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

/**
 * Panel holding a high-low bar chart of relative quantities, optionally with controls to choose
 * the plot, the scale (linear or logarithmic) and the direction of the bars.
 */
public class GexPlot extends JPanel {
    private static final long serialVersionUID = 4478344644425806999L;
    // Plot titles and axis labels
    private static String RQ_VS_PROBE = I18nHelper.getMessage(GexPlot.class, "GexPlot.Probe");
    private static String RQ_VS_SAMPLE = I18nHelper.getMessage(GexPlot.class, "GexPlot.Sample");
    private static String RQ_VS_BIO = I18nHelper.getMessage(GexPlot.class, "GexPlot.BioGroup");
    private static String PROBE = I18nHelper.getStandardString("DETECTOR");
    private static String SAMPLE = I18nHelper.getStandardString("SAMPLE");
    private static String BIOGROUP = I18nHelper.getStandardString("BIOGROUP");

    /**
     * Index 0 is always the probe plot; index 1 is the sample plot and setPlotType can swap it for
     * the bio-group plot.
     */
    private static final String[] PLOTS = { RQ_VS_PROBE, RQ_VS_SAMPLE };

    private static String LINEAR = I18nHelper.getMessage(GexPlot.class, "GexPlot.PLOT_LINEAR");
    private static String LOG10 = I18nHelper.getMessage(GexPlot.class, "GexPlot.PLOT_LOG10");
    private static String LOGE = I18nHelper.getMessage(GexPlot.class, "GexPlot.PLOT_LOGE");
    private static String LOG2 = I18nHelper.getMessage(GexPlot.class, "GexPlot.PLOT_LOG2");

    /**
     * The list position is passed straight to the data source as the scale code: 0 linear, 1
     * log10, 2 natural log, 3 log2.
     */
    private static final String[] PLOT_TYPE = { LINEAR, LOG10, LOGE, LOG2 };

    private String RQ = "GexPlot.RQ";

    private static String HORIZONTAL = I18nHelper.getMessage(GexPlot.class, "GexPlot.Horizontal");
    private static String VERTICAL = I18nHelper.getMessage(GexPlot.class, "GexPlot.Vertical");
    /**
     * Index 0 is vertical and 1 horizontal; both the initial selection and the listener depend on
     * this order.
     */
    private static final String[] ORIENTS = { VERTICAL, HORIZONTAL };

    // Message keys for the control labels
    private String PLOT_TYPE_LABEL = "GexPlot.PLOT_TYPE_LABEL";
    private String GRAPH_TYPE_LABEL = "GexPlot.GRAPH_TYPE_LABEL";
    private String PLOT_ORENT = "GexPlot.PLOT_ORENT";

    private AbstractGexDataSource mDS;
    private HighLowBarChart mBarChart = null; // the plot panel
    private boolean mIsHorz = false; // direction of the bars
    private I18nHelper i18nHelper;

    private final JComboBox mOrientCB = new JComboBox<String>(ORIENTS); // Bar Direction
    private final JComboBox mPlotsCB = new JComboBox<String>(PLOTS); // Q vs Probe Or Q vs. Sample
    private final JComboBox mPlotTypeCB = new JComboBox<String>(PLOT_TYPE); // Plot scale
    private JCheckBox mSaveUserPrefCheckBox;

    private boolean mShowUserControls = false;
    public static int PLOT_TYPE_TECH = 0;
    public static int PLOT_TYPE_BIO = 1;
    private int mPlotType = PLOT_TYPE_TECH;

    /**
     * Plot a bar chart with the specified orientation
     *
     * @param isShowUserControls whether to show the stock controls that this plot has.
     */
    public GexPlot(AbstractGexDataSource ds, final boolean showLegend, final boolean isShowUserControls) {
        super(new GridBagLayout());
        i18nHelper = new I18nHelper(GexPlot.class);
        mDS = ds;
        mShowUserControls = isShowUserControls;
        // The name must be set before buildControlPanel, because the saved-preference keys are
        // built from it.
        setName("GexPlot");

        GridBagConstraints gbc = new GridBagConstraints();

        if (mShowUserControls) {
            // Now make the controls panel.
            gbc.gridy = 0;
            gbc.weighty = 0.12;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.BOTH;
            // Built before the plot panel so mPlotsCB already has index 1 selected when
            // createPlotPanel asks for the initial title.
            JPanel plotController = buildControlPanel();
            add(getScrollerPane(plotController), gbc);
        }

        gbc.gridy = 1;
        gbc.weighty = 1.0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        JPanel plotPanel = createPlotPanel(showLegend);
        add(plotPanel, gbc);
    }

    public GexPlot(AbstractGexDataSource ds) {
        this(ds, true, true);
    }

    public boolean isLegendVisible() {
        // Null-safe, unlike setLegendVisible, which assumes the chart already exists; the
        // constructor always creates it.
        return mBarChart != null && mBarChart.mLegend.isVisible();
    }

    public void setLegendVisible(boolean b) {
        mBarChart.mLegend.setVisible(b);
    }

    private JPanel createPlotPanel(final boolean showLegend) {
        String rQ = i18nHelper.getMessage(RQ);
        mBarChart = new HighLowBarChart(mDS, getTitle(), getXAxis(), rQ);
        return mBarChart.getMainPanel(showLegend);
    }

    public ChartPanel getChartPanel() {
        return mBarChart.getChartPanel();
    }

    public ChartPrinter getChartPrinter() {
        return mBarChart.getChartPrinter();
    }

    private JComponent getScrollerPane(JComponent aPanel) {
        JScrollPane jsp = new JScrollPane(aPanel);
        jsp.setOpaque(false);
        jsp.setBorder(null);
        jsp.getViewport().setOpaque(false);
        jsp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jsp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        return jsp;
    }

    private JPanel buildControlPanel() {
        JPanel mainPanel = ExperimentPlotPanel.createPlotSettingsPanel(new BorderLayout());
        mainPanel.setOpaque(false);
        JPanel controlsPane = new JPanel(new BorderLayout());
        controlsPane.setOpaque(false);
        controlsPane.setName("topGexPlotControlsPane");
        // Create other options controls
        FlowLayout layout = new FlowLayout(FlowLayout.LEFT);
        layout.setHgap(3);
        JPanel controlPanel = new JPanel(layout);
        controlPanel.setOpaque(false);

        // Each initial selection below is made before its listener is added, so setup does not
        // write back to the data source.
        boolean isHorz = mDS.getIsHorzontal();

        // Vertical or Horizontal
        mOrientCB.setSelectedIndex(isHorz ? 1 : 0);
        mOrientCB.setName("isHorizontal");
        mOrientCB.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Index 0 (vertical) maps to false; any other index maps to horizontal.
                mIsHorz = (mOrientCB.getSelectedIndex() == 0) ? false : true;
                mDS.setIsHorzontal(mIsHorz);
            }
        });

        mPlotsCB.setName("mPlotsCB");
        mPlotsCB.setSelectedIndex(1);
        mPlotsCB.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Index 0 (probe) means probes first; index 1 (sample or bio group) means samples
                // first.
                boolean sampleFirst = (mPlotsCB.getSelectedIndex() == 0) ? false : true;
                mDS.setSampleFirst(sampleFirst);
                if (mBarChart != null) {
                    // The chart already exists once the constructor finishes, so the title and
                    // axis label are refreshed from the new selection.
                    mBarChart.getChart().setTitle(getTitle());
                    mBarChart.setXTitle(getXAxis());
                }
            }
        });

        // Plot Type e.g., "Linear", "Log 10" ...
        mPlotTypeCB.setSelectedIndex(0);
        mPlotTypeCB.setName("mPlotTypeCB");
        mPlotTypeCB.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                int plotType = mPlotTypeCB.getSelectedIndex();
                mDS.setPlotScale(plotType);
            }
        });

        controlPanel.add(new JLabel(i18nHelper.getMessage(PLOT_TYPE_LABEL)));
        controlPanel.add(mPlotsCB);
        controlPanel.add(new JLabel(i18nHelper.getMessage(GRAPH_TYPE_LABEL)));
        controlPanel.add(mPlotTypeCB);
        controlPanel.add(new JLabel(i18nHelper.getMessage(PLOT_ORENT)));
        controlPanel.add(mOrientCB);

        controlsPane.add(controlPanel, BorderLayout.NORTH);

        // This saves the settings indicated by controls in the app.
        Hashtable<String, JComponent> store = ExperimentPlotPanel.createKeyComponentStore();
        // Each control is stored under "GexPlot." plus its component name, and those keys identify
        // it in the saved settings.
        store.put(getName() + "." + mPlotsCB.getName(), mPlotsCB);
        store.put(getName() + "." + mPlotTypeCB.getName(), mPlotTypeCB);
        store.put(getName() + "." + mOrientCB.getName(), mOrientCB);
        mSaveUserPrefCheckBox = ExperimentPlotPanel.createSaveSettingsCheckBox(getName(), store);

        controlsPane.add(mSaveUserPrefCheckBox, BorderLayout.SOUTH);

        mainPanel.add(controlsPane);
        return mainPanel;
    }

    /**
     * The combo always holds two items, so removing index 1 and appending puts the new sample or
     * bio-group entry back at index 1. It is then selected, and the chart title and x-axis label
     * are recomputed from it and from the stored plot type.
     */
    public void setPlotType(int index) {
        mPlotType = index;
        if (index == PLOT_TYPE_TECH) {
            mPlotsCB.removeItemAt(1);
            mPlotsCB.addItem(RQ_VS_SAMPLE);

        } else {
            mPlotsCB.removeItemAt(1);
            mPlotsCB.addItem(RQ_VS_BIO);
        }
        mPlotsCB.setSelectedIndex(1);
        mBarChart.getChart().setTitle(getTitle());
        mBarChart.setXTitle(getXAxis());
    }

    public JFreeChart getChart() {
        return mBarChart.getChart();
    }

    public HighLowBarChart getBarChart() {
        return mBarChart;
    }

    public void createChart() {
        mBarChart.createChart();
    }

    public JPanel getLegendPanel() {
        return mBarChart.mLegend;
    }

    /**
     * With controls shown, the label follows the suffix of the selected plot text: a title ending
     * in the localized sample name gives SAMPLE, one ending in the probe name gives PROBE, and
     * anything else gives BIOGROUP. Without controls, probes-first gives PROBE; otherwise the
     * technical plot type gives SAMPLE and the biological one gives BIOGROUP.
     */
    protected String getXAxis() {
        if (mShowUserControls) {
            Object item = mPlotsCB.getSelectedItem();
            String result = item.toString();
            if (result.endsWith(SAMPLE))
                return SAMPLE;
            else if (result.endsWith(PROBE))
                return PROBE;
            return BIOGROUP;
        }

        if (!mDS.getSampleFirst())
            return PROBE;
        if (mPlotType == PLOT_TYPE_TECH)
            return SAMPLE;
        return BIOGROUP;
    }

    /**
     * Uses the same decision as getXAxis but returns the matching full title, so the title and
     * axis label always agree.
     */
    protected String getTitle() {
        if (mShowUserControls) {
            Object item = mPlotsCB.getSelectedItem();
            String result = item.toString();
            if (result.endsWith(SAMPLE))
                return RQ_VS_SAMPLE;
            else if (result.endsWith(PROBE))
                return RQ_VS_PROBE;
            return RQ_VS_BIO;
        }

        if (!mDS.getSampleFirst())
            return RQ_VS_PROBE;
        if (mPlotType == PLOT_TYPE_TECH)
            return RQ_VS_SAMPLE;
        return RQ_VS_BIO;
    }

}
