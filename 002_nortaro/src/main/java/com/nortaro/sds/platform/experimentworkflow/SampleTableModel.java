package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.feature.FeatureMap;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.sample.SampleMap;
import com.nortaro.sds.platform.swing.GridSelectionEvent;
import com.nortaro.sds.platform.swing.GridSelectionListener;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.swing.table.AbstractABStyleTableModel;
import com.nortaro.sds.platform.swing.tristate.TriState;
import com.nortaro.sds.platform.swing.util.ColorUtilities;
import com.nortaro.sds.platform.validation.BusinessRuleViolationException;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Table model associated with the Samples side of the A-B style tables.
 */
public class SampleTableModel extends AbstractABStyleTableModel
{
   /** Required by the Serializable interface. */
   private static final long   serialVersionUID        = 3257001051574777656L;

   /**
    * Column titles are resolved once, when the class loads.
    */
   private static final String SAMPLE_COLUMN_NAME      = I18nHelper.getMessage(
                                                             SampleTableModel.class, "SAMPLE");
   private static final String ASSIGN_TO_WELLS         = I18nHelper.getMessage(
                                                             SampleTableModel.class, "ASSIGN_TO_WELLS");
   private static final String COLOR_COLUMN_NAME       = I18nHelper.getMessage(
                                                             SampleTableModel.class, "COLOR");

   /**
    * Keys for I18nHelper lookups, not the displayed text.
    */
   private static final String DELETE_SAMPLE_QUESTION  = "SampleTableModel.DELETE_SAMPLE_QUESTION"; //$NON-NLS-1$
   private static final String DELETE_SAMPLE_ERROR     = "SampleTableModel.DELETE_SAMPLE_ERROR"; //$NON-NLS-1$
   private static final String COLUMN_INDEX            = "SampleTableModel.COLUMN_INDEX";

   private static final String BIZ_VIOLATION           = "SampleTableModel.BIZ_VIOLATION";

   /**
    * Parallel to the experiment's sample list: entry i holds the checkbox state of row i and must
    * stay in the same order.
    */
   private List<TriState>      states;

   /**
    * Parallel to the sample list like states; entry i holds the number of wells carrying the
    * sample of row i.
    */
   private List<Integer>       wellCounts;

   /** The experiment under consideration. */
   private IExperiment         experiment;

   /** The grid selection model. */
   private GridSelectionModel  gridSelectionModel;

   /**
    * Creates a new sample table model.
    */
   public SampleTableModel( IExperiment experiment, final GridSelectionModel gridSelectionModel )
   {
      this.experiment = experiment;

      this.gridSelectionModel = gridSelectionModel;

      // Listen for changes in grid selection
      gridSelectionModel.addGridSelectionListener( new GridSelectionListener()
      {
         public void valueChanged( GridSelectionEvent gse )
         {
            // A selection change only affects the checkbox states.
            updateTableToReflectGridSelection();
         }
      } );

      // Listen for changes in eligible samples
      ( (IEventSource) experiment ).addPropertyChangeListener( IExperiment.SAMPLES, new PropertyChangeListener()
      {
         public void propertyChange( PropertyChangeEvent evt )
         {
            // The sample list changed, so states and well counts are rebuilt in full.
            refreshTableModel();
         }
      } );

      // Fills states and well counts before the table first asks for values.
      refreshTableModel();
   }

   private IExperiment getExperiment()
   {
      return experiment;
   }

   /**
    * @see javax.swing.table.TableModel#getColumnClass(int)
    */
   @Override
   public Class<?> getColumnClass( int columnIndex )
   {
      switch ( columnIndex )
      {
         case 0 : // Assign Samples column header
            return TriState.class;
         case 1 : // Sample name column
            return String.class;
         case 2 : // Color swatch column
            return Color.class;
         default :
            // An unknown column index throws, with the index in the localized message.
            String compileMsg = I18nHelper.getMessage( SampleTableModel.class,COLUMN_INDEX,
                  new String[] { Integer.toString( columnIndex )} );

            throw new IllegalArgumentException( compileMsg );
      }
   }


   /**
    * Retrieves column count, which will be <code>3</code>: the assignment
    * state, the sample name and the sample color.
    *
    * @see javax.swing.table.TableModel#getColumnCount()
    */
   public int getColumnCount()
   {
      return 3;
   }

