/*
 * Keeps a per-application list of recently used files in a properties store. Each file is one key
 * of the form MRU:prefix:path with an empty value, so the key alone carries the data. addMruFile
 * and removeMruFile build that key and save the store at once. getFiles and removeAll scan every
 * key and pick those of one prefix.
 */
package com.nortaro.core.coregui.FileCommandsManager;

import com.nortaro.core.coregui.AppProperties;
import com.nortaro.core.coregui.CommonGuiUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;

class MruManager extends AppProperties {

    final static int MAX_FILES = 5;
    final static String DELIMITER = ":";
    final static int MAX_NUMBER_OF_DELIMETERS = 3;
    final static int APP_PREFIX_INDEX = 1;
    final static int FILENAME_INDEX = 2;

    MruManager(String filename, String comment) {
        super(filename, comment);
    }

    void addMruFile(String appPrefix, String fileToAdd) {

        // For prefix Editor and path C:\docs\a.xml the key becomes MRU:Editor:C:\docs\a.xml, and
        // an empty string is stored as its value.
        String newkey = "MRU" + DELIMITER + appPrefix + DELIMITER + fileToAdd;
        put(newkey, "");
        try {
            saveProperties();
        }
        catch(IOException e) {
            CommonGuiUtils.displayException(e);
        }
    }

    void removeMruFile(String appName, String fileToRemove) {
        String keyToRemove = "MRU" + DELIMITER + appName + DELIMITER + fileToRemove;
        remove(keyToRemove);
        try {
            saveProperties();
        }
        catch(IOException e) {
            CommonGuiUtils.displayException(e);
        }
    }

    String[] getFiles(String appPrefix) {

        ArrayList keysList = new ArrayList();

        Enumeration enumKeys = keys();
        while ( enumKeys.hasMoreElements() ) {
            String element = (String)enumKeys.nextElement();

            // The limit of 3 splits only on the first two colons, so a Windows path keeps its
            // drive colon: MRU:Editor:C:\docs\a.xml gives MRU, Editor and C:\docs\a.xml.
            String[] split = element.split( DELIMITER, MAX_NUMBER_OF_DELIMETERS );
            if ( appPrefix.compareTo( split[APP_PREFIX_INDEX] ) == 0 ) {
                String filename = split[FILENAME_INDEX];
                keysList.add(filename);
            }
        }


        String[] keysArray = new String[keysList.size()];
        keysList.toArray(keysArray);
        return keysArray;
    }

    void removeAll(String appPrefix)
    {
        Enumeration enumKeys = keys();
        while ( enumKeys.hasMoreElements() ) {
            String element = (String)enumKeys.nextElement();

            // This is a plain prefix match on "MRU:" followed by the app prefix and a delimiter.
            if (element.startsWith("MRU" + DELIMITER + appPrefix + DELIMITER)){
                // Matching through the trailing delimiter keeps prefix Edit from also clearing
                // keys stored under Editor.
                remove(element);
            }
        }

        try
        {
            saveProperties();
        }
        catch(IOException e)
        {
            CommonGuiUtils.displayException(e);
        }
    }
}
