/*
 * Provides an abstract base for experiment plot panels that wires a chart to an experiment, a grid
 * selection model, a legend and a chart printer. The three-argument constructor creates the
 * legend, stores the experiment and selection model, registers one lazily created event handler
 * with the chart, its data source and the selection model, and then installs a printer that pairs
 * the chart panel with the legend. Static helpers build titled option panels and a save-settings
 * checkbox. The checkbox's nested listener restores component states from the shared
 * "plotsettings" preference node and writes them back, using keys made from the experiment name or
 * the component key plus a suffix. unInitialize detaches the handler from the selection model.
 */
package com.nortaro.sds.platform.charting.experiment;

import com.nortaro.sds.platform.charting.amp.AbstractPlotPanel;
import com.nortaro.sds.platform.charting.amp.SelectionChartPanel;
import com.nortaro.sds.platform.charting.common.ChartPrinter;
import com.nortaro.sds.platform.charting.common.IPlotContainer;
import com.nortaro.sds.platform.charting.common.LegendPanel;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.IIconProvider;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.swing.SaveUserPreferenceCheckBox;
import com.nortaro.sds.platform.swing.TablikePanel;
import com.nortaro.sds.platform.swing.util.FontUtil;
import com.nortaro.sds.platform.swing.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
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
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;

/**
 * All panels whose charts need to be printed and need to publish filtering options
 * should derive from this class.
 */

public abstract class ExperimentPlotPanel extends AbstractPlotPanel implements IPlotContainer, IIconProvider
{
	private static final String NULL_ARGUMENT_MSG = " Argument cannot be null";
	private static final I18nHelper I18N_HELPER = new I18nHelper(ExperimentPlotPanel.class);
	// for saving settings
	private static final Preferences prefs = Preferences.userRoot().node("plotsettings");
	/**
	 * Appended to the experiment name to form the key of the save-settings flag; for an experiment
	 * named "Run1" the key is "Run1.save-settings".
	 */
	private static final String PLOT_OPTION_KEY = ".save-settings";
	/**
	 * Appended to a component's store key to form the key of its saved enabled state; for the key
	 * "colour" this gives "colour.editable".
	 */
	private static final String EDITABLE_KEY = ".editable";
	private static final String SELECTED_KEY = ".selected";

	public static final String KEY_SEPARATOR = ".";
	/**
	 * Column count given to the legend only when user controls are hidden.
	 */
	public static final int NUMBER_OF_LEGEND_COLUMNS = 4;

	/**
	* experiment plots need to be colored in one of two ways - by detection or by well.
	*/
	public enum PlotColour
	{
		/**
		 * The combo box lists these constants in declaration order, so WELL at index 0 is the
		 * default, and the constant's name is what is passed to the data source's paint filter.
		 */
		WELL,
		DETECTOR
	}


	private IExperiment mExperiment;
	private GridSelectionModel mSelectionModel;
	/**
	 * Created on first request by getChartSelectionHandler and set back to null by unInitialize.
	 */
	private ExperimentChartEventHandler mChartEventHandler;
	/**
	 * Read at construction to choose the legend layout; the setters only store the flag and do not
	 * rebuild the legend.
	 */
	private boolean mIsShowUserControls;

	private Icon mSelectedIcon;
	private Icon mDeselectedIcon;


	/**
	 * Stays null when the no-argument constructor is used, so code that reads the legend or builds
	 * a printer relies on the three-argument constructor.
	 */
	protected LegendPanel mLegend = null;

	/**
	 * Constuctor.
	 */
	public ExperimentPlotPanel()
	{
	}
	
	/**
	 * Constuctor.
	 * @param experiment the experiment to display
	 * @param selectionModel the selection model
	 */
	public ExperimentPlotPanel(IExperiment experiment, GridSelectionModel selectionModel)
	{
		// User controls are shown by default.
		this(experiment, selectionModel, true);
	}

	public ExperimentPlotPanel(IExperiment experiment, GridSelectionModel selectionModel, boolean isShowUserControls)
	{
		setLayout(new BorderLayout());
		setName("ExperimentPlotPanel");
		
		// With user controls the legend uses its default layout; without them it uses the fixed
		// four-column layout.
		if(isShowUserControls)
		{
			mLegend = new LegendPanel();
			mLegend.setVisible(true);
		}
		else
		{
			mLegend = new LegendPanel(NUMBER_OF_LEGEND_COLUMNS);
			mLegend.setVisible(true);
		}
		
		mExperiment = experiment;
		mSelectionModel = selectionModel;
		mIsShowUserControls = isShowUserControls;

		// Both registrations get the same handler instance, because the first call creates it and
		// stores it. That first call also registers the handler with the selection model, so
		// mSelectionModel must be assigned above this line.
		getXYChart().addChartMouseListener(getChartSelectionHandler());
		getXYChart().getDataSource().addDatasourceListener(getChartSelectionHandler());

		// The plot title is stored as the "comboboxText" client property.
		putClientProperty("comboboxText", getDataSource().getPlotProperties().getTitle());

        // Must run after mLegend is created, because the printer is built with the legend.
        setupChartPrinter();
	}
	

