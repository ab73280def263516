/*
 * Builds and shows a modal dialog where the user sets up a quick-start run and starts it. The
 * constructor indexes the builders, then lays out a header, a QuickStartSelectionPanel that holds
 * the experiment choices, and a footer with the default-settings box and the Cancel and Start Run
 * buttons. Start Run commits the panel's edits and validates the steps. It then checks that the
 * target file is not open in an editor, confirms any overwrite, stores the experiment through the
 * file persistence store, and closes the dialog. The editor is launched later on the event thread.
 * Because the dialog is modal, callers read okayed, getPreference and toSaveAsDefault after
 * showDialog returns.
 */
package com.nortaro.sds.platform.quickstart;

import com.nortaro.sds.platform.editor.EditorManager;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.InstrumentType;
import com.nortaro.sds.platform.persistence.IPersistenceStore;
import com.nortaro.sds.platform.persistence.PersistenceIdentifier;
import com.nortaro.sds.platform.swing.AztecButton;
import com.nortaro.sds.platform.swing.SaveUserPreferenceCheckBox;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.util.SDSFileFilter;
import com.nortaro.sds.platform.util.StringUtils;
import com.nortaro.sds.platform.validation.ValidationResult;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Provides means to configure a quick start run. 
 */
public class QuickStartDialog extends JDialog 
{
	private static final long serialVersionUID = -206004318198646402L;

	//--------------------------------------------------------------------------
	//  Message Keys -- Class Scope	
	//--------------------------------------------------------------------------

	private final static String TITLE_KEY           = "QuickStartDialog.TITLE";
	/**
	 * Keys for messages looked up through mI18nHelper; the messages for the overwrite,
	 * cannot-overwrite and already-open keys take the file's absolute path as their argument.
	 */
	private final static String DESC_KEY            = "QuickStartDialog.DESC";
	private final static String DEFAULT_SETTINGS_CHECK_KEY = "QuickStartDialog.DEFAULT_SETTINGS_CHECK";
	private final static String OVERWRITE_FILE_MSG_KEY = "QuickStartDialog.OVERWRITE_FILE_MSG";
	private final static String OVERWRITE_FILE_TITLE_KEY = "QuickStartDialog.OVERWRITE_FILE_TITLE";
	private final static String CANNOT_OVERWRITE_MSG_KEY = "QuickStartDialog.CANNOT_OVERWRITE_MSG";
    private final static String FILE_ALREADY_OPEN_MESSAGE_KEY = "QuickStartDialog.FILE_ALREADY_OPEN_MESSAGE_KEY";
    private final static String FILE_ALREADY_OPEN_TITLE_KEY = "QuickStartDialog.FILE_ALREADY_OPEN_TITLE_KEY";

	//--------------------------------------------------------------------------
	//  Members -- Class Scope	
	//--------------------------------------------------------------------------

	private static I18nHelper mI18nHelper = new I18nHelper( QuickStartDialog.class );

	//--------------------------------------------------------------------------
	//  Members -- Instance Scope	
	//--------------------------------------------------------------------------
	//UI membres
	private JCheckBox	      mDefaultSettingsCheck;
	private AztecButton				mStartRunBtn;
	private QuickStartSelectionPanel mSelectionPanel;
	/**
	 * Builders keyed by experiment type ID, kept in the order of the registered array; if two
	 * builders share an ID, the later one replaces the earlier. Both the selection panel and
	 * launchEditor use this map.
	 */
	private Map<String, IExperimentBuilder> mExperimentBuilderMap;
	//other members
	private boolean				okayed = false;
	private InstrumentType mInstrumentType;

    /**
     * Passed to the selection panel, and decides in runExperiment whether the run start time is
     * stamped.
     */
    private final boolean mIsConnected;
	/**
	 * Fetched from the Spring context when the instance is built, so it is ready before init runs;
	 * it supplies the initial state of the default-settings box.
	 */
	IQuickStartPreferenceManager mQuickStartMgr = (IQuickStartPreferenceManager) SDSApplicationContextFactory.buildContext().getBean("quickStartPreferenceManager");
	//--------------------------------------------------------------------------
	//  Methods -- Instance Scope	
	//--------------------------------------------------------------------------

