package com.nortaro.core.audit.impl;

import com.nortaro.core.audit.AuditInfo;
import com.nortaro.core.audit.ActionGroupAuditInfo;
import com.nortaro.core.audit.AuditConfigSP;
import com.nortaro.core.audit.AuditGroup;
import com.nortaro.core.audit.AuditRuntimeException;
import com.nortaro.core.error.display.ErrorDialog;
import com.nortaro.core.esig.ActionGroupESigInfo;
import com.nortaro.core.esig.ActionGroupESigInfoSP;
import com.nortaro.core.esig.ESigAction;
import com.nortaro.core.esig.impl.ActionGroupESigInfoImpl;
import com.nortaro.core.esig.impl.ESigActionImpl;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.DuplicateObjectException;
import com.nortaro.core.security.NoSuchObjectException;
import com.nortaro.core.security.StaleDataException;
import com.nortaro.core.security.auth.LoginHandler;
import com.nortaro.core.security.fac.ActionGroup;
import com.nortaro.core.security.fac.ActionGroupSP;
import com.nortaro.core.security.fac.ApplicationPriv;
import com.nortaro.core.security.fac.FunctionPriv;
import com.nortaro.core.security.fac.ModulePriv;
import com.nortaro.core.security.util.DocumentManagerForFAB;
import com.nortaro.core.util.IDocumentManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Installs action Groups
 *
 */
public class ActionGroupInstaller
{
	/**
	 * Prefix shared by the log entry, the dialog and every AuditRuntimeException text; the file
	 * path or stream is appended in quotes.
	 */
	private static final String ERROR_MSG = "An error occurred while importing the fab file";
	/**
	 * These service proxies are resolved once, when the class loads. Because main is in this
	 * class, that happens before login runs.
	 */
	private static final AuditConfigSP m_auditConfigSP = 
		(AuditConfigSP) ProxyFactory.instance().getSyncSPProxy("AuditConfigSP");
	private static final ActionGroupSP m_actionGroupSP = 
		(ActionGroupSP) ProxyFactory.instance().getSyncSPProxy("ActionGroupSP");
	private static final ActionGroupESigInfoSP m_ageiSP = 
		(ActionGroupESigInfoSP) ProxyFactory.instance().getSyncSPProxy("ActionGroupESigInfoSP");

    /**
     * Takes one argument, the fab file path. It logs in, installs or deletes the action groups in
     * the file, then queues functions marked for deletion against every action group. A failure is
     * logged and shown in a dialog.
     */
    public static void main(String[] args) 
    {
        try 
        {
            // A missing, extra or empty argument prints usage and exits before login. So the catch
            // block below never sees an empty args array.
            if (args.length !=1 || args[0].length() == 0) 
            {
                System.out.println("Usage: ActionGroupInstaller  <fabfilepath>");
                System.exit(0);
            }

            // Login comes before the file is opened and before any query, insert or delete.
            LoginHandler handler = new LoginHandler();
            handler.login();
            
            // The order matters. Groups are installed or deleted first, and function removals are
            // then built from the groups now in the database. Each step opens and parses the file
            // itself.
            ActionGroupInstaller.installActionGroups(args[0]);
            ActionGroupInstaller.addActionsToOrRemoveActionsFromActionGroups(args[0]);
        } 
        catch (Throwable e) 
        {
        	// Throwable is caught so that errors as well as exceptions are logged and shown before
        	// exiting.
        	Logger.getLogger("com.nortaro.audit").log(
        		Level.WARNING,
        		ERROR_MSG + " '" + args[0] + "'.",
        		e);

        	new ErrorDialog(
        		ERROR_MSG + " '" + args[0] + "'.",
        		e).show();
        }
        
        // The exit status is 0 on success, on a usage error and on failure alike.
        System.exit(0);
    }
    
    // @param list - list of objects of 2-elements, first element is ActionGroup and second
    // element is the FunctionPriv object 
    private static void removeAllFunctionsFromActionGroup(
    	ArrayList list,
    	ApplicationPriv applicationPriv) 
    {
        // An application flagged for deletion covers every function of every module, whatever the
        // modules' or functions' own flags say.
        ModulePriv[] modulePrivs = applicationPriv.getModulePrivs();     
        for (int jj = 0; jj < modulePrivs.length; jj++) 
        {
            ModulePriv modulePriv = modulePrivs[jj];
            ActionGroupInstaller.removeAllFunctionsFromActionGroup(list, modulePriv);
        }   
    }
    
