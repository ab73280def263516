/*
 * Swing panel for a pure-dye calibration wizard step: a titled grouping header whose content
 * stacks a plate chooser above a swappable results area. The outer class mostly forwards calls to
 * the private PlateSelectionPanel, which owns the combo box and the status labels. Callers fill
 * the combo with setPureDyePlates, register listeners for selection changes and push a results
 * component into the lower area. Hiding the chooser through setCustomDyeUsed also makes
 * getSelectedPlate return null, so callers must treat null as no plate chosen whenever a custom
 * dye is in use.
 */
package com.nortaro.sds.calibration.wizard.puredye;

import com.nortaro.sds.calibration.puredye.PureDyeCalibrationCtrlPanel;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.QAndAPanel;
import com.nortaro.sds.platform.swing.util.UIConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PureDyePlateDetailsPanel extends JPanel {
  // Default serial version UID
  private static final long                               serialVersionUID    = -1755687938773922808L;

  /**
   * Text is looked up under PureDyeCalibrationCtrlPanel's bundle keys, which this panel shares
   * with that class.
   */
  private static final String                             LABEL_PLATE_DETAILS =
                                                                      I18nHelper.getMessage(PureDyeCalibrationCtrlPanel.class,
                                                                                            "PureDyeCalibrationCtrlPanel.PLATE_DETAILS");


  private JPanel                                          mResultPanel;
  private PlateSelectionPanel                             mPlateSelectionPanel;

  String                                                  mTitle;

  public PureDyePlateDetailsPanel() {
    this(LABEL_PLATE_DETAILS);
  }

  public PureDyePlateDetailsPanel(String title) {
    super();

    mTitle = title;
    // initComponents must run before layoutComponents, because the layout adds the components it
    // creates.
    initComponents();
    layoutComponents();
  }

  private void initComponents() {
    mPlateSelectionPanel = new PlateSelectionPanel();

    mResultPanel = new JPanel(new BorderLayout());
    mResultPanel.setOpaque(false);
  }

  private void layoutComponents() {
    setLayout(new BorderLayout());

    GroupingHeaderPanel fieldPanel = new GroupingHeaderPanel();
    fieldPanel.setOpaque(true);
    fieldPanel.setBackground(UIConstants.getCalibrationGroupingHeaderPanelBackground());

    QAndAPanel panel = new QAndAPanel(mTitle, true);
    // A fixed component name lets the title be found by name whatever the localized text is.
    panel.getQuestionComponent().setName("PureDyePlateDetailsPanel.title");
    fieldPanel.setHeaderComponent(panel);

    JPanel contentPanel = new JPanel(new GridBagLayout());
    contentPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    contentPanel.setOpaque(false);
    GridBagConstraints c = new GridBagConstraints();
    int gridY = 0;
    c.weightx = 1.0;
    // The bottom inset of 8 pixels spaces the rows; since c is reused it also applies below the
    // results row.
    c.insets = new Insets(0, 0, 8, 0);
    c.fill = GridBagConstraints.BOTH;
    // gridY++ assigns the current value and then advances it, so the chooser sits in row 0 and the
    // results in row 1.
    c.gridy = gridY++;
    // With weights 0.1 and 0.9, spare vertical space is split one to nine between chooser and
    // results; for example, 100 spare pixels give 10 and 90.
    c.weighty = 0.1;
    contentPanel.add(mPlateSelectionPanel, c);

    c.gridy = gridY++;
    c.weighty = 0.9;
    contentPanel.add(mResultPanel, c);

    fieldPanel.setContentComponent(contentPanel);
    add(fieldPanel, BorderLayout.CENTER);
  }

  public void setPureDyePlates(List<PureDyePlate> plates) {
    mPlateSelectionPanel.updatePlateSelectionCombo(plates);
  }

  public void setOverallStatus(String statusMsg, Color color) {
    mPlateSelectionPanel.setOverallStatus(statusMsg, color);
  }

  public void setPlate1Status(String statusMsg, Color color) {
    mPlateSelectionPanel.setPlate1Status(statusMsg, color);
  }

  public void setPlate2Status(String statusMsg, Color color) {
    mPlateSelectionPanel.setPlate2Status(statusMsg, color);
  }

  public void addPlateSelectionListener(ItemListener listener) {
    mPlateSelectionPanel.addPlateSelectionListener(listener);
  }

  public void setResultsComponent(JComponent component) {
    // Drops any earlier result view; revalidate lays out the new child and repaint clears old
    // pixels, both needed because the panel may already be on screen.
    mResultPanel.removeAll();
    mResultPanel.add(component, BorderLayout.CENTER);
    mResultPanel.revalidate();
    mResultPanel.repaint();
  }

  public void setCustomDyeUsed(boolean isCustomDyeUsed) {
    // The chooser is shown only when no custom dye is used, and hiding it makes getSelectedPlate
    // return null.
    mPlateSelectionPanel.setVisible(!isCustomDyeUsed);
  }

  public PureDyePlate getSelectedPlate() {
    return mPlateSelectionPanel.getSelectedPlate();
  }

  public void setSelectedPlate(PureDyePlate plate) {
    mPlateSelectionPanel.setSelectedPlate(plate);
  }

  /**
   * Holds the plate combo and status labels; its localized titles are instance fields read once,
   * when the panel is constructed.
   */
  private class PlateSelectionPanel extends JPanel {
    JComboBox plateSelectionCombo;
    JLabel    overallStatusLbl;
    JLabel    plate1StatusLbl;
    JLabel    plate2StatusLbl;

    String    VIEW_PLATE_DETAILS_TITLE = I18nHelper.getMessage(PureDyeCalibrationCtrlPanel.class,
                                                               "PureDyeCalibrationCtrlPanel.VIEW_DETAILS_FOR_PLATE");
    String    PLATE1_TITLE             = I18nHelper.getMessage(PureDyeCalibrationCtrlPanel.class,
                                                               "PureDyeCalibrationCtrlPanel.PLATE1");
    String    PLATE2_TITLE             =
                           I18nHelper.getMessage(PureDyeCalibrationCtrlPanel.class, "PureDyeCalibrationCtrlPanel.PLATE2");
    String    STATUS_TITLE             = I18nHelper.getMessage(PureDyeCalibrationCtrlPanel.class,
                                                               "PureDyeCalibrationCtrlPanel.PLATE_STATUS");

    /**
     * Default constructor
     */
    PlateSelectionPanel() {
      super();
      setName("PlateDetailsPanel");
      initComponents();
      layoutComponents();
    }

    /**
     * Create and initialize all the components
     */
    void initComponents() {
      setOpaque(false);
      setBorder(BorderFactory.createEmptyBorder());
      plateSelectionCombo = new JComboBox();
      // Leaves the new, empty combo with no selection.
      plateSelectionCombo.setSelectedIndex(-1);
      overallStatusLbl = createLabel("");
      plate1StatusLbl = createLabel("");
      plate2StatusLbl = createLabel("");
    }

    JLabel createLabel(String text) {
      JLabel lbl = new JLabel();
      lbl.setForeground(Color.BLACK);
      // Derives a bold 13-point version of the default label font.
      lbl.setFont(lbl.getFont().deriveFont(Font.BOLD, 13f));
      lbl.setText(text);
      return lbl;
    }

    void layoutComponents() {
      setLayout(new BorderLayout());

      JLabel viewDetailsLbl = new JLabel(VIEW_PLATE_DETAILS_TITLE);

      // The prompt label and combo flow left along the west edge.
      add(createPanel(new JComponent[] { viewDetailsLbl, plateSelectionCombo }), BorderLayout.WEST);
    }

    JPanel createPanel(JComponent[] components) {
      // Components flow left to right with 8-pixel horizontal and 5-pixel vertical gaps.
      JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 5));
      panel.setBorder(BorderFactory.createEmptyBorder());
      panel.setOpaque(false);
      for (JComponent c : components) {
        panel.add(c);
      }

      return panel;
    }

    /**
     * Rebuilds the combo from plates while keeping the user's choice where possible. It asks for
     * the previous selection again, which the combo matches by equals, that is by plate id. With
     * no previous selection it picks the last plate in the list. For example, with nothing
     * selected and the list [PLATE1, PLATE2], PLATE2 ends up selected. A null list leaves the
     * combo empty.
     */
    void updatePlateSelectionCombo(List<PureDyePlate> plates) {
      // Saved first because removeAllItems clears the selection.
      Object item = plateSelectionCombo.getSelectedItem();
      plateSelectionCombo.removeAllItems();
      plateSelectionCombo.setSelectedIndex(-1);
      PureDyePlate selPlate = null;
      if (plates != null) {
        for (PureDyePlate plate : plates) {
          plateSelectionCombo.addItem(plate);
          // After the loop selPlate holds the last plate added, or stays null for an empty list.
          selPlate = plate;
        }

        if (item != null) {
          plateSelectionCombo.setSelectedItem(item);
        } else if (selPlate != null) {
          plateSelectionCombo.setSelectedItem(selPlate);
        }
      }
    }

    /**
     * statusMsg must be non-null because it is upper-cased; the label shows it in capitals in the
     * given colour.
     */
    void setOverallStatus(String statusMsg, Color color) {
      overallStatusLbl.setForeground(color);
      overallStatusLbl.setText(statusMsg.toUpperCase());
    }

    void setPlate1Status(String statusMsg, Color color) {
      plate1StatusLbl.setForeground(color);
      plate1StatusLbl.setText(statusMsg.toUpperCase());
    }

    void setPlate2Status(String statusMsg, Color color) {
      plate2StatusLbl.setForeground(color);
      plate2StatusLbl.setText(statusMsg.toUpperCase());
    }

    void setSelectedPlate(PureDyePlate plate) {
      plateSelectionCombo.setSelectedItem(plate);
    }

    PureDyePlate getSelectedPlate() {
      Object obj = plateSelectionCombo.getSelectedItem();
      // Gives null while this panel is hidden, even if the combo still holds a plate.
      return obj != null && isVisible() ? (PureDyePlate)obj : null;
    }

    /**
     * Removing first keeps a listener from being registered twice when the same object is passed
     * again.
     */
    void addPlateSelectionListener(ItemListener listener) {
      if (listener != null) {
        plateSelectionCombo.removeItemListener(listener);
      }
      plateSelectionCombo.addItemListener(listener);
    }
  }
}
