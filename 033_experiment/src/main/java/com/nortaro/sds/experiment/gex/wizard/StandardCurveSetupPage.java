/*
 * Builds a wizard page where the user sets the dilution point count, the replicate count, and each
 * target's starting quantity and fold dilution for standard curves, with a curve preview beside a
 * well plate preview. Edits travel from the number fields and the curve table through
 * updateModelForKey into the StandardCurveMethod held by the experiment model. In the other
 * direction, update receives model change notifications and pushes values back into the view. Two
 * flags shared with the parent page stop this loop from echoing: ignoringViewEvents suppresses
 * model writes while the view is refreshed, and changingKey makes update skip the notification
 * caused by the page's own write. Selecting or editing a table row rebuilds the preview for that
 * curve, shown inline for small dilution counts and behind a dialog button otherwise.
 */
package com.nortaro.sds.experiment.gex.wizard;

import com.nortaro.sds.experiment.gex.wizard.model.QuantificationExperiment;
import com.nortaro.sds.experiment.gex.wizard.model.QuantificationMethod;
import com.nortaro.sds.experiment.gex.wizard.model.RelativeStandardCurveMethod;
import com.nortaro.sds.experiment.gex.wizard.model.StandardCurveMethod;
import com.nortaro.sds.platform.experiment.Stock;
import com.nortaro.sds.platform.experiment.flatwizard.model.Curve;
import com.nortaro.sds.platform.experiment.flatwizard.model.Probe;
import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.AztecButton;
import com.nortaro.sds.platform.swing.table.AbstractABStyleTableModel;
import com.nortaro.sds.platform.swing.table.JTableUtilities;
import com.nortaro.sds.platform.swing.util.ComboBoxCellRenderer;
import com.nortaro.sds.platform.swing.util.EmptyIcon;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.JideSplitPaneDividerCollapser;
import com.nortaro.sds.platform.swing.util.QAndAFieldPanel;
import com.nortaro.sds.platform.swing.util.QAndAPanel;
import com.nortaro.sds.platform.swing.util.RoundedPanel;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.TextFieldAutoFireTrigger;
import com.nortaro.sds.platform.swing.util.TextFieldCellEditor;
import com.nortaro.sds.platform.swing.util.TextFieldCellRenderer;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;
import com.nortaro.sds.platform.swing.util.text.NumberTextField;
import com.nortaro.sds.platform.swing.util.text.RegexTextDocument;
import com.nortaro.sds.platform.util.ObjectUtilities;
import com.nortaro.sds.platform.validation.IValidationMessage;
import com.nortaro.sds.platform.validation.ValidateUtils;
import com.nortaro.sds.platform.validation.ValidationResult;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.ListComboBoxCellEditor;
import com.jidesoft.swing.JideSplitPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * The get methods that back an m-prefixed field create their component on the first call and
 * return the cached instance afterwards, while the create methods build a new component on every
 * call.
 */
public class StandardCurveSetupPage extends GexExperimentWizardPage {
    private static final long serialVersionUID = 6649311535771258636L;
    /**
     * Log4J Logger variable for this class.
     */
    private static final Logger LOGGER = Logger.getLogger(StandardCurveSetupPage.class);

    //
    // Definitions for locally used I18N message keys
    //
    private static I18nHelper I18N_HELPER = new I18nHelper(StandardCurveSetupPage.class);
    private static final String DILUTION_POINTS_QN = "StandardCurveSetupPage.DILUTION_POINTS_QN";
    private static final String REPLICATES_QN = "StandardCurveSetupPage.REPLICATES_QN";
    private static final String STANDARD_CURVE_PREVIEW_FOR = "StandardCurveSetupPage.STANDARD_CURVE_PREVIEW_FOR";
    private static final String STANDARD_CURVE_PROPERTIES = "StandardCurveSetupPage.STANDARD_CURVE_PROPERTIES";
    private static final String STARTING_COPIES = "StandardCurveSetupPage.STARTING_COPIES";
    private static final String STANDARD_CURVE_PREVIEW = "StandardCurveSetupPage.STANDARD_CURVE_PREVIEW";
    private static final String PROBE_NAME = "StandardCurveSetupPage.PROBE_NAME";
    private static final String UNITS = "StandardCurveSetupPage.UNITS";
    private static final String DILUTION_FACTOR = "StandardCurveSetupPage.DILUTION_FACTOR";
    private static final String SETUP_STANDARDS = "StandardCurveSetupPage.SETUP_STANDARDS";
    private static final String STANDARD_QUANTITY_INFINITE_ERROR = "StandardCurveSetupPage.STANDARD_QUANTITY_INFINITE_ERROR";
    private static final String STANDARD_QUANTITY_NAN_ERROR = "StandardCurveSetupPage.STANDARD_QUANTITY_NAN_ERROR";
    private static final String STANDARD_TABLE_NAME = "StandardCurveSetupPage.STANDARD_TABLE";
    //
    // Other locally used message keys
    //
    private static final String DILUTION_SERIES_PREVIEW = "StandardCurveSetupPage.DILUTION_SERIES_PREVIEW";
    private static final String DILUTION_SERIES_PREVIEW_BUTTON = "StandardCurveSetupPage.previewButton";

    /**
     * Both fields are bound to StandardCurveMethod keys; their current values are read when the
     * model is updated and when inputs are validated.
     */
    private NumberTextField mDilutionPointsField;
    private NumberTextField mReplicatesField;

    private JideSplitPane mSplitter;
    private JPanel mStandardCurvePreviewPanel;
    /**
     * Replaced with a fresh preview each time the selected curve changes, and set to null when no
     * valid curve is selected; getCurvePreview then substitutes an empty default preview.
     */
    private StandardCurvePreview mCurvePreview;
    private JTable mCurveTable;
    private CurveTableModel mCurveTableModel;
    /**
     * One combo-box editor shared by every row of the fold column.
     */
    private DefaultCellEditor mFoldEditor;
    private JPanel mStandardCurveSelectionPanel;
    private TargetPreviewLabel mTargetPreviewLbl;
    private ListComboBoxCellEditor unitsCellEditor;
    private AztecButton previewButton;

