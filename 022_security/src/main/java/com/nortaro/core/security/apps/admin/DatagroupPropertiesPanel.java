/*
 * Edits a data group's name and description through an embedded properties panel, set up from
 * AccAdminTool.properties. The DataGroup constructor is for wizard use. The action constructor
 * builds the panel without a group and marks it as outside the wizard, where edits also need the
 * modify permission and the button is enabled on selection. updatePanel loads an object and sets
 * which fields can be edited. Changes from the inner panel are passed on to listeners as
 * "AdminToolAcc" events.
 */
package com.nortaro.core.security.apps.admin;

import com.nortaro.core.coregui.AppProperties;
import com.nortaro.core.coregui.IPanelCore;
import com.nortaro.core.security.DataGroup;
import com.nortaro.core.security.SecBaseObject;
import com.nortaro.core.security.common.IIdentifierSelection;
import com.nortaro.core.security.common.SecBaseObjectPropertiesPanel;
import com.nortaro.core.security.impl.FieldProperties;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class DatagroupPropertiesPanel extends JPanel implements IPanelCore, IIdentifierSelection,
                                                         PropertyChangeListener
 {
    public DataGroup m_securityGroup = null;
    private boolean m_bUpdatingPanel = false;
    private boolean m_bInWizard = true;
    private AbstractAction m_button = null;
    SecBaseObjectPropertiesPanel m_sboPanel;
    boolean m_bAreUserDgWgNamesEditable = true;
    AppProperties m_props = new AppProperties("AccAdminTool.properties", "comment");

    //----------------------------------------------------------------------------
    public DatagroupPropertiesPanel(AbstractAction button)
    {
        // Delegating to the other constructor runs the build and the upper-case setup first, then
        // marks the panel as outside the wizard.
        this((DataGroup)null);
        m_bInWizard = false;
        m_button = button;
        String prop = m_props.getProperty("AreUserDgWgNamesEditable");
        // Names become read-only only when a button was given and the property is no or false, in
        // any case; any other value or a missing property leaves them editable.
        if (m_button != null && prop != null && (prop.compareToIgnoreCase("no") == 0 ||
                                                 prop.compareToIgnoreCase("false") == 0))
            m_bAreUserDgWgNamesEditable = false;
    }

    //----------------------------------------------------------------------------
    public DatagroupPropertiesPanel(DataGroup securityGroup)
    {
        m_securityGroup = securityGroup;
        // An exception while building is printed, not rethrown, so construction still completes.
        try {
            jbInit();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }

        // Upper-casing is turned on by yes or true, in any case.
        String prop = m_props.getProperty("force.datagroup.uppercase");
        if (prop != null && (prop.compareToIgnoreCase("yes") == 0 ||
                             prop.compareToIgnoreCase("true") == 0))
            forceDatagroupNameUpperCase();
    }

    private void forceDatagroupNameUpperCase()
    {
        // Document that converts every inserted character to upper case
        class UpperCaseDocument extends PlainDocument
        {
            /**
             * Each inserted piece, typed or pasted, is upper-cased before it is stored, so
             * inserting "ab1" stores "AB1"; null text inserts nothing.
             */
            public void insertString(int offs, String text, AttributeSet attr) throws BadLocationException
            {
                if (text == null)
                    return;
                
            char[] upper = text.toCharArray();
                for (int i = 0; i < upper.length; i++)
                    upper[i] = Character.toUpperCase(upper[i]);
                super.insertString(offs, new String(upper), attr);
            }
        }
        // The new document starts empty, which is why this runs at construction, before any name
        // is loaded.
        m_sboPanel.m_txtName.setDocument(new UpperCaseDocument());
    }


    //----------------------------------------------------------------------------
    private void jbInit() throws Exception
    {
        AppProperties  props = new AppProperties("AccAdminTool.properties", "comment");
        // The limit is the smaller of the field length and a non-negative DatagroupNameLength
        // property: with a field length of 32 and a property of 20 the limit is 20, while -1 or
        // non-numeric text keeps 32.
        int maxNameLen = FieldProperties.getLength("Name");
        String lenstr = props.getProperty("DatagroupNameLength");
        try
        {
        	if(lenstr!=null && Integer.parseInt(lenstr)>=0)
        		maxNameLen = Math.min(maxNameLen, Integer.parseInt(lenstr));
        }catch( NumberFormatException nfe){}
        m_sboPanel = new SecBaseObjectPropertiesPanel("Data Group", maxNameLen);
        // Registering here lets propertyChange pass the inner panel's changes on.
        m_sboPanel.addPropertyChangeListener("SecBaseObjectPropertiesPanel", this);

        JPanel panelSG = new JPanel();
        panelSG.setLayout(new BoxLayout(panelSG, BoxLayout.Y_AXIS));
        panelSG.add(m_sboPanel);

        this.setLayout(new BorderLayout());
        this.setBorder(new TitledBorder(AdminToolAcc.m_resAcc.getString("SgBorder")));
        this.add(panelSG, BorderLayout.NORTH);
    }

    //--------------------------------------------------------------------------
    public void updatePanel(Object obj)
    {
        SecBaseObject id = (SecBaseObject) obj;
        // The inner panel is filled from the object together with the cached list of data groups.
        m_sboPanel.updatePanel(id, AdminToolCacheAcc.getInstance().getDataGroups());
        // The flag is raised only around the editability changes below, and isInUpdatePanelMode
        // reports it.
        m_bUpdatingPanel = true;
        m_securityGroup = (DataGroup) id;
        boolean bIsEnabled = true;
        // Inside the wizard no permission is checked; outside it, editing needs the data group
        // modify action.
        if(!m_bInWizard)
            bIsEnabled = bIsEnabled && 
                        AdminToolAcc.m_secureActionRunner.mayExecute("AdminToolAcc:Datagroups:Modify");
        // The name needs both the permission and the names-editable setting, while the description
        // needs only the permission.
        m_sboPanel.m_txtName.setEditable(bIsEnabled && m_bAreUserDgWgNamesEditable);
        m_sboPanel.m_txtDescription.setEditable(bIsEnabled);
        m_bUpdatingPanel = false;
    }

    //--------------------------------------------------------------------------
    public boolean validatePanel()
    {
        return m_sboPanel.validatePanel();
    }

    //----------------------------------------------------------------------------
    public void setSelectedIdentifier(SecBaseObject identifier, int id)
    {
        // Outside the wizard, any selection enables the button, and the arguments are not used.
        if(!m_bInWizard)
            m_button.setEnabled(true);
    }
    //----------------------------------------------------------------------------
    public boolean isInUpdatePanelMode()
    {
        return m_bUpdatingPanel;
    }

    //----------------------------------------------------------------------------
    public void propertyChange(PropertyChangeEvent evt)
    {
        // Events are passed on only when the panel was built with a non-null action; the old and
        // new values are carried over under the name "AdminToolAcc".
        if(m_button != null)
            firePropertyChange("AdminToolAcc", evt.getOldValue(), evt.getNewValue());
    }
}
