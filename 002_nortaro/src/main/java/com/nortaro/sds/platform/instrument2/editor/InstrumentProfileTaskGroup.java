/*
 * Shows one instrument profile as a collapsible task pane with a host-name row and a row of icon
 * buttons (monitor toggle, upload, download, set-as-default, edit, delete). The constructor looks
 * up the console controller from the Spring context, builds the widgets, then fills them from the
 * profile. Outside code drives the display through setModel, setDefault and setMonitored, which
 * share the mIsDefault and mIsMonitored flags to decide which buttons are enabled, which icon is
 * shown and whether the pane is expanded. Button actions read the current profile at click time
 * and pass the work to the controller, the Spring-provided upload and download actions, or a
 * dialog.
 */
package com.nortaro.sds.platform.instrument2.editor;

import com.nortaro.sds.platform.actions.DownloadExperimentAction;
import com.nortaro.sds.platform.actions.UploadExperimentAction;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.platform.instrument2.InstrumentProfile;
import com.nortaro.sds.platform.instrument2.InstrumentType;
import com.nortaro.sds.platform.swing.AztecButton;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.text.JTextComponent;

import org.jdesktop.swingx.JXTaskPane;

/**
 * Collapsible task pane showing a single instrument profile and its actions.
 */
class InstrumentProfileTaskGroup extends JXTaskPane {

	private static final long serialVersionUID = 8719535161864847687L;

	static {
		// UIManager defaults are global and set once at class load, so these title colours apply
		// to every JXTaskPane in the application, not only to this class.
		UIManager.put("TaskPane.specialTitleBackground", new ColorUIResource(0,128,0));
		UIManager.put("TaskPane.titleOver",
        new ColorUIResource(33, 89, 201).brighter());
	}
	
	private static I18nHelper I18N_HELPER = new I18nHelper(InstrumentProfileTaskGroup.class);
	
	/**
	 * Resolved per instance at construction through the shared static helper.
	 */
	private final String INSTRUMENT_TYPE = I18N_HELPER.getMessage("InstrumentProfileTaskGroup.INSTRUMENT_TYPE");
	
	private final String INSTRUMENT_HOSTNAME = I18N_HELPER.getMessage("InstrumentProfileTaskGroup.INSTRUMENT_HOSTNAME");

	private static final Icon ICON_EDIT = SwingUtil.getIcon(InstrumentsDashBoardPanel.class, "edit(16).png");
	
	private static final Icon ICON_DELETE = SwingUtil.getIcon(InstrumentsDashBoardPanel.class, "delete(16).png");
	
	private static final Icon ICON_MONITOR = SwingUtil.getIcon(InstrumentsDashBoardPanel.class, "monitor(16).png");
	
	private static final Icon ICON_STOP = SwingUtil.getIcon(InstrumentsDashBoardPanel.class, "stop_sign.png");
	
	private static final Icon ICON_DOWNLOAD = SwingUtil.getIcon(InstrumentProfileTaskGroup.class, "send(16)100.png");
	
	private static final Icon ICON_UPLOAD = SwingUtil.getIcon(InstrumentProfileTaskGroup.class, "download(16)100.png");
	
	private static final Icon ICON_INSTRUMENT = SwingUtil.getIcon(InstrumentsDashBoardPanel.class, "disconnected(16).png");
	
	private static final Icon ICON_DEFAULT_INSTRUMENT = SwingUtil.getIcon(InstrumentsDashBoardPanel.class, "default(16).png");
	
	private static final Icon ICON_MONITORED_INSTRUMENT = SwingUtil.getIcon(InstrumentsDashBoardPanel.class, "connected(16).png");
	
	/**
	 * Background of the content pane while the profile is being monitored.
	 */
	private static final Color MONITORED_COLOR = new Color(221, 254, 205);
	
	// model
	private IInstrumentConsoleUseCaseController mController;
	private InstrumentProfile mProfile;
	/**
	 * Both actions are built once in init and get the current profile again before each use, so a
	 * later setModel still reaches them.
	 */
	private StartMonitoringAction mMonitorAction;
	private StopMonitoringAction mStopAction;
	
	// view
	private JPanel mSummaryPanel;
	private JPanel mButtonPanel;
	
	private ToggleMonitorButton mBtnMonitor;
	private JButton mBtnSetAsDefault;
	private JButton mBtnDelete;
	private JButton mBtnEdit;
	private JTextComponent mHostNameField;
	private boolean mIsDefault = false;
	private boolean mIsMonitored = false;
	private JButton mBtnUpload;
	private JButton mBtnDownload;
	
