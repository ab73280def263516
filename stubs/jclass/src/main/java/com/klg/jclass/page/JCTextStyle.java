// Stand-in for JClass Page's JCTextStyle (com.klg.jclass.page): the font, alignment and underlining
// that text printed into a frame, a flow or a table cell takes.
package com.klg.jclass.page;

import java.awt.Font;

public class JCTextStyle {

    /** Alignment codes as the callers use them: 2 left, 3 right, 4 center; others lay out left. */
    static final int LEFT = 2;
    static final int RIGHT = 3;
    static final int CENTER = 4;

    Font font = new Font("Serif", Font.PLAIN, 10);

    int alignment = LEFT;

    /** Zero for none; any other value underlines the text. */
    int underlining = 0;

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public void setUnderlining(int underlining) {
        this.underlining = underlining;
    }

    /** Left edge of a piece of width {@code used} aligned in a box of width {@code width} at x. */
    double alignX(double x, double width, double used) {
        if (alignment == RIGHT) {
            return x + width - used;
        }
        if (alignment == CENTER) {
            return x + (width - used) / 2;
        }
        return x;
    }
}
