/*
 * Holds toolbar image file names and loads them as ImageIcons through the JIDE IconsFactory, which
 * resolves each name relative to this class.
 */
package com.nortaro.sds.platform.actions;

import com.jidesoft.icons.IconsFactory;

import javax.swing.ImageIcon;

/**
 * Icons.
 */
public class Icons {

    public static class Standard {
        public static final String OPEN = "24_open_100%.png";

        public static final String SAVE = "24_save_100%.png";

        public static final String NEW = "24_new_100%.png";

        public static final String CLOSE = "24_close_100%.png";

        public static final String WIZARD = "24_wizard_100%.png";

        public static final String EXPORT = "24_export_100%.png";

        public static final String PRINT = "24_print_100%.png";

        public static final String SEND_EXPERIMENT = "24_send_100%.png";

        public static final String DOWNLOAD_EXPERIMENT = "24_download_100%.png";

    }

    /**
     * A null name returns null without calling the factory; any other name is passed through
     * unchanged. For example, getImageIcon(Standard.OPEN) loads "24_open_100%.png" located beside
     * this class.
     */
    public static ImageIcon getImageIcon(String name) {
        if (name != null) {
            return IconsFactory.getImageIcon(Icons.class, name);
        } else {
            return null;
        }
    }

 
}
