/*
 * Asks for a name and description, then stores a copy of the given TCProtocol through a protocol
 * manager fetched from the Spring context. The constructor creates the i18n helper, and initialize
 * then fetches the manager bean and builds the form. The Save button checks the name, then copies
 * and stamps the protocol. It hands the copy to storeProtocol, which looks for a stored protocol
 * with the same name and type and asks before overwriting it. The dialog closes only after a
 * successful store or on Cancel, and it records which one in mAction for getAction.
 */
package com.nortaro.sds.platform.experimentworkflow.tcpeditor;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.tcprotocol.ITCProtocolManager;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.springframework.dao.DataIntegrityViolationException;

public class SaveProtocolDialog extends JDialog {
    /**
     * Set in initialize from the "tcProtocolManager" bean; only storeProtocol uses it.
     */
    private ITCProtocolManager manager;

    private JButton cancelButton = null;
    private JButton saveButton = null;
    private JLabel descLabel = null;
    private JLabel jLabel = null;
    private JLabel nameLabel = null;
    private JPanel jContentPane = null;
    private JTextField descTextField = null;
    private JTextField nameTextField = null;
    /**
     * This is the protocol being edited; the Save handler stores a copy of it, never this object.
     */
    private TCProtocol protocol;

    private I18nHelper i18nHelper;

    /**
     * These are message keys resolved through i18nHelper; the text shown comes from that lookup,
     * not from these strings.
     */
    private String DESCRIPTION_LABEL = "SaveProtocolDialog.DESCRIPTION_LABEL";
    private String DIALOG = "SaveProtocolDialog.DIALOG";
    private String EXIST_TP_MSG = "SaveProtocolDialog.EXIST_TP_MSG";
    private String FAILED_TO_SAVE_MSG = "SaveProtocolDialog.FAILED_TO_SAVE_MSG";
    private String NAME_LABEL = "SaveProtocolDialog.NAME_LABEL";
    private String NAME_TP_MSG_1 = "SaveProtocolDialog.NAME_TP_MSG_1";
    private String NAME_TP_MSG_2 = "SaveProtocolDialog.NAME_TP_MSG_2";
    private String SAVE_TP_MSG = "SaveProtocolDialog.SAVE_TP_MSG";
    private String SAVE_PROTOCOL = "SaveProtocolDialog.SAVE_PROTOCOL";

    public enum ACTION { Save, Cancel };
    /**
     * Starts as Cancel, so closing the window from its frame, or giving up at the name prompt,
     * leaves Cancel; only a successful store sets Save.
     */
    private ACTION mAction = ACTION.Cancel;


    /**
     * Creates the dialog for saving the given protocol.
     * @param frame 
     */
    public SaveProtocolDialog(Frame frame, TCProtocol protocol) {
    	super(frame);
    	
    	// Created before initialize because every label, title and message looks up its text
    	// through this helper.
    	i18nHelper = new I18nHelper(SaveProtocolDialog.class);
    	
        this.protocol = protocol;

        initialize();
    }
    
    /**
     * Read this after the modal dialog has been hidden; it returns Save only when storeProtocol
     * succeeded.
     */
    public ACTION getAction() {
    	return mAction;
    }

