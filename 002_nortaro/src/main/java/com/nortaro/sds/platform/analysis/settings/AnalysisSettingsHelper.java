package com.nortaro.sds.platform.analysis.settings;

import com.nortaro.sds.platform.swing.border.RoundedTitleBorder;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.border.Border;

/**
 * This class provides helper methods used in the construction of the settings panels.
 * 
 */
public final class AnalysisSettingsHelper {

	public static final int STANDARD_GAP = 10;
	
    /**
     * Creates a new rounded title border that is used for most of the title labels in the panels. This is partly
     * to keep the borders consistent, but also to use the Panel.titleFont property, if it exists.
     *
     * @param title The title to display on the border.
     * @return Border that can be used to create a titled/bordered panel.
     */
    public static Border createRoundedTitleBorder(String title) {
        JLabel titleLabel = new JLabel(title);
        titleLabel.setFont(SwingUtil.UIManager.getFont("Panel.titleFont", titleLabel.getFont()));
        titleLabel.setOpaque(true);
        // The label is opaque and filled with the same highlighted tab background as the dialogue
        // content pane. The matte border adds 3 px of white padding on its left and right.
        titleLabel.setBackground(UIConstants.ANALYSIS_THEME.getHighlightedTabBackground());
        titleLabel.setBorder(BorderFactory.createMatteBorder(0, 3, 0, 3, Color.WHITE));

        return new RoundedTitleBorder(titleLabel, UIConstants.TITLED_BORDER_BLUE_COLOR, 16);
    }

}
