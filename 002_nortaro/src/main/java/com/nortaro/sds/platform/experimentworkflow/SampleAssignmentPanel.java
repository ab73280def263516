/*
 * Shows the experiment's samples in an editable table, with toolbar buttons that create a blank
 * sample, add saved samples from the library dialog, save the selected sample to the database, and
 * remove the selected row. Each widget and the table model is built lazily by its getter on first
 * call and reused after that. The constructor builds the panel tree, seeds one sample into an
 * empty experiment, and then listens to the experiment's SAMPLES property so the table model is
 * refreshed and the table repainted when that property changes. Each action that reads or removes
 * rows first commits any open cell edit, so typed text reaches the model before the row is used.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.librarymanager.SampleManagerDialogue;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.swing.AztecToolbar;
import com.nortaro.sds.platform.swing.GridSelectionEvent;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.swing.table.JTableUtilities;
import com.nortaro.sds.platform.swing.tristate.TriState;
import com.nortaro.sds.platform.swing.tristate.TriStateEditor;
import com.nortaro.sds.platform.swing.tristate.TriStateRenderer;
import com.nortaro.sds.platform.swing.util.ColorUtilities;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.TextFieldCellEditor;
import com.nortaro.sds.platform.swing.util.TextFieldCellRenderer;
import com.nortaro.sds.platform.util.DatabaseHelper;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

/**
 * The constructor casts the experiment to IEventSource to register its listener, so an experiment
 * that does not implement IEventSource makes construction fail with a ClassCastException.
 */
public class SampleAssignmentPanel extends ExperimentComponent
{
    private static final long serialVersionUID = 4231697943031268528L;
    // Action keys
    private static final String ADD_ACTION = "MultiplexAssignmentPanel.addAction";
    /**
     * These keys look up action properties through i18nHelper.setPropertiesFor, and each is given
     * the localized SAMPLE word as its single argument.
     */
    private static final String NEW_ACTION = "MultiplexAssignmentPanel.newAction";
    private static final String SAVE_ACTION = "MultiplexAssignmentPanel.saveAction";
    private static final String DELETE_ACTION = "MultiplexAssignmentPanel.deleteAction";

    private JButton newSampleButton;

    private JButton addSampleButton;

    /**
     * Root content of the panel, placed in the CENTER region; it holds the toolbar above the
     * scrolling table.
     */
    private JPanel sampleTablePanel;

    private JTable sampleTable;

    /**
     * This model is shared by the table, the button actions and the samples listener; all access
     * goes through getSampleTableModel so that the model exists before first use.
     */
    private SampleTableModel sampleTableModel;

    private JScrollPane sampleScroller;

    private JButton deleteSampleButton;

    private JButton saveSampleButton;

    public SampleAssignmentPanel(IExperiment experiment, GridSelectionModel model)
    {
        super( experiment, model );
        // initialize runs first, then initDefaultSamples reads the experiment's current sample
        // count, so an experiment that already has samples gets no default one.
        initialize();
        initDefaultSamples();

        // Install this dependent as a samples listener to the model
        ((IEventSource) getExperiment()).addPropertyChangeListener( IExperiment.SAMPLES,

                createSamplesListener() );

    }

    protected void initialize()
    {
        // BorderLayout lets the table panel fill the whole component, and setOpaque(false) leaves
        // the parent's background visible behind it.
        this.setLayout( new BorderLayout() );
        this.setOpaque( false );
        add( getSampleTablePanel(), BorderLayout.CENTER );
    }


    /**
     * Builds the seed list: exactly one new sample named with the localized SAMPLE word followed
     * by " 1", coloured by ColorUtilities.getNextSampleColor for this experiment, and returned in
     * a new ArrayList.
     */
    protected Collection<ISample> createDefaultSamples()
    {
        final String sampleName = i18nHelper.getMessage( "SAMPLE" ) + " 1"; //$NON-NLS-1$ $NON-NLS-2$

        final ISample first = ModelFactory.newSample( sampleName );
        first.setColor( ColorUtilities.getNextSampleColor( getExperiment() ) );

        final ArrayList<ISample> samples = new ArrayList<ISample>();
        samples.add( first );
        return samples;
    }


