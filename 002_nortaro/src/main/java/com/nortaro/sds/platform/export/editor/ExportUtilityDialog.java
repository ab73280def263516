package com.nortaro.sds.platform.export.editor;

import com.nortaro.sds.platform.export.ExportType;
import com.nortaro.sds.platform.export.IExportConfiguration;
import com.nortaro.sds.platform.export.IExportPreference;
import com.nortaro.sds.platform.export.IExportable;
import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.SaveUserPreferenceCheckBox;
import com.nortaro.sds.platform.swing.util.IconText;
import com.nortaro.sds.platform.swing.util.RoundedPanel;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.validation.ValidationResult;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * Central panel for the export data dialog.
 * 
 */
public class ExportUtilityDialog extends JDialog
{
	private static final long serialVersionUID = -7214974614081096561L;

	/*----------Constants----------------------------------------------------*/
	private final Icon INFO_ICON = SwingUtil.INFO_ICON;
	
	/*----------Message Keys-------------------------------------------------*/
	private static final String TITLE_KEY = "ExportUtilityDialog.TITLE_KEY";
	private static final String DESC_KEY = "ExportUtilityDialog.DESC_KEY";
	private static final String EXPORT_PROPERTIES_KEY = "ExportUtilityDialog.EXPORT_PROPERTIES";
	private static final String CUSTOMIZE_EXPORT_KEY = "ExportUtilityDialog.CUSTOMIZE_EXPORT";
	private static final String OVERWRITE_FILE_MSG_KEY = "ExportUtilityDialog.OVERWRITE_FILE_MSG";
	private static final String DUPLICATE_FILENAME_MSG_KEY = "ExportUtilityDialog.DUPLICATE_FILENAME_MSG";
	private static final String NO_CONTENT_SELECTED_MSG_KEY = "ExportUtilityDialog.NO_CONTENT_SELECTED_MSG";
	private static final String NO_CONTENT_TYPE_SELECTED_MSG_KEY = "ExportUtilityDialog.NO_CONTENT_TYPE_SELECTED_MSG";
	private static final String OVERWRITE_FILE_TITLE_KEY = "ExportUtilityDialog.OVERWRITE_FILE_TITLE";
	private static final String CANNOT_OVERWRITE_MSG_KEY = "ExportUtilityDialog.CANNOT_OVERWRITE_MSG";

	/* ----------Icons----------------------------------------------------------------------- */
	private static final Icon HELP_ICON = SwingUtil.HELP_ICON;

	/*----------Fields-------------------------------------------------------*/
	private static I18nHelper mI18nHelper = new I18nHelper(ExportUtilityDialog.class);
	private JTabbedPane mExportTabbedPane;
	private ExportPropertiesPanel mPropertiesPanel;
	private CustomizeExportPanel mCustomizePanel;
	
	private JCheckBox mDefaultSettingsCheck;
	private JButton mStartExportBtn;
	
	private IExportConfiguration mConfiguration;
	private IExportable mExportable;	
	
	/**Initializes the class parameters.
	 * @param exportable The object to be exported
	 * @param config	 The export configuration that specifies the required information
	 * 					 for export
	 * 
	 * @throws HeadlessException
	 */
	private ExportUtilityDialog (
			Frame parent, 
			IExportable exportable,
			IExportConfiguration config) throws HeadlessException
	{
		super (parent);
		mConfiguration = config;
		mExportable = exportable;
		init ();
	}
	
	/** Displays the dialog allowing the user to see and fill in the required
	 * export settings.
	 * 
	 * @param exportable The object to be exported
	 * @param config	 The export configuration that specifies the required information
	 * 					 for export
	 */	
	public static final void showDialog (
			Frame parent, 
			IExportable exportable,
			IExportConfiguration config) 
	{
		// The dialog builds its own tabs and panels in the constructor, so only the title, size
		// and position remain to be set here before it is shown.
		ExportUtilityDialog dlg = new ExportUtilityDialog (parent, exportable, config);
		dlg.setTitle(mI18nHelper.getMessage(TITLE_KEY));
		Dimension preferredSize = SwingUtil.getPreferredDialogSize();
		dlg.setSize(preferredSize);
		SwingUtil.centerInScreen (parent, dlg);
		dlg.setVisible (true);
	}	
	
