package com.nortaro.sds.tools;

import java.io.File;
import java.util.StringTokenizer;

/**
 * a java.io.File uses the platform specific folder separator,
 * sometimes around java we get a folder separator
 * which is generic.
 *
 */
public class GenericFileSystemUtils{

  public static String getOsSpecificPath( String path){
    StringBuffer result = new StringBuffer( 100);
    // StringTokenizer skips empty tokens, so leading, trailing and doubled slashes are dropped. On
    // Windows, "/a//b/" becomes "a\b".
    StringTokenizer st = new StringTokenizer( path,"/");
    while( st.hasMoreTokens()){
      result.append( st.nextToken());
      result.append( File.separator);
    }
    // A path that is empty or made only of slashes leaves the buffer empty, and an empty
    // string is returned.
    if( result.length() == 0) return "";
    return result.substring( 0, result.length() - 1); // do not return the last File.separator
  }
}
