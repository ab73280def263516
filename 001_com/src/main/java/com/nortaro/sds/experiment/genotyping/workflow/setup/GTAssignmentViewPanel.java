/*
 * Supplies the genotyping assignment panel to AssignmentViewPanel and caches it, so
 * createAssignmentPanel returns one instance. The inner GTMultiplexAssignmentPanel runs the base
 * initialization, then adds a marker step, a sample step and the passive reference settings, in
 * that order. It can also build a biological-group section. Two selectable options, "no groups"
 * and "specify", share one listener, and each change rebuilds the section with either a filler or
 * the BiologicalGroupPanel table. The option widgets, section and table panel are kept in fields
 * of the outer class and are created and used by the inner class's methods.
 */
package com.nortaro.sds.experiment.genotyping.workflow.setup;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.AbstractMultiplexAssignmentPanel;
import com.nortaro.sds.platform.experimentworkflow.AssignmentViewPanel;
import com.nortaro.sds.platform.experimentworkflow.ExperimentComponent;
import com.nortaro.sds.platform.experimentworkflow.SampleAssignmentPanel;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.Selectable;
import com.nortaro.sds.platform.swing.util.SelectableTextPanel;
import com.nortaro.sds.platform.swing.util.SelectionGroup;
import com.nortaro.sds.platform.swing.util.SelectionListener;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JPanel;

public class GTAssignmentViewPanel extends AssignmentViewPanel {
    /**
     * UID
     */
    private static final long serialVersionUID = -5768377098528732065L;

    /**
     * Cached so that repeated calls to createAssignmentPanel hand back the same panel.
     */
    private GTMultiplexAssignmentPanel assignmentPanel;
    
    /**
     * Each key is used both as a message key for the option text and as the option component's
     * name.
     */
    private static final String BIOLOGICALGROUP_DEFINITION = "GTAssignmentViewPanel.BIOLOGICALGROUP_DEFINITION";
    private static final String NO_BIOLOGICAL_GROUPS = "GTAssignmentViewPanel.NO_BIOLOGICAL_GROUPS";
    private static final String SPECIFY_BIOGROUP = "GTAssignmentViewPanel.SPECIFY_BIOGROUP";
    
    /**
     * Holds components of the biological-group section. Only the inner panel's lazy getters create
     * them.
     */
    private SelectableTextPanel mNoBioGroupOption;
    private SelectableTextPanel mSpecifyBioGroupOption;
    
    private SelectionListener mBiologicalGroupOptionSelectionListener;
    
    private JPanel mBiologicalGroupSelectionPanel;
    private JPanel biologicalGroupSection;
    
    private BiologicalGroupPanel mBiologicalGroupPanel;

    public GTAssignmentViewPanel(IExperiment experiment, GridSelectionModel selectionModel) {
        super(experiment, selectionModel);
    }

    @Override
    protected ExperimentComponent createAssignmentPanel() {
        if(assignmentPanel == null) {
            assignmentPanel = new GTMultiplexAssignmentPanel(getExperiment(), getGridSelectionModel());
        }
        return assignmentPanel;
    }
    
    /**
     * Multiplex assignment panel for genotyping.
     */
    class GTMultiplexAssignmentPanel extends AbstractMultiplexAssignmentPanel {
        /**
         * UID
         */
        private static final long serialVersionUID = -8653397583934474826L;

        /**
         * Built lazily with the experiment and selection model the inner panel was constructed
         * with.
         */
        private SampleAssignmentPanel sampleAssignmentPanel;
        private MarkerAssignmentPanel markerAssignmentPanel;

        public GTMultiplexAssignmentPanel(IExperiment experiment, 
                    GridSelectionModel selectionModel) {
            super(experiment, selectionModel);
        }
        
        protected SampleAssignmentPanel getSampleAssignmentPanel() {
            if(sampleAssignmentPanel == null) {
                sampleAssignmentPanel = new SampleAssignmentPanel(getExperiment(), 
                            getGridSelectionModel());
            }
            return sampleAssignmentPanel;
        }
        
        protected MarkerAssignmentPanel getMarkerAssignmentPanel() {
            if(markerAssignmentPanel == null) {
                markerAssignmentPanel = new MarkerAssignmentPanel(getExperiment(),
                        getGridSelectionModel());
            }
            return markerAssignmentPanel;
        }
        
        @Override
        protected void initialize() {
            // The base initialization runs first; the steps below are then added after whatever it
            // sets up.
            super.initialize();
            
            //markers
            String markerTitle = I18nHelper.getMessage(getClass(), 
                    "GTMultiplexAssignmentPanel.ASSIGN_MARKER_TITLE");
            // Added before the sample step, so markers are assigned first.
            addAssignmentComponentAsNextStep(getMarkerAssignmentPanel(), markerTitle, true);
            
            //samples
            String sampleTitle = I18nHelper.getMessage(getClass(), 
                    "GTMultiplexAssignmentPanel.ASSIGN_SAMPLE_TITLE");
            addAssignmentComponentAsNextStep(getSampleAssignmentPanel(), sampleTitle, true);
            
            // Added last, after both assignment steps.
            addPassiveRefSettingPanel();
        }
        
