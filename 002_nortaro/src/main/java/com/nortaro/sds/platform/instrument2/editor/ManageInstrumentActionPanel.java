/*
 * Builds the action strip under the dashboard: a right-aligned "new profile" button and a
 * default-profile chooser. The chooser is fully built but hidden. The chooser is a combo box of
 * ProfileIdentifier entries, one per profile from the controller. Picking an entry asks the
 * controller to make that profile the default. Console events rebuild the combo's list and
 * reselect the controller's default, with the item listener detached during reselection so the
 * programmatic change does not reach setDefaultProfile. The button opens a profile-creation dialog
 * centred over the active desktop's root frame.
 */
package com.nortaro.sds.platform.instrument2.editor;

import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.InstrumentProfile;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class ManageInstrumentActionPanel extends JPanel implements InstrumentConsoleEventListener {

	/**
	 * Supplies the label text and the new-profile action's properties from message keys.
	 */
	private static I18nHelper I18N_HELPER = new I18nHelper(ManageInstrumentActionPanel.class);

	private static final long serialVersionUID = -3673476802808145653L;
	
	private IInstrumentConsoleUseCaseController mController;
	
	/**
	 * Holds ProfileIdentifier items; each item shows its displayName through toString().
	 */
	private JComboBox mDefaultCombo;
	private JButton mNewProfileBtn;

	/**
	 * A single listener instance, so the remove/add pair in updateDefaultProfileSelection()
	 * detaches and reattaches the same object.
	 */
	private ItemListener mDefaultSelectedListener;

	private JPanel mChooseDefaultPanel;

	/**
	 * Constructor
	 */
	public ManageInstrumentActionPanel() {
        // The controller must be set before init(), because building the combo reads profiles from
        // it.
        mController = (IInstrumentConsoleUseCaseController)SDSApplicationContextFactory.buildContext().getBean("instrumentConsoleUseCaseController");
		init();		
	}
	
	private void init() {
		setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP, 0, 0, true, true));
		setBorder(BorderFactory.createEmptyBorder());
		setOpaque(false);
		
		JPanel editInstrumentPanel = new JPanel();
		editInstrumentPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		editInstrumentPanel.setBorder(BorderFactory.createEmptyBorder());
		editInstrumentPanel.setOpaque(false);
		editInstrumentPanel.add(getNewProfileButton());
		
		// The default chooser sits above the button row.
		add(getChooseDefaultPanel());
		add(editInstrumentPanel);
		

		// The chooser stays hidden, but its combo is already filled and still reacts to console
		// events.
		getChooseDefaultPanel().setVisible(false);

	}

	/**
	 * Built on the first call: a white label, a 5-pixel strut, then the combo.
	 */
	private JPanel getChooseDefaultPanel() {
		if (mChooseDefaultPanel == null) {
			mChooseDefaultPanel = new JPanel();
			mChooseDefaultPanel.setLayout(new BoxLayout(mChooseDefaultPanel, BoxLayout.X_AXIS));
			mChooseDefaultPanel.setOpaque(false);
			
			JLabel defaultLabel = new JLabel(I18N_HELPER.getMessage("ManageInstrumentActionPanel.DEFAULT"));
			defaultLabel.setForeground(Color.WHITE);
			defaultLabel.setHorizontalAlignment(SwingConstants.LEFT);
			

			mChooseDefaultPanel.add(defaultLabel);
			mChooseDefaultPanel.add(Box.createHorizontalStrut(5));
			mChooseDefaultPanel.add(getDefaultCombo());
		}
		return mChooseDefaultPanel;
	}

	private JComboBox getDefaultCombo() {
		if (mDefaultCombo == null) {
			mDefaultCombo = new JComboBox();
			
			// The list is filled and the default selected before the listener is attached, so the
			// initial selection does not call setDefaultProfile.
			reInitializeDefaultComboBoxModel();			
			updateDefaultProfileSelection();
			
			mDefaultCombo.addItemListener(getDefaultProfileSelectedListener());
			
		}
		return mDefaultCombo;
	}

	private void reInitializeDefaultComboBoxModel() {
		// Replaces the whole model with a fresh snapshot of the controller's profiles; the item
		// listener stays attached.
		mDefaultCombo.setModel(new DefaultComboBoxModel(getAllProfiles()));
	}

	
	private void updateDefaultProfileSelection() {
		// Select the default profile
		InstrumentProfile defaultProfile = mController.getDefaultProfile();
		// This is a linear scan by ID; for example, with items A, B, C and default B, index 1 is
		// selected, and if no ID matches, the selection is left as it is.
		for (int i = 0; i < getDefaultCombo().getItemCount(); i++) {
			ProfileIdentifier item = (ProfileIdentifier)getDefaultCombo().getItemAt(i);
			if (item.id.equals(defaultProfile.getInstrumentID())) {
				// update the combo selection but don't fire  the event.
				getDefaultCombo().removeItemListener(getDefaultProfileSelectedListener());
				getDefaultCombo().setSelectedIndex(i);
				getDefaultCombo().addItemListener(getDefaultProfileSelectedListener());
				break;
			}
		}
	}

	private ItemListener getDefaultProfileSelectedListener() {
		if (mDefaultSelectedListener == null) {
			mDefaultSelectedListener = new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					// update the default profile with the selected combo
					final ProfileIdentifier selectedDefault = (ProfileIdentifier)mDefaultCombo.getSelectedItem();
					// The controller is handed the full profile, looked up by the stored ID.
					mController.setDefaultProfile(mController.getProfile(selectedDefault.id));	
				}
			};
		}
		return mDefaultSelectedListener;
	}

	/**
	 * Returns a Vector because that is what the DefaultComboBoxModel constructor takes; each entry
	 * pairs an ID with its name.
	 */
	private Vector<ProfileIdentifier> getAllProfiles() {
		Vector<ProfileIdentifier> profiles = new Vector<ProfileIdentifier>();
		for (InstrumentProfile profile : mController.getAllProfiles()) {
			profiles.add(new ProfileIdentifier(profile.getInstrumentID(), profile.getInstrumentName()));
		}
		return profiles;
	}

	private JButton getNewProfileButton() {
		if (mNewProfileBtn == null) {
			Action newProfileAction = new NewProfileAction();
			mNewProfileBtn = new JButton(newProfileAction);
			// Name and other action properties come from the message key; the button picks them up
			// from its Action.
			I18N_HELPER.setPropertiesFor(newProfileAction, "ManageInstrumentActionPanel.newProfileAction");
			mNewProfileBtn.setHorizontalAlignment(SwingConstants.LEFT);
		}
		return mNewProfileBtn;
	}
	
	
	@Override
	public void stateChanged(final InstrumentConsoleEvent evt) {
				// Handled directly on the calling thread, with no invokeLater.
				handleStateChanged(evt);		
	}
	
	private void handleStateChanged(InstrumentConsoleEvent evt) {

		// A default change only moves the selection; saves and deletes change the list, so the
		// model is rebuilt before reselecting.
		if (evt.getType().equals(InstrumentConsoleEventType.PROFILE_SET_AS_DEFAULT)) {
			updateDefaultProfileSelection();
		} else if (evt.getType().equals(InstrumentConsoleEventType.PROFILE_SAVED)) {
			reInitializeDefaultComboBoxModel();
			updateDefaultProfileSelection();
		} else if (evt.getType().equals(InstrumentConsoleEventType.PROFILE_DELETED)) {
			reInitializeDefaultComboBoxModel();
			updateDefaultProfileSelection();
		}
	}
	

	
	class NewProfileAction extends AbstractAction {
		
		
		public void actionPerformed(ActionEvent e) {
            // The dialog uses the active desktop's root frame as its owner and is centred on it
            // before being shown.
            Frame root = Application.getInstance().getActiveDesktop().getRootFrame();
			CreateProfileDialog dlg = new CreateProfileDialog(root);
			SwingUtil.centerInScreen(root, dlg);
			dlg.setVisible(true);
		}
	}
	
	/**
	 * Pairs a profile's ID, which is used for lookups, with the name shown in the combo.
	 */
	private class ProfileIdentifier {
		String id;
		String displayName;
		
		ProfileIdentifier(String id, String displayName) {
			this.id = id;
			this.displayName = displayName;
		}
		@Override
		public String toString() {
			return displayName;
		}
	}
}
