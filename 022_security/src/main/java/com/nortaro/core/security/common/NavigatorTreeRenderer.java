/*
 * Tree cell renderer that, for nodes holding a SecBaseObject, replaces the default icon, text and
 * tooltip with the object's icon from SecurityAppIcons, its name (the qualified name for
 * functions) and its description; other nodes keep what DefaultTreeCellRenderer set.
 */
package com.nortaro.core.security.common;

import com.nortaro.core.security.SecBaseObject;
import com.nortaro.core.security.fac.FunctionPriv;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class NavigatorTreeRenderer extends DefaultTreeCellRenderer {

    private static Font m_fontClean;

    private static Font m_fontDirty;

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
	super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

	// initialize the fonts the first time the renderer is used
	if (m_fontClean == null && m_fontDirty == null) {
	    Font firstFont = getFont();
	    m_fontClean = new Font(firstFont.getName(), firstFont.getStyle(), firstFont.getSize());
	    m_fontDirty = new Font(firstFont.getName(), firstFont.getStyle() | Font.BOLD, firstFont.getSize());
	}

	DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
	if (node.getUserObject() instanceof SecBaseObject) {
	    SecBaseObject sbo = (SecBaseObject) node.getUserObject();

	    setIcon(SecurityAppIcons.getIcon(sbo));
	    if (sbo instanceof FunctionPriv) {
		setText(((FunctionPriv) sbo).getQualifiedName());
	    } else {
		setText(sbo.getName());
	    }

	    setToolTipText(sbo.getDescription());
	}

	return this;
    }
}
