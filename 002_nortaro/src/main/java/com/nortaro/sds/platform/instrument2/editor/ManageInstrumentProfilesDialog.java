/*
 * Shows the controller's instrument profiles in an editable table inside a modal dialog, where the
 * user can save, delete, add and choose a default profile. The table model holds clones of the
 * controller's profiles, so edits stay in the dialog until a row's save button passes that profile
 * to the controller. Deletes and default changes go to both the controller and the model. After
 * each save or delete, setDefaultProfile re-syncs the default marker and falls back to the first
 * row when the controller's default is no longer in the table. The constructor stores the
 * controller, and init then fills the model before the components are laid out and packed.
 */
package com.nortaro.sds.platform.instrument2.editor;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.platform.instrument2.InstrumentProfile;
import com.nortaro.sds.platform.instrument2.InstrumentType;
import com.nortaro.sds.platform.swing.table.JTableUtilities;
import com.nortaro.sds.platform.swing.util.ButtonPanelEditor;
import com.nortaro.sds.platform.swing.util.IconText;
import com.nortaro.sds.platform.swing.util.RoundedPanel;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * Provides user interface for viewing and modifying list of configured {@link InstrumentProfile}.
 */
public class ManageInstrumentProfilesDialog extends JDialog {
	private static final long serialVersionUID = -156341187308138849L;
	private static final String DIALOG_TITLE = I18nHelper.getMessage(ManageInstrumentProfilesDialog.class, "ManageInstrumentProfilesDialog.DIALOG_TITLE"); //$NON-NLS-1$
	private static final Icon ICON_INFO_BIG = SwingUtil.getIcon(ManageInstrumentProfilesDialog.class, "note_big.gif"); //$NON-NLS-1$
	private static final Icon DELETE_ICON = SwingUtil.getIcon(ManageInstrumentProfilesDialog.class, "delete.gif"); //$NON-NLS-1$
	private static final Icon SAVE_ICON = SwingUtil.getIcon(ManageInstrumentProfilesDialog.class, "save.gif"); //$NON-NLS-1$
	private static final String LABEL_INFO = I18nHelper.getMessage(ManageInstrumentProfilesDialog.class, "ManageInstrumentProfilesDialog.INSTRUCTIONS"); //$NON-NLS-1$
	private static final String BTN_ADVANCED = I18nHelper.getMessage(ManageInstrumentProfilesDialog.class,
			"ManageInstrumentProfilesDialog.ADVANCED"); //$NON-NLS-1$
	private static final String BTN_NEW = I18nHelper.getMessage(ManageInstrumentProfilesDialog.class,
			"ManageInstrumentProfilesDialog.NEW"); //$NON-NLS-1$
	private static final String BTN_CLOSE = I18nHelper.getMessage(ManageInstrumentProfilesDialog.class,
			"ManageInstrumentProfilesDialog.CLOSE"); //$NON-NLS-1$
	private static final String BTN_SET_AS_DEFAULT = I18nHelper.getMessage(ManageInstrumentProfilesDialog.class,
			"ManageInstrumentProfilesDialog.DEFAULT"); //$NON-NLS-1$

	/**
	 * Created on the first call to getInstrumentTable and reused after that. The button handlers
	 * read the editing row and the selected row from this same instance.
	 */
	private JTable mInstrTable;
	/**
	 * Created on the first call to getInstrumentProfileTableModel. Every use goes through that
	 * getter, so the controller must be set before the first call.
	 */
	private InstrumentProfileTableModel mProfilesTableModel;
	/**
	 * Holds the saved profiles and the default profile. The table only holds clones of its list,
	 * so nothing is stored here until a save, delete or set-default action.
	 */
	private IInstrumentConsoleUseCaseController mController;

	public ManageInstrumentProfilesDialog(Frame frame, IInstrumentConsoleUseCaseController controller) {
		super(frame, DIALOG_TITLE);
		mController = controller;
		// init must run after mController is assigned, because building the table model reads the
		// controller's profiles.
		init();
	}

