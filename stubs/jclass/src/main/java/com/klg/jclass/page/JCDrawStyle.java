// Stand-in for JClass Page's JCDrawStyle (com.klg.jclass.page): how table borders are drawn.
package com.klg.jclass.page;

public class JCDrawStyle {

    /** No line at all. */
    public static final JCDrawStyle BLANK = new JCDrawStyle(0f);

    /** A thin solid line, the tables' default. */
    static final JCDrawStyle LINE = new JCDrawStyle(0.5f);

    final float lineWidth;

    private JCDrawStyle(float lineWidth) {
        this.lineWidth = lineWidth;
    }
}
