package com.nortaro.core.util;

import java.io.File;

/**
 * Static helpers that delete the files and directory trees found through DirList and FileList.
 */
public class DeleteData
{
    //**************************************************************************
    // Public Methods
    //**************************************************************************

    /**
    Deletes the directories below the root directory, deepest first, after deleting the files
    directly inside each of them. A directory that still has content cannot be deleted.

    @param root The root directory to begin the deletion.
    @param rec When <b>true</b> dive down into subdirectories to erase them.
    @param all When <b>true</b> the root directory itself is deleted as well.
    @param delAtEnd   When <b>false</b> the directory is removed immediately otherwise the directory and contents will be remove at the <i>end</i> of the current execution.
    @exception Exception
          The exception will be raised if the root is not a directory or the listing fails.
    */
    public static void deleteDir( String root, boolean rec, boolean all, boolean delAtEnd )
      throws Exception
    {
        DirList dListObj = new DirList( root );
        // Reverse order puts every directory before its parent. For example, [root, A, A1, B]
        // becomes [B, A1, A, root], so children are emptied and removed first.
        dListObj.setRecursive( rec ).setReverseOrder( true );
        dListObj.setIncludeRoot( all );

        File dList[] = dListObj.dirList();
        for ( int ii = 0; ii < dList.length; ii++ )
        {
            // Exit-time deletion runs in reverse registration order, so for it each directory
            // is registered parents first and before the files inside it.
            File dir = delAtEnd ? dList[dList.length - 1 - ii] : dList[ii];
            if ( delAtEnd )
            {
                dir.deleteOnExit();
            }

            // Only the files directly inside this directory are deleted, matched
            // case-insensitively against "*". With rec false, subdirectories of the listed
            // directories remain, so deleting those directories fails.
            deleteFile( dir.getCanonicalPath(), "*", false, false, delAtEnd );

            if ( !delAtEnd )
            {
                // The result of delete() is ignored. A directory that is not empty is simply left
                // in place.
                dir.delete();
            }
        }
    }

    /**
    Search for matching patterns and erase those files.

    <b>Example Executions</b>
    <blockquote><pre><code>
    deleteFile( "c:/xyz", "*.foo",   true, true, true );    // delete all files down the tree
    deleteFile( "c:/xyz", "*.foo",  false, true, true );    // delete all files in the current dir
    deleteFile( "c:/xyz", "c*.foo", false, true, true);     // delete any files that begin with a 'c'
    deleteFile( "c:/xyz", "c?.foo", false, true, true);     // delete any 2 letter files beginning with 'c'
    </code></pre></blockquote>
    @param rootDir Beginning driectory to perform the search.
    @param pattern The general file specification to be matched.
    @param recurse Perform the search to all levels below the <b>rootDir</b>.
    @param requireCase Pattern matches must respect the case of the pattern for comparison.
    @param delAtEnd   When <b>false</b> the file is removed immediately otherwise the file will be removed at the <i>end</i> of the current execution.
    @exception Exception
          The exception will be raised if the file listing fails.
    */
    public static void deleteFile( String rootDir, String pattern, boolean recurse, boolean requireCase, boolean delAtEnd )
      throws Exception
    {
        FileList fListObj = new FileList( rootDir, pattern, recurse, requireCase );
        File fList[] = fListObj.fileList();
        for ( int ii = 0; ii < fList.length; ii++ )
        {
            if ( delAtEnd )
            {
                fList[ii].deleteOnExit();
            }
            else
            {
                // A failed delete() returns false and is not reported.
                fList[ii].delete();
            }
        }
    }
}
