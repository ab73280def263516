/*
 * Reacts to selection changes in the application tree. It shows a splash screen for an application
 * node or the directory view for a group node, and enables the shared open action only for
 * application nodes below the root.
 */
package com.nortaro.core.presentation.nav.framework.application;

import com.nortaro.core.presentation.nav.actions.ActionShowDirectoryView;
import com.nortaro.core.presentation.nav.actions.ActionShowSplashScreen;
import com.nortaro.core.presentation.nav.actions.NavCommands;
import com.nortaro.core.presentation.nav.api.ApplicationInTree;

import java.awt.event.ActionEvent;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

class FrameworkTreeSelectionListener implements TreeSelectionListener {
	FrameworkTree m_frameworkTree;
	FrameworkTreeSelectionListener( FrameworkTree frameworkTree ) {
		m_frameworkTree = frameworkTree;
	}

	/**
		Shows the splash screen or directory view for the selected node
		and enables the open-application action when an application
		below the root is selected.
	 */
	public void valueChanged( TreeSelectionEvent treeSelectionEvent ) {
		DefaultMutableTreeNode treeNode = ( DefaultMutableTreeNode )
				m_frameworkTree.getLastSelectedPathComponent();

		// getLastSelectedPathComponent is null when the selection is cleared, so nothing changes,
		// including the open action's enabled state.
		if( treeNode == null ) {
			return;
		}
		Object obj = treeNode.getUserObject();
		boolean bOpenApp = false;
		if( treeNode instanceof FrameworkTreeNode ) {
			if( obj instanceof EnrichedApplication ) {
				EnrichedApplication enrichedApplication = ( EnrichedApplication )obj;
				ActionEvent evt = new ActionEvent( enrichedApplication, -1,
						enrichedApplication.getApplicationType().getName() );
				ActionShowSplashScreen.getInstance().actionPerformed( evt );
				// The root counts as an application node, but opening it is never offered.
				if( !treeNode.isRoot() ) {
					bOpenApp = true;
				}
			} else if( obj instanceof ApplicationInTree ) {
				ApplicationInTree app = ( ApplicationInTree )obj;
				ActionEvent evt = new ActionEvent( app, -1,
						app.getApplicationParams().getApplicationClassName() );
				ActionShowSplashScreen.getInstance().actionPerformed( evt );
				if( !treeNode.isRoot() ) {
					bOpenApp = true;
				}
			}
		} else if( treeNode instanceof DirectoryGroupTreeNode ) {
			String dirGroup = ( String )obj;
			ActionEvent evt = new ActionEvent( obj, -1, dirGroup );
			ActionShowDirectoryView.getInstance().actionPerformed( evt );
		}
		// Runs for every non-null selection, so selecting a group node or any other node disables
		// the open action.
		NavCommands.getInstance().m_actionOpenSelectedApplication.setEnabled( bOpenApp );
	}
}
