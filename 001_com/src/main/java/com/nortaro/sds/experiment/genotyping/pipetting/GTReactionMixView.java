/*
 * Swing panel with a list of markers on the left and, for the selected marker, a reaction-mix
 * worksheet on the right: two concentration-factor fields, coloured pipetting rows with
 * per-reaction and total volumes, and a tube picture. The constructor builds the widgets and then
 * lays them out. User actions such as picking a marker or committing a factor compute nothing
 * here; they go out to registered ViewListeners through the JPanel's inherited listenerList. The
 * caller pushes results back through updateMarkers, updateReactionComponentView, the error setters
 * and the blanket methods. Error flags stop those updates from overwriting a field whose typed
 * value was rejected.
 */
package com.nortaro.sds.experiment.genotyping.pipetting;

import com.nortaro.sds.platform.help.HelpIdentifier;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.pipetting.ReactionComponentView;
import com.nortaro.sds.platform.pipetting.ReactionComponentView.LineItem;
import com.nortaro.sds.platform.reagent.DNAType;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.swing.util.FormattedTextFieldAutoFireTrigger;
import com.nortaro.sds.platform.swing.util.IconText;
import com.nortaro.sds.platform.swing.util.SDSFont;
import com.nortaro.sds.platform.swing.util.StackLayout;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.TitledSeparator;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.swing.util.text.IgnoreEmptyValueAction;
import com.nortaro.sds.platform.swing.util.text.NumberTextField;
import com.nortaro.sds.platform.validation.IValidationCapable;
import com.nortaro.sds.platform.validation.Severity;
import com.nortaro.sds.platform.validation.ValidableAction;
import com.nortaro.sds.platform.validation.ValidateUtils;
import com.nortaro.sds.platform.validation.ValidationResult;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventListener;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.swingx.border.DropShadowBorder;

/**
 * Every number shown comes from a GTReactionMixWorksheet or a listener's response; the panel only
 * formats values and forwards input.
 */
public class GTReactionMixView extends JPanel {
    /* Resources */
    private I18nHelper i18n = new I18nHelper(GTReactionMixView.class);
    /**
     * Static, so the image is loaded once when the class is loaded and shared by every instance;
     * it is only placed in tubeDisplayPanel.
     */
    protected static final Icon TUBE_ICON = SwingUtil.getIcon(GTReactionMixView.class, "tube.jpg");
    private JPanel tubeDisplayPanel;

    /* Reaction Mix View contents */
    private JPanel reactionMixPane;
    private JList markerSelection;
    /**
     * updateMarkers fills this model in place, so the JList keeps the same model object for its
     * whole life.
     */
    private DefaultListModel markerListModel;
    private ReactionComponentView componentView;
    private NumberTextField masterMixFactorField;
    private NumberTextField assayMixFactorField;
    /**
     * Set only through setMasterMixFieldError; while true, updateMasterMixConcentrationField
     * returns without writing, so the rejected text stays visible in its error colouring.
     */
    private boolean errorInMasterMixField;
    private boolean errorInAssayMixField;

    /* Reaction Mix component colors */
    private static final Color MASTER_MIX_FOREGROUND = Color.BLACK;
    private static final Color MASTER_MIX_BACKGROUND = new Color(246, 142, 89); 
    private static final Color ASSAY_MIX_FOREGROUND = Color.BLACK; 
    private static final Color ASSAY_MIX_BACKGROUND = new Color(135, 129, 189);
    private static final Color SAMPLE_FOREGROUND = Color.BLACK; 
    private static final Color SAMPLE_BACKGROUND = new Color(60, 184, 120);
    private static final Color WATER_FOREGROUND = Color.BLACK; 
    private static final Color WATER_BACKGROUND = new Color(109, 207, 246);

    /**
     * Shares its area with the scroll pane holding componentView, so showing it covers the
     * component rows with a message.
     */
    private BlanketPane componentViewBlanket;
    /**
     * May be null; the validate override in createDoubleTextField then returns null instead of
     * calling it.
     */
    private final IValidationCapable mValidator;

