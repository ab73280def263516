// Stand-in for JClass Page's TextMacro (com.klg.jclass.page): text that a frame fills in when each
// page is drawn.
package com.klg.jclass.page;

public class TextMacro {

    /** The number of the page being drawn, counted from 1. */
    public static final TextMacro PAGE_NUMBER = new TextMacro();

    private TextMacro() {
    }

    String expand(int pageNumber) {
        return Integer.toString(pageNumber);
    }
}
