/*
 * Control panel for pure dye calibration, stacked in three rows. The top row holds description
 * labels, system and custom radio buttons and a start button. The middle row shows the current dye
 * calibration status, and the bottom row shows plate details. Each part is built lazily by its
 * getter, so init creates it once and later calls reuse the same instance. Pressing start sends
 * the radio choice to the controller and then starts the wizard. Choosing a plate loads that
 * plate's results panel from the controller on a later event-thread pass.
 */
package com.nortaro.sds.calibration.puredye;

import com.nortaro.sds.calibration.wizard.puredye.PureDyeDataPanel;
import com.nortaro.sds.calibration.wizard.puredye.PureDyePlate;
import com.nortaro.sds.calibration.wizard.puredye.PureDyePlateDetailsPanel;
import com.nortaro.sds.platform.algorithms.calibration.ICalibration;
import com.nortaro.sds.platform.algorithms.calibration.IPureDyeCalibration;
import com.nortaro.sds.platform.calibration.wizard.ICalibrationController;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.QAndAPanel;
import com.nortaro.sds.platform.swing.util.UIConstants;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

public class PureDyeCalibrationCtrlPanel extends JPanel {

    private static final long serialVersionUID = 4092838004410895272L;

    /**
     * Labels are resolved once, when the class loads.
     */
    private final static String LABEL_CALIBRATE = I18nHelper.getMessage(PureDyeCalibrationCtrlPanel.class, "PureDyeCalibrationCtrlPanel.START_CALIBRATION");
    private final static String LABEL_CALIBRATE_DYE = I18nHelper.getMessage(PureDyeCalibrationCtrlPanel.class, "PureDyeCalibrationCtrlPanel.CALIBRATE_DYE");
    private final static String LABEL_DESC1 = I18nHelper.getMessage(PureDyeCalibrationCtrlPanel.class, "PureDyeCalibrationCtrlPanel.PURE_DYE");
    private final static String LABEL_DESC2 = I18nHelper.getMessage(PureDyeCalibrationCtrlPanel.class, "PureDyeCalibrationCtrlPanel.DESCRIPTION");
    
    private final static String LABEL_SYSTEM_CAL = I18nHelper.getMessage(PureDyeCalibrationCtrlPanel.class, "PureDyeCalibrationCtrlPanel.SYSTEM_DYE_CALIBRATION");
    private final static String LABEL_CUSTOM_CAL = I18nHelper.getMessage(PureDyeCalibrationCtrlPanel.class, "PureDyeCalibrationCtrlPanel.CUSTOM_DYE_CALIBRATION");

    // Associated Controller.
    private AbstractPureDyeCalibrationController mController;

    // Calibration button
    private JButton mCalibButton;
    /**
     * Container for the top section, built once by getCalibPanel.
     */
    private JPanel mCalibPane;
    
    // Pure Dye Status
    private PureDyeDataPanel mDyePanel;
    
    // System / Custom radio buttons
    private JRadioButton mSystemRB;
    private JRadioButton mCustomRB;
    
    // Plate details panel with plate selection
    private PureDyePlateDetailsPanel mPlateDetailsPanel;
        
  
    /**
     * The controller must be an AbstractPureDyeCalibrationController; any other type throws
     * ClassCastException before any UI is built.
     */
    public PureDyeCalibrationCtrlPanel(ICalibrationController controller) {
        mController = (AbstractPureDyeCalibrationController) controller;
        init();
    }
    
    private void init() {
        setLayout(new BorderLayout());
        setBackground(UIConstants.WIZARD_THEME.getTabbedPaneBackground());
        setBorder(BorderFactory.createEmptyBorder());
        
        JPanel contentPanel = new JPanel(new GridBagLayout());
        contentPanel.setBorder(UIConstants.WIZARD_CONTENT_BORDER);
        contentPanel.setBackground(UIConstants.WIZARD_THEME.getRoundedPanelColor());
        // One constraints object is reused for three rows in a single column. The first row keeps
        // weighty 0 and its natural height. The dye panel (0.2) and plate panel (0.8) share
        // leftover height 1:4.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0d;
        c.insets = new Insets(0, 5, 5, 5);
        c.fill = GridBagConstraints.HORIZONTAL;
        contentPanel.add(getCalibPanel(), c);
        
        c.gridy++;
        c.fill = GridBagConstraints.BOTH;
        c.weighty = 0.2d;
        contentPanel.add(getDyeDataPanel(), c);
        
        c.gridy++;
        c.weighty = 0.8d;
        c.insets = new Insets(5, 5, 5, 5);
        contentPanel.add(getPlateDetailsPanel(), c);

        
        add(contentPanel, BorderLayout.CENTER);
    }
    
    /**
     * A non-null calibration that is not an IPureDyeCalibration throws ClassCastException, while a
     * null calibration gives the data panel null.
     */
    private PureDyeDataPanel getDyeDataPanel() {
    	if (mDyePanel == null) {
            ICalibration calibration = mController.getInstrumentCalibration();
            IPureDyeCalibration pureDyeCalibration = null;
            if (calibration != null)
                pureDyeCalibration = (IPureDyeCalibration) calibration;
            
          mDyePanel = new PureDyeDataPanel(pureDyeCalibration);
        }
        
        return mDyePanel;
    }
    
