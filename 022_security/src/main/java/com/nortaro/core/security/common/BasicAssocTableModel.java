/*
 * Abstract two-column table model whose second column shows each row's name. The first column
 * shows, as a checkbox icon, whether the row's security object is associated with the selected
 * objects. Those are the navigator tree selection or, in wizard mode, the single object in
 * m_idInWizard. Subclasses define associations through the three abstract hooks, and edits to the
 * first column create or remove them for every selected object. Permission checks through a shared
 * proxy decide whether the checkbox is enabled.
 */
package com.nortaro.core.security.common;

import com.nortaro.core.coregui.JTableManager.JTableColumn;
import com.nortaro.core.coregui.JTableManager.JTableModelBase;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.DataGroup;
import com.nortaro.core.security.JobType;
import com.nortaro.core.security.SecBaseObject;
import com.nortaro.core.security.WorkGroup;
import com.nortaro.core.security.fac.SecureActionRunner;
import com.nortaro.core.security.impl.AdministratableUser;

import javax.swing.ImageIcon;

public abstract class BasicAssocTableModel extends JTableModelBase
{
	public static final int COLUMN_ASSOCIATE = 0;
	public static final int COLUMN_NAME = 1;
	public static final int COLUMN_LAST_ENTRY = COLUMN_NAME;

	/**
	 * When non-null, this object replaces the tree selection, and edits do not mark the tool
	 * dirty.
	 */
	public SecBaseObject m_idInWizard;
	public AdminToolBase m_app;

	protected abstract boolean associationExists(Object idInSelection,
		Object idInAssocTable);
	protected abstract void createAssociation(Object idInSelection,
		Object idInAssocTable);
	protected abstract void removeAssociation(Object idInSelection,
		Object idInAssocTable);
	public BasicAssocTableModel()
	{
		super();

		// Associate
		this.addColumn(new JTableColumn(AdminToolBase.m_resUac.getString("Associate"),
			AdminToolBase.m_resUac.getString("AssociateTooltip"), ImageIcon.class, false,
			100));

		// Name
		this.addColumn(new JTableColumn(AdminToolBase.m_resUac.getString("Name1"),
										AdminToolBase.m_resUac.getString("Name1"),
										String.class, false, 230));

	}


	/**
	 * Fetched once from the proxy factory when the class loads and shared by all instances.
	 */
	protected static SecureActionRunner m_secureActionRunner=
       (SecureActionRunner) ProxyFactory.instance().getSyncSPProxy("SecureActionRunner");
    public Object getIdentifierAt(int row)
	{
		return this.getRow(row);
	}

	public Object getValueAt(int row, int col)
	{
		Object obj = null;

		// A cached sort index whose length no longer equals the row count is discarded before any
		// row is looked up.
		if( null != m_indexes &&  getRowCount() != m_indexes.length )
				m_indexes = null;

		switch (col) {
		case COLUMN_ASSOCIATE:
			{
				Object[] rSelectionIds ;
				if( null == m_idInWizard  )
					rSelectionIds = m_app.m_treeNavigator
				.getSelection();
				else
				{
					rSelectionIds =  new SecBaseObject[1];
					rSelectionIds[0] = m_idInWizard;
				}

				boolean bDisabled = false;
				// A null selection leaves the cell null, while an empty array still reaches getObj
				// with both counts zero.
				if (rSelectionIds != null)
				{
					Object idInAssocTable =
						getIdentifierAt(getSortedRow(row));
					int nExistsNo = 0;
					int nExistsYes = 0;
					for (int ii = 0; ii < rSelectionIds.length; ii++)
					{
						Object idInSelection = rSelectionIds[ii];
						// Once one selected object forbids the association, the remaining ones are
						// still counted but not checked for permission again.
						if (!bDisabled)
							bDisabled = !isAssociatingAllowed(idInAssocTable, idInSelection);
						if (associationExists(idInSelection, idInAssocTable))
						{
							nExistsYes++;
						} else
						{
							nExistsNo++;
						}
					}

					 obj = getObj(nExistsYes, nExistsNo, bDisabled);
				}
			}
			break;

		case COLUMN_NAME:
			{
				SecBaseObject sbo = (SecBaseObject) getIdentifierAt(getSortedRow(row));
				obj = sbo.getName();
			break;
		}
			
		default:
			// nothing   
		} // end switch
		return obj;
	}

