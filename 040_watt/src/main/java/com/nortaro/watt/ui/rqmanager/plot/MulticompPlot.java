package com.nortaro.watt.ui.rqmanager.plot;

import com.nortaro.sds.platform.charting.amp.AbstractPlotPanel;
import com.nortaro.sds.platform.charting.amp.ColoredXYChart;
import com.nortaro.sds.platform.charting.amp.IXYChartDataSource;
import com.nortaro.sds.platform.charting.amp.SelectionChartPanel;
import com.nortaro.sds.platform.charting.common.ChartPrinter;
import com.nortaro.sds.platform.charting.common.IDataSourceEventListener;
import com.nortaro.sds.platform.charting.common.IPlotContainer;
import com.nortaro.sds.platform.charting.common.LegendPanel;
import com.nortaro.sds.platform.charting.experiment.ExperimentPlotPanel;
import com.nortaro.sds.platform.experimentworkflow.IIconProvider;
import com.nortaro.sds.platform.experimentworkflow.MulticompXYChart;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.swing.SaveUserPreferenceCheckBox;
import com.nortaro.sds.platform.swing.TablikePanel;
import com.nortaro.sds.platform.swing.util.FontUtil;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.watt.ui.rqmanager.common.MultiPlateGridSelectionModel;
import com.jidesoft.swing.JideButton;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.prefs.Preferences;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jfree.chart.ChartPanel;

/**
 * A class that displays an amplification plot, with plot components
 * working with MulticompPlotDataSource
 */
public class MulticompPlot extends AbstractPlotPanel implements IPlotContainer, IIconProvider, IHidePlotData, IDataSourceEventListener {

    private static final long serialVersionUID = -3884809267928607036L;
    private static final I18nHelper I18N_HELPER = new I18nHelper(ExperimentPlotPanel.class);

    public static final String DYE = "DYE";
    public static final String MARKER = "MARKER";
    public static final String DETECTOR = "DETECTOR";    
    
    /**
     * User Defaults Preference Node
     */
    private final static Preferences prefs = Preferences.userRoot().node("plotsettings");
    /**
     * Preference key suffixes
     */
    private static final String PLOT_OPTION_KEY = ".save-settings";
    private static final String EDITABLE_KEY = ".editable";
    private static final String SELECTED_KEY = ".selected";
    
    /**
     * Preference key separator
     */
    public static final String KEY_SEPARATOR = ".";
    
    private static final String NULL_ARGUMENT_MSG = " Argument cannot be null";    
    
    private MultiPlateGridSelectionModel mGridSelectionModel;
    private MulticompChartSelectionHandler mChartEventHandler;
    
   /**
    * Colors that can be used to color the plot.
    */
   protected enum PlotColour {
	  WELL,
      DETECTOR
   }
   
   private boolean mIsShowUserControls = true;
   private Icon mSelectedIcon;
   private Icon mDeselectedIcon;
   protected LegendPanel mLegend = null;

   private MulticompPlotDataSource mDataSource;
   private MulticompXYChart mXYChart;
   private JComboBox mComboBox;
   private JCheckBox mSaveUserPrefCheckBox;
   private boolean mHideUnselectedWellsInPlot = true;

    /**
     * Construct a plot panel with a datasource
     * @param ds
     * @param selectionModel
     * @param isShowUserControls
     */
   public MulticompPlot(MulticompPlotDataSource ds, MultiPlateGridSelectionModel selectionModel, boolean isShowUserControls) {
      mDataSource = ds;
      setLayout(new BorderLayout());
      setName("MulticompPlotPanel");
      
      // The legend must exist before layout, because the plot panel adds its toggle button and the
      // combo sets its legend items.
      mLegend = new LegendPanel();
      mLegend.setVisible(true);
      
      // Assigned before layout, because createPlotPanel registers the chart handler on this model.
      mGridSelectionModel = selectionModel;
      
      // now proceed to charting, layout
      mIsShowUserControls = isShowUserControls;
      mDataSource.addDatasourceListener(this);
      putClientProperty("comboboxText", getDataSource().getPlotProperties().getTitle());

      // Layout components
      layoutComponents();
      // Must follow layout, since the chart is only created in createPlotPanel.
      setupChartPrinter();
   }

