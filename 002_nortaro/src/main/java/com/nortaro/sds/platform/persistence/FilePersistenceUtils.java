/*
 * Builds a localized error message for a failed file operation from the file's absolute path and
 * the IOException's message text.
 */
package com.nortaro.sds.platform.persistence;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class FilePersistenceUtils {

    public static String createExceptionMessage(File file, IOException ioe) {
        // A FileNotFoundException gets only the inaccessible-path message, with no extra hint.
        if (ioe instanceof FileNotFoundException) {
            String msg = I18nHelper.getMessage(FilePersistenceUtils.class, "FilePersistenceUtils.PATH_NOT_ACCESSIBLE", new String[] {file.getAbsolutePath()});
            return msg;
        }
        String message = I18nHelper.getMessage(FilePersistenceUtils.class, "FilePersistenceUtils.CANNOT_SAVE", new String[] {file.getAbsolutePath()});
        if (ioe != null && ioe.getMessage() != null) {
            // Checks substrings in order and appends at most one hint: network first, then disk
            // space, then Access; matching is case-sensitive and a null exception adds nothing.
            if (ioe.getMessage().contains("network")) {
                message += I18nHelper.getMessage(FilePersistenceUtils.class, "FilePersistenceUtils.NETWORK_CONNECTIVITY");
            }
            else if (ioe.getMessage().contains("not enough space on the disk")) {
                message += I18nHelper.getMessage(FilePersistenceUtils.class, "FilePersistenceUtils.DISK_SPACE_ERROR");
            }
            else if (ioe.getMessage().contains("Access")) {
                message += I18nHelper.getMessage(FilePersistenceUtils.class, "FilePersistenceUtils.FILE_ACCESS_ONLY");
            }
        }
        return message;
    }
}
