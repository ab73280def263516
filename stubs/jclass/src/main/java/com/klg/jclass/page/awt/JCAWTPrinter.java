// Stand-in for JClass Page's JCAWTPrinter (com.klg.jclass.page.awt): prints documents on a printer
// the user picks in the print dialog, through java.awt.print.
package com.klg.jclass.page.awt;

import com.klg.jclass.page.JCDocument;
import com.klg.jclass.page.JCPrinter;

import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

public class JCAWTPrinter extends JCPrinter {

    /** The user cancelled the print dialog. */
    public static class PrinterJobCancelledException extends Exception {
    }

    final PrinterJob job = PrinterJob.getPrinterJob();

    /** Shows the print dialog; pages take the format's orientation. */
    public JCAWTPrinter(PageFormat format) throws PrinterJobCancelledException {
        this(format, true);
        if (!job.printDialog()) {
            throw new PrinterJobCancelledException();
        }
    }

    JCAWTPrinter(PageFormat format, boolean unused) {
        this.format = format;
    }

    public void print(JCDocument document) {
        job.setPageable(document);
        try {
            job.print();
        } catch (PrinterException e) {
            throw new IllegalStateException("Printing failed: " + e.getMessage(), e);
        }
    }
}
