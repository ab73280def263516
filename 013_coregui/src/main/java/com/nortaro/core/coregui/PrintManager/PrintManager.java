package com.nortaro.core.coregui.PrintManager;

import com.nortaro.core.coregui.CommonGuiUtils;
import com.nortaro.core.coregui.JTableManager.JTableColumn;
import com.nortaro.core.coregui.JTableManager.JTableModelBase;
import com.nortaro.core.coregui.JTableManager.JTablePanelBase;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * Prints a CoreGui table to default OS browser
 *
 * Example usage
 * new PrintManager().launchReport("Execution Pane", coreGuiPanelWhereTableResides);
 *
 */
public class PrintManager {
    /**
     * Root and row element names. The XML writer and the XSL for-each path both use them, so they
     * must stay in step.
     */
    private static final String PARENT = "AllRecords";
    private static final String CHILD = "OneRecord";

    private String m_bgColor = "lightgreen";
    private String m_tableBorder = "1";

    public String getBgColor() {
        return m_bgColor;
    }

    /**
     * Returns the previous color. The value is written verbatim into the header row's bgcolor
     * attribute.
     */
    public String setBgColor(String newBgColor) {
        String oldBgColor = m_bgColor;
        m_bgColor = newBgColor;
        return oldBgColor;
    }

    public String getTableBorder() {
        return m_tableBorder;
    }

    /**
     * Returns the previous value. It is written verbatim into the table's border attribute.
     */
    public String setTableBorder(String tableBorder) {
        String oldTableBorder = m_tableBorder;
        m_tableBorder = tableBorder;
        return oldTableBorder;
    }

    public void launchReport(String title, JTablePanelBase coreGuiPanel) {
        String[] columnNames = getColumnNames(coreGuiPanel.getTable());
        Object[] allRows = getAllRows(coreGuiPanel.getTable());

        try {
            // write an XSL file that will be used to "render" the XML when it is
            // opened by the browser.
            String xsl = writeXslFile(title, columnNames);
            // write the XML file that contains the column headers and data for
            // each row of the table.  It gets rendered by XSL file (see call above)
            String xml = writeXmlFile(xsl, columnNames, allRows);
            // launch the HTML browser
            launchBrowser(xml);
            // No-op. Both files are marked deleteOnExit, so they stay on disk until the JVM exits.
            removeTempFiles(xsl, xml);
        } catch (Throwable ex) {
            CommonGuiUtils.displayException(ex);
        }
    }

    /**
     * Hidden columns have all three widths at zero. A column counts as visible if any of
     * preferred, max or min width is nonzero.
     */
    private boolean isColumnVisible(JTable table, int col) {
        int viewCol = table.convertColumnIndexToView(col);
        if (viewCol < 0)
            return false;
        TableColumn tc = table.getColumnModel().getColumn(viewCol);
        return tc.getPreferredWidth() != 0 || tc.getMaxWidth() != 0 || tc.getMinWidth() != 0;
    }

    /**
     * Gets the names of all visible columns, in the order they were placed in the JTableModelBase.
     *
     * @param table a coreGui table
     * @return The visible columns as an array of column names
     */
    private String[] getColumnNames(JTable table) {
        ArrayList<String> visibleColumnNames = new ArrayList<String>();
        JTableModelBase model = (JTableModelBase) table.getModel();
        JTableColumn[] allColumnsInTable = model.getColumns();
        for (int ii = 0; ii < allColumnsInTable.length; ii++) {
            // Same visibility test as getAllRows, so each row has exactly as many cells as there
            // are names.
            if (isColumnVisible(table, ii))
                visibleColumnNames.add(allColumnsInTable[ii].getTitle());
        }
        String[] colNames = new String[visibleColumnNames.size()];
        visibleColumnNames.toArray(colNames);
        return colNames;
    }

    /**
     * Gets all the rows in the table.
     *
     * @param table a coreGui table.
     * @return An array with one Object[] per row, containing the visible column data.
     */
    private Object[] getAllRows(JTable table) {
        JTableModelBase model = (JTableModelBase) table.getModel();
        int rowcount = model.getRowCount();
        // Each element is an Object[] holding only the visible cells of one row.
        Object[] rows = new Object[rowcount];
        for (int ii = 0; ii < rowcount; ii++) {
            ArrayList row = new ArrayList();
            JTableColumn[] columns = model.getColumns();
            for (int jj = 0; jj < columns.length; jj++) {
                if (isColumnVisible(table, jj))
                    row.add(model.getValueAt(ii, jj));
            }
            Object[] cells = new Object[row.size()];
            row.toArray(cells);
            rows[ii] = cells;
        }
        return rows;
    }

