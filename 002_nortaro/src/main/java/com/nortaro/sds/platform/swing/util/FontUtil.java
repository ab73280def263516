package com.nortaro.sds.platform.swing.util;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

/**
 * The FontUtil class provides global methods for finding and changing fonts based on the text we are trying to display.
 */
public class FontUtil {
    /**
     * Cache of fonts that the full scan found able to show some text. They are tried before
     * scanning every installed font again. Entries are only ever added.
     */
    private static List<Font> mProblemSolvingFonts = new Vector<Font>();
	private static Font cachedFont;

    /**
     * This class does not need or require one of these.
     */
    private FontUtil() {
    }

    /**
     * Validates that the font of the given JLabel can display its contained text and changes it if necessary.
     *
     * @param label the JLabel to validate.
     */
    public static JLabel validateFontForText(JLabel label) {
        label.setFont(getFont(label.getText(), label.getFont()));
        return label;
    }

    public static void validateFontForText(AbstractButton button) {
        button.setFont(getFont(button.getText(), button.getFont()));
    }

    /**
     * Candidates are tried in this order: the suggested font as given, its plain form, the cached
     * fonts, then every installed font. Each candidate is re-derived to the suggested style and
     * size. If none shows the whole text, the plain suggested font is returned and a warning is
     * printed.
     */
    public static Font getFont(String textToDisplay, Font suggestedFont) {
        if (suggestedFont == null) {
            suggestedFont = new Font("Arial Unicode MS", Font.PLAIN, 12);
        }
        if (suggestedFont == null) {
            suggestedFont = SDSFont.DIALOGUE_TEXT;
        }
        if (suggestedFont == null) {
            suggestedFont = new Font("Dialog", Font.PLAIN, 12);
        }
        Font adjustedFont;
        if (canDisplay(textToDisplay, suggestedFont)) {
            return suggestedFont;
        }
        // From here on every candidate uses plain style at the suggested size.
        suggestedFont = suggestedFont.deriveFont(Font.PLAIN);
        if (canDisplay(textToDisplay, suggestedFont)) {
            return suggestedFont;
        }
        for (Font font : mProblemSolvingFonts) {
            adjustedFont = adjustFont(font, suggestedFont);
            if (canDisplay(textToDisplay, adjustedFont)) {
                return adjustedFont;
            }
        }

        Font fonts[] = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
        for (Font font : fonts) {
            adjustedFont = adjustFont(font, suggestedFont);
            if (canDisplay(textToDisplay, adjustedFont)) {
                // Only a hit from the full scan is cached, at the size it was found for. Later
                // calls re-derive it to their own size.
                mProblemSolvingFonts.add(adjustedFont);
                return adjustedFont;
            }
        }
        System.err.println("** Warning: never found a font that can display \"" + textToDisplay + "\"");

        return suggestedFont;
    }

    /**
     * Derives a font with the name of the first font and the style and size of the second.
     */
    private static Font adjustFont(Font fontWithWantedName, Font fontWithWantedAttributes) {
        int style = fontWithWantedAttributes.getStyle();
        int size = fontWithWantedAttributes.getSize();
        return fontWithWantedName.deriveFont(style, size);
    }

    /**
     * @param textToDisplay the text to display
     * @param font          the font used to display the text
     * @return true if the font can display the whole text
     */
    private static boolean canDisplay(String textToDisplay, Font font) {
        int problemCharacterIndex;
        // canDisplayUpTo returns -1 only when every character can be shown. Otherwise it returns
        // the index of the first character that cannot.
        if ((problemCharacterIndex = font.canDisplayUpTo(textToDisplay)) == -1) {
            return true;
        }
        return false;
    }

}