   /**
    * @see javax.swing.table.TableModel#getColumnName(int)
    */
   public String getColumnName( int column )
   {
      switch ( column )
      {
         case 0 : // Assign Samples column header
            return ASSIGN_TO_WELLS;

         case 1 : // Sample name column
            return SAMPLE_COLUMN_NAME;

         case 2 : // Color swatch column
            return COLOR_COLUMN_NAME;

         default :
            String compileMsg = I18nHelper.getMessage( SampleTableModel.class,COLUMN_INDEX,
                  new String[] { Integer.toString( column )} );

            throw new IllegalArgumentException( compileMsg );
      }
   }


   /**
    * Retrieves row count, which will be the number of {@link ISample}
    * objects.
    *
    * @see javax.swing.table.TableModel#getRowCount()
    */
   public int getRowCount()
   {
      // A null sample list is treated as an empty table.
      return getExperiment().getSamples() == null ? 0 : getExperiment().getSamples().size();
   }

   /**
    * The assignment column is editable only while wells are selected;
    * all other columns are always editable.
    *
    * @see javax.swing.table.TableModel#isCellEditable(int, int)
    */
   public boolean isCellEditable( int rowIndex, int columnIndex )
   {
      // With a null or empty grid selection, the assignment column is locked, since there would be
      // no wells to assign to or remove from.
      return (( columnIndex == 0
            && ( gridSelectionModel.getSelectedCoordinates() != null
            && gridSelectionModel.getSelectedCoordinates().length > 0 )
            || columnIndex != 0 ) );
   }

   /**
    * @see javax.swing.table.TableModel#getValueAt(int, int)
    */
   public Object getValueAt( int rowIndex, int columnIndex )
   {
      switch ( columnIndex )
      {
         case 0 : // Assign Samples column header
         {
            // Return state
            return states.get( rowIndex );
         }
         case 1 : // Sample name column
         {
            ISample sample = getExperiment().getSamples().get( rowIndex );
            return sample == null ? null : sample.getName();
         }
         case 2 : // Color swatch column
         {
            ISample sample = getExperiment().getSamples().get( rowIndex );
            return sample == null ? null : sample.getColor();
         }
         default :
            return null;
      }
   }

   /**
    * @see javax.swing.table.TableModel#setValueAt(Object, int, int)
    */
   public void setValueAt( Object aValue, int rowIndex, int columnIndex )
   {
      boolean changed = false;
      if ( columnIndex == 0 )
      {
         // Was checkbox clicked in SELECTED state?  Remove the
         // sample.
         TriState state = (TriState) aValue;

         // Retrieve shared model objects
         ISample sample = getExperiment().getSamples().get( rowIndex );

         if ( sample != null )
         {
            // A DESELECTED value removes the sample from the selected wells; SELECTED or MIXED
            // assigns it to all of them, so clicking a MIXED box fills every selected well.
            if ( state == TriState.DESELECTED )
            {
               try
               {
                  // We are de-selecting
                  ExperimentUtils.removeSample( sample, getExperiment().getPlate()
                        , this.gridSelectionModel.getSelectedCoordinates() );


                  changed = true;
               }
               catch ( Exception ex )
               {
                  // On failure, changed stays false, so no refresh is done and the displayed state
                  // stays as computed before.
                  displayError( ex.getMessage() );
               }
            }
            else
            {
               // Either SELECTED or MIXED.  Either way, we are selecting
               // the sample.
               try
               {
                  ExperimentUtils.assignSample( sample, getExperiment().getPlate(), this.gridSelectionModel.getSelectedCoordinates() );
                  changed = true;
               }
               catch ( Exception ex )
               {
                  displayError( ex.getMessage() );
               }
            }
         }
      }
      else if ( columnIndex == 1 )
      {
         // Retrieve shared model objects
         ISample sample = getExperiment().getSamples().get( rowIndex );

         if ( sample != null )
         {
            // A blank entry keeps the current name; only a sample whose name is itself blank gets
            // a generated one.
            if ( aValue == null
                  || aValue.toString().trim().length() == 0 )
            {
               // Prevent empty name through this form; a default name
               // will be used instead.
               if ( sample.getName() == null
                     || sample.getName().trim().length() == 0 )
               {
                  sample.setName( getUniqueName() );
                  changed = true;
               }
            }
            else
            {
               try
               {
                  String newName = (String) aValue;
                  // Validation runs before setName so a conflicting name never reaches the sample.
                  validateNewSampleName( sample, newName );
                  sample.setName( newName );
                  changed = true;
               }
               catch ( BusinessRuleViolationException e )
               {
                  displayError( e.getMessage() );
               }
            }
         }
      }
      else if ( columnIndex == 2 )
      {
         // Retrieve shared model objects
         ISample sample = getExperiment().getSamples().get( rowIndex );

         if ( sample != null )
         {
            // A null value comes from cancelling the swatch editor;
            // the current color is kept then.
            if ( aValue != null )
            {
               sample.setColor( (Color) aValue );
            }
            // Refreshes even when the editor was cancelled, which also redraws the row.
            changed = true;
         }
      }

      if ( changed )
      {
         refreshTableModel();
      }
   }

