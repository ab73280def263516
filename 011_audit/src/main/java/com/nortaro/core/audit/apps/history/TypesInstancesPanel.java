/*
 * Wraps the types-and-instances tree in a scroll pane with a titled border and swaps in new tree
 * models. updateModel sets the title and scroll pane width from whether the model groups by
 * transaction, installs the model, expands every node, then lays out and repaints.
 */
package com.nortaro.core.audit.apps.history;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

final class TypesInstancesPanel
	extends JPanel
{
	final TypesInstancesTree m_treeTypesInstances;
	
	final String m_title = "Types, Instances, and Action Groups";
	/**
	 * Kept as a field so updateModel can change its title in place.
	 */
	TitledBorder m_tb = new TitledBorder( m_title );
	final JScrollPane m_pane;
	
	TypesInstancesPanel()
	{	
		m_treeTypesInstances = new TypesInstancesTree();		
		m_pane = new JScrollPane( m_treeTypesInstances );
		
		final int minWidth = 220;
		
		setLayout( new BorderLayout() );
		
		m_pane.setPreferredSize( new Dimension( minWidth, 200 ) );
		m_pane.setMinimumSize( new Dimension( minWidth, 200 ) );

		add( m_pane, BorderLayout.CENTER );
		
		// Six pixels of blank space outside the titled border.
		final Insets insets = new Insets( 6, 6, 6, 6 );
		final EmptyBorder eb = new EmptyBorder( insets );
		final CompoundBorder cb = new CompoundBorder( eb, m_tb );
		setBorder( cb );
	}
	
	void updateModel( TypesInstancesModel model )
	{
		int minWidth = 220;
				
		// A null model is accepted and gets the plain title and the 220-pixel width; a
		// transaction-grouped model gets 320 pixels.
		if( model != null && model.m_bByTransaction )
		{
			minWidth = 320;
			m_tb.setTitle( "Transaction IDs, Types, Instances, and Action Groups" );
		}
		else
		{
			m_tb.setTitle( "Types, Instances, and Action Groups" );
		}
		m_pane.setPreferredSize( new Dimension( minWidth, 200 ) );
		m_pane.setMinimumSize( new Dimension( minWidth, 200 ) );

		m_treeTypesInstances.setModel( model );
		
		m_treeTypesInstances.expandAllNodes();
		
		m_treeTypesInstances.validate();
		m_treeTypesInstances.revalidate();
		m_treeTypesInstances.invalidate();
		m_treeTypesInstances.repaint();
	
		validate();
		revalidate();
		invalidate();
		repaint();		
	}
}
