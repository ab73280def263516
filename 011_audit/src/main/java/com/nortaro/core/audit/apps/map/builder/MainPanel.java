/*
 * Lays out the builder's main content as a split pane, with the map tree on the left and the
 * attribute panel on the right, and exposes both panels through getters for the other builder
 * classes.
 */
package com.nortaro.core.audit.apps.map.builder;

import com.nortaro.core.audit.apps.map.common.AttrModel;
import com.nortaro.core.audit.apps.map.common.AttrPanel;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

class MainPanel extends JPanel
{
    JSplitPane        m_splitter = new JSplitPane();
    AttrPanel         m_attrPanel;
    MapPanel          m_mapPanel;

    MainPanel(AMAppBuilderPF app)
    {
        // Both panels are built before jbInit, which places them through the getters; building the
        // map panel already reads the application's maps through MapTree and MapModel.
        m_mapPanel = new MapPanel(app);
        m_attrPanel =  new AttrPanel(new AttrModel(true), true);

        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    AttrPanel  getAttrPanel() {return m_attrPanel;}
    MapPanel   getMapPanel()  {return m_mapPanel;}
    private void jbInit() throws Exception
    {
        //------------------------------
        // Lay out the components
        //------------------------------
        this.setLayout(new BorderLayout());
        JPanel parentPanel = new JPanel();
            parentPanel.setLayout(new BorderLayout());
            this.add(parentPanel, BorderLayout.CENTER);

        parentPanel.add(m_splitter, BorderLayout.CENTER);
        m_splitter.add(getMapPanel(),  JSplitPane.LEFT);
        m_splitter.add(getAttrPanel(), JSplitPane.RIGHT);
    }
}
