/*
 * Lays out the controller panel shown inside one calibration tab. The top row shows the
 * calibration type and a subclass-supplied start label above a section holding the Calibrate
 * button. Below that, a results area comes from the controller and fills the remaining height.
 * Clicking the button hands control to the controller's startWizard, and the button is disabled
 * when the controller reports no instrument connection at build time.
 */
package com.nortaro.sds.platform.calibration.wizard;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.QAndAPanel;
import com.nortaro.sds.platform.swing.util.UIConstants;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This is the base controller panel for every calibration type.
 * Subclasses supply the header and start labels.
 */

public abstract class CalibrationCtrlPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    /**
     * Resolved once when the class loads and shared by every button this class creates.
     */
    private static final String LABEL_CALIBRATE = I18nHelper.getMessage(
            CalibrationCtrlPanel.class, "CalibrationCtrlPanel.CALIBRATE");

    private ICalibrationController mController;
    private JButton mCalibButton;
    private JPanel mCalibPane;

    public abstract String getStartLabel();

    public abstract String getDataHeader();


    public abstract String getCalibHeader();


    /**
     * Calls the abstract header and label methods while the superclass is still being constructed,
     * so subclass implementations run before any subclass field initializers and must not rely on
     * subclass instance fields.
     */
    public CalibrationCtrlPanel(ICalibrationController controller) {
        mController = controller;
        setLayout(new BorderLayout());
        setBackground(UIConstants.WIZARD_THEME.getTabbedPaneBackground());
        setBorder(BorderFactory.createEmptyBorder());

        JPanel contentPanel = new JPanel(new GridBagLayout());
        contentPanel.setBorder(UIConstants.WIZARD_CONTENT_BORDER);
        contentPanel.setBackground(UIConstants.WIZARD_THEME.getRoundedPanelColor());
        GridBagConstraints c = new GridBagConstraints();

        // Row 0 holds the type and calibrate section; it fills horizontally but takes no extra
        // height.
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(5, 5, 2, 5);
        contentPanel.add(getCalibPanel(), c);

        // Row 1 gets weighty 1.0 and BOTH fill, so the results area absorbs all spare vertical
        // space.
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        c.gridy++;
        c.insets = new Insets(1, 5, 2, 5);

        GroupingHeaderPanel fieldPanel = new GroupingHeaderPanel();
        fieldPanel.setOpaque(true);
        fieldPanel.setBackground(UIConstants.getCalibrationGroupingHeaderPanelBackground());
        QAndAPanel panel = new QAndAPanel(getDataHeader(), true);
        panel.setOpaque(false);
        fieldPanel.setHeaderComponent(panel);
        // Results content comes from the controller; this panel passes null and does not keep a
        // reference to it.
        fieldPanel.setContentComponent(mController.getResultsPanel(null));
        contentPanel.add(fieldPanel, c);

        add(contentPanel, BorderLayout.CENTER);
    }

    /**
     * Builds the grouped section with the calibrate header and a left-aligned Calibrate button.
     */
    private JPanel layoutCalibrateDyeSection() {

        GroupingHeaderPanel fieldPanel = new GroupingHeaderPanel();
        fieldPanel.setOpaque(true);
        fieldPanel.setBackground(UIConstants.getCalibrationGroupingHeaderPanelBackground());
        QAndAPanel panel = new QAndAPanel(getCalibHeader(), true);

        JPanel contentPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        contentPanel.add(getCalibButton());

        // Connection is checked only here, when the section is first built; this class has no code
        // that re-enables the button later.
        if (!mController.isInstrumentConnected()) {
            getCalibButton().setEnabled(false);
        }

        fieldPanel.setHeaderComponent(panel);
        fieldPanel.setContentComponent(contentPanel);
        return fieldPanel;
    }

    /**
     * Built once and cached in mCalibPane, so the controller's calibration type is read only on
     * the first call.
     */
    private JPanel getCalibPanel() {
        if (mCalibPane == null) {
            String calibType = mController.getCalibrationType();
            mCalibPane = new JPanel();
            mCalibPane.setOpaque(false);
            mCalibPane.setLayout(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();

            c.gridx = 0;
            c.gridy = 0;
            c.anchor = GridBagConstraints.WEST;
            c.insets = new Insets(0, 0, 5, 10);

            // Column 0 shows the calibration type in bold; column 1 on the same row shows the
            // start label.
            JLabel typeLbl = new JLabel(calibType);
            typeLbl.setFont(typeLbl.getFont().deriveFont(Font.BOLD));
            mCalibPane.add(typeLbl, c);

            c.gridx = 1;
            c.gridy = 0;
            c.fill = GridBagConstraints.HORIZONTAL;

            mCalibPane.add(new JLabel(getStartLabel()), c);

            c.gridx = 0;
            c.gridy = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            // The calibrate section spans all columns of row 1 and takes the horizontal weight.
            c.gridwidth = GridBagConstraints.REMAINDER;
            c.weightx = 1.0;
            c.insets = new Insets(0, 0, 5, 0);

            mCalibPane.add(layoutCalibrateDyeSection(), c);
        }
        return mCalibPane;
    }

    /**
     * One button is created and reused, so the connection check and the layout refer to the same
     * instance.
     */
    private JButton getCalibButton() {
        if (mCalibButton == null) {
            mCalibButton = new JButton(LABEL_CALIBRATE);
            // A click delegates straight to the controller's wizard through startWizard.
            mCalibButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    startWizard();
                }
            });
        }
        return mCalibButton;
    }

    private void startWizard() {
        mController.startWizard();
    }

    public void updateStatus() {
    }

}
