/*
 * Hosts calibration wizard pages as a left-side column of tabs in a modal dialog, with Cancel,
 * Back, Next and Finish buttons below them. Callers set the controller and the page array, then
 * call init and showCentered. Page index i is always the tab at index i. Each tab selection runs
 * WizardTabListener, which refreshes the three navigation actions and activates the page. Back and
 * Next buttons follow their actions through "enabled" property listeners. Cancel and finish write
 * mStatus before disposing, so getStatus reports the outcome once the modal dialog returns.
 */
package com.nortaro.sds.platform.calibration.wizard;

import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.i18n.TX;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.platform.instrument2.InstrumentChangedException;
import com.nortaro.sds.platform.swing.util.EmptyIcon;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.swing.util.WizardTabComponent;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.infonode.gui.hover.HoverEvent;
import net.infonode.gui.hover.HoverListener;
import net.infonode.properties.gui.util.ComponentProperties;
import net.infonode.tabbedpanel.Tab;
import net.infonode.tabbedpanel.TabAdapter;
import net.infonode.tabbedpanel.TabStateChangedEvent;
import net.infonode.tabbedpanel.TabbedPanel;
import net.infonode.tabbedpanel.hover.TitledTabHoverAction;
import net.infonode.tabbedpanel.theme.BlueHighlightTheme;
import net.infonode.tabbedpanel.theme.TabbedPanelTitledTabTheme;
import net.infonode.tabbedpanel.titledtab.TitledTab;
import net.infonode.tabbedpanel.titledtab.TitledTabSizePolicy;
import net.infonode.util.Direction;

/**
 * Tabs start disabled and are enabled only as the user reaches them, so a user cannot jump ahead
 * by clicking a later tab.
 */
public class Wizard extends JDialog {

	private static final long serialVersionUID = -7436639405657190784L;
	/**
	 * Supplies the experiment run state, the calibration validity, the title and the final
	 * complete() call; most methods do nothing useful while it is null.
	 */
	protected ICalibrationController mController;
	/**
	 * Must be set before init, and its order must match the tab order, because every lookup
	 * indexes this array with a tab index.
	 */
	private WizardPage[] mWizardSteps;
	private WizardAction mCancelAction;
	private WizardAction mBackAction;
	private WizardAction mNextAction;
	protected WizardAction mFinishAction;
	protected TabbedPanel mTabbedPanel;
	/**
	 * Stays null until the dialog closes through cancel or finish, which set "cancel" or "finish".
	 */
	protected String mStatus;
	private HoverListener mTitledTabHoverListener;
	private JButton mFinishButton;
	private JButton mCancelButton;
	private JButton mBackButton;
	private JButton mNextButton;
	private JPanel mButtonPanel;
	/**
	 * init registers this instance with the panel; addTabListener overwrites the field with
	 * another listener.
	 */
	protected WizardTabListener tabListener = new WizardTabListener();

	/**
	 * Only sets the owner frame; the controller and steps must be supplied through the setters
	 * before init.
	 */
	public Wizard() {
		super(Application.getInstance().getActiveDesktop()
				.getRootFrame());
	}

	/**
	 * Modal dialog; init must still be called to build the UI.
	 */
	public Wizard(Frame owner, ICalibrationController model) {
		super(owner, true);
		mController = model;

	}

	/**
	 * Moves one tab left and does nothing on the first tab; the resulting selection event
	 * refreshes the buttons.
	 */
	protected void back() {
		int index = mTabbedPanel.getSelectedTab().getIndex();
		if (index > 0) {
			index--;
			mTabbedPanel.setSelectedTab(mTabbedPanel.getTabAt(index));
		}
	}