    /**
     * Escapes text so it can be placed in XML content.
     */
    private static String escapeXml(Object value) {
        String text = String.valueOf(value);
        // & must be replaced first, or the ampersands of the later entities would be escaped
        // again. For example, a<b becomes a&lt;b, not a&amp;lt;b.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Turns a column title into a valid XML element name.
     */
    private static String toElementName(String name) {
        String result = name.replaceAll("[^\\p{L}\\p{N}_.-]", "_");
        if (result.length() == 0 || !(Character.isLetter(result.charAt(0)) || result.charAt(0) == '_'))
            result = "_" + result;
        return result;
    }

    /**
     * Writes the XSL file that will be used to "render" or "style" the XML
     * data when it is viewed in the browser.
     *
     * @param title        A title for the report
     * @param columnNames  The names of the columns of interest
     * @return The full path (within the temp directory) to the .XSL file that was written.
     * @throws java.io.IOException When anything goes awry with writing the file
     */
    private String writeXslFile(String title, String[] columnNames) throws IOException {
        // A unique temp name ending in .xsl; the XML file is derived from this path.
        File file = File.createTempFile("PrintManager", ".xsl");
        file.deleteOnExit();
        FileOutputStream fos = new FileOutputStream(file);
        OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
        BufferedWriter bw = new BufferedWriter(osw);
        bw.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><xsl:stylesheet version=\"1.0\"\n");
        bw.write("xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"><xsl:template match=\"/\">\n");
        bw.write("  <html>\n");
        bw.write("  <title>" + escapeXml(title) + "</title>");
        bw.write("  <body>\n");
        bw.write("    <h2>" + escapeXml(title) + "</h2>\n");
        bw.write("    <table border=\"" + getTableBorder() + "\">\n");
        bw.write("    <tr bgcolor=\"" + getBgColor() + "\">\n");
        for (int ii = 0; ii < columnNames.length; ii++) {
            bw.write("      <th align=\"left\">" + escapeXml(columnNames[ii]) + "</th>\n");
        }
        bw.write("    </tr>\n");
        bw.write("    <xsl:for-each select=\"" + PARENT + "/" + CHILD + "\">\n");
        bw.write("    <tr>\n");
        for (int ii = 0; ii < columnNames.length; ii++) {
            // You cant have an xml tag with spaces in it
            String noWhiteSpace = toElementName(columnNames[ii].replaceAll(" ", ""));
            bw.write("      <td><xsl:value-of select=\"" + noWhiteSpace + "\"/></td>\n");
        }
        bw.write("    </tr>\n");
        bw.write("    </xsl:for-each>\n");
        bw.write("    </table>\n");
        bw.write("  </body>\n");
        bw.write("  </html>\n");
        bw.write("</xsl:template></xsl:stylesheet>\n");
        bw.close();
        return file.getAbsolutePath();
    }

    /**
     * Writes the table data as XML.
     *
     * @param xsl          The path to the XSL file that will be used to "style" the XML.
     * @param columnNames  The names of all the columns.
     * @param allRows      All the row data in the table.  Each element is an Object[] of cell values.
     * @return The full path to the XML file that was written.
     * @throws java.io.IOException When anything goes awry with writing the file
     */
    private String writeXmlFile(String xsl, String[] columnNames, Object[] allRows) throws IOException {
        // Places the XML next to the XSL with the same base name, e.g. PrintManager123.xsl gives
        // PrintManager123.xml.
        String xmlpath = xsl.replaceFirst(".xsl", ".xml");
        File file = new File(xmlpath);
        file.deleteOnExit();
        FileOutputStream fos = new FileOutputStream(file);
        OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
        BufferedWriter bw = new BufferedWriter(osw);
        bw.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        // The stylesheet is referenced by absolute file path, so the browser loads it from the
        // temp directory.
        bw.write("<?xml-stylesheet type=\"text/xsl\" href=\"" + xsl + "\"?>\n");
        bw.write("<" + PARENT + ">\n");
        for (int ii = 0; ii < allRows.length; ii++) {
            Object[] allCellsForOneRow = (Object[]) allRows[ii];
            // Every row must have one cell per column name, or the element names and values would
            // misalign.
            if (allCellsForOneRow.length != columnNames.length)
                throw new IllegalArgumentException("Number of arguments(" + allCellsForOneRow.length +
                        ") does not match number of columns(" + columnNames.length + ") ZeroBasedRow=" + ii);
            bw.write("  <" + CHILD + ">\n");
            for (int jj = 0; jj < allCellsForOneRow.length; jj++) {
                // You cant have an xml tag with spaces in it
                String noWhiteSpace = toElementName(columnNames[jj].replaceAll(" ", ""));
                // Element name is the column title without spaces, the same as the select path in
                // the XSL.
                bw.write("    <" + noWhiteSpace + ">" + escapeXml(allCellsForOneRow[jj]) + "</" + noWhiteSpace + ">\n");
            }
            bw.write("  </" + CHILD + ">\n");
        }
        bw.write("</" + PARENT + ">\n");
        bw.close();
        return file.getAbsolutePath();
    }

    /**
     * Launches the Windows explorer to display the table
     * contained in the XML file.
     *
     * @param xmlfile a valid path to the XML file that contains the table data
     * @throws java.io.IOException  if the explorer cannot be started
     * @throws InterruptedException if interrupted while waiting for the explorer
     */
    private void launchBrowser(String xmlfile) throws IOException, InterruptedException {
        Runtime rt = Runtime.getRuntime();
        // Opens the XML file with the explorer command. waitFor blocks the caller until that
        // process exits.
        Process child = rt.exec(new String[] {"explorer", xmlfile});
        child.waitFor();
    }

    /**
     * Does nothing; the temp files are deleted on exit.
     *
     * @param xsl the XSL file that was created
     * @param xml the XML file that was created
     */
    private void removeTempFiles(String xsl, String xml) {
    }


}
