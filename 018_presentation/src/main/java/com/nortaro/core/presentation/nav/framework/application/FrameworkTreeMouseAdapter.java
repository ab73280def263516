/*
 * Handles clicks on the application tree. The popup hooks do nothing, and two or more clicks on an
 * application node switch the context to that application.
 */
package com.nortaro.core.presentation.nav.framework.application;

import com.nortaro.core.presentation.nav.api.ApplicationInTree;

class FrameworkTreeMouseAdapter extends AbstractTreeMouseAdapter {
	FrameworkTree m_tree;

	FrameworkTreeMouseAdapter( FrameworkTree tree ) {
		super( tree );
	}

	protected void getContextMenu() {
		// does nothing
	}

	protected void processPopupTrigger() {
		// does nothing
	}

	protected void displayContextMenu() {
		// does nothing
	}

	/**
	 * An instantiated application is switched to directly. An ApplicationInTree is first
	 * instantiated through getSelectedApplication, which also stores the result in the node.
	 */
	protected void processClick() {
		Object obj = getSelectedTreeNode().getUserObject();
		if( obj instanceof EnrichedApplication ) {
			if( getMouseEvent().getClickCount() >= 2 ) {
				EnrichedApplication application = ( EnrichedApplication )obj;
				ApplicationContextSwitcher.getInstance().switchContext( this, application );
			}
		} else if( obj instanceof ApplicationInTree ) {
			if( getMouseEvent().getClickCount() >= 2 ) {
				EnrichedApplication application = FrameworkTree.getInstance().getSelectedApplication();
				ApplicationContextSwitcher.getInstance().switchContext( this, application );
			}
		}
	}
}