	//--------------------------------------------------------------------------
	/**
	 * Shows the QuickStartDialog.  This is the only way to construct<br>
	 * an instance of this class, so it never exists without being displayed.<br>
	 * 
	 * @param parent the parent frame
	 * @return - a new modal dialog instance (of this class)
	 */
	public static final QuickStartDialog showDialog ( Frame parent,
	                                                  IExperimentBuilder[] registeredBuilders,
			                                          InstrumentType instrumentType, final boolean isConnected)
	{
		// The constructor builds the whole UI, so title, size and position are applied to a
		// complete dialog.
		QuickStartDialog dlg = new QuickStartDialog( parent, registeredBuilders, instrumentType, isConnected );
		
		//now set the title and sizes
		dlg.setTitle( mI18nHelper.getMessage( QuickStartDialog.TITLE_KEY ) );
		dlg.setSize( 1000, 750 );
        SwingUtil.centerInScreen(parent,dlg);
		
		// The dialog was made modal in init, so this call blocks until the dialog is hidden; the
		// returned instance is therefore already closed and only useful for reading its results.
		dlg.setVisible( true );
		
		return dlg;
	}

	//--------------------------------------------------------------------------
	/**
	 * Instance constructor.  Makes private to force users to use the showDialog() public method<br>
	 * of this class and prevent creation.<br>
	 * 
	 * @param parent -
	 * @throws HeadlessException
	 */
	private QuickStartDialog ( Frame parent,
	                           IExperimentBuilder[] registeredBuilders,
			                   InstrumentType instrumentType, final boolean isConnected) throws HeadlessException
	{
		super( parent );
		// Must run before init, because createContentPanel hands mExperimentBuilderMap,
		// mInstrumentType and mIsConnected to the selection panel.
		setupBuildersMap (registeredBuilders);
		mInstrumentType = instrumentType;
        mIsConnected = isConnected;
		init ();
	}
	
	//--------------------------------------------------------------------------
	/**
	 * Initializes the UI for the dialog.  Composes the main panels for the dialog.
	 */
	private void init ()
	{
        AztecHelpManager.enableHelpForComponent((JComponent) getContentPane(), "Help.quickStart");
		setModal( true );
		setLayout( new BorderLayout() );
		setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );

		getContentPane().add( createHeaderPanel(), BorderLayout.NORTH );
		getContentPane().add( createContentPanel(), BorderLayout.CENTER );		
		getContentPane().add( createFooterPanel(), BorderLayout.SOUTH );
		// Empty 8-pixel struts on both sides give the content a left and right margin to match the
		// 8-pixel borders of the header and footer.
		getContentPane().add( Box.createHorizontalStrut(8), BorderLayout.EAST );
		getContentPane().add( Box.createHorizontalStrut(8), BorderLayout.WEST );
		
