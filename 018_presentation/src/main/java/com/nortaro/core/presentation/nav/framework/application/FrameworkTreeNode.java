/*
 * Tree node for one application leaf, holding either an EnrichedApplication or an unopened
 * ApplicationInTree.
 */
package com.nortaro.core.presentation.nav.framework.application;

import com.nortaro.core.presentation.nav.api.ApplicationInTree;

import javax.swing.tree.DefaultMutableTreeNode;

public class FrameworkTreeNode extends DefaultMutableTreeNode {

	FrameworkTreeNode( EnrichedApplication eapp ) {
		super( eapp );
	}

	FrameworkTreeNode( ApplicationInTree app ) {
		super( app );
	}
}
