/*
 * Lets the user define the experiment's samples in an editable table shown under a Q&A header,
 * with toolbar buttons that add a blank sample, add saved samples from the library dialog, save
 * the selected sample to the database, and delete the selected row. The constructor builds the
 * panel tree and then adds one default sample when the experiment has none. The table, scroller,
 * buttons and SampleDefinitionTableModel are created lazily by their getters and reused after
 * that. The actions work on the table's first selected row and commit any open cell edit before
 * reading or removing rows. No listener on the experiment is registered here.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.librarymanager.SampleManagerDialogue;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.swing.AztecToolbar;
import com.nortaro.sds.platform.swing.table.JTableUtilities;
import com.nortaro.sds.platform.swing.util.ColorUtilities;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.QAndAPanel;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.TextFieldCellEditor;
import com.nortaro.sds.platform.swing.util.TextFieldCellRenderer;
import com.nortaro.sds.platform.util.DatabaseHelper;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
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
 * Constructed with the experiment alone; unlike SampleAssignmentPanel, it passes no grid selection
 * model to the superclass and does not override its grid selection handling.
 */
public class SampleDefinitionPanel extends ExperimentComponent
{
    private JButton newSampleButton;

    private JButton addSampleButton;

    private JTable sampleTable;

    /**
     * This model is shared by the table and all four button actions; every access goes through
     * getSampleTableModel so that it is created before first use.
     */
    private SampleDefinitionTableModel sampleTableModel;

    private JScrollPane sampleScroller;

    private JButton deleteSampleButton;

    private JButton saveSampleButton;

    public SampleDefinitionPanel(IExperiment experiment)
    {
        super( experiment );
        // The panel tree is built first; initDefaultSamples then checks the experiment's sample
        // count, so an experiment that already has samples gets no default one.
        initialize();
        initDefaultSamples();
    }

    /**
     * The content uses 10-pixel gaps and an 8-pixel empty border, with the toolbar north and the
     * table scroller in the center; it is then wrapped in a GroupingHeaderPanel under a QAndAPanel
     * built from the localized Q_A_PANEL message.
     */
    protected void initialize()
    {
        // x assemble main content panel
        final JPanel contentPanel = new JPanel( new BorderLayout( 10, 10 ) );
        contentPanel.setOpaque( false );
        contentPanel.setBorder( BorderFactory.createEmptyBorder( 8, 8, 8, 8 ) );

        contentPanel.add( createButtonPanel( new JButton[] { getNewSampleButton(), getAddSampleButton(), getSaveSampleButton(), getDeleteSampleButton() } ), BorderLayout.NORTH );

        contentPanel.add( getSampleScroller(), BorderLayout.CENTER );

        // x assemble Q&A header panel
        final QAndAPanel stageConfigurationsPanel = new QAndAPanel( I18nHelper.getMessage( SampleDefinitionPanel.class,  "SampleDefinitionPanel.Q_A_PANEL" ), true ); //$NON-NLS-1$
        final GroupingHeaderPanel groupingHeaderPanel = new GroupingHeaderPanel( stageConfigurationsPanel, contentPanel );
        this.add( groupingHeaderPanel, BorderLayout.CENTER );
    }


    /**
     * The seed sample's name joins the localized SAMPLE word and the localized ONE message with no
     * separator, so any space between them must come from the messages; the list returned holds
     * exactly one coloured sample.
     */
    protected Collection<ISample> createDefaultSamples()
    {
        final String sampleName = i18nHelper.getMessage( "SAMPLE" ) + I18nHelper.getMessage( SampleDefinitionPanel.class,  "SampleDefinitionPanel.ONE" ); //$NON-NLS-1$ $NON-NLS-2$

        final ISample first = ModelFactory.newSample( sampleName );
        first.setColor( ColorUtilities.getNextSampleColor( getExperiment() ) );

        final ArrayList<ISample> samples = new ArrayList<ISample>();
        samples.add( first );
        return samples;
    }

    /**
     * Adds the default sample only when the experiment has zero samples; otherwise nothing is
     * added.
     */
    protected void initDefaultSamples()
    {
        final int sampleCount = getExperiment().getSamples().size();

        if( sampleCount == 0 )
        {
            getSampleTableModel().addSamples( createDefaultSamples() );
        }
    }

