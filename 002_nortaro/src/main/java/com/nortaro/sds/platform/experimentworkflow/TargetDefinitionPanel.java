/*
 * Builds the experiment step where targets (detectors) are defined: a toolbar of four buttons
 * above a table backed by TargetDefinitionTableModel, wrapped in a grouping header with a
 * question-and-answer panel. Components and the model are created lazily by their getters, so the
 * first call builds each one and later calls reuse it. Each button works on the table's selected
 * row or on the model: one saves the row's detector to the database, one deletes it, one appends
 * copies picked from a library dialog, and one appends a blank row and starts editing its name. On
 * construction, an experiment with no detectors gets one default detector. A listener on the
 * chemistry property then resets every row's reporter dye while no plate wells are used.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.librarymanager.DetectorManagerDialogue;
import com.nortaro.sds.platform.reagent.AlleleFactory;
import com.nortaro.sds.platform.reagent.DetectorFactory;
import com.nortaro.sds.platform.reagent.Dye;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.reagent.IDetectorManager;
import com.nortaro.sds.platform.swing.AztecToolbar;
import com.nortaro.sds.platform.swing.table.DyeCellEditorFactory;
import com.nortaro.sds.platform.swing.table.JTableUtilities;
import com.nortaro.sds.platform.swing.util.ColorUtilities;
import com.nortaro.sds.platform.swing.util.ComboBoxCellRenderer;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.QAndAPanel;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.TextFieldCellEditor;
import com.nortaro.sds.platform.swing.util.TextFieldCellRenderer;
import com.nortaro.sds.platform.util.DatabaseHelper;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * Extends ExperimentComponent, from which getExperiment() comes; each Swing part below stays null
 * until its getter first builds it.
 */
public class TargetDefinitionPanel extends ExperimentComponent
{

    private static final long serialVersionUID = 1L;
    // target Table/Target definition table
    private JTable probeTable;
    private JButton newProbeButton;
    private JButton addProbeButton;
    protected DetectorTaskTableModel detectorTaskTableModel;
    private JScrollPane probeScroller;
    private JButton saveDetectorButton;
    private JButton deleteDetectorButton;
    /**
     * Cached by getDyeCellEditorFactory so the reporter and quencher editors come from one factory
     * bound to this panel.
     */
    private DyeCellEditorFactory mDyeCellEditorFactory;
    // Target table model
    private TargetDefinitionTableModel targetTableModel;

    /**
     * Order matters: initialize() builds the table and, through it, the table model, so
     * initDefaultDetectors() adds its rows to the same model the table already shows; the listener
     * is attached last, so building the defaults does not trigger it.
     */
    public TargetDefinitionPanel(IExperiment experiment)
    {
        super(experiment);
        initialize();
        initDefaultDetectors(); // build a single detector that represents the default definition
        addChemistryChangeListener();
    }

    /**
     * The toolbar shows the buttons in array order (add new, add saved, save, delete), and the
     * table fills the remaining space below it.
     */
    protected void initialize()
    {
        JPanel contentPanel = new JPanel(new BorderLayout(10, 10));
        contentPanel.setOpaque(false);
        contentPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        contentPanel.add(
                createButtonPanel(new JButton[]
                { getNewProbeButton(), getAddProbeButton(), getSaveDetectorButton(), getDeleteDetectorButton() }),
                BorderLayout.NORTH);
        contentPanel.add(getProbeScroller(), BorderLayout.CENTER);

        QAndAPanel qAndAPanel = new QAndAPanel(I18nHelper.getMessage(TargetDefinitionPanel.class,
                "TargetDefinitionPanel.Q_A_PANEL"), true);
        GroupingHeaderPanel groupingHeaderPanel = new GroupingHeaderPanel(qAndAPanel, contentPanel);
        add(groupingHeaderPanel, BorderLayout.CENTER);

    }

    /**
     * One lazily built model is shared by the table, the button actions, the default-detector
     * setup and the chemistry listener, so all of them see the same rows.
     */
    protected TargetDefinitionTableModel getTargetTableModel()
    {
        if (targetTableModel == null)
        {
            targetTableModel = new TargetDefinitionTableModel(getExperiment());
        }
        return targetTableModel;
    }