    public GTReactionMixView(IValidationCapable validator) {
        mValidator = validator;
        // initComponents must run first because layoutComponents adds markerSelection, the factor
        // fields and tubeDisplayPanel, which would still be null and would be handed to add.
        initComponents();
        layoutComponents();
    }

    private void initComponents() {
        setOpaque(false);
        initTubeDisplayPanel();
        initMarkerSelection();
        initNumberTextFields();
        initReactionMixView();
    }

    private void initMarkerSelection() {
        markerListModel = new DefaultListModel();
        markerSelection = new JList(markerListModel);
        markerSelection.setBorder(BorderFactory.createLineBorder(new Color(0x7f9db9)));
        markerSelection.setName("markerSelectList");

        // Single selection, so getSelectedValue names exactly one marker or null, which is what
        // every fire method passes on.
        markerSelection.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        markerSelection.setCellRenderer(new MarkerSelectionRenderer());
        // The handler does not check getValueIsAdjusting, so it reports every selection event,
        // including the ones caused by updateMarkers and by mouse drags across the list.
        markerSelection.getSelectionModel().addListSelectionListener(new ChangeMarkerHandler());
    }

    private void initReactionMixView() {
        componentView = new ReactionComponentView();
        componentViewBlanket = new BlanketPane();
    }

    /**
     * The field's action is layered: IgnoreEmptyValueAction wraps a ValidableAction, which wraps
     * pAction; the validate step passes the field's current numeric value to mValidator under
     * pValidationKey.
     */
    private NumberTextField createDoubleTextField(String pFieldName, final String pValidationKey, Action pAction) {
        final NumberTextField ntf = new NumberTextField(Double.class);
        ntf.setRounding(false);
        ntf.setName(pFieldName);
        ntf.setColumns(10);
        ntf.setHorizontalAlignment(JTextField.RIGHT);
        ntf.setAction(new IgnoreEmptyValueAction(new ValidableAction(pAction) {
            @Override
            public ValidationResult validate(ActionEvent e) {
                // getValue is unboxed here, so this step relies on the field holding a number when
                // it runs.
                return mValidator == null ? null : mValidator.validate(pValidationKey,
                        ntf.getValue().doubleValue());
            }
        }));

        new FormattedTextFieldAutoFireTrigger(ntf).setCommitEditOnFireAction(true);

        return ntf;
    }

    private void initNumberTextFields() {
        // The key strings are passed unchanged to the validator, so they must match the names it
        // checks.
        masterMixFactorField = createDoubleTextField("masterMixFactorField", "MasterMixConcentration",
                new ChangeMasterMixConcentrationAction());

        assayMixFactorField = createDoubleTextField("assayMixFactorField", "AssayMixConcentration",
                new ChangeAssayMixConcentrationAction());
    }

    private void layoutComponents() {
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        // One constraints object is reused for both cells; weighty 1.0 set here carries over to
        // the second cell.
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weighty = 1.0;

        add(layoutMarkerSelectionPane(), gbc);
        gbc.gridx = 1;
        gbc.weighty = 1.0;
        // Only the reaction-mix column gets weightx, so extra width goes there and the marker
        // column stays at its preferred width.
        gbc.weightx = 1.0;
        add(layoutReactionMixPane(), gbc);
    }

    private JComponent layoutMarkerSelectionPane() {
        JPanel markerPane = new JPanel();
        markerPane.setOpaque(false);
        Border titledBorder = new TitledSeparator(i18n.getMessage("GTReactionMixView.SELECT_MARKER"));
        markerPane.setBorder(titledBorder);

        markerPane.setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;

        // A 150-pixel preferred width fixes the marker column's width; the zero height is
        // overridden by fill BOTH and weighty, which stretch the list to the pane's height.
        markerSelection.setPreferredSize(new Dimension(150, 0));
        markerPane.add(markerSelection, gbc);

        return markerPane;
    }