    private JScrollPane getSampleScroller()
    {
        if( sampleScroller == null )
        {
            // The compound border adds a 3-pixel top gap outside the scroll pane's own border; the
            // viewport is made non-opaque as well, because it paints its own background.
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
            // Column 0 gets the text-field renderer and editor with a width of 450, and column 1
            // gets a width of 50, so the model needs at least two columns or getColumn throws.
            sampleTable = JTableUtilities.createJTable( getSampleTableModel() );
            sampleTable.setName( "SampleDefinitionPanel.SampleTable" ); //$NON-NLS-1$
            sampleTable.getColumnModel().getColumn( 0 ).setCellRenderer( new TextFieldCellRenderer() );
            sampleTable.getColumnModel().getColumn( 0 ).setCellEditor( new TextFieldCellEditor() );
            setColumnWidth( sampleTable.getColumnModel().getColumn( 0 ), 450 ); // sample name
            setColumnWidth( sampleTable.getColumnModel().getColumn( 1 ), 50 ); // sample icon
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
        // Save and Delete are enabled only while getSelectedRow is not -1; with several rows
        // selected, both act only on the first selected row.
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
            // The button label is set directly through Action.NAME from this class's SAVE_SAMPLE
            // message, rather than through a keyed property lookup.
            saveAction.putValue( Action.NAME, I18nHelper.getMessage( SampleDefinitionPanel.class, "SampleDefinitionPanel.SAVE_SAMPLE" ) ); //$NON-NLS-1$

            // x create button control
            saveSampleButton = new JButton( saveAction );
            saveSampleButton.setName( "SampleDefinitionPanel.SaveSampleButton" ); //$NON-NLS-1$
        }
        return saveSampleButton;
    }

    /**
     * Commits any open edit so that unconfirmed text is part of the sample, then sets the
     * last-modified date on the sample object from the table before DatabaseHelper.saveSample
     * stores it; with no selection nothing is saved.
     */
    private void saveSampleToLibrary()
    {
        // x first stop any edit in progress
        final int editingColumn = getSampleTable().getEditingColumn();
        final int editingRow = getSampleTable().getEditingRow();
        // The editing indices are -1 when no edit is open and getCellEditor would then be null, so
        // stopCellEditing is called only during an edit; its result is not checked.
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
            deleteSampleAction.putValue( Action.NAME, I18nHelper.getMessage( SampleDefinitionPanel.class, "SampleDefinitionPanel.DELETE_SAMPLE" ) ); //$NON-NLS-1$

            // x create button control
            deleteSampleButton = new JButton( deleteSampleAction );
            deleteSampleButton.setName( "SampleDefinitionPanel.deleteSampleButton" ); //$NON-NLS-1$
        }
        return deleteSampleButton;
    }

    /**
     * Stops the edit before the model removes the row, so the editor is not left on a row index
     * that shifts or disappears; with no selection the model is not touched.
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
            addSampleAction.putValue( Action.NAME, I18nHelper.getMessage( SampleDefinitionPanel.class, "SampleDefinitionPanel.ADD_SAVED_SAMPLE" ) ); //$NON-NLS-1$

            // x create button control
            addSampleButton = new JButton( addSampleAction );
            addSampleButton.setName( "SampleDefinitionPanel.AddSavedSampleButton" ); //$NON-NLS-1$

        }
        return addSampleButton;
    }

    /**
     * Opens the library dialog centred over the active desktop's root frame and reads its
     * selection once setVisible returns; a null or empty list adds nothing.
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
                // Only samples without a colour get the next experiment colour, so a saved
                // sample's existing colour is kept.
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
            newSampleAction.putValue( Action.NAME, I18nHelper.getMessage( SampleDefinitionPanel.class, "SampleDefinitionPanel.ADD_NEW_SAMPLE" ) ); //$NON-NLS-1$

            // x create button control
            newSampleButton = new JButton( newSampleAction );
            newSampleButton.setName( "SampleDefinitionPanel.AddNewSampleButton" ); //$NON-NLS-1$
        }
        return newSampleButton;
    }

    /**
     * Appends a blank row, takes the last index as the new row (for example, 5 rows gives row 4),
     * scrolls to it, selects it, and opens the editor in column 0; the steps are skipped if the
     * model is empty.
     */
    private void addSample()
    {
        // add the new row to the model
        getSampleTableModel().addNewRow();

        // give focus to the field for data entry
        final int count = getSampleTableModel().getRowCount();

        if( count > 0 )
        {
            final int row = count - 1;
            getSampleTable().scrollRectToVisible( getSampleTable().getCellRect( row, 0, true ) );
            getSampleTable().getSelectionModel().setSelectionInterval( row, row );

            final boolean editingStarted = getSampleTable().editCellAt( row, 0 );

            // editCellAt returns false for a cell that cannot be edited, and getEditorComponent
            // would then be null, so focus is requested only after editing has started.
            if( editingStarted )
            {
                getSampleTable().getEditorComponent().requestFocusInWindow();
            }
        }
    }

    /**
     * Sets only the preferred and current width; the minimum and maximum are left unchanged, so a
     * width such as 450 is a starting size that can still change when columns are resized.
     */
    protected void setColumnWidth( TableColumn col, int width )
    {
        col.setPreferredWidth( width );
        col.setWidth( width );
    }

    private SampleDefinitionTableModel getSampleTableModel()
    {
        if( sampleTableModel == null )
        {
            // Built from the experiment alone, without a grid selection model.
            sampleTableModel = new SampleDefinitionTableModel( getExperiment() );
        }
        return sampleTableModel;
    }

    /**
     * Adds the buttons to a new AztecToolbar in array order and names it "buttonPanel".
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

}
