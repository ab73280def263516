/*
 * Builds the study page where biological replicate groups are listed, added, edited and removed.
 * initialize lays out a title bar, an instructions block and a grouped area. That area holds
 * Add/Edit/Remove buttons, a sortable table of replicate groups and a property panel on the right,
 * and initialize also registers the page for study events. Selecting a table row maps the view row
 * to a model row and shows that group in the property panel. The button actions open dialogs or
 * change the study, then reselect the first row. A BIOREPS_CHANGED event tears the page down and
 * rebuilds it through refreshStudyModel.
 */
package com.nortaro.watt.study;

import com.nortaro.sds.platform.experimentworkflow.Card;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.table.AlternatingRowStyledSortableTableModel;
import com.nortaro.sds.platform.swing.table.JTableUtilities;
import com.nortaro.sds.platform.swing.util.FontUtil;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.QAndAPanel;
import com.nortaro.sds.platform.swing.util.RoundedPanel;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.TextFieldCellRenderer;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.study.shared.IStudy;
import com.nortaro.watt.event.AnalysisDirtyEvent;
import com.nortaro.watt.event.GenericEventException;
import com.nortaro.watt.event.IStudyEventListener;
import com.nortaro.watt.model.study.BiologicalReplicate;
import com.nortaro.watt.model.study.WattStudy;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.SortableTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Serves both as a workflow page for the study, through its superclass, and as a listener for
 * study events; the card methods answer with an empty list and no default card.
 */
public class DefineReplicatesPanel extends StudyWorkFlowPanel implements IStudyEventListener
{
    private static final long serialVersionUID = -3019655797706934079L;
    
    private static final String PAGE_DESCRIPTION = I18nHelper.getMessage(DefineReplicatesPanel.class, "DefineReplicatesPanel.PAGE_DESCRIPTION");
    private static final String REPLICATE_GROUP_TITLE = I18nHelper.getMessage(DefineReplicatesPanel.class, "DefineReplicatesPanel.REPLICATE_GROUP_TITLE");

    /**
     * Identifier handed to the superclass constructor together with the study.
     */
    public static final String SETUP = "Setups";
    
    private QAndAPanel mExperimentInfoBorder;
    private List<Card> cards;
    private I18nHelper i18n;
    private JTextArea descriptionTextArea;
    private JPanel pageDescriptionPanel;
    private JPanel mButtonsPanel;

    /**
     * The table is recreated each time initialize runs, while its model below is created lazily by
     * getTableModel and then kept across rebuilds.
     */
    private SortableTable mBioGroupTable;
    private BioGroupTableModel mBioGroupTableModel;
    
    private BioGroupPropertyPanel mBioGroupPropertyPanel;
    
    /**
     * Same object as the inherited study field, cast once in initialize; a study that is not a
     * WattStudy makes that cast throw ClassCastException.
     */
    private WattStudy mStudy;

    public DefineReplicatesPanel(IStudy study)
    {
        super(study, SETUP);
    }

    @Override
    protected void initialize()
    {
        // Used only to set the button actions' properties from bundle keys; the page text is
        // looked up elsewhere.
        i18n = new I18nHelper(getClass());
        mStudy = (WattStudy) study;

        JPanel panel = new RoundedPanel(new BorderLayout(5, 20), UIConstants.getRoundedPanelBackground(), 24);

        setLayout(new BorderLayout(5, 5));
        
        setTheme(UIConstants.SETUP_THEME);
        setOpaque(true);
        setEnabled(false);
        add(createTitlePanel(), BorderLayout.NORTH);

        panel.add(getPageDescriptionPanel(), BorderLayout.NORTH);
        panel.add(getReplicateGroupPanel(), BorderLayout.CENTER);
        
        add(panel, BorderLayout.CENTER);
        // Registration is repeated at the end of every initialize call, including each rebuild
        // done by refreshStudyModel.
        StudyEditorManager.instance().registerStudyEventListener(mStudy, this);
    }

    private JPanel getReplicateGroupPanel()
    {
        GroupingHeaderPanel experimentsPanel = new GroupingHeaderPanel();
        experimentsPanel.setBackground(UIConstants.getGroupingHeaderPanelContentBackground());
        mExperimentInfoBorder = new QAndAPanel(REPLICATE_GROUP_TITLE, true);
        mExperimentInfoBorder.setOpaque(false);
        experimentsPanel.setHeaderComponent(mExperimentInfoBorder);

        JPanel contentPanel = new JPanel(new BorderLayout(5, 5));
        contentPanel.setOpaque(false);

        mButtonsPanel = new JPanel(new BorderLayout());
        mButtonsPanel.setOpaque(false);
        mButtonsPanel.add(makeButtons(), BorderLayout.NORTH);        
        
        contentPanel.add(mButtonsPanel, BorderLayout.NORTH);
        contentPanel.add(getTable(), BorderLayout.CENTER);
        mBioGroupPropertyPanel = new BioGroupPropertyPanel(mStudy);
        // A preferred width of 350 with height 0 gives the property panel a fixed east width in
        // BorderLayout, while its height is stretched to match the content panel.
        mBioGroupPropertyPanel.setPreferredSize(new Dimension(350, 0));
        contentPanel.add(mBioGroupPropertyPanel, BorderLayout.EAST);
        contentPanel.setVisible(true);
        
        experimentsPanel.setContentComponent(contentPanel);
        return experimentsPanel;
    }

