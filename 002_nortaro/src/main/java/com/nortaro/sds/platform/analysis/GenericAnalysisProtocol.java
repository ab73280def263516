/*
 * Holds an analysis protocol: id, name, public flag, settings lists and default settings keyed by
 * settings class, and analysis flags. Only the two settings maps go into the byte blob, which
 * getData writes and setData reads back in the same order. Only the two settings-list methods are
 * synchronized with each other; the map getters hand out the live maps.
 */
package com.nortaro.sds.platform.analysis;

import com.nortaro.core.abid.ABID;
import com.nortaro.sds.platform.util.CheckParam;
import com.nortaro.sds.platform.util.IOUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GenericAnalysisProtocol implements IGenericAnalysisProtocol, Serializable {
	private static final long serialVersionUID = 806609513865072488L;
	
	private ABID mId;
    private String mName;
    private boolean mPublic;
    private Map<Class,List<IAnalysisSettings>> mAnalysisSettingsListMap = new HashMap<Class, List<IAnalysisSettings>>();
    private Map<Class,IAnalysisSettings> mDefaultAnalysisSettingsMap = new HashMap<Class, IAnalysisSettings>();
    private List<IAnalysisFlag> mAnalysisFlags = new ArrayList<IAnalysisFlag>();
    
    public void setId(ABID id) {
        mId = id;
    }
    
    public ABID getId() {
        return mId;
    }
    
    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
    
    public void setPublic(boolean isPublic) {
        mPublic = isPublic;
    }

    public boolean isPublic() {
        return mPublic;
    }
    
    /**
     * Returns the stored list itself, so callers adding to it change the protocol. An unknown
     * class gets an empty list that is stored, so it then appears in the blob too.
     */
    public synchronized List<IAnalysisSettings> getAnalysisSettingsList(Class clazz) {
        List<IAnalysisSettings> list = getAnalysisSettingsListMap().get(clazz);

        if (list == null) {
            list = new ArrayList<IAnalysisSettings>();
            getAnalysisSettingsListMap().put(clazz, list);
        }

        // Sort the list by objectName, only when out of order: a sort disturbs a reader's loop over
        // the list on another thread (an opened experiment's run and analysis plots read it at once).
        Comparator<IAnalysisSettings> byName =
            new Comparator<IAnalysisSettings>() {
                public int compare(IAnalysisSettings o1, IAnalysisSettings o2) {
                    // Null settings and null names both compare as the empty string, so they sort
                    // first; String.compareTo is case-sensitive, so "Zeta" sorts before "alpha".
                    String n1 = o1 == null ? "" : o1.getObjectName();
                    String n2 = o2 == null ? "" : o2.getObjectName();
                    n1 = n1 == null ? "" : n1;
                    n2 = n2 == null ? "" : n2;
                    
                    return n1.compareTo(n2);
                }
            };
        // One pass over adjacent pairs: with names A, C, B the check at i = 2 finds C > B and
        // sorts the whole list once; lists of zero or one entry are never sorted.
        for (int i = 1; i < list.size(); i++) {
            if (byName.compare(list.get(i - 1), list.get(i)) > 0) {
                Collections.sort(list, byName);
                break;
            }
        }

        return list;
    }

    public synchronized void setAnalysisSettingsList(Class clazz, List<? extends IAnalysisSettings> list) {
        CheckParam.notNull(clazz, "clazz must not be null");
        CheckParam.notNull(list, "list must not be null");

        // Builds a new map rather than putting into the current one, so a map obtained earlier
        // from getAnalysisSettingsListMap keeps its old entry; the caller's list is copied too.
        Map<Class, List<IAnalysisSettings>> result = new HashMap<Class, List<IAnalysisSettings>>(mAnalysisSettingsListMap);
        List<IAnalysisSettings> settingsList = new ArrayList<IAnalysisSettings>(list);
        result.put(clazz, settingsList);
        setAnalysisSettingsListMap(result);
    }
    
    void setData(byte[] data) throws IOException, ClassNotFoundException 
    {
    	ObjectInputStream in = null;
    	try
    	{
	    	in = new ObjectInputStream(new ByteArrayInputStream(data));
	    	// Must read in the order getData writes: list map, then default map. If the second
	    	// read fails, the list map has already been replaced.
	    	mAnalysisSettingsListMap = (Map<Class,List<IAnalysisSettings>>) in.readObject();
	        mDefaultAnalysisSettingsMap = (Map<Class, IAnalysisSettings>) in.readObject();
    	}
    	finally
    	{
    		IOUtil.close(in);
    	}
    }
    

    byte[] getData() 
    {
    	ByteArrayOutputStream bStream = new ByteArrayOutputStream();
    	ObjectOutputStream oStream = null;
    
    	try
        {
    		oStream = new ObjectOutputStream(bStream);
			oStream.writeObject(mAnalysisSettingsListMap);
			oStream.writeObject(mDefaultAnalysisSettingsMap);
    		return bStream.toByteArray();
        }
        catch (IOException e)
        {
        	// Any non-serializable settings value makes writeObject throw, and it surfaces here as
        	// an unchecked exception.
        	throw new RuntimeException("Error serializing and creating AnalysisProtocol Blob", e);
        }
        finally
        {
        	IOUtil.close(oStream);
        	IOUtil.close(bStream);
        }
    }
    
    public void removeAll()
    {
        // Clears in place, so maps already handed out by the getters are emptied too; flags are
        // kept.
        mAnalysisSettingsListMap.clear();
        mDefaultAnalysisSettingsMap.clear();
    }
    
    public Map<Class, IAnalysisSettings> getDefaultAnalysisSettingsMap() {
    	return mDefaultAnalysisSettingsMap;
    }

    public void setDefaultAnalysisSettingsMap(Map<Class, IAnalysisSettings> settingsMap) {
    	this.mDefaultAnalysisSettingsMap = settingsMap;
    }

    public Map<Class, List<IAnalysisSettings>> getAnalysisSettingsListMap() {
    	return mAnalysisSettingsListMap;
    }

    public void setAnalysisSettingsListMap(Map<Class, List<IAnalysisSettings>> settingsListMap) {
    	this.mAnalysisSettingsListMap = settingsListMap;
    }
    
    public List<IAnalysisFlag> getAnalysisFlags() {
    	return new ArrayList<IAnalysisFlag>(mAnalysisFlags);
    }

    public void setAnalysisFlags(List<IAnalysisFlag> analysisFlags) {
    	// The argument must not be null; its elements are copied, so later changes to the caller's
    	// list have no effect here.
    	mAnalysisFlags.clear();
    	mAnalysisFlags.addAll(analysisFlags);
    }

    /**
     * Replaces each flag, in order, with a new instance of its class made by its public
     * no-argument constructor, so each flag returns to whatever that constructor sets.
     */
    public void clearAnalysisFlags() {
        List<IAnalysisFlag> newFlags = new ArrayList<IAnalysisFlag>();

        for (IAnalysisFlag oldFlag : mAnalysisFlags) {
            try {
                Class oldFlagClass = oldFlag.getClass();
                
                Constructor constructor = oldFlagClass.getConstructor();

                IAnalysisFlag newFlag = (IAnalysisFlag) constructor.newInstance();

                newFlags.add(newFlag);
            } catch (Exception exception) {
                // A class without a public no-argument constructor stops the loop; the old flags
                // stay because the list is swapped only at the end.
                throw new RuntimeException("could not recreate " + oldFlag.getAcronym() + " flag", exception);
            }
        }

        mAnalysisFlags = newFlags;
    }
}
