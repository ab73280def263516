/*
 * Hosts the audit configuration screen as a presentation application. The constructor builds an
 * AuditConfig around the application's status bar, and the detail pane, toolbar and menu bar are
 * all taken from it. Losing and gaining context save and restore the main splitter position
 * through a properties file. On exit, after the commands' last-chance check, every data group name
 * from the data-group service is compared with the data groups attached to all audit groups, and
 * the user must confirm if any are left unattached.
 */
package com.nortaro.core.audit.apps.map.config;

import com.nortaro.core.apv.gui.JToolBarAPV;
import com.nortaro.core.apv.presentation.ApvStatusBar;
import com.nortaro.core.audit.AuditGroup;
import com.nortaro.core.audit.apps.map.common.AMProperties;
import com.nortaro.core.coregui.CommonGuiUtils;
import com.nortaro.core.presentation.startup.PresentationApplication;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.DataGroup;
import com.nortaro.core.security.DataGroupSP;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class AuditConfigStartUp extends PresentationApplication
{
	/**
	 * The file name and header comment passed to AMProperties when saving and restoring the
	 * splitter position.
	 */
	static final String PROP_FILE = "AuditMapConfig.properties";
	static final String PROP_COMMENT = "Audit Map Config properties";
	

	AuditConfig m_frame;
	
	public AuditConfigStartUp()
	{
		m_frame = new AuditConfig((ApvStatusBar)getStatusBar());
	}

	// Implement required abstract methods
	public JPanel getDetailPane()
	{
		return m_frame.m_contentPane;
	}
	
	public JToolBarAPV getToolBar()
	{
		return m_frame.m_cmds.m_toolBar;
	}
	
	public JMenuBar getMenuBar()
	{
		return m_frame.m_cmds.m_menuBar;
	}
	
	public boolean isItOkToExitApp()
	{
		// Runs first, so the splitter position is saved even when the exit is later cancelled.
		loseContext();

		// If lastChance returns false, the exit is refused and the data-group check is skipped.
		boolean ret = m_frame.m_cmds.lastChance();
		
		if (ret && this.m_frame.m_auditSystem != null)
		{
			// Collect the DGs that are not associated with any audit group
			ArrayList unusedDGs = loadAllDgNames();
			// Uses getAllAuditGroups, and every data group of each group is crossed off by name.
			Collection allags = this.m_frame.m_auditSystem.getAllAuditGroups();
			AuditGroup[] ags = new AuditGroup[allags.size()];
			allags.toArray(ags);
			for (int ii=0; ii<ags.length; ii++)
			{
				Collection alldgs = ags[ii].getDataGroups();
				DataGroup[] dgs = new DataGroup[alldgs.size()];
				alldgs.toArray(dgs);
				for (int jj=0; jj<dgs.length; jj++)
				{
					// ArrayList.remove(Object) removes only the first equal entry, so a name
					// listed twice by the service needs two associations to disappear.
					unusedDGs.remove(dgs[jj].getName());
				}
			}
			
			// Ask the user to confirm the exit if any DG is not associated with any AG
			if (unusedDGs.size() > 0)
			{
				String msg = "The following Data Groups are not associated with any Audit Group:\n\n";
				// At most ten names are listed. For example, 13 unattached groups give ten lines
				// plus "<...and 3 more...>".
				int max = 10;
				for (int ii=0; ii<unusedDGs.size() && ii<max; ii++)
				{
					String dgname = (String)unusedDGs.get(ii);
					msg += "     " + dgname + "\n";
				}
				if (unusedDGs.size() > max)
				{
					msg += "     <...and " + (unusedDGs.size()-max) + " more...>" + "\n";
				}

				msg += "\n";
				msg += "\n";
				msg += "Are you sure you want to exit?";

				Component parent = CommonGuiUtils.getParentContainer(m_frame.m_contentPane);
				int response = JOptionPane.showConfirmDialog(parent,
															 msg,
															 this.getApplicationParams().getApplicationDisplayName(),
															 JOptionPane.YES_NO_OPTION,
															 JOptionPane.WARNING_MESSAGE);

				// Only an explicit No cancels the exit. Closing the dialog leaves ret true, so the
				// application still exits.
				if (response == JOptionPane.NO_OPTION) {
					ret = false; // do NOT exit if user selects NO
				}
			}
		}
		
		return ret;
	}
	
	public void loseContext()
	{
		// A failure to save is reported in a dialog but does not stop the caller.
		try
		{
			AMProperties props = new AMProperties(getDetailPane(), PROP_FILE, PROP_COMMENT);
			props.rememberSplitterPosition(m_frame.m_mainSplitPane);
		}
		catch(Exception ex)
		{
			Window parent = CommonGuiUtils.getParentContainer(this.getDetailPane());
			CommonGuiUtils.displayException(parent, ex);
		}
	}

	public void gainContext()
	{
		// Unlike loseContext, this has no catch, so any exception from AMProperties reaches the
		// caller.
		AMProperties props = new AMProperties(getDetailPane(), PROP_FILE, PROP_COMMENT);
		props.restoreSplitterPosition(m_frame.m_mainSplitPane);
	}
	

	private ArrayList loadAllDgNames()
	{
		// Queries all data groups through the synchronous proxy and returns their names in the
		// order the service gives them.
		DataGroupSP m_dataGroupSP = (DataGroupSP)ProxyFactory.instance().getSyncSPProxy(DataGroupSP.class.getSimpleName());
		Collection alldgs = m_dataGroupSP.query();
		DataGroup[] dgs = new DataGroup[alldgs.size()];
		alldgs.toArray(dgs);
		
		// create a mutable list of all DG names
		ArrayList allDgNames = new ArrayList<String>();
		for (int ii=0; ii<dgs.length; ii++)
		{
			allDgNames.add(dgs[ii].getName());
		}
			
		return allDgNames;
	}
}
