/*
 * Builds a toolbar over a plate display. The toolbar has a popup menu of what to show in wells, a
 * legend button, an optional caller-supplied control, and zoom-in, zoom-out and fit buttons on the
 * right. The constructor runs initialize(), which lays out the buttons, sets a default legend
 * image, and lets the subclass fill the popup through configureViewInWellsMenu. It then appends
 * any results items. Each menu item reads its initial state from the shared display-options map,
 * writing a default back when the key is absent. On every click it stores the new value there and
 * calls displayOptionsChanged() on the controller.
 */
package com.nortaro.sds.platform.plate.editor.newui;

import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.AztecMenuButton;
import com.nortaro.sds.platform.swing.AztecToolbar;
import com.nortaro.sds.platform.swing.util.SwingUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

public abstract class PlateOptionsBar extends AztecToolbar{
 	private static final long serialVersionUID = 5391409197436476478L;

	private static final Icon ZOOM_IN_ICON = SwingUtil
			.getIcon(DefaultPlateOptionsBar.class, "expand_100%.png");

	private static final Icon ZOOM_OUT_ICON = SwingUtil
			.getIcon(DefaultPlateOptionsBar.class, "collapse_100%.png");

	private static final Icon FIT_ICON = SwingUtil.getIcon(
			DefaultPlateOptionsBar.class, "fit_100%.png");
	
	private static final Icon VIEW_LEGEND_ICON = SwingUtil.getIcon(
			PlateOptionsBar.class, "view_legend_100%.png");
	
	/**
	 * Key passed to I18nHelper to set the text and other properties of the view-in-wells button.
	 */
	private static final String DISPLAY_IN_WELLS = "PlateOptionsBar.DISPLAY_IN_WELLS";
	
	private JCheckBoxMenuItem dyesCheck;
	private JCheckBoxMenuItem tasksCheck;
	private JCheckBoxMenuItem sampleNamesCheck;
	private JRadioButtonMenuItem sampleColorRadio;
	private JRadioButtonMenuItem taskColorRadio;
	private ButtonGroup colorSchemeButtonGroup;
	/**
	 * Read only by initExtraOptions; when false, the results items from
	 * getViewInWellResultsOptions are never requested.
	 */
	private boolean showResults;
	/**
	 * This is the fit to size button.
	 */
	private JButton fitButton = null;

	/**
	 * This is the zoom in button.
	 */
	private JButton zoomInButton = null;

	/**
	 * This is the zoom out button.
	 */
	private JButton zoomOutButton = null;
	
	/**
	 * Map shared with the caller and the controller; the item getters and change handlers here
	 * write into it directly, so the caller's map gains default entries as items are created.
	 */
	private Map<String,Object> displayOptions;
	
	private PlateDisplayController displayController;
	

	/**
	 * This is a button that will open the view in wells menu.
	 */
	private JButton viewInWellsButton;
	private JButton viewLegendButton;

	/**
	 * I18n helper.
	 */
	protected I18nHelper i18nHelper;

	/**
	 * May be null; initialize adds it, with a filler panel in front, only when non-null.
	 */
	private JComponent mControlComponent;

	/**
	 * Created lazily by getViewInWellsMenu; the view-in-wells button is built on this same
	 * instance.
	 */
	private JPopupMenu mViewInWellsMenu;

	/**
	 * Read each time the legend button is clicked, so a later setWellLegendImage changes what the
	 * next dialog shows.
	 */
	private Image mWellLegendImage;

	private JCheckBoxMenuItem flagCheck;

	private JCheckBoxMenuItem bioGroupColorCheck;
	
	
	/**
	 * Creates this PlateOptionsBar
	 * @param displayController The display controller for the results grid
	 * @param displayOptions Map of display options
	 * @param showResults true if results are contained in wells, false if not
	 * @param controlComponent Component for controlling display, or null if no such controls.
	 */
	public PlateOptionsBar(PlateDisplayController displayController, Map<String,Object> displayOptions, boolean showResults, JComponent controlComponent) {
		// initialize() is called from this constructor, so subclass overrides such as
		// configureViewInWellsMenu run before the subclass's own field initializers and
		// constructor body.
		super();
		this.displayController = displayController;
		this.displayOptions = displayOptions;
		this.mControlComponent = controlComponent;
		this.showResults = showResults;
		setName("PlateOptionsBar");
		initialize();
	}

	public Map<String, Object> getDisplayOptions() {
		return displayOptions;
	}