    /**
     * This method initializes cancelButton
     * @return javax.swing.JButton
     */
    private JButton getCancelButton1() {
        if (cancelButton == null) {
            cancelButton = new JButton(i18nHelper.getMessage("CANCEL"));
            cancelButton.setName("cancelButton");
            cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    setVisible(false);
                    dispose();
                    mAction = ACTION.Cancel;
                }
            });
        }
        return cancelButton;
    }

    /**
     * This method initializes descTextField
     * @return javax.swing.JTextField
     */
    private JTextField getDescTextField1() {
        if (descTextField == null) {
            descTextField = new JTextField();
            descTextField.setName("descTextField");
        }
        return descTextField;
    }

    /**
     * This method initializes jContentPane
     * @return javax.swing.JPanel
     */
    private JPanel getJContentPane() {
        if (jContentPane == null) {
            jContentPane = new JPanel(new GridBagLayout());
            jContentPane.setName("jContentPane");

            // One constraints object is reused for every cell, so each add inherits insets,
            // anchor, fill and gridwidth from the previous one unless reset; for example, rows 2
            // and 3 keep the WEST anchor and BOTH fill set for row 0.
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.gridwidth = 2;
            gbc.weightx = 1.0;
            gbc.insets = new Insets(5, 5, 5, 5);
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.BOTH;
            jLabel = new JLabel(i18nHelper.getMessage(NAME_TP_MSG_1));
            jLabel.setName("NAME_TP_MESSAGE");
            jContentPane.add(jLabel, gbc);
            
            gbc.gridy = 1;
            jLabel = new JLabel(i18nHelper.getMessage(NAME_TP_MSG_2));
            jLabel.setName("NAME_TP_MESSAGE");
            jContentPane.add(jLabel, gbc);

            // Rows 2 and 3 are label/field pairs: the label column gets weightx 0 and the field
            // column 1.0, so any extra width goes to the text fields.
            gbc.gridy = 2;
            gbc.gridwidth = 1;
            gbc.weightx = 0.0;
            nameLabel = new JLabel(i18nHelper.getMessage(NAME_LABEL));
            nameLabel.setName("NAME_LABEL");
            jContentPane.add(nameLabel, gbc);
            
            gbc.gridx = 1;
            gbc.weightx = 1.0;
            jContentPane.add(getNameTextField(), gbc);
            
            gbc.gridx = 0;
            gbc.gridy = 3;
            gbc.weightx = 0.0;
            descLabel = new JLabel(i18nHelper.getMessage(DESCRIPTION_LABEL));
            descLabel.setName("DESCRIPTION_LABEL");
            jContentPane.add(descLabel, gbc);
            
            gbc.gridx = 1;
            gbc.weightx = 1.0;
            jContentPane.add(getDescTextField1(), gbc);
            
            JPanel buttonPane = new JPanel();
            buttonPane.setName("buttonPane");
            buttonPane.add(getSaveButton(), gbc);
            buttonPane.add(getCancelButton1(), gbc);
            
            // Row 4 spans both columns and centers the button row.
            gbc.gridx = 0;
            gbc.gridy = 4;
            gbc.gridwidth = 2;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.anchor = GridBagConstraints.CENTER;
            jContentPane.add(buttonPane, gbc);
            
            jContentPane.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        }
        return jContentPane;
    }

    /**
     * This method initializes nameTextField
     * @return javax.swing.JTextField
     */
    private JTextField getNameTextField() {
        if (nameTextField == null) {
            nameTextField = new JTextField();
            nameTextField.setName("nameTextField");
        }
        return nameTextField;
    }

    /**
     * This method initializes saveButton
     * @return javax.swing.JButton
     */
    private JButton getSaveButton() {
        if (saveButton == null) {
            saveButton = new JButton(i18nHelper.getMessage("SAVE"));
            saveButton.setName("saveButton");
            saveButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Reads the fields directly rather than through their getters; getJContentPane
                    // created them during initialize, before the button could be clicked.
                    String name = nameTextField.getText();
                    // An empty name is rejected and the dialog stays open; text made only of
                    // spaces passes this check.
                    if (name==null || name.length()==0) {
                    	gripeAboutLackOfName();
                    }
                    else {
                        String description = descTextField.getText();

	                    // store a copy rather than the protocol being edited
	                    TCProtocol p = protocol.copy(true);

	                    // Name, description and creation time are set on the copy, so the edited
	                    // protocol keeps its own values if the store is declined or fails.
	                    p.setName(name);
	                    p.setDescription(description);
	                    p.setCreationDate(Calendar.getInstance().getTime());

	                    // On false (overwrite declined or integrity error) the dialog stays open
	                    // so another name can be entered.
	                    if (storeProtocol(p)) {
	                        setVisible(false);
	                        dispose();
	                        mAction = ACTION.Save;
	                    }
                    	
                    }
                }
            });
        }
        return saveButton;
    }

    /**
     * Shows the error under the dialog's own title, then returns focus to the name field for
     * retyping.
     */
    private void gripeAboutLackOfName() {
        String message = i18nHelper.getMessage("SaveProtocolDialog.gripeAboutLackOfName");

        JOptionPane.showMessageDialog(this, message, getTitle(), JOptionPane.ERROR_MESSAGE);

        getNameTextField().requestFocus();
    }

    /**
     * This method initializes this
     */
    private void initialize() {
    	// buildContext is called again each time a dialog is constructed, and the manager is taken
    	// from that context.
    	manager = (ITCProtocolManager) SDSApplicationContextFactory.buildContext().getBean("tcProtocolManager");

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setFont(new Font(i18nHelper.getMessage(DIALOG), Font.BOLD, 14));
        setTitle(i18nHelper.getMessage(SAVE_TP_MSG));
        // The size is fixed and resizing is disabled, so the layout never has to fill a larger
        // window.
        setSize(485, 183);
        setContentPane(getJContentPane());
        setResizable(false);
        // Modal, so a caller's setVisible(true) blocks until Save or Cancel closes the dialog.
        setModal(true);
    }

    /**
     * Returns true only when manager.store ran without a DataIntegrityViolationException; other
     * runtime exceptions from the manager propagate to the Save handler.
     */
    private boolean storeProtocol(TCProtocol protocol) {
        boolean success = false;

        try {
            // Duplicates are matched on name plus type, so the same name with a different type is
            // stored as a new protocol.
            TCProtocol storedProtocol = manager.findByNameType(protocol.getName(), protocol.getType());

            if (storedProtocol != null) {
                int yes = JOptionPane.showConfirmDialog(this, i18nHelper.getMessage(EXIST_TP_MSG),
                    i18nHelper.getMessage(SAVE_PROTOCOL), JOptionPane.YES_NO_OPTION);

                // Answering No, or closing the prompt, leaves success false and stores nothing.
                if (yes == JOptionPane.YES_OPTION) {
                    // Overwriting puts the existing record's id on the copy before storing it.
                    protocol.setId(storedProtocol.getId());

                    manager.store(protocol);

                    success = true;
                }
            }
            else {
            	manager.store(protocol);
            	success = true;
            }
        }
        catch (DataIntegrityViolationException e) {
            // The user sees only a generic failure message; the exception details are not shown.
            JOptionPane.showMessageDialog(this, i18nHelper.getMessage(FAILED_TO_SAVE_MSG), i18nHelper.getMessage(SAVE_PROTOCOL),
                JOptionPane.ERROR_MESSAGE);
        }

        return success;
    }

}