    private PropertyChangeListener createSamplesListener()
    {
        return new PropertyChangeListener()
        {
            // The listener reacts to any SAMPLES change without looking at the old or new values:
            // it rebuilds the model rows, then revalidates and repaints so the table's size and
            // cells match the refreshed model.
            public void propertyChange( PropertyChangeEvent evt )
            {
                getSampleTableModel().refreshTableModel();
                getSampleTable().revalidate();
                getSampleTable().repaint();
            }
        };
    }

    /**
     * Adds the default sample only when the experiment has zero samples; with one or more samples
     * it does nothing, and the model is created on demand if it does not exist yet.
     */
    protected void initDefaultSamples()
    {
        final int sampleCount = getExperiment().getSamples().size();

        if( sampleCount == 0 )
        {
            getSampleTableModel().addSamples( createDefaultSamples() );
        }
    }

    /**
     * The content is assembled once, with 10-pixel gaps between regions and an 8-pixel empty
     * border on every side; the buttons go into the toolbar in the order they appear in the array.
     */
    private JPanel getSampleTablePanel()
    {
        if( sampleTablePanel == null )
        {
            sampleTablePanel = new JPanel( new BorderLayout( 10, 10 ) );
            sampleTablePanel.setOpaque( false );
            sampleTablePanel.setBorder( BorderFactory.createEmptyBorder( 8, 8, 8, 8 ) );

            sampleTablePanel.add( createButtonPanel( new JButton[] { getNewSampleButton(), getAddSampleButton(), getSaveSampleButton(), getDeleteSampleButton() } ), BorderLayout.NORTH );

            sampleTablePanel.add( getSampleScroller(), BorderLayout.CENTER );
        }
        return sampleTablePanel;
    }

    private JScrollPane getSampleScroller()
    {
        if( sampleScroller == null )
        {
            // The compound border puts a 3-pixel gap above the scroll pane's own border; the
            // viewport is also made non-opaque because it paints its own background separately
            // from the scroll pane.
            sampleScroller = new JScrollPane( getSampleTable() );

            sampleScroller.setBorder( BorderFactory.createCompoundBorder( BorderFactory.createEmptyBorder( 3, 0, 0, 0 ),
                                                                          sampleScroller.getBorder() ) );
            sampleScroller.setOpaque( false );
            sampleScroller.getViewport().setOpaque( false );
        }
        return sampleScroller;
    }

    private JTable getSampleTable()
    {
        if( sampleTable == null )
        {
            // TriState cells of any column get the TriState renderer and editor, column 1 gets the
            // text-field renderer and editor, and columns 0 and 2 are pinned to fixed widths; the
            // model must therefore have at least three columns or getColumn throws.
            sampleTable = JTableUtilities.createJTable( getSampleTableModel() );
            sampleTable.setName( "MultiplexAssignmentPanel.SampleTable" ); //$NON-NLS-1$
            sampleTable.setDefaultRenderer( TriState.class, new TriStateRenderer() );
            sampleTable.setDefaultEditor( TriState.class, new TriStateEditor() );
            sampleTable.getColumnModel().getColumn( 1 ).setCellRenderer( new TextFieldCellRenderer() );
            sampleTable.getColumnModel().getColumn( 1 ).setCellEditor( new TextFieldCellEditor() );
            setColumnWidth( sampleTable.getColumnModel().getColumn( 0 ), 55 ); // icon
            setColumnWidth( sampleTable.getColumnModel().getColumn( 2 ), 50 ); // check box
            final ListSelectionModel sampleModel = sampleTable.getSelectionModel();

            // Registered once, when the table is created, so every selection change, including the
            // one addSample makes in code, updates the Save and Delete buttons.
            sampleModel.addListSelectionListener( new ListSelectionListener()
            {
                public void valueChanged( ListSelectionEvent e )
                {
                    sampleTableSelectionChanged();
                }
            } );
        }
        return sampleTable;
    }

    /*
     * Called when the user makes a selection in the Sample Table
     */
    protected void sampleTableSelectionChanged()
    {
        // getSelectedRow returns -1 when nothing is selected, so Save and Delete are enabled only
        // while a row is selected; when several rows are selected it reports only the first, and
        // both actions then use that row.
        final boolean enable = getSampleTable().getSelectedRow() != -1;
        getSaveSampleButton().setEnabled( enable );
        getDeleteSampleButton().setEnabled( enable );
    }