	private void init() {
		setLayout(new BorderLayout());
		setModal(true);
		setResizable(false);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		// Runs before the panels are built, so the table is created around a model that already
		// has its default and connected rows marked.
		updateProfiles();

		getContentPane().setBackground(Color.WHITE);
		getContentPane().add(Box.createVerticalStrut(8), BorderLayout.NORTH);
		getContentPane().add(getContentsPanel(), BorderLayout.CENTER);
		getContentPane().add(Box.createHorizontalStrut(8), BorderLayout.WEST);
		getContentPane().add(Box.createHorizontalStrut(8), BorderLayout.EAST);
		getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

		// Sizes the dialog from preferred sizes, so the table area comes from the 540x150 viewport
		// set in getInstrumentTable.
		pack();
	}

	private JPanel getContentsPanel() {
		JPanel contentPanel = new RoundedPanel(new BorderLayout(), true);
		contentPanel.setOpaque(false);
		contentPanel.setBackground(Color.WHITE);
		contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		IconText defaultLabel = new IconText(ICON_INFO_BIG, LABEL_INFO, 30, 3);
		defaultLabel.setBackground(UIConstants.getPageDescriptionBackground());
		defaultLabel.setOpaque(true);
		defaultLabel.setBorder(BorderFactory.createTitledBorder(""));
		contentPanel.add(defaultLabel, BorderLayout.NORTH);
		contentPanel.add(Box.createVerticalStrut(8), BorderLayout.CENTER);

		contentPanel.add(getInstrumentTablePanel(), BorderLayout.SOUTH);
		return contentPanel;
	}

	private JPanel getInstrumentTablePanel() {
		JPanel tablePanel = new JPanel(new BorderLayout());
		tablePanel.setOpaque(false);
		tablePanel.add(getInstrumentScroller(), BorderLayout.CENTER);
		return tablePanel;
	}

	private JScrollPane getInstrumentScroller() {
		JScrollPane instrScroller = new JScrollPane(getInstrumentTable());
		instrScroller.setOpaque(false);
		instrScroller.getViewport().setOpaque(false);
		return instrScroller;
	}

	@SuppressWarnings("unchecked")
	private JTable getInstrumentTable() {
		// Lazy creation means every caller gets the same table, so the selection and editing state
		// seen by the handlers are the ones the user sees.
		if (mInstrTable == null) {
			mInstrTable = JTableUtilities.createJTable(getInstrumentProfileTableModel());

			// The renderer and the editor are separate ButtonPanelEditor instances, each with its
			// own save and delete buttons. A Swing renderer only paints, so clicks reach the
			// editor's buttons, and both pairs call the same two handlers.
			mInstrTable.setDefaultRenderer(InstrumentProfileTableModel.Controller.class, new ButtonPanelEditor(new JButton[] { createSaveProfileButton(),
					createDeleteProfileButton() }));
			mInstrTable.setDefaultEditor(InstrumentProfileTableModel.Controller.class, new ButtonPanelEditor(new JButton[] { createSaveProfileButton(),
					createDeleteProfileButton() }));

			// Preferred, minimum and maximum widths are all 45, so the edit column cannot be resized.
			setColumnWidth(mInstrTable.getColumnModel().getColumn(InstrumentProfileTableModel.EDIT_COLUMN), 45);
			mInstrTable.setRowSelectionAllowed(true);
			mInstrTable.setColumnSelectionAllowed(false);
			mInstrTable.setPreferredScrollableViewportSize(new Dimension(540, 150));
		}
		return mInstrTable;
	}

