/*
 * Accepts a path ending in blue.tif, blue.tiff, BLUE.TIF or BLUE.TIFF, or one ending in blue.TIFF
 * that also contains "001". Because && binds tighter than |, the "001" test applies to that last
 * suffix only.
 */
package com.nortaro.algorithms.sds.calibration;

import java.io.File;
import java.io.FileFilter;

// Accepts only blue-filter TIFF images whose path contains "001"
class OneBlueTiffFileFilter implements FileFilter {
    @Override
    public boolean accept(File pathname) {

        final String ext1 = new String("blue.tif");
        final String ext2 = new String("blue.tiff");
        final String ext3 = new String("BLUE.TIF");
        final String ext4 = new String("BLUE.TIFF");
        final String ext5 = new String("blue.TIFF");

        String f = pathname.toString();

        if (f.endsWith(ext1) |
                f.endsWith(ext2) |
                f.endsWith(ext3) |
                f.endsWith(ext4) |
                f.endsWith(ext5)&&f.indexOf("001")!=-1) {
            return true;
        }
        return false;
    }
}
