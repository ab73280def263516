/*
 * Wizard start page that shows the given JEditorPane, such as one from createWizardPane, in a
 * lowered-bevel scroll pane at the page's center, with "Intro" as the instruction text. The pane
 * must not be null.
 */
package com.nortaro.core.coregui.WizardManager;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.SoftBevelBorder;

public class WizardManagerPanelStart extends WizardManagerPage {

  public WizardManagerPanelStart(JEditorPane pane, String top, ImageIcon iconWizard) {
    super(top, "Intro", iconWizard);
    pane.setName("html");
    getAccessibleContext().setAccessibleName("HTML panel");
    getAccessibleContext().setAccessibleDescription(
        "A panel for viewing HTML documents, and following their links");
    setName("Start Page");
    Border loweredBorder = new SoftBevelBorder(BevelBorder.LOWERED);
    JScrollPane scroller = new JScrollPane();
    scroller.setBorder(loweredBorder);
    add(scroller, BorderLayout.CENTER);
    JViewport vp = scroller.getViewport();
    // Simple mode repaints the whole view on each scroll instead of copying pixels.
    vp.setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
    vp.add(pane);
  }
}
