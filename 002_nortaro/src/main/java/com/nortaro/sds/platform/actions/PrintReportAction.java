package com.nortaro.sds.platform.actions;

import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.report.PrintReportDialog;
import com.nortaro.sds.platform.report.ReportConfigurationView;
import com.nortaro.sds.platform.report.ReportGenerator;
import com.nortaro.sds.platform.report.ReportToolkit;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.apache.log4j.Logger;

/**
 * This class represents an action that prints a report.
 * <p/>
 * The report configuration view and the report generator are created by the given
 * <code>ReportToolkit</code> for the report subject.
 * <p/>
 * For this action, both a toolkit and a subject for the report must be provided.
 */
public class PrintReportAction extends AbstractAction {
    private Logger LOGGER = Logger.getLogger(PrintReportAction.class);
	
    /**
     * Action Id
     */
    public static final String ID = "printReport";

    /**
     * Obj to submit to report.  This is the object that the report will use during
     * the report generation process.
     */
    private Object reportSubject;

    /**
     * Toolkit to use to create runtime components
     */
    private ReportToolkit toolkit;

    /**
     * Creates the action.
     *
     * @param toolkit       Toolkit to use to create runtime components
     * @param reportSubject Obj to submit to report
     */
    public PrintReportAction(ReportToolkit toolkit, Object reportSubject) {
        // set some attributes
        putValue(NAME, ID);


        // save our subject and toolkit
        setReportSubject(reportSubject);
        // Both setters throw IllegalArgumentException on null, so neither field is ever null after
        // construction. If both arguments are null, the subject error is the one thrown.
        setReportToolkit(toolkit);
    }

    /**
     * Using this method, you may set the subject of the report at runtime
     */
    public void setReportSubject(Object reportSubject) {
        // error check
        if (reportSubject == null) {
            throw new IllegalArgumentException(I18nHelper.getMessage(PrintReportAction.class, "PrintReportAction.SUBJECT_NULL"));
        }

        // assign subject
        this.reportSubject = reportSubject;
    }

    /**
     * Using this method you may set the toolkit to be used at runtime
     */
    public void setReportToolkit(ReportToolkit toolkit) {
        // error check
        if (toolkit == null) {
            throw new IllegalArgumentException(I18nHelper.getMessage(PrintReportAction.class, "PrintReportAction.TOOLKIT_NULL"));
        }

        // assign toolkit
        this.toolkit = toolkit;
    }

    /**
     * A new configuration view and generator are built from the current subject on every call, so
     * a later setReportSubject takes effect next time.
     */
    public void actionPerformed(ActionEvent e) {
        try {
            // retrieve parent frame
            Frame owner = Application.getInstance().getActiveDesktop().getRootFrame();

            // now we need to create the report
            ReportConfigurationView configView = toolkit.createReportConfigurationView(reportSubject);

            // now get the report generator
            ReportGenerator reportGenerator = toolkit.createReportGenerator(reportSubject);

            // now create the report print dialog
            PrintReportDialog reportDialog = new PrintReportDialog(owner, configView, reportGenerator);
            
            // show the dialog modally, centered on screen
            reportDialog.setModal(true);
            JideSwingUtilities.globalCenterWindow(reportDialog);
            // Modal, so this blocks until the user closes the dialog.
            reportDialog.setVisible(true);
        } catch (Throwable t) {
        	// Any failure, including errors, is only logged and the user sees nothing. Log4j is
        	// given the throwable as the message object, so no stack trace is written.
        	LOGGER.error(t);
        }
    }
}
