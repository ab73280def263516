package com.nortaro.sds.experiment.gex.workflow.sc;

import com.nortaro.sds.experiment.gex.workflow.setup.CurvePanel;
import com.nortaro.sds.experiment.gex.workflow.setup.GEXDetectorTaskTableModel;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.DetectorAssignmentPanel;
import com.nortaro.sds.platform.experimentworkflow.DetectorTaskCellRendererEditor;
import com.nortaro.sds.platform.experimentworkflow.DetectorTaskLegend;
import com.nortaro.sds.platform.experimentworkflow.DetectorTaskTableModel;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.reagent.DetectorTaskType;
import com.nortaro.sds.platform.swing.AztecButton;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.TextFieldCellEditor;
import com.nortaro.sds.platform.swing.util.TextFieldCellRenderer;

import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * The SCDetectorAssignmentPanel class contains the components for managing
 * detector tasks for small compound experiments.
 */
public class SCDetectorAssignmentPanel extends DetectorAssignmentPanel
{   
    /**
     * the final serial UID.
     */
	private static final long serialVersionUID = -6203903189876194599L;
	
    //--------------------------------------------------------------------------
    // Member variables
    //--------------------------------------------------------------------------
    
    /** localized text label for the standards setup action */
    private static final String SETUP_STANDARDS = 
        I18nHelper.getMessage(SCDetectorAssignmentPanel.class,
                "SCDetectorAssignmentPanel.SETUP_STANDARDS");
    
    /** action for creating the standard curve */
    private Action standardCurveAction;
         
    /** standard curve panel */
    private JPanel standardCurvePanel;
    
    /** button for creating the standard curve */
    private JButton standardCurveButton;
    
    /**
     * Built once by getTaskLegendPanel.
     */
    private JPanel taskLegendPanel;
    //--------------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------------

    /**
     * Constructs a new SCDetectorAssignmentPanel for the specified experiment
     * and selection model.
     * 
     * @param experiment  the IExperiment
     * @param selectionModel  the GridSelectionModel
     */
    public SCDetectorAssignmentPanel(IExperiment experiment, 
                                         GridSelectionModel selectionModel)
    {
        super(experiment, selectionModel);
    }

    //--------------------------------------------------------------------------
    // Private and private protected methods
    //--------------------------------------------------------------------------

    /**
     * Creates and/or returns the standard curve Action.
     * 
     * @return the Action
     */
    private Action getStandardCurveAction()
    { 
        // Created once. The button and any other users share this single action instance.
        if (standardCurveAction == null) {
            standardCurveAction = new AbstractAction(SETUP_STANDARDS) {
            	private static final long serialVersionUID = 8891947829044233311L;

                public void actionPerformed(ActionEvent e)
                {
                    // use the ancestor frame of this panel as dialog owner
                    Frame frame = null;
                    // The ancestor window is used as dialog owner only when it is a Frame.
                    // Otherwise null is passed as the owner.
                    Window window =
                        SwingUtil.getAncestorWindow(
                                SCDetectorAssignmentPanel.this);
                    if (window instanceof Frame) {
                        frame = (Frame) window;
                    }
                    CurvePanel.createStandardCurve(frame, getExperiment(), 
                                                 getGridSelectionModel());
                    // After the standard curve dialog returns, this panel's selected coordinates
                    // are pushed back to the shared grid selection model.
                    getGridSelectionModel().setSelectedCoordinates(
                                        getSelectedCoordinates());
                }
            };
        }
        return standardCurveAction;
    }


    /**
     * Creates and/or returns the standard curve panel.
     * 
     * @return the standard curve JPanel
     */
    private JPanel getStandardCurvePanel()
    {
        // Built once: a horizontal box with a transparent background and 5 pixels of padding above
        // and below, holding only the standard curve button.
        if (standardCurvePanel == null) {
            standardCurvePanel = new JPanel();
            standardCurvePanel.setLayout(new BoxLayout(standardCurvePanel, 
                    BoxLayout.X_AXIS));
            standardCurvePanel.setOpaque(false);
            standardCurvePanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
            standardCurvePanel.add(getStandardCurveButton());
        }
        return standardCurvePanel;
    }

    /**
     * Creates and/or returns the standard curve button.
     * 
     * @return the standard curve JButton
     */
    private JButton getStandardCurveButton()
    {
        if (standardCurveButton == null) {
            // The button is driven by the action, so its text is the localized SETUP_STANDARDS
            // label and clicks run actionPerformed.
            standardCurveButton = new AztecButton(getStandardCurveAction(), 
                                                  AztecButton.Style.YELLOW);
            standardCurveButton.setFont(
                    standardCurveButton.getFont().deriveFont(Font.BOLD));
            // Keeps a 3 pixel margin on the left and right only, with none at top or bottom.
            standardCurveButton.setMargin(new Insets(0, 3, 0, 3));
            standardCurveButton.setIcon(SwingUtil.getIcon(
                    SCDetectorAssignmentPanel.class, "menu32_curve.png"));
            // Gives the button a fixed lookup name, independent of the localized text.
            standardCurveButton.setName("setupStandardsButton");
        }
        return standardCurveButton;
    }


    //--------------------------------------------------------------------------
    // Overridden abstract methods in base class
    //--------------------------------------------------------------------------

