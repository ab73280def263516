/*
 * Builds the same report as printing, but shows it in a preview dialog centred on screen instead
 * of sending it to the printer. When the report cannot be built, the action returns without
 * showing anything; the error has already been logged while building.
 */
package com.nortaro.sds.platform.plate.swing.editor;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.plate.editor.GridWellRenderer;
import com.nortaro.sds.platform.swing.util.ReportPreviewDialog;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.event.ActionEvent;
import java.util.Map;

import net.sf.jasperreports.engine.JasperPrint;

public class PrintPreviewPlateGridAction extends PrintPlateGridAction
{
	private static final long serialVersionUID = 5208629969592605679L;
	
	public PrintPreviewPlateGridAction(String name, 
									   GridWellRenderer wellRenderer, 
									   Map displayOptions,
									   IExperiment experiment)
	{
		super(name, wellRenderer, displayOptions, experiment);
	}
	
	public void actionPerformed(ActionEvent e)
	{
		// A null result means the report failed to build, and the preview is skipped.
		JasperPrint jasperPrint = getJasperTemplate();
		if ( jasperPrint == null )
			return;
		ReportPreviewDialog previewDialog = new ReportPreviewDialog(jasperPrint);
		JideSwingUtilities.globalCenterWindow( previewDialog );
		previewDialog.setVisible(true);
	}
}
