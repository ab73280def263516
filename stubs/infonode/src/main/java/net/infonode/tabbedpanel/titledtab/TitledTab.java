// Stand-in for InfoNode's net.infonode.tabbedpanel.titledtab.TitledTab (not served by any package
// registry): a tab showing a title, with its own title component for each state.
package net.infonode.tabbedpanel.titledtab;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;

import net.infonode.gui.hover.HoverEvent;
import net.infonode.gui.hover.HoverListener;
import net.infonode.tabbedpanel.Tab;

/**
 * A tab whose title is a label (text and icon) or a component. Each state (normal, highlighted
 * when selected, disabled) may have its own title component; the one for the current state is
 * shown, with that state's component properties. The hover listener of the properties is told
 * when the mouse enters or leaves the tab.
 */
public class TitledTab extends Tab {

	private static final long serialVersionUID = 1L;

	private final TitledTabProperties mProperties = new TitledTabProperties();
	private JComponent mNormal;
	private JComponent mHighlighted;
	private JComponent mDisabled;

	public TitledTab(String text, Icon icon, JComponent contentComponent, JComponent titleComponent) {
		super(contentComponent);
		JComponent title = titleComponent;
		if (text != null || icon != null) {
			JLabel label = new JLabel(text, icon, JLabel.LEFT);
			if (titleComponent != null) {
				title = new javax.swing.JPanel(new BorderLayout());
				title.setOpaque(false);
				title.add(label, BorderLayout.CENTER);
				title.add(titleComponent, BorderLayout.EAST);
			} else {
				title = label;
			}
		}
		setTitleComponent(title);
		addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				HoverListener l = mProperties.getHoverListener();
				if (l != null) l.mouseEntered(new HoverEvent(TitledTab.this));
			}

			public void mouseExited(MouseEvent e) {
				HoverListener l = mProperties.getHoverListener();
				if (l != null) l.mouseExited(new HoverEvent(TitledTab.this));
			}
		});
	}

	public TitledTabProperties getProperties() {
		return mProperties;
	}

	/** The title component of all three states. */
	public void setTitleComponent(JComponent component) {
		mNormal = component;
		mHighlighted = component;
		mDisabled = component;
		updateState();
	}

	public JComponent getNormalStateTitleComponent() {
		return mNormal;
	}

	public void setNormalStateTitleComponent(JComponent component) {
		mNormal = component;
		updateState();
	}

	public JComponent getHighlightedStateTitleComponent() {
		return mHighlighted;
	}

	public void setHighlightedStateTitleComponent(JComponent component) {
		mHighlighted = component;
		updateState();
	}

	public void setDisabledStateTitleComponent(JComponent component) {
		mDisabled = component;
		updateState();
	}

	/** Shows the title component and component properties of the current state. */
	protected void updateState() {
		TitledTabStateProperties state = !isEnabled() ? mProperties.getDisabledProperties()
				: isSelected() ? mProperties.getHighlightedProperties() : mProperties.getNormalProperties();
		JComponent title = !isEnabled() ? mDisabled : isSelected() ? mHighlighted : mNormal;
		removeAll();
		if (title != null) add(title, BorderLayout.CENTER);
		state.getComponentProperties().applyTo(this);
		super.updateState();
	}
}
