/*
 * Drives the genotyping wizard page where the user sets the sample, replicate, negative-control
 * and positive-control counts, names samples in a table, chooses how samples map to markers, and
 * sees a plate preview with well totals. User edits flow one way: each number field's action
 * reaches updateModelForKey, which calls a controller change method and then reloads the field
 * from the model or from the sample table. Model changes flow back through the two updateView
 * overloads, which pass values to the public update methods and to the child panels. The
 * constructor must set the model, then run initComponents, then layoutComponents, because layout
 * adds the components that init creates.
 */
package com.nortaro.sds.experiment.genotyping.wizard;

import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.swing.table.JTableUtilities;
import com.nortaro.sds.platform.swing.util.FormattedTextFieldAutoFireTrigger;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.HTMLQAndAPanel;
import com.nortaro.sds.platform.swing.util.JideSplitPaneDividerCollapser;
import com.nortaro.sds.platform.swing.util.QAndAFieldPanel;
import com.nortaro.sds.platform.swing.util.QAndAPanel;
import com.nortaro.sds.platform.swing.util.RoundedPanel;
import com.nortaro.sds.platform.swing.util.Selectable;
import com.nortaro.sds.platform.swing.util.SelectableTextPanel;
import com.nortaro.sds.platform.swing.util.SelectionGroup;
import com.nortaro.sds.platform.swing.util.SelectionListener;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.TextFieldCellEditor;
import com.nortaro.sds.platform.swing.util.TextFieldCellRenderer;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.swing.util.text.DocumentSizeFilter;
import com.nortaro.sds.platform.swing.util.text.IgnoreEmptyValueAction;
import com.nortaro.sds.platform.swing.util.text.NumberTextField;
import com.nortaro.sds.platform.validation.IValidationMessage;
import com.nortaro.sds.platform.validation.Severity;
import com.nortaro.sds.platform.validation.ValidateUtils;
import com.nortaro.sds.platform.validation.ValidationResult;
import com.jidesoft.swing.JideSplitPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.text.PlainDocument;

/**
 * Genotyping Wizard page where the
 * user can enter samples, designate controls,
 * and map samples and markers.
 **/
public class SamplesSetupPage extends GTXWizardPage {

    private static final long serialVersionUID = 4846793991569673544L;

    /**
     * Static, so every page instance shares one helper; it resolves the SamplesSetupPage.* message
     * keys used for the question texts and option labels.
     */
    private static I18nHelper I18N_HELPER = new I18nHelper(SamplesSetupPage.class);

    // Resources
    private JideSplitPane mSplitter;

    /**
     * Each of the four integer fields is made by buildNumberTextField with its own callback key,
     * which routes its committed value to one controller change method.
     */
    private NumberTextField mSamplesField;
    private NumberTextField mReplicatesField;
    private NumberTextField mNegativeControlsField;
    private NumberTextField mPositiveControlsField;
    private GTPlatePanel mPlatePreview;
    private JTable mSampleTable;
    /**
     * Holds the sample list shown in the table; updateSampleCount takes the sample count from this
     * model's list size, not from GTXWizardModel.
     */
    private SampleTableModel mSampleTableModel;

    /**
     * Rebuilt on every mapping-option change: row 0 holds the two option panels, and row 1 holds
     * either a vertical glue filler or mSampleMarkerCombinationPanel.
     */
    private JPanel mSampleMarkerMappingPanel;

    private SelectableTextPanel mAllSamplesMarkersOption;
    /**
     * Both options are placed in one SelectionGroup in initSamplesMarkersQAndAPanel and share one
     * selection listener.
     */
    private SelectableTextPanel mSpecificSamplesMarkersOption;
    private JPanel mSamplesMarkersQAndAPanel;
    /**
     * Created lazily by getSampleMarkerCombinationSelectionListener so both mapping options
     * register the same instance.
     */
    private SelectionListener mSampleMarkerCombinationSelectionListener;

    /**
     * Emptied and refilled by layoutSelectPositiveControlGenotypesPanel, with one row per positive
     * control in the list it receives.
     */
    private JPanel mSelectPositiveControlGenotypesPanel;

    private SampleMarkerCombinationPanel mSampleMarkerCombinationPanel;

    private WellCountPanel mWellCountPanel;

    /**
     * Read by the private update*Count helpers to reload the replicate and control counts after a
     * controller call, and passed to the plate preview when it is created.
     */
    private GTXWizardModel model;

    /**
     * Created lazily and registered on every genotype panel that
     * layoutSelectPositiveControlGenotypesPanel builds, so every row reports through one listener.
     */
    private PropertyChangeListener mPositiveControlGenotypeListener;

    private static final String BIOLOGICALGROUP_DEFINITION = "SamplesSetupPage.BIOLOGICALGROUP_DEFINITION";
    private static final String NO_BIOLOGICAL_GROUPS = "SamplesSetupPage.NO_BIOLOGICAL_GROUPS";
    private static final String SPECIFY_BIOGROUP = "SamplesSetupPage.SPECIFY_BIOGROUP";

    // Callback strings
    private static final String KEY_SAMPLES_FIELD = "sampleField";
    /**
     * These keys, together with KEY_SAMPLES_FIELD, become the field component names and select the
     * branch in updateModelForKey, so each must stay distinct.
     */
    private static final String KEY_REPLICATES_FIELD = "replicateField";
    private static final String KEY_IPCS_FIELD = "ipcField";
    private static final String KEY_NTCS_FIELD = "ntcField";

    private SelectableTextPanel mNoBioGroupOption;
    private SelectableTextPanel mSpecifyBioGroupOption;
    private SelectionListener mBiologicalGroupOptionSelectionListener;
    private JPanel mBiologicalGroupSelectionPanel;

