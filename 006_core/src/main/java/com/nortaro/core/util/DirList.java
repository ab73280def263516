package com.nortaro.core.util;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Vector;

/**
 * Lists the directories below a root: optionally recursive, with or without the root, reversed,
 * and filtered by a name pattern. The setters return this so calls can be chained, and every
 * setting stays in effect for later calls.
 */
public class DirList extends Object
{
    String sRoot           = null;  // The root directory to search down
    boolean bRecursive     = true;  // recurse down the File Tree
    boolean bReverseOrder  = false; // reverse order of returned list
    boolean bRequireCase   = false; // case sensitivity is required
    boolean bIncludeRoot   = true;  // include the root name itself
    /**
     * On Windows a bare "C:" names the current directory of drive C. This flag turns it into the
     * drive root.
     */
    boolean bRootDevAbsolute = true;  // make a logical device, 'C:' map to 'C:/'
    String sPattern        = null;  // any file pattern to filter content

    public DirList()
    {
    }

    public DirList( String root )
    {
        sRoot = root;
    }

    public DirList( String root, String pattern )
    {
        sRoot = root;
        sPattern = pattern;
    }

    public DirList( String root,
                    boolean recursive,
                    boolean reverseOrder,
                    boolean requireCase,
                    boolean includeRoot,
                    boolean rootDevAbsolute
    )
    {
        sRoot            = root;
        bRecursive       = recursive;
        bReverseOrder    = reverseOrder;
        bRequireCase     = requireCase;
        bIncludeRoot     = includeRoot;
        bRootDevAbsolute = rootDevAbsolute;
    }

    public DirList( String root,
                    String pattern,
                    boolean recursive,
                    boolean reverseOrder,
                    boolean requireCase,
                    boolean includeRoot,
                    boolean rootDevAbsolute
    )
    {
        sRoot            = root;
        sPattern         = pattern;
        bRecursive       = recursive;
        bReverseOrder    = reverseOrder;
        bRequireCase     = requireCase;
        bIncludeRoot     = includeRoot;
        bRootDevAbsolute = rootDevAbsolute;
    }


    /**
    Replaces the current root directory data member with the supplied one.
    @param root the new root directory
    @return Returns a reference to the constructed DirList object with the root updated.
    */
    public DirList setRoot( String root )
    {
        sRoot = root;

        return this;
    }

    /**
    Replaces the current search pattern data member with the supplied one.
    @param pattern the new search pattern
    @return Returns a reference to the constructed DirList object with the pattern updated.
    */
    public DirList setPattern( String pattern )
    {
        sPattern = pattern;

        return this;
    }

    /**
    Replaces the current recursive value with the supplied one as either
    <b>true</b> or <b>false</b> to control the search depth.
    @param recursive the new value to replace the old recursive data value
    @return Returns a reference to the constructed DirList object with the recursive updated.
    */
    public DirList setRecursive( boolean recursive )
    {
        bRecursive = recursive;

        return this;
    }

    /**
    Replaces the current reverse order value with the supplied one as either
    <b>true</b> or <b>false</b> to determine if the returned list is reversed.
    @param order the new value to replace the old reverse order data value
    @return Returns a reference to the constructed DirList object with the reverse
            order flag updated.
    */
    public DirList setReverseOrder( boolean order )
    {
        bReverseOrder = order;

        return this;
    }

    /**
    Replaces the current case requirement value with the supplied one as either
    <b>true</b> or <b>false</b> to determine if the search considers case for pattern
    matching purposes.
    @param requireCase the new case requirement value to replace the old value
    @return Returns a reference to the constructed DirList object with the case
            requirement flag updated.
    */
    public DirList setRequireCase( boolean requireCase )
    {
        bRequireCase = requireCase;

        return this;
    }

    /**
    Replaces the current inclusion of the root directory name into the list associated with the search.
    @param includeRoot the new directory name inclusion requirement value to
      replace the old value
    @return Returns a reference to the constructed DirList object with the
            directory name inclusion requirement flag updated.
    */
    public DirList setIncludeRoot( boolean includeRoot )
    {
        bIncludeRoot = includeRoot;

        return this;
    }

    /**
    Sets whether a relative root consisting of a bare device name such as <i>C:</i> is
      resolved as the device root <i>C:/</i>. The default is <b>true</b>.
    @param bVal the new resolution requirement value to replace the old value
    @return Returns a reference to the constructed DirList object with the
            resolution is now updated.
    */
    public DirList setRootDevAbsolute( boolean bVal )
    {
        bRootDevAbsolute = bVal;

        return this;
    }


