/*
 * Wraps the map tree in a scroll pane and translates between tree selection and audit objects. It
 * selects a map by name or by object, reports the selected map or CompositeField, and keeps the
 * attribute panel in step. Selecting by name looks the map up in the application's current list
 * and then selects its tree node by ID.
 */
package com.nortaro.core.audit.apps.map.builder;

import com.nortaro.core.audit.AuditMap;
import com.nortaro.core.audit.FieldAuditInfo;
import com.nortaro.core.audit.types.CompositeField;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;

class MapPanel extends JPanel
{
    AMAppBuilderPF    m_app;
    MapTree           m_list;

    MapPanel(AMAppBuilderPF app)
    {
        m_app = app;

        this.setLayout(new BorderLayout());
        m_list   = new MapTree(app);
        this.add(new JScrollPane(m_list), BorderLayout.CENTER);
    }

    void selectMapByName(String mapName)
    {
        //-------------------------------------------
        // Attempt to select the specified map
        // If found, update the attribute panel
        //-------------------------------------------
        AuditMap[] maps = m_app.m_cmds.getMaps();
        for(int ii = 0; ii < maps.length; ii++)
        {
            AuditMap map = maps[ii];
            // The match is exact and case-sensitive, and the first map with that name wins; if
            // none matches, the attribute panel keeps what it showed.
            if(map.getName().compareTo(mapName) == 0)
            {
                m_list.selectNode(map.getID(), true);
                m_app.m_mainPanel.getAttrPanel().showObject(map);
                break;
            }
        }
        m_list.revalidate();
    }
    void selectMap(AuditMap map)
    {
        //-------------------------------------------
        // Attempt to select the specified map
        // If found, update the attribute panel
        //-------------------------------------------
        if(map != null)
        {
            selectMapByName(map.getName());
        }
        else
        {
            m_list.revalidate();
            // With no map, the attribute panel is cleared instead of anything being selected.
            m_app.m_mainPanel.getAttrPanel().showObject(null);
        }
    }
    void selectObject(Object obj)
    {
        if(obj instanceof AuditMap)
        {
            AuditMap map = (AuditMap)obj;
            // Only the tree node is selected here; the attribute panel is not updated by this
            // method.
            m_list.selectNode(map.getID(), true);
        }
        else if(obj instanceof CompositeField)
        {
            CompositeField cf = (CompositeField)obj;
            m_list.selectNode(cf.getID(), true);
        }
    }
    Object getSelectedObject()
    {
        Object obj = null;
        // Returns null when nothing is selected or the node holds anything else, such as the
        // root's label string.
        if(m_list.getLastSelectedPathComponent() instanceof DefaultMutableTreeNode)
        {
            //-------------------------------------------
            // Get the selected object
            //-------------------------------------------
            DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)m_list.getLastSelectedPathComponent();
            Object nodeobj = selectedNode.getUserObject();
            if(nodeobj instanceof AuditMap || nodeobj instanceof CompositeField)
            {
                obj = nodeobj;
            }
        }
        return obj;
    }
    AuditMap getSelectedMap()
    {
        AuditMap map = null;
        Object obj = getSelectedObject();
        if(obj instanceof AuditMap)
        {
            map = (AuditMap)obj;
        }
        else if(obj instanceof CompositeField)
        {
            // For a CompositeField, the owning map comes from its FieldAuditInfo extension, which
            // the new-attribute action links with setParentMap.
            CompositeField cf = (CompositeField)obj;
            FieldAuditInfo fai = (FieldAuditInfo)cf.getExtension(FieldAuditInfo.class);
            map = fai.getParentMap();
        }
        return map;
    }
    void updateModel()
    {
        // Rebuilds the tree model, which keeps the selected row where it can, then refreshes the
        // tree's layout and painting.
        m_list.updateModel();
        m_list.validate();
        m_list.revalidate();
        m_list.invalidate();
        m_list.repaint();
    }
}
