/*
 * Shows one plate's wells in a PlateGrid, with an options bar above it and an optional well count
 * panel below, and keeps the grid's zone dividers, the multi-zone check box and the zone spinner
 * in step with the plate. A single property listener is registered on both the experiment and its
 * plate and dispatches on the property name. A block type change rebuilds the grid, zone changes
 * redraw the dividers, and run state changes lock or unlock the check box. User edits flow the
 * other way: the check box, the spinner and dividers dragged in the grid write into the plate. The
 * grid is built lazily, and the constructor creates it before any zone handler can run.
 */
package com.nortaro.sds.platform.plate.swing.editor;

import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.PlateUtilities;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.experimentworkflow.ExperimentComponent;
import com.nortaro.sds.platform.experimentworkflow.WellCountPanel;
import com.nortaro.sds.platform.experimentworkflow.WellTypeSelectionController;
import com.nortaro.sds.platform.experimentworkflow.WellTypeSelectionPanel;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.DefaultGridCoordinate;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.editor.GridWellRenderer;
import com.nortaro.sds.platform.plate.editor.PlateGrid;
import com.nortaro.sds.platform.plate.editor.PlateGridEvent;
import com.nortaro.sds.platform.plate.editor.PlateGridEventListener;
import com.nortaro.sds.platform.plate.editor.newui.DefaultPlateOptionsBar;
import com.nortaro.sds.platform.plate.editor.newui.ExperimentDataProvider;
import com.nortaro.sds.platform.plate.editor.newui.PlateDisplayController;
import com.nortaro.sds.platform.plate.editor.newui.PlateOptionsBar;
import com.nortaro.sds.platform.plate.editor.newui.PlateWellRenderer;
import com.nortaro.sds.platform.swing.DefaultGridSelectionModel;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * The fundamental grid panel for single-plate data visualization.
 * May be configured to display PlateResults or simply plate definition data.
 */
public class PlateGridPanel extends ExperimentComponent implements Cloneable
{
	/**
	 * Check box label, looked up once when the class loads.
	 */
	private static final String MULTI_ZONE = I18nHelper.getMessage(PlateGridPanel.class, "PlateGridPanel.Multi_Zone");
	private static final long serialVersionUID = 3256722879294287922L;
	private GridWellRenderer mWellRenderer;
	private PlateGrid mPlateGrid;
	private PlateOptionsBar displayOptionsBar;
	private boolean mShowResults;
	private PropertyChangeListener mPropertyChangeListener;
	/**
	 * Handed to the grid when it is first built; a clone gets an empty map instead.
	 */
	private Map mDisplayOptions;
	private Logger LOGGER = Logger.getLogger(PlateGridPanel.class);
	private JPanel additionalPlateControlComponent;
	private JSpinner zoneSpinner;
	private JCheckBox multiCheckBox;
	private ChangeListener zoneCountChangeListener;
	/**
	 * When false, zone edits in the grid are turned off, the options bar gets no zone control
	 * panel, and the spinner and check box are never updated.
	 */
	private boolean mDisplayZoneControls;
	/**
	 * May be null, in which case no well type selection panel is shown.
	 */
	private WellTypeSelectionController mWellTypeSelectionController; 
	private WellCountPanel mWellCountPanel; 
	
	
	public PlateGridPanel(IExperiment experiment,
						  GridWellRenderer wellRenderer,
						  Map displayOptions,
						  boolean showResults,
						  boolean displayMultiZoneControls,
						  WellCountPanel wellCountPanel,
						  WellTypeSelectionController wellTypeSelectionController)
	{
		super(experiment);
		setName("PlateGridPanel");
		mShowResults = showResults;
		mWellRenderer = wellRenderer;
		mDisplayOptions = displayOptions;
		mDisplayZoneControls = displayMultiZoneControls;
		mWellCountPanel = wellCountPanel; 
		mWellTypeSelectionController = wellTypeSelectionController;
		initialize();
	}