   /**
    * Refreshes the table model.  In doing so, it must recompute all
    * data in the model, and call <code>fireXXX</code> method of the model.
    */
   @SuppressWarnings( "unchecked" )
   public void refreshTableModel()
   {
      // Row count comes from the experiment's sample list, not from states, so it can be read
      // before the lists are rebuilt.
      int oldRowCount = getRowCount();

      states = new ArrayList();
      wellCounts = new ArrayList();

      FeatureMap featureMap = getExperiment().getPlate().getFeatureMap( Feature.SAMPLE );

      // this can be null if no wells with the given feature
      if ( featureMap != null )
      {
         Collection values = featureMap.getFeatureValues();

         // Compute state and well count for each sample
         for ( int i = 0; i < getExperiment().getSamples().size(); i++ )
         {
            ISample sample = getExperiment().getSamples().get( i );
            // Counts, by equals, how often this sample occurs among the plate's sample feature
            // values; a sample on three of those wells gives 3.
            wellCounts.add( new Integer( Collections.frequency( values, sample ) ) );
            states.add( getStateForSample( sample ) );
         }
      }

      int newRowCount = getRowCount();

      // Fire appropriate event:
      if ( newRowCount == oldRowCount
            && newRowCount > 0 )
      {
         // The range is inclusive; 4 rows give 0 to 3.
         fireTableRowsUpdated( 0, newRowCount - 1 );
      }
      else
      {
         fireTableDataChanged();
      }
   }


   /**
    * Compute the state associated with the given sample.
    *
    * @param sample the sample
    * @return state
    */
   private TriState getStateForSample( ISample sample )
   {
      if ( sample == null )
      {
         return TriState.DESELECTED;
      }

      // Compute how many of the selected wells have this sample
      int wellsHavingThisSample = 0;
      // Assumes getSelectedCoordinates() is non-null; an empty array leaves the count at zero.
      for ( int i = 0; i < gridSelectionModel.getSelectedCoordinates().length; i++ )
      {
         // Get data well
         IWell well = getExperiment().getPlate().getWell(
               gridSelectionModel.getSelectedCoordinates()[i] );

         // Get sample on well
         ISample wellSample = (ISample) well.getFeatureValue( Feature.SAMPLE );

         // A well without a sample yields null here; calling equals on the non-null sample handles
         // that and simply does not count the well.
         if ( sample.equals( wellSample ) )
         {
            // Well has this sample
            wellsHavingThisSample++;
         }
      }

      // The zero check comes first, so an empty grid selection gives DESELECTED and never
      // SELECTED, even though zero equals a length of zero.
      if ( wellsHavingThisSample == 0 )
      {
         // No wells selected have this sample
         return TriState.DESELECTED;
      }
      else
      if ( wellsHavingThisSample == gridSelectionModel.getSelectedCoordinates().length )
      {
         // All wells selected have this sample
         return TriState.SELECTED;
      }
      else
      {
         // Some wells have it, some don't
         return TriState.MIXED;
      }
   }

   /**
    * Updates the table model to reflect the current grid selection.
    */
   public void updateTableToReflectGridSelection()
   {
      // Just update the table's checkbox states
      for ( int row = 0; row < getExperiment().getSamples().size(); row++ )
      {
         // Compute state for each row
         ISample sample = getExperiment().getSamples().get( row );
         // Relies on states holding one slot per sample from the last refresh; only the states are
         // recomputed here, and well counts are left as they are.
         states.set( row, getStateForSample( sample ) );
      }

      // Fire appropriate event
      if ( getRowCount() > 0 )
      {
         fireTableRowsUpdated( 0, getRowCount() - 1 );
      }
   }

