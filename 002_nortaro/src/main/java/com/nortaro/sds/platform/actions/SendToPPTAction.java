/*
 * Opens a dialog that sends a subject object to PowerPoint. The toolkit supplies a configuration
 * view and a generator for that subject, and the action shows both in a centered dialog owned by
 * the active desktop's frame. The constructor goes through the setters, so neither the subject nor
 * the toolkit can be null.
 */
package com.nortaro.sds.platform.actions;

import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.powerpoint.PowerPointConfigurationView;
import com.nortaro.sds.platform.powerpoint.PowerPointGenerator;
import com.nortaro.sds.platform.powerpoint.PowerPointToolkit;
import com.nortaro.sds.platform.powerpoint.SendToPowerPointDialog;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.apache.log4j.Logger;

public class SendToPPTAction extends AbstractAction {
    
    private Logger LOGGER = Logger.getLogger(SendToPPTAction.class);
    public static final String ID = "sendToPPT";
    private Object pptSubject;
    private PowerPointToolkit toolkit;
    
    /**
     * Action.NAME is set to the ID string itself.
     */
    public SendToPPTAction(PowerPointToolkit toolkit, Object subject) {
        putValue(Action.NAME, ID);
        setPowerPointSubject(subject);
        setPowerPointToolkit(toolkit);
    }
    
    /**
     * Null is rejected with an IllegalArgumentException carrying a localized message, so
     * pptSubject is never null after construction.
     */
    public void setPowerPointSubject(Object subject) {
        if (subject == null) {
            throw new IllegalArgumentException(I18nHelper.getMessage(SendToPPTAction.class, "SendToPPTAction.PPT_SUBJECT_NULL"));
        }
        this.pptSubject = subject;
    }
    
    public void setPowerPointToolkit(PowerPointToolkit kit) {
        if (kit == null) {
            throw new IllegalArgumentException(I18nHelper.getMessage(SendToPPTAction.class, "SendToPPTAction.PPT_TOOLKIT_NULL"));
        }
        this.toolkit = kit;
    }

    /**
     * Any Throwable from building or showing the dialog, errors included, is printed, logged and
     * swallowed, so the user sees no message about it.
     */
    public void actionPerformed(ActionEvent e) {
        try {
            Frame owner = Application.getInstance().getActiveDesktop().getRootFrame();
            PowerPointConfigurationView configView = toolkit.createPowerPointConfigurationView(pptSubject);
            PowerPointGenerator reportGenerator = toolkit.createPowerPointGenerator(pptSubject);
            SendToPowerPointDialog powerPointDialog = new SendToPowerPointDialog(owner, configView, reportGenerator);
            JideSwingUtilities.globalCenterWindow(powerPointDialog);
            powerPointDialog.setVisible(true);
            
        } catch (Throwable t) {
            t.printStackTrace();
            LOGGER.error(t);
        }
    }
}
