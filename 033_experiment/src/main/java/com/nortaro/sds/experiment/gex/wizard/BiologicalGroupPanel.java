/*
 * Builds the wizard panel where the user gives a count of biological groups and edits the groups
 * in a sortable table. The constructor converts the QuantificationExperiment into an IExperiment.
 * The table model edits that experiment, and every change event it fires copies the experiment's
 * groups and samples back into the wizard model. updateBioGroupData and updateSampleData write
 * into the same experiment. Components are built lazily by getters that cache them in fields, and
 * initialize places them in a two-row grid.
 */
package com.nortaro.sds.experiment.gex.wizard;

import com.nortaro.sds.experiment.gex.wizard.model.GexWizardModelConverter;
import com.nortaro.sds.experiment.gex.wizard.model.QuantificationExperiment;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.BioGroupDefinitionTableModel;
import com.nortaro.sds.platform.experimentworkflow.BiologicalReplicateGroup;
import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.swing.table.JTableUtilities;
import com.nortaro.sds.platform.swing.tristate.TriStateEditor;
import com.nortaro.sds.platform.swing.tristate.TriStateRenderer;
import com.nortaro.sds.platform.swing.util.QAndAFieldPanel;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.TextFieldCellEditor;
import com.nortaro.sds.platform.swing.util.TextFieldCellRenderer;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;
import com.nortaro.sds.platform.swing.util.text.NumberTextField;
import com.jidesoft.grid.SortableTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

public class BiologicalGroupPanel extends JPanel{
    /**
     * Built for SamplesSetupPage, and every message key used below carries that class's prefix.
     */
    private static I18nHelper mI18nHelper = new I18nHelper(SamplesSetupPage.class);
    private static final String BIOGROUPS_QN = "SamplesSetupPage.BIOGROUPS_QN";
    private SortableTable bioGroupTable;
    private BioGroupDefinitionTableModel bioGroupTableModel;
    private NumberTextField mBioGroupsField;
    private JPanel mTopPanel;
    /**
     * Converted once in the constructor from the model. The table model and its change listener
     * both work on this same instance.
     */
    private IExperiment experiment;
    private QuantificationExperiment model;
    private GridSelectionModel gridSelectionModel;
    private static final String SETUP_BIOGROUP_INSTRUCTION = "SamplesSetupPage.SETUP_BIOGROUP_INSTRUCTION";
    public BiologicalGroupPanel(QuantificationExperiment experimentModel,GridSelectionModel gridSelectionModel) {
        this.model=experimentModel;
        this.experiment = GexWizardModelConverter.getExperiment(getModel());
        this.gridSelectionModel = gridSelectionModel;
        // experiment and gridSelectionModel must be set before this call, because initialize
        // reaches getBioGroupTableModel, which passes both to the table model.
        initialize();
     }

    protected QuantificationExperiment getModel() {
        return model;
    }
     
    /**
     * Writes only to the converted experiment. Copying groups into the wizard model is done by the
     * listener registered in getBioGroupTableModel.
     */
    public void updateBioGroupData(List<BiologicalReplicateGroup> bioGroupList){
        experiment.setBiologicalGroups(bioGroupList);
    }
    
    /**
     * Same as updateBioGroupData, for the sample list.
     */
    public void updateSampleData(List<ISample> sampleList){
        experiment.setSamples(sampleList);
    }
     
