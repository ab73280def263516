/*
 * Keeps table settings as rows of name, assay type and description in a Swing table model, and
 * moves them to and from a Preferences node. Each setting is stored under one key, its path, which
 * combinePath builds from type and name and splitPath takes apart again; the key's value is the
 * description. The second constructor reads every key of the default node into rows. save clears
 * that node and writes all rows back. The path lookups scan the rows in order.
 */
package com.nortaro.sds.global.preferences.tablesetting;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.table.DefaultTableModel;

public class NameDescriptionDM extends DefaultTableModel
{
    public final static String[] DEFAULT_COLUMN_NAMES =
    { "Name", "Type", "Description" };
    public final static String PATH_DELIMITER = "/";

    public NameDescriptionDM()
    {
        super(DEFAULT_COLUMN_NAMES, 0);
    }

    public NameDescriptionDM(String assayType, boolean sort)
    {
        super(DEFAULT_COLUMN_NAMES, 0);
        Preferences prefs = TableSettingsManager.getInstance().getPreferences(getClass(), "");
        String[] keys;
        try
        {
            keys = prefs.keys();
        }
        catch (BackingStoreException bse)
        {
            bse.printStackTrace();
            return;
        }
        // Sorting the full keys groups rows by assay type, because the type comes first in each
        // key.
        if (sort) Arrays.sort(keys);
        for (int i = 0; i < keys.length; i++)
        {
            // A key without a delimiter gives an empty type, so the key "Name" becomes the row
            // {"Name", "", desc}.
            String[] split = splitPath(keys[i]);
            String desc = prefs.get(keys[i], "");
            String[] newRow =
            { split[1], split[0], desc };
            addRow(newRow);
        }
    }

    /**
     * With an empty type the name alone is the path: combinePath("", "Name") gives "Name", and
     * combinePath("T", "Name") gives "T/Name". splitPath reverses both.
     */
    public static String combinePath(String assayType, String name)
    {
        return (assayType.length() > 0 ? new StringBuffer().append(assayType).append("/")
                .append(name).toString() : name);
    }

    /**
     * Index 0 of the result is the type and index 1 the name. "T/Name" splits to {"T", "Name"},
     * while the one-part "Name" is padded to {"", "Name"} so callers can still read index 1.
     */
    public static String[] splitPath(String path)
    {
        String[] result = path.split(PATH_DELIMITER);
        if (result.length < 2) result = new String[]
        { "", result[0] };
        return result;
    }

    /**
     * Only the description column can be edited in the table; name and type change only through
     * code.
     */
    public boolean isCellEditable(int row, int col)
    {
        return col == 2 ? true : false;
    }

    public String getDescriptionForRow(int row)
    {
        return getValueAt(row, 2).toString();
    }

    public String getDescriptionForPath(String path)
    {
        int row = findPath(path);
        return row >= 0 ? getValueAt(row, 2).toString() : "";
    }

    public void setDescriptionForPath(String description, String path)
    {
        // The path must already have a row; otherwise findPath returns -1 and that value is passed
        // straight to setValueAt.
        setValueAt(description, findPath(path), 2);
    }

    public String getPathForRow(int row)
    {
        return combinePath(getValueAt(row, 1).toString(), getValueAt(row, 0).toString());
    }

    /**
     * Collects the rows whose type equals assayType exactly, as full paths when path is true or as
     * bare names otherwise; the inner else belongs to the path test.
     */
    public List getSettings(String assayType, boolean path)
    {
        List names = new ArrayList();
        for (int i = 0; i < getRowCount(); i++)
        {
            if (assayType.equals(getValueAt(i, 1).toString())) if (path)
                names.add(getPathForRow(i));
            else
                names.add(getValueAt(i, 0).toString());
        }
        return names;
    }

    public int xxfindName(String name)
    {
        for (int r = 0; r < getRowCount(); r++)
            if (name.equals(getValueAt(r, 0))) return r;
        return -1;
    }

    public int findPath(String pathName)
    {
        for (int r = 0; r < getRowCount(); r++)
            if (pathName.equals(getPathForRow(r))) return r;
        return -1;
    }

    /**
     * Clearing first makes the node mirror the model, so a row removed from the model also loses
     * its key. flush then pushes the writes to the backing store.
     */
    public void save(Preferences prefs) throws BackingStoreException
    {
        prefs = checkPrefs(prefs);
        prefs.clear();
        for (int row = 0; row < getRowCount(); row++)
        {
            prefs.put(getPathForRow(row), getDescriptionForRow(row));
        }
        prefs.flush();
    }

    /**
     * Writes to the default node, and a store failure is only printed instead of being passed on.
     */
    public void save()
    {
        try
        {
            save(checkPrefs(null));
        }
        catch (BackingStoreException bse)
        {
            bse.printStackTrace();
        }
    }

    /**
     * Reads name=value lines as Properties. The value goes into the type column and the
     * description is left empty, and rows follow the Properties key order rather than the file
     * order.
     */
    public void load(File f) throws FileNotFoundException, IOException
    {
        Properties p = new Properties();
        FileInputStream in = new FileInputStream(f);
        try
        {
            p.load(in);
        }
        finally
        {
            in.close();
        }
        String[] names = p.keySet().toArray(new String[0]);
        String[] values = new String[names.length];
        for (int i = 0; i < names.length; i++)
        {
            values[i] = p.getProperty(names[i]);
            String[] newRow =
            { names[i], values[i], "" };
            addRow(newRow);
        }
    }

    public void addNewRow(String pathName, String desc)
    {
        String[] split = splitPath(pathName);
        addRow(new String[]
        { split[1], split[0], desc });
    }

    /**
     * Writes each row as name=type, the layout load reads back; descriptions are not written.
     */
    public void save(File f) throws IOException
    {
        PrintWriter pw = new PrintWriter(new FileWriter(f));
        for (int row = 0; row < getRowCount(); row++)
        {
            pw.print(getValueAt(row, 0));
            pw.print("=");
            pw.println(getValueAt(row, 1));
        }
        pw.close();
    }

    /**
     * A null node stands for the node TableSettingsManager gives for this class.
     */
    protected Preferences checkPrefs(Preferences inPrefs)
    {
        return inPrefs != null ? inPrefs : TableSettingsManager.getInstance().getPreferences(
                getClass(), "");
    }

}
