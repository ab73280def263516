/*
 * Each time the action fires, it creates a new dye manager dialog owned by the active desktop's
 * root frame, centers it over that frame, and shows it.
 */
package com.nortaro.sds.platform.actions;

import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.reagent.swing.DyeManagerDialog;
import com.nortaro.sds.platform.swing.util.SwingUtil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

public class DyeManagerAction extends AbstractAction {
  public void actionPerformed(ActionEvent e) {
    JDialog dialog = new DyeManagerDialog(Application.getInstance().getActiveDesktop().getRootFrame());
    SwingUtil.centerInScreen(dialog.getParent(), dialog);
    dialog.setVisible(true);
  }
}