	/**
	 * Refuses to close while the experiment is running and only shows a message in that case.
	 */
	protected void cancel() {
		if (mController.getExperiment().getRunState().equals(RunState.RUNNING)) {
			JOptionPane.showMessageDialog(this,
					I18nHelper.getMessage(Wizard.class, "Wizard.MSG_STOP_RUN_AND_CANCEL_WIZARD"));
		} else {
			StringBuffer message = new StringBuffer(I18nHelper.getMessage(
					Wizard.class, "Wizard.MSG_EXIT_CALIB_WIZAD_Q"));
			// When calibration has already passed, an extra sentence is appended to the
			// confirmation question.
			if (ICalibrationController.VALIDITY_PASSED.equals(mController.getCalibrationValidity())) {
				message.append(I18nHelper.getMessage(Wizard.class,
						"Wizard.MSG_YES_EXIT_ANSWER"));
			}
			int choice = JOptionPane.showConfirmDialog(this, message.toString(),
					I18nHelper.getMessage(Wizard.class, "Wizard.MSG_CANCEL_CALIBRATION"), JOptionPane.YES_NO_OPTION);
			// JOptionPane defines OK_OPTION and YES_OPTION as the same value, so this test means
			// the user answered Yes.
			if (choice == JOptionPane.OK_OPTION) {
				mStatus = "cancel";
				this.dispose();
			}
		}
	}

	/**
	 * Back is enabled only when a tab is highlighted and it is not the first one, so it is off on
	 * tab 0.
	 */
	protected void enableDisableBackAction() {
		boolean enabled = false;
		if (mController != null && mTabbedPanel != null) {
			Tab current = mTabbedPanel.getHighlightedTab();
			if (current != null) {
				enabled = (mTabbedPanel.getTabIndex(current) > 0);
			}
		}

		this.getBackAction().setEnabled(enabled);
	}

	/**
	 * The Finish action is normally enabled only on the last tab, for example only on index 3 of 4
	 * tabs.
	 */
	protected void enableDisableFinishAction() {
		boolean enabled = false;
		if (mController != null && mTabbedPanel != null) {
			Tab current = mTabbedPanel.getHighlightedTab();
			if (current != null) {
				// If the action's name has been changed to the shared close label, Finish is
				// enabled on every tab.
				if (getFinishAction().getValue(Action.NAME).equals(
						TX.ACTION_CLOSE)) {
					enabled = true;
				} else {
					enabled = (mTabbedPanel.getTabIndex(current) == (mTabbedPanel
							.getTabCount() - 1));
				}
			}
		}

		this.getFinishAction().setEnabled(enabled);
	}

	/**
	 * Next needs both a following tab and a page that passes verifyData; with 4 tabs, index 2
	 * enables it if its data verifies, and index 3 never does.
	 */
	protected void enableDisableNextAction() {
		boolean enabled = false;
		if (mController != null && mTabbedPanel != null) {
			Tab current = mTabbedPanel.getHighlightedTab();
			int currentIndex = mTabbedPanel.getTabIndex(current);
			if (current != null) {
				enabled = (currentIndex < mTabbedPanel.getTabCount() - 1)
						&& mWizardSteps[currentIndex].verifyData();
			}
		}

		this.getNextAction().setEnabled(enabled);
	}