   /**
    * Given a row index into the table, retrieves the sample object
    * represented by that index.
    *
    * @return sample (or <code>null</code> if index is out of bounds)
    */
   public ISample getSampleForRow( int rowIndex )
   {
      if ( getExperiment().getSamples() == null
            || rowIndex < 0
            || rowIndex >= getExperiment().getSamples().size() )
      {
         return null;
      }
      else
      {
         return getExperiment().getSamples().get( rowIndex );
      }
   }


   /**
    * Adds a new sample with the given name to the table.
    *
    */
   public void addNewSample( String name )
   {
      // Create a new sample, using the new color as well.
      ISample newSample = ModelFactory.newSample( name );
      // The color is chosen from the experiment before the sample is added to it.
      newSample.setColor( ColorUtilities.getNextSampleColor( getExperiment() ) );

      List<ISample> sampleList = new ArrayList<ISample>();
      sampleList.add( newSample );


      // Process sample list updated by adding the new sample
      addSamples( sampleList );
   }


   /**
    * Adds a new row to the table with a unique name.
    *
    */
   public void addNewRow()
   {
      addNewSample(  getUniqueName() );
   }

   /**
    * Retrieves a unique name for a sample.
    */
   private String getUniqueName()
   {
      return getUniqueName( getExperiment().getSamples() );
   }


   /**
    * Retrieves a unique name for a sample.
    */
   private String getUniqueName( List samplesToCheck )
   {
      String prefix = I18nHelper.getMessage(this.getClass(), "SAMPLE" );
      int suffix = 0;
      String name = null;
      boolean found = false;


      // The suffix starts at 1 and rises until no sample has the exact, case-sensitive name; if
      // "<prefix> 1" and "<prefix> 2" exist, the result is "<prefix> 3".
      do
      {
         found = false;
         suffix++;
         name = prefix + " " + suffix;

         // Check for unique name in the samples
         for ( int i = 0; i < samplesToCheck.size(); i++ )
         {
            ISample sample = (ISample) samplesToCheck.get( i );

            // A sample with a null name never matches.
            if ( name.equals( sample.getName() ) )
            {
               found = true;
               break;
            }
         }
      }
      while ( found  );

      return name;
   }


   /**
    * Deletes an existing sample.
    */
   public void deleteSample( int index )
   {
      // Retrieve shared objects
      ISample sampleToDelete = getSampleForRow(index);

      // Was the sample used?
      SampleMap taskMap = (SampleMap)getExperiment().getPlate().getFeatureMap(Feature.SAMPLE);
      Collection usedSamples = taskMap.getFeatureValues();

      // Check to see if the sample is assigned to any wells
      if (usedSamples != null && usedSamples.contains(sampleToDelete))
      {
         // Sample is used - warn before deleting
         String question = I18nHelper.getMessage( SampleTableModel.class, DELETE_SAMPLE_QUESTION );

         // Pop up question dialog
         int result = JOptionPane.showConfirmDialog(
               Application.getInstance().getActiveDesktop().getRootFrame()
               , question
               , I18nHelper.getMessage( SampleTableModel.class, "SampleTableModel.WARNING" )
               , JOptionPane.YES_NO_OPTION
               , JOptionPane.QUESTION_MESSAGE );

         // Ask user what to do
         if (result != JOptionPane.YES_OPTION)
         {
            // Quit now without deleting
            return;
         }
          else
          {
            try
            {
               // Assign this sample to no wells
               ExperimentUtils.removeSample(sampleToDelete, getExperiment().getPlate() );
            }
            catch (Exception ex)
            {
               displayError(I18nHelper.getMessage( SampleTableModel.class, DELETE_SAMPLE_ERROR )
                     + ex.getMessage());
               // Removal from the wells failed, so the sample stays in the list and the table is
               // left unchanged.
               return;
            }
         }
      }

      // Okay to delete - delete from list:
      List<ISample> newSamples = new ArrayList<ISample>();
      List<Integer> newWellCounts = new ArrayList<Integer>();
      List<TriState> newStates = new ArrayList<TriState>();

      for ( int i = 0; i < getExperiment().getSamples().size(); i++ )
      {
         ISample sample = getExperiment().getSamples().get( i );
         // Skipping the same index in all three lists keeps them aligned after removal.
         if ( i != index )
         {
            newSamples.add(sample);
            newWellCounts.add(wellCounts.get(i));
            newStates.add(states.get(i));
         }
      }

      // Back up in case of failure
      List<Integer> oldWellCounts = wellCounts;
      // Keeps the previous parallel lists so they can be restored if setSamples fails, keeping
      // them aligned with the unchanged sample list.
      List<TriState> oldStates = states;
      wellCounts = newWellCounts;
      states = newStates;

      // Now remove row from table by removing it from the model, then
      // firing notification that it's gone.
      try
      {
         getExperiment().setSamples( newSamples );
         // Fired only after setSamples succeeds, so the table never sees a row count that the
         // model does not have.
         fireTableRowsDeleted( index, index );
      }
      catch ( Exception ex )
      {
         displayError(ex.getMessage());
         wellCounts = oldWellCounts;
         states = oldStates;
      }
   }