    private JComponent layoutReactionMixPane() {
        reactionMixPane = new JPanel();
        reactionMixPane.setOpaque(false);
        // This first title has no marker name argument; updateReactionMixPaneTitle later swaps in
        // a new border that carries the selected marker's name.
        TitledSeparator titledBorder = new TitledSeparator(i18n.getMessage("GTReactionMixView.REACTION_FOR_MARKER"));
        reactionMixPane.setBorder(titledBorder);
        reactionMixPane.setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(6, 6, 3, 6);
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;

        // Concentration pane
        gbc.gridwidth = 2;
        reactionMixPane.add(layoutReactionMixConcentrationPane(), gbc);

        // Reaction mix component view
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        reactionMixPane.add(layoutCompoentView(), gbc);
        
        // Tube display
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        // Zero weight keeps the tube column at the icon's width, so any extra width goes to the
        // component view.
        gbc.weightx = 0.0;
        reactionMixPane.add(tubeDisplayPanel, gbc);

        // Stretch to use extra space
        gbc.weightx = 1.0;
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = 2;
        gbc.insets.bottom = 6;
        // The glue row takes all spare height, keeping the rows above at their preferred heights
        // and pinned to the top.
        gbc.weighty = 1.0;
        reactionMixPane.add(Box.createHorizontalGlue(), gbc);

        return reactionMixPane;
    }

    private JComponent layoutReactionMixConcentrationPane() {
        JPanel concentrationPane = new JPanel();
        concentrationPane.setOpaque(false);
        concentrationPane.setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.LINE_START;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(6, 6, 3, 3);
        gbc.gridy = 0;
        gbc.gridx = 0;
        concentrationPane.add(new JLabel(i18n.getMessage("GTReactionMixView.MASTER_MIX_CONCENTRATION")), gbc);
        // Changing gbc.insets after an add is harmless because GridBagLayout stores a clone of the
        // constraints, insets included.
        gbc.insets.left = 3;
        gbc.gridx = 1;
        concentrationPane.add(masterMixFactorField, gbc);
        gbc.gridx = 2;
        concentrationPane.add(new JLabel(i18n.getMessage("GTReactionMixView.FACTOR")), gbc);
        gbc.gridx = 3;
        gbc.insets.right = 6;
        gbc.weightx = 1.0;
        concentrationPane.add(Box.createHorizontalGlue(), gbc);

        gbc.gridy = 1;
        gbc.weightx = 0.0;

        // A new Insets for the second row gives it a smaller top gap and a larger bottom gap than
        // the first.
        gbc.insets = new Insets(3, 6, 6, 3);
        gbc.gridx = 0;
        concentrationPane.add(new JLabel(i18n.getMessage("GTReactionMixView.ASSAY_MIX_CONCENTRATION")), gbc);

        gbc.gridx = 1;
        gbc.insets.left = 3;
        concentrationPane.add(assayMixFactorField, gbc);
        gbc.gridx = 2;
        concentrationPane.add(new JLabel(i18n.getMessage("GTReactionMixView.FACTOR")), gbc);

        gbc.gridx = 3;
        gbc.weightx = 1.0;
        // An empty horizontal box with weightx 1.0 soaks up spare width on row 1, as the glue does
        // on row 0.
        concentrationPane.add(Box.createHorizontalBox(), gbc);
        return concentrationPane;
    }

    private Component layoutCompoentView() {
        JPanel stackPane = new JPanel();
        // StackLayout places both children in the same area, which lets the blanket overlay the
        // component rows.
        stackPane.setLayout(new StackLayout());
        stackPane.add(getScrollerPane(componentView));
        stackPane.add(componentViewBlanket);

        return stackPane;
    }

    private JComponent getScrollerPane(JPanel panel) {
        JScrollPane jsp = new JScrollPane(panel);
        jsp.setOpaque(false);
        // Removing the border and making the viewport transparent lets the panel background show
        // through behind the rows.
        jsp.setBorder(null);
        jsp.getViewport().setOpaque(false);
        jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        return jsp;
    }

    /**
     * The worksheet is looked up for the currently selected marker; if the workbook returns null,
     * updateReactionComponentView leaves the display unchanged.
     */
    void updateReactionMixWorksheet(GTReactionWorkbook workbook) {
        IMarker marker = (IMarker) markerSelection.getSelectedValue();
        updateReactionComponentView(workbook.getWorksheetFor(marker));
    }

    public void updateMasterMixConcentrationField(double factor) {
        // A field in error keeps the user's rejected input until setMasterMixFieldError(false)
        // clears the flag.
        if (errorInMasterMixField)
            return; // don't overwrite error field
        masterMixFactorField.setValue(factor);
    }