	/**
	 * init must run before updateView, because updateView writes to mHostNameField, which is
	 * created while the summary panel is built.
	 */
	InstrumentProfileTaskGroup(InstrumentProfile profile) {
		mController = (IInstrumentConsoleUseCaseController) SDSApplicationContextFactory.buildContext().getBean("instrumentConsoleUseCaseController");
		mProfile = profile;
		init();
		updateView();
	}

	private void init() {
		mMonitorAction = new StartMonitoringAction(mProfile);
		mStopAction = new StopMonitoringAction(mProfile);
		setScrollOnExpand(false);
		setSpecial(false);
		setAnimated(false);
		setCollapsed(true);
		
		JPanel contentHolder = new JPanel(new VerticalFlowLayout());
		contentHolder.setBorder(BorderFactory.createEmptyBorder());
		contentHolder.setOpaque(false);
		
		contentHolder.add(getSummaryPanel());
		contentHolder.add(getButtonPanel());
		
		add(contentHolder);
		
		// Only possible after getButtonPanel has created the button; the set-as-default button
		// stays built but hidden.
		mBtnSetAsDefault.setVisible(false);
	}

	/**
	 * Replaces the shown profile and refreshes the title and host name; the default and monitored
	 * flags are left as they are.
	 */
	void setModel(InstrumentProfile profile) {
		mProfile = profile;
		updateView();
	}
	
	/**
	 * With a null profile the title and host become empty. The default profile is found by
	 * comparing instrument IDs with the controller's default, so the profile's ID must be
	 * non-null.
	 */
	void updateView() {
		String instName = "";
		String instHost = "";
		if (mProfile != null) {
			instName = mProfile.getInstrumentName();
			String id = mProfile.getInstrumentID();
			boolean isProfileDefault = id.equals(mController.getDefaultProfile().getInstrumentID());
			if (isProfileDefault) {
				// the default profile's host name is masked and not editable
				instHost = mProfile.getInstrumentHostName();
				// replaceAll takes a regex, and "." matches any character, so every character is
				// masked: "lab-01" becomes "******", keeping only the length.
				instHost = instHost.replaceAll(".", "*");
				mHostNameField.setEnabled(false);
			} else {
				instHost = mProfile.getInstrumentHostName();
				mHostNameField.setEnabled(true);
			}
		}
		// Goes through the overridden setTitle, so the tooltip changes as well.
		this.setTitle(instName);
		mHostNameField.setText(instHost);
		this.repaint();
	}

	/**
	 * Built lazily, once; it also creates mHostNameField as a side effect, which other methods
	 * depend on.
	 */
	private JPanel getSummaryPanel() {
		if (mSummaryPanel == null) {
			mSummaryPanel = new JPanel(new GridBagLayout());
			mSummaryPanel.setOpaque(false);
			mSummaryPanel.setBorder(BorderFactory.createEmptyBorder());
			
			GridBagConstraints fieldGbc = new GridBagConstraints();
			fieldGbc.gridx = 0;
			fieldGbc.anchor = GridBagConstraints.FIRST_LINE_START;
			// The label column has zero weight and the value column weight 1, so any extra width
			// goes to the host-name value.
			fieldGbc.weightx = 0;
			fieldGbc.fill = GridBagConstraints.HORIZONTAL;
			fieldGbc.insets = new Insets(2, 2, 2, 2);
			
			GridBagConstraints valueGbc = new GridBagConstraints();
			valueGbc.gridx = 1;
			valueGbc.anchor = GridBagConstraints.FIRST_LINE_START;
			valueGbc.weightx = 1;
			valueGbc.fill = GridBagConstraints.HORIZONTAL;
			valueGbc.insets = new Insets(2, 2, 2, 2);
			
			mHostNameField = SwingUtil.createWrapableLabel("");

			// Only one row is added; gridy 1 with no row 0 still lays out as a single row.
			fieldGbc.gridy = 1;
			valueGbc.gridy = 1;
			mSummaryPanel.add(new JLabel(INSTRUMENT_HOSTNAME), fieldGbc);
			mSummaryPanel.add(mHostNameField, valueGbc);
		}
		return mSummaryPanel;
	}

