package com.nortaro.sds.platform.export;

import com.nortaro.sds.platform.framework.Application;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
 * UI specific configuration that contains lists of IExportPreference(s) and selected ExportTypes
 */
public class ExportConfiguration implements IExportConfiguration {
    /**
     * Keys are sorted by ExportType order only. Iteration follows that order, and two types with
     * the same order, such as PLATE_SETUP and STUDY_AMPLIFICATION_DATA, share one entry.
     */
    private TreeMap<ExportType, IExportPreference> mExportPreferences;
    /**
     * Membership uses ExportType.equals, which compares type ids.
     */
    private List<ExportType> mContentSelections;
    
    /**
     * true if all configurations will be exported to one file with different sheets,
     * false if configurations will be exported to different files
     */
    private boolean useSingleFile = true;

    private ExportTypeOrderComparator mExportOrderComparator = new ExportTypeOrderComparator();


    /**
     * Constructor
     */
    public ExportConfiguration() {
        mExportPreferences = new TreeMap<ExportType, IExportPreference>(mExportOrderComparator);
        mContentSelections = new ArrayList<ExportType>();
    }


    /**
     * @return a collection of all IExportPreference, regardless of whether they are to be exported.
     */
    public Collection<IExportPreference> getAllPreferences() {
        // Ascending by type order; this is the order that "first preference" refers to below.
        return mExportPreferences.values();
    }

    /**
     * @return a collection of all IExportPreference which are to be exported
     */
    public Collection<IExportPreference> getContentsIncluded() {
        ArrayList<IExportPreference> prefs = new ArrayList<IExportPreference>();
        Set<ExportType> keys = mExportPreferences.keySet();
        Iterator<ExportType> iter = keys.iterator();

        while (iter.hasNext()) {
            ExportType type = iter.next();
            // A selected type with no preference set is skipped.
            if (this.getIncludeContentType(type)) {
                IExportPreference pref = mExportPreferences.get(type);
                if (pref != null) {
                    prefs.add(pref);
                }
            }
        }

        return prefs;
    }

    /**
     * Returns the preferences for a given type
     * 
     * @param type
     *            export content type
     * @return IExportPreference associated with given type
     */
    public IExportPreference getPreference(ExportType type) {
        if (type == null) {
            return null;
        }
        return mExportPreferences.get(type);
    }

    /**
     * Sets the preferences for a given type
     * 
     * @param type
     *            export content type
     * @param preference
     *            IExportPreference containing details of export type preferences
     */
    public void setPreference(ExportType type, IExportPreference preference) {
        // A null type or preference is ignored rather than removing an entry.
        if (type != null && preference != null) {
            mExportPreferences.put(type, preference);
        }
    }

    /**
     * Returns true if all configurations will be exported to one file with different sheets,
     * false if configurations will be exported to different files
     * 
     * @return boolean
     */
    public boolean getUseSingleFile() {
        return this.useSingleFile;

    }

    /**
     * Sets true if all configurations will be exported to one file with different sheets, false if configurations will be exported to
     * different files
     * 
     * @param use
     *            if true export configurations to one file
     */
    public void setUseSingleFile(boolean use) {
        this.useSingleFile = use;

    }

    /**
     * Returns a value that indicates whether files will be opened after exporting them
     * 
     * @return boolean value that indicates whether files will be opened after exporting them
     */
    public boolean toOpenFilesAfterExport() {
        Iterator<IExportPreference> i = getAllPreferences().iterator();
        // Reads only the lowest-ordered preference, relying on setOpenFilesafterExport having set
        // all of them alike. With no preferences, next throws NoSuchElementException.
        IExportPreference pref = i.next();
        return pref.getOpenFolder();
    }

    /**
     * Sets a value that indicates whether files will be opened after exporting them
     * 
     * @param toOpen
     *            to open after export
     */
    public void setOpenFilesafterExport(boolean toOpen) {

        Iterator<IExportPreference> i = getAllPreferences().iterator();

        while (i.hasNext()) {
            IExportPreference pref = i.next();

            pref.setOpenFolder(toOpen);
        }

    }

    /**
     * Returns a value that indicates whether to save these preferences as default preferences for the exportable they belong to.
     * 
     * @return boolean value that indicates whether to save these preferences as default preferences for the exportable they belong
     *         to
     */
    public boolean toSaveDefaultSettings() {
        Iterator<IExportPreference> i = getAllPreferences().iterator();
        // Same rule as toOpenFilesAfterExport: the first preference speaks for all, and at least
        // one must exist.
        IExportPreference pref = i.next();
        return pref.getPreferencesSaved();
    }

