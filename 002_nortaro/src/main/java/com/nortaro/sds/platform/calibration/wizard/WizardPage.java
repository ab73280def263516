package com.nortaro.sds.platform.calibration.wizard;

import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.ColorTheme;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * Abstract wizard step. Its Swing content is built on the first lazyInitialize call, not in the
 * constructor, so getHeader, getDescription and getContentPanel can rely on state that subclasses
 * set after construction.
 */
public abstract class WizardPage extends JPanel implements Observer {
	
	
	
    /**
     * Preferred size for wizard buttons: 70 pixels wide and 25 pixels high.
     */
    public static final Dimension BUTTON_SIZE = new Dimension(70, 25);
    
    
	public abstract String getHeader();
	public abstract String getDescription();
	
	protected String mChangingKey;
	
	protected String mTitle;
	protected String mToolTip;
	private Icon mIcon;
	private Icon mDownIcon;	// Maybe not necessary...
	protected ColorTheme mTheme;
	
	private JPanel mHeaderPanel;
	private JPanel mCenterPane;
	private JButton mHelpComponent;
	private JPanel mPageDescriptionPanel;

	// mInstructionsPane includes both the page description (what it takes to complete the page) 
	// and the feedback label (what's wrong/or ready to continue)
	private JEditorPane mInstructionsPane;
	private JLabel mTitleLabel;
	
	protected boolean mIgnoringViewEvents;	// When updating the view shouldn't propagate back
	
	protected ICalibrationController mController;

	/**
	 * Leaves the down icon null, so getDownIcon returns null for pages built with this
	 * constructor.
	 */
	public WizardPage(String title, String toolTip, Icon icon, ColorTheme theme) {
		this(title, toolTip, icon, null, theme);
	}
	
	//
	// Why does a WizardPage need to know about color?
	//
	public WizardPage(String title, String toolTip, Icon icon, Icon downIcon, ColorTheme theme) {
		mTitle = title;
		mToolTip = toolTip;
		mIcon = icon;
		mDownIcon = downIcon;
		mTheme = theme;
	}
	
	
	/*
	 * Not sure how much of this is needed yet...
	 */
	public void activate() { }
	public void onNext() { }
	
	// Icons...
	public Icon getIcon() { 
		return mIcon; 
	}
	
	// 
	// This keeps the old style icon as part of the wizard tab
	// ie. When it's hovered over, but also when it's not hovered over...
	//
	public Icon getDownIcon() { 
		return mDownIcon; 
	}
	
	public ColorTheme getTheme() {
		return mTheme;
	}
	

	public String getTitle() { return mTitle; }
	
	public String getToolTipText() { 
		return mToolTip;	
	}
	
	
	/**
	 * Clients of this class should call this when the JPanel is displayed -- as on CardLayout.showCard
	 */
	public void lazyInitialize() {
		// mCenterPane doubles as the built flag. Later calls do nothing, so the layout is built
		// and first refreshed only once.
		if (mCenterPane == null) {
	        
			setBackground(UIConstants.WIZARD_THEME.getTabbedPaneBackground());

	        // Wizard page's layout...
	        setLayout(new BorderLayout());

	        mCenterPane = new JPanel(new BorderLayout());
	        mCenterPane.setBorder(UIConstants.WIZARD_CONTENT_BORDER);
	        // TODO: not sure what color to use here... 
	        mCenterPane.setBackground(UIConstants.WIZARD_THEME.getRoundedPanelColor());

	        // getHeader and getDescription are read only when these components are first built.
	        // Later text changes must go through setHeader and setDescription.
	        mCenterPane.add(getHeaderPanel(), BorderLayout.NORTH);
	        mCenterPane.add(getContentPanel(), BorderLayout.CENTER);
	        add(SwingUtil.addScrollPane(mCenterPane), BorderLayout.CENTER);			

	        // Runs last, so the subclass update finds every component already created.
	        updateViewWhileIgnoringViewEvents();

		}
	}
	
	// This contains the wizard+help icons at top as well as the page title and page description panel
	private JPanel getHeaderPanel() {
	    // Built once and reused. setHeader also calls this, so calling setHeader before
	    // lazyInitialize builds the header early without attaching it to the page.
	    if (mHeaderPanel == null) {
			mHeaderPanel = new JPanel(new BorderLayout());
			
			JPanel topPanel = new JPanel(new BorderLayout());
			topPanel.setOpaque( false );

			// TODO: how to build the helpMatte and bottomMatte in a clearer, more robust way...
			Border bottomMatte = BorderFactory.createMatteBorder(0, 0, 3, 0, new Color( 33, 44, 72 ) );	// Was: 0x212C48
			// In the compound border the empty border is the outside one. The page therefore shows
			// a 3-pixel dark rule with a 3-pixel gap below it.
			Border helpMatte = BorderFactory.createEmptyBorder(0, 0, 3, 0 );

			// This will just hold our matte border...
			topPanel.setBorder( BorderFactory.createCompoundBorder( helpMatte, bottomMatte ) );
			topPanel.add( getTitleLabel(), BorderLayout.CENTER );
			topPanel.add(getHelpComponent(), BorderLayout.EAST );
			
			mHeaderPanel.add( topPanel, BorderLayout.NORTH );
			mHeaderPanel.add( getPageDescriptionPanel(), BorderLayout.CENTER );
			mHeaderPanel.add(Box.createVerticalStrut(5), BorderLayout.SOUTH);
			mHeaderPanel.setOpaque( false );
		}
		return mHeaderPanel;
	}
	