    /**
     * Returns the additional probe control panel components.
     * For SC this is the standard curve components. 
     * 
     * @return the JPanel
     */
    protected JPanel getAdditionalProbeControlPanel()
    {
        return getStandardCurvePanel();
    }
    
    protected JPanel getTaskLegendPanel(){
        
        if( taskLegendPanel == null ){
            // Labels and icons are parallel arrays, matched by index, in the order UNKNOWN,
            // STANDARD, NTC. Reordering one array without the other mismatches label and icon.
            taskLegendPanel = new DetectorTaskLegend(new String[]{toDisplay("UNKNOWN"),toDisplay("STANDARD"),toDisplay("NTC")}, new Icon[]{SwingUtil.UNK_ICON, SwingUtil.STD_ICON, SwingUtil.NTC_ICON}, true);
        }
        return taskLegendPanel;
    }
    
    protected String toDisplay(String val){
        // A null input, or a task string with no matching DetectorTaskType, gives null instead of
        // a display name.
        if( val == null ){
            return null;
        }else{
            DetectorTaskType type = DetectorTaskType.taskStringToType(val);
            return type == null ? null : type.getDisplayName();
        }
    }
    
    /**
     * Returns a new detector task table model 
     * 
     * @return the detector task table model
     */
    protected DetectorTaskTableModel getDetectorTaskTableModel()
    {
        // Created once and reused. It is only replaced if the field is reset elsewhere.
        if (detectorTaskTableModel == null) {
            detectorTaskTableModel = new GEXDetectorTaskTableModel(
                    getExperiment(), getGridSelectionModel(), true);
        }
        return detectorTaskTableModel;
    }

    /**
     * Initializes the probe table after creation.
     * Sets cell renderers, column widths, etc.
     * 
     * @param table  the JTable to be initialized
     */
    protected void initializeProbeTable(JTable table)
    {
        // set up the cell renderers and editors
        table.getColumnModel().getColumn(1).
                setCellRenderer(new TextFieldCellRenderer());
        // Columns are addressed by index. Columns 1 and 3 get text field rendering and editing,
        // column 2 is the task column, and column 0 only gets a width. A change to the model's
        // column order must be mirrored here.
        table.getColumnModel().getColumn(3).
                setCellRenderer(new TextFieldCellRenderer());
        table.getColumnModel().getColumn(1).
                setCellEditor(new TextFieldCellEditor());
        table.getColumnModel().getColumn(3).
                setCellEditor(new TextFieldCellEditor());
        // Task strings and the three icon arrays (normal, selected, rollover) are parallel by
        // index. They must keep the same order as getDetectorTasks and the legend.
        DetectorTaskCellRendererEditor renderer =
                new DetectorTaskCellRendererEditor(
                        new String[] { "UNKNOWN", "STANDARD", 
                                "NTC" },
                        new Icon[] { SwingUtil.UNK_ICON,
                                SwingUtil.STD_ICON,
                                SwingUtil.NTC_ICON },
                        new Icon[] { SwingUtil.UNK_ICON_SELECTED,
                                SwingUtil.STD_ICON_SELECTED,
                                SwingUtil.NTC_ICON_SELECTED }, new Icon[] {
                        	SwingUtil.UNK_ICON_ROLLOVER,
                        	SwingUtil.STD_ICON_ROLLOVER,
                        	SwingUtil.NTC_ICON_ROLLOVER });
        table.getColumnModel().getColumn(2).
                setCellRenderer(renderer);
        // A separate instance with the same setup is used as the editor, so renderer and editor do
        // not share state.
        DetectorTaskCellRendererEditor editor =
                new DetectorTaskCellRendererEditor(
                        new String[] { "UNKNOWN", "STANDARD",
                                "NTC" },
                        new Icon[] { SwingUtil.UNK_ICON,
                                SwingUtil.STD_ICON, 
                                SwingUtil.NTC_ICON },
                        new Icon[] { SwingUtil.UNK_ICON_SELECTED,
                                SwingUtil.STD_ICON_SELECTED, 
                                SwingUtil.NTC_ICON_SELECTED }, new Icon[] {
                        	SwingUtil.UNK_ICON_ROLLOVER,
                        	SwingUtil.STD_ICON_ROLLOVER,
                        	SwingUtil.NTC_ICON_ROLLOVER });
        table.getColumnModel().getColumn(2).
                setCellEditor(editor);

        // set the column widths
        setColumnWidth(table.getColumnModel().getColumn(0), 60);
        // Widths are set for columns 0, 2 and 3. Column 1 keeps its default width.
        setColumnWidth(table.getColumnModel().getColumn(2), 120);
        setColumnWidth(table.getColumnModel().getColumn(3), 75);
        
    } // end initializeProbeTable(JTable)

    /**
     * Retreives the list of detector tasks to be used in the Task partition.
     * 
     * @return detector task vector
     */
    protected Vector<String> getDetectorTasks()
    {
        // A new Vector is built on each call, so a caller changing it does not affect later calls.
        // The order matches the renderer and legend arrays.
        Vector<String> retVal = new Vector<String>();
        retVal.add("UNKNOWN");
        retVal.add("STANDARD");
        retVal.add("NTC");
        return retVal;
    }

} // end class SCDetectorAssignmentPanel