     /**
      * This method initializes this
      *
      * @return void
      */
     protected void initialize() {
         final JPanel contentPanel = new JPanel(new BorderLayout());
         contentPanel.setOpaque(false);
         contentPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
         this.add(contentPanel);
         // The scroller wraps the lazily built table, and 300 by 100 pixels is both its preferred
         // and its minimum size for the grid layout.
         JScrollPane bioGroupScroller = new JScrollPane(getBioGroupTable(),
                 javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
         bioGroupScroller.setOpaque(false);
         bioGroupScroller.getViewport().setOpaque(false);
         bioGroupScroller.setPreferredSize(new Dimension(300, 100));
         bioGroupScroller.setMinimumSize(new Dimension(300, 100));
         this.setLayout(new GridBagLayout());
         this.setBackground(UIConstants.SETUP_THEME.getRoundedPanelColor());

         // One constraints object serves both rows. Row 0 stretches only horizontally. weightx and
         // fill carry over, and setting weighty to 1 before row 1 gives all spare height to the
         // table's scroller.
         GridBagConstraints gbc = new GridBagConstraints();
         gbc.gridx = 0;
         gbc.gridy = 0;
         gbc.weightx = 1.0;
         gbc.fill = GridBagConstraints.BOTH;
         this.add(getTopPanel(), gbc);
         gbc.gridy = 1;
         gbc.weighty = 1.0;
         this.add(bioGroupScroller, gbc);
     }
     
     private Component getTopPanel() {
         // Built once and cached. VerticalFlowLayout stacks the question panel above the
         // instruction label, from the top.
         if (mTopPanel == null) {
             mTopPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP, 0, 0, true, false));
             mTopPanel.setOpaque(false);
             mTopPanel.add(getBioGroupsQAndAPanel());

             JLabel instruction = new JLabel(mI18nHelper.getMessage(SETUP_BIOGROUP_INSTRUCTION));
             instruction.setName(SETUP_BIOGROUP_INSTRUCTION);
             mTopPanel.add(instruction);
         }
         return mTopPanel;
     }
     
     /**
      * The preferred width guides later layout, while setWidth applies the width at once.
      */
     protected void setColumnWidth(TableColumn column, int width) {
         column.setPreferredWidth(width);
         column.setWidth(width);
     }
     
     /**
      * This method initializes table
      *
      * @return com.jidesoft.grid.SortableTable
      */
      private SortableTable getBioGroupTable() {
          if (bioGroupTable == null) {
              // The setup below assumes the table model has at least four columns. Column 0 gets a
              // tri-state renderer and editor, columns 1 and 3 get text field ones, and column 2
              // keeps the table's default.
              bioGroupTable = JTableUtilities.createSortableJTable(getBioGroupTableModel());
              bioGroupTable.setName("BioGroupTable");
              bioGroupTable.getColumnModel().getColumn(0).setCellRenderer(new TriStateRenderer());
              bioGroupTable.getColumnModel().getColumn(0).setCellEditor(new TriStateEditor());
              bioGroupTable.getColumnModel().getColumn(1).setCellRenderer(new TextFieldCellRenderer());
              bioGroupTable.getColumnModel().getColumn(1).setCellEditor(new TextFieldCellEditor());
              bioGroupTable.getColumnModel().getColumn(3).setCellRenderer(new TextFieldCellRenderer());
              bioGroupTable.getColumnModel().getColumn(3).setCellEditor(new TextFieldCellEditor());
              // Widths are in pixels: the narrow columns 0 and 2 get 10, and the text columns get
              // 100 and 150.
              setColumnWidth(bioGroupTable.getColumnModel().getColumn(0),10);
              setColumnWidth(bioGroupTable.getColumnModel().getColumn(1),100);
              setColumnWidth(bioGroupTable.getColumnModel().getColumn(2),10);
              setColumnWidth(bioGroupTable.getColumnModel().getColumn(3),150);
          }
          return bioGroupTable;
      }
      
      public BioGroupDefinitionTableModel getBioGroupTableModel() {
          if (bioGroupTableModel == null) {
              // The model edits experiment directly, so experiment and the grid selection model
              // must already be set.
              bioGroupTableModel = new DesignBioGroupDefinitionTableModel(experiment,getGridSelectionModel(),getModel());
              // Any change, whatever its rows or columns, copies the full group and sample lists
              // from the experiment into the wizard model.
              bioGroupTableModel.addTableModelListener(new TableModelListener(){
                  @Override
                  public void tableChanged(TableModelEvent e) {
                      BiologicalGroupPanel.this.getModel().setBiologicalGroups(experiment.getBiologicalGroups());
                      BiologicalGroupPanel.this.getModel().setSamples(experiment.getSamples());
                  }});
          }
          return bioGroupTableModel;
      }
      
      /**
       * This method initializes bioGroupCountField
       *
       * @return com.nortaro.sds.platform.swing.util.text.NumberTextField
       */
      public NumberTextField getBioGroupCountField() {
          if (mBioGroupsField == null) {
              // Accepts Integer values, and is three columns wide and right-aligned for a short
              // count. It is public so the page can read the number typed, and each call returns
              // the same instance.
              mBioGroupsField = new NumberTextField(Integer.class);
              mBioGroupsField.setColumns(3);
              mBioGroupsField.setName("SamplesSetupPage.biogroupField");
              mBioGroupsField.setHorizontalAlignment(SwingConstants.RIGHT);
          }
          return mBioGroupsField;
      }

      /**
       * Not cached itself; it is called only from getTopPanel, which builds its panel once. The
       * question is rendered as HTML, help is bound to it, and it is paired with the count field.
       */
      private JPanel getBioGroupsQAndAPanel() {
          String qn = mI18nHelper.getMessage(BIOGROUPS_QN);
          JEditorPane editor = SwingUtil.createHTMLDisplayComponent(qn);
          editor.setName(BIOGROUPS_QN);
          AztecHelpManager.enableHelpForComponent(editor, "Help.sample");
          QAndAFieldPanel panel = new QAndAFieldPanel(editor, getBioGroupCountField());
          return panel;
      }

     protected GridSelectionModel getGridSelectionModel() {
        return this.gridSelectionModel;
    }
}
