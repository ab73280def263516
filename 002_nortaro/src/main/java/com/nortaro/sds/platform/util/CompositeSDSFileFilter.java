/*
 * Accepts a file when any added SDSFileFilter accepts it, checking the filters in insertion order
 * and stopping at the first match; with no filters added it accepts nothing. The description lists
 * every filter's suffix in the same order.
 */
package com.nortaro.sds.platform.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * This class is a composite File filter consisting of SDS-supported files
 * extension to filter when open the File Open dialog.
 */
public class CompositeSDSFileFilter extends FileFilter {

    private List<SDSFileFilter> mFileFilters = new ArrayList<SDSFileFilter>();

    public void add(SDSFileFilter fileFilter) {
        mFileFilters.add(fileFilter);
    }

    @Override
    public boolean accept(File f) {
        for (SDSFileFilter filter : mFileFilters) {
            if (filter.accept(f)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public String getDescription() {
        StringBuilder builder = new StringBuilder();
        builder.append("All SDS Files (");
        final int size = mFileFilters.size();
        for (int i = 0; i < size; i++) {
            // With suffixes A and B this builds "All SDS Files (A; B)"; with no filters it builds
            // "All SDS Files ()".
            builder.append(mFileFilters.get(i).getSuffix());
            if (i != size - 1) {
                builder.append("; ");
            }
        }
        builder.append(")");

        return builder.toString();
    }
}
