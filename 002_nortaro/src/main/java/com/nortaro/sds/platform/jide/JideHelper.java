package com.nortaro.sds.platform.jide;

import com.jidesoft.action.CommandBar;
import com.jidesoft.swing.ButtonStyle;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSplitButton;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

public final class JideHelper {
	private JideHelper() {} // Prevents instantiation
	
	// TODO: package private?
	public static final String TOOLBAR_CLIENT_PROPERTY = "TOOLBAR_CLIENT_PROPERTY";
	
	/**
	 * This throws IllegalArgumentException unless the container is a JComponent, JFrame or
	 * JDialog. Only buttons not placed in a toolbar get style 1 and the SDS focus and opacity
	 * properties.
	 */
	@Deprecated
	public static JideButton createJideButton(Object container, Action action) {
		if(!isSwingContainer(container)) {
			throw new IllegalArgumentException("The container must be a "
				+ "JComponent, JFrame or JDialog");
		}
		
		JideButton button;
		if(action != null) {
			button = new SDSJideButton(action);
		} else {
			button = new SDSJideButton();
		}
	
		// TODO: see whether we need to keep this
		// TODO: what about buttons in toolbars
		if(!isToolbar(container)) {
			// this is for non-toolbar buttons
			button.setButtonStyle(ButtonStyle.TOOLBOX_STYLE);
		
			applySDSProperties(button);
		}
		
		return button;
	}
	
	@Deprecated
	public static JideButton createJideButton(Object container)  {
		return createJideButton(container, null);
	}
	
	// TODO: remove this
	@Deprecated
	public static JButton createJideMenuButton(Object container, Action[] actions) {
		// The placeholder label and tool tip become the button's text and tool tip, unless callers
		// replace them.
		JPopupMenu popupMenu = new JPopupMenu("unnamed menu");
		popupMenu.setToolTipText("somewhere there's a call to "
			+ "createJideMenuButton that doesn't have subsequent code to give it "
			+ "a name and tool tip text");
		
		// actions must not be null. Each one becomes an item of the popup menu.
		for(Action action : actions) {
			popupMenu.add(action);
		}
		return createJideMenuButton(container, popupMenu);
	}
	
	/**
	 * The suffix is appended to menu button labels. It is a space followed by a downward triangle.
	 */
	private static final String MENU_BUTTON_TRAILING_TEXT = " \u25BC";
	
	@Deprecated
	public static JideButton createJideMenuButton(Object container, JPopupMenu popupMenu) {
		if(!isSwingContainer(container)) {
			throw new IllegalArgumentException("The container must be a "
				+ "JComponent, JFrame or JDialog");
		}
		
		if(isToolbar(container)) {
			System.err.println("Warning: createJideMenuButton() is being used for "
				+ "a toolbar. Use createJideSplitButton() instead.");
		}
		
		// The text listener is added before setAction and setText. That way setAction, which sets
		// the text from the action's name, and every later setText still end up with the suffix.
		JideButton button = createJideButton(container);
		button.addPropertyChangeListener("text", new ButtonTextPropertyChangeListener());
		
		if(popupMenu == null) {
			return button;
		}
		
		Action popupMenuButtonAction = new PopupMenuButtonAction(popupMenu);
		button.setAction(popupMenuButtonAction);
		button.setText(popupMenu.getLabel() + MENU_BUTTON_TRAILING_TEXT);
		button.setToolTipText(popupMenu.getToolTipText());
		
		button.addMouseListener(new MenuMangingMouseListener());
		
		PropertyChangeListener enabledStatusUpdatingPCL = 
			new EnabledStatusUpdatingPCL(button, popupMenu);
		// TODO: what about actions contained in the popupMenu at this point?
		popupMenu.addContainerListener(
			new PCLApplyingContainerListener(enabledStatusUpdatingPCL));
		
		return button;
	}

	/**
	 * Client property key holding each button's Integer mouse-press count.
	 */
	private static final String MOUSE_PRESS_COUNT_PROPERTY = "JideHelper.MOUSE_PRESS_COUNT";

