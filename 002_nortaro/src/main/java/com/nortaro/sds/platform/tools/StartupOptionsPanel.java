/*
 * Options tab for startup behaviour. It reads each check box's initial state from java.util.prefs
 * and writes it back when OptionsDialog executes it as a Command. Auto-connect controls the
 * calibration, RNaseP and firmware boxes: while it is off they are cleared and disabled, and the
 * PreviouslySelected fields keep their earlier selections for restoring. Per-user choices live in
 * the user "startup" node; the firmware default, user-name prompt and read-only flag come from the
 * system root. The firmware and user-name boxes may not exist, so every use checks them for null.
 */
package com.nortaro.sds.platform.tools;

import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.IconText;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.apache.commons.chain.Command;
import org.apache.commons.chain.Context;

public class StartupOptionsPanel extends JPanel implements Command {
	private static final long serialVersionUID = -870276254496616071L;
	/**
	 * Node and key names shared by the reads in initComponents and the writes in execute; changing
	 * one side alone orphans stored values.
	 */
	private static final String NODE_STARTUP = "startup";
	private static final String NODE_USERS = "users";
	private static final String KEY_PREFS_AUTO_CONNECT = "auto-connect";
	private static final String KEY_PREFS_AUTO_CALIBRATION = "auto-calibration";
	private static final String KEY_PREFS_AUTO_RNASEP_RUN = "auto-rnasep-run";
	private static final String KEY_PREFS_AUTO_UPDATE_SYSTEM = "auto-update-system";
	private static final String KEY_PROMPT_USER_NAME = "prompt-user-name";

	private JCheckBox mAutoConnectCheck;
	private JCheckBox mUpdateFirmwareCheck;
	private JCheckBox mCalibrationCheck;
	private JCheckBox mRNasePCheck;
    private JCheckBox mUserNameCheck;


	
	/**
	 * Selections to restore when auto-connect is switched back on; written whenever it is switched
	 * off.
	 */
	private boolean mUpdateFirmwareCheckPreviouslySelected;
	private boolean mCalibrationCheckPreviouslySelected;
	private boolean mRNasePCheckPreviouslySelected;
	
	private JPanel mInfoPane;
	private JPanel mInstrumentInfoPane;

    /**
     * Read once when the class loads, so a change to the environment setting needs a restart to
     * add or remove the user-name box.
     */
    private static boolean PROMPT_USER_NAME;
    
