/*
 * Modal dialog for editing the per-zone hold temperatures of one UITCPStep. The constructor builds
 * the content, sizes the dialog, centres it over the root frame and shows it, so it returns only
 * after the dialog is hidden. OK checks that no two adjacent zones differ by more than the allowed
 * maximum, then writes the temperatures back to the step and refreshes the graph. Cancel only
 * hides the dialog.
 */
package com.nortaro.sds.platform.experimentworkflow.tcpeditor;

import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.tcprotocol.ITCProtocolConstraints;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class TEditorDialog extends JDialog {
    /**
     * Pale yellow background, shared by the panel and the button row.
     */
    public static final Color SELECTED_BACKGROUND_COLOR = new Color(255, 255, 225);
    static final String DEGREE_CELSIUS = I18nHelper.getMessage(TEditorDialog.class, "TEditorDialog.DEGREE_CELCIUS");

    private UITCPStep mUIStep;
    private ITCProtocolConstraints mConstraints;

    TemperatureEditorPanel mTPanel;
    private JPanel mControlPane;
    private JButton mSaveButton;
    private JButton mCancelButton;

    /**
     * Constructs a modal dialog for editing the hold temperatures of the given step.
     */
    public TEditorDialog(UITCPStep uiStep, ITCProtocolConstraints constraints) {
        // The owner frame comes from the Spring context bean named "root-frame", and the true
        // argument makes the dialog modal.
        super((JFrame) SDSApplicationContextFactory.buildContext().getBean("root-frame"), true);
        mUIStep = uiStep;
        mConstraints = constraints;
        initialize();
    }

    private void initialize() {
        setTitle(I18nHelper.getMessage(TEditorDialog.class, "TEditorDialog.SET_HOLD_TEMPERATURES"));
        JPanel panel = new JPanel();
        panel.setName(I18nHelper.getMessage(TEditorDialog.class, "TEditorDialog.SET_HOLD_TEMPERATURES_PANEL"));
        panel.setLayout(new BorderLayout());
        Border outer = BorderFactory.createLineBorder(new Color(61, 149, 255), 2);
        Border inner = BorderFactory.createEmptyBorder(12, 0, 0, 0);
        panel.setBorder(BorderFactory.createCompoundBorder(outer, inner));
        panel.setBackground(SELECTED_BACKGROUND_COLOR);
        panel.setOpaque(true);
        panel.add(getTPanel(), BorderLayout.CENTER);
        panel.add(getControlPane(), BorderLayout.SOUTH);

        setContentPane(panel);

        // Size and position come from the content's preferred size; the window adds 20 and 50
        // pixels of padding, but centring uses the size without padding.
        Dimension dialogDimension = getContentPane().getPreferredSize();

        setSize((int) dialogDimension.getWidth() + 20, (int) dialogDimension.getHeight() + 50);
        setModal(true);
        setResizable(false);
        Point point = Application.getInstance().getActiveDesktop().getRootFrame().getLocation();
        Dimension rootDimension = Application.getInstance().getActiveDesktop().getRootFrame().getSize();
        // For example, a root frame at (100, 100) of size 1000 x 800 with content of 300 x 200
        // gives x = 100 + 500 - 150 = 450 and y = 100 + 400 - 100 = 400.
        int x = (int) (point.getX() + rootDimension.getWidth() / 2 - dialogDimension.getWidth() / 2);
        int y = (int) (point.getY() + rootDimension.getHeight() / 2 - dialogDimension.getHeight() / 2);
        updateTemperatures();
        this.setLocation(x, y);
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        // Last step: because the dialog is modal, this call blocks until the dialog is hidden or
        // disposed.
        setVisible(true);
    }

    private void updateTemperatures() {
        // Equal lowest and highest temperatures select the same-temperature option; otherwise the
        // per-zone option is selected.
        if (mUIStep.getLowestTemperature() == mUIStep.getHighestTemperature()) {
            mTPanel.getYesButton().setSelected(true);
        }
        else {
            mTPanel.getNoButton().setSelected(true);
        }
        // Dissociation stages allow only a single temperature, so the per-zone option is disabled.
        if (mUIStep.getParentUnit() instanceof UITCPDissociationStage) {
            mTPanel.getNoButton().setEnabled(false);
        }
        mTPanel.updateTemperatureSpinnerState();
    }

    private JPanel getTPanel() {
        if (mTPanel == null) {
            double[] temperatures = mUIStep.getTemperatures();
            // The editor works on a clone, so the step's array changes only through
            // setTemperatures on save.
            mTPanel = new TemperatureEditorPanel(temperatures.clone(), mConstraints);
            mTPanel.setName("TemperatureEditorPanel");
        }
        return mTPanel;
    }

    private JPanel getControlPane() {
        if (mControlPane == null) {
            mControlPane = new JPanel();
            mControlPane.setName("mControlPane");
            mControlPane.setBackground(SELECTED_BACKGROUND_COLOR);
            mControlPane.add(getSaveButton());
            mControlPane.add(getCancelButton());
        }
        return mControlPane;
    }

    private JButton getCancelButton() {
        if (mCancelButton == null) {
            mCancelButton = new JButton(I18nHelper.getMessage(TEditorDialog.class, "TEditorDialog.CANCEL"));
            mCancelButton.setName("mCancelButton");
            mCancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    // Hiding ends the modal wait; the window close button disposes instead
                    // (DISPOSE_ON_CLOSE).
                    setVisible(false);
                }
            });
        }
        return mCancelButton;
    }

    private JButton getSaveButton() {
        if (mSaveButton == null) {
            mSaveButton = new JButton(I18nHelper.getMessage(TEditorDialog.class, "TEditorDialog.OK"));
            mSaveButton.setName("mSaveButton");
            mSaveButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    handleSaveAction();
                }
            });
        }
        return mSaveButton;
    }

    /**
     * On failure the message shows the allowed maximum difference and the dialog stays open; on
     * success the step is updated before the graph is refreshed.
     */
    private void handleSaveAction() {
        double[] temperatures = mTPanel.getTemperatures();
        if (!validateTemperatures(temperatures)) {
            String[] temperature = { I18nHelper.formatDouble(mConstraints.getMaximumZoneTemperatureDiff()) };
            String msg = I18nHelper.getMessage(TEditorDialog.class, "TEditorDialog.VALIDATION_FAIL", temperature);
            JOptionPane.showMessageDialog(this, msg, I18nHelper.getMessage(TEditorDialog.class, "TEditorDialog.ERROR"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        mUIStep.setTemperatures(temperatures);
        // Refresh the graph panel so it shows the new temperatures
        mUIStep.getMediator().updateGraphPanel();
        setVisible(false);
    }

    /**
     * With zero or one zone the result is always true. For example, with a maximum of 5 and
     * temperatures [60, 64, 70], |60 - 64| = 4 passes but |64 - 70| = 6 exceeds 5.000001, so the
     * result is false. The small tolerance lets a difference exactly at the limit pass despite
     * floating-point rounding.
     */
    private boolean validateTemperatures(double[] temperatures) {
        boolean isValid = true;
        int zones = temperatures.length;

        // If we have more than one zone, check that each pair of adjacent temps is separated by a delta no greater than the allowed value.
        // If it's greater than that value, flag it
        if (zones > 1) {
            for (int i = 0; i < zones - 1; i++) {
                double t1 = temperatures[i];
                double t2 = temperatures[i + 1];
                if (Math.abs(t1 - t2) > mConstraints.getMaximumZoneTemperatureDiff() + 0.000001) {
                    isValid = false;
                }
            }
        }
        return isValid;
    }
}
