/*
 * Collects the plain files that match a name pattern, from one directory or, when recursive, from
 * each directory DirList returns for the root. Settings live in fields set by the constructors,
 * the chainable setters or the fileList overloads, and they stay in place for later calls.
 * fileList applies a FileFilter to each directory, gathers the results in order and keeps the last
 * array in mFileAr, which asLinkedList consumes and then clears.
 */
package com.nortaro.core.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Vector;

/**
 * Lists the files of a directory, optionally recursively, that match a name pattern.
 */
public class FileList
{
    String sDirRoot = null;
    /**
     * Default pattern, passed unchanged to PatternMatch.
     */
    String sFilePattern = "*";
    boolean bRequireCase = false;
    boolean bRecursive = false;

    /**
     * Holds the most recent result; asLinkedList reuses it when present and resets it to null
     * afterwards.
     */
    File[] mFileAr = null;


    public FileList() { }

    public FileList(String rootDir) 
    { 
        sDirRoot = rootDir;
    }

    public FileList(String rootDir, String pattern) 
    { 
        sDirRoot = rootDir;
        sFilePattern = pattern;
    }

    public FileList(String rootDir, String pattern, boolean recursive) 
    { 
        sDirRoot = rootDir;
        sFilePattern = pattern;
        bRecursive = recursive;
    }

    public FileList(String rootDir, String pattern, boolean recursive, boolean matchCase) 
    { 
        sDirRoot = rootDir;
        sFilePattern = pattern;
        bRecursive = recursive;
        bRequireCase = matchCase;
    }

    /**
     * Setters return this so calls chain, e.g. new
     * FileList().setRootDir(dir).setRecursive(true).fileList().
     */
    public FileList setRootDir(String root) 
    { 
        sDirRoot = root; 
        return this;
    }

    public FileList setPattern(String pattern) 
    { 
        sFilePattern = pattern; 
        return this;
    }

    public FileList setRequireCase(boolean matchCase) 
    { 
        bRequireCase = matchCase; 
        return this;
    }

    public FileList setRecursive(boolean recursive) 
    { 
        bRecursive = recursive;
        return this;
    }

    /**
     * Overwrites the stored root, pattern and recursion flag before scanning, so later calls use
     * them too, while the stored case setting is kept.
     */
    public File[] fileList(String root, String pattern, boolean recursive)
    throws Exception
    {
        sDirRoot = root;
        sFilePattern = pattern;
        bRecursive = recursive;
        mFileAr = fileList();
        return mFileAr;
    }

    public File[] fileList(String root, String pattern, boolean recursive, boolean matchCase)
    throws Exception
    {
        sDirRoot = root;
        sFilePattern = pattern;
        bRecursive = recursive;
        bRequireCase = matchCase;
        mFileAr = fileList();
        return mFileAr;
    }

    public File[] fileList()
    throws Exception
    {
        Vector rList = new Vector();
        File dFile = null;
        DirList dList = null;
        File[] dAr = null;

        // Debug calls are made only when Debug.enabled() returns true.
        if (Debug.enabled()) Debug.enterMethod();

        dFile = new File(sDirRoot);
        if (Debug.enabled()) Debug.debug("Directory: " + sDirRoot);

        // A missing root or a root that is a plain file throws here, before any listing.
        if (!dFile.isDirectory() )
        {
            throw new Exception("Directory required: " + sDirRoot);
        }

        if (bRecursive)
        {
            dList = new DirList(sDirRoot);
            dList.setRecursive(bRecursive);
            dAr = dList.dirList();
        }
        else
        {
            // Non-recursive mode scans just the root, wrapped in a one-element array so the loop
            // below serves both modes.
            dAr = new File[1];
            dAr[0] = dFile;
        }

        if (Debug.enabled()) Debug.debug("Directory Count: " + dAr.length);

        for (int i=0; i < dAr.length; i++)
        {
            dFile = new File(dAr[i].getCanonicalPath());
            // listFiles returns null when a directory cannot be listed; such directories are
            // skipped instead of failing the whole scan.
            mFileAr = dFile.listFiles(new FileFilter(sFilePattern, bRequireCase)); 
            if (mFileAr == null) continue;

            Collection c= Arrays.asList(mFileAr);
            rList.addAll(c);
        }

        rList.trimToSize();
        // Result order follows the directory order, then the order listFiles gave within each
        // directory.
        mFileAr = new File[rList.size()];
        rList.toArray(mFileAr);

        if (Debug.enabled()) Debug.exitMethod();

        return mFileAr;
    }

    /**
     * Returns the cached result as a list, scanning first when nothing is cached; clearing the
     * cache afterwards means the next call scans again.
     */
    public LinkedList asLinkedList() 
    throws Exception
    {
        LinkedList ll = null;

        if (mFileAr == null)
        {
            fileList();
        }
        ll = arrayToList(mFileAr);
        mFileAr = null;

        return ll;
    }

    /**
     * Prints the current settings to standard output, with msg after the heading when it is not
     * null.
     */
    public void dump(String msg)
    {
        String line = "-----------------------------------------------------------------";

        System.out.println("DirList");

        if (msg != null)
        {
            System.out.println(msg);
        }
        
        System.out.println(line);
        System.out.println("Root Directory:    " + sDirRoot);
        System.out.println("Selection Pattern: " + sFilePattern);
        System.out.println("Case Sensitivity:   " + bRequireCase);
        System.out.println("Recursive Scan:    " + bRecursive);
        System.out.println();

    }

    /**
     * Copies in array order; an empty array gives an empty list.
     */
    private LinkedList arrayToList(File[] ar)
    {
        LinkedList ll = new LinkedList();

        if (ar.length  > 0) 
        {
            for (int i=0; i < ar.length; i++)
            {
                ll.add(ar[i]);
            }
        }

        return ll;
    }

    /**
     * Accepts plain files whose names match the pattern.
     */
    final class FileFilter implements FilenameFilter
    {
        private PatternMatch pattern;
        private boolean matchCase;

        /*
         * Not allowed - get around compiler warning 
         */
        @SuppressWarnings("unused")
        private FileFilter()
        {

        }

        /**
         * The pattern text and case flag go straight to PatternMatch, which decides what a match
         * is.
         */
        FileFilter(String fileNamePattern, boolean useCase)
        {
            pattern = new PatternMatch(fileNamePattern, useCase);
        }

        /**
         * Directories and other non-file entries are refused before the pattern is consulted, so
         * subdirectories never appear in the result even when their names match.
         */
        public boolean accept(File dir, String name)
        {
            boolean OK = true;

            File nFile = new File(dir, name);

            //-- only plain files are accepted
            if (! nFile.isFile()) 
            {
                OK = false;
            } 
            else if (pattern != null)
            {
                OK = pattern.patternMatches(name);
            }

            return OK;
        }
    }
}
