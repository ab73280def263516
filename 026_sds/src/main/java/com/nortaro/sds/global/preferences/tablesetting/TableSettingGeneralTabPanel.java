/*
 * Provides the General tab of the table setting dialog: a name field and a description area,
 * together with the values they started with. Those stored values back the dirty checks and the
 * undo methods, and the update methods replace them with the trimmed current text. Both fields use
 * FixedLengthDocument, which refuses over-long insertions and any text containing '/'. A non-empty
 * starting name marks an existing setting and locks its name field, while an empty one gives an
 * editable field preset to "Untitled". As a PreferencesPanel it does not itself check the name's
 * content; the dialog's saved() handles that.
 */
package com.nortaro.sds.global.preferences.tablesetting;

import com.nortaro.sds.global.preferences.PreferencesContainer;
import com.nortaro.sds.global.preferences.PreferencesModel;
import com.nortaro.sds.global.preferences.PreferencesPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class TableSettingGeneralTabPanel extends JPanel implements PreferencesPanel
{
    private static final String BORDER_TITLE = "Table Settings Description";
    // Either this field is storing the description text, within "this", or an
    // external class is polling for it.
    JTextArea mTADescription = new JTextArea(3, 30);
    JTextField mTFName = new JTextField(30);
    protected TableSettingListener nameChangeListener;
    private String m_description;
    /**
     * Name the tab was opened with. isDirty and isTabDirty compare it with the trimmed field text.
     */
    private String m_tabelSettingName;
    private TableSettingDialog mSDSTabelSettingDialog;

    public TableSettingGeneralTabPanel(TableSettingDialog mSDSTabelSettingDialog, boolean isEditable,
            String settingName, String descrp)
    {

        this.mSDSTabelSettingDialog = mSDSTabelSettingDialog;
        m_tabelSettingName = settingName;
        m_description = descrp;
        initUI();

    }

    /**
     * Empty name and description, so the panel opens in new-setting form.
     */
    public TableSettingGeneralTabPanel(TableSettingDialog mSDSTabelSettingDialog)
    {
        this(mSDSTabelSettingDialog, true, "", "");
    }

    public void setDescTA(JTextArea area)
    {
        mTADescription = area;
    }

    public JTextArea getDescTA()
    {
        return mTADescription;
    }

    public String getDescription()
    {
        return mTADescription.getText();
    }

    public JTextField getNameTF()
    {
        return mTFName;
    }

    public void setmTFName(JTextField mTFName)
    {
        this.mTFName = mTFName;
    }

    public void setSettingName(String name)
    {
        mTFName.setText(name);
    }

    public String getSettingName()
    {
        // Trimmed, so "  Name " reads as "Name"; the dialog validates and saves this trimmed form.
        return mTFName.getText().trim();
    }

    /**
     * Makes the same test as isDirty. For example, if the tab was opened with "Name" and the field
     * now holds " Name ", trimming makes them equal and the tab is not dirty.
     */
    public boolean isTabDirty()
    {
        boolean rtn = false;
        if (m_tabelSettingName.equals(mTFName.getText().trim()) == false
                || m_description.equals(mTADescription.getText().trim()) == false) rtn = true;
        return rtn;
    }

    public void revertDescriptionToOriginal(String description)
    {
        mTADescription.setText(description);
    }

    /**
     * Clears the field rather than restoring the stored name; undoNameChange does the restoring.
     */
    public void revertSettingNameToOriginal()
    {
        mTFName.setText("");
    }

    /**
     * Restore the original description.
     */
    public void undoDescriptionChange()
    {
        mTADescription.setText(m_description);
    }

    /**
     * Restore the original name.
     */
    public void undoNameChange()
    {
        mTFName.setText(m_tabelSettingName);
    }

    public boolean isDirty()
    {
        return !mTFName.getText().trim().equals(m_tabelSettingName)
                || !mTADescription.getText().trim().equals(m_description);
    }

    /**
     * Stores the text trimmed, the same form the dirty checks compare against.
     */
    public void updateDescriptionChange()
    {
        m_description = mTADescription.getText().trim();
    }

    public void updateSettingNameChange()
    {
        m_tabelSettingName = mTFName.getText().trim();
    }

    private void initUI()
    {
        JLabel name = new JLabel("Name:");
        JLabel desc = new JLabel("Description:");
        name.setName("NameLabel");
        desc.setName("DescLabel");
        mTADescription.setName("descTA");
        mTFName.setName("nameTF");
        // The name is limited to 80 characters, the description to 255.
        mTFName.setDocument(new FixedLengthDocument(80));
        mTADescription.setLineWrap(true);
        mTADescription.setDocument(new FixedLengthDocument(255));
        JScrollPane textAreaSP = new JScrollPane(mTADescription,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        setLayout(new java.awt.BorderLayout());
        JPanel jp = new JPanel(new java.awt.GridBagLayout());
        jp.setBorder(BorderFactory.createTitledBorder(BORDER_TITLE));
        java.awt.GridBagConstraints gbc = new java.awt.GridBagConstraints();
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.EAST;
        jp.add(name, gbc);
        gbc.gridx = 1;
        gbc.insets = new Insets(2, 2, 2, 8);
        gbc.anchor = GridBagConstraints.WEST;
        jp.add(mTFName, gbc);
        gbc.gridx = 2;
        gbc.insets = new Insets(2, 8, 2, 2);
        gbc.anchor = GridBagConstraints.EAST;
        jp.add(desc, gbc);
        gbc.gridx = 3;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.anchor = GridBagConstraints.WEST;
        jp.add(textAreaSP, gbc);
        add(jp, BorderLayout.NORTH);
        add(Box.createGlue(), BorderLayout.CENTER);
        // The text set here passes through the documents installed above, so a starting value
        // containing '/' or over the limit is not inserted.
        if (m_tabelSettingName != null && m_tabelSettingName.length() > 0)
        {
            mTADescription.setText(m_description);
            mTFName.setText(m_tabelSettingName);
            mTFName.setEnabled(false);
        }
        else
        {
            mTADescription.setText("");
            mTFName.setText("Untitled");
            mTFName.setEnabled(true);
        }
    }

    /**
     * Overrides JPanel.setEnabled to switch only the two fields and leaves the panel's own enabled
     * state unchanged.
     */
    public void setEnabled(boolean enabled)
    {
        mTFName.setEnabled(enabled);
        mTADescription.setEnabled(enabled);
    }

    public class FixedLengthDocument extends PlainDocument
    {
        private int m_length;

        public FixedLengthDocument(int length)
        {
            m_length = length;
        }

        public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException
        {
            // A null insertion is ignored.
            if (str == null) return;

            // An insertion that would exceed the limit is refused whole, not cut. With a limit of
            // 80 and 78 characters present, pasting 3 more beeps and inserts nothing. The length
            // test runs first, so an over-long string containing '/' only beeps.
            if ((getLength() + str.length()) <= m_length)
            {
                char[] upper = str.toCharArray();
                for (int i = 0; i < upper.length; i++)
                {
                    // '/' separates the assay type from the name in setting paths
                    if (upper[i] == '/')
                    {
                        // getToolkit comes from the enclosing panel. A single '/' anywhere rejects
                        // the whole string.
                        getToolkit().beep();
                        JOptionPane.showMessageDialog(null, "Illegal Character", "Error",
                                JOptionPane.WARNING_MESSAGE);
                        return;
                    }
                }
                super.insertString(offset, str, attr);
            }
            else
                getToolkit().beep();
        }
    }

    private boolean isLegalCharacter(char c, int offset)
    {
        return true;
    }

    public String getPreferencesName()
    {
        return "";
    }

    public void setPreferencesContainer(PreferencesContainer container)
    {
        // Any container other than a TableSettingDialog causes a ClassCastException here.
        mSDSTabelSettingDialog = (TableSettingDialog) container;
    }

    public void setModel(PreferencesModel model)
    {
    }

    public PreferencesModel getModel()
    {
        return null;
    }

    /**
     * Accepts whenever the name text is not null; the dialog's saved() refuses an empty name
     * before the tabs are polled.
     */
    public boolean doApply()
    {
        return (getSettingName() != null);
    }

    public boolean doCancel()
    {
        // This tab never blocks cancelling.
        return true;
    }

    public boolean doOkay()
    {
        return (getSettingName() != null);
    }
}