    private JPanel biologicalGroupSection;

    private BiologicalGroupPanel mBiologicalGroupPanel;
    
    
    /**
     * Delegates to the full constructor with empty title, header and description, null icons and a
     * null model.
     */
    @SuppressWarnings("unused")
    SamplesSetupPage(GTXWizardController controller) {
        this("", "", "", null, null, controller, null);
    }

    /**
     * The model is stored before initComponents runs, because initPlatePreview passes it to
     * GTPlatePanel. Layout runs after init because it adds the fields and panels that init
     * creates.
     */
    public SamplesSetupPage(
            String title, String header, String description, 
            Icon icon, Icon downIcon, 
            GTXWizardController controller, 
            GTXWizardModel model) {
        
    	super(title, header, description, icon, downIcon, true, controller, "Help.Wizard.samplesPage");
        setName("GenotypingSamplesSetupPage");
        this.model = model;

        initComponents();
        layoutComponents();
    }

    /**
     * Allow outside access to updating the negative controls count.
     */
    public void updateNegativeControlsCount(int ntcCount) {
        // Shows the count it is given. The private no-argument overload reads the count from the
        // model instead and also clears the field's error highlight.
        mNegativeControlsField.setValue(ntcCount);
    }

    /**
     * Allow outside access to updating the default
     * genotypes for the given positive control count
     * 
     * @param positiveControls
     */
    public void updatePositiveControls(List<PCGenotype> positiveControls) {
        // The count field is reloaded from the model first. Then the genotype rows are rebuilt
        // from the given list, one row per entry, and a null list gives no rows.
        updatePositiveControlsCount();
        layoutSelectPositiveControlGenotypesPanel(positiveControls);
    }

    /**
     * Allow outside access to updating the replicate count.
     */
    public void updateReplicatesCount(int replicatesCount) {
        // Shows the count passed in. updateReplicatesCount() without an argument reloads it from
        // model.getReplicatesCount().
        mReplicatesField.setValue(replicatesCount);
    }

    /**
     * Allow outside access to updating total of unknown well counts.
     */
    public void updateTotalUnknownCount(int count) {
        // These four well-total setters only pass the number to WellCountPanel. updateView
        // supplies them either from model totals or from the empty-well count it computes.
        mWellCountPanel.updateUnknownCount(count);
    }

    /**
     * Allow outside access to updating total of ntc well counts.
     */
    public void updateTotalNegativeControlCount(int count) {
        mWellCountPanel.updateNTCCount(count);
    }

    /**
     * Allow outside access to updating total of pc well counts.
     */
    public void updateTotalPositiveControlCount(int count) {
        mWellCountPanel.updatePCCount(count);
    }

    /**
     * Allow outside access to updating total of empty wells.
     */
    public void updateEmptyWellCount(int count) {
        mWellCountPanel.updateEmptyWellCount(count);
    }

    /**
     * Allow outside access to updating samples in the Wizard.
     * 
     * @param samples Samples to update in the model.
     */
    public void updateSamples(List<ISample> samples) {
        // updateSampleCount reads the row count from mSampleTableModel, so it runs after setSamples.
        mSampleTableModel.setSamples(samples);
        // Keep sample count field up to date
        updateSampleCount();
        // Keep child components up to date
        mSampleMarkerCombinationPanel.updateSamples(samples);
    }

    // Callback
    protected void updateModelForKey(String key) {
        // Fire the call back on the controller
        // Note: we update the view so that the fields
        // show the values held by the model
        if (KEY_SAMPLES_FIELD.equals(key)) {
            // The typed value goes to the controller, and then the field is reloaded so it shows
            // what the model holds. For example, if the user enters 5 replicates,
            // changeReplicatesCount(5) runs and the field is reset to model.getReplicatesCount().
            // For samples, the reload comes from the table model's list size. A key that matches
            // no branch does nothing.
            controller.changeSampleCount(mSamplesField.getCurrentValue().intValue());
            updateSampleCount();
        } else if (KEY_REPLICATES_FIELD.equals(key)) {
            controller.changeReplicatesCount(mReplicatesField.getCurrentValue().intValue());
            updateReplicatesCount();
        } else if (KEY_NTCS_FIELD.equals(key)) {
            // The negative and positive control branches follow the same pattern: the controller
            // call comes first, then the field is reloaded from the model's count.
            controller.changeNegativeControlCount(mNegativeControlsField.getCurrentValue().intValue());
            updateNegativeControlsCount();
        } else if (KEY_IPCS_FIELD.equals(key)) {
            controller.changePositiveControlCount(mPositiveControlsField.getCurrentValue().intValue());
            updatePositiveControlsCount();
        }
    }

    /**
     * Build number text fields with callback
     *
     */
    protected NumberTextField buildNumberTextField(String key) {
        // The field is typed for Integer values, which is why updateModelForKey can read
        // getCurrentValue().intValue(). It is three columns wide and right-aligned.
        NumberTextField ntf = new NumberTextField(Integer.class);
        ntf.setColumns(3);
        ntf.setName(key);
        ntf.setHorizontalAlignment(JTextField.RIGHT);
        // The anonymous action captures the key parameter, so each field's action calls
        // updateModelForKey with its own key.
        Action updateModelAction = new AbstractAction() {

            public void actionPerformed(ActionEvent e) {
                updateModelForKey(key);
            }
        
        };

        // The trigger object is not stored; it is set up on ntf when it is constructed and told to
        // commit the edit when it fires.
        new FormattedTextFieldAutoFireTrigger(ntf).setCommitEditOnFireAction(true);
        // The callback action is not set directly; it is wrapped in IgnoreEmptyValueAction, so
        // each field action reaches updateModelForKey only through that wrapper.
        ntf.setAction(new IgnoreEmptyValueAction(updateModelAction));
        return ntf;
    }

