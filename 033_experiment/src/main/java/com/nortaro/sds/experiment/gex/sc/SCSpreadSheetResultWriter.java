/*
 * Writes a session's results as a single SpreadsheetML worksheet. toStream builds a DOM with a
 * worksheet root and hands it to writeOverrides. That method adds a header row of fourteen titles,
 * then one row per result, using values from getValues. writeToFile then serializes the DOM as
 * indented UTF-8 XML. Strings become inline string cells, numbers become value cells, and NaN
 * numbers become "N/A" text. Parser and I/O failures are rethrown as PersistenceException.
 */
package com.nortaro.sds.experiment.gex.sc;

import com.nortaro.sds.experiment.gex.analysis.GExResult;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.persistence.ISpreadSheetResultWriter;
import com.nortaro.sds.platform.persistence.PersistenceException;
import com.sun.org.apache.xml.internal.serialize.OutputFormat;
import com.sun.org.apache.xml.internal.serialize.XMLSerializer;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class is responsible for writing the Standard Curve analysis result to Excel 2007.
 * 
 */
public class SCSpreadSheetResultWriter implements ISpreadSheetResultWriter 
{

	/**
	 * Writes the session to the output stream as an Excel 2007 worksheet  
	 * @param os java.io.OutputStream
	 */
	public void toStream(AnalysisSession session, OutputStream os) 
	{
    	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    	DocumentBuilder db = null;
    	try 
    	{
    		db = dbf.newDocumentBuilder();
    		Document dom = db.newDocument();
    		// The root declares the spreadsheet main and relationships namespaces as plain
    		// attributes on an element created without a namespace.
    		Element rootEle = dom.createElement("worksheet");
    		rootEle.setAttribute("xmlns", "http://schemas.openxmlformats.org/spreadsheetml/2006/main");
    		rootEle.setAttribute("xmlns:r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
    		dom.appendChild(rootEle);
    		writeOverrides(session, dom, rootEle);
    		// Written only after the whole tree is built, so no partial XML reaches the stream
    		// when building throws.
    		writeToFile(os, dom);
    	} 
    	catch (ParserConfigurationException pce) 
    	{
    		throw new PersistenceException(pce);
    	}
    	catch (IOException ioe) 
    	{
    		throw new PersistenceException(ioe);
    	}
	}
	
	/**
	 * Converts zero-based indices to an A1-style reference: row 0, column 0 gives "A1", and row 2,
	 * column 13 gives "N3". Only one letter is produced per column, which covers the 14 columns
	 * here.
	 */
	private String getCellName(int row, int column) 
	{
		return "" + ((char)('A' + column)) + (row + 1);
	}
	
	private void writeOverrides(AnalysisSession session, Document dom, Element rootEle) 
	{
		Element sheetData = dom.createElement("sheetData");
		rootEle.appendChild(sheetData);
		GExResult[] results = (GExResult[]) session.getAnalysisResults();
		int headerIndex = 0;
		// Fourteen titles, and getValues fills its array in this same order; a column added here
		// needs a matching value there.
		String[] headers = { "Well", "Sample Name", "Target Name", "Task", "Reporter", "Quencher", "Ct", "Ct Mean", "Ct SD", "Rn", "Delta Rn", "Quantity", "Quantity Mean", "Quantity SD" };
		int numberOfColumns = headers.length;
		Element header = dom.createElement("row");
		sheetData.appendChild(header);
		// Row numbers in SpreadsheetML start at 1, so the header is row 1.
		header.setAttribute("r", "" + (headerIndex + 1));
		header.setAttribute("spans", "1:" + numberOfColumns);
		for (int i = 0; i < headers.length; i++) 
		{
			Element c = dom.createElement("c");
			header.appendChild(c);
			createStringCell(dom, c, getCellName(headerIndex, i), headers[i]);
		}
		for (int i = 0; i < results.length; i++) 
		{
			Element row = dom.createElement("row");
			sheetData.appendChild(row);
			// Result i goes in sheet row i + 2, just below the header; getCellName receives
			// headerIndex + i + 1 because it adds the one itself (i = 0, j = 6 gives "G2").
			row.setAttribute("r", "" + (headerIndex + i + 2));
			row.setAttribute("spans", "1:" + numberOfColumns);
			
			Object[] values = getValues(results[i], numberOfColumns);
			for (int j = 0; j < values.length; j++) 
			{
				Element c = dom.createElement("c");
				row.appendChild(c);
				Object value = values[j];
				if (value instanceof String) 
				{
					createStringCell(dom, c, getCellName(headerIndex + i + 1, j), (String)value);
				} 
				else if (value instanceof Number) 
				{
					// Float.NaN prints as "NaN", so a missing Ct or quantity shows as the text
					// "N/A" rather than as a numeric cell.
					if ("NaN".equals(value.toString())) {
						createStringCell(dom, c, getCellName(headerIndex + i + 1, j), "N/A");
					} else {
						c.setAttribute("r", getCellName(headerIndex + i + 1, j));
						 Element v = dom.createElement("v");
						 c.appendChild(v);
						 v.setTextContent(value.toString());
					}
				} 
				else 
				{
					throw new IllegalArgumentException("Unknown cell value type: " + value.getClass());
				}
			}
		}
	}

	private void createStringCell(Document dom, Element c, String cellName, String value) 
	{
		c.setAttribute("r", cellName);
		// Inline strings keep the text inside the cell, so the sheet needs no shared string table.
		c.setAttribute("t", "inlineStr");
		Element is = dom.createElement("is");
		c.appendChild(is);
		Element t = dom.createElement("t");
		is.appendChild(t);
		t.setTextContent(value);
	}
	
	private Object[] getValues(GExResult result, int numberOfColumns) {
		Object[] values = new Object[numberOfColumns];
		int rnLen = (result.getRn() == null) ? 0 : result.getRn().length;
		int dRnLen = (result.getDeltaRn() == null) ? 0 : result.getDeltaRn().length;
		int i = 0;
		// The well is written as the stored well number plus one, so well 0 appears as 1.
		values[i++] = new Integer(result.getWellNumber() + 1);
		values[i++] = handleNull((result.getSample() == null) ? "" : result.getSample().getName());
		values[i++] = handleNull(result.getDetector().getName());
		values[i++] = handleNull(result.getTask());
		values[i++] = handleNull(result.getDetector().getReporterDyeName());
		values[i++] = handleNull(result.getDetector().getQuencherDyeName());
		values[i++] = new Float(result.getCt());
		values[i++] = new Float(result.getCtAverage());
		values[i++] = new Float(result.getCtStddev());
		// Only the last Rn and Delta Rn readings are shown; an empty or null array gives 0 instead
		// of N/A.
		values[i++] = (rnLen == 0) ? new Float(0) : new Float(result.getRn()[rnLen - 1]);
		values[i++] = (dRnLen == 0) ? new Float(0) : new Float(result.getDeltaRn()[dRnLen - 1]);
		values[i++] = new Float(result.getQuantity());
		values[i++] = new Float(result.getQuantityAverage());
		values[i++] = new Float(result.getQuantityStddev());
		return values;
	}

	private String handleNull(String value) 
	{
		// Null text becomes an empty cell instead of a null text node.
		return (value == null) ? "" : value;
	}
	
	private void writeToFile(OutputStream stream, Document dom) throws IOException 
	{
		// Third argument true, plus setIndenting, gives indented UTF-8 output; the stream is left
		// open for the caller.
		OutputFormat format = new OutputFormat("xml", "UTF-8", true);
		format.setIndenting(true);
		XMLSerializer serializer = new XMLSerializer(stream, format);

		serializer.serialize(dom);
	}
}