	private JLabel getTitleLabel() {
		if( mTitleLabel == null ) {
			mTitleLabel = new JLabel( getHeader() );
			Font font = mTitleLabel.getFont();
			mTitleLabel.setFont( font.deriveFont( Font.BOLD ));
		}
		return mTitleLabel;
	}

	// Can we get rid of this?  Can just use I18nHelper code...
	public void setHeader( String header ) {
		// Lays out and repaints again so a longer or shorter title resizes the header at once.
		getTitleLabel().setText( header );
		getHeaderPanel().invalidate();
		getHeaderPanel().validate();
		getHeaderPanel().repaint();
	}
	
	
	private JButton getHelpComponent() {
		if (mHelpComponent == null) {
			
			// The button text is formatted with the title when the button is first created. A
			// later change to mTitle does not update it.
			String helpString = I18nHelper.getMessage(WizardPage.class,
	    		"WizardPage.HELP_TITLE", new String [] { getTitle()});

			mHelpComponent = new JButton();
			mHelpComponent.setBorder( BorderFactory.createEmptyBorder( 0, 0, 2, 0 ) );
			mHelpComponent.setText(helpString);
			mHelpComponent.setIcon(SwingUtil.HELP_ICON); 
			mHelpComponent.setHorizontalTextPosition(SwingConstants.LEADING);
			mHelpComponent.setContentAreaFilled(false);
			mHelpComponent.setRolloverEnabled(false);
			mHelpComponent.setName("wizardPageHelpButton");
		}
		return mHelpComponent;
	}
	
	
	private JPanel getPageDescriptionPanel() {
		if (mPageDescriptionPanel == null) {
			mPageDescriptionPanel = new JPanel(new BorderLayout(10, 10));
			mPageDescriptionPanel.setOpaque(false);
			mPageDescriptionPanel.add(getInstructionsPane(), BorderLayout.CENTER);

			JLabel instructionsLabel = new JLabel(I18nHelper.getMessage(WizardPage.class,
					"WizardPage.INSTRUCTIONS"));
			instructionsLabel.setName("wizardPageInstructionsLabel");
			Font font = instructionsLabel.getFont();
			instructionsLabel.setFont( font.deriveFont( Font.BOLD ) );
			instructionsLabel.setForeground( UIConstants.WIZARD_THEME.getDescriptionForeground() );
			instructionsLabel.setIcon( SwingUtil.INFO_ICON );

			mPageDescriptionPanel.add(instructionsLabel, BorderLayout.WEST);
		}

		return mPageDescriptionPanel;
	}

	private JEditorPane getInstructionsPane() {
		if (mInstructionsPane == null) {
			String description = getDescription();
			mInstructionsPane = SwingUtil.createHTMLDisplayComponent(description);
			// TODO: pull out constants to fields
			mInstructionsPane.setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 0 ));
			mInstructionsPane.setName("wizardPageInstructions");
		}
		return mInstructionsPane;
	}

	// Can we get rid of this?  Can just use I18nHelper code...
	public void setDescription( String desc ) {
		// Replaces the whole HTML text of the instructions pane.
		getInstructionsPane().setText( desc );
	}

	
	protected abstract JPanel getContentPanel();
	
	public String getHtmlTitle() {
		// The title sits in a table cell 90 pixels wide and 40 pixels high. mTitle is inserted as
		// is, so any markup in it takes effect.
		String htmlTitle = "<HTML>" +
			" <BODY>" +
			" <TABLE width=90 align=left><TR><TD valign=middle height=40>" +  // TODO: get rid of this, just print out the title itself!
			mTitle + 
			"</TD></TR></TABLE>"+
			"</BODY>" +
			" </HTML>";
			
			return htmlTitle;
	}
	
	
	public abstract boolean verifyData();

    public void setPageHelpActionKey(String key) {
    	// The same key drives both the help button and F1 anywhere on the page. Calling this
    	// before lazyInitialize creates the help button early.
    	AztecHelpManager.enableHelpForComponent( getHelpComponent(), key);
    	AztecHelpManager.enableF1HelpForComponent( this, key );
    }
    
    /*
     * Can be called "late" within actual wizard
     */
    public void init() {}
    
	protected abstract void updateViewWhileIgnoringViewEvents();
	
	public ICalibrationController getController() {
		return mController;
	}
	public void setController(ICalibrationController controller) {
		mController = controller;
	}
}
