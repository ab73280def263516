package com.nortaro.sds.platform.experimentworkflow.notification;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.InstrumentEventType;
import com.nortaro.sds.platform.swing.util.YesNoPanel;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A base class for a view that will display the notification configuraton
 * information for an INotificationProcessor of various types. It will fill
 * the subpanel with the INotificationProcessor settings. The user can examine
 * and alter those settings in the config view. If changes are made to the ui,
 * the mNotificationProcessor is updated with those changes.
 * 
 * Adds a notification enabled/not enabled YesNoPanel control and checkboxes that
 * represent the individual InstrumentEventTypes that are supported.
 * 
 * Subclasses must override the following methods: 
 *    <br> getThisTypeOfNotificationEnabledYesNoPanel() -  returns the YesNoPanel that allows teh user to enable/disable the notification type
 *    <br> getThisTypeOfNotificationEnabledYesNoPanelLabel() - label for the YesNoPanel
 *    <br> other methods as necessary to implement the notification type.
 *    
 * INotificationConfigView
 */
public abstract class AbstractNotificationConfigView implements INotificationConfigView {

    /**
     * I18N helper
     */
    private static final I18nHelper I18N_HELPER = new I18nHelper(AbstractNotificationConfigView.class);

    /**
     * This is used to track properties changed (for the purpose of being able
     * to update both the model and view).
     */
    private static final String INSTRUMENT_EVENT_TYPE_PROPERTY_KEY_SUFFIX = ".INSTRUMENT_EVENT_TYPE_PROPERTY_KEY_SUFFIX";

    /**
     * This is used as a UI client property to link the InstrumentEventType with
     * the check boxes.
     */
    private static final Object INSTRUMENT_EVENT_TYPE_CLIENT_PROPERTY_KEY = "NotificationSettingsPanel.INSTRUMENT_EVENT_TYPE_CLIENT_PROPERTY_KEY";
    
    //  special property to correspond to the enabled/disabled selection of this notification type
    private static final String THIS_TYPE_OF_NOTIFICATION_ENABLED_PROPERTY = "THIS_TYPE_OF_NOTIFICATION_ENABLED_PROPERTY";
    
    /**
     * This is set true when the view is
     * being changed programmatically, for example, if the model has been updated
     * by something else and the view needs to be updated to reflect this.
     */
    protected boolean mCurrentlyIsIgnoringViewEvents;
    
    /**
     * The key of the property currently being changed in the model
     * due to a view action.
     */
    protected String mCurrentlyChangingKey;

    /**
     *  The current configuration map. It will be set from the INotificationProcessor at
     * initialization time. If editting the map it is best to read, modify, then write the
     * configuration so that other values, not seen in the current ui, are not lost.)  
     */
    private Map<String, String> mConfigurationMap;

    /**
     * The notificationProcessor model. The configuration will be loaded
     * from it and changed configurations are written back to it.
     */
    private INotificationProcessor mNotificationProcessor;

    /**
     * The Event check boxes. The ordering is the same as returned by
     * InstrumentEventType.getEventList()
     */
    private List<JCheckBox> mEventCheckBoxes;

    /**
     * The label for the event subpanel. It is the first cell of the layout,
     * but most subclasses will probably leave the cell blank (zero length).
     */
    private JLabel mEventsPanelLabel;

    /**
     * An event listener that will monitor the eventsCheckBoxes
     */
    private EventCheckBoxActionListener mEventCheckBoxActionListener;

    // listeners to this panel

    private List<ChangeListener> mChangeListeners = new ArrayList<ChangeListener>();
    
    /**
     * Is this view enabled? when it is not enabled, the ui components have a grayed out appearance
     */
    private boolean mIsEnabled = true; // true by default

    /**
     * {@inheritDoc}
     */
    public void showView() {
        // NOP.
    }

