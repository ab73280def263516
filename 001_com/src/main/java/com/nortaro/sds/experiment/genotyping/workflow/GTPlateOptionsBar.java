package com.nortaro.sds.experiment.genotyping.workflow;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.editor.newui.PlateDisplayController;
import com.nortaro.sds.platform.plate.editor.newui.PlateOptionsBar;
import com.nortaro.sds.platform.swing.util.SwingUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The plate options panel, which determines what to display in plate grid.
 *
 */
public class GTPlateOptionsBar extends PlateOptionsBar {

    private static final long serialVersionUID = -3839470775454778801L;
	
	/**
	 * Each checkbox is created lazily by its getter and bound to one key in the display options
	 * map.
	 */
	private JCheckBoxMenuItem markerNamesCheck;
    private JCheckBoxMenuItem markerColorCheck;
    private JCheckBoxMenuItem allele1NameCheck;
    private JCheckBoxMenuItem allele2NameCheck;
    private JCheckBoxMenuItem allele1DyesCheck;
    private JCheckBoxMenuItem allele2DyesCheck;
    private JCheckBoxMenuItem assayIDCheck;
    // Text constants
    private static final String CALL = I18nHelper.getMessage(GTPlateOptionsBar.class, "GTPlateOptionsBar.CALL");

    private JCheckBoxMenuItem callCheck;
    
    /**
     * @param displayController The PlateDisplayController that responds to options changing.
     * @param displayOptions The Map containing the display options.
     * @param showResults True if this grid is showing results.
     * @param controlComponent The control component.
     */
    public GTPlateOptionsBar(PlateDisplayController displayController, Map<String, Object> displayOptions, boolean showResults, JComponent controlComponent) {
        super(displayController, displayOptions, showResults, controlComponent);
        setName("GTPlateOptionsBar");
    }
    
   /**
     * Configures the "View in Wells" menu with the sample, task, marker, assay ID and allele
     * checkboxes and the sample/task color choices.
     * 
     * @param menu The View in Wells menu.
     */
    protected void configureViewInWellsMenu(JPopupMenu menu) {
        // The order of these calls is the order of the menu. The separators split the sample
        // names, the per-well task, marker, assay and allele items, and the color choice pair.
        menu.add(getSampleNamesCheck());
        menu.addSeparator();
		menu.add(getTaskTypesCheck());
        menu.add(getMarkerNamesCheck()); 
        menu.add(getAssayIDCheck());
        menu.add(getAllele1NameCheck());
        menu.add(getAllele2NameCheck());
        menu.add(getAllele1DyesCheck());
        menu.add(getAllele2DyesCheck());
        menu.add(getMarkerColorCheck());
        menu.addSeparator();
        menu.add(getSampleColorRadio());
        menu.add(getTaskColorRadio());
        
    }
    
