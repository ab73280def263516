// Stand-in for JClass Page's JCAWTPreviewer (com.klg.jclass.page.awt): a window showing a document's
// pages one under another.
package com.klg.jclass.page.awt;

import com.klg.jclass.page.JCDocument;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Stacks the document's pages in a scrolling gray panel, painting each through its Printable into
 * a clip of its page format's size, GAP pixels apart. The window is sized to fit, but at most 900
 * by 800.
 */
public class JCAWTPreviewer extends JDialog {

    /** Gap around each page, in pixels. */
    private static final int GAP = 10;

    public JCAWTPreviewer(String title, Frame owner, JCDocument document) {
        this(title, owner, document, null);
    }

    public JCAWTPreviewer(String title, Frame owner, JCDocument document, JCAWTScreenPrinter printer) {
        super(owner, title);
        JPanel pages = new JPanel() {
            public Dimension getPreferredSize() {
                int w = 0;
                int h = GAP;
                for (int i = 0; i < document.getNumberOfPages(); i++) {
                    PageFormat pf = document.getPageFormat(i);
                    w = Math.max(w, (int) pf.getWidth());
                    h += (int) pf.getHeight() + GAP;
                }
                return new Dimension(w + 2 * GAP, h);
            }

            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                int top = GAP;
                for (int i = 0; i < document.getNumberOfPages(); i++) {
                    PageFormat pf = document.getPageFormat(i);
                    Graphics2D g2 = (Graphics2D) g.create(GAP, top, (int) pf.getWidth(), (int) pf.getHeight());
                    try {
                        document.getPrintable(i).print(g2, pf, i);
                    } catch (PrinterException e) {
                        throw new IllegalStateException(e);
                    } finally {
                        g2.dispose();
                    }
                    top += (int) pf.getHeight() + GAP;
                }
            }
        };
        pages.setBackground(Color.gray);
        JScrollPane scroll = new JScrollPane(pages);
        scroll.getVerticalScrollBar().setUnitIncrement(16);
        getContentPane().add(scroll);
        Dimension preferred = pages.getPreferredSize();
        setSize(Math.min(preferred.width + 40, 900), Math.min(preferred.height + 40, 800));
    }
}