    static {
        PROMPT_USER_NAME = Application.getInstance().getEnvironment().promptUserNameEnabled();
    }

	
	public StartupOptionsPanel() {
		initComponents();
		layoutComponents();
	}

	
	private void initComponents() {
		setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		mAutoConnectCheck = new JCheckBox(I18nHelper.getMessage(StartupOptionsPanel.class, "StartupOptionsPanel.CONNECT"));
		mAutoConnectCheck.setOpaque(false);
		// A user with no stored value starts with auto-connect on; the same true default applies
		// to calibration and RNaseP below.
		boolean autoConnect = Preferences.userRoot().node(NODE_STARTUP).getBoolean(KEY_PREFS_AUTO_CONNECT, Boolean.TRUE);
		mAutoConnectCheck.setSelected(autoConnect);
		// The listener is added after setSelected, so the initial value does not trigger
		// autoConnectStateChanged; that call is made explicitly near the end of this method.
		mAutoConnectCheck.addItemListener(new AutoConnectItemListener());
		mAutoConnectCheck.setEnabled(!isReadOnly());
		
		// The firmware box exists only if the system root holds a value for this key. That value
		// then becomes the default for the user's own setting.
		String firmwareUpdateCheck = Preferences.systemRoot().node(NODE_STARTUP).get(KEY_PREFS_AUTO_UPDATE_SYSTEM, null);
		if (firmwareUpdateCheck != null) {
			// create the checkbox only if a system default exists
			boolean systemDefault = Preferences.systemRoot().node(NODE_STARTUP).getBoolean(KEY_PREFS_AUTO_UPDATE_SYSTEM, Boolean.TRUE);
			mUpdateFirmwareCheck = new JCheckBox(I18nHelper.getMessage(StartupOptionsPanel.class, "StartupOptionsPanel.UPDATE_FIRMWARE"));
			mUpdateFirmwareCheck.setOpaque(false);
			boolean checkUpdateFirmware = Preferences.userRoot().node(NODE_STARTUP).getBoolean(KEY_PREFS_AUTO_UPDATE_SYSTEM, systemDefault);
			mUpdateFirmwareCheck.setSelected(checkUpdateFirmware);
			mUpdateFirmwareCheck.setEnabled(!isReadOnly());
			mUpdateFirmwareCheckPreviouslySelected = checkUpdateFirmware;
		}
		
		mCalibrationCheck = new JCheckBox(I18nHelper.getMessage(StartupOptionsPanel.class, "StartupOptionsPanel.CHECK_STATUS"));
		mCalibrationCheck.setOpaque(false);
		boolean checkCalibration = Preferences.userRoot().node(NODE_STARTUP).getBoolean(KEY_PREFS_AUTO_CALIBRATION, Boolean.TRUE);
		mCalibrationCheck.setSelected(checkCalibration);
		mCalibrationCheck.setEnabled(!isReadOnly());
		mCalibrationCheckPreviouslySelected = checkCalibration;
		
		mRNasePCheck = new JCheckBox(I18nHelper.getMessage(StartupOptionsPanel.class, "StartupOptionsPanel.CHECK_RNASEP_STATUS"));
		mRNasePCheck.setOpaque(false);
		boolean checkRNasePRun = Preferences.userRoot().node(NODE_STARTUP).getBoolean(KEY_PREFS_AUTO_RNASEP_RUN, Boolean.TRUE);
		mRNasePCheck.setSelected(checkRNasePRun);
		mRNasePCheck.setEnabled(!isReadOnly());
		mRNasePCheckPreviouslySelected = checkRNasePRun;

        if (PROMPT_USER_NAME) {
            mUserNameCheck = new JCheckBox("User name required");
            mUserNameCheck.setOpaque(false);
            // No system value means the prompt is on. Otherwise Boolean.valueOf treats any text
            // other than "true", in any case, as off.
            String checkUserNameValue = Preferences.systemRoot().node(NODE_USERS).get(KEY_PROMPT_USER_NAME, null);
            if (checkUserNameValue == null) {
                mUserNameCheck.setSelected(Boolean.TRUE);
            }
            else {
                mUserNameCheck.setSelected(Boolean.valueOf(checkUserNameValue));
            }
            
            mUserNameCheck.setEnabled(!isReadOnly());
        }

		// Must run after all check boxes are created. Example: if auto-connect is stored off and
		// calibration on, calibration is remembered as true, then cleared and disabled; checking
		// auto-connect later restores it.
		autoConnectStateChanged();

		mInfoPane = new JPanel(new BorderLayout());
		mInfoPane.setOpaque(false);
		mInfoPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        IconText info = new IconText(SwingUtil.INFO_ICON, I18nHelper.getMessage(StartupOptionsPanel.class, "StartupOptionsPanel.SELECT_OPERATIONS"));
		info.setOpaque(false);
		mInfoPane.add(info, BorderLayout.CENTER);

		mInstrumentInfoPane = new JPanel(new BorderLayout());
		mInstrumentInfoPane.setOpaque(false);
		info = new IconText(null, I18nHelper.getMessage(StartupOptionsPanel.class, "StartupOptionsPanel.INSTRUMENT_OPERATIONS"));
		info.setOpaque(false);
		mInstrumentInfoPane.add(info, BorderLayout.CENTER);
		
	}

	private void layoutComponents() {
		
		// Order from top to bottom: info text, the optional user-name box, then the instrument
		// options with the firmware box last.
		setLayout(new VerticalFlowLayout(5, 1));
		
		add(mInfoPane);

        Border border = BorderFactory.createEmptyBorder(0, 5, 0, 5);

        if (mUserNameCheck != null) {
            JPanel userNamePanel = new JPanel(new VerticalFlowLayout());
            userNamePanel.setBorder(border);
            userNamePanel.add(mUserNameCheck);
            add(userNamePanel);
        }

        JPanel instrumentPanel = new JPanel(new VerticalFlowLayout());
        border = BorderFactory.createEmptyBorder(0, 5, 0, 5);
        instrumentPanel.setBorder(border);
		instrumentPanel.add(mInstrumentInfoPane);
		instrumentPanel.add(mAutoConnectCheck);
		instrumentPanel.add(mCalibrationCheck);
		instrumentPanel.add(mRNasePCheck);
		// Only add update firmware check to panel on systems where
		// we have retrieved a default from which to override.
		if (mUpdateFirmwareCheck != null) {
			instrumentPanel.add(mUpdateFirmwareCheck);			
		}

        add(instrumentPanel);
	}
		
