/*
 * Shows the reaction setup page for a GEX experiment: a description plus a pipetting panel driven
 * by a pipetting model or, when the chemistry is OTHER, a centred message. The constructor builds
 * the view and then subscribes to chemistry-type changes on the experiment, which must therefore
 * implement IEventSource. The other flag records which of the two views is on screen. A chemistry
 * change rebuilds the page only when it crosses between OTHER and non-OTHER, and the old pipetting
 * model is dropped first.
 */
package com.nortaro.sds.experiment.gex.workflow.setup;

import com.nortaro.sds.experiment.gex.pipetting.GexExperimentPipettingModel;
import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.ExperimentComponent;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.QAndAPanel;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class GexReactionPanel extends ExperimentComponent
{
    /**
     * Static, so all instances share one helper for this class's keys.
     */
    private static I18nHelper i18nHelper = new I18nHelper(GexReactionPanel.class);
    private static final String OTHER_CHEMISTRY_MESSAGE = "GexReactionPanel.OTHER_CHEMISTRY_MESSAGE";
    private static final String REVIEW_PIPETTING_OUTPUTS_DESC = "GexReactionPanel.REVIEW_PIPETTING_OUTPUTS_DESC";
    private static final String REACTION_SETUP = "GexReactionPanel.REACTION_SETUP";
    private JPanel reactionPanel;
    private GexExperimentPipettingModel experimentPipettingModel;
    /**
     * True while the OTHER-chemistry message is shown; set each time a reaction panel is created.
     */
    private boolean other;
    private PropertyChangeListener chemistryListener;
    private JPanel pageDescriptionPanel;

    public GexReactionPanel(IExperiment experiment)
    {
        super(experiment);
        // The view is built before the listener is added, so no chemistry event can arrive before
        // the view and the other flag exist.
        initialize();

        ((IEventSource)getExperiment()).addPropertyChangeListener(IExperiment.CHEMISTRY_TYPE, getChemistryListener());
    }

    private PropertyChangeListener getChemistryListener()
    {
        if (chemistryListener == null)
        {
            chemistryListener = new PropertyChangeListener()
            {
                @Override
                public void propertyChange(PropertyChangeEvent evt)
                {
                    updateChemistry();
                }
            };
        }
        return chemistryListener;
    }

    /**
     * Used both at construction and by recreateView after removeAll. getReactionPanel returns
     * whatever panel is cached, so the caller must clear it first to get a new one.
     */
    private void initialize()
    {
        QAndAPanel qAndAPanel = new QAndAPanel(I18nHelper.getMessage(GexReactionPanel.class, REACTION_SETUP), true);
        GroupingHeaderPanel groupingHeaderPanel = new GroupingHeaderPanel(qAndAPanel, getReactionPanel());
        this.setOpaque(false);
        setLayout(new GridLayout());
        this.add(groupingHeaderPanel);
    }

    private JPanel getPageDescriptionPanel()
    {
        if (pageDescriptionPanel == null)
        {
            // Cached across rebuilds, so the same description panel is moved into each new
            // reaction panel.
            pageDescriptionPanel = new JPanel( new BorderLayout( 10, 10 ) );
            pageDescriptionPanel.setOpaque( false );

            JTextArea description = new JTextArea( getDescription() );
            description.setForeground( UIConstants.WIZARD_THEME.getDescriptionForeground() );
            description.setEditable( false );
            description.setOpaque( false );
            description.setWrapStyleWord( true );
            description.setLineWrap( true );
            description.setDisabledTextColor( description.getForeground() );
            // Disabling keeps the text read-only and out of focus, and the disabled colour set
            // above keeps the theme foreground.
            description.setEnabled( false );
            description.setBorder( BorderFactory.createEmptyBorder( 4, 0, 0, 0 ) );
            description.setName("ReactionSetupInstructions");
            pageDescriptionPanel.add( description, BorderLayout.CENTER );

            JLabel instructionsLabel = new JLabel( i18nHelper.getMessage( "INSTRUCTIONS_COLON" ) );
            instructionsLabel.setName("wizardPageInstructionsLabel" );
            instructionsLabel.setFont( instructionsLabel.getFont().deriveFont( Font.BOLD ) );
            instructionsLabel.setForeground( UIConstants.WIZARD_THEME.getDescriptionForeground() );
            instructionsLabel.setIcon(SwingUtil.INFO_ICON );
            pageDescriptionPanel.add( instructionsLabel, BorderLayout.WEST );
        }

        return pageDescriptionPanel;
    }

    private String getDescription()
    {
        return i18nHelper.getMessage(REVIEW_PIPETTING_OUTPUTS_DESC );
    }

    private JPanel getReactionPanel()
    {
        if(reactionPanel == null)
        {
            reactionPanel = createReactionPanel();
        }
        return reactionPanel;
    }

    private JPanel createReactionPanel()
    {
        JPanel panel = null;
        // A null experiment falls into the OTHER branch, so the message is shown and other becomes
        // true.
        if(getExperiment() != null && !getExperiment().getChemistryType().equals(Chemistry.OTHER))
        {
            other = false;
            panel = new JPanel(new BorderLayout(10, 10));
            panel.add(getPageDescriptionPanel(), BorderLayout.NORTH);
            panel.add( new PipettingPanel(getExperimentPipettingModel()), BorderLayout.CENTER);
        }
        else
        {
            other = true;
            panel = new JPanel(new BorderLayout());
            panel.setOpaque(false);
            panel.add(new JLabel(i18nHelper.getMessage(OTHER_CHEMISTRY_MESSAGE), JLabel.CENTER));
        }

        return panel;
    }

    private GexExperimentPipettingModel getExperimentPipettingModel()
    {
        if(experimentPipettingModel == null)
        {
            experimentPipettingModel = new GexExperimentPipettingModel(getExperiment());
        }
        return experimentPipettingModel;
    }

    private void updateChemistry()
    {
        // With other false, a change from one non-OTHER chemistry to another leaves the page
        // alone; a change to OTHER makes this true, which differs from other and triggers a
        // rebuild.
        boolean newChemistryIsOther = getExperiment().getChemistryType().equals(Chemistry.OTHER);
        if(newChemistryIsOther != other)
        {
            recreateView();
        }
    }

    private void recreateView()
    {
      // Removing the old model as a nested listener stops it from reacting to experiment changes
      // once discarded. Nulling it makes the next getExperimentPipettingModel call create a new
      // one.
      if (experimentPipettingModel != null)
      {
        ((IEventSource) getExperiment()).removeNestedPropertyChangeListener(experimentPipettingModel);
        experimentPipettingModel = null;
      }

        reactionPanel = null;
        removeAll();

        initialize();
        // After the children are swapped, the component is laid out again and repainted so the new
        // panel appears at once.
        invalidate();
        validate();
        repaint();
    }
}
