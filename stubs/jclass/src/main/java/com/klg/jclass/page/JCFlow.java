// Stand-in for JClass Page's JCFlow (com.klg.jclass.page): puts text, tables, components and images
// into a document's flow, which the document lays out frame after frame, page after page.
package com.klg.jclass.page;

import java.awt.Component;
import java.awt.Image;

public class JCFlow {

    /** Marks in the flow. */
    static final Object NEW_LINE = "newLine";
    static final Object NEW_PARAGRAPH = "newParagraph";
    static final Object NEW_PAGE = "newPage";

    private final JCDocument document;

    private JCTextStyle style = new JCTextStyle();

    public JCFlow(JCDocument document) {
        this.document = document;
    }

    public void setCurrentTextStyle(JCTextStyle style) {
        this.style = style;
    }

    public void print(String text) {
        document.add(new Lines.Run(style, text));
    }

    public void print(JCPageTable table) {
        document.add(table);
    }

    /** Ends the current line; on an empty line it leaves a blank one. */
    public void newLine() {
        document.add(NEW_LINE);
    }

    /** Ends the current paragraph. */
    public void newParagraph() {
        document.add(NEW_PARAGRAPH);
    }

    public void newPage() {
        document.add(NEW_PAGE);
    }

    /** Draws the component at its size, shrunk to fit the frame, aligned by the current style. */
    public void embedComponent(Component component) {
        document.add(new Object[] {style, component});
    }

    /** Draws the image at its size, shrunk to fit the frame, aligned by the current style. */
    public void embedImage(Image image) {
        document.add(new Object[] {style, image});
    }
}