    public void updateAssayMixConcentrationField(double factor) {
        if (errorInAssayMixField)
            return; // don't overwrite error field
        assayMixFactorField.setValue(factor);
    }

    void updateReactionComponentView(GTReactionMixWorksheet worksheet) {
        // A null worksheet leaves the fields, the rows, the header and the title exactly as they
        // were.
        if (worksheet == null) {
            return; // nothing to do
        }

        updateAssayMixConcentrationField(worksheet.getAssayMixConcentration());
        updateMasterMixConcentrationField(worksheet.getMasterMixConcentration());

        List<LineItem> componentList = new ArrayList<LineItem>();
        componentList.add(createLineItem_MasterMix(worksheet));
        componentList.add(createLineItem_AssayMix(worksheet));
        // Only WET_DNA worksheets get a sample row; any other DNA type shows three rows in the
        // fixed order master mix, assay mix, water.
        if (DNAType.WET_DNA.equals(worksheet.getDNAType())) {
            componentList.add(createLineItem_Sample(worksheet));
        }
        componentList.add(createLineItem_Water(worksheet));

        /* Update the title in the reaction title pane */
        String reactionCount = String.valueOf(worksheet.getReactionCount());
        String header = i18n.getMessage("GTReactionMixView.TOTAL_VOL_HEADER", new String[] { reactionCount });
        // The title is taken from the list's current selection, not from the worksheet, so callers
        // should pass the selected marker's worksheet.
        updateReactionMixPaneTitle();

        componentView.setTotalReactionsVolumeHeader(header);
        componentView.updateReactionMixComponents(componentList);
    }

    private void updateReactionMixPaneTitle() {
        Border title = null;
        IMarker selectedMarker = getSelectedMarker();
        if (selectedMarker != null) {
            String markerName = selectedMarker.getName();
            title = new TitledSeparator(i18n.getMessage("GTReactionMixView.REACTION_FOR_MARKER",
                    new String[] { markerName }));
        } else {
            // A separator with no text is used when nothing is selected, for example after
            // updateMarkers got an empty array.
            title = new TitledSeparator();
        }
        reactionMixPane.setBorder(title);
    }

    public IMarker getSelectedMarker() {
        return (IMarker) markerSelection.getSelectedValue();
    }

    private LineItem createLineItem_MasterMix(GTReactionMixWorksheet worksheet) {
        // The int cast truncates the factor for the row label, so 2.9 is shown as "2" here while
        // the factor field still shows 2.9.
        String factor = String.valueOf((int)worksheet.getMasterMixConcentration());
        String desc = i18n.getMessage("GTReactionMixView.MASTER_MIX", new String[] { factor });
        double perReactionVol = worksheet.getMasterMixVolumePerReaction();
        double totalVol = worksheet.getTotalMasterMixVolume();

        return new LineItem(desc, perReactionVol, totalVol, MASTER_MIX_FOREGROUND, MASTER_MIX_BACKGROUND);
    }

    private LineItem createLineItem_AssayMix(GTReactionMixWorksheet worksheet) {
        String factor = String.valueOf((int)worksheet.getAssayMixConcentration());
        String desc = i18n.getMessage("GTReactionMixView.ASSAY_MIX", new String[] { factor });
        double perReactionVol = worksheet.getAssayMixVolumePerReaction();
        double totalVol = worksheet.getTotalAssayMixVolume();

        return new LineItem(desc, perReactionVol, totalVol, ASSAY_MIX_FOREGROUND, ASSAY_MIX_BACKGROUND);
    }

    private LineItem createLineItem_Sample(GTReactionMixWorksheet worksheet) {
        String desc = i18n.getMessage("GTReactionMixView.SAMPLE");
        double perReactionVol = worksheet.getSampleVolumePerReaction();
        double totalVol = worksheet.getTotalSampleVolume();
        // The sample row gets a HelpIdentifier rather than plain text, so LineItem receives the
        // help key "Help.SampleDNA10X" together with the label.
        HelpIdentifier helpIdentifier = new HelpIdentifier("Help.SampleDNA10X", desc);

        return new LineItem(helpIdentifier, perReactionVol, totalVol, SAMPLE_FOREGROUND, SAMPLE_BACKGROUND);
    }