	/**
	 * The grid must be created first: the selection model comes from it, and when it is built it
	 * sets the check box state that the options bar's zone panel reads.
	 */
	private void initialize()
	{
		// The panel and the well type controller share the grid's own selection model, so a
		// selection made in the grid is seen by both.
		setGridSelectionModel(getPlateGrid().getSelectionModel());
		if ( mWellTypeSelectionController != null )
		    mWellTypeSelectionController.setGridSelectionModel(getPlateGrid().getSelectionModel());

	    // With a controller, the well type panel is stacked above the options bar; without one,
	    // the bar alone fills the north slot.
	    if ( mWellTypeSelectionController != null ) {
	        JPanel topPanel = new JPanel(new VerticalFlowLayout()); 
	        topPanel.setOpaque(false);
	        topPanel.setBorder(BorderFactory.createEmptyBorder(2,5,0,5));
	        topPanel.add( new WellTypeSelectionPanel(mWellTypeSelectionController) ); 
	        topPanel.add( getDisplayOptionsBar() ); 
	        add(topPanel, BorderLayout.NORTH); 
	    }
	    else {
	        add(getDisplayOptionsBar(), BorderLayout.NORTH);
	    }
		
		// A default GridLayout is one row by one column, so the grid fills this holder. The block
		// type handler later finds the holder as the grid's parent and swaps the grid inside it.
		JPanel plateGridPanel = new JPanel(new GridLayout());
		plateGridPanel.setOpaque(false);
		plateGridPanel.setBorder(BorderFactory.createEmptyBorder(5,5,0,5));
		plateGridPanel.add(getPlateGrid());
		add(plateGridPanel, BorderLayout.CENTER);
		
		if ( mWellCountPanel != null ) {
		    add(mWellCountPanel, BorderLayout.SOUTH );
		}
		
		addPropertyListeners();
		
		// Pins the preferred size to what the children ask for at this point.
		setPreferredSize( getPreferredSize() );
	}

	/**
	 * The same listener instance goes on four sources: direct and nested changes of both the
	 * experiment and the plate. Both objects must implement IEventSource, or the cast throws
	 * ClassCastException. The plate registered is the one held at construction.
	 */
	private void addPropertyListeners()
	{
		((IEventSource)getExperiment()).addPropertyChangeListener(getPropertyChangeListener());
		((IEventSource)getExperiment()).addNestedPropertyChangeListener(getPropertyChangeListener());
		((IEventSource)getExperiment().getPlate()).addPropertyChangeListener(getPropertyChangeListener());
		((IEventSource)getExperiment().getPlate()).addNestedPropertyChangeListener(getPropertyChangeListener());
	}

	public PlateGrid getPlateGrid()
	{
		// Built on first call from the plate's current rows and columns. Later calls return the
		// same grid until the block type handler clears the field.
		if(mPlateGrid == null)
		{
			IPlate plate = getExperiment().getPlate();
			mPlateGrid = PlateGrid.createEmptyPlateGrid(mWellRenderer, plate.getRows(), plate.getColumns());
			mPlateGrid.setEnableZoneEdits(mDisplayZoneControls);
			// When zone controls are shown and multi-zone is already on, the dividers are drawn
			// and the check box and spinner are set to match, so the panel opens in the plate's
			// current state.
			if(mDisplayZoneControls && plate.isMultiZoneEnabled())
			{
				mPlateGrid.setPhysicalZoneDividers(PlateUtilities.getPhysicalZoneDividers(plate));
				mPlateGrid.setLogicalZoneDividers(PlateUtilities.getLogicalZoneDividers(plate));
				this.getEnableMultiZoneCheckBox().setSelected(true);
				this.getZoneSpinner().setVisible(true);
				// The zone listener is detached while the value is set, because setting the value
				// fires it and would write the count back through setLogicalZoneCount. For
				// example, a plate with 3 logical zones moves the spinner to 3 without any write
				// to the plate.
				this.getZoneSpinner().getModel().removeChangeListener(getZoneCountChangeListener());
				this.getZoneSpinner().getModel().setValue(this.getExperiment().getPlate().getLogicalZones().length);
				this.getZoneSpinner().getModel().addChangeListener(getZoneCountChangeListener());
			}
			mPlateGrid.addPlateGridEventListener(new PlateGridEventListener()
			{
				public void handlePlateGridEvent(PlateGridEvent event)
				{
					// logical zone dividers were edited in the grid
					if(event.getEventType() == PlateGridEvent.LOGICAL_ZONES_CHANGED)
					{
						// Here the grid's dividers are the source: they are written into the plate
						// first, and the spinner then follows the plate's new logical zone count.
						PlateUtilities.setLogicalZones(getExperiment().getPlate(), getPlateGrid().getLogicalZoneDividers());
						if ( mDisplayZoneControls ) {
    						PlateGridPanel.this.getZoneSpinner().getModel().removeChangeListener(PlateGridPanel.this.getZoneCountChangeListener());
    						PlateGridPanel.this.getZoneSpinner().getModel().setValue(getExperiment().getPlate().getLogicalZones().length);
    						PlateGridPanel.this.getZoneSpinner().getModel().addChangeListener(PlateGridPanel.this.getZoneCountChangeListener());
						}
						
					}
				}
			});
			mPlateGrid.setDisplayOptions(mDisplayOptions);
		}
		return mPlateGrid;
	}

