/*
 * Builds the Swing home panel: three button clusters for setup, run and analysis, then a bottom
 * row holding a checkbox, two link buttons and a centred logo, with filler rows between them, all
 * painted over a solid colour and a proportionally scaled image. Cluster buttons delegate to
 * actions looked up by bean name in the Spring context at click time, or to wrappers around
 * contributed actions. Each cluster's drawer state is read from user Preferences after the layout
 * is built, and written back when a cluster fires its drawer property or the checkbox is clicked,
 * but only while the checkbox is selected. Preference keys come from each cluster's component
 * name, which its getter sets on creation.
 */
package com.nortaro.sds.aztec.jide.welcome;

import com.nortaro.sds.platform.actions.ActionContributorProcessor;
import com.nortaro.sds.platform.actions.ContributionAction;
import com.nortaro.sds.platform.actions.QuickStartAction;
import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.SaveUserPreferenceCheckBox;
import com.nortaro.sds.platform.swing.action.SDSAbstractAction;
import com.nortaro.sds.platform.swing.layout.ConditionalWeightGridBagConstraints;
import com.nortaro.sds.platform.swing.layout.ConditionalWeightGridBagLayout;
import com.nortaro.sds.platform.swing.util.FontUtil;
import com.nortaro.sds.platform.swing.util.SDSFont;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.util.StringUtils;
import com.nortaro.sds.platform.util.WebUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.springframework.context.ConfigurableApplicationContext;

/**
 * Welcome page.
 */
public class WelcomePage extends JPanel {

    /**
     * Must stay above the other static fields, because Java runs static initializers in textual
     * order and the image and icon fields below call this helper while the class is being
     * initialized.
     */
    private static final I18nHelper mI18nHelper = new I18nHelper(WelcomePage.class);

    /**
     * Nile blue, unless you're a colour expert, we wont tell if you don't want to.
     */
    private static final Color BACKGROUND_COLOUR = new Color(0, 50, 103);

    /**
     * The background image that is layed out over the background colour above. Once off creation to prevent both
     * garbage collection churn and IO churn.
     */
    private static final Image BACKGROUND_IMAGE = Toolkit.getDefaultToolkit().getImage(mI18nHelper.getResource("WelcomePage.background.png"));

    /**
     * The logo. Must be in the center.
     */
    private static final Icon LOGO_IMAGE = mI18nHelper.getIcon("WelcomePage.Logo.png");

    private static final Icon COMPUTER_ICON = mI18nHelper.getIcon("WelcomePage.computerIcon.png");
    private static final Icon INSTRUMENT_ICON = mI18nHelper.getIcon("WelcomePage.instrumentIcon.png");

    /**
     * Near-white, and shared with COMPONENT_COLOUR so the headings and the bottom-row checkbox and
     * link buttons use one colour.
     */
    private static final Color HEADING_COLOUR = new Color(0xf6f5f1);
    private static final Color COMPONENT_COLOUR = HEADING_COLOUR;

    /**
     * Twenty-pixel gap used as the left and right inset of every cell in the bottom panel.
     */
    private static final int COSMETIC_ICON_INSET = 20;

    /**
     * Joined with "." and a cluster's component name, then passed through
     * StringUtils.postSecondLastFullStop to form that cluster's preference key.
     */
    private static final String WELCOME_PAGE_PREFERENCE_KEY_PREFIX = "com.nortaro.sds.aztec.jide.welcome.WelcomePage.WELCOME_PAGE_PREFERENCE_KEY_PREFIX";


    /**
     * Minimum size of every filler, so the filler rows can shrink to nothing.
     */
    private static final Dimension ZERO_DIMENSION = new Dimension();
    /**
     * Node "welcome" under the user root; every instance resolves to the same node, so drawer
     * states are shared across pages and runs for the same user.
     */
    private Preferences userPrefs = Preferences.userRoot().node("welcome");
    /**
     * Only read inside action handlers, so the beans they look up are resolved at click time, not
     * at construction.
     */
    private ConfigurableApplicationContext mApplicationContext;
    private JLabel mSetupHeadingLabel;
    private JLabel mRunHeadingLabel;
    private JLabel mAnalysisHeadingLabel;

