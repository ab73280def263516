/*
 * Titled list panel showing work groups, using the admin tool's identifier renderer and the "Work
 * Groups" help topic.
 */
package com.nortaro.core.security.apps.admin;

import com.nortaro.core.security.common.IdentifierListPanel;

import javax.swing.border.TitledBorder;

class WorkgroupsTablePanel extends IdentifierListPanel
{
	public WorkgroupsTablePanel( WorkgroupsTableModel model )
	{
		super( model, new IdentifierListRendererAcc() );
		getTable().setHelp( "Work Groups" );
		setBorder( new TitledBorder( "Work Groups" ) );
	}
}
