package com.nortaro.sds.aztec.jide.welcome;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.BubblePanel;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel with a header and action buttons.
 */
public class ButtonClusterPanel extends JPanel {
	/**
	 * Minimum number of button slots laid out. With fewer actions the remaining slots are filled
	 * with empty space, so a cluster of one or two actions still takes three slots' height.
	 */
	private static final int DEFAULT_BUTTON_COUNT_SPACE = 3;

	/**
	 * Draw is open property. Value type: Boolean.
	 */
	public static final String DRAW_IS_OPEN_PROPERTY = "com.nortaro.sds.aztec.jide.welcome.ButtonClusterPanel.DRAW_IS_OPEN_PROPERTY";

	/**
	 * Loaded once per class and shared by every panel.
	 */
	private static Icon OPEN_DRAWER_BUTTON_UNPRESSED_ICON = I18nHelper.getIcon(ButtonClusterPanel.class, "ButtonClusterPanel.openDrawerButtonUnpressedIcon.png");
	private static Icon OPEN_DRAWER_BUTTON_PRESSED_ICON = I18nHelper.getIcon(ButtonClusterPanel.class, "ButtonClusterPanel.openDrawerButtonPressedIcon.png");
	private static Icon CLOSE_DRAWER_BUTTON_UNPRESSED_ICON =  I18nHelper.getIcon(ButtonClusterPanel.class, "ButtonClusterPanel.closeDrawerButtonUnpressedIcon.png");
	private static Icon CLOSE_DRAWER_BUTTON_PRESSED_ICON = I18nHelper.getIcon(ButtonClusterPanel.class, "ButtonClusterPanel.closeDrawerButtonPressedIcon.png");

	// The JLabel whose text changes from one step to the next.
	private JLabel mHeadingLabel;

	// The array of actions associated with the buttons. Some may be null
	// or an Action with null fields.
	private Action[] mActions;

	// The minimum number of button spaces.
	private int mButtonCountSpace = DEFAULT_BUTTON_COUNT_SPACE;

	// The drawer button (open state)
	private JButton mOpenDrawerButton;

	// The drawer button (close state)
	private JButton mCloseDrawerButton;

	/**
	 * Created lazily by getDrawButtonSpace and reused across calls to repanel.
	 */
	private JComponent mDrawButtonSpace;

	// Drawer open/close status
	private boolean mIsDrawerOpen = false;

	// Panel layout constraints for the heading label.
	private GridBagConstraints mHeadingLabelConstraints = new GridBagConstraints();

	// Panel layout constraints for the action buttons.
	private GridBagConstraints mActionButtonConstraints = new GridBagConstraints();

	// Panel layout constraints for the bubble panels.
	private GridBagConstraints mBubblePanelConstraints = new GridBagConstraints();

	// Panel layout constraints for the draw button.
	private GridBagConstraints mDrawerButtonConstraints = new GridBagConstraints();

	/**
	 * Construct a ButtonClusterPanel with the specified title label and action buttons.
	 *
	 * @param theHeadingLabel
	 *            The title label.
	 * @param theActions
	 *            An array of Actions.
	 */
	public ButtonClusterPanel(JLabel theHeadingLabel, Action[] theActions) {
		mHeadingLabel = theHeadingLabel;
		// Kept by reference and must not be null, since repanel reads its length.
		mActions = theActions;
		initialize();
	}

	/**
	 * Sets the drawer open/closed. The default is closed.
	 * <p>
	 * If this operation makes a change to the settings, a {@link java.beans.PropertyChangeEvent PropertyChangeEvent} value for the property named
	 * {@link ButtonClusterPanel#DRAW_IS_OPEN_PROPERTY DRAW_IS_OPEN_PROPERTY} is fired.
	 *
	 * @param theIsDrawerOpen
	 *            if {@code true}, the drawer is expanded/open; otherwise closed.
	 * @see ButtonClusterPanel#DRAW_IS_OPEN_PROPERTY
	 * @see java.beans.PropertyChangeEvent
	 */
	public void setDrawerOpen(boolean theIsDrawerOpen) {
		// If there is no change to the setting, nothing happens.
		if (mIsDrawerOpen == theIsDrawerOpen) return;

		// The field is set before firing so listeners calling isDrawerOpen see the new state. The
		// early return guarantees a real change, so the old value is the negation.
		mIsDrawerOpen = theIsDrawerOpen;
		firePropertyChange(DRAW_IS_OPEN_PROPERTY, !mIsDrawerOpen, mIsDrawerOpen);
		repanel();
	}

	/**
	 * Answers the current drawer status. When {@code true}, all of the action buttons are visible and the drawer button has an icon that visually
	 * suggests clicking to close the drawer. When {@code false} (which is the default) only the first action button is showing, the spaces for the
	 * remaining action buttons are left empty, and the drawer button has an icon that visually suggests clicking to open the drawer.
	 *
	 * @return {@code true} when the button cluster panel is in the open drawer state; otherwise {@code false} (which is the default).
	 */
	public boolean isDrawerOpen() {
		return mIsDrawerOpen;
	}

	// Do all of the work necessary to prepare this Panel for (repeated)
	// use.
	private void initialize() {
		// Everything stacks in one column (gridx 0). Only the bubble panels take extra vertical
		// space (weighty 1, fill BOTH).
		mHeadingLabelConstraints.gridx = 0;
		mActionButtonConstraints.gridx = 0;
		mBubblePanelConstraints.gridx = 0;
		mBubblePanelConstraints.weighty = 1;
		mBubblePanelConstraints.fill = GridBagConstraints.BOTH;
		mDrawerButtonConstraints.gridx = 0;
		// Must come before repanel, which adds one of these buttons.
		createDrawerButtons();
		setOpaque(false);
		setLayout(new GridBagLayout());
		// Each resize rebuilds the whole panel.
		addComponentListener(new ButtonClusterPanelComponentListener());
		repanel();
	}

