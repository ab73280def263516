/*
 * Swing panel that shows a final-concentration entry row above a per-sample dilution table, or a
 * centred placeholder label when there are no worksheets. User edits go out as ViewListener
 * events: the numeric field's action fires finalConcentrationChanged, the unit combo box's action
 * fires concentrationUnitChanged, and stock-concentration edits from the inner table are relayed
 * through SampleDilutionTableViewListener. Model state comes in through the update methods, which
 * swap layouts, refresh the table and set the field and unit. All three kinds of event share the
 * JComponent listenerList under the ViewListener key, which addViewListener and removeViewListener
 * maintain.
 */
package com.nortaro.sds.platform.pipetting;

import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.swing.util.FormattedTextFieldAutoFireTrigger;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.text.IgnoreEmptyValueAction;
import com.nortaro.sds.platform.swing.util.text.NumberTextField;
import com.nortaro.sds.platform.validation.IValidationCapable;
import com.nortaro.sds.platform.validation.ValidableAction;
import com.nortaro.sds.platform.validation.ValidationResult;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.EventListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class SampleDilutionView extends JPanel {

    private static final long serialVersionUID = -4000109277310692637L;

    private static I18nHelper i18n = new I18nHelper(SampleDilutionView.class);

    private SampleDilutionTableView sampleDilutionTableView;
    private JLabel emptyDilutionView;
    private JComboBox concentrationUnitComboBox;
    private NumberTextField finalConcentrationField;
    private AbstractAction changeConcentrationUnitAction;
    /**
     * Consulted only by the final-concentration field's validation; may be null, in which case
     * that validation returns null.
     */
    private final IValidationCapable mValidator;
    /**
     * The components must exist before layoutComponents adds them to the panel, so initComponents
     * has to run first.
     */
    public SampleDilutionView(IValidationCapable pValidator)
    {
        mValidator = pValidator;
        initComponents();
        layoutComponents();
    }

    private void initComponents() {
        setOpaque(false);
        initSampleDilutionTableView();
        initEmptyDilutionView();
        initConcentrationUnitComboBox();
        initFinalConcentrationField();
    }

    private void initSampleDilutionTableView() {
        sampleDilutionTableView = new SampleDilutionTableView();
        // Stock-concentration edits made in the table are forwarded to this panel's own listeners
        // through fireStockConcentrationChanged.
        sampleDilutionTableView.addViewListener(new SampleDilutionTableViewListener());
    }

    private void initEmptyDilutionView() {
        emptyDilutionView = new JLabel(i18n.getMessage("SampleDilutionView.NO_SAMPLE_ASSIGNED_MESSAGE"), SwingConstants.CENTER);
        emptyDilutionView.setName("SampleDilutionView.NO_SAMPLE_ASSIGNED_MESSAGE");
        emptyDilutionView.setHorizontalAlignment(SwingConstants.CENTER);
    }

    private void initConcentrationUnitComboBox() {
        concentrationUnitComboBox = new JComboBox();
        concentrationUnitComboBox.setName("concentrationUnitComboBox");
        concentrationUnitComboBox.setRenderer(new ConcentrationUnitListRenderer());

        // These are the only two units offered; ConcentrationUnitListRenderer shows each unit's
        // symbol rather than its toString.
        concentrationUnitComboBox.addItem(ConcentrationUnit.ng_per_uL);
        concentrationUnitComboBox.addItem(ConcentrationUnit.ug_per_uL);

        changeConcentrationUnitAction = new ChangeConcentrationUnitAction();
        // With setAction, a selection change calls ChangeConcentrationUnitAction, and the combo
        // box's enabled state follows the action's enabled state.
        concentrationUnitComboBox.setAction(changeConcentrationUnitAction);
    }

    /**
     * Builds a right-aligned, 10-column Double field whose action is wrapped first in a
     * ValidableAction and then in an IgnoreEmptyValueAction. The ValidableAction's validate passes
     * validationKey and the field's current value to mValidator.
     */
    private NumberTextField createDoubleTextField(String fieldName, String validationKey, final Action action)
    {
        final NumberTextField ntf = new NumberTextField(Double.class);
        ntf.setRounding(false);
        ntf.setName(fieldName);
        ntf.setColumns(10);
        ntf.setHorizontalAlignment(SwingConstants.RIGHT);
        ntf.setAction(new IgnoreEmptyValueAction(new ValidableAction(action) {

            public ValidationResult validate(ActionEvent e)
            {
                // ntf.getValue() is dereferenced here, so a value must be present whenever this
                // validation runs.
                return mValidator == null ? null : mValidator.validate(validationKey, ntf.getValue().doubleValue());
            }

        }));
        FormattedTextFieldAutoFireTrigger trigger = new FormattedTextFieldAutoFireTrigger(ntf);
        trigger.setCommitEditOnFireAction(true);
        return ntf;
    }
    private void initFinalConcentrationField() {
        // The field validates under SamplePipettingModel.KEY_FINAL_SAMPLE_CONCENTRATION and, on
        // its action, calls fireFinalConcentrationChanged.
        finalConcentrationField = createDoubleTextField("finalConcentrationField", SamplePipettingModel.KEY_FINAL_SAMPLE_CONCENTRATION, new ChangeFinalConcentrationAction());
    }

    /**
     * The panel starts in the entry-row-plus-table layout; updateSampleDilutions switches it to
     * the placeholder when it receives no worksheets.
     */
    private void layoutComponents() {
        setLayout(new BorderLayout());
        layoutSampleDilutionView();
    }

    /**
     * Places the placeholder in BorderLayout.CENTER; callers call removeAll first so that it is
     * the only child.
     */
    private void layoutEmptyDilutionView() {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        add(emptyDilutionView, BorderLayout.CENTER);
    }

    /**
     * Each call builds a new entry-row pane but reuses the same field, combo box and table
     * instances, so their state survives a switch back from the placeholder.
     */
    private void layoutSampleDilutionView() {
        add(layoutFinalConcentrationPane(), BorderLayout.NORTH);
        add(sampleDilutionTableView, BorderLayout.CENTER);
    }

    private JComponent layoutFinalConcentrationPane() {
        JPanel pane = new JPanel();
        pane.setOpaque(false);
        pane.setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.LINE_START;
        // Four columns are laid out: label, field, combo box, and then glue whose weightx of 1.0
        // takes up all extra width, keeping the first three packed at the line start.
        gbc.fill = GridBagConstraints.HORIZONTAL;

        JEditorPane finalConcentrationLabel = SwingUtil.createHTMLDisplayComponent(i18n.getMessage("SampleDilutionView.SAMPLES_FINAL_CONCENTRATION"));
        finalConcentrationLabel.setName("commonSampleConcentrationLabel");

        AztecHelpManager.enableHelpForComponent(finalConcentrationLabel, "Help.dilutedSampleConc10X");//enable help icon for final concentration 10X label
        
        pane.add(finalConcentrationLabel, gbc);
        gbc.gridx++;
        // gbc is reused, so this 4-pixel left inset also applies to the combo box and the glue.
        gbc.insets.left = 4;
        pane.add(finalConcentrationField, gbc);
        gbc.gridx++;
        pane.add(concentrationUnitComboBox, gbc);
        gbc.gridx++;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        pane.add(Box.createHorizontalGlue(), gbc);

        return pane;
    }

    /**
     * The unit is read from the combo box at fire time, so listeners always get the current
     * selection.
     */
    protected void fireConcentrationUnitChanged() {
        ConcentrationUnit unit = (ConcentrationUnit) concentrationUnitComboBox.getSelectedItem();
        ViewListener[] listeners = listenerList.getListeners(ViewListener.class);
        for (ViewListener l : listeners) {
            l.concentrationUnitChanged(unit);
        }
    }

    protected void fireFinalConcentrationChanged() {
        // An empty field yields a null value, and then no event is sent.
        Number n = finalConcentrationField.getValue();
        if (n != null) {
            double concentration = n.doubleValue();
            ViewListener[] listeners = listenerList.getListeners(ViewListener.class);
            for (ViewListener l : listeners) {
                l.finalConcentrationChanged(concentration);
            }
        }
    }

    protected void fireStockConcentrationChanged(ISample sample, double concentration) {
        ViewListener[] listeners = listenerList.getListeners(ViewListener.class);
        for (ViewListener l : listeners) {
            l.stockConcentrationChanged(sample, concentration);
        }
    }

    /**
     * With a null or empty array the placeholder is shown, and with worksheets the entry row and
     * table are shown. The containment checks mean the removeAll, relayout, validate and repaint
     * steps run only when the displayed mode actually changes.
     */
    public void updateSampleDilutions(SampleDilutionWorksheet[] worksheets) {
        if (worksheets == null || worksheets.length == 0) {
            if (!Arrays.asList(getComponents()).contains(emptyDilutionView)) {
                removeAll();
                layoutEmptyDilutionView();
                validate();
                repaint();
            }
        } else {
            if (Arrays.asList(getComponents()).contains(emptyDilutionView)) {
                removeAll();
                layoutSampleDilutionView();
                validate();
                repaint();
            }
            // The table rows are refreshed on every non-empty call, even when the layout did not
            // change.
            sampleDilutionTableView.updateSampleDilutionTable(worksheets);
        }
    }

    public void updateFinalConcentrationField(double concentration) {
        finalConcentrationField.setValue(concentration);
    }

    public void updateConcentrationUnit(ConcentrationUnit unit) {
        // The action is disabled around the programmatic selection, and the table is told about
        // the same unit so the row values and the combo box agree.
        changeConcentrationUnitAction.setEnabled(false);
        concentrationUnitComboBox.setSelectedItem(unit);
        changeConcentrationUnitAction.setEnabled(true);
        sampleDilutionTableView.updateConcentrationUnit(unit);
    }

    public void addViewListener(ViewListener l) {
        listenerList.add(ViewListener.class, l);
    }

    public void removeViewListener(ViewListener l) {
        listenerList.remove(ViewListener.class, l);
    }

    private class ChangeFinalConcentrationAction extends AbstractAction {

        private static final long serialVersionUID = -4401810447362690345L;

        public void actionPerformed(ActionEvent e) {
            fireFinalConcentrationChanged();
        }
    }

    private class ChangeConcentrationUnitAction extends AbstractAction {

        private static final long serialVersionUID = 51307514984782754L;

        public void actionPerformed(ActionEvent e) {
            fireConcentrationUnitChanged();
        }
    }

    private class ConcentrationUnitListRenderer extends DefaultListCellRenderer {

        private static final long serialVersionUID = -1981989680014335401L;

        /**
         * Casts every value to ConcentrationUnit; the combo box is filled only with
         * ConcentrationUnit items.
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            ConcentrationUnit unit = (ConcentrationUnit) value;
            setText(unit.getSymbol());
            return this;
        }
    }

    private class SampleDilutionTableViewListener implements SampleDilutionTableView.ViewListener {

        public void stockConcentrationChanged(ISample sample, double concentration) {
            fireStockConcentrationChanged(sample, concentration);
        }
    }

    /**
     * One registration receives all three events: stock-concentration edits inherited from the
     * table listener, plus unit and final-concentration changes.
     */
    public static interface ViewListener extends SampleDilutionTableView.ViewListener, EventListener {

        void concentrationUnitChanged(ConcentrationUnit unit);

        void finalConcentrationChanged(double concentration);
    }
}
