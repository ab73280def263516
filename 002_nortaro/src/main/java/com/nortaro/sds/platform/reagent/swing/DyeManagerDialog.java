/*
 * Modal dialog for listing, adding and deleting dyes. The dyes come from the application context's
 * DyeCache, minus the "None" entry, and are kept in a local list that a sortable table shows
 * through DyeTableModel. New adds a dye returned by NewDyeDialog and selects it. Delete first lets
 * the dye manager veto the deletion, then asks for confirmation, then removes the dye from both
 * the cache and the local list. Delete is enabled only while a custom dye is selected.
 */
package com.nortaro.sds.platform.reagent.swing;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.persistence.PersistenceException;
import com.nortaro.sds.platform.reagent.Dye;
import com.nortaro.sds.platform.reagent.DyeCache;
import com.nortaro.sds.platform.reagent.IDyeManager;
import com.nortaro.sds.platform.swing.table.RolloverSortableTable;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.spring.SDSApplicationContextFactory;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.utils.Lm;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class DyeManagerDialog extends JDialog {

   /**
    * These licence values are used only by main, which passes them to the JIDE licence check.
    */
   private static final String LICENCEE = "Example Licensee";
   private static final String PRODUCT_NAME_FOR_LICENCE = "Sequence Detection Systems";
   private static final String LICENCE_KEY = "YOUR_LICENCE_KEY";

   private JButton mDeleteButton;
   private JButton mCloseButton;
   private JButton mNewButton;

   /**
    * The declaration order fixes the column order, because column indices are mapped to constants
    * by their ordinal.
    */
   private enum DyeColumn {
      NAME, IS_CUSTOM, TYPE, WAVELENGTH
   }
   /**
    * Index 0 maps to NAME and 3 to WAVELENGTH; any other index makes values() throw
    * ArrayIndexOutOfBoundsException.
    */
   private static DyeColumn getDyeColumn(final int i) { return DyeColumn.values()[i]; }

   private static final I18nHelper I18N_HELPER = new I18nHelper(DyeManagerDialog.class);

   private SortableTable mTable;
   private List<Dye> mDyes;
   private AbstractTableModel mDyeTableModel;

   /**
    * The cache is fetched during field initialization, which runs before the constructor body, so
    * initDyeLists can use it.
    */
   private DyeCache mDyeCache = (DyeCache)SDSApplicationContextFactory.buildContext().getBean("dyeCache");

   public DyeManagerDialog(final Frame frame) {
      super(frame, true);
      setTitle(I18N_HELPER.getMessage("DyeManagerDialog.title"));
      // The order matters: the table model reads mDyes, so the list must exist before initUI, and
      // addListeners needs the buttons that initUI creates.
      initDyeLists();
      initUI();
      addListeners();
   }

   private void addListeners() {
      mCloseButton.addActionListener(new ActionListener() {
         public void actionPerformed(final ActionEvent e) {
            dispose();
         }
      });

      mDeleteButton.addActionListener(new ActionListener() {
         public void actionPerformed(final ActionEvent e) {
            deleteDye();
         }
      });

      mNewButton.addActionListener(new ActionListener() {
         public void actionPerformed(final ActionEvent e) {
            addDye();
         }
      });
   }

   private Component createTablePanel() {
      mTable = new RolloverSortableTable();
      final JScrollPane pane = new JScrollPane(mTable);
      mDyeTableModel = new DyeTableModel();
      mTable.setModel(mDyeTableModel);
      // Single selection keeps getSelectedDye working on exactly one row.
      mTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      mTable.getSelectionModel().addListSelectionListener(new TableSelectionListener());
      // Columns 1 and 2 are the IS_CUSTOM and TYPE columns, so they get narrower preferred widths
      // than the name and wavelength columns.
      mTable.getColumnModel().getColumn(1).setPreferredWidth(45);
      mTable.getColumnModel().getColumn(2).setPreferredWidth(45);

      final Dimension dim = mTable.getPreferredScrollableViewportSize();
      final int height = mTable.getRowHeight() * 12;
      mTable.setPreferredScrollableViewportSize(new Dimension(dim.width, height));
      // The viewport takes the table's background colour, so the empty space below the last row
      // matches the rows.
      pane.getViewport().setBackground(mTable.getBackground());

      return pane;
   }

   private void initDyeLists() {
      mDyes = filterDyes();
   }

   // all cached dyes except the "None" placeholder
   private List<Dye> filterDyes() {
      final List<Dye> results = new ArrayList<Dye>();
      for(final Dye dye : mDyeCache.findAll()) {
         // The match against "None" is exact and case-sensitive; filterDyes always returns a new
         // ArrayList, so addDye and deleteDye can change it without touching the cache's
         // collection.
         if (!"None".equals(dye.getName()))
            results.add(dye);
      }
      return results;
   }

   public void addDye() {
      final NewDyeDialog dialog = new NewDyeDialog(this);
      dialog.setSize(400, 300);
      SwingUtil.centerInScreen(this, dialog);
      // The dialog is modal, so the dye is read only after the user has closed it; a null dye
      // means nothing was added.
      dialog.setVisible(true);
      if (dialog.getDye() != null) {
         mDyes.add(dialog.getDye());
         mDyeTableModel.fireTableDataChanged();
         // The new dye is last in model order, and getSortedRowAt converts that model index into
         // its visual row under the current sort before the row is selected.
         final int visualRow = mTable.getSortedRowAt(mDyes.size()-1);
         mTable.changeSelection(visualRow, 0, false, false);
      }
   }

   public void deleteDye() {
      final Dye dye = getSelectedDye();

      // The dye manager vetoes a deletion by throwing PersistenceException; its message is shown
      // as an error and nothing is deleted.
      try {
         ((IDyeManager)SDSApplicationContextFactory.buildContext().getBean("dyeManager")).checkDelete(dye);
      } catch (final PersistenceException e) {
         JOptionPane.showMessageDialog(this, e.getMessage(),
               I18nHelper.getStandardString("ERROR"), JOptionPane.ERROR_MESSAGE);
         return;
      }

      final String[] arguments = { dye.getName() };
      final String message = I18N_HELPER.getMessage(
            "DyeManagerDialog.deleteDyeConfirmationDialogue.message", arguments);
      final String title = I18N_HELPER.getMessage(
            "DyeManagerDialog.deleteDyeConfirmationDialogue.title", arguments);

      if (JOptionPane.showConfirmDialog(this, message, title, JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION) {
         // The dye is removed from the cache and from the local list; without the second removal,
         // the table would keep showing it.
         mDyeCache.delete(dye);
         mDyes.remove(dye);
         mDyeTableModel.fireTableDataChanged();
      }
   }

   private Dye getSelectedDye() {
      // The selected visual row is converted to its model index, so the correct dye is returned
      // even when the table is sorted.
      final int selected = mTable.getActualRowAt(mTable.getSelectedRow());
      return mDyes.get(selected);
   }

   public void initUI() {
      final JPanel panel = new JPanel(new BorderLayout());
      panel.add(createTablePanel(), BorderLayout.CENTER);

      panel.add(createButtonPanel(), BorderLayout.SOUTH);

      panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 5, 11));
      getContentPane().add(panel);
      setSize(440, 330);
   }

   private Component createButtonPanel() {
      final JPanel panel = new JPanel();
      mNewButton = new JButton();
      I18N_HELPER.setPropertiesFor(mNewButton, "DyeManagerDialog.mNewButton");
      panel.add(mNewButton);

      mDeleteButton = new JButton();
      I18N_HELPER.setPropertiesFor(mDeleteButton, "DyeManagerDialog.mDeleteButton");
      panel.add(mDeleteButton);
      // Delete starts disabled because no row is selected yet; TableSelectionListener turns it on.
      mDeleteButton.setEnabled(false);

      mCloseButton = new JButton();
      I18N_HELPER.setPropertiesFor(mCloseButton, "DyeManagerDialog.mCloseButton");
      panel.add(mCloseButton);

      // Pressing Enter in the dialog triggers Close.
      getRootPane().setDefaultButton(mCloseButton);

      SwingUtil.alignToMaxWidth(mNewButton, mDeleteButton, mCloseButton);
      return panel;
   }

   public static void main(final String[] args) {
      // The JIDE licence is checked before any JIDE table is built.
      Lm.verifyLicense(LICENCEE, PRODUCT_NAME_FOR_LICENCE, LICENCE_KEY);

      SwingUtil.setAztecLookAndFeel();

      final DyeManagerDialog dialog = new DyeManagerDialog(null);
      dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      SwingUtil.centerInScreen(dialog);
      dialog.setVisible(true);
   }

   private static class CaseInsensitiveString implements Comparable<CaseInsensitiveString> {
      private String mValue;

      public CaseInsensitiveString(final String value) {
         // A null name becomes "" so that compareTo and toString never work on null.
         mValue = value == null? "" : value;
      }

      /**
       * Case is ignored when names are compared; for example, "alpha" sorts before "Beta", whereas
       * plain String ordering would put "Beta" first because uppercase letters sort lower.
       */
      public int compareTo(final CaseInsensitiveString o) {
         return mValue.compareToIgnoreCase(o.mValue);
      }

      @Override
      public String toString() {
         return mValue;
      }
   }

   private class DyeTableModel extends AbstractTableModel {

      public int getColumnCount() {
         return DyeColumn.values().length;
      }

      @Override
      public String getColumnName(final int column) {
         return I18N_HELPER.getMessage("DyeManagerDialog.DyeColumn." + getDyeColumn(column));
      }

      public int getRowCount() {
         return mDyes.size();
      }

      public Object getValueAt(final int row, final int col) {
         final Dye dye = mDyes.get(row);

         switch (getDyeColumn(col)) {
         case NAME:
            return new CaseInsensitiveString(dye.getName());
         case IS_CUSTOM:
            // The boolean is appended to the key, giving a message key ending in ".true" or
            // ".false".
            return I18N_HELPER.getMessage("DyeManagerDialog.IS_CUSTOM." + dye.isCustom());
         case TYPE:
            return dye.getType();
         case WAVELENGTH:
            // A wavelength of 0 is shown as a blank cell; any other value, such as 520, is shown
            // through the locale-aware integer formatter.
            return dye.getWaveLength() == 0 ? "" : I18nHelper.formatInteger(dye.getWaveLength());
         default:
            throw new IllegalArgumentException("column index out of range: " + col);
         }
      }

      @Override
      public Class<?> getColumnClass(final int column) {
         // Giving the NAME column CaseInsensitiveString as its class lets the sortable table order
         // names without regard to case; all other columns are reported as String.
         if (getDyeColumn(column) == DyeColumn.NAME)
            return CaseInsensitiveString.class;
         return String.class;
      }
   }

   private final class TableSelectionListener implements ListSelectionListener {
      public void valueChanged(final ListSelectionEvent e) {
         // Events fired while the selection is still changing are skipped, so the button state is
         // worked out only once the selection settles.
         if (e.getValueIsAdjusting())
            return;
         // The selected-row check comes first, so getSelectedDye is never called with no row
         // selected; non-custom dyes keep Delete disabled.
         mDeleteButton
               .setEnabled(mTable.getSelectedRowCount() > 0 && getSelectedDye().isCustom());
      }
   }
}
