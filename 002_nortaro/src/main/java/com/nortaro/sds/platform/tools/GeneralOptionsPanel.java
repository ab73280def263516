/*
 * Edits a user's defaults: a sample reaction volume per instrument type, the data, import and
 * export folders, and the default instrument type. The constructor loads the stored volumes for
 * "stepone" and "steponeplus" into fields, builds the form, then wires the browse buttons.
 * Choosing another instrument type reloads the volume field from preferences or from that type's
 * protocol constraints. As a chain Command, execute checks every changed folder before anything is
 * written, then stores volume, instrument type and folders in user preferences and flushes them.
 * All editing is disabled when the system preference "pref-read-only" is true.
 */
package com.nortaro.sds.platform.tools;

import com.nortaro.sds.platform.application.ApplicationState;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.platform.instrument2.InstrumentType;
import com.nortaro.sds.platform.prefs.SDSPreferences;
import com.nortaro.sds.platform.swing.util.FormattedTextFieldAutoFireTrigger;
import com.nortaro.sds.platform.swing.util.IconText;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.text.IgnoreEmptyValueAction;
import com.nortaro.sds.platform.swing.util.text.NumberTextField;
import com.nortaro.sds.platform.tcprotocol.ITCProtocolConstraints;
import com.nortaro.sds.platform.validation.ValidableAction;
import com.nortaro.sds.platform.validation.ValidationResult;
import com.nortaro.sds.spring.SDSApplicationContextFactory;
import com.jidesoft.utils.Lm;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.chain.Command;
import org.apache.commons.chain.Context;

/**
 * Only execute persists anything; the listeners and field actions change the form and the
 * in-memory volume fields but never write preferences.
 */
public class GeneralOptionsPanel extends JPanel implements Command
{
	private static final I18nHelper		I18N_HELPER							= new I18nHelper(GeneralOptionsPanel.class);
	
	private static final String			LICENCEE							= "Example Licensee";
	
	private static final String			NODE_INSTRUMENT						= "instrument";
	
	private static final String			NODE_QUICKSTART						= "quickstart";
	
	private static final String			INSTRUMENT_TYPE						= "default-instrument-type";

	private static final String			PRODUCT_NAME_FOR_LICENCE			= "Sequence Detection Systems";
	
	private static final String			LICENCE_KEY							= "LICENCE_KEY_PLACEHOLDER";
	
	private static final String			PREFERENCES_SYSTEM_PROPERTY_KEY		= "preferences.dir";
                                            
    private static final String         PREFERENCES_SYSTEM_PROPERTY_VALUE   = ".";
   
    private static final int            TEXTFIELD_LENGTH                    = 29;
    
    private static String                  INFO_ICON_TEXT = I18N_HELPER.getMessage("GeneralOptionsPanel.INFO_ICON_TEXT");
    private static String                  DEFAULT_SAMPLE_REACTION_VOL_LABEL_TEXT = I18N_HELPER.getMessage("GeneralOptionsPanel.DEFAULT_SAMPLE_REACTION_VOL_LABEL_TEXT");
    /**
     * Resolved through the message bundle, yet used as part of a preference key, so the stored key
     * depends on the bundle text: a different translation of this entry reads and writes a
     * different preference.
     */
    private static String                  REACTION_VOLUME_KEY = I18N_HELPER.getMessage("GeneralOptionsPanel.REACTION_VOLUME_KEY");
    private static String                  VOLUME_UNIT = I18N_HELPER.getMessage("GeneralOptionsPanel.VOLUME_UNIT");

	/**
	 * 20 is only the fallback used before the constructor runs; getPreferredDefaultSampleVolume
	 * returns these fields when no preference is stored.
	 */
	private int defaultStepOneSampleVolume = 20;
	private int defaultStepOnePlusSampleVolume = 20;
	private NumberTextField mVolumeField;
	
	private JButton								mBrowseDataButton;
	private JButton								mBrowseImportButton;
	private JButton								mBrowseExportButton;
	private JTextField						    mDataFolderField;
	private JTextField						    mExportFolderField;
	private JTextField							mImportFolderField;
	private JComboBox							mInstTypeComboBox;
	
    public GeneralOptionsPanel()
    {
    	// With no stored value, getPreferredDefaultSampleVolume("stepone") returns this field's
    	// own value, "20", so it stays 20; with a stored "25" it becomes 25.
    	defaultStepOneSampleVolume = Integer.parseInt(getPreferredDefaultSampleVolume("stepone"));
    	defaultStepOnePlusSampleVolume = Integer.parseInt(getPreferredDefaultSampleVolume("steponeplus"));
    	
        initUI();
        addListeners();
    }
    