    /**
    Performs a search on the root directory with the provided search pattern.
    The rest of the internal state variables are used to resolve the answer to this request.

    @param pattern the search pattern to be used as the criteria for selecting content
    @return Returns a <b>File[]</b> list of directories that match the supplied
            pattern.
    @exception Exception if the root is not a directory
    @exception IOException is thrown if an I/O error occurs.
    */
    public File[] dirList( String pattern )
       throws IOException, Exception
    {
        // The pattern replaces the stored one and stays in effect for later calls.
        sPattern = pattern;
        return dirList();
    }


    /**
    Performs a search using the supplied parameters and the remaining internal
    state data members.

    @param root is the new root directory
    @param recursive is the value to used to overwrite the old recursive data value
    @param reverseOrder is the new value to replace the previous reverse order
           previous value.
    @return Returns a <b>File[]</b> list of directories that match the criteria.
    @exception Exception if the root is not a directory
    @exception IOException is thrown if an I/O error occurs.
    */
    public File[] dirList( String root, boolean recursive, boolean reverseOrder )
           throws IOException, Exception
    {
        // These values replace the stored ones and stay in effect for later calls.
        sRoot         = root;
        bRecursive    = recursive;
        bReverseOrder = reverseOrder;
        return dirList();
    }


    /**
    Performs a search using the internal state attributes of the object. If
    any parameter is not set then the internal default will be applied.

    @return Returns a <b>File[]</b> list of directories that match the criteria.
    @exception Exception if the root is not a directory
    @exception IOException is thrown if an I/O error occurs.
    */
    public File[] dirList()
           throws IOException, Exception
    {
        File mFileRoot = null;
        File ar[]      = null;
        File nAr[]     = null;
        File rAr[]     = null;
        int size       = 0;
        int copyStart  = 0;

        if ( Debug.enabled() ) Debug.enterMethod();

        if ( Debug.enabled() ) Debug.debug( "Root(sRoot): " + sRoot );
        mFileRoot = new File ( sRoot );
        // The root must be an existing directory. A plain file or a missing path ends in the
        // exception below.
        if ( mFileRoot.isDirectory() )
        {
            // there may be times when the root dir presented is not absolute
            if ( !mFileRoot.isAbsolute() ) mFileRoot = makeAbsolute( mFileRoot );

            if ( Debug.enabled() && mFileRoot != null )
            {
                Debug.debug( "Root(mFileRoot): " + mFileRoot.getCanonicalPath() );
            }
            // genDirList reads none of this object's settings, so a default instance is enough.
            // The recursive flag is passed explicitly.
            ar = new DirList().
                    genDirList( mFileRoot, bRecursive );
            // ar can be null: a recursive walk of a root without subdirectories returns null, not
            // an empty array.
            if ( ar != null ) size += ar.length;
            if ( bIncludeRoot ) size++;
            if ( Debug.enabled() ) Debug.debug( "New Array Size: " + size );
            // Example: root R holding A (which holds A1) and B gives [A, A1, B] in listing order.
            // With the root included it is [R, A, A1, B].
            if ( bIncludeRoot )
            {
                nAr = new File[size];
                nAr[0]     = mFileRoot;
                copyStart = 1;
                if ( ar != null ) java.lang.System.arraycopy( ar, 0, nAr, copyStart, ar.length );
            }
            else
            {
                nAr = ( ar != null ) ? ar : new File[0];
            }

            // Reversed, the example becomes [B, A1, A, R], so every directory comes before its
            // parent, which deleteDir relies on.
            if ( bReverseOrder )
            {
                if ( Debug.enabled() ) Debug.debug( "Reversing ORDER" );
                rAr = new File[ nAr.length ];
                int ii, jj;
                for ( ii = nAr.length-1, jj = 0; ii >= 0; ii--, jj++ )
                {
                    rAr[jj] = nAr[ii];
                }
                nAr = rAr;
            }

            // check to see if we need to establish a pattern list
            if ( sPattern != null )
            {
                // The filter runs after ordering and keeps that order. It matches each entry's own
                // name, not its path, and may drop the root as well.
                nAr = filterDirList( nAr );
            }

            if ( Debug.enabled() ) Debug.exitMethod();

            // Never null on this path: with no subdirectories or no matches the result is a
            // zero-length array.
            return nAr;
        }
        else
        {
            throw new Exception( "No such Directory: " + sRoot );
        }
    }


