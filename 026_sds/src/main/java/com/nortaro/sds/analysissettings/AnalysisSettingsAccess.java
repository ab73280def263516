/*
 * Builds a nested HashMap index over an AnalysisSettingsGroup: group type, then object name, then
 * setting name, leading to the AnalysisSetting objects themselves. Because the index holds
 * references, setValue1 on an entry changes the setting inside the group's own list. The access
 * object registers as the group's change listener, and each dataChanged call rebuilds the whole
 * index. The inner subclasses cache the Marker or Detector branch and parse string values into
 * numbers and flags. Their reads fall back to the object named "Default", and their setters can
 * add a missing item by copying Default's settings. The static modifyGroup edits the group's lists
 * directly without using any index.
 */
package com.nortaro.sds.analysissettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class AnalysisSettingsAccess
    implements DataChangeListener
{
    /**
     * The source group, queried for object types and settings lists on every rebuild.
     */
    private AnalysisSettingsGroup mASG = null;
    
    /**
     * Maps a group type name to that group's map from object name to setting name to
     * AnalysisSetting; it is replaced wholesale by each init call.
     */
    protected HashMap mGroupTable = null;
    
    public AnalysisSettingsAccess(AnalysisSettingsGroup asg)
    {
        // The group must be an AnalysisSettingsGroupImpl, or the cast throws ClassCastException;
        // registering here lets later group changes rebuild mGroupTable.
        mASG = asg;
        ((AnalysisSettingsGroupImpl)mASG).addChangeListener(this);
        init();
    }
    
    /**
     * Only this class's init builds the index; a subclass's private init does not override it.
     */
    private void init()
    {
        if ( mASG != null )
        {
            String[] groups = mASG.listObjectTypes();
            int num_groups = groups.length;
            
            // Clearing empties the old outer map for any holder of that reference, but the inner
            // per-group maps are left intact, so a subclass's cached branch stays readable yet out
            // of date until it fetches again.
            if ( mGroupTable != null )
            {
                mGroupTable.clear();
            } // end if ( mGroupTable != null )
            
            mGroupTable = new HashMap(num_groups);
            // for each group 
            for (int i=0;i<num_groups;i++) {
                // listAnalysisSettings must return an ArrayList here, or the cast fails.
                ArrayList oasList = (ArrayList) mASG.listAnalysisSettings(groups[i]);
                
                Iterator it = oasList.iterator();
                
                mGroupTable.put(groups[i], extractSettings(it));
            } // end for (int i=0;i<num_groups;i++) */
        } // end if ( mASG != null ) 
    }
    
    /**
     * Recursive, so nesting depth follows the lists: with a Default object holding Quality Value
     * and Threshold, the result is {Default: {Quality Value: as, Threshold: as}}. If two entries
     * have the same name, the later one replaces the earlier.
     */
    private HashMap extractSettings(Iterator it)
    {
        HashMap table = new HashMap();
        
        while ( it.hasNext() )
        {
            Object o = it.next();
            if ( o instanceof ObjectAnalysisSettingImpl )
            {
                ObjectAnalysisSettingImpl oas = ((ObjectAnalysisSettingImpl)o);
                ArrayList settingList = oas.getSettingsList();
                Iterator it2 = settingList.iterator();
                
                table.put(oas.getObjectName(), extractSettings(it2));
            } // end if ( o instanceof ObjectAnalysisSetting )
            else
            {
                // Any element that is neither an ObjectAnalysisSettingImpl nor an AnalysisSetting
                // throws ClassCastException.
                AnalysisSetting as = (AnalysisSetting)o;
                table.put(as.getName(), as);
            } // end else AnalysisSetting instance
        } // end while ( it.hasNext() )
        
        return table;
    }
    
    /**
     * Also the listener callback; subclasses override it to fetch their cached branch again after
     * this rebuild.
     */
    public void dataChanged()
    {
        init();
    } // dataChanged() */
    
    public ObjectAnalysisSetting[] getGroupList( String group )
    {
        // Reads the group directly rather than mGroupTable, so it reflects additions not yet
        // reindexed. Every element must be an ObjectAnalysisSetting, or toArray throws
        // ArrayStoreException.
        ArrayList oasList = (ArrayList) mASG.listAnalysisSettings(group);
        return (ObjectAnalysisSetting[])oasList.toArray(new ObjectAnalysisSetting[oasList.size()]);
    } // getGroupList( String ) */
    
    public String[] listGroups()
    {
        return mASG.listObjectTypes();
    } // listGroups() */
    
    /**
     * Looks only one level down. An unknown group gives NullPointerException, and an unknown
     * setting gives null. If the entry is an object's nested map rather than a setting, the cast
     * throws ClassCastException.
     */
    public AnalysisSetting getSetting( String group, String setting )
    {
        HashMap h = (HashMap)mGroupTable.get(group);
        return (AnalysisSetting)h.get(setting);
    } // getSetting( String, String ) */
    
    /**
     * Needs the group, item and setting all to exist, with no Default fallback. A missing group or
     * item throws NullPointerException.
     */
    public String getItemSetting( String group, String item, String setting )
    {
        HashMap groupTable = (HashMap) mGroupTable.get(group);
        HashMap settingTable = (HashMap) groupTable.get(item);
        return ((AnalysisSetting) settingTable.get(setting)).getValue1();
    } // end getItemSetting */
    
    /**
     * Appends the new item to the list the group returned, without checking whether the item
     * already exists. The item enters mGroupTable only when init runs again, so callers call
     * dataChanged next. If tabGroup has no object named "Default", nothing is added.
     */
    protected void createDefaultSetting( String tabGroup, String itemType, String item )
    {
       String[] groups = mASG.listObjectTypes();
       int num_groups = groups.length;
       ObjectAnalysisSetting newOas = null;
       
       for (int i=0;i<num_groups;i++) {
         if ( tabGroup.equals(groups[i]) )
         {
            ArrayList oasList = (ArrayList) mASG.listAnalysisSettings(groups[i]);
            
            int oasCnt = oasList.size();
            
            for ( int j = 0; j < oasCnt; ++j )
            {
               ObjectAnalysisSetting oas = (ObjectAnalysisSetting)oasList.get(j);
               if ( "Default".equals(oas.getObjectName()) )
               {
                  ArrayList settingList = oas.getSettingsList();
                  newOas = new ObjectAnalysisSettingImpl(item, itemType, AnalysisSettingsManager.cloneList(settingList));
                  oasList.add(newOas);
                  // Stops after the first Default, so at most one copy of the item is added for
                  // each matching group.
                  break;
               } // end if ( "Default".equals(oas.getObjectName()) )
            } // end for ( int j = 0; j < oasCnt; ++j )
         } // end if ( tabGroup.equals(groups[i]) )
      } // end for (int i=0;i<num_groups;i++) */
    } // end createDefaultSetting */
    
    /**
     * Declared as an inner class, so constructing it needs an enclosing AnalysisSettingsAccess
     * instance. It works only with the Marker group.
     */
    public class ADAnalysisSettingsAccess
        extends AnalysisSettingsAccess
        implements ADAnalysisSettings
    {
        /**
         * Cached Marker branch of mGroupTable; it is null if the group has no Marker type.
         */
        HashMap groupTable = null;
        
        public ADAnalysisSettingsAccess(AnalysisSettingsGroup asg)
        {
            super(asg);
            // The base constructor has already built mGroupTable, so the Marker branch can be
            // fetched now.
            init();
        } // constructor */
        
        private void init()
        {
            groupTable = (HashMap) mGroupTable.get("Marker");
        } // end init */
        
        public void dataChanged()
        {
            // The order matters: the base rebuilds mGroupTable first, so init picks up the new
            // Marker map rather than the old one.
            super.dataChanged();
            init();
        } // dataChanged() */
        
        /**
         * An unknown marker reads from Default instead. If Default or the parameter is also
         * missing, a NullPointerException is thrown.
         */
        private String getSettingValue(String marker, String param)
        {
            HashMap settingTable = (HashMap) groupTable.get(marker);
            if (settingTable != null) {
                String value = ((AnalysisSetting) settingTable.get(param)).getValue1();
                return value;
            } // end if (settingTable != null)
            else {
                settingTable = (HashMap) groupTable.get("Default");
                String value = ((AnalysisSetting) settingTable.get(param)).getValue1();
                return value;
            } // end else
        } // end getSettingValue */
        
        public double getConfidenceValue(String marker)
        {
            // A stored "0.95" gives 0.95. Non-numeric text throws NumberFormatException, and null
            // throws NullPointerException.
            String value = getSettingValue(marker, "Quality Value");
            return Double.parseDouble(value);
        } // end getConfidenceValue */
    
        public boolean getTwoClusterEnabled(String marker)
        {
            // The comparison is exact and case-sensitive, and a null value gives false.
            String value = getSettingValue(marker, "Two Cluster Calling");
            if ( "Yes".equals(value) )
                return true;
            else
                return false;
        } // end getTwoClusterEnabled */
    
        public boolean getAutoAnalysisEnabled(String marker)
        {
            String value = getSettingValue(marker, "Allele Calling");
            if ("Auto".equals(value))
                return true;
            else
                return false;
        } // end getAutoAnalysisEnabled */
    
    
        /**
         * For a new marker it copies Default, rebuilds so groupTable sees the copy, and then
         * writes. It throws only if that still fails, for example when there is no Default. A val
         * of 0.5 is stored as "0.5".
         */
        public void setConfidenceValue( String marker, double val )
        {
            HashMap settingTable = (HashMap) groupTable.get(marker);
            if ( settingTable == null )
            {
                this.createDefaultSetting("Marker", "Marker", marker);
                dataChanged();
                settingTable = (HashMap) groupTable.get(marker);
            } // end if ( settingTable == null )
            if ( settingTable != null )
            {
                ((AnalysisSetting) settingTable.get("Quality Value")).setValue1(val + "");
            } // end if ( settingTable != null )
            else
                throw new IllegalArgumentException("Marker "+marker+" is not found in the hashmap");
        } // end setConfidenceValue */
    
        /**
         * Unlike setConfidenceValue, this does not create a missing marker; an unknown marker
         * throws at once.
         */
        public void setAutoAnalysisEnabled(String marker, boolean enabled)
        {
            HashMap settingTable = (HashMap) groupTable.get(marker);
            if ( settingTable != null )
            {
                ((AnalysisSetting) settingTable.get("Allele Calling")).setValue1((enabled) ? "Auto" : "Manual");
            } // end if ( settingTable != null )
            else
                throw new IllegalArgumentException("Marker "+marker+" is not found in the hashmap");
        } // end setAutoAnalysisEnabled */
        
    } // end class ADAnalysisSettingsAccess
    
    /**
     * Same pattern as the marker accessor, but for the Detector group, with both getters and
     * setters for each detector setting.
     */
    public class AQAnalysisSettingsAccess
        extends AnalysisSettingsAccess
        implements AQAnalysisSettings
    {
        HashMap groupTable = null;
        
        public AQAnalysisSettingsAccess(AnalysisSettingsGroup asg)
        {
            super(asg);
            init();
        } // end of constructor */
        
        private void init()
        {
            groupTable = (HashMap) mGroupTable.get("Detector");
        } // end init */
        
        public void dataChanged()
        {
            super.dataChanged();
            init();
        } // dataChanged() */
        
        private void reInit()
        {
            groupTable = null;
            groupTable = (HashMap) mGroupTable.get("Detector");
        } // end reInit */ 

        /**
         * Falls back to Default for an unknown detector, in the same way as the marker lookup.
         */
        private String getSettingValue(String detector, String param)
        {
            HashMap settingTable = (HashMap) groupTable.get(detector);
            if (settingTable != null) {
                String value = ((AnalysisSetting) settingTable.get(param)).getValue1();
                return value;
            } // end if (settingTable != null)
            else {
                settingTable = (HashMap) groupTable.get("Default");
                String value = ((AnalysisSetting) settingTable.get(param)).getValue1();
                return value;
            } // end else
        } // end getSettingValue */
        
        /**
         * Every AQ setter goes through here. A missing detector is first created from Default and
         * the index rebuilt, then the named setting's first value is overwritten. If the parameter
         * name is absent, a NullPointerException is thrown.
         */
        private void setSettingValue(String detector, String param, String value)
        {
            HashMap settingTable = (HashMap) groupTable.get(detector);
            if ( settingTable == null )
            {
                this.createDefaultSetting("Detector", "Detector", detector);
                this.dataChanged();
                settingTable = (HashMap) this.groupTable.get(detector);
            } // end if ( settingTable == null )
            if ( settingTable != null )
            {
                ((AnalysisSetting) settingTable.get(param)).setValue1(value);
            } // end if ( settingTable != null )
            else
                throw new IllegalArgumentException("Detector "+detector+" is not found in the hashmap");
        } // end setSettingValue(String, String, String)
        
        
        public boolean isAutoCt(String detector)
        {
            String value = getSettingValue(detector, "Ct Method");
            // Calls equals on the stored value, so a null value throws NullPointerException
            // instead of returning false.
            if ( value.equals("Automatic Ct") )
                return true;
            else
                return false;
        } // end isAutoCt(String) */

        public float getQualityValue(String detector)
        {
            String value = getSettingValue(detector, "Quality Value");
            
            // Only the exact strings "" and " " map to 0. Other blank or non-numeric text throws
            // NumberFormatException in parseFloat.
            if ( value.equals("") || value.equals(" ") )
            {
                value = "0";
            } // end if ( value.equals("") || value.equals(" ") )
            
            return Float.parseFloat(value);
        } // end getQualityValue */
        
        public float getThreshold(String detector)
        {
            String value = getSettingValue(detector, "Threshold");
            if ( value.equals("") || value.equals(" ") )
            {
                value = "0";
            } // end if ( value.equals("") || value.equals(" ") )
            
            return Float.parseFloat(value);
        } // end getThreshold */
            
        /**
         * Returns true only for the exact text "Automatic Baseline".
         */
        public boolean isAutoBaseline(String detector)
        {
            String value = getSettingValue(detector, "Baseline Method");
            if ( value.equals("Automatic Baseline") )
                return true;
            else
                return false;
        } // end isAutoBaseline(String) */

        public int getBaselineStart(String detector)
        {
            String value = getSettingValue(detector, "Start Value");
            // Values written by setBaselineStart round-trip, but stored text such as "3.0" throws
            // NumberFormatException.
            return Integer.parseInt(value);
        } // end getBaselineStart(String) */

        public int getBaselineEnd(String detector)
        {
            String value = getSettingValue(detector, "End Value");
            return Integer.parseInt(value);
        } // end getBaselineEnd(String) */

        public void setBaselineStart(String detector, int value)
        {
            this.setSettingValue(detector, "Start Value", Integer.toString(value));
        } // end setBaselineStart(String, int) */

        public void setBaselineEnd(String detector, int value)
        {
            this.setSettingValue(detector, "End Value", Integer.toString(value));
        } // end setBaselineEnd(String, int) */

        public void setAutoBaseline(String detector, boolean enabled)
        {
            // These two strings must match what isAutoBaseline tests for.
            this.setSettingValue(detector, "Baseline Method", (enabled) ? "Automatic Baseline" : "Manual Baseline");
        } // end setAutoBaseline(String, boolean) */

        public void setAutoCt(String detector, boolean enabled)
        {
            this.setSettingValue(detector, "Ct Method", (enabled) ? "Automatic Ct" : "Manual Ct");
        } // end setAutoCt(String, boolean) */

        public void setQualityValue(String detector, float value)
        {
            // Float.toString(0.5f) stores "0.5", which getQualityValue parses back.
            this.setSettingValue(detector, "Quality Value", Float.toString(value));
        } // end setQualityValue(String, float) */

        public void setThreshold(String detector, float value)
        {
            this.setSettingValue(detector, "Threshold", Float.toString(value));
        } // end setThreshold(String, float) */
        
       public Iterator getDetectorList()
       {
          // Reads mGroupTable directly, so the keys include "Default" when that object exists, in
          // unspecified HashMap order.
          HashMap hm = (HashMap)mGroupTable.get("Detector");
          return hm.keySet().iterator();
       } // end getDetectorList */
    }
    
    /**
     * Reads only the Detector branch, which it fetches once in the constructor.
     */
    public class PMAnalysisSettingsAccess
        extends AnalysisSettingsAccess
        implements PMAnalysisSettings
    {
        HashMap groupTable = null;
        
        public PMAnalysisSettingsAccess(AnalysisSettingsGroup asg)
        {
            super(asg);
            groupTable = (HashMap) mGroupTable.get("Detector");
        } // end of constructor */
    
        public float getConfidence(String detector)
        {
           // Reads Quality Value for the detector, or from Default when the detector has no entry,
           // and parses it with parseFloat.
           HashMap settingTable = (HashMap) groupTable.get(detector);
           if (settingTable != null) {
            String value = ((AnalysisSetting) settingTable.get("Quality Value")).getValue1();
                return Float.parseFloat(value);
           } // end if (settingTable != null)
           else {
            settingTable = (HashMap) groupTable.get("Default");
            String value = ((AnalysisSetting) settingTable.get("Quality Value")).getValue1();
                return Float.parseFloat(value);
           } // end else
        } // end getConfidence */
    }
    
    /**
     * Edits the group's lists in place and does not call dataChanged itself. For an AD group with
     * item "M1", setting "Quality Value" and value "0.9", it targets Marker. If no object is named
     * M1, it builds a fresh AD default list, sets 0.9 on any Quality Value in it, and appends the
     * list as M1.
     */
    public static void modifyGroup(AnalysisSettingsGroup asg, String item, String setting, String value)
    {
        String[] groups = asg.listObjectTypes();
        String tabName = "Detector";
        // An AD assay keys items by marker; every other assay type uses the Detector group.
        if ( asg.getAssayType() == AnalysisSettingsConstants.ASSAY_TYPE_AD )
        {
            tabName = "Marker";
        } // end if ( assayType == AnalysisSettingsConstants.ASSAY_TYPE_AD )
        
        for (int i=0;i<groups.length;i++) {
            if ( tabName.equals(groups[i]) )
                    {
                ArrayList oasList = (ArrayList) asg.listAnalysisSettings(groups[i]);
                boolean itemFound = false;
                
                // The loop does not stop on a match, so every object with that name gets updated.
                for (int j=0;j<oasList.size();j++) {
                    if ( item.equals(((ObjectAnalysisSettingImpl)oasList.get(j)).getObjectName()) )
                            {
                        itemFound = true;
                        ArrayList asList = ((ObjectAnalysisSettingImpl)oasList.get(j)).getSettingsList();
                        modifySettingValue(asList, setting, value);
                    } // end if: found the detector or marker
                } // end for (int j=0;j<oasList.size();j++)
                if ( !itemFound )
                {
                    // default list
                    ArrayList asList = null;
                    // The assay type must be AQ, AD or PM here. Otherwise asList stays null and
                    // modifySettingValue throws NullPointerException.
                    if ( asg.getAssayType()==AnalysisSettingsConstants.ASSAY_TYPE_AQ )
                    {
                        asList = AnalysisSettingsManager.getInstance().createDefaultAQAnalysisSettings();
                    } 
                    else if ( asg.getAssayType()==AnalysisSettingsConstants.ASSAY_TYPE_AD )
                    {
                        asList = AnalysisSettingsManager.getInstance().createDefaultADAnalysisSettings();
                    }
                    else if ( asg.getAssayType()==AnalysisSettingsConstants.ASSAY_TYPE_PM )
                    {
                        asList = AnalysisSettingsManager.getInstance().createDefaultPMDetectorSettings();
                    } 
                    modifySettingValue(asList, setting, value);
                    oasList.add(new ObjectAnalysisSettingImpl(item, tabName, asList));
                } // end if ( !itemFound )
            } // end if ( tabName.equals(groups[i]) )
        } // end for (int i=0;i<groups.length;i++)
    }  // end public static void modifyGroup(AnalysisSettingsGroup asg, String item, String setting, String value) 
    
    /**
     * Sets the first value of every setting with a matching name. If no setting matches, the list
     * is left unchanged.
     */
    private static void modifySettingValue(ArrayList asList, String setting, String value) {
        for (int k=0;k<asList.size();k++) {
            if ( setting.equals(((AnalysisSetting) asList.get(k)).getName()) )
            {
                AnalysisSetting as = (AnalysisSetting) asList.get(k);
                as.setValue1(value);
            } // end if ( setting.equals(...getName()) )
        } // end for (int k=0;k<asList.size();k++)
    } // end private static void modifySettingValue(ArrayList asList, String setting, String value) {
}
