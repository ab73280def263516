/*
 * Shows and edits the name and description of an action group or function by wrapping a
 * SecBaseObjectPropertiesPanel under a titled border, and updatePanel sets the border title and
 * the name label from the type of the object it is given. Edits in the inner panel arrive as
 * "SecBaseObjectPropertiesPanel" property changes. When an application with a save action is
 * attached, they are re-fired as "AdminToolFab". When the edited object is a function, the rename
 * is also broadcast as "FuncName", with the old and new qualified names, through the commands
 * object's change support. One constructor serves the admin tool, and the other serves the wizard,
 * which has an array of action groups but no application.
 */
package com.nortaro.core.security.apps.fab;

import com.nortaro.core.coregui.IPanelCore;
import com.nortaro.core.security.SecBaseObject;
import com.nortaro.core.security.common.SecBaseObjectPropertiesPanel;
import com.nortaro.core.security.fac.ActionGroup;
import com.nortaro.core.security.fac.FunctionPriv;
import com.nortaro.core.security.fac.impl.FuncPrivImpl;
import com.nortaro.core.security.impl.FieldProperties;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

class AgAndFuncPropertiesPanel extends JPanel implements IPanelCore, PropertyChangeListener {

    SecBaseObjectPropertiesPanel m_sboPanel;
    AdminToolFab m_app   = null;
    /**
     * Created with an empty title. updatePanel fills the title in later, and because the border is
     * installed by reference, the new title shows on the next repaint.
     */
    TitledBorder m_tb        = new TitledBorder("");
	private ActionGroup[] m_actionGroups;



    AgAndFuncPropertiesPanel(AdminToolFab app) {
        m_app     = app;
        m_sboPanel = new SecBaseObjectPropertiesPanel(FieldProperties.getLength("Name"), true);
        try {
            jbInit();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Used by the wizard. m_app stays null here, so updatePanel does not change editability, and
     * propertyChange skips the "AdminToolFab" re-fire.
     */
    AgAndFuncPropertiesPanel(ActionGroup[] ags) {
        m_actionGroups = ags;
        m_sboPanel = new SecBaseObjectPropertiesPanel(FieldProperties.getLength("Name"), false);
        try {
            jbInit();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // The listener is registered for this one property name only, so propertyChange sees
        // nothing but name and description edits from the inner panel.
        m_sboPanel.addPropertyChangeListener("SecBaseObjectPropertiesPanel", this);
        JPanel panelSG = new JPanel();
        panelSG.setLayout(new BoxLayout(panelSG, BoxLayout.Y_AXIS));
        panelSG.add(m_sboPanel);
        setLayout(new BorderLayout());
        setBorder(m_tb);
        add(panelSG, BorderLayout.NORTH);
    }

    /**
     * Sets the label and title first, then hands the object, together with the sibling objects
     * passed in, to the inner panel.
     */
    public void updatePanel(Object sbo, SecBaseObject[] sbos) {
        updatePanel(sbo);
        m_sboPanel.updatePanel(sbo, sbos);
    }

    /**
     * An object that is neither an ActionGroup nor a FunctionPriv leaves the previous label and
     * title in place.
     */
    public void updatePanel(Object obj) {
        if (obj instanceof ActionGroup) {
            m_sboPanel.setNameLabel("Action Group");
            m_tb.setTitle("Action Group Properties");
        } else if (obj instanceof FunctionPriv) {
            m_sboPanel.setNameLabel("Function");
            m_tb.setTitle("Function Properties");
        }

        if (m_app != null) {
            // Both text fields become read-only when the navigator tree shows no rows, for example
            // before anything is loaded.
            boolean editable = m_app.m_treeNavigator.getTree().getRowCount() > 0;
            m_sboPanel.m_txtName       .setEditable(editable);
            m_sboPanel.m_txtDescription.setEditable(editable);
        }
    }

    public boolean validatePanel() {
        return m_sboPanel.validatePanel();
    }

    public void propertyChange(PropertyChangeEvent evt) {
        if (m_app != null &&
            m_app.getCommands() != null &&
            m_app.getCommands().getSaveAction() != null) {
            firePropertyChange("AdminToolFab", evt.getOldValue(), evt.getNewValue());
        }

        if (m_sboPanel.m_sbo instanceof FunctionPriv) {
            // forward a copy of the event with the old name
            // the new name is available by visiting the sbo
            FunctionPriv newfunc = (FunctionPriv)m_sboPanel.m_sbo;
            FunctionPriv oldfunc = new FuncPrivImpl();
            // Rebuilds the function's qualified name from its old name and current parent module,
            // so listeners get the qualified name as it was before the rename, next to the
            // function's current one.
            oldfunc.setName(((String)evt.getOldValue()).trim());
            oldfunc.setParentModule(newfunc.getParentModule());
            CommandsFab fab = (CommandsFab)m_app.getCommands();
            fab.m_spcs.firePropertyChange("FuncName",
                                      oldfunc.getQualifiedName(),
                                      newfunc.getQualifiedName());
        }
    }

}