    /**
     * The preview takes the big size only while it is shown in the dialog and goes back to the
     * little size afterwards.
     */
    private final static Dimension BIG_PREVIEW_SIZE = new Dimension(800, 600);
    private final static Dimension LITTLE_PREVIEW_SIZE = new Dimension(200, 150);
    /**
     * Dilution counts up to this value show the preview inline. Above it, for example with 7
     * points, a button takes the preview's place and opens it in a dialog.
     */
    private final static int POINT_THRESHOLD = 6;

    /**
     * Create a new Gene Expression Standard page
     */
    public StandardCurveSetupPage(String title, String header, String description, Icon icon, Icon sidebarIcon) {
        super(title, header, description, icon, sidebarIcon, true, "Help.Wizard.standardsPage");
        setName("GeneExpressionStandardsSetupPage");
    }

    public JPanel getContentPanel() {
        return getSplitter();
    }

    /**
     * Built once. The left pane (fields and curve preview) sits in a scroll pane and the right
     * pane (plate preview) does not; both rounded panels start at the same 250 by 400 preferred
     * size.
     */
    private JideSplitPane getSplitter() {
        if (mSplitter == null) {
            mSplitter = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);

            RoundedPanel leftRoundPanel = new RoundedPanel(new BorderLayout(), UIConstants.SETUP_THEME.getRoundedPanelColor(), 36);
            leftRoundPanel.add(getLeftPane());
            leftRoundPanel.setDrawBorder(false);
            leftRoundPanel.setBorder(null);
            RoundedPanel rightRoundPanel = new RoundedPanel(new BorderLayout(), UIConstants.SETUP_THEME.getRoundedPanelColor(), 36);
            rightRoundPanel.add(getRightPane());
            rightRoundPanel.setDrawBorder(false);
            rightRoundPanel.setBorder(null);

            Dimension preferred = new Dimension(250, 400);
            leftRoundPanel.setPreferredSize(preferred);
            rightRoundPanel.setPreferredSize(preferred);

            mSplitter.addPane(getScrollerPane(leftRoundPanel));
            mSplitter.addPane(rightRoundPanel);
            mSplitter.setShowGripper(true);
            mSplitter.setOpaque(false);
            mSplitter.setBorder(BorderFactory.createEmptyBorder());

            // Now add in the collapsing button in the gripper (or divider) area.
            JideSplitPaneDividerCollapser collapser = new JideSplitPaneDividerCollapser(mSplitter);
            // The divider is widened to the collapser's preferred width so the collapse button
            // fits inside it.
            mSplitter.getDividerAt(0).add(collapser);
            mSplitter.getDividerAt(0).setDividerSize(collapser.getPreferredSize().width);
        }
        return mSplitter;
    }

    private JComponent getLeftPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 10));
        panel.setOpaque(false);
        //Standards setup content
        panel.add(createFieldPanel(), BorderLayout.CENTER);
        //StandardCurvePreview
        panel.add(createBottomPanel(), BorderLayout.PAGE_END);
        return panel;
    }

    private JComponent createFieldPanel() {
        // The fields get their own scroll pane inside the grouping panel, which also shows the
        // required-field label.
        GroupingHeaderPanel fieldPanel = new GroupingHeaderPanel();
        QAndAPanel panel = new QAndAPanel(I18N_HELPER.getMessage(SETUP_STANDARDS), true);
        panel.getQuestionComponent().setName(SETUP_STANDARDS);
        fieldPanel.setHeaderComponent(panel);
        fieldPanel.setContentComponent(getScrollerPane(createFieldContentPanel()));
        fieldPanel.setShowingRequiredLabel(true);
        return fieldPanel;
    }

    private JComponent createFieldContentPanel() {
        JPanel fieldContentPanel = new JPanel(new BorderLayout());
        fieldContentPanel.setOpaque(false);
        fieldContentPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
        fieldContentPanel.add(getQAndFieldsPanel(), BorderLayout.PAGE_START);
        fieldContentPanel.add(createStandardCurvePropertiesPanel(), BorderLayout.CENTER);
        return fieldContentPanel;
    }

    private JComponent createBottomPanel() {
        JPanel bottomPanel = new JPanel(new BorderLayout(0, 5));
        bottomPanel.setOpaque(false);
        bottomPanel.add(createStandardCurvePreviewPanelContainer(), BorderLayout.CENTER);
        bottomPanel.add(getWellCountPanel(0), BorderLayout.PAGE_END);
        return bottomPanel;
    }

    /**
     * Stacks the two count questions from the top with 10 pixel gaps between them.
     */
    private JPanel getQAndFieldsPanel() {
        JPanel panel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP, 0, 10, true, false));
        panel.setOpaque(false);
        panel.add(getDilutionPointsQAndAPanel());
        panel.add(getReplicatesQAndAPanel());
        return panel;
    }

    private JComponent createStandardCurvePreviewPanelContainer() {
        GroupingHeaderPanel standardCurvePreviewPanelContainer = new GroupingHeaderPanel();
        QAndAPanel panel = new QAndAPanel(I18N_HELPER.getMessage(STANDARD_CURVE_PREVIEW), true);
        panel.getQuestionComponent().setName(STANDARD_CURVE_PREVIEW);
        standardCurvePreviewPanelContainer.setHeaderComponent(panel);
        standardCurvePreviewPanelContainer.setContentComponent(getStandardCurvePreviewPanel());
        return standardCurvePreviewPanelContainer;
    }

    /**
     * Built once, with the same layout rule as relayStandardCurvePreviewPanel: the caption row on
     * top and, below it, either the preview or the preview button, chosen by the dilution point
     * count at build time.
     */
    private JPanel getStandardCurvePreviewPanel() {
        if (mStandardCurvePreviewPanel == null) {
            mStandardCurvePreviewPanel = new JPanel(new BorderLayout());
            mStandardCurvePreviewPanel.setOpaque(false);
            mStandardCurvePreviewPanel.add(getCurveSelectionPanel(), BorderLayout.NORTH);

            // For example, 6 points places the preview itself and 7 places the button.
            int pointCount = getDilutionPointsField().getCurrentValue().intValue();
            if (pointCount <= POINT_THRESHOLD) {
                mStandardCurvePreviewPanel.add(getCurvePreview(), BorderLayout.CENTER);
            } else {
                mStandardCurvePreviewPanel.add(getPreviewButton(), BorderLayout.CENTER);
            }

            mStandardCurvePreviewPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 8, 0));
        }
        // This check runs on every call, not only the first; on a 1024 by 768 screen the panel
        // gets a small minimum size of 160 by 40.
        if (Toolkit.getDefaultToolkit().getScreenSize().getWidth() == 1024 && Toolkit.getDefaultToolkit().getScreenSize().getHeight() == 768) {
            mStandardCurvePreviewPanel.setMinimumSize(new Dimension(160, 40));
        }
        return mStandardCurvePreviewPanel;
    }

    /**
     * Built once; holds the fixed caption and the TargetPreviewLabel that names the selected
     * curve's target.
     */
    private JPanel getCurveSelectionPanel() {
        if (mStandardCurveSelectionPanel == null) {
            mStandardCurveSelectionPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
            mStandardCurveSelectionPanel.setOpaque(false);
            JLabel lbl = new JLabel(I18N_HELPER.getMessage(STANDARD_CURVE_PREVIEW_FOR));
            lbl.setName(STANDARD_CURVE_PREVIEW_FOR);
            mStandardCurveSelectionPanel.add(lbl);
            mStandardCurveSelectionPanel.add(getTargetPreviewLabel());
        }

        return mStandardCurveSelectionPanel;
    }

    private TargetPreviewLabel getTargetPreviewLabel() {
        if (mTargetPreviewLbl == null) {
            mTargetPreviewLbl = new TargetPreviewLabel();
        }

        return mTargetPreviewLbl;
    }

    /**
     * Index -1 clears the preview and the target label. Otherwise the curve at that index is read
     * from the model's StandardCurveMethod list, not from the table model. A curve with negative
     * dilution points, or a starting quantity of zero or less, also clears the preview instead of
     * drawing it.
     */
    private void curveSelectionChanged(int selectedIndex) {
        if (selectedIndex == -1) {
            mCurvePreview = null;
            relayStandardCurvePreviewPanel();
            getTargetPreviewLabel().setText("", null);
        } else {
            //Update CurvePreview panel
            Curve curve = null;
            // If the method is not a StandardCurveMethod, the curve stays null and falls into the
            // clearing branch below.
            if (getModel().getQuantificationMethod() instanceof StandardCurveMethod) {
                StandardCurveMethod method = (StandardCurveMethod) getModel().getQuantificationMethod();
                curve = (Curve) method.getStandardCurves().get(selectedIndex);
            }

            if (curve == null || curve.getDilutionPoints() < 0 || curve.getCopiesToRunFromLowest() <= 0) {
                mCurvePreview = null;
                relayStandardCurvePreviewPanel();
                getTargetPreviewLabel().setText("", null);
            } else {
                mCurvePreview = null;
                // mCurvePreview must be assigned before relayStandardCurvePreviewPanel runs,
                // because that method adds whatever getCurvePreview returns; assigning it
                // afterwards would re-add the previous curve's preview.
                mCurvePreview = new StandardCurvePreview(curve.getDilutionPoints(), curve.getFoldDilutions(), curve.getCopiesToRunFromLowest(), curve.getColor());
                mCurvePreview.setOpaque(false);
                relayStandardCurvePreviewPanel();

                //Update label to show which Curve has been selected
                String name = curve.getProbe().getName();
                getTargetPreviewLabel().setText(name, curve.getProbe().getColor());
            }
        }
    }

    //The curvePreview shall be created whenever the value of data changes,
    //therefore, the old preview shall be removed from the dialog
    private void relayStandardCurvePreviewPanel() {
        // Everything is removed first; when the table has no curves, the panel stays empty, with
        // neither caption nor preview.
        getStandardCurvePreviewPanel().removeAll();

        if (!getCurveTableModel().getCurves().isEmpty()) {
            getStandardCurvePreviewPanel().add(getCurveSelectionPanel(), BorderLayout.NORTH);

            int pointCount = getDilutionPointsField().getCurrentValue().intValue();
            if (pointCount <= POINT_THRESHOLD) {
                getStandardCurvePreviewPanel().add(getCurvePreview(), BorderLayout.CENTER);
            } else {
                getStandardCurvePreviewPanel().add(getPreviewButton(), BorderLayout.CENTER);
            }
        }

        // The invalidate, validate and repaint calls are needed after swapping children; without
        // them the old preview would stay on screen until the next layout pass.
        getStandardCurvePreviewPanel().invalidate();
        getStandardCurvePreviewPanel().validate();
        getStandardCurvePreviewPanel().repaint();
    }

    /**
     * Returns the curve-specific preview set by curveSelectionChanged, or a blank default preview
     * when none is set.
     */
    private StandardCurvePreview getCurvePreview() {
        if (mCurvePreview == null) {
            mCurvePreview = new StandardCurvePreview();
            mCurvePreview.setOpaque(false);
        }
        return mCurvePreview;
    }

    /**
     * Built once and shared; it is added in place of the inline preview when the dilution count
     * exceeds POINT_THRESHOLD.
     */
    private JButton getPreviewButton() {
        if (previewButton == null) {
            previewButton = new AztecButton();
            I18N_HELPER.setPropertiesFor(previewButton, DILUTION_SERIES_PREVIEW_BUTTON);
            previewButton.setBorderPainted(false);
            previewButton.setContentAreaFilled(false);
            previewButton.setRolloverEnabled(false);
            previewButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent actionEvent) {
                    // showMessageDialog blocks until the dialog closes, so the preview is enlarged
                    // only while the dialog is open and shrunk back for the inline layout
                    // afterwards.
                    getCurvePreview().useSize(BIG_PREVIEW_SIZE);
                    JOptionPane.showMessageDialog(StandardCurveSetupPage.this, getCurvePreview(),
                            I18N_HELPER.getMessage(DILUTION_SERIES_PREVIEW), JOptionPane.PLAIN_MESSAGE);
                    getCurvePreview().useSize(LITTLE_PREVIEW_SIZE);
                }
            });
        }
        return previewButton;
    }

    /**
     * Each call wraps the component in a new transparent, borderless scroll pane whose scroll bars
     * appear only when needed.
     */
    private JScrollPane getScrollerPane(JComponent aComponent) {
        JScrollPane jsPane = new JScrollPane(aComponent);
        jsPane.setOpaque(false);
        jsPane.setBorder(null);
        jsPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jsPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        jsPane.getViewport().setOpaque(false);
        return jsPane;
    }

    private java.awt.Component createStandardCurveTableScrollPane() {
        JScrollPane curveScroller = JTableUtilities.createScrollerFor(getCurveTable(), 4);
        curveScroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        curveScroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        curveScroller.setOpaque(false);
        curveScroller.getViewport().setOpaque(false);
        return curveScroller;
    }

    /**
     * Help text sits above the curve table; the help key is attached to the text component, not to
     * the table.
     */
    private java.awt.Component createStandardCurvePropertiesPanel() {
        String info = I18N_HELPER.getMessage(STANDARD_CURVE_PROPERTIES);
        JEditorPane editor = SwingUtil.createHTMLDisplayComponent(info);
        editor.setName(STANDARD_CURVE_PROPERTIES);
        AztecHelpManager.enableHelpForComponent(editor, "Help.startingQuantity");
        JPanel standardCurvePropertiesPanel = new JPanel(new BorderLayout());
        standardCurvePropertiesPanel.setOpaque(false);
        standardCurvePropertiesPanel.add(editor, BorderLayout.PAGE_START);
        standardCurvePropertiesPanel.add(createStandardCurveTableScrollPane(), BorderLayout.CENTER);
        return standardCurvePropertiesPanel;
    }

    /**
     * An explicit column model gives each of the three columns its own renderer and editor: probe
     * name with a color dot, starting quantity as free text, and fold dilution as a combo box. Row
     * and column highlighting are turned off, but the selection model still records one selected
     * row, and that row decides which curve is previewed.
     */
    private JTable getCurveTable() {
        if (mCurveTable == null) {
            TableModel model = getCurveTableModel();
            mCurveTable = JTableUtilities.createSortableJTable(model);
            mCurveTable.setName(STANDARD_TABLE_NAME);

            mCurveTable.setRowSelectionAllowed(false);
            mCurveTable.setColumnSelectionAllowed(false);
            mCurveTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            TableColumn probeColumn = createDefaultTableColumn(CurveTableModel.PROBE_INDEX, mCurveTable);
            probeColumn.setCellRenderer(new ProbeTableCellRenderer());

            TableColumn qtyColumn = createDefaultTableColumn(CurveTableModel.COPIES_INDEX, mCurveTable);
            qtyColumn.setCellEditor(getQtyCellEditor());
            qtyColumn.setCellRenderer(new TextFieldCellRenderer());

            TableColumn foldColumn = createDefaultTableColumn(CurveTableModel.FOLD_INDEX, mCurveTable);
            foldColumn.setCellRenderer(new FoldFactorTableCellRenderer());
            foldColumn.setCellEditor(getFoldEditor());

            TableColumnModel tcm = new DefaultTableColumnModel();
            tcm.addColumn(probeColumn);
            tcm.addColumn(qtyColumn);
            tcm.addColumn(foldColumn);
            mCurveTable.setColumnModel(tcm);

            mCurveTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    // No selected row maps to row 0, so a curve is still previewed whenever curves
                    // exist.
                    int selectedIndex = getCurveTable().getSelectedRow();
                    if (selectedIndex == -1) {
                        selectedIndex = 0; //always select the first created Curve
                    }
                    if (!getCurveTableModel().getCurves().isEmpty()) {
                        curveSelectionChanged(selectedIndex);
                    }
                }
            });

            mCurveTable.setRowHeight(30);
            //Always select the first created Curve
            mCurveTable.setRowSelectionInterval(0, 0);
        }

        return mCurveTable;
    }

    /**
     * Header text comes from the model's column name for that index; for example, index 2 gives
     * the dilution factor label.
     */
    private TableColumn createDefaultTableColumn(int modelIndex, JTable table) {
        TableColumn column = new TableColumn(modelIndex);
        column.setHeaderValue(table.getModel().getColumnName(modelIndex));
        return column;
    }

    /**
     * Built on the first request and returned on each later call; its choices are the stock units
     * in Stock.STOCK_UNITS_PER_MICRO_LITER.
     */
    protected TableCellEditor getUnitsCellEditor() {
        if (unitsCellEditor == null) {
            unitsCellEditor = new ListComboBoxCellEditor(Stock.STOCK_UNITS_PER_MICRO_LITER);
        }
        return unitsCellEditor;
    }

    /**
     * Built once. The combo lists every factor from FOLD_DILUTIONS_MIN_FACTOR to
     * FOLD_DILUTIONS_MAX_FACTOR twice, first as negative strings and then as positive ones. A
     * negative entry means the starting quantity is the highest point, and the list renderer shows
     * "-10" as "1:10" and "10" as "10×".
     */
    private TableCellEditor getFoldEditor() {
        if (mFoldEditor == null) {
            JComboBox foldCombo = new JComboBox();
            foldCombo.setRenderer(new FoldFactorListCellRenderer());

            for (int i = Curve.FOLD_DILUTIONS_MIN_FACTOR; i <= Curve.FOLD_DILUTIONS_MAX_FACTOR; i++) {
                foldCombo.addItem("" + (-i));
            }
            for (int i = Curve.FOLD_DILUTIONS_MIN_FACTOR; i <= Curve.FOLD_DILUTIONS_MAX_FACTOR; i++) {
                foldCombo.addItem("" + i);
            }

            // Opening the popup on focus shows the choices as soon as the editor is entered,
            // without a second click.
            foldCombo.addFocusListener(new FocusAdapter() {
                @Override
                public void focusGained(FocusEvent focusEvent) {
                    JComboBox box = (JComboBox) focusEvent.getSource();
                    box.showPopup();
                }
            });

            mFoldEditor = new DefaultCellEditor(foldCombo);
        }
        return mFoldEditor;
    }

    /**
     * A new editor is made on every call. The document limits typing to a pattern built around
     * digits, one optional decimal point and an optional E or e exponent marker, so a value such
     * as 2.5E6 can be entered; text that still fails to parse is caught in setValueAt.
     */
    private TableCellEditor getQtyCellEditor() {
        JFormattedTextField field = new JFormattedTextField();
        RegexTextDocument doc = new RegexTextDocument(field, "^+?\\d*\\.?\\d*[Ee]?\\d*$");
        field.setDocument(doc);
        TableCellEditor editor = new TextFieldCellEditor(field);
        new TextFieldAutoFireTrigger(field);
        return editor;
    }

    /**
     * Created with no curves, which setCurves turns into an empty list; real curves arrive later
     * through setCurves from the model. Every table change re-runs the preview selection and then
     * writes the curves back to the model.
     */
    private CurveTableModel getCurveTableModel() {
        if (mCurveTableModel == null) {
            mCurveTableModel = new CurveTableModel(null);

            mCurveTableModel.addTableModelListener(
                    new TableModelListener() {
                        public void tableChanged(TableModelEvent e) {
                            int index = getCurveTable().getSelectedRow();
                            // With no selected row but curves present, row 0 is previewed; with no
                            // curves, index -1 clears the preview.
                            if (index == -1 && !getCurveTableModel().getCurves().isEmpty()) {
                                curveSelectionChanged(0); //always select the first created Curve
                            } else {
                                curveSelectionChanged(index);
                            }
                            // Runs after the preview update. updateModelForKey ignores the call
                            // while ignoringViewEvents is set, so table refreshes that come from
                            // the model are not written back to it.
                            curveDataChanged();
                        }
                    });
        }
        return mCurveTableModel;
    }

    /**
     * Pushes the curve list and then the copies-to-run flag into the model.
     */
    private void curveDataChanged() {
        updateModelForKey(StandardCurveMethod.STANDARD_CURVES_KEY);
        updateModelForKey(StandardCurveMethod.COPIES_TO_RUN_IS_MAX_KEY);
    }

    /**
     * Right side of the splitter: the plate preview inherited from the parent page, placed inside
     * a scroll pane.
     */
    private JComponent getRightPane() {
        GroupingHeaderPanel rightPane = new GroupingHeaderPanel();
        QAndAPanel panel = new QAndAPanel(I18nHelper.getMessage(I18nHelper.class, I18nHelper.WELL_PLATE_PREVIEW), true);
        panel.getQuestionComponent().setName(I18nHelper.WELL_PLATE_PREVIEW);
        rightPane.setHeaderComponent(panel);
        rightPane.setContentComponent(getScrollerPane(getPlatePreview()));
        return rightPane;
    }

    private QAndAFieldPanel getDilutionPointsQAndAPanel() {
        return buildQAndAPanel(I18N_HELPER, DILUTION_POINTS_QN, "Help.dilutionPoints", getDilutionPointsField());
    }

    private QAndAFieldPanel getReplicatesQAndAPanel() {
        return buildQAndAPanel(I18N_HELPER, REPLICATES_QN, "Help.replicates", getReplicatesField());
    }

    /**
     * The first call must come after the model is set, because the field is built from the model's
     * current quantification method; later calls reuse the same field.
     */
    private NumberTextField getDilutionPointsField() {
        if (mDilutionPointsField == null) {
            QuantificationMethod method = getModel().getQuantificationMethod();
            mDilutionPointsField = buildNumberTextField(StandardCurveMethod.STANDARD_CURVE_DILUTION_POINT_COUNT_KEY,
                    "standardDilutionCountField", method);
        }
        return mDilutionPointsField;
    }

    private NumberTextField getReplicatesField() {
        if (mReplicatesField == null) {
            QuantificationMethod method = getModel().getQuantificationMethod();
            mReplicatesField = buildNumberTextField(StandardCurveMethod.STANDARD_CURVE_REPLICATES_KEY,
                    "standardReplicateCountField", method);
        }
        return mReplicatesField;
    }

    /**
     * ignoringViewEvents is raised while the table and fields are loaded from the model, so the
     * change events this causes do not flow back through updateModelForKey. Only the standard
     * curve and relative standard curve methods load anything; for other methods the view is left
     * unchanged.
     */
    protected void updateViewWhileIgnoringViewEvents() {
        ignoringViewEvents = true;
        String quantificationName = getModel().getQuantificationMethod().getName();
        // The name check guards the cast to StandardCurveMethod below.
        if (StandardCurveMethod.STANDARD_CURVE.equals(quantificationName) || RelativeStandardCurveMethod.RELATIVE_STANDARD_CURVE.equals(quantificationName)) {
            StandardCurveMethod quantitationMethod = (StandardCurveMethod) getModel().getQuantificationMethod();
            getCurveTableModel().setCurves(quantitationMethod.getStandardCurves());
            getCurveTableModel().setIsMax(quantitationMethod.getCopiesToRunIsMax());

            StandardCurveMethod method = (StandardCurveMethod) getModel().getQuantificationMethod();

            getDilutionPointsField().setValue(method.getStandardCurveDilutionPoints());
            getReplicatesField().setValue(method.getStandardCurveReplicateCount());
        }
        ignoringViewEvents = false;
    }

    @Override
    public void update(Observable o, Object arg) {
        // arg is the changed model key, and a key equal to changingKey comes from this page's own
        // write, so it is skipped. Keys here are matched with ==, so only the same String instance
        // as the constant or literal counts as a match.
        if (arg != changingKey && getModel() != null) {
            ignoringViewEvents = true;
            String key = (String) arg;

            String quantificationName = getModel().getQuantificationMethod().getName();
            if (StandardCurveMethod.STANDARD_CURVE.equals(quantificationName) || RelativeStandardCurveMethod.RELATIVE_STANDARD_CURVE.equals(quantificationName)) {
                StandardCurveMethod quantitationMethod = (StandardCurveMethod) getModel().getQuantificationMethod();

                // A change of quantitation type reloads the whole view before the key-specific
                // branches below run.
                if (key == "QuantificationExperiment.QUANTITATION_TYPE_KEY") {
                    updateViewWhileIgnoringViewEvents();
                }

                // A change to the curve list or the probe list reloads the table from the model;
                // the resulting table change then re-runs the preview selection.
                if ((key == StandardCurveMethod.STANDARD_CURVES_KEY) || (key == "QuantificationExperiment.PROBES_KEY")) {
                    getCurveTableModel().setCurves(quantitationMethod.getStandardCurves());
                } else if (key == StandardCurveMethod.STANDARD_CURVE_DILUTION_POINT_COUNT_KEY) {
                    getDilutionPointsField().setValue(quantitationMethod.getStandardCurveDilutionPoints());
                } else if (key == StandardCurveMethod.STANDARD_CURVE_REPLICATES_KEY) {
                    getReplicatesField().setValue(quantitationMethod.getStandardCurveReplicateCount());
                } else if (key == QuantificationExperiment.BLOCK_TYPE_KEY) {
                    StandardCurveMethod method = (StandardCurveMethod) getModel().getQuantificationMethod();
                    method.initDefaults();
                    if (mWellCountPanel != null)
                        mWellCountPanel.updateView();
                }

                ignoringViewEvents = false;
            }
        }
    }

    @Override
    protected void updateModelForKey(String key) {
        // Writes are dropped when no model is set or while the view is being refreshed from the
        // model.
        if (getModel() == null || ignoringViewEvents)
            return;
        String quantificationName = getModel().getQuantificationMethod().getName();
        if (StandardCurveMethod.STANDARD_CURVE.equals(quantificationName) || RelativeStandardCurveMethod.RELATIVE_STANDARD_CURVE.equals(quantificationName)) {
            // changingKey marks the key being written, so update ignores the observer notification
            // this write triggers; it is cleared once the write finishes.
            changingKey = key;
            StandardCurveMethod method = (StandardCurveMethod) getModel().getQuantificationMethod();
            if (StandardCurveMethod.STANDARD_CURVE_DILUTION_POINT_COUNT_KEY == key) {
                method.setStandardCurveDilutionPoints(getDilutionPointsField().getCurrentValue().intValue());
            } else if (StandardCurveMethod.STANDARD_CURVE_REPLICATES_KEY == key) {
                method.setStandardCurveReplicateCount(getReplicatesField().getCurrentValue().intValue());
            } else if (key == StandardCurveMethod.STANDARD_CURVES_KEY) {
                method.setStandardCurves(getCurveTableModel().getCurves());
            } else if (key == StandardCurveMethod.COPIES_TO_RUN_IS_MAX_KEY) {
                method.setCopiesToRunIsMax(getCurveTableModel().getIsMax());
            }
            changingKey = null;
        }
    }

    /**
     * Table model over a list of Curve objects: each row is one curve, and the columns are the
     * probe, the starting quantity as text and the signed fold factor as text. Edits change the
     * Curve objects in the list this model holds.
     */
    private class CurveTableModel extends AbstractABStyleTableModel {
        private static final long serialVersionUID = 3617292346069169461L;
        private static final int PROBE_INDEX = 0;
        private static final int COPIES_INDEX = 1;
        private static final int FOLD_INDEX = 2;
        /**
         * Background for the probe cell of the selected row.
         */
        private final Color PROBE_SELECTED_COLOR = new Color(220, 238, 250);
        private CellStyle probeCellStyle;
        private List curves;

        public CurveTableModel(List curves) {
            setCurves(curves);
            probeCellStyle = new CellStyle();
            probeCellStyle.setBackground(PROBE_SELECTED_COLOR);
        }

        public void setIsMax(boolean copiesToRunIsMax) {
        }

        public boolean getIsMax() {
            return false;
        }

        /**
         * A null list becomes an empty one, so getCurves never returns null. Every call fires a
         * full table change, which the page's listener turns into a preview update and a write
         * back to the model.
         */
        public void setCurves(List curves) {
            if (curves == null) {
                this.curves = new ArrayList();
            } else {
                this.curves = curves;
            }
            fireTableChanged(new TableModelEvent(this));
        }

        public List getCurves() {
            return curves;
        }

        @Override
        public int getColumnCount() {
            return 3;
        }

        @Override
        public CellStyle getCellStyleAt(int row, int column) {
            // Only column 0 of the selected row gets the highlight style; every other cell uses
            // the parent's style.
            if ((row == getCurveTable().getSelectedRow()) && (column == 0)) {
                return probeCellStyle;
            } else {
                return super.getCellStyleAt(row, column);
            }
        }

        public String getColumnName(int columnIndex) {
            switch (columnIndex) {
                case PROBE_INDEX:
                    return I18N_HELPER.getMessage(PROBE_NAME);
                case COPIES_INDEX:
                    return I18N_HELPER.getMessage(STARTING_COPIES);
                case FOLD_INDEX:
                    return I18N_HELPER.getMessage(DILUTION_FACTOR);
                default:
                    return null;
            }
        }

        public Class<?> getColumnClass(int columnIndex) {
            if (columnIndex == 0) {
                return Probe.class;
            } else if (columnIndex == 2) {
                return Fold.class;
            } else if (columnIndex == 1)//print in scientific format
            {
                return String.class;
            } else {
                return String.class;
            }
        }

        @Override
        public int getRowCount() {
            return curves == null ? 0 : curves.size();
        }

        /**
         * The probe column is read-only; starting quantity and fold factor can be edited.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return columnIndex != PROBE_INDEX;
        }

        /**
         * A cell update is fired only when a value actually changes, and that update makes the
         * page push the curves to the model.
         */
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            boolean changed = false;
            Curve curve = (Curve) curves.get(rowIndex);
            switch (columnIndex) {
                case PROBE_INDEX:
                    // Moving a probe onto this curve first detaches the old probe from the curve;
                    // the new probe is then linked through newProbe.setCurve.
                    if (ObjectUtilities.areEqual(getValueAt(rowIndex, columnIndex), aValue) == false) {
                        if (aValue == null) {
                            if (curve.getProbe() != null) {
                                curve.getProbe().setCurve(null);
                            }
                            curve.setProbe(null);
                        } else {
                            Probe newProbe = (Probe) aValue;
                            if (curve.getProbe() != null) {
                                curve.getProbe().setCurve(null);
                            }
                            newProbe.setCurve(curve);
                        }
                        changed = true;
                    }
                    break;
                case COPIES_INDEX:
                    // A blank entry is ignored and keeps the old quantity. Text that does not
                    // parse becomes NaN in parseDouble and is rejected with the NaN error; for
                    // example, "1e" gives NaN and "1e400" gives infinity. Focus returns to the
                    // cell so the user can correct the value.
                    String strValue = ((String) aValue).trim();
                    if (strValue.equals("")) {
                        return;
                    }
                    Double d = parseDouble(strValue);
                    if (!validateStandardQuantity(d)) {
                        JTableUtilities.focusCellAt(getCurveTable(), rowIndex, columnIndex);
                        return;
                    }
                    // The notation flag follows the typed text even when the number itself is
                    // unchanged: 2.5E6 turns it on and 2500000 turns it off.
                    curve.setShowCopiesInScientificNotation(isInScientificNotation(strValue));
                    if (curve.getCopiesToRunFromLowest() != d.doubleValue()) {
                        curve.setCopiesToRun(d);
                        changed = true;
                    }
                    break;
                case FOLD_INDEX:
                    // The combo delivers signed strings: "-10" means a tenfold series with the
                    // starting quantity highest, and "10" a tenfold series with it lowest. Both
                    // the sign and the size are compared before a change is recorded.
                    int factor = Integer.parseInt((String) aValue);
                    boolean isStartingQtyHighest = factor < 0;
                    factor = Math.abs(factor);

                    if (curve.getFoldDilutions() != factor || curve.isStartingQuantityHighest() != isStartingQtyHighest) {
                        curve.setStartingQuantityHighest(isStartingQtyHighest);
                        curve.setFoldDilutions(factor);
                        changed = true;
                    }
                    break;
                default:
                    break;
            }
            if (changed) {
                this.fireTableCellUpdated(rowIndex, columnIndex);
            }
        }

        /**
         * Reverses setValueAt: the quantity becomes text, in 0.##E0 form when the curve asks for
         * scientific notation, and the fold factor is negated when the starting quantity is the
         * highest.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            Object value = null;
            Curve curve = (Curve) curves.get(rowIndex);
            switch (columnIndex) {
                case PROBE_INDEX:
                    value = curve.getProbe();
                    break;
                case COPIES_INDEX:
                    double d = curve.getCopiesToRun();
                    value = Double.toString(d);
                    // For example, 2500000.0 is shown as "2500000.0" normally and as "2.5E6" in
                    // scientific form.
                    if (curve.isShowCopiesInScientificNotation()) {
                        value = covertToScientificNotation(d);
                    }
                    break;
                case FOLD_INDEX:
                    int v = curve.getFoldDilutions();
                    if (curve.isStartingQuantityHighest()) {
                        v = -v;
                    }
                    value = "" + v;
                    break;
                default:
                    break;
            }
            return value;
        }
    }

    private class Fold {
        int fold;
    }

    /**
     * Detects an exponent marker in either case, so "3e5" and "3E5" both count as scientific
     * notation.
     */
    private boolean isInScientificNotation(String s) {
        return s.indexOf('E') > -1 || s.indexOf('e') > -1;
    }

    /**
     * Shows an error and returns false for infinity, NaN, zero and negative values; any finite
     * positive value passes.
     */
    private boolean validateStandardQuantity(Double d) {
        if (d.isInfinite()) {
            ValidateUtils.showErrors(I18N_HELPER.getMessage(STANDARD_QUANTITY_INFINITE_ERROR));
            return false;
        }

        if (d.isNaN() || d <= 0.0) {
            ValidateUtils.showErrors(I18N_HELPER.getMessage(STANDARD_QUANTITY_NAN_ERROR));
            return false;
        }
        return true;
    }

    /**
     * Unparsable text yields NaN instead of an exception, so the caller reports it through
     * validateStandardQuantity.
     */
    private Double parseDouble(String s) {
        Double d = Double.NaN;
        try {
            d = Double.parseDouble(s);
        } catch (NumberFormatException e) {
        }
        return d;
    }

    /**
     * The 0.##E0 pattern keeps one integer digit and up to two fraction digits; for example, 12345
     * becomes "1.23E4" and 250000 becomes "2.5E5".
     */
    private String covertToScientificNotation(final Double final_d) {
        Double d = final_d;
        DecimalFormat formatter = new DecimalFormat();
        formatter = new DecimalFormat("0.##E0");
        return formatter.format(d);
    }

    private class FoldFactorTableCellRenderer extends ComboBoxCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus,
                                                       int row, int column) {
            // The renderer's combo is emptied and given only this cell's formatted value, so the
            // closed combo shows a fold factor such as "1:10" or "10×".
            JComboBox c = (JComboBox) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            c.removeAllItems();

            String v = getCustomizedFoldFactor(value);
            c.addItem(v);
            c.setSelectedItem(v);

            return c;
        }
    }

    private class FoldFactorListCellRenderer extends DefaultListCellRenderer {
        @Override
        public Component getListCellRendererComponent(JList list, Object value,
                                                      int index, boolean isSelected, boolean cellHasFocus) {
            JLabel c = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

            c.setText(getCustomizedFoldFactor(value));
            return c;
        }
    }

    /**
     * Negative values are shown as a ratio and others as a multiplier: "-4" gives "1:4" and "4"
     * gives "4×". A null value gives an empty string, and any other value must parse as an int.
     */
    private String getCustomizedFoldFactor(Object value) {
        if (value != null) {
            int v = Integer.parseInt(value.toString());
            if (v < 0) {
                return "1:" + Math.abs(v);
            } else {
                return Math.abs(v) + "\u00D7";
            }
        }

        return "";
    }

    /**
     * The ProbeTableCellRenderer handles displaying the more complex Probe type by returning
     * a renderer which can display the Probe's name, and its corresponding color as well.
     */
    private class ProbeTableCellRenderer extends DefaultTableCellRenderer {
        private static final long serialVersionUID = 351017031091292050L;
        /**
         * A single icon instance is recolored for each cell as it is painted.
         */
        private EmptyIcon icon = new EmptyIcon(14, Color.WHITE, EmptyIcon.CIRCLE);

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus,
                                                       int row, int column) {

            if (value != null) {
                Probe probe = (Probe) value;
                String name = probe.getName();
                icon.setColor(probe.getColor());
                this.setIcon(icon);
                this.setText(name);
            } else {
                this.setIcon(null);
            }

            return this;
        }
    }

    /**
     * Label naming the target whose curve is previewed, with a dot in the target's color.
     */
    private class TargetPreviewLabel extends JLabel {
        private EmptyIcon icon = new EmptyIcon(14, Color.WHITE, EmptyIcon.CIRCLE);

        /**
         * text must not be null. An empty string removes the dot; any other text shows the dot in
         * the given color, and the text is set in italics.
         */
        public void setText(String text, Color color) {
            if (text.equals("")) {
                this.setIcon(null);
            } else {
                icon.setColor(color);
                this.setIcon(icon);
            }
            super.setText(SwingUtil.toItalic(text));
        }
    }

    /**
     * Assigns the default focus to the dilution points field.
     */
    protected Component getDefaultFocusComponent() {
        return getDilutionPointsField();
    }

    /**
     * Validates the dilution point and replicate counts when a standard curve method is selected.
     */
    public ValidationResult validateInputs() {
        // Validates the values currently typed in the two fields, not the model's stored values,
        // using the method's own validate; for other quantification methods the result is empty.
        ValidationResult result = new ValidationResult();
        String quantificationName = getModel().getQuantificationMethod().getName();
        if (StandardCurveMethod.STANDARD_CURVE.equals(quantificationName) || RelativeStandardCurveMethod.RELATIVE_STANDARD_CURVE.equals(quantificationName)) {
            StandardCurveMethod method = (StandardCurveMethod) getModel().getQuantificationMethod();
            result.addAll(method.validate(StandardCurveMethod.STANDARD_CURVE_DILUTION_POINT_COUNT_KEY, getDilutionPointsField().getCurrentValue()).getMessages());
            result.addAll(method.validate(StandardCurveMethod.STANDARD_CURVE_REPLICATES_KEY, getReplicatesField().getCurrentValue()).getMessages());
        }
        return result;
    }

    @Override
    public void highlightErrorsOnPage(ValidationResult result) {
        super.highlightErrorsOnPage(result);
        // Focus moves to the field named by the first error only; an error with any other key
        // leaves focus where it is.
        IValidationMessage message = result.getErrors().get(0);
        if (message.getErrorKey().equals(StandardCurveMethod.STANDARD_CURVE_DILUTION_POINT_COUNT_KEY)) {
            getDilutionPointsField().requestFocusInWindow();
        } else if (message.getErrorKey().equals(StandardCurveMethod.STANDARD_CURVE_REPLICATES_KEY)) {
            getReplicatesField().requestFocusInWindow();
        }
    }

    //Select the first curve when the page is shown
    @Override
    protected void pageShown() {
        // Re-selecting row 0 fires the selection listener, so each time the page is shown it
        // starts with the first curve previewed.
        super.pageShown();
        if (!getCurveTableModel().getCurves().isEmpty()) {
            getCurveTable().setRowSelectionInterval(0, 0);
        }
    }
}
