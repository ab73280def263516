/*
 * Holds layout constants and small static helpers shared by the library manager's panels. The
 * helpers build plain or italic text labels, give a component a minimum width, and turn a key and
 * an index into one string and back.
 */
package com.nortaro.sds.platform.librarymanager;

import com.nortaro.sds.platform.swing.util.IconText;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

final public class LibraryManagerHelper
{
    static final int STANDARD_GAP = 10;
    static final int MINIMUM_COMBO_BOX_WIDTH = 100;
    static final int COLOUR_COLUMN_PREFERRED_WIDTH = 32;
    static final int TEXT_FIELD_COLUMN_COUNT = 30;
    static final int DYE_COLUMN_PREFERRED_WIDTH = 40;
    static final int BASE_COLUMN_PREFERRED_WIDTH = 24;
    final static int COLOUR_RENDERER_ICON_SIZE = 16;

    private LibraryManagerHelper()
    {
    }

    static IconText createIconText(String text, boolean italicise)
    {
        IconText instructionsIconText = new IconText(null, text);
        instructionsIconText.setOpaque(false);
        if (italicise)
        {
            instructionsIconText.setFont(instructionsIconText.getFont().deriveFont(Font.ITALIC));
        }

        return instructionsIconText;
    }

    static void setMinimumWidth(Component component)
    {
        Dimension minimumSize = component.getMinimumSize();
        // The minimum width is set to exactly 100 whatever it was before, while the preferred
        // width is only raised; a preferred width of 80 becomes 100, and one of 150 stays 150.
        minimumSize.width = LibraryManagerHelper.MINIMUM_COMBO_BOX_WIDTH;
        component.setMinimumSize(minimumSize);

        Dimension preferredSize = component.getPreferredSize();
        if (preferredSize.width < LibraryManagerHelper.MINIMUM_COMBO_BOX_WIDTH)
        {
            preferredSize.width = LibraryManagerHelper.MINIMUM_COMBO_BOX_WIDTH;
        }
        component.setPreferredSize(preferredSize);
    }

    public static String createKey(String key, int index)
    {
        return key + index;
    }

    public static int getIndex(String key)
    {
        int keyLength = key.length();
        // Reads only the last character, so createKey("dye", 3) gives "dye3" and this returns 3;
        // the key must end in a digit, or Integer.valueOf throws NumberFormatException.
        String numberString = key.substring(keyLength - 1);
        return Integer.valueOf(numberString);
    }
}
