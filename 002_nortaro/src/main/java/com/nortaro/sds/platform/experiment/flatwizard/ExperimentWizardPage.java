package com.nortaro.sds.platform.experiment.flatwizard;

import com.nortaro.sds.platform.experiment.flatwizard.model.ExperimentModel;
import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.FontUtil;
import com.nortaro.sds.platform.swing.util.SDSFont;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.validation.IValidationMessage;
import com.nortaro.sds.platform.validation.ValidateUtils;
import com.nortaro.sds.platform.validation.ValidationResult;
import com.jidesoft.dialog.AbstractPage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Observer;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * 
 * @exclude
 *
 * This is a base class for SDS Wizard pages. Template methods allowing for customizing of the page are:
 * <ul>
 * <li>getTitle - must be called at this early time because the title is used by right panel to display the steps in the wizard on terms the user understands</li>
 * <li>getDescription - generally covers a basic description of what is served by the page</li>
 * <li>validateInputs - allows for validation to occur as the user moves between steps of the wizard</li>
 * <li>getContentPanel - returns a content panel</li>
 * </ul> 
 *
 */
public abstract class ExperimentWizardPage extends AbstractPage implements Observer {
	
	private final static String HELP = "ExperimentWizardPage.Help";
	
	/**
	 * One instance is shared by every page that does not override validateInputs(), so it must
	 * never get errors added.
	 */
	private final static ValidationResult ERROR_FREE_VALIDATION_RESULT = new ValidationResult(); 

    private ExperimentModel model;
    
    protected String changingKey;
    protected boolean ignoringViewEvents;

    private String title;
    private String header;
    private String description;
    private Icon icon;
    private Icon downIcon;
    private JPanel headerPanel;
    private JButton helpComponent;
    private JPanel pageDescriptionPanel;
    private JLabel titleLabel;
	private static I18nHelper i18nHelper = new I18nHelper(ExperimentWizardPage.class); 
	private boolean isMandatory = false;
	private String pageHelpActionKey;
	private JTextArea descriptionTextArea;
	private boolean mInitialized;
	
	protected final static GridBagConstraints VERTICAL_STANDARD_CONSTRAINTS = new GridBagConstraints();
	protected final static GridBagConstraints VERTICAL_FILLER_CONSTRAINTS;
	
	static {
		
		// Single column that stretches horizontally. Layouts may share these constants, so they
		// must not be changed after setup.
		VERTICAL_STANDARD_CONSTRAINTS.gridx = 0;
		VERTICAL_STANDARD_CONSTRAINTS.weightx = 1.0;
		VERTICAL_STANDARD_CONSTRAINTS.fill = GridBagConstraints.BOTH;
		
		VERTICAL_FILLER_CONSTRAINTS = new GridBagConstraints();
		VERTICAL_FILLER_CONSTRAINTS.gridx = 0;
		// The filler takes all spare vertical height, so adding it last pushes the earlier rows to
		// the top.
		VERTICAL_FILLER_CONSTRAINTS.weighty = 1.0;
		VERTICAL_STANDARD_CONSTRAINTS.fill = GridBagConstraints.BOTH;
		
	}
    
	public ExperimentWizardPage(final String title, final String header, final String description, final Icon icon, final Icon downIcon, final boolean isMandatory) {
		// Pages built this way get an empty help action key.
		this(title, header, description, icon, downIcon, isMandatory, "");
	}
	
    public ExperimentWizardPage(final String title, final String header, final String description, final Icon icon, final Icon downIcon, final boolean isMandatory, String pageHelpActionKey) {
        this.title = title;
        this.header = header;
        this.description = description;
        this.icon = icon;
        this.downIcon = downIcon;
        this.isMandatory = isMandatory;
        this.pageHelpActionKey = pageHelpActionKey;

        addComponentListener(new ComponentAdapter() {

            @Override
            public void componentShown(ComponentEvent e) {
            	// Deferred so that focus is requested after the show event has been fully
            	// processed.
            	SwingUtilities.invokeLater(new Runnable() {
	            public void run() {
	                pageShown();
	            }});
            }
        	
        });
    }
    
    /**
     * Runs each time the page is shown, not only the first time.
     */
    protected void pageShown() {
        Component comp = getDefaultFocusComponent();
        
        if (comp != null) {
            comp.requestFocusInWindow();
        }
    }
    
    /**
     * No component gets focus by default. Subclasses override this to choose one.
     */
    protected Component getDefaultFocusComponent() {
        return null;
    }
    
    /**
     * @return Returns the description.
     */
    public String getDescription() {
        return description;
    }
    
    /**
     * Only the text area changes. getDescription() still returns the constructor value. Calling
     * this builds the text area if it does not exist yet.
     */
    public void setDescription(String description) {
    	getDescriptionTextArea().setText(description);
    }
    