    /**
     * @return the data source of this plot
     */
    protected IXYChartDataSource getDataSource(){
        return mDataSource;
    }

    /**
     * @see com.nortaro.sds.platform.charting.common.IPlotContainer#getXYChart()
     */
    public ColoredXYChart getXYChart(){
        return mXYChart;
    }
    
    public SelectionChartPanel getChartPanel() {
        return mXYChart.getChartPanel();
    }

	/**
     * Layout the GUI components
     */
    private void layoutComponents() {
        setLayout(new BorderLayout());
        setOpaque(false);
        add(this.createPlotPanel(), BorderLayout.CENTER);
        if (mIsShowUserControls) {
            add(this.createControlPanel(), BorderLayout.NORTH);
        }

        // Initialize the legend items
        MulticompPlotDataSource ds = (MulticompPlotDataSource)this.getDataSource();
        // When controls are shown, the combo has already set the paint filter, so these items
        // reflect the initial colouring.
        mLegend.setColorables(ds.getLegendItems());
    }
    
    /**
     * Set visibility on the series of current chart from the selected coordinates
     * Just change which series are visible, not modify each datapoint
     */    
     public void setVisibility() {
         // Uses the selected coordinates whatever the hide flag is set to. This requires the
         // handler created in createPlotPanel.
         mChartEventHandler.setSeriesVisibility(mGridSelectionModel.getSelectedCoordinates(), mXYChart);
    }

    /**
     * Create the plot panel
     * 
     * @return
     */
    private JPanel createPlotPanel() {
        // Create the XY Chart view
        mXYChart = new MulticompXYChart(this.getDataSource());
        
        // add the legend toggle button to the panel
        mXYChart.getImageIconPanel().add(new JideButton(mLegend.getToggleActionNoText()));
        
        // One handler receives both chart mouse events and grid selection events.
        if (mChartEventHandler == null) {
            MulticompPlotDataSource ds = (MulticompPlotDataSource) this.getDataSource();
            mChartEventHandler = new MulticompChartSelectionHandler(this, ds.getStudy());
        }

        mXYChart.addChartMouseListener(mChartEventHandler);
        
        // Without a selection model, grid changes never reach the handler.
        if (mGridSelectionModel != null) {
            mGridSelectionModel.addGridSelectionListener(mChartEventHandler);
        }

        JPanel result = mXYChart.getMainPanel();
        result.add(mLegend, BorderLayout.SOUTH);
        return result;
    }
    
    private JPanel createControlPanel() {
        JPanel mainPanel = createPlotSettingsPanel(new BorderLayout());
        mainPanel.setName("MulticompPlotPanel.mainPanel");
        
        // make a panel for the color combo for appearance
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.setOpaque(false);
        panel.setName("MulticompPlotPanel.colorPanel");
        panel.add(getPlotColorLabel());
        mComboBox = getPlotColorComboBox();
        panel.add(mComboBox);
        
        mainPanel.add(panel, BorderLayout.NORTH);
        Hashtable<String, JComponent> store = createKeyComponentStore();
        // This key is also the preference key. Here it is
        // "MulticompPlotPanel.mainPanel.ExperimentPlotPanel.plotColorComboBox", and its enabled
        // state goes under the same key plus ".editable".
        store.put(mainPanel.getName() + KEY_SEPARATOR + mComboBox.getName(), mComboBox);
        // The store must be complete before this call, because the listener restores and starts
        // watching the stored components in its constructor. Components added afterwards are
        // neither restored nor saved.
        mSaveUserPrefCheckBox = createSaveSettingsCheckBox(mainPanel.getName(), store);
        mainPanel.add(mSaveUserPrefCheckBox, BorderLayout.SOUTH);
        return mainPanel;
    }

    /**
     * 
     * @return a key value store for key components for saved settings
     */
    public static Hashtable<String, JComponent> createKeyComponentStore() {
        return new Hashtable<String, JComponent>();
    }