	/* ----------Initialize the contents of the dialog------------------------------------------------ */	
	/**Initializes the dialog
	 * 
	 */
	private void init ()
	{
		// Being modal, the dialog blocks input to the parent frame until it is disposed.
		setModal (true);
		setResizable (true);
		setLayout(new BorderLayout ());
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// Closing the window goes through the same teardown as Cancel, so the panels are
		// uninitialized before the dialog is disposed.
		addWindowListener(new WindowAdapter ()
		{
			@Override
			public void windowClosing (WindowEvent e)
			{
				uninitialize ();
			}
		});
		
		getContentPane ().add (getHeaderPanel (), BorderLayout.NORTH);
		getContentPane ().add (getContentPanel (), BorderLayout.CENTER);
		getContentPane ().add (getFooterPanel (), BorderLayout.SOUTH);
		getContentPane ().add (Box.createHorizontalStrut (8), BorderLayout.EAST);
		getContentPane ().add (Box.createHorizontalStrut (8), BorderLayout.WEST);
		getContentPane ().setBackground(UIManager.getColor ("Export.background"));
		
		// F1 help is bound to the whole content pane, so it works from any focused child, not only
		// from the help button.
		AztecHelpManager.enableF1HelpForComponent(
				(JComponent)getContentPane(),
				"Help.exportData");		
	}
	
	/* ----------Initializes and returns the header panel------------------------------------------------ */	
	/**Initializes and returns the header panel
	 * 
	 * @return JPanel representing the header
	 */
	private JPanel getHeaderPanel ()
	{
		JPanel panel = new JPanel (new BorderLayout ());
		panel.setOpaque (false);
		
		JPanel infoPanel = new JPanel (new BorderLayout ());
		infoPanel.setOpaque(false);
		
		IconText info = new IconText (INFO_ICON, mI18nHelper.getMessage(DESC_KEY));
		info.setOpaque(false);
		infoPanel.add (info, BorderLayout.CENTER);
		
		panel.add (infoPanel, BorderLayout.CENTER);
		panel.add (getHelpImageButton (), BorderLayout.EAST);
		panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
	
		return panel;
	}
	
	/* ----------Initializes and returns a help button------------------------------------------------ */
	/**Initializes and returns a help button
	 * 
	 * @return the help button
	 */
	private JButton getHelpImageButton ()
	{
		JButton helpBtn = new JButton (HELP_ICON);
		
		// Set Export Data help button icons
        helpBtn.setBorder (BorderFactory.createEmptyBorder(5, 2, 2, 2));
        helpBtn.setContentAreaFilled(false);  

        // Enable Help for Export Data button
		AztecHelpManager.enableHelpForComponent (
				helpBtn, "Help.exportData");
		
        return helpBtn;
	}
	
	/* ----------Initializes and returns the contents panel------------------------------------------------ */	
	/**Initializes and returns the contents panel
	 * 
	 * @return the content panel
	 */
	private JComponent getContentPanel ()
	{
		// Setup the panel that represents the content area
		RoundedPanel mainPanel = new RoundedPanel (new BorderLayout ());
		mainPanel.setDrawBorder(false);
		mainPanel.setBackground (UIManager.getColor("wizardGrouping.background"));
		mainPanel.setBorder(BorderFactory.createEmptyBorder(
				8,
				8, 
				8, 
				8));
		mainPanel.add (getExportTabbedPane (), BorderLayout.CENTER);
		
		return mainPanel;
	}
	
	/* ----------Gets the configuration of this dailog------------------------------------------------ */		
	/**gets the configuration of this dialog
	 * 
	 * @return the configuration of this dailog
	 */	
	private IExportConfiguration getConfiguration ()
	{
		return mConfiguration;
	}
	
	/* ----------Gets the properties panel of this dailog------------------------------------------------ */				
	/**gets the properties panel of this dialog
	 * 
	 * @return the properties panel
	 */
	private ExportPropertiesPanel getPropertiesPanel ()
	{
		// Created lazily on first use. The tab setup and the validation helpers all share this one
		// instance.
		if (mPropertiesPanel == null)
		{
			mPropertiesPanel = new ExportPropertiesPanel (mExportable, getConfiguration ());
		}
		
		return mPropertiesPanel;
	}
	
	/* ----------Gets the customize panel of this dailog------------------------------------------------ */					
	/**gets the customize panel of this dialog
	 * 
	 * @return the customize panel
	 */
	private CustomizeExportPanel getCustomizePanel ()
	{
		if (mCustomizePanel == null)
		{
			mCustomizePanel = new CustomizeExportPanel (mExportable, getConfiguration ());
		}
		
		return mCustomizePanel;
	}	
	