    private PureDyePlateDetailsPanel getPlateDetailsPanel() {
        // The selection handler is registered before plates are set and one is selected, so those
        // calls run with the handler in place.
        if (mPlateDetailsPanel == null) {
            mPlateDetailsPanel = new PureDyePlateDetailsPanel();
            mPlateDetailsPanel.addPlateSelectionListener(new PlateSelectionHandler());
            mPlateDetailsPanel.setPureDyePlates(mController.getPureDyePlates());
            // A null or empty plate list leaves nothing selected. Otherwise PLATE1 is chosen if
            // present, else the first plate in the list.
            if (mController.getPureDyePlates() != null && mController.getPureDyePlates().size() > 0) {
                // Select PLATE1 by default, otherwise the first available plate.
                if (mController.getPureDyePlates().contains(PureDyePlate.PLATE1))
                    mPlateDetailsPanel.setSelectedPlate(PureDyePlate.PLATE1);
                else 
                    mPlateDetailsPanel.setSelectedPlate(mController.getPureDyePlates().get(0));
                
            }
        }
        return mPlateDetailsPanel;
    }
    
    /**
     * Two-column grid with the description labels side by side in row 0. Row 1 holds the dye
     * section, spanning the remaining columns and stretching across. The WEST anchor set first is
     * never reset, so it carries into row 1.
     */
    private JPanel getCalibPanel() {
        if (mCalibPane == null) {
            mCalibPane = new JPanel();            
            mCalibPane.setOpaque(false);
            mCalibPane.setLayout(new GridBagLayout());
            
            GridBagConstraints c = new GridBagConstraints();
            
            c.gridx = 0;
            c.gridy = 0;
            c.anchor= GridBagConstraints.WEST;
            c.insets = new Insets(5, 0, 5, 10);
            // description labels
            mCalibPane.add(new JLabel(LABEL_DESC1), c);
            
            c.gridx = 1;
            c.gridy = 0;
            mCalibPane.add(new JLabel(LABEL_DESC2), c);
            
            c.gridx = 0;
            c.gridy = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.gridwidth = GridBagConstraints.REMAINDER;
            c.weightx = 1.0d;
            c.insets = new Insets(0, 0, 5, 0);
            mCalibPane.add(layoutCalibrateDyeSection(), c);
            
        }
        
        return mCalibPane;
    }
    
    private JPanel layoutCalibrateDyeSection() {
        GroupingHeaderPanel fieldPanel = new GroupingHeaderPanel();
        fieldPanel.setOpaque(true);
        fieldPanel.setBackground(UIConstants.getCalibrationGroupingHeaderPanelBackground());
        QAndAPanel panel = new QAndAPanel(LABEL_CALIBRATE_DYE, true);
        panel.getQuestionComponent().setName(LABEL_CALIBRATE_DYE);
        
        JPanel contentPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        contentPanel.add(getSystemCalCheckBox());
        contentPanel.add(getCustomCalCheckBox());
        contentPanel.add(Box.createHorizontalStrut(20));
        contentPanel.add(getCalibButton());
      
        // Connection is checked only when this section is built, so a disconnected instrument
        // leaves the button disabled.
        if (!mController.isInstrumentConnected()) {
        	getCalibButton().setEnabled(false);
        }
        
        // Grouping makes the two radio buttons exclusive. Because the system button starts
        // selected, exactly one is always selected.
        ButtonGroup group = new ButtonGroup();
        group.add(getSystemCalCheckBox());
        group.add(getCustomCalCheckBox());
        
        fieldPanel.setHeaderComponent(panel);
        fieldPanel.setContentComponent(contentPanel);
        
        return fieldPanel;
    }

    
    private JRadioButton getSystemCalCheckBox() {
        if (mSystemRB == null) {
            mSystemRB = new JRadioButton(LABEL_SYSTEM_CAL);
            mSystemRB.setOpaque(false);
            // Selected at creation so system calibration is the default choice.
            mSystemRB.setSelected(true);
        }
        return mSystemRB;
    }

    private JRadioButton getCustomCalCheckBox() {
        if (mCustomRB == null) {
        	mCustomRB = new JRadioButton(LABEL_CUSTOM_CAL);
        	mCustomRB.setOpaque(false);
        }
        return mCustomRB;
        
    }
    /**
     * This getter is called several times while laying out the section. Lazy creation means all
     * callers get one button carrying a single listener.
     */
    private JButton getCalibButton() {
        if (mCalibButton == null) {
            mCalibButton = new JButton(LABEL_CALIBRATE);
            mCalibButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    startWizard();
                }
            });
        }
        
        return mCalibButton;
    }
    
    /**
     * The calibration type is set before the wizard starts so the wizard sees the choice; true
     * means system and false means custom.
     */
    private void startWizard() {
    	this.mController.setCalibrationType(getSystemCalCheckBox().isSelected());
    	mController.startWizard();
    }
    
    /**
     * Refreshes the status panel and the plate list. It does not reselect a plate itself.
     */
    public void updateCalStatus(IPureDyeCalibration pureDyeCalibration) {
        getDyeDataPanel().updateCalStatus(pureDyeCalibration);
        getPlateDetailsPanel().setPureDyePlates(mController.getPureDyePlates());
    }
    
    private class PlateSelectionHandler implements ItemListener {

        /**
         * Deselection events are ignored, so changing plates loads results once, for the newly
         * selected plate.
         */
        public void itemStateChanged(ItemEvent e) {
            if (e.getStateChange() == ItemEvent.DESELECTED)
                return;
            
            // The plate is read now, but the results panel is built and set in a later
            // event-thread task, after the current event finishes.
            final PureDyePlate plate = getPlateDetailsPanel().getSelectedPlate();
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    getPlateDetailsPanel().setResultsComponent(mController.getResultsPanel(plate));
                }
                
            });
        }        
    }
}