    /**
     * Create a Save setting check box and savings utilities
     * @param experimentName
     * @param hTable
     * @return
     */
    public static JCheckBox createSaveSettingsCheckBox(String experimentName, Hashtable<String, JComponent> hTable) {
        if (experimentName == null){
            throw new IllegalArgumentException("experimentName" + NULL_ARGUMENT_MSG);
        }
        if (hTable == null){
            throw new IllegalArgumentException("hTable" + NULL_ARGUMENT_MSG);
        }

        SaveUserPreferenceCheckBox cb = new SaveUserPreferenceCheckBox();
        //just give the cb to the listener.
        new DefaultSettingsListener(cb, experimentName, hTable);

        return cb;
    }
    
    private void setupChartPrinter() {
        SelectionChartPanel chartPanel = getXYChart().getChartPanel();
        ChartPrinter printer = new ChartPrinter(chartPanel, mLegend);
        chartPanel.setChartPrinter(printer);
    }

    public ChartPrinter getChartPrinter(){
        return getXYChart().getChartPanel().getChartPrinter();
    }

    /**
     * @return the MultiPlateGridSelectionModel
     */
    public GridSelectionModel getGridSelectionModel() {
        return mGridSelectionModel;
    }

    /**
     * @return the active chart panel
     */
    public ChartPanel getActiveChartPanel() {
        return getXYChart().getChartPanel();
    }
    
    /**
     * Create the label for the plot combo box. The name of the label is set here.
     *
     * @return The label for the plot combo box
     */
    protected JLabel getPlotColorLabel(){
		JLabel plotColorLabel = new JLabel(I18nHelper.getMessage(I18nHelper.class, "PLOT_COLOR"));
		plotColorLabel.setName("plotColorLabel");
		FontUtil.validateFontForText(plotColorLabel);
		return plotColorLabel;
    }
    
    /**
     * This method creates a panel with user controls and colored border.
     * 
     * @param layoutManager
     * @return
     */
    public static JPanel createOptionsPanel(LayoutManager layoutManager) {
        String title = I18N_HELPER.getMessage("ExperimentPlotPanel.optionsPanel.title");
        JPanel optionsPanel = new TablikePanel(title, layoutManager);
        return optionsPanel;
    }
    
    /**
     * This method creates a panel with user controls and colored border.
     * 
     * @param layoutManager
     * @return
     */
    public static JPanel createPlotSettingsPanel(LayoutManager layoutManager) {
        String title = I18N_HELPER.getMessage("ExperimentPlotPanel.plotSettingsPanel.title");
        JPanel plotSettingsPanel  = new TablikePanel(title, layoutManager);
        return plotSettingsPanel;
    }

    
    
