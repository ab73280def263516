package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Displays the appropriate panel for defining the experiment's targets and samples.
 */
public class DefineTargetsAndSamplesPanel extends com.nortaro.sds.platform.experimentworkflow.ExperimentComponent {

    /**
     * Contains the page instructions.
     */
    private JPanel pageDescriptionPanel;


    private JPanel targetPanel;
    private JPanel samplePanel;
    private JPanel bioGroupPanel;

    private Action nextAction;
    private JButton nextButton;

    /**
     * Constructs the panel populated with the target and samples definition panels.
     */
    public DefineTargetsAndSamplesPanel(IExperiment experiment) {
        // initialize runs inside the constructor, so the protected create* factories are called
        // before a subclass's own field initializers have run.
        super(experiment);
        initialize();
    }

    /**
     * @param nextAction Actions, which is only optionally non-null.
     */
    public void setNextAction(Action nextAction) {
        // A null action clears the button's action and hides the button.
        this.nextAction = nextAction;
        getNextButton().setAction(getNextAction());
        getNextButton().setVisible(getNextAction() != null);
    }

    /**
     * Initializes the layout for the panel.
     */
    private void initialize() {
        setBorder(BorderFactory.createEmptyBorder(9, 9, 9, 9));

        JPanel contentPanel = new JPanel(new GridLayout(1, 2, 10, 0));
        contentPanel.setOpaque(false);

        JPanel targetHolder = new JPanel(new GridLayout(1, 1, 10, 0));
        targetHolder.setOpaque(false);
        targetHolder.add(getTargetPanel());

        JPanel navigationPanel = new JPanel(new BorderLayout());
        navigationPanel.setOpaque(false);
        JPanel buttonHolder = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonHolder.setOpaque(false);
        buttonHolder.add(getNextButton());
        navigationPanel.add(buttonHolder, BorderLayout.NORTH);

        JPanel sampleHolder = new JPanel(new GridLayout(1, 1, 10, 0));
        sampleHolder.setOpaque(false);
        sampleHolder.add(getSamplePanel());

        contentPanel.add(targetHolder);
        contentPanel.add(sampleHolder);

        add(getPageDescriptionPanel());
        add(contentPanel);

        // Std, rq and rsc experiments additionally show the biological group panel.
        if (!getExperiment().getExperimentType().getID().equals("Std")
                && !getExperiment().getExperimentType().getID().equals("rq")
                && !getExperiment().getExperimentType().getID().equals("rsc")) {

            // Each holder gets two cells. The sample side puts the navigation panel under the
            // samples, and the target side gets an empty filler, so both halves split the same
            // way.
            sampleHolder.setLayout(new GridLayout(2, 1, 10, 0));
            // add an empty filler under target panel to push it to top.
            targetHolder.setLayout(new GridLayout(2, 1, 10, 0));
            sampleHolder.validate();


            setLayout(new BorderLayout(10, 10));
            sampleHolder.add(navigationPanel);
            sampleHolder.validate();
            targetHolder.add(new JLabel());
            // Re-adding a child the container already holds moves it, so these calls register
            // BorderLayout constraints for components first added without any.
            add(getPageDescriptionPanel(), BorderLayout.NORTH);
            add(contentPanel, BorderLayout.CENTER);
        } else {
            // Stacks the description, content, biological group and navigation panels vertically.
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

            add(getBioGroupPanel());
            add(navigationPanel);
        }
    }

    /**
     * Returns the panel for defining biological groups.
     */
    private JPanel getBioGroupPanel() {

        if (bioGroupPanel == null) {
            bioGroupPanel = createBioGroupDefinitionPanel();
        }
        return bioGroupPanel;
    }

    /**
     * Returns the panel for defining samples.
     */
    private JPanel getSamplePanel() {
        if (samplePanel == null) {
            samplePanel = createSampleDefinitionPanel();
        }
        return samplePanel;
    }

    /**
     * Constructs an instance of a SampleDefinitionPanel.
     */
    protected JPanel createSampleDefinitionPanel() {
        // Override point for subclasses; called once, on first use by getSamplePanel.
        return new SampleDefinitionPanel(getExperiment());
    }


    /**
     * Constructs an instance of a BiologicalGroupDefinitionPanel.
     */
    protected JPanel createBioGroupDefinitionPanel() {
        return new BiologicalGroupDefinitionPanel(getExperiment());
    }


    /**
     * Returns the panel for defining targets.
     */
    private JPanel getTargetPanel() {
        if (targetPanel == null) {
            targetPanel = createTargetDefinitionPanel();
        }
        return targetPanel;
    }

    /**
     * Constructs an instance of a TargetDefinitionPanel.
     */
    protected JPanel createTargetDefinitionPanel() {
        return new TargetDefinitionPanel(getExperiment());
    }


    /**
     * Returns the JPanel that contains the page instructions.
     */
    private JPanel getPageDescriptionPanel() {
        if (pageDescriptionPanel == null) {
            pageDescriptionPanel = new JPanel(new BorderLayout(10, 10));
            pageDescriptionPanel.setOpaque(false);

            //Text Area for description
            JTextArea description = new JTextArea(getDescription());

            description.setForeground(UIConstants.WIZARD_THEME.getDescriptionForeground());
            description.setEditable(false);
            description.setOpaque(false);
            description.setWrapStyleWord(true);
            description.setLineWrap(true);
            // A disabled text area cannot be focused or selected; copying the foreground into the
            // disabled colour keeps the text from greying out.
            description.setDisabledTextColor(description.getForeground());
            description.setEnabled(false);
            description.setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 0));
            description.setName("ReactionSetupInstructions");
            pageDescriptionPanel.add(description, BorderLayout.CENTER);

            //Heading for instructions.
            JLabel instructionsLabel = new JLabel(I18nHelper.getMessage(DefineTargetsAndSamplesPanel.class, "DefineTargetsAndSamplesPanel.INSTRUCTIONS"));
            instructionsLabel.setName("wizardPageInstructionsLabel");
            instructionsLabel.setFont(instructionsLabel.getFont().deriveFont(Font.BOLD));
            instructionsLabel.setForeground(UIConstants.WIZARD_THEME.getDescriptionForeground());
            instructionsLabel.setIcon(SwingUtil.INFO_ICON);
            pageDescriptionPanel.add(instructionsLabel, BorderLayout.WEST);

        }
        return pageDescriptionPanel;
    }

    /**
     * Returns the description of how to set up the reaction plate based on the type of experiment setup.
     */
    private String getDescription() {
        String key = "DefineTargetsAndSamplesPanel.DESCRIPTION." + this.getExperiment().getExperimentType().getID();
        // Keys are per experiment type. For example, ID "rq" looks up
        // "DefineTargetsAndSamplesPanel.DESCRIPTION.rq"; a null result here triggers the generic
        // fallback.
        String description = I18nHelper.getMessage(DefineTargetsAndSamplesPanel.class, key, true);

        // Falls back to the generic description.
        if (description == null) {
            key = "DefineTargetsAndSamplesPanel.DESCRIPTION";
            description = I18nHelper.getMessage(DefineTargetsAndSamplesPanel.class, key);

        }
        return description;
    }

    /**
     * Returns the 'Next' button.
     */
    private JButton getNextButton() {
        if (nextButton == null) {
            nextButton = new JButton(getNextAction());
            // The button exists even without an action but stays hidden until setNextAction
            // supplies one.
            nextButton.setVisible(getNextAction() != null);
        }
        return nextButton;
    }


    /**
     * Returns the action for the 'Next' button.
     */
    private Action getNextAction() {
        return nextAction;
    }


}
