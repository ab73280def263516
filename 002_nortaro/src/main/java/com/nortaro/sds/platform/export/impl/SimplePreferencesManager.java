/*
 * Saves and loads export preferences as small XML files under the root folder given to the
 * constructor. Each export type has one general file in the root, plus one domain-specific file
 * per domain type id inside a subfolder named after that id. Reading uses Commons Digester: the
 * object to fill is pushed as the root, element paths are mapped to bean properties, and nested
 * OutputFormat and ColumnInfo elements are built and attached to their parents. Writing builds the
 * same element layout by hand, so names written by unmarshall must match the patterns registered
 * here. Failures while reading or writing are logged rather than thrown.
 */
package com.nortaro.sds.platform.export.impl;

import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.export.ColumnInfo;
import com.nortaro.sds.platform.export.ColumnInfoContainer;
import com.nortaro.sds.platform.export.DomainTypedExportPreferences;
import com.nortaro.sds.platform.export.ExportPreferencesManager;
import com.nortaro.sds.platform.export.ExportType;
import com.nortaro.sds.platform.export.IDomainTypedExportPreferences;
import com.nortaro.sds.platform.export.IExportPreference;
import com.nortaro.sds.platform.export.OutputFormat;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.digester.Digester;
import org.apache.log4j.Logger;

/**
 * Simple manager for saving, restoring and deleting export specific preferences assuming all preferences are kept in
 * separate files under one root folder
 */
public class SimplePreferencesManager extends ExportPreferencesManager {

    private static final Logger LOGGER = Logger.getLogger(SimplePreferencesManager.class);

    /**
     * Create new simple preference manager with the given file path as root
     *
     * @param f file representing export preferences root
     */
    public SimplePreferencesManager(File f) {
        // The root folder is held by the superclass and read back through getExportPreferencesRoot
        // for every file built here.
        super(f);
    }

    /**
     * Retrieve previously saved generic preferences if available
     *
     * @param type type of the preference object to retrieve
     * @return preference object
     */
    @Override
    public synchronized IExportPreference marshall(ExportType type) {
        // "notype" becomes the domain type id, so the domain-specific part of these preferences
        // lives in a subfolder named "notype".
        return marshall("notype", type);
    }

    /**
     * Retrieve previously saved preferences if available
     *
     * @param domainTypeId type of the sds domain object that preferences are related to
     * @param type         type of the preference object to retrieve
     * @return preference object
     */
    @Override
    public synchronized IExportPreference marshall(String domainTypeId, ExportType type) {
        // Stays null only if creating the preference object fails; after that point the partly
        // filled object is returned even when reading fails.
        IExportPreference retVal = null;
        // Passing null as the domain id gives the general file name with no prefix, i.e. the
        // export type followed by "_pref.xml".
        String fileName = getFileName(type, null);
        if (fileName != null) {
            try {
                // The type is set before parsing so that it is present even when no file exists
                // yet.
                retVal = ModelFactory.newExportPreference();
                retVal.setType(type);
                Digester digester = new Digester();
                digester.setValidating(false);
                // Pushing the object makes it the root of the Digester stack, so the property
                // setters below apply to it and parse returns this same instance.
                digester.push(retVal);
                digester.setClassLoader(SimplePreferencesManager.class.getClassLoader());
                // Each rule copies the text of one child element of Preferences into the named
                // bean property, so the saved element names must match these paths exactly.
                digester.addBeanPropertySetter("Preferences/FilePath", "filePath");
                digester.addBeanPropertySetter("Preferences/FileName", "fileName");
                digester.addBeanPropertySetter("Preferences/FileDirectory", "fileDirectory");
                digester.addBeanPropertySetter("Preferences/PreferencesSaved", "preferencesSaved");
                digester.addBeanPropertySetter("Preferences/OpenFolder", "openFolder");
                digester.addBeanPropertySetter("Preferences/SelectedDataOnly", "exportSelectedDataOnly");
                digester.addBeanPropertySetter("Preferences/FilteredData", "filteredData");
                digester.addBeanPropertySetter("Preferences/OmittedData", "omittedData");
                digester.addBeanPropertySetter("Preferences/WideFormat", "wideFormat");

                // A new OutputFormat is created when that element opens; the nested Format, Type
                // and Extension setters then apply to it because it is on top of the stack.
                digester.addObjectCreate("Preferences/OutputFormat", OutputFormat.class);
                digester.addBeanPropertySetter("Preferences/OutputFormat/Format", "format");
                digester.addBeanPropertySetter("Preferences/OutputFormat/Type", "type");
                digester.addBeanPropertySetter("Preferences/OutputFormat/Extension", "extension");
                // When the OutputFormat element closes, it is popped and passed to setOutputFormat
                // on the preference object below it.
                digester.addSetNext("Preferences/OutputFormat", "setOutputFormat");

                // The domain-specific file is read first and attached to the root object; because
                // parse returns the pushed root, this attachment survives the parse.
                retVal.setDomainTypedPreferences(marshallTypeSpecific(domainTypeId, type));

                // Parsing fills the pushed object in place; a FileNotFoundException leaves the
                // defaults set above and is treated as nothing saved yet.
                retVal = (IExportPreference) digester.parse(new File(getExportPreferencesRoot(), fileName));
            } catch (FileNotFoundException ignore) {
                // no saved preferences yet
            } catch (Exception e) {
                LOGGER.error(e);
            }
        }
        return retVal;
    }

