/*
 * Builds the strip of plot settings shown above an amplification plot: combo boxes for plot type,
 * linear or log graph type and what to colour the plot by, plus a checkbox for saving these
 * choices as user settings. The constructor builds everything once; the combo boxes live inside
 * controlsPane, which is wrapped in a transparent scroll pane inside mainPanel. Callers register
 * listeners through the add methods and read the choices back as indices. The graph-type box can
 * be forced to linear and locked when a log scale is not available.
 */
package com.nortaro.sds.platform.charting.amp;

import com.nortaro.sds.platform.charting.experiment.ExperimentPlotPanel;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class AmpPlotTopControls {

	private static final I18nHelper I18N_HELPER = new I18nHelper(AmpPlotTopControls.class);

	// Combo Box items
	private static final String CBO_ITEM_CT_VS_WELL   = "AmpPlotTopControls.CT_VS_WELL";
	private static final String CBO_ITEM_RN_VS_CYCLE  = "AmpPlotTopControls.RN_VS_CYCLE";
	private static final String CBO_ITEM_DELTA_RN_VS_CYCLE   = "AmpPlotTopControls.DELTA_RN_VS_CYCLE";

	private static final String LOG = "AmpPlotTopControls.LOG";
	private static final String LINEAR = "AmpPlotTopControls.LINEAR";

	private static final String PLOT_TYPE = "AmpPlotTopControls.Plot_Type";
	private static final String GRAPH_TYPE = "AmpPlotTopControls.Graph_Type";   
	private static final String COLOR_PLOT_BY = "AmpPlotTopControls.Color_Plot_By";


    // Color Data/Plot Enum for Std AMP Plot
    private enum PlotColourStdAmpPlot {
        WELL,
        SAMPLE,
        DETECTOR,
        FLAG_STATUS
    }

    // Color Data/Plot Enum for Genotyping AMP Plot
    private enum PlotColourGTAmpPlot {
        SNP_ASSAY,
        ALLELE
    }

    public enum ColorType {

    	STANDARD,

    	GENOTYPING

    }

    
	// Class Members
    private JPanel mainPanel;
	private JPanel controlsPane;

	/**
	 * Plot-type indices are 0 for delta Rn vs cycle, 1 for Rn vs cycle and 2 for Ct vs well, in
	 * the order the items are added.
	 */
	private JComboBox plotsCB;
	private JComboBox colorCB;
	
	/**
	 * Index 0 is linear and index 1 is log.
	 */
	private JComboBox graphTypeCB;
    
	private JCheckBox saveUserPrefCheckBox;
	
	protected boolean m_ShowRnControls = true;
   
	/**
	 * Read by createMainPanel to pick the colour enum, so it must be assigned before initialize
	 * runs.
	 */
	private final ColorType mColorType;
	
	//
    // CHECK_CHANGE_IN_SETTINGS Action Event to be used by "internal" triggers to
    // cause for a check through the different plot settings.
    //
    private ActionEvent CHECK_CHANGE_IN_SETTINGS = new ActionEvent(this, 0, "CHECK_CHANGE_IN_SETTINGS");    

	/**
	 * Creates a new instance of AmpPlotTopControls
	 */
	public AmpPlotTopControls(final ColorType colorType) {

		mColorType = colorType;
		
		// Runs after mColorType is set, because building the colour combo box depends on it.
		initialize();
		
	}
    
	public JPanel getMainPanel()
	{
		if (mainPanel == null) {
			initialize();
		}
		return mainPanel;
	}
    
	private void initialize()
	{
		// The name must be set before createMainPanel runs, because that method builds the
		// preference keys from mainPanel's name.
		mainPanel = ExperimentPlotPanel.createPlotSettingsPanel(new BorderLayout());
		mainPanel.setOpaque(false);
		mainPanel.setName("AmpPlotTopControls");
		// If initialize runs again, createMainPanel returns the existing controlsPane, so the same
		// controls are moved into the new mainPanel.
		mainPanel.add(getScrollerPane(createMainPanel()));
	}

	private JComponent getScrollerPane(JComponent aPanel)
	{
		JScrollPane jsp = new JScrollPane(aPanel);
		jsp.setOpaque(false);
		jsp.setBorder(null);
		// The viewport is made transparent too, so the settings panel's background shows behind
		// the controls.
		jsp.getViewport().setOpaque(false);
		jsp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jsp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		jsp.setMinimumSize(new Dimension(330, 55));
		return jsp;
	}

	private JPanel createMainPanel()
	{
		if (controlsPane == null) {
			controlsPane = new JPanel(new BorderLayout());
			controlsPane.setOpaque(false);
			controlsPane.setName("topAmpPlotControlsPane");
			
			FlowLayout layout = new FlowLayout(FlowLayout.LEFT);
			layout.setHgap(2);

			JPanel panel = new JPanel();
			
			panel.setOpaque(false);
			panel.setLayout(layout);

			panel.add(new JLabel(I18nHelper.getMessage(AmpPlotTopControls.class, PLOT_TYPE)));

			plotsCB = new JComboBox(new DefaultComboBoxModel(new Object[] {I18nHelper.getMessage(AmpPlotTopControls.class, CBO_ITEM_DELTA_RN_VS_CYCLE), 
					I18nHelper.getMessage(AmpPlotTopControls.class, CBO_ITEM_RN_VS_CYCLE), 
					I18nHelper.getMessage(AmpPlotTopControls.class, CBO_ITEM_CT_VS_WELL)}));
			plotsCB.setName("plotsCB");
			SwingUtil.normalizeJComboBoxPreferredHeight(plotsCB);
			panel.add(plotsCB);

			panel.add(Box.createHorizontalStrut(5));
			panel.add(new JLabel(I18nHelper.getMessage(AmpPlotTopControls.class, GRAPH_TYPE)));   

			graphTypeCB = new JComboBox(new DefaultComboBoxModel(new Object[] { I18nHelper.getMessage(AmpPlotTopControls.class, LINEAR), I18nHelper.getMessage(AmpPlotTopControls.class, LOG) }));
			// Log is the default until setLogPlotAvailable(false) switches to linear.
			graphTypeCB.setSelectedIndex(1);
			graphTypeCB.setName("graphTypeCB");
			SwingUtil.normalizeJComboBoxPreferredHeight(graphTypeCB);
			panel.add(graphTypeCB);

			panel.add(Box.createHorizontalStrut(5));
			JLabel label = new JLabel(I18nHelper.getMessage(AmpPlotTopControls.class, COLOR_PLOT_BY));
			label.setName("colorPlotByLabel");
			panel.add(label);

			// Genotyping colours by SNP assay or allele; any other type, including STANDARD, uses
			// the standard choices.
			if (ColorType.GENOTYPING == mColorType) {
				colorCB = new JComboBox(PlotColourGTAmpPlot.values());
			} else {
				colorCB = new JComboBox(PlotColourStdAmpPlot.values());
			}
			colorCB.setName("AmpPlotTopControls.colorCB");
			// Items are the enum constants themselves, and the renderer supplies their displayed
			// text.
			AmpPlotTopControls.I18N_HELPER.setRenderer(colorCB);
			
			SwingUtil.normalizeJComboBoxPreferredHeight(colorCB);
			panel.add(colorCB);
			
			colorCB.setSelectedIndex(0);
			
			controlsPane.add(panel, BorderLayout.NORTH);
			
		    Hashtable<String, JComponent> store = ExperimentPlotPanel.createKeyComponentStore();
		    // Keys are the panel name plus the control name, for example
		    // "AmpPlotTopControls.plotsCB"; for colorCB this gives
		    // "AmpPlotTopControls.AmpPlotTopControls.colorCB".
		    store.put(mainPanel.getName() + "." + plotsCB.getName(), plotsCB);
		    store.put(mainPanel.getName() + "." + graphTypeCB.getName(), graphTypeCB);
		    store.put(mainPanel.getName() + "." + colorCB.getName(), colorCB);
		    saveUserPrefCheckBox = ExperimentPlotPanel.createSaveSettingsCheckBox(mainPanel.getName(), store);
		    controlsPane.add(saveUserPrefCheckBox, BorderLayout.SOUTH);
		}
		return controlsPane;
	}
	
	public void addPlotTypeActionListener(final ActionListener listener){
		
		plotsCB.addActionListener(listener);
		// The listener is called once at once with the synthetic event, in addition to later
		// selection events.
		listener.actionPerformed(CHECK_CHANGE_IN_SETTINGS);
		
	}
	
	public void addGraphTypeActionListener(final ActionListener listener){
		
		graphTypeCB.addActionListener(listener);
		listener.actionPerformed(CHECK_CHANGE_IN_SETTINGS);
		
	}
	
	public void addColorActionListener(final ActionListener listener){
		
		colorCB.addActionListener(listener);
		listener.actionPerformed(CHECK_CHANGE_IN_SETTINGS);
		
	}
	
	public int getPlotTypeIndex(){
		
		return this.plotsCB.getSelectedIndex();
		
	}
	
	public int getGraphTypeIndex(){
		
		return this.graphTypeCB.getSelectedIndex();
		
	}
	
	public int getColorComboIndex(){
		
		return this.colorCB.getSelectedIndex();
		
	}
	
	/**
	 * Returns the enum constant's name, such as "WELL", not the rendered text.
	 */
	public Object getColorComboItem(){
		
		return colorCB.getSelectedItem().toString();
		
	}
	
	/**
	 * Selecting through setSelectedIndex lets registered graph-type listeners see the change. True
	 * selects log and enables the box; false selects linear and disables it, so the user cannot
	 * choose log.
	 */
	public void setLogPlotAvailable(final boolean avail){
		
		if(avail == true) {
			
			this.graphTypeCB.setSelectedIndex(1);
			this.graphTypeCB.setEnabled(true);		
			
		} else {
			
			this.graphTypeCB.setSelectedIndex(0);
			this.graphTypeCB.setEnabled(false);		
			
		}		
		
	}
	
}