	protected boolean isShowingUserControls()
	{
		return mIsShowUserControls;
	}

	/**
	 * Some charts can set how tabbed charts are going to be displayed when the user wants to see them.
	 * On the narrow view will we enable user controls
	 * @param visible
	 */
	@Override
	public void setUserControlsVisible(boolean visible)
	{
		mIsShowUserControls = visible;
	}

	/**
	 * Called from the constructor. Initializes the ChartPrinter
	 * associated with the chart panel.
	 */
	protected void setupChartPrinter()
	{
		SelectionChartPanel chartPanel = getXYChart().getChartPanel();

		// The printer is built from the chart panel and the legend, and the chart panel keeps it
		// for getChartPrinter.
		ChartPrinter printer = new ChartPrinter(chartPanel, mLegend);
		chartPanel.setChartPrinter(printer);
	}

	public ChartPrinter getChartPrinter()
	{
		return getXYChart().getChartPanel().getChartPrinter();
	}

	protected IExperiment getExperiment()
	{
		return mExperiment;
	}

	// GridSelectionModel
	public GridSelectionModel getGridSelectionModel()
	{
		return mSelectionModel;
	}
	
	public ChartPanel getActiveChartPanel()
	{
		return getXYChart().getChartPanel();
	}
	
	/**
	 * Get an initialized {@link ExperimentChartEventHandler}
	 * @return ExperimentChartEventHandler
	 */
	protected ExperimentChartEventHandler getChartSelectionHandler()
	{
		// Lazy creation keeps a single handler, so it is registered with the grid selection model
		// only once.
		if (mChartEventHandler == null)
		{
			mChartEventHandler = new ExperimentChartEventHandler(this, getExperiment(), getXYChart());
			getGridSelectionModel().addGridSelectionListener(mChartEventHandler);
		}
		return mChartEventHandler;
	}
	
	
	protected JLabel getPlotColorLabel()
	{
		// The label text is looked up through I18nHelper's own resources, not through this class's
		// I18N_HELPER.
		JLabel plotColorLabel = new JLabel(I18nHelper.getMessage(I18nHelper.class, "PLOT_COLOR"));
		plotColorLabel.setName("plotColorLabel");
		FontUtil.validateFontForText(plotColorLabel);
		return plotColorLabel;
	}
	

	public static JPanel createOptionsPanel(LayoutManager layoutManager)
	{
		String title = I18N_HELPER.getMessage("ExperimentPlotPanel.optionsPanel.title");
		JPanel optionsPanel = new TablikePanel(title, layoutManager);
		return optionsPanel;
	}

	public static JPanel createPlotSettingsPanel(LayoutManager layoutManager)
	{
		String title = I18N_HELPER.getMessage("ExperimentPlotPanel.plotSettingsPanel.title");

		return new TablikePanel(title, layoutManager);
	}
	

