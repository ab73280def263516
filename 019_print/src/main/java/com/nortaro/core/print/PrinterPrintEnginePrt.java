package com.nortaro.core.print;

import com.klg.jclass.page.JCPrinter;
import com.klg.jclass.page.awt.JCAWTPrinter;

import java.awt.print.PageFormat;

import javax.swing.JFrame;

// Sends a report to the printer through a PrintEnginePrt

public class PrinterPrintEnginePrt {

    PrintEnginePrt m_report = null;

    /**
     * Orientation is read from PageSetupDlgPrt once, here, so a later page-setup change does not
     * affect this instance. The shorter constructors pass a null template.
     */
    public PrinterPrintEnginePrt(JFrame frame, TemplatePagePrt template, IReportPrt rData)
            throws Exception {

        PageFormat pf = new PageFormat();
        pf.setOrientation(PageFormat.PORTRAIT);// default
        if (PageSetupDlgPrt.isLandscape()) {
            pf.setOrientation(PageFormat.LANDSCAPE);
        }

        JCPrinter printer = new JCAWTPrinter(pf);
        m_report = new PrintEnginePrt(printer, template, rData);
    }

    public PrinterPrintEnginePrt(JFrame frame, IReportPrt rData)
            throws Exception {
        this(frame, null, rData);
    }

    public PrinterPrintEnginePrt(IReportPrt rData)
            throws Exception {
        this(null, rData);
    }

    /**
     *  Prints the report document with the JCAWTPrinter created in the
     *  constructor, using the orientation chosen in PageSetupDlgPrt.
     */
    public void print() {
        m_report.getDocument().print();
        }
}
