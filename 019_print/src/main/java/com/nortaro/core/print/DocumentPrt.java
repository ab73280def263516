package com.nortaro.core.print;

import com.klg.jclass.page.EndOfFrameException;
import com.klg.jclass.page.JCDocument;
import com.klg.jclass.page.JCFrame;
import com.klg.jclass.page.JCPage;
import com.klg.jclass.page.JCPageTemplate;
import com.klg.jclass.page.JCPrinter;
import com.klg.jclass.page.JCTextStyle;
import com.klg.jclass.page.TextMacro;

import java.io.StringReader;
import java.util.Date;

/**
 *  Builds the printable document for a report: the page template, the text
 *  styles and the header, footer and title frames.
 */
class DocumentPrt {
    // one point in inches
    final static double CONVERSION_FACTOR = 1.0 / 72.0;

    /**
     * These styles are static, so every DocumentPrt shares them. Each new instance overwrites all
     * of them in setupStyles, and the last document built decides the styles for all.
     */
    static JCTextStyle tableTitle = null;

    static JCTextStyle leftColumnTitle = null;

    static JCTextStyle centerColumnTitle = null;

    static JCTextStyle rightColumnTitle = null;

    static JCTextStyle leftData = null;

    static JCTextStyle centerData = null;

    static JCTextStyle rightData = null;

    static JCTextStyle pageTitle = null;

    static JCTextStyle leftHeaderFooter = null;

    static JCTextStyle centerHeaderFooter = null;

    static JCTextStyle rightHeaderFooter = null;

    TemplatePagePrt m_template = null;

    JCDocument m_document = null;

    JCPage m_page = null;

    /**
     *  Constructor for the DocumentPrt object
     *
     *@param  printer         The printer the document is built for
     *@param  template        The page template, or null for one built from the page setup
     *@param  rData           The report data
     *@exception  Exception   If the document cannot be built
     */
    DocumentPrt(JCPrinter printer, TemplatePagePrt template, IReportPrt rData)
            throws Exception {
        initialize(printer, template, rData);
    }

    /**
     *  Sets up the template, document, styles, headers and footers
     *
     *@param  printer         The printer the document is built for
     *@param  template        The page template, or null for one built from the page setup
     *@param  rData           The report data
     *@exception  Exception   If the document cannot be built
     */
    private void initialize(JCPrinter printer, TemplatePagePrt template, IReportPrt rData)
            throws Exception {

        // set up a template
        if (template == null) {
            // With no template given, the page size, margin and header/footer height are read from
            // the page setup at this moment. Later changes to the setup do not reach this
            // document.
            m_template = new TemplatePrt("Template",
                    PageSetupDlgPrt.getPageWidth(),
                    PageSetupDlgPrt.getPageHeight(),
                    PageSetupDlgPrt.getPageMargin(),
                    PageSetupDlgPrt.getPageHeaderFooterHeight());
        } else {
            m_template = template;
        }

        // create the document from the template
        m_document = new JCDocument(printer, JCPageTemplate.loadTemplates(new StringReader(m_template.getTemplateString())));

        // This must run before the header, footer and title frames are filled. Those calls read
        // the static styles, which are still null on the first run until this sets them.
        setupStyles();

        // The page is found by the template's name, so that name must match a template in the
        // string just loaded. For the default template that name is "Template".
        m_page = m_document.stringToTemplate(m_template.getName());
        // fill in the header/footer frames
        // do the headers then do the footers
        setHeaderFooter(leftHeaderFooter, m_page.stringToFrame("leftHeader"), HeaderFooterSetupPanelPrt.LEFT_HEADER, rData);
        setHeaderFooter(centerHeaderFooter, m_page.stringToFrame("centerHeader"), HeaderFooterSetupPanelPrt.CENTER_HEADER, rData);
        setHeaderFooter(rightHeaderFooter, m_page.stringToFrame("rightHeader"), HeaderFooterSetupPanelPrt.RIGHT_HEADER, rData);
        // Footers reuse the header styles by column: left, center and right each share one style
        // for header and footer. Every frame name here must exist in the template.
        setHeaderFooter(leftHeaderFooter, m_page.stringToFrame("leftFooter"), HeaderFooterSetupPanelPrt.LEFT_FOOTER, rData);
        setHeaderFooter(centerHeaderFooter, m_page.stringToFrame("centerFooter"), HeaderFooterSetupPanelPrt.CENTER_FOOTER, rData);
        setHeaderFooter(rightHeaderFooter, m_page.stringToFrame("rightFooter"), HeaderFooterSetupPanelPrt.RIGHT_FOOTER, rData);
        // fill in the documentHeader page frame
        setDocumentHeader(rData);
    }

