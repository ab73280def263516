/*
 * Builds an on-screen print preview window: a PrintEnginePrt lays out the report data on a JClass
 * screen printer, and a JCAWTPreviewer shows the resulting document over the given frame. The
 * shorter constructors pass a null template or frame, and show opens the window.
 */
package com.nortaro.core.print;

import com.klg.jclass.page.awt.JCAWTPreviewer;
import com.klg.jclass.page.awt.JCAWTScreenPrinter;

import javax.swing.JFrame;

public class PreviewPrintEnginePrt
{
	JCAWTPreviewer	m_previewer = null;

	public PreviewPrintEnginePrt( JFrame frame, TemplatePagePrt template, IReportPrt rData ) throws Exception
	{
		JCAWTScreenPrinter printer = new JCAWTScreenPrinter();
		PrintEnginePrt report = new PrintEnginePrt ( printer, template, rData );
		m_previewer = new JCAWTPreviewer( "Preview " + rData.getDocumentName(), frame, report.getDocument(), printer );
		m_previewer.setLocationRelativeTo (frame);
	}
	
	public PreviewPrintEnginePrt( JFrame frame, IReportPrt rData ) throws Exception
	{
		this( frame, (TemplatePagePrt)null, rData );
	}
	
	public PreviewPrintEnginePrt( IReportPrt rData ) throws Exception
	{
		this( (JFrame)null, rData );
	}
	
	public void show()
	{
		m_previewer.setVisible( true );
	}
}
