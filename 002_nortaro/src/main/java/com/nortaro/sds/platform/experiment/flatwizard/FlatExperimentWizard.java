/*
 * Builds a tab-based experiment wizard. A background-image panel holds a header taken from the
 * wizard controller, an InfoNode tabbed panel whose tabs form a left-hand navigator, and a footer
 * of Back, Finish, Next and Cancel buttons. initialize needs wizardController already set. It
 * creates the tabbed panel and theme, adds a numbered grouping tab and the experiment properties
 * tab, and lets the controller configure the panel. A WizardFlowControlManager tracks the tab list
 * through tab listeners and supplies the Back and Next actions. validateSetup checks each page in
 * tab order, then the model's well count.
 */
package com.nortaro.sds.platform.experiment.flatwizard;

import com.nortaro.sds.platform.BrandingExtensionProcessor;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.flatwizard.model.ExperimentModel;
import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.editor.PlateGrid;
import com.nortaro.sds.platform.plate.editor.newui.PlateDisplayController;
import com.nortaro.sds.platform.swing.AztecButton;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.validation.IValidationCapable;
import com.nortaro.sds.platform.validation.ValidateUtils;
import com.nortaro.sds.platform.validation.ValidationResult;
import com.nortaro.sds.platform.wizard.ExperimentWizard;
import com.nortaro.sds.platform.wizard.ExperimentWizardType;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import net.infonode.tabbedpanel.Tab;
import net.infonode.tabbedpanel.TabAdapter;
import net.infonode.tabbedpanel.TabEvent;
import net.infonode.tabbedpanel.TabRemovedEvent;
import net.infonode.tabbedpanel.TabStateChangedEvent;
import net.infonode.tabbedpanel.TabbedPanel;
import net.infonode.tabbedpanel.theme.BlueHighlightTheme;
import net.infonode.tabbedpanel.theme.TabbedPanelTitledTabTheme;
import net.infonode.util.Direction;

@SuppressWarnings("serial")
public abstract class FlatExperimentWizard extends ExperimentWizard {
	private static I18nHelper i18nHelper = new I18nHelper(FlatExperimentWizard.class);

    /**
     * Painted behind all wizard content by ImagePanel; read once when the class loads.
     */
    private static final Image NAVIGATOR_BG_IMAGE = BrandingExtensionProcessor.getInstance().getBranding().getNavigatorImage();

	/**
	 * Message keys resolved through i18nHelper. The TYPE_PAGE keys give the type page's title,
	 * header and description, and DEFINE_GROUPING labels the first grouping tab.
	 */
	private static final String TYPE_PAGE_TITLE = "FlatExperimentWizard.TYPE_PAGE_TITLE"; //$NON-NLS-1$
	private static final String TYPE_PAGE_HEADER = "FlatExperimentWizard.TYPE_PAGE_HEADER"; //$NON-NLS-1$
	private static final String TYPE_PAGE_DESC = "FlatExperimentWizard.TYPE_PAGE_DESC"; //$NON-NLS-1$
	private static final String DEFINE_GROUPING = "FlatExperimentWizard.DEFINE_GROUPING";  //$NON-NLS-1$
	
	/**
	 * BACK and NEXT serve both as message keys and as the component names of their buttons.
	 */
	private static final String BACK =	"FlatExperimentWizard.Back"; //$NON-NLS-1$
	private static final String NEXT =	"FlatExperimentWizard.Next"; //$NON-NLS-1$
	/**
	 * Used as the key for FinishAction's name, which becomes the Finish button's text.
	 */
	public static final String FINISH = "FlatExperimentWizard.Finish"; //$NON-NLS-1$

    private static final String CANCEL_TOOLTIP = "FlatExperimentWizard.Cancel.Tip";
	private static final String BACK_TOOLTIP = "FlatExperimentWizard.Back.Tip"; //$NON-NLS-1$
	private static final String NEXT_TOOLTIP = "FlatExperimentWizard.Next.Tip"; //$NON-NLS-1$
	private static final String FINISH_TOOLTIP = "FlatExperimentWizard.Finish.Tip"; //$NON-NLS-1$

    /**
     * Icon suffixes follow one pattern in every button getter: "_a" is the normal icon, "_c" the
     * disabled icon and "_b" the rollover icon.
     */
    private static final Icon CANCEL_ICON = i18nHelper.getIcon("cancel_a");
	private static final Icon CANCEL_DISABLED_ICON = i18nHelper.getIcon("cancel_c");
	private static final Icon CANCEL_ROLLOVER_ICON = i18nHelper.getIcon("cancel_b");
	
