/*
 * Edits a probe table cell through a panel holding a text field and a find button. Pressing Enter
 * or the button runs an assay search on a background worker while a modal progress dialog is
 * shown. It then lets the user pick an assay in a selection dialog and writes that assay ID onto
 * the probe. getTableCellEditorComponent must run first, because it sets the probe that the search
 * action and stopCellEditing both write to. The editor's value is the probe object itself, with
 * the typed text copied into its gene when editing stops.
 */
package com.nortaro.sds.experiment.gex.wizard;

import com.nortaro.sds.platform.experiment.flatwizard.model.Probe;
import com.nortaro.sds.platform.experiment.swing.ProgressDialog;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.SwingWorker;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * FindAssayCellEditor
 *
 * Cell editor for a probe that lets the user search for assays by a search
 * term and stores the chosen assay ID on the probe.
 *
 */
public class FindAssayCellEditor extends DefaultCellEditor {
    private static final long serialVersionUID = -7486406008909386321L;
    private static final String SEARCH_IN_PROGRESS_KEY = "FindAssayCellEditor.SEARCH_IN_PROGRESS";
    private static final String SEARCH_WAIT_KEY = "FindAssayCellEditor.SEARCH_WAIT";
    private static final String ENTER_SEARCH_TERM = "FindAssayCellEditor.ENTER_SEARCH_TERM";
    private static final String ENTER_SEARCH_TERM_MESSAGE = "FindAssayCellEditor.ENTER_SEARCH_TERM_MESSAGE";
    private static final String NOT_FIND = "FindAssayCellEditor.NOT_FIND";
    private static final String FIND = "FindAssayCellEditor.FIND";

    /**
     * One helper shared by every instance resolves all the message keys declared above.
     */
    private static I18nHelper mI18nHelper = new I18nHelper(FindAssayCellEditor.class);
    /**
     * This panel, not the text field, is what the table displays while editing; the constructor
     * swaps its FlowLayout for a GridBagLayout.
     */
    private JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    /**
     * Set on each edit by getTableCellEditorComponent and read by the search action and
     * stopCellEditing; it is null until the first edit starts.
     */
    private Probe probe;

