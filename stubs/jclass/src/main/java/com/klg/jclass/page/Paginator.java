// Part of the JClass Page stand-in: lays a document's flow out on pages.
package com.klg.jclass.page;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * Lays the document's flow out page by page. Text runs collect until a line or paragraph break, a
 * page break, a table or an embedded item, then are wrapped to the flow frame's width and placed
 * downward from the current y. Each placed piece is kept as an Op that closes over its position on
 * the current PageOut, and PageOut.draw later fills the template colour, draws the frames, then
 * replays the ops. room() starts a new page when a piece would pass the frame's bottom, unless y
 * is still at the frame's top, so an oversized piece stays on an empty page. Tables shrink their
 * columns to the frame width and repeat their header rows whenever a row would overflow. The page,
 * frame, y and pending runs are shared across these steps, and run() begins with newPage().
 */
final class Paginator {

    /** Space between a table cell's edge and its text, in points. */
    private static final double PAD = 2;

    interface Op {
        void draw(Graphics2D g);
    }

    /** A laid out page: the template it is made from and what the flow put on it. */
    static final class PageOut {
        final JCPage page;
        final List<Op> ops = new ArrayList<>();

        PageOut(JCPage page) {
            this.page = page;
        }

        void draw(Graphics2D g, int pageNumber) {
            JCPageTemplate t = page.template;
            g.setColor(t.color);
            g.fill(new Rectangle2D.Double(0, 0, t.width, t.height));
            for (JCFrame f : page.frames.values()) {
                f.draw(g, pageNumber);
            }
            g.setColor(Color.black);
            for (Op op : ops) {
                op.draw(g);
            }
        }
    }

    private final JCDocument document;
    private final List<PageOut> pages = new ArrayList<>();
    private PageOut page;
    private JCPageTemplate.FrameSpec frame;
    private double y;
    private final List<Lines.Run> pending = new ArrayList<>();
    private JCTextStyle lastStyle = new JCTextStyle();

    Paginator(JCDocument document) {
        this.document = document;
    }

    List<PageOut> run() {
        newPage();
        for (Object item : document.flow) {
            if (item instanceof Lines.Run) {
                pending.add((Lines.Run) item);
                lastStyle = ((Lines.Run) item).style;
            } else if (item == JCFlow.NEW_LINE) {
                endLine(true);
            } else if (item == JCFlow.NEW_PARAGRAPH) {
                endLine(false);
            } else if (item == JCFlow.NEW_PAGE) {
                endLine(false);
                newPage();
            } else if (item instanceof JCPageTable) {
                endLine(false);
                table((JCPageTable) item);
            } else {
                endLine(false);
                Object[] embedded = (Object[]) item;
                embed((JCTextStyle) embedded[0], embedded[1]);
            }
        }
        endLine(false);
        return pages;
    }

    private void newPage() {
        JCPage next = page == null ? document.firstPage() : document.nextPage(page.page);
        page = new PageOut(next);
        pages.add(page);
        frame = next.template.frame(next.template.flowFrame);
        if (frame == null) {
            throw new IllegalStateException("Page " + next.template.name + " has no flow frame "
                    + next.template.flowFrame);
        }
        y = frame.y;
    }

    private double bottom() {
        return frame.y + frame.height;
    }

    /** Goes on to the next page when height no longer fits and the frame is not empty. */
    private void room(double height) {
        if (y + height > bottom() && y > frame.y) {
            newPage();
        }
    }

    private void endLine(boolean evenIfEmpty) {
        if (pending.isEmpty() && !evenIfEmpty) {
            return;
        }
        for (Lines.Line line : Lines.wrap(pending, frame.width, lastStyle)) {
            room(line.height());
            double top = y;
            double x = frame.x;
            double w = frame.width;
            page.ops.add(g -> line.draw(g, x, top, w));
            y += line.height();
        }
        pending.clear();
    }