	private static class ButtonTextPropertyChangeListener 
			implements PropertyChangeListener {
		/**
		 * The setText call below fires this listener again. The second event already ends with the
		 * suffix and returns at once, so the change does not recurse further.
		 */
		public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
			if(propertyChangeEvent.getNewValue() instanceof String && 
					((String)propertyChangeEvent.getNewValue()).endsWith(MENU_BUTTON_TRAILING_TEXT)) {
				// text has non-null value and ends with menu button text, update not needed
				return;
			} else {
				// text null or not ending with menu button text, update by adding text
				AbstractButton button = (AbstractButton)propertyChangeEvent.getSource();
				// A null text stays null and gets no suffix.
				if(button.getText() != null && 
						!button.getText().endsWith(MENU_BUTTON_TRAILING_TEXT)) {
					button.setText(button.getText() + MENU_BUTTON_TRAILING_TEXT);
				}
			}
		}
	}

	private static class MenuMangingMouseListener extends MouseAdapter {
		// anytime the mouse is pressed when on top of the button, increment
		// the press count. Then, check that value up on action performed time
		// and if zero or even, hide the menu. If odd, display the menu. 
		@Override
		public void mousePressed(MouseEvent mouseEvent) {
			AbstractButton button = (AbstractButton)mouseEvent.getSource();
			Integer mousePressCountWrapper = 
				(Integer) button.getClientProperty(MOUSE_PRESS_COUNT_PROPERTY);
			
			int mousePressCount = (mousePressCountWrapper == null) ? 0 : 
				mousePressCountWrapper.intValue();
			
			mousePressCount++;
			
			button.putClientProperty(MOUSE_PRESS_COUNT_PROPERTY, mousePressCount);
		}
		
		// anytime the mouse exits the button press count goes back to zero
		@Override
		public void mouseExited(MouseEvent mouseEvent) {
			AbstractButton button = (AbstractButton)mouseEvent.getSource();
			button.putClientProperty(MOUSE_PRESS_COUNT_PROPERTY, 0);
		}
	}

	private static class PopupMenuButtonAction extends AbstractAction {
		private JPopupMenu mPopupMenu;
		
		public PopupMenuButtonAction(JPopupMenu popupMenu) {
			mPopupMenu = popupMenu;
		}
		
		public void actionPerformed(ActionEvent actionEvent) {
			if(mPopupMenu == null) {
				// there is no popup menu associated with this button
				return;
			}
			
			Object source = actionEvent.getSource();
			if(!(source instanceof AbstractButton)) {
				return;
			}
			
			AbstractButton button = (AbstractButton)source;

			Integer mousePressCountWrapper = (Integer)
				button.getClientProperty(MOUSE_PRESS_COUNT_PROPERTY);
			int mousePressCount = (mousePressCountWrapper == null) ? 0 :
				mousePressCountWrapper.intValue();

			// Example: the first press gives a count of 1 and shows the menu, a second press gives
			// 2 and hides it, and leaving the button resets the count to 0. An action fired with
			// no press, such as from the keyboard, sees 0 and hides the menu.
			if(mousePressCount % 2 == 0) {
				// even mouse press count, hide the menu
				mPopupMenu.setVisible(false);
			} else {
				// anything else (odd mouse press count), show the menu
				// the menu needs to be displayed right below the button
				int buttonHeight = button.getSize().height;
				// Using the button height as y puts the menu's top-left corner at the button's
				// bottom-left corner.
				mPopupMenu.show(button, 0, buttonHeight);
			}
		}
	}
		
	private static class EnabledStatusUpdatingPCL 
			implements PropertyChangeListener {
		private AbstractButton mPopupMenuButton;
		private JPopupMenu mPopupMenu;
		
		public EnabledStatusUpdatingPCL(AbstractButton popupMenuButton, 
				JPopupMenu popupMenu) {
			mPopupMenuButton = popupMenuButton;
			mPopupMenu = popupMenu;
		}
		
		public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
			if(!"enabled".equals(propertyChangeEvent.getPropertyName())) {
				return;
			}
			
			// assume the button is disabled, if we find a subcomponent that is
			// enabled, set the button to enabled==true
			boolean enable = false;
			// The button is enabled if any button item in the menu is enabled. An empty menu, or
			// one with only separators, disables it.
			for(Component component : mPopupMenu.getComponents()) {
				if(!(component instanceof AbstractButton)) {
					continue;
				}
				
				if(((AbstractButton)component).isEnabled()) {
					enable = true;
					break;
				}
			}
			
			mPopupMenuButton.setEnabled(enable);
		}
	}
	
	private static class PCLApplyingContainerListener implements ContainerListener {
		private PropertyChangeListener mPropertyChangeListener;
		public PCLApplyingContainerListener(PropertyChangeListener propertyChangeListener) {
			mPropertyChangeListener = propertyChangeListener;
		}
		
		public void componentAdded(ContainerEvent containerEvent) {
			Object child = containerEvent.getChild();
			if(child instanceof AbstractButton) {
				// this is the only kind of component we are concerned with
				((AbstractButton)child).addPropertyChangeListener(mPropertyChangeListener);
			}
		}
		
		public void componentRemoved(ContainerEvent containerEvent) {
			Object child = containerEvent.getChild();
			if(child instanceof AbstractButton) {
				// this is the only kind of component we are concerned with
				((AbstractButton)child).removePropertyChangeListener(mPropertyChangeListener);
			}
		}		
	}

	/**
	 * displayAction may be null. Unlike createJideButton, style 1 and the SDS properties are
	 * applied even for toolbars. The same container check applies.
	 */
	public static JideSplitButton createJideSplitButton(
			Object container, Action displayAction) {
		if(!isSwingContainer(container)) {
			throw new IllegalArgumentException("The container must be a "
				+ "JComponent, JFrame or JDialog");
		}
		
		JideSplitButton button = new JideSplitButton(displayAction);
		
		button.setButtonStyle(ButtonStyle.TOOLBOX_STYLE);
		
		applySDSProperties(button);
		
		return button;
	}
	
	/**
	 * popupMenu must not be null. Its name, label and tool tip are copied once, so later changes
	 * to the menu are not reflected.
	 */
	public static JideSplitButton createJideSplitButton(
			Object container, JPopupMenu popupMenu) {
		// The cast picks the Action overload. A bare null would be ambiguous between the two
		// createJideSplitButton overloads.
		JideSplitButton splitButton = createJideSplitButton(container, (Action)null);
		
		// set properties to match the given popup menu
		splitButton.setName(popupMenu.getName());
		splitButton.setText(popupMenu.getLabel());
		splitButton.setToolTipText(popupMenu.getToolTipText());
		
		splitButton.setAlwaysDropdown(true);
		
		// copy over all the popup menu items into the split button's dropdown
		// TODO: what about when sub elements are modified (i.e., enabled/disabled)?
		for(MenuElement menuElement : popupMenu.getSubElements()) {
			// Only items that are AbstractButtons are copied. Separators and other components are
			// dropped.
			if(!(menuElement.getComponent() instanceof AbstractButton)) {
				continue;
			}
		
			AbstractButton menuElementButton = (AbstractButton)
				menuElement.getComponent();
			
			// The dropdown item shares the menu item's Action, so changes to the Action, such as
			// enabled state, reach both.
			splitButton.add(menuElementButton.getAction());
		}
		
		return splitButton;
	}
	
	/** Just sets properties that should be set on any SDS JComponent */
	private static void applySDSProperties(JComponent component) {
		component.setRequestFocusEnabled(true);
		component.setFocusable(true);
		component.setOpaque(true);
	}
	
	/**
	 * JFrame and JDialog are not JComponents, so they need their own checks.
	 */
	private static boolean isSwingContainer(Object allegedContainer) {
		if(allegedContainer instanceof JComponent) {
			return true;
			
		} else if(allegedContainer instanceof JFrame) {
			return true;
					
		} else if(allegedContainer instanceof JDialog) {
			return true;
		}
			
		
		return false;
	}
	
	/**
	 * A container counts as a toolbar if it is a CommandBar or carries Boolean.TRUE under
	 * TOOLBAR_CLIENT_PROPERTY. A missing or non-Boolean value counts as not a toolbar.
	 */
	private static boolean isToolbar(Object container) {
		if(!(container instanceof JComponent)) {
			return false;
		}
		
		if(container instanceof CommandBar) {
			return true;
		}
		
		Object toolbarClientProperty =
			((JComponent)container).getClientProperty(TOOLBAR_CLIENT_PROPERTY);
		
		if(toolbarClientProperty instanceof Boolean) {
			return ((Boolean)toolbarClientProperty).booleanValue();
		} else {
			return false;
		}
	}
	
	static class SDSJideButton extends JideButton {
		public SDSJideButton() {
			super();
		}
		
		public SDSJideButton(Action action) {
			super(action);
		}
		
		@Override
		public String getName() {
			String name = super.getName();
			
			// With no explicit name set, this falls back to the action's "I18nHelper.MESSAGE_KEY"
			// value, which must be a String or the cast fails.
			if(name == null && getAction() != null) {
				// default to the action's message key
				if(getAction().getValue("I18nHelper.MESSAGE_KEY") != null) {
					name = (String)getAction().getValue("I18nHelper.MESSAGE_KEY");
				}
			}
			
			return name;
		}
	}
}