    /**
     * Sets up columns by fixed index: 0 is the name, edited as text, and 1 and 2 hold the reporter
     * and quencher dyes, whose editors are built once from the instrument type id read at setup;
     * column 3 only gets a width. The model must therefore expose at least four columns.
     */
    protected void initializeProbeTable(JTable table)
    {
        table.getColumnModel().getColumn(0).setCellRenderer(new TextFieldCellRenderer());
        table.getColumnModel().getColumn(0).setCellEditor(new TextFieldCellEditor());

        table.getColumnModel().getColumn(1).setCellRenderer(new ComboBoxCellRenderer());
        table.getColumnModel().getColumn(1).setCellEditor(createReporterDyeCellEditor(getExperiment().getInstrumentTypeId()));

        table.getColumnModel().getColumn(2).setCellRenderer(new ComboBoxCellRenderer());
        table.getColumnModel().getColumn(2).setCellEditor(createQuencherDyeCellEditor(getExperiment().getInstrumentTypeId()));

        setColumnWidth(table.getColumnModel().getColumn(0), 250);
        setColumnWidth(table.getColumnModel().getColumn(1), 100);
        setColumnWidth(table.getColumnModel().getColumn(2), 100);
        setColumnWidth(table.getColumnModel().getColumn(3), 50);

    }