    /**
     * Dependent boxes are stored as shown, so with auto-connect off they are saved as false. The
     * user tree is flushed first; the system node is written and flushed only when the user-name
     * box exists. Returning false tells a commons-chain caller to continue, and OptionsDialog
     * ignores the result.
     */
    public boolean execute(Context arg0)
            throws Exception {
        Preferences.userRoot().node(NODE_STARTUP).putBoolean(KEY_PREFS_AUTO_CONNECT, mAutoConnectCheck.isSelected());
        Preferences.userRoot().node(NODE_STARTUP).putBoolean(KEY_PREFS_AUTO_CALIBRATION, mCalibrationCheck.isSelected());
        Preferences.userRoot().node(NODE_STARTUP).putBoolean(KEY_PREFS_AUTO_RNASEP_RUN, mRNasePCheck.isSelected());
        if (mUpdateFirmwareCheck != null) {
            Preferences.userRoot().node(NODE_STARTUP).putBoolean(KEY_PREFS_AUTO_UPDATE_SYSTEM, mUpdateFirmwareCheck.isSelected());
        }
        Preferences.userRoot().flush();
        if (mUserNameCheck != null) {
            Preferences.systemRoot().node(NODE_USERS).putBoolean(KEY_PROMPT_USER_NAME,
               mUserNameCheck.isSelected());
            Preferences.systemRoot().flush();
        }
        return false;
	}


	/**
	 * Read on each call, defaulting to false; when true, every box is disabled regardless of
	 * auto-connect.
	 */
	private boolean isReadOnly() {
		return Preferences.systemRoot().getBoolean("pref-read-only", false);
	}
	

	/**
	 * Reapplies the dependent-box rules on every selection change of the auto-connect box.
	 */
	class AutoConnectItemListener implements ItemListener {
		@Override
		public void itemStateChanged(ItemEvent e) {
			autoConnectStateChanged();
		}
	}
	
	/**
	 * Enables the dependent checkboxes only while auto-connect is selected,
	 * remembering and restoring their selection across toggles.
	 */
	private void autoConnectStateChanged() {
        boolean autoConnect =
                mAutoConnectCheck.isSelected();
		// Saving before clearing matters: clearing first would remember false and lose the user's
		// choice.
		if (!autoConnect) {
			if (mUpdateFirmwareCheck != null) {
				mUpdateFirmwareCheckPreviouslySelected = mUpdateFirmwareCheck
						.isSelected();
			}

			mCalibrationCheckPreviouslySelected = mCalibrationCheck
					.isSelected();
			mRNasePCheckPreviouslySelected = mRNasePCheck.isSelected();

			mCalibrationCheck.setSelected(false);
			mRNasePCheck.setSelected(false);
			if (mUpdateFirmwareCheck != null) {
			    mUpdateFirmwareCheck.setSelected(false);
			}
		} else {
			mCalibrationCheck.setSelected(mCalibrationCheckPreviouslySelected);
			mRNasePCheck.setSelected(mRNasePCheckPreviouslySelected);
			if (mUpdateFirmwareCheck != null) {
			    mUpdateFirmwareCheck.setSelected(mUpdateFirmwareCheckPreviouslySelected);
			}
		}
		// Enabled only when auto-connect is on and preferences are not read-only; this overrides
		// the enabled state set in initComponents.
		mCalibrationCheck.setEnabled(autoConnect && !isReadOnly());
		mRNasePCheck.setEnabled(autoConnect && !isReadOnly());
		if (mUpdateFirmwareCheck != null) {
		    mUpdateFirmwareCheck.setEnabled(autoConnect && !isReadOnly());
		}
	}
}
