/*
 * Builds the audit-history tree by querying the audit record service through a query builder.
 * Depending on two flags, the top level holds transaction IDs or results hang straight under the
 * hidden root; below that, each audit type gets a node with its audit object instances, and action
 * objects go under an "Actions" node. The constructor picks which queries to run from the
 * conditions the builder already holds, and the two private helpers sort and attach the results.
 */
package com.nortaro.core.audit.apps.history;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.audit.AuditRecordSP;
import com.nortaro.core.audit.IQueryBuilder;
import com.nortaro.core.audit.impl.ActionObject;
import com.nortaro.core.audit.impl.AuditObject;
import com.nortaro.core.proxy.ProxyFactory;

import java.util.Arrays;
import java.util.Comparator;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

final class TypesInstancesModel
	extends DefaultTreeModel
{
	IQueryBuilder m_qb;
	/**
	 * Looked up once per model, including the empty model built by the no-argument constructor.
	 */
	final AuditRecordSP m_sp = (AuditRecordSP) ProxyFactory.instance().getSyncSPProxy( "AuditRecordSP" );
	
	boolean m_bByTransaction		= false;
	boolean m_bIncludeAllElements	= false;

    private Comparator m_typesComparator          	= new ComparatorForTypes();
    private Comparator m_instancesComparator      	= new ComparatorForInstances();
    private Comparator m_abidsComparator      		= new ComparatorForABIDs();
    private Comparator m_actionGroupsComparator     = new ComparatorForActionGroups();
    
	/**
	 * Yields a tree holding only the root, whose user object is the string "root".
	 */
	TypesInstancesModel() 
	{ 
		super( new DefaultMutableTreeNode( "root" ) ); 
	}

	TypesInstancesModel( IQueryBuilder qb, boolean byTransaction, boolean includeAllElements )
	{
		this();

		m_bByTransaction		= byTransaction;
		m_bIncludeAllElements	= includeAllElements;
		
		m_qb = qb;
		
		final DefaultMutableTreeNode root = (DefaultMutableTreeNode)getRoot();
		
		// For each transaction the builder's conditions are cleared and only that transaction ID
		// is added, then both types and actions are fetched for it.
		if( byTransaction && includeAllElements )
		{
			final ABID[] txnIds = m_sp.getAuditTransactions( qb.getAttributeConditions() );			
			Arrays.sort( txnIds, m_abidsComparator );

			for( int ii = 0; ii < txnIds.length; ++ii )
			{
				DefaultMutableTreeNode abidnode = null;
				
				qb.clearAllConditions();
				qb.addTransactionIDCondition( txnIds[ ii ] );
				
				String[] types = m_sp.getAuditTypes( qb.getAttributeConditions() );
				
				// A transaction node is created only once something will go under it; when types
				// is empty abidnode stays null, which the helper tolerates because its loop then
				// adds nothing.
				if( types.length > 0 )
				{
					abidnode = new DefaultMutableTreeNode( txnIds[ ii ] );					
					root.add( abidnode );
				}
				
				addAttributesToModel( abidnode, types, qb.getAttributeConditions() );

				ActionObject[] actionObjects = m_sp.getActionObjects( qb.getActionConditions() );					
				
				// A transaction with actions but no types still gets its node here; one with
				// neither gets no node at all.
				if( abidnode == null )
				{
					if( actionObjects.length > 0 )
					{
						abidnode = new DefaultMutableTreeNode( txnIds[ ii ] );	 // if we didn't create one for instances, create one for abid
						root.add( abidnode );
					}
				}
					
				addActionsToModel( abidnode, actionObjects );					
			}				
		}
		else if( byTransaction )
		{
			final ABID[] txnIds = m_sp.getAuditTransactions( qb.getAttributeConditions() );			
			Arrays.sort( txnIds, m_abidsComparator );

			for( int ii = 0; ii < txnIds.length; ++ii )
			{
				DefaultMutableTreeNode abidnode = null;
				
				// Conditions are not cleared first here, so this ID is added to the builder's
				// existing conditions.
				qb.addTransactionIDCondition( txnIds[ ii ] );
				
				// With an old or new value condition only types and instances are listed;
				// otherwise an action group or action name condition lists only actions, and
				// without one both are listed.
				if( ! qb.isNewValueConditionAdded() && ! qb.isOldValueConditionAdded() ) 
				{
					if( qb.isActionGroupNameConditionAdded() || qb.isActionNameConditionAdded() )
					{
						ActionObject[] actionObjects = m_sp.getActionObjects( qb.getActionConditions() );					
						
						if( actionObjects.length > 0 )
						{
							abidnode = new DefaultMutableTreeNode( txnIds[ ii ] );					
							root.add( abidnode );
						}
							
						addActionsToModel( abidnode, actionObjects );					
					}
					else
					{
						final String[] types = m_sp.getAuditTypes( qb.getAttributeConditions() );
						
						if( types.length > 0 )
						{
							abidnode = new DefaultMutableTreeNode( txnIds[ ii ] );					
							root.add( abidnode );
						}
						
						addAttributesToModel( abidnode, types, qb.getAttributeConditions() );

						ActionObject[] actionObjects = m_sp.getActionObjects( qb.getActionConditions() );					
						
						if( abidnode == null )
						{
							if( actionObjects.length > 0 )
							{
								abidnode = new DefaultMutableTreeNode( txnIds[ ii ] );	 // if we didn't create one for instances, create one for abid
								root.add( abidnode );
							}
						}
							
						addActionsToModel( abidnode, actionObjects );					
					}
				}
				else
				{
					final String[] types = m_sp.getAuditTypes( qb.getAttributeConditions() );
					
					if( types.length > 0 )
					{
						abidnode = new DefaultMutableTreeNode( txnIds[ ii ] );					
						root.add( abidnode );
					}
					
					addAttributesToModel( abidnode, types, qb.getAttributeConditions() );
				}
			}
		}
		else
		{
			if( ! qb.isNewValueConditionAdded() && ! qb.isOldValueConditionAdded() ) 
			{
				if( qb.isActionGroupNameConditionAdded() || qb.isActionNameConditionAdded() )
				{
					ActionObject[] actionObjects = m_sp.getActionObjects( qb.getActionConditions() );					
						
					addActionsToModel( root, actionObjects );
				}
				else
				{
					final String[] types = m_sp.getAuditTypes( qb.getAttributeConditions() );
					
		 			addAttributesToModel( root, types, qb.getAttributeConditions() );
	
					final ActionObject[] actionObjects = m_sp.getActionObjects( qb.getActionConditions() );					
					
					addActionsToModel( root, actionObjects );
				}
			}
			else
			{
				final String[] types = m_sp.getAuditTypes( qb.getAttributeConditions() );
				
	 			addAttributesToModel( root, types, qb.getAttributeConditions() );
			}
		}
	}
	
	/**
	 * Sorts types in place, so the caller's array is reordered. Makes one getAuditObjects call per
	 * type, and adds a type node even when it has no instances; parentnode may be null only when
	 * types is empty.
	 */
	private void addAttributesToModel( DefaultMutableTreeNode parentnode, String[] types, String conditions )
	{
		Arrays.sort( types, m_typesComparator );
		
		for( int ii = 0; ii < types.length; ++ii )
		{
			final DefaultMutableTreeNode typenode = new DefaultMutableTreeNode( types[ ii ] );
			parentnode.add( typenode );
		
			final AuditObject[] aos = m_sp.getAuditObjects( types[ ii ], conditions );
			Arrays.sort( aos, m_instancesComparator );
			
	 		for( int jj = 0; jj < aos.length; ++jj )
			{
				final DefaultMutableTreeNode aonode = new DefaultMutableTreeNode( aos[ jj ] );
				typenode.add( aonode );
			}
		}
	}

	private void addActionsToModel( DefaultMutableTreeNode parentnode, ActionObject[] actionObjects )
	{
		// The "Actions" node appears only for a non-empty array, so an empty one leaves parentnode
		// untouched and it may then be null.
		if( actionObjects.length > 0 )
		{
			final DefaultMutableTreeNode actionsNode = new DefaultMutableTreeNode( "Actions" );
			parentnode.add( actionsNode );
			
			Arrays.sort( actionObjects, m_actionGroupsComparator );
			
	 		for( int jj = 0; jj < actionObjects.length; ++jj )
			{
				final DefaultMutableTreeNode actionnode = new DefaultMutableTreeNode( actionObjects[ jj ] );
				actionsNode.add( actionnode );
			}
		}		
	}	
}