    /**
     * Gets List of JCheckBoxMenuItems for the Results options (call and flag).
     * 
     * @return The result option menu items.
     */
    protected List<JMenuItem> getViewInWellResultsOptions() {
        // The call item comes before the flag item in the returned list.
        ArrayList<JMenuItem> options = new ArrayList<JMenuItem>();
        options.add(getCallCheck());
        options.add(getFlagCheck());
        return options;
    }
    

    
    /**
     * Gets the 'Marker Names' checkbox menu item.
     *
     * @return The menu item.
     */
    protected JCheckBoxMenuItem getMarkerNamesCheck() {
        // Only the first call builds the item, seeds the option and attaches the listener. Later
        // calls return the same instance, so the listener is never added twice.
        if (markerNamesCheck == null) {
        	markerNamesCheck = new JCheckBoxMenuItem();
        	markerNamesCheck.setName("GTPlateOptionsBar.markerNamesCheck");
        	markerNamesCheck.setText(i18nHelper.getMessage("MARKER_NAME"));
        	
            // get initial selection
            Boolean selection = (Boolean)getDisplayOptions().get(GTPlateDisplayOptions.DISPLAY_MARKER_NAME);
            // A missing key defaults to shown for marker names and is written back, so the map
            // matches the checkbox before any user action.
            if (selection == null) {
                selection = Boolean.TRUE;
                getDisplayOptions().put(GTPlateDisplayOptions.DISPLAY_MARKER_NAME, selection);
            }
            // The cast above throws if the map holds a non-Boolean under this key. Here selection
            // is non-null, so unboxing cannot fail.
            markerNamesCheck.setSelected(selection);
            markerNamesCheck.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    markerNamesDisplayOptionChanged();
                }
            });
        }
        return markerNamesCheck;
    }

	/**
	 * Gets the 'Marker Color' checkbox menu item.
	 *
	 * @return The menu item.
	 */
	protected JCheckBoxMenuItem getMarkerColorCheck() {
		if (markerColorCheck == null) {
			markerColorCheck = new JCheckBoxMenuItem();
			markerColorCheck.setName("GTPlateOptionsBar.markerColorCheck");
			markerColorCheck.setText(i18nHelper.getMessage("MARKER") + " " + i18nHelper.getMessage("COLOR"));

			// get initial selection
			Boolean selection = (Boolean) getDisplayOptions().get(GTPlateDisplayOptions.DISPLAY_MARKER_COLOR);
			if (selection == null) {
				// Marker color defaults to hidden, like the allele and assay ID options. Only
				// marker name and call default to shown.
				selection = Boolean.FALSE;
				getDisplayOptions().put(GTPlateDisplayOptions.DISPLAY_MARKER_COLOR, selection);
			}
			markerColorCheck.setSelected(selection);
			markerColorCheck.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					markerColorDisplayOptionChanged();
				}
			});
		}
		return markerColorCheck;
	}
	
    /**
     * Indicates the marker color display option has changed.
     */
    private void markerColorDisplayOptionChanged() {
        // The map is updated before the controller is notified, so the controller sees the new
        // value. Reversing these steps would redraw with the old setting.
        if (getMarkerColorCheck().isSelected()) {
            getDisplayOptions().put(GTPlateDisplayOptions.DISPLAY_MARKER_COLOR, Boolean.TRUE);
        }
        else {
            getDisplayOptions().put(GTPlateDisplayOptions.DISPLAY_MARKER_COLOR, Boolean.FALSE);
        }   
        getDisplayController().displayOptionsChanged();  
    }    

	
    /**
     * Indicates the marker names display option has changed.
     */
    private void markerNamesDisplayOptionChanged() {
        // The option is stored first, then listeners are notified, the same order as the marker
        // color handler.
        getDisplayOptions().put(GTPlateDisplayOptions.DISPLAY_MARKER_NAME, getMarkerNamesCheck().isSelected() ? Boolean.TRUE : Boolean.FALSE); 
        getDisplayController().displayOptionsChanged();      
    }
    
	/**
	 * Gets the 'Call' checkbox menu item.
	 * 
	 * @return The menu item.
	 */
	private JCheckBoxMenuItem getCallCheck() {
	    if (callCheck == null) {
	    	callCheck = new JCheckBoxMenuItem();
	    	callCheck.setName("GTPlateOptionsBar.callCheck");
	    	callCheck.setText(CALL);
	        
	        // get initial selection
	        Boolean selection = (Boolean)getDisplayOptions().get(GTPlateDisplayOptions.DISPLAY_CALL_VALUE);
	        if (selection == null) {
	            // Call values default to shown when the map has no entry yet.
	            selection = Boolean.TRUE;
	            getDisplayOptions().put(GTPlateDisplayOptions.DISPLAY_CALL_VALUE, selection);
	        }
	        callCheck.setSelected(selection);
	        callCheck.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent ae) {
	                callDisplayOptionChanged();
	            }
	        });
	    }
	    return callCheck;
	}
	
	/**
	 * Indicates the "call" display option has changed.
	 */
	private void callDisplayOptionChanged() {
	    // The map is written before the controller is notified, so the refresh reads the new
	    // state.
	    getDisplayOptions().put(GTPlateDisplayOptions.DISPLAY_CALL_VALUE, getCallCheck().isSelected() ? Boolean.TRUE : Boolean.FALSE); 
	    getDisplayController().displayOptionsChanged();
	}
	

	   /**
     * Gets the 'Allele 1 Name' checkbox menu item.
     *
     * @return The menu item.
     */
    protected JCheckBoxMenuItem getAllele1NameCheck() {
        if (allele1NameCheck == null) {
        	allele1NameCheck = new JCheckBoxMenuItem();
        	allele1NameCheck.setText(i18nHelper.getMessage("ALLELE1"));
        	
            // get initial selection
            Boolean selection = (Boolean)getDisplayOptions().get(GTPlateDisplayOptions.DISPLAY_ALLELE1_NAME);
            if (selection == null) {
                selection = Boolean.FALSE;
                getDisplayOptions().put(GTPlateDisplayOptions.DISPLAY_ALLELE1_NAME, selection);
            }
            allele1NameCheck.setSelected(selection);
            allele1NameCheck.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    allele1NameDisplayOptionChanged();
                }
            });
        }
        return allele1NameCheck;
    }	
	
    /**
     * Indicates the allele 1 name display option has changed.
     */
    private void allele1NameDisplayOptionChanged() {
        getDisplayOptions().put(GTPlateDisplayOptions.DISPLAY_ALLELE1_NAME, getAllele1NameCheck().isSelected() ? Boolean.TRUE : Boolean.FALSE); 
        getDisplayController().displayOptionsChanged();      
    }
    

    /**
     * Gets the 'Allele 2 Name' checkbox menu item.
     *
     * @return The menu item.
     */
    protected JCheckBoxMenuItem getAllele2NameCheck() {
        if (allele2NameCheck == null) {
        	allele2NameCheck = new JCheckBoxMenuItem();
        	allele2NameCheck.setText(i18nHelper.getMessage("ALLELE2"));
        	
            // get initial selection
            Boolean selection = (Boolean)getDisplayOptions().get(GTPlateDisplayOptions.DISPLAY_ALLELE2_NAME);
            if (selection == null) {
                selection = Boolean.FALSE;
                getDisplayOptions().put(GTPlateDisplayOptions.DISPLAY_ALLELE2_NAME, selection);
            }
            allele2NameCheck.setSelected(selection);
            allele2NameCheck.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    allele2NameDisplayOptionChanged();
                }
            });
        }
        return allele2NameCheck;
    }	
	
    /**
     * Indicates the allele 2 name display option has changed.
     */
    private void allele2NameDisplayOptionChanged() {
        getDisplayOptions().put(GTPlateDisplayOptions.DISPLAY_ALLELE2_NAME, getAllele2NameCheck().isSelected() ? Boolean.TRUE : Boolean.FALSE); 
        getDisplayController().displayOptionsChanged();      
    }
    
   /**
     * Gets the 'Allele 1 Dyes' checkbox menu item.
     *
     * @return The menu item.
     */
    protected JCheckBoxMenuItem getAllele1DyesCheck() {
        if (allele1DyesCheck == null) {
        	allele1DyesCheck = new JCheckBoxMenuItem();
        	// The shared dye label takes the allele label as its argument, so both dye items use
        	// one message with different fillers.
        	allele1DyesCheck.setText(i18nHelper.getMessage("GTPlateOptionsBar.ALLELE_DYES", new String[] { i18nHelper.getMessage("ALLELE1") }));
        	
            // get initial selection
            Boolean selection = (Boolean)getDisplayOptions().get(GTPlateDisplayOptions.DISPLAY_ALLELE1_DYES);
            if (selection == null) {
                selection = Boolean.FALSE;
                getDisplayOptions().put(GTPlateDisplayOptions.DISPLAY_ALLELE1_DYES, selection);
            }
            allele1DyesCheck.setSelected(selection);
            allele1DyesCheck.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    allele1DyesDisplayOptionChanged();
                }
            });
        }
        return allele1DyesCheck;
    }	
	
    /**
     * Indicates the allele 1 dyes display option has changed.
     */
    private void allele1DyesDisplayOptionChanged() {
        getDisplayOptions().put(GTPlateDisplayOptions.DISPLAY_ALLELE1_DYES, getAllele1DyesCheck().isSelected() ? Boolean.TRUE : Boolean.FALSE); 
        getDisplayController().displayOptionsChanged();      
    }
    
   /**
     * Gets the 'Allele 2 Dyes' checkbox menu item.
     *
     * @return The menu item.
     */
    protected JCheckBoxMenuItem getAllele2DyesCheck() {
        if (allele2DyesCheck == null) {
        	allele2DyesCheck = new JCheckBoxMenuItem();
        	allele2DyesCheck.setText(i18nHelper.getMessage("GTPlateOptionsBar.ALLELE_DYES", new String[] { i18nHelper.getMessage("ALLELE2") } ) );
        	
            // get initial selection
            Boolean selection = (Boolean)getDisplayOptions().get(GTPlateDisplayOptions.DISPLAY_ALLELE2_DYES);
            if (selection == null) {
                selection = Boolean.FALSE;
                getDisplayOptions().put(GTPlateDisplayOptions.DISPLAY_ALLELE2_DYES, selection);
            }
            allele2DyesCheck.setSelected(selection);
            allele2DyesCheck.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    allele2DyesDisplayOptionChanged();
                }
            });
        }
        return allele2DyesCheck;
    }	
	
    /**
     * Indicates the allele 2 dyes display option has changed.
     */
    private void allele2DyesDisplayOptionChanged() {
        getDisplayOptions().put(GTPlateDisplayOptions.DISPLAY_ALLELE2_DYES, getAllele2DyesCheck().isSelected() ? Boolean.TRUE : Boolean.FALSE); 
        getDisplayController().displayOptionsChanged();      
    }
    
    private JCheckBoxMenuItem getAssayIDCheck() {
        if (assayIDCheck == null) {
        	assayIDCheck = new JCheckBoxMenuItem();
        	assayIDCheck.setText(i18nHelper.getMessage("GTPlateOptionsBar.ASSAY_ID"));
        	
            // get initial selection
            Boolean selection = (Boolean)getDisplayOptions().get(GTPlateDisplayOptions.DISPLAY_ASSAY_ID);
            // A missing assay ID option defaults to hidden and is stored back into the map.
            if (selection == null) {
                selection = Boolean.FALSE;
                getDisplayOptions().put(GTPlateDisplayOptions.DISPLAY_ASSAY_ID, selection);
            }
            assayIDCheck.setSelected(selection);
            assayIDCheck.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                	assayIDDisplayOptionChanged();
                }
            });
        }
        return assayIDCheck;
    }	
	
    /**
     * Indicates the assayID display option has changed.
     */
    private void assayIDDisplayOptionChanged() {
        // The option is stored before notifying, as in the other handlers.
        getDisplayOptions().put(GTPlateDisplayOptions.DISPLAY_ASSAY_ID, getAssayIDCheck().isSelected() ? Boolean.TRUE : Boolean.FALSE); 
        getDisplayController().displayOptionsChanged();      
    } 
    
    
    @Override
    protected void initialize() {
    	// The base setup runs first, then the legend image is set to the genotyping one.
    	super.initialize();
    	
    	// set well legend image
        setWellLegendImage(SwingUtil.getImage(GTPlateOptionsBar.class, "AztecWellLegends_GT.jpg"));
    }

}
