/*
 * Lays out tables, images and editor text into one paged document flow, then prints it or shows it
 * in a preview window. createDocument or createPreviewDocument must run first, because each sets
 * the shared document and flow that every write method appends to, and each call starts a fresh
 * document. printDocument then prints it, while printPreviewDocument opens a preview frame with
 * jFrame as its parent.
 */
package com.nortaro.core.printgui;

import com.klg.jclass.page.JCDocument;
import com.klg.jclass.page.JCFlow;
import com.klg.jclass.page.JCPageTableFromJTable;
import com.klg.jclass.page.JCPrinter;
import com.klg.jclass.page.awt.JCAWT11Printer;
import com.klg.jclass.page.awt.JCAWTPreviewer;
import com.klg.jclass.page.awt.JCAWTScreenPrinter;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;

class SitrakaImpl {

    /**
     * The table is placed between paragraph breaks so it does not run into the content around it.
     */
    void write(JTable jTable)  {
        flow.newParagraph();
        flow.print(JCPageTableFromJTable.createTable(document, jTable, true));
        flow.newParagraph();
    }

    void write(ImageComponent imageComponent) {
        flow.newParagraph();
        // print image/chart here
        java.awt.Image img = imageComponent.getImage();
        flow.embedImage(img);
        flow.newParagraph();
    }

    void write(JEditorPane jEditorPane) {
        String text = jEditorPane.getText().trim();
        // Each line before a newline is printed with a line break after it, and the text after the
        // last newline gets its own paragraph. For "a\nb", "a" is printed with a line break, then
        // "b" as a paragraph.
        int index = text.indexOf('\n');
        int beginIndex = 0;
        while (index != -1) {
            // Swapping '\r' for a space keeps the text the same length, so indices found in text
            // still fit cleanText.
            String cleanText = text.replace('\r',' ');
            flow.print(cleanText.substring(beginIndex, index));
            flow.newLine();
            beginIndex = index+1;
            index = text.indexOf('\n', beginIndex);
        }
        flow.newParagraph();
        flow.print(text.substring(beginIndex));
        flow.newParagraph();
    }

    boolean createDocument() {
        // Returns false when creating the printer is cancelled, and leaves the existing document
        // and flow unchanged.
        try {
            printer = new JCAWT11Printer();
        }
        catch (JCAWT11Printer.PrintJobCancelledException e) {
            System.out.println("Print Job Cancelled by user");
            return false;
        }
        document = new JCDocument(printer, JCDocument.BLANK_8p5X11);
        flow = new JCFlow(document);
        return true;
    }

    void createPreviewDocument() {
        screenPrinter = new JCAWTScreenPrinter();
        document = new JCDocument(screenPrinter, JCDocument.BLANK_8p5X11);
        flow = new JCFlow(document);
    }

    void printPreviewDocument() {
        previewPrinter = new JCAWTPreviewer("Print Preview Frame", jFrame, document);
        previewPrinter.setVisible(true);
    }

    void printDocument() {
        document.print();
    }

    //================= Stubs Below ==================
    void print(JLabel jLabel) {
    }

    void printPreview(JLabel jLabel) {
    }

    private JCPrinter printer = null;
    private JCDocument document = null;
    private JCPageTableFromJTable table = new JCPageTableFromJTable();
    private JCFlow flow = null;
    private JFrame jFrame = new JFrame("Print Preview");
    private JCAWTPreviewer previewPrinter = null;
    private JCAWTScreenPrinter screenPrinter = null;

}