	/**
	 * In a right-to-left layout the arrows swap, so Back shows a right arrow and Next shows a left
	 * arrow.
	 */
	private static final Icon BACK_ICON = i18nHelper.getIcon((SwingUtil.isLeftToRight() ? "left" : "right") + "_arrow_a");
	private static final Icon BACK_DISABLED_ICON = i18nHelper.getIcon((SwingUtil.isLeftToRight() ? "left" : "right") + "_arrow_c");
	private static final Icon BACK_ROLLOVER_ICON = i18nHelper.getIcon((SwingUtil.isLeftToRight() ? "left" : "right") + "_arrow_b");
	
	private static final Icon NEXT_ICON = i18nHelper.getIcon((SwingUtil.isLeftToRight() ? "right" : "left") + "_arrow_a");
	private static final Icon NEXT_DISABLED_ICON = i18nHelper.getIcon((SwingUtil.isLeftToRight() ? "right" : "left") + "_arrow_c");
	private static final Icon NEXT_ROLLOVER_ICON = i18nHelper.getIcon((SwingUtil.isLeftToRight() ? "right" : "left") + "_arrow_b");
	
	private static final Icon FINISH_ICON = i18nHelper.getIcon("finish_a");
	private static final Icon FINISH_DISABLED_ICON = i18nHelper.getIcon("finish_c");
	private static final Icon FINISH_ROLLOVER_ICON = i18nHelper.getIcon("finish_b");

	/**
	 * Created in initialize. Its tab list is what the flow control manager tracks and what
	 * validatePages walks.
	 */
	protected TabbedPanel tabbedPanel;
	/**
	 * Must be assigned before initialize, getModel or getContent run. It supplies the header, the
	 * experiment tabs and the experiment model.
	 */
	protected WizardController wizardController;
	
	private JPanel mContentPanel;
	private JPanel mHeaderContainerPanel;
	private JButton nextButton;
	private JButton previousButton;
	private JButton finishButton;
	private JButton cancelButton;
	private JPanel buttonPanel;

    /**
     * Derived once from the look-and-feel's Button.font at 15 points and shared by all four footer
     * buttons.
     */
    private static final Font BUTTON_FONT = UIManager.getFont("Button.font").deriveFont(15f);

    /**
     * Kept so the experiment type callback can select this tab again after the wizard type
     * changes.
     */
    private ExperimentTab typeTab;
	private TypePage typePage;

	/**
	 * Set as a side effect of createTabbedPanel and then passed to the controller for its tabs, so
	 * createTabbedPanel must run first.
	 */
	private TabbedPanelTitledTabTheme theme;
	private WizardFlowControlManager mFlowControlMgr;

    /**
	 * Returns the component containing the content used to present this Wizard
	 * to the user
	 */
	
	public JComponent getContent() {
		// Built lazily. It needs tabbedPanel and mFlowControlMgr, since the footer buttons take
		// their actions from the manager. initialize ends by calling getContent, so the first
		// build happens there.
		if (mContentPanel == null) {
			mContentPanel =  new ImagePanel(NAVIGATOR_BG_IMAGE);	
			mContentPanel.setName("FlatWizardContentPanel");
			mContentPanel.setLayout(new BorderLayout());
			mContentPanel.setBackground(UIConstants.WIZARD_THEME.getTabbedPaneBackground());
			
			// Inside the lazy block, so the controller's header is added only once however often
			// getContent is called.
			getHeaderContainer().add(wizardController.getWizardInfoHeader());
			
			mContentPanel.add(getHeaderContainer(), BorderLayout.NORTH);
			mContentPanel.add(tabbedPanel, BorderLayout.CENTER);
			mContentPanel.add(Box.createHorizontalStrut(2), BorderLayout.EAST);
			mContentPanel.add(getFooterPanel(), BorderLayout.SOUTH);						
		}
		return mContentPanel;

	}
	
	/**
	 * The one-cell GridLayout makes the header fill the full width. The panel is transparent so
	 * the background image shows through, with 10-pixel side margins.
	 */
	private JPanel getHeaderContainer() {
		if (mHeaderContainerPanel == null) {
			mHeaderContainerPanel = new JPanel(new GridLayout());
			mHeaderContainerPanel.setOpaque(false);
			mHeaderContainerPanel.setName("mHeaderContainerPanel");
			mHeaderContainerPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
		}
		return mHeaderContainerPanel;
	}
	
