/*
 * Fills JasperReports templates with a bean collection or a data source, then prints the result,
 * exports it to PDF, or returns the filled report. The class-loader variants load the template as
 * a resource of the given loader and hand a Runnable, together with that loader, to
 * EclipseUtil.runWithModifiedContextClassLoader. Each of those Runnables closes the stream in a
 * finally block and delegates to the matching stream variant, which does the work. Fill and export
 * failures are only logged at debug level, so callers see them only as a null return or a missing
 * file.
 */
package com.nortaro.sds.platform.util;

import com.nortaro.sds.platform.eclipse.EclipseUtil;

import java.io.InputStream;
import java.util.Collection;
import java.util.Map;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttributeSet;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;
import net.sf.jasperreports.engine.export.JRPrintServiceExporterParameter;

import org.apache.log4j.Logger;

public class JasperReportUtil
{

    private static final Logger LOGGER = Logger.getLogger(JasperReportUtil.class);

    public static void printJasperReport(final ClassLoader loader,
                                         final String template, 
                                         final Map parameters, 
                                         final Collection reportData)
    {
        Runnable run = new Runnable()
        {
            public void run()
            {
                // The stream variants never close their input, so it is closed here in finally,
                // whether or not the fill succeeds.
                InputStream in = loader.getResourceAsStream(template);
                try
                {
                    printJasperReport(in, parameters, reportData);
                }
                finally
                {
                    IOUtil.close(in);
                }
            }
        };

        EclipseUtil.runWithModifiedContextClassLoader(run, loader);
    }

    public static void printJasperReport(InputStream reportTemplate, Map parameters, Collection reportData)
    {
        try
        {
            // JRBeanCollectionDataSource turns each element of reportData into one report row, and
            // the filled report is printed through printReport2, not printReport.
            JasperPrint jasperPrint = JasperFillManager.fillReport(reportTemplate, parameters, new JRBeanCollectionDataSource(reportData));
            printReport2(jasperPrint);
        }
        catch (JRException e)
        {
            // Only logged at debug level, so the caller gets no sign that nothing was printed.
            LOGGER.debug("Error when printing Report: " + reportTemplate, e);
        }
    }

    public static void exportJasperReport(final ClassLoader loader,
                                          final String template, 
                                          final Map parameters, 
                                          final Collection reportData, 
                                          final String fileName)
    {
        Runnable run = new Runnable()
        {
            public void run()
            {
                InputStream in = loader.getResourceAsStream(template);
                try
                {
                    exportJasperReport(in, parameters, reportData, fileName);
                }
                finally
                {
                    IOUtil.close(in);
                }
            }
        };

        EclipseUtil.runWithModifiedContextClassLoader(run, loader);
    }
    
    public static void exportJasperReport(InputStream reportTemplate, Map parameters, Collection reportData, String fileName)
    {
        try
        {
            JasperPrint jasperPrint = JasperFillManager.fillReport(reportTemplate, parameters, new JRBeanCollectionDataSource(reportData));
            // Writes the filled report as a PDF to fileName, and a failure leaves only a debug log
            // entry.
            JasperExportManager.exportReportToPdfFile(jasperPrint, fileName);

        }
        catch (JRException e)
        {
            LOGGER.debug("Error when exporting Report: " + reportTemplate, e);
        }
    }

    /**
     * Exports an already filled report, such as one returned by prepareJasperReport, so the
     * template is not filled again.
     */
    public static void exportJasperReport(JasperPrint jasperPrint, String fileName)
    {
        try
        {
            JasperExportManager.exportReportToPdfFile(jasperPrint, fileName);

        }
        catch (JRException e)
        {
            LOGGER.debug("Error when exporting Report: " + fileName, e);
        }

    }

