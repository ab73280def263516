package com.nortaro.watt.study;

import com.nortaro.sds.platform.experimentworkflow.Card;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.study.shared.IStudy;
import com.nortaro.watt.model.study.WattStudy;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.LayoutManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.infonode.tabbedpanel.TabDragEvent;
import net.infonode.tabbedpanel.TabEvent;
import net.infonode.tabbedpanel.TabListener;
import net.infonode.tabbedpanel.TabRemovedEvent;
import net.infonode.tabbedpanel.TabStateChangedEvent;

import org.apache.log4j.Logger;

/**
 * Panel used to define the setup of the study.
 * 
 * @see StudyWorkFlowPanel
 */
public class StudySetupPanel extends StudyWorkFlowPanel implements PropertyChangeListener, TabListener
{

  private static final long serialVersionUID = 532187402053703249L;

  private final static String STUDY_PROPERTIES = I18nHelper.getMessage(StudySetupPanel.class, "StudySetupPanel.STUDY_PROPERTIES");

  private final static String DEFINE_REPLICATES = I18nHelper.getMessage(StudySetupPanel.class, "StudySetupPanel.DEFINE_REPLICATES");

  private final static String SETUP = I18nHelper.getMessage(StudySetupPanel.class, "StudySetupPanel.SETUP");

  private static final Icon SETUP_ICON = SwingUtil.getIcon(StudySetupPanel.class, "icon32setupbw.gif");

  private static final Icon SETUP_ICON_SELECTED = SwingUtil.getIcon(StudySetupPanel.class, "icon32setupcolor.gif");

  /**
   * Icon of the study properties card when it is not selected.
   */
  public static final Icon PROPERTIES_DESELECTED = SwingUtil.getIcon(StudySetupPanel.class, "exp_properties_white.png");

  /**
   * Icon of the study properties card when it is selected.
   */
  public static final Icon PROPERTIES_SELECTED = SwingUtil.getIcon(StudySetupPanel.class, "exp_properties_gold.png");

  /**
   * Icon of the define replicates card when it is not selected.
   */
  public static final Icon REPLICATES_DESELECTED = SwingUtil.getIcon(StudySetupPanel.class, "define-replicates-white.png");

  /**
   * Icon of the define replicates card when it is selected.
   */
  public static final Icon REPLICATES_SELECTED = SwingUtil.getIcon(StudySetupPanel.class, "define-replicates-gold.png");

  StudyPropertiesPanel mPropertiesPanel;
  DefineReplicatesPanel mReplicatesPanel;

  private JComponent mContentPane;

  private ArrayList<Card> cards;

  private Card mDefaultCard;

  private final static Logger LOGGER = Logger.getLogger(StudySetupPanel.class);

  /**
   * Creates the setup panel for the given study.
   */
  public StudySetupPanel(IStudy study)
  {
    super(study, SETUP);
    this.setIcon(SETUP_ICON);
    this.setSelectedIcon(SETUP_ICON_SELECTED);
  }

  @Override
  protected void initialize()
  {
    this.setLayout(new BorderLayout(5, 5));
    this.setTheme(UIConstants.ANALYSIS_THEME);
    this.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    this.setOpaque(true);

    // Must exist before addCard runs, because each card's component is added into it.
    mContentPane = createContentPane();

    // Created before the listener is registered, so propertyChange can always reach
    // mPropertiesPanel.
    mPropertiesPanel = new StudyPropertiesPanel(study);
    mReplicatesPanel = new DefineReplicatesPanel(study);

    this.add(mContentPane, BorderLayout.CENTER);

    // listen for changes to the study meta and analysis session
    ((WattStudy)study).getPropertyChangeSupport().addPropertyChangeListener(this);

    // add the properties and replicates cards
    addCard(STUDY_PROPERTIES, STUDY_PROPERTIES, "Help.Setup.StudyProperties", PROPERTIES_SELECTED, PROPERTIES_DESELECTED, mPropertiesPanel);
    // Card order matters: the properties card comes first, so it is the default when no default
    // card is set.
    addCard(DEFINE_REPLICATES, DEFINE_REPLICATES, "Help.Setup.DefineReplicates", REPLICATES_SELECTED, REPLICATES_DESELECTED, mReplicatesPanel);

  }

