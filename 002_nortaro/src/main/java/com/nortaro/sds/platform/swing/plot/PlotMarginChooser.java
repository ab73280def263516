/*
 * Shows a modal dialog with four text fields for the top, left, bottom and right margins,
 * prefilled from a margin string. It returns the entered values as a new PlotMargin, or null when
 * the user does not confirm. showDialog builds the dialog, waits in setVisible until OK or Cancel
 * hides it, then reads the fields. The fields and the parsed starting margin are static, so every
 * dialog instance shares them, and showDialog reads whichever fields the latest init created.
 */
package com.nortaro.sds.platform.swing.plot;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog for displaying and updating plot margin settings.
 *
 */

public class PlotMarginChooser extends JDialog {

  public static final String  TITLE                 = I18nHelper.getMessage(PlotMarginChooser.class, "PlotMarginChooser.TITLE");
  public static final String  MARGIN_SETTINGS       = I18nHelper.getMessage(PlotMarginChooser.class, "PlotMarginChooser.MARGIN_SETTINGS");
  public static final String  LBL_TOP               = I18nHelper.getMessage(PlotMarginChooser.class, "PlotMarginChooser.LBL_TOP");
  public static final String  LBL_LEFT              = I18nHelper.getMessage(PlotMarginChooser.class, "PlotMarginChooser.LBL_LEFT");
  public static final String  LBL_BOTTOM            = I18nHelper.getMessage(PlotMarginChooser.class, "PlotMarginChooser.BOTTOM");
  public static final String  LBL_RIGHT             = I18nHelper.getMessage(PlotMarginChooser.class, "PlotMarginChooser.RIGHT");
  public static final String  BTN_OK                = I18nHelper.getMessage(PlotMarginChooser.class, "PlotMarginChooser.OK");
  public static final String  BTN_CANCEL            = I18nHelper.getMessage(PlotMarginChooser.class, "PlotMarginChooser.CANCEL");

  /**
   * Set to true only by the OK button; showDialog checks it after the dialog closes to decide
   * whether to build a result.
   */
  boolean ob = false;

  private static JTextField txtTop;
  private static JTextField txtLeft;
  private static JTextField txtBottom;
  private static JTextField txtRight;
  private static PlotMargin plotMargin;

  /**
   * Private, so dialogs are created only through showDialog.
   */
  private PlotMarginChooser(Frame parent, boolean modal, String marginSettings) {
    super(parent, modal);
    // A null or empty string yields a null margin, and init then fills every field with the
    // localized zero text.
    plotMargin = PlotMargin.getPlotMarginFromString(marginSettings);
    init();
  }

  public static PlotMargin showDialog(Frame parent, String title, String marginSettings) {
    PlotMargin retVal = null;

    PlotMarginChooser pmc = new PlotMarginChooser(parent, true, marginSettings);
    if (title != null) {
      pmc.setTitle(title);
    }
    // The dialog is modal, so this call returns only after a button hides it or the window is
    // closed. Closing leaves ob false, because a JDialog hides on close by default.
    pmc.setVisible(true);

    if (pmc.ob) {
      retVal = new PlotMargin();
      // PlotMargin parses the text, so a field left empty or holding non-numeric text becomes 0.
      retVal.setMargins(txtTop.getText(), txtLeft.getText(), txtBottom.getText(), txtRight.getText());
    }

    // Releases the dialog's window resources once the field values have been read.
    pmc.dispose();
    return retVal;
  }

