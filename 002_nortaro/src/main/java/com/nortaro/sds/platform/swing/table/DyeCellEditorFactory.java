/*
 * Builds JIDE list-combo-box cell editors for picking dye names in a table, backed by a dye cache
 * taken from the application context. Reporter editors start from the reporter names for an
 * instrument type and, on each edit, drop names already chosen in sibling columns of the same row.
 * Quencher editors rebuild their list on every edit from the detector at the edited row. The
 * experiment component is read by quencher editors only when editing starts, so replacing it
 * through the setter also affects editors already handed out.
 */
package com.nortaro.sds.platform.swing.table;

import com.nortaro.sds.platform.experimentworkflow.ExperimentComponent;
import com.nortaro.sds.platform.reagent.Dye;
import com.nortaro.sds.platform.reagent.DyeCache;
import com.nortaro.sds.platform.reagent.DyeFilter;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.reagent.swing.DyeComboBoxModel;
import com.nortaro.sds.spring.SDSApplicationContextFactory;
import com.jidesoft.combobox.ListComboBox;
import com.jidesoft.grid.ListComboBoxCellEditor;

import java.awt.Component;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * This class is designed to take an ExperimentComponent
 * and produce a TableCellEditor for Dyes within the Experiment,
 * which will update to avoid duplicate dyes within a given
 * row on the component's Experiment.
 */
public class DyeCellEditorFactory
{

   private ExperimentComponent mExperimentComponent;
   private DyeCache mDyeCache;
   
   public DyeCellEditorFactory(ExperimentComponent experimentComponent)
   {
      
      // Class.cast throws ClassCastException if the "dyeCache" bean is not a DyeCache.
      mDyeCache = DyeCache.class.cast(SDSApplicationContextFactory.buildContext().getBean("dyeCache"));
      mExperimentComponent = experimentComponent;
   }
   
   
   public void setExperimentComponent(ExperimentComponent experimentComponent)
   {
      mExperimentComponent = experimentComponent;
   }
   
   
   /**
    * The varargs columns are those within a row whose reporter choices must differ; with fewer
    * than two given, the editor does no filtering.
    */
   public TableCellEditor createReporterDyeCellEditor(String instrumentTypeId, int... mutuallyExclusiveColumns)
   {
      return new ReporterDyeCellEditor(instrumentTypeId, mutuallyExclusiveColumns);
   }
   
   
   public TableCellEditor createQuencherDyeCellEditor(String instrumentTypeId)
   {
      return new QuencherDyeCellEditor(instrumentTypeId);
   }
   
   
   /**
    * Copies the cache's reporter dye names for this instrument type into a new Vector for the
    * combo box model.
    */
   private Vector<String> getReporterNames(String instrumentTypeId)
   {
      
      List<Dye> reporters = mDyeCache.getReporters(instrumentTypeId);
      
      return new Vector<String>(DyeCache.getDyeNames(reporters));
   }
   
   
   protected DyeComboBoxModel createReporterDyeComboBoxModel(String instrumentTypeId)
   {
      
      return new DyeComboBoxModel(getReporterNames(instrumentTypeId),
                                  mDyeCache,
                                  instrumentTypeId);
   }
   
   
   protected class ReporterDyeCellEditor extends ListComboBoxCellEditor
   {
      
      /**
       * Column indexes as passed by the caller; may be null or empty.
       */
      private int[] mMutuallyExclusiveColumns;
      
      public ReporterDyeCellEditor(String instrumentTypeId, int... mutuallyExclusiveColumns)
      {
         
         super(createReporterDyeComboBoxModel(instrumentTypeId));
         
         mMutuallyExclusiveColumns = mutuallyExclusiveColumns;
      }

      @Override
      public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
      {

         ListComboBox comboBox = (ListComboBox) super.getTableCellEditorComponent(table, value, isSelected, row, column);

         comboBox.setEditable(false);

         // A single column cannot clash with itself, so at least two are required. The one model
         // is reused for every cell this editor opens, so resetDyes runs before any removal on
         // each edit. Example: columns {2, 3}, editing row 5 column 2, removes the value at row 5
         // column 3.
         if (mMutuallyExclusiveColumns != null && mMutuallyExclusiveColumns.length > 1)
         {
            DyeComboBoxModel model = (DyeComboBoxModel) comboBox.getModel();
            model.resetDyes();

            for (int otherColumn : mMutuallyExclusiveColumns)
            {
               // The edited column is skipped so its own current value stays selectable.
               if (otherColumn != column)
               {
                  Object otherColumnValue = table.getValueAt(row, otherColumn);
                  model.removeElement(otherColumnValue);
               }
            }
         }

         return comboBox;
      }
      
   }
   
   
   protected class QuencherDyeCellEditor extends ListComboBoxCellEditor
   {

      private String mInstrumentTypeId;
      
      public QuencherDyeCellEditor(String instrumentTypeId)
      {
         
         // Starts empty; entries are filled in each time editing starts.
         super(new DefaultComboBoxModel<String>());
         mInstrumentTypeId = instrumentTypeId;
      }
      
      @Override
      public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
      {
         
         ListComboBox box = (ListComboBox) super.getTableCellEditorComponent(table, value, isSelected, row, column);
         
         box.setEditable(false);
         
         DefaultComboBoxModel model = (DefaultComboBoxModel) box.getModel();
         
         // Cleared so quenchers listed for another row's reporter do not linger.
         model.removeAllElements();
         
         // The table row is used directly as an index into the detector list, so rows must match
         // detectors one to one and in order.
         IDetector det = mExperimentComponent.getExperiment().getDetectors().get(row);
         
         Dye reporter = mDyeCache.getDyeByName(det.getReporterDyeName());
         
         for (Dye dye : mDyeCache.getCompatibleQuenchers(reporter))
         {
            // Only quenchers the dye filter accepts for this instrument type are offered.
            if (DyeFilter.INSTANCE.accept(mInstrumentTypeId, dye.getName()))
            {
               model.addElement(dye.getName());
            }
         }
         
         // select the detector's quencher rather than relying on the value parameter
         model.setSelectedItem(det.getQuencherDyeName());
         
         // Sizing the popup to the list length shows every quencher without scrolling.
         box.setMaximumRowCount(model.getSize());
         
         return box;
      }
      
   }
   
}