    public FindAssayCellEditor() {
        // The text field given to super is what getComponent returns, and every method casts it
        // back to JTextField.
        super(new JTextField());

        panel.addFocusListener(getFocusListener());

        final JButton button = new JButton(mI18nHelper.getMessage(FIND));
        button.addActionListener(getActionListener());

        JTextField textField = (JTextField)getComponent();
        // Routing Enter to a button click makes both paths run the same search listener.
        textField.addActionListener(
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        button.doClick();
                    }
                });

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints gc = new GridBagConstraints();

        panel.setLayout(gridbag);

        // Set constraints for the text field:
        gc.weightx = 1.0;
        // The text field's weightx of 1.0 against the button's 0.1 gives most extra width to the
        // field, and HORIZONTAL fill stretches it across that width.
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = new Insets(1, 2, 1, 2);
        gridbag.setConstraints(getComponent(), gc);
        panel.add(getComponent());

        // Set up constraints for button:
        gc.weightx = 0.1;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = new Insets(1, 2, 1, 2);
        // REMAINDER makes the button the last cell in the row.
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(button, gc);
        panel.add(button);
    }

    /**
     * When the panel itself gets focus, the component under the mouse is found: a text field gets
     * focus and a button is clicked. If the pointer is outside the panel, getMousePosition returns
     * null and nothing happens.
     */
    private FocusListener getFocusListener() {
        return new FocusListener() {

            @Override
            public void focusGained(FocusEvent e) {
                Component panel = (Component)e.getSource();
                Point p = panel.getMousePosition();
                if (p != null) {
                    Component target = panel.getComponentAt(p);
                    if (target != null) {
                        if (target != null && target instanceof JTextField) {
                            target.requestFocus();
                        }
                        else if (target != null && target instanceof JButton) {
                            ((JButton)target).doClick();
                        }
                    }
                }
            }

            @Override
            public void focusLost(FocusEvent e) {
            }
        };
    }

    /**
     * Rejects a blank term and clears the probe's old assay. It then runs the search off the event
     * thread and either opens the selection dialog or shows a not-found error.
     */
    private ActionListener getActionListener() {
        return new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                final String text = ((JTextField)getComponent()).getText();

                // do not allow an empty search criterion
                if (text == null || text.trim().length() == 0) {
                    JOptionPane.showMessageDialog(panel,
                            mI18nHelper.getMessage(ENTER_SEARCH_TERM_MESSAGE),
                            mI18nHelper.getMessage(ENTER_SEARCH_TERM),
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }

                // clear any earlier assay selection before a new search
                probe.setAssayId(null);

                // The dialog is modal, so the setVisible(true) call below blocks until the
                // worker's finished method hides it. The worker must therefore be started before
                // that call.
                final ProgressDialog progressDialog = createProgressDialog();
                SwingWorker worker = new SwingWorker() {
                    @Override
                    public Object construct() {
                        GEAssayResult result = new GEAssayResult(text);
                        return result;
                    }

                    @Override
                    public void finished() {
                        progressDialog.setVisible(false);
                        progressDialog.dispose();
                    }
                };
                worker.start();
                progressDialog.setVisible(true);
                // This runs only after the modal dialog closes. It reads the GEAssayResult that
                // construct built.
                GEAssayResult result = ((GEAssayResult)worker.get());

                // getCurrentHashSize counts the assays cached by the first fetch. A failed or
                // empty search leaves it at zero, which leads to the not-found message.
                if (result != null && result.getCurrentHashSize() > 0) {
                    String targetName = probe.getName();
                    GEAssaySelectionDialog dialog = new GEAssaySelectionDialog(
                            Application.getInstance().getActiveDesktop().getRootFrame(),
                            result, targetName);
                    SwingUtil.centerInScreen(dialog.getParent(), dialog);

                    dialog.setVisible(true);
                    // OK stores the chosen ID, while cancel leaves the assay cleared. Both stop
                    // editing, which also copies the field text into the gene.
                    if (dialog.isOK()) {
                        String assayID = dialog.getAssayID();
                        probe.setAssayId(assayID);
                        stopCellEditing();
                    }
                    else {
                        probe.setAssayId(null);
                        stopCellEditing();
                    }
                }
                else {
                    JOptionPane.showMessageDialog(
                            Application.getInstance().getActiveDesktop().getRootFrame(),
                            mI18nHelper.getMessage(NOT_FIND),
                            mI18nHelper.getMessage(FIND),
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        };
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {
        // The cell value must be a Probe. The field starts with the probe's gene as the search
        // term.
        probe = (Probe)value;
        JTextField tf = (JTextField)getComponent();
        tf.setText(probe.getGene());
        // After editing, Tab focus moves back to the table.
        tf.setNextFocusableComponent(table);
        return panel;
    }

    @Override
    public Object getCellEditorValue() {
        // Returns the same probe instance that the search and stopCellEditing modified, not the
        // field text.
        return probe;
    }

    @Override
    public boolean stopCellEditing() {
        String text = ((JTextField)getComponent()).getText();
        // The gene is updated before super.stopCellEditing notifies listeners, so they see the new
        // text.
        probe.setGene(text);

        return super.stopCellEditing();
    }

    private ProgressDialog createProgressDialog() {
        ProgressDialog dialog = new ProgressDialog(Application.getInstance().getActiveDesktop().getRootFrame(),
                mI18nHelper.getMessage(SEARCH_IN_PROGRESS_KEY));
        JPanel panel = new JPanel();
        BoxLayout blayout = new BoxLayout(panel, BoxLayout.Y_AXIS);

        panel.setLayout(blayout);

        JLabel msg1 = new JLabel();
        // 400 minus 8 gives 392, which is used both for wrapping the text and as the HTML body
        // width.
        int columnWidth = 400;
        columnWidth -= 8;
        String valueText = mI18nHelper.getMessage(SEARCH_WAIT_KEY);
        String text = SwingUtil.wrapLabelText(msg1, valueText, columnWidth);
        // The wrapped text is HTML-escaped before being embedded, so markup characters in the
        // message display literally.
        text = "<HTML><BODY WIDTH=" + columnWidth + ">" + SwingUtil.escapeHTML(text) + "</BODY></HTML>";
        msg1.setText(text);
        msg1.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

        panel.add(msg1);

        dialog.setMessage(panel);
        // The dialog is 420 pixels wide, leaving room around the 392-pixel text column and its
        // 5-pixel border.
        dialog.setSize(420, 200);
        SwingUtil.centerInScreen(Application.getInstance().getActiveDesktop().getRootFrame(), dialog);
        // Modality is what lets the listener's setVisible(true) wait for the worker to finish.
        dialog.setModal(true);

        return dialog;
    }
}