    /**
     * Reads the domain-specific file into a new DomainTypedExportPreferences; with no file, the
     * result carries only the given domain type id.
     */
    private synchronized IDomainTypedExportPreferences marshallTypeSpecific(String domainTypeId, ExportType type) {
        IDomainTypedExportPreferences retVal = new DomainTypedExportPreferences();
        retVal.setDomainTypeID(domainTypeId);
        // For domain id "notype" this yields "notype_" + type + "_pref.xml", looked up inside the
        // "notype" subfolder.
        String fileName = getFileName(type, domainTypeId);
        if (fileName != null) {
            try {
                Digester digester = new Digester();
                digester.setValidating(false);
                digester.push(retVal);
                digester.setClassLoader(SimplePreferencesManager.class.getClassLoader());
                digester.addBeanPropertySetter("Preferences/DomainTypeID", "domainTypeID");
                digester.addBeanPropertySetter("Preferences/SortedByColumn", "sortedByColumn");
                digester.addBeanPropertySetter("Preferences/WideColumn", "wideColumn");

                // A container is created for the ColumnInfoContainer element, and a ColumnInfo for
                // each nested element; their Id, Order, Included and SortingOrder children fill
                // the ColumnInfo on top of the stack.
                digester.addObjectCreate("Preferences/ColumnInfoContainer", ColumnInfoContainer.class);
                digester.addObjectCreate("Preferences/ColumnInfoContainer/ColumnInfo", ColumnInfo.class);
                digester.addBeanPropertySetter("Preferences/ColumnInfoContainer/ColumnInfo/Id", "id");
                digester.addBeanPropertySetter("Preferences/ColumnInfoContainer/ColumnInfo/Order", "order");
                digester.addBeanPropertySetter("Preferences/ColumnInfoContainer/ColumnInfo/Included", "included");
                digester.addBeanPropertySetter("Preferences/ColumnInfoContainer/ColumnInfo/SortingOrder",
                        "sortingOrder");
                // Each finished ColumnInfo is added to the container with addColumn, and the
                // finished container is then set on the domain preferences.
                digester.addSetNext("Preferences/ColumnInfoContainer/ColumnInfo", "addColumn");
                digester.addSetNext("Preferences/ColumnInfoContainer", "setColumnInfoContainer");

                // The subfolder is created even when only reading, so a read for a new domain id
                // leaves an empty folder behind.
                File exportExpTypeConfigDir = new File(getExportPreferencesRoot(), domainTypeId);
                exportExpTypeConfigDir.mkdirs();

                retVal = (IDomainTypedExportPreferences) digester
                    .parse(new File(exportExpTypeConfigDir, fileName));
            } catch (FileNotFoundException ignore) {
                // no saved preferences yet
            } catch (Exception e) {
                LOGGER.error(e);
            }
        }

        return retVal;
    }

