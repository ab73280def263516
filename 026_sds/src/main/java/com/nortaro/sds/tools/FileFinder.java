package com.nortaro.sds.tools;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.filechooser.FileFilter;

/**
 *
 * Searches for Files in the specified Folder.
 * Recursive pattern is possible as well as additional Filefilters.
 *
 */
public class FileFinder{

  private File mFolder;
  private boolean mRecursive;
  private FileFilter mFileFilter;

  /**
   * Creates a Filefinder instance.
   * @param folder
   * @param recursive whether or not subfolders should be also searched.
   */
  public FileFinder(String folder , boolean recursive) {
    mFolder = new File( folder);
    mRecursive = recursive;
    // The default filter accepts every file, so applyFilter keeps everything.
    mFileFilter = new FileFilter() {
      public final boolean accept( File pathName) {
        return true;
      }
      public String getDescription() {
        return "";
      }
    };

    // Throws when the path does not exist or is not a directory.
    if( ! mFolder.isDirectory())
      throw new IllegalArgumentException( "Folder is not a directory");
  }

  /**
   * creates a Filefinder instance with additional Filefilter.
   * All files satisfying a certain Filter are returned.
   * @param folder directory where the search should start.
   * @param filter Instance of a FileFilter
   * @param recursive whether or not subfolders should be also searched.
   */
  public FileFinder(String folder, FileFilter filter , boolean recursive) {
    this(folder , recursive);
    // A null filter makes getFiles return an empty list.
    mFileFilter = filter;
  }

  /**
   * get all files in a directory
   * @return collection of files (java.io.File) found in the directory
   */
  public Collection getFiles(){
    File[] fileList =  mFolder.listFiles();
    ArrayList returnList = new ArrayList();

    int count = fileList == null ? 0 : fileList.length;
    for( int i = 0; i < count; i++){
      // Directories themselves are never returned, only the files inside them.
      if( ! fileList[i].isDirectory())
        returnList.add( fileList[i]);
      else if(mRecursive){
        // The sub-finder already filters its own results, and the outer applyFilter filters them
        // again. The filter must therefore give the same answer when applied twice.
        FileFinder ff = new FileFinder( fileList[i].getAbsolutePath(), mFileFilter, true);
        Collection col = ff.getFiles();
        Iterator iter = col.iterator();
        while( iter.hasNext()){
          File file = (File)iter.next();
          returnList.add( file);
        }
      }
    }
    return applyFilter( returnList);
  }

  /**
   * return new list containing only files accepted by the filefilter
   */
  public Collection applyFilter( ArrayList list){
    if( mFileFilter != null){
      ArrayList tmpList = new ArrayList();
      int count = list.size();
      for( int i = 0; i < count; i++){
        if( mFileFilter.accept( (File)list.get( i)))
          tmpList.add( list.get( i));
      }
      return tmpList;
    }

    // Reached only when the filter is null.
    return new ArrayList(0);
  }
}