    private JButton getSaveSampleButton()
    {
        if( saveSampleButton == null )
        {
            final Action saveAction =
                    new AbstractAction()
                    {
                        public void actionPerformed( ActionEvent e )
                        {
                            saveSampleToLibrary();
                        }
                    };
            // The action's properties come from the SAVE_ACTION key with the localized SAMPLE word
            // substituted in.
            i18nHelper.setPropertiesFor( saveAction, SAVE_ACTION, new String[]
                    { i18nHelper.getMessage( "SAMPLE" ) } ); //$NON-NLS-1$

            // x create button control
            saveSampleButton = new JButton( saveAction );
            saveSampleButton.setName( "SampleAssignmentPanel.SaveSampleButton" ); //$NON-NLS-1$
        }
        return saveSampleButton;
    }

    /**
     * Commits any open edit so that a value typed but not yet confirmed is part of the saved
     * sample, then sets the last-modified date on the sample object taken from the table before
     * passing it to DatabaseHelper.saveSample; nothing happens when no row is selected.
     */
    private void saveSampleToLibrary()
    {
        // x first stop any edit in progress
        final int editingColumn = getSampleTable().getEditingColumn();
        final int editingRow = getSampleTable().getEditingRow();
        // Both indices are -1 when no cell is being edited, and in that case getCellEditor would
        // return null, so stopCellEditing is only called while an edit is open; its boolean result
        // is not checked.
        if( editingColumn != -1 && editingRow != -1 )
        {
            getSampleTable().getCellEditor().stopCellEditing();
        }

        final int index = getSampleTable().getSelectedRow();

        if( index != -1 )
        {
            ISample sampleToSave = getSampleTableModel().getSampleForRow( index );
            // need to save the last modified date
            sampleToSave.setLastModifiedDate( new Date() );
            DatabaseHelper.saveSample( sampleToSave );
        }
    }

    private JButton getDeleteSampleButton()
    {
        if( deleteSampleButton == null )
        {
            final Action deleteSampleAction =
                    new AbstractAction()
                    {
                        public void actionPerformed( ActionEvent e )
                        {
                            deleteSample();
                        }
                    };
            i18nHelper.setPropertiesFor( deleteSampleAction, DELETE_ACTION, new String[] //$NON-NLS-1$
            { i18nHelper.getMessage( "SAMPLE" ) } ); //$NON-NLS-1$

            // x create button control
            deleteSampleButton = new JButton( deleteSampleAction );
            deleteSampleButton.setName( "SampleAssignmentPanel.deleteSampleButton" ); //$NON-NLS-1$

        }
        return deleteSampleButton;
    }

    /**
     * Stops the edit before deleting so the editor is not left bound to a row index that moves or
     * disappears once the model removes the row; with no selection the model is not touched.
     */
    private void deleteSample()
    {
        // x first stop any edit in progress
        final int editingColumn = getSampleTable().getEditingColumn();
        final int editingRow = getSampleTable().getEditingRow();
        if( editingColumn != -1 && editingRow != -1 )
        {
            getSampleTable().getCellEditor().stopCellEditing();
        }

        final int index = getSampleTable().getSelectedRow();

        if( index != -1 ){
            getSampleTableModel().deleteSample( index );
        }
    }

    private JButton getAddSampleButton()
    {
        if( addSampleButton == null )
        {
            final Action addSampleAction =
                    new AbstractAction()
                    {
                        public void actionPerformed( ActionEvent e )
                        {
                            addSampleFromLibrary();
                        }
                    };
            i18nHelper.setPropertiesFor( addSampleAction, ADD_ACTION, new String[]
                    { i18nHelper.getMessage( "SAMPLE" ) } ); //$NON-NLS-1$

            // x create button control
            addSampleButton = new JButton( addSampleAction );
            addSampleButton.setName( "SampleAssignmentPanel.AddSavedSampleButton" ); //$NON-NLS-1$

        }
        return addSampleButton;
    }

