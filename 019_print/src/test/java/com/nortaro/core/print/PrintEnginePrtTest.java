/*
 * Checks how PrintEnginePrt lays out a report into pages, using an in-memory Report whose sections
 * are given only by row and component counts. The helper pages() builds the engine with a screen
 * printer and reads the page count of the resulting document. The tests cover a long table
 * spilling onto more pages, each embedded component taking a page of its own, a new page for each
 * section, and the skipping of empty sections. A separate test checks that the page setup dialog
 * stores its margin under a locale that writes decimals with a comma.
 */
package com.nortaro.core.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.klg.jclass.page.awt.JCAWTScreenPrinter;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.util.Date;
import java.util.Locale;

import javax.swing.JLabel;

import org.junit.Test;

public class PrintEnginePrtTest {

    /** A report of sections with a three-column table each, and optional embedded components. */
    static class Report implements IReportPrt {
        /**
         * Rows per section; the array's length is the section count, and index s is section s.
         */
        final int[] rows;
        /**
         * Embedded components per section, indexed like rows, so both arrays must have the same
         * length.
         */
        final int[] components;

        Report(int[] rows, int[] components) {
            this.rows = rows;
            this.components = components;
        }

        public String getDocumentName() { return "Run report"; }
        public File getFile() { return new File("run1.eds"); }
        public Date getCreationDate() { return new Date(0); }
        public Date getModificationDate() { return new Date(0); }
        public int getSectionCount() { return rows.length; }
        public String getSectionName(int s) { return "Section " + s; }
        /**
         * A section counts as having data when it has rows or components; for example {3, 0, 3}
         * rows with no components leaves out the middle section.
         */
        public boolean sectionContainsData(int s) { return rows[s] > 0 || components[s] > 0; }
        public int getSectionAlignment(int s) { return 0; }
        public int getSectionColumnCount(int s) { return 3; }
        public int getSectionRowCount(int s) { return rows[s]; }
        public String getSectionColumnHeader(int s, int c) { return "Column " + c; }
        public int getSectionColumnHeaderAlignment(int s, int c) { return c; }
        public int getSectionColumnAlignment(int s, int c) { return c; }
        public int getSectionColumnWidth(int s, int c) { return 100; }
        public int getSectionColumnDecimalPointOffset(int s, int c) { return 0; }
        /**
         * Column 1 is always null, so every row also exercises the engine's handling of empty
         * cells.
         */
        public String getSectionCell(int s, int r, int c) { return c == 1 ? null : "well " + r; }
        public int getSectionComponentCount(int s) { return components[s]; }
        public String getSectionComponentName(int s, int i) { return "Plot " + i; }
        public Component getSectionComponent(int s, int i) {
            JLabel plot = new JLabel("plot");
            plot.setPreferredSize(new Dimension(300, 200));
            return plot;
        }
        public int getSectionComponentAlignment(int s, int i) { return 2; }
        public boolean getDisplayReportDialog() { return false; }
    }

    private static int pages(Report report) throws Exception {
        return new PrintEnginePrt(new JCAWTScreenPrinter(), null, report).getDocument().getNumberOfPages();
    }

    @Test
    public void aLongTableRunsOntoFurtherPages() throws Exception {
        int one = pages(new Report(new int[] {10}, new int[] {0}));
        int many = pages(new Report(new int[] {200}, new int[] {0}));

        assertEquals(1, one);
        // Ten rows fit on one page, while 200 rows must spread over at least three; 400 rows must
        // then need more pages than 200.
        assertTrue("200 rows need more pages than 10: " + many, many > 2);
        assertTrue(pages(new Report(new int[] {400}, new int[] {0})) > many);
    }

    @Test
    public void eachEmbeddedComponentTakesAPageAndTheNextSectionStartsAnother() throws Exception {
        assertEquals(1, pages(new Report(new int[] {3, 3}, new int[] {0, 0})));
        // section 0's table, its one plot on a page of its own, then section 1 on a new page
        assertEquals(3, pages(new Report(new int[] {3, 3}, new int[] {1, 0})));
        // Two plots add two pages: section 0's table, plot 0, plot 1, then section 1.
        assertEquals(4, pages(new Report(new int[] {3, 3}, new int[] {2, 0})));
        // a section without data is left out
        assertEquals(1, pages(new Report(new int[] {3, 0, 3}, new int[] {0, 0, 0})));
    }

    @Test
    public void pageSetupIsSavedWithOkInADecimalCommaLocale() throws Exception {
        Locale locale = Locale.getDefault();
        // Germany writes 0.5 as "0,5", so the OK button must read the margin correctly in that
        // format.
        Locale.setDefault(Locale.GERMANY);
        try {
            new PageSetupDlgPrt().m_buttonOK.doClick();
            assertEquals(0.5, PageSetupDlgPrt.getPageMargin(), 0);
        } finally {
            // The previous default locale is restored even on failure, so later tests in the same
            // JVM are not run under the German locale.
            Locale.setDefault(locale);
        }
    }
}