	/* ----------Initializes and gets the footer panel of this dailog------------------------------------------------ */	
	/**Initializes and gets the footer panel of this dailog
	 * 
	 * @return the footer panel
	 */
	private JPanel getFooterPanel ()
	{		
		JPanel footerPanel = new JPanel (new BorderLayout ());
		footerPanel.setOpaque(false);
        footerPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        
        // Create a checkbox for "use current settings for future exports"
        mDefaultSettingsCheck = new SaveUserPreferenceCheckBox();
        mDefaultSettingsCheck.setSelected(getConfiguration().toSaveDefaultSettings());
        mDefaultSettingsCheck.addItemListener (new ItemListener ()
		{
			public void itemStateChanged (ItemEvent e)
			{
				getConfiguration().saveDefaultSettings(mDefaultSettingsCheck.isSelected());
			}
		});
        
        JPanel buttonsPanel = new JPanel (new FlowLayout (FlowLayout.RIGHT));
        buttonsPanel.setOpaque(false);
		
        // Export button
        Action startAction = new AbstractAction ()
		{
			public void actionPerformed (ActionEvent e)
			{
				startExportPerformed ();
			}
		};	
		mI18nHelper.setPropertiesFor(startAction, "ExportUtilityDialog.startAction");
		
		mStartExportBtn = new JButton (startAction);
		mStartExportBtn.setAction(startAction);

		buttonsPanel.add (mStartExportBtn);
		
        Action cancelAction = new AbstractAction ()
		{
			public void actionPerformed (ActionEvent e)
			{
				cancelExportPerformed ();
			}
		};
		mI18nHelper.setPropertiesFor(cancelAction, "ExportUtilityDialog.cancelAction");
		
		JButton cancelBtn = new JButton (cancelAction);
		cancelBtn.setAction(cancelAction);
		
		buttonsPanel.add (cancelBtn);
		
		footerPanel.add (mDefaultSettingsCheck, BorderLayout.WEST);
		footerPanel.add (buttonsPanel, BorderLayout.CENTER);

		return footerPanel;
	}
		
	
	/* ----------Initializes and gets the tabbed pane of this dailog------------------------------------------------ */	
	/**Initializes and gets the tabbed pane of this dailog
	 * 
	 * @return the tabbed pane of this dailog
	 */
	private JTabbedPane getExportTabbedPane ()
	{
		// The field is assigned before insertsTabs runs. insertsTabs calls back into this getter,
		// and the non-null field then returns the same pane instead of recursing.
		if (mExportTabbedPane == null)
		{
			mExportTabbedPane = new JTabbedPane ();
			
			mExportTabbedPane.setOpaque (false);
			mExportTabbedPane.setBorder (BorderFactory.createEmptyBorder ());
			
			// Insert both Export Properties panel and Customize Export panel
			insertsTabs ();			
			// This must follow insertsTabs. It reads the customize panel's tables and updates the
			// properties panel, and both are created by inserting the tabs.
			disableExportTypesWithNoTableData ();	
		}
		
		return mExportTabbedPane;
	}
	
	/* ----------Inserts the tabs of this dailog------------------------------------------------ */	
	/**Inserts the tabs of this dailog
	 * 
	 */
	private void insertsTabs ()
	{
		String propertiesTitle = mI18nHelper.getMessage (EXPORT_PROPERTIES_KEY);
		getExportTabbedPane ().insertTab (
				propertiesTitle, 
				null, 
				getPropertiesPanel (), 
				propertiesTitle, 
				0);
		
		String customizeTitle = mI18nHelper.getMessage (CUSTOMIZE_EXPORT_KEY);
		getExportTabbedPane ().insertTab (
				customizeTitle, 
				null, 
				getCustomizePanel (), 
				customizeTitle, 
				1);
	}
	
	/* ----------Disables export types which do not have any table data------------------------------------------------ */	
	/**Disables export types which do not have any table data
	 * 
	 */
	private void disableExportTypesWithNoTableData ()
	{
		Iterator<IExportPreference> i = getConfiguration ().getAllPreferences ().iterator ();
		while (i.hasNext ())
		{
			IExportPreference pref = i.next ();
			
			ExportType exportType = pref.getType ();
			// A null answer means the exportable gives no verdict. In that case a type is enabled
			// only when its content table has a model and at least one column.
			Boolean enable = mExportable.isExportableDataAvailableForType(exportType);
			
			// If exportable returns null or the export data is never set,
			// defer to existence of contents.
			if(enable == null)
			{
				JTable table = getCustomizePanel ().getContentTable (exportType);
				enable = (
					table.getModel () != null &&
					table.getColumnModel().getColumnCount () >= 1);
			}
			
			// Update the enable/disable state of the content type in the properties panel.
			getPropertiesPanel ().setContentTypeEnabled (pref.getType (), enable);
		}
	}
	
