// Stand-in for JClass's JCSwingTypeConverter (com.klg.jclass.util.swing): writes a color in the text
// form page templates carry ("#rrggbb").
package com.klg.jclass.util.swing;

import java.awt.Color;

public class JCSwingTypeConverter {

    public static String fromColor(Color color) {
        return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
    }
}
