package com.nortaro.sds.platform.swing;

import com.nortaro.sds.platform.swing.plaf.AztecTabbedPaneUI;
import com.nortaro.sds.platform.swing.util.SDSFont;

/**
 * Specialization of the tabbed pane for use in Grouping selectors
 */
public class GroupingHeaderTabbedPane extends AztecTabbedPane {
    public GroupingHeaderTabbedPane(String name) {
        super(name);
    }

    public GroupingHeaderTabbedPane(String name, int tabPlacement) {
        super(name, tabPlacement);
    }

    /**
     * Applies the grouping header style, font and foreground colour.
     */
    @Override
    protected void initialize() {
        // Runs after the base initialization, so the style, font and colour set here are the last
        // applied.
        super.initialize();
        setStyle(Style.GROUPING_HEADER_PANEL);

        setFont(SDSFont.BIG_QUESTION);
        setForeground(AztecTabbedPaneUI.getBorderColour());
    }
}