    /**
     * Sets a value to indicate whether to save these preferences as default preferences for the exportable they belong to.
     * 
     * @param toSave
     *            to save preferences as default
     */
    public void saveDefaultSettings(boolean toSave) {

        Iterator<IExportPreference> i = getAllPreferences().iterator();

        while (i.hasNext()) {
            IExportPreference pref = i.next();

            pref.setPreferencesSaved(toSave);
        }

    }

    /**
     * Resets the Export file names and destination folder to defaults based on the given experiment.
     * 
     * @param exportable
     *            the exportable
     * @param override
     *            a boolean value indicating whether to override existing names and destinations
     */
    public void resetPreferencesFileInfo(final IExportable exportable, final boolean override) {
        final Iterator<IExportPreference> i = mExportPreferences.values().iterator();
        // Default paths are always built for XLS, even for preferences that already have another
        // output format.
        final OutputFormat format = OutputFormat.XLS;
        final String exportDir = Application.getInstance().getEnvironment().getDefaultExportFolder();

        if (useSingleFile) {
            // single output file. The file info is set on the first pref only.
            final String defaultFileName = exportable.getName() + "_data";
            final String defaultFilePath = new File(exportDir, defaultFileName + format.getExtension()).toString();

            if (i.hasNext()) {
                final IExportPreference pref = i.next();
                // The output format is filled in only when missing; override does not replace it.
                if (pref.getOutputFormat() == null) {
                    pref.setOutputFormat(format);
                }

                if (pref.getFilePath() == null || override) {
                    pref.setFilePath(defaultFilePath);
                }

                if (pref.getFileName() == null || override) {
                    pref.setFileName(defaultFileName);
                }

                if (pref.getFileDirectory() == null || override) {
                    pref.setFileDirectory(exportDir);
                }
            }

        } else {
            // Multi output file. One file per pref.
            // All file paths are different
            while (i.hasNext()) {
                final IExportPreference pref = i.next();

                // Spaces are removed from the display name and the rest is lowercased, e.g. "Melt
                // Region Derivative Data" becomes "meltregionderivativedata".
                final StringTokenizer st = new StringTokenizer(pref.getType().getDisplayName(), " ");
                String type = "";
                while (st.hasMoreTokens()) {
                    type += st.nextToken();
                }
                type = type.trim().toLowerCase();
                final String defaultFileName = exportable.getName() + "_" + type;
                // Unlike the single-file branch, the extension here is "." plus format.toString(),
                // not format.getExtension().
                final String defaultFilePath = new File(exportDir, defaultFileName + "." + format.toString()).toString();


                if (pref.getOutputFormat() == null) {
                    pref.setOutputFormat(format);
                }

                if (pref.getFilePath() == null || override) {
                    pref.setFilePath(defaultFilePath);
                }

                if (pref.getFileName() == null || override) {
                    pref.setFileName(defaultFileName);
                }

                if (pref.getFileDirectory() == null || override) {
                    pref.setFileDirectory(exportDir);
                }
            }
        }
    }

    /**
     * Adds/Removes the content type for export
     * 
     * @param type
     *            content type
     * @param selected
     *            whether to export the given type
     */
    public void setIncludeContentType(ExportType type, boolean selected) {
        // Removing first keeps at most one entry per type, so selecting a type again adds no
        // duplicate.
        mContentSelections.remove(type);
        if (selected) {
            mContentSelections.add(type);
        }
    }

    /**
     * Returns whether a given export type is to be exported
     * 
     * @param type
     *            content type
     * @return whether the content type is to be exported
     */
    public boolean getIncludeContentType(ExportType type) {
        return mContentSelections.contains(type);
    }

    /**
     * Sets whether a given export type is to be exported
     * 
     * @param typeId
     *            string representation of content type
     * @param selected
     *            whether the content type is to be exported
     */
    public void setIncludeContentType(String typeId, boolean selected) {
        // An unknown or null id makes valueOf throw IllegalArgumentException, which reaches the
        // caller.
        ExportType type = ExportType.valueOf(typeId);
        if (type == null) {
            return;
        }
        this.setIncludeContentType(type, selected);
    }
}