    /**
     * Created lazily by their getters; always reach them through the getters, since the fields
     * stay null until first use.
     */
    private ButtonClusterPanel mSetupButtonCluster;
    private ButtonClusterPanel mRunButtonCluster;
    private ButtonClusterPanel mAnalysisButtonCluster;
    /**
     * Also the focus target whenever the page is resized or shown.
     */
    private JCheckBox mSaveDrawerStateCheckBox;

    /**
     * The order matters: initialize creates and names the clusters through their getters, and only
     * then can loadDrawerSettings derive their keys and apply the stored states.
     */
    public WelcomePage(ConfigurableApplicationContext applicationContext) {
        mApplicationContext = applicationContext;
        initialize();

        loadDrawerSettings();
    }

    @Override
    public Dimension getPreferredSize() {
        // Asking for no more than the minimum leaves any extra space to the parent and to the
        // layout weights set in initialize.
        return getMinimumSize();
    }


    /**
     * Lays out five full-width rows: top filler (0), button clusters (1), middle filler (2),
     * bottom panel (3) and bottom filler (4). One constraints object is reused across every add,
     * so any field not reset before an add carries over from the previous component.
     */
    private void initialize() {
        setLayout(new ConditionalWeightGridBagLayout());
        setOpaque(true);
        setName("WelcomePage");

        final ConditionalWeightGridBagConstraints constraints = new ConditionalWeightGridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;

        // row, button cluster panel.
        constraints.gridy = 1;
        // The cluster row takes no ordinary vertical weight, only a tension weight of 1.
        constraints.weighty = 0;
        constraints.tensionWeightY = 1;

        constraints.weightx = 1;
        constraints.tensionWeightX = 0;
        constraints.anchor = GridBagConstraints.WEST;

        constraints.weightx = 0;
        constraints.tensionWeightX = 1;
        constraints.anchor = GridBagConstraints.CENTER;
        add(createButtonClustersPanel(), constraints);

        constraints.weightx = 1;
        constraints.tensionWeightX = 0;
        constraints.anchor = GridBagConstraints.EAST;

        // bottom row, logo
        constraints.gridx = 0;
        // From here on, the bottom panel and all three fillers start at column 0 and span three
        // columns.
        constraints.gridwidth = 3;
        constraints.tensionWeightX = 0;
        constraints.weightx = 0;
        constraints.tensionWeightY = 0;
        constraints.anchor = GridBagConstraints.CENTER;

        constraints.gridy = 3;
        // The bottom row gets weight 1, while each filler row below gets 100, so the fillers
        // dominate the vertical weighting and the cluster row has none.
        constraints.weighty = 1;
        add(createBottomPanel(), constraints);


        // row, top filler
        constraints.weighty = 100;
        constraints.gridy = 0;
        add(createFiller("WelcomePage.topFiller"), constraints);

        // row, middle filler
        constraints.gridy = 2;
        add(createFiller("WelcomePage.middleFiller"), constraints);

        // row, bottom filler
        constraints.gridy = 4;
        add(createFiller("WelcomePage.bottomFiller"), constraints);

        // Registers "Help.homePage" as the help topic for the whole page.
        AztecHelpManager.enableHelpForComponent(this, "Help.homePage");

        // doing all of this in the component listener because various docking issues prevent the focus from
        // simply being set at construction and sticking around.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                requestFocus();
            }

            @Override
            public void componentShown(ComponentEvent e) {
                requestFocus();
            }