    // @param list - list of objects of 2-elements, first element is ActionGroup and second
    // element is the FunctionPriv object 
    private static void removeAllFunctionsFromActionGroup(
    	ArrayList list,
    	ModulePriv modulePriv) 
    {
        // Queues each of the module's functions, whatever their own flags say.
        ActionGroupInstaller.removeAllFunctionsFromActionGroup(
        	list, modulePriv.getFunctionPrivs());
    }
    
    // @param list - list of objects of 2-elements, first element is ActionGroup and second
    // element is the FunctionPriv object 
    private static void removeAllFunctionsFromActionGroup(
    	ArrayList list,
    	FunctionPriv[] functionPrivs) 
    {
        for (int kk = 0; kk < functionPrivs.length; kk++) 
        {
            FunctionPriv functionPriv = functionPrivs[kk];
            ActionGroupInstaller.removeFunctionFromActionGroup(list, functionPriv);
        }
    }
    
    // queue the function for removal from every ActionGroup
    private static void removeFunctionFromActionGroup(
    	ArrayList list,
    	FunctionPriv functionPriv) 
    {
        // All action groups are queried once per function, and every group is paired with it. For
        // example, 3 functions and 4 groups queue 12 pairs.
        Collection allActionGroups = m_actionGroupSP.query();
        Iterator iterAllActionGroups = allActionGroups.iterator();
        while (iterAllActionGroups.hasNext()) 
        {
            ActionGroup actionGroup = (ActionGroup) iterAllActionGroups.next();
            list.add(new Object[] {actionGroup, functionPriv});
        }
    } 
    
    /**
     * Collects one {ActionGroup, FunctionPriv} pair per group for each privilege marked for
     * deletion. The whole list is then handed once to the action group service and once to the
     * e-signature service.
     */
    private static void removeActionsFromActionGroups(InputStream inputstream) 
    {
        IDocumentManager mgr = new DocumentManagerForFAB();
        ArrayList fabs = mgr.openAndReadThisFile(inputstream);
        ArrayList objectsToDelete = new ArrayList();
        
        for (int ii = 0; ii < fabs.size(); ii++) 
        {
            Object obj = fabs.get(ii);
            // Only ApplicationPriv entries are used here; ActionGroup entries in the same file are
            // handled by installActionGroups.
            if (obj instanceof ApplicationPriv) 
            { 
                ApplicationPriv applicationPriv = (ApplicationPriv) obj;                
                if (applicationPriv.getMarkedForDeletionFlag() == true) 
                {
                    ActionGroupInstaller.removeAllFunctionsFromActionGroup(
                    	objectsToDelete, applicationPriv);
                } 
                else 
                {
                    // check for modulepriv or functionpriv which may be deleted
                    ModulePriv[] modulePrivs = applicationPriv.getModulePrivs();
                    for (int jj = 0; jj < modulePrivs.length; jj++) 
                    {
                        ModulePriv modulePriv = modulePrivs[jj];
                        if (modulePriv.getMarkedForDeletionFlag() == true) 
                        {
                            ActionGroupInstaller.removeAllFunctionsFromActionGroup(
                            	objectsToDelete, modulePriv);
                        } 
                        else 
                        {
                            // check for functionpriv which may be deleted
                            FunctionPriv[] functionPrivs = modulePriv.getFunctionPrivs();
                            for (int kk = 0; kk < functionPrivs.length; kk++) 
                            {
                                FunctionPriv functionPriv = functionPrivs[kk];
                                if (functionPriv.getMarkedForDeletionFlag() == true) 
                                {
                                    ActionGroupInstaller.removeFunctionFromActionGroup(
                                    	objectsToDelete, functionPriv);
                                }
                            }
                        }
                    }
                }
            } 
        }
        
        // delete actiongroups
        m_actionGroupSP.delete(objectsToDelete);
        
        // delete agei
        m_ageiSP.delete(objectsToDelete);
    }

