// Stand-in for JClass Page's JCAWT11Printer (com.klg.jclass.page.awt): prints documents in portrait
// on a printer the user picks in the print dialog.
package com.klg.jclass.page.awt;

import java.awt.print.PageFormat;

public class JCAWT11Printer extends JCAWTPrinter {

    /** The user cancelled the print dialog. */
    public static class PrintJobCancelledException extends Exception {
    }

    public JCAWT11Printer() throws PrintJobCancelledException {
        super(new PageFormat(), true);
        if (!job.printDialog()) {
            throw new PrintJobCancelledException();
        }
    }
}
