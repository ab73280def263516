package com.nortaro.core.reqres.servicelocator;

import com.nortaro.core.reqres.federate.FederatedServer;
import com.nortaro.core.reqres.util.internal.Logger;

import java.util.HashMap;
import java.util.Map;

public class UniversalSPLocator extends GlobalSPLocator
{
    protected static final String LOG_NAME = UniversalSPLocator.class.getName();


    public static UniversalSPLocator universalInstance()
    {
        // The cast fails with ClassCastException if sInstance holds a locator that is not a
        // UniversalSPLocator.
        return (UniversalSPLocator)sInstance;
    }



    protected UniversalSPLocator() throws ServiceLocatorException
    {
        super();
        // Fields with initializers are only set once super() returns, so this call must stay after
        // it; it seeds the universal set with the local entries.
        replaceLocalLocator();
    }


	/**
	 * Adds a remote SPLocator to this UniversalSPLocator.
	 * 
	 * @param pServer A FederatedServer representing the remote request-response server
	 * @return <code>true</code> if the remote server was added, and <code>false</code> otherwise (server already exists, or it turns out to be a local server)
	 * @throws ServiceLocatorException if an underlying exception was encountered
	 */
	public boolean addRemoteSPLocator(FederatedServer pServer) throws ServiceLocatorException
	{
		// Local servers and servers already present are refused, so each remote server gets at
		// most one locator.
		if (!pServer.isLocalServer() && !mRemoteLocators.containsKey(pServer))
        {
            Logger.config(LOG_NAME, "addRemoteSPLocator", "Adding remote host - " + pServer.toString());
            RemoteSPLocator remoteLocator = new RemoteSPLocator(pServer);
            mRemoteLocators.put(pServer, remoteLocator);

            // The locator is registered in the map before it is started.
            remoteLocator.start();
            return true;
        }
        else
            return false;
	}
	

	/**
	 * Removes a remote SPLocator from this UniversalSPLocator.
	 * 
	 * @param pServer A FederatedServer representing the remote request-response server
	 * @return <code>true</code> if the remote server was removed, and <code>false</code> otherwise (server does not exist, or it turns out to be a local server)
	 * @throws ServiceLocatorException if an underlying exception was encountered
	 */
	public boolean removeRemoteSPLocator(FederatedServer pServer) throws ServiceLocatorException
	{
		if (!pServer.isLocalServer() && mRemoteLocators.containsKey(pServer))
        {
            Logger.config(LOG_NAME, "removeRemoteSPLocator", "Removing remote host - " + pServer.toString());
            mRemoteLocators.remove(pServer);
            return true;
        }
        else
            return false;
	}


	protected SPLocator mUniversalLocator = new SPLocator();
	protected SPLocator mLocalLocatorCopy = new SPLocator();
    protected Map mRemoteLocators = new HashMap();


    public synchronized SPLocator getSPLocators()
    {
        // Callers get a clone, so they cannot change the shared set; a null set yields an empty
        // locator.
        return (mUniversalLocator == null) ? new SPLocator() : (SPLocator)mUniversalLocator.clone();
    }

    protected void sendUpdate()
    {
        // The local entries are refreshed before the update goes out.
        replaceLocalLocator();
        super.sendUpdate();
    }
    
    protected synchronized void replaceLocalLocator()
    {
        // The previous local snapshot is removed before the new one is added, so entries that
        // disappeared locally are dropped. The new copy is kept so the next call can remove
        // exactly what it added.
        removeInstances(mLocalLocatorCopy);
        SPLocator copy = getLocalLocators();
        addInstances(copy);
        mLocalLocatorCopy = copy;
    }
    
    public void addInstances(SPLocator locator)
    {
        mUniversalLocator.addInstances(locator);
    }
    
    public void removeInstances(SPLocator locator)
    {
        mUniversalLocator.removeInstances(locator);
    }
}