	/**
	 * The value is read as a Boolean: true creates and false removes the association between the
	 * row's object and each selected object. The row is then redrawn and, outside wizard mode, the
	 * tool is marked dirty.
	 */
	public void setValueAt(Object value, int row, int col)
	{
		switch (col) {
		case COLUMN_ASSOCIATE: {
			Object[] rSelectionIds;
			if (null == m_idInWizard)
				rSelectionIds = m_app.m_treeNavigator.getSelection();
			else {
				rSelectionIds = new SecBaseObject[1];
				rSelectionIds[0] = m_idInWizard;
			}


				Object idInAssocTable = getIdentifierAt(getSortedRow(row));
				for (int ii = 0; ii < rSelectionIds.length; ii++)
				{
					Object idInSelection = rSelectionIds[ii];
					boolean b = ((Boolean) value).booleanValue();
					if (b)
					{ // create
						createAssociation(idInSelection, idInAssocTable);
					} else
					{ // remove
						removeAssociation(idInSelection, idInAssocTable);
					}
				}

			if (m_idInWizard == null)
				m_app.m_cmds.setDirtyBit();
			this.fireTableRowsUpdated(row, row);
			break;
		}
		default:
			/* cannot set value */
		}
	}



	/**
	 * Example: three selected objects, two associated and one not, with association allowed, give
	 * counts 2 and 1 and the grey checked enabled box. When disabled, any existing association
	 * gives the grey checked disabled box, and otherwise the unchecked disabled box. Zero in both
	 * counts gives unchecked disabled either way.
	 */
	protected Object getObj(int nExistsYes, int nExistsNo, boolean bDisabled)
	{
		Object obj;
		if (bDisabled)
		{
			if (nExistsYes > 0 && nExistsNo > 0)
			{
				obj = m_boxCheckedGreyDisabled;
			} else if (nExistsYes > 0)
			{
				obj = m_boxCheckedGreyDisabled;
			} else if (nExistsNo > 0)
			{
				obj = m_boxUncheckedDisabled;
			} else
			{
				obj = m_boxUncheckedDisabled;
			}
		} else
		{
			if (nExistsYes > 0 && nExistsNo > 0)
			{
				obj = m_boxCheckedGreyEnabled;
			} else if (nExistsYes > 0)
			{
				obj = m_boxCheckedEnabled;
			} else if (nExistsNo > 0)
			{
				obj = m_boxUncheckedEnabled;
			} else
			{
				obj = m_boxUncheckedDisabled;
			}
		}
		return obj;
	}

	/**
	 * Only user and job type pairs and work group and data group pairs, in either direction, are
	 * restricted, each by its own permission. User pairs are also refused for a user named exactly
	 * Administrator, compared case-sensitively. Any other pair is allowed.
	 */
	private boolean isAssociatingAllowed(Object idInAssocTable,Object idInSelection )
	{
		boolean bAllowed =  true;

		//  select a JobType, choose Users 
		if( idInSelection instanceof JobType && idInAssocTable instanceof AdministratableUser )
		{
			bAllowed = bAllowed && m_secureActionRunner.mayExecute( "AdminToolAcc:General:Associate Users and Jobtypes"  );

			// the Administrator's associations cannot be changed
			AdministratableUser user =( (AdministratableUser) idInAssocTable);
			if( 0 == user.getName().compareTo( "Administrator" ) )
				bAllowed = false;
		}
		// select a User, choose JobTypes
		else if( idInSelection instanceof AdministratableUser && idInAssocTable instanceof JobType )
		{
			bAllowed = bAllowed && m_secureActionRunner.mayExecute( "AdminToolAcc:General:Associate Users and Jobtypes"  );

			AdministratableUser user =( (AdministratableUser) idInSelection);
			if( 0 == user.getName().compareTo( "Administrator" ) )
				bAllowed = false;
		}
		// select WorkGroup, choose DataGroup
		else if( idInSelection instanceof WorkGroup && idInAssocTable instanceof DataGroup )
		{
			bAllowed = bAllowed && m_secureActionRunner.mayExecute( "AdminToolAcc:General:Associate DGs with Workgroups"  );
		}
		// select DataGroup, choose WorkGroup
		else if( idInSelection instanceof DataGroup && idInAssocTable instanceof WorkGroup )
		{
			bAllowed = bAllowed && m_secureActionRunner.mayExecute( "AdminToolAcc:General:Associate DGs with Workgroups"  );
		}


		return bAllowed;
	}


}
