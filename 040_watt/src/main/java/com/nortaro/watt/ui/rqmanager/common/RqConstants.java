/*
 * Holds a single shared color theme: an anonymous ColorTheme whose getters return fixed colors for
 * rounded panels, tabs in normal, highlighted and disabled states, and titles.
 */
package com.nortaro.watt.ui.rqmanager.common;

import com.nortaro.sds.platform.swing.util.ColorTheme;
import com.nortaro.sds.platform.swing.util.UIConstants;

import java.awt.Color;

public class RqConstants extends UIConstants {
    /**
     * Color theme
     */
    public static ColorTheme STUDY_THEME = new ColorTheme() {
        private final Color ROUNDED_PANEL_COLOR = Color.WHITE;
        private final Color NORMAL_TAB_BACKGROUND_COLOR = Color.WHITE;
        // Alpha 255 makes this color fully opaque.
        private final Color HIGHLIGHTED_TAB_BACKGROUND_COLOR = new Color(161, 177, 145, 255);
        private final Color NORMAL_TAB_FOREGROUND_COLOR = new Color(51, 153, 51);
        private final Color HIGHLIGHTED_TAB_FOREGROUND_COLOR = Color.WHITE;
        private final Color DISABLED_TAB_FOREGROUND_COLOR = Color.GRAY;

        public Color getRoundedPanelColor() {
            return ROUNDED_PANEL_COLOR;
        }

        public Color getNormalTabBackground() {
            return NORMAL_TAB_BACKGROUND_COLOR;
        }

        public Color getHighlightedTabBackground() {
            return HIGHLIGHTED_TAB_BACKGROUND_COLOR;
        }

        public Color getNormalTabForeground() {
            return NORMAL_TAB_FOREGROUND_COLOR;
        }

        public Color getHighlightedTabForeground() {
            return HIGHLIGHTED_TAB_FOREGROUND_COLOR;
        }

        public Color getDisabledTabForeground() {
            return DISABLED_TAB_FOREGROUND_COLOR;
        }

        @Override
        public Color getTitleForeground() {
            // The title color is returned directly instead of being held in a field like the other
            // colors.
            return Color.ORANGE;
        }

    };
    
}