    public static void printReport(JasperPrint jasperPrint)
    {
        try
        {
            // Empty attribute sets leave the choice of printer and its settings to the print
            // dialog enabled below.
            PrintRequestAttributeSet printRequestAttributeSet = new HashPrintRequestAttributeSet();
            PrintServiceAttributeSet printServiceAttributeSet = new HashPrintServiceAttributeSet();

            JRPrintServiceExporter exporter = new JRPrintServiceExporter();
            exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
            exporter.setParameter(JRPrintServiceExporterParameter.PRINT_REQUEST_ATTRIBUTE_SET,
                    printRequestAttributeSet);
            exporter.setParameter(JRPrintServiceExporterParameter.PRINT_SERVICE_ATTRIBUTE_SET,
                    printServiceAttributeSet);
            // The page setup dialog is skipped, but the print dialog is shown before anything is
            // printed.
            exporter.setParameter(JRPrintServiceExporterParameter.DISPLAY_PAGE_DIALOG, Boolean.FALSE);
            exporter.setParameter(JRPrintServiceExporterParameter.DISPLAY_PRINT_DIALOG, Boolean.TRUE);

            exporter.exportReport();

        }
        catch (JRException jre)
        {
            // The exception is concatenated into the message instead of passed as the throwable,
            // so no stack trace is logged here, unlike the other handlers.
            LOGGER.debug("Error when Printing Report: " + jre);
        }

    }
    
    public static void printReport2(final JasperPrint jasperPrint)
    {
        // Printing runs on a new thread, so the caller is not blocked while the print dialog
        // requested by the true argument is open, and errors go to standard error instead of the
        // logger.
        Thread thread = new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    JasperPrintManager.printReport(jasperPrint, true);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });
        thread.start();
    }
    
    public static JasperPrint prepareJasperReport(final ClassLoader loader, 
                                                  final String template, 
                                                  final Map parameters, 
                                                  final Collection reportData)
    {
        // A fresh holder per call, so a failed fill returns null instead of another call's report.
        final JasperPrint[] result = new JasperPrint[1];
        Runnable run = new Runnable()
        {
            public void run()
            {
                InputStream in = loader.getResourceAsStream(template);
                try
                {
                    result[0] = prepareJasperReport(in, parameters, reportData);
                }
                finally
                {
                    IOUtil.close(in);
                }
            }
        };

        EclipseUtil.runWithModifiedContextClassLoader(run, loader);
        
        // result[0] is set only when the fill ran and returned a report, so null comes back
        // otherwise.
        return result[0];
    }
    
    public static JasperPrint prepareJasperReport(InputStream reportTemplate, Map parameters, Collection reportData)
    {
        // Stays null when fillReport throws, and that null is what the caller receives.
        JasperPrint jasperPrint = null;
        try
        {
            jasperPrint = JasperFillManager.fillReport(reportTemplate, parameters, new JRBeanCollectionDataSource(reportData));
        }
        catch (JRException e)
        {
            LOGGER.debug("Error when prepare Report: " + reportTemplate, e);
        }
        
        return jasperPrint;
    }
    
    /**
     * Works like the collection variant, but passes the given data source to the fill unchanged
     * instead of wrapping a collection.
     */
    public static JasperPrint prepareJasperReport(InputStream reportTemplate, Map parameters, JRDataSource reportData)
    {
        JasperPrint jasperPrint = null;
        try
        {
            jasperPrint = JasperFillManager.fillReport(reportTemplate, parameters, reportData);
        }
        catch (JRException e)
        {
            LOGGER.debug("Error when prepare Report: " + reportTemplate, e);
        }
        return jasperPrint;
    }
    
    public static JasperPrint prepareJasperReport(final ClassLoader loader, 
                                                  final String template, 
                                                  final Map parameters,
                                                  final JRDataSource dataSource )
    {
        // A one-element array lets the anonymous Runnable, which can only capture final locals,
        // hand the filled report back to this method.
        final JasperPrint[] result = new JasperPrint[1];
        Runnable run = new Runnable()
        {
            public void run()
            {
                InputStream in = loader.getResourceAsStream(template);
                try
                {
                    result[0] = prepareJasperReport(in, parameters, dataSource);
                }
                finally
                {
                    IOUtil.close(in);
                }
            }
        };

        EclipseUtil.runWithModifiedContextClassLoader(run, loader);
        
        return result[0];
    }

}
