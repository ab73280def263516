/*
 * Copies or renames a single file after checking that the source exists and is readable and that
 * the target is a different file. Both methods resolve paths to absolute form, build the target as
 * destination directory plus file name, compare canonical forms, and can create missing
 * destination directories first. fileCopy streams bytes through copyBytes, while fileRename relies
 * on File.renameTo.
 */
package com.nortaro.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileCopy 
{
    public static void fileCopy(String source, String destDir, String destFile, boolean overWrite, boolean createDestDir) 
    throws Exception 
    {
        File        inFile = null;
        FileInputStream     inStream = null;
        File        outDir = null;
        File        outFile = null;
        FileOutputStream    outStream = null;
        String      outName = destFile;
        String          outPath = null;
        String          inName = null;
        String          inPath = null;

        // Absolute paths give the later getParent call and path join a full directory even for
        // relative inputs such as "data/a.txt".
        inFile = new File(new File(source).getAbsolutePath());
        outDir = new File(new File(destDir).getAbsolutePath());


        //-- Verify the source file
        if (! inFile.exists()) 
        {
            throw new Exception("Source file, " + source 
                + " does not exist.");
        }
        if (! inFile.canRead()) 
        {
            throw new Exception("Source file, " + source 
                + " can't be read.");
        }

        //-- Split the source into name and parent path
        inName = inFile.getName();
        inPath = inFile.getParent();

        //-- derive the outName
        if ((outName == null) || (outName.length() == 0))
        {
            // A null or empty destFile keeps the source name, so copying "/in/a.txt" to "/out"
            // writes "/out/a.txt".
            outName = inName;
        }

        //-- derive the outFile
        outPath = outDir.getPath() + File.separatorChar + outName;
        // The canonical comparison below catches a target that reaches the source by another
        // spelling, such as "/in/../in/a.txt", which opening for output would otherwise truncate.
        outFile = new File(outPath);

        //-- make sure files are different
        if (inFile.getCanonicalFile().equals(outFile.getCanonicalFile())) 
        {
            throw new Exception("Source file is the same"
                + " as the Destination file.");
        }

        //-- create the destination path if necessary
        if (createDestDir)
        {
            if (! outDir.exists())
            {
                // A directory that cannot be created surfaces later as an exception when the
                // output stream is opened.
                outDir.mkdirs();
            }
        }

        //-- Create the output file
        if (! outFile.exists() || overWrite) 
        {
            // When the target exists and overWrite is false nothing is written and the method
            // returns normally; the nested finally blocks close the output and then the input even
            // if opening or copying fails.
            inStream = new FileInputStream(inFile);
            try
            {
                outStream = new FileOutputStream(outFile);
                try
                {
                    copyBytes(inStream, outStream);
                }
                finally
                {
                    outStream.close();
                }
            }
            finally
            {
                inStream.close();
            }
        }

    }

    /**
     * Moves the source to destDir plus destFile, staying in the source's own directory when
     * destDir is null; unlike fileCopy it also needs write permission on the source and uses
     * destFile as given.
     */
    public static void fileRename(String source, String destDir, String destFile, boolean overWrite, boolean createDestDir) 
    throws Exception 
    {
        File        inFile = null;
        File        outDir = null;
        File        outFile = null;
        String      outName = destFile;
        String          outPath = null;
        String          inName = null;
        String          inPath = null;

        inFile = new File(new File(source).getAbsolutePath());

        //-- Verify the source file
        if (! inFile.exists()) 
        {
            throw new Exception("Source file, " + source 
                + " does not exist.");
        }
        if (! inFile.canRead()) 
        {
            throw new Exception("Source file, " + source 
                + " can't be read.");
        }
        if (! inFile.canWrite()) 
        {
            throw new Exception("Source file, " + source 
                + " can't be written.");
        }

        //-- Split the source into name and parent path
        inName = inFile.getName();
        inPath = inFile.getParent();

        //-- get the outdir
        if (destDir != null)
        {
            outDir = new File(new File(destDir).getAbsolutePath());
        }
        else
        {
            outDir = new File(inFile.getParent());
        }

        //-- derive the outFile
        outPath = outDir.getPath() + File.separatorChar + outName;
        outFile = new File(outPath);

        //-- make sure files are different
        if (inFile.getCanonicalFile().equals(outFile.getCanonicalFile())) 
        {
            throw new Exception("Source file is the same"
                + " as the Destination file.");
        }

        //-- create the destination path if necessary
        if (createDestDir)
        {
            if (! outDir.exists())
            {
                outDir.mkdirs();
            }
        }

        //-- Rename the file
        if (outFile.exists() && overWrite)
        {
            // An existing target is deleted first only when overWrite is set; otherwise renameTo
            // decides, and a false return from it becomes the exception below.
            outFile.delete();
        }
        if (! inFile.renameTo(outFile))
        {
            throw new Exception("Source file, " + source
                + " could not be renamed.");
        }

    }

    private static void copyBytes(FileInputStream in, 
        FileOutputStream out) throws IOException
    {
        // Reads in 512-byte chunks until read returns -1, writing only readCnt bytes each time, so
        // a 612-byte file is copied as 512 plus 100 bytes exactly.
        byte[]      buffer = new byte[512];
        int         readCnt;

        while ((readCnt = in.read(buffer)) != -1) 
        {
            out.write(buffer, 0, readCnt);
        }
    }
}