		getContentPane().setBackground( Color.WHITE );
	}
	        
	//--------------------------------------------------------------------------
	/**
	 * Creates the header panel
	 * @return the header panel
	 */
	private JPanel createHeaderPanel ()
	{
		Icon headerIcon = mI18nHelper.getIcon( "QuickStartDialog.headerIcon" );
		JPanel panel = new JPanel();
		panel.setLayout( new GridBagLayout() );
		panel.setOpaque( false );

		GridBagConstraints gbc = new GridBagConstraints();
		// Header icon
		gbc.weightx = 1;
		gbc.anchor  = GridBagConstraints.NORTHWEST;
		gbc.gridx   = 0;
		gbc.fill    = GridBagConstraints.NONE;
		panel.add( new JLabel( headerIcon ), gbc );

		// Text Info
		gbc.anchor  = GridBagConstraints.NORTHWEST;
		gbc.gridx   = 1;
		gbc.fill    = GridBagConstraints.BOTH;
		panel.add( SwingUtil.createInstructiveTextComponent( mI18nHelper.getMessage( QuickStartDialog.DESC_KEY ) ), gbc );

		// Help button
		gbc.anchor  = GridBagConstraints.NORTHEAST;
		gbc.gridx   = 2;
		gbc.fill    = GridBagConstraints.NONE;
		panel.add( createHelpImageButton(), gbc );

		JPanel headerPanel = new JPanel( new BorderLayout() );
		headerPanel.setName( "headerPanel" );
		headerPanel.setOpaque( false );
		headerPanel.setBorder( BorderFactory.createEmptyBorder( 8, 8, 8, 8 ) );
		headerPanel.add( panel, BorderLayout.CENTER );
		return headerPanel;
	}

	private JButton createHelpImageButton ()
	{
		JButton helpBtn = new JButton( SwingUtil.HELP_ICON );
		helpBtn.setBorder( BorderFactory.createEmptyBorder( 8, 2, 2, 2 ) );
		helpBtn.setContentAreaFilled( false );
		AztecHelpManager.enableHelpForComponent(helpBtn, "Help.quickStart");
		return helpBtn;
	}

	//--------------------------------------------------------------------------
	/**
	 * Creates the content panel
	 * @return the content panel
	 */
	private JComponent createContentPanel ()
	{
		// mSelectionPanel is assigned only here, so every later call through
		// getQuickStartSelectionPanel depends on init having run.
		mSelectionPanel = new QuickStartSelectionPanel(mExperimentBuilderMap, mInstrumentType, mIsConnected);

		JPanel contentPanel = new JPanel( new BorderLayout() );
		contentPanel.setName( "contentPanel" );
		contentPanel.setOpaque( false );
		contentPanel.add( mSelectionPanel );
		return contentPanel;
	}

	private QuickStartSelectionPanel getQuickStartSelectionPanel() {
		return mSelectionPanel;
	}

	//--------------------------------------------------------------------------
	/**
	 * Creates the footer panel
	 * @return the footer panel
	 */
	private JPanel createFooterPanel ()
	{
		JPanel footerPanel = new JPanel( new BorderLayout() );
		footerPanel.setName( "footerPanel" );
		footerPanel.setOpaque( false );
		footerPanel.setBorder( BorderFactory.createEmptyBorder( 8, 8, 8, 8 ) );
	
		mDefaultSettingsCheck = new SaveUserPreferenceCheckBox();
        // The box starts with the stored save-as-default flag; callers read its final state
        // through toSaveAsDefault.
        mDefaultSettingsCheck.setSelected( mQuickStartMgr.isSaveAsDefault());

		JPanel buttonsPanel = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );
		buttonsPanel.setOpaque( false );
		// Start Run button
		mStartRunBtn = new AztecButton(  );
		mStartRunBtn.setStyle(AztecButton.Style.GREEN);
		mStartRunBtn.setPreferredSize(new Dimension(125, 30));
        mStartRunBtn.setFont(getFont().deriveFont(Font.BOLD));
		mStartRunBtn.setIcon(SwingUtil.getIcon( QuickStartDialog.class, "StartRunButton.START.png" ));
		mStartRunBtn.setHorizontalTextPosition( SwingUtilities.LEADING );
		mI18nHelper.setPropertiesFor( mStartRunBtn, "QuickStartDialog.startRunButton" );

        mStartRunBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                startRunPerformed();
            }
        });

		// Cancel Button
		JButton cancelBtn = new JButton(  );
        cancelBtn.setPreferredSize(new Dimension(125, 28));
		cancelBtn.setText(mI18nHelper.getMessage( "CANCEL" ));
        cancelBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                cancelQuickStartPerformed();
            }
        });

		// Cancel is added first, so under the right-aligned flow layout Start Run sits at the far
		// right.
		buttonsPanel.add( cancelBtn );
		buttonsPanel.add( mStartRunBtn );

        //add to main footer pane
		footerPanel.add( mDefaultSettingsCheck, BorderLayout.WEST );
		footerPanel.add( buttonsPanel, BorderLayout.CENTER );

		return footerPanel;
	}

    private void cancelQuickStartPerformed()
    {
        // okayed is left false, which tells the caller that no run was started.
        setVisible(false);
        dispose();
    }

	private void startRunPerformed () {
		try {
			// Pending edits in the panel are pushed into its model first, so validation and the
			// experiment read below see the current values.
			mSelectionPanel.commitOutstandingChanges();
			final IExperiment experiment = getQuickStartExperiment();
			// Null means validation failed, the name was rejected, the file is open, or the
			// overwrite was declined or failed; the dialog then stays open so the user can correct
			// it.
			if (experiment != null) {
				Runnable worker = new Runnable() {

					@Override
					public void run() {
						if (experiment.getFile() != null) 
							runExperiment(experiment);
					}
				};
				// The worker is queued on the event thread, so it runs only after this handler,
				// including dispose, has finished; the editor therefore opens after the dialog is
				// gone.
				SwingUtilities.invokeLater(worker);
				okayed = true;
				setVisible(false);
				dispose();
			}
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, ex.getMessage(), 
					I18nHelper
					.getMessage(QuickStartDialog.class,"QuickStartDialog.ERROR"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Returns a stored experiment or null. The experiment is fetched from the panel before
	 * validation, but it is changed and stored only after the steps pass. The name must not be
	 * trimmable, the file must not be open in an editor, and any existing file must be confirmed
	 * and deleted. For example, a location without the EDS filter's suffix gets that suffix added
	 * before the open and exists checks.
	 */
	private IExperiment getQuickStartExperiment() throws Exception {
		IExperiment experiment = this.getQuickStartSelectionPanel()
				.getQuickStartExperiment();

		ValidationResult result = getQuickStartSelectionPanel().validateSteps();
		if ( result != null &&  result.hasErrors() ) {
			getQuickStartSelectionPanel().highLightErrors(result);
			return null;
		} 
		String location = getQuickStartSelectionPanel().getFileNameLocation();
		
		File expFile = new File(location);
		// When the check reports the file name as trimmable, null is returned without any message,
		// so the dialog simply stays open.
		if (StringUtils.isFileNameTrimmable(expFile)) {
			return null;
		}
		expFile = SDSFileFilter.EDS.addSuffixIfNeeded(expFile);

		if ( fileAlreadyOpen(expFile) == false) {
			if (validateFileExists(expFile)) {
				String expName = getQuickStartSelectionPanel().getExperimentName();
				experiment.setName(expName);
				// The location is read again and suffixed the same way, giving the same path as
				// expFile.
				File file = new File( getQuickStartSelectionPanel().getFileNameLocation() );
                experiment.setFile( SDSFileFilter.EDS.addSuffixIfNeeded( file ));
	            experiment.setModifiedDate( new Date());
                // The experiment is written to disk before the dialog closes, so runExperiment's
                // check that the experiment has a file passes for any experiment returned here.
                IPersistenceStore store = (IPersistenceStore) SDSApplicationContextFactory.buildContext().getBean("filePersistenceStore");
                PersistenceIdentifier pi = new PersistenceIdentifier(experiment.getFile());
                store.store(experiment, pi);
				return experiment;
			}
		}
		else {
		     String msg = mI18nHelper.getMessage(FILE_ALREADY_OPEN_MESSAGE_KEY, new String[]{expFile.getAbsolutePath()});
		     String title = mI18nHelper.getMessage(FILE_ALREADY_OPEN_TITLE_KEY);
		     // This error is parented to the application's root frame rather than to this dialog.
		     JOptionPane.showMessageDialog(Application.getRootFrame(), msg, title, JOptionPane.ERROR_MESSAGE);
		}
		return null;
	}

	private boolean fileAlreadyOpen(File file) {
	    // A file counts as open when the editor manager already has an editor for it.
	    return EditorManager.getInstance().getEditorFor(file) != null;
    }

    /**
     * Returns true when the file is absent, or when it existed and the user agreed to overwrite
     * and the delete succeeded; it returns false on refusal or on a failed delete. The old file is
     * removed here, before the new experiment is stored.
     */
    private boolean validateFileExists(File saveAsFile) {
        if ( saveAsFile.exists() ) {
            String msg = mI18nHelper.getMessage(OVERWRITE_FILE_MSG_KEY, new String[]{saveAsFile.getAbsolutePath()});
            String title = mI18nHelper.getMessage(OVERWRITE_FILE_TITLE_KEY);
            int decision = JOptionPane.showConfirmDialog(null, msg, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            // JOptionPane defines OK_OPTION and YES_OPTION with the same value, so a Yes answer
            // passes this test and any other answer, including closing the prompt, returns false.
            if ( decision != JOptionPane.OK_OPTION )
                return false;
            boolean deleted = saveAsFile.delete();
            if ( !deleted ) {
                String msgErr = mI18nHelper.getMessage(CANNOT_OVERWRITE_MSG_KEY, new String[]{saveAsFile.getAbsolutePath()});
                String titleErr = mI18nHelper.getMessage("ERROR");
                JOptionPane.showMessageDialog(null, msgErr, titleErr, JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        return true;
    }
    
    private void setupBuildersMap(IExperimentBuilder[] registeredBuilders) {
    	mExperimentBuilderMap = new LinkedHashMap<String, IExperimentBuilder>( );
        for(IExperimentBuilder builder:  registeredBuilders) {
        	// Keyed by the type ID so that launchEditor can find the builder that matches the
        	// experiment's type.
        	mExperimentBuilderMap.put(builder.getExperimentType().getID(), builder);
        }

    }

	private void launchEditor(IExperiment exp) {
		// The builder receives the experiment under the key "experiment" in this context map.
		HashMap<Object, Object> ctx = new HashMap<Object, Object>();
		ctx.put( "experiment", exp );
		IExperimentBuilder builder = mExperimentBuilderMap.get(exp.getExperimentType().getID() );
		builder.editExperiment(ctx);
	}
	
    private void runExperiment( IExperiment exp)
    { 
    	// The run start time is stamped only when connected; otherwise the editor opens without
    	// it.
    	if (mIsConnected) {
    		exp.setRunStartTime( new Date());
    	}
    	launchEditor( exp );
    }
    
    public QuickStartPreference getPreference() {
    	// The panel outlives dispose, so the preference can still be read after showDialog
    	// returns.
    	return getQuickStartSelectionPanel().getPreference();
    }
	public boolean toSaveAsDefault () {
		// Reflects the box's final state after the dialog closes, whether or not the run was
		// started.
		return mDefaultSettingsCheck.isSelected();
	}
	
	public boolean okayed () {
		return okayed;
	}
}
