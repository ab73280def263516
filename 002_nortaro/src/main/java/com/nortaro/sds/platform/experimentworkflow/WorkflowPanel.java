package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.ColorTheme;
import com.nortaro.sds.platform.swing.util.UIConstants;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * Represents a single workflow component of the experiment workflow panel.
 */
public abstract class WorkflowPanel
    extends JPanel
{
    /** Message key for the enabled property.  Fired whenever the enabled state changes. */
    public static final String ENABLED_PROPERTY = "enabled";
    
    /** Message key for the name property.  Fired whenever the name changes. */
    public static final String NAME_PROPERTY = "name";

    /** Message key for the icon property.  Fired whenever the icon changes. */
    public static final String ICON_PROPERTY = "icon";

    /** Message key for the selected icon property.  Fired whenever the selected icon changes. */
    public static final String SELECTED_ICON_PROPERTY = "selectedIcon";

    /** Icon of the navigation item. */
    private Icon mIcon;

    /** Icon used when the navigation item is selected. */
    private Icon mSelectedIcon;

    /** ColorTheme object used to customize the theme of this panel. */
    private ColorTheme mTheme;
    
	/** I18N helper for this class */
	protected I18nHelper i18nHelper;

	/** List of listeners to receive change events from this object. */
	protected EventListenerList changeListeners = new EventListenerList();

    /**
     * Creates an instance of the progress pane.
     * @param name the name of the progress pane
     */
    public WorkflowPanel(String name)
    {
        // setName in this constructor already fires NAME_PROPERTY, before i18nHelper is set.
        setLayout(new BorderLayout());
        setTheme(UIConstants.SETUP_THEME);
        setName(name);
        // Built from getClass(), so message lookups use the concrete subclass rather than
        // WorkflowPanel.
        i18nHelper = new I18nHelper(getClass());
    }

    /**
     * Activates/deactivates the navigation item.
     * @param enabled true if the item is active, false otherwise
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        // Old value is captured before the change; firePropertyChange sends nothing when old and
        // new are equal.
        boolean old = isEnabled();
        super.setEnabled(enabled);
        firePropertyChange(ENABLED_PROPERTY, old, enabled);
    }

    /**
     * Assigns the icon to the navigation item.
     * @param icon the icon to be used
     */
    public void setIcon(Icon icon)
    {
        Icon old = getIcon();
        mIcon = icon;
        // No event is sent when both icons are equal and non-null.
        firePropertyChange(ICON_PROPERTY, old, icon);
    }

    /**
     * Returns icon for this navigation item.
     * @return the icon
     */
    public Icon getIcon()
    {
        return mIcon;
    }

    /**
     * Assigns the name to the navigation item.
     * @param name the name to be assigned
     */
    @Override
    public void setName(String name)
    {
        String old = getName();
        super.setName(name);
        firePropertyChange(NAME_PROPERTY, old, name);
    }

    /**
     * Assigns the selected icon to the navigation item.
     * @param icon the icon to be used
     */
    public void setSelectedIcon(Icon icon)
    {
        Icon old = getSelectedIcon();
        mSelectedIcon = icon;
        firePropertyChange(SELECTED_ICON_PROPERTY, old, icon);
    }

    /**
     * Returns the selected icon for this navigation item.
     * @return the icon
     */
    public Icon getSelectedIcon()
    {
        return mSelectedIcon;
    }

    /**
     * Allow the class to be customized.
     * @param theme The theme to set.
     */
    public void setTheme(final ColorTheme theme)
    {
        // Null is ignored, so the current theme is kept.
        if (theme != null)
        {
            mTheme = theme;
        }
    }

    /**
     * Returns the theme that customizes this item.
     * @return the theme
     */
    public ColorTheme getTheme()
    {
        return mTheme;
    }

    /**
     * Returns a collection of card objects that give detail to the pane.
     * @return the collection of cards
     */
    public abstract java.util.List<Card> getCards();

    /**
     * Displays the given card.
     * @param card the card to focus on
     */
    public abstract void displayCard(final Card card);

    /**
     * Returns the default card used in this pane.
     * @returns the default card
     */
    public abstract Card getDefaultCard();

    /**
     * Returns a card from the cards collection. This method uses the default card as a fallback.
     * @returns card
     */
    public Card getActiveCard()
    {
        // The default card is only a fallback: the first selected card in getCards order wins.
        // getCards must return a non-null list.
        Card card = getDefaultCard();
        for (Card c : getCards())
        {
            if (c.isSelected())
            {
                return c;
            }
        }
        return card;
    }

    /**
     * Adds a change listener method to this object.
     * @param changeListener The listener object being added.
     */
    public void addCardsChangedListener(ChangeListener changeListener)
    {
        changeListeners.add(ChangeListener.class, changeListener);
    }

    /**
     * Removes a change listener method from this object.
     * @param changeListener The listener object being removed.
     */
    public void removeCardsChangedListener(ChangeListener changeListener)
    {
        changeListeners.remove(ChangeListener.class, changeListener);
    }

    public Collection<ChangeListener> getChangeListeners()
    {
    	// Arrays.asList over a fresh array gives a fixed-size snapshot, so unInitialize can remove
    	// listeners while iterating it.
    	ChangeListener[] clArray = changeListeners.getListeners(ChangeListener.class);
    	return Arrays.asList(clArray);
    }

    /**
     * Broadcast the change event to all listeners of this event.
     * <p>
     * This will fire a state changed event on all listeners of this event.
     */
    public void fireCardsChanged()
    {
        // Iterate through all of the listeners of this object.
        Object[] listeners = changeListeners.getListenerList();

        // The array holds class/listener pairs, so stepping by two from the end notifies the
        // newest listener first; with 3 listeners the length is 6 and i runs 4, 2, 0.
        for (int i = listeners.length - 2; i >= 0; i -= 2)
        {
            // Only ChangeListener entries are notified, each with its own ChangeEvent.
            if (listeners[i] == ChangeListener.class)
            {
                ((ChangeListener)listeners[i + 1]).stateChanged(new ChangeEvent(this));
            }
        }
    }

    protected void unInitialize()
    {
        // Removes only cards-changed listeners; property change listeners stay registered.
        for (ChangeListener cl : getChangeListeners())
        {
            removeCardsChangedListener(cl);
        }
    }
}
