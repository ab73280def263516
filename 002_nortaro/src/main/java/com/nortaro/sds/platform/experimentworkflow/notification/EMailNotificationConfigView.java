/*
 * Provides a Swing form that edits the string settings of an email notification processor: the
 * recipient list, mail host, SSL and authentication flags, credentials and, when the processor
 * supports it, attachment sending. Each editable component carries its configuration key as a
 * client property, and shared focus-loss and action listeners read that key and call
 * updateModelForKey, which copies the component's value into the configuration. updateView and
 * updateViewForKey copy values the other way, and two inherited fields keep the two directions
 * from echoing into each other. updateEnabledProperties cascades enabled states from the view, to
 * the enable panel, to the authentication panel. A test button pushes three synthetic instrument
 * events through the processor on background threads.
 */
package com.nortaro.sds.platform.experimentworkflow.notification;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.DummyInstrument;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.InstrumentErrorEvent;
import com.nortaro.sds.platform.instrument2.InstrumentEvent;
import com.nortaro.sds.platform.instrument2.InstrumentRunCompleteEvent;
import com.nortaro.sds.platform.instrument2.InstrumentRunStartEvent;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.YesNoPanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

@SuppressWarnings("serial")
public class EMailNotificationConfigView extends AbstractNotificationConfigView
{
    /**
     * Resolves the view's user-visible texts from message keys prefixed with the class name; it is
     * static so the static showMessageDialog can use it too.
     */
    private static final I18nHelper I18N_HELPER = new I18nHelper(EMailNotificationConfigView.class);
    
    /** Allows us to give components a client property so they can update the config. */
    private static final Object PROPERTY_NAME_CLIENT_PROPERTY = "PROPERTY_NAME_CLIENT_PROPERTY";
    
    /**
     * Every component field below is created lazily by its getter and stays null until first
     * requested, so code must always go through the getter rather than read the field.
     */
    private YesNoPanel mThisTypeOfNotificationEnabledYesNoPanel;
    private YesNoPanel mAttachFilesYesNoPanel;

    private JLabel mEMailAddressesTextAreaLabel;
    private JLabel mEMailAddressesTextAreaOtherLabel;
    private JLabel mEMailAddressesTextAreaStillOtherLabel;
    private JTextArea mEMailAddressesTextArea;
    private JLabel mEMailAddressesExampleLabel;
    
    private JLabel mMailHostTextFieldLabel;
    private JTextField mMailHostTextField;
    private JLabel mMailHostExampleLabel;
    
    private JLabel mMailUsernameTextFieldLabel;
    private JTextField mMailUsernameTextField;
    
    private JLabel mMailPasswordTextFieldLabel;
    private JPasswordField mMailPasswordTextField;
    
    private YesNoPanel mUseSSLYesNoPanel;
    private YesNoPanel mNeedAuthYesNoPanel;

    
    /**
     * Single shared instances, created on first request: the focus listener goes on all four text
     * components, and the model action listener on the three yes/no panels that carry a key.
     */
    private FocusListener mModelUpdatingFocusLossListener;
    private ActionListener mModelUpdatingActionListener;
    
    /**
     * Attached to the notification-enabled panel and the authentication panel, whose selections
     * decide what else is enabled.
     */
    private ActionListener mUpdateEnabledPropertiesActionListener;
    
    /**
     * May be null; supportsAttachments tolerates that, but sendTestEmails dereferences it
     * directly, so the test button needs a real processor.
     */
    private final EmailNotificationProcessor mEmailNotificationProcessor;

