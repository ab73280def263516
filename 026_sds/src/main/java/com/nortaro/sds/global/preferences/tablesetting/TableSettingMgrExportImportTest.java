/*
 * JUnit 3 test checking that TableSettingsManager export and import reverse each other on the
 * manager's preferences. It saves the current preferences to a temp file, clears them, imports a
 * fixture, and records the keys and values as a map. It then exports that to a second temp file,
 * clears again, reimports, and asserts that the two maps are equal. Finally it reimports the saved
 * file to put the preferences back. Paths are built from property entries resolved through
 * PropertyLoader.
 */
package com.nortaro.sds.global.preferences.tablesetting;

import com.nortaro.sds.tools.PropertyLoader;

import java.io.File;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.util.HashMap;
import java.util.Properties;
import java.util.prefs.Preferences;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.textui.TestRunner;

public class TableSettingMgrExportImportTest extends TestCase{
    
    static Properties sProps = PropertyLoader.loadPropertyFile("test");
    public static final String USERNAME = "USERNAME";
    public static final String PASSWORD = "PASSWORD";
    /**
     * Directory holding the fixture named by prefFileName.
     */
    final String cFilePath = PropertyLoader.getAbsFilePath("sds.testfile.dir");
    File cExport_FILE, cOriginalFile, cPreference_FILE;
    final String cTmpFilePath = PropertyLoader.getAbsFilePath("sds.tmp.dir");
    /**
     * Names are joined with a backslash, so these paths resolve as intended on Windows.
     */
    final  String ExportPrefFileName = cTmpFilePath + "\\tablepreffile2";
    final  String OriginalPrefFileName = cTmpFilePath + "\\tablepreffile3";
    final String prefFileName = "\\tableSettingMgrUnitTest.txt";
    
    /**
     * Singleton, so the test reads and changes the same global preferences the application uses.
     */
    TableSettingsManager myMgr = TableSettingsManager.getInstance();
    
    public TableSettingMgrExportImportTest(String name)
    {
        super(name);
    }
    
    public static void main(String[] args)
    {
    	TestRunner.run(TableSettingMgrExportImportTest.class);
    }
    
   
    /**
     * Copies only the keys of this node, not of child nodes, using "" for any missing value; if
     * keys() throws, the empty map is returned.
     */
    public HashMap PreferenceToHashMap(Preferences pref)
    {
        
        HashMap map = new HashMap();
        
        try{
            String[] s1 = pref.keys();
            for (int i = 0; i < s1.length; i++)
            {
                map.put(s1[i],pref.get(s1[i],""));
            }
            return map;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return map;
        
    }
    
    /**
     * Compares the files line by line, printing the first differing pair and returning false; it
     * returns true when no pair differs.
     */
    public boolean compareFile(File f1, File f2)
    {
        
        LineNumberReader rdr1 = null, rdr2 = null;
        try{
            rdr1 = new LineNumberReader
            (new FileReader(f1));
            rdr2 = new LineNumberReader
            (new FileReader(f2));
            String lne1,lne2;       
            // Short-circuit evaluation means rdr2 is read only when rdr1 produced a line.
            while ( (lne1 = rdr1.readLine() ) != null &&
            ( lne2 = rdr2.readLine() ) != null)
            {       
                if ( !lne1.equals(lne2))
                {
                    System.out.println("#######################");
                    System.out.println("lne 1 is " + lne1);
                    System.out.println("lne 2 is " + lne2);
                    System.out.println("^^^^^^^^^^^^^^^^^^^^^^^^");
                    return false;
                }
            }
            return true;
            
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Both readers are closed here even after an early return.
            closeReader(rdr1);
            closeReader(rdr2);
        }
        return true;
    }
    
    private void closeReader(LineNumberReader rdr)
    {
        if (rdr != null)
        {
            try{
                rdr.close();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    public boolean comparePreference(Preferences pref1, Preferences pref2)
    {
        
        // Containment in both directions means the same keys with the same values; e.g. {a=1}
        // against {a=1,b=2} passes one way but fails the other, since pref1.get("b","") gives ""
        // and not "2".
        return (containPreference(pref1,pref2) && containPreference(pref2, pref1));
    }
    
    public boolean containPreference(Preferences pref1, Preferences pref2)
    {
        try{
            String val1,val2;
            String[] s1 = pref1.keys();
            for (int i = 0; i < s1.length; i++)
            {               
                // A missing key reads as "", so an absent key matches a key mapped to "".
                val1 = pref1.get(s1[i],"");
                val2 = pref2.get(s1[i],"");
                if (!val1.equals(val2))
                {
                    return false;
                }
            }
            return true;
            
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return true;
    }
    
    public void disturbPreference(Preferences pref)
    {
        try{
            // Adds a key and flushes it to the store, giving the comparison helpers a difference
            // to detect.
            pref.put("zzzzz","zzzzz");
            pref.flush();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    
    public void testImportandExport()
    {
        boolean saved = false;
        try{
            
            // The snapshot is taken first, and saved is set only after it succeeds, so the finally
            // block restores only when a snapshot exists.
            myMgr.exportSettings(cOriginalFile);    

            saved = true;

            // Clearing before each import ensures the maps reflect only the imported file and not
            // keys left over from earlier.
            flush();
            myMgr.importSettings(cPreference_FILE); 
            Preferences prefs1 =  myMgr.getPreferences(null, "");
            HashMap map1 = PreferenceToHashMap(prefs1);
            myMgr.exportSettings(cExport_FILE);    
            
            flush();           
            myMgr.importSettings(cExport_FILE); 
            Preferences prefs2 =  myMgr.getPreferences(null, "");
            HashMap map2 = PreferenceToHashMap(prefs2);
 
            // HashMap.equals compares the key-value pairs regardless of order.
            boolean isSame = map1.equals(map2);
            // check if import and export are reverse accurately
            Assert.assertTrue("preference comparison failed",isSame);
 
            
            // the old one is restored in the finally block
            
        }catch(Exception e)
        {
            e.printStackTrace();
            // Any exception in the round trip is reported as a test failure.
            Assert.fail("import/export failed: " + e);
        }
        finally
        {
            // restore the old one
            if (saved)
            {
                try{
                    // Errors while restoring are printed only, so they cannot hide the test's own
                    // result.
                    flush();
                    myMgr.importSettings(cOriginalFile);
                }catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /* (non-Javadoc)
     * @see junit.framework.TestCase#setUp()
     */
    @Override
    protected void setUp() 
    {
        // The fixture is read from the test directory, while both written files go to the temp
        // directory.
        cPreference_FILE =  new File(cFilePath + prefFileName);
        cExport_FILE = new File(ExportPrefFileName);
        cOriginalFile = new File (OriginalPrefFileName);
    }

    /* (non-Javadoc)
     * @see junit.framework.TestCase#tearDown()
     */
    @Override
    protected void tearDown() 
    {
    
    }
    
    private void flush()
    {
        try{
            Preferences prefs = myMgr.getPreferences(null, "");
            // removeNode deletes the node returned by getPreferences(null, "") together with its
            // descendants, and flush persists the removal.
            prefs.removeNode();
            prefs.flush();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