	/** {@inheritDoc} */
	public IExperiment getExperiment() {
		// Returns null when there is no controller. Otherwise the model's block type is updated
		// before the experiment is read, so the result reflects the current model.
		IExperiment experiment = null;
		if(wizardController != null) {
            ExperimentModel model = wizardController.getModel();
            model.updateBlockType();
            experiment = wizardController.getExperiment();
		}
		return experiment;
	}

	/**
	 * The build pass initializes the wizard frameworks, creating it's navigation
	 * panels, buttons, etc.
	 * 
	 */	
	public void initialize(ExperimentWizardType wizType, List<ExperimentWizardType> experimentWizardTypes){
		// Besides creating the panel, this call sets the theme field that getTab and configure use
		// below.
		tabbedPanel = createTabbedPanel();	
		
		// Registered before any tab is added, so every add or remove re-syncs the flow control
		// manager with the current tab list.
		tabbedPanel.addTabListener(new TabAdapter() {
			public void tabSelected(TabStateChangedEvent event) {
				updateCurrentPageHelp();
			}

			public void tabAdded(TabEvent tabEvent) {
				mFlowControlMgr.setModel(tabbedPanel);				
			}

			public void tabRemoved(TabRemovedEvent tabEvent) {
				mFlowControlMgr.setModel(tabbedPanel);
			}			
		});
				
		// Created after the listener is registered but before the first addTab. tabAdded calls
		// mFlowControlMgr.setModel and would fail with a NullPointerException if the manager were
		// still null.
		mFlowControlMgr = new WizardFlowControlManager();	
		tabbedPanel.addTab(WizardController.getGroupingTab(1,i18nHelper.getMessage(DEFINE_GROUPING)));

		// The page gets the list of selectable wizard types and the current one. It also shares
		// the same ExperimentModel, so the two stay in step.
		typePage = new TypePage(
				i18nHelper.getMessage(TYPE_PAGE_TITLE),
				i18nHelper.getMessage(TYPE_PAGE_HEADER),
				i18nHelper.getMessage(TYPE_PAGE_DESC),
				SwingUtil.getIcon(FlatExperimentWizard.class, "exp_properties_white.png"),
				SwingUtil.getIcon(FlatExperimentWizard.class, "exp_properties_gold.png"),
				experimentWizardTypes, wizType, getExperimentDescription());
		
		// register our existing model
		typePage.setModel(getModel());
		ExperimentTypeCallback experimentTypeCallback = createExperimentTypeCallback();		
		
		typePage.setExperimentTypeCallback(experimentTypeCallback);

        // we need to store this tab as an instance variable since we access it in other places
        typeTab = wizardController.getTab(typePage, theme, "ExperimentPropertiesTab");
        typeTab.setToolTipText(i18nHelper.getMessage("FlatExperimentWizard.Experiment.Properties.Tip")); //$NON-NLS-1$
        tabbedPanel.addTab(typeTab);

		// The controller configures the tabbed panel with the same theme. The explicit setModel
		// that follows re-syncs the manager once configure returns.
		wizardController.configure(tabbedPanel, theme);

		mFlowControlMgr.setModel(tabbedPanel);

        // make the experiment properties tab "selected"
        tabbedPanel.setSelectedTab(typeTab);

        // The first call builds the whole content panel, so the tabs and buttons exist only after
        // this point.
        getContent().repaint();		
	}
	
	/**
	 * Places the tab area on the left as a vertical navigator. It gives the tab area a transparent
	 * background and removes content borders and insets. Disabling stretch keeps tabs at their
	 * natural size, with 1 pixel between them.
	 */
	private TabbedPanel createTabbedPanel() {
		TabbedPanel tabbedPanel = new TabbedPanel();
		tabbedPanel.setName("Tabbed Panel");
		theme = new BlueHighlightTheme();
		tabbedPanel.getProperties().addSuperObject(theme.getTabbedPanelProperties());
		tabbedPanel.getProperties().getTabAreaProperties().getComponentProperties().setBackgroundColor(UIConstants.WIZARD_THEME.getTabbedPaneTransparentBackground());
		tabbedPanel.getProperties().getTabAreaComponentsProperties().getComponentProperties().setBackgroundColor(UIConstants.WIZARD_THEME.getTabbedPaneTransparentBackground());
		tabbedPanel.getProperties().getTabAreaComponentsProperties().getComponentProperties().setBorder(null);
		tabbedPanel.getProperties().getContentPanelProperties().getComponentProperties().setBackgroundColor(UIConstants.WIZARD_THEME.getHighlightedTabBackground());
		tabbedPanel.getProperties().getContentPanelProperties().getComponentProperties().setInsets(new Insets(0, 0, 0, 0));
		tabbedPanel.getProperties().getContentPanelProperties().getComponentProperties().setBorder(null);
		tabbedPanel.getProperties().setTabAreaOrientation(Direction.LEFT);
		tabbedPanel.getProperties().getTabAreaProperties().getComponentProperties().setInsets(new Insets(3,3,3,0));
		tabbedPanel.getProperties().getTabAreaComponentsProperties().setStretchEnabled(false);
		tabbedPanel.getProperties().setTabSpacing(1);
		return tabbedPanel;
	}

