/*
 * Plain Swing action labelled "Options" that builds a new OptionsDialog on each use, owned by the
 * active desktop's root frame, sizes it and centres it before showing it.
 */
package com.nortaro.sds.aztec.jide.action;

import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.tools.OptionsDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class OptionsAction extends AbstractAction {

    private static final long serialVersionUID = 2214893779648426810L;

    public OptionsAction() {
        super("Options");
    }

    public void actionPerformed(ActionEvent e) {
        OptionsDialog dialog = new OptionsDialog(Application.getInstance().getActiveDesktop().getRootFrame());
        dialog.pack();
        // pack must run first so the centring uses the dialog's real size.
        SwingUtil.centerInScreen(dialog.getParent(), dialog);
        dialog.setVisible(true);
    }

}
