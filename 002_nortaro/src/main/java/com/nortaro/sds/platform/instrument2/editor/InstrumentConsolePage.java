/*
 * Builds the instrument console page: a collapsible left pane over a background image, holding
 * management actions and a scrollable dashboard, and a right side with a monitoring control strip
 * above a status area. A controller taken from the application context sends console events to the
 * page's own listener and to the dashboard, action and monitoring panels. Each panel registers
 * itself when its lazy getter first builds it. When monitoring starts, the status area swaps its
 * contents for a new InstrumentStatusPanel, and when it stops the area is emptied. dispose
 * unregisters those four listeners and disposes any status panel.
 */
package com.nortaro.sds.platform.instrument2.editor;

import com.nortaro.sds.platform.experimentworkflow.Navigator;
import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.InstrumentProfile;
import com.nortaro.sds.platform.swing.util.IconText;
import com.nortaro.sds.platform.swing.util.ImagePanel;
import com.nortaro.sds.platform.swing.util.SDSFont;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class InstrumentConsolePage extends JPanel {

	private static final long serialVersionUID = 6003158386340861195L;

	private static I18nHelper I18N_HELPER = new I18nHelper(InstrumentConsolePage.class);

	public static final String PAGE_TITLE = I18N_HELPER.getMessage("InstrumentConsolePage.PAGE_TITLE");
	public static Icon ICON = SwingUtil.getIcon(InstrumentConsolePage.class, "16_tab_instrument.png");

	/**
	 * Both toggle buttons show EXPAND_ICON while selected, meaning the pane is collapsed, and
	 * COLLAPSE_ICON while unselected; both images are resources of the Navigator class.
	 */
	private static final Icon EXPAND_ICON = SwingUtil.getIcon(Navigator.class, "double_arrows_R.png");
	private static final Icon COLLAPSE_ICON = SwingUtil.getIcon(Navigator.class, "double_arrows_L.png");

	private static final Color DEFAULT_TITLE_FOREGROUND_COLOR = Color.WHITE;

	private InstrumentsDashBoardPanel mInstrumentDashBoardPanel;
	private MonitoringControlPanel mMonitoringControlPanel;
	private IInstrumentConsoleUseCaseController mController;

	private JPanel mInstrumentStatusContainer;

	private JPanel mManageInstrumentsContainer;
	private ManageInstrumentActionPanel mManageActionsPanel;
	private JPanel mMonitoringInstructionsPanel;
	private JPanel mNorthPanel;
	private JPanel mSouthPanel;
	private JToggleButton collapseButton;
	private InstrumentConsoleEventListener mConsoleEventListener;
	private JToggleButton bareCollapseButton;


	/**
	 * Loaded once for the class and shared by every page as the left pane's background.
	 */
	private static final Image DASHBOARD_BG_IMAGE;

	static {
		// Load the background image fully before it is first painted
		MediaTracker tracker = new MediaTracker(new JComponent() {});
		// Resolved relative to this class's package; Toolkit.getImage loads asynchronously, so the
		// tracker below blocks until loading finishes.
		URL bg = InstrumentConsolePage.class.getResource("dashboardbackground.png");
		DASHBOARD_BG_IMAGE = Toolkit.getDefaultToolkit().getImage(bg);
		tracker.addImage(DASHBOARD_BG_IMAGE, 1);
		try {
			tracker.waitForAll();
		}
		catch (InterruptedException e) {
			// On interruption the trace is printed and class initialization still completes with
			// the image as loaded so far.
			e.printStackTrace();
		}
	}


	private HandIconMouseListener mHandIconMouseListener;


	public InstrumentConsolePage() {
		super(new BorderLayout(5, 0));

		setBackground(Color.WHITE);

		// The bean name must resolve to an IInstrumentConsoleUseCaseController, or the cast fails
		// and the page cannot be built.
		mController = (IInstrumentConsoleUseCaseController) SDSApplicationContextFactory.buildContext().getBean(
				"instrumentConsoleUseCaseController");

		// The page listener is registered first; the dashboard, action and monitoring panels
		// register themselves inside their getters during the add calls below.
		mController.addInstrumentConsoleEventListener(getEventInstrumentConsoleListener());

		add(getManageInstrumentsContainer(), BorderLayout.WEST);

		JPanel rightPane = new JPanel(new BorderLayout());
		rightPane.setOpaque(false);
		rightPane.add(getMonitoringControlPanel(), BorderLayout.NORTH);

		rightPane.add(getInstrumentStatusContainer(), BorderLayout.CENTER);

		add(rightPane, BorderLayout.CENTER);

		AztecHelpManager.enableHelpForComponent(this, "Help.remoteMonitor");

	}

	/**
	 * The getters here return the instances the constructor created, so the same objects that were
	 * registered are removed.
	 */
	public void dispose() {
		mController.removeInstrumentConsoleEventListener(getEventInstrumentConsoleListener());
		mController.removeInstrumentConsoleEventListener(getInstrumentDashBoardPanel());
		mController.removeInstrumentConsoleEventListener(getManageActionsPanel());
		mController.removeInstrumentConsoleEventListener(getMonitoringControlPanel());

		removeInstrumentStatusPanel();
	}


	private JPanel getManageInstrumentsContainer() {
		if (mManageInstrumentsContainer == null) {
			// The pane paints DASHBOARD_BG_IMAGE behind children that are made non-opaque below so
			// it shows through.
			mManageInstrumentsContainer = new ImagePanel(
					new BorderLayout(0, 0), DASHBOARD_BG_IMAGE);
			mManageInstrumentsContainer.setBackground(UIManager
					.getColor("universalBlue"));

			JScrollPane taskPaneScroller = new JScrollPane(
					getInstrumentDashBoardPanel());

			taskPaneScroller.setBorder(BorderFactory.createEmptyBorder());
			taskPaneScroller.setOpaque(false);
			taskPaneScroller.getViewport().setOpaque(false);

			// Stacks the collapse-button row above the actions panel at the top of the pane.
			JPanel topPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP, 0, 0, true,
					true));
			topPanel.setBorder(BorderFactory.createEmptyBorder());
			topPanel.setOpaque(false);
			topPanel.add(getNorthButtonPanel());
			topPanel.add(getManageActionsPanel());

			mManageInstrumentsContainer.add(topPanel, BorderLayout.NORTH);
			mManageInstrumentsContainer.add(getSouthButtonPanel(),
					BorderLayout.SOUTH);
			mManageInstrumentsContainer.add(taskPaneScroller,
					BorderLayout.CENTER);

			// Keeps the computed height but fixes the starting width at 300 pixels; later
			// expanding sets 280, not 300.
			int h = mManageInstrumentsContainer.getPreferredSize().height;
			mManageInstrumentsContainer.setPreferredSize(new Dimension(300, h));
		}

		return mManageInstrumentsContainer;
	}

	private JPanel getInstrumentStatusContainer() {
		if (mInstrumentStatusContainer == null) {
			// Starts with the monitoring instructions in the centre, framed by a black line and 8
			// pixels of padding.
			mInstrumentStatusContainer = new JPanel(new BorderLayout(0, 0));
			mInstrumentStatusContainer.setOpaque(false);
			mInstrumentStatusContainer.setBorder(BorderFactory.createCompoundBorder(BorderFactory
					.createLineBorder(Color.BLACK), BorderFactory.createEmptyBorder(8, 8, 8, 8)));
			mInstrumentStatusContainer.add(getMonitoringInstructionsPanel(), BorderLayout.CENTER);

		}

		return mInstrumentStatusContainer;
	}

	private InstrumentsDashBoardPanel getInstrumentDashBoardPanel() {
		if (mInstrumentDashBoardPanel == null) {
			mInstrumentDashBoardPanel = new InstrumentsDashBoardPanel();
			mController.addInstrumentConsoleEventListener(mInstrumentDashBoardPanel);
			// A "taskExpanded" change on the dashboard can reopen the collapsed pane through the
			// listener below.
			mInstrumentDashBoardPanel.addPropertyChangeListener("taskExpanded",
					createDashBoardExpandedListener());
		}
		return mInstrumentDashBoardPanel;
	}

	private MonitoringControlPanel getMonitoringControlPanel() {
		if (mMonitoringControlPanel == null) {
			mMonitoringControlPanel = new MonitoringControlPanel();
			mController.addInstrumentConsoleEventListener(mMonitoringControlPanel);
		}
		return mMonitoringControlPanel;
	}


	/**
	 * Expands the manage pane again when a dashboard task is expanded while the pane is collapsed.
	 */
	private PropertyChangeListener createDashBoardExpandedListener() {
		return new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				Boolean isExpanded = (Boolean) evt.getNewValue();
				if (isExpanded && getCollapseButton().isSelected()) {
					// doClick acts like a user click: it deselects the shared model and fires the
					// action listener, so collapseOrExpandManagePane expands the pane.
					getCollapseButton().doClick();
				}
			}
		};
	}

	/**
	 * One cached instance, so the object later passed to removeInstrumentConsoleEventListener is
	 * the same one that was added; a fresh instance would not be found.
	 */
	private InstrumentConsoleEventListener getEventInstrumentConsoleListener() {
		if (mConsoleEventListener == null) {

			mConsoleEventListener = new InstrumentConsoleEventListener() {
				@Override
				public void stateChanged(InstrumentConsoleEvent evt) {
					handleStateChanged(evt);
				}
			};
		}
		return mConsoleEventListener;
	}

	/**
	 * Only monitoring-started and monitoring-stopped events change the status area; other event
	 * types fall through and do nothing. The work runs on the event dispatch thread, one event at
	 * a time in the order they were fired, not directly in the listener callback.
	 */
	private void handleStateChanged(final InstrumentConsoleEvent evt) {

		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {

				if (evt.getType() == InstrumentConsoleEventType.INSTRUMENT_MONITORING_STARTED) {

					// The instrument and profile carried by the event are what the new status
					// panel shows.
					connect(evt.getInstrument(), evt.getProfile());
				}
				else if (evt.getType() == InstrumentConsoleEventType.INSTRUMENT_MONITORING_STOPPED) {

					disconnect();
				}
			}
		});

	}

	/**
	 * Creates a new InstrumentStatusPanel and puts into the container.
	 */
	private void connect(IInstrument instrument, InstrumentProfile profile) {
		// The new panel is built before the old one is removed; on the first connect the removal
		// drops the instructions panel instead.
		JPanel statusPanel = new InstrumentStatusPanel(instrument, profile);

		removeInstrumentStatusPanel();
		getInstrumentStatusContainer().add(statusPanel, BorderLayout.CENTER);

		// The children changed after the container was shown, so layout is redone and the area
		// repainted to show the new panel.
		getInstrumentStatusContainer().invalidate();
		getInstrumentStatusContainer().validate();
		getInstrumentStatusContainer().repaint();

	}

	/**
	 * Removes the InstrumentStatusPanel from the container and disposes it.
	 */
	private void disconnect() {
		removeInstrumentStatusPanel();

		getInstrumentStatusContainer().invalidate();
		getInstrumentStatusContainer().validate();
		getInstrumentStatusContainer().repaint();
	}

	private void removeInstrumentStatusPanel() {

		// connect and disconnect always empty the container first, so it holds at most one child:
		// the instructions or a status panel. Only a status panel is disposed, while removeAll
		// drops either.
		if (getInstrumentStatusContainer().getComponentCount() > 0) {
			Component c = getInstrumentStatusContainer().getComponent(0);
			if (c instanceof InstrumentStatusPanel) {
				InstrumentStatusPanel isp = (InstrumentStatusPanel) c;
				isp.dispose();

			}
			getInstrumentStatusContainer().removeAll();

		}

	}

	private JPanel getNorthButtonPanel() {
		if (mNorthPanel == null) {
			// Right-aligned row with 8-pixel gaps holding the titled collapse button above the
			// actions.
			mNorthPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 8, 0));
			mNorthPanel.setBorder(BorderFactory.createEmptyBorder());
			mNorthPanel.setOpaque(false);
			mNorthPanel.add(getCollapseButton());
		}

		return mNorthPanel;
	}

	private JPanel getSouthButtonPanel() {
		if (mSouthPanel == null) {
			// Right-aligned row at the bottom of the pane holding the icon-only twin of the
			// collapse button.
			mSouthPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 8, 0));
			mSouthPanel.setBorder(BorderFactory.createEmptyBorder());
			mSouthPanel.setOpaque(false);
			mSouthPanel.add(getBareCollapseButton());
		}

		return mSouthPanel;
	}

	private JToggleButton getCollapseButton() {
		if (collapseButton == null) {
			collapseButton = new JToggleButton();
			collapseButton.setName("Collapse or Expand Button");
			collapseButton.setRolloverEnabled(false);
			collapseButton.setContentAreaFilled(false);
			collapseButton.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			collapseButton.setFont(SDSFont.ADVANCED_TITLE);
			// The title text is cleared on collapse and restored from the same message key on
			// expand.
			collapseButton.setText(I18N_HELPER.getMessage("InstrumentConsolePage.MANAGE_INSTRUMENTS"));
			collapseButton.setIcon(COLLAPSE_ICON);
			collapseButton.setSelectedIcon(EXPAND_ICON);
			collapseButton.setForeground(getTitleForegroundColor());
			collapseButton.setAlignmentX(Component.RIGHT_ALIGNMENT);
			collapseButton.setHorizontalTextPosition(SwingConstants.LEFT);
			// Only this button has an action listener; the bare button reaches it through the
			// shared model.
			collapseButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					collapseOrExpandManagePane();
				}
			});
			collapseButton.addMouseListener(getHandIconMouseListener());
		}
		return collapseButton;
	}

	private JToggleButton getBareCollapseButton() {
		if (bareCollapseButton == null) {
			bareCollapseButton = new JToggleButton();
			// Sharing the titled button's model makes both one toggle. A click on either flips the
			// same selected state, and the titled button re-fires the model's action events to its
			// listener.
			bareCollapseButton.setModel(getCollapseButton().getModel());
			bareCollapseButton.setFocusable(false);
			bareCollapseButton.setName("Collapse or Expand Button");
			bareCollapseButton.setRolloverEnabled(false);
			bareCollapseButton.setContentAreaFilled(false);
			bareCollapseButton.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			// Null text leaves this button showing only its icon.
			bareCollapseButton.setText(null);
			bareCollapseButton.setIcon(COLLAPSE_ICON);
			bareCollapseButton.setSelectedIcon(EXPAND_ICON);
			bareCollapseButton.setAlignmentX(Component.RIGHT_ALIGNMENT);
			bareCollapseButton.setHorizontalTextPosition(SwingConstants.LEFT);
			bareCollapseButton.addMouseListener(getHandIconMouseListener());
		}
		return bareCollapseButton;
	}


	/**
	 * One listener instance serves both buttons.
	 */
	private HandIconMouseListener getHandIconMouseListener() {
		if (mHandIconMouseListener == null) {
			mHandIconMouseListener = new HandIconMouseListener();
		}
		return mHandIconMouseListener;
	}

	/**
	 * Selected means the user has just asked to collapse; unselected means expand.
	 */
	private void collapseOrExpandManagePane() {
		if (getCollapseButton().isSelected()) {
			collapseManagePane();
		}
		else {
			expandManagePane();
		}
	}

	private void collapseManagePane() {

		// Only the width changes, to 96 pixels, while the preferred height is kept.
		int h = getManageInstrumentsContainer().getPreferredSize().height;
		getManageInstrumentsContainer().setPreferredSize(new Dimension(96, h));
		getCollapseButton().setText("");
		getManageActionsPanel().setVisible(false);
		// Dashboard tasks are folded so they fit the narrow pane; expanding a task later reopens
		// the pane.
		getInstrumentDashBoardPanel().collapseAllTasks();
	}

	private void expandManagePane() {
		int h = getManageInstrumentsContainer().getPreferredSize().height;
		// Expanding restores the title and actions but does not reopen the dashboard tasks folded
		// on collapse.
		getManageInstrumentsContainer().setPreferredSize(new Dimension(280, h));
		getCollapseButton().setText(I18N_HELPER.getMessage("InstrumentConsolePage.MANAGE_INSTRUMENTS"));
		getManageActionsPanel().setVisible(true);

	}



	private ManageInstrumentActionPanel getManageActionsPanel() {
		if (mManageActionsPanel == null) {
			// Registered with the controller on creation so it receives console events.
			mManageActionsPanel = new ManageInstrumentActionPanel();
			mController.addInstrumentConsoleEventListener(mManageActionsPanel);
		}
		return mManageActionsPanel;
	}

	private JPanel getMonitoringInstructionsPanel() {
		if (mMonitoringInstructionsPanel == null) {
			mMonitoringInstructionsPanel = new JPanel(new BorderLayout());
			mMonitoringInstructionsPanel.setOpaque(false);
			// The localized hint shown with an info icon until monitoring starts.
			String instructions = I18N_HELPER.getMessage("InstrumentConsolePage.MONITORING_INSTRUCTIONS");

			IconText info = new IconText(SwingUtil.INFO_ICON, instructions);
			info.setOpaque(false);

			mMonitoringInstructionsPanel.add(info);
		}

		return mMonitoringInstructionsPanel;
	}

	private Color getTitleForegroundColor() {
		// The look-and-feel key wins when set; otherwise the title is white.
		Color color = UIManager.getColor("Navigator.titleForeground");
		if (color == null) {
			color = DEFAULT_TITLE_FOREGROUND_COLOR;
		}
		return color;
	}


	/**
	 * As an inner class it calls the page's own setCursor, so the hand cursor covers the whole
	 * page while the pointer is over either button and reverts when it leaves.
	 */
	private class HandIconMouseListener extends MouseAdapter {
		@Override
		public void mouseEntered(MouseEvent mooseEvent) {
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		}

		@Override
		public void mouseExited(MouseEvent mouseEvent) {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}
}