    /**
     * Sets the field to the number of rows in the sample table rather than the value typed. The
     * text is selected so the next entry replaces it, and a null severity is passed in place of
     * the Severity.ERROR that displayValidationResult sets.
     */
    private void updateSampleCount() {
        int sampleCount = mSampleTableModel.getSamples().size();
        mSamplesField.validateValue();
        mSamplesField.setValue(sampleCount);
        mSamplesField.selectAll();
        SwingUtil.setErrorHighlight(mSamplesField, null);
    }

    /**
     * Same steps as updateSampleCount, but the value comes from model.getReplicatesCount().
     */
    private void updateReplicatesCount() {
        int repCount = model.getReplicatesCount();
        mReplicatesField.validateValue();
        mReplicatesField.setValue(repCount);
        mReplicatesField.selectAll();
        SwingUtil.setErrorHighlight(mReplicatesField, null);
    }

    /**
     * Same steps, with the value taken from model.getNegativeControlCount().
     */
    private void updateNegativeControlsCount() {
        int count = model.getNegativeControlCount();
        mNegativeControlsField.validateValue();
        mNegativeControlsField.setValue(count);
        mNegativeControlsField.selectAll();
        SwingUtil.setErrorHighlight(mNegativeControlsField, null);        
    }

    /**
     * Same steps, with the value taken from model.getPositiveControlCount().
     * updatePositiveControls calls this before rebuilding the genotype rows.
     */
    private void updatePositiveControlsCount() {
        int count = model.getPositiveControlCount();
        mPositiveControlsField.validateValue();
        mPositiveControlsField.setValue(count);
        mPositiveControlsField.selectAll();
        SwingUtil.setErrorHighlight(mPositiveControlsField, null);   
    }

    /**
     * Allow outside access to updating markers in the Wizard.
     * 
     * @param markers Markers to update in the model.
     */
    public void updateMarkers(List<IMarker> markers) {
        // Keep child components up to date
        mSampleMarkerCombinationPanel.updateMarkers(markers);
    }

    /**
     * Allow outside access to updating sample-marker pairs in the Wizard.
     * @param sampleMarkersPair SampleMarkerPairs to update in the model.
     */
    public void updateSampleMarkerPairs(List<SampleMarkerPair> sampleMarkersPair) {
        // Keep child components up to date
        mSampleMarkerCombinationPanel.updateSamplesMarkersMapping(sampleMarkersPair);
    }

    /**
     * Allow outside access to updating whether we automatically create all combinations of samples and markers
     * (autoCombination), or whether the user should be able to select.
     */
    public void updateAutoCombination(boolean isAutoCombinaton) {
        // Only the "all" option is set directly. Its partner, the "specific" option, sits in the
        // same SelectionGroup built in initSamplesMarkersQAndAPanel.
        mAllSamplesMarkersOption.setSelected(isAutoCombinaton);
    }

    /**
     * Allow outside access to updating plate in the Wizard.
     * 
     * @param plate Plate to update in the model.
     */
    public void updatePlate(IPlate plate) {
        // The plate, NTC placement and orientation are all handed to the one GTPlatePanel. Its own
        // property changes go back to the controller through the listeners added in
        // initPlatePreview.
        mPlatePreview.updatePlate(plate);
    }

    /**
     * Allow outside access to updating NTC Placement in the Wizard.
     * 
     * @param ntcPlacement NTCPlacement to update in the model.
     */
    public void updateNTCPlacement(NTCPlacement ntcPlacement) {
        mPlatePreview.updateNTCPlacement(ntcPlacement);
    }

    /**
     * Allow outside access to updating plate orientation in the Wizard.
     * 
     * @param orientation PlateOrientation to update in the model.
     */
    public void updatePlateOrientation(PlateOrientation orientation) {
        mPlatePreview.updatePlateOrientation(orientation);
    }

    /**
     * Init controls.
     */
    private void initComponents() {
        initSplitter();

        // The fields are created before any layout method runs, because the QAndA layout methods
        // pair each editor with one of these fields.
        mSamplesField = buildNumberTextField(KEY_SAMPLES_FIELD);
        mReplicatesField = buildNumberTextField(KEY_REPLICATES_FIELD);
        mNegativeControlsField = buildNumberTextField(KEY_NTCS_FIELD);
        mPositiveControlsField = buildNumberTextField(KEY_IPCS_FIELD);

        initSelectPositiveControlGenotypesPanel();
        initSampleTableAndModel();

        // Order matters here: both option panels must exist before initSamplesMarkersQAndAPanel
        // adds them to the SelectionGroup and the grid. The combination panel must exist before
        // the selection listener can show it.
        initSampleMarkerCombinationPanel();
        initAllSamplesMarkersMappingOption();
        initSpecificSamplesMarkersMappingOption();
        initSamplesMarkersQAndAPanel();
        initSamplesMarkersMappingPanel();

        initPlatePreview();

        initWellCountPanel();
    }

