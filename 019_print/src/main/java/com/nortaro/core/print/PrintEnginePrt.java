/*
 * Builds a printable report by walking the sections of an IReportPrt source and writing each one
 * into a JClass page flow. The constructor chooses which sections to print: all of them, or only
 * those checked in the report dialog when that dialog is enabled. outputSection then emits a table
 * built from the section's column widths, headers, styles and cells, followed by any embedded
 * components. Report alignment codes are mapped to header styles, data styles and page alignment
 * values by three separate switch methods. A NullPointerException raised while building is
 * rethrown as a plain Exception naming the section or row index.
 */
package com.nortaro.core.print;

import com.klg.jclass.page.JCDrawStyle;
import com.klg.jclass.page.JCFlow;
import com.klg.jclass.page.JCFrame;
import com.klg.jclass.page.JCPageTable;
import com.klg.jclass.page.JCPrinter;
import com.klg.jclass.page.JCTextStyle;
import com.klg.jclass.page.JCUnit;

import java.awt.Frame;
import java.io.IOException;
import java.text.NumberFormat;

import org.xml.sax.SAXException;

public class PrintEnginePrt extends DocumentPrt
{
	/**
	 * Formats indices for the error messages; it uses the default locale, so in a US locale 1234
	 * appears as "1,234".
	 */
	NumberFormat intToStr = NumberFormat.getInstance();

    /**
     * All document building happens here, so the flow is complete once construction returns.
     */
    public PrintEnginePrt(JCPrinter printer, TemplatePagePrt template, IReportPrt rData)throws SAXException,IOException,Exception
    {
        super(printer,template,rData);

        // Create the flow object - wraps text around embedded elements
        JCFlow flow = new JCFlow(getDocument());
        //Create a paragraph in the flow object
        flow.newParagraph();
        // Iterate through each section
        for(int i = 0 ; i < rData.getSectionCount();i++)
        {
            // If display report dialog not selected, then print all sections.
            if(!rData.getDisplayReportDialog())
            {
                outputSection(flow, rData, i);
            }
            // If the display report dialog was selected, then only print checked sections
            else if(PrintReportDlgPrt.isChecked(i))
            {
                outputSection(flow, rData, i);
            }
        }
    }

    public PrintEnginePrt(JCPrinter printer, TemplatePagePrt template, Frame frame, IReportPrt rData)throws SAXException,IOException,Exception
    {
        this(printer,template,rData);
    }

	/**************************** Private Method *******************************/


	private void outputSection(JCFlow flow, IReportPrt data, int i)throws Exception
	{
		// Print the section only if it has data; start a new page after a section with embedded components
		if(data.sectionContainsData(i))
		{
		    // The i > 0 guard avoids asking for section -1. A page break comes before section i
		    // only when section i-1 has embedded components, so section 2 starts a new page if
		    // section 1 has one component.
		    if((i > 0) && (data.getSectionComponentCount(i-1) > 0))
		    {
		    	flow.newPage();
		    }
			flowSection(i, data, flow);
			flow.newLine();
		}
    }

	private void flowSection(int sectionIdx, IReportPrt data, JCFlow flow)throws Exception
	{
		try
		{
			// The width, header and style arrays are all sized from getSectionColumnCount, so
			// column index ii in fillTable lines up with styles[ii].
			double[] columnWidths = getColumnWidths(sectionIdx, data);
			String[] columnHeaders = getColumnHeaders(sectionIdx, data);
			JCTextStyle[] columnHeaderStyles = getColumnHeaderStyles(sectionIdx, data);
			JCTextStyle[] columnStyles = getColumnStyles(sectionIdx, data);

			JCPageTable table = createTable(data.getSectionName(sectionIdx), columnWidths, columnHeaders, columnHeaderStyles,
											getAlignment(data.getSectionAlignment(sectionIdx)));

			fillTable(sectionIdx, table, columnStyles, data);
			flow.print( table );

			// Now add the embeddedComponent, if any
			for(int i = 0; i < data.getSectionComponentCount(sectionIdx); i++)
			{
				// Each embedded component gets its own page, with its name printed as a caption
				// paragraph above it.
				flow.newPage();

				flow.print(data.getSectionComponentName(sectionIdx, i));
				flow.newParagraph();

				// Set alignment of the embedded component
				JCTextStyle style = new JCTextStyle();
				int alignment = data.getSectionComponentAlignment(sectionIdx,i);
				style.setAlignment(getAlignment(alignment));
				// The style must be current before embedComponent so that the component takes this
				// alignment.
				flow.setCurrentTextStyle( style );

				flow.embedComponent(data.getSectionComponent(sectionIdx, i));
			}
		}
		catch(NullPointerException e)
		{
			// Any NullPointerException from the steps above is reported under this message,
			// including failures in header, style or cell lookups.
			throw new Exception("Component index for section  " + intToStr.format(sectionIdx) + " out of range");
		}

	}