    private boolean isReadOnly()
    {
    	// Read from the system root, not the user root, so the flag is shared by all users; absent
    	// means editable.
    	return Preferences.systemRoot().getBoolean("pref-read-only", false);
    }
	
    private void addListeners()
    {
    	// Each button only fills its own text field; the key is used only to pick the chooser's
    	// starting folder.
    	mBrowseDataButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				GeneralOptionsPanel.this.browseDir(mDataFolderField, "default.data.dir");
			}
    	});
    	
    	mBrowseExportButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				GeneralOptionsPanel.this.browseDir(mExportFolderField, "default.export.dir");
			}
    	});
    	
    	mBrowseImportButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				GeneralOptionsPanel.this.browseDir(mImportFolderField, "default.import.dir");			
			}
    	});
    }

    private NumberTextField getSampleVolumeTextField()
    {
		// Built lazily and only once. It is first called from initUI through
		// getReactionVolumePanel, before the instrument combo box exists, so its action must not
		// fire until initUI has finished.
		if(mVolumeField == null) {
			mVolumeField = new NumberTextField(Integer.class);
			mVolumeField.setName("mVolumeField");
			mVolumeField.setHorizontalAlignment(SwingConstants.RIGHT);
			mVolumeField.setPreferredSize(new Dimension(50, 20));
			mVolumeField.setMinimumSize(new Dimension(50, 20));
			mVolumeField.setVisible(true);
			mVolumeField.setRounding(false);
			
			String initialVolume = getPreferredDefaultSampleVolume(getPreferredInstrumentType());
			// Null when the stored text is not an integer, or when a type other than the two known
			// ones has no stored value; the type's constraint default then applies.
			if (initialVolume == null) {
				initialVolume = getDefaultSampleVolume(getPreferredInstrumentType());
			}
			if (initialVolume != null) {
				mVolumeField.setValue(Integer.parseInt(initialVolume));
			}
			
			// Ends with the in-memory default for the selected type equal to the typed value, e.g.
			// typing 25 with "stepone" selected sets defaultStepOneSampleVolume to 25; other IDs
			// change nothing and nothing is stored until execute.
			Action updateModelAction = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					int newValue = mVolumeField.getCurrentValue().intValue();

					InstrumentType type = (InstrumentType)mInstTypeComboBox.getSelectedItem();
					String instrumentType = type.getID();

					if ( "stepone".equalsIgnoreCase(instrumentType) ) {
						defaultStepOneSampleVolume = Integer.parseInt(getPreferredDefaultSampleVolume(getPreferredInstrumentType()));
						if (defaultStepOneSampleVolume != newValue) {
							defaultStepOneSampleVolume = newValue;
							mVolumeField.setValue(defaultStepOneSampleVolume);
						}
					} else if ( "steponeplus".equalsIgnoreCase(instrumentType)) {
						defaultStepOnePlusSampleVolume = Integer.parseInt(getPreferredDefaultSampleVolume(getPreferredInstrumentType()));
						if ( defaultStepOnePlusSampleVolume != newValue) {
							defaultStepOnePlusSampleVolume = newValue;
							mVolumeField.setValue(defaultStepOnePlusSampleVolume);
						}
					}
				}
			};
			
			// The chain on the field is IgnoreEmptyValueAction, then this validation, then the
			// model update; validateSampleVolume supplies the check.
			ValidableAction validableAction = new ValidableAction(updateModelAction) {
				@Override
				public ValidationResult validate(ActionEvent e) {
					return validateSampleVolume();
				}
			};
			
			IgnoreEmptyValueAction ignoreEmptyAction = new IgnoreEmptyValueAction(validableAction);
			mVolumeField.setAction(ignoreEmptyAction);
			FormattedTextFieldAutoFireTrigger sampleVolumeFieldTrigger = new FormattedTextFieldAutoFireTrigger(mVolumeField);
			sampleVolumeFieldTrigger.setCommitEditOnFireAction(true);
		}
		
		return mVolumeField;
	}
    
    /**
     * Checks against the selected type's constraints, inclusive at both ends. With min 10 and max
     * 30, a value of 35 adds one error carrying min, max, unit and the type's short name; when no
     * constraints exist the result has no error.
     */
    private ValidationResult validateSampleVolume()
    {
		ValidationResult result = new ValidationResult();
		InstrumentType type = (InstrumentType)mInstTypeComboBox.getSelectedItem();
		String instrumentType = type.getID();
		String instrumentTypeName = type.getShortName();
		
		int vol = mVolumeField.getCurrentValue().intValue();
		
		ITCProtocolConstraints constraints = Application.getInstance().getTCConstraints(instrumentType, null, null);
		if(constraints != null && (vol < constraints.getMinimumSampleVolume() || vol > constraints.getMaximumSampleVolume()) ) {
			result.addError(I18N_HELPER.getMessage("GeneralOptionsPanel.VOLUME_ERROR", 
							new String[]{Integer.toString(constraints.getMinimumSampleVolume()),
			                             Integer.toString(constraints.getMaximumSampleVolume()),  VOLUME_UNIT, instrumentTypeName}));
		}
		
		return result;
    }
    private void browseDir(JTextField textfield, String key)
    {
    	// The filter and DIRECTORIES_ONLY together allow only folders to be picked.
    	JFileChooser fileChooser = new JFileChooser();
    	fileChooser.setFileFilter(DIR_ONLY_FILE_FILTER);
    	fileChooser.setAcceptAllFileFilterUsed(false);
    	fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    	
    	String filePath = Preferences.userRoot().get(key, null);
    	
    	if (filePath == null) {
    		// No stored value for this key: start in the factory default data folder instead.
    		filePath = Application.getInstance().getEnvironment().getFactoryDefaultDataDir();
    	}
    	
    	File file = new File(filePath);
    	fileChooser.setCurrentDirectory(file);
    	
    	int response = fileChooser.showDialog(GeneralOptionsPanel.this, I18N_HELPER.getMessage("GeneralOptionsPanel.fileChooser.title"));
    	
    	// Cancel leaves the text field unchanged.
    	if(response == JFileChooser.APPROVE_OPTION)
    	{
    		File f = fileChooser.getSelectedFile();
    		textfield.setText(f.getAbsolutePath());
    	}
    }
    
    private void initUI()
    {
		// Three-column grid: labels in column 0, fields in column 1 with weightx 1 so they take
		// any extra width, buttons in column 2. No gridy is set, so each component goes below the
		// previous one in its column.
		setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		IconText info = new IconText(SwingUtil.INFO_ICON, INFO_ICON_TEXT);
		info.setOpaque(false);

		JPanel infoPanel = new JPanel(new BorderLayout());
		infoPanel.setOpaque(false);
		infoPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		infoPanel.add(info, BorderLayout.CENTER);

		JPanel optionsPanel = new JPanel();
		optionsPanel.setOpaque(false);
		optionsPanel.setLayout(new GridBagLayout());

		GridBagConstraints labelGridBagConstraints = new GridBagConstraints();
		labelGridBagConstraints.gridx = 0;
		labelGridBagConstraints.fill = GridBagConstraints.BOTH;
		labelGridBagConstraints.insets.right = 2;

		GridBagConstraints textFieldGridBagConstraints = new GridBagConstraints();
		textFieldGridBagConstraints.gridx = 1;
		textFieldGridBagConstraints.fill = GridBagConstraints.BOTH;
		textFieldGridBagConstraints.weightx = 1;
		textFieldGridBagConstraints.insets.right = 2;

		GridBagConstraints buttonGridBagConstraints = new GridBagConstraints();
		buttonGridBagConstraints.gridx = 2;
		buttonGridBagConstraints.fill = GridBagConstraints.BOTH;

		String dataDir = Application.getInstance().getEnvironment().getDefaultDataFolder();
		
		JPanel reactionVolumePanel = getReactionVolumePanel();
		optionsPanel.add(new JLabel(DEFAULT_SAMPLE_REACTION_VOL_LABEL_TEXT), labelGridBagConstraints);
		optionsPanel.add(reactionVolumePanel, textFieldGridBagConstraints);	
		// Fills column 2 of the volume row so the browse buttons below line up with their own
		// label and field rows.
		optionsPanel.add(new JLabel(""), buttonGridBagConstraints);
		optionsPanel.add(Box.createVerticalStrut(5));

		optionsPanel.add(new JLabel(I18N_HELPER.getMessage("GeneralOptionsPanel.defaultDataFolderLabel")), labelGridBagConstraints);
		mDataFolderField = new JTextField(TEXTFIELD_LENGTH);
		mDataFolderField.setText(dataDir);
		mDataFolderField.setEditable(!isReadOnly());
		optionsPanel.add(mDataFolderField, textFieldGridBagConstraints);

		mBrowseDataButton = new JButton();
		I18N_HELPER.setPropertiesFor(mBrowseDataButton, "GeneralOptionsPanel.mBrowseDataButton");
		mBrowseDataButton.setOpaque(false);
		optionsPanel.add(mBrowseDataButton, buttonGridBagConstraints);
		mBrowseDataButton.setEnabled(!isReadOnly());
		
		optionsPanel.add(Box.createVerticalStrut(5));

		String importDir = Application.getInstance().getEnvironment().getDefaultImportFolder();
		optionsPanel.add(new JLabel(I18N_HELPER.getMessage("GeneralOptionsPanel.defaultImportFolderLabel")), labelGridBagConstraints);

		mImportFolderField = new JTextField(TEXTFIELD_LENGTH);
		mImportFolderField.setText(importDir);
		mImportFolderField.setEditable(!isReadOnly());
		optionsPanel.add(mImportFolderField, textFieldGridBagConstraints);

		mBrowseImportButton = new JButton();
		I18N_HELPER.setPropertiesFor(mBrowseImportButton, "GeneralOptionsPanel.mBrowseImportButton");
		mBrowseImportButton.setOpaque(false);
		mBrowseImportButton.setEnabled(!isReadOnly());
		optionsPanel.add(mBrowseImportButton, buttonGridBagConstraints);

		String exportDir = Application.getInstance().getEnvironment().getDefaultExportFolder();
		optionsPanel.add(new JLabel(I18N_HELPER.getMessage("GeneralOptionsPanel.defaultExportFolderLabel")), labelGridBagConstraints);

		mExportFolderField = new JTextField(TEXTFIELD_LENGTH);
		mExportFolderField.setText(exportDir);
		mExportFolderField.setEditable(!isReadOnly());
		optionsPanel.add(mExportFolderField, textFieldGridBagConstraints);

		mBrowseExportButton = new JButton();
		I18N_HELPER.setPropertiesFor(mBrowseExportButton, "GeneralOptionsPanel.mBrowseExportButton");
		mBrowseExportButton.setOpaque(false);
		mBrowseExportButton.setEnabled(!isReadOnly());
		optionsPanel.add(mBrowseExportButton, buttonGridBagConstraints);

        IInstrumentManager instrumentMgr = (IInstrumentManager)SDSApplicationContextFactory.buildContext().getBean("instrumentManager");
		
        optionsPanel.add(new JLabel(I18N_HELPER.getMessage("GeneralOptionsPanel.defaultInstrumentType")), labelGridBagConstraints);
        
		mInstTypeComboBox = new JComboBox();
		mInstTypeComboBox.setOpaque(false);
		
		for(InstrumentType instrumentType : 
			getRegisteredInstrumentTypes()) {
			// Legacy instrument types are left out of the choice.
			if(!instrumentMgr.isLegacyInstrumentTypeID(instrumentType.getID())) {
				mInstTypeComboBox.addItem(instrumentType);
	        }
		}
		
		String insType = getPreferredInstrumentType();
		// getInstrumentTypeForId yields null when no registered type has the stored ID.
		mInstTypeComboBox.setSelectedItem(getInstrumentTypeForId(insType));
		mInstTypeComboBox.setEnabled(!isReadOnly());
		// Added after the initial selection so setting it does not trigger a volume reload.
		mInstTypeComboBox.addItemListener(new InstrumentTypeListener());		
		
		// Set only after the other fields were added; GridBagLayout copies constraints on add, so
		// only the combo box gets the extra height.
		textFieldGridBagConstraints.ipady = 6;
		optionsPanel.add(mInstTypeComboBox, textFieldGridBagConstraints);

		setLayout(new BorderLayout());
		add(infoPanel, BorderLayout.NORTH);
		add(optionsPanel, BorderLayout.CENTER);
    }
    
    
    private InstrumentType getInstrumentTypeForId(String id)
    {
        // Exact, case-sensitive ID match over a freshly fetched list; returns null when nothing
        // matches.
        for (InstrumentType instrumentType : getRegisteredInstrumentTypes())
        {
        	if(instrumentType.getID().equals(id))
        		return instrumentType;
		}
        
        return null;
    }
    

    private InstrumentType[] getRegisteredInstrumentTypes()
    {
    	// Looks the bean up by name on a context built on each call.
    	IInstrumentManager instrumentManager = (IInstrumentManager)SDSApplicationContextFactory.buildContext().getBean("instrumentManager");
    	return instrumentManager.getRegisteredInstrumentTypes();
    }
    
    
    private String getDefaultInstrumentTypeID()
    {
    	InstrumentType[] instrumentTypes = getRegisteredInstrumentTypes();
    	String defaultInstrumentTypeID = "";
    	// First registered type's ID, or the empty string when none is registered.
    	if(instrumentTypes != null && instrumentTypes.length > 0)
    	{
    		defaultInstrumentTypeID = instrumentTypes[0].getID();
    	}
    	return defaultInstrumentTypeID;
    }
    
    
	private String getPreferredInstrumentType()
	{
		// Stored in node "instrument" under "default-instrument-type"; falls back to the first
		// registered type.
		String instType = SDSPreferences.getUserPreference(NODE_INSTRUMENT, INSTRUMENT_TYPE, getDefaultInstrumentTypeID());
	
		return instType;
	}
	
	
	private void setPreferredInstrumentType(String instType)
	{
		SDSPreferences.setUserPreference(NODE_INSTRUMENT, INSTRUMENT_TYPE, instType);
	}
	
	
	private JPanel getReactionVolumePanel()
	{
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.setOpaque(false);

		mVolumeField = getSampleVolumeTextField();

		mVolumeField.setEditable(!isReadOnly());

		panel.add(mVolumeField);
		panel.add(new JLabel(VOLUME_UNIT));
		
		return panel;
	}
	
	
	private String getPreferredDefaultSampleVolume(String instrumentType)
	{
		// Key is "<type>.<REACTION_VOLUME_KEY>" in the user "quickstart" node.
		String volume = Preferences.userRoot().node(NODE_QUICKSTART).get(instrumentType + "." + REACTION_VOLUME_KEY,
				null);
		if (volume != null) {
			try {
				// Only validates the text; a stored "abc" makes the method return null rather than
				// the in-memory fallback.
				Integer.parseInt(volume);
				return volume;
			} catch (Exception e) {
			}
		} else {
			// Nothing stored: "stepone" and "steponeplus" (case-insensitive) return the in-memory
			// fields, e.g. "20"; any other type gets null.
			if ( "stepone".equalsIgnoreCase(instrumentType) ) {
				return String.valueOf(defaultStepOneSampleVolume);
			} else if ( "steponeplus".equalsIgnoreCase(instrumentType)) {
				return String.valueOf(defaultStepOnePlusSampleVolume);
			}
		}

		return null;
	}
	
	
    private String getDefaultSampleVolume(String instrumentType)
    {
        ITCProtocolConstraints constraints = Application.getInstance()
            .getTCConstraints(instrumentType, null, null);

        if (constraints == null) {
            return null;
        }
        // Converted to text to match the string values used by the field and preferences.
        return "" + constraints.getDefaultSampleVolume();
    }


    private boolean isVolumeInAllowedRange(String instrumentType, String volume)
    {
        ITCProtocolConstraints constraints = Application.getInstance()
            .getTCConstraints(instrumentType, null, null);

        // Parsed before the null check, so a non-integer throws NumberFormatException even without
        // constraints; execute catches it.
        int givenVolume = Integer.parseInt(volume);
        if (constraints == null) {
            return true;
        }
        // Inclusive bounds: with min 10 and max 30, "30" passes and "31" fails.
        if ((givenVolume >= constraints.getMinimumSampleVolume())
            && (givenVolume <= constraints.getMaximumSampleVolume()))
        {
            return true;
        }
        return false;
    }
	
	
	class InstrumentTypeListener implements ItemListener
	{
		public void itemStateChanged(ItemEvent evt)
		{
			// Deselection events are ignored; only the newly selected item reloads the field.
			if(evt.getStateChange() == ItemEvent.SELECTED)
			{
				InstrumentType instrumentType = (InstrumentType)evt.getItem();
				String id = instrumentType.getID();
				String preferredVolume = getPreferredDefaultSampleVolume(id);
                String instrumentSpecificDefaultVolume = getDefaultSampleVolume(id);
				// Both in-memory defaults are refreshed from preferences whenever the type
				// changes.
				defaultStepOneSampleVolume = Integer.parseInt(getPreferredDefaultSampleVolume("stepone"));
				defaultStepOnePlusSampleVolume = Integer.parseInt(getPreferredDefaultSampleVolume("steponeplus"));
				// Stored value is used only when present and in range: stored "40" with max 30
				// falls back to the type's constraint default.
				if ( preferredVolume == null ) {
					mVolumeField.setText(instrumentSpecificDefaultVolume);
				} else {
					if(isVolumeInAllowedRange(id,preferredVolume)) {
						mVolumeField.setText(preferredVolume);
					} else {
						mVolumeField.setText(instrumentSpecificDefaultVolume);
					}
				}
			}
		}
	}
	
	public static void main(String[] args)
	{
	    // Standalone launcher: checks the component licence, points preferences.dir at the working
	    // folder, then shows the panel in a 480 by 250 dialog.
	    Lm.verifyLicense(LICENCEE, PRODUCT_NAME_FOR_LICENCE, LICENCE_KEY);
	    System.setProperty(PREFERENCES_SYSTEM_PROPERTY_KEY,PREFERENCES_SYSTEM_PROPERTY_VALUE);

	    SwingUtil.setAztecLookAndFeel();
		JDialog dialog = new JDialog((JFrame)null);
		dialog.getContentPane().add(new GeneralOptionsPanel());
		dialog.addWindowListener(SwingUtil.createWindowClosingListener());
		dialog.setSize(480, 250);
		SwingUtil.centerInScreen(dialog);
		dialog.setVisible(true);
	}
	
	/**
	 * Used by browseDir; the description is looked up each time it is asked for.
	 */
	private static FileFilter DIR_ONLY_FILE_FILTER = new FileFilter()
	{
		public boolean accept(File file) {
			return file.isDirectory();
		}
		public String getDescription() {
			return I18N_HELPER.getMessage("GeneralOptionsPanel.directoriesOnlyFileFilterDescription");
		}
	};

    /**
     * Returns true, which in Commons Chain ends processing of the chain. Folders are all checked
     * before any write, so one invalid folder throws and leaves every preference, including the
     * volume, as it was.
     */
    public boolean execute(Context context)
    throws Exception
    {
        // Holds only folder keys whose text differs from the stored value.
        Map cache = new HashMap();
        beforeSaveDir(mDataFolderField.getText().trim(), "default.data.dir", cache);
        beforeSaveDir(mImportFolderField.getText().trim(), "default.import.dir", cache);
        beforeSaveDir(mExportFolderField.getText().trim(), "default.export.dir", cache);
        
        String sampleVolume = mVolumeField.getText();

		InstrumentType type = (InstrumentType)mInstTypeComboBox.getSelectedItem();
		String instrumentType = type.getID();
        
        try {
			// Integer.parseInt normalises the text, e.g. " 20" is rejected and "020" is stored as
			// "20"; a non-integer or a volume outside the type's range is silently not stored.
			if (isVolumeInAllowedRange(instrumentType, sampleVolume)) {
				Preferences.userRoot().node(NODE_QUICKSTART).put( instrumentType + "." + REACTION_VOLUME_KEY, "" + Integer.parseInt(sampleVolume));
			}
		} catch (Exception e) {};
        
        // Stored even when the volume was rejected.
        setPreferredInstrumentType(instrumentType);
        saveDir(cache);        
        
        // Pushes all the puts above to the backing store.
        Preferences.userRoot().flush();
                
        return true;
    }

    private void saveDir(Map cache)
    {
        Iterator iter = cache.keySet().iterator();
        while(iter.hasNext())
        {
            String key = (String)iter.next();
            // Each cached folder is written under its own key; the data folder also updates the
            // application's last data directory.
            Preferences.userRoot().put(key, (String)cache.get(key));
            if("default.data.dir".equals(key))
            {
                ApplicationState.setsLastDataDirectory((String)cache.get(key));
            }
        }

    }

    private void beforeSaveDir(String dir, String key, Map cache)
    throws IOException
    {
        // Unchanged text is neither verified nor cached: stored "/data" and field "/data" adds
        // nothing.
        String oldDataDir = Preferences.userRoot().get(key, null);
        if(!dir.equals(oldDataDir))
        {
            verifyDir(dir);
            cache.put(key, dir);
        }
    }

    private void verifyDir(String dataDir)
    throws IOException
    {
        File file = new File(dataDir);
        // Must exist and be a folder; empty text makes new File("") which does not exist, so it
        // throws.
        if(!file.exists() || !file.isDirectory())
        {
            throw new IOException("One or more of the directories are invalid.");
        } else
        {
            return;
        }
    }
}