	/**
	 * Both buttons are built once and reused; repanel only chooses which one to add.
	 */
	private void createDrawerButtons() {
		ActionListener drawButtonActionListener = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent theActionEvent) {
				// Clicking the shown button switches to the opposite drawer state.
				if (theActionEvent.getSource() == mCloseDrawerButton) {
					setDrawerOpen(false);
				}
				if (theActionEvent.getSource() == mOpenDrawerButton) {
					setDrawerOpen(true);
				}
			}
		};

		mOpenDrawerButton = new DrawerButton(OPEN_DRAWER_BUTTON_UNPRESSED_ICON, OPEN_DRAWER_BUTTON_PRESSED_ICON);
		mOpenDrawerButton.addActionListener(drawButtonActionListener);
		class DrawButtonMouseListener extends MouseAdapter {

			private Component mComponent;

			DrawButtonMouseListener(Component theComponent) {
				mComponent = theComponent;
			}

			@Override
			public void mouseEntered(MouseEvent theE) {
				mComponent.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}

			@Override
			public void mouseExited(MouseEvent theE) {
				mComponent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}
		mOpenDrawerButton.addMouseListener(new DrawButtonMouseListener(mOpenDrawerButton));
		mCloseDrawerButton = new DrawerButton(CLOSE_DRAWER_BUTTON_UNPRESSED_ICON, CLOSE_DRAWER_BUTTON_PRESSED_ICON);
		mCloseDrawerButton.addActionListener(drawButtonActionListener);
		mCloseDrawerButton.addMouseListener(new DrawButtonMouseListener(mCloseDrawerButton));
	}

	private JComponent getDrawButtonSpace(){
		if (mDrawButtonSpace == null) {
			// Sized from the open drawer button, so a cluster with no toggle leaves a gap of that
			// size in its place.
			mDrawButtonSpace = new Box.Filler(mOpenDrawerButton.getMaximumSize(), mOpenDrawerButton.getPreferredSize(), mOpenDrawerButton.getMaximumSize());
		}
		return mDrawButtonSpace;
	}

	// Completely update the panel, fixing up the layout of the
	// components.
	void repanel() {
		// Every call discards and recreates all the buttons and bubble panels, so nothing added
		// here survives the next call.
		removeAll();
		add(mHeadingLabel, mHeadingLabelConstraints);
		add(new BubblePanel(1), mBubblePanelConstraints);

		JButton lButton;
		Dimension buttonSize = null;
		// 'lastActualButtonIndex' is the index of the button that is followed by the drawer button.
		// When the drawer is closed, it is the index of the first button; when the drawer is open,
		// it is the index of the last action.
		int lastActualButtonIndex = (mIsDrawerOpen ? mActions.length : Math.min(mActions.length, 1)) - 1;
		// For example, with 2 actions and the default of 3 there are 3 slots. Closed gives
		// lastActualButtonIndex 0; open gives 1, and slot 2 is filler. With no actions the index
		// is -1, so no toggle or space is ever added.
		int mButtonCountForSpace = Math.max(mButtonCountSpace, mActions.length);
		for (int i = 0; i < mButtonCountForSpace; i++) {
			// The first action is always shown; the others only while the drawer is open.
			// Hidden or missing buttons are replaced by empty space of the same size.
			if (i < mActions.length && (i == 0 || mIsDrawerOpen)) {
				lButton = new Megabutton(mActions[i]);
				// Only actions carrying a message key give their button a name.
				if (mActions[i] != null && mActions[i].getValue("I18nHelper.MESSAGE_KEY") != null) {
					lButton.setName((String) mActions[i].getValue("I18nHelper.MESSAGE_KEY"));
				}
				add(lButton, mActionButtonConstraints);
				// Slot 0 is always a real button when any action exists, so later filler slots
				// copy its size. With no actions buttonSize stays null.
				buttonSize = lButton.getSize();
			} else {
				add(new FixedSizePanel(buttonSize), mActionButtonConstraints);
			}

			if (i == lastActualButtonIndex) {
				// The toggle appears only when there is something to hide (more than one action);
				// otherwise a space of the same size keeps the column aligned.
				add(mActions.length > 1
					? mIsDrawerOpen ? mCloseDrawerButton : mOpenDrawerButton
					: getDrawButtonSpace(),
				mDrawerButtonConstraints);
			}
			else {
				// The second argument is true only for slots before the last visible button.
				add(new BubblePanel(1, i < lastActualButtonIndex), mBubblePanelConstraints);
			}
		}
		revalidate();
		repaint();
	}

	private class ButtonClusterPanelComponentListener extends ComponentAdapter {

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void componentResized(ComponentEvent theE) {
			repanel();
		}
	}

	/**
	 * Icon-only button with no border or background; the pressed icon is swapped in while it is
	 * held down.
	 */
	private class DrawerButton extends JButton {
		DrawerButton(Icon theUnpressedIcon, Icon thePressedIcon) {
			super(theUnpressedIcon);
			setPressedIcon(thePressedIcon);
			setBorderPainted(false);
			setContentAreaFilled(false);
		}
	}
}
