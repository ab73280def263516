/*
 * Collects a name and a description for a new audit map and, once they pass validation, writes
 * them into the map object the wizard hands in. The wizard must call updatePanel with an
 * AuditMapImpl before validatePanel. The array of existing maps passed to the constructor is what
 * the name is checked against. A valid name becomes both the map's name and the name of a fresh
 * audited type. That type starts with an empty CompositeField for attributes.
 */
package com.nortaro.core.audit.apps.map.builder;

import com.nortaro.core.apv.gui.JCheckBoxAPV;
import com.nortaro.core.apv.gui.JTextFieldAPV;
import com.nortaro.core.apv.presentation.ApvStatusBar;
import com.nortaro.core.audit.AuditFieldLengths;
import com.nortaro.core.audit.AuditMap;
import com.nortaro.core.audit.impl.AuditMapImpl;
import com.nortaro.core.audit.types.CompositeField;
import com.nortaro.core.audit.types.TopLevelType;
import com.nortaro.core.audit.types.impl.TopLevelTypeImpl;
import com.nortaro.core.coregui.CommonGuiUtils;
import com.nortaro.core.coregui.IPanelCore;
import com.nortaro.core.coregui.LimitedDocument;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

class EnterMapWizardName extends JPanel implements IPanelCore
{
    /**
     * Map under construction, supplied by updatePanel; validatePanel writes into it.
     */
    AuditMapImpl        m_map;
    JPanel              m_apvPanel2 = new JPanel();
    BorderLayout        borderLayout1 = new BorderLayout();
    GridBagLayout       gridBagLayout1 = new GridBagLayout();
    JLabel              m_labelNameOfMap = new JLabel();
    JTextFieldAPV       m_tfNameOfMap = new JTextFieldAPV();
    JTextFieldAPV       m_tfDesc = new JTextFieldAPV();
    JCheckBoxAPV        m_chkSuperClasses = new JCheckBoxAPV();
    JLabel              m_labelDesc = new JLabel();
    /**
     * Existing maps, used only for the duplicate-name check.
     */
    AuditMap[]          m_maps;
    GridBagLayout       gridBagLayout2 = new GridBagLayout();
    EnterMapWizardName(AuditMap[] maps, ApvStatusBar bar)
    {
        try
        {
            // Any failure while building the components is printed and construction carries on, so
            // the panel may be only partly laid out.
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // The status bar is wired after jbInit, which sets only text, help, documents and layout.
        m_tfNameOfMap.setStatusBarImpl(bar);
        m_tfDesc.setStatusBarImpl(bar);
        m_chkSuperClasses.setStatusBarImpl(bar);
        m_maps = maps;
    }
    private void jbInit() throws Exception
    {
        m_labelDesc.setDisplayedMnemonic('T');
        m_labelDesc.setLabelFor(m_tfDesc);
        m_labelDesc.setText("Description");
        m_apvPanel2.setLayout(gridBagLayout1);
        m_labelNameOfMap.setDisplayedMnemonic('N');
        m_labelNameOfMap.setLabelFor(m_tfNameOfMap);
        m_labelNameOfMap.setText("Name of Map");
        m_tfNameOfMap.setHelp("Enter the name of this new map");
        // Each text field caps its input at the length AuditFieldLengths returns for the named
        // key, so typing stops at that many characters.
        m_tfNameOfMap.setDocument(new LimitedDocument(AuditFieldLengths.getLength("Audit Map Name")));
        m_tfDesc.setHelp("Enter the description of this new map");
        m_tfDesc.setDocument(new LimitedDocument(AuditFieldLengths.getLength("Audit Map Description")));
        m_chkSuperClasses.setMnemonic('A');
        m_chkSuperClasses.setHelp("In addition to obtaining all the class members for specified class, obtain members from super classes as well.");
        m_chkSuperClasses.setText("Add attributes from super classes");
        this.setLayout(gridBagLayout2);
        // The arguments are gridx, gridy, gridwidth, gridheight, weightx and weighty; the inner
        // panel fills this one on both axes with 6-pixel insets.
        this.add(m_apvPanel2,   new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
        m_apvPanel2.add(m_labelNameOfMap, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        // The name field's weightx of 1.0 gives column 1 all spare width; the description field
        // below shares that column and, with HORIZONTAL fill, widens with it.
        m_apvPanel2.add(m_tfNameOfMap, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        m_apvPanel2.add(m_labelDesc, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        m_apvPanel2.add(m_tfDesc, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        this.setBorder(new TitledBorder("Audit Map Properties"));
    }

    public boolean validatePanel()
    {
        boolean retval = true;
        // Leading and trailing blanks are dropped, so a name made only of spaces counts as empty.
        String name = m_tfNameOfMap.getText().trim();
        if(name.length() == 0)
        {
            JOptionPane.showMessageDialog( CommonGuiUtils.getParentContainer(this)
                                         , "The 'Name of Map' cannot be empty.  Enter a 'Name of Map' and try again."
                                         , "Enter Map Error", JOptionPane.ERROR_MESSAGE);
            // Focus returns to the name field so the user can correct it at once.
            m_tfNameOfMap.requestFocus();
            retval = false;
        }
        // The duplicate check runs only when the name is not empty.
        if(retval)
        {
            for(int ii = 0; ii < m_maps.length; ii++)
            {
                AuditMap oldmap = m_maps[ii];
                // The comparison ignores case, so "Payroll" clashes with an existing map named
                // "payroll".
                if(name.compareToIgnoreCase(oldmap.getName()) == 0)
                {
                    JOptionPane.showMessageDialog( CommonGuiUtils.getParentContainer(this)
                                                 , "Cannot not add a map whose name matches an existing map.  Change the name of the new map and try again."
                                                 , "Duplicate map name detected", JOptionPane.ERROR_MESSAGE);
                    m_tfNameOfMap.requestFocus();
                    retval = false;
                }
            }
        }
        // The map is changed only after both checks pass; a rejected entry leaves it untouched.
        if(retval)
        {
            String desc = m_tfDesc.getText().trim();
            // The new type starts with no fields; the attribute list page later edits this same
            // CompositeField through getTypeDefinition.
            CompositeField cf = new CompositeField();
            TopLevelType tlt = new TopLevelTypeImpl(name, desc, cf);
            // The map name takes the same trimmed text as the type name above.
            m_map.setName(name);
            m_map.setAuditedType(tlt);
        }
        return retval;
    }
    public void updatePanel(Object obj)
    {
        // Requires an AuditMapImpl, because validatePanel uses its setters.
        m_map = (AuditMapImpl)obj;
    }
}