    /**
     * Save preferences
     *
     * @param preferences object representing export preferences
     * @throws Exception
     */
    @Override
    public synchronized void unmarshall(IExportPreference preferences) throws Exception {
        unmarshall("notype", preferences);
    }

    /**
     * Save preferences
     *
     * @param domainTypeId type of the sds domain object that preferences are related to
     * @param preferences  object representing export preferences
     * @throws Exception
     */
    @Override
    public synchronized void unmarshall(String domainTypeId, IExportPreference preferences) throws Exception {
        // With no preferences there is no type; the type chooses both the general and the
        // domain-specific file names.
        ExportType type = preferences != null ? preferences.getType() : null;
        String fileName = getFileName(type, null);
        OutputFormat format = preferences != null ? preferences.getOutputFormat() : null;
        Iterator iterator;
        if (fileName != null) {
            // Keys are taken from the preference object, and each key becomes an element name in
            // the file.
            iterator = preferences.getKeys().iterator();
            BufferedWriter writer = null;
            try {
                File file = new File(getExportPreferencesRoot(), fileName);
                // The existing file is overwritten and written as UTF-8 to match the declaration
                // on the next line.
                writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
                writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
                writer.newLine();
                writer.write("<Preferences>");
                writer.newLine();

                String key;
                while (iterator.hasNext()) {
                    key = (String) iterator.next();
                    // These three keys are not written as plain text elements: OutputFormat gets
                    // its own nested block below, DomainTypedPreferences goes to the separate
                    // domain file, and ColumnInfoContainer belongs there too.
                    if (!(key.equals("ColumnInfoContainer") || key.equals("OutputFormat")
                        || key.equals("DomainTypedPreferences"))) {
                        writer.write("<");
                        writer.write(key);
                        writer.write(">");
                        // Values are escaped so that text such as "a<b&c" is stored as
                        // "a&lt;b&amp;c" and parses back unchanged.
                        writer.write(escapeXml(preferences.get(key).toString()));
                        writer.write("</");
                        writer.write(key);
                        writer.write(">");
                        writer.newLine();
                    }
                }

                // The OutputFormat block is written even when the preferences have no format; its
                // three child elements are then left empty.
                writer.write("<OutputFormat>");

                writer.write("<Format>");
                writer.write((format == null) ? "" : format.getFormat());
                writer.write("</Format>");

                writer.write("<Type>");
                writer.write((format == null || format.getType() == null) ? "" : format.getType());
                writer.write("</Type>");

                writer.write("<Extension>");
                writer.write((format == null || format.getExtension() == null) ? "" : format.getExtension());
                writer.write("</Extension>");

                writer.write("</OutputFormat>");
                writer.newLine();

                writer.write("</Preferences>");
                writer.newLine();

                // The domain file is written before the finally block closes this writer, and any
                // error from it is caught and logged by the handler below.
                unmarshallTypeSpecific(domainTypeId, type, preferences.getDomainTypedPreferences());

            } catch (Exception e) {
                LOGGER.error(e);
            } finally {
                if (writer != null) {
                    try {
                        // Closing flushes the buffered writer; without it the general file could
                        // stay empty or cut short.
                        writer.close();
                    } catch (Exception ignore) {
                        LOGGER.debug("exception ignored in finally block", ignore);
                    }
                }
            }
        }
    }