	public PlateOptionsBar getDisplayOptionsBar()
	{
		if(displayOptionsBar == null)
		{
			displayOptionsBar = createPlateOptionsBar();
		}
		return displayOptionsBar;
	}

	/**
	 * Protected factory, so a subclass can supply another bar. The bar receives the grid's display
	 * options, the results flag and the zone control panel, which is null when zone controls are
	 * off.
	 */
	protected PlateOptionsBar createPlateOptionsBar()
	{
		return new DefaultPlateOptionsBar(createDisplayController(), getPlateGrid().getDisplayOptions(), mShowResults,getAdditionalPlateControlComponent());
	}

	protected PlateDisplayController createDisplayController()
	{
		// Each call goes through getPlateGrid at call time, so the controller still reaches the
		// new grid after a block type change rebuilds it.
		PlateDisplayController displayController = new PlateDisplayController() {
			public void zoomIn() {
				getPlateGrid().zoomIn();
			}

			public void zoomOut() {
				getPlateGrid().zoomOut();
			}

			public void fitToSize() {
				getPlateGrid().fitToSize();
			}

			public void displayOptionsChanged() {
				getPlateGrid().repaint();
			}

			public void displayLegend() {
			}
		};
		return displayController;
	}

	private PropertyChangeListener getPropertyChangeListener()
	{
		if(mPropertyChangeListener == null)
		{
			mPropertyChangeListener = new PropertyChangeListener()
			{
				public void propertyChange(PropertyChangeEvent event)
				{
					// A new block type can change the row and column counts, so the grid is thrown
					// away and rebuilt rather than updated.
					if(IPlate.BLOCK_TYPE.equals(event.getPropertyName()))
					{
						// The parent is the GridLayout holder built in initialize.
						JComponent gridHolder = (JComponent)getPlateGrid().getParent();
						gridHolder.remove(getPlateGrid());
						// The old grid gets a fresh selection model before it is dropped, so it no
						// longer holds the panel's shared one; the rebuilt grid is given the
						// shared model further down.
						getPlateGrid().setSelectionModel(new DefaultGridSelectionModel());
						// Clearing the field makes the next getPlateGrid call build a grid sized
						// to the new block, with its own zone edit listener and display options.
						mPlateGrid = null;
						gridHolder.add(getPlateGrid());
						gridHolder.revalidate();
						gridHolder.repaint();
						// Selecting a single default coordinate is deferred until the current
						// event finishes; by then the new grid is using the shared model.
						SwingUtilities.invokeLater(
								new Runnable()
								{
									public void run()
									{
										getGridSelectionModel().setSelectedCoordinates(new GridCoordinate[]
												{
														new DefaultGridCoordinate()
												});
									}
								});
						getPlateGrid().setSelectionModel(getGridSelectionModel());
						// Re-derives the dividers, check box and spinner model for the new block.
						multiZoneabilityChanged();
					}
					else if(IPlate.MULTI_ZONE_ENABLED.equals(event.getPropertyName()))
					{
						multiZoneEnablementChanged();
					}
					else if(IPlate.LOGICAL_ZONES.equals(event.getPropertyName()))
					{
						multiZoneCountChanged();
					}
					else if ( IExperiment.RUN_STATE.equals(event.getPropertyName() ))
					{
						// The check box stays enabled only while the run state is INIT.
						getEnableMultiZoneCheckBox().setEnabled( ! isRun() );
					}
					// Runs after every event, including ones whose names none of the branches
					// above handle.
					getPlateGrid().repaint();
				}
			};
		}
		return mPropertyChangeListener;
	}

