/*
 * Shows the controller's saved profiles in a combo box next to a start-monitoring button and a
 * help button. Profile-saved and profile-deleted console events reload the combo. Every selection,
 * including the one made when the model is reloaded, is passed to the StartMonitoringAction. When
 * the selected profile is the one already being monitored, the action gets null instead.
 */
package com.nortaro.sds.platform.instrument2.editor;

import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.InstrumentProfile;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Panel for choosing an instrument profile and starting remote monitoring of it.
 */
public class MonitoringControlPanel extends JPanel implements InstrumentConsoleEventListener {
    private static final long serialVersionUID = -8127399480749463900L;
    private static I18nHelper I18N_HELPER = new I18nHelper(MonitoringControlPanel.class);

    private StartMonitoringAction monitorAction;

    private JComboBox mInstrumentCombo;
    private IInstrumentConsoleUseCaseController mController;

    public MonitoringControlPanel() {
        super();

        // Looks up the controller by bean name in the application context each time a panel is
        // built.
        mController = (IInstrumentConsoleUseCaseController)SDSApplicationContextFactory.buildContext().getBean("instrumentConsoleUseCaseController");
        setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
        setBackground(UIManager.getColor("universalBlue"));

        // The action must exist before the combo model is first loaded, because that load calls
        // profileSelected, which updates monitorAction.
        monitorAction = new StartMonitoringAction();
        JButton mMonitorBtn = new JButton(monitorAction);
        I18N_HELPER.setPropertiesFor(monitorAction, "MonitoringControlPanel.monitorAction"); //$NON-NLS-1$

        mInstrumentCombo = new JComboBox();
        mInstrumentCombo.setRenderer(new InstrumentProfileListCellRenderer());
        // The first load happens before the listener is attached, so it reaches the action only
        // through the explicit profileSelected call inside this method.
        reInitializeInstrumentComboBoxModel();
        mInstrumentCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                profileSelected((InstrumentProfile)mInstrumentCombo.getSelectedItem());
            }
        });

        JButton mHelpButton = new JButton();
        mHelpButton.setName("helpButton");
        mHelpButton.setIcon(SwingUtil.BIG_HELP_ICON);
        mHelpButton.setContentAreaFilled(false);
        AztecHelpManager.enableHelpForComponent(mHelpButton, "Help.remoteMonitor");

        // Preselects the controller's default profile. The combo now has its listener, so this
        // selection is also passed to the monitor action.
        mInstrumentCombo.setSelectedItem(mController.getDefaultProfile());

        setLayout(new BorderLayout());

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);
        JLabel info = new JLabel(I18N_HELPER.getMessage("MonitoringControlPanel.TITLE")); //$NON-NLS-1$
        info.setForeground(Color.WHITE);
        GridBagConstraints gbc = new GridBagConstraints();

        // Puts a 5-pixel gap to the right of each of the three grid cells.
        gbc.insets.right = 5;

        gbc.gridx = 0;
        panel.add(info, gbc);

        gbc.gridx = 1;
        panel.add(mInstrumentCombo, gbc);

        gbc.gridx = 2;
        panel.add(mMonitorBtn, gbc);

        add(panel, BorderLayout.CENTER);
        add(mHelpButton, BorderLayout.EAST);
    }

    private InstrumentProfile[] getAllProfiles() {
        List<InstrumentProfile> profiles = mController.getAllProfiles();
        return profiles.toArray(new InstrumentProfile[profiles.size()]);
    }

    private void reInitializeInstrumentComboBoxModel() {
        // A DefaultComboBoxModel built from a non-empty array selects its first element, so a
        // reload resets the selection to the first profile. With no profiles the selection is
        // null, and null is passed on.
        mInstrumentCombo.setModel(new DefaultComboBoxModel(getAllProfiles()));
        profileSelected((InstrumentProfile)mInstrumentCombo.getSelectedItem());
    }

    @Override
    public void stateChanged(InstrumentConsoleEvent evt) {
        handleStateChanged(evt);
    }

    /**
     * Only save and delete events rebuild the list; every other event type is ignored.
     */
    private void handleStateChanged(InstrumentConsoleEvent evt) {
        if (evt.getType().equals(InstrumentConsoleEventType.PROFILE_SAVED)) {
            reInitializeInstrumentComboBoxModel();
        }
        else if (evt.getType().equals(InstrumentConsoleEventType.PROFILE_DELETED)) {
            reInitializeInstrumentComboBoxModel();
        }
    }

    /**
     * Passes the selected profile to the monitor action, or null if that profile is already being monitored.
     */
    protected void profileSelected(InstrumentProfile profile) {
        InstrumentProfile monitoredProfile = mController.getMonitoredInstrumentProfile();
        // Uses equals, so a profile equal to the one being monitored blocks restarting it. For
        // example, selecting A while A is monitored gives the action null, and selecting B gives
        // it B.
        if ((monitoredProfile != null) && (monitoredProfile.equals(profile))) {
            profile = null;
        }
        monitorAction.setProfile(profile);
    }

}