    /**
    Echos the condition of the current state variable to stdout.
    @param msg a String to be used as the initial label for the data.
    */
    public void dump( String msg )
    {
        String line = "-----------------------------------------------------------------";

        System.out.println( "DirList" );
        if ( msg != null ) System.out.println( msg );
        System.out.println( line );
        System.out.println( "Root Directory:    " + sRoot );
        System.out.println( "Selection Pattern: " + sPattern );
        System.out.println( "Recursive Search:  " + bRecursive );
        System.out.println( "Reverse Order:     " + bReverseOrder );
        System.out.println( "Case Sensitivity:  " + bRequireCase );
        System.out.println( "Include Root Name: " + bIncludeRoot );
        System.out.println();
    }

    /**
    This is the actual recursive method that generate the
    content of the internal list.
    */
    protected File[] genDirList( File fileRoot, boolean recursive )
        throws IOException
    {
        // Returns null when fileRoot is null or missing, and also for a recursive walk without
        // subdirectories, since fullList is only assigned inside the loop.
        File[] fullList = null;
        File newList[] = null;

        if ( fileRoot != null && fileRoot.exists() )
        {
            // Listing through the canonical directory gives the returned entries resolved paths
            // without "." or ".." parts.
            File dir = fileRoot.getCanonicalFile();
            // the filter only lets directories through
            newList = dir.listFiles( new DirFilter() );

            if ( recursive )
            {
                for ( int ii = 0; newList != null && ii < newList.length; ii++ )
                {
                    // we need to walk the enitre tree, but not back up into a directory that
                    // is already being walked
                    String sub = newList[ii].getCanonicalPath();
                    if ( !sub.endsWith( File.separator ) ) sub = sub + File.separator;
                    File tList[] = ( dir.getPath() + File.separator ).startsWith( sub )
                                   ? null : genDirList( newList[ii], recursive );
                    // Each directory is appended before its own subtree, which gives a pre-order
                    // list such as [A, A1, B].
                    fullList = buildList( fullList, newList[ii], tList );
                }
            }
            else
            {
                fullList = newList;
            }
        }
        return fullList;
    }

    /**
     * Example: parent [A, A1], root B and list [B1] give size 1 + 2 + 1 = 4 and the result [A, A1,
     * B, B1]. Either array may be null.
     */
    protected File[] buildList(  File[] parent, File root, File[] list )
    {
        int    size = 1;
        int    loc  = 0;

        if ( parent != null ) size += parent.length;
        if ( list != null )   size += list.length;
        // parent entries, then the root, then the entries below the root
        File[] tList = new File[size];

        if ( parent != null )
        {
            System.arraycopy ( parent, 0, tList, 0, parent.length );
            loc = parent.length;
        }
        tList[loc++] = root;
        if ( list != null )
        {
            System.arraycopy( list, 0, tList, loc, list.length );
        }

        return tList;
    }



    /**
    Filters the provided complete list of the selected directory and
    returns the entries whose names match the pattern.
    */
    protected File[] filterDirList( File[] cAr )
    {
        if ( Debug.enabled() ) Debug.enterMethod();

        PatternMatch pm = new PatternMatch( sPattern, bRequireCase );
        Vector mVector = new Vector();
        File[] rAr = null;

        if ( Debug.enabled() ) Debug.debug( "Filter Pattern: " + sPattern );
        for ( int ii = 0; ii < cAr.length; ii++ )
        {
            if ( pm.patternMatches( cAr[ii].getName() ) )
            {
                mVector.addElement( cAr[ii] );
            }
        }

        mVector.trimToSize();

        // An empty result is a zero-length array, never null.
        rAr = new File[ mVector.size() ];
        if ( mVector.size() > 0 ) mVector.toArray( rAr );

        if ( Debug.enabled() ) Debug.exitMethod();

        return rAr;
    }

    /**
     * Only a two-character path ending in ':' gets a separator appended, so "C:" becomes "C:\".
     * Every other relative path is resolved by getCanonicalFile, which can throw IOException.
     */
    protected File makeAbsolute( File file )
        throws Exception
    {
        File nFile = file;

        if ( !nFile.isAbsolute() )
        {
            String str = nFile.getPath();
            if ( str.length() == 2 && str.endsWith( ":" ) && bRootDevAbsolute )
            {
                str = str + File.separatorChar;
            }

            nFile = new File( str ).getCanonicalFile();
        }

        return nFile;
    }

    /**
     * Keeps only entries that are directories, so plain files never reach the list.
     * File.isDirectory follows symbolic links.
     */
    final class DirFilter implements FilenameFilter
    {
        public boolean accept( File dir, String name )
        {
            return new File( dir, name ).isDirectory();
        }
    }
}