    /**
     * @return Returns the icon.
     */
    public Icon getIcon() {
        return icon;
    }
    
    public Icon getDownIcon() {
        return downIcon;
    }
    
    public String getHeader() {
        return header;
    }
    
    public String getTitle() {
        return title;
    }
    
    public void setModel(ExperimentModel theModel) {
    	// Setting the same model again does nothing, so no duplicate observer is registered.
    	if (model == theModel) return;

    	// Detach from the old model so it stops notifying this page. A null model is allowed and
    	// leaves the page unobserved.
    	if (model != null) model.deleteObserver(this);
        model = theModel;
        if (model != null) model.addObserver(this);
        
        // This may run before lazyInitialize(), so subclasses must handle the content panel not
        // being built yet.
        updateViewWhileIgnoringViewEvents();
    }

    public ExperimentModel getModel() {
    	return model;
    }
    
    /**
     * subclasses will have to determine how to lay themselves out
     */
    public abstract JPanel getContentPanel();

    
    /**
     * This method should be called on subclasses so that an initial
     * display is performed. The observable setModel may be called BEFORE
     * the component is visible, so this method updates it
     */
    protected abstract void updateViewWhileIgnoringViewEvents(); 
    
    
    public void lazyInitialize() {
    	// Builds the page only once. Repeat calls do nothing.
    	if (!mInitialized) {
    		
    		setBackground(UIConstants.WIZARD_THEME.getTabbedPaneBackground());
    		
    		setLayout(new BorderLayout());

    		JPanel panel = new JPanel(new BorderLayout());
    		panel.setBorder(UIConstants.WIZARD_CONTENT_BORDER);
    		panel.setBackground(UIConstants.WIZARD_THEME.getRoundedPanelColor());
    		

            // Add and format components
    		panel.add(getHeaderPanel(), BorderLayout.NORTH);
    		
    		JPanel contentPanel = getContentPanel();

    		JScrollPane scrollPane = new JScrollPane(contentPanel);
    		scrollPane.getViewport().setOpaque(true);
    		scrollPane.getViewport().setBackground(contentPanel.getBackground());
            panel.add(contentPanel, BorderLayout.CENTER);
            
            add(panel, BorderLayout.CENTER);
            
            // Refreshed after the content panel exists, so the first display reflects a model set
            // earlier.
            updateViewWhileIgnoringViewEvents();
    		mInitialized = true;
    	}
    }
    
    private JPanel getHeaderPanel() {
        // Built once and cached. resetHeader relies on getting this same panel back.
        if (headerPanel == null) {
        	
            headerPanel = new JPanel(new BorderLayout());

            JPanel topPanel = new JPanel(new BorderLayout());
            topPanel.setOpaque(false);
            //top panels are mixtures of rounded panel data + matte colored background, and this is ok
            Border inner = BorderFactory.createMatteBorder(0,0,3,0,new Color(33,44,72));
            Border outer = BorderFactory.createEmptyBorder(0,0,3,0);
            // The outer empty border puts a 3px gap below the 3px matte line.
            topPanel.setBorder(BorderFactory.createCompoundBorder(outer, inner));

            topPanel.add(getTitleLabel(), BorderLayout.CENTER);
            topPanel.add(getHelpComponent(), BorderLayout.EAST);
            
            headerPanel.add(topPanel, BorderLayout.NORTH);
            
            headerPanel.add(getPageDescriptionPanel(), BorderLayout.CENTER);
            headerPanel.add(Box.createVerticalStrut(5), BorderLayout.SOUTH);
            headerPanel.setOpaque(false);
        }
        return headerPanel;
    }
    
    /**
     * Resets the title label to the given step text followed by the header.
     */
    public void resetHeader(String step) {
    	
    	// The step text is joined directly to the header, so the caller supplies any separator.
    	// The title label starts with the header alone.
    	getTitleLabel().setText(step + getHeader());
    	// Revalidated at once so a longer or shorter title lays out again without waiting.
    	getHeaderPanel().invalidate();
    	getHeaderPanel().validate();
    	getHeaderPanel().repaint();
    }

    private JLabel getTitleLabel() {
        if (titleLabel == null) {
        	
            titleLabel = new JLabel(getHeader());
            
            //used during automation testing
            titleLabel.setName("wizardPageTitleLabel");
            
            titleLabel.setFont(SDSFont.WIZARD_TITLE);
            // Called after setFont so the check uses the wizard title font.
            FontUtil.validateFontForText(titleLabel);
            titleLabel.setForeground(UIConstants.WIZARD_THEME.getTitleForeground());
            titleLabel.setBackground(UIConstants.WIZARD_THEME.getTitleBackground());
        }

        return titleLabel;
    }
    
