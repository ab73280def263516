// Stand-in for JClass Page's JCDocument (com.klg.jclass.page): a document laid out on pages made
// from its templates. Flowed content fills each page's flow frame and goes on to the next page; the
// pages are printed through java.awt.print (the document is a Pageable).
package com.klg.jclass.page;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JCDocument implements Pageable {

    /** One 8.5 x 11 inch page template whose single frame, inside one-inch margins, takes the flow. */
    public static final List<JCPageTemplate> BLANK_8p5X11 = JCPageTemplate.letter();

    final JCPrinter printer;

    private final Map<String, JCPage> pages = new LinkedHashMap<>();

    /** What the flows put into the document, in order. */
    final List<Object> flow = new ArrayList<>();

    private List<Paginator.PageOut> laidOut;

    public JCDocument(JCPrinter printer, List<JCPageTemplate> templates) {
        this.printer = printer;
        for (JCPageTemplate t : templates) {
            pages.put(t.name, new JCPage(t));
        }
        if (pages.isEmpty()) {
            throw new IllegalArgumentException("A document needs a page template");
        }
    }

    /** The page template of that name, or null. */
    public JCPage stringToTemplate(String name) {
        return pages.get(name);
    }

    public void print() {
        printer.print(this);
    }

    void add(Object item) {
        flow.add(item);
        laidOut = null;
    }

    /** The page the flow starts on: the one marked first, else the first. */
    JCPage firstPage() {
        for (JCPage p : pages.values()) {
            if (p.template.first) {
                return p;
            }
        }
        return pages.values().iterator().next();
    }

    /** The page that follows one; its template names it, else it is the same. */
    JCPage nextPage(JCPage page) {
        JCPage next = page.template.flowPage == null ? null : pages.get(page.template.flowPage);
        return next == null ? page : next;
    }

    private List<Paginator.PageOut> laidOut() {
        if (laidOut == null) {
            laidOut = new Paginator(this).run();
        }
        return laidOut;
    }

    public int getNumberOfPages() {
        return laidOut().size();
    }

    public PageFormat getPageFormat(int pageIndex) {
        JCPageTemplate t = laidOut().get(pageIndex).page.template;
        PageFormat pf = (PageFormat) printer.format.clone();
        Paper paper = new Paper();
        boolean portrait = pf.getOrientation() == PageFormat.PORTRAIT;
        double w = portrait ? t.width : t.height;
        double h = portrait ? t.height : t.width;
        paper.setSize(w, h);
        paper.setImageableArea(0, 0, w, h);
        pf.setPaper(paper);
        return pf;
    }

    public Printable getPrintable(int pageIndex) {
        return (Graphics g, PageFormat pf, int index) -> {
            if (pageIndex >= getNumberOfPages()) {
                return Printable.NO_SUCH_PAGE;
            }
            Graphics2D g2 = (Graphics2D) g.create();
            g2.translate(pf.getImageableX(), pf.getImageableY());
            laidOut().get(pageIndex).draw(g2, pageIndex + 1);
            g2.dispose();
            return Printable.PAGE_EXISTS;
        };
    }
}