	/**
	 * On repeated invocation of this function, there will be an existing record for
	 * this actiongroup in the database so free text entry for this actiongroup will
	 * not be enabled.
	 * 
	 * @param inputstream
	 */
	public static void installActionGroups(InputStream inputstream) 
	{

		// Each ActionGroup entry is handled on its own. A checked failure on one entry ends the
		// loop, so earlier entries stay applied and later ones are not processed.
		IDocumentManager mgr = new DocumentManagerForFAB();
		ArrayList fabs = mgr.openAndReadThisFile(inputstream);

		for (int ii = 0; ii < fabs.size(); ii++)
		{
			Object obj = fabs.get(ii);

			if (obj instanceof ActionGroup)
			{
				try
				{
					ActionGroup actionGroupFromFab = (ActionGroup) obj;
					
					// For a deletion, the audit info and e-signature records in every audit group
					// are removed first, and the action group itself last.
					if (actionGroupFromFab.getMarkedForDeletionFlag() == true) 
					{
						// delete actiongroupauditinfo records.
						// iterate through all auditgroups to find corresponding ActionGroupAuditInfo record
						Collection allAuditGroups = m_auditConfigSP.queryAuditGroups();
						Iterator augIte = allAuditGroups.iterator();
						while (augIte.hasNext())
						{
							AuditGroup auditgroup = (AuditGroup)augIte.next();
							
							// delete ActionGroupAuditInfo record
							ActionGroupInstaller.deleteActionGroupAuditInfoRecord(
								actionGroupFromFab,
								auditgroup);
								
							// delete ActionGroupESigInfo records.
							ActionGroupInstaller.deleteActionGroupESigInfoRecord(
								actionGroupFromFab,
								auditgroup);				
						}
							
						// delete the ActionGroup
						ActionGroupInstaller.deleteActionGroupAndItsActions(actionGroupFromFab);
					}
					else
					{
						// create or update the actiongroup and add its actions
						ActionGroup actionGroupFromDB = createOrUpdateActionGroup(
							actionGroupFromFab);
						
						// create new actiongroupauditinfo records.
						// iterate through all auditgroups to find corresponding ActionGroupAuditInfo record
						Collection allAuditGroups = m_auditConfigSP.queryAuditGroups();
						// These records are built from the database copy returned above, so
						// actions the group already had are included.
						Iterator augIte = allAuditGroups.iterator();
						while (augIte.hasNext())
						{
							AuditGroup auditgroup = (AuditGroup)augIte.next();

							// insert ActionGroupAuditInfo record
							ActionGroupInstaller.insertActionGroupAuditInfoRecord(
								actionGroupFromDB,
								auditgroup);
								
							// create else update existing ActionGroupESigInfo records.
							ActionGroupInstaller.createOrUpdateActionGroupESigInfo(
								actionGroupFromDB,
								auditgroup);				
						}
					}
				}
				catch (DuplicateObjectException ex)
				{
					// Checked persistence failures are rethrown unchecked, which lets this method
					// declare nothing; main's catch reports them.
					throw new AuditRuntimeException(
						ERROR_MSG + " '" + inputstream + "'.",
						ex);
				}
				catch (StaleDataException ex)
				{
					throw new AuditRuntimeException(
						ERROR_MSG + " '" + inputstream + "'.",
						ex);
				}
				catch (NoSuchObjectException ex)
				{
					throw new AuditRuntimeException(
						ERROR_MSG + " '" + inputstream + "'. Run AppInstaller.exe on this file first.",
						ex);
				}
			}
		}
	}

	public static void installActionGroups(String fabPathName) throws FileNotFoundException 
	{	    
        File file = new File(fabPathName);
        // Throws FileNotFoundException if the path does not exist or cannot be opened for reading.
        FileInputStream fileinputstream = new FileInputStream(file);
        InputStream inputstream = new BufferedInputStream(fileinputstream); 
	    ActionGroupInstaller.installActionGroups(inputstream);
	}
	