	private JCPageTable createTable(String title, double[] columns, String[] headerTitles, JCTextStyle[] headerStyles,
	                                int sectionAlignment)
	{
		JCFrame frame = null;

		// Widths arrive in inches from getColumnWidths and are converted to measures; both border
		// directions are blanked.
		JCPageTable table = new JCPageTable( getDocument(), JCUnit.doublesToMeasures( JCUnit.INCHES, columns) );
		table.setAlignment(sectionAlignment);
		table.setVerticalBorders(JCDrawStyle.BLANK);
		table.setHorizontalBorders(JCDrawStyle.BLANK);

		JCPageTable tableHeader = table.createHeaders();
		// Header row 0 spans every column and holds the title in the tableTitle style. Row 1 holds
		// the column titles, and any empty title leaves its cell unprinted.
		tableHeader.spanCells(0,0,1,headerTitles.length);
		tableHeader.printToCell(0,0,tableTitle,title);

		for(int i = 0; i < headerTitles.length; i++)
		{
			if(headerTitles[i].length() > 0)
			{
				tableHeader.printToCell(1,i,headerStyles[i], headerTitles[i]);
			}
		}
		return table;
	}

	/**
	 * Returns an array of column widths for the section. If the section index is invalid
	 * an exception is thrown.
	 */
	private double[] getColumnWidths(int sectionIdx, IReportPrt data)throws Exception
	{
		double[] cWidths = null;
		try
		{
			// Widths are stored in points, so 144 points becomes 2.0 inches.
			cWidths = new double[data.getSectionColumnCount(sectionIdx)];
			for(int i = 0; i < data.getSectionColumnCount(sectionIdx); i++)
			{
				// Convert from points to inches (72 points = 1 inch)
				cWidths[i] = data.getSectionColumnWidth(sectionIdx,i) * (1.0/72.0);
			}
		}
		catch(NullPointerException e)
		{
			// A NullPointerException from the data source is reported as an out-of-range section
			// index.
			throw new Exception("Section index " + intToStr.format(sectionIdx) + " out of range");
		}
		return cWidths;
	}

	private String[] getColumnHeaders(int sectionIdx, IReportPrt data)
	{
		String[] cTitles = new String[data.getSectionColumnCount(sectionIdx)];
		for(int i = 0; i < data.getSectionColumnCount(sectionIdx); i++)
		{
			cTitles[i] = data.getSectionColumnHeader(sectionIdx,i);
		}
		return cTitles;
	}

	private JCTextStyle[] getColumnHeaderStyles(int sectionIdx, IReportPrt data)
	{
		JCTextStyle[] cStyles = new JCTextStyle[data.getSectionColumnCount(sectionIdx)];
		for(int i = 0; i < data.getSectionColumnCount(sectionIdx); i++)
		{
			cStyles[i] = getHeaderStyle(data.getSectionColumnHeaderAlignment(sectionIdx,i));
		}
		return cStyles;
	}

	private JCTextStyle[] getColumnStyles(int sectionIdx, IReportPrt data)
	{
		JCTextStyle[] cStyles = new JCTextStyle[data.getSectionColumnCount(sectionIdx)];
		for(int i = 0; i < data.getSectionColumnCount(sectionIdx); i++)
		{
			cStyles[i] = getStyle(data.getSectionColumnAlignment(sectionIdx,i));
		}
		return cStyles;
	}

	private JCTextStyle getHeaderStyle(int alignment)
	{
		// Any code other than center, left or right, ALIGN_NUMERIC for example, gets this plain
		// new style. The three aligned cases return the shared DocumentPrt style objects
		// themselves, so a change to one of them affects every table.
		JCTextStyle style = new JCTextStyle();

		switch(alignment)
		{
			case IReportPrt.ALIGN_CENTER:
				style = DocumentPrt.centerColumnTitle;
				break;

			case IReportPrt.ALIGN_LEFT:
				style = DocumentPrt.leftColumnTitle;
				break;

			case IReportPrt.ALIGN_RIGHT:
				style = DocumentPrt.rightColumnTitle;
				break;
		}
		return style;
	}

	private JCTextStyle getStyle(int alignment)
	{
		JCTextStyle style = new JCTextStyle();

		switch(alignment)
		{
			case IReportPrt.ALIGN_CENTER:
				style = DocumentPrt.centerData;
				break;

			case IReportPrt.ALIGN_LEFT:
				style = DocumentPrt.leftData;
				break;

			case IReportPrt.ALIGN_RIGHT:
				style = DocumentPrt.rightData;
				break;
		}
		return style;
	}

	private void fillTable(int sectionIdx, JCPageTable table, JCTextStyle[] styles, IReportPrt data)throws Exception
	{
		for(int i = 0; i < data.getSectionRowCount(sectionIdx); i++)
		{
			for(int ii = 0; ii < data.getSectionColumnCount(sectionIdx); ii++)
			{
				try
				{
					String val = data.getSectionCell(sectionIdx,i,ii);
					if(val == null)
					{
						// A null cell is printed as an empty string, so the row still gets every
						// column.
						val = "";
					}
					// Body rows use the data row index directly; the title and column headers live
					// in the separate header table.
					table.printToCell(i,ii,styles[ii], val);
				}
				catch(NullPointerException e)
				{
					throw new Exception("Error writing data. row index " + intToStr.format(i) + " out of range");
				}

		    }
		}
	}

	// Maps the report's alignment codes to JClass page alignment values
	private int getAlignment(int alignment)
	{
		// Unrecognised codes fall through and return 0. ALIGN_CENTER, for example, maps to 4.
		int klgAlignment = 0;
		switch(alignment)
		{
			case IReportPrt.ALIGN_LEFT:
				klgAlignment = 2;
				break;

			case IReportPrt.ALIGN_RIGHT:
				klgAlignment = 3;
				break;

			case IReportPrt.ALIGN_CENTER:
				klgAlignment = 4;
				break;

			case IReportPrt.ALIGN_NUMERIC:
				klgAlignment = 1;
				break;
		}
		return klgAlignment;
	}
}