   /**
    * Adds the given samples to the sample table
    */
   public void addSamples( Collection<ISample> samplesToAdd )
   {
      // A null or empty collection is a no-op, and no event fires.
      if ( samplesToAdd == null || samplesToAdd.size() == 0 )
      {
         return;
      }



      List<ISample> samples = getExperiment().getSamples();

      // Copy my list of samples and add the new samples to the copy
      List<ISample> newSamples = new ArrayList<ISample>();
      List<Integer> newWellCounts = new ArrayList<Integer>();
      List<TriState> newStates = new ArrayList<TriState>();
      // Works on copies so a failed setSamples leaves both the experiment's list and the parallel
      // lists as they were.
      newSamples.addAll(samples);
      newWellCounts.addAll(wellCounts);
      newStates.addAll(states);
      // For example, 5 existing rows plus 2 added samples insert rows 5 to 6.
      int oldCount = samples.size();
      int newSampleCount = samplesToAdd.size();
      int newCount = oldCount + newSampleCount;

      // Assume new sample has no wells assigned & is unselected
      Iterator<ISample> iterator = samplesToAdd.iterator();
      while ( iterator.hasNext() )
      {
         newSamples.add(iterator.next());
         // A newly added sample starts with no wells and an unchecked box.
         newWellCounts.add(new Integer(0));
         newStates.add(TriState.DESELECTED);
      }

      // Back up in case of failure
      List<Integer> oldWellCounts = wellCounts;
      List<TriState> oldStates = states;
      wellCounts = newWellCounts;
      states = newStates;

      // Now add row to table by firing notification
      try
      {
         getExperiment().setSamples( newSamples );
         fireTableRowsInserted( oldCount, newCount - 1);
      }
      catch ( Exception ex )
      {
         displayError(ex.getMessage());
         wellCounts = oldWellCounts;
         states = oldStates;
      }
   }

   private void displayError( String error )
   {
      JOptionPane.showMessageDialog(
            Application.getInstance().getActiveDesktop().getRootFrame()
            , error
            , I18nHelper.getMessage( SampleTableModel.class, "SampleTableModel.ERROR" )
            , JOptionPane.ERROR_MESSAGE );
   }


   private void validateNewSampleName( ISample sample, String newName )
            throws BusinessRuleViolationException
   {
      Iterator<ISample> sampleIter = getExperiment().getSamples().iterator();
      boolean conflictFound = false;
      while ( sampleIter.hasNext() && !conflictFound )
      {
         ISample s = sampleIter.next();
         // Identity comparison skips the sample being renamed, so changing only the case of its
         // own name is allowed.
         if ( s == sample )
         {
            continue; // We don't care about comparing to ourself
         }

         // Samples without a name cannot conflict.
         if ( s.getName() == null )
         {
            continue;
         }
         else
         {
            // The comparison ignores case; "abc" conflicts with an existing "ABC".
            if ( s.getName().equalsIgnoreCase( newName ) )
            {
               // The sample name has been chosen by someone else.
               conflictFound = true;
            }
         }
      }

      if ( conflictFound )
      {
         String compileMsg = I18nHelper.getMessage( SampleTableModel.class, BIZ_VIOLATION,
               new String[] { newName} );

         throw new BusinessRuleViolationException( compileMsg );
      }
   }
}
