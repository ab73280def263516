/*
 * Shows a list of IDetector objects in a four-column table, with an instruction line and a find
 * row above it, and reports which detectors the user has selected. The list passed to setDetectors
 * is read directly by the inner table model on every row-count and cell request.
 * getSelectedDetectors maps the table's selected row indices back into that same list. main shows
 * the panel alone in a dialog, where it keeps its initial empty list.
 */
package com.nortaro.sds.platform.reagent.swing;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.swing.util.SwingUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

public class DetectorLibraryView extends JPanel {

   private static final long serialVersionUID = -3527656195804394504L;

   /**
    * Header texts are looked up once, when the class loads, so they use the locale active at that
    * moment; their order must match the column cases in DetectorTableModel.getValueAt.
    */
   private static final String[] TABLE_HEADERS = {
      I18nHelper.getMessage(DetectorLibraryView.class,  "DetectorLibraryView.PROBE"),
      I18nHelper.getMessage(DetectorLibraryView.class,  "DetectorLibraryView.DYES"),
      I18nHelper.getMessage(DetectorLibraryView.class,  "DetectorLibraryView.COLOR"),
      I18nHelper.getMessage(DetectorLibraryView.class,  "DetectorLibraryView.CREATED")
   };

   private JTable mTable = new JTable();
   /**
    * Starts as the shared immutable empty list, so the table shows zero rows until setDetectors
    * supplies a list.
    */
   private List mDetectors = Collections.EMPTY_LIST;
      
   public DetectorLibraryView() {
      initUI();
   }
   
   /**
    * The list is stored as given, not copied, and must hold IDetector elements because the model
    * and getSelectedDetectors cast each entry.
    */
   public void setDetectors(List detectors) {
      mDetectors = detectors;
   }
   
   public List<IDetector> getSelectedDetectors() {
      int[] rows = mTable.getSelectedRows();

      List<IDetector> detectors = new ArrayList<IDetector>();
      
      // Selected row indices are used directly as indices into the detector list, so row 2 in the
      // table yields mDetectors.get(2); no selection gives an empty result list.
      for(int i = 0; i < rows.length; ++i) {
         detectors.add((IDetector) mDetectors.get(rows[i]));
      }
      return detectors;
   }

   public static void main(String[] args) {
      SwingUtil.setAztecLookAndFeel();
      
      JDialog dialog = new JDialog();
      dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

      DetectorLibraryView view = new DetectorLibraryView();      
      dialog.getContentPane().add(view);

      dialog.pack();
      SwingUtil.centerInScreen(dialog);
      dialog.setVisible(true);
   }

   private Component createFindPanel() {
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.WEST;
      gbc.gridy = 0;
      gbc.gridx = 0;
      panel.add(new JLabel(I18nHelper.getMessage(DetectorLibraryView.class,  "DetectorLibraryView.FIND")), gbc);
      
      // An 11-pixel left inset separates the label from the combo box, and it carries over to the
      // text field and the down-arrow icon because gbc is reused.
      gbc.insets = new Insets(0, 11, 0, 0);
      gbc.gridx = 1;
      JComboBox comboBox = new JComboBox();
      comboBox.addItem(I18nHelper.getMessage(DetectorLibraryView.class, "DetectorLibraryView.CONTAINING"));      
      panel.add(comboBox, gbc);

      gbc.gridx = 2;
      JTextField textField = new JTextField(16);
      panel.add(textField, gbc);

      gbc.gridx = 3;
      // The arrow images are resolved relative to this class's package on the classpath.
      Icon downIcon = new ImageIcon(getClass().getResource("down_arrow.gif"));
      JLabel downLabel = new JLabel(downIcon);
      panel.add(downLabel, gbc);
      
      // The up arrow sits only 5 pixels from the down arrow, so the two icons read as a pair.
      gbc.insets = new Insets(0, 5, 0, 0);
      gbc.gridx = 4;
      Icon upIcon = new ImageIcon(getClass().getResource("up_arrow.gif"));
      JLabel upLabel = new JLabel(upIcon);
      panel.add(upLabel, gbc);      
      
      return panel;
   }

   private Component createInfoPanel() {
      JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
      JLabel label = new JLabel(I18nHelper.getMessage(DetectorLibraryView.class,  "DetectorLibraryView.SELECT_PROBES_MSG"));
      panel.add(label);
      
      return panel;
   }

   private Component createTablePanel() {
      JScrollPane pane = new JScrollPane(mTable);
      // The model is set on the field created at construction, so getSelectedDetectors and the
      // model both refer to the same table.
      mTable.setModel(new DetectorTableModel());
      mTable.getTableHeader().setReorderingAllowed(false);
      
      // The preferred viewport keeps the table's default width but is sized to show 12 rows; for
      // example, a 16-pixel row height gives a 192-pixel-high view.
      Dimension dim = mTable.getPreferredScrollableViewportSize();
      int height = mTable.getRowHeight() * 12;
      mTable.setPreferredScrollableViewportSize(new Dimension(dim.width, height));

      return pane;
   }

   private void initUI() {
      setLayout(new GridBagLayout());

      GridBagConstraints gbc= new GridBagConstraints();
      // Rows 0 to 2 stack the instruction text, the find row and the table, each left-aligned with
      // a 12-pixel left margin, and only the table gets an 11-pixel right margin.
      gbc.insets = new Insets(12, 12, 0, 0);
      gbc.anchor = GridBagConstraints.WEST;
      gbc.gridy = 0;
      gbc.gridx = 0;
      add(createInfoPanel(), gbc);

      gbc.insets = new Insets(11, 12, 0, 0);
      gbc.gridy = 1;
      add(createFindPanel(), gbc);
      
      gbc.insets = new Insets(11, 12, 0, 11);
      gbc.anchor = GridBagConstraints.CENTER;
      gbc.gridy = 2;
      add(createTablePanel(), gbc);
   }
   
   private class DetectorTableModel extends AbstractTableModel {

      private static final long serialVersionUID = -5013180721100676687L;

      public int getColumnCount() {
         return TABLE_HEADERS.length;
      }

      public String getColumnName(int col) {
         return TABLE_HEADERS[col];
      }

      public int getRowCount() {
         return mDetectors.size();
      }

      /**
       * The column index picks the detector field: 0 is the name and 1 the dye names, while 2 and
       * 3 are filled without reading the detector.
       */
      public Object getValueAt(int row, int col) {
         IDetector detector = (IDetector) mDetectors.get(row);
         switch(col) {
         case 0:
            return detector.getName();
         case 1:
            return detector.getDyeNames();
         case 2:
            return "";
         case 3:
            // A new Date is created on each call, so this cell shows the time the cell was
            // requested.
            return new Date();
         default:
            // Any index outside 0 to 3 produces a localized message that includes the formatted
            // column number, and then an IllegalArgumentException.
            String msg = I18nHelper.getMessage(DetectorLibraryView.class, "DetectorLibraryView.COLUMN_ERROR",
                  new String[]{I18nHelper.formatInteger(col)});
            throw new IllegalArgumentException(msg);
         }
      }
      
   }

}