	/* ----------StartExportPerformed------------------------------------------------ */	
	/**
	 * Occurs when panel validation succeeds and user chooses to start exporting. 
	 */
	private void startExportPerformed ()
	{
		// A null or empty result means a check failed or an overwrite was declined. Nothing is
		// exported and this dialog stays open.
		Collection<CustomizedExportInfo> contentsToExport = getContentsForExport ();
		
		// If contents to export is empty, do not continue
		if (contentsToExport == null || contentsToExport.isEmpty())
		{
			return;
		}
		
		// Create the export progress dialog
		ExportProgressDialog dlg = new ExportProgressDialog (
				this,
				mExportable,
				contentsToExport);
		
		// Trigger start of export operation
		dlg.startExport ();
		// The export is started before the progress dialog is sized and shown.
		dlg.setSize(520, 150);
		SwingUtil.centerInScreen(this, dlg);
		dlg.setVisible (true);
		
		// Save default settings
		if (getConfiguration().toSaveDefaultSettings())
		{
			ExportController.getInstance().saveExportConfig (mExportable, getConfiguration ());
		}
		
		// Open file(s) after export
		if (getConfiguration ().toOpenFilesAfterExport ())
		{
			ExportController.getInstance().openExportFiles(getConfiguration ());
		}
		
		// If the export did not finish, this dialog stays open with its settings intact.
		if (dlg.hasFinishedExporting ())
		{
			uninitialize ();
		}
	}
	
	/**
	 * The panels must be reached through their getters before the fields are cleared. After the
	 * fields are nulled, the getters would build new panels instead.
	 */
	private void uninitialize ()
	{
		mExportable = null;
		getPropertiesPanel ().uninitialize ();
		getCustomizePanel ().uninitialize ();
		mConfiguration = null;
		mCustomizePanel = null;
		mPropertiesPanel = null;
		dispose ();
	}
	
	/**
	 * Occurs when the user chooses to cancel the export operation. 
	 */
	private void cancelExportPerformed ()
	{
		uninitialize ();
	}
	
	/* ----------Get list of contents to export------------------------------------------------ */		
	/**Gets a list of contents that will be exported
	 * 
	 * @return list of contents to be exported
	 */
	private Collection<CustomizedExportInfo> getContentsForExport ()
	{			
		// If no content was chosen for export, do not continue
        if (isNoContentSelected ())
		{
			return null;
		}
		
		// Check validity of file name and path
		if (!validateExportFileProperties())
		{
			return null;
		}
		
		// Duplicate names matter only when each content type is written to its own file.
		if (!getConfiguration().getUseSingleFile() && isDuplicateFileNamePresent())
		{
			return null;
		}
		
		ArrayList <CustomizedExportInfo> toBeExported = new ArrayList <CustomizedExportInfo> ();
		Iterator <IExportPreference> i = getConfiguration ().getContentsIncluded ().iterator ();
		boolean toExport = true;
		while (i.hasNext ())
		{
			IExportPreference pref = i.next ();
			// The path is directory + separator + name + extension. For example, "out", "results"
			// and ".txt" give "out/results.txt" on a '/' system.
			String path = pref.getFileDirectory () + File.separator + 
				pref.getFileName () + pref.getOutputFormat ().getExtension ();
			
			// Answering yes deletes the existing file right away, before any export starts.
			toExport = toExportFile (path);
			if (toExport)
			{
				toBeExported.add (
						new CustomizedExportInfo (
								getCustomizePanel ().getContentTable (pref.getType ()),
								pref));
			}
			
			// In single-file mode, one declined or failed overwrite cancels the whole export. The
			// cleared list makes startExportPerformed return without exporting.
			if (!toExport && getConfiguration ().getUseSingleFile ())
			{
				toBeExported.clear ();
				break;
			}
		}
		
		return toBeExported;
	}
	
	private boolean validateExportFileProperties()
	{
		Collection<ExportFileInfoPanel> panels = getPropertiesPanel().getExportFileInfoPanels();
		
		// With no file info panels, validation fails with no message shown.
		if(panels == null || panels.isEmpty())
			return false;
		
		for (ExportFileInfoPanel panel : panels)
		{
			// Hidden panels are skipped. Only the first panel with errors is highlighted, and the
			// properties tab is brought to the front so the user can see it.
			if(panel.isVisible())
			{
				ValidationResult result = panel.validateInputs();

				if(result != null && result.hasErrors())
				{
					getExportTabbedPane().setSelectedComponent(getPropertiesPanel());
					panel.highLightErrors(result);
					return false;
				}
			}
		}
		
		return true;
	}
	
