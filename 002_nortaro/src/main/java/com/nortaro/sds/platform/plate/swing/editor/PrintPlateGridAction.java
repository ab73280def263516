/*
 * Prints a plate grid as a Jasper report. The report is filled from an image of the experiment's
 * plate, the experiment name, the operator and the print time. actionPerformed builds the report
 * through getJasperTemplate and sends it to the printer helper only when building succeeds. A
 * failure is logged in printReport, and no print happens. getJasperTemplate is protected, so the
 * preview subclass reuses the same report.
 */
package com.nortaro.sds.platform.plate.swing.editor;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.plate.editor.GridWellRenderer;
import com.nortaro.sds.platform.util.JasperReportUtil;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JasperPrint;

import org.apache.log4j.Logger;

public class PrintPlateGridAction extends OutputPlateGridAction
{
	private static final long serialVersionUID = -4134160613360474134L;
	private Logger LOGGER = Logger.getLogger(PrintPlateGridAction.class);
	private IExperiment mExperiment;
	
	public PrintPlateGridAction(String name, 
								GridWellRenderer wellRenderer, 
								Map displayOptions,
								IExperiment experiment)
	{
		// The plate type is read from the experiment's plate once, at construction.
		super(name, wellRenderer, experiment.getPlate().getPlateType(), displayOptions);
		mExperiment = experiment;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		JasperPrint jasperPrint = getJasperTemplate();
		if ( jasperPrint != null )
			JasperReportUtil.printReport2(jasperPrint);
	}
	
	protected JasperPrint getJasperTemplate()
	{
		// The image is built anew from the plate's current state on each call, so each print
		// reflects later edits.
		return printReport(createPlateGridImage(mExperiment.getPlate()));
	}

	/**
	 * A null experiment name or operator is passed as an empty string. The print date is formatted
	 * in the default locale when printing happens. Report errors are logged at error level.
	 */
	private JasperPrint printReport(BufferedImage image)
	{
		Map<String, Object> parameters = new HashMap<>();
		String experiment = getExperiment().getName();
		if ( experiment == null )
		    experiment = ""; 
		// The experiment's name fills the report parameter named plateName.
		parameters.put("plateName", experiment);
		String userName = getExperiment().getOperator();
		if ( userName == null )
		    userName = ""; 
		parameters.put("userName",  userName);
		String printDate = DateFormat.getDateTimeInstance().format( new Date());
		parameters.put("printDate",  printDate);
		parameters.put("plateGrid", image);
		
		JasperPrint jasperPrint  = null;
	    try 
	    {
	        // The compiled template is loaded through the class loader of the runtime class.
	        // JREmptyDataSource supplies no real rows, so all content comes from the parameters.
	        jasperPrint = JasperReportUtil.prepareJasperReport(this.getClass().getClassLoader(), "com/nortaro/sds/platform/plate/swing/editor/PlateGridReport-LS.jasper",
	                parameters, new JREmptyDataSource());
	    }
	    catch (Exception jre)
		{
			LOGGER.error("Errors generating grid plate report: ", jre);
		} 
		return jasperPrint;
	}
	
	public IExperiment getExperiment()
	{
		return mExperiment;
	}
}
