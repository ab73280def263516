/*
 * Builds the panel where notifications are switched on or off as a whole and where each
 * notification processor's own settings view is shown. The yes/no answer and the manager's enabled
 * flag are kept in step both ways. A change event from the manager updates the selection, and a
 * user change writes the selection back to the manager and saves the processors' preferences.
 * mCurrentlyIsIgnoringViewEvents marks updates coming from the manager so they are not written
 * back. Config views are collected once at construction and are enabled or disabled to follow the
 * selection.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.experimentworkflow.notification.AbstractNotificationConfigView;
import com.nortaro.sds.platform.experimentworkflow.notification.INotificationConfigView;
import com.nortaro.sds.platform.experimentworkflow.notification.INotificationManager;
import com.nortaro.sds.platform.experimentworkflow.notification.INotificationProcessor;
import com.nortaro.sds.platform.experimentworkflow.notification.NotificationViewLayout;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.YesNoPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class NotificationSettingsPanel extends JPanel {

    static private final I18nHelper I18N_HELPER = new I18nHelper(NotificationSettingsPanel.class);

    private INotificationManager mNotificationManager;
    /**
     * Maps each processor to its accepted config view. Because this is a HashMap, the views add
     * their components in its iteration order, not in the order of the processors.
     */
    private Map<INotificationProcessor, AbstractNotificationConfigView> mNotificationMap =
        new HashMap<INotificationProcessor, AbstractNotificationConfigView>();
    private YesNoPanel mEnableNotificationsYesNoPanel;
    private JLabel mEnableNotificationsYesNoPanelLabel;
    /**
     * True only while the selection is being copied from the manager, so the action listener skips
     * writing it back.
     */
    protected boolean mCurrentlyIsIgnoringViewEvents;

    public NotificationSettingsPanel(INotificationManager notificationManager) {
        mNotificationManager = notificationManager;
        // Registered before initialize, and listens only to the manager's named enabled property.
        mNotificationManager.addPropertyChangeListener("INotificationManager.ENABLED",
                createNotificationManagerEnabledPropertyChangeListener());
        initialize();
    }

    /** Initializes the panel. */
    private void initialize() {
        NotificationViewLayout layout = new NotificationViewLayout();

        setName("NotificationSettingsPanel");
        setOpaque(false);
        setLayout(layout);

        // The question label and the yes/no panel share the first line; the config views start on
        // the next line.
        add(getEnableNotificationsYesNoPanelLabel(), layout.questionConstraints);
        add(getEnableNotificationsYesNoPanel(), layout.yesNoPanelConstraints);
        layout.nextLine();
        addConfigView(layout);
    }

    /** Retrieves the views and adds them to the panel. */
    private void addConfigView(NotificationViewLayout layout) {
        INotificationProcessor[] notificationProcessors = mNotificationManager.getAllNotificationProcessors();

        for (INotificationProcessor notificationProcessor : notificationProcessors) {
            // Only processors that report a config view are considered. Views that are not
            // AbstractNotificationConfigView subclasses are reported on standard error and left
            // out of the panel.
            if (notificationProcessor.hasConfigView()) {
                INotificationConfigView configView = notificationProcessor.createConfigView();
                if (configView instanceof AbstractNotificationConfigView) {
                    AbstractNotificationConfigView abstractNotificationConfigView =
                            (AbstractNotificationConfigView) configView;
                    mNotificationMap.put(notificationProcessor, abstractNotificationConfigView);
                    // Each accepted view starts enabled or disabled to match the manager, its
                    // processor is switched on, and the preferences are saved right away. Building
                    // the panel therefore already writes preferences once per accepted view.
                    abstractNotificationConfigView.setEnabled(mNotificationManager.getEnabled());
                    notificationProcessor.setEnabled(true);
                    mNotificationManager.saveProcessorsPrefs();
                    // Any later change in the view saves the preferences again.
                    configView.addChangeListener(new ChangeListener() {
                        public void stateChanged(ChangeEvent changeEvent) {
                            mNotificationManager.saveProcessorsPrefs();
                        }
                    });
                } else {
                    // warn about processors whose view cannot be shown
                    System.err.println("Warning: " + notificationProcessor + " ignored because its " +
                            "view is not a AbstractNotificationConfigView; its view is a " +
                            configView.getClass());
                }
            }
        }

        // With no accepted views, a single translated message takes their place.
        if (mNotificationMap.size() == 0) {
            JLabel zeroViewsLabel = new JLabel(
                    I18nHelper.getMessage(NotificationSettingsPanel.class, "NotificationSettingsPanel.ZERO_VIEW_LABEL"));
            zeroViewsLabel.setName("zeroViewsLabel");
            add(zeroViewsLabel, layout.textFieldConstraints);
        } else {
            for (AbstractNotificationConfigView abstractNotificationConfigView : mNotificationMap.values()) {
                abstractNotificationConfigView.addComponentsTo(this);
            }
            // Doubles the weighty of the layout's textAreaConstraints in place, then adds an empty
            // label under those constraints after all the views.
            layout.textAreaConstraints.weighty *= 2d;
            add(new JLabel(), layout.textAreaConstraints);
        }
    }

    private JLabel getEnableNotificationsYesNoPanelLabel() {
        if (mEnableNotificationsYesNoPanelLabel == null) {
            mEnableNotificationsYesNoPanelLabel = new JLabel();
            mEnableNotificationsYesNoPanelLabel.setHorizontalAlignment(SwingConstants.TRAILING);
            // Links the label to the yes/no panel. Its text and other properties come from the
            // I18n resources under the given key.
            mEnableNotificationsYesNoPanelLabel.setLabelFor(getEnableNotificationsYesNoPanel());
            I18N_HELPER.setPropertiesFor(
                mEnableNotificationsYesNoPanelLabel,
                "NotificationSettingsPanel.mEnableNotificationsYesNoPanelLabel");
        }
        return mEnableNotificationsYesNoPanelLabel;
    }

    private YesNoPanel getEnableNotificationsYesNoPanel() {
        if (mEnableNotificationsYesNoPanel == null) {
            mEnableNotificationsYesNoPanel = new YesNoPanel("NotificationSettingsPanel.mEnableNotificationsYesNoPanel");
            // The field is already assigned when the initial state is copied in, and the action
            // listener is added only afterwards, so this first copy never writes back to the
            // manager.
            updateNotificationManagerEnabledStateView();
            mEnableNotificationsYesNoPanel.addActionListener(new EnableNotificationsYesNoPanelActionListener());
        }
        return mEnableNotificationsYesNoPanel;
    }

    /**
     * Updates the view when the mNotificationManager's
     * enabled state changes on the model.
     */
    private void updateNotificationManagerEnabledStateView() {
        // Guards the setSelected call. If it raises an action event, the listener still updates
        // the config views but skips updating the manager.
        mCurrentlyIsIgnoringViewEvents = true;
        mEnableNotificationsYesNoPanel.setSelected(mNotificationManager.getEnabled());
        mCurrentlyIsIgnoringViewEvents = false;
    }

    /**
     * Enables or disables the config views
     * to match the view's selection.
     */
    private void updateConfigViewsOnNotificationManagerEnabledState() {
        // Follows the yes/no selection rather than the manager's flag.
        boolean enableNotifications = getEnableNotificationsYesNoPanel().isSelected();
        for (AbstractNotificationConfigView abstractNotificationConfigView : mNotificationMap.values()) {
            abstractNotificationConfigView.setEnabled(enableNotifications);
        }
    }

    /**
     * Updates the mNotificationManager's
     * enabled state when the view changes.
     */
    private void updateNotificationManagerEnabledStateModel() {
        // Saves right after setting, so the enabled choice is stored with the processors'
        // preferences.
        mNotificationManager.setEnabled(getEnableNotificationsYesNoPanel().isSelected());
        mNotificationManager.saveProcessorsPrefs();
    }

    private PropertyChangeListener createNotificationManagerEnabledPropertyChangeListener() {
        return new NotificationManagerEnabledPropertyChangeListener();
    }

    private class NotificationManagerEnabledPropertyChangeListener implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
            updateNotificationManagerEnabledStateView();
        }
    }

    private class EnableNotificationsYesNoPanelActionListener implements ActionListener {
        public void actionPerformed(ActionEvent actionEvent) {
            // Config views follow every selection change, including ones copied from the manager,
            // but changes made while the flag is set never reach the manager.
            updateConfigViewsOnNotificationManagerEnabledState();
            if (!mCurrentlyIsIgnoringViewEvents) {
                updateNotificationManagerEnabledStateModel();
            }
        }
    }
}
