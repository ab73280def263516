/*
 * Menu button that opens a JPopupMenu just below itself on every odd mouse press and hides it on
 * every even one, counting presses until the mouse leaves the button. Its text always ends with a
 * space and a down triangle, added by a text listener that initialize installs during
 * construction. A container listener attached to the menu puts a property listener on each button
 * later added to it, and that listener enables this button only while at least one menu button is
 * enabled. setPopupMenu swaps menus, moving the listeners from the old menu to the new one.
 */
package com.nortaro.sds.platform.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JPopupMenu;

public final class AztecMenuButton extends AztecButton {

	// A space followed by a down-pointing triangle
	private static final String MENU_BUTTON_TRAILING_TEXT = " \u25BC";

	private JPopupMenu mPopupMenu;

	private PCLApplyingContainerListener mPCLApplyingContainerListener;
	private MenuMangingMouseListener mMenuMangingMouseListener;

	/**
	 * Counts presses since the last menu change or mouse exit: press 1 shows the menu, press 2
	 * hides it, press 3 shows it again; leaving the button resets the count to 0.
	 */
	private int mMousePressCount;

	public AztecMenuButton() {
		super();
	}

	public AztecMenuButton(JPopupMenu popupMenu) {
		setPopupMenu(popupMenu);
	}

	public AztecMenuButton(JPopupMenu popupMenu, Style style) {
		super(style);
		setPopupMenu(popupMenu);
	}

	public AztecMenuButton(JPopupMenu popupMenu, Icon icon) {
		super(icon);
		setPopupMenu(popupMenu);
	}

	public AztecMenuButton(JPopupMenu popupMenu, Icon icon, Style style) {
		super(icon, style);
		setPopupMenu(popupMenu);
	}

	public AztecMenuButton(JPopupMenu popupMenu, String text) {
		super(text);
		setPopupMenu(popupMenu);
	}

	public AztecMenuButton(JPopupMenu popupMenu, String text, Style style) {
		super(text, style);
		setPopupMenu(popupMenu);
	}

	public AztecMenuButton(JPopupMenu popupMenu, String text, Icon icon) {
		super(text, icon);
		setPopupMenu(popupMenu);
	}

	public AztecMenuButton(JPopupMenu popupMenu, String text, Icon icon, Style style) {
		super(text, icon, style);
		setPopupMenu(popupMenu);
	}

	/**
	 * Runs from the AztecButton constructor, before this class's constructors call setPopupMenu,
	 * so the trailing-text listener is in place for the first setText.
	 */
	@Override
	protected void initialize() {
		super.initialize();
		addPropertyChangeListener(AbstractButton.TEXT_CHANGED_PROPERTY, new ButtonTextPropertyChangeListener());
	}

	/**
	 * Passing null detaches the old menu's listeners, clears the menu and leaves the button
	 * without one; presses then only print a warning.
	 */
	public void setPopupMenu(JPopupMenu popupMenu) {
		if (mPopupMenu != null) {
			mPopupMenu.removeContainerListener(getPCLApplyingContainerListener());
			removeMouseListener(getMenuMangingMouseListener());
		}

		mPopupMenu = popupMenu;
		// A new menu always starts on an odd press, so the next press shows it.
		mMousePressCount = 0;

		if (mPopupMenu == null) {
			return;
		}

		// The text already ends with the triangle, so the text listener leaves it unchanged.
		setText(popupMenu.getLabel() + MENU_BUTTON_TRAILING_TEXT);
		setToolTipText(popupMenu.getToolTipText());

		// Only buttons added to the menu after this call get the enabled-state listener from the
		// container listener.
		mPopupMenu.addContainerListener(getPCLApplyingContainerListener());
		addMouseListener(getMenuMangingMouseListener());
	}

	public JPopupMenu getPopupMenu() {
		return mPopupMenu;
	}

	/**
	 * Created once and reused, so removal in setPopupMenu finds the same instance that was added.
	 */
	private MenuMangingMouseListener getMenuMangingMouseListener() {
		if (mMenuMangingMouseListener == null) {
			mMenuMangingMouseListener = new MenuMangingMouseListener();
		}

		return mMenuMangingMouseListener;
	}

