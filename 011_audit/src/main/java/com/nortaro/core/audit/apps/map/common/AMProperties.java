/*
 * Saves and restores a split pane's divider location as the "DividerPosition" entry of a named
 * properties file. Each call opens its own AppProperties on the file name and comment given to the
 * constructor, so nothing is cached between a save and a later restore.
 */
package com.nortaro.core.audit.apps.map.common;

import com.nortaro.core.coregui.AppProperties;
import com.nortaro.core.coregui.CommonGuiUtils;

import java.awt.Component;

import javax.swing.JSplitPane;

/**
 * Class to manage the properties related to auditmap gui
 */
public class AMProperties {

    /**
     * Owner component for the exception dialog that rememberSplitterPosition shows when saving
     * fails.
     */
    private Component m_parent;
    private String m_strPropFileName;
    private String m_strPropFileComment;

    public AMProperties(Component p_parent, String p_strPropFileName,
                        String p_strPropFileComment) {
        m_parent = p_parent;
        m_strPropFileName = p_strPropFileName;
        m_strPropFileComment = p_strPropFileComment;
    }

    public void rememberSplitterPosition(JSplitPane pane) {
        try {
            AppProperties props = new AppProperties(m_strPropFileName,
                    m_strPropFileComment);
            // The integer location is stored as text, and restoreSplitterPosition parses that text
            // back into an int.
            props.setProperty("DividerPosition", "" + pane.getDividerLocation());
            props.saveProperties();
        } catch (Exception ex) {
            CommonGuiUtils.displayException(m_parent, ex);
        }
    }

    public void restoreSplitterPosition(JSplitPane pane) {
        try {
            AppProperties props = new AppProperties(m_strPropFileName,
                    m_strPropFileComment);
            // If loading or parsing throws, the empty catch below swallows it and the divider
            // keeps its current location.
            Integer pos = new Integer(props.getProperty("DividerPosition"));
            pane.setDividerLocation(pos.intValue());
        } catch (Exception ex) {
        }
    }

}