    private void table(JCPageTable table) {
        double total = 0;
        for (double w : table.widths) {
            total += w;
        }
        double scale = total > frame.width ? frame.width / total : 1;
        double[] widths = new double[table.widths.length];
        for (int i = 0; i < widths.length; i++) {
            widths[i] = table.widths[i] * scale;
        }
        JCTextStyle placing = new JCTextStyle();
        placing.setAlignment(table.alignment);
        double x = placing.alignX(frame.x, frame.width, total * scale);

        List<Row> header = new ArrayList<>();
        if (table.headers != null) {
            for (JCPageTable.Cell[] cells : table.headers.rows) {
                header.add(new Row(cells, widths));
            }
        }
        double headerHeight = 0;
        for (Row r : header) {
            headerHeight += r.height;
        }
        boolean headed = false;
        for (JCPageTable.Cell[] cells : table.rows) {
            Row row = new Row(cells, widths);
            if (!headed || y + row.height > bottom()) {
                room(headerHeight + row.height);
                for (Row r : header) {
                    place(r, table, x);
                }
                headed = true;
            }
            place(row, table, x);
        }
        if (!headed) {
            room(headerHeight);
            for (Row r : header) {
                place(r, table, x);
            }
        }
    }

    private void place(Row row, JCPageTable table, double x) {
        double top = y;
        page.ops.add(g -> row.draw(g, x, top, table));
        y += row.height;
    }

    /** A table row laid out in given column widths. */
    private static final class Row {
        final JCPageTable.Cell[] cells;
        final double[] widths;
        final List<List<Lines.Line>> lines = new ArrayList<>();
        double height;

        Row(JCPageTable.Cell[] cells, double[] widths) {
            this.cells = cells;
            this.widths = widths;
            height = Lines.metrics(new JCTextStyle()).getHeight() + 2 * PAD;
            for (int c = 0; c < widths.length; c++) {
                JCPageTable.Cell cell = cells[c];
                List<Lines.Line> cellLines = null;
                if (cell != null && cell.coveredBy == null) {
                    cellLines = Lines.wrap(cell.runs, width(c, cell) - 2 * PAD, new JCTextStyle());
                    height = Math.max(height, Lines.height(cellLines) + 2 * PAD);
                }
                lines.add(cellLines);
            }
        }

        double width(int column, JCPageTable.Cell cell) {
            double w = 0;
            for (int c = column; c < column + cell.columnSpan && c < widths.length; c++) {
                w += widths[c];
            }
            return w;
        }

        void draw(Graphics2D g, double x, double top, JCPageTable table) {
            double right = x;
            for (double w : widths) {
                right += w;
            }
            if (table.horizontalBorders.lineWidth > 0) {
                g.setStroke(new BasicStroke(table.horizontalBorders.lineWidth));
                g.draw(new Line2D.Double(x, top, right, top));
                g.draw(new Line2D.Double(x, top + height, right, top + height));
            }
            double cx = x;
            for (int c = 0; c < widths.length; c++) {
                JCPageTable.Cell cell = cells[c];
                if (cell != null && cell.coveredBy == null) {
                    Lines.draw(g, lines.get(c), cx + PAD, top + PAD, width(c, cell) - 2 * PAD);
                }
                if (table.verticalBorders.lineWidth > 0 && (cell == null || cell.coveredBy == null)) {
                    g.setStroke(new BasicStroke(table.verticalBorders.lineWidth));
                    g.draw(new Line2D.Double(cx, top, cx, top + height));
                }
                cx += widths[c];
            }
            if (table.verticalBorders.lineWidth > 0) {
                g.draw(new Line2D.Double(right, top, right, top + height));
            }
        }
    }

    private void embed(JCTextStyle style, Object what) {
        Dimension size;
        if (what instanceof Component) {
            Component c = (Component) what;
            size = c.getWidth() > 0 && c.getHeight() > 0 ? c.getSize() : c.getPreferredSize();
        } else {
            ImageIcon icon = new ImageIcon((Image) what);
            size = new Dimension(icon.getIconWidth(), icon.getIconHeight());
        }
        if (size.width <= 0 || size.height <= 0) {
            return;
        }
        double scale = Math.min(1, frame.width / size.width);
        room(size.height * scale);
        scale = Math.min(scale, frame.height / size.height);
        double s = scale;
        double left = style.alignX(frame.x, frame.width, size.width * s);
        double top = y;
        page.ops.add(g -> {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.translate(left, top);
            g2.scale(s, s);
            if (what instanceof Component) {
                Component c = (Component) what;
                c.setSize(size);
                layOut(c);
                c.printAll(g2);
            } else {
                g2.drawImage((Image) what, 0, 0, null);
            }
            g2.dispose();
        });
        y += size.height * s;
    }

    private static void layOut(Component c) {
        if (c instanceof Container) {
            Container container = (Container) c;
            container.doLayout();
            for (Component child : container.getComponents()) {
                layOut(child);
            }
        }
    }
}
