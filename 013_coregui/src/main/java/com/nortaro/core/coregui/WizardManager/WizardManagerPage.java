/*
 * Builds one wizard page in a BorderLayout: the page icon on the west, an instruction pane on the
 * north with the top line in bold, a blank line and the bottom line, plus the AB.gif image when
 * the class loader finds it, and an optional center panel. validatePanel and updatePanel pass
 * through to the center panel when it implements IPanelCore. Without one, validation always
 * succeeds and updates do nothing.
 */
package com.nortaro.core.coregui.WizardManager;

import com.nortaro.core.coregui.IPanelCore;

import java.awt.BorderLayout;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

public class WizardManagerPage extends JPanel implements IPanelCore {
  public JPanel m_centerpanel;
  private String newline = System.getProperty("line.separator");

  public WizardManagerPage(String top, String bottom, ImageIcon iconForThisPage) {
    setLayout(new BorderLayout());
    prepareBorder(this);
    prepareIconPanel(iconForThisPage);
    prepareNorthPanel(top, bottom);
  }

  public WizardManagerPage(JPanel centerpanel, String strTopLine, String strBottomLine,
      ImageIcon iconForThisPage) {
    // Builds the icon and instruction areas first, then adds and records the center panel.
    this(strTopLine, strBottomLine, iconForThisPage);
    prepareCenterPanel(centerpanel);
  }

  public boolean validatePanel() {
    // True when there is no center panel (first constructor) or when it does not implement
    // IPanelCore.
    boolean bRet = true;

    if (m_centerpanel instanceof IPanelCore) {
      IPanelCore panel = (IPanelCore)m_centerpanel;
      bRet = panel.validatePanel();
    }

    return bRet;
  }

  public void updatePanel(Object obj) {
    if (m_centerpanel instanceof IPanelCore) {
      IPanelCore acc = (IPanelCore) m_centerpanel;
      acc.updatePanel(obj);
    }
  }

  private JTextPane createTextPane(String boldtext, String regulartext) {

    JTextPane textPane = new JTextPane();

    // Two runs: the bold top line, then two line separators and the regular bottom line, which
    // leaves a blank line between them.
    String[] initString = {
        boldtext,
        newline + newline + regulartext};
    String[] initStyles = { "bold", "regular"};

    // Styles are registered first because getStyle below looks them up by name.
    initStylesForTextPane(textPane);

    // Load the text pane with styled text.
    Document doc = textPane.getDocument();
    try {
      for (int i = 0; i < initString.length; i++) {
        doc.insertString(doc.getLength(), initString[i], textPane.getStyle(initStyles[i]));
      }
    } catch (BadLocationException ble) {

      // A failed insert leaves the pane with whatever text went in before it.
      System.err.println("Couldn't insert initial text.");
    }
    return textPane;
  }

  // set the fonts and styles for the document
  private void initStylesForTextPane(JTextPane textPane) {
    // Initialize some styles.
    Style def = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);

    Style regular = textPane.addStyle("regular", def);
    StyleConstants.setFontFamily(def, "SansSerif");

    // bold inherits from regular, which inherits the default style, so it differs only in weight.
    Style s = textPane.addStyle("bold", regular);
    StyleConstants.setBold(s, true);

  }

  private void prepareBorder(JComponent panel) {
    // A 6-pixel margin outside an etched line, reused for the page, the north area, the center
    // panel and the icon.
    EmptyBorder emptyborder = new EmptyBorder(6, 6, 6, 6);
    EtchedBorder etchedborder = new EtchedBorder();
    CompoundBorder compoundborder = new CompoundBorder(emptyborder, etchedborder);
    panel.setBorder(compoundborder);
  }

  private void setComponentBorder(JComponent panel, String title) {
    EmptyBorder emptyborder = new EmptyBorder(6, 6, 6, 6);
    TitledBorder titledborder = new TitledBorder(title);
    CompoundBorder compoundborder = new CompoundBorder(emptyborder, titledborder);
    panel.setBorder(compoundborder);
  }

  private void prepareNorthPanel(String strTopLine, String strBottomLine) {
    JPanel panelNorth = new JPanel();
    panelNorth.setLayout(new BorderLayout());
    JTextPane instructions = createTextPane(strTopLine, strBottomLine);
    instructions.setBackground(UIManager.getColor("Button.background"));
    // Read-only, disabled and unfocusable, the pane acts as a label and is skipped when focus
    // moves through the page.
    instructions.setEditable(false);
    instructions.setEnabled(false);
    instructions.setFocusable(false);

    String strFile = "com/nortaro/core/coregui/WizardManager/AB.gif";
    // Resolved from the classpath root. If it is missing, a message goes to standard output and
    // the north area has no image.
    java.net.URL url = WizardManagerPage.class.getClassLoader().getResource(strFile);
    if (url == null) {
      System.out.println("Wizard: Getting file = <" + strFile + "> failed!");
    } else {
      ImageIcon icon = new ImageIcon(url);
      JLabel label = new JLabel(icon);
      panelNorth.add(label, BorderLayout.EAST);
    }

    prepareBorder(panelNorth);
    panelNorth.add(instructions, BorderLayout.CENTER);
    add(panelNorth, BorderLayout.NORTH);
  }

  private void prepareCenterPanel(JPanel centerpanel) {
    m_centerpanel  = centerpanel;
    add(centerpanel, BorderLayout.CENTER);

    // This replaces any border the caller had set on the panel.
    prepareBorder(centerpanel);
  }

  private void prepareIconPanel(ImageIcon iconForThisPage) {
    JLabel labIcon = new JLabel(iconForThisPage);
    add(labIcon, BorderLayout.WEST);
    prepareBorder(labIcon);
  }

}