	public static void addActionsToOrRemoveActionsFromActionGroups(String fabPathName) throws FileNotFoundException 
	{	    
        File file = new File(fabPathName);
        FileInputStream fileinputstream = new FileInputStream(file);
        InputStream inputstream = new BufferedInputStream(fileinputstream);
	    // Only removal is done here; actions are added by installActionGroups.
	    ActionGroupInstaller.removeActionsFromActionGroups(inputstream);
	}
	
	/**
	 * Inserts the actiongroup if it is not in the database yet; otherwise adds the
	 * actions from the fab that the database copy is missing and updates it.
	 * 
	 * @param actionGroupFromFab
	 */
	private static ActionGroup createOrUpdateActionGroup(ActionGroup actionGroupFromFab) 
		throws StaleDataException
	{
		// look for existing actiongroup in database
		ActionGroup actionGroupFromDB = m_actionGroupSP.query(actionGroupFromFab.getName()); 
		// On update, actions are only ever added. Names are compared ignoring case, so "Print" and
		// "PRINT" count as the same action. Actions missing from the file stay in the database.
		ActionGroup ret = null;
			
		// create new actiongroup
		if (actionGroupFromDB == null)
		{		
			// insert actiongroup + its actions
			ret = m_actionGroupSP.insert(actionGroupFromFab); 

			System.out.println(
				"ActionGroup <" + actionGroupFromFab.getName() +"> created.");
		}
		else
		{
			// update existing actiongroup instead
			
			// add actions to existing actiongroup in database 
			String[] actions = actionGroupFromFab.getActions();
			for (int jj=0; jj<actions.length; jj++)
			{
				boolean found = false;
					
				// check for actions in DB
				String[] actionsFromDB = actionGroupFromDB.getActions();
				for (int k=0; k<actionsFromDB.length; k++)
				{
					// action exists, skip
					if (actions[jj].equalsIgnoreCase(actionsFromDB[k]))
					{
						found = true;
						break;
					}
				}
					
				// action doesn't exist, add it
				if (!found)
				{
					actionGroupFromDB.addAction(actions[jj]);
				}
			}
				
			// Update runs even when no action was added.
			ret = m_actionGroupSP.update(actionGroupFromDB); 
			System.out.println(
				"ActionGroup <" + actionGroupFromFab.getName() +"> updated.");
		}
			
		return ret;
	}
	
	private static void deleteActionGroupAuditInfoRecord(ActionGroup actionGroupFromFab,
		AuditGroup auditgroup,
		FunctionPriv function)
	{
		// look for existing actionGroupAuditInfo record in this auditgroup
		Collection agaisFromDB =
			m_auditConfigSP.queryActionGroupAuditInfos(auditgroup);
		ActionGroupAuditInfo actionGroupAuditInfo = getActionGroupAuditInfoFromDB(
			actionGroupFromFab.getName(),
			agaisFromDB,
			function);
				
		// delete any existing actionGroupAuditInfo record in this auditgroup
		if (actionGroupAuditInfo != null)
		{
			m_auditConfigSP.delete(actionGroupAuditInfo);
		}
		else
		{
			// this is not critical, can proceed without issues
			System.out.println(
				"ActionGroupInstaller.deleteActionGroupAuditInfoRecord: " +
				"ActionGroupAuditInfo record does not exist for " +
				"actiongroup=<" + actionGroupFromFab.getName() + "> and " +
				"auditgroup=<" + auditgroup.getName() + ">");
		}
	}

	private static void deleteActionGroupAuditInfoRecord(ActionGroup actionGroupFromFab,
		AuditGroup auditgroup)
	{
		// look for existing actionGroupAuditInfo record in this auditgroup
		Collection agaisFromDB =
			m_auditConfigSP.queryActionGroupAuditInfos(auditgroup);
		// Only the first record whose action group name matches, ignoring case, is deleted. A
		// missing record is logged, not thrown.
		ActionGroupAuditInfo actionGroupAuditInfo = getActionGroupAuditInfoFromDB(
			actionGroupFromFab.getName(),
			agaisFromDB);
				
		// delete any existing actionGroupAuditInfo record in this auditgroup
		if (actionGroupAuditInfo != null)
		{
			m_auditConfigSP.delete(actionGroupAuditInfo);
		}
		else
		{
			// this is not critical, can proceed without issues
			System.out.println(
				"ActionGroupInstaller.deleteActionGroupAuditInfoRecord: " +
				"ActionGroupAuditInfo record does not exist for " +
				"actiongroup=<" + actionGroupFromFab.getName() + "> and " +
				"auditgroup=<" + auditgroup.getName() + ">");
		}
	}

