/*
 * Shows the attributes of the map being built in a table panel under a toolbar. The toolbar's two
 * actions add an attribute through a dialog or delete the selected attributes from the map's type
 * definition. The host must call updatePanel with the map before either action is used, since both
 * read m_map, and validatePanel accepts any state. Changes go straight into the map's
 * CompositeField, and the shared AttrModel is told to refresh after deletions.
 */
package com.nortaro.core.audit.apps.map.builder;

import com.nortaro.core.apv.gui.AbstractActionAPV;
import com.nortaro.core.apv.gui.JToolBarAPV;
import com.nortaro.core.apv.gui.icons.IconsAPV;
import com.nortaro.core.apv.presentation.ApvStatusBar;
import com.nortaro.core.audit.AuditMap;
import com.nortaro.core.audit.FieldAuditInfo;
import com.nortaro.core.audit.apps.map.common.AttrModel;
import com.nortaro.core.audit.apps.map.common.AttrPanel;
import com.nortaro.core.audit.apps.map.common.MapConstants;
import com.nortaro.core.audit.impl.FieldAuditInfoImpl;
import com.nortaro.core.audit.types.CompositeField;
import com.nortaro.core.audit.types.TopLevelType;
import com.nortaro.core.coregui.CommonGuiUtils;
import com.nortaro.core.coregui.IPanelCore;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

class EnterMapWizardList extends JPanel  implements IPanelCore
{
    AbstractActionAPV m_actionNewAttr;
    String            m_strNewAttr     = "New Attribute";
    String            m_strNewAttr1Line= "Create new attribute for selected map";
    AbstractActionAPV m_actionDeleteAttr;
    String            m_strDeleteAttr  = "Delete Attribute";
    String            m_strDeleteAttr1Line="Delete selected attribute(s)";

    /**
     * Table model behind the attribute panel; it is also handed to the new-attribute dialog and
     * refreshed here after deletions.
     */
    AttrModel         m_model;
    /**
     * Set only by updatePanel and null until then; both actions read it.
     */
    AuditMap          m_map;
    AttrPanel         m_panel;
    IconsAPV          m_icons = IconsAPV.getInstance();
    AMAppBuilderPF    m_app;

    EnterMapWizardList(AMAppBuilderPF app, final ApvStatusBar bar)
    {
        m_app = app;
        JToolBarAPV tb;
        JButton newattr;
        JButton delattr;

        m_model = new AttrModel(true);
        m_panel = new AttrPanel(m_model, true);

        tb = new JToolBarAPV();

        //------------------------------
        // Add the menu/actions
        //------------------------------
        addActions(bar);

        //------------------------------
        // Add buttons
        //------------------------------
        newattr = tb.add(m_actionNewAttr);
        // The tooltip is the action's NAME value, read back from the actions built in addActions,
        // which must have run before the buttons were added or tb.add would receive null.
        newattr.setToolTipText((String)m_actionNewAttr.getValue(Action.NAME));
        delattr = tb.add(m_actionDeleteAttr);
        delattr.setToolTipText((String)m_actionDeleteAttr.getValue(Action.NAME));

        //------------------------------
        // Stack the components
        //------------------------------
        JPanel panel = new JPanel();
            panel.setLayout(new BorderLayout());
            panel.add(m_panel, BorderLayout.CENTER);
            panel.add(tb,      BorderLayout.NORTH);

        this.setLayout(new BorderLayout());
        this.add(panel, BorderLayout.CENTER);

        // The inner panel's border moves onto this outer panel and is removed from the inner one,
        // so a single border frames both the toolbar and the table.
        this.setBorder(m_panel.getBorder());
        m_panel.setBorder(null);
    }

    public void updatePanel(Object obj)
    {
        // Anything other than an AuditMap fails the cast; a null is stored as is, and the delete
        // action then does nothing.
        m_map = (AuditMap)obj;
        m_panel.showObject(m_map);
    }
    public boolean validatePanel()
    {
        // No checks are made, so this page never blocks the wizard.
        return true;
    }

    //-----------------------------------------------------
    // Create actions
    //-----------------------------------------------------
    void addActions(final ApvStatusBar bar)
    {
        m_actionNewAttr = new AbstractActionAPV(m_strNewAttr1Line, bar, m_strNewAttr, MapConstants.m_iconAttribute)
        {
            public void actionPerformed(ActionEvent evt)
            {
                // The cast needs this panel to sit inside a JDialog, which becomes the owner of
                // the new-attribute dialog.
                JDialog parent = (JDialog)CommonGuiUtils.getParentContainer(EnterMapWizardList.this);
                // Reads m_map directly, so updatePanel must have supplied a map first.
                TopLevelType tlt = m_map.getAuditedType();
                CompositeField cf = tlt.getTypeDefinition();
                NewAttrDlg dlg = new NewAttrDlg(parent, m_app, cf, m_model);
                dlg.show();

                // After the dialog returns, the type definition's FieldAuditInfo extension is
                // linked back to this map; MapPanel.getSelectedMap follows that link from a
                // CompositeField to its map.
                FieldAuditInfoImpl fai = (FieldAuditInfoImpl)cf.getExtension(FieldAuditInfo.class);
                fai.setParentMap(m_map);
            }
        };
        m_actionDeleteAttr = new AbstractActionAPV(m_strDeleteAttr1Line, bar, m_strDeleteAttr, m_icons.getIcon("DELETE_BLUE"))
        {
            public void actionPerformed(ActionEvent evt)
            {
                String[] attrs = m_panel.getSelectedAttrs();
                // Without a map or with an empty selection, nothing happens and no prompt is
                // shown.
                if(m_map != null && attrs.length > 0)
                {
                    // Example: one selected attribute "age" gives "Delete <age> ?", and three
                    // selected give "Delete 3 selected attributes?".
                    String prompt = "Delete <" +attrs[0]+ "> ?";
                    if(attrs.length > 1)
                        prompt = "Delete " +attrs.length+ " selected attributes?";
                    int response = JOptionPane.showConfirmDialog(CommonGuiUtils.getParentContainer(EnterMapWizardList.this), prompt);
                    // Any answer other than Yes, including No, Cancel or closing the prompt,
                    // leaves the map unchanged.
                    if(response == JOptionPane.YES_OPTION)
                    {
                        TopLevelType tlt = m_map.getAuditedType();
                        CompositeField cf = tlt.getTypeDefinition();
                        for(int ii = 0; ii < attrs.length; ii++)
                        {
                            // Attributes are removed by the names the panel returned, from the
                            // same CompositeField the new-attribute dialog edits.
                            cf.removeField(attrs[ii]);
                        }
                        // The table is refreshed once, after all removals.
                        m_model.fireTableDataChanged();
                    }
                }
            }
        };
    }
}