    private LineItem createLineItem_Water(GTReactionMixWorksheet worksheet) {
        String desc = i18n.getMessage("GTReactionMixView.WATER");
        double perReactionVol = worksheet.getWaterVolumePerReaction();
        double totalVol = worksheet.getTotalWaterVolume();
        return new LineItem(desc, perReactionVol, totalVol, WATER_FOREGROUND, WATER_BACKGROUND);
    }

    void updateMarkers(IMarker[] markers) {
        // The old selection is read before the model is rewritten, because resizing and
        // overwriting the model can change or clear the selection.
        Object selectedMarker = markerSelection.getSelectedValue();
        // setSize grows or shrinks the model to the new length, and the loop then overwrites every
        // slot, so no stale marker remains.
        markerListModel.setSize(markers.length);
        int i = 0;
        for (IMarker marker : markers) {
            markerListModel.set(i++, marker);
        }

        if (markers.length > 0) {
            // indexOf uses equals and gives -1 when the old marker is gone, which max turns into
            // 0. Example: old selection B, new markers [A, C], so index -1 becomes 0 and A is
            // selected; any resulting change reaches listeners through ChangeMarkerHandler.
            int selectedIndex = Math.max(0, Arrays.asList(markers).indexOf(selectedMarker));
            markerSelection.setSelectedIndex(selectedIndex);
        }

    }