	/**checks if content is selected
	 * 
	 * @return true if no content is selected
	 */
	private boolean isNoContentSelected ()
	{
		String errorTitle = mI18nHelper.getMessage("ERROR");
		
		if (getConfiguration ().getContentsIncluded() == null 
				|| getConfiguration ().getContentsIncluded().isEmpty())
		{
			String msg = mI18nHelper.getMessage(NO_CONTENT_TYPE_SELECTED_MSG_KEY);
	
			JOptionPane.showMessageDialog(
					null, 
					msg,
					errorTitle,
					JOptionPane.ERROR_MESSAGE);
			
			return true;
		}
		else
		{
			Collection<IExportPreference> included = getConfiguration ().getContentsIncluded();
			Iterator<IExportPreference> i = included.iterator ();
			while (i.hasNext ())
			{
				IExportPreference pref = i.next ();
				// A content type counts as empty when its table has no model or no columns. This
				// is the same test used to enable types when the exportable gives no verdict.
				JTable table = getCustomizePanel ().getContentTable (pref.getType ());
				if (table.getModel () == null ||
					table.getColumnModel().getColumnCount () < 1)
				{
					
					String msg = mI18nHelper.getMessage(NO_CONTENT_SELECTED_MSG_KEY);
					JOptionPane.showMessageDialog(
							null, 
							msg,
							errorTitle,
							JOptionPane.ERROR_MESSAGE);
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**checks if duplicate file name is present.
	 * 
	 * @return true if duplicate file name is present
	 */	
	private boolean isDuplicateFileNamePresent ()
	{
		// Every pair of included preferences is compared, so the work grows with the square of the
		// count. Only the first clashing pair is reported.
		Iterator <IExportPreference> i = getConfiguration ().getContentsIncluded ().iterator ();
		while (i.hasNext ())
		{
			IExportPreference pref = i.next ();
			
			Iterator <IExportPreference> j = getConfiguration ().getContentsIncluded ().iterator ();
			while (j.hasNext ())
			{
				IExportPreference innerPref = j.next ();
				
				// Items are compared by reference, so an entry is never compared with itself.
				if (pref != innerPref)
				{
					// The comparison ignores case, so "Out.TXT" and "out.txt" count as the same
					// file.
					if (pref.getFilePath ().equalsIgnoreCase (innerPref.getFilePath ()))
					{
						String duplicate1 = pref.getType ().getDisplayName ();
						String duplicate2 = innerPref.getType ().getDisplayName ();
						String msg = mI18nHelper.getMessage (DUPLICATE_FILENAME_MSG_KEY, new String[] {duplicate1, duplicate2});
						
						JOptionPane.showMessageDialog(
								null, 
								msg,
								I18nHelper.getMessage(ExportUtilityDialog.class, "ExportUtilityDialog.ERROR"), 
								JOptionPane.ERROR_MESSAGE);
						return true;
					}
				}
			}
		}
		
		return false;
	}

	/**checks if the file can be exported by deleting it
	 * 
	 * @param filePath	the file path
	 * @return true if the user wants to overwrite file
	 */
	private boolean toExportFile (String filePath)
	{
		File file = new File (filePath);
		if (file.exists ())
		{
			String msg = mI18nHelper.getMessage (OVERWRITE_FILE_MSG_KEY, new String[] {file.getAbsolutePath ()});
			String title = mI18nHelper.getMessage (OVERWRITE_FILE_TITLE_KEY);
			int decision = JOptionPane.showConfirmDialog (
					null,
					msg,
					title,
					JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE);
			// Only an explicit Yes continues. Closing the prompt without answering declines.
			if (decision != JOptionPane.YES_OPTION)
			{
				return false;
			}
			else
			{
				// If the old file cannot be deleted, the user is told and that content is not
				// exported.
				boolean deleted = file.delete ();
				if (!deleted)
				{
					String msgErr = mI18nHelper.getMessage (CANNOT_OVERWRITE_MSG_KEY, new String[] {file.getAbsolutePath ()});
					String titleErr = mI18nHelper.getMessage ("ERROR");
					JOptionPane.showMessageDialog(
							null, 
							msgErr,
							titleErr,
							JOptionPane.ERROR_MESSAGE);
					return false;
				}
				else
				{
					return true;
				}
			}
		}
		else
		{
			// A path with no existing file needs no prompt.
			return true;
		}
	}
}
