// Stand-in for InfoNode's net.infonode.tabbedpanel.TabbedPanel (not served by any package
// registry): a notebook of tabs with the selected tab's content beside them.
package net.infonode.tabbedpanel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.infonode.util.Direction;

/**
 * Holds tabs in a tab area (a row on top, or a column on the left when the properties say
 * Direction.LEFT) and shows the content component of the selected tab. The selected tab is also
 * the highlighted one. When no tab is selected, the first enabled tab added becomes selected;
 * when the selected tab is removed, the nearest enabled tab takes its place. Listeners hear of
 * tabs added, removed, selected, deselected, highlighted and dehighlighted.
 */
public class TabbedPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final List<Tab> mTabs = new ArrayList<Tab>();
	private final List<TabListener> mListeners = new ArrayList<TabListener>();
	private final TabbedPanelProperties mProperties = new TabbedPanelProperties();
	private final JPanel mTabArea = new JPanel(new BorderLayout());
	private final JPanel mContentPanel = new JPanel(new BorderLayout());
	private Tab mSelected;

	public TabbedPanel() {
		super(new BorderLayout());
		add(mContentPanel, BorderLayout.CENTER);
		layoutTabs();
	}

	public TabbedPanelProperties getProperties() {
		return mProperties;
	}

	public void addTabListener(TabListener listener) {
		mListeners.add(listener);
	}

	public void removeTabListener(TabListener listener) {
		mListeners.remove(listener);
	}

	public void addTab(Tab tab) {
		insertTab(tab, mTabs.size());
	}

	/** Puts the tab at index, taking it out of any tabbed panel it was in. */
	public void insertTab(final Tab tab, int index) {
		if (tab.mPanel != null) tab.mPanel.removeTab(tab);
		mTabs.add(index, tab);
		tab.mPanel = this;
		layoutTabs();
		tab.updateState();
		fire(tab, l -> l.tabAdded(new TabEvent(this, tab)));
		if (mSelected == null) setSelectedTab(tab);
	}

	public void removeTab(final Tab tab) {
		int index = mTabs.indexOf(tab);
		if (index < 0) return;
		if (tab == mSelected) {
			Tab next = null;
			for (int i = 1; next == null && i < mTabs.size(); i++) {
				if (index + i < mTabs.size() && mTabs.get(index + i).isEnabled()) next = mTabs.get(index + i);
				else if (index - i >= 0 && mTabs.get(index - i).isEnabled()) next = mTabs.get(index - i);
			}
			if (next != null) setSelectedTab(next);
			else select(null);
		}
		mTabs.remove(index);
		tab.mPanel = null;
		layoutTabs();
		tab.updateState();
		fire(tab, l -> l.tabRemoved(new TabRemovedEvent(this, tab)));
	}

	public int getTabCount() {
		return mTabs.size();
	}

	public Tab getTabAt(int index) {
		return mTabs.get(index);
	}

	/** Position of the tab, or -1 when it is not in this panel. */
	public int getTabIndex(Tab tab) {
		return mTabs.indexOf(tab);
	}

	public Tab getSelectedTab() {
		return mSelected;
	}

	public Tab getHighlightedTab() {
		return mSelected;
	}

	/** Selects an enabled tab of this panel; other tabs are ignored. */
	public void setSelectedTab(Tab tab) {
		if (tab != mSelected && tab != null && tab.mPanel == this && tab.isEnabled()) select(tab);
	}

	private void select(final Tab tab) {
		final Tab previous = mSelected;
		mSelected = tab;
		mContentPanel.removeAll();
		if (tab != null && tab.getContentComponent() != null) mContentPanel.add(tab.getContentComponent());
		mContentPanel.revalidate();
		mContentPanel.repaint();
		if (previous != null) previous.updateState();
		if (tab != null) tab.updateState();
		if (previous != null) {
			fire(previous, l -> l.tabDehighlighted(new TabStateChangedEvent(this, previous, previous, tab)));
			fire(previous, l -> l.tabDeselected(new TabStateChangedEvent(this, previous, previous, tab)));
		}
		if (tab != null) {
			fire(tab, l -> l.tabHighlighted(new TabStateChangedEvent(this, tab, previous, tab)));
			fire(tab, l -> l.tabSelected(new TabStateChangedEvent(this, tab, previous, tab)));
		}
	}

	/** Tells the panel's listeners, then those of the tab itself. */
	private void fire(Tab tab, Consumer<TabListener> event) {
		for (TabListener l : new ArrayList<TabListener>(mListeners)) event.accept(l);
		for (TabListener l : new ArrayList<TabListener>(tab.mListeners)) event.accept(l);
	}

	/** Lays the tabs out in the tab area on the side the properties name, with their spacing. */
	private void layoutTabs() {
		boolean left = mProperties.getTabAreaOrientation() == Direction.LEFT;
		JPanel tabs = new JPanel();
		tabs.setOpaque(false);
		tabs.setLayout(new BoxLayout(tabs, left ? BoxLayout.Y_AXIS : BoxLayout.X_AXIS));
		for (int i = 0; i < mTabs.size(); i++) {
			if (i > 0) {
				tabs.add(left ? Box.createVerticalStrut(mProperties.getTabSpacing())
						: Box.createHorizontalStrut(mProperties.getTabSpacing()));
			}
			JComponent tab = mTabs.get(i);
			tab.setAlignmentX(LEFT_ALIGNMENT);
			tab.setAlignmentY(TOP_ALIGNMENT);
			tabs.add(tab);
		}
		mTabArea.removeAll();
		mTabArea.add(tabs, left ? BorderLayout.NORTH : BorderLayout.WEST);
		mProperties.getTabAreaProperties().getComponentProperties().applyTo(mTabArea);
		mProperties.getContentPanelProperties().getComponentProperties().applyTo(mContentPanel);
		remove(mTabArea);
		add(mTabArea, left ? BorderLayout.WEST : BorderLayout.NORTH);
		revalidate();
		repaint();
	}

	/** Picks up property changes made before the panel is shown. */
	public void addNotify() {
		layoutTabs();
		super.addNotify();
	}
}