	/**
	 * True for every run state except INIT. The run state must not be null, since equals is called
	 * on it.
	 */
	private boolean isRun()
	{
		if ( getExperiment().getRunState().equals(RunState.INIT))
		{
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Swaps the renderer on the existing grid without rebuilding it. A later rebuild also uses
	 * this renderer, because getPlateGrid reads the field.
	 */
	public void setWellRenderer(GridWellRenderer wellRenderer)
	{
		mWellRenderer = wellRenderer;
		getPlateGrid().setWellRenderer(mWellRenderer);
		getPlateGrid().repaint();
	}

	public Object clone()
	{
		// The copy gets its own renderer over the same experiment and its own empty grid with an
		// empty display options map, so it does not share the original's grid component. If an
		// exception occurs, it is logged and whatever pgp holds is returned: null when super.clone
		// itself failed.
		PlateGridPanel pgp = null;
		try
		{
			pgp = (PlateGridPanel)super.clone();
			pgp.mPlateGrid = null;
			pgp.mWellRenderer = new PlateWellRenderer(new ExperimentDataProvider(getExperiment()));
			IPlate plate = pgp.getExperiment().getPlate();
			pgp.mPlateGrid = PlateGrid.createEmptyPlateGrid(pgp.mWellRenderer, plate.getRows(), plate.getColumns());
			pgp.mPlateGrid.setDisplayOptions(new HashMap());
		}
		catch (Exception e)
		{
			LOGGER.error(e);
		}
		return pgp;
	}

	protected boolean showResults()
	{
		return mShowResults;
	}
	
	protected JComponent getAdditionalPlateControlComponent() 
	{
	    // Built once, and only when zone controls are shown. The panel holds just the check box,
	    // which is visible only for zoneable plates and enabled only before a run. Spinner
	    // visibility follows the check box, which getPlateGrid has already set by the time this
	    // runs.
	    if ( mDisplayZoneControls ) 
	    {
    	    if (additionalPlateControlComponent == null) 
    	    {
    	        additionalPlateControlComponent = new JPanel(new FlowLayout(FlowLayout.LEFT, 5,0));
    	        additionalPlateControlComponent.setName("zoneControlPanel");
    	        additionalPlateControlComponent.setOpaque(false);
    	        additionalPlateControlComponent.setBorder(BorderFactory.createEmptyBorder());
    	        additionalPlateControlComponent.add(getEnableMultiZoneCheckBox());
    	        // Pins the panel's size to what it asks for with the check box inside.
    	        additionalPlateControlComponent.setPreferredSize(additionalPlateControlComponent.getPreferredSize());
    	        getEnableMultiZoneCheckBox().setVisible(this.getExperiment().getPlate().isMultiZoneable());
    	        getEnableMultiZoneCheckBox().setEnabled( ! isRun() );
    	        getZoneSpinner().setVisible(getEnableMultiZoneCheckBox().isSelected());
    	    }
    	    
    	    return additionalPlateControlComponent;
	    }
	    else 
	        return null; 
	}
	
	private JSpinner getZoneSpinner() 
	{
		if(zoneSpinner == null)
		{
			zoneSpinner = new JSpinner();
			zoneSpinner.setOpaque(false);
            zoneSpinner.setEnabled(false);
			zoneSpinner.setName("PlateGridPanel.MultiZoneSpinner");
			// The width is doubled at the same height; for example, a 40-pixel preferred width
			// becomes 80.
			Dimension preferred = zoneSpinner.getPreferredSize();
	        zoneSpinner.setPreferredSize(new Dimension(preferred.width*2, preferred.height));
			SpinnerModel model = createMultiZoneSpinnerModel(); 
			if ( model != null )
		        zoneSpinner.setModel(model);		
		}
		return zoneSpinner;
	}

	/**
	 * For a zoneable plate, the value is the logical zone count, the range runs from 1 to the
	 * number of physical zones, and the step is 1. For example, 2 logical zones on a 6-zone block
	 * gives value 2 in the range 1..6. The zone listener is attached here. Other plates get a
	 * new 0..0 model each, which has no listener.
	 */
	private SpinnerModel createMultiZoneSpinnerModel()
	{
		if( this.getExperiment().getPlate().isMultiZoneable() ) 
		{
	        SpinnerModel model = new SpinnerNumberModel(this.getExperiment().getPlate().getLogicalZones().length, 1, this.getExperiment().getPlate().getBlockType().getPhysicalZones().length, 1);
	        zoneSpinner.setModel(model);
			model.addChangeListener(getZoneCountChangeListener());
			return model;
		}
		else 
			return new SpinnerNumberModel(0,0,0,0);
	}
    
    private ChangeListener getZoneCountChangeListener()
    {
        // Created once and reused, so the same instance can be removed and re-added around each
        // programmatic spinner update.
        if(zoneCountChangeListener == null)
        {
            zoneCountChangeListener = new ChangeListener()
            {
                public void stateChanged(ChangeEvent e)
                {
                    IPlate plate = getExperiment().getPlate();
                    // The spinner's value becomes the plate's logical zone count; for example,
                    // stepping from 2 to 3 calls setLogicalZoneCount(plate, 3).
                    int zones = (Integer)getZoneSpinner().getValue();
                    PlateUtilities.setLogicalZoneCount(plate, zones);
                }
            };
        }
        return zoneCountChangeListener;
    }
	
    /**
     * Redraws the dividers after the plate's logical zones change. Physical dividers need at least
     * one physical zone and logical dividers need a non-null array. The spinner is not touched
     * here.
     */
    private void multiZoneCountChanged()
    {
        IPlate plate = getExperiment().getPlate();
        if ( plate.getBlockType().getPhysicalZones() != null && plate.getBlockType().getPhysicalZones().length > 0 ) {
            mPlateGrid.setPhysicalZoneDividers(PlateUtilities.getPhysicalZoneDividers(plate));
        }
        if(plate.getLogicalZones() != null)
        {
            mPlateGrid.setLogicalZoneDividers(PlateUtilities.getLogicalZoneDividers(plate));
        }
    }
	public JCheckBox getEnableMultiZoneCheckBox() 
	{
		if(multiCheckBox == null) 
		{
			multiCheckBox = new JCheckBox(PlateGridPanel.MULTI_ZONE);
			multiCheckBox.setName("PlateGridPanel.MultiZoneCheckBox");
			multiCheckBox.setOpaque(false);
			multiCheckBox.setBorder(BorderFactory.createEmptyBorder());
			multiCheckBox.addActionListener(new ActionListener() 
	        {
	            public void actionPerformed(ActionEvent ae) 
	            {
	                // Holds the state after the click, which is the value the user is asked to
	                // confirm.
	                boolean multiZone = getEnableMultiZoneCheckBox().isSelected();
	                String message = I18nHelper.getMessage(PlateGridPanel.class, "PlateGridPanel.CHANGE_ZONE_SETTING");
	                // The dialog is parented on the application's root frame and blocks until the
	                // user answers.
	                int confirmation = JOptionPane.showConfirmDialog(Application.getRootFrame(), message, "WARNING", JOptionPane.YES_NO_OPTION);
	                if(confirmation == JOptionPane.YES_OPTION) 
	                {
	                    // Only the plate changes here. The dividers and spinner are updated by
	                    // multiZoneEnablementChanged when a MULTI_ZONE_ENABLED event reaches the
	                    // property listener.
	                    getExperiment().getPlate().setMultiZoneEnabled(multiZone);   
	                    
	                }
	                else 
	                {
	                    // declined: restore the previous check state
	                    multiCheckBox.setSelected(multiZone ? false :true);
	                }
	            }
	        });
	    }
	    return multiCheckBox;
	}
    
    private void multiZoneEnablementChanged()
    {
        // When enabled, physical dividers are drawn only for blocks with more than one physical
        // zone, logical dividers only when the array is non-null, and the spinner is synced. When
        // disabled, both dividers are cleared. The spinner's visibility follows the flag.
        IPlate plate = getExperiment().getPlate();
        boolean multiZone = plate.isMultiZoneEnabled();  
        if(multiZone)
        {
            if ( plate.getBlockType().getPhysicalZones() != null && plate.getBlockType().getPhysicalZones().length > 1 ) {
                mPlateGrid.setPhysicalZoneDividers(PlateUtilities.getPhysicalZoneDividers(plate));
            }
            if(plate.getLogicalZones() != null)
            {
                mPlateGrid.setLogicalZoneDividers(PlateUtilities.getLogicalZoneDividers(plate));
            }
            if ( mDisplayZoneControls ) {
                this.getZoneSpinner().getModel().removeChangeListener(this.getZoneCountChangeListener());
                // Here getLogicalZones must not be null, since its length is read without a check.
                this.getZoneSpinner().getModel().setValue(plate.getLogicalZones().length);
                this.getZoneSpinner().getModel().addChangeListener(this.getZoneCountChangeListener());
            }
        }
        else
        {
            mPlateGrid.setPhysicalZoneDividers(null);
            mPlateGrid.setLogicalZoneDividers(null);
        }
        if ( mDisplayZoneControls ) {
            getZoneSpinner().setVisible(multiZone);
        }
    }
    
    private void multiZoneabilityChanged()
    {
        // Runs after a block type change. Dividers are drawn only when the new block is zoneable
        // and multi-zone is on. For example, a zoneable block with multi-zone off clears the
        // dividers, shows the check box unchecked and hides the spinner.
        IPlate plate = getExperiment().getPlate();
        boolean multiZone = plate.isMultiZoneable();
        if(multiZone && plate.isMultiZoneEnabled())
        {
            if ( plate.getBlockType().getPhysicalZones() != null && plate.getBlockType().getPhysicalZones().length > 1 ) {
                mPlateGrid.setPhysicalZoneDividers(PlateUtilities.getPhysicalZoneDividers(plate));
            }
            if(plate.getLogicalZones() != null)
            {
                mPlateGrid.setLogicalZoneDividers(PlateUtilities.getLogicalZoneDividers(plate));
            }
        }
        else
        {
            mPlateGrid.setPhysicalZoneDividers(null);
            mPlateGrid.setLogicalZoneDividers(null);
        }
        
        if ( mDisplayZoneControls ) {
            getEnableMultiZoneCheckBox().setVisible(multiZone);
            getEnableMultiZoneCheckBox().setEnabled( ! isRun() );
            getEnableMultiZoneCheckBox().setSelected(multiZone && plate.isMultiZoneEnabled());
            getZoneSpinner().setVisible(getEnableMultiZoneCheckBox().isSelected());
            // The listener is removed from the old model before the swap.
            // createMultiZoneSpinnerModel attaches it to the new model when the plate is zoneable,
            // while a non-zoneable plate gets a 0..0 model with no listener.
            this.getZoneSpinner().getModel().removeChangeListener(this.getZoneCountChangeListener());
            this.getZoneSpinner().setModel(createMultiZoneSpinnerModel());
            
        }
    }
    
}