    private JScrollPane getProbeScroller()
    {
        if (probeScroller == null)
        {
            probeScroller = new JScrollPane(getProbeTable());
            probeScroller.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0),
                    probeScroller.getBorder()));
            probeScroller.setOpaque(false);
            probeScroller.getViewport().setOpaque(false);
        }
        return probeScroller;
    }

    protected JTable getProbeTable()
    {
        if (probeTable == null)
        {
            // The table is built on the shared model, and initializeProbeTable runs only after the
            // model is attached, because it reads the model's columns.
            probeTable = JTableUtilities.createJTable(getTargetTableModel());
            probeTable.setName("ProbeDefinitionTable");
            // allow for intelligent enabling/disabling of buttons
            probeTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
            {
                public void valueChanged(ListSelectionEvent e)
                {
                    probeTableSelectionChanged();
                }
            });
            initializeProbeTable(probeTable);
        }
        return probeTable;
    }

    /**
     * getSelectedRow() returns -1 when nothing is selected, so save and delete become usable only
     * while some row is selected.
     */
    protected void probeTableSelectionChanged()
    {
        boolean enable = getProbeTable().getSelectedRow() != -1;
        getSaveDetectorButton().setEnabled(enable);
        getDeleteDetectorButton().setEnabled(enable);
    }

    protected void setColumnWidth(TableColumn column, int width)
    {
        column.setPreferredWidth(width);
    }

    private JButton getSaveDetectorButton()
    {
        if (saveDetectorButton == null)
        {
            Action saveDetectorAction = new AbstractAction()
            {
                public void actionPerformed(ActionEvent e)
                {
                    saveDetectorToLibrary();
                }
            };
            saveDetectorAction.putValue(Action.NAME,
                    I18nHelper.getMessage(TargetDefinitionPanel.class, "TargetDefinitionPanel.SAVE_TARGET"));
            saveDetectorButton = new JButton(saveDetectorAction);
            saveDetectorButton.setName("TargetDefinitionPanel.SaveProbeButton");
        }
        return saveDetectorButton;
    }

    /**
     * Ends any edit in progress first, so that a value still being typed into a cell is written to
     * the model before the row's detector is read; otherwise the saved detector would lack the
     * pending edit.
     */
    private void saveDetectorToLibrary()
    {
        int editingColumn = getProbeTable().getEditingColumn();
        int editingRow = getProbeTable().getEditingRow();
        if (editingColumn != -1 && editingRow != -1)
        {
            getProbeTable().getCellEditor().stopCellEditing();
        }
        int index = getProbeTable().getSelectedRow();
        if (index != -1)
        {
            IDetector detectorToSave = getTargetTableModel().getDetectorForRow(index);
            // The detector is stamped with the current time just before it goes to the database,
            // so the stored modification date is the save time.
            detectorToSave.setLastModifiedDate(new Date());
            DatabaseHelper.saveDetector(detectorToSave);
        }
    }

    private JButton getDeleteDetectorButton()
    {
        if (deleteDetectorButton == null)
        {
            Action deleteDetectorAction = new AbstractAction()
            {
                public void actionPerformed(ActionEvent e)
                {
                    deleteDetector();
                }
            };
            deleteDetectorAction.putValue(Action.NAME,
                    I18nHelper.getMessage(TargetDefinitionPanel.class, "TargetDefinitionPanel.DELETE_TARGET"));
            deleteDetectorButton = new JButton(deleteDetectorAction);
            deleteDetectorButton.setName("TargetDefinitionPanel.DeleteProbeButton");
        }
        return deleteDetectorButton;
    }

    /**
     * Uses the same commit-then-act order as saving, so the model's row indexes are stable when
     * the selected row is removed.
     */
    private void deleteDetector()
    {
        int editingColumn = getProbeTable().getEditingColumn();
        int editingRow = getProbeTable().getEditingRow();
        if (editingColumn != -1 && editingRow != -1)
        {
            getProbeTable().getCellEditor().stopCellEditing();
        }
        int index = getProbeTable().getSelectedRow();
        if (index != -1)
        {
            getTargetTableModel().deleteDetector(index);
        }
    }

    private JButton getAddProbeButton()
    {
        if (addProbeButton == null)
        {
            Action addProbeAction = new AbstractAction()
            {
                public void actionPerformed(ActionEvent e)
                {
                    addProbeFromLibrary();
                }
            };
            addProbeAction.putValue(Action.NAME,
                    I18nHelper.getMessage(TargetDefinitionPanel.class, "TargetDefinitionPanel.ADD_SAVED_TARGET"));
            addProbeButton = new JButton(addProbeAction);
            addProbeButton.setName("TargetDefinitionPanel.AddProbeButton");
        }
        return addProbeButton;
    }

    /**
     * Reads the selection right after setVisible(true) returns, so this relies on the dialog
     * blocking until it is closed; a null or empty selection adds nothing.
     */
    protected void addProbeFromLibrary()
    {
        DetectorManagerDialogue libraryDialog = new DetectorManagerDialogue(
                Application.getInstance().getActiveDesktop().getRootFrame(), true, getExperiment().getInstrumentTypeId());
        SwingUtil.centerInScreen(libraryDialog.getParent(), libraryDialog);
        libraryDialog.setVisible(true);
        List<IDetector> detectors = libraryDialog.getSelectedItemsList();
        if (detectors != null && !detectors.isEmpty())
        {
            // Only the results of each detector's copy(false) are coloured and added, so the items
            // the dialog returned are not changed here.
            Collection<IDetector> deepCopiedDetectors = deepCopy(detectors);
            for (Iterator iterator = deepCopiedDetectors.iterator(); iterator.hasNext();)
            {
                IDetector detector = (IDetector)iterator.next();
                // Detectors that already carry a colour keep it; each missing one gets the
                // experiment's next detector colour, one call per detector.
                if (detector.getColor() == null)
                {
                    detector.setColor(ColorUtilities.getNextDetectorColor(getExperiment()));
                }
            }
            getTargetTableModel().addProbes(deepCopiedDetectors);
        }
    }

    /**
     * Returns a new list in the same order as the selection, one copy per element; elements must
     * implement IDetector or the cast fails.
     */
    protected Collection<IDetector> deepCopy(List selectedDetectors)
    {
        List<IDetector> result = new ArrayList<IDetector>();
        for (Iterator iter = selectedDetectors.iterator(); iter.hasNext();)
        {
            IDetector element = (IDetector)iter.next();
            result.add(element.copy(false));
        }
        return result;
    }

    private JButton getNewProbeButton()
    {
        if (newProbeButton == null)
        {
            Action newAction = new AbstractAction()
            {
                public void actionPerformed(ActionEvent e)
                {
                    addProbe();
                }
            };
            newAction.putValue(Action.NAME,
                    I18nHelper.getMessage(TargetDefinitionPanel.class, "TargetDefinitionPanel.ADD_NEW_TARGET"));
            newProbeButton = new JButton(newAction);
            newProbeButton.setName("TargetDefinitionPanel.AddNewTargetButton");
        }
        return newProbeButton;
    }

    /**
     * Assumes addNewRow() appends at the end, so the last row is the new one. That row is scrolled
     * into view, selected (which also enables save and delete), and its name cell is put into edit
     * mode. Focus moves to the editor only when editing actually started, so the user can type the
     * name at once.
     */
    private void addProbe()
    {
        getTargetTableModel().addNewRow();
        int count = getTargetTableModel().getRowCount();
        if (count > 0)
        {
            int row = count - 1;
            getProbeTable().scrollRectToVisible(getProbeTable().getCellRect(row, 0, true));
            getProbeTable().getSelectionModel().setSelectionInterval(row, row);
            boolean editingStarted = getProbeTable().editCellAt(row, 0);
            if (editingStarted)
            {
                getProbeTable().getEditorComponent().requestFocusInWindow();
            }
        }
    }

    /**
     * Kept as an overridable hook so a subclass can supply a different reporter-dye editor for
     * column 1.
     */
    protected TableCellEditor createReporterDyeCellEditor(String instrumentTypeId)
    {
        return getDyeCellEditorFactory().createReporterDyeCellEditor(instrumentTypeId);
    }

    protected TableCellEditor createQuencherDyeCellEditor(String instrumentTypeId)
    {
        return getDyeCellEditorFactory().createQuencherDyeCellEditor(instrumentTypeId);
    }

    protected DyeCellEditorFactory getDyeCellEditorFactory()
    {
        if (mDyeCellEditorFactory == null)
        {
            mDyeCellEditorFactory = new DyeCellEditorFactory(this);
        }
        return mDyeCellEditorFactory;
    }

    private JComponent createButtonPanel(JButton[] buttons)
    {
        AztecToolbar buttonPanel = new AztecToolbar();
        buttonPanel.setName("buttonPanel");
        for (JButton button : buttons)
        {
            buttonPanel.add(button);
        }
        return buttonPanel;
    }

    /**
     * Initialize the default detector definitions. We only do this if the
     * experiment has no detector definitions which indicates a brand new
     * experiment.
     */
    protected void initDefaultDetectors()
    {
        int probeCount = getExperiment().getDetectors().size();
        if (probeCount == 0)
        {
            getTargetTableModel().addProbes(createDefaultProbes());
        }
    }

    /**
     * Create default collection of probes.
     * 
     * @return a Collection&lt;IDetector&gt; holding a single new detector
     */
    protected Collection<IDetector> createDefaultProbes()
    {
        ArrayList<IDetector> list = new ArrayList<IDetector>();
        // Done to make sure there is one item in the probeList
        String[] one =
        { I18nHelper.formatInteger(1L) };
        // The message is looked up against I18nHelper rather than this panel, with the localized
        // number from the line above as its single argument, so the default name ends with "1".
        String detectorName = I18nHelper.getMessage(I18nHelper.class, "NEW_PROBE_NAME", one);
        // The default detector takes the experiment's next detector colour and its current
        // chemistry type.
        list.add(DetectorFactory.getInstance().createNewItem(detectorName,
                ColorUtilities.getNextDetectorColor(getExperiment()), getExperiment().getChemistryType()));
        return list;
    }

    /**
     * Builds an application context on each call and asks it for the "detectorManager" bean,
     * returning every detector that manager finds.
     */
    protected List getDetectorsFromPersistenceStore()
    {
        IDetectorManager mgr =
                (IDetectorManager)SDSApplicationContextFactory.buildContext().getBean("detectorManager");
        return mgr.findAll();
    }

    /**
     * Listens for chemistry changes on the experiment. Each detector needs a
     * default reporter, so when the chemistry changes and no wells are used
     * yet, the default reporter dye of the new chemistry is set on every row.
     */
    private void addChemistryChangeListener()
    {
        PropertyChangeListener chemistryListener = new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                // The used-well count is read fresh on each chemistry change, so the reset stops
                // as soon as any well on the plate is in use.
                int count = ExperimentUtils.getUsedWellCount(getExperiment().getPlate());
                if (count <= 0)
                { // only do this if there are no wells used, otherwise keep whatever was there
                    Chemistry chemistry = getExperiment().getChemistryType();
                    // Only SYBR Green and TaqMan chemistries have a default reporter applied here;
                    // any other chemistry leaves the rows unchanged.
                    if ((Chemistry.SYBR_GREEN.equals(chemistry)) || (Chemistry.TAQMAN.equals(chemistry)))
                    {
                        Dye dye = AlleleFactory.getDefaultReporterDyeByChemistry(chemistry);
                        setDefaultReporter(dye.getName());
                    }
                }
            }
        };
        ((IEventSource)getExperiment()).addPropertyChangeListener(IExperiment.CHEMISTRY_TYPE, chemistryListener);
    }

    /**
     * Sets the given reporter dye on every row of the target table.
     */
    protected void setDefaultReporter(String dye)
    {
        // Writes through the model's setValueAt into the column the model reports as the reporter
        // column, so any checks or events the model attaches to that column run once per row; with
        // zero rows nothing changes.
        int numOfRows = getTargetTableModel().getRowCount();
        for (int row = 0; row < numOfRows; row++)
        {
            System.out.println("Row = " + row);
            getTargetTableModel().setValueAt(dye, row, getTargetTableModel().getReporterColumn());
        }
    }
}