        /**
         * Creates a new section panel on each call and selects the "no groups" option. It then
         * lays the section out in its hidden form inside a GroupingHeaderPanel.
         */
        private JPanel layoutBiologicalGroupSection() {
            final GroupingHeaderPanel panel = new GroupingHeaderPanel();
            biologicalGroupSection = new JPanel();
            biologicalGroupSection.setOpaque(false);

            // Initially, the panel is blank. Biological Replicate Group
            // selection determines whether or not the table is shown.
            getNoBioGroupOption().setSelected(true);
            
            // Passing true puts the filler in place of the table, which matches the "no groups"
            // option selected above.
            panel.setContentComponent(layoutBiologicalGroupPanel(true));

            return panel;
        }
        
        /**
         * Only adds components and never clears them, so the section must be empty first;
         * hideBiologicalGroupTablePanel and showBiologicalGroupTablePanel call removeAll before
         * calling this.
         */
        private JPanel layoutBiologicalGroupPanel(final boolean hideBiologicalGroupTable) {
            biologicalGroupSection.setLayout(new GridBagLayout());
            GridBagConstraints gbc = new GridBagConstraints();

            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.fill = GridBagConstraints.BOTH;
            gbc.weightx = 1.0;
            gbc.insets = new Insets(5, 5, 0, 5);
            gbc.anchor = GridBagConstraints.FIRST_LINE_START;
            // Row 0 holds the option row at weighty 0, with 5-pixel insets on the left, top and
            // right.
            biologicalGroupSection.add(getBiologicalGroupSelectionPanel(), gbc);

            gbc.gridy = 1;
            gbc.weighty = 1.0;
            // Changes the shared Insets object in place, so row 1 gets 5 pixels on all four sides.
            gbc.insets.bottom = 5;
            if (hideBiologicalGroupTable) {
                // Filler takes the table's place while it is hidden.
                Component filler = Box.createVerticalGlue();
                biologicalGroupSection.add(filler, gbc);
            } else {
                biologicalGroupSection.add(getBiologicalGroupTablePanel(), gbc);
            }

            // The section's children change while it may already be on screen, so the layout is
            // recomputed and the section redrawn.
            biologicalGroupSection.validate();
            biologicalGroupSection.repaint();

            return biologicalGroupSection;
        }

        private void hideBiologicalGroupTablePanel() {
            // Clears the section so the rebuild doesn't add the option row a second time.
            biologicalGroupSection.removeAll();
            this.layoutBiologicalGroupPanel(true);
        }

        private void showBiologicalGroupTablePanel() {
            biologicalGroupSection.removeAll();
            this.layoutBiologicalGroupPanel(false);
        }

        private JPanel getBiologicalGroupSelectionPanel() {
            if (mBiologicalGroupSelectionPanel == null) {
                SelectionGroup group = new SelectionGroup();
                group.add(getNoBioGroupOption());
                group.add(getSpecifyBioGroupOption());

                // A grid of one row and two columns with 5-pixel gaps places the two options side
                // by side, with "no groups" on the left.
                mBiologicalGroupSelectionPanel = new JPanel(new GridLayout(1, 2, 5, 5));
                mBiologicalGroupSelectionPanel.setOpaque(false);
                mBiologicalGroupSelectionPanel.add(getNoBioGroupOption());
                mBiologicalGroupSelectionPanel.add(getSpecifyBioGroupOption());
            }
            return mBiologicalGroupSelectionPanel;
        }

        private SelectableTextPanel getNoBioGroupOption() {
            if (mNoBioGroupOption == null) {
                mNoBioGroupOption = new SelectableTextPanel();
                mNoBioGroupOption.setText(I18nHelper.getMessage(getClass(),
                            NO_BIOLOGICAL_GROUPS));
                mNoBioGroupOption.setName(NO_BIOLOGICAL_GROUPS);
                // Both options register the same cached listener, so a change to either one runs
                // one handler.
                mNoBioGroupOption.addSelectionListener(getBiologicalGroupOptionSelectionListener());
            }
            return mNoBioGroupOption;
        }

        private SelectableTextPanel getSpecifyBioGroupOption() {
            if (mSpecifyBioGroupOption == null) {
                mSpecifyBioGroupOption = new SelectableTextPanel();
                mSpecifyBioGroupOption.setText(I18nHelper.getMessage(getClass(),
                        SPECIFY_BIOGROUP));
                mSpecifyBioGroupOption.setName(SPECIFY_BIOGROUP);
                mSpecifyBioGroupOption.addSelectionListener(getBiologicalGroupOptionSelectionListener());
            }
            return mSpecifyBioGroupOption;
        }

        private SelectionListener getBiologicalGroupOptionSelectionListener() {
            if (mBiologicalGroupOptionSelectionListener == null) {
                mBiologicalGroupOptionSelectionListener = new SelectionListener() {
                    @Override
                    public void selectionChanged(Selectable selectable) {
                        // Ignores which option fired and reads only the "no groups" option. Any
                        // other state shows the table.
                        if (getNoBioGroupOption().isSelected()) {
                            hideBiologicalGroupTablePanel();
                        } else {
                            showBiologicalGroupTablePanel();
                        }
                    }
                };
            }
            return mBiologicalGroupOptionSelectionListener;
        }

        /**
         * Created once and reused each time the table is shown again, so its table model is kept
         * while the user switches between the options.
         */
        private BiologicalGroupPanel getBiologicalGroupTablePanel() {
            if (mBiologicalGroupPanel == null) {
                mBiologicalGroupPanel = new BiologicalGroupPanel(getExperiment());
                mBiologicalGroupPanel.setOpaque(false);
            }
            return mBiologicalGroupPanel;
        }
        
    }

}