	/**
	 * @return the displayController
	 */
	public PlateDisplayController getDisplayController() {
		return displayController;
	}
	
	/**
	 * This method initializes this
	 * 
	 */
	protected void initialize() {
		// Uses getClass(), so instance message lookups resolve against the runtime subclass rather
		// than PlateOptionsBar.
		this.i18nHelper = new I18nHelper(getClass());
		
		setLayout(new GridBagLayout());

		// Left at defaults, each component added with these constraints goes into the next column
		// of one row with no extra width.
		GridBagConstraints toolConstraints = new GridBagConstraints();
		
		GridBagConstraints spacerConstraints = new GridBagConstraints();
		// Only the spacer label gets weight, so it absorbs all spare width and pushes the zoom and
		// fit buttons to the right edge.
		spacerConstraints.weightx = 1.0;
		
		//edit options
		add(getViewInWellsButton(), toolConstraints);
		// The view-in-wells button is added first, and building it creates mViewInWellsMenu; that
		// is why the field is non-null when configureViewInWellsMenu is called below.
		add(getViewLegendButton(), toolConstraints);
		if(mControlComponent != null) {
			// Filler panel given the toolbar's background, placed between the legend button and
			// the control component; it is added without constraints, so it gets the layout's
			// default constraints.
			JPanel empty = new JPanel();
			empty.setBackground(getBackground());
			add(empty);
			add(mControlComponent, toolConstraints);
		}
				// zooming options
		add(new JLabel(), spacerConstraints);
		add(getZoomInButton(), toolConstraints);
		add(getZoomOutButton(), toolConstraints);
		add(getFitButton(), toolConstraints);
		
		setWellLegendImage(SwingUtil.getImage(PlateOptionsBar.class, "WellLegend.JPG"));
		
		// The subclass fills the menu first, and initExtraOptions then appends the results items,
		// so those always come last.
		configureViewInWellsMenu(mViewInWellsMenu);
		initExtraOptions();
	}
	
	/**
	 * Adds the display options to the view in wells menu.
	 */
	protected abstract void configureViewInWellsMenu(JPopupMenu mViewInWellsMenu);

	private void initExtraOptions() {
		if (showResults) {
			List<JMenuItem> resultsOptions = getViewInWellResultsOptions();
			// A null or empty list adds nothing, not even the separator.
			if (resultsOptions != null && resultsOptions.size() > 0) {
				getViewInWellsMenu().addSeparator();
				for (JMenuItem resultsOption : resultsOptions) {
					getViewInWellsMenu().add(resultsOption);
				}
			}	
		}
		
	}

	// presentation components
	
	public JButton getViewLegendButton() {
		if (viewLegendButton == null) {
			AbstractAction viewLegendAction = new AbstractAction() {

				@Override
                public void actionPerformed(ActionEvent e) {
					// The dialog gets whatever image is current when clicked, not the one present
					// at construction.
					WellLegendDialog dlg = new WellLegendDialog(Application.getRootFrame(), getWellLegendImage());
					SwingUtil.centerInScreen(dlg);
					dlg.setVisible(true);
				}
				
			};
			i18nHelper.setPropertiesFor(viewLegendAction, "VIEW_LEGEND");
			viewLegendButton = new JButton(viewLegendAction);
			// The icon is set on the button after construction, unlike the zoom and fit buttons,
			// which carry their icons in the action.
			viewLegendButton.setIcon(VIEW_LEGEND_ICON);
		}
		return viewLegendButton;
	}

	protected Image getWellLegendImage() {
		return mWellLegendImage;
	}
	
/**
 * initialize calls this with WellLegend.JPG, so a subclass or caller replacing the image must do
 * so after construction.
 */
public void setWellLegendImage(Image image) {
		mWellLegendImage = image;
	}

	/**
	 * This method initializes viewInWellsButton
	 * @return javax.swing.JButton
	 */
	public JButton getViewInWellsButton() {
		if (viewInWellsButton == null) {
			// AztecMenuButton is given the lazily created popup, so the menu filled later by
			// configureViewInWellsMenu is the one this button works with.
			viewInWellsButton = new AztecMenuButton(getViewInWellsMenu());
			I18nHelper.setPropertiesFor(PlateOptionsBar.class, viewInWellsButton, DISPLAY_IN_WELLS);
		}
		return viewInWellsButton;
	}

	/**
	 * Override and return the list of JMenuItems to append to the view in wells menu.  
	 * Default implementation returns null
	 * 
	 * @return the extra menu items, or null
	 */
	protected List<JMenuItem> getViewInWellResultsOptions() {
		// Returning a non-empty list makes initExtraOptions append its items after a separator,
		// but only when showResults is true.
		return null;
	}