    /**
     * Init splitter.
     */
    private void initSplitter() {
        // Horizontal split: the left pane (setup sections) and right pane (plate preview) are
        // added in layoutComponents. Transparency and the empty border let the page background
        // show through.
        mSplitter = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);
        mSplitter.setShowGripper(true);
        mSplitter.setOpaque(false);
        mSplitter.setBorder(BorderFactory.createEmptyBorder());
    }

    /**
     * init select positive controls panel
     */
    private void initSelectPositiveControlGenotypesPanel() {
        mSelectPositiveControlGenotypesPanel = new JPanel();
        mSelectPositiveControlGenotypesPanel.setOpaque(false);
    }

    /**
     * init samples table
     */
    private void initSampleTableAndModel() {

        // The table model gets a null first argument and the controller. The sortable table built
        // on it is named "sampleTable".
        mSampleTableModel = new SampleTableModel(null, controller);
        mSampleTable = JTableUtilities.createSortableJTable(mSampleTableModel);
        mSampleTable.setName("sampleTable");

        // Custom cell renderer
        TextFieldCellRenderer renderer = new TextFieldCellRenderer();
        // One renderer instance serves String and Double columns and is also set explicitly on
        // column 0.
        mSampleTable.setDefaultRenderer(String.class, renderer);
        mSampleTable.setDefaultRenderer(Double.class, renderer);
        
        // Custom cell editor for sample name
        TableColumn sampleCol = mSampleTable.getColumnModel().getColumn(0);
        // Column 0 holds the sample name. Its editor limits the text to 100 characters through the
        // document filter.
        sampleCol.setCellEditor(createSampleNameCellEditor(100));
        sampleCol.setCellRenderer(renderer);
        
        // Preferred, minimum and maximum widths are all 150, so column 1 stays exactly 150 pixels
        // wide when the table is resized.
        TableColumn colorCol = mSampleTable.getColumnModel().getColumn(1);
        colorCol.setPreferredWidth(150);
        colorCol.setMinWidth(150);
        colorCol.setMaxWidth(150);

        // With a 100-pixel viewport and 30-pixel rows, about three rows show before the scroll
        // pane scrolls (100 / 30 ≈ 3.3).
        mSampleTable.setPreferredScrollableViewportSize(new Dimension(480, 100));
        mSampleTable.setRowSelectionAllowed(false);
        mSampleTable.setRowHeight(30);

        // Marks only header column 0, the sample name, as mandatory.
        ValidateUtils.setMandatory(mSampleTable.getTableHeader(), new int[] { 0 });
    }

    /**
     * Create cell editor for the sample name, limited to the given length
     */
    private TableCellEditor createSampleNameCellEditor(int limit) {
        // The size filter is installed on the document before the document goes into the field, so
        // every insert the editor receives passes through the 100-character limit.
        PlainDocument doc = new PlainDocument();
        doc.setDocumentFilter(new DocumentSizeFilter(limit));
        JTextField textField = new JTextField();
        textField.setHorizontalAlignment(JTextField.LEFT);
        textField.setDocument(doc);
        return new TextFieldCellEditor(textField);
    }

    /**
     * init samples markers mapping panel
     */
    private void initSamplesMarkersMappingPanel() {
        mSampleMarkerMappingPanel = new JPanel();
        mSampleMarkerMappingPanel.setOpaque(false);
    }

    /**
     * Creates plate preview
     */
    private void initPlatePreview() {
        // The two listeners turn preview property changes into controller calls. Each reads the
        // current value back from the preview rather than from the event.
        mPlatePreview = new GTPlatePanel(model);

        mPlatePreview.addPropertyChangeListener("NTCPlacement",
                new PropertyChangeListener() {

                    public void propertyChange(PropertyChangeEvent evt) {
                        controller.changeNTCPlacement(mPlatePreview.getNTCPlacement());
                    }
                });
        mPlatePreview.addPropertyChangeListener("PlateOrientation",
                new PropertyChangeListener() {

                    public void propertyChange(PropertyChangeEvent evt) {
                        controller.changePlateOrientation(mPlatePreview.getPlateOrientation());
                    }
                });

    }

    /**
     * Init well count panel
     */
    private void initWellCountPanel() {
        // The well-count panel starts with 0; the real totals arrive later through the four
        // update*Count methods.
        mWellCountPanel = new WellCountPanel(0);
    }

    /**
     * Layout components.
     */
    private void layoutComponents() {
        setLayout(new BorderLayout());

        // Both sides use a RoundedPanel with the same theme colour and argument 36, with border
        // drawing turned off and no Swing border.
        RoundedPanel leftRoundPanel = new RoundedPanel(new BorderLayout(), UIConstants.SETUP_THEME
                .getRoundedPanelColor(), 36);
        leftRoundPanel.add(layoutLeftSplitPane());
        leftRoundPanel.setDrawBorder(false);
        leftRoundPanel.setBorder(null);

        RoundedPanel rightRoundPanel = new RoundedPanel(new BorderLayout(), UIConstants.SETUP_THEME
                .getRoundedPanelColor(), 36);
        rightRoundPanel.add(layoutRightSplitPane());
        rightRoundPanel.setDrawBorder(false);
        rightRoundPanel.setBorder(null);

        // The left pane is added first and the right pane second, so divider 0 is the one between
        // them.
        mSplitter.addPane(leftRoundPanel);
        mSplitter.addPane(rightRoundPanel);

        // Add a collapser to the divider
        JideSplitPaneDividerCollapser collapser = new JideSplitPaneDividerCollapser(mSplitter);
        // The divider is sized to the collapser's preferred width so the collapser fits inside it.
        mSplitter.getDividerAt(0).add(collapser);
        mSplitter.getDividerAt(0).setDividerSize(collapser.getPreferredSize().width);
    }

    /**
     * Lays out the left hand side panel for content.
     * 
     * @return
     */
    private JComponent layoutLeftSplitPane() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setOpaque(false);

        // Rows are 0, 2, 3 and 4; GridBagLayout gives the unused row 1 no space. Only the samples
        // section has weighty 1, so it takes the extra height. Every section except the last has a
        // 10-pixel bottom gap.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(0, 0, 10, 0);
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        gbc.gridy = 0;
        gbc.weighty = 1;
        panel.add(layoutSetupSamplesSection(), gbc);
        gbc.gridy = 2;
        gbc.weighty = 0;
        panel.add(layoutSamplesMarkersMappingSection(), gbc);
        gbc.gridy = 3;
        panel.add(layoutSetupControlsSection(), gbc);
        gbc.gridy = 4;
        gbc.insets = new Insets(0, 0, 0, 0);
        panel.add(layoutWellCountPanel(), gbc);

        // The scroll pane and its viewport are transparent so the RoundedPanel colour shows behind
        // the sections.
        JScrollPane scroller = new JScrollPane(panel);
        scroller.setOpaque(false);
        scroller.getViewport().setOpaque(false);
        scroller.setBorder(BorderFactory.createEmptyBorder());

        return scroller;
    }

    /**
     * Creates Setup Samples section.
     * 
     * @return
     */
    private JPanel layoutSetupSamplesSection() {
        // The header is a QAndAPanel with the section title. The content stacks the sample-count
        // row, the replicate row and the table; only the table row gets weighty 1.
        GroupingHeaderPanel setupPanel = new GroupingHeaderPanel();
        QAndAPanel headerPanel = new QAndAPanel(I18N_HELPER.getMessage("SamplesSetupPage.SETUP_SAMPLES"), true);
        headerPanel.getQuestionComponent().setName("SamplesSetupPage.SETUP_SAMPLES");

        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new GridBagLayout());
        contentPanel.setOpaque(false);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(5, 5, 0, 5);
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        gbc.gridy = 0;
        contentPanel.add(layoutSamplesQAndAPanel(), gbc);
        gbc.gridy = 1;
        contentPanel.add(layoutReplicatesQAndAPanel(), gbc);
        gbc.gridy = 2;
        gbc.weighty = 1;
        contentPanel.add(layoutSamplesTablePanel(), gbc);
        setupPanel.setHeaderComponent(headerPanel);
        setupPanel.setContentComponent(contentPanel);

        return setupPanel;
    }

    /**
     * Lays out the right hand side panel for content.
     * 
     * @return
     */
    private JComponent layoutRightSplitPane() {
        GroupingHeaderPanel rightPane = new GroupingHeaderPanel();
        // The title comes from the shared WELL_PLATE_PREVIEW key of I18nHelper, not from this
        // page's helper. The preview itself fills the content area.
        QAndAPanel panel = new QAndAPanel(I18nHelper.getMessage(I18nHelper.class, I18nHelper.WELL_PLATE_PREVIEW), true);
        panel.getQuestionComponent().setName(I18nHelper.WELL_PLATE_PREVIEW);
        rightPane.setHeaderComponent(panel);
        rightPane.setContentComponent(mPlatePreview);
        return rightPane;
    }

    /**
     * Help-enabled question and
     * Number field for samples
     * @return
     */
    private JPanel layoutSamplesQAndAPanel() {
        // The question is shown in an HTML editor pane with help enabled under "Help.sample", and
        // QAndAFieldPanel places it beside mSamplesField.
        String qn = I18N_HELPER.getMessage("SamplesSetupPage.SAMPLES_QN");
        JEditorPane editor = SwingUtil.createHTMLDisplayComponent(qn);
        editor.setName("SamplesSetupPage.SAMPLES_QN");
        AztecHelpManager.enableHelpForComponent(editor, "Help.sample");
        QAndAFieldPanel qnPanel = new QAndAFieldPanel(editor, mSamplesField);
        return qnPanel;
    }

    /**
     * Help-enabled question and
     * Number field for replicates
     * @return
     */
    private JPanel layoutReplicatesQAndAPanel() {
        // Built the same way as the samples question, with help enabled under "Help.replicates"
        // and paired with mReplicatesField.
        String qn = I18N_HELPER.getMessage("SamplesSetupPage.REPLICATES_QN");
        JEditorPane editor = SwingUtil.createHTMLDisplayComponent(qn);
        editor.setName("SamplesSetupPage.REPLICATES_QN");
        AztecHelpManager.enableHelpForComponent(editor, "Help.replicates");
        QAndAFieldPanel qnPanel = new QAndAFieldPanel(editor, mReplicatesField);
        return qnPanel;
    }

    /**
     * layout samples table panel
     * @return
     */
    private JPanel layoutSamplesTablePanel() {
        // The instruction label sits in row 0 and fills horizontally. The table scroller sits in
        // row 1 and fills both ways with weighty 1, so it takes the remaining height.
        RoundedPanel panel = new RoundedPanel();
        panel.setDrawBorder(false);
        panel.setOpaque(false);

        JScrollPane samplesScroller = new JScrollPane(mSampleTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        samplesScroller.setOpaque(false);
        samplesScroller.getViewport().setOpaque(false);

        JLabel instruction = new JLabel(
                I18N_HELPER.getMessage("SamplesSetupPage.SETUP_SAMPLE_DETAILS_INSTRUCTION"));

        panel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 5, 0);
        panel.add(instruction, gbc);
        gbc.gridy = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weighty = 1;
        panel.add(samplesScroller, gbc);
        return panel;
    }
    
    /**
     * @return Samples-Markers Panel section
     */
    private JPanel layoutSamplesMarkersMappingSection() {
        // The header question links to help under "Help.sampleTargetReactions". The content is
        // first built with the combination table hidden.
        GroupingHeaderPanel panel = new GroupingHeaderPanel();
        String qn = I18N_HELPER.getMessage("SamplesSetupPage.SAMPLES_MARKERS_MAPPING_QN");
        HTMLQAndAPanel qAndAPanel = new HTMLQAndAPanel(qn, true);
        qAndAPanel.getQuestionComponent().setName("SamplesSetupPage.SAMPLES_MARKERS_MAPPING_QN");
        qAndAPanel.setHyperlinkActionKey("Help.sampleTargetReactions");
        panel.setHeaderComponent(qAndAPanel);
        // Passing true means the glue filler is shown at first. The combination table appears only
        // after the selection listener sees the "all" option unselected.
        panel.setContentComponent(layoutSamplesMarkersMappingPanel(true));
        return panel;
    }

    /**
     * Lays out samples markers mapping panel.
     * 
     * @return
     */
    private JPanel layoutSamplesMarkersMappingPanel(boolean hideSampleProbeMappingTable) {
        // A new GridBagLayout is set on every call. Callers empty the panel first, so the rows are
        // always rebuilt from scratch.
        mSampleMarkerMappingPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1;
        gbc.insets = new Insets(5, 5, 0, 5);
        
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        mSampleMarkerMappingPanel.add(mSamplesMarkersQAndAPanel, gbc);
        
        gbc.gridy = 1;
        gbc.weighty = 1;
        // Changes the Insets object made on the line above for this gbc only, giving row 1 a
        // 5-pixel bottom gap.
        gbc.insets.bottom = 5;
        // Hide the combination table behind a filler
        if (hideSampleProbeMappingTable) {
            // When hidden, the glue takes row 1 and its weighty 1, so the space stays reserved but
            // empty.
            Component filler = Box.createVerticalGlue();
            mSampleMarkerMappingPanel.add(filler, gbc);
        } 
        // Add table to the panel
        else {
            mSampleMarkerMappingPanel.add(mSampleMarkerCombinationPanel, gbc);
        }

        // The children may be swapped while the page is showing, so the panel is validated and
        // repainted to display the new row 1 at once.
        mSampleMarkerMappingPanel.validate();
        mSampleMarkerMappingPanel.repaint();

        return mSampleMarkerMappingPanel;
    }

    /**
     * Hide the samples markers mapping table panel.
     */
    private void hideSamplesMarkersMappingTablePanel() {
        // removeAll comes first. Without it, each toggle would add another filler or combination
        // panel beside the old one.
        mSampleMarkerMappingPanel.removeAll();
        layoutSamplesMarkersMappingPanel(true);
    }

    /**
     * Show the samples markers mapping table panel.
     */
    private void showSamplesMarkersMappingTablePanel() {
        mSampleMarkerMappingPanel.removeAll();
        layoutSamplesMarkersMappingPanel(false);
    }

    private void initSamplesMarkersQAndAPanel() {
        // Both options are added to the one SelectionGroup before being placed in a 1×2 grid with
        // 5-pixel gaps.
        SelectionGroup group = new SelectionGroup();
        group.add(mAllSamplesMarkersOption);
        group.add(mSpecificSamplesMarkersOption);

        mSamplesMarkersQAndAPanel = new JPanel(new GridLayout(1, 2, 5, 5));
        mSamplesMarkersQAndAPanel.setOpaque(false);
        mSamplesMarkersQAndAPanel.add(mAllSamplesMarkersOption);
        mSamplesMarkersQAndAPanel.add(mSpecificSamplesMarkersOption);
    }

    /**
     * Initializes the sample-marker combination panel.
     */
    private void initSampleMarkerCombinationPanel() {
        // Created once and kept. It receives updateSamples, updateMarkers and
        // updateSamplesMarkersMapping even while it is not added to the panel.
        mSampleMarkerCombinationPanel = new SampleMarkerCombinationPanel(controller);
        mSampleMarkerCombinationPanel.setOpaque(false);
    }

    /**
     * Initializes the option; All Samples-Markers automatically mapped.
     */
    private void initAllSamplesMarkersMappingOption() {
        // Label and name come from SamplesSetupPage.ALL_SAMPLES_MARKERS. The shared listener is
        // attached here and again in initSpecificSamplesMarkersMappingOption.
        mAllSamplesMarkersOption = new SelectableTextPanel();
        mAllSamplesMarkersOption.setText(I18N_HELPER.getMessage("SamplesSetupPage.ALL_SAMPLES_MARKERS"));
        mAllSamplesMarkersOption.setName("SamplesSetupPage.ALL_SAMPLES_MARKERS");
        mAllSamplesMarkersOption.addSelectionListener(getSampleMarkerCombinationSelectionListener());
    }

    /**
     * Initializes the default selection listener for sample-marker combination
     * options.
     * 
     * @return
     */
    private SelectionListener getSampleMarkerCombinationSelectionListener() {
        // Lazy creation means the first of the two init calls builds the listener and the second
        // reuses it.
        if (mSampleMarkerCombinationSelectionListener == null) {
            mSampleMarkerCombinationSelectionListener = new SelectionListener() {

                public void selectionChanged(Selectable selectable) {
                    // Whichever option fired, the outcome is read from the "all" option: hide the
                    // table when it is selected, otherwise show it. The panel is rebuilt before
                    // the controller is told the new auto-combination flag.
                    if (mAllSamplesMarkersOption.isSelected()) {
                        hideSamplesMarkersMappingTablePanel();
                    } else {
                        showSamplesMarkersMappingTablePanel();
                    }
                    controller.changeAutoCombination(mAllSamplesMarkersOption.isSelected());
                }
            };
        }
        return mSampleMarkerCombinationSelectionListener;
    }

    /**
     * Initializes the option; Specific Samples-Markers selection.
     */
    private void initSpecificSamplesMarkersMappingOption() {
        // Label and name come from SamplesSetupPage.SPECIFIC_SAMPLES_MARKERS. It registers the
        // same listener instance as the "all" option.
        mSpecificSamplesMarkersOption = new SelectableTextPanel();
        mSpecificSamplesMarkersOption.setText(I18N_HELPER.getMessage("SamplesSetupPage.SPECIFIC_SAMPLES_MARKERS"));
        mSpecificSamplesMarkersOption.setName("SamplesSetupPage.SPECIFIC_SAMPLES_MARKERS");
        mSpecificSamplesMarkersOption.addSelectionListener(getSampleMarkerCombinationSelectionListener());
    }

    /**
     * Creates panel for setting up the controls:
     * Negative controls QAndA panel,
     * Positive controls QAndA panel and
     * positive control genotypes panel
     * @return
     */
    private JPanel layoutSetupControlsSection() {
        // The content has three rows: the negative-control question, the positive-control
        // question, and the genotype rows beneath them.
        GroupingHeaderPanel panel = new GroupingHeaderPanel();
        QAndAPanel headerPanel = new QAndAPanel(I18N_HELPER.getMessage("SamplesSetupPage.SETUP_CONTROLS"), true);
        headerPanel.getQuestionComponent().setName("SamplesSetupPage.SETUP_CONTROLS");

        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new GridBagLayout());
        contentPanel.setOpaque(false);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(5, 5, 0, 5);
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        gbc.gridy = 0;
        contentPanel.add(layoutNegativeControlsQAndAPanel(), gbc);
        gbc.gridy = 1;

        contentPanel.add(layoutPositiveControlsQAndAPanel(), gbc);

        gbc.gridy = 2;
        // A null list gives an empty genotype panel at first. updatePositiveControls fills it
        // later with the model's positive controls.
        contentPanel.add(layoutSelectPositiveControlGenotypesPanel(null), gbc);

        panel.setHeaderComponent(headerPanel);
        panel.setContentComponent(contentPanel);

        return panel;
    }

    /**
     * Creates input number field for negative controls
     * @return
     */
    private JPanel layoutNegativeControlsQAndAPanel() {
        // Help is enabled under "Help.negativeControl", and the question is paired with
        // mNegativeControlsField.
        String qn = I18N_HELPER.getMessage("SamplesSetupPage.NEGATIVE_CONTROLS_QN");
        JEditorPane editor = SwingUtil.createHTMLDisplayComponent(qn);
        editor.setName("SamplesSetupPage.NEGATIVE_CONTROLS_QN");
        AztecHelpManager.enableHelpForComponent(editor, "Help.negativeControl");
        QAndAFieldPanel qnPanel = new QAndAFieldPanel(editor, mNegativeControlsField);
        return qnPanel;
    }

    /**
     * Creates input number field for positive controls
     * @return
     */
    private JPanel layoutPositiveControlsQAndAPanel() {
        // Help is enabled under "Help.positiveControl", and the question is paired with
        // mPositiveControlsField.
        String qn = I18N_HELPER.getMessage("SamplesSetupPage.POSITIVE_CONTROLS_QN");
        JEditorPane editor = SwingUtil.createHTMLDisplayComponent(qn);
        editor.setName("SamplesSetupPage.POSITIVE_CONTROLS_QN");
        AztecHelpManager.enableHelpForComponent(editor, "Help.positiveControl");
        QAndAFieldPanel qnPanel = new QAndAFieldPanel(editor, mPositiveControlsField);
        return qnPanel;
    }

    /**
     * Select positive controls panel
     * 
     * Creates panels for selecting genotypes
     * for positive controls. Removes previously added children.
     * 
     * Adds a property change listener on each SelectPositiveControlGenotypePanel.
     * to notify controller that a PC has changed.
     *  
     * @return
     */
    private JPanel layoutSelectPositiveControlGenotypesPanel(List<PCGenotype> positiveControls) {
        // Clearing first makes each call replace the rows instead of adding to them. The old
        // genotype panels are dropped along with their listener registration.
        mSelectPositiveControlGenotypesPanel.removeAll();
        mSelectPositiveControlGenotypesPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 1;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        // A null list counts as zero, so the loop adds nothing and the panel ends up empty.
        int pcCount = positiveControls == null ? 0 : positiveControls.size();
        for (int i = 0; i < pcCount; i++) {
            gbc.gridy = i;
            // Each row is built with its list index, which the shared listener reads back. For
            // example, three controls give panels 0, 1 and 2 in grid rows 0 to 2.
            SelectPositiveControlGenotypePanel panel = new SelectPositiveControlGenotypePanel(i);
            panel.updateGenotype(positiveControls.get(i));
            panel.addPropertyChangeListener("PCGenotype", getPositiveControlGenotypeListener());
            mSelectPositiveControlGenotypesPanel.add(panel, gbc);
        }
        // The rows change at run time, so the panel is invalidated, validated and repainted to
        // show the new set.
        mSelectPositiveControlGenotypesPanel.invalidate();
        mSelectPositiveControlGenotypesPanel.validate();
        mSelectPositiveControlGenotypesPanel.repaint();
        return mSelectPositiveControlGenotypesPanel;
    }

    /**
     * Returns the property listener for the positive control genotypes panels.
     * @return
     */
    private PropertyChangeListener getPositiveControlGenotypeListener() {
        if (mPositiveControlGenotypeListener == null) {
            mPositiveControlGenotypeListener = new PropertyChangeListener() {

                public void propertyChange(PropertyChangeEvent evt) {
                    // The cast relies on this listener being registered only on
                    // SelectPositiveControlGenotypePanel instances. The index and genotype are
                    // read from the panel, not from the event values.
                    SelectPositiveControlGenotypePanel p = (SelectPositiveControlGenotypePanel) evt.getSource();
                    int pcIndex = p.getIndex();
                    PCGenotype genotype = p.getGenotype();
                    controller.changePositiveControlGenotype(pcIndex, genotype);
                }
            };
        }
        return mPositiveControlGenotypeListener;
    }

    /**
     * Lays out the well count panel.
     * 
     * @return
     */
    private JPanel layoutWellCountPanel() {
        // Returns the panel created in initWellCountPanel; no new component is made.
        return mWellCountPanel;
    }

    /**
     * Returns the splitter built in initSplitter and filled in layoutComponents, not the page
     * itself.
     */
    public JPanel getContentPanel() {
        return mSplitter;
    }

    /**
     * Update view from model.
     */
    @Override
    void updateView(GTXWizardModel model) {
        // The empty count is computed here as total wells minus used wells. For example, a 12×8
        // plate has 96 wells; with 4 NTCs, 2 PC wells and 80 unknowns, 90 are used and 6 are
        // empty. The single-property overload instead reads model.getEmptyWellCount().
        int totalWells = model.getPlateType().getColumnCount() * model.getPlateType().getRowCount();
        int usedWells = model.getNegativeControlCount() + model.getTotalPositiveControlCount()
                + model.getTotalUnknownCount();
        int emptyWells = totalWells - usedWells;
        // Samples go to the table and combination panel before markers and pairs, so the
        // combination panel holds the current samples and markers when the pairs arrive.
        updateSamples(model.getSamples());
        updateMarkers(model.getMarkers());
        updateSampleMarkerPairs(model.getSampleMarkerPairs());
        updateAutoCombination(model.isAutoCombination());
        updateNegativeControlsCount(model.getNegativeControlCount());
        updatePositiveControls(model.getPositiveControls());
        updateReplicatesCount(model.getReplicatesCount());
        updateNTCPlacement(model.getNTCPlacement());
        updatePlateOrientation(model.getPlateOrientation());
        updatePlate(model.getPlate());
        updateEmptyWellCount(emptyWells);
        updateTotalNegativeControlCount(model.getTotalNegativeControlCount());
        updateTotalPositiveControlCount(model.getTotalPositiveControlCount());
        updateTotalUnknownCount(model.getTotalUnknownCount());
    }

    /**
     * Update view from model
     */
    @Override
    void updateView(String propertyName, GTXWizardModel model) {
        // Dispatches on the property name, and names not listed are ignored. The Samples and
        // AutoCombination branches also refresh the sample-marker pairs.
        if (propertyName.equals("NegativeControlCount")) {
            updateNegativeControlsCount(model.getNegativeControlCount());
        } else if (propertyName.equals("PositiveControls")) {
            updatePositiveControls(model.getPositiveControls());
        } else if (propertyName.equals("ReplicatesControlCount")) {
            updateReplicatesCount(model.getReplicatesCount());
        } else if (propertyName.equals("Samples")) {
            updateSamples(model.getSamples());
            updateSampleMarkerPairs(model.getSampleMarkerPairs());
        } else if (propertyName.equals("SampleMarkerPairs")) {
            updateSampleMarkerPairs(model.getSampleMarkerPairs());
        } else if (propertyName.equals("NTCPlacement")) {
            updateNTCPlacement(model.getNTCPlacement());
        } else if (propertyName.equals("PlateOrientation")) {
            updatePlateOrientation(model.getPlateOrientation());
        } else if (propertyName.equals("Plate")) {
            updatePlate(model.getPlate());
        } else if (propertyName.equals("AutoCombination")) {
            updateAutoCombination(model.isAutoCombination());
            updateSampleMarkerPairs(model.getSampleMarkerPairs());
        } else if (propertyName.equals("EmptyWellCount")) {
            updateEmptyWellCount(model.getEmptyWellCount());
        } else if (propertyName.equals("TotalNegativeControlCount")) {
            updateTotalNegativeControlCount(model.getTotalNegativeControlCount());
        } else if (propertyName.equals("TotalPositiveControlCount")) {
            updateTotalPositiveControlCount(model.getTotalPositiveControlCount());
        } else if (propertyName.equals("TotalUnknownCount")) {
            updateTotalUnknownCount(model.getTotalUnknownCount());
        }
    }

    /**
     * Component that receives focus by default.
     */
    protected Component getDefaultFocusComponent() {
        return mSamplesField;
    }

    /**
     * On error focus, only display the first error on the page.
     */
    @Override
    void displayValidationResult(ValidationResult result) {
        // Only the first error is used, so the result must hold at least one error for get(0) to
        // succeed.
        List<IValidationMessage> errors = result.getErrors();
        IValidationMessage error = errors.get(0);
        String errorKey = error.getErrorKey();
        JComponent c = null;
        // Count errors map to their number field. For example, a "ReplicatesCount" error
        // highlights and focuses mReplicatesField.
        if (errorKey.equals("PositiveControlCount")) {
            c = mPositiveControlsField;
        } else if (errorKey.equals("NegativeControlCount")) {
            c = mNegativeControlsField;
        } else if (errorKey.equals("ReplicatesCount")) {
            c = mReplicatesField;
        } else if (errorKey.equals(GTXWizardModel.SAMPLE_COUNT_KEY)) {
            c = mSamplesField;
        }
        // A number field gets the ERROR highlight and focus. If no field matched, a "Samples"
        // error instead focuses the table cell last edited.
        if (c != null) {
            SwingUtil.setErrorHighlight(c, Severity.ERROR);
            c.requestFocusInWindow();
        }
        // Give focus to the sample name if there is an
        // edit error in the table
        else if (errorKey.equals("Samples")) {
            // Row and column come from the table model's record of the last edited cell.
            int row = mSampleTableModel.getLastEditedCell().row;
            int col = mSampleTableModel.getLastEditedCell().col;
            JTableUtilities.focusCellAt(mSampleTable, row, col);
        }
    }

    /**
     * Force pending changes to the target component.
     */
    @Override
    void submitChanges() {
        // Posting each field's action event sends any value still being typed through
        // updateModelForKey. This happens in the order samples, replicates, negative controls,
        // then positive controls.
        mSamplesField.postActionEvent();
        mReplicatesField.postActionEvent();
        mNegativeControlsField.postActionEvent();
        mPositiveControlsField.postActionEvent();
    }

}
