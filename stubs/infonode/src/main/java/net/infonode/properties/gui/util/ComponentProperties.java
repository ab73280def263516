// Stand-in for InfoNode's net.infonode.properties.gui.util.ComponentProperties (not served by any
// package registry): the background, border and insets of one part of a tabbed panel or tab.
package net.infonode.properties.gui.util;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * Background colour, border and insets for a component. Values not set here come from the
 * properties given to addSuperObject; applyTo puts them on the component.
 */
public class ComponentProperties {

	private Color mBackground;
	private Border mBorder;
	private boolean mBorderSet;
	private Insets mInsets;

	public void setBackgroundColor(Color color) {
		mBackground = color;
	}

	/** A null border means no border. */
	public void setBorder(Border border) {
		mBorder = border;
		mBorderSet = true;
	}

	public void setInsets(Insets insets) {
		mInsets = insets;
	}

	/** Takes the values of defaults that are not set here. */
	public void addSuperObject(ComponentProperties defaults) {
		if (mBackground == null) mBackground = defaults.mBackground;
		if (!mBorderSet) {
			mBorder = defaults.mBorder;
			mBorderSet = defaults.mBorderSet;
		}
		if (mInsets == null) mInsets = defaults.mInsets;
	}

	/** Puts the set values on c: the background (opaque unless fully transparent) and the border
	 * with the insets as empty space inside it. */
	public void applyTo(JComponent c) {
		if (mBackground != null) {
			c.setBackground(mBackground);
			c.setOpaque(mBackground.getAlpha() == 255);
		}
		if (mBorderSet || mInsets != null) {
			Border inner = mInsets == null ? null
					: BorderFactory.createEmptyBorder(mInsets.top, mInsets.left, mInsets.bottom, mInsets.right);
			c.setBorder(mBorder == null ? inner : inner == null ? mBorder
					: BorderFactory.createCompoundBorder(mBorder, inner));
		}
	}
}
