/*
 * Accepts a file when its full path string ends with one of five exact spellings of a blue TIFF
 * suffix; endsWith is case-sensitive, so a mix such as "Blue.tif" is rejected.
 */
package com.nortaro.algorithms.sds.calibration;

import java.io.File;
import java.io.FileFilter;

class BlueTiffFileFilter implements FileFilter {
    @Override
    public boolean accept(File pathname) {

        final String ext1 = new String("blue.tif");
        final String ext2 = new String("blue.tiff");
        final String ext3 = new String("BLUE.TIF");
        final String ext4 = new String("BLUE.TIFF");
        final String ext5 = new String("blue.TIFF");

        String f = pathname.toString();

        if (f.endsWith(ext1) | f.endsWith(ext2) | f.endsWith(ext3) | f.endsWith(ext4) | f.endsWith(ext5)) {
            return true;
        }
        return false;
    }
}
