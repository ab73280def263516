/*
 * Tree node labelled with fixed text whose children are JTreeNodeAPV nodes, one per non-null
 * object, carrying its name, its ABID when it is a SecIdentifiedObject (otherwise null) and the
 * object itself.
 */
package com.nortaro.core.security.common;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.apv.gui.JTreeNodeAPV;
import com.nortaro.core.security.SecBaseObject;
import com.nortaro.core.security.SecIdentifiedObject;

import javax.swing.tree.DefaultMutableTreeNode;

public class NavigatorTreeNodeParent extends DefaultMutableTreeNode {

    public NavigatorTreeNodeParent(String strText, SecBaseObject[] ids) {

	super(strText);

	for (int ii = 0; ii < ids.length; ii++) {
	    if (ids[ii] != null) {
		ABID abid = null;
		if (ids[ii] instanceof SecIdentifiedObject) {
		    abid = ((SecIdentifiedObject) ids[ii]).getID();
		}
		JTreeNodeAPV node = new JTreeNodeAPV(ids[ii].getName(), abid, ids[ii]);
		this.add(node);
	    }
	}
    }
}
