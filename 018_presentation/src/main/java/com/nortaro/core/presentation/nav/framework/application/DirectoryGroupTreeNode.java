/*
 * A tree node whose user object is the given directory group name string, used for grouping
 * applications.
 */
package com.nortaro.core.presentation.nav.framework.application;

import javax.swing.tree.DefaultMutableTreeNode;

public class DirectoryGroupTreeNode
    extends DefaultMutableTreeNode 
    {
DirectoryGroupTreeNode( String directoryGroupName )
	{
		super( directoryGroupName );
	}
    }
