package com.nortaro.core.security.file;

import com.nortaro.core.security.CheckSumUtil;
import com.nortaro.core.security.util.DBHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.Logger;

/**
 * A manager class for FilePersistence implementations file checksum data.
 */
public class ChecksumManager {

    /**
     * Generate a checksum from the record file and write the checksum data out 
     * to the checksum file.
     * 
     * @param nameOf21CFR11RecordsFile The full path and filename of the 21CFR11 
     * records file.  Example:  C:/foo/x.txt or /foo/x.txt
     * @throws java.io.IOException Thrown when there is difficulty writing to
     * or reading from the records file or the checksum file.
     */
    public static void writeChecksumToChecksumFile(String nameOf21CFR11RecordsFile) throws IOException {
        // Nothing is written until both the read and the checksum succeed, so a failure there
        // leaves any existing checksum file untouched.
        FileWriter fw = null;
        try {
            // The checksum covers the lines joined without terminators, so changing only the line
            // endings does not change it.
            String contentsOfFile = readContentsOfFile(nameOf21CFR11RecordsFile);
            String hexStringChecksum = getHexStringChecksum(contentsOfFile);

            String nameOfChecksumFile = ChecksumManager.getNameOfChecksumFile(nameOf21CFR11RecordsFile);
            // false replaces the file. It then holds only the hex string, which
            // validateFileChecksum compares for exact equality.
            fw = new FileWriter(nameOfChecksumFile, false); // overwrite the contents.
            fw.append(hexStringChecksum);
        } finally {
            if (fw != null) {
                try {
                    fw.flush();
                } finally {
                    fw.close();
                }
                fw = null;
            }
        }
    }


    /**
     * Returns a String object with the contents of the file at the filename 
     * passed in.  Line terminators are not included.
     */
    static String readContentsOfFile(String nameOfFile) throws IOException {
        FileReader fr = null;
        BufferedReader br = null;
        StringBuffer contentsOfFile = new StringBuffer();
        try {
            fr = new FileReader(nameOfFile);
            br = new BufferedReader(fr);

            String line;
            // readLine strips "\n", "\r" and "\r\n", and lines are joined with no separator, so
            // "ab\ncd" and "abcd" give the same contents. A trailing newline in a checksum file is
            // dropped the same way.
            while ((line = br.readLine()) != null) {
                contentsOfFile.append(line);
            }

        } finally {
            if (fr != null) {
                fr.close();
                fr = null;
            }
            if (br != null) {
                br.close();
                br = null;
            }
        }
        return contentsOfFile.toString();
    }

    /**
     * Returns a String object with the contents of the checksum file belonging
     * to the records file passed in.
     */
    static String readContentsOfChecksumFile(String nameOf21CFR11RecordsFile) throws IOException {
        
        String nameOfChecksumFile = getNameOfChecksumFile(nameOf21CFR11RecordsFile);

        return readContentsOfFile(nameOfChecksumFile);
    }

    
    /**
     * Returns the name of the checksum file by replacing the extension of the
     * record file with ".checksum".
     */
    public static String getNameOfChecksumFile(String nameOf21CFR11RecordsFile) {
        // Example: "/foo/x.txt" gives "/foo/x.checksum" and "/foo/x" gives "/foo/x.checksum". Only
        // a dot after the last path separator is used, so "/a.b/x" gives "/a.b/x.checksum".
        String extension = ".checksum"; 
        String s = nameOf21CFR11RecordsFile;
        int ii = nameOf21CFR11RecordsFile.lastIndexOf(".");
        int sep = Math.max(nameOf21CFR11RecordsFile.lastIndexOf('/'), nameOf21CFR11RecordsFile.lastIndexOf('\\'));
        if (ii > sep) {
            s = nameOf21CFR11RecordsFile.substring(0, ii);
        }
        return s.concat(extension);
    }


    /**
     * Verifies that the checksum of the data in the given record file matches
     * the checksum in the corresponding checksum file.  This is a standard
     * checksum of the contents of the file, not a digitally signed checksum.
     * <p>
     * There is a 1-1 cardinality between 21 CFR Part 11 data files and
     * checksum files named for example "[name].txt" and "[name].checksum".
     * If neither file exists, nothing is checked.
     * 
     * @param nameOf21CFR11RecordsFile the absolute path of the records file
     * 
     * @throws java.io.IOException thrown when any of the following conditions are met.
     * <ul><li>Only one of the file and its checksum file exists.
     * <li>The file is not an absolute filespec (see <code>File.isAbsolute()</code>).
     * <li>A file cannot be read.
     * </ul>
     * @throws SecurityException if the checksum does not match the file.
     */
    public static void validateFileChecksum(String nameOf21CFR11RecordsFile) throws IOException {
        
        File recordFile = new File(nameOf21CFR11RecordsFile);
        // The path must be absolute before existence is looked at. A relative path throws even
        // when neither file exists.
        if (!recordFile.isAbsolute()) {
            throw new IOException("The file <" + nameOf21CFR11RecordsFile + "> needs to be an absolute file specification");
        }
        
        String checksumPath = getNameOfChecksumFile(nameOf21CFR11RecordsFile);
        File checksumFile = new File(checksumPath);  // "[name].checksum"
        
        // If the data file exists but not the checksum file or vice versa 
        // throw an error.
        if (recordFile.exists() && !checksumFile.exists()) {
            String msg = "Cannot have a record file without a corresponding checksum file";
            Logger.global.severe(msg);
            throw new FileNotFoundException(msg);
        } else if (!recordFile.exists() && checksumFile.exists()) {
            String msg = "Cannot have a checksum file without a corresponding record file";
            Logger.global.severe(msg);
            throw new FileNotFoundException(msg);
        } else if (recordFile.exists()){
            // They are both there, therefore compute the checksum on the 
            // data file.
            String contentsOfFile = readContentsOfFile(nameOf21CFR11RecordsFile);
            // Both files exist here. When neither exists, every branch is skipped and the method
            // returns without checking.
            String actualChecksum = getHexStringChecksum(contentsOfFile);
            
            String expectedChecksum = readContentsOfChecksumFile(nameOf21CFR11RecordsFile);
            // This is an exact, case-sensitive string comparison of the two hex strings.
            if (!expectedChecksum.equals(actualChecksum)) {
                String msg = "The file <" + recordFile.toString() + "> is corrupt.  " +
                "The checksummned data in this file does not match the checksum in file <" + checksumPath + ">.";
                Logger.global.severe(msg);
                // This is java.lang.SecurityException. It is unchecked, so it is not in the throws
                // clause and callers catching IOException will not see it.
                throw new SecurityException(msg);
            }

        }
    }
    

    /**
     * Uses the checksum algorithm specified in CheckSumUtil.java to calculate the checksum 
     * on the string passed in.
     */
    private static String getHexStringChecksum(String output) {
        byte[] bytes = CheckSumUtil.calculateChecksum(output);
        
        return DBHelper.toHexString(bytes);
    }

}