	private static void deleteActionGroupESigInfoRecord(ActionGroup actionGroupFromFab,
		AuditGroup auditgroup)
	{
		// look for existing ActionGroupESigInfoRecord record in this auditgroup
		ActionGroupESigInfo ageiFromDB = 
			m_ageiSP.query(actionGroupFromFab.getName(), auditgroup);
		
		// delete any existing ActionGroupESigInfoRecord record in this auditgroup
		if (ageiFromDB != null)
		{
			// The record is deleted by its ID.
			m_ageiSP.delete(ageiFromDB.getID());
		}
		else
		{
			// this is not critical, can proceed without issues
			System.out.println(
				"ActionGroupInstaller.deleteActionGroupESigInfoRecord: " +
				"ActionGroupESigInfo record does not exist for " +
				"actiongroup=<" + actionGroupFromFab.getName() + "> and " +
				"auditgroup=<" + auditgroup.getName() + ">");
		}
	}
	
	private static void deleteActionGroupAndItsActions(ActionGroup actionGroupFromFab)
	{
		// look for existing actiongroup in database
		ActionGroup actionGroupToDelete = m_actionGroupSP.query(actionGroupFromFab.getName());
			
		// A group missing from the database is reported on stdout, not raised, so running the same
		// deletion again still completes.
		if (actionGroupToDelete != null)
		{
			// delete actiongroup
			m_actionGroupSP.delete(actionGroupToDelete);
		
			System.out.println(
				"ActionGroup <" + actionGroupFromFab.getName() +"> deleted.");
		}
		else
		{
			System.out.println(
				"ActionGroup <" + actionGroupFromFab.getName() +"> not found in database - unable to delete.");
		}
	}
	
	/**
	 * An existing record is left as it is. So auditing and free text entry are set only on the
	 * first install, as the installActionGroups note says.
	 */
	private static void insertActionGroupAuditInfoRecord(ActionGroup actionGroupFromDB,
		AuditGroup auditgroup)
	{
		// look for existing ActionGroupAuditInfo record
		Collection agaisFromDB =
			m_auditConfigSP.queryActionGroupAuditInfos(auditgroup);
		ActionGroupAuditInfo agaiFromDB = getActionGroupAuditInfoFromDB(
			actionGroupFromDB.getName(),
			agaisFromDB);
				
		// insert ActionGroupAuditInfo record
		if (agaiFromDB == null)
		{
			// create new ActionGroupAuditInfo object
            ActionGroupAuditInfo actionGroupAuditInfo =
                new ActionGroupAuditInfoImpl(actionGroupFromDB, auditgroup);
            boolean isDag = false;
            AuditBaseImpl abi = null;
            boolean remember = false;
            
            // for the default audit group, the populating flag is switched on while
            // the defaults are set and restored afterwards
            {
	            abi = (AuditBaseImpl) actionGroupAuditInfo;
	            remember = abi.isPopulating();
	            // On every call the default audit group is looked up, and it is created under that
	            // name if it is missing.
	            AuditGroup dag = m_auditConfigSP.queryDefaultAuditGroup();
	            if (dag == null)
	            {
	            	dag = m_auditConfigSP.insert(
	            		new AuditGroupImpl("Default Audit Group"));
	            }
	            // Populating is switched on around the setters only for the default audit group,
	            // and its earlier value is restored afterwards. Other groups keep the state they
	            // were built with.
	            if (auditgroup.equals(dag) == true)
	            {
	            	isDag = true;
	            }
	            if (isDag == true)
	            {
		            abi.setPopulating(true);
	            }
	            // turn on auditing
	            actionGroupAuditInfo.setAuditing(AuditInfo.ENABLED);
	
	            // enable free text flag for EVERY new actiongroup
	            actionGroupAuditInfo.enableFreeTextEntry();
	            if (isDag == true)
	            {
		            abi.setPopulating(remember);
	            }
            }
            
            // insert actiongroupauditinfo
            m_auditConfigSP.insert(actionGroupAuditInfo, auditgroup);
		}
	}