    private JComponent getTable()
    {
        AlternatingRowStyledSortableTableModel tm = new AlternatingRowStyledSortableTableModel(getTableModel()) {
            public CellStyle getCellStyleAt(int rowIndex, int columnIndex)
            {
                // Column 1 gets a fresh, empty CellStyle so the superclass row style is not
                // applied there; every other column keeps the style from the superclass.
                if (columnIndex != 1) {
                    return super.getCellStyleAt(rowIndex, columnIndex);
                }

                return new CellStyle();
            }
        };
        
        mBioGroupTable = JTableUtilities.createSortableJTable(tm);
        
        // Set column widths
        setColumnWidth(mBioGroupTable.getColumnModel().getColumn(0), 200);
        // Each column's maximum equals its preferred width, so the four columns can narrow but
        // never widen past 200, 75, 120 and 350 pixels.
        setColumnWidth(mBioGroupTable.getColumnModel().getColumn(1), 75);
        setColumnWidth(mBioGroupTable.getColumnModel().getColumn(2), 120);
        setColumnWidth(mBioGroupTable.getColumnModel().getColumn(3), 350);
        mBioGroupTable.setRowHeight(18);
        mBioGroupTable.setDefaultRenderer(String.class, new TextFieldCellRenderer());
        // Columns whose class is Color are drawn as plain swatches by ColorLabelCellRenderer
        // rather than as text.
        mBioGroupTable.setDefaultRenderer(Color.class, new ColorLabelCellRenderer());
        
        // Limit the preferred viewport width to the panel's preferred width.
        Dimension size = mBioGroupTable.getPreferredScrollableViewportSize();
        // For example, if this panel prefers 600 pixels and the table 800, the viewport asks for
        // 600 and the scroll pane scrolls the rest; a narrower table keeps its own width.
        mBioGroupTable.setPreferredScrollableViewportSize(new Dimension(Math.min(this.getPreferredSize().width, size.width), size.height));
        
        // Listen to changes
        mBioGroupTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e)
            {
                // getSelectedRow gives a view index; -1 means nothing is selected, as after the
                // model reports a data change, and then the property panel is left unchanged.
                int selectedRow = mBioGroupTable.getSelectedRow();
                if (selectedRow != -1) {
                    refreshPropertyPanel(selectedRow);
                }
            }
        });
        
        JScrollPane sp = new JScrollPane(mBioGroupTable);
        sp.getViewport().setBackground(UIConstants.getGroupingHeaderPanelContentBackground());
        
        return sp;
    }

    private void refreshPropertyPanel(int index)
    {
        // Converts the sorted view index to a model index, so a sorted table still shows the right
        // group; view row 0 of a reversed table can be the last model row.
        int row = mBioGroupTable.getActualRowAt(index);
        BiologicalReplicate biogroup = getTableModel().getSelectedBioGroup(row);
        mBioGroupPropertyPanel.refresh(biogroup);
    }

    private void setColumnWidth(TableColumn column, int width)
    {
        column.setPreferredWidth(width);
        column.setMaxWidth(width);
    }
        
    /**
     * Creates the model on first use; later calls, including those made during a rebuild, return
     * the same instance.
     */
    private BioGroupTableModel getTableModel()
    {
        if (mBioGroupTableModel == null) {
            mBioGroupTableModel = new BioGroupTableModel(mStudy);
        }
        return mBioGroupTableModel;
    }

    private Component makeButtons()
    {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.setOpaque(false);
        
        AddReplicateGroup addAction = new AddReplicateGroup();
        i18n.setPropertiesFor(addAction, "DefineReplicatesPanel.AddReplicateGroupAction");
        panel.add(new JButton(addAction));
        
        EditReplicateGroup editAction = new EditReplicateGroup();
        i18n.setPropertiesFor(editAction, "DefineReplicatesPanel.EditReplicateGroupAction");
        panel.add(new JButton(editAction));
        
        RemoveReplicateGroup removeAction = new RemoveReplicateGroup();
        i18n.setPropertiesFor(removeAction, "DefineReplicatesPanel.RemoveReplicateGroupAction");
        panel.add(new JButton(removeAction));
        
        return panel;
    }
    

    class AddReplicateGroup extends AbstractAction
    {
        AddReplicateGroup()
        {
            super("Add Replicate Group");
        }

        public void actionPerformed(ActionEvent e)
        {
            Frame parent = Application.getInstance().getActiveDesktop().getRootFrame();
            // An empty meta map blocks adding: the user sees an information message and nothing
            // else happens.
            if (mStudy.getMetaMap().size() == 0) {
                JOptionPane.showMessageDialog(parent,
                        I18nHelper.getMessage(BioGroupPropertyPanel.class, "BioGroupPropertyPanel.ADD_NO_EXPERIMENT_MSG"),
                        I18nHelper.getMessage(BioGroupPropertyPanel.class, "DefineReplicatesPanel.AddReplicateGroupAction.Name"), 
                        JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            // Passes the field directly, which is non-null because getTable already created the
            // model during initialize.
            AddReplicateGroupDialog.showDialog(parent, mStudy, mBioGroupTableModel);
            setDefaultRow();
            // After the dialog returns, row 0 is selected and every listener on the model is told
            // its data changed.
            getTableModel().fireTableDataChanged();
        }
    }
    
    class EditReplicateGroup extends AbstractAction
    {
        EditReplicateGroup()
        {
            super("Edit Replicate Group");
        }

        public void actionPerformed(ActionEvent e)
        {
            Frame parent = Application.getInstance().getActiveDesktop().getRootFrame();
            
            // Editing needs meta map entries and at least one replicate; unlike removal it does
            // not need a selected row.
            if (mStudy.getMetaMap().size() == 0 || mStudy.getBiologicalReplicates().size() == 0) {
                JOptionPane.showMessageDialog(parent,
                        I18nHelper.getMessage(BioGroupPropertyPanel.class, "BioGroupPropertyPanel.EDIT_NO_REPLICATE_MSG"),
                        I18nHelper.getMessage(BioGroupPropertyPanel.class, "DefineReplicatesPanel.EditReplicateGroupAction.Name"), 
                        JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            
            // Opens the same dialog as adding, with the extra true argument; unlike the add
            // action, no fireTableDataChanged follows.
            AddReplicateGroupDialog.showDialog(parent, mStudy, mBioGroupTableModel, true);
            setDefaultRow();
        }
    }

    class RemoveReplicateGroup extends AbstractAction
    {
        RemoveReplicateGroup()
        {
            super("Remove Replicate Group");
        }

        public void actionPerformed(ActionEvent e)
        {
            int index = mBioGroupTable.getSelectedRow();
            // Any of three cases stops removal with one shared message: an empty meta map, no
            // replicates, or no selected row (index -1).
            if (mStudy.getMetaMap().size() == 0 || mStudy.getBiologicalReplicates().size() == 0 || index == -1) {
                Frame parent = Application.getInstance().getActiveDesktop().getRootFrame();
                JOptionPane.showMessageDialog(parent,
                        I18nHelper.getMessage(BioGroupPropertyPanel.class, "BioGroupPropertyPanel.REMOVE_NO_REPLICATE_MSG"),
                        I18nHelper.getMessage(BioGroupPropertyPanel.class, "DefineReplicatesPanel.RemoveReplicateGroupAction.Name"), 
                        JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            
            int userChoice = JOptionPane.showConfirmDialog(Application.getInstance().getActiveDesktop().getRootFrame(), 
                    I18nHelper.getMessage(BioReplicateResultsPanel.class, "BioReplicateResultsPanel.ConfirmText"),
                    I18nHelper.getMessage(BioReplicateResultsPanel.class, "BioReplicateResultsPanel.ConfirmTitle"), JOptionPane.YES_NO_OPTION);
            // Only an explicit Yes proceeds. Closing the dialog returns CLOSED_OPTION, which
            // cancels the removal.
            if (userChoice != JOptionPane.YES_OPTION) {
                return;
            }
            
            // The view index is converted to a model index only after confirmation, so a sorted
            // table still removes the group the user selected.
            int row = mBioGroupTable.getActualRowAt(index);
            BiologicalReplicate group = mBioGroupTableModel.getSelectedBioGroup(row);
            mStudy.remove(group);
            
            // The row count is read after mStudy.remove; with rows left the first one is selected
            // so the selection listener can show it, otherwise the property panel is emptied.
            if (mBioGroupTable.getRowCount() > 0) {
                mBioGroupTable.setRowSelectionInterval(0, 0);
            } else {
                mBioGroupPropertyPanel.clearAll();
            }
        }
    }
    
    /**
     * Rebuilds the whole page: all children are removed, initialize runs again and builds a new
     * table, buttons and property panel, and the layout is then redone.
     */
    protected void refreshStudyModel()
    {
        removeAll();
        initialize();
        this.invalidate();
        this.validate();
        this.repaint();
        
        // refreshData runs on the reused model only after the new table exists, and setDefaultRow
        // then selects row 0 if any rows are present.
        mBioGroupTableModel.refreshData();
        setDefaultRow();
    }

    private void setDefaultRow()
    {
        // With zero rows nothing is selected, and the property panel keeps whatever it showed
        // before.
        if (mBioGroupTable.getRowCount() > 0) {
            mBioGroupTable.setRowSelectionInterval(0, 0);
        }
    }
    
    /**
     * Puts the inherited title panel in the center and a new AnalysisToolbar for this study on the
     * east; each rebuild makes a fresh toolbar.
     */
    protected JPanel createTitlePanel()
    {
        JPanel titlePanel = new JPanel(new BorderLayout());

        StudyTitlePanel topPanel = this.getTitlePanel();
        AnalysisToolbar mAnalysisToolbar = new AnalysisToolbar(study);

        titlePanel.add(topPanel, BorderLayout.CENTER);
        titlePanel.add(mAnalysisToolbar, BorderLayout.EAST);

        return titlePanel;

    }

    /**
     * Built once and cached, so rebuilds place the same panel and text area again instead of
     * making new ones.
     */
    private JPanel getPageDescriptionPanel()
    {
        if (pageDescriptionPanel == null) {
            pageDescriptionPanel = new JPanel(new BorderLayout(10, 10));
            pageDescriptionPanel.setOpaque(false);
            pageDescriptionPanel.add(getDescriptionTextArea(), BorderLayout.CENTER);

            JLabel instructionsLabel = new JLabel(i18nHelper.getMessage("INSTRUCTIONS_COLON"));
            instructionsLabel.setName("wizardPageInstructionsLabel");
            // The label uses the text area's font in bold, so it follows whatever font the area
            // has.
            instructionsLabel.setFont(getDescriptionTextArea().getFont().deriveFont(Font.BOLD));

            instructionsLabel.setForeground(UIConstants.WIZARD_THEME.getDescriptionForeground());
            instructionsLabel.setIcon(SwingUtil.INFO_ICON);
            FontUtil.validateFontForText(instructionsLabel);

            pageDescriptionPanel.add(instructionsLabel, BorderLayout.WEST);
        }
        return pageDescriptionPanel;
    }

    private JTextArea getDescriptionTextArea()
    {
        if (descriptionTextArea == null) {
            descriptionTextArea = new JTextArea(PAGE_DESCRIPTION);
            descriptionTextArea.setForeground(UIConstants.WIZARD_THEME.getDescriptionForeground());
            descriptionTextArea.setEditable(false);
            descriptionTextArea.setOpaque(false);
            descriptionTextArea.setWrapStyleWord(true);
            descriptionTextArea.setLineWrap(true);
            descriptionTextArea.setDisabledTextColor(descriptionTextArea.getForeground());
            // Disabling the area stops it from taking input, and the disabled text color set just
            // above keeps its text from looking grayed out.
            descriptionTextArea.setEnabled(false);
            descriptionTextArea.setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 0));
            descriptionTextArea.setName("wizardPageInstructions");
        }

        return descriptionTextArea;
    }

    /**
     * Returns an empty list created on the first call; nothing in this class adds cards to it.
     */
    public List<Card> getCards()
    {
        if (cards == null) {
            cards = new ArrayList<Card>();
        }

        return cards;
    }

    public void displayCard(Card card)
    {

    }

    public Card getDefaultCard()
    {

        // Always null; this page defines no cards.
        return null;
    }

    @Override
    public void handleEvent(EventObject evt) throws GenericEventException
    {
        // Events of any other type fall through with no effect.
        if(evt instanceof AnalysisDirtyEvent)
        {
            AnalysisDirtyEvent event = (AnalysisDirtyEvent)evt;

            int eventType = event.getEventType();
           
            switch (eventType)
            {
                // Only BIOREPS_CHANGED rebuilds the page; every other type is ignored.
                case AnalysisDirtyEvent.BIOREPS_CHANGED :
                    refreshStudyModel();
                    break;
            }
        }    
    }
    
    class ColorLabelCellRenderer extends DefaultTableCellRenderer
    {
        private static final long serialVersionUID = -8919252137345247210L;

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column)
        {
            // Shows a Color value as a blank swatch: the text is one space, and the background is
            // set after the superclass call so the color also replaces the selection highlight. A
            // value that is not a Color makes the cast throw.
            JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            
            label.setText(" ");
            label.setOpaque(true);
            label.setBackground((Color) value);
            label.setBorder(BorderFactory.createLineBorder(Color.WHITE, 1));
            
            return label;
        }
    }
}
