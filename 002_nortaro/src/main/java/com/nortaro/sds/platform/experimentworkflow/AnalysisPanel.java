/*
 * Builds the analysis step of the experiment workflow: a title panel holding an analyze button and
 * an analysis settings button, above a workspace panel that a subclass supplies. The title panel,
 * workspace panel, button and settings command are each created lazily by their getters and
 * cached, so every later call returns the same instance. Card requests are passed to the workspace
 * panel, and its cards-changed notices are forwarded through fireCardsChanged. Both buttons run
 * delegating commands built from the "commandManager" and "defaultDelegateMediator" beans, so what
 * an action does is decided by the mediator at run time.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.AztecButton;
import com.nortaro.sds.platform.swing.SDSDelegateMediator;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;
import org.pietschy.command.ActionCommand;
import org.pietschy.command.ButtonFactory;
import org.pietschy.command.CommandManager;
import org.pietschy.command.delegate.DelegatingCommand;

/**
 * Abstract base class for any analysis panel.
 * It shows a title panel with the analyze and analysis settings buttons
 * above an analysis workspace panel that holds the cards.
 */
public abstract class AnalysisPanel extends ExperimentPanel
{
    protected static final Logger LOGGER = Logger.getLogger(AnalysisPanel.class);

    /**
     * The black-and-white icon is the normal one and the color icon the selected one; both are set
     * in the constructor.
     */
    protected static final Icon ANALYSIS_ICON = SwingUtil.getIcon(AnalysisPanel.class, "icon32analysisbw.gif");
    protected static final Icon ANALYSIS_ICON_SELECTED = SwingUtil.getIcon(AnalysisPanel.class, "icon32analysiscolor.gif");

    /**
     * Stays null until getAnalysisWorkspacePanel first runs, which is why unInitialize checks it.
     */
    private AnalysisWorkspacePanel analysisWorkspacePanel;
    private ExperimentTitlePanel mTitlePanel;
    private AbstractButton mAnalyzeButton;
    private ActionCommand mEditAnalysisSettingsActionCommand;

    /**
     * Sole constructor. Initializes, but does not yet show the AnalysisPanel.
     *
     * @param experiment The experiment corresponding to the analysis
     */
    public AnalysisPanel(IExperiment experiment)
    {
        super(experiment, I18nHelper.getMessage(AnalysisPanel.class, "ANALYSIS"));
        setIcon(ANALYSIS_ICON);
        setSelectedIcon(ANALYSIS_ICON_SELECTED);
    }

    /**
     * Called only once, from getAnalysisWorkspacePanel, whose result is then cached; a subclass
     * should not call it directly or it gets a second, unwired panel.
     */
    public abstract AnalysisWorkspacePanel createAnalysisWorkspacePanel();

    @Override
    protected void initialize()
    {
        super.initialize();

        setLayout(new BorderLayout(0, 0));
        setBorder(BorderFactory.createEmptyBorder());

        setTheme(UIConstants.ANALYSIS_THEME);
        // The panel starts disabled.
        setEnabled(false);
        // The getters build their components here on first use, so the title panel and workspace
        // exist once initialize has run.
        add(getTitlePanel(), BorderLayout.NORTH);
        add(getAnalysisWorkspacePanel(), BorderLayout.CENTER);
    }

    protected ExperimentTitlePanel getTitlePanel()
    {
        if (mTitlePanel == null) {
            // Each cache miss also creates a new settings button, so only the cached title panel
            // keeps the two buttons.
            mTitlePanel =
                    new ExperimentTitlePanel(getExperiment(), new JComponent[]{getAnalyzeButton(),
                            createEditAnalysisSettingsButton()});
        }
        return mTitlePanel;
    }

    public AnalysisWorkspacePanel getAnalysisWorkspacePanel()
    {
        if (analysisWorkspacePanel == null) {
            analysisWorkspacePanel = createAnalysisWorkspacePanel();
            analysisWorkspacePanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
            // Forwards the workspace's card changes to this panel's own listeners, so they see
            // cards added or removed in the workspace.
            analysisWorkspacePanel.addCardsChangedListener(new ChangeListener()
            {
                public void stateChanged(ChangeEvent e)
                {
                    fireCardsChanged();
                }
            });
        }
        return analysisWorkspacePanel;
    }

