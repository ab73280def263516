/*
 * Shows a modal dialogue that reports a duplicated imported item and asks how to handle it. It
 * offers one button per DuplicateNameUserBehest value plus a do-not-ask-again check box. The
 * constructor stores the message and then lays out the message, check box and buttons. A button
 * click records its choice and hides the dialogue, which ends the caller's modal wait. Callers
 * read the choice with getBehest only once the dialogue is hidden, and isUserTiredOfDialogue
 * reports the state of the check box.
 */
package com.nortaro.sds.platform.librarymanager;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.librarymanager.io.DuplicateNameUserBehest;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Title: DuplicateImportedItemDialogue
 * Description: Dialogue used for displaying details about duplicate imported items, and what to do about them.
 * 
 */
@SuppressWarnings("serial")
class DuplicateImportedItemDialogue extends JDialog
{
    private static final I18nHelper I18N_HELPER = new I18nHelper(DuplicateImportedItemDialogue.class);
    private String mMessage;
    private JCheckBox mDoNotAskCheckBox;
    /**
     * Stays CANCEL if the dialogue is closed without pressing any button.
     */
    private DuplicateNameUserBehest mBehest = DuplicateNameUserBehest.CANCEL;

    public DuplicateImportedItemDialogue(Frame owner, String title, String message) throws HeadlessException
    {
        // The true flag makes the dialogue modal, so showing it blocks the caller until it is
        // hidden.
        super(owner, title, true);
        // Must be set before initialize, because the message label reads it while the layout is
        // built.
        mMessage = message;
        initialize();
    }

    public String getMessage()
    {
        return mMessage;
    }

    /**
     * Returns whether the user no longer wishes to see this dialogue.
     * 
     * @return True if the user has asked not to be asked again; else false.
     */
    public boolean isUserTiredOfDialogue()
    {
        return getDoNotAskCheckBox().isSelected();
    }

    public DuplicateNameUserBehest getBehest()
    {
        // Reading the choice while the dialogue is still showing is refused, because no button may
        // have been pressed yet.
        if (isVisible())
        {
            throw new IllegalStateException(I18nHelper.getMessage(DuplicateImportedItemDialogue.class,
                    "DuplicateImportedItemDialogue.ILLEGAL_STATE_EXCEPTION"));

        }
        return mBehest;
    }

    protected void initialize()
    {
        JPanel mainPanel = new JPanel(new BorderLayout());

        mainPanel.add(createMessagePanel(), BorderLayout.PAGE_START);
        mainPanel.add(createDoNotAskCheckBoxPanel(), BorderLayout.CENTER);
        mainPanel.add(createButtonPanel(), BorderLayout.PAGE_END);

        setLayout(new GridLayout());
        add(mainPanel);
        pack();
        // Sizes the window to the main panel's preferred size plus the window insets, which are
        // known once pack has run.
        setSize((mainPanel.getPreferredSize().width + getInsets().left + getInsets().right),
                (mainPanel.getPreferredSize().height + getInsets().top + getInsets().bottom));
        // Each new dialogue starts with the check box cleared.
        getDoNotAskCheckBox().setSelected(false);
    }

    protected JPanel createMessagePanel()
    {
        JPanel messagePanel = new JPanel(new GridLayout());
        messagePanel.add(createMessageLabel());
        messagePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
        return messagePanel;
    }

    protected JPanel createDoNotAskCheckBoxPanel()
    {
        JPanel doNotAskCheckBoxPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        doNotAskCheckBoxPanel.add(getDoNotAskCheckBox());
        doNotAskCheckBoxPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        return doNotAskCheckBoxPanel;
    }

    protected JPanel createButtonPanel()
    {
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        // Buttons appear in the enum's declaration order, one for each constant.
        for (final DuplicateNameUserBehest behest : DuplicateNameUserBehest.values())
        {
            buttonPanel.add(createBehestButton(behest));
        }
        return buttonPanel;
    }
    
    protected JButton createBehestButton(final DuplicateNameUserBehest behest)
    {
        JButton behestButton = new JButton();
        // The resource key ends with the constant's string form, so each enum value needs its own
        // entry for its button text.
        I18N_HELPER.setPropertiesFor(behestButton, "DuplicateImportedItemDialogue.behestButton." + behest); //$NON-NLS-1$
        behestButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent actionEvent)
            {
                // The choice is recorded before hiding, because hiding releases the modal caller,
                // which then reads getBehest.
                DuplicateImportedItemDialogue.this.mBehest = behest;
                DuplicateImportedItemDialogue.this.setVisible(false);
            }
        });
        return behestButton;
    }

    protected JLabel createMessageLabel()
    {
        return new JLabel(getMessage());
    }

    protected JCheckBox getDoNotAskCheckBox()
    {
        // Created only once, so the panel and isUserTiredOfDialogue both see the same check box.
        if (mDoNotAskCheckBox == null)
        {
            mDoNotAskCheckBox = new JCheckBox();

            I18N_HELPER.setPropertiesFor(mDoNotAskCheckBox, "DuplicateImportedItemDialogue.mDoNotAskCheckBox"); //$NON-NLS-1$            

            // Made non-opaque so the panel background shows through behind the check box.
            mDoNotAskCheckBox.setOpaque(false);
        }
        return mDoNotAskCheckBox;
    }

}