            // Deferred with invokeLater so the focus request runs after the current resize or show
            // event has been handled. The checkbox is never null here, because createBottomPanel
            // creates it during initialize, before any component event can arrive.
            private void requestFocus() {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        mSaveDrawerStateCheckBox.requestFocusInWindow();
                    }
                });
            }
        });
    }

    /**
     * Applies the stored state to each of the three clusters; a cluster with no stored value opens
     * closed.
     */
    private void loadDrawerSettings() {
        loadDrawerSetting(getSetupButtonCluster());
        loadDrawerSetting(getRunButtonCluster());
        loadDrawerSetting(getAnalysisButtonCluster());
    }

    /** Call this method to initialise/instansiate the panel with the components defined within. */
    private JPanel createButtonClustersPanel() {
        // A one-row, three-column GridLayout gives the clusters equal widths, and the add order
        // fixes them left to right as setup, run, analysis.
        JPanel buttonClustersPanel = new JPanel(new GridLayout(1, 3));
        buttonClustersPanel.setName("WelcomePage.buttonClustersPanel");
        // Transparent so the painted background colour and image show through.
        buttonClustersPanel.setOpaque(false);

        buttonClustersPanel.add(getSetupButtonCluster());
        buttonClustersPanel.add(getRunButtonCluster());
        buttonClustersPanel.add(getAnalysisButtonCluster());

        return buttonClustersPanel;
    }

    /**
     * The componets:
     * <pre>
     *  |--------------------------------|
     *  | (1) |       (2)        | (1)   |
     *  |--------------------------------|
     *  (1) Checkbox OR URL buttons
     *  (2) Logo
     * </pre>
     */
    private JPanel createBottomPanel() {
        // Three columns: checkbox and link buttons at the outer edges, logo in the middle (column
        // 1).
        JPanel bottomPanel = new JPanel(new ConditionalWeightGridBagLayout());
        bottomPanel.setName("WelcomePage.bottomPanel");
        bottomPanel.setOpaque(false);

        final ConditionalWeightGridBagConstraints constraints = new ConditionalWeightGridBagConstraints();
        // Set once, so the 20-pixel side insets apply to all three cells.
        constraints.insets.left = constraints.insets.right = COSMETIC_ICON_INSET;

        // checkbox and URL buttons
        constraints.gridx = SwingUtil.isLeftToRight() ? 0 : 2;
        constraints.anchor = GridBagConstraints.LINE_START;
        bottomPanel.add(getSaveDrawerStateCheckBox(), constraints);

        constraints.gridx = SwingUtil.isLeftToRight() ? 2 : 0;
        constraints.anchor = GridBagConstraints.LINE_END;
        JComponent urlButton = buildUrlContain();
        bottomPanel.add(urlButton, constraints);

        // logo
        constraints.gridx = 1;
        constraints.anchor = GridBagConstraints.CENTER;
        // Only the logo cell carries weights, so any extra width goes to the centre column and the
        // checkbox and links stay pinned to the edges.
        constraints.tensionWeightX = 1;
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.tensionWeightY = 0;
        bottomPanel.add(createLogoLabel(), constraints);

        return bottomPanel;
    }

    /**
     * Minimum 0x0 with preferred and maximum 0x20, so each filler asks for 20 pixels of height but
     * can collapse to zero; the name identifies which filler it is.
     */
    private Box.Filler createFiller(String name) {
        final Dimension maxDimension = new Dimension(0, 20);
        Box.Filler filler = new Box.Filler(ZERO_DIMENSION, maxDimension, maxDimension);
        filler.setName(name);
        return filler;
    }

    /**
     * Builds the URL from the "WelcomePage.URL" message on every click. A malformed URL or a
     * failure to open it is caught and printed, so the button stays usable.
     */
    private Action createOpenABSiteInBrowserAction() {
        Action openABSiteInBrowserAction = new AbstractAction() {
            public void actionPerformed(ActionEvent actionEvent) {
                try {
                    URL url = new URL(mI18nHelper.getMessage("WelcomePage.URL"));
                    WebUtils.openURL(url);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Applies the localized properties stored under this key prefix to the action, which the
        // URL button then takes on.
        mI18nHelper.setPropertiesFor(openABSiteInBrowserAction, "WelcomePage.openABSiteInBrowserAction");
        return openABSiteInBrowserAction;
    }

    private Action createOpenDTABSiteInBrowserAction() {
        Action openABSiteInBrowserAction = new AbstractAction() {
            public void actionPerformed(ActionEvent actionEvent) {
                try {
                    URL url = new URL(mI18nHelper.getMessage("WelcomePage.qpcrURL"));
                    WebUtils.openURL(url);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        mI18nHelper.setPropertiesFor(openABSiteInBrowserAction, "WelcomePage.qpcrURL");
        return openABSiteInBrowserAction;
    }

    /**
     * Stacks the two link buttons in a transparent BorderLayout panel, the first at NORTH and the
     * second at SOUTH, so together they occupy one bottom-panel cell.
     */
    private JComponent buildUrlContain() {
        JPanel jp = new JPanel();
        jp.setOpaque(false);
        jp.setLayout(new BorderLayout());
        JButton urlButton = createURLButton();
        jp.add(urlButton, BorderLayout.NORTH);
        JButton dtUrlButton = createDTURLButton();
        jp.add(dtUrlButton, BorderLayout.SOUTH);
        return jp;
    }

    /**
     * Styled as a link: trailing text, near-white foreground and no content fill, so only the text
     * shows over the background.
     */
    private JButton createURLButton() {
        JButton urlButton = new JButton(createOpenABSiteInBrowserAction());
        urlButton.setName("urlButton");
        urlButton.setHorizontalAlignment(SwingConstants.TRAILING);
        urlButton.setForeground(COMPONENT_COLOUR);
        urlButton.setFont(SDSFont.WELCOME_COMPONENT);
        urlButton.setContentAreaFilled(false);
        urlButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent mouseEvent) {
                // MouseAdapter has no setCursor, so this call resolves to the enclosing
                // WelcomePage: the hand cursor applies to the whole page while the pointer is over
                // the button, and the default cursor returns on exit.
                setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }

            @Override
            public void mouseExited(MouseEvent mouseEvent) {
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        });
        return urlButton;
    }

    /**
     * Identical in styling and cursor handling to createURLButton, but bound to the second URL
     * action and named "dTurlButton".
     */
    private JButton createDTURLButton() {
        JButton urlButton = new JButton(createOpenDTABSiteInBrowserAction());
        urlButton.setName("dTurlButton");
        urlButton.setHorizontalAlignment(SwingConstants.TRAILING);
        urlButton.setForeground(COMPONENT_COLOUR);
        urlButton.setFont(SDSFont.WELCOME_COMPONENT);
        urlButton.setContentAreaFilled(false);
        urlButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent mouseEvent) {
                setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }

            @Override
            public void mouseExited(MouseEvent mouseEvent) {
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        });
        return urlButton;


    }

    private JLabel createLogoLabel() {
        JLabel logoLabel = new JLabel(LOGO_IMAGE);
        logoLabel.setName("logoLabel");
        return logoLabel;
    }

    /**
     * Created once on first call; the heading text comes from message key
     * "WelcomePage.setupHeadingLabel".
     */
    private JLabel getSetupHeadingLabel() {
        if (mSetupHeadingLabel == null) {
            mSetupHeadingLabel = createHeadingLabel("setupHeadingLabel");
        }
        return mSetupHeadingLabel;
    }

    private JLabel getRunHeadingLabel() {
        if (mRunHeadingLabel == null) {
            mRunHeadingLabel = createHeadingLabel("runHeadingLabel");
        }
        return mRunHeadingLabel;
    }


    private JLabel getAnalysisHeadingLabel() {
        if (mAnalysisHeadingLabel == null) {
            mAnalysisHeadingLabel = createHeadingLabel("analysisHeadingLabel");
        }
        return mAnalysisHeadingLabel;
    }

    /**
     * On first call, builds the cluster with its heading and setup actions and attaches the
     * drawer-state listener. The property name is a string literal, so it must match the name
     * ButtonClusterPanel fires exactly. The component name set here also feeds the preference key,
     * so changing it orphans values already stored under the old key.
     */
    private ButtonClusterPanel getSetupButtonCluster() {
        if (mSetupButtonCluster == null) {
            mSetupButtonCluster = new ButtonClusterPanel(getSetupHeadingLabel(), createSetupActions());
            mSetupButtonCluster.addPropertyChangeListener("com.nortaro.sds.aztec.jide.welcome.ButtonClusterPanel.DRAW_IS_OPEN_PROPERTY", new DrawStatePropertyChangeListener(mSetupButtonCluster));
            mSetupButtonCluster.setName("mSetupButtonCluster");
        }
        return mSetupButtonCluster;
    }

    /**
     * Same lazy construction as getSetupButtonCluster, with the run heading and run actions; its
     * name keys the run cluster's stored state.
     */
    private ButtonClusterPanel getRunButtonCluster() {
        if (mRunButtonCluster == null) {
            mRunButtonCluster = new ButtonClusterPanel(getRunHeadingLabel(), createRunActions());
            mRunButtonCluster.addPropertyChangeListener("com.nortaro.sds.aztec.jide.welcome.ButtonClusterPanel.DRAW_IS_OPEN_PROPERTY", new DrawStatePropertyChangeListener(mRunButtonCluster));
            mRunButtonCluster.setName("mRunButtonCluster");
        }
        return mRunButtonCluster;
    }

    /**
     * Same lazy construction again, with the analysis heading and analysis actions; building those
     * actions queries the contributed-action registry once, at creation.
     */
    private ButtonClusterPanel getAnalysisButtonCluster() {
        if (mAnalysisButtonCluster == null) {
            mAnalysisButtonCluster = new ButtonClusterPanel(getAnalysisHeadingLabel(), createAnalysisActions());
            mAnalysisButtonCluster.addPropertyChangeListener("com.nortaro.sds.aztec.jide.welcome.ButtonClusterPanel.DRAW_IS_OPEN_PROPERTY", new DrawStatePropertyChangeListener(mAnalysisButtonCluster));
            mAnalysisButtonCluster.setName("mAnalysisButtonCluster");
        }
        return mAnalysisButtonCluster;
    }

    /**
     * Starts selected, so saving is on by default. Clicking it saves all three current states only
     * when the click leaves it selected; unchecking it writes nothing and leaves earlier values in
     * place.
     */
    private JCheckBox getSaveDrawerStateCheckBox() {
        if (mSaveDrawerStateCheckBox == null) {
            mSaveDrawerStateCheckBox = new SaveUserPreferenceCheckBox();
            mSaveDrawerStateCheckBox.setSelected(true);
            mSaveDrawerStateCheckBox.setForeground(COMPONENT_COLOUR);
            mSaveDrawerStateCheckBox.setFont(SDSFont.WELCOME_COMPONENT);
            mI18nHelper.setPropertiesFor(mSaveDrawerStateCheckBox, "WelcomePage.mSaveDrawerStateCheckBox");
            FontUtil.validateFontForText(mSaveDrawerStateCheckBox);
            mSaveDrawerStateCheckBox.addActionListener(new ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
                    if (getSaveDrawerStateCheckBox().isSelected()) {
                        saveDrawerSetting(getSetupButtonCluster());
                        saveDrawerSetting(getRunButtonCluster());
                        saveDrawerSetting(getAnalysisButtonCluster());
                    }
                }
            });
        }
        return mSaveDrawerStateCheckBox;
    }

    /**
     * Prefixes the key with "WelcomePage.", so "runHeadingLabel" reads message
     * "WelcomePage.runHeadingLabel".
     */
    private static JLabel createHeadingLabel(String messageKeyWithoutPrefix) {
        JLabel label = new JLabel(mI18nHelper.getMessage("WelcomePage." + messageKeyWithoutPrefix));
        label.setForeground(HEADING_COLOUR);
        label.setFont(SDSFont.WELCOME_HEADING);
        FontUtil.validateFontForText(label);
        return label;
    }

    private static JPanel createIconPanel(Icon icon, int constraint) {
        JPanel iconPanel = new JPanel();
        iconPanel.setOpaque(false);
        iconPanel.setName("WelcomePage.iconPanel for " + icon.getIconWidth() + " by " + icon.getIconHeight());
        iconPanel.setBorder(BorderFactory.createEmptyBorder(0, constraint == GridBagConstraints.WEST ? COSMETIC_ICON_INSET : 0, 0, constraint == GridBagConstraints.EAST ? COSMETIC_ICON_INSET : 0));
        iconPanel.add(new JLabel(icon));
        return iconPanel;
    }

    /** Overriding the painting of the background colour and the background image. */
    @Override
    protected void paintComponent(Graphics graphics) {
        // Painted after super, so the colour and image replace whatever the superclass filled in;
        // child components are painted on top afterwards.
        super.paintComponent(graphics);

        Graphics2D graphics2D = (Graphics2D) graphics;
        // Saved here and restored at the end so the paint change does not leak into later drawing
        // with this Graphics.
        Paint oldPaint = graphics2D.getPaint();

        // background colour
        graphics2D.setPaint(BACKGROUND_COLOUR);
        graphics2D.fillRect(0, 0, getWidth(), getHeight());

        // background image
        // calculating width and height to keep proportions while filling the entire area
        final double canvasWidth = getWidth() - getInsets().left - getInsets().right;
        final double canvasHeight = getHeight() - getInsets().top - getInsets().bottom;
        final double canvasProportion = canvasWidth / canvasHeight;

        double proportionalImageWidth;
        double proportionalImageHeight;
        // Until the image has loaded, getWidth and getHeight return -1, giving a ratio of 1;
        // passing this as observer lets AWT repaint the panel once the image data arrives.
        final double imageProportion = (double) BACKGROUND_IMAGE.getWidth(this) / (double) BACKGROUND_IMAGE.getHeight(this);


        // Example: on an 800x400 canvas (ratio 2) an image with ratio 4 is width-bound, so it is
        // drawn 800x200. On an 800x600 canvas (ratio 1.33) an image with ratio 1 takes the else
        // branch and is drawn 600x600. A zero-height canvas gives an infinite or NaN ratio, which
        // fails this test and yields a zero-size image.
        if (canvasProportion < imageProportion) {
            proportionalImageWidth = canvasWidth;
            proportionalImageHeight = canvasWidth / imageProportion;
        }
        else {
            proportionalImageWidth = canvasHeight * imageProportion;
            proportionalImageHeight = canvasHeight;
        }

        // Centres using the whole component size rather than the inset canvas, so with equal
        // insets on opposite sides the image is centred in the canvas as well; in the 800x400
        // example above it lands at y = 100.
        final int backgroundImageLocationX = (getWidth() - (int) proportionalImageWidth) / 2;
        final int backgroundImageLocationY = (getHeight() - (int) proportionalImageHeight) / 2;

        graphics2D.drawImage(BACKGROUND_IMAGE, backgroundImageLocationX, backgroundImageLocationY, (int) proportionalImageWidth, (int) proportionalImageHeight, this);

        graphics2D.setPaint(oldPaint);
    }

    /**
     * Array order is the order of the buttons in the setup cluster.
     */
    private Action[] createSetupActions() {
        return new Action[]{
                createNewExperimentDesignWizardAction(),
                createNewExperimentAdvancedAction(),
                createNewExperimentTemplateAction()
        };
    }

    private Action[] createRunActions() {
        return new Action[]{
                createQuickstartAction(),
                createMonitorRemoteExperimentAction(),
                createOpenExperimentForRunAction()
        };
    }

    /**
     * The first entry is always the fixed open-experiment action, followed by every contributed
     * action that has a big icon, in registry order. Each one is wrapped in a new action that
     * forwards clicks and copies the big-icon display name and icon once, at build time. Example:
     * four contributions with one lacking a big icon give an array of four, [open, c1, c2, c4].
     */
    private Action[] createAnalysisActions() {
        final List<ContributionAction> actionList = ActionContributorProcessor.getInstance().getActions();

        List<SDSAbstractAction> newList = new ArrayList<>();
        for (int i = 0; i < actionList.size(); i++) {
            final ContributionAction action = actionList.get(i);

            //filter big icon null action
            if (action.getBigIcon() != null) {
                SDSAbstractAction newAction = new SDSAbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        action.actionPerformed(e);
                    }
                };
                newAction.setName(action.getBigIconDisplayName());
                newAction.setIcon(action.getBigIcon());
                newList.add(newAction);
            }
        }



        // Sized 1 + n: slot 0 for the open action and one slot for each kept contribution.
        Action[] analysisActions = new Action[1 + newList.size()];

        analysisActions[0] = createOpenExperimentForAnalysisAction();
        for (int i = 0; i < newList.size(); i++) {
            analysisActions[i + 1] = newList.get(i);
        }

        return analysisActions;
    }

    /**
     * The bean is looked up on every click. If no bean "wizardExperimentAction" exists, Spring's
     * getBean throws and the exception is not caught here.
     */
    private Action createNewExperimentDesignWizardAction() {
        Action newExperimentDesignWizardAction = new AbstractAction() {
            public void actionPerformed(ActionEvent actionEvent) {
                final Action action = (Action) mApplicationContext.getBean("wizardExperimentAction");
                action.actionPerformed(actionEvent);
            }
        };
        mI18nHelper.setPropertiesFor(newExperimentDesignWizardAction, "WelcomePage.newExperimentDesignWizardAction");
        return newExperimentDesignWizardAction;
    }

    /**
     * Forwards each click to the "blankExperimentAction" bean, looked up fresh from the context
     * every time.
     */
    private Action createNewExperimentAdvancedAction() {
        Action newExperimentAdvancedAction = new AbstractAction() {
            public void actionPerformed(ActionEvent actionEvent) {
                Action action;
                action = (Action) mApplicationContext.getBean("blankExperimentAction");
                action.actionPerformed(actionEvent);
            }
        };
        mI18nHelper.setPropertiesFor(newExperimentAdvancedAction, "WelcomePage.newExperimentAdvancedAction");
        return newExperimentAdvancedAction;
    }

    /**
     * Forwards each click to the "NewExpUseTemplateAction" bean, looked up fresh from the context
     * every time.
     */
    private Action createNewExperimentTemplateAction() {
        Action newExperimentTemplateAction = new AbstractAction() {
            public void actionPerformed(ActionEvent actionEvent) {
                Action action;
                action = (Action) mApplicationContext.getBean("NewExpUseTemplateAction");
                action.actionPerformed(actionEvent);
            }
        };
        mI18nHelper.setPropertiesFor(newExperimentTemplateAction, "WelcomePage.newExperimentTemplateAction");
        return newExperimentTemplateAction;
    }

    /**
     * Static because it needs no context: each click creates a new QuickStartAction and runs it.
     */
    private static Action createQuickstartAction() {
        Action quickstartAction = new AbstractAction() {
            public void actionPerformed(ActionEvent actionEvent) {
                new QuickStartAction().actionPerformed(actionEvent);
            }
        };
        mI18nHelper.setPropertiesFor(quickstartAction, "WelcomePage.quickstartAction");
        return quickstartAction;
    }

    /**
     * Forwards each click to the "OpenInstrumentConsoleAction" bean from the context.
     */
    private Action createMonitorRemoteExperimentAction() {
        Action monitorRemoteExperimentAction = new AbstractAction() {
            public void actionPerformed(ActionEvent actionEvent) {
                Action action = (Action) mApplicationContext.getBean("OpenInstrumentConsoleAction");
                action.actionPerformed(actionEvent);
            }
        };
        mI18nHelper.setPropertiesFor(monitorRemoteExperimentAction, "WelcomePage.monitorRemoteExperimentAction");
        return monitorRemoteExperimentAction;
    }

    /**
     * Uses the same "openFileAction" bean as createOpenExperimentForAnalysisAction; only the
     * localized properties differ, so the run and analysis buttons show different labels for the
     * same behaviour.
     */
    private Action createOpenExperimentForRunAction() {
        Action openExperimentForRunAction = new AbstractAction() {
            public void actionPerformed(ActionEvent actionEvent) {
                Action action = (Action) mApplicationContext.getBean("openFileAction");
                action.actionPerformed(actionEvent);
            }
        };
        mI18nHelper.setPropertiesFor(openExperimentForRunAction, "WelcomePage.openExperimentForRunAction");
        return openExperimentForRunAction;
    }

    private Action createOpenExperimentForAnalysisAction() {
        Action openExperimentForAnalysisAction = new AbstractAction() {
            public void actionPerformed(ActionEvent actionEvent) {
                Action action = (Action) mApplicationContext.getBean("openFileAction");
                action.actionPerformed(actionEvent);
            }
        };
        mI18nHelper.setPropertiesFor(openExperimentForAnalysisAction, "WelcomePage.openExperimentForAnalysisAction");
        return openExperimentForAnalysisAction;
    }

    private String getPreferenceKeyFor(ButtonClusterPanel buttonClusterPanel) {
        // Depends on the cluster's component name, so it must be called only after the getter has
        // set the name; an unset name would put the text "null" into the key.
        return StringUtils.postSecondLastFullStop(WELCOME_PAGE_PREFERENCE_KEY_PREFIX + "." + buttonClusterPanel.getName());
    }

    /**
     * Stores "true" or "false" as text, which getBoolean reads back. Flushing on each save
     * persists the value straight away; if flushing fails, the error is printed and the value
     * stays only in the in-memory node.
     */
    private void saveDrawerSetting(ButtonClusterPanel buttonClusterPanel) {
        String key = getPreferenceKeyFor(buttonClusterPanel);
        String value = String.valueOf(buttonClusterPanel.isDrawerOpen());
        userPrefs.put(key, value);
        try {
            userPrefs.flush();
        }
        catch (BackingStoreException e) {
            e.printStackTrace();
        }
    }

    private void loadDrawerSetting(ButtonClusterPanel buttonClusterPanel) {
        String key = getPreferenceKeyFor(buttonClusterPanel);
        // Returns false when the key is absent or its value is not "true" or "false", so such a
        // cluster opens closed.
        boolean isDrawerOpen = userPrefs.getBoolean(key, false);
        buttonClusterPanel.setDrawerOpen(isDrawerOpen);
    }

    /**
     * One instance per cluster, attached in that cluster's getter. It is an inner class because it
     * calls the page's checkbox getter and save method, and it saves only its own cluster, only
     * while the checkbox is selected.
     */
    private class DrawStatePropertyChangeListener implements PropertyChangeListener {
        private ButtonClusterPanel mButtonClusterPanel;

        public DrawStatePropertyChangeListener(ButtonClusterPanel buttonClusterPanel) {
            mButtonClusterPanel = buttonClusterPanel;
        }

        public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
            if (getSaveDrawerStateCheckBox().isSelected()) {
                saveDrawerSetting(mButtonClusterPanel);
            }
        }
    }
}