  /**
   * Refreshes the properties info panel when the study meta or analysis session changes.
   * 
   * @param evt the property change event
   */
  public void propertyChange(PropertyChangeEvent evt)
  {
    String propertyName = evt.getPropertyName();
    // Only changes to "meta" and "analysisSession" refresh the info panel; all other properties
    // are ignored.
    if ("meta".equals(propertyName) || "analysisSession".equals(propertyName))
    {
      mPropertiesPanel.mInfoPanel.refreshInfoPanel();
    }
  }

  /**
   * The tab events below are received but need no handling in this panel.
   */
  @Override
  public void tabSelected(TabStateChangedEvent event)
  {
    // nothing to do
  }

  @Override
  public void tabAdded(TabEvent event)
  {
    // nothing to do

  }

  @Override
  public void tabRemoved(TabRemovedEvent event)
  {
    // nothing to do

  }

  @Override
  public void tabDragged(TabDragEvent event)
  {
    // nothing to do
  }

  @Override
  public void tabDropped(TabDragEvent event)
  {
    // nothing to do
  }

  @Override
  public void tabDragAborted(TabEvent event)
  {
    // nothing to do
  }

  @Override
  public void tabDeselected(TabStateChangedEvent event)
  {
    // nothing to do

  }

  @Override
  public void tabHighlighted(TabStateChangedEvent event)
  {
    // nothing to do
  }

  @Override
  public void tabDehighlighted(TabStateChangedEvent event)
  {
    // nothing to do
  }

  @Override
  public void tabMoved(TabEvent event)
  {
    // nothing to do
  }

  /**
   * Create the content pane containing the cards.
   * 
   * @return the content pane
   */
  protected JComponent createContentPane()
  {
    JPanel panel = new JPanel(new CardLayout());
    panel.setOpaque(false);
    return panel;
  }

  /**
   * Show the card with the specified name.
   * 
   * @param name the name of the card
   */
  private void showCard(String name)
  {
    LayoutManager layout = mContentPane.getLayout();
    // If createContentPane is overridden with a non-CardLayout pane, showing a card does nothing.
    if (layout instanceof CardLayout)
    {
      CardLayout cardLayout = (CardLayout)mContentPane.getLayout();
      cardLayout.show(mContentPane, name);
    }
  }

  /**
   * Add a card with the specified name and component.
   * 
   * @param name the name of the card
   * @param component the component shown by the card
   */
  private Card addCard(String name, String tooltip, String helpFileHref, Icon selected, Icon deselected, JComponent component)
  {
    // The card name is the CardLayout key. displayCard shows cards by title, and addCard passes
    // the same string for both.
    mContentPane.add(name, component);
    Card card = new Card(component, name, tooltip, selected, deselected, helpFileHref);
    getCards().add(card);
    return card;
  }

  /**
   * Return the list of cards.
   * 
   * @return the list of cards
   */
  public List<Card> getCards()
  {
    // Created lazily so addCard and getDefaultCard work without a separate set-up step.
    if (cards == null)
    {
      cards = new ArrayList<Card>();
    }
    return cards;
  }

  /**
   * Display a card.
   */
  public void displayCard(Card card)
  {
    String name = card.getTitle();
    String href = card.getHelpFileHref();
    ((StudyWorkFlowPanel)card.getComponent()).getTitlePanel().setHelpProperty(name, href);
    showCard(name);
  }

  /**
   * Return the default card.
   * 
   * @return the default card, or the first card if none is set
   */
  public Card getDefaultCard()
  {
    if (mDefaultCard != null)
    {
      return mDefaultCard;
    }
    // getCards never returns null, so only the size decides the result. Null is returned only when
    // no card has been added.
    if (getCards() != null && getCards().size() > 0)
    {
      return getCards().get(0);
    }
    return null;
  }

  /**
   * Set the default card.
   * 
   * @param card the default card
   */
  protected void setDefaultCard(Card card)
  {
    mDefaultCard = card;
  }

}
