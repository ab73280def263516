/*
 * Persists QuickStartPreference entries in the user Preferences node "quickstart". Each entry is
 * stored under the key "<experiment type ID>.<key>", while two global settings use keys with no
 * prefix. Reads go through an in-memory map from type ID to preference. The map is built on the
 * first getPreference call by splitting every non-global key at its first dot. Saves and removes
 * change the map only after a successful flush. getPreference returns a clone, so a caller's edits
 * stay out of the cache until savePreference is called.
 */
package com.nortaro.sds.platform.quickstart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.apache.log4j.Logger;

public class PrefsQuickStartPreferenceManager implements IQuickStartPreferenceManager {
    public static final String PREFS_NODE = "quickstart";
    private static final org.apache.log4j.Logger LOGGER = Logger.getLogger(PrefsQuickStartPreferenceManager.class);
    private static final String REGEX_DOT = "\\.";

    public final static String PROP_EXPERIMENT_TYPE_ID="DefaultExperimentTypeID";
    public final static String PROP_TO_SAVE_AS_DEFAULT="ToSaveAsDefault";
    public static final String REACTION_VOLUME_KEY = "reaction-volume";
    
    /**
     * Keys stored without a type prefix. buildPreferences skips these keys, and keys containing
     * REACTION_VOLUME_KEY, so they never become preference entries.
     */
    private static final List<String> GLOBAL_KEYS=new ArrayList<String>();
    static{
        GLOBAL_KEYS.add(PROP_EXPERIMENT_TYPE_ID);
        GLOBAL_KEYS.add(PROP_TO_SAVE_AS_DEFAULT);
    }


    private Preferences mPrefs=Preferences.userRoot().node(PREFS_NODE);
    /**
     * Null until the first getPreference call. Until then, save and remove write only to mPrefs
     * and leave the cache alone.
     */
    private Map<String, QuickStartPreference> mExpID2PrefMap;
    
    /**
     * Forces pending writes to the backing store. On BackingStoreException it logs and returns
     * false, which callers pass on as their own result.
     */
    private boolean flushPreferences(){
        try{
            mPrefs.flush();
            return true;
        }
        catch(BackingStoreException e){
            LOGGER.error("error saving quick start preferences.");
            return false;
        }
    }
    
    /**
     * Removes every key in the node, including the global settings. The cache is emptied but left
     * non-null, so it is not rebuilt afterwards.
     */
    public boolean clear(){
        try{
            mPrefs.clear();
            if(mExpID2PrefMap!=null){
                mExpID2PrefMap.clear();
            }
            return true;
        }
        catch(BackingStoreException e){
            LOGGER.error("error clearing quick start preferences.");
            return false;
        }
    }

    public boolean savePreference(QuickStartPreference pref){
        Iterator<String> keys=pref.keySet().iterator();
        String expTypeId=pref.getExperimentType().getID();
        while(keys.hasNext()){            
            String key=keys.next();
            // With type ID Std and key k, the value is stored under "Std.k". Preferences.put
            // throws NullPointerException on a null value.
            mPrefs.put(expTypeId+"."+key, pref.get(key));
        }
        
        boolean success=flushPreferences();
        if(success && mExpID2PrefMap!=null){
        	mExpID2PrefMap.put(expTypeId, pref); 
        }
        return success;
    }
    
    public boolean removePreference(QuickStartPreference pref){
        Iterator<String> keys=pref.keySet().iterator();
        String expTypeId=pref.getExperimentType().getID();
        while(keys.hasNext()){
            String key=keys.next();
            //compose full key with exp type id
            String fullKey=expTypeId+"."+key;
            // Only the keys present in the given preference are removed. Any other stored keys for
            // the same type ID remain in the node.
            mPrefs.remove(fullKey);
        }
        
        boolean success=flushPreferences();
        if(success && mExpID2PrefMap!=null){
         mExpID2PrefMap.remove(expTypeId);
        }
        return success;
    }
    
     public QuickStartPreference getPreference(String expTypeId) {
        if(mExpID2PrefMap==null){
             try {
                buildPreferences();
            } catch (BackingStoreException e) {
                LOGGER.error("error fetching quick start preferences");
            }
        }
        
        // An unknown type ID gets a new empty preference, which is cached so that later calls
        // return clones of the same entry.
        QuickStartPreference pref=mExpID2PrefMap.get(expTypeId);
        if(pref==null){
            pref=new QuickStartPreference(expTypeId);
            mExpID2PrefMap.put(expTypeId, pref);
        }
        return (QuickStartPreference) pref.clone();
    }  
    
    /**
     * Read preferences into the mapping from experiment type id to preference
     * @throws BackingStoreException
     */
    private void buildPreferences() throws BackingStoreException{
        // Rebuilding is synchronized on this manager and always starts from a fresh map,
        // discarding earlier cached entries.
        synchronized (this) {
            if(mExpID2PrefMap!=null){
                this.mExpID2PrefMap.clear();
                mExpID2PrefMap=null;
            }
            mExpID2PrefMap=new HashMap<String, QuickStartPreference>();
            // keys() lists only the keys of this node, not of any child nodes.
            String[] keys=mPrefs.keys();
            for(int i=0, n=keys.length; i<n; i++){
                String key=keys[i];
                if(isGlobalKey(key)){
                    continue;
                }
                // The split limit of 2 cuts only at the first dot, so "Std.a.b" yields ID "Std"
                // and key "a.b".
                String[] keyParts=key.split(REGEX_DOT,2);
                String id=keyParts[0];
                QuickStartPreference pref=mExpID2PrefMap.get(id);
                if(pref==null){
                    pref=new QuickStartPreference(id);
                    mExpID2PrefMap.put(id, pref);
                }
                String value=mPrefs.get(key, null);
                //add preference regardless if there is a value
                pref.put(keyParts[1], value);
            }
        }
    }
    
    private boolean isGlobalKey(String key){
        // Any key that contains "reaction-volume" anywhere is treated as global, whatever its
        // prefix.
        if (key.indexOf(REACTION_VOLUME_KEY)>=0) {
            return true;
            
        }
        return GLOBAL_KEYS.contains(key);
    }
    
    
    public String getDefaultExperimentTypeId() {
        // Falls back to "Std" when no default type ID has been stored.
        String typeId=mPrefs.get(PROP_EXPERIMENT_TYPE_ID, null);
        if(typeId==null){
        	typeId = "Std";
        }
        return typeId;
    }

    public void setDefaultExperimentTypeId(String expTypeId) {
        mPrefs.put(PROP_EXPERIMENT_TYPE_ID, expTypeId);
        flushPreferences();
    }
    
    
    public void setSaveAsDefault(boolean save) {
        mPrefs.put(PROP_TO_SAVE_AS_DEFAULT, Boolean.toString(save));
        flushPreferences();
    }

    public boolean isSaveAsDefault(){
        // Preferences.getBoolean returns the default, false, when the key is missing or its value
        // is not "true" or "false" in any case.
        Boolean toSave=mPrefs.getBoolean(PROP_TO_SAVE_AS_DEFAULT,Boolean.FALSE);
        return toSave;
    }
}
