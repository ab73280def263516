/*
 * Builds the tree model for the map list; each update fetches the application's current maps and
 * attaches them under a fresh root labelled "Audit Map Definitions".
 */
package com.nortaro.core.audit.apps.map.builder;

import com.nortaro.core.audit.AuditMap;
import com.nortaro.core.audit.apps.map.common.MapModelCommon;

import javax.swing.tree.DefaultMutableTreeNode;

class MapModel extends MapModelCommon
{
    AMAppBuilderPF m_app;

    MapModel(AMAppBuilderPF app)
    {
        m_app = app;
        updateModel();
    }
    void updateModel()
    {
        AuditMap[] maps = m_app.m_cmds.getMaps();

        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Audit Map Definitions");
        setRoot(root);
        addMapsToTree(maps, root);
    }
}
