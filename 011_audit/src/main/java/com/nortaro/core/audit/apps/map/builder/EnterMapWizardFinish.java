/*
 * The last wizard page: it shows a read-only summary of the new map and adds the map to the app's
 * command list when validated. updatePanel must run before validatePanel, because validatePanel
 * adds the map that updatePanel stored; without it, m_map is still null.
 */
package com.nortaro.core.audit.apps.map.builder;

import com.nortaro.core.apv.gui.JTextPaneAPV;
import com.nortaro.core.audit.AuditMap;
import com.nortaro.core.coregui.IPanelCore;
import com.nortaro.core.coregui.WizardManager.WizardManagerPage;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;

class EnterMapWizardFinish extends WizardManagerPage implements IPanelCore
{
    private JTextPaneAPV m_jTextPane = new JTextPaneAPV();

    /**
     * The platform line separator is used, so each summary field starts on its own line.
     */
    private String m_strLineSep = System.getProperty("line.separator");

    private AuditMap m_map;

    private AMAppBuilderPF m_app;

    EnterMapWizardFinish(String top, ImageIcon iconWizard, final AMAppBuilderPF app)
    {
        super(top, /*detail*/"New Audit Map", iconWizard);

        m_app = app;

        // The family name is used as spelled; if no installed font has that name, Java substitutes
        // a default family.
        Font fontAriel = new Font("Ariel", Font.PLAIN, 14);
        m_jTextPane.setFont(fontAriel);

        JScrollPane scroll = new JScrollPane(m_jTextPane);

        this.add(scroll, BorderLayout.CENTER);

        m_jTextPane.setEditable(false);
    }

    public void updatePanel(Object obj)
    {
        // A non-AuditMap argument fails here with ClassCastException.
        AuditMap map = (AuditMap)obj;

        String msg = "You are about to create the following Audit Map:" + m_strLineSep;
        msg += "     Name: '" + map.getName() + "'" + m_strLineSep;
        msg += "     Type: '" + map.getType() + "'" + m_strLineSep;

        int count = 0;
        // The count is 0 when the type definition returns null field names; for a map with 4
        // fields, the last line reads "Number of Attributes: 4".
        if(map.getAuditedType().getTypeDefinition().getFieldNames() != null)
        {
            count = map.getAuditedType().getTypeDefinition().getFieldNames().length;
        }

        msg += "     Number of Attributes: " + count;

        m_jTextPane.setText(msg);

        m_map = (AuditMap)obj;
    }

    public boolean validatePanel()
    {
        // Whether this page counts as valid is exactly the boolean that m_cmds.add returns for the
        // stored map.
        return m_app.m_cmds.add(m_map);
    }
}
