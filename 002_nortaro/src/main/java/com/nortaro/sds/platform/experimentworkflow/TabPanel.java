/*
 * Shows one navigator tab as a vertical column of hyperlink-style toggle buttons, one for each
 * card a WorkflowPanel supplies. All toggles share a ButtonGroup, so one selection is kept, and
 * clicking a toggle asks the workflow panel to display its card. When the workflow panel reports
 * that its cards have changed, or a new panel is set, the tab remembers the selected card and
 * rebuilds its toggles and group. It then re-selects that card if the new list still contains it,
 * otherwise the panel's default card. Colors come from UIManager keys, with built-in fallbacks.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabPanel extends JPanel {

    private static final long serialVersionUID = 1234342510486392063L;

    private String tabTitle;
    private String tabTooltip;
    private Icon tabIcon;
    private Icon tabSelectedIcon;
    private WorkflowPanel tabWorkflowPanel;
    /**
     * Replaced by a fresh group on each rebuild, so any reference to an earlier group goes stale.
     */
    ButtonGroup cardGroup;
    private boolean tabShowTitles;
    private JPanel cardHolder;

    /**
     * Carries the selection across a rebuild; reInitialize sets it and addAllCards reads it.
     */
    private Card previouslySelectedCard;

    /**
     * Alpha 0, so when no UIManager color is set, the background fill is fully transparent.
     */
    private static final Color DEFAULT_BACKGROUND = new Color(90, 120, 155, 0);
    private static final Color DEFAULT_SELECTED_FOREGROUND_COLOR = new Color(255, 212, 11);

    public TabPanel(String title, Icon icon, Icon selectedIcon, WorkflowPanel workflowPanel, String tooltip) {
        setName(title);
        tabTitle = title;
        tabIcon = icon;
        tabSelectedIcon = selectedIcon;
        tabWorkflowPanel = workflowPanel;
        tabTooltip = tooltip;
        tabShowTitles = true;
        setOpaque(false);
        initialize();
    }

    private void initialize() {
        setLayout(new VerticalFlowLayout(0, 0));

        // Outer space of 1,1,2,1, then a 1-pixel line in the border color, then inner padding of
        // 2,1,5,1.
        Border outer = BorderFactory.createEmptyBorder(1, 1, 2, 1);
        Border inner = BorderFactory.createMatteBorder(1, 1, 1, 1, getBorderColor());
        Border compound = BorderFactory.createCompoundBorder(outer, inner);
        inner = BorderFactory.createEmptyBorder(2, 1, 5, 1);
        compound = BorderFactory.createCompoundBorder(compound, inner);
        setBorder(compound);

        addAllCards();
        addCardsChangeListener();

        add(getCardHolder());
    }

    private void addCardsChangeListener() {
        // The panel is captured at registration. After setWorkflowPanel switches panels, this
        // listener's captured panel no longer matches tabWorkflowPanel, so changes on the old
        // panel do nothing.
        final WorkflowPanel panel = tabWorkflowPanel;
        tabWorkflowPanel.addCardsChangedListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (panel == tabWorkflowPanel) {
                    reInitialize();
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void addAllCards() {
        List<Card> cards = tabWorkflowPanel.getCards();
        // The previous selection is kept only if the new list still contains it; otherwise, or
        // when nothing was selected, the workflow panel's default card is used.
        boolean selectedCardInvalid = previouslySelectedCard != null && !cards.contains(previouslySelectedCard);
        Card defaultCard = (previouslySelectedCard == null || selectedCardInvalid)
                ? tabWorkflowPanel.getDefaultCard()
                : previouslySelectedCard;
        for (Card card : cards) {
            boolean selected = defaultCard == card;
            addCard(card, selected);
            // displayCard is called here because the toggle's action listener fires only on
            // clicks, not on setSelected.
            if (selected && card != null) {
                tabWorkflowPanel.displayCard(card);
            }
        }
    }

    private void reInitialize() {
        // Reset first, so previouslySelectedCard stays null when no toggle is selected and the
        // default card is then used.
        previouslySelectedCard = null;
        for (Enumeration<AbstractButton> e = getCardGroup().getElements(); e.hasMoreElements();) {
            AbstractButton toggle = e.nextElement();
            if (toggle.isSelected()) {
                CardToggler toggler = (CardToggler) toggle;
                previouslySelectedCard = toggler.getCard();
                break;
            }
        }
        // Dropping the group makes getCardGroup create an empty one; removeAll discards the old
        // toggles, so each card ends up with exactly one toggle.
        cardGroup = null;
        getCardHolder().removeAll();
        addAllCards();
        revalidate();
        repaint();
    }

    private void addCard(final Card card, boolean selected) {
        // A null title leaves an icon-only toggle when titles are hidden.
        final CardToggler toggle = new CardToggler(tabShowTitles ? card.getTitle() : null);
        toggle.setCard(card);
        toggle.setOpaque(false);
        toggle.setForeground(getForegroundColor());
        toggle.setFont(toggle.getFont().deriveFont(Font.BOLD));
        toggle.setButtonStyle(CardToggler.HYPERLINK_STYLE);
        toggle.setHorizontalAlignment(SwingConstants.LEFT);
        toggle.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        toggle.setToolTipText(card.getTooltip());

        toggle.setIcon(card.getDeselectedIcon());
        toggle.setSelectedIcon(card.getSelectedIcon());
        toggle.setRolloverIcon(card.getSelectedIcon());
        toggle.setRolloverSelectedIcon(card.getSelectedIcon());

        // Added before setSelected, so the initial selection also sets the highlight color and the
        // card's selected flag; afterwards the color and the card follow every change.
        toggle.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                toggle.setForeground(toggle.isSelected() ? getSelectedForegroundColor() : getForegroundColor());
                toggle.getCard().setSelected(toggle.isSelected());
            }
        });

        card.setSelected(selected);
        toggle.setSelected(selected);

        // ButtonGroup keeps the first selected button it is given; a later button added while
        // selected is deselected.
        getCardGroup().add(toggle);
        toggle.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Runs on user clicks or doClick, not on programmatic setSelected.
                getWorkflowPanel().displayCard(card);
            }
        });
        getCardHolder().add(toggle);

        // F1 on the toggle opens the card's own help page.
        AztecHelpManager.enableF1HelpForComponent(toggle, card.getHelpFileHref());
    }

    private JPanel getCardHolder() {
        if (cardHolder == null) {
            cardHolder = new JPanel(new VerticalFlowLayout());
            cardHolder.setOpaque(false);
            Color background = UIConstants.getCardHolderBackground();
            // The holder is painted opaque only when the UI constants supply a background;
            // otherwise the tab's own fill shows through.
            if (background != null) {
                cardHolder.setOpaque(true);
                cardHolder.setBackground(background);
            }
            cardHolder.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        }
        return cardHolder;
    }

    private ButtonGroup getCardGroup() {
        if (cardGroup == null) {
            cardGroup = new ButtonGroup();
        }
        return cardGroup;
    }

    public Icon getIcon() {
        return (tabIcon);
    }

    public void setIcon(Icon icon) {
        tabIcon = icon;
    }

    public Icon getSelectedIcon() {
        return (tabSelectedIcon);
    }

    public void setSelectedIcon(Icon icon) {
        tabSelectedIcon = icon;
    }

    public String getTitle() {
        return isShowingTitles() ? tabTitle : null;
    }

    public void setTitle(String title) {
        tabTitle = title;
    }

    public String getTooltip() {
        return (tabTooltip);
    }

    public void setTooltip(String tooltip) {
        tabTooltip = tooltip;
    }

    public WorkflowPanel getWorkflowPanel() {
        return (tabWorkflowPanel);
    }

    /**
     * Rebuilds from the new panel. A cards-changed listener is registered on each new panel;
     * listeners on earlier panels no longer trigger rebuilds.
     */
    public void setWorkflowPanel(WorkflowPanel workflowPanel) {
        // The listener is added only for a different panel, so the same panel does not get a
        // second one; the rebuild runs in both cases.
        boolean changed = workflowPanel != tabWorkflowPanel;
        tabWorkflowPanel = workflowPanel;
        if (changed) {
            addCardsChangeListener();
        }
        reInitialize();
    }

    public Card getActiveCard() {
        // Falls back to the default card when no toggle is selected.
        for (Enumeration elements = getCardGroup().getElements(); elements.hasMoreElements();) {
            CardToggler toggle = (CardToggler) elements.nextElement();
            if (toggle.isSelected()) {
                return toggle.getCard();
            }
        }
        return tabWorkflowPanel.getDefaultCard();
    }

    public void setShowTitles(boolean showTitles) {
        tabShowTitles = showTitles;
        Enumeration e = getCardGroup().getElements();
        // Updates the text of the existing toggles in place; nothing is rebuilt.
        while (e.hasMoreElements()) {
            CardToggler toggler = (CardToggler) e.nextElement();
            toggler.setText(tabShowTitles ? toggler.getCard().getTitle() : null);
        }
    }

    public boolean isShowingTitles() {
        return tabShowTitles;
    }

    protected void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        Color oldColor = g2d.getColor();
        g2d.setColor(getBackgroundColor());
        Insets insets = getInsets();
        // The fill covers only the area inside the insets, so the border area is not painted by
        // it; the previous color is restored before the superclass paints.
        g2d.fillRect(0 + insets.left, 0 + insets.top, getWidth() - insets.left - insets.right, getHeight() - insets.top - insets.bottom);
        g2d.setColor(oldColor);
        super.paintComponent(g);
    }

    private Color getBackgroundColor() {
        // A theme can override this through the UIManager key; otherwise the transparent default
        // is used.
        Color color = UIManager.getColor("NavigatorTabPanel.background");
        return (color != null) ? color : DEFAULT_BACKGROUND;
    }

    private Color getBorderColor() {
        Color color = UIManager.getColor("NavigatorTabPanel.borderColor");
        return (color != null) ? color : Color.WHITE;
    }

    private Color getForegroundColor() {
        Color color = UIManager.getColor("NavigatorTabPanel.foreground");
        return (color != null) ? color : Color.WHITE;
    }

    private Color getSelectedForegroundColor() {
        Color color = UIManager.getColor("NavigatorTabPanel.selectedForeground");
        return (color != null) ? color : DEFAULT_SELECTED_FOREGROUND_COLOR;
    }
}
