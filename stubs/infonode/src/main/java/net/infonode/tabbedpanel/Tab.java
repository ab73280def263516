// Stand-in for InfoNode's net.infonode.tabbedpanel.Tab (not served by any package registry):
// a tab of a TabbedPanel, holding the content shown while it is selected.
package net.infonode.tabbedpanel;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The component that stands for one page in the tab area of a TabbedPanel. Clicking an enabled
 * tab selects it; a disabled tab cannot be selected.
 */
public class Tab extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JComponent mContent;
	TabbedPanel mPanel;
	final List<TabListener> mListeners = new ArrayList<TabListener>();

	protected Tab(JComponent contentComponent) {
		super(new BorderLayout());
		mContent = contentComponent;
		setOpaque(false);
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (mPanel != null) mPanel.setSelectedTab(Tab.this);
			}
		});
	}

	/** The page shown in the tabbed panel while this tab is selected (may be null). */
	public JComponent getContentComponent() {
		return mContent;
	}

	/** Position in its tabbed panel, or -1 when it is in none. */
	public int getIndex() {
		return mPanel == null ? -1 : mPanel.getTabIndex(this);
	}

	public boolean isSelected() {
		return mPanel != null && mPanel.getSelectedTab() == this;
	}

	/** Listens to the events of this tab only. */
	public void addTabListener(TabListener listener) {
		mListeners.add(listener);
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		updateState();
	}

	/** Shows the look of the tab's current state (normal, selected or disabled). */
	protected void updateState() {
		revalidate();
		repaint();
	}
}