	/**
	 * Builds a new record from the group if none exists. Otherwise it adds an ESigAction with
	 * placeholder meaning for each action the record lacks, matched ignoring case. Existing
	 * ESigActions are never removed, and update runs only if something was added.
	 */
	private static void createOrUpdateActionGroupESigInfo(
		ActionGroup actionGroupFromDB,
		AuditGroup auditgroup) 
	throws StaleDataException
	{
		// look for existing ActionGroupESigInfo record in this audit group
		ActionGroupESigInfo ageiFromDB = 
			m_ageiSP.query(actionGroupFromDB.getName(), auditgroup);
		
		if (ageiFromDB == null)
		{
			// no, create new record
			ActionGroupESigInfo agei = new ActionGroupESigInfoImpl(
				actionGroupFromDB, auditgroup);
					
			m_ageiSP.create(agei);
		}
		else
		{
			boolean dirty = false;
			
			// yes, look for new actions, if any
			String[] actions = actionGroupFromDB.getActions();
			for (int j=0; j<actions.length; j++)
			{					
				// for each action, check if they exist in eSigAction, if not, add them
				Collection actionsFromDB = ageiFromDB.getESigActions();
				Iterator ite = actionsFromDB.iterator();
				boolean found = false;
				while (ite.hasNext())
				{
					ESigAction action = (ESigAction)ite.next();
					
					if (actions[j].equalsIgnoreCase(action.getName()))
					{
						// found action in ESigAction collection, not a new action
						found = true;
						break;
					}
				}
					
				// this is a new ESigAction
				if (found == false)
				{
					// add ESigAction to ActionGroupESigInfo with a placeholder meaning.
					// (Add children through parent class!)
					ESigActionImpl action = new ESigActionImpl();
					action.setName(actions[j]);
					action.setMeaning("Enter the meaning text for the action: " +
						actions[j]);
					// The action is linked to its parent and flagged new and dirty before being
					// added through the parent.
					action.setActionGroupESigInfo(ageiFromDB);
					action.setDirty(true);
					action.setNew(true);
					
					((ActionGroupESigInfoImpl)ageiFromDB).addESigAction(action);
					dirty = true;
				}
			}
				
			if (dirty == true)
			{
				m_ageiSP.update(ageiFromDB);
			}
		}
	}
	
	/**
	 * Returns the first record whose action group name equals agName ignoring case, or null if
	 * none does. Records without an action group are skipped. agName must be non-null once a
	 * record with a group is reached.
	 */
	private static ActionGroupAuditInfo getActionGroupAuditInfoFromDB(String agName,
		Collection allAgaisFromDB)
	{
		ActionGroupAuditInfo singleAgaiFromDB = null;

		Iterator ite = allAgaisFromDB.iterator();
		while (ite.hasNext())
		{
			ActionGroupAuditInfo agai = (ActionGroupAuditInfo)ite.next();
			ActionGroup ag = agai.getActionGroup();
				
			if (ag == null)
			{
				// skip to next element
			}
			else if (agName.equalsIgnoreCase(ag.getName()))
			{
				singleAgaiFromDB = agai;
				break;
			}
		}

		return singleAgaiFromDB;
	}
	
	/**
	 * Matches exactly like the two-argument form.
	 */
	private static ActionGroupAuditInfo getActionGroupAuditInfoFromDB(String agName,
		Collection allAgaisFromDB,
		FunctionPriv function)
	{
		ActionGroupAuditInfo singleAgaiFromDB = null;

		Iterator ite = allAgaisFromDB.iterator();
		while (ite.hasNext())
		{
			ActionGroupAuditInfo agai = (ActionGroupAuditInfo)ite.next();
			ActionGroup ag = agai.getActionGroup();
				
			if (ag == null)
			{
				// skip to next element
			}
			else if (agName.equalsIgnoreCase(ag.getName()))
			{
				singleAgaiFromDB = agai;
				break;
			}
		}

		return singleAgaiFromDB;
	}
}
