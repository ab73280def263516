/*
 * Opens the experiment wizard editor from a Swing action, but only when enough free memory is
 * available; otherwise it shows a localized low-memory error and stops. The editor is built and
 * opened inside a Runnable that SwingUtil runs for the root frame of the active desktop.
 */
package com.nortaro.sds.platform.actions;

import com.nortaro.sds.platform.experiment.flatwizard.WizardEditor;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.memory.MemoryUtils;
import com.nortaro.sds.platform.swing.action.SDSAbstractAction;
import com.nortaro.sds.platform.swing.util.SwingUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public class WizardExperimentAction extends SDSAbstractAction {

    private static final long serialVersionUID = 2213969860167836431L;

    public WizardExperimentAction() {
        super();
    }

    public WizardExperimentAction(String name) {
        super(name);
    }

    public WizardExperimentAction(String name, Icon icon) {
        super(name, icon);
    }

    public void actionPerformed(ActionEvent e) {
        // require 30 MB of free memory before opening the wizard
        if (!MemoryUtils.available(30 * 1024 * 1024L)) {
            JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop().getRootFrame(),
                                          I18nHelper.getMessage(WizardExperimentAction.class,
                                                                "WizardExperimentAction.LowMem"),
                                          I18nHelper.getMessage(WizardExperimentAction.class,
                                                                "WizardExperimentAction.Error"),
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }

        // A new WizardEditor is created on each invocation and opened with a null argument.
        Runnable openAction = new Runnable() {
            public void run() {
                WizardEditor editor = new WizardEditor();
                editor.open(null);
            }
        };

        Component window = Application.getInstance().getActiveDesktop().getRootFrame();
        SwingUtil.whileWaitingInWindowOfComponentDo(window, openAction);
    }
}
