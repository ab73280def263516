// Part of the JClass Page stand-in: styled text broken into lines that fit a width, and drawn.
package com.klg.jclass.page;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Lines {

    private static final Graphics2D METRICS =
            new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();

    private static final Pattern TOKENS = Pattern.compile("\\s+|\\S+");

    static FontMetrics metrics(JCTextStyle style) {
        synchronized (METRICS) {
            return METRICS.getFontMetrics(style.font);
        }
    }

    /** Text in one style. */
    static final class Run {
        final JCTextStyle style;
        final String text;

        Run(JCTextStyle style, String text) {
            this.style = style;
            this.text = text;
        }
    }

    /** One line: its runs, width and height; aligned by the style of its first run. */
    static final class Line {
        final List<Run> runs = new ArrayList<>();
        final JCTextStyle emptyStyle;
        double width;

        Line(JCTextStyle emptyStyle) {
            this.emptyStyle = emptyStyle;
        }

        JCTextStyle style() {
            return runs.isEmpty() ? emptyStyle : runs.get(0).style;
        }

        double ascent() {
            return runs.isEmpty() ? metrics(emptyStyle).getAscent() : maxOver(true);
        }

        double height() {
            return runs.isEmpty() ? metrics(emptyStyle).getHeight() : maxOver(false);
        }

        private double maxOver(boolean ascent) {
            int m = 0;
            for (Run r : runs) {
                FontMetrics fm = metrics(r.style);
                m = Math.max(m, ascent ? fm.getAscent() : fm.getHeight());
            }
            return m;
        }

        void add(Run run, double w) {
            runs.add(run);
            width += w;
        }

        /** Drops trailing white space, which takes no room at a line's end. */
        void trim() {
            while (!runs.isEmpty() && runs.get(runs.size() - 1).text.trim().isEmpty()) {
                Run r = runs.remove(runs.size() - 1);
                width -= metrics(r.style).stringWidth(r.text);
            }
        }

        /** Draws the line with its top at y inside a box of the given width at x. */
        void draw(Graphics2D g, double x, double y, double boxWidth) {
            float cx = (float) style().alignX(x, boxWidth, width);
            float baseline = (float) (y + ascent());
            for (Run r : runs) {
                g.setFont(r.style.font);
                g.drawString(r.text, cx, baseline);
                float w = metrics(r.style).stringWidth(r.text);
                if (r.style.underlining != 0) {
                    g.drawLine((int) cx, (int) baseline + 1, (int) (cx + w), (int) baseline + 1);
                }
                cx += w;
            }
        }
    }

    /**
     * Breaks runs into lines no wider than width, at white space where it can, inside a word where
     * the word alone is too wide. emptyStyle sizes a line that holds no text.
     */
    static List<Line> wrap(List<Run> runs, double width, JCTextStyle emptyStyle) {
        List<Line> lines = new ArrayList<>();
        Line line = new Line(emptyStyle);
        for (Run run : runs) {
            FontMetrics fm = metrics(run.style);
            Matcher m = TOKENS.matcher(run.text);
            while (m.find()) {
                String token = m.group();
                double w = fm.stringWidth(token);
                if (line.width + w <= width) {
                    line.add(new Run(run.style, token), w);
                } else if (token.trim().isEmpty()) {
                    line.trim();
                    lines.add(line);
                    line = new Line(emptyStyle);
                } else {
                    if (!line.runs.isEmpty()) {
                        line.trim();
                        lines.add(line);
                        line = new Line(emptyStyle);
                    }
                    // A word wider than the whole line is cut where it reaches the edge.
                    while (w > width && token.length() > 1) {
                        int n = 1;
                        while (n < token.length() && fm.stringWidth(token.substring(0, n + 1)) <= width) {
                            n++;
                        }
                        line.add(new Run(run.style, token.substring(0, n)), fm.stringWidth(token.substring(0, n)));
                        lines.add(line);
                        line = new Line(emptyStyle);
                        token = token.substring(n);
                        w = fm.stringWidth(token);
                    }
                    line.add(new Run(run.style, token), w);
                }
            }
        }
        line.trim();
        lines.add(line);
        return lines;
    }

    static double height(List<Line> lines) {
        double h = 0;
        for (Line l : lines) {
            h += l.height();
        }
        return h;
    }

    /** Draws lines one under another from y; returns the y below the last. */
    static double draw(Graphics2D g, List<Line> lines, double x, double y, double width) {
        for (Line l : lines) {
            l.draw(g, x, y, width);
            y += l.height();
        }
        return y;
    }

    private Lines() {
    }
}