	protected JComboBox getPlotColorComboBox()
	{
	    final JComboBox plotColorComboBox = new JComboBox( PlotColour.values() );
		plotColorComboBox.setName("ExperimentPlotPanel.plotColorComboBox");
        
        I18N_HELPER.setRenderer( plotColorComboBox);
        
		// Selects WELL first. This runs before the listener is added, so no filter update fires
		// here.
		plotColorComboBox.setSelectedIndex( 0 );
		
		plotColorComboBox.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e ) 
			{
				// Defers the update until the current event has finished. The cast requires the
				// data source to be an ExperimentDataSource, or a ClassCastException is thrown.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
					    ExperimentDataSource eds = (ExperimentDataSource) getDataSource();
					    eds.setPaintFilter( plotColorComboBox.getSelectedItem().toString() );
					    // The legend is rebuilt from the data source after the filter changes, so
					    // its entries match the new colouring.
					    mLegend.setColorables(eds.getLegendItems());
					    updateUI();
					}
				});
			}
		});
		
		// resize it so that it is just big enough
        Dimension d = new Dimension(SwingUtil.PREFERRED_COMBO_WIDTH, (int)(plotColorComboBox.getPreferredSize().getHeight()));
        // The width is fixed to the shared combo width while the combo's own preferred height is
        // kept.
        plotColorComboBox.setPreferredSize(d);

		return plotColorComboBox;
	}
	
	public LegendPanel getLegend()
	{
		return mLegend;
	}

	/**
	 * This is a non-abstract method; derivatives override it if they intend to take action
	 * in response to a group of controls having been updated programmatically.
	 */
	public void updateControls() {}
	
	@Override
	public Icon getDeselectedIcon()
	{
		return mDeselectedIcon;
	}
	
	public void setDeselectedIcon(Icon deslectedIcon)
	{
		this.mDeselectedIcon = deslectedIcon;
	}
	
	@Override
	public Icon getSelectedIcon()
	{
		return mSelectedIcon;
	}
	
	public void setSelectedIcon(Icon selectedIcon)
	{
		this.mSelectedIcon = selectedIcon;
	}
	

	/**
	 * Creates an empty store that maps preference keys to the JComponents
	 * whose settings are saved so the user can come back to them later.
	 */
	public static Hashtable<String, JComponent> createKeyComponentStore()
	{
		// A Hashtable rejects null keys and values, so every stored component needs a non-null
		// key.
		return new Hashtable<String, JComponent>();
	}


	/**
	 * Create a SaveUserPreferenceCheckBox that will cause the user preferences based on the 
	 * Hashtable passed into this call to be saved.
	 * 
	 * @param experimentName
	 * @param hTable
	 * @return SaveUserPreferenceCheckBox
	 */
	public static JCheckBox createSaveSettingsCheckBox(String experimentName, Hashtable<String, JComponent> hTable)
	{
		if(experimentName == null)
		{
			throw new IllegalArgumentException("experimentName" + NULL_ARGUMENT_MSG);
		}
		
		if(hTable == null)
		{
			throw new IllegalArgumentException("hTable" + NULL_ARGUMENT_MSG);
		}

		SaveUserPreferenceCheckBox cb = new SaveUserPreferenceCheckBox();

		// The listener registers itself on the checkbox and the stored components in its
		// constructor, so the returned instance does not need to be kept.
		new DefaultSettingsListener(cb, experimentName, hTable);

		return cb;
	}
    
	

    /**
	 * This function is called when the finished plate is received and visible on the screen.
	 */
	protected void nowVisible()
	{
	}

	public boolean getIsShowUserControls()
	{
		return mIsShowUserControls;
	}

	public void setIsShowUserControls(boolean isShowUserControls)
	{
		this.mIsShowUserControls = isShowUserControls;
	}


	public void unInitialize()
	{
		// If getChartSelectionHandler is called after this, it creates a new handler and registers
		// it again.
		mSelectionModel.removeGridSelectionListener(mChartEventHandler);
		mChartEventHandler = null;
	}


	/**
	* Loads the saved plot settings into the stored components and saves them again
	* whenever the save checkbox or one of the stored components changes.
	*/
	private static class DefaultSettingsListener implements ItemListener
	{
		private SaveUserPreferenceCheckBox saveUserPrefCheckBox;
		private String expName;
		private Hashtable<String, JComponent> hTable;
		private boolean saving = false;
		
		
		private DefaultSettingsListener(SaveUserPreferenceCheckBox cb, String name, Hashtable<String, JComponent> hTable)
		{
			expName = name;
			this.hTable = hTable;
			saveUserPrefCheckBox = cb;

			// A disabled checkbox gets no restored state and no listeners, so nothing is loaded or
			// saved for it. Loading runs before listeners are added, so restoring values does not
			// trigger a save.
			if(saveUserPrefCheckBox.isEnabled())
			{
				loadPreferences();
				addListeners();
			}
		}
				
		public void itemStateChanged(ItemEvent itemEvent) 
		{
			// Toggling the checkbox on saves everything, and toggling it off removes the saved
			// keys. Any change to a stored component, in either direction, saves only while the
			// checkbox is selected. A combo change fires a DESELECTED and then a SELECTED event,
			// so it is saved twice.
			if(itemEvent.getStateChange() == ItemEvent.SELECTED)
			{			
				if(itemEvent.getSource() == saveUserPrefCheckBox)
				{
					saveSettings(true);
				}
				else if(saveUserPrefCheckBox.isSelected())
				{
					saveSettings(true);
				}
			}
			else
			{
				//  preferences should be erased for this experiment
				if(itemEvent.getSource() == saveUserPrefCheckBox)
				{	
					saveSettings(false);
				}
				else if(saveUserPrefCheckBox.isSelected())
				{
					saveSettings(true);
				}
			}
		}
		
		private void addListeners()
		{
			saveUserPrefCheckBox.addItemListener(this);
			String key;
			Object obj;
			Enumeration<String> keyEnum = hTable.keys();
			
			while(keyEnum.hasMoreElements()) 
			{
				key = keyEnum.nextElement();
				obj = hTable.get(key);
				
				 // Components that are neither combo boxes nor checkboxes get no listener and are
				 // also skipped when saving and loading.
				 if(obj instanceof JComboBox)
				 {
					 ((JComboBox)obj).addItemListener(this);
				 }
				 
				 if(obj instanceof JCheckBox)
				 {
					 ((JCheckBox)obj).addItemListener(this);
				 }
				 
			}
		}
		
		private void saveSettings(boolean save)
		{
			try 
			{
				// The flag is written even when it is false, so loadPreferences can tell that
				// saving was turned off.
				prefs.putBoolean(expName + PLOT_OPTION_KEY, save);
				prefs.flush();
				
				String key;
				Object obj;
				Enumeration<String> keyEnum = hTable.keys();
	
				while(keyEnum.hasMoreElements()) 
				{
					key = keyEnum.nextElement();
				
					if(save == true)
					{
						obj = hTable.get(key);					

						synchronized(obj)
						{
							if(obj instanceof JComboBox)
							{
								JComboBox combo = (JComboBox)obj;

								Object value = combo.getSelectedItem();								

								// A null combo selection writes nothing, so the previously saved
								// value stays in place.
								if(value != null)
								{
									prefs.put(key, value.toString());
									prefs.flush();

									prefs.putBoolean(key + EDITABLE_KEY, combo.isEnabled());
									prefs.flush();
								}
							}	

							if(obj instanceof JCheckBox)
							{
								JCheckBox checkBox = (JCheckBox)obj;
								
								prefs.putBoolean(key + EDITABLE_KEY, checkBox.isEnabled());
								prefs.flush();

								prefs.putBoolean(key + SELECTED_KEY, checkBox.isSelected());
								prefs.flush();
							}
						}						
					}
					else
					{
						// All three keys are removed for every component, whatever its type.
						prefs.remove(key);
						prefs.flush();

						prefs.remove(key + EDITABLE_KEY);
						prefs.flush();

						prefs.remove(key + SELECTED_KEY);
						prefs.flush();
					}
				}
			} 
			catch(Exception e) 
			{
				// An exception ends the loop, so keys after the failing one are left unchanged.
				e.printStackTrace();
			}	
		}
		
		
		private void loadPreferences()
		{			   
			String key = null;
			Object obj = null;
			JComboBox combo = null;
			JCheckBox checkBox = null;
			String value = null;
			boolean isEnabled = true;
			boolean isSelected = true;	
			
			// An experiment with no stored flag starts with the checkbox unselected.
			boolean saveOption = prefs.getBoolean(expName + PLOT_OPTION_KEY, false);
			
			saveUserPrefCheckBox.setSelected(saveOption);

			try
			{
				Enumeration<String> keyEnum = hTable.keys();

				while(keyEnum.hasMoreElements()) 
				{
					key = keyEnum.nextElement();				
					obj = hTable.get(key);	
				
					synchronized(obj)
					{		

						if(obj instanceof JComboBox)
						{
							combo = (JComboBox)obj;
							// The value is the saved toString of the selected item.
							value = prefs.get(key, null);		
							isEnabled = prefs.getBoolean(key + EDITABLE_KEY, true);

							// When no value is saved, the combo's enabled state is also left as it
							// is.
							if(value != null)
							{
								Object iValue = null;
							
								for(int i = 0; i < combo.getItemCount(); i++)
								{
									iValue = combo.getItemAt(i);
				
									if(iValue != null)
									{
										// Items are matched by their toString and the first match
										// wins; with no match the current selection stays.
										if(iValue.toString().equals(value))
										{
											combo.setSelectedItem(combo.getItemAt(i));
											break;
										}
									}
								}
								
								combo.setEnabled(isEnabled);
							}									
						}

						if(obj instanceof JCheckBox)
						{
							checkBox = (JCheckBox)obj;
							isSelected = prefs.getBoolean(key + SELECTED_KEY, false);
							
							if(isSelected)
							{								
								if(!checkBox.isSelected())
								{
									// doClick fires action listeners as well as item listeners, so
									// logic attached to the checkbox runs just as it would for a
									// user click. The unchecked case uses setSelected, which fires
									// no action event.
									checkBox.doClick();
								}								
							}
							else							
							{
								checkBox.setSelected(false);
							}
							
							// A checkbox with no saved enabled state defaults to enabled.
							isEnabled = prefs.getBoolean(key + EDITABLE_KEY, true);
							checkBox.setEnabled(isEnabled);
						}						
					}
				}
			}
			catch(Exception e)
			{
				// Failures are printed, and the components not yet processed keep their current
				// state.
				System.out.println(e);
			}
		}
	}
}