	/**
	 * Built lazily, once; it creates every button field that setDefault and setMonitored later
	 * use.
	 */
	private JPanel getButtonPanel() {
		if (mButtonPanel == null) {
			mButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			mButtonPanel.setOpaque(false);
			mButtonPanel.setBorder(BorderFactory.createEmptyBorder());
			
			Action toggleMonitorAction = new ToggleMonitorAction();
			mBtnMonitor = new ToggleMonitorButton();
			I18N_HELPER.setPropertiesFor(toggleMonitorAction, "InstrumentProfileTaskGroup.toggleMonitorAction");
			mBtnMonitor.setAction(toggleMonitorAction);
			mBtnMonitor.setMonitored(mIsMonitored);
			mButtonPanel.add(mBtnMonitor);
			
			// The shared action is fetched once; the wrapper gives it this pane's current profile
			// at click time, so it always acts on the profile last set by setModel.
			final UploadExperimentAction uploadAction = (UploadExperimentAction) SDSApplicationContextFactory.buildContext().getBean("UploadExperimentAction");
			mBtnUpload = new JButton(new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					uploadAction.setInstrumentProfile(getProfile());
					uploadAction.actionPerformed(e);
				}
			});
			mBtnUpload.setText("");
			mBtnUpload.setIcon(ICON_UPLOAD);
			mBtnUpload.setToolTipText(I18N_HELPER.getMessage("InstrumentProfileTaskGroup.UPLOAD_TOOLTIP"));
			mButtonPanel.add(mBtnUpload);
			
