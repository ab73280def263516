package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.editor.PlateGrid;
import com.nortaro.sds.platform.plate.editor.PlateGridEvent;
import com.nortaro.sds.platform.plate.editor.PlateGridEventListener;
import com.nortaro.sds.platform.plate.swing.editor.DefaultWellEditor;
import com.nortaro.sds.platform.plate.swing.editor.PlateGridPanel;
import com.nortaro.sds.platform.plate.swing.editor.PlateWorkspacePanel;
import com.nortaro.sds.platform.plate.swing.editor.WellEditor;
import com.nortaro.sds.platform.plate.swing.editor.WellEditorKeyListener;
import com.nortaro.sds.platform.swing.util.SDSPopupMenu;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.validation.BusinessRuleViolationException;
import com.jidesoft.popup.JidePopup;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * SetupWorkspacePanel is an abstract base class providing common
 * functionality for setup pages containing plate workspaces
 */
abstract public class SetupWorkspacePanel extends PlateWorkspacePanel {
	//
	//*************************************************************************
	//                       Constants / Enumerations / Inner Class
	//*************************************************************************
	//
	protected static final String ASSIGNMENT_VIEW = I18nHelper.getMessage(SetupWorkspacePanel.class, "SetupWorkspacePanel.ASSIGNMENT_VIEW"); //$NON-NLS-1$

	//
	//*************************************************************************
	//                       Instance Variables
	//*************************************************************************
	//

	//Popup closing action
	private Action closeWellEditorPopupAction;

	//Popup containing the well property editor
	private JidePopup popup;

	//Used for getting and creating the Well Editor
	private WellEditor wellEditor;

	//Current editor component shown in the popup
	private Component wellEditorComponent;

	protected AssignmentViewPanel mAssignmentViewPanel;

	private WellEditorKeyListener wellEditorPanelKeyListener;

	protected Map mDisplayOptions;

	//Page level description panel
	private JPanel pageDescriptionPanel;


	//
	//*************************************************************************
	//                       Constructors
	//*************************************************************************
	//
	public SetupWorkspacePanel(IExperiment exp) {
		// By default no results are shown.
		this(exp, false);
	}

	public SetupWorkspacePanel(IExperiment exp, boolean showResults) {
		super(exp, showResults);
	}

