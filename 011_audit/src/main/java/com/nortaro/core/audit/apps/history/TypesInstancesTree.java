/*
 * Single-selection tree showing a TypesInstancesModel with a hidden root, root handles and the
 * custom renderer; it starts on an empty model until the panel supplies one.
 */
package com.nortaro.core.audit.apps.history;

import com.nortaro.core.apv.gui.JTreeAPV;

import java.util.Hashtable;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeSelectionModel;

final class TypesInstancesTree
    extends JTreeAPV
    implements TreeSelectionListener
{
    TypesInstancesModel m_model = new TypesInstancesModel();

    /**
     * Keyed by tree node; the renderer gives a leaf the starred icon when this holds an entry for
     * it.
     */
    Hashtable m_nodes = new Hashtable();

    TypesInstancesTree()
    {
        setModel( m_model );
        
		setRootVisible( false );
		setCellRenderer( new TypesInstancesRenderer() );
		setShowsRootHandles( true );
		getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
		addTreeSelectionListener( this );
		setHelp( "List of Types and instances" );
    }

	public void valueChanged( TreeSelectionEvent rse )
	{
	}
}