	/**
	 * This method initializes viewInWellsMenu
	 * @return javax.swing.JPopupMenu
	 */
	protected JPopupMenu getViewInWellsMenu() {
		if (mViewInWellsMenu == null) {
			mViewInWellsMenu = new JPopupMenu();
			mViewInWellsMenu.setName("PlateOptionsBar.ViewInWellsMenu");
		}
		return mViewInWellsMenu;
	}

	/**
	 * This method initializes fitButton
	 * @return javax.swing.JButton
	 */
	private JButton getFitButton() {
		if (fitButton == null) {
			AbstractAction fitToSizeAction = new AbstractAction() {

				@Override
                public void actionPerformed(ActionEvent e) {
					fitToSize();
				}
				
			};
			i18nHelper.setPropertiesFor(fitToSizeAction, "FIT_ALL");
			fitToSizeAction.putValue(Action.SMALL_ICON, FIT_ICON);
			fitButton = new JButton(fitToSizeAction);
			fitButton.setName("PlateOptionsBar.fitButton");
			// The action sets the button text from its name; clearing it leaves an icon-only
			// button. The same step follows in the zoom buttons.
			fitButton.setText(null);
		}
		return fitButton;
	}

	/**
	 * This method initializes zoomInButton
	 * @return javax.swing.JButton
	 */
	private JButton getZoomInButton() {
		if (zoomInButton == null) {
			AbstractAction zoomInAction = new AbstractAction() {

				@Override
                public void actionPerformed(ActionEvent e) {
					zoomIn();
				}
			};
			i18nHelper.setPropertiesFor(zoomInAction, "ZOOM_IN" );
			zoomInAction.putValue(Action.SMALL_ICON, ZOOM_IN_ICON);
			zoomInButton = new JButton(zoomInAction);
			zoomInButton.setName("PlateOptionsBar.zoomInButton");
			zoomInButton.setText(null);
		}
		return zoomInButton;
	}

	/**
	 * This method initializes zoomOutButton
	 * @return javax.swing.JButton
	 */
	private JButton getZoomOutButton() {
		if (zoomOutButton == null) {
			AbstractAction zoomOutAction = new AbstractAction() {

				@Override
                public void actionPerformed(ActionEvent e) {
					zoomOut();
				}
				
			};
			i18nHelper.setPropertiesFor(zoomOutAction, "ZOOM_OUT" );
			zoomOutAction.putValue(Action.SMALL_ICON, ZOOM_OUT_ICON);
			zoomOutButton = new JButton(zoomOutAction);
			zoomOutButton.setName("PlateOptionsBar.zoomOutButton");
			zoomOutButton.setText(null);
		}
		return zoomOutButton;
	}

	private void fitToSize() {
		// Zoom and fit do nothing locally; each delegates straight to the controller given at
		// construction.
		displayController.fitToSize();
	}

	private void zoomIn() {
		displayController.zoomIn();
	}

	private void zoomOut() {
		displayController.zoomOut();
	}