    /**
     * Opens SampleManagerDialogue over the active desktop's root frame, centres it, and reads
     * getSelectedItemsList once setVisible returns; a null or empty selection adds nothing.
     */
    private void addSampleFromLibrary()
    {
        final SampleManagerDialogue sampleDialogue = new SampleManagerDialogue( Application.getInstance().getActiveDesktop().getRootFrame(), true );
        SwingUtil.centerInScreen( sampleDialogue.getParent(), sampleDialogue );
        sampleDialogue.setVisible( true );

        final List<ISample> listOfSelected = sampleDialogue.getSelectedItemsList();

        if( listOfSelected != null && !listOfSelected.isEmpty() )
        {
            for( final ISample nextSample : listOfSelected )
            {
                // Only samples without a colour get the next experiment colour; a sample that
                // already has a colour keeps it when it is added.
                if( nextSample.getColor() == null )
                {
                    nextSample.setColor( ColorUtilities.getNextSampleColor( getExperiment() ) );
                }
            }

            getSampleTableModel().addSamples( listOfSelected );
        }
    }

    private JButton getNewSampleButton()
    {
        if( newSampleButton == null )
        {
            final Action newSampleAction =
                    new AbstractAction()
                    {
                        public void actionPerformed( ActionEvent e )
                        {
                            addSample();
                        }
                    };
            i18nHelper.setPropertiesFor( newSampleAction, NEW_ACTION, new String[]
                    { i18nHelper.getMessage( "SAMPLE" ) } ); //$NON-NLS-1$

            // x create button control
            newSampleButton = new JButton( newSampleAction );
            newSampleButton.setName( "SampleAssignmentPanel.AddNewSampleButton" ); //$NON-NLS-1$

        }
        return newSampleButton;
    }

    /**
     * Appends a blank row and treats the last index as the new row; for example, 3 rows after the
     * append gives row 2. It scrolls to that row's column 1 cell, selects it (which also enables
     * Save and Delete), and opens the editor there.
     */
    private void addSample()
    {
        // add the new row to the model
        getSampleTableModel().addNewRow();

        // give focus to the field for data entry
        final int count = getSampleTableModel().getRowCount();

        // If the model is still empty after the append, the scroll, select and edit steps are all
        // skipped.
        if( count > 0 )
        {
            final int row = count - 1;
            getSampleTable().scrollRectToVisible( getSampleTable().getCellRect( row, 1, true ) );
            getSampleTable().getSelectionModel().setSelectionInterval( row, row );

            final boolean editingStarted = getSampleTable().editCellAt( row, 1 );

            // editCellAt returns false when the cell cannot be edited, and getEditorComponent
            // would then return null, so focus is requested only after editing has actually
            // started.
            if( editingStarted )
            {
                getSampleTable().getEditorComponent().requestFocusInWindow();
            }
        }
    }

    /**
     * Setting the preferred, minimum and maximum widths to the same value pins the column; for
     * example, at 55 neither the user nor the table's auto-resize can change its width.
     */
    protected void setColumnWidth( TableColumn col, int width )
    {

        col.setPreferredWidth( width );
        col.setMinWidth( width );
        col.setMaxWidth( width );

    }

    /**
     * Built with the experiment and with the grid selection model held by the superclass.
     */
    private SampleTableModel getSampleTableModel()
    {
        if( sampleTableModel == null )
        {
            sampleTableModel = new SampleTableModel( getExperiment(), getGridSelectionModel() );
        }
        return sampleTableModel;
    }

    /**
     * Adds the buttons to a new AztecToolbar in array order; the toolbar is given the component
     * name "buttonPanel".
     */
    private JComponent createButtonPanel( JButton[] buttons )
    {
        AztecToolbar buttonPanel = new AztecToolbar();
        buttonPanel.setName("buttonPanel");
        for (JButton button : buttons) {
            buttonPanel.add(button);
        }
        return buttonPanel;
    }

    @Override
    public void valueChanged( GridSelectionEvent gse )
    {
        // The superclass handles the grid selection first; then any open cell edit is committed so
        // that a half-typed value is not left open across the selection change.
        super.valueChanged( gse );

        // x stop any edit in progress
        final int editingColumn = getSampleTable().getEditingColumn();
        final int editingRow = getSampleTable().getEditingRow();

        if( editingColumn != -1 && editingRow != -1 )
        {
            getSampleTable().getCellEditor().stopCellEditing();
        }
    }

}
