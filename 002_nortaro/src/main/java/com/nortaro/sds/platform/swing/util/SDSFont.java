/*
 * Holds the application's named fonts as static constants, each read once from a localized
 * resource bundle when the class initialises. The static block creates the I18nHelper for the
 * bundle named by BASENAME. Each constant's initialiser then passes its own key to getFont, which
 * decodes the stored text into a Font. A key with no value does not stop start-up: it prints a
 * warning and yields a 10-point plain monospaced font. The static block must stay above the
 * constants, because static initialisers run in textual order and getMessage would otherwise be
 * called on a null I18N_HELPER.
 */
package com.nortaro.sds.platform.swing.util;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.Font;

public final class SDSFont
{
    /**
     * The bundle base name, also quoted in the missing-key warning.
     */
    private static final String BASENAME = "font";
    private static final I18nHelper I18N_HELPER;

    static
    {
        I18N_HELPER = new I18nHelper(SDSFont.class, BASENAME);
    }

    private static Font getFont(String fontKey)
    {
        Font font;
        // A null result is treated as an undefined key rather than passed to Font.decode.
        String fontCode = I18N_HELPER.getMessage(fontKey);

        if (fontCode == null)
        {
            // The message names the expected file as package name plus BASENAME plus .properties,
            // so a missing entry can be located.
            System.err.println("Warning: font " + fontKey + " not defined in " +
                    SDSFont.class.getPackage().getName() + "." + BASENAME + ".properties" + ". Using 10-point plain monospaced.");
            // A new Font is created for each missing key, so the fallbacks are distinct objects.
            font = new Font(Font.MONOSPACED, Font.PLAIN, 10);
        }
        else
        {
            // Font.decode reads the name-style-size form, so a value such as Dialog-BOLD-14 gives
            // a bold 14-point Dialog font.
            font = Font.decode(fontCode);
        }

        return font;
    }


    /**
     * Each constant is built once, so editing the bundle at run time does not change fonts already
     * in use.
     */
    public static final Font MEGABUTTON = getFont("MEGABUTTON");

    public static final Font WELCOME_HEADING = getFont("WELCOME_HEADING");

    public static final Font WELCOME_COMPONENT = getFont("WELCOME_COMPONENT");

    public static final Font MENUBAR = getFont("MENUBAR");

    public static final Font TOOLBAR = getFont("TOOLBAR");

    public static final Font BOTTOM_TAB_TEXT = getFont("BOTTOM_TAB_TEXT");

    public static final Font SYSTEM_TRAY_TEXT = getFont("SYSTEM_TRAY_TEXT");

    public static final Font INFO_HEADER = getFont("INFO_HEADER");

    // Wizard font
    public static final Font WIZARD_NAVIGATOR_GROUP_HEADING = getFont("WIZARD_NAVIGATOR_GROUP_HEADING");

    public static final Font WIZARD_NAVIGATOR_UNSELECTED = getFont("WIZARD_NAVIGATOR_UNSELECTED");

    public static final Font WIZARD_NAVIGATOR_SELECTED = getFont("WIZARD_NAVIGATOR_SELECTED");

    public static final Font WIZARD_HELP_LINK = getFont("WIZARD_HELP_LINK");

    public static final Font WIZARD_GROUPING_HEADER_PANEL = getFont("WIZARD_GROUPING_HEADER_PANEL");

    public static final Font WIZARD_INFORMATIONAL_TEXT = getFont("WIZARD_INFORMATIONAL_TEXT");

    public static final Font WIZARD_NAVIGATION_BUTTON = getFont("WIZARD_NAVIGATION_BUTTON");

    public static final Font WIZARD_TAB_UNSELECTED = getFont("WIZARD_TAB_UNSELECTED");

    public static final Font WIZARD_TAB_SELECTED = getFont("WIZARD_TAB_SELECTED");

    public static final Font SELECTABLE_TEXT_PANEL = getFont("SELECTABLE_TEXT_PANEL");

    // Use for Advanced Wizard dialog
    public static final Font ADVANCED_TITLE = getFont("ADVANCED_TITLE");

    public static final Font ADVANCED_NAVIGATOR_GROUP_HEADING = getFont("ADVANCED_NAVIGATOR_GROUP_HEADING");

    public static final Font ADVANCED_NAVIGATOR_UNSELECTED = getFont("ADVANCED_NAVIGATOR_UNSELECTED");

    public static final Font ADVANCED_NAVIGATOR_SELECTED = getFont("ADVANCED_NAVIGATOR_SELECTED");

    public static final Font ADVANCED_GROUPING_HEADER_PANEL = getFont("ADVANCED_GROUPING_HEADER_PANEL");

    public static final Font ADVANCED_INFORMATIONAL_TEXT = getFont("ADVANCED_INFORMATIONAL_TEXT");

    public static final Font ADVANCED_NAVIGATION_BUTTON = getFont("ADVANCED_NAVIGATION_BUTTON");

    public static final Font ADVANCED_MENU = getFont("ADVANCED_MENU");

    public static final Font ADVANCED_SUBMENU = getFont("ADVANCED_SUBMENU");

    public static final Font ADVANCED_TAB_UNSELECTED = getFont("ADVANCED_TAB_UNSELECTED");

    public static final Font ADVANCED_TAB_SELECTED = getFont("ADVANCED_TAB_SELECTED");

    // Dialog tab fonts
    public static final Font DIALOGUE_TAB_UNSELECTED = getFont("DIALOGUE_TAB_UNSELECTED");

    public static final Font DIALOGUE_TAB_SELECTED = getFont("DIALOGUE_TAB_SELECTED");

    public static final Font DIALOGUE_TEXT = getFont("DIALOGUE_TEXT");

    public static final Font TCP_STEP = getFont("TCP_STEP");

    public static final Font BUTTON = getFont("BUTTON");

    public static final Font TEXT_ENTRY_FOCUSED = getFont("TEXT_ENTRY_FOCUSED");
    public static final Font TEXT_ENTRY_UNFOCUSED = getFont("TEXT_ENTRY_UNFOCUSED");

    /**
     * Typed Object, so code that needs a Font from it must cast.
     */
    public static final Object TOOL_TIP = getFont("TOOL_TIP");

    // Programmers are reminded to use table.getTableHeader().setFont(TABLE_HEADING); in order to set the font properly
    public static final Font TABLE_HEADING = getFont("TABLE_HEADING");
    public static final Font TABLE_DATA = getFont("TABLE_DATA");

    public static final Font TABBED_PANE = getFont("TABBED_PANE");

    public static final Font SPLASH_SCREEN = getFont("SPLASH_SCREEN");

    public static final Font SPLASH_SCREEN_TIP = getFont("SPLASH_SCREEN_TIP");

    public static final Font BIG_QUESTION = getFont("BIG_QUESTION");

    public static final Font RUN_HEADER_BAR = getFont("RUN_HEADER_BAR");

    public static final Font PLATE_TABLE_GROUP_FONT = getFont("PLATE_TABLE_GROUP_FONT");

    /**
     * Also typed Object, like TOOL_TIP.
     */
    public static final Object PANEL_HEADING = getFont("PANEL_HEADING");
    public static final Font WIZARD_TITLE = getFont("WIZARD_TITLE");

    public static final Font PLOT_TITLE_DEFAULT = getFont("PLOT_TITLE_DEFAULT");

    public static final Font PLOT_AXES_DEFAULT = getFont("PLOT_AXES_DEFAULT");
}