    /**
     * Creates the combo box for the plot colour
     * 
     * @return The combo box for the plot colour
     */
    protected JComboBox getPlotColorComboBox(){
		// The model holds WELL and DETECTOR from the enum, then "DYE" at index 2, so selecting
		// index 2 starts on DYE. The paint filter receives the item's toString, one of "WELL",
		// "DETECTOR" or "DYE".
		JComboBox plotColorComboBox = new JComboBox(PlotColour.values());
		plotColorComboBox.addItem(DYE);
        plotColorComboBox.setName("ExperimentPlotPanel.plotColorComboBox");
        I18N_HELPER.setRenderer(plotColorComboBox);
        plotColorComboBox.setSelectedIndex(2);
        final MulticompPlotDataSource ds = (MulticompPlotDataSource)this.getDataSource();
        // The filter is set before the legend items are read, so the legend matches the initial
        // colouring.
        ds.setPaintFilter(plotColorComboBox.getSelectedItem().toString());
        mLegend.setColorables(ds.getLegendItems());
        plotColorComboBox.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
        	  ds.setPaintFilter(plotColorComboBox.getSelectedItem().toString());
              // DataSourceModified answers PLOT_COLOR_MODIFIED by reloading the legend items, so
              // the legend follows the new colouring.
              ds.fireModifiedEvent(IDataSourceEventListener.PLOT_COLOR_MODIFIED);       
           }
        });
        // Keeps the combo's natural height and fixes only its width.
        Dimension d = new Dimension(SwingUtil.PREFERRED_COMBO_WIDTH, (int) plotColorComboBox.getPreferredSize().getHeight());
        plotColorComboBox.setPreferredSize(d);
        return plotColorComboBox;
	}

	/**
	 * Get the legend component
	 * @return LegendPanel
	 */
    public LegendPanel getLegend() {
       return mLegend;
    }
    
	/**
	 * No controls need updating here.
	 */
	public void updateControls() {
	}

    /**
     * Get the icon to display when not selected
     */
    public Icon getDeselectedIcon()
    {
        return mDeselectedIcon;
    }

    /**
     * Set the icon to display when not selected
     */
    public void setDeselectedIcon(Icon deslectedIcon)
    {
        mDeselectedIcon = deslectedIcon;
    }

    /**
     * Get the icon to display when the element is selected
     */
    public Icon getSelectedIcon()
    {
        return mSelectedIcon;
    }

    /**
     * Set the icon to display when the element is selected
     */
    public void setSelectedIcon(Icon selectedIcon)
    {
        mSelectedIcon = selectedIcon;
    }

    @Override
    public void hideUnselectedWellsInPlot(boolean hide) {
        // The flag is stored before the event is fired, because the handler reads it while
        // updating visibility.
        mHideUnselectedWellsInPlot = hide;
        // the selection event updates the series visibility
        mGridSelectionModel.fireGridSelectionEvent();
    }
    
    public boolean isHideUnselectedWellsInPlot() {
        return mHideUnselectedWellsInPlot;
    }

    /**
     * @see com.nortaro.sds.platform.charting.common.IDataSourceEventListener#DataSourceModified(int)
     */
    @Override
    public void DataSourceModified(int eventType) {
        // Only PLOT_COLOR_MODIFIED reloads legend items; every type repaints through updateUI.
        if (eventType == IDataSourceEventListener.PLOT_COLOR_MODIFIED) {
            mLegend.setColorables(mDataSource.getLegendItems());
        }
        updateUI();
    }
        
    /**
     * Saves the stored components to user preferences under their store keys while the checkbox is
     * selected, and restores them when created.
     */
    private static class DefaultSettingsListener implements ItemListener {

        private SaveUserPreferenceCheckBox saveUserPrefCheckBox;
        private String expName;
        private Hashtable<String, JComponent> hTable;

        private DefaultSettingsListener(SaveUserPreferenceCheckBox cb, String name, Hashtable<String, JComponent> hTable) {
            this.expName = name;
            this.hTable = hTable;
            this.saveUserPrefCheckBox = cb;
            // A disabled checkbox neither restores settings nor listens for changes.
            if (saveUserPrefCheckBox.isEnabled()) {
                // Values are restored before the listeners are attached, so restoring does not
                // trigger a save.
                loadPreferences();
                addListeners();
            }
        }

        //Technically, this shouldn't do all the different things it does, but it's an easy way to abstract multiple event handlers.
        public void itemStateChanged(ItemEvent itemEvent) {
            // Toggling the checkbox saves or clears the stored settings. A change to any stored
            // component saves only while the checkbox is selected, and this includes the deselect
            // half of a combo change.
            if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
                if (itemEvent.getSource() == saveUserPrefCheckBox) {
                    saveSettings(true);
                } else {
                    if (saveUserPrefCheckBox.isSelected()) {
                        saveSettings(true);
                    }
                }
            } else {
                if (itemEvent.getSource() == saveUserPrefCheckBox) {
                    saveSettings(false);
                } else {
                    if (saveUserPrefCheckBox.isSelected()) {
                        saveSettings(true);
                    }
                }
            }
        }

        private void addListeners() {
            //these are for handling user interactions.
            saveUserPrefCheckBox.addItemListener(this);
            Enumeration<String> keyEnum = hTable.keys();
            while (keyEnum.hasMoreElements()) {
                String key = keyEnum.nextElement();
                Object obj = hTable.get(key);
                if (obj instanceof JComboBox) {
                    ((JComboBox) obj).addItemListener(this);
                }
                if (obj instanceof JCheckBox) {
                    ((JCheckBox) obj).addItemListener(this);
                }
            }
        }

        private void saveSettings(boolean save) {
            try {
                //This saves what the options in the Option Panel should contain if a user saves its values.
                prefs.putBoolean(expName + PLOT_OPTION_KEY, save);
                prefs.flush();
                Enumeration<String> keyEnum = hTable.keys();
                while (keyEnum.hasMoreElements()) {
                    String key = keyEnum.nextElement();
                    if (save) {
                        Object obj = hTable.get(key);
                        synchronized (obj) {
                            if (obj instanceof JComboBox) {
                                JComboBox combo = (JComboBox) obj;
                                Object value = combo.getSelectedItem();
                                // A combo with no selection stores neither its value nor its
                                // enabled state.
                                if (value != null) {
                                    prefs.put(key, value.toString());
                                    prefs.flush();
                                    //also save enabled state
                                    prefs.putBoolean(key + EDITABLE_KEY, combo.isEnabled());
                                    prefs.flush();
                                }
                            }
                            if (obj instanceof JCheckBox) {
                                JCheckBox checkBox = (JCheckBox) obj;
                                //also save enabled state
                                prefs.putBoolean(key + EDITABLE_KEY, checkBox.isEnabled());
                                prefs.flush();
                                prefs.putBoolean(key + SELECTED_KEY, checkBox.isSelected());
                                prefs.flush();
                            }
                        }
                    } else {
                        // Clearing removes the value key and its ".editable" and ".selected" keys.
                        prefs.remove(key);
                        prefs.flush();
                        prefs.remove(key + EDITABLE_KEY);
                        prefs.flush();
                        prefs.remove(key + SELECTED_KEY);
                        prefs.flush();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void loadPreferences() {
            String key = null;
            Object obj = null;
            JComboBox combo = null;
            JCheckBox checkBox = null;
            String value = null;
            boolean isEnabled = true;
            boolean isSelected = true;

            //This tells us whether the settings in the option panel are defaults or something else to persist over sessions.
            boolean saveOption = prefs.getBoolean(expName + PLOT_OPTION_KEY, false);
            saveUserPrefCheckBox.setSelected(saveOption);

            try {
                Enumeration<String> keyEnum = hTable.keys();
                while (keyEnum.hasMoreElements()) {
                    key = keyEnum.nextElement();
                    obj = hTable.get(key);
                    synchronized (obj) {
                        if (obj instanceof JComboBox) {
                            combo = (JComboBox) obj;
                            //if there's nothing in preferences use the default 
                            value = prefs.get(key, null);
                            //get enabled state - default is enabled
                            isEnabled = prefs.getBoolean(key + EDITABLE_KEY, true);
                            // Without a stored value the combo keeps its current item and enabled
                            // state. A stored value that matches no item leaves the selection
                            // unchanged but still applies the stored enabled state.
                            if (value != null) {
                                //Look for the text value in the list.
                                for (int i = 0; i < combo.getItemCount(); i++) {
                                    Object iValue = combo.getItemAt(i);
                                    if (iValue != null) {
                                        if (iValue.toString().equals(value)) {
                                            //found it, so select it.
                                            combo.setSelectedItem(combo.getItemAt(i));
                                            break;
                                        }
                                    }
                                }

                                //update the state to the saved state
                                combo.setEnabled(isEnabled);
                            }
                        }
                        if (obj instanceof JCheckBox) {
                            checkBox = (JCheckBox) obj;
                            //get selected state - default not selected
                            isSelected = prefs.getBoolean(key + SELECTED_KEY, false);
                            if (isSelected) {
                                if (!checkBox.isSelected()) {
                                    //insures the event fires.
                                    checkBox.doClick();
                                }
                            } else {
                                checkBox.setSelected(false);
                            }
                            //get enabled state - default is enabled
                            isEnabled = prefs.getBoolean(key + EDITABLE_KEY, true);
                            checkBox.setEnabled(isEnabled);
                        }
                    }
                }
            } catch (Exception e) {
                // A failure stops restoring; the keys after the failing one keep their current
                // state.
                System.out.println(e);
            }
        }
    }
}