    /**
     * {@inheritDoc}
     * 
     * todo - should we do something here to prevent an unchecked state
     */
    public boolean isOK() {
        // NOP - always OK
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public void addChangeListener(ChangeListener changeListener) {
        // The listener is appended with no duplicate check, so adding it twice means it is
        // notified twice.
        mChangeListeners.add(changeListener);
    }

    /**
     * {@inheritDoc}
     */
    public void removeChangeListener(ChangeListener changeListener) {
        // ArrayList.remove drops only the first matching entry.
        mChangeListeners.remove(changeListener);
    }

    /**
     * {@inheritDoc}
     * 
     */
    public Map<String, String> getConfiguration() {
        // Returns the map read in initialize, or null before initialize has run.
        return mConfigurationMap;
    }

    /**
     * {@inheritDoc}
     * 
     */
    protected void initialize(INotificationProcessor notificationProcessor) {
        // Precondition: mCurrentlyIsIgnoringViewEvents must already be true, because updateView
        // throws IllegalStateException otherwise. The field starts out false.
        mNotificationProcessor = notificationProcessor;
        mConfigurationMap = mNotificationProcessor.getConfiguration(); // read the shared map
        
        // handle events from the YesNoPanel that determines whether this notifier is enabled or not
        getThisTypeOfNotificationEnabledYesNoPanel().addActionListener(createNotificationEnabledYesNoPanelActionListener());
        
        // now update the view with the current configuration (this method will be overridden)
        updateView();
        
        // Runs after updateView so the event checkboxes take their enabled state from the
        // YesNoPanel selection just loaded.
        updateEnabledProperties();
    }

    /**
     * {@inheritDoc}
     * 
     * Allow/suppress user interaction with the ui components of this panel
     */
    public void setEnabled(boolean isEnabled) {
        mIsEnabled = isEnabled;
        // Recomputes the enabled state of the YesNoPanel, its label and the event checkboxes.
        updateEnabledProperties();
    }

    /**
     * {@inheritDoc}
     * 
     * returns whether the user interaction with the ui components of this panel should be allowed
     */
    public boolean isEnabled() {
        return mIsEnabled;
    }

    /**
     * Each subclass must get the label that explains that the notification is enabled.
     */
    protected abstract JLabel getThisTypeOfNotificationEnabledYesNoPanelLabel();
    
    /**
     * Each subclass must get the YesNoPanel that controls whether the notification is enabled.
     */
    protected abstract YesNoPanel getThisTypeOfNotificationEnabledYesNoPanel();
    
    /**
     * Update the model for the view. 
     * This method can be called several times for each view update. Each time the property 
     * updated is passed in. This method (from this class) knows how to read all the properties 
     * that are handled by this class.
     * 
     * Subclasses can override this method (but they should call this method first, then update 
     * any additional properties.) Typically a subclass would read the properties in the view and 
     * write the new values into their mNotificationProcessor object. If however they are not 
     * available, then the changes can be put into theh configurationMap with the appropriate 
     * keys. Then, before firing a changeEvent (to notifiy users of the mNotificationProcessor) 
     * be sure to update the mNotificationProcessor with the map values. (Then fire the 
     * changeEvent by calling fireChangeEvent() to notify the world.)
     * 
     * @param key - the key of the property to update in the model. The
     *  property is in the view panel  now and the model needs to be updated.
     */
    protected void updateModelForKey(String key) {
        
        // The caller must set mCurrentlyChangingKey before calling. Neither listener in this class
        // sets it, so without an override that sets it, every click throws.
        if (mCurrentlyChangingKey == null) {
            throw new IllegalStateException("updateModelForKey: mCurrentlyChangingKey is null. This method was not overridden properly.");
        }

        // if we are currently setting up the view, ignore
        if (mCurrentlyIsIgnoringViewEvents) {
            // This early return leaves mCurrentlyChangingKey set, writes nothing and fires no
            // ChangeEvent.
            return;
        }

        // This branch only sets the processor's enabled flag. The loop below still runs but
        // matches no checkbox for this key.
        if (THIS_TYPE_OF_NOTIFICATION_ENABLED_PROPERTY.equals(key)) {
            // changes the enabled state of the processor
            mNotificationProcessor.setEnabled(getThisTypeOfNotificationEnabledYesNoPanel().isSelected());
        }

        // find the selected check box and get the corresponding eventType
        List<JCheckBox> eventCheckBoxes = getEventCheckBoxes();

        for (JCheckBox eventCheckBox : eventCheckBoxes) {

            InstrumentEventType instrumentEventType = (InstrumentEventType) eventCheckBox
            .getClientProperty(INSTRUMENT_EVENT_TYPE_CLIENT_PROPERTY_KEY);
            // The key is the event type's toString plus the suffix. The same format is built in
            // updateViewForKey and EventCheckBoxActionListener, so all three must stay in step.
            // Example: a type printing as "X" gives "X.INSTRUMENT_EVENT_TYPE_PROPERTY_KEY_SUFFIX".
            String instrumentEventTypePropertyKey = instrumentEventType + INSTRUMENT_EVENT_TYPE_PROPERTY_KEY_SUFFIX;
            if (!instrumentEventTypePropertyKey.equals(key)) {
                continue; // not for this event type
            }

            // now, if selected, register interest in this event type,
            // otherwise, remove the interest
            if (eventCheckBox.isSelected()) {
                mNotificationProcessor.addInterestedEventType(instrumentEventType);
            }
            else {
                mNotificationProcessor.removeInterestedEventType(instrumentEventType);
            }
        }

        // Now write back the updated map
        mNotificationProcessor.setConfiguration(getConfiguration());
        
        // fire the ChangeEvent to all the listeners
        fireChangeEvent();

        // make sure this gets set to null each time since the 
        // clients will assume this
        mCurrentlyChangingKey = null;
    }

    /**
     * Update the view for the model. This method updates only the property
     * passed in. This method can be called x-many times
     * for each mdoel update. Each time the property updated is passed in. This method
     * knows how to read all the properties that are handled by thise class.
     * 
     * Typically a subclass would write the properties in the mNotificationProcessor into the 
     * view.
     * 
     * If the subclass properties are not available then the changes should be put in a Map with 
     * acceptable keys. and then that map can be used to update the view.
     * 
     * @param key - the key of the property to update in the view.
     */
    protected void updateViewForKey(String key) {
        
        // this must only be called while the view is being set up
        if (!mCurrentlyIsIgnoringViewEvents) {
            // Precondition: the flag must be true. It is reset to false at the end, so it has to
            // be set again before each call.
            throw new IllegalStateException("updateModelForKey: mIsIgnoringViewEvents is false. This method was not overridden properly.");
        }
        // The view already shows a value the user just set, so it is not overwritten. This return,
        // like the null case, clears mCurrentlyIsIgnoringViewEvents first.
        if (key == null || key.equals(mCurrentlyChangingKey)) {
            mCurrentlyIsIgnoringViewEvents = false;
            return; // already updated
        }
        
        
        if (THIS_TYPE_OF_NOTIFICATION_ENABLED_PROPERTY.equals(key)) {

            // YesNoPanel.setSelected is expected not to loop back into updateModelForKey; the flag
            // set for this update covers it.
            getThisTypeOfNotificationEnabledYesNoPanel().setSelected(mNotificationProcessor.getEnabled());
        }

        List<JCheckBox> eventCheckBoxes = getEventCheckBoxes();

        // update the check box that belongs to the key
        for (JCheckBox eventCheckBox : eventCheckBoxes) {

            InstrumentEventType instrumentEventType = (InstrumentEventType) eventCheckBox
            .getClientProperty(INSTRUMENT_EVENT_TYPE_CLIENT_PROPERTY_KEY);
            String instrumentEventTypePropertyKey = instrumentEventType + INSTRUMENT_EVENT_TYPE_PROPERTY_KEY_SUFFIX;
            if (!instrumentEventTypePropertyKey.equals(key)) {
                continue; // not for this event type
            }

            // select it if the processor is interested in this event type
            eventCheckBox.setSelected(mNotificationProcessor.isInterestedInEvent(instrumentEventType));
        }

        // all done updatind view
        mCurrentlyIsIgnoringViewEvents = false;
    }

    /**
     * Update the view using INotificationProcessor. This is a "silent" update
     * of the view it manages the state flags.
     */
    protected void updateView() {

        // check state flags
        if (!mCurrentlyIsIgnoringViewEvents) {
            // Same precondition as updateViewForKey: set the flag first. It is cleared again at
            // the end.
            throw new IllegalStateException("updateModelForKey: mIsIgnoringViewEvents is false. This method was not overridden properly.");
        }

        // update the enabled panel
        getThisTypeOfNotificationEnabledYesNoPanel().setSelected(mNotificationProcessor.getEnabled());

        // Every checkbox is set from the processor. JCheckBox.setSelected fires no ActionEvent, so
        // this does not reach updateModelForKey.
        List<JCheckBox> eventCheckBoxes = getEventCheckBoxes();

        // update each of the check boxes
        for (JCheckBox eventCheckBox : eventCheckBoxes) {

            InstrumentEventType instrumentEventType = (InstrumentEventType) eventCheckBox
            .getClientProperty(INSTRUMENT_EVENT_TYPE_CLIENT_PROPERTY_KEY);

            // select it if the processor is interested in this event type
            eventCheckBox.setSelected(mNotificationProcessor.isInterestedInEvent(instrumentEventType));
        }

        // all done updatind view
        mCurrentlyIsIgnoringViewEvents = false;
    }

    /**
     * An updater for updating the enabled states of the components when mIsEnabled changes
     * subclasses, whose layouts are different will need to override this as well.
     */
    protected void updateEnabledProperties() {

        // the enabled state of the "This notification is enabled" label and yesNoPanel is based on mIsEnabled
        getThisTypeOfNotificationEnabledYesNoPanelLabel().setEnabled(isEnabled());
        // The label and YesNoPanel follow only mIsEnabled, so the user can still switch the
        // notification back on while it is off.
        getThisTypeOfNotificationEnabledYesNoPanel().setEnabled(isEnabled());
        
        // the enabled state of the event label and subpanel is based mIsEnabled AND the selected state of the yesNoPanel
        // these may become disabled depending on the value of the yesNoPanel, if its no selected, then disable
        boolean thisTypeOfNotificationEnabled = isEnabled() && getThisTypeOfNotificationEnabledYesNoPanel().isSelected();
        // The event label and checkboxes are enabled only when the view is enabled and "yes" is
        // selected.
        setEnabledProperties(thisTypeOfNotificationEnabled);
    }

    /**
     * Private helper to isolate the enabled behavior for the event checkboxes.
     * @param isEnabled
     */
    private void setEnabledProperties(boolean isEnabled) {
        // enable the properties
        getEventsPanelLabel().setEnabled(isEnabled);

        // set the enabled property all the checkboxes
        List<JCheckBox> eventCheckBoxes = getEventCheckBoxes();
        // Runs over the lazily built list, so calling this can create the checkboxes.
        for (JCheckBox eventCheckBox : eventCheckBoxes) {
            eventCheckBox.setEnabled(isEnabled);
        }
    }
    
    /**
     * {@inheritDoc}
     * 
     * Adds the component to the layout for this view. To make sure the layout
     * of each additional component follows the stepped pattern, each added component 
     * must (1) be added and (2) the line counter must be incremented. If a subclass 
     * manages a set of components, then updateEnabledProperties() should be overridden 
     * to enable/disable the added components.
     */
    public void addComponentsTo(Container container) {
        
        // Only NotificationViewLayout supplies the constraints and nextLine used below. Any other
        // layout is rejected with a localized IllegalArgumentException.
        if (!(container.getLayout() instanceof NotificationViewLayout)) {
            throw new IllegalArgumentException(I18nHelper.getMessage(AbstractNotificationConfigView.class,
                    "AbstractNotificationConfigView.NOTIFICATION_CONFIG_VIEW_LAYOUT"));
        }

        // The border is applied only to JComponent containers; plain AWT containers get none.
        if (container instanceof JComponent) {
            ((JComponent)container).setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        }
        
        // The event checkboxes that form the content of this panel
        NotificationViewLayout layout = (NotificationViewLayout) container.getLayout();
        List<JCheckBox> eventCheckBoxes = getEventCheckBoxes();
        
        // eventsPanelLabel is currently just a placeholder (should be blank in most subclasses)
        container.add(getEventsPanelLabel(), layout.questionConstraints);

        // Add the checkboxes. AND START DOING THE APPROPRIATE ADDING/INCREMENTING
        for (JCheckBox eventCheckBox : eventCheckBoxes) {
            // The events label is added without advancing the line, so the first checkbox follows
            // it on the same line. After that, each checkbox is followed by nextLine.
            container.add(eventCheckBox, layout.checkBoxConstraints);
            layout.nextLine();
        }
    }
    
    /**
     * Calls all the change listeners to tell them that the state of this panel has changed.
     * Is called whenever the state of mNotificationProcessor changes.
     */
    private void fireChangeEvent() {
        // Listeners are called from an array copy, so a listener may add or remove listeners
        // during notification without a ConcurrentModificationException.
        ChangeListener[] changeListeners = getChangeListeners();
        for (ChangeListener changeListener : changeListeners) {
            // Each listener receives its own ChangeEvent instance with this view as its source.
            changeListener.stateChanged(new ChangeEvent(this));
        }
    }

    /**
     * Internal helper that returns the array of change listeners to notifiy
     * 
     * @return the listeners
     */
    private ChangeListener[] getChangeListeners() {
        return mChangeListeners.toArray(new ChangeListener[mChangeListeners.size()]);
    }

    /**
     * @return Returns the eventsPanelLabel.
     */
    private JLabel getEventsPanelLabel() {
        if (mEventsPanelLabel == null) {
            // Built once and reused, so addComponentsTo and setEnabledProperties act on the same
            // label.
            mEventsPanelLabel = new JLabel(I18N_HELPER.getMessage("AbstractNotificationConfigView.mEventsPanelLabel"), SwingConstants.LEADING);
            
            // add some space before and after this label
            mEventsPanelLabel.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
        }
        return mEventsPanelLabel;
    }

    /**
     * List of JCheckbox for each event type supported by this this notification
     * type. The ordering is the same as returned by InstrumentEventType.getEventList()
     */
    private List<JCheckBox> getEventCheckBoxes() {

        // Built once; the checkbox order follows InstrumentEventType.getEventList(). An empty list
        // gives no checkboxes, and only the label is laid out.
        if (mEventCheckBoxes == null) {

            // populate the event checkboxes
            List<InstrumentEventType> instrumentEventTypes = InstrumentEventType.getEventList();
            mEventCheckBoxes = new ArrayList<JCheckBox>();
            for (InstrumentEventType instrumentEventType : instrumentEventTypes) {
                JCheckBox eventCheckBox = new JCheckBox();
                eventCheckBox.setText(InstrumentEventType.getEventDescription(instrumentEventType));
                eventCheckBox.setOpaque(false);
                
                // associate the instrumentEventType with the checkbox
                eventCheckBox.putClientProperty(INSTRUMENT_EVENT_TYPE_CLIENT_PROPERTY_KEY, instrumentEventType);

                // associate the action listener
                eventCheckBox.addActionListener(getEventCheckBoxActionListener());

                mEventCheckBoxes.add(eventCheckBox);
            }
        }
        return mEventCheckBoxes;
    }

    /**
     * An ActionListener for the individual event check boxes.
     */
    private class EventCheckBoxActionListener implements ActionListener {

        public void actionPerformed(ActionEvent actionEvent) {
            // extract the instrumentEventType from its associated checkbox and update the proper property.
            JCheckBox eventCheckBox = (JCheckBox) actionEvent.getSource();
            InstrumentEventType instrumentEventType =
                (InstrumentEventType) eventCheckBox.getClientProperty(INSTRUMENT_EVENT_TYPE_CLIENT_PROPERTY_KEY);

            // now update the model for this event type's property
            String instrumentEventTypePropertyKey = instrumentEventType + INSTRUMENT_EVENT_TYPE_PROPERTY_KEY_SUFFIX;
            // Throws IllegalStateException unless mCurrentlyChangingKey was set first; see
            // updateModelForKey.
            updateModelForKey(instrumentEventTypePropertyKey);
        }
    }

    /**
     * @return Returns the eventCheckBoxActionListener.
     */
    private EventCheckBoxActionListener getEventCheckBoxActionListener() {
        // Created lazily once, so every checkbox receives the same instance.
        if (mEventCheckBoxActionListener == null) {
            mEventCheckBoxActionListener = new EventCheckBoxActionListener();
        }
        return mEventCheckBoxActionListener;
    }

    /**
     * Creates an Action Listener to listen for changes to the enabled/notEnabled yesNoPanel.
     */
    private ActionListener createNotificationEnabledYesNoPanelActionListener() {
        
        ActionListener notificationEnabledYesNoPanelActionListener = new ActionListener() {

            // The model is updated before the checkboxes are re-enabled, using the same condition
            // as updateEnabledProperties. The YesNoPanel itself is left untouched.
            public void actionPerformed(ActionEvent actionEvent) {
                
                // update this property in the model
                updateModelForKey(THIS_TYPE_OF_NOTIFICATION_ENABLED_PROPERTY);
               
                // enable the properties of the labels and eventCheckBoxes
                boolean thisTypeOfNotificationEnabled = isEnabled() && getThisTypeOfNotificationEnabledYesNoPanel().isSelected();
                setEnabledProperties(thisTypeOfNotificationEnabled);
            }

        };

        return notificationEnabledYesNoPanelActionListener;
    }
}