    /**
     * Renders each marker in the selection list by its name.
     */
    private class MarkerSelectionRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                boolean cellHasFocus) {
            // The super call applies the selection and focus colours; the text is then replaced by
            // the marker name, which relies on updateMarkers putting only IMarker objects in the
            // model.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            IMarker marker = (IMarker) value;
            setText(marker.getName());
            return this;
        }
    }

    /** EVENT DISPATCH METHODS AND CLASSES **/

    /**
     * Parses the field's text as a double; returns NaN if it is not a number.
     */
    private Double readDouble(JTextField field) {
        // The raw text is parsed, not the field's committed value, so anything typed is sent on.
        // For example, "2.5" becomes 2.5, while "abc" or an empty field becomes NaN.
        Double value = 0.0;
        try {
            value = Double.valueOf(field.getText());
        } catch (NumberFormatException e) {
            value = Double.NaN;
        }
        return value;
    }

    private void fireChangeMasterMixConcentration() {
        double factor = readDouble(masterMixFactorField);
        IMarker marker = getSelectedMarker();

        // EventListenerList.getListeners returns listeners in reverse order of registration, so
        // the most recently added one is told first; the marker may be null if nothing is
        // selected.
        for (ViewListener l : listenerList.getListeners(ViewListener.class)) {
            l.changeMasterMixConcentration(marker, factor);
        }
    }

    private void fireChangeAssayMixConcentration() {
        double factor = readDouble(assayMixFactorField);
        IMarker marker = getSelectedMarker();
        for (ViewListener l : listenerList.getListeners(ViewListener.class)) {
            l.changeAssayMixConcentration(marker, factor);
        }
    }

    private void fireMarkerSelected() {
        IMarker marker = getSelectedMarker();
        for (ViewListener l : listenerList.getListeners(ViewListener.class)) {
            l.markerSelected(marker);
        }
    }

    /**
     * The master-mix field's innermost action, reached only after the empty-value and validation
     * wrappers let the event through.
     */
    private class ChangeMasterMixConcentrationAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            fireChangeMasterMixConcentration();
        }
    }

    private class ChangeAssayMixConcentrationAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            fireChangeAssayMixConcentration();
        }
    }

    /**
     * Turns every list selection event into a markerSelected call, with no check for whether the
     * marker actually changed.
     */
    private class ChangeMarkerHandler implements ListSelectionListener {

        @Override
        public void valueChanged(ListSelectionEvent e) {
            fireMarkerSelected();
        }
    }

    /**
     * EventListenerList accepts duplicates, so a listener added twice is called twice per event.
     */
    public void addViewListener(ViewListener l) {
        listenerList.add(ViewListener.class, l);
    }

    public void removeViewListener(ViewListener l) {
        listenerList.remove(ViewListener.class, l);
    }

    /* COLORING THE TEXT FIELD FOR INVALID DATA */

    public void setMasterMixFieldError(boolean error) {
        // The flag is set before the UI change, so updates are blocked as soon as an error is
        // reported and resume only after a later call with false.
        errorInMasterMixField = error;
        if (errorInMasterMixField) {
            ValidateUtils.setUIForValidationState(masterMixFactorField, Severity.ERROR);
            masterMixFactorField.restore();
        } else {
            ValidateUtils.setUIForValidationState(masterMixFactorField, Severity.OK);
            // Clearing the error restores the normal colouring and asks the field to check its
            // current value again.
            masterMixFactorField.validateValue();
        }
    }

    public boolean isMasterMixFieldError() {
        return errorInMasterMixField;
    }

    public void setAssayMixFieldError(boolean error) {
        // Works the same way as setMasterMixFieldError, but for the assay-mix field and its flag.
        errorInAssayMixField = error;
        if (errorInAssayMixField) {
            ValidateUtils.setUIForValidationState(assayMixFactorField, Severity.ERROR);
            assayMixFactorField.restore();
        } else {
            ValidateUtils.setUIForValidationState(assayMixFactorField, Severity.OK);
            assayMixFactorField.validateValue();
        }
    }

    public boolean isAssayMixFieldError() {
        return this.errorInAssayMixField;
    }

    /**
     * Only the blanket's text changes; whether it shows is controlled separately by
     * setBlanketVisible.
     */
    public void setBlanketMessage(String msg) {
        componentViewBlanket.setMessage(msg);
    }

    public void setBlanketVisible(boolean visible) {
        componentViewBlanket.setVisible(visible);
    }

    public boolean isBlanketVisible() {
        return componentViewBlanket.isVisible();
    }
    
    private void initTubeDisplayPanel() {
        // BorderLayout CENTER gives the icon label the whole panel, and the non-opaque panel lets
        // the reaction pane background show around it.
        tubeDisplayPanel = new JPanel(new BorderLayout());
        tubeDisplayPanel.setOpaque(false);
        tubeDisplayPanel.setName("tubeDisplayPanel");
        final JLabel iconLabel = new JLabel(TUBE_ICON);
        iconLabel.setName("iconLabel");
        tubeDisplayPanel.add(iconLabel, BorderLayout.CENTER);
    }
    
    /**
     * The factor can be NaN when the text is not a number, and the marker can be null when nothing
     * is selected, so implementations must handle both.
     */
    static interface ViewListener extends EventListener {
        void markerSelected(IMarker marker);
        void changeMasterMixConcentration(IMarker marker, double factor);
        void changeAssayMixConcentration(IMarker marker, double factor);
    }

    /**
     * An opaque overlay in UIConstants.BLANKET_COLOR with a white, drop-shadowed message box
     * centred in it.
     */
    private class BlanketPane extends JPanel {

        private String msg = "";
        private IconText msgPane;

        BlanketPane() {
            setBackground(UIConstants.BLANKET_COLOR);
            setOpaque(true);
            initComponents();
            layoutComponents();

            // Because it has a mouse listener, Swing sends mouse events in the blanket's area to
            // the blanket, so clicks do not reach the component rows underneath.
            addMouseListener(new MouseAdapter() {
                // this stuff intentionally left blank
            });

        }

        private void initComponents() {
            msgPane = new IconText(SwingUtil.INFO_ICON, msg, 20);
            msgPane.setBackground(Color.WHITE);
            msgPane.setFont(SDSFont.BIG_QUESTION);
            msgPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        }

        private void layoutComponents() {
            // A GridBagLayout with a single child added under default constraints centres the
            // holder at its preferred size.
            setLayout(new GridBagLayout());
            JPanel holder = new JPanel();
            holder.setLayout(new BorderLayout());
            holder.setOpaque(false);
            holder.setBorder(new DropShadowBorder());
            holder.add(msgPane);
            add(holder);
        }

        /**
         * Only the visible IconText changes; the msg field keeps the empty text it was created
         * with.
         */
        public void setMessage(String msg) {
            msgPane.setText(msg);
        }
    }
}
