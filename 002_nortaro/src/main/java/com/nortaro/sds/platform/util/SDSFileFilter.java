/*
 * Swing file-chooser filters keyed by a lowercase file suffix, with shared instances for the
 * formats the application reads and writes. accept decides what the chooser lists, and
 * addSuffixIfNeeded gives a chosen save path the same suffix, so both use one matching rule.
 */
package com.nortaro.sds.platform.util;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class SDSFileFilter extends FileFilter {
    /**
     * These descriptions are looked up once, when the class is first initialized.
     */
    public static final SDSFileFilter PDF = new SDSFileFilter(".pdf", I18nHelper.getMessage(SDSFileFilter.class, "SDSFileFilter.ACROBE_PDF"));
    public static final SDSFileFilter EDM = new SDSFileFilter(".edm", I18nHelper.getMessage(SDSFileFilter.class, "SDSFileFilter.STUDY_FILES"));
    public static final SDSFileFilter EDT = new SDSFileFilter(".edt", I18nHelper.getMessage(SDSFileFilter.class, "SDSFileFilter.TEMPLATE"));
    public static final SDSFileFilter EDS = new SDSFileFilter(".eds", I18nHelper.getMessage(SDSFileFilter.class, "SDSFileFilter.SINGLE_FILE"));
    public static final SDSFileFilter SDS = new SDSFileFilter(".sds", I18nHelper.getMessage(SDSFileFilter.class, "SDSFileFilter.SDS"));
    public static final SDSFileFilter SDT = new SDSFileFilter(".sdt", I18nHelper.getMessage(SDSFileFilter.class, "SDSFileFilter.SDT"));
    public static final SDSFileFilter SDM = new SDSFileFilter(".sdm", I18nHelper.getMessage(SDSFileFilter.class, "SDSFileFilter.SDM"));
    public static final SDSFileFilter XLS = new SDSFileFilter(".xls", I18nHelper.getMessage(SDSFileFilter.class, "SDSFileFilter.EXCEL"));
    public static final SDSFileFilter CSV = new SDSFileFilter(".csv", I18nHelper.getMessage(SDSFileFilter.class, "SDSFileFilter.CSV"));
    public static final SDSFileFilter TEXT_TAB_DELIMITED = new SDSFileFilter(".txt", I18nHelper.getMessage(SDSFileFilter.class, "SDSFileFilter.TAB_DELIMITED"));
    /**
     * Unlike the others, this description is a fixed string and is not looked up.
     */
    public static final SDSFileFilter RDML = new SDSFileFilter(".rdml", "Export Experiment RDML file(*.rdml)");

    private String mDescription;
    private String mSuffix;

    public SDSFileFilter(String suffix, String description) {
        // Names are lowercased before comparing too, so matching ignores case: "DATA.PDF" passes
        // the ".pdf" filter. The suffix includes the dot, so "xpdf" does not.
        mSuffix = suffix.toLowerCase();
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getSuffix() {
        return mSuffix;
    }

    public boolean accept(File f) {
        // A suffix of "*" makes the filter accept every file.
        if ("*".equals( mSuffix ) ) {
            return true;
        }
        // Directories always pass so the user can still browse into folders.
        return f.isDirectory() || f.getName().toLowerCase().endsWith(mSuffix);
    }

    public File addSuffixIfNeeded(File saveAsFile) {
        if (saveAsFile.getName().toLowerCase().endsWith(mSuffix)) {
            return saveAsFile;
        }
        // The parent directory is kept. With PDF, "report" becomes "report.pdf", while
        // "Report.PDF" is returned unchanged.
        return new File(saveAsFile.getParentFile(), saveAsFile.getName() + mSuffix);
    }
}
