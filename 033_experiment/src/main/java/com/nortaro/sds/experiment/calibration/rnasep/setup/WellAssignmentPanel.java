/*
 * Panel that lists one DyePanel per dye and lets the user add more dyes by name. The constructor
 * registers a detector-change listener on the experiment, then stacks four sections vertically: a
 * pure-dye header, a scrollable list of dye panels, an add-dye header, and a text field above a
 * button. Each section is created lazily by its getter and cached in a field, and initialize calls
 * the getters in the order the sections appear. Pressing Enter in the text field and clicking the
 * button both call addNewDye, which appends a DyePanel for the typed name to the list.
 */
package com.nortaro.sds.experiment.calibration.rnasep.setup;

import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.ExperimentComponent;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.reagent.Dye;
import com.nortaro.sds.platform.swing.GridSelectionEvent;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.swing.util.TitledSeparator;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class WellAssignmentPanel extends ExperimentComponent {

    private static final long serialVersionUID = 3905241247177257017L;

    private DyePanel[] dyePanels;
    private PropertyChangeListener propertyChangeListener;
    private JPanel dyeHeaderPanel;
    private JScrollPane scroller;
    private JPanel addDyePanel;
    private JTextField dyeTextField;
    private JButton addDyeButton;
    private JPanel dyeListPanel;
    private JPanel addDyeHeaderPanel;

    public WellAssignmentPanel(IExperiment experiment, GridSelectionModel selectionModel) {
        // The cast requires the experiment to implement IEventSource; the listener is registered
        // before any child component is built.
        super(experiment, selectionModel);
        ((IEventSource) experiment).addPropertyChangeListener(IExperiment.DETECTORS, getPropertyChangeListener());
        // The layout is set before initialize so the sections added there are stacked vertically.
        setLayout(new VerticalFlowLayout());
        initialize();
    }

    private PropertyChangeListener getPropertyChangeListener() {
        // The listener is created once and cached, so each call returns the same object.
        if (propertyChangeListener == null) {
            propertyChangeListener = new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {

                }
            };
        }
        return propertyChangeListener;
    }

    private DyePanel[] getDyePanels() {
        if (dyePanels == null) {
            // One DyePanel is built per name in the default dye list, in list order; an empty list
            // leaves the scrollable list empty.
            String[] dyeList = Dye.getDefaultDyeList();
            dyePanels = new DyePanel[dyeList.length];
            for (int i = 0; i < dyeList.length; i++) {
                dyePanels[i] = new DyePanel(dyeList[i], getExperiment(), getGridSelectionModel());
            }
        }
        return dyePanels;
    }

    /**
     * The order of these add calls fixes the top-to-bottom order of the sections.
     */
    private void initialize() {
        add(getDyeHeaderPane());
        add(getDyeListPane());
        add(getAddDyeHeaderPane());
        add(getAddDyePane());
    }


    /**
     * This method initializes jPanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getAddDyePane() {
        if (addDyePanel == null) {
            addDyePanel = new JPanel();
            // PAGE_AXIS stacks the text field above the add button.
            addDyePanel.setLayout(new BoxLayout(addDyePanel, BoxLayout.PAGE_AXIS));
            addDyePanel.add(getDyeTextField());
            addDyePanel.add(getAddDyeButton());
        }
        return addDyePanel;
    }


    /**
     * This method initializes jButton
     *
     * @return java.awt.Component
     */
    private Component getAddDyeButton() {
        if (addDyeButton == null) {
            addDyeButton = new JButton(I18nHelper.getMessage(WellAssignmentPanel.class, "WellAssignmentPanel.NEW_DYE"));
            // Clicking the button does the same as pressing Enter in the text field.
            addDyeButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    addNewDye();
                }
            });

        }
        return addDyeButton;
    }


    /**
     * This method initializes jTextField
     *
     * @return javax.swing.JTextField
     */
    private JTextField getDyeTextField() {
        if (dyeTextField == null) {
            // 20 sets the preferred width in columns, not a limit on name length.
            dyeTextField = new JTextField(20);
            dyeTextField.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    addNewDye();
                }
            });
        }
        return dyeTextField;
    }

    private JScrollPane getDyeListPane() {
        if (scroller == null) {
            scroller = new JScrollPane();
            scroller.setViewportView(getDyePanel());
            // Both scroll bars appear only when the dye list outgrows the visible area.
            scroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            scroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        }
        return scroller;
    }

    private JPanel getDyePanel() {
        if (dyeListPanel == null) {
            dyeListPanel = new JPanel();
            dyeListPanel.setLayout(new BoxLayout(dyeListPanel, BoxLayout.PAGE_AXIS));
            // The first getDyePanels call builds the array; later calls reuse the cached one.
            for (int i = 0; i < getDyePanels().length; i++) {
                dyeListPanel.add(getDyePanels()[i]);
            }
        }
        return dyeListPanel;
    }

    private JPanel getDyeHeaderPane() {
        if (dyeHeaderPanel == null) {
            dyeHeaderPanel = new JPanel();
            dyeHeaderPanel.setBorder(new TitledSeparator(I18nHelper.getMessage(WellAssignmentPanel.class, "WellAssignmentPanel.PURE_DYE")));

        }
        return dyeHeaderPanel;
    }

    private JPanel getAddDyeHeaderPane() {
        if (addDyeHeaderPanel == null) {
            addDyeHeaderPanel = new JPanel();
            addDyeHeaderPanel.setBorder(new TitledSeparator(I18nHelper.getMessage(WellAssignmentPanel.class, "WellAssignmentPanel.ADD_DYE")));

        }
        return addDyeHeaderPanel;
    }

    @Override
    public void valueChanged(GridSelectionEvent e) {
    }

    private void addNewDye() {
        // Returns quietly if the text field has not been created yet.
        if (dyeTextField != null) {
            // Surrounding spaces are dropped, so "  FAM  " becomes "FAM" and a field of only
            // spaces adds nothing; a name already listed gets a second panel.
            String newDye = dyeTextField.getText().trim();
            if (newDye.length() > 0) { // create a new panel if a name exists
                DyePanel dyePanel = new DyePanel(newDye, getExperiment(), getGridSelectionModel());
                if (dyeListPanel != null) { // recheck box reference as a precaution
                    // The new panel goes only into dyeListPanel, not into the dyePanels array.
                    dyeListPanel.add(dyePanel);
                    dyeListPanel.updateUI();
                    // The field is cleared only after a panel was added, so rejected input stays
                    // visible.
                    dyeTextField.setText("");
                }
            }
        }
    }


}