	private JButton createDeleteProfileButton() {
		JButton btnDeleteProfile = new JButton();
		btnDeleteProfile.setIcon(DELETE_ICON);
		btnDeleteProfile.setContentAreaFilled(false);
		btnDeleteProfile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteProfilePerformed();
			}
		});
		return btnDeleteProfile;
	}

	private void deleteProfilePerformed() {
		// Any cell edit still in progress is committed first, so the model holds the typed values
		// before the profile is read.
		int editingColumn = getInstrumentTable().getEditingColumn();
		int editingRow = getInstrumentTable().getEditingRow();
		if ((editingColumn != -1) && (editingRow != -1)) {
			getInstrumentTable().getCellEditor().stopCellEditing();
		}

		// The row acted on is the table's selected row, not the row whose button was clicked.
		int index = getInstrumentTable().getSelectedRow();
		InstrumentProfile profile = getInstrumentProfileTableModel().getProfile(index);

		// Deleting is refused only when this profile is saved in the controller and is its only
		// profile. For example, with one saved profile A, deleting A shows the error, while an
		// unsaved new row can still be removed.
		if ((mController.getAllProfiles().contains(profile)) && (mController.getAllProfiles().size() == 1)) {
			displayError(I18nHelper.getMessage(ManageInstrumentProfilesDialog.class, "ManageInstrumentProfilesDialog.MINIMUM_ONE_PROFILE")); //$NON-NLS-1$
			return;
		}

		String msg = I18nHelper.getMessage(ManageInstrumentProfilesDialog.class, "ManageInstrumentProfilesDialog.DELETE_INSTRUMENT_MSG"); //$NON-NLS-1$
		int decision = JOptionPane.showConfirmDialog(
			null,
			msg,
			I18nHelper.getMessage(ManageInstrumentProfilesDialog.class, "ManageInstrumentProfilesDialog.ALERT"),
			JOptionPane.YES_NO_OPTION);
		if (decision == JOptionPane.YES_OPTION) {
			// The profile is looked up by instrument ID. If the controller knows no such ID, the
			// row was never saved, so only the table row is removed.
			if (mController.getProfile(profile.getInstrumentID()) != null) {
				mController.deleteProfile(profile);
			}
			getInstrumentProfileTableModel().removeProfile(profile);
			// The removed row may have been the default, in which case setDefaultProfile moves the
			// default to row 0.
			setDefaultProfile();
		}

	}

	private JButton createSaveProfileButton() {
		JButton btnSaveProfile = new JButton();
		btnSaveProfile.setIcon(SAVE_ICON);
		btnSaveProfile.setContentAreaFilled(false);
		btnSaveProfile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveProfilePerformed();
			}
		});
		return btnSaveProfile;
	}

	private void saveProfilePerformed() {
		int editingColumn = getInstrumentTable().getEditingColumn();
		int editingRow = getInstrumentTable().getEditingRow();
		if ((editingColumn != -1) && (editingRow != -1)) {
			getInstrumentTable().getCellEditor().stopCellEditing();
		}

		int index = getInstrumentTable().getSelectedRow();
		InstrumentProfile profile = getInstrumentProfileTableModel().getProfile(index);
		if (profile != null) {
			// A profile already saved under this instrument ID is stored again only if deepCompare
			// finds a difference, so saving an unchanged row calls nothing. An unknown ID is
			// always saved.
			InstrumentProfile old = mController.getProfile(profile.getInstrumentID());
			if (old != null) {
				if (InstrumentProfile.deepCompare(old, profile) == false) {
					mController.saveProfile(profile);
				}
			}
			else {
				mController.saveProfile(profile);
			}
			// Keeps the table's default marker in step with the controller after the save.
			setDefaultProfile();
		}

	}

	private JPanel getButtonPanel() {
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
		buttonPanel.setOpaque(false);
		// One listener serves all three buttons and dispatches on the action command, which is the
		// localized label text. If two labels translated to the same string, the first matching
		// branch would win.
		ButtonPanelListener bpl = new ButtonPanelListener();

		JButton btnSetDefault = new JButton(BTN_SET_AS_DEFAULT);
		btnSetDefault.setActionCommand(BTN_SET_AS_DEFAULT);
		btnSetDefault.addActionListener(bpl);
		buttonPanel.add(btnSetDefault);
		
		JButton btnNew = new JButton(BTN_NEW);
		btnNew.setActionCommand(BTN_NEW);
		btnNew.addActionListener(bpl);
		buttonPanel.add(btnNew);

		JButton btnClose = new JButton(BTN_CLOSE);
		btnClose.setActionCommand(BTN_CLOSE);
		btnClose.addActionListener(bpl);
		buttonPanel.add(btnClose);

		return buttonPanel;
	}

	private InstrumentProfileTableModel getInstrumentProfileTableModel() {
		if (mProfilesTableModel == null) {
			// List.indexOf gives -1 when the controller's default is not in its own list. The
			// model receives clones, while this index refers to the controller's list order.
			int defaultProfile = mController.getAllProfiles().indexOf(mController.getDefaultProfile());
			mProfilesTableModel = new InstrumentProfileTableModel(cloneProfiles(mController.getAllProfiles()), defaultProfile);
		}
		return mProfilesTableModel;
	}

	private class ButtonPanelListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Each branch compares the action command with one of the label constants set in
			// getButtonPanel.
			if (e.getActionCommand().equals(BTN_SET_AS_DEFAULT)) {
				setAsDefaultPerformed();
			}
			else if (e.getActionCommand().equals(BTN_NEW)) {
				newPerformed();
			}
			else if (e.getActionCommand().equals(BTN_ADVANCED)) {
				advancedPerformed();
			}
			else if (e.getActionCommand().equals(BTN_CLOSE)) {
				dispose();
			}
		}

	}

	private void setAsDefaultPerformed() {
		int selectedRow = getInstrumentTable().getSelectedRow();
		InstrumentProfile profile = getInstrumentProfileTableModel().getProfile(selectedRow);
		// Only a profile the controller already holds can become the default; contains uses
		// equals. Unsaved rows get a message asking the user to save first.
		if (!mController.getAllProfiles().contains(profile)) {
			displayError(I18nHelper.getMessage(ManageInstrumentProfilesDialog.class, "ManageInstrumentProfilesDialog.SAVE_PROFILE_MSG")); //$NON-NLS-1$
			return;
		}

		// The controller is updated first, then the model, so the table's marker always reflects a
		// default the controller has accepted.
		mController.setDefaultProfile(profile);
		getInstrumentProfileTableModel().setDefaultProfile(profile);
	}

	private void newPerformed() {
		// The new row exists only in the model until its save button stores it through the
		// controller.
		getInstrumentProfileTableModel().addNewRow();
	}

	private void advancedPerformed() {

	}

	private String[] getInstrumentTypes() {
		IInstrumentManager instrMan = (IInstrumentManager) SDSApplicationContextFactory.buildContext().getBean("instrumentManager");
		InstrumentType[] instrTypes = instrMan.getRegisteredInstrumentTypes();
		String[] typeStrings = null;
		if (instrTypes != null) {
			typeStrings = new String[instrTypes.length];
			for (int i = 0; i < instrTypes.length; i++) {
				typeStrings[i] = instrTypes[i].getID();
			}
		}
		return typeStrings;
	}
	

	private void setColumnWidth(TableColumn column, int width) {
		column.setPreferredWidth(width);
		column.setMinWidth(width);
		column.setMaxWidth(width);
	}

	/**
	 * Replaces the rows with fresh clones and re-syncs the default. It then marks the first
	 * profile whose instrument reports connected; the break means at most one row is marked.
	 */
	private void updateProfiles() {
		List<InstrumentProfile> profiles = cloneProfiles(mController.getAllProfiles());
		getInstrumentProfileTableModel().updateProfiles(profiles);

		setDefaultProfile();

		for (int i = 0; i < profiles.size(); i++) {
			IInstrument inst = mController.getInstrument(profiles.get(i));
			if (inst != null && inst.isConnected()) {
				getInstrumentProfileTableModel().setConnectedProfile(profiles.get(i));
				break;
			}
		}
	}

	/**
	 * If the controller's default is missing from the table, row 0 becomes the default in both
	 * places. For example, with rows A and B and default B, deleting B makes A the default.
	 */
	private void setDefaultProfile() {
		InstrumentProfile defaultProfile = mController.getDefaultProfile();
		if (!getInstrumentProfileTableModel().containsProfile(defaultProfile)) {
			defaultProfile = getInstrumentProfileTableModel().getProfile(0);
			mController.setDefaultProfile(defaultProfile);
		}
		getInstrumentProfileTableModel().setDefaultProfile(defaultProfile);
	}

	/**
	 * Each profile is cloned in list order, and an empty input gives an empty list.
	 */
	private List<InstrumentProfile> cloneProfiles(List<InstrumentProfile> instrumentProfiles) {
		List<InstrumentProfile> copy = new ArrayList<InstrumentProfile>();
		for (int i = 0; i < instrumentProfiles.size(); i++) {
			copy.add((InstrumentProfile) instrumentProfiles.get(i).clone());
		}
		return copy;
	}

	private void displayError(String error) {
		// The error box is parented to this dialog, so it is shown over it.
		JOptionPane.showMessageDialog(this, error, I18nHelper.getMessage(ManageInstrumentProfilesDialog.class, "ManageInstrumentProfilesDialog.ERROR"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
	}

}