  private void init() {
    setResizable(false);
    // The dialog gets a fixed 200 by 200 size at position 50, 50, and setResizable(false) stops
    // the user from changing it.
    setBounds(50, 50, 200, 200);

    getContentPane().setLayout(new BorderLayout());

    // Labels go in column 0 and their text fields in column 1, one side per row from top (row 0)
    // to right (row 3). Fill BOTH stretches each component to its cell.
    JPanel panMain = new JPanel(new GridBagLayout());
    panMain.setBorder(BorderFactory.createTitledBorder(MARGIN_SETTINGS));
    GridBagConstraints mainConstraints = new GridBagConstraints();
    mainConstraints.fill   = GridBagConstraints.BOTH;
    mainConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
    mainConstraints.ipadx  = 1;
    mainConstraints.ipady  = 1;
    mainConstraints.insets = new Insets(1, 1, 1, 1);

    JLabel lblTop = new JLabel(LBL_TOP);
    mainConstraints.gridx  = 0;
    mainConstraints.gridy  = 0;
    panMain.add(lblTop, mainConstraints);

    // Each field shows the parsed margin's value, or the localized zero text when no margin was
    // parsed.
    txtTop = new JTextField((plotMargin != null ? Integer.toString(plotMargin.getTop()) : I18nHelper.getMessage(PlotMarginChooser.class, "PlotMarginChooser.ZERO")));
    mainConstraints.gridx  = 1;
    mainConstraints.gridy  = 0;
    panMain.add(txtTop, mainConstraints);

    JLabel lblLeft = new JLabel(LBL_LEFT);
    mainConstraints.gridx  = 0;
    mainConstraints.gridy  = 1;
    panMain.add(lblLeft, mainConstraints);

    txtLeft = new JTextField((plotMargin != null ? Integer.toString(plotMargin.getLeft()) : I18nHelper.getMessage(PlotMarginChooser.class, "PlotMarginChooser.ZERO")));
    mainConstraints.gridx  = 1;
    mainConstraints.gridy  = 1;
    panMain.add(txtLeft, mainConstraints);

    JLabel lblBottom = new JLabel(LBL_BOTTOM);
    mainConstraints.gridx  = 0;
    mainConstraints.gridy  = 2;
    panMain.add(lblBottom, mainConstraints);

    txtBottom = new JTextField((plotMargin != null ? Integer.toString(plotMargin.getBottom()) : I18nHelper.getMessage(PlotMarginChooser.class, "PlotMarginChooser.ZERO")));
    mainConstraints.gridx  = 1;
    mainConstraints.gridy  = 2;
    panMain.add(txtBottom, mainConstraints);

    JLabel lblRight = new JLabel(LBL_RIGHT);
    mainConstraints.gridx  = 0;
    mainConstraints.gridy  = 3;
    panMain.add(lblRight, mainConstraints);

    txtRight = new JTextField((plotMargin != null ? Integer.toString(plotMargin.getRight()) : I18nHelper.getMessage(PlotMarginChooser.class, "PlotMarginChooser.ZERO")));
    mainConstraints.gridx  = 1;
    mainConstraints.gridy  = 3;
    panMain.add(txtRight, mainConstraints);

    JPanel panButtons = new JPanel(new GridBagLayout());
    GridBagConstraints btnConstraints = new GridBagConstraints();
    btnConstraints.anchor = GridBagConstraints.CENTER;
    btnConstraints.ipadx  = 1;
    btnConstraints.ipady  = 1;
    btnConstraints.insets = new Insets(1, 1, 1, 1);
    JButton btnOk = new JButton(BTN_OK);
    // OK hides the dialog, which ends the modal wait in showDialog, and marks the input as
    // accepted.
    btnOk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setVisible(false);
        ob = true;
      }
    });
    btnConstraints.gridx  = 0;
    btnConstraints.gridy  = 0;
    panButtons.add(btnOk, btnConstraints);
    JButton btnCancel = new JButton(BTN_CANCEL);
    // Cancel hides the dialog with ob false, so showDialog returns null.
    btnCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setVisible(false);
        ob = false;
      }
    });
    btnConstraints.gridx  = 1;
    btnConstraints.gridy  = 0;
    panButtons.add(btnCancel, btnConstraints);

    // The fields sit at the top of the content pane and the buttons at the bottom.
    getContentPane().add(panMain, BorderLayout.NORTH);
    getContentPane().add(panButtons, BorderLayout.SOUTH);
  }

}