			final DownloadExperimentAction downloadAction = (DownloadExperimentAction) SDSApplicationContextFactory.buildContext().getBean("DownloadExperimentAction");
			mBtnDownload = new JButton(new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					downloadAction.setInstrumentProfile(getProfile());
					downloadAction.actionPerformed(e);
				}
			});
			mBtnDownload.setText("");
			mBtnDownload.setToolTipText(I18N_HELPER.getMessage("InstrumentProfileTaskGroup.DOWNLOAD_TOOLTIP"));
			mBtnDownload.setIcon(ICON_DOWNLOAD);
			mButtonPanel.add(mBtnDownload);
			
			Action setAsDefaultAction = new SetAsDefaultAction();
			mBtnSetAsDefault = new JButton(setAsDefaultAction);
			I18N_HELPER.setPropertiesFor(setAsDefaultAction, "InstrumentProfileTaskGroup.setAsDefaultAction");
			mButtonPanel.add(mBtnSetAsDefault);
			
			Action editAction = new EditAction();
			mBtnEdit = new JButton(editAction);
			I18N_HELPER.setPropertiesFor(editAction, "InstrumentProfileTaskGroup.editAction");
			// Text is cleared after the action's properties are applied, so the button shows only
			// its icon and tooltip.
			mBtnEdit.setText("");
			mBtnEdit.setIcon(ICON_EDIT);
			mBtnEdit.setToolTipText(I18N_HELPER.getMessage("InstrumentProfileTaskGroup.EDIT_TOOLTIP"));
			mButtonPanel.add(mBtnEdit);
			
			Action deleteAction = new DeleteAction();
			mBtnDelete = new JButton(deleteAction);
			I18N_HELPER.setPropertiesFor(deleteAction, "InstrumentProfileTaskGroup.deleteAction");
			mBtnDelete.setText("");
			mBtnDelete.setIcon(ICON_DELETE);
			mBtnDelete.setToolTipText(I18N_HELPER.getMessage("InstrumentProfileTaskGroup.DELETE_TOOLTIP"));
			mButtonPanel.add(mBtnDelete);
		}
		return mButtonPanel;
	}
	
	/**
	 * Delete is enabled only when the profile is neither default nor monitored. The icon is
	 * changed only when not monitored, so the monitored icon set by setMonitored is not
	 * overwritten. Requires the button panel to exist, which the constructor ensures.
	 */
	void setDefault(boolean isDefault) {
		mIsDefault = isDefault;
		mBtnDelete.setEnabled(!mIsDefault && !mIsMonitored);
		mBtnSetAsDefault.setEnabled(!mIsDefault);
		Icon icon = null;
		String instrumentName = mProfile == null ? "" : mProfile.getInstrumentName();
		if (mIsDefault) {
			// The localized title message receives the instrument name as its single argument.
			setTitle(I18N_HELPER.getMessage("InstrumentProfileTaskGroup.TASK_TITLE", new String[]{instrumentName}));
			icon = ICON_DEFAULT_INSTRUMENT;
		} else {
			setTitle(instrumentName);
			icon = ICON_INSTRUMENT;
		}
		if (!mIsMonitored) {
			setIcon(icon);
		}
		this.repaint();
	}
	
	/**
	 * While monitored, edit and delete are disabled and the title uses the special background.
	 * When monitoring ends, setDefault is called again to restore the title, the icon and the
	 * delete button according to the default flag.
	 */
	void setMonitored(boolean isMonitored) {
		mIsMonitored = isMonitored;
		mBtnDelete.setEnabled(!mIsMonitored);
		mBtnEdit.setEnabled(!mIsMonitored);
		
		if (isMonitored) {
			setSpecial(true);
			getContentPane().setBackground(MONITORED_COLOR);
			mBtnMonitor.setMonitored(true);
			setIcon(ICON_MONITORED_INSTRUMENT);
		} else {
			setSpecial(false);
			getContentPane().setBackground(getBackground());
			mBtnMonitor.setMonitored(false);
			setDefault(mIsDefault);
		}
		
		// Collapsing is deferred to the event thread, and it reads mIsMonitored when it runs, so
		// if setMonitored is called twice quickly the last value decides: monitored panes expand,
		// others collapse.
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				setCollapsed(!mIsMonitored);				
			}
		});
		this.repaint();
	}
	
	InstrumentProfile getProfile() {
		return mProfile;
	}
	
	/**
	 * Sets the title and uses it as the tool tip as well.
	 */
	@Override
	public void setTitle(String title) {
		super.setTitle(title);
		this.setToolTipText(title);
	}

	/**
	 * Starts or stops monitoring depending on the state of the source button.
	 */
	class ToggleMonitorAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent e) {
			// The event source must be a ToggleMonitorButton; the choice between start and stop
			// follows that button's own flag, which setMonitored keeps in step with this pane.
			ToggleMonitorButton btn = (ToggleMonitorButton) e.getSource();
			if (!btn.isMonitored()) {
				mMonitorAction.setProfile(mProfile);
				mMonitorAction.actionPerformed(e);
			} else {
				mStopAction.setProfile(mProfile);
				mStopAction.actionPerformed(e);
			}
		}
	}
	
	class SetAsDefaultAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent e) {
			mController.setDefaultProfile(getProfile());
		}
		
	}

	class DeleteAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent e) {
			// Any answer other than Yes, including closing the dialog, leaves the profile in
			// place.
			String instName = getProfile().getInstrumentName();
			String msg = I18N_HELPER.getMessage("InstrumentProfileTaskGroup.CONFIRM_DELETE_MSG" , new String[]{instName});
			String title = I18N_HELPER.getMessage("InstrumentProfileTaskGroup.CONFIRM_DELETE_TITLE");
			
			Frame owner = Application.getInstance().getActiveDesktop().getRootFrame();
			int decision = JOptionPane.showConfirmDialog(owner, msg, title, 
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (decision != JOptionPane.YES_OPTION) {
				return;
			}
			mController.deleteProfile(getProfile());
		}
		
	}
	
	class EditAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent e) {
			Frame root = Application.getInstance().getActiveDesktop().getRootFrame();
			String profileName = getProfile().getInstrumentName();
			String title = I18N_HELPER.getMessage("EditProfileDialog.TITLE", new String[]{profileName});
			// The dialog is given the profile object itself and is centred relative to the active
			// desktop's root frame.
			EditProfileDialog dlg = new EditProfileDialog(root, title);
			dlg.setProfile(getProfile());
			SwingUtil.centerInScreen(root, dlg);
			dlg.setVisible(true);
		}

	}
	
	/**
	 * Button that toggles between start and stop monitoring.
	 */
	class ToggleMonitorButton extends AztecButton {

		final String LBL_STOP = I18N_HELPER.getMessage("STOP");
		
		final String LBL_MONITOR = I18N_HELPER.getMessage("MONITOR");
		
		final String STOP_TIP = I18N_HELPER.getMessage("InstrumentProfileTaskGroup.STOP_MONITOR_TOOLTIP");
		
		final String START_TIP = I18N_HELPER.getMessage("InstrumentProfileTaskGroup.START_MONITOR_TOOLTIP");
		
		/**
		 * A separate field from the outer class's mIsMonitored; it is kept in step only through
		 * setMonitored calls.
		 */
		boolean mIsMonitored;
		
		ToggleMonitorButton() {
			setRequestFocusEnabled(true);
			setFocusable(true);
			setOpaque(true);
		}
		
		void setMonitored(boolean isMonitored) {
			mIsMonitored = isMonitored;
			// Text is cleared so the button shows only the start or stop icon, and the tooltip
			// describes the action it will take next.
			setText("");
			if (mIsMonitored) {
				setIcon(ICON_STOP);
				setToolTipText(STOP_TIP);
			} else {
				setIcon(ICON_MONITOR);
				setToolTipText(START_TIP);
			}
		}
		
		boolean isMonitored() {
			return mIsMonitored;
		}
		
	}
	
	/**
	 * Searches the registered instrument types linearly for a matching ID; returns null when the
	 * list is null or no ID matches.
	 */
	private final InstrumentType getInstrumentType(String typeId) {
		IInstrumentManager instrMan = (IInstrumentManager) SDSApplicationContextFactory.buildContext().getBean("instrumentManager");
		InstrumentType[] instrTypes = instrMan.getRegisteredInstrumentTypes();
		if(instrTypes != null) {
			for(InstrumentType type : instrTypes) {
				if(type.getID().equals(typeId)) {
					return type;
				}
			}
		}
		
		return null;
	}
	
}