	/*
	 * Create the popup Frame
	 */
	protected JidePopup getPopup() {
		// Built once on first use, so the hide listener below is registered only once for the life
		// of the panel.
		if (popup == null) {
			popup = new JidePopup();
			popup.addPopupMenuListener(new PopupMenuListener() {
				public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				}

				// Closing the popup commits the well edit. A business rule rejection is shown
				// through invokeLater, so the dialog opens after the current hide event finishes
				// rather than inside it.
				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
					try {
						getWellEditor().stopEditing();
					}
					catch (final BusinessRuleViolationException ex) {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								JOptionPane.showMessageDialog(Application.getRootFrame(), ex.getMessage(), I18nHelper.getStandardString("ERROR"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
							}
						});
					}
				}
				public void popupMenuCanceled(PopupMenuEvent e) {
				}
			});
			popup.getContentPane().setLayout(new BorderLayout(0, 0));
			popup.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			popup.setRequestFocusEnabled(true);
		}
		return popup;
	}

	/**
	 * The parameter shadows the popup field, so every popup in this method is the context menu and
	 * never the well editor popup.
	 */
	protected void configurePopupMenu(SDSPopupMenu popup) {
		super.configurePopupMenu(popup);

		popup.addMenuItem("setupCopyPlateGridMenuItem", getCopyAction()); //$NON-NLS-1$
		popup.addMenuItem("setupPastePlateGridMenuItem", getPasteAction());//$NON-NLS-1$

		popup.addMenuItem("setupFillColumnPlateGridMenuItem", getFillColumnAction());//$NON-NLS-1$
		popup.addMenuItem("setupFillRowPlateGridMenuItem", getFillRowAction()); //$NON-NLS-1$

		popup.addSeparator();
		popup.addMenuItem("setupClearPlateGridMenuItem", getClearAction()); //$NON-NLS-1$
		popup.addSeparator();

		popup.addMenuItem("setupZoomInPlateGridMenuItem", getZoomInAction()); //$NON-NLS-1$
		popup.addMenuItem("setupZoomOutPlateGridMenuItem", getZoomOutAction()); //$NON-NLS-1$
		popup.addMenuItem("setupFitPlateGridMenuItem", getFitToSizeAction()); //$NON-NLS-1$
		popup.addSeparator();

		popup.addMenuItem("setupFullScreenPlateGridMenuItem", getFullScreenAction()); //$NON-NLS-1$
		popup.addSeparator();

		popup.addMenuItem("setupSavePlateGridMenuItem", getSaveGridPlateAction()); //$NON-NLS-1$
		popup.addSeparator();

		popup.addMenuItem("setupPrintPreviewPlateGridMenuItem", getPrintPreviewGridPlateAction()); //$NON-NLS-1$
		popup.addMenuItem("setupPrintPlateGridMenuItem", getPrintGridPlateAction()); //$NON-NLS-1$
	}


	/**
	 * Called once from initialize() after super.initialize(). The result is added to the left pane
	 * under ASSIGNMENT_VIEW.
	 */
	abstract protected AssignmentViewPanel createAssignmentViewPanel();

	//
	//*************************************************************************
	//                       Initialization
	//*************************************************************************
	//

	protected void initialize() {
		// The layout is set before super.initialize() runs. The description panel added at NORTH
		// below relies on it being a BorderLayout.
		setLayout(new BorderLayout(10, 10));

		super.initialize();

		// This runs after super.initialize(), so getLeftPane() and the plate grid panel are
		// already in place when the subclass builds its panel.
		mAssignmentViewPanel = createAssignmentViewPanel();
		getLeftPane().add(ASSIGNMENT_VIEW, mAssignmentViewPanel);

		PlateGrid pGrid = getPlateGridPanel().getPlateGrid();

		pGrid.addPlateGridEventListener(new PlateGridEventListener() {
			public void handlePlateGridEvent(PlateGridEvent event) {

				//On a well edit request, edit the single selected well
				if (event.getEventType() == PlateGridEvent.START_WELL_EDIT) {

					GridCoordinate[] coords = getSelectedCoordinates();
					// A null or multi-well selection opens no editor. Only a single well can be
					// edited in the popup.
					if ((coords != null) && (coords.length == 1)) {
						//invoke the popup to open the property editor
						editWell(coords[0].getRow(), coords[0].getColumn());
					}
				}
			}
		});

		//If a page description exists, add the panel to the page
	    if (getDescription() != null) {
	    	// getDescription() is read again inside getPageDescriptionPanel(), so it must give the
	    	// same non-null text on both calls.
	    	add(getPageDescriptionPanel(), BorderLayout.NORTH);
	    }
	}

	/**
	 * Null until initialize() has run.
	 */
	public AssignmentViewPanel getAssignmentViewPanel() {
		return mAssignmentViewPanel;
	}


	//
	//*************************************************************************
	//                       Controller Creation
	//*************************************************************************
	//

	/*
	 * Setup View factory method: create the plate grid panel for the setup workspace
	 */
	protected PlateGridPanel createPlateGridPanel() {
		// Display options come from getDisplayOptions(), which caches its first result.
		return new PlateGridPanel(getExperiment(), getCurrentWellRenderer(), getDisplayOptions(), showResults(), true, null, createWellTypeSelectionController());
	}

	//
	//*************************************************************************
	//                       Well Property Editor
	//*************************************************************************
	//

	/*
	 * Create the popup closing action
	 */
	private Action getCloseWellEditorPopupAction() {
		// One action is shared by every editor component. It hides the popup, which triggers the
		// stopEditing() commit in the popup listener.
		if (closeWellEditorPopupAction == null) {
			closeWellEditorPopupAction = new AbstractAction() {
				private static final long serialVersionUID = -7294977632670752770L;

				public void actionPerformed(ActionEvent e) {
					//Close the popup
					getPopup().hidePopup();
				}
			};
		}
		return closeWellEditorPopupAction;
	}

	/*
	 * return the WellEditor (controller) responsible for managing the well editor panel
	 * on the popup
	 */
	protected WellEditor getWellEditor() {
		// One WellEditor serves the panel for its whole life. It comes from the overridable
		// createWellEditor() on first use.
		if (wellEditor == null) {
			wellEditor = createWellEditor();
		}
		return wellEditor;
	}

	/**
	 * Subclasses may override this to supply another editor. The default editor is bound to this
	 * panel's grid selection model.
	 */
	protected WellEditor createWellEditor() {
		DefaultWellEditor editor = new DefaultWellEditor(getExperiment(), getGridSelectionModel());
		return editor;
	}

	/**
	 * The single popup is reused for every well, so its content is cleared and rebuilt on each
	 * call. The content must be added before the location is computed, because
	 * getWellEditorPopupLocation() sizes the popup by its preferred size.
	 */
	protected void editWell(int row, int column) {

		//Remove any existing content
		getPopup().getContentPane().removeAll();

		//Determine the rectangle encapsulating the Well Rect - account for the
		//well rect existing in the PlateGrid coordinates
		Rectangle rect = getPlateGridPanel().getPlateGrid().getWellRect(row, column);



		// first remove the keylistener, just to make sure...
		if(wellEditorComponent != null) {
			// The same listener instance is reused across components. Taking it off the previous
			// component keeps it attached to only the current one.
			wellEditorComponent.removeKeyListener(getWellEditorPanelKeyListener());
		}
		//get the editor component
		wellEditorComponent = getWellEditor().getEditorComponent(row, column, rect, getCloseWellEditorPopupAction());
		//get the component and add it to the JidePopup
		getPopup().getContentPane().add(wellEditorComponent);

		// Owner and settings are reapplied on every call because the popup is shared.
		getPopup().setOwner(getPlateGridPanel().getPlateGrid());
		getPopup().setResizable(false);

		//Set the Components Default Focus Component
		getPopup().setDefaultFocusComponent(getWellEditor().getDefaultFocusComponent());

		//add the key listener to the component
		wellEditorComponent.addKeyListener(getWellEditorPanelKeyListener());
		//show the popup appropriately in the wellRect
		Point point = getWellEditorPopupLocation(rect);
		//Show the popup at the specified location
		getPopup().showPopup(point.x, point.y);

	}

	/*
	 * Calculate the (X,Y) coordinates for the popup placement so that it is in the right location
	 * relative to the selected well
	 */
	private Point getWellEditorPopupLocation(Rectangle wellRect) {

		// Well rect coordinates are relative to the grid panel, so the panel's screen origin is
		// added. For example, a panel at (100,200) and a well at (30,40) give (130,240).
		// getLocationOnScreen() requires the grid panel to be showing.
		Point popupPoint = new Point();
		Point locationOnScreen = getPlateGridPanel().getPlateGrid().getGridPanel().getLocationOnScreen();
		popupPoint.x = locationOnScreen.x + (int) wellRect.getX();
		popupPoint.y = locationOnScreen.y + (int) wellRect.getY();

		//Get popup width
		int popupWidth = getPopup().getPreferredSize().width;
		int popupHeight = getPopup().getPreferredSize().height;

		Dimension screenDimension = getScreenDimension();

		// Only the right and bottom edges are clamped. For example, with a padded width of 1910, a
		// popup 300 wide at x=1700 moves to x=1610. Using >= means exactly touching the edge also
		// shifts it.
		if (popupPoint.x + popupWidth >= screenDimension.width) {
			//(X) Popup would extend to the edge of the screen or beyond
			popupPoint.x = screenDimension.width - popupWidth;
		}

		if (popupPoint.y + popupHeight >= screenDimension.height) {
			//(Y) Popup would extend to the edge of the screen or beyond
			popupPoint.y = screenDimension.height - popupHeight;
		}
		return popupPoint;
	}

	/**
	 * Return the Screen Dimension (Width/Height)
	 * @return Dimension of the screen reduced by a fixed padding
	 */
	private static Dimension getScreenDimension() {

		//Arbitrary padding
		int screenPadding = 10;

		// The padding is taken off both sides. For example, a 1920x1080 screen becomes 1910x1070.
		Dimension screenSize = SwingUtil.getScreenDimension();

		return new Dimension(screenSize.width - screenPadding, screenSize.height - screenPadding);
	}

	protected WellEditorKeyListener getWellEditorPanelKeyListener() {
		if (wellEditorPanelKeyListener == null) {
			// Built once around the popup, creating the popup if needed.
			wellEditorPanelKeyListener = new WellEditorKeyListener(getPopup());
		}
		return wellEditorPanelKeyListener;
	}


	//
	//*************************************************************************
	//   Display options to pass in (the general display options)
	//*************************************************************************

	protected Map getDisplayOptions() {
		// Filled once from getBaseDisplayOptions(). A subclass that sets mDisplayOptions first
		// keeps its own map.
		if (mDisplayOptions == null) {
			mDisplayOptions = getBaseDisplayOptions();
		}
		return (mDisplayOptions);
	}


	//
	//*************************************************************************
	// Unique properties of the page - description
	//*************************************************************************

	protected JPanel getPageDescriptionPanel() {
		// Built once, so the description text is read only on the first call.
		if (pageDescriptionPanel == null) {
			pageDescriptionPanel = new JPanel(new BorderLayout(10, 10));
			pageDescriptionPanel.setOpaque(false);

			JTextArea description = new JTextArea(getDescription());
			description.setForeground(UIConstants.WIZARD_THEME.getDescriptionForeground());
			description.setEditable(false);
			description.setOpaque(false);
			description.setWrapStyleWord(true);
			description.setLineWrap(true);
			// The text area is disabled to make it read-only. Its disabled colour is copied from
			// the theme foreground set above, so this line must stay after setForeground().
			description.setDisabledTextColor(description.getForeground());
			description.setEnabled(false);
			description.setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 0));
			description.setName("ReactionSetupInstructions");//$NON-NLS-1$
			pageDescriptionPanel.add(description, BorderLayout.CENTER);

			JLabel instructionsLabel = new JLabel(I18nHelper.getMessage(SplitSetupWorkspacePanel.class, "SplitSetupWorkspacePanel.INSTRUCTIONS_LABEL")); //$NON-NLS-1$
			instructionsLabel.setName("wizardPageInstructionsLabel"); //$NON-NLS-1$
			instructionsLabel.setFont(instructionsLabel.getFont().deriveFont(Font.BOLD));
			instructionsLabel.setForeground(UIConstants.WIZARD_THEME.getDescriptionForeground());
			instructionsLabel.setIcon(SwingUtil.INFO_ICON);
			pageDescriptionPanel.add(instructionsLabel, BorderLayout.WEST);
		}
		return pageDescriptionPanel;
	}

	/**
	 * Get the Description for this page
	 * @return the page description, or null if there is none
	 */
	abstract protected String getDescription() ;


	//
	//*************************************************************************
	// Un-Initialization
	//*************************************************************************
	//

	public void unInitialize() {
		// first clean up the base class
		super.unInitialize();
		// now clean up the assignment view panel
		this.getAssignmentViewPanel().unInitialize();
	}


}