    public AbstractButton getAnalyzeButton()
    {
        if (mAnalyzeButton == null) {
            // The command's button comes from CommandButtonFactory, which makes a green
            // AztecButton.
            ActionCommand command = createDelegatingCommand("analyze");
            mAnalyzeButton = command.createButton(new CommandButtonFactory());

            // The button's displayed properties are taken from the "REANALYZE" message key, not
            // from the command id.
            i18nHelper.setPropertiesFor(mAnalyzeButton, "REANALYZE");
        }
        return mAnalyzeButton;
    }

    public ActionCommand getEditAnalysisSettingsActionCommand()
    {
        if (mEditAnalysisSettingsActionCommand == null) {
            mEditAnalysisSettingsActionCommand = createDelegatingCommand("analysisSettings");
        }
        return mEditAnalysisSettingsActionCommand;
    }

    private ActionCommand createDelegatingCommand(String actionId)
    {
        // The command manager and mediator are looked up by bean name, and the command hands
        // execution of actionId to the mediator.
        SDSDelegateMediator sdsMed = (SDSDelegateMediator) SDSApplicationContextFactory
                .buildContext().getBean("defaultDelegateMediator");
        CommandManager commandManager = (CommandManager) SDSApplicationContextFactory
                .buildContext().getBean("commandManager");
        return new DelegatingCommand(commandManager, actionId, sdsMed);
    }

    private AbstractButton createEditAnalysisSettingsButton()
    {
        // A plain JButton cannot take an ActionCommand, so an Action adapter wraps it.
        Action actionAdapter = createActionAdapter(getEditAnalysisSettingsActionCommand());
        i18nHelper.setPropertiesFor(actionAdapter, "ANALYSIS_SETTINGS");
        JButton editAnalysisSettingsButton = new JButton(actionAdapter);
        return editAnalysisSettingsButton;
    }

    private static Action createActionAdapter(final ActionCommand command)
    {
        AbstractAction adapter = new AbstractAction()
        {
            public void actionPerformed(ActionEvent ae)
            {
                command.execute();
            }
        };
        // Copies the command's current enabled state first, because the listener below reacts only
        // to later changes.
        adapter.setEnabled(command.isEnabled());

        command.addPropertyChangeListener("enabled", new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                // Keeps the adapter, and so the button, enabled exactly when the command is.
                adapter.setEnabled((Boolean) evt.getNewValue());
            }
        });

        return adapter;
    }

    /**
     * Returns a list of the card components that represent the
     * "steps" or options in the analysis.
     * <p/>
     * Note: the display order corresponds to the order of the components
     * in the returned list.
     *
     * @return list of components representing the "steps" or options
     *         in the analysis.
     */
    @Override
    public List<Card> getCards()
    {
        return getAnalysisWorkspacePanel().getCards();
    }

    /**
     * A card in this panel has been selected, so display it.
     */
    @Override
    public void displayCard(Card card)
    {
        getAnalysisWorkspacePanel().displayCard(card);
        // Keeps the title panel's help entry in step with the card shown, using that card's title
        // and help link.
        getTitlePanel().setHelpProperty(card.getTitle(), card.getHelpFileHref());
    }

    /**
     * Returns the card to display by default.
     *
     * @return the default card of the analysis workspace panel
     */
    @Override
    public Card getDefaultCard()
    {
        return getAnalysisWorkspacePanel().getDefaultCard();
    }

    protected void setDefaultCard(Card card)
    {
        getAnalysisWorkspacePanel().setDefaultCard(card);
    }

    @Override
    protected void unInitialize()
    {
        // Skips the teardown when the workspace was never built, so unInitialize does not create
        // it.
        if (analysisWorkspacePanel != null) {
            analysisWorkspacePanel.unInitialize();
        }
    }

    /**
     * Only plain buttons are supported: the toggle, check box and radio button methods return
     * null.
     */
    private class CommandButtonFactory implements ButtonFactory
    {
        public JButton createButton()
        {
            return new AztecButton(AztecButton.Style.GREEN);
        }

        public AbstractButton createToggleButton()
        {
            return null;
        }

        public JCheckBox createCheckBox()
        {
            return null;
        }

        public JRadioButton createRadioButton()
        {
            return null;
        }
    }

}