    /**
     *  Prints the document name into the documentHeader frame
     *
     *@param  rData                    The report data
     *@exception  EndOfFrameException  If the text does not fit the frame
     */
    private void setDocumentHeader(IReportPrt rData) throws EndOfFrameException {
        // The template must define a frame named "documentHeader"; the document name is printed
        // into it in the page title style.
        JCFrame f = m_page.stringToFrame("documentHeader");

        f.print(pageTitle, rData.getDocumentName());
    }
    /**
     *  Prints the selected header/footer item into a frame
     *
     *@param  style                    The text style to use
     *@param  f                        The frame to print into
     *@param  index                    The header/footer position
     *@param  rData                    The report data
     *@exception  EndOfFrameException  If the text does not fit the frame
     */
    private void setHeaderFooter(JCTextStyle style, JCFrame f, int index, IReportPrt rData)
            throws EndOfFrameException {
        // The time is read once per frame when the document is built, not when each page prints.
        // It uses the default Date.toString format in the local time zone.
        Date d = new Date();

        String dateStr = d.toString();

        // The choice comes from the static panel state that saveData fills. Before any save every
        // slot is 0, which is NONE.
        switch (HeaderFooterSetupPanelPrt.getItemSelected(index)) {
            case HeaderFooterSetupComboBoxPrt.FILE_NAME:
                String filename = "";
                // A report with no file prints an empty string here rather than skipping the
                // frame.
                if (rData.getFile() != null){
                    filename = rData.getFile().getName();
                }
                f.print(style, filename);
                break;
            case HeaderFooterSetupComboBoxPrt.DATE_TIME:
                f.print(style, dateStr);
                break;
            case HeaderFooterSetupComboBoxPrt.PAGE_NUMER:
                // the string must be broken into parts because the page number requires a tag
                f.print(style, "Page ");
                f.print(style, TextMacro.PAGE_NUMBER);
                break;
            // NONE and CUSTOM have no case of their own, so both land here.
            default:
                // this is the default case it will display whatever text the user puts into the
                // custom box
                String buff = HeaderFooterSetupPanelPrt.getItemDisplayString(index);

                // The stored string is null until the panel has saved once, and empty if the user
                // cleared it. In both cases nothing is printed.
                if (buff != null && buff.length() > 0) {
                    f.print(style, buff);
                }
        }
    }
    /**
     *  Loads the text styles from the page layout settings
     */
    private void setupStyles() {
        // In these calls the second argument is 2 for left, 4 for center and 3 for right styles.
        // The first argument groups data, column titles, page title, table title and
        // header/footer.
        rightData =       PageLayoutPanelPrt.getTextStyle(PageLayoutPanelPrt.DATA, 3);
        centerData =      PageLayoutPanelPrt.getTextStyle(PageLayoutPanelPrt.DATA, 4);
        leftData =        PageLayoutPanelPrt.getTextStyle(PageLayoutPanelPrt.DATA, 2);
        pageTitle =       PageLayoutPanelPrt.getTextStyle(PageLayoutPanelPrt.DOCUMENT_TITLE, 4);
        tableTitle =      PageLayoutPanelPrt.getTextStyle(PageLayoutPanelPrt.SECTION_TITLE, 2);
        leftColumnTitle = PageLayoutPanelPrt.getTextStyle(PageLayoutPanelPrt.COLUMN_HEADER, 2);
        centerColumnTitle = PageLayoutPanelPrt.getTextStyle(PageLayoutPanelPrt.COLUMN_HEADER, 4);
        rightColumnTitle = PageLayoutPanelPrt.getTextStyle(PageLayoutPanelPrt.COLUMN_HEADER, 3);
        leftHeaderFooter  = PageLayoutPanelPrt.getTextStyle(PageLayoutPanelPrt.HEADER_FOOTER, 2);
        centerHeaderFooter = PageLayoutPanelPrt.getTextStyle(PageLayoutPanelPrt.HEADER_FOOTER, 4);
        rightHeaderFooter = PageLayoutPanelPrt.getTextStyle(PageLayoutPanelPrt.HEADER_FOOTER, 3);
    }

    /**
     *  Gets the document attribute of the DocumentPrt object
     *
     *@return    The document value
     */
    JCDocument getDocument() {
        return m_document;
    }
}
