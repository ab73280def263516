/*
 * Singleton wrapper around the system-root preferences node "purchase_order" that reads and writes
 * a stored user name and password. Getters return "default value" when a key is absent. Setters
 * only put values in the node, and save flushes them to the backing store, logging any failure at
 * debug level.
 */
package com.nortaro.sds.platform.experiment.swing.login;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.apache.log4j.Logger;

public class PurchaseOrderUserPassword {
	private static Logger LOGGER = Logger.getLogger(PurchaseOrderUserPassword.class);

    public static final String          PREFS_NODE      = "purchase_order";
    public static final String          USER_NAME_KEY   = "USER_NAME_KEY";
    public static final String			PASSWORD_KEY    = "PASSWORD_KEY";
    public static final String          DEFAULT_VALUE   = "default value";

    private static PurchaseOrderUserPassword mPurchaseOrderUserPassword;
    
    /**
     * Uses the preference class to persist the retrieved password
     */
    private Preferences                 mPrefs;
	
	private PurchaseOrderUserPassword(){
		mPrefs = Preferences.systemRoot().node(PREFS_NODE);
	}
	
	/**
	 * Created on the first call and reused by every later call.
	 */
	public static PurchaseOrderUserPassword getInstance(){
		if(mPurchaseOrderUserPassword == null){
			mPurchaseOrderUserPassword = new PurchaseOrderUserPassword();
		}
		return mPurchaseOrderUserPassword;
	}
	
	public String getUserName(){
	    return mPrefs.get(USER_NAME_KEY, DEFAULT_VALUE);
	}
	
	public void setUserName(String value){
	    mPrefs.put(USER_NAME_KEY, value);
	}

	public void setPassword(String value){
	    mPrefs.put(PASSWORD_KEY, value);
	}
	
	public String getPassword(){
	    return mPrefs.get(PASSWORD_KEY, DEFAULT_VALUE);
	}
	
	public void save(){
	    try
        {
            // Forces pending puts to the backing store now rather than whenever the preferences
            // implementation chooses.
            mPrefs.flush();
        }
        catch (BackingStoreException e)
        {
            LOGGER.debug(e);
        }
	}
};
