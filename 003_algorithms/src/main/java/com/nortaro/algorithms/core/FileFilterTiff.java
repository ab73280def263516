/*
 * Accepts a file when its path string ends in .tif or .tiff, in all lower or all upper case.
 */
package com.nortaro.algorithms.core;

import java.io.File;
import java.io.FileFilter;

public class FileFilterTiff implements FileFilter  {
   public boolean accept(File pathname) {
     String ext1 = ".tif";
     String ext2 = ".tiff";
     String ext3 = ".TIF";
     String ext4 = ".TIFF";
     String f = pathname.toString();
     // Mixed case such as .Tif matches none of the four checks.
     if (f.endsWith(ext1) | f.endsWith(ext2) | f.endsWith(ext3) | f.endsWith(ext4))
       return true;
     return false;
   }
}
