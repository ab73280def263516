package com.nortaro.sds.platform.analysis.settings;

import com.nortaro.sds.platform.analysis.INormalisationSettings;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel displaying the widgets for settings the normalisation settings.
 */
public class NormalisationSettingsPanel
        extends JPanel
{
    /**
     * {@code I18NHelper} for this class.
     */
    private static final I18nHelper I18N_HELPER = new I18nHelper(NormalisationSettingsPanel.class);

    /**
     * Instance of {@link INormalisationSettings} being displayed.
     */
    private INormalisationSettings mSettings;

    /**
     * Post read only radio button.
     */
    private JRadioButton mPostReadOnlyRadioButton;

    /**
     * Use pre and post read radio button.
     */
    private JRadioButton mPreAndPostReadRadioButton;

    /**
     * Button group for the radio buttons.
     */
    private ButtonGroup mDataAnalysisSettingsButtonGroup;
    
    /**
     * Not all the algorithms allow the selection of using the pre and post reads
     */
    private boolean allowPreAndPostReads;
    
    /**
     * Set of {@code ChangeListeners}.
     */
    private Set<ChangeListener> mChangeListeners;


    /**
     * initialize runs before allowPreAndPostReads is assigned and before any settings exist, so
     * nothing here may read mSettings.
     */
    public NormalisationSettingsPanel(boolean allowPreAndPostRead)
    {
        mChangeListeners = new HashSet<ChangeListener>();
        setName("NormalisationSettingsPanel");
        initialize();
        allowPreAndPostReads = allowPreAndPostRead;
    	if (!allowPreAndPostRead){
        	disallowPreAndPostRead();
        }
    }
    
    
    /**
     * Disallow the pre and post reading option
     */
    protected void disallowPreAndPostRead(){
    	// setSelected fires no ActionEvent, so the radio listener does not run. The still-null
    	// mSettings is not touched and no change event is sent.
    	getPostReadOnlyRadioButton().setSelected(true);
    	getPreAndPostReadRadioButton().setEnabled(false);
    	String message = 
        		I18N_HELPER.getMessage("NormalisationSettingsPanel.mPreAndPostReadRadioButton.ShortDescription.disabled");
    	
    	getPreAndPostReadRadioButton().setToolTipText(message);
    }

    /**
     * @return Instance of {@link INormalisationSettings} being displayed.
     */
    public INormalisationSettings getSettings()
    {
        return mSettings;
    }

    /**
     * @param settings
     *            Value to be assigned to {@code settings} property.
     */
    public void setSettings(INormalisationSettings settings)
    {

        // Null is rejected because updateRadioButtons and the radio listeners read mSettings
        // without checking it.
        if (settings == null)
        {
            throw new IllegalArgumentException(I18nHelper.getMessage(NormalisationSettingsPanel.class,
                                                                     "NormalisationSettingsPanel.NULL_SETTINGS_ERROR"));
        }
        mSettings = settings;
        updateRadioButtons();
    }

    /**
     * Register a change listener with this widget to be notified when an option has been selected.
     * 
     * @param changeListener
     *            Change listener to register.
     */
    public void addChangeListener(ChangeListener changeListener)
    {
        mChangeListeners.add(changeListener);
    }

    /**
     * Remove a change listener from this widget. Listener was notified when an option has been selected.
     * 
     * @param changeListener
     *            Change listener to remove.
     */
    public void removeChangeListener(ChangeListener changeListener)
    {
        mChangeListeners.remove(changeListener);
    }

    /**
     * Returns a list of registered change listeners. If no change listeners are registered an empty array will be
     * returned.
     * 
     * @return Registered change listeners.
     */
    public ChangeListener[] getChangeListeners()
    {
        // A copy is returned so listeners can add or remove themselves during fireChangeEvent
        // without breaking the iteration. Because this is a HashSet, a listener registered twice
        // is held once, and notification order is not defined.
        return mChangeListeners.toArray(new ChangeListener[mChangeListeners.size()]);
    }

    /**
     * Notifies all registered change listeners of a change.
     */
    protected final void fireChangeEvent()
    {
        ChangeListener[] changeListeners = getChangeListeners();
        for (ChangeListener changeListener : changeListeners)
        {
            // Each listener gets its own ChangeEvent, with this panel as the source.
            changeListener.stateChanged(new ChangeEvent(this));
        }
    }

    /**
     * Initialize this widget.
     */
    protected void initialize()
    {
        setOpaque(false);
        setLayout(new FlowLayout(FlowLayout.LEADING));
        add(getPostReadOnlyRadioButton());
        add(getPreAndPostReadRadioButton());
    }

    /**
     * Returns the post read only radio button.
     * 
     * @return Post read only radio button.
     */
    protected JRadioButton getPostReadOnlyRadioButton()
    {
        // The button is created lazily on first access. Joining the shared ButtonGroup makes the
        // two options mutually exclusive.
        if (mPostReadOnlyRadioButton == null)
        {
            mPostReadOnlyRadioButton = new JRadioButton();
            mPostReadOnlyRadioButton.setOpaque(false);
            I18N_HELPER.setPropertiesFor(mPostReadOnlyRadioButton, "NormalisationSettingsPanel.mPostReadOnlyRadioButton");
            // true means that selecting this button sets the model to post-read only.
            mPostReadOnlyRadioButton.addActionListener(createRadioButtonActionListener(true));
            getDataAnalysisSettingsButtonGroup().add(mPostReadOnlyRadioButton);
        }
        return mPostReadOnlyRadioButton;
    }

    /**
     * Returns the use pre and post read radio button.
     * 
     * @return Use pre and post read radio button.
     */
    protected JRadioButton getPreAndPostReadRadioButton()
    {
        if (mPreAndPostReadRadioButton == null)
        {
            mPreAndPostReadRadioButton = new JRadioButton();
            mPreAndPostReadRadioButton.setOpaque(false);
            I18N_HELPER.setPropertiesFor(mPreAndPostReadRadioButton, "NormalisationSettingsPanel.mPreAndPostReadRadioButton");
            mPreAndPostReadRadioButton.addActionListener(createRadioButtonActionListener(false));
            getDataAnalysisSettingsButtonGroup().add(mPreAndPostReadRadioButton);
        }
        return mPreAndPostReadRadioButton;
    }

    /**
     * Updates the UI states of the radio buttons to reflect what is stored in the internal instance of
     * {@link INormalisationSettings}.
     */
    protected void updateRadioButtons()
    {
        // Inside a ButtonGroup, setSelected(false) is ignored, so the choice only changes when the
        // other button is selected. If pre-and-post reads are disallowed, the post-read button
        // stays selected whatever the model holds.
        getPostReadOnlyRadioButton().setSelected(mSettings.isAnalysingPostReadOnly());
        
        /**
         * Only select pre and post read button if the algorithm allows
         */
        if (allowPreAndPostReads)
        {
        	getPreAndPostReadRadioButton().setSelected(!mSettings.isAnalysingPostReadOnly());
        }
    }

    /**
     * Returns an instance of {@link ActionListener} for the radio buttons.
     * 
     * @param doPostReadOnly
     *            Analyse just the post read if {@code true}, other use pre and post read {@code false}.
     * 
     * @return Instance of {@link ActionListener} for the radio buttons.
     */
    protected ActionListener createRadioButtonActionListener(boolean doPostReadOnly)
    {
        // This is a protected factory so subclasses can supply a different listener.
        return new RadioButtonActionListener(doPostReadOnly);
    }

    /**
     * Action listener for the radio buttons for the data analysis settings.
     */
    protected class RadioButtonActionListener
            implements ActionListener
    {
        /**
         * If {@code true}, use the post read only, pre and post read otherwise.
         */
        private boolean mDoPostReadOnly;

        public RadioButtonActionListener(boolean doPostReadOnly)
        {
            mDoPostReadOnly = doPostReadOnly;
        }

        public void actionPerformed(ActionEvent actionEvent)
        {
            // This needs setSettings to have been called before the user can click. It writes the
            // model and notifies on every click, even on the button that is already selected,
            // since no comparison is made.
            mSettings.setAnalysingPostReadOnly(mDoPostReadOnly);
            fireChangeEvent();
        }
    }

    /**
     * Returns the button group which is used for the radio buttons for the data analysis settings.
     * 
     * @return Button group which is used for the radio buttons for the data analysis settings.
     */
    protected ButtonGroup getDataAnalysisSettingsButtonGroup()
    {
        if (mDataAnalysisSettingsButtonGroup == null)
        {
            mDataAnalysisSettingsButtonGroup = new ButtonGroup();
        }
        return mDataAnalysisSettingsButtonGroup;
    }
}