	/**
	 * The "action type" value decides between completing the calibration and simply closing as a
	 * cancel.
	 */
	protected void finish() {
		WizardAction finishAction = this.getFinishAction();
		if (mController != null && finishAction != null) {
			// getFinishAction sets this value to "finish" on creation, so the other branch is
			// taken only if a caller has changed it.
			String actionType = (String) finishAction.getValue("action type");
			if ("finish".equals(actionType)) {
				IInstrumentManager instrumentManager = (IInstrumentManager) SDSApplicationContextFactory
						.buildContext().getBean("instrumentManager");
				IInstrument instrument = instrumentManager.getDefaultInstrument();
				// Keeps asking until the default instrument connects or the user gives up; each
				// Yes retries connect().
				while (!instrument.isConnected()) {
					int option = JOptionPane
							.showConfirmDialog(Application
									.getInstance().getActiveDesktop()
									.getRootFrame(), I18nHelper.getMessage(
									Wizard.class, "Wizard.ConfirmText"),
									I18nHelper.getMessage(Wizard.class, "Wizard.ConfirmTitle"),
									JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
					// Declining the reconnection closes the wizard with a "cancel" status and
					// skips complete().
					if (option == JOptionPane.NO_OPTION) {
						mStatus = "cancel";
						this.dispose();
						return;
					} else {
						try {
							instrument.connect();
						} catch (InstrumentChangedException e) {
							e.printStackTrace();
							JOptionPane.showMessageDialog(this,
									I18nHelper.getMessage(Wizard.class,
											"Wizard.INSTRUMENT_CHANGED_EXCEPTION"),
									I18nHelper.getMessage(
											I18nHelper.class, "ERROR"),
									JOptionPane.ERROR_MESSAGE);
						}
					}
				}
				// The dialog stays open when complete() returns false, so the user can correct the
				// data and press Finish again.
				if (mController.complete()) {
					mStatus = "finish";
					dispose();
				}
			} else {
				mStatus = "cancel";
				dispose();
			}

		}
	}

	/**
	 * Created once on first call; the listener copies each change of the action's enabled state
	 * onto the Back button.
	 */
	public WizardAction getBackAction() {
		if (mBackAction == null) {
			mBackAction = new WizardAction() {
				private static final long serialVersionUID = 7428968166962108758L;

				public void actionPerformed(ActionEvent e) {
					back();
				}
			};

			this.mBackAction.addPropertyChangeListener(new PropertyChangeListener() {

				public void propertyChange(PropertyChangeEvent evt) {
					if ("enabled".equals(evt.getPropertyName())) {
						enableDisableBackButton();
					}
				}

			});
			mBackAction.setName(I18nHelper.getMessage(Wizard.class, "Wizard.BACK"));
		}
		return mBackAction;
	}

	/**
	 * Created lazily; the Cancel button invokes this action directly, so its enabled state does
	 * not gate the button.
	 */
	public WizardAction getCancelAction() {
		if (mCancelAction == null) {
			mCancelAction = new WizardAction() {

				public void actionPerformed(ActionEvent e) {
					cancel();
				}
			};
			mCancelAction.setName(I18nHelper.getMessage(Wizard.class, "Wizard.CANCEL"));
		}
		return mCancelAction;
	}

	/**
	 * Maps the selected tab's index onto the page array.
	 */
	public WizardPage getCurrentPage() {
		int index = this.mTabbedPanel.getSelectedTab().getIndex();
		return this.mWizardSteps[index];
	}

	/**
	 * Created once, with the "action type" value that makes finish() run the completion path.
	 */
	public WizardAction getFinishAction() {
		if (mFinishAction == null) {
			mFinishAction = new WizardAction() {

				public void actionPerformed(ActionEvent e) {
					finish();
				}
			};
			mFinishAction.setName(I18nHelper.getMessage(Wizard.class, "Wizard.FINISH"));
			mFinishAction.putValue("action type", "finish");
		}
		return mFinishAction;
	}

	/**
	 * Created once; as with Back, an "enabled" change updates the Next button through
	 * enableDisableNextButton.
	 */
	public WizardAction getNextAction() {
		if (mNextAction == null) {
			mNextAction = new WizardAction() {
				private static final long serialVersionUID = 7428968166962108758L;

				public void actionPerformed(ActionEvent e) {
					next();
				}
			};

			this.mNextAction.addPropertyChangeListener(new PropertyChangeListener() {

				public void propertyChange(PropertyChangeEvent evt) {
					if ("enabled".equals(evt.getPropertyName())) {
						enableDisableNextButton();
					}
				}

			});
			mNextAction.setName(I18nHelper.getMessage(Wizard.class, "Wizard.NEXT"));
		}
		return mNextAction;
	}

	/**
	 * Requires the controller, because the title comes from it; if steps are set, the array must
	 * hold at least one page because tab 0 is selected.
	 */
	public void init() {
		// Closing from the title bar is routed to cancel() through the window listener below, so
		// closing the window still asks for confirmation.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().setBackground(UIConstants.WIZARD_THEME.getTabbedPaneBackground());
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent we) {
				cancel();
			}
		});
		setTitle(mController.getTitle());

		Dimension preferredSize = SwingUtil.getPreferredDialogSize();
		setSize(preferredSize);
		
		// Create the tabbed panel
		BlueHighlightTheme theme = new BlueHighlightTheme();
		mTabbedPanel = createTabbedPanel(theme);

		// Add tab listener

		mTabbedPanel.addTabListener(tabListener);
		
		// Add the Wizard Steps as tabs
		if (mWizardSteps != null) {
			// Each page is initialised and lazily initialised before it gets its tab, in array
			// order, keeping tab indices equal to array indices.
			for (int i = 0; i < mWizardSteps.length; i++) {
				WizardPage page = mWizardSteps[i];
				page.init();
				page.lazyInitialize();
				TitledTab tab = this.getTab(page, theme, page.getTitle());
				tab.setEnabled(false);
				this.mTabbedPanel.addTab(tab);
			}

			// Only the first tab is usable at the start; next() and setCurrentPage enable the
			// others one by one.
			Tab current = this.mTabbedPanel.getTabAt(0);
			current.setEnabled(true);
			mTabbedPanel.setSelectedTab(current);
		}

		getContentPane().add(mTabbedPanel, BorderLayout.CENTER);
		getContentPane().add(this.getFooterPanel(), BorderLayout.SOUTH);

	}

	/**
	 * Detaches the listener from the panel without changing the tabListener field.
	 */
	public void removeTabListener(WizardTabListener wizardTabListener) {
		this.mTabbedPanel.removeTabListener(wizardTabListener);
	}

	/**
	 * Replaces the field and registers the new listener; the previous one stays on the panel
	 * unless removeTabListener is called for it.
	 */
	public void addTabListener(WizardTabListener wizardTabListener) {
		tabListener = wizardTabListener;
		this.mTabbedPanel.addTabListener(tabListener);
	}
	
	
	/**
	 * Advances only when the current page verifies and a next tab exists, enabling that tab before
	 * selecting it.
	 */
	protected void next() {
		if (mController != null) {
			int tabCount = mTabbedPanel.getTabCount();
			int index = mTabbedPanel.getSelectedTab().getIndex();
			WizardPage step = mWizardSteps[index];
			if (step.verifyData() && (index < (tabCount - 1))) {
				index++;
				step = mWizardSteps[index];
				Tab current = this.mTabbedPanel.getTabAt(index);
				current.setEnabled(true);
				mTabbedPanel.setSelectedTab(current);
			}
		}
	}

	/**
	 * Enables and selects the tab at the given index, and throws IndexOutOfBoundsException when
	 * the index is negative or not below the tab count.
	 */
	public void setCurrentPage(int pageIndex) {
		if (pageIndex >= 0 && pageIndex < this.mTabbedPanel.getTabCount()) {
			Tab current = this.mTabbedPanel.getTabAt(pageIndex);
			current.setEnabled(true);
			mTabbedPanel.setSelectedTab(current);
		} else {
			throw new IndexOutOfBoundsException("No tab exists at index: "
					+ pageIndex);
		}

	}

	/**
	 * Compares by identity and silently does nothing when the page is not in the array.
	 */
	public void setCurrentPage(WizardPage wizardPage) {
		for (int i = 0; i < this.mWizardSteps.length; i++) {
			if (this.mWizardSteps[i] == wizardPage) {
				Tab current = this.mTabbedPanel.getTabAt(i);
				current.setEnabled(true);
				mTabbedPanel.setSelectedTab(current);
				break;
			}
		}
	}

	/**
	 * Handles every tab selection: it refreshes the Next, Finish and Back actions for the new tab,
	 * then lets the page activate.
	 */
	class WizardTabListener extends TabAdapter {

		public void tabSelected(TabStateChangedEvent ev) {
			int index = ev.getTab().getIndex();
			WizardPage page = mWizardSteps[index];
			if (page != null) {
				enableDisableNextAction();
				enableDisableFinishAction();
				enableDisableBackAction();
				page.activate();
			}
		}
	}

	/**
	 * Read after the modal dialog has returned to learn whether the user finished or cancelled.
	 */
	public String getStatus() {
		return mStatus;
	}

	// The following methods set the look-n-feel of the wizard

	private TabbedPanel createTabbedPanel(TabbedPanelTitledTabTheme theme) {
		// Layers the blue highlight theme's properties under local overrides that put the tabs on
		// the left with fixed insets, no borders and theme colours.
		TabbedPanel tabbedPanel = new TabbedPanel();
		tabbedPanel = new TabbedPanel();
		tabbedPanel.setName("Tabbed Panel");

		tabbedPanel.getProperties().addSuperObject(
				theme.getTabbedPanelProperties());

		tabbedPanel
				.getProperties()
				.getTabAreaProperties()
				.getComponentProperties()
				.setBackgroundColor(
						UIConstants.WIZARD_THEME
								.getTabbedPaneTransparentBackground());

		tabbedPanel
				.getProperties()
				.getTabAreaComponentsProperties()
				.getComponentProperties()
				.setBackgroundColor(
						UIConstants.WIZARD_THEME
								.getTabbedPaneTransparentBackground());

		tabbedPanel.getProperties().getTabAreaComponentsProperties()
				.getComponentProperties().setBorder(null);

		tabbedPanel
				.getProperties()
				.getContentPanelProperties()
				.getComponentProperties()
				.setBackgroundColor(
						UIConstants.WIZARD_THEME.getHighlightedTabBackground());
		tabbedPanel.getProperties().getContentPanelProperties()
				.getComponentProperties().setInsets(new Insets(0, 0, 0, 0));

		tabbedPanel.getProperties().getContentPanelProperties()
				.getComponentProperties().setBorder(null);

		tabbedPanel.getProperties()
				.setTabAreaOrientation(Direction.LEFT);

		tabbedPanel.getProperties().getTabAreaProperties()
				.getComponentProperties().setInsets(new Insets(10, 3, 3, 0));

		tabbedPanel.getProperties().getTabAreaComponentsProperties()
				.setStretchEnabled(false);

		tabbedPanel.getProperties().setTabSpacing(1);

		return tabbedPanel;
	}

	/**
	 * Builds one tab around a page, with separate title components for the normal, highlighted and
	 * disabled states, and the shared hover listener.
	 */
	protected final TitledTab getTab(WizardPage page,
			TabbedPanelTitledTabTheme theme, String uniqueName) {
		TitledTab tab = new TitledTab(null, null, page, null);
		tab.setName(uniqueName);
		// Page and title components are named from the same unique name, with a "Panel" suffix on
		// the page.
		page.setName(uniqueName + "Panel");
		tab.getProperties().addSuperObject(theme.getTitledTabProperties());
		// Make the tab be exactly as small as it needs to be
		tab.getProperties().setSizePolicy(
				TitledTabSizePolicy.INDIVIDUAL_SIZE);
		// Set the custom components
		tab.setNormalStateTitleComponent(createNormalComponent(uniqueName, page));
		tab.setHighlightedStateTitleComponent(createHighlightedComponent(
				uniqueName, page));
		tab.setDisabledStateTitleComponent(createDisabledComponent(uniqueName,
				page));
		// Don't lift the tabs
		tab.getProperties().setHighlightedRaised(0);

		// Set some general properties for the component
		setTabComponentProperties(tab.getProperties().getNormalProperties()
				.getComponentProperties());
		setTabComponentProperties(tab.getProperties()
				.getHighlightedProperties().getComponentProperties());
		setTabComponentProperties(tab.getProperties()
				.getDisabledProperties().getComponentProperties());

		// Every tab receives the same cached listener instance.
		tab.getProperties().setHoverListener(
				createTabSelectionHoverListener());

		return tab;
	}

	private JComponent createNormalComponent(String uniqueNameForComponent,
			WizardPage page) {

		// A page without an icon gets a 32-pixel empty icon, so titles stay aligned with tabs that
		// have one.
		JLabel normal = new JLabel(
				page.getHtmlTitle(),
				page.getIcon() == null ? new EmptyIcon(32, Color.GRAY, SwingConstants.LEFT)
						: page.getIcon(), SwingConstants.LEFT);
		normal.setName(uniqueNameForComponent);
		normal.setForeground(UIConstants.WIZARD_THEME
				.getNormalTabForeground());
		normal.setBackground(UIConstants.WIZARD_THEME
				.getNormalTabBackground());
		normal.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2)); // top,
																		// left,
																		// bottom,
																		// right

		JPanel normalPanel = createCustomRoundedLabelPanel(normal,
				WizardTabComponent.DisplayMode.NORMAL);

		return normalPanel;
	}

	private JComponent createDisabledComponent(String uniqueNameForComponent,
			WizardPage page) {

		// Uses fixed light-gray text on dark gray instead of theme colours, and wraps it in a
		// NORMAL-mode panel.
		JLabel disabled = new JLabel(
				page.getHtmlTitle(),
				page.getIcon() == null ? new EmptyIcon(32, Color.GRAY, SwingConstants.LEFT)
						: page.getIcon(), SwingConstants.LEFT);
		disabled.setName(uniqueNameForComponent);
		disabled
				.setForeground(Color.LIGHT_GRAY);
		disabled
				.setBackground(Color.DARK_GRAY);
		disabled.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2)); // top,
																			// left,
																			// bottom,
																			// right

		JPanel normalPanel = createCustomRoundedLabelPanel(disabled,
				WizardTabComponent.DisplayMode.NORMAL);

		return normalPanel;
	}

	private JComponent createHighlightedComponent(String uniqueNameForComponent,
			WizardPage page) {

		// The highlighted state uses the page's down icon, bold text and the HIGHLIGHTED display
		// mode.
		JLabel highlighted = new JLabel(
				page.getHtmlTitle(),
				page.getDownIcon() == null ? new EmptyIcon(32, Color.YELLOW, SwingConstants.LEFT)
						: page.getDownIcon(), SwingConstants.LEFT);

		highlighted.setName(uniqueNameForComponent);
		highlighted.setForeground(UIConstants.WIZARD_THEME
				.getHighlightedTabForeground());
		highlighted.setBackground(UIConstants.WIZARD_THEME
				.getHighlightedTabBackground());
		highlighted.setFont(highlighted.getFont().deriveFont(Font.BOLD));
		highlighted.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2)); // top
																			// left
																			// bottom
																			// right

		JPanel highlightedPanel = createCustomRoundedLabelPanel(highlighted,
				WizardTabComponent.DisplayMode.HIGHLIGHTED);

		return highlightedPanel;
	}

	/**
	 * Cached in a field, so all tabs share one instance.
	 */
	private HoverListener createTabSelectionHoverListener() {
		if (mTitledTabHoverListener == null) {
			mTitledTabHoverListener = new TitledTabHoverAction() {
				public void mouseEntered(HoverEvent event) {
					Object src = event.getSource();
					// The cast below holds for tabs built by getTab, because their normal title
					// component comes from createCustomRoundedLabelPanel.
					if (src != null && src instanceof TitledTab) {
						TitledTab tab = (TitledTab) src;
						((WizardTabComponent) tab.getNormalStateTitleComponent())
								.setDisplayMode(WizardTabComponent.DisplayMode.HOVERED);

						tab.repaint();
					}
				}

				// Restores the normal look when the pointer leaves; the repaint makes the change
				// visible.
				public void mouseExited(HoverEvent event) {
					Object src = event.getSource();
					if (src != null && src instanceof TitledTab) {
						TitledTab tab = (TitledTab) src;
						((WizardTabComponent) tab.getNormalStateTitleComponent())
								.setDisplayMode(WizardTabComponent.DisplayMode.NORMAL);

						tab.repaint();
					}
				}
			};
		}
		return mTitledTabHoverListener;
	}

	/**
	 * Wraps a label in a WizardTabComponent, whose display mode the hover listener later switches.
	 */
	private static WizardTabComponent createCustomRoundedLabelPanel(
			JLabel label, WizardTabComponent.DisplayMode displayMode) {
		WizardTabComponent panel = new WizardTabComponent(new BorderLayout(),
				displayMode);
		panel.setBorder(BorderFactory.createEmptyBorder(1, 0, 1, 0));
		panel.add(label);
		return panel;
	}

	/**
	 * Applied to the normal, highlighted and disabled states, so they share one background and
	 * inset.
	 */
	private static void setTabComponentProperties(
			ComponentProperties properties) {
		properties.setBackgroundColor(UIConstants.WIZARD_THEME
				.getTabbedPaneTransparentBackground());
		properties.setBorder(null);
		properties.setInsets(new Insets(1, 0, 1, 0));
	}

	/**
	 * Because the dialog is modal, setVisible(true) blocks until it is disposed, after which
	 * getStatus can be read.
	 */
	public void showCentered() {
		SwingUtil.centerInScreen(this);
		this.setModal(true);
		this.setVisible(true);
	}

	/**
	 * Currently has no body; subclasses can override it.
	 */
	public void cleanup() {
		// Use this method to clean up any structures
	}

	/**
	 * Bound to the finish action via setAction, after which its text and tooltip are replaced with
	 * the page strings.
	 */
	private JButton getFinishButton() {
		if (mFinishButton == null) {
			mFinishButton = new JButton();
			mFinishButton.setAction(mFinishAction);
			mFinishButton.setText(I18nHelper.getMessage(WizardPage.class, "WizardPage.FINISH"));
			mFinishButton.setToolTipText(I18nHelper.getMessage(WizardPage.class, "WizardPage.FINISH_TIP"));
		}
		return mFinishButton;
	}

	private JButton getCancelButton() {
		if (mCancelButton == null) {
			mCancelButton = new JButton(I18nHelper.getMessage(WizardPage.class,
					"WizardPage.CANCEL"));
			mCancelButton.setToolTipText(I18nHelper.getMessage(WizardPage.class,
					"WizardPage.CANCEL_TIP"));
			// Forwards the click to the cancel action, which creates that action on first use.
			mCancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					getCancelAction().actionPerformed(ae);
				}
			});
		}
		return mCancelButton;
	}

	private JButton getBackButton() {
		if (mBackButton == null) {
			mBackButton = new JButton(I18nHelper.getMessage(WizardPage.class,
					"WizardPage.BACK"));
			mBackButton.setToolTipText(I18nHelper.getMessage(WizardPage.class,
					"WizardPage.BACK_TIP"));
			mBackButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					getBackAction().actionPerformed(ae);
				}
			});
		}
		return mBackButton;
	}

	private JButton getNextButton() {
		if (mNextButton == null) {
			mNextButton = new JButton();
			mNextButton.setText(I18nHelper.getMessage(WizardPage.class, "WizardPage.NEXT"));
			mNextButton.setToolTipText(I18nHelper.getMessage(WizardPage.class, "WizardPage.NEXT_TIP"));
			mNextButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					getNextAction().actionPerformed(ae);
				}
			});
		}
		return mNextButton;
	}

	/**
	 * Buttons are added in Cancel, Back, Next, Finish order and aligned to the right.
	 */
	private JPanel getFooterPanel() {
		if (mButtonPanel == null) {
			mButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			mButtonPanel.setOpaque(false);
			mButtonPanel.add(getCancelButton());
			mButtonPanel.add(getBackButton());
			mButtonPanel.add(getNextButton());
			mButtonPanel.add(getFinishButton());
		}
		return mButtonPanel;
	}

	/**
	 * Disables the button while the action has not been created yet.
	 */
	private void enableDisableNextButton() {
		getNextButton().setEnabled(
				mNextAction != null && mNextAction.isEnabled());
	}

	/**
	 * Same rule as for Next: the button is off until the action exists and is enabled.
	 */
	private void enableDisableBackButton() {
		getBackButton().setEnabled(
				mBackAction != null && mBackAction.isEnabled());
	}

	public ICalibrationController getController() {
		return mController;
	}

	public void setController(ICalibrationController controller) {
		mController = controller;
	}

	public WizardPage[] getWizardSteps() {
		return mWizardSteps;
	}

	/**
	 * Must be set before init; changing it afterwards does not rebuild the tabs.
	 */
	public void setWizardSteps(WizardPage[] wizardSteps) {
		mWizardSteps = wizardSteps;
	}
}