	/**
	 * Lazily created once for the same reason; the one enabled-state listener it wraps is shared
	 * by all menu items.
	 */
	private PCLApplyingContainerListener getPCLApplyingContainerListener() {
		if (mPCLApplyingContainerListener == null) {
			PropertyChangeListener enabledStatusUpdatingPCL = new EnabledStatusUpdatingPCL();
			mPCLApplyingContainerListener = new PCLApplyingContainerListener(enabledStatusUpdatingPCL);
		}

		return mPCLApplyingContainerListener;
	}

	private class MenuMangingMouseListener extends MouseAdapter {
		@Override
		public void mouseEntered(MouseEvent mouseEvent) {
			// The menu is shown on press only.
		}

		@Override
		public void mousePressed(MouseEvent mouseEvent) {
			mMousePressCount++;

			if (mPopupMenu == null) {
			    System.err.println("Warning: mPopupMenu is null");
				return;
			}

			// A press on a disabled button still counts, but an odd press then shows nothing.
			if (mMousePressCount % 2 == 0) {
				mPopupMenu.setVisible(false);
			} else if (isEnabled()) {
				showMenu();
			}
		}

		@Override
		public void mouseExited(MouseEvent mouseEvent) {
			mMousePressCount = 0;
		}

		private void showMenu() {
			Dimension componentSize = getSize();
			int buttonHeight = componentSize.height;

			// Shows the menu at the button's left edge, one button height down, so it opens just
			// below the button.
			mPopupMenu.show(AztecMenuButton.this, 0, buttonHeight);
		}
	}

	/**
	 * Adds the triangle after any text change, so setText with "Columns" ends as "Columns "
	 * followed by the triangle.
	 */
	protected static class ButtonTextPropertyChangeListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
			// When setting text here we will get another TEXT_CHANGED_PROPERTY event, so abort. The result of the event
			// can be null.
			if ((propertyChangeEvent.getNewValue() instanceof String) &&
			    ((String)propertyChangeEvent.getNewValue()).endsWith(MENU_BUTTON_TRAILING_TEXT)) {
				// Setting the text below fires another text event; stopping when the new value
				// already ends with the triangle keeps it from running again.
				return;
			}

			AbstractButton button = (AbstractButton)propertyChangeEvent.getSource();

			// Null text is left as it is, and text already ending with the triangle is not
			// extended again.
			if (button.getText() != null && !button.getText().endsWith(MENU_BUTTON_TRAILING_TEXT)) {
				button.setText(button.getText() + MENU_BUTTON_TRAILING_TEXT);
			}
		}
	}

	/**
	 * Reacts only to "enabled" changes on menu items and scans the whole menu each time.
	 */
	private class EnabledStatusUpdatingPCL implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
			if (!"enabled".equals(propertyChangeEvent.getPropertyName())) {
				return;
			}

			boolean enable = false;

			Component[] components = mPopupMenu.getComponents();

			// Items that are not AbstractButton, such as separators, are skipped; with two buttons
			// both disabled the loop finds none and the menu button is disabled.
			for (Component component : components) {
				if (component instanceof AbstractButton && ((AbstractButton)component).isEnabled()) {
					enable = true;

					break;
				}
			}

			setEnabled(enable);
		}
	}

	/**
	 * Static and given its listener from outside, so it adds and removes exactly that listener as
	 * buttons join or leave the menu.
	 */
	private static class PCLApplyingContainerListener implements ContainerListener {
		private PropertyChangeListener mPropertyChangeListener;

		public PCLApplyingContainerListener(PropertyChangeListener propertyChangeListener) {
			mPropertyChangeListener = propertyChangeListener;
		}

		public void componentAdded(ContainerEvent containerEvent) {
			Object source = containerEvent.getChild();

			if (source instanceof AbstractButton) {
				((AbstractButton)source).addPropertyChangeListener(mPropertyChangeListener);
			}
		}

		public void componentRemoved(ContainerEvent containerEvent) {
			Object source = containerEvent.getChild();

			if (source instanceof AbstractButton) {
				((AbstractButton)source).removePropertyChangeListener(mPropertyChangeListener);
			}
		}
	}
}
