/*
 * Builds a wizard page for defining biological replicate groups: a description header, then a
 * toolbar with add and delete buttons above a table backed by a BioGroupDefinitionTableModel made
 * from the experiment. The table, its scroll pane, the buttons and the models are created lazily
 * by getters and cached in fields, so each getter returns the same instance on later calls. The
 * button actions route to addBioGroup and deleteBioGroup, which change the table model and then
 * either select the new row or notify the table of the removed row. The delete button is enabled
 * only while a table row is selected, driven by the table's selection listener.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.AztecToolbar;
import com.nortaro.sds.platform.swing.table.JTableUtilities;
import com.nortaro.sds.platform.swing.util.ColorUtilities;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.QAndAPanel;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.TextFieldCellEditor;
import com.nortaro.sds.platform.swing.util.TextFieldCellRenderer;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.jidesoft.grid.SortableTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

public class BiologicalGroupDefinitionPanel extends ExperimentComponent {

    private JPanel pageDescriptionPanel;

    private JButton newBioGroupButton;
    private SortableTable bioGroupTable;
    private BioGroupDefinitionTableModel bioGroupTableModel;
    private JScrollPane sampleScroller;
    private JButton deleteBioGroupButton;
    private IExperiment experiment;

    private SampleListTableModel sampleListTableModel;

    public BiologicalGroupDefinitionPanel(IExperiment experiment) {
        super(experiment);

        this.experiment = experiment;

        // initialize runs inside the constructor after the experiment field is set; a subclass
        // overriding it runs before that subclass's own field initializers.
        initialize();
    }

    /**
     * Nests the toolbar (north) and the scrolling table (center) in contentPanel, puts the
     * description panel above that in holder, then places holder under a localized question header
     * through GroupingHeaderPanel.
     */
    protected void initialize() {
        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.setOpaque(false);
        // The 8-pixel empty margin on every side keeps the toolbar and table away from the page
        // edges.
        contentPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

        contentPanel.add(createButtonPanel(new JButton[]{getNewBioGroupButton(),
                getDeleteBioGroupButton()}), BorderLayout.NORTH);
        contentPanel.add(getBioGroupScroller(), BorderLayout.CENTER);

        JPanel holder = new JPanel(new BorderLayout());
        holder.add(getPageDescriptionPanel(), BorderLayout.NORTH);
        holder.add(contentPanel, BorderLayout.CENTER);

        QAndAPanel qAndAPanel = new QAndAPanel(I18nHelper.getMessage(BiologicalGroupDefinitionPanel.class,
                "BiologicalGroupDefinitionPanel.Q_A_PANEL"), true);
        GroupingHeaderPanel groupingHeaderPanel = new GroupingHeaderPanel(qAndAPanel, holder);

        add(groupingHeaderPanel, BorderLayout.CENTER);
    }

    /*
     * Creates the default bio groups to start with: a single group with a localized
     * name and the next available sample color.
     */
    protected Collection<BiologicalReplicateGroup> createDefaultBioGroups() {
        // The name is the two localized strings joined directly with no separator added here, so
        // any spacing must come from the resource text itself.
        String bioGroupName = i18nHelper.getMessage("BIO_REPLICATE_GROUP") + I18nHelper.getMessage(SampleDefinitionPanel.class,
                "SampleDefinitionPanel.ONE");
        BiologicalReplicateGroup first = ModelFactory.newBioGroup(bioGroupName);
        // The group color comes from ColorUtilities and is chosen with the current experiment as
        // input.
        Color color = ColorUtilities.getNextSampleColor(getExperiment());
        first.setColor(color);
        Collection<BiologicalReplicateGroup> bioGroups = new ArrayList<BiologicalReplicateGroup>();
        bioGroups.add(first);
        return bioGroups;
    }

    /**
     * Seeds the table model with the single default group only when the experiment holds no
     * biological groups yet; an experiment with one or more groups is left as it is.
     */
    private void initDefaultBioGroup() {

        int groupCount = 0;
        // getBiologicalGroups must not return null here, since size() is called on the result
        // without a check.
        Collection<BiologicalReplicateGroup> bioGroups = getExperiment().getBiologicalGroups();
        groupCount = bioGroups.size();
        if (groupCount == 0) {
            getBioGroupTableModel().addBioGroups(createDefaultBioGroups());
        }
    }

    /*
     * Returns the description panel located above the bio group table.
     */
    private JPanel getPageDescriptionPanel() {
        // Built once on first call; later calls return the cached panel with its labels already in
        // place.
        if (pageDescriptionPanel == null) {
            pageDescriptionPanel = new JPanel(new BorderLayout(10, 10));
            pageDescriptionPanel.setOpaque(false);

            // create a JLabel with the description
            JLabel description = new JLabel(getDescription());
            description.setOpaque(false);
            description.setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 0));
            description.setName("ReactionSetupInstructions");
            pageDescriptionPanel.add(description, BorderLayout.CENTER);

            // Add an information icon and instructions label
            JLabel instructionsLabel = new JLabel(I18nHelper.getMessage(DefineTargetsAndSamplesPanel.class, "DefineTargetsAndSamplesPanel.INSTRUCTIONS"));
            instructionsLabel.setName("wizardPageInstructionsLabel");
            // The bold font is derived from the label's current font, so family and size stay as
            // the look and feel set them.
            instructionsLabel.setFont(instructionsLabel.getFont().deriveFont(Font.BOLD));
            instructionsLabel.setForeground(UIConstants.WIZARD_THEME.getDescriptionForeground());
            instructionsLabel.setIcon(SwingUtil.INFO_ICON);
            pageDescriptionPanel.add(instructionsLabel, BorderLayout.WEST);
        }
        return pageDescriptionPanel;
    }

    /*
     * Looks up the description text, falling back to the plain lookup if the first one yields nothing.
     */
    private String getDescription() {
        String key = "BiologicalGroupDefinitionPanel.DESCRIPTION";
        String description = I18nHelper.getMessage(DefineTargetsAndSamplesPanel.class, key, true);
        if (description == null) {
            key = "BiologicalGroupDefinitionPanel.DESCRIPTION";
            description = I18nHelper.getMessage(DefineTargetsAndSamplesPanel.class, key);
        }
        return description;
    }

    private JScrollPane getBioGroupScroller() {
        if (sampleScroller == null) {
            sampleScroller = new JScrollPane(getBioGroupTable());
            // Wraps the scroll pane's existing border in a compound border that adds 3 pixels of
            // empty space on top, separating the table from the toolbar.
            sampleScroller.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0), sampleScroller.getBorder()));
            sampleScroller.setOpaque(false);
            // The viewport is made non-opaque as well, because it paints its own background behind
            // the table.
            sampleScroller.getViewport().setOpaque(false);
        }

        return sampleScroller;
    }

    private SortableTable getBioGroupTable() {
        if (bioGroupTable == null) {
            bioGroupTable = JTableUtilities.createSortableJTable(getBioGroupTableModel());
            bioGroupTable.setName("BioGroupTable");
            // Columns 0 and 2 get text field renderers and editors, while column 1 keeps the
            // table's default ones.
            bioGroupTable.getColumnModel().getColumn(0).setCellRenderer(new TextFieldCellRenderer());
            bioGroupTable.getColumnModel().getColumn(0).setCellEditor(new TextFieldCellEditor());

            bioGroupTable.getColumnModel().getColumn(2).setCellRenderer(new TextFieldCellRenderer());
            bioGroupTable.getColumnModel().getColumn(2).setCellEditor(new TextFieldCellEditor());
            // Widths of 100, 60 and 700 give column 2 most of the table width; setColumnWidth sets
            // both preferred and current width.
            setColumnWidth(bioGroupTable.getColumnModel().getColumn(0), 100);
            setColumnWidth(bioGroupTable.getColumnModel().getColumn(1), 60);
            setColumnWidth(bioGroupTable.getColumnModel().getColumn(2), 700);

            bioGroupTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    // Intermediate events fired while a selection gesture is still in progress are
                    // skipped, so the button state is updated once per finished change.
                    if (!e.getValueIsAdjusting()) {
                        bioGroupTableSelectionChanged();
                    }
                }
            });
        }
        // This runs on every call, not just on first creation, so the table is kept unsortable;
        // deleteBioGroup still maps view rows to model rows through getActualRowAt.
        bioGroupTable.setSortable(false);
        return bioGroupTable;
    }

    protected void bioGroupTableSelectionChanged() {
        // getSelectedRow returns -1 when no row is selected, which disables the delete button.
        boolean enable = getBioGroupTable().getSelectedRow() != -1;
        getDeleteBioGroupButton().setEnabled(enable);
    }

    private JButton getDeleteBioGroupButton() {
        if (deleteBioGroupButton == null) {
            Action deleteBioGroupAction = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    deleteBioGroup();
                }
            };
            deleteBioGroupAction.putValue(Action.NAME, I18nHelper.getMessage(BiologicalGroupDefinitionPanel.class,
                    "BiologicalGroupDefinitionPanel.DELETE_BIO_GROUP"));

            deleteBioGroupButton = new JButton(deleteBioGroupAction);
            // Starts disabled because no row is selected until the selection listener enables it.
            deleteBioGroupButton.setEnabled(false);
            deleteBioGroupButton.setName("BiologicalGroupDefinitionPanel.deleteSampleButton");
        }
        return deleteBioGroupButton;
    }

    /**
     * Converts the selected view row to its model row with getActualRowAt, deletes that model row,
     * then fires a rows-deleted event for just that row so the table updates; with no selection it
     * does nothing.
     */
    private void deleteBioGroup() {
        int index = getBioGroupTable().getSelectedRow();
        if (index != -1) {
            int actualRow = getBioGroupTable().getActualRowAt(index);
            getBioGroupTableModel().deleteBioGroup(actualRow);
            getBioGroupTableModel().fireTableRowsDeleted(actualRow, actualRow);
        }
    }

    private JButton getNewBioGroupButton() {
        if (newBioGroupButton == null) {
            Action newBioGroupAction = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    addBioGroup();
                }
            };
            newBioGroupAction.putValue(Action.NAME, I18nHelper.getMessage(BiologicalGroupDefinitionPanel.class,
                    "BiologicalGroupDefinitionPanel.ADD_BIO_GROUP"));

            newBioGroupButton = new JButton(newBioGroupAction);
            newBioGroupButton.setName("BiologicalGroupDefinitionPanel.AddBioGroupButton");
        }
        return newBioGroupButton;
    }

    /**
     * Appends a row through the model and treats the last row as the new one: it scrolls that row
     * into view, selects it and starts editing its name cell in column 0. For example, with 2
     * groups before the call the count becomes 3, so row 2 is selected and edited. The count check
     * skips all of this if the model is still empty.
     */
    private void addBioGroup() {
        getBioGroupTableModel().addNewRow();
        int count = getBioGroupTableModel().getRowCount();
        if (count > 0) {
            int row = count - 1;
            getBioGroupTable().scrollRectToVisible(getBioGroupTable().getCellRect(row, 0, true));
            getBioGroupTable().getSelectionModel().setSelectionInterval(row, row);
            // Focus is requested only when editing actually began, since JTable has no editor
            // component when editCellAt returns false.
            boolean editingStarted = getBioGroupTable().editCellAt(row, 0);
            if (editingStarted) {
                getBioGroupTable().getEditorComponent().requestFocusInWindow();
            }
        }
    }

    /**
     * Setting both the preferred and the current width makes the value apply right away as well as
     * on later layout passes.
     */
    protected void setColumnWidth(TableColumn column, int width) {
        column.setPreferredWidth(width);
        column.setWidth(width);
    }

    private BioGroupDefinitionTableModel getBioGroupTableModel() {
        if (bioGroupTableModel == null) {
            // This one model instance is shared by the table and by the add and delete actions, so
            // changes made through it show in the table.
            bioGroupTableModel = new BioGroupDefinitionTableModel(getExperiment());
        }
        return bioGroupTableModel;
    }

    private SampleListTableModel getSampleListTableModel() {
        if (sampleListTableModel == null) {
            // Created on first call and cached, like the other lazy getters in this class.
            sampleListTableModel = new SampleListTableModel();
        }
        return sampleListTableModel;
    }

    /**
     * Buttons are added to the toolbar in array order, so the add button appears before the delete
     * button.
     */
    private JComponent createButtonPanel(JButton[] buttons) {
        AztecToolbar buttonPanel = new AztecToolbar();
        buttonPanel.setName("buttonPanel");
        for (JButton button : buttons) {
            buttonPanel.add(button);
        }

        return buttonPanel;
    }

}