	/**
	 * The name is replaced only when it has text. For example, "  " trims to length 0 and keeps
	 * the current name. Operator, barcode, comments and instrument type are copied as given, even
	 * when null. The type page is then refreshed from the model's instrument type, so initialize
	 * must already have created typePage.
	 */
	public void updateExperimentIdentificationInformation(
            ExperimentIdentificationData data) {
        if(data.getName() != null && data.getName().trim().length() > 0){
            getModel().setName(data.getName());
        }
        getModel().setOperator(data.getOperator());
        getModel().setBarcode(data.getBarcode());
        getModel().setDescription(data.getComments());
    	getModel().setInstrumentTypeId(data.getInstrumentTypeId());
    	typePage.updateInstrumentType(getModel().getInstrumentTypeId());
	}

    private ExperimentTypeCallback createExperimentTypeCallback() {
    	ExperimentTypeCallback experimentTypeCallback = new ExperimentTypeCallback() {
    		public void experimentWizardChanged(
    				ExperimentWizardType wizType,
    				ExperimentIdentificationData experimentIdentificationData) {
    			// Listeners are told about the new type first. The properties tab is then selected
    			// again and the content repainted.
    			fireWizardChanged(wizType, experimentIdentificationData);
    			tabbedPanel.setSelectedTab(typeTab);
    			getContent().repaint();
    		}
    	};
		return experimentTypeCallback;
	}

	/**
	 * Runs on every tab selection and from updateHelpContext. Disabling before enabling swaps the
	 * previous page's help key for the current one. Focus is then requested for the content panel.
	 */
	private void updateCurrentPageHelp() {
		String pageHelpActionKey = getCurrentPage().getPageHelpActionKey();

		AztecHelpManager.disableHelpForComponent(getContent());
		AztecHelpManager.enableHelpForComponent(getContent(), pageHelpActionKey);

		getContent().requestFocusInWindow();
	}

	public ExperimentModel getModel(){
		return wizardController.getModel();
	}

	public void setFinishAction(Action finishAction) {}

	public void setCancelAction(Action cancelAction) {}

	/**
	 * Returns false with no dialog when a page has errors, because validatePages has already
	 * selected that page and highlighted its errors. Otherwise page warnings and the well-count
	 * messages are merged. Any error shows an error dialog and returns false. Warnings alone show
	 * a warning dialog but still return true. For example, one page warning plus a valid well
	 * count gives a warning dialog and true.
	 */
	public boolean validateSetup() {
        ValidationResult masterResult = new ValidationResult();
        ValidationResult pageResult = validatePages();
        if (pageResult.hasErrors()) {
            return false;
        }
        masterResult.addAll(pageResult.getMessages());
        masterResult.addAll(validateCommon().getMessages());
        
        if (masterResult.hasErrors()) {
            ValidateUtils.showErrors(masterResult.getErrorsText());
            return false;
        } else if (masterResult.hasWarnings()) {
            ValidateUtils.showWarnings(masterResult.getWarningsText());
        } 
		
		return true;
	}

	/**
	 * Walks tabs in display order and skips tabs that are not ExperimentTab, pages that are null
	 * and results that are null. For pages that pass, only warnings are collected. The first page
	 * with errors is selected and highlighted, and its own result is returned at once. Warnings
	 * gathered from earlier pages are dropped from that return.
	 */
	protected ValidationResult validatePages() {
		ValidationResult masterResult = new ValidationResult();
		int tabCount = tabbedPanel.getTabCount();
	    for ( int i = 0; i < tabCount; ++i ){
	    	Tab tab = tabbedPanel.getTabAt(i);
	    	if(tab instanceof ExperimentTab){
	    		ExperimentWizardPage page = ((ExperimentTab) tab).getPage();
		    	if(page != null) {
		    		ValidationResult pageResult = page.validateInputs();
		    		if (pageResult != null) {
		    			masterResult.addAll(pageResult.getWarnings());
		    			if (pageResult.hasErrors()) {
		    				// Selected only when needed, so an already selected tab is not
		    				// selected again.
		    				if (!tabbedPanel.getSelectedTab().equals(tab)) tabbedPanel.setSelectedTab(tab);
		    			    page.highlightErrorsOnPage(pageResult);
		    				return pageResult;
		    			}
		    		}
		    	}
	    	}	    	
	    }
		return masterResult;
	}