    private JComponent getHelpComponent() {
        if (helpComponent == null) {
        	
        	//add empty border and leading icon
        	String helpString = i18nHelper.getMessage(HELP, new String[]{title});
            helpComponent = new JButton();
            helpComponent.setBorder(BorderFactory.createEmptyBorder(0, 0, 2, 0));
            helpComponent.setText(helpString);
            helpComponent.setIcon(SwingUtil.HELP_ICON);
            helpComponent.setHorizontalTextPosition(AbstractButton.LEADING);
            helpComponent.setContentAreaFilled(false);
            
            helpComponent.setRolloverEnabled(false);
            
            //used during automation testing
            helpComponent.setName("wizardPageHelpButton");
            
            // The key may be empty when the six-argument constructor was used.
            AztecHelpManager.enableHelpForComponent(helpComponent, getPageHelpActionKey());
        }
        return helpComponent;
    }
    
    public String getPageHelpActionKey() {
		return pageHelpActionKey;
	}
    
    private JTextArea getDescriptionTextArea() {
    	if (descriptionTextArea == null) {
    		// Starts with the constructor description. setDescription replaces it later.
    		descriptionTextArea = new JTextArea(getDescription());
    		
    		//add foreground/background colors to panel
    		descriptionTextArea.setForeground(UIConstants.WIZARD_THEME.getDescriptionForeground());
    		
    		descriptionTextArea.setEditable(false);
    		descriptionTextArea.setOpaque(false);
    		descriptionTextArea.setWrapStyleWord(true);
    		descriptionTextArea.setLineWrap(true);
    		
    		//make sure it looks like normal text
    		descriptionTextArea.setDisabledTextColor(descriptionTextArea.getForeground());
    		descriptionTextArea.setEnabled(false);
    		
    		//compensate for the left padding of icon so text starts mid panel
    		descriptionTextArea.setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 0));
    		
    		//used during automation testing
    		descriptionTextArea.setName("wizardPageInstructions");
    	}
    	
    	return descriptionTextArea;
    }

    private JPanel getPageDescriptionPanel() {
        if (pageDescriptionPanel == null) {
        	
            pageDescriptionPanel = new JPanel(new BorderLayout(10,10));
            pageDescriptionPanel.setOpaque(false);
            pageDescriptionPanel.add(getDescriptionTextArea(), BorderLayout.CENTER);
            
            JLabel instructionsLabel = new JLabel(i18nHelper.getMessage("INSTRUCTIONS_COLON"));
            //used during automation testing
            instructionsLabel.setName("wizardPageInstructionsLabel");
            // Bold version of the text area font, so the label matches the description text.
            instructionsLabel.setFont(getDescriptionTextArea().getFont().deriveFont(Font.BOLD));
            instructionsLabel.setForeground(UIConstants.WIZARD_THEME.getDescriptionForeground());
            instructionsLabel.setIcon(SwingUtil.INFO_ICON);
            //adjust font size if necessary
            FontUtil.validateFontForText(instructionsLabel);
            
            pageDescriptionPanel.add(instructionsLabel, BorderLayout.WEST);
        }
        return pageDescriptionPanel;
    }

    /**
     * Return an HTML formatted title. Mandatory pages get a red asterisk
     * in front of the title.
     */
	public String getHtmlTitle() {
		String theTitle = title;
		if (isMandatory()) {
			// Mandatory pages get a red asterisk. Other pages show the plain title.
			theTitle = "<font size=3 color=red><b>* </b></font>" + title;
		}
		// A fixed cell of 95 wide by 40 high, with the title vertically centred.
		return "<HTML> <BODY> <TABLE width=95 align=left><TR><TD valign=middle height=40>" + theTitle + "</TD></TR></TABLE></BODY> </HTML>";
	}
    
	public boolean isMandatory() {
		return isMandatory;
	}
	
	
	/**
	 * Subclasses override this to report errors before the user moves between steps.
	 */
	public ValidationResult validateInputs() {
		//default returns a result without errors.
		//if the ERROR_FREE_VALIDATION_RESULT is mutable, then we need a new instance!!!
		return ERROR_FREE_VALIDATION_RESULT;
	}
	
	/**
	 * Shows the first error of the given result.
	 */
	public void highlightErrorsOnPage(ValidationResult result) {
		// A null result shows nothing.
		if (result != null) {
			
			// Only the first error is shown. A result passed here must hold at least one error, or
			// get(0) throws.
			IValidationMessage message = result.getErrors().get(0);
			
			ValidateUtils.showErrors(message.getFormattedText());
		}
	}
	

	

}
