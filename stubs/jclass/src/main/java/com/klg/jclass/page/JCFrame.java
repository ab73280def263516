// Stand-in for JClass Page's JCFrame (com.klg.jclass.page): a named frame of a page template. Text
// printed into it appears in that frame on every page made from the template.
package com.klg.jclass.page;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

public class JCFrame {

    /** A page number is sized as this many digits when checking that text fits. */
    private static final int WIDEST_PAGE_NUMBER = 9999;

    final JCPageTemplate.FrameSpec spec;

    /** Printed pieces: a text or a macro, each with its style. */
    private final List<Object[]> content = new ArrayList<>();

    JCFrame(JCPageTemplate.FrameSpec spec) {
        this.spec = spec;
    }

    public void print(JCTextStyle style, String text) throws EndOfFrameException {
        add(style, text);
    }

    public void print(JCTextStyle style, TextMacro macro) throws EndOfFrameException {
        add(style, macro);
    }

    private void add(JCTextStyle style, Object piece) throws EndOfFrameException {
        content.add(new Object[] {style, piece});
        if (Lines.height(lines(WIDEST_PAGE_NUMBER)) > spec.height) {
            content.remove(content.size() - 1);
            throw new EndOfFrameException(spec.name);
        }
    }

    private List<Lines.Line> lines(int pageNumber) {
        List<Lines.Run> runs = new ArrayList<>();
        for (Object[] c : content) {
            Object piece = c[1];
            String text = piece instanceof TextMacro ? ((TextMacro) piece).expand(pageNumber) : (String) piece;
            runs.add(new Lines.Run((JCTextStyle) c[0], text));
        }
        return Lines.wrap(runs, spec.width, new JCTextStyle());
    }

    void draw(Graphics2D g, int pageNumber) {
        if (spec.hasBorder()) {
            g.setColor(spec.borderColor);
            g.setStroke(new java.awt.BasicStroke((float) spec.borderThickness));
            g.draw(new java.awt.geom.Rectangle2D.Double(spec.x, spec.y, spec.width, spec.height));
        }
        if (!content.isEmpty()) {
            g.setColor(java.awt.Color.black);
            Lines.draw(g, lines(pageNumber), spec.x, spec.y, spec.width);
        }
    }
}