    private JLabel mThisTypeOfNotificationEnabledYesNoPanelLabel;
    private JLabel mAttachFilesYesNoPanelLabel;
    private JLabel mUseSSLYesNoPanelLabel;
    private JLabel mNeedAuthYesNoPanelLabel;
    private JLabel mTestButtonPanelLabel;
    private JPanel mTestButtonPanel;
    
    
    
    
    /**
     * Builds a configuration view for an {@link EmailNotificationProcessor}
     * 
     * @param notificationProcessor the notification processor to configure
     */
    public EMailNotificationConfigView(EmailNotificationProcessor notificationProcessor)
    {
        // Assigned before initialize so any of this class's overrides reached during
        // initialization already see the processor, e.g. supportsAttachments.
        mEmailNotificationProcessor = notificationProcessor;
        initialize(notificationProcessor);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void updateModelForKey(String aKey)
    {
        //do not update if we are updating the view.
        if (mCurrentlyIsIgnoringViewEvents)
        {
            // While the view is being filled from the configuration, listener-driven model writes
            // are dropped so the partially filled components are not copied back.
            return;
        }
                
        // Records the key being written so that if the change comes back to updateViewForKey for
        // the same key, that method returns early instead of rewriting the component the user just
        // edited.
        mCurrentlyChangingKey = aKey;
        if ("email.addresses".equals(aKey))
        {
            getConfiguration().put("email.addresses", getCommaSeparatedEmailAddressesFromView());
        }
        else if ("mail.host".equals(aKey))
        {
            getConfiguration().put("mail.host", getMailHostTextField().getText());
        }
        else if ("mail.password".equals(aKey))
        {
            // getPassword yields a char array; the stored value is the XOR-masked string, and
            // updateViewForKey and updateView apply unmaskPassword to restore it.
            String password = new String(getMailPasswordTextField().getPassword());
            password = maskPassword(password);
            getConfiguration().put("mail.password", password);
        }
        else if ("mail.username".equals(aKey))
        {
            getConfiguration().put("mail.username", getMailUsernameTextField().getText());
        }
        else if ("mail.need.auth".equals(aKey))
        {
            // Flags are stored as the strings "true" or "false" and parsed back with
            // Boolean.valueOf when the view is refreshed.
            getConfiguration().put("mail.need.auth", String.valueOf(getNeedAuthYesNoPanel().isSelected()));
        }
        else if ("mail.use.ssl".equals(aKey))
        {
            getConfiguration().put("mail.use.ssl", String.valueOf(getUseSSLYesNoPanel().isSelected()));
        }
        else if ("mail.send.attachment".equals(aKey))
        {
            getConfiguration().put("mail.send.attachment", String.valueOf(getAttachFilesYesNoPanel().isSelected()));
        }
        
        // Keys matched by none of the branches above, including a null key, make no change here
        // and are only passed on to the superclass.
        super.updateModelForKey(aKey);
    }
    
    /**
     * Gets the email addresses from the view, comma separated.
     */
    private String getCommaSeparatedEmailAddressesFromView()
    {
        // JTextArea text uses "\n" line breaks, one address per line.
        String emailAddresses = getEMailAddressesTextArea().getText();
        
        //change from CR/LF separated to comma separated.
        emailAddresses = emailAddresses.replace ("\n", ",");
        
        return emailAddresses;
    }
    
    
    /**
     * Gets the comma separated email addresses.
     */
    private String getCommaSeparatedEmailAddressesFromConfig()
    {
        return getConfiguration().get ("email.addresses");
    }
    
    
    /**
     * Gets the cr/lf separated email addresses rather than comma separated
     */
    private String getCRLFSeparatedEmailAddressesFromConfig()
    {
        //change from comma separated to CR/LF separated.
        String commaStr = getCommaSeparatedEmailAddressesFromConfig();
        // Inverse of the view conversion: "a@x,b@y" becomes "a@x\nb@y" so each address shows on
        // its own line; the result is null-sensitive because replace is called on the stored
        // value.
        String crlfStr = commaStr.replace (",", "\n");
        
        return crlfStr;
    }
    
    
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void updateViewForKey(String aKey)
    {
        //try to avoid changing the view if we are in the process of updating the model for the given key
        if (aKey == null || aKey.equals (mCurrentlyChangingKey))
        {
            // A null key matches nothing, and the key currently being written from the view is
            // skipped so the edit is not echoed back into its own component.
            return;
        }
        
        // Set before any component is written so that listener calls triggered by setText or
        // setSelected return at once in updateModelForKey.
        mCurrentlyIsIgnoringViewEvents = true;
        
        if ("email.addresses".equals(aKey))
        {
            getEMailAddressesTextArea().setText(getCRLFSeparatedEmailAddressesFromConfig());
        }
        else if ("mail.host".equals(aKey))
        {
            getMailHostTextField().setText(getConfiguration().get ("mail.host"));
        }
        else if ("mail.password".equals(aKey))
        {
            String password = getConfiguration().get ("mail.password");
            // Applying the XOR mask a second time restores the clear text that updateModelForKey
            // masked.
            password = unmaskPassword(password);
            getMailPasswordTextField().setText(password);
        }
        else if ("mail.username".equals(aKey))
        {
            getMailUsernameTextField().setText(getConfiguration().get ("mail.username"));
        }
        else if ("mail.need.auth".equals(aKey))
        {
            // Boolean.valueOf gives false for null or any text other than "true" in any case, so a
            // missing flag shows as "no".
            getNeedAuthYesNoPanel().setSelected(Boolean.valueOf(getConfiguration().get("mail.need.auth")));
        }
        else if ("mail.use.ssl".equals(aKey))
        {
            getUseSSLYesNoPanel().setSelected(Boolean.valueOf(getConfiguration().get("mail.use.ssl")));
        }
        else if ("mail.send.attachment".equals (aKey))
        {
            getAttachFilesYesNoPanel().setSelected(Boolean.valueOf(getConfiguration().get("mail.send.attachment")));
        }

        super.updateViewForKey(aKey);
    }
    
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void updateView()
    {
        // Unlike updateViewForKey, this refreshes every component and does not consult
        // mCurrentlyChangingKey.
        mCurrentlyIsIgnoringViewEvents = true;
        
        getEMailAddressesTextArea().setText(getCRLFSeparatedEmailAddressesFromConfig());
        
        getMailHostTextField().setText(getConfiguration().get ("mail.host"));
        
        String password = getConfiguration().get ("mail.password");
        password = unmaskPassword(password);
        getMailPasswordTextField().setText(password);
        getMailUsernameTextField().setText(getConfiguration().get ("mail.username"));
        
        getNeedAuthYesNoPanel().setSelected(Boolean.valueOf(getConfiguration().get ("mail.need.auth")));
        getUseSSLYesNoPanel().setSelected(Boolean.valueOf(getConfiguration().get ("mail.use.ssl")));

        // When attachments are not supported, the attach panel is left as it is; it is also never
        // added to the layout and stays disabled.
        if (supportsAttachments())
        {
            getAttachFilesYesNoPanel().setSelected(Boolean.valueOf(getConfiguration().get ("mail.send.attachment")));
        }

        super.updateView();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void updateEnabledProperties()
    {
        // The enable panel itself follows only the view's overall enabled state, so it can be
        // toggled even when its own value is "no".
        getThisTypeOfNotificationEnabledYesNoPanel().setEnabled(isEnabled());
        // Every email setting depends on this: the view must be enabled and the enable panel set
        // to "yes".
        boolean thisTypeOfNotificaitonEnabled = isEnabled() && getThisTypeOfNotificationEnabledYesNoPanel().isSelected();
        
        getEMailAddressesTextAreaLabel().setEnabled(thisTypeOfNotificaitonEnabled);
        getEMailAddressesTextAreaOtherLabel().setEnabled(thisTypeOfNotificaitonEnabled);
        getEMailAddressesTextAreaStillOtherLabel().setEnabled(thisTypeOfNotificaitonEnabled);

        getEMailAddressesTextArea().setEnabled(thisTypeOfNotificaitonEnabled);
        getEMailAddressesExampleLabel().setEnabled(thisTypeOfNotificaitonEnabled);
        
        getMailHostTextFieldLabel().setEnabled(thisTypeOfNotificaitonEnabled);
        getMailHostTextField().setEnabled(thisTypeOfNotificaitonEnabled);
        getMailHostExampleLabel().setEnabled(thisTypeOfNotificaitonEnabled);
       
        getUseSSLYesNoPanelLabel().setEnabled(thisTypeOfNotificaitonEnabled);
        getUseSSLYesNoPanel().setEnabled(thisTypeOfNotificaitonEnabled);
        
        getNeedAuthYesNoPanelLabel().setEnabled(thisTypeOfNotificaitonEnabled);
        getNeedAuthYesNoPanel().setEnabled(thisTypeOfNotificaitonEnabled);
        
        
        // Attachment controls additionally require a processor that supports attachments.
        getAttachFilesYesNoPanelLabel().setEnabled(thisTypeOfNotificaitonEnabled && supportsAttachments());
        getAttachFilesYesNoPanel().setEnabled(thisTypeOfNotificaitonEnabled && supportsAttachments());
        
        // Credentials need one more condition; e.g. view enabled, notification "yes",
        // authentication "no" leaves host and SSL editable but username and password disabled.
        boolean needAuth = thisTypeOfNotificaitonEnabled && getNeedAuthYesNoPanel().isSelected();
        
        getMailUsernameTextFieldLabel().setEnabled(needAuth);
        getMailUsernameTextField().setEnabled(needAuth);
        
        getMailPasswordTextFieldLabel().setEnabled(needAuth);
        getMailPasswordTextField().setEnabled(needAuth);
        
        super.updateEnabledProperties();
    }
    
    
    
    /**
     *{@inheritDoc}
     */
    @Override
    protected JLabel getThisTypeOfNotificationEnabledYesNoPanelLabel()
    {
        // The label text comes from the same message key used for the panel, and setLabelFor links
        // the label to the panel.
        if (mThisTypeOfNotificationEnabledYesNoPanelLabel == null)
        {
            mThisTypeOfNotificationEnabledYesNoPanelLabel = new JLabel();
            mThisTypeOfNotificationEnabledYesNoPanelLabel.setHorizontalAlignment(JTextField.TRAILING);
            mThisTypeOfNotificationEnabledYesNoPanelLabel.setLabelFor (getThisTypeOfNotificationEnabledYesNoPanel());
            I18N_HELPER.setPropertiesFor (mThisTypeOfNotificationEnabledYesNoPanelLabel, "EMailNotificationConfigView.mThisTypeOfNotificationEnabledYesNoPanel");
        }
        
        return mThisTypeOfNotificationEnabledYesNoPanelLabel;
    }
    
    
    /**
     *{@inheritDoc}
     */
    @Override
    protected YesNoPanel getThisTypeOfNotificationEnabledYesNoPanel()
    {
        if (mThisTypeOfNotificationEnabledYesNoPanel == null)
        {
            // This panel has no client property key, so its action only reruns
            // updateEnabledProperties from this class's listeners.
            mThisTypeOfNotificationEnabledYesNoPanel = new YesNoPanel ("EMailNotificationConfigView.mThisTypeOfNotificationEnabledYesNoPanel");
            mThisTypeOfNotificationEnabledYesNoPanel.addActionListener (getEnabledPropertiesUpdatingActionListener());
        }
        return mThisTypeOfNotificationEnabledYesNoPanel;
    }
    
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void addComponentsTo (Container aContainer)
    {
        // The superclass adds its shared rows first; the email rows below are appended after them
        // in this order.
        super.addComponentsTo (aContainer);
        //now for email specific components
        
        NotificationViewLayout layout = (NotificationViewLayout) aContainer.getLayout();

        // The three caption lines stack in a one-column, three-row grid that sits in the question
        // cell beside the address area.
        JPanel tripleLabelPanel = new JPanel (new GridLayout (3, 1));
        tripleLabelPanel.setName ("tripleLabelPanel");
        tripleLabelPanel.setOpaque (false);
        tripleLabelPanel.add (getEMailAddressesTextAreaLabel());
        tripleLabelPanel.add (getEMailAddressesTextAreaOtherLabel());
        tripleLabelPanel.add (getEMailAddressesTextAreaStillOtherLabel());
        aContainer.add (tripleLabelPanel, layout.questionConstraints);
        // The three-row area is wrapped in a scroll pane so longer address lists scroll instead of
        // growing the form.
        JScrollPane emailTextAreaScrollPane = new JScrollPane (getEMailAddressesTextArea());
        aContainer.add (emailTextAreaScrollPane, layout.textAreaConstraints);
        // nextLine advances the layout to a new row, so the example text sits on its own row under
        // the address area.
        layout.nextLine();
        aContainer.add (getEMailAddressesExampleLabel(), layout.exampleConstraints);

        layout.nextLine();
        aContainer.add (getMailHostTextFieldLabel(), layout.questionConstraints);
        aContainer.add (getMailHostTextField(), layout.textFieldConstraints);
        layout.nextLine();
        aContainer.add (getMailHostExampleLabel(), layout.exampleConstraints);
        layout.nextLine();
        
        // The attachment row appears only when supported, which matches the guards in updateView
        // and updateEnabledProperties.
        if (supportsAttachments())
        {
            aContainer.add (getAttachFilesYesNoPanelLabel(), layout.questionConstraints);
            aContainer.add (getAttachFilesYesNoPanel(), layout.yesNoPanelConstraints);
            layout.nextLine();
        }
        
        aContainer.add (getUseSSLYesNoPanelLabel(), layout.questionConstraints);
        aContainer.add (getUseSSLYesNoPanel(), layout.yesNoPanelConstraints);
        layout.nextLine();
        
        aContainer.add (getNeedAuthYesNoPanelLabel(), layout.questionConstraints);
        aContainer.add (getNeedAuthYesNoPanel(), layout.yesNoPanelConstraints);
        layout.nextLine();
        
        aContainer.add (getMailUsernameTextFieldLabel(), layout.questionConstraints);
        aContainer.add (getMailUsernameTextField(), layout.textFieldConstraints);
        layout.nextLine();
        
        aContainer.add (getMailPasswordTextFieldLabel(), layout.questionConstraints);
        aContainer.add (getMailPasswordTextField(), layout.textFieldConstraints);
        layout.nextLine();
        
        aContainer.add (getTestButtonPanelLabel(), layout.questionConstraints);
        aContainer.add (getTestButtonPanel(), layout.checkBoxConstraints);
        layout.nextLine();
    }
    
    
    /**
     * Should we add support for attachments?
     */
    private boolean supportsAttachments()
    {
        // A missing processor counts as no attachment support.
        return mEmailNotificationProcessor != null && mEmailNotificationProcessor.supportsAttachments();
    }
    
    
    /**
     * Displays a message dialog, given a key for the message and the message dialog type
     * 
     * @param aKey the key prefix for the message and title
     */
    private static void showMessageDialog (Frame aParentFrame, String aKey, int aTypeOfMessage)
    {
        // The key is a prefix: "EMailNotificationConfigView.warningDisabled" looks up
        // "EMailNotificationConfigView.warningDisabled.message" and ".title".
        String message = I18N_HELPER.getMessage (aKey + ".message");
        String title = I18N_HELPER.getMessage (aKey + ".title");
        JOptionPane.showMessageDialog(aParentFrame, message, title, aTypeOfMessage);
    }
    
    
    /**
     * Sends test emails using the current configuration.
     */
    private void sendTestEmails(Frame aParentFrame)
    {
        
        // Each check shows a warning and returns before any event is built or sent.
        if (!isEnabled())
        {
            showMessageDialog(aParentFrame, "EMailNotificationConfigView.warningDisabled", JOptionPane.WARNING_MESSAGE);
            return;
        }
        
        // With an empty set of interested event types, the user gets a warning and no test event
        // is sent.
        if (mEmailNotificationProcessor.getInterestedEventTypes().size() == 0)
        {
            showMessageDialog(aParentFrame, "EMailNotificationConfigView.warningNoEvent", JOptionPane.WARNING_MESSAGE);
            return;
        }
       
        String testFileName = I18N_HELPER.getMessage("EMailNotificationConfigView.testFile");
        // The file name comes from the message bundle and is made absolute against the current
        // working directory; File does not require it to exist.
        File f = new File (testFileName).getAbsoluteFile();
        
        String testInstrumentName = I18N_HELPER.getMessage ("EMailNotificationConfigView.testInstrumentName");
        String startRunMsg = I18N_HELPER.getMessage ("EMailNotificationConfigView.startRunMsg");
        String runCompleteMsg = I18N_HELPER.getMessage ("EMailNotificationConfigView.runCompleteMsg");
        
        //use a dummy instrument as the dummy source
        IInstrument src = new DummyInstrument(testInstrumentName);
        
        // Three events share the same dummy source: a run start, a warning-level error and a run
        // completion, each handed to processNotification separately.
        InstrumentEvent irse = new InstrumentRunStartEvent(src, startRunMsg);
        processNotification(irse);
        
        InstrumentEvent iee = new InstrumentErrorEvent(src, InstrumentErrorEvent.ERROR_LEVEL_WARNING, "Generated test instrument error message.");
        processNotification(iee);
        
        InstrumentRunCompleteEvent irce = new InstrumentRunCompleteEvent(src, runCompleteMsg);
        // Only the completion event carries a file, which the processor can use when it sends
        // attachments.
        irce.setCompletedFile(f);
        processNotification(irce);
    }
    
    
    /**
     * Processes a notification of the given instrument event.
     * 
     * @param ie the instrument event
     */
    private void processNotification(final InstrumentEvent ie)
    {
        //do it in a background thread
        Thread t = new Thread()
        {
            @Override
            public void run()
            {
                mEmailNotificationProcessor.processNotification(ie);
            }
        };
        // Each call starts a fresh thread and returns immediately, so the Swing event thread is
        // not held while the processor works; the three test events may therefore be handled
        // concurrently or in any order, and an exception thrown by the processor ends only its own
        // thread.
        t.start();
    }
    
    
    
    /**
     * The second and third caption lines take their text straight from the message bundle and get
     * a component name; unlike the first caption, they are not linked to a component with
     * setLabelFor.
     */
    private JLabel getEMailAddressesTextAreaOtherLabel()
    {
        if (mEMailAddressesTextAreaOtherLabel == null)
        {
            mEMailAddressesTextAreaOtherLabel = new JLabel (I18N_HELPER.getMessage ("EMailNotificationConfigView.mEMailAddressesTextAreaOtherLabel"),
                                                            JTextField.TRAILING);
            mEMailAddressesTextAreaOtherLabel.setName ("mEMailAddressesTextAreaOtherLabel");
        }
        return mEMailAddressesTextAreaOtherLabel;
    }
    
    private JLabel getEMailAddressesTextAreaStillOtherLabel()
    {
        if (mEMailAddressesTextAreaStillOtherLabel == null)
        {
            mEMailAddressesTextAreaStillOtherLabel = new JLabel (I18N_HELPER.getMessage ("EMailNotificationConfigView.mEMailAddressesTextAreaStillOtherLabel"),
                                                                 JTextField.TRAILING);
            mEMailAddressesTextAreaStillOtherLabel.setName ("mEMailAddressesTextAreaStillOtherLabel");
        }
        return mEMailAddressesTextAreaStillOtherLabel;
    }
    
    private JLabel getEMailAddressesTextAreaLabel()
    {
        if (mEMailAddressesTextAreaLabel == null)
        {
            mEMailAddressesTextAreaLabel = new JLabel();
            mEMailAddressesTextAreaLabel.setHorizontalAlignment(JTextField.TRAILING);
            mEMailAddressesTextAreaLabel.setLabelFor (getEMailAddressesTextArea());
            I18N_HELPER.setPropertiesFor (mEMailAddressesTextAreaLabel, "EMailNotificationConfigView.mEMailAddressesTextArea");
        }
        return mEMailAddressesTextAreaLabel;
    }
    
    private JTextArea getEMailAddressesTextArea()
    {
        if (mEMailAddressesTextArea == null)
        {
            mEMailAddressesTextArea = new JTextArea();
            // Three rows sets the area's preferred height to three lines.
            mEMailAddressesTextArea.setRows (3);
            mEMailAddressesTextArea.putClientProperty (PROPERTY_NAME_CLIENT_PROPERTY, "email.addresses");
            
            // Edits reach the configuration only on focus loss, not per keystroke, so text typed
            // without leaving the area is not yet in the configuration.
            mEMailAddressesTextArea.addFocusListener (getModelUpdatingFocusLossListener());
        }
        return mEMailAddressesTextArea;
    }
    
    private JLabel getEMailAddressesExampleLabel()
    {
        if (mEMailAddressesExampleLabel == null)
        {
            mEMailAddressesExampleLabel = new JLabel();
            I18N_HELPER.setPropertiesFor (mEMailAddressesExampleLabel, "EMailNotificationConfigView.mEMailAddressesExampleLabel");
        }
        return mEMailAddressesExampleLabel;
    }
    
    
    private JLabel getMailHostTextFieldLabel()
    {
        if (mMailHostTextFieldLabel == null)
        {
            mMailHostTextFieldLabel = new JLabel();
            mMailHostTextFieldLabel.setHorizontalAlignment(JTextField.TRAILING);
            mMailHostTextFieldLabel.setLabelFor (getMailHostTextField());
            I18N_HELPER.setPropertiesFor(mMailHostTextFieldLabel, "EMailNotificationConfigView.mMailHostTextField");
        }
        return mMailHostTextFieldLabel;
    }
    
    private JTextField getMailHostTextField()
    {
        if (mMailHostTextField == null)
        {
            mMailHostTextField = new JTextField();
            // As with the other text fields, the key ties this field to its branch in
            // updateModelForKey and updateViewForKey.
            mMailHostTextField.putClientProperty (PROPERTY_NAME_CLIENT_PROPERTY, "mail.host");
            mMailHostTextField.addFocusListener(getModelUpdatingFocusLossListener());
        }
        return mMailHostTextField;
    }
    
    private JLabel getMailHostExampleLabel()
    {
        if (mMailHostExampleLabel == null)
        {
            mMailHostExampleLabel = new JLabel();
            I18N_HELPER.setPropertiesFor(mMailHostExampleLabel, "EMailNotificationConfigView.mMailHostExampleLabel");
        }
        return mMailHostExampleLabel;
    }
    
    
    private JLabel getMailUsernameTextFieldLabel()
    {
        if (mMailUsernameTextFieldLabel == null)
        {
            mMailUsernameTextFieldLabel = new JLabel();
            mMailUsernameTextFieldLabel.setHorizontalAlignment(JTextField.TRAILING);
            mMailUsernameTextFieldLabel.setLabelFor (getMailUsernameTextField());
            I18N_HELPER.setPropertiesFor(mMailUsernameTextFieldLabel, "EMailNotificationConfigView.mMailUsernameTextField");
        }
        return mMailUsernameTextFieldLabel;
    }
    
    private JTextField getMailUsernameTextField()
    {
        if (mMailUsernameTextField == null)
        {
            mMailUsernameTextField = new JTextField();
            mMailUsernameTextField.putClientProperty (PROPERTY_NAME_CLIENT_PROPERTY, "mail.username");
            mMailUsernameTextField.addFocusListener(getModelUpdatingFocusLossListener());
        }
        return mMailUsernameTextField;
    }
    
    
    private JLabel getMailPasswordTextFieldLabel()
    {
        if (mMailPasswordTextFieldLabel == null)
        {
            mMailPasswordTextFieldLabel = new JLabel();
            mMailPasswordTextFieldLabel.setHorizontalAlignment(JTextField.TRAILING);
            mMailPasswordTextFieldLabel.setLabelFor (getMailPasswordTextField());
            I18N_HELPER.setPropertiesFor(mMailPasswordTextFieldLabel, "EMailNotificationConfigView.mMailPasswordTextField");
        }
        return mMailPasswordTextFieldLabel;
    }
    
    private JPasswordField getMailPasswordTextField()
    {
        if (mMailPasswordTextField == null)
        {
            // A password field hides the typed characters; its value is read through getPassword
            // in updateModelForKey.
            mMailPasswordTextField = new JPasswordField();
            mMailPasswordTextField.putClientProperty (PROPERTY_NAME_CLIENT_PROPERTY, "mail.password");
            mMailPasswordTextField.addFocusListener(getModelUpdatingFocusLossListener());
        }
        return mMailPasswordTextField;
    }
    
    
    
    /**
     * Gets the attach file label
     */
    protected JLabel getAttachFilesYesNoPanelLabel()
    {
        if (mAttachFilesYesNoPanelLabel == null)
        {
            mAttachFilesYesNoPanelLabel = new JLabel();
            mAttachFilesYesNoPanelLabel.setHorizontalAlignment(JTextField.TRAILING);
            mAttachFilesYesNoPanelLabel.setLabelFor (getAttachFilesYesNoPanel());
            I18N_HELPER.setPropertiesFor (mAttachFilesYesNoPanelLabel, "EMailNotificationConfigView.mAttachFilesYesNoPanel");
        }
        
        return mAttachFilesYesNoPanelLabel;
    }
    
    /**
     * Gets the yes/no panel for attaching files to the notification emails.
     */
    protected YesNoPanel getAttachFilesYesNoPanel()
    {
        if (mAttachFilesYesNoPanel == null)
        {
            mAttachFilesYesNoPanel = new YesNoPanel ("EMailNotificationConfigView.mAttachFilesYesNoPanel");
            // This key selects the "mail.send.attachment" branch when the panel fires its action.
            mAttachFilesYesNoPanel.putClientProperty (PROPERTY_NAME_CLIENT_PROPERTY, "mail.send.attachment");
            mAttachFilesYesNoPanel.addActionListener(getModelUpdatingActionListener());
        }
        return mAttachFilesYesNoPanel;
    }
    
   
    private JLabel getUseSSLYesNoPanelLabel()
    {
        if (mUseSSLYesNoPanelLabel == null)
        {
            mUseSSLYesNoPanelLabel = new JLabel();
            mUseSSLYesNoPanelLabel.setHorizontalAlignment(JTextField.TRAILING);
            mUseSSLYesNoPanelLabel.setLabelFor (getUseSSLYesNoPanel());
            I18N_HELPER.setPropertiesFor (mUseSSLYesNoPanelLabel, "EMailNotificationConfigView.mUseSSLYesNoPanel");
        }
        
        return mUseSSLYesNoPanelLabel;
    }
    
    /**
     * Gets the "use SSL" Yes/No panel
     * 
     */
    private YesNoPanel getUseSSLYesNoPanel()
    {
        if (mUseSSLYesNoPanel == null)
        {
            mUseSSLYesNoPanel = new YesNoPanel ("mUseSSLYesNoPanel");
            mUseSSLYesNoPanel.putClientProperty (PROPERTY_NAME_CLIENT_PROPERTY, "mail.use.ssl");
            mUseSSLYesNoPanel.addActionListener(getModelUpdatingActionListener());
        }
        return mUseSSLYesNoPanel;
    }
    
   
    private JLabel getNeedAuthYesNoPanelLabel()
    {
        if (mNeedAuthYesNoPanelLabel == null)
        {
            mNeedAuthYesNoPanelLabel = new JLabel();
            mNeedAuthYesNoPanelLabel.setHorizontalAlignment(JTextField.TRAILING);
            mNeedAuthYesNoPanelLabel.setLabelFor (getNeedAuthYesNoPanel());
            I18N_HELPER.setPropertiesFor (mNeedAuthYesNoPanelLabel, "EMailNotificationConfigView.mNeedAuthYesNoPanel");
        }
        
        return mNeedAuthYesNoPanelLabel;
    }
    
    /**
     * Gets the "need authorization" Yes/No panel
     * 
     */
    private YesNoPanel getNeedAuthYesNoPanel()
    {
        if (mNeedAuthYesNoPanel == null)
        {
            mNeedAuthYesNoPanel = new YesNoPanel ("mNeedAuthYesNoPanel");
            mNeedAuthYesNoPanel.putClientProperty (PROPERTY_NAME_CLIENT_PROPERTY, "mail.need.auth");
            mNeedAuthYesNoPanel.addActionListener(getModelUpdatingActionListener());
            // This panel carries two listeners: one writes the flag into the configuration, the
            // other re-evaluates whether the username and password fields are enabled.
            mNeedAuthYesNoPanel.addActionListener (getEnabledPropertiesUpdatingActionListener());
        }
        return mNeedAuthYesNoPanel;
    }
    
    
    private JLabel getTestButtonPanelLabel()
    {
        if (mTestButtonPanelLabel == null)
        {
            mTestButtonPanelLabel = new JLabel();
            mTestButtonPanelLabel.setHorizontalAlignment (JTextField.RIGHT);
            mTestButtonPanelLabel.setLabelFor (getTestButtonPanel());
            I18N_HELPER.setPropertiesFor (mTestButtonPanelLabel, "EMailNotificationConfigView.mTestButtonPanelLabel");
        }
        
        return mTestButtonPanelLabel;
    }
    
    
    private JPanel getTestButtonPanel()
    {
        if (mTestButtonPanel == null)
        {
            mTestButtonPanel = new JPanel (new BorderLayout ());
            // The button is final so the anonymous listener can use it to find the frame that will
            // parent the warning dialogs.
            final JButton testButton = new JButton();
            testButton.addActionListener (new ActionListener ()
            {
                public void actionPerformed (ActionEvent aEvent)
                {
                    // The frame is looked up at click time, so the dialog is parented to whichever
                    // frame holds the button then.
                    Frame frame = SwingUtil.getAncestorFrame (testButton);
                    sendTestEmails (frame);
                }
            });
            I18N_HELPER.setPropertiesFor (testButton, "EMailNotificationConfigView.mTestButton");
            
            mTestButtonPanel.add (testButton, BorderLayout.WEST);
        }
        return mTestButtonPanel;
    }
    
    
    
    /**
     * Gets the model updating focus listener.
     */
    private FocusListener getModelUpdatingFocusLossListener()
    {
        if (mModelUpdatingFocusLossListener == null)
        {
            mModelUpdatingFocusLossListener = new FocusAdapter()
            {
                @Override
                public void focusLost(FocusEvent focusEvent)
                {
                    // Every component that receives this listener is a JComponent carrying a key,
                    // so the cast and lookup hold.
                    updateModelForComponent ((JComponent) focusEvent.getSource());
                }
            };
        }
        return mModelUpdatingFocusLossListener;
    }
    
    
    
    /**
     * @return the model updating action listener
     */
    private ActionListener getModelUpdatingActionListener()
    {
        if (mModelUpdatingActionListener == null)
        {
            mModelUpdatingActionListener = new ActionListener()
            {
                public void actionPerformed (ActionEvent actionEvent)
                {
                    // The source is the yes/no panel that fired, which carries its own key.
                    updateModelForComponent ((JComponent) actionEvent.getSource());
                }
            };
        }
        return mModelUpdatingActionListener;
    }
    
    
    /**
     * Updates the configuration model given the component that may have changed.
     * 
     * @param aComponent the component that may have changed.
     */
    private void updateModelForComponent (JComponent aComponent)
    {
        // A component without the property yields null, which matches no branch in
        // updateModelForKey.
        String key = (String) aComponent.getClientProperty(PROPERTY_NAME_CLIENT_PROPERTY);
        updateModelForKey(key);
    }
    
    
    /**
     * Gets the action listener that updates the enabled status of view component's.
     * 
     * @return the singleton instance
     */
    private ActionListener getEnabledPropertiesUpdatingActionListener()
    {
        if (mUpdateEnabledPropertiesActionListener == null)
        {
            mUpdateEnabledPropertiesActionListener = new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Recomputes every enabled state from scratch rather than only the controls
                    // that depend on the panel that fired.
                    updateEnabledProperties();
                }
            };
        }
        return mUpdateEnabledPropertiesActionListener;
    }
    
    
    /**
     * Masks the given clear text password.
     */
    protected static String maskPassword (String pwd)
    {
        // The StringBuilder copy is edited in place; a null argument throws NullPointerException
        // from the StringBuilder constructor.
        StringBuilder sb = new StringBuilder (pwd);
        for (int i = 0; i < sb.length(); i++)
        {
            // Even indexes are XORed with 0x15 and odd ones with 0x55; e.g. "ab" gives 0x61^0x15 =
            // 't' and 0x62^0x55 = '7', so "t7".
            int mask = ((i & 1) == 0) ? 0x15 : 0x55;
            sb.setCharAt (i, (char) (sb.charAt (i) ^ mask));
        }
        return sb.toString();
    }
    
    
    /**
     * Unmasks the given masked text password.
     */
    protected static String unmaskPassword (String masked)
    {
        // XOR with the same mask at the same index undoes itself, so masking "t7" again returns
        // "ab".
        return maskPassword (masked);
    }
}
