package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.swing.util.EmptyIcon;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Cards are the button components that display in the navigation bar. Cards are
 * typically associated with a component, but are not themselves components. This
 * model object contains the information necessary to correlate the navigation
 * button, the component and the help F1 keyed property.
 */
public class Card {
    // Default icons used when none are supplied to the constructor
    private static final Icon DESELECTED_ICON = new EmptyIcon(16, Color.WHITE);
    /**
     * Both defaults are 16-pixel empty icons: white when deselected and yellow when selected.
     */
    private static final Icon SELECTED_ICON = new EmptyIcon(16, Color.YELLOW);

    private Icon mSelectedIcon;
    private Icon mDeselectedIcon;

    private String mTitle;
    private String mTooltip;
    private String mHelpFileHref;
    private Component mComponent;
    private boolean mSelected = false;

    /**
     * With no icon given, both icon getters fall back to the default icons.
     */
    public Card(Component component, String title, String helpFileHref) {
        this(component, title, null, helpFileHref);
    }

    public Card(Component component, String title, Icon icon, String helpFileHref) {
        // The same icon serves for both the selected and the deselected state.
        this(component, title, icon, icon, helpFileHref);
    }

    /**
     * This constructor does assume that the title and tooltip are the same
     */
    public Card(Component component, String title, Icon selectedIcon, Icon deselectedIcon, String helpFileHref) {
        this(component, title, title, selectedIcon, deselectedIcon, helpFileHref);
    }

    public Card(Component component, String title, String tooltip, Icon selectedIcon, Icon deselectedIcon, String helpFileHref) {
        mComponent = component;
        mTitle = title;
        mTooltip = tooltip;
        mSelectedIcon = selectedIcon;
        mDeselectedIcon = deselectedIcon;
        mHelpFileHref = helpFileHref;
        
        // F1 help is bound only for Swing components. A plain AWT component keeps the href on the
        // card but gets no F1 binding.
        if (mComponent instanceof JComponent) {
        	AztecHelpManager.enableF1HelpForComponent((JComponent)mComponent, helpFileHref);
        }
    }

    public Component getComponent() {
        return mComponent;
    }

    public Icon getDeselectedIcon() {
        return mDeselectedIcon == null ? DESELECTED_ICON : mDeselectedIcon;
    }

    public Icon getSelectedIcon() {
        return mSelectedIcon == null ? SELECTED_ICON : mSelectedIcon;
    }

    public String getTitle() {
        return mTitle;
    }
    
    public String getTooltip() {
        return mTooltip;
    }

    public String getHelpFileHref() {
        return mHelpFileHref;
    }

    /**
     * This only records the flag; it does not change the component or the icons.
     */
    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public boolean isSelected() {
        return mSelected;
    }
}