	protected JCheckBoxMenuItem getDyesCheck(){
		if(dyesCheck==null){
			dyesCheck = new JCheckBoxMenuItem();
			dyesCheck.setText(i18nHelper.getMessage("DYES"));
			dyesCheck.setName("PlateOptionsBar.dyesCheck");

			// A stored value wins; when the key is missing, the default is written into the map so
			// the map and the check box agree. Dyes default to off, while tasks, sample names,
			// flags and bio-group colour default to on.
			Boolean selection = (Boolean)getDisplayOptions().get(PlateDisplayOptions.DISPLAY_DYES);
			if(selection==null){
				selection = Boolean.FALSE;
				getDisplayOptions().put(PlateDisplayOptions.DISPLAY_DYES, selection);
			}
			dyesCheck.setSelected(selection.booleanValue());
			dyesCheck.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					dyesDisplayOptionChanged();
				}

			});
		}
		return dyesCheck;
	}

	private void dyesDisplayOptionChanged() {
		// Stores a Boolean matching the check box, then asks the controller to redraw; the same
		// write-then-notify pattern is used by every handler below.
		getDisplayOptions().put(PlateDisplayOptions.DISPLAY_DYES,getDyesCheck().isSelected() ? Boolean.TRUE : Boolean.FALSE);
		getDisplayController().displayOptionsChanged();
	}


	protected JCheckBoxMenuItem getTaskTypesCheck(){
		if(tasksCheck==null){
			tasksCheck = new JCheckBoxMenuItem();
			tasksCheck.setText(i18nHelper.getMessage("DETECTOR_TYPE"));
			tasksCheck.setName("PlateOptionsBar.tasksCheck");

			Boolean selection = (Boolean)getDisplayOptions().get(PlateDisplayOptions.DISPLAY_TASKS);
			if(selection==null){
				selection = Boolean.TRUE;
				getDisplayOptions().put(PlateDisplayOptions.DISPLAY_TASKS, selection);
			}
			tasksCheck.setSelected(selection.booleanValue());
			tasksCheck.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					tasksDisplayOptionChanged();
				}

			});
		}
		return tasksCheck;
	}

	private void tasksDisplayOptionChanged() {
		getDisplayOptions().put(PlateDisplayOptions.DISPLAY_TASKS,getTaskTypesCheck().isSelected() ? Boolean.TRUE : Boolean.FALSE);
		getDisplayController().displayOptionsChanged();
	}

	protected JCheckBoxMenuItem getSampleNamesCheck(){
		if(sampleNamesCheck==null){
			sampleNamesCheck = new JCheckBoxMenuItem();
			sampleNamesCheck.setText(i18nHelper.getMessage("SAMPLE_NAME"));
			sampleNamesCheck.setName("PlateOptionsBar.sampleNamesCheck");

			Boolean selection = (Boolean)getDisplayOptions().get(PlateDisplayOptions.DISPLAY_SAMPLE_NAME);
			if(selection==null){
				selection = Boolean.TRUE;
				getDisplayOptions().put(PlateDisplayOptions.DISPLAY_SAMPLE_NAME,selection);
			}
			sampleNamesCheck.setSelected(selection.booleanValue());
			sampleNamesCheck.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					sampleNamesDisplayOptionChanged();
				}

			});
		}
		return sampleNamesCheck;
	}

	private void sampleNamesDisplayOptionChanged() {
		getDisplayOptions().put(PlateDisplayOptions.DISPLAY_SAMPLE_NAME,getSampleNamesCheck().isSelected() ? Boolean.TRUE : Boolean.FALSE);
		getDisplayController().displayOptionsChanged();
	}

	protected JRadioButtonMenuItem getSampleColorRadio() {
		if (sampleColorRadio == null) {
			sampleColorRadio = new JRadioButtonMenuItem();
			sampleColorRadio.setText(i18nHelper.getMessage("SAMPLE")
					+ " "
					+ i18nHelper.getMessage("COLOR"));
			sampleColorRadio.setName("PlateOptionsBar.sampleColorRadio");

			// Missing scheme defaults to the task scheme. The sample radio is selected only when
			// the stored value equals the sample scheme, so any other string leaves it unselected.
			String selection = (String) getDisplayOptions()
					.get(PlateDisplayOptions.DISPLAY_COLOR_SCHEME);
			if (selection == null) {
				selection = PlateDisplayOptions.DISPLAY_COLOR_SCHEME_TASK;
				getDisplayOptions().put(
						PlateDisplayOptions.DISPLAY_COLOR_SCHEME, selection);
			}
			sampleColorRadio
					.setSelected(PlateDisplayOptions.DISPLAY_COLOR_SCHEME_SAMPLE
							.equals(selection));
			sampleColorRadio.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					displayColorSchemeChanged();
				}

			});
			// Sharing a ButtonGroup with the task radio makes the two exclusive, which
			// displayColorSchemeChanged relies on when it checks only the sample radio.
			getColorSchemeButtonGroup().add(sampleColorRadio);
		}
		return sampleColorRadio;
	}

	/**
	 * This method initializes bioGroupColorCheck
	 * 
	 * @return javax.swing.JCheckBoxMenuItem
	 */
	protected JCheckBoxMenuItem getBioGroupColorCheck() {
		if(bioGroupColorCheck == null){
			bioGroupColorCheck= new JCheckBoxMenuItem();
			bioGroupColorCheck.setText("Biological Group Color");
			bioGroupColorCheck.setName("bioGroupColorCheck");		
			// Unlike the other items, this one keeps its state under DISPLAY_COLOR_SCHEME_BIOGROUP
			// as its own Boolean key, independent of the sample/task radio pair.
			Boolean selection = (Boolean) getDisplayOptions().get(PlateDisplayOptions.DISPLAY_COLOR_SCHEME_BIOGROUP);
			if (selection == null){
				 selection = Boolean.TRUE;
				 getDisplayOptions().put(
						 PlateDisplayOptions.DISPLAY_COLOR_SCHEME_BIOGROUP, selection);
			}
			bioGroupColorCheck.setSelected(selection.booleanValue());
			bioGroupColorCheck.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent ae) {
					bioGroupColorDisplayChanged();
				}
				
			});
		}
		return bioGroupColorCheck;
	}

	private void bioGroupColorDisplayChanged() {
		// The selected state maps directly to TRUE or FALSE, then the controller is notified.
		if (getBioGroupColorCheck().isSelected())
		{
			getDisplayOptions().put(
					PlateDisplayOptions.DISPLAY_COLOR_SCHEME_BIOGROUP, Boolean.TRUE);

		}else
		{
			getDisplayOptions().put(
				PlateDisplayOptions.DISPLAY_COLOR_SCHEME_BIOGROUP, Boolean.FALSE);
		}
		getDisplayController().displayOptionsChanged();
		
	}

	protected JRadioButtonMenuItem getTaskColorRadio() {
		if (taskColorRadio == null) {
			taskColorRadio = new JRadioButtonMenuItem();
			taskColorRadio.setText(i18nHelper.getMessage("TASK")
					+ " "
					+ i18nHelper.getMessage("COLOR"));
			taskColorRadio.setName("PlateOptionsBar.taskColorRadio");

			String selection = (String) getDisplayOptions().get(
					PlateDisplayOptions.DISPLAY_COLOR_SCHEME);
			// The task radio starts selected regardless of the stored scheme. When it joins the
			// group while the sample radio is already selected there, ButtonGroup deselects it. If
			// it joins first, the sample radio is the one deselected, so the order in which a
			// subclass requests the two radios decides which appears selected.
			taskColorRadio.setSelected(true);
			taskColorRadio.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					displayColorSchemeChanged();
				}

			});
			getColorSchemeButtonGroup().add(taskColorRadio);
		}
		return taskColorRadio;
	}

	private void displayColorSchemeChanged() {
		// Only the sample radio is tested, so any other state, including neither being selected,
		// stores the task scheme. Calling getSampleColorRadio here creates that radio if a
		// subclass has only added the task radio.
		if (getSampleColorRadio().isSelected()) {
			getDisplayOptions().put(
					PlateDisplayOptions.DISPLAY_COLOR_SCHEME,
					PlateDisplayOptions.DISPLAY_COLOR_SCHEME_SAMPLE);
		}
		else {
			getDisplayOptions().put(
					PlateDisplayOptions.DISPLAY_COLOR_SCHEME,
					PlateDisplayOptions.DISPLAY_COLOR_SCHEME_TASK);
		}
		getDisplayController().displayOptionsChanged();
	}
	
	/**
	 * Lazily created so whichever radio is requested first can register with the same group.
	 */
	protected ButtonGroup getColorSchemeButtonGroup() {
		if (colorSchemeButtonGroup == null) {
			colorSchemeButtonGroup = new ButtonGroup();
		}
		return colorSchemeButtonGroup;
	}

	protected JCheckBoxMenuItem getFlagCheck() {
		if(flagCheck == null ){
			flagCheck = new JCheckBoxMenuItem();
			flagCheck.setName("PlateOptionsBar.flagCheck");
			// The flags label is looked up against I18nHelper's own class rather than this
			// toolbar's helper.
			flagCheck.setText(I18nHelper.getMessage(I18nHelper.class, "FLAGS"));
			Boolean selection = (Boolean)getDisplayOptions().get(PlateDisplayOptions.DISPLAY_FLAGS);
			if(selection == null){
				selection = Boolean.TRUE;
				getDisplayOptions().put(PlateDisplayOptions.DISPLAY_FLAGS,selection);
			}
			// Auto-unboxes the Boolean, which is non-null here because a missing value was just
			// replaced with TRUE.
			flagCheck.setSelected(selection);
			flagCheck.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent ae) {
					flagDisplayOptionChanged();
				}
			});
		}
		return flagCheck;
	}

	/**
	 * Protected, unlike the other handlers, so a subclass can override what a flag toggle does,
	 * including whether the controller is notified.
	 */
	protected void flagDisplayOptionChanged() {
		getDisplayOptions().put(PlateDisplayOptions.DISPLAY_FLAGS, getFlagCheck().isSelected() ? Boolean.TRUE : Boolean.FALSE);
		getDisplayController().displayOptionsChanged();
	}
	
}
