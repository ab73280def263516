/*
 * Shows the available applications as a Swing tree, one instance per VM, created through
 * createFrameworkTree and reached through getInstance. Each application leaf sits under a
 * DirectoryGroupTreeNode named by its directory group. A leaf holds an ApplicationInTree until
 * getSelectedApplication instantiates it, and from then on holds the resulting
 * EnrichedApplication; closing puts the ApplicationInTree back. The tree is built from
 * DefaultApplicationLoader at construction, and applicationLoaded events add further leaves. After
 * each rebuild the model is reloaded and every node is expanded. A right-click menu on a node
 * offers the shared open-selected-application action.
 */
package com.nortaro.core.presentation.nav.framework.application;

import com.nortaro.core.apv.gui.JTreeAPV;
import com.nortaro.core.coregui.CommonGuiUtils;
import com.nortaro.core.presentation.nav.actions.ActionShowDirectoryView;
import com.nortaro.core.presentation.nav.actions.ActionShowSplashScreen;
import com.nortaro.core.presentation.nav.actions.NavCommands;
import com.nortaro.core.presentation.nav.api.ApplicationInTree;
import com.nortaro.core.presentation.template.multiappl.navigator.NavigatorApplicationBean;
import com.nortaro.core.presentation.template.multiappl.navigator.NavigatorTemplate;
import com.nortaro.core.proxy.ProxyCreationException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class FrameworkTree extends JTreeAPV
		implements ApplicationLoadedEventListener, SelectedApplicationTracker, Singleton {

	/**
	 * Set once by createFrameworkTree; getInstance returns null before that call.
	 */
	static FrameworkTree m_instance;
	FrameworkTreeNode m_rootNode;
	/**
	 * Returned by getSelectedApplication when nothing is selected.
	 */
	EnrichedApplication m_navigator;

	/**
	 * A second call throws ExceptionInInitializerError rather than replacing the existing
	 * instance.
	 */
	static synchronized FrameworkTree createFrameworkTree(FrameworkTreeNode rootNode, EnrichedApplication navigator) {
		if (m_instance != null) {
			throw new ExceptionInInitializerError("Framework tree already created. Only one framework tree can exist  per VM. use getInstance");
		}
		m_instance = new FrameworkTree( rootNode, navigator );
		return m_instance;
	}

	public static synchronized FrameworkTree getInstance() {
		return m_instance;
	}

	private FrameworkTree( FrameworkTreeNode rootNode, EnrichedApplication navigator ) {
		super( rootNode );
		m_rootNode = rootNode;
		m_navigator = navigator;

		setLAF();
		ApplicationEventDispatcher.getInstance()
				.registerApplicationLoadedListener( this );
		getApplications();

		// Presses and releases both go to the same check because isPopupTrigger is true on press
		// on some platforms and on release on others.
		MouseAdapter ma = new MouseAdapter() {
			public void mousePressed( MouseEvent evt ) {
				mouseReleased( evt );
			}
			public void mouseReleased( MouseEvent evt ) {
				if( evt.isPopupTrigger() ) {
					TreePath path = getClosestPathForLocation( evt.getPoint().x, evt.getPoint().y );
					TreeNode node = getNodeForTreePath(  path );
					Rectangle pathBounds = getPathBounds( path );
					// getClosestPathForLocation returns the nearest row even for a click in empty
					// space, so the bounds test keeps the menu to clicks on a node itself.
					if( pathBounds.contains( evt.getPoint() ) ) {
						if( node instanceof DefaultMutableTreeNode ) {
							Point point = evt.getPoint() ;
							// Selecting first fires the selection listener, which enables the open
							// action and makes it act on the clicked node.
							selectNode(node);
							JPopupMenu popup = new JPopupMenu();
							JMenuItem open = popup.add(
									NavCommands.getInstance().m_actionOpenSelectedApplication );
							open.setMnemonic( 'O' );
							open.setAccelerator(
									KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_MASK, false ) );
							popup.show( FrameworkTree.getInstance(), point.x, point.y );
						}
					}
				}
			}
		};
		addMouseListener( ma );
	}

	/**
	 * Rebuilds the tree: the root is cleared and every loaded application is filed under its
	 * directory group.
	 */
	public void getApplications() {
		m_rootNode.removeAllChildren();
		List apps = com.nortaro.core.presentation.nav.api.DefaultApplicationLoader.getInstance().getApplications();
		for( int ii = 0; ii < apps.size(); ii++ ) {
			ApplicationInTree app = ( ApplicationInTree )apps.get( ii );
			FrameworkTreeNode appNode = new FrameworkTreeNode( app );
			String dirGroupName = app.getApplicationParams().getDirectoryGroupName();
			addAppToDirectoryGroup( dirGroupName, appNode );
		}
		( ( DefaultTreeModel )getModel() ).reload();
		expandAllNodes();
	}


	void setLAF() {
		// With single selection, getSelectionPath in the methods below always refers to the one
		// selected node.
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		setCellRenderer( new FrameworkTreeCellRenderer() );
		addMouseListener( new FrameworkTreeMouseAdapter( this ) );
		addTreeSelectionListener( new FrameworkTreeSelectionListener( this ) );
		setBackground( Color.white );
		setRowHeight( 30 );
		setBorder( BorderFactory.createEmptyBorder(5,5,5,5) );
		setShowsRootHandles( true );
		setName( "ApplicationTree" );
	}


	/**
	 * Adds an already-instantiated application as a new leaf, creating its group if needed, then
	 * reloads and expands as getApplications does.
	 */
	public void applicationLoaded( ApplicationLoadedEvent applicationLoadedEvent ) {
		EnrichedApplication eapp = applicationLoadedEvent.getLoadedApplication();
		FrameworkTreeNode appNode = new FrameworkTreeNode( eapp );
		String dirGroupName = eapp.getDirectoryGroupName();
		addAppToDirectoryGroup( dirGroupName, appNode );
		( ( DefaultTreeModel )getModel() ).reload();
		expandAllNodes();
	}

	/**
	 * Scans only the root's direct children and uses the first group whose name equals
	 * dirGroupName. If none matches, a new group is appended after the existing ones: with groups
	 * "A" and "B", an application in "C" becomes the only leaf of a new third group. A null
	 * dirGroupName throws NullPointerException once any group node is present.
	 */
	private void addAppToDirectoryGroup( String dirGroupName, FrameworkTreeNode appNode ) {
		boolean bFound = false;
		for( int ii = 0; ii < m_rootNode.getChildCount(); ii++ ) {
			DefaultMutableTreeNode node = ( DefaultMutableTreeNode )m_rootNode.getChildAt( ii );
			if( node instanceof DirectoryGroupTreeNode ) {
				String groupNameInTree = ( String )node.getUserObject();
				if( groupNameInTree.compareTo( dirGroupName ) == 0 ) {
					bFound = true;
					node.add( appNode );
					break;
				}
			}
		}
		if( !bFound ) {
			DirectoryGroupTreeNode dirGroupNode = new DirectoryGroupTreeNode( dirGroupName );
			dirGroupNode.add( appNode );
			m_rootNode.add( dirGroupNode );
		}
	}

	/**
	 * Finds the leaf holding this exact EnrichedApplication and turns it back into its
	 * ApplicationInTree. Unlike closeSelectedApplication, it neither removes the application from
	 * its template nor reloads the model. The ApplicationInTree is returned whether or not a leaf
	 * was found.
	 */
	public ApplicationInTree closeThisApplication(  EnrichedApplication ea  ) {
		ApplicationInTree app = ea.getApplicationInTree();
		TreeModel model = getModel();
		DefaultMutableTreeNode n = ( DefaultMutableTreeNode )model.getRoot();
		SearchNode searchNode = searchForApp( n, ea );
		if( searchNode.containsApp() ) {
			DefaultMutableTreeNode node = searchNode.getNode();
			node.setUserObject( app );
		}
		return app;
	}

	/**
	 * Shows the directory view or splash screen for the selected node, then closes an application
	 * and returns its ApplicationInTree. The result is null when nothing is selected or when no
	 * application is found to close.
	 */
	public ApplicationInTree closeSelectedApplication() {
		ApplicationInTree app = null;
		Cursor old = getCursor();
		try {
			setCursor( Cursor.getPredefinedCursor( java.awt.Cursor.WAIT_CURSOR ) );
			if( !isSelectionEmpty() ) {
				EnrichedApplication ea = FrameworkApplicationAggregator.getInstance().getCurrentApplication();
				DefaultMutableTreeNode node = ( DefaultMutableTreeNode )getSelectionPath().getLastPathComponent();
				Object obj = node.getUserObject();
				if( node instanceof DirectoryGroupTreeNode ) {
					String dirGroup = ( String )obj;
					ActionEvent evt = new ActionEvent( obj, -1, dirGroup );
					ActionShowDirectoryView.getInstance().actionPerformed( evt );
				} else {
					ActionEvent evt = new ActionEvent( obj, -1, "Show Splash Screen" );
					ActionShowSplashScreen.getInstance().actionPerformed( evt );
				}

				// If the selected node is not the current application, for example when a group
				// node is selected, the leaf of the current application is found and closed
				// instead.
				if( ea != obj ) {
					TreeModel model = getModel();
					DefaultMutableTreeNode n = ( DefaultMutableTreeNode )model.getRoot();
					SearchNode searchNode = searchForApp( n );
					if( searchNode.containsApp() ) {
						node = searchNode.getNode();
						obj = node.getUserObject();
					}
				}
				// An instantiated application is closed by putting its ApplicationInTree back on
				// the node and removing it from its template. A node that is still an
				// ApplicationInTree is only returned.
				if( obj instanceof EnrichedApplication ) {
					EnrichedApplication eapp = ( EnrichedApplication )obj;
					app = eapp.getApplicationInTree();
					node.setUserObject( app );
					NavigatorTemplate template = app.getTemplate();
					template.removeApplication( eapp.getApp() );
				} else {
					if( obj instanceof ApplicationInTree ) {
						app = ( ApplicationInTree )obj;
					}
				}
			}
		} finally {
			// Runs even when a step throws, so the wait cursor never stays on.
			setCursor( old );
		}
		return app;
	}


	/**
	 * Returns the application for the selected node, instantiating it on first use. With no
	 * selection the navigator is returned. With a group node selected the result is null.
	 */
	public EnrichedApplication getSelectedApplication() {
		EnrichedApplication app = null;
		Cursor old = getCursor();
		setCursor( Cursor.getPredefinedCursor( java.awt.Cursor.WAIT_CURSOR ) );
		try {
			if( isSelectionEmpty() ) {
				app = m_navigator;
			} else {
				DefaultMutableTreeNode node = ( DefaultMutableTreeNode )getSelectionPath().getLastPathComponent();
				Object obj = node.getUserObject();

				if( obj instanceof EnrichedApplication ) {
					app = ( EnrichedApplication )obj;
				} else {
					if( obj instanceof ApplicationInTree ) {
						ApplicationInTree appInTree = ( ApplicationInTree )obj;
						NavigatorTemplate template = appInTree.getTemplate();
						// Errors are reported here rather than passed on. The only exception is an
						// authentication failure that is not a cancelled login: it is rethrown as
						// SecurityException, carrying only the message.
						try {
							NavigatorApplicationBean bean = template.instantiateApplication(
									appInTree.getApplicationParams(),
									appInTree.getConfiguration()
							);
							app = new EnrichedApplication( bean, appInTree );
							app.initializeApplication();
							app.setFrameworkSplashscreenLarge(
									new FrameworkSplashScreen( app,
											appInTree.getApplicationParams().getSplashScreen(),
											new Dimension( 500, 375 ) ) );
							// The node keeps the instantiated application, so later selections,
							// rendering and double-clicks reuse it instead of instantiating it
							// again. The node changes only when every step above succeeds.
							node.setUserObject( app );
						} catch( ProxyCreationException ex ) {
							JFrame frame = (JFrame)CommonGuiUtils.getParentContainer( this );
							com.nortaro.core.error.display.ErrorDialog dlg = new com.nortaro.core.error.display.ErrorDialog(
									frame,
									"Unable to establish " +
											"connection to remote service(s). Application server and/or messaging service may be down.", ex
							);
							dlg.setTitle( "Application Server Connection Error" );
							dlg.show();
						} catch (com.nortaro.core.security.auth.AuthenticationException ex) {
							if (!(ex.getCause() instanceof com.nortaro.core.security.auth.impl.LoginCancelledException)) {
								throw new SecurityException(ex.getMessage());
							}
						}catch( Throwable e ) {
							CommonGuiUtils.displayException( e );
						}
					}
				}
			}
		} finally {
			setCursor( old );
		}
		return app;
	}




	/**
	 * Application nodes get their icon and name from the application. Any other user object, such
	 * as a group name string, keeps the default label text taken from its toString.
	 */
	class FrameworkTreeCellRenderer extends DefaultTreeCellRenderer {
		public Component getTreeCellRendererComponent( JTree tree, Object value,
				boolean selected, boolean expanded, boolean leaf, int row,
				boolean hasFocus )
		{
			JLabel label = ( JLabel )super.getTreeCellRendererComponent( tree, value, selected, expanded, leaf, row, hasFocus );

			DefaultMutableTreeNode node = ( DefaultMutableTreeNode )value;
			Object obj = node.getUserObject();
			if( obj instanceof EnrichedApplication ) {
				EnrichedApplication application = ( EnrichedApplication )obj;
				label.setIcon( application.getApplicationIcon() );
				label.setText( application.getApplicationType().getName() );
			} else if( obj instanceof ApplicationInTree ) {
				ApplicationInTree application = ( ApplicationInTree )obj;
				label.setIcon( application.getApplicationParams().getIcon() );
				label.setText( application.getApplicationParams().getApplicationDisplayName() );
			}
			return label;
		}
	}




	/**
	 * Search result. When found is false, node is only the last node visited and does not hold the
	 * application.
	 */
	public class SearchNode {
		private boolean found = false;
		private DefaultMutableTreeNode node;
		public boolean containsApp() {
			return found;
		}

		public void setFound() {
			found = true;
		}

		public DefaultMutableTreeNode getNode() {
			return node;
		}

		public SearchNode( DefaultMutableTreeNode n ) {
			node = n;
		}
	}

	/**
	 * Depth-first search that compares by identity and matches only at leaves. The first match
	 * wins. For example, root, then group, then a leaf holding ea returns that leaf marked as
	 * found.
	 */
	private SearchNode searchForApp( DefaultMutableTreeNode node, EnrichedApplication ea ) {
		if( node.isLeaf() ) {
			SearchNode searchNode = new SearchNode( node );
			Object obj = node.getUserObject();
			if( ea == obj ) {
				searchNode.setFound();
				return searchNode;
			} else {
				return searchNode;
			}
		}

		for( int i = 0; i < node.getChildCount(); i++ ) {
			DefaultMutableTreeNode child =  ( DefaultMutableTreeNode )node.getChildAt( i );
			SearchNode searchNode = searchForApp(child, ea);
			if( searchNode.containsApp() )
				return searchNode;
		}
		return new SearchNode( node );
	}

	/**
	 * Searches for whichever application FrameworkApplicationAggregator reports as current.
	 */
	private SearchNode searchForApp( DefaultMutableTreeNode node ) {
		return searchForApp( node, FrameworkApplicationAggregator.getInstance().getCurrentApplication() );
	}
}