    /**
     * "&" is replaced first, so the ampersands added by the later replacements are not escaped a
     * second time.
     */
    private static String escapeXml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private void unmarshallTypeSpecific(String domainTypeId, ExportType type,
                                        IDomainTypedExportPreferences preferences) throws Exception {
        // Writes the domain file as root/<domainTypeId>/<domainTypeId>_<type>_pref.xml, the same
        // location marshallTypeSpecific reads from.
        String fileName = getFileName(type, domainTypeId);
        Iterator iterator;
        if (fileName != null) {
            iterator = preferences.getKeys().iterator();
            BufferedWriter writer = null;
            try {
                File exportExpTypeConfigDir = new File(getExportPreferencesRoot(), domainTypeId);
                // The subfolder may not exist yet for a new domain id, so it is created before the
                // file is opened.
                exportExpTypeConfigDir.mkdirs();

                File file = new File(exportExpTypeConfigDir, fileName);
                writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
                writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
                writer.newLine();
                writer.write("<Preferences>");
                writer.newLine();

                String key;
                while (iterator.hasNext()) {
                    key = (String) iterator.next();
                    // Every key except ColumnInfoContainer is written as a plain element; the
                    // container is written separately as nested ColumnInfo elements.
                    if (!key.equals("ColumnInfoContainer")) {
                        writer.write("<");
                        writer.write(key);
                        writer.write(">");
                        writer.write(preferences.get(key).toString());
                        writer.write("</");
                        writer.write(key);
                        writer.write(">");
                        writer.newLine();
                    }
                }

                writer.write("<ColumnInfoContainer>");
                writer.newLine();

                ColumnInfoContainer container = preferences.getColumnInfoContainer();
                // Columns are written in the order given by ColumnOrderComparator; a null list
                // writes an empty container.
                List columns = container.getSortedColumns(new ColumnOrderComparator());
                int numOfColumns = (columns != null) ? columns.size() : 0;
                ColumnInfo column;

                for (int i = 0; i < numOfColumns; i++) {
                    column = (ColumnInfo) columns.get(i);
                    // Null entries are skipped, and a null id is written as an empty Id element.
                    if (column != null) {
                        writer.write("<ColumnInfo>");
                        writer.write("<Id>");
                        // Each column is written on one line with Id, Order, Included and
                        // SortingOrder, matching the ColumnInfo rules in marshallTypeSpecific.
                        writer.write((column.getId() != null) ? column.getId() : "");
                        writer.write("</Id>");
                        writer.write("<Order>");
                        writer.write(Integer.toString(column.getOrder()));
                        writer.write("</Order>");
                        writer.write("<Included>");
                        writer.write(Boolean.toString(column.isIncluded()));
                        writer.write("</Included>");
                        writer.write("<SortingOrder>");
                        writer.write(column.getSortingOrder());
                        writer.write("</SortingOrder>");
                        writer.write("</ColumnInfo>");
                        writer.newLine();
                    }
                }

                writer.write("</ColumnInfoContainer>");
                writer.newLine();

                writer.write("</Preferences>");
                writer.newLine();
            } catch (Exception e) {
                LOGGER.error(e);
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (Exception ignore) {
                        LOGGER.debug("exception ignored in finally block", ignore);
                    }
                }
            }
        }
    }

    /**
     * Get file name the specific type of preferences is stored under
     *
     * @param type      export type
     * @param expTypeID type of the sds domain object that preferences are related to
     * @return file name the specific type of preferences is stored under
     */
    public static String getFileName(ExportType type, String expTypeID) {
        String retVal = "";
        // A domain id adds a prefix joined by "_": id "abc" gives "abc_" + type + "_pref.xml",
        // while null gives type + "_pref.xml".
        expTypeID = expTypeID == null ? "" : expTypeID + "_";
        retVal = expTypeID + type.toString() + "_pref.xml";
        return retVal;
    }

    /**
     * Delete preferences for the given export.
     *
     * @param preferences preferences whose stored file is deleted
     * @throws Exception
     */
    @Override
    public void remove(IExportPreference preferences) throws Exception {
        // type specific preferences are not removed here
        String fileName = getFileName(preferences.getType(), null);
        // Only the general file is removed, and the result of delete is ignored, so a missing file
        // raises no error.
        File theFile = new File(getExportPreferencesRoot(), fileName);
        theFile.delete();
    }
}