	/**
	 * Validates only the model's well-count property, with a null argument, through the adaptor.
	 */
	protected ValidationResult validateCommon() {
		ValidationResult result = new ValidationResult();
		
		SingleValidatorAdaptor wellValidator = new SingleValidatorAdaptor(getModel(), ExperimentModel.WELL_COUNT_KEY, null);
		result.addAll(wellValidator.validate().getMessages());
		
		return result;
	}

	/**
	 * Back, Finish and Next sit centered 20 pixels apart, while Cancel sits alone on the right.
	 * Built once.
	 */
	private JPanel getFooterPanel() {
		if (buttonPanel == null) {
			buttonPanel = new JPanel(new BorderLayout());
			buttonPanel.setOpaque(false);
			buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
			buttonPanel.setName("Wizard.FooterButtonPanel");
			
			JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));
			panel1.setName("Wizard.FooterButtonPanel.panel1");
			panel1.setOpaque(false);
			panel1.add(getPreviousButton());
			panel1.add(getFinishButton());
			panel1.add(getNextButton());
			
			JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 5));
			panel2.setName("Wizard.FooterButtonPanel.panel2");
			panel2.setOpaque(false); 
			panel2.add(getCancelButton());
			
			buttonPanel.add(panel1, BorderLayout.CENTER);
			buttonPanel.add(panel2, BorderLayout.EAST);
		}
		return buttonPanel;
	}

	private JButton getCancelButton() {
		if (cancelButton == null) {
            cancelButton = new AztecButton(AztecButton.Style.CONTEXT_SENSITIVE);
			cancelButton.setName("wizardCancelButton");
			cancelButton.setFont(BUTTON_FONT);
			cancelButton.setAction(new CancelAction()); 
			cancelButton.setToolTipText(i18nHelper.getMessage(CANCEL_TOOLTIP));
            cancelButton.setIcon(CANCEL_ICON);
            cancelButton.setDisabledIcon(CANCEL_DISABLED_ICON);
            cancelButton.setRolloverIcon(CANCEL_ROLLOVER_ICON);
		}
		return cancelButton;
	}

	private JButton getPreviousButton() {
		if (previousButton == null) {
            previousButton = new AztecButton(AztecButton.Style.CONTEXT_SENSITIVE);
            previousButton.setFont(BUTTON_FONT);
            previousButton.setName(BACK);
			// setAction copies text and tooltip from the action. The explicit setText and
			// setToolTipText calls must therefore come after it, or the action's values would
			// replace them.
			previousButton.setAction(mFlowControlMgr.getPreviousAction());
			previousButton.setText(i18nHelper.getMessage(BACK));
			previousButton.setToolTipText(i18nHelper.getMessage(BACK_TOOLTIP));
            previousButton.setIcon(BACK_ICON);
            previousButton.setDisabledIcon(BACK_DISABLED_ICON);
			previousButton.setRolloverIcon(BACK_ROLLOVER_ICON);
            // TRAILING puts the text after the icon, so the Back arrow sits on the leading side.
            // Next uses LEADING, which puts its arrow on the trailing side.
            previousButton.setHorizontalTextPosition(SwingConstants.TRAILING);
		}
		return previousButton;
	}

	private JButton getNextButton() {
		if (nextButton == null) {
            nextButton = new AztecButton(AztecButton.Style.CONTEXT_SENSITIVE);
            nextButton.setFont(BUTTON_FONT);
            nextButton.setName(NEXT);
			// The action comes from the flow control manager, so the manager must exist before the
			// footer is built.
			nextButton.setAction(mFlowControlMgr.getNextAction());
			nextButton.setText(i18nHelper.getMessage(NEXT));
			nextButton.setToolTipText(i18nHelper.getMessage(NEXT_TOOLTIP));
            nextButton.setIcon(NEXT_ICON);
            nextButton.setDisabledIcon(NEXT_DISABLED_ICON);
            nextButton.setRolloverIcon(NEXT_ROLLOVER_ICON);
            nextButton.setHorizontalTextPosition(SwingConstants.LEADING);
		}
		return nextButton;
	}

	private JButton getFinishButton() {
		if (finishButton == null) {
            finishButton = new AztecButton(AztecButton.Style.CONTEXT_SENSITIVE);
            finishButton.setName("wizardFinishButton");
            finishButton.setFont(BUTTON_FONT);
            // No setText follows, so the button's label is FinishAction's name. The same holds for
            // Cancel.
            finishButton.setAction(new FinishAction());
			finishButton.setToolTipText(i18nHelper.getMessage(FINISH_TOOLTIP));
            finishButton.setIcon(FINISH_ICON);
            finishButton.setDisabledIcon(FINISH_DISABLED_ICON);
            finishButton.setRolloverIcon(FINISH_ROLLOVER_ICON);
		}
		return finishButton;
	}
	
	/**
	 * Fires the inherited finished notification. It runs no validateSetup call of its own.
	 */
	private class FinishAction extends AbstractAction {

		FinishAction() {
			this.putValue(Action.NAME, i18nHelper.getMessage(FINISH));
		}
		
		public void actionPerformed(ActionEvent event) {
            fireFinished();
        }

	}
	
	/**
	 * Fires the inherited cancelled notification. Its label comes from the "CANCEL" message key.
	 */
	private class CancelAction extends AbstractAction {

		CancelAction() {
			this.putValue(Action.NAME, i18nHelper.getMessage("CANCEL"));
		}
		
		public void actionPerformed(ActionEvent event) {
			fireCancelled();
		}
	}

	/**
	 * Paints the image unscaled at mImageLocation, which starts at (0,0). Child components are
	 * painted on top of it.
	 */
	private static class ImagePanel extends JPanel {
		
		private Image mImage;
		private Point mImageLocation = new Point();
		
		public ImagePanel(Image image) {
			mImage = image;
		}
		
		public void setImageLocation(int x, int y) {
			mImageLocation.setLocation(x, y);
		}
		
		protected void paintComponent(Graphics g) {
			// super.paintComponent runs first so the background is filled, and the image is then
			// drawn over it.
			super.paintComponent(g);
			g.drawImage(mImage, mImageLocation.x, mImageLocation.y, this);
		}
		
	}

	/**
	 * Forwards zoom and fit requests to the given grid, and repaints the grid when display options
	 * change.
	 */
	protected PlateDisplayController createPlateDisplayController(
			final PlateGrid plateGrid) {
		PlateDisplayController displayController = new PlateDisplayController() {
			public void zoomIn() {
				plateGrid.zoomIn();
			}

			public void zoomOut() {
				plateGrid.zoomOut();
			}

			public void fitToSize() {
				plateGrid.fitToSize();
			}

			public void displayOptionsChanged() {
				plateGrid.repaint();
			}

			public void displayLegend() {
			}
		};
		return displayController;
	}

	/**
	 * Returns the plate review component (or null if not applicable).
	 */
	protected abstract JComponent getPlateReviewComponent();

	/**
	 * Follows the flow control manager's current tab, so the result depends on the manager's model
	 * staying in sync.
	 */
	protected ExperimentWizardPage getCurrentPage() {
		return mFlowControlMgr.getCurrentTab().getPage();
	}
	
    /**
     * Refreshes this wizard's page help before the inherited behaviour runs.
     */
    public void updateHelpContext() {
    	updateCurrentPageHelp();
    	super.updateHelpContext();
	}
	
	
	/**
	 * This is a Validation Adapter. Instances of this class should be
	 * initialized with a model (implementing IValidationCapable), the property
	 * to be validated, and an argument. If so desired, Typically the arg
	 * could be the whole model, or a string, etc.
	 * <p>
	 * Upon validation, this adapter will delegate to the model using the
	 * property provided in construction.
	 *  
	 */
	protected class SingleValidatorAdaptor implements IValidationCapable{
		
		/**
		 * Stored at construction and used by every validate call.
		 */
		IValidationCapable model;
		Object property;
		Object arg;
		
		public SingleValidatorAdaptor(IValidationCapable model, Object property, Object arg) {
			this.model = model;
			this.property = property;
			this.arg = arg;
		}

		public ValidationResult validate() {
			return model.validate(property, arg);
		}

		/**
		 * Ignores its parameters and delegates to validate(), so the constructor's property and
		 * argument are always used.
		 */
		public ValidationResult validate(Object property, Object arg) {
			return validate();
		}
		
	}

}
