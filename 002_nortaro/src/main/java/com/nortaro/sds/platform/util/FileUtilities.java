package com.nortaro.sds.platform.util;

import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class FileUtilities {

  /**
   * Returns a file to save to specified file extension and description. Will
   * not overwrite unless user says so.
   * @param fileExtension
   * @param fileExtensionDescription
   */
  public static String getFileNameToSaveTo(String fileExtension, String fileExtensionDescription) {

    // need to manage leading period
    if (!fileExtension.startsWith(CHAR_DOT)) {
      // "csv" and ".csv" both become ".csv". A null extension throws here.
      fileExtension=CHAR_DOT + fileExtension;
    }

    final String fileExtensionWithDot=fileExtension;

    final JFileChooser saveFileChooser=new JFileChooser();

    FileFilter fileFilter=new FileFilter() {

      @Override
      public boolean accept(File f) {
        if (f.isDirectory()) {
          return true;
        }
        String fileName=f.getName();
        if (fileName != null && fileName.length() > 0) {
          // Only the file name is lower-cased, so the extension must be given in lower case to
          // match anything. Directories always pass so the user can navigate.
          return fileName.toLowerCase().endsWith(fileExtensionWithDot);
        }
        return false;
      }

      @Override
      public String getDescription() {
        return fileExtensionDescription;
      }
    };

    saveFileChooser.setFileFilter(fileFilter);

    // Blocks until the dialog closes. The active desktop's root frame is the parent.
    int returnVal=saveFileChooser.showSaveDialog(Application.getInstance().getActiveDesktop().getRootFrame());

    if (returnVal == JFileChooser.APPROVE_OPTION) {

      File selectedFile=saveFileChooser.getSelectedFile();
      if (selectedFile == null) {
        return null;
      }

      // down side to choosable file extensions is that a user can type a name.ext that does not match with the filter
      if (selectedFile.getName() == null || !selectedFile.getName().toLowerCase().endsWith(fileExtensionWithDot)) {
        // A typed name without the extension gets it appended, even when it ends in another one:
        // "data" -> "data.csv", "data.txt" -> "data.txt.csv". A null parent leaves just the name,
        // which File resolves against the working directory.
        selectedFile=new File(selectedFile.getParent(), selectedFile.getName() + fileExtensionWithDot);
      }

      // The existence check runs after the extension is appended, so the overwrite prompt is about
      // the name that will actually be returned.
      if (selectedFile.exists()) {
        String msg=I18nHelper.getMessage(FileUtilities.class, "FileUtilities.FILE_EXISTS", new String[]{selectedFile.getName() });
        int result=JOptionPane.showConfirmDialog(
          Application.getInstance().getActiveDesktop().getRootFrame(),
          msg,
          I18nHelper.getMessage(FileUtilities.class, "FileUtilities.OVERWRITE_FILE"),
          JOptionPane.YES_NO_OPTION,
          JOptionPane.WARNING_MESSAGE
        );
        // anything but yes
        if (result != JOptionPane.YES_OPTION) {
          return null;
        }
      }

      if (selectedFile == null) {
        return null;
      }

      String filePath=null;
      try {
        // If the canonical path cannot be resolved, the stack trace is printed and null is
        // returned.
        filePath=selectedFile.getCanonicalPath();
      } catch (Exception ex) {
        ex.printStackTrace();
      }

      return filePath;
    }

    // dialog was not approved
    return null;
  }

  /**
   * Extension point so people besides file system can give file names in a hierarchy
   */
  public interface IHierarchySupport {
    /** returns true if the path has children */
    boolean hasChildren(String path);

    /** return list of children */
    String[] listChildren(String path);
  }

  public static final String CHAR_SLASH = "/";
  public static final String CHAR_DOT = ".";

  /**
   * Returns "/"-separated paths relative to rooDir, files only; directories are descended but
   * never listed themselves. Order follows File.list. rooDir must be an existing readable
   * directory, otherwise list() returns null and the loop throws NullPointerException.
   */
  public static List<String> listFilePaths(String rooDir, boolean fullPath) {
    ArrayList<String> al = new ArrayList<>();
    buildpath(rooDir, ".", al);
    return al;
  }
  private static void buildpath(String rootDir, String relrootstring, List<String> collected) {
    // At the top level relrootstring is ".", so this reads rootDir + "/./", the same directory.
    // The "." check below keeps top-level entries unprefixed: a.txt and sub/b.txt under the root
    // give "a.txt" and "sub/b.txt".
    String currentDirString = rootDir + CHAR_SLASH + relrootstring;
    File currentDir = new File(currentDirString);
    for (String file : currentDir.list()) {
      String filepath = currentDirString + CHAR_SLASH + file;
      if (new File(filepath).isDirectory()) {
        if (relrootstring.equals(".")) {
          buildpath(rootDir, file, collected);
        } else {
          buildpath(rootDir, relrootstring + CHAR_SLASH  + file, collected);
        }
      } else {
        if (relrootstring.equals(".")) {
          collected.add(file);
        } else {
          collected.add(relrootstring + CHAR_SLASH  + file);
        }
      }
    }
  }

  /**
   * Same relative-path walk as listFilePaths, but through hierarchySupport. Paths handed to it are
   * rootDir or rootDir + "/" + relative path, never containing "/./".
   */
  public static List<String> listHierarchyPaths(String rooDir, IHierarchySupport hierarchySupport, boolean fullPath) {
    ArrayList<String> al = new ArrayList<>();
    buildHierarchy(rooDir, ".", hierarchySupport, al);
    return al;
  }
  private static void buildHierarchy(String rootDir, String relrootstring, IHierarchySupport hierarchySupport, List<String> collected) {

    // tolerate path ending in /
    if (relrootstring.endsWith(CHAR_SLASH)) {
      // Only one trailing slash is stripped.
      relrootstring=relrootstring.substring(0, relrootstring.length() - 1);
    }

    String currentDirString = CHAR_DOT.equals(relrootstring) ? rootDir : rootDir + CHAR_SLASH + relrootstring;

    String[] current = hierarchySupport.listChildren(currentDirString);
    
    for (String file : current) {
      String filepath = currentDirString + CHAR_SLASH + file;
      try {
        // An exception from hasChildren drops that entry. It is neither descended into nor
        // collected, and the walk continues with its siblings.
        if (hierarchySupport.hasChildren(filepath)) {
          if (relrootstring.equals(CHAR_DOT)) {
            buildHierarchy(rootDir, file, hierarchySupport, collected);
          } else {
            buildHierarchy(rootDir, relrootstring + CHAR_SLASH + file, hierarchySupport, collected);
          }
        } else if (relrootstring.equals(".")) {
          collected.add(file);
        } else {
          collected.add(relrootstring + CHAR_SLASH + file);
        }
      } catch (Exception e) {
        // if doesn't have children, it may return an exception (not sure)
      }
    }
  }

  public static Properties loadProperties(File f) {
    // Never throws for I/O. A missing or unreadable file is reported on stderr and the returned
    // Properties may be empty, so callers cannot tell that apart from an empty file.
    Properties p = new Properties();

    FileInputStream fis = null;
    try {
      fis = new FileInputStream(f);
      p.load(fis);
    } catch (FileNotFoundException e) {
      e.printStackTrace(System.err);
    } catch (IOException e) {
      e.printStackTrace(System.err);
    } finally {
      if (fis != null) {
        try {
          fis.close();
        } catch (IOException e) {
          e.printStackTrace(System.err);
        }
      }
    }
    return p;
  }

  /**
   * Null when the key is absent or the value is not a decimal int. parseInt does not trim, so "12
   * " gives null.
   */
  public static Integer getIntProperty(Properties p, String key) {
    String s = p.getProperty(key);
    if (s != null) {
      try {
        int i = Integer.parseInt(s);
        return i;
      } catch (NumberFormatException nfe) {
        nfe.printStackTrace(System.err);
      }
    }
    return null;
  }

  public static Double getDoubleProperty(Properties p, String key) {
    String s = p.getProperty(key);
    if (s != null) {
      try {
        double d = Double.parseDouble(s);
        return d;
      } catch (NumberFormatException nfe) {
        nfe.printStackTrace(System.err);
      }
    }
    return null;
  }

  /**
   * parseBoolean does not throw. "true" in any case gives true, any other value ("yes", "1") gives
   * false, and null comes back only when the key is absent.
   */
  public static Boolean getBooleanProperty(Properties p, String key) {
    String s = p.getProperty(key);
    if (s != null) {
      try {
        boolean b = Boolean.parseBoolean(s);
        return b;
      } catch (NumberFormatException nfe) {
        nfe.printStackTrace(System.err);
      }
    }
    return null;
  }

  public static long streamCopy(InputStream is, OutputStream os) throws IOException {
    long copied = 0;
    byte[] buf = new byte[1024];
    int len;
    // Stops on a read that returns 0 as well as at end of stream, whereas copy(InputStream,
    // OutputStream) runs until -1. Neither closes nor flushes the streams.
    while ((len = is.read(buf)) > 0) {
      os.write(buf, 0, len);
      copied += len;
    }
    return copied;
  }

  public static void copy(File src, File dst) throws IOException {
    assert (src != null);
    assert (dst != null);
    // assert runs only with assertions enabled. Otherwise a missing src fails at the
    // FileInputStream constructor.
    assert (src.exists() && src.isFile());
    try (FileInputStream fis = new FileInputStream(src);
        FileOutputStream fos = new FileOutputStream(dst)) {
      copy(fis, fos);
    }
    // The timestamp is set after both streams close, so the copy carries src's modification time.
    dst.setLastModified(src.lastModified());
  }

  public static long copy(InputStream in, OutputStream out) throws IOException {
    byte[] buffer = new byte[4096];
    long total = 0;

    while (true) {
      int count = in.read(buffer, 0, buffer.length);
      if (count < 0)
        break;

      out.write(buffer, 0, count);
      total += count;
    }
    return total;
  }

  /**
   * Parse a full path name and return just the name of the file (excluding its
   * path). A full path name could either be of a local file in a file system or
   * that of a file on a web server. If the method cannot parse the path or no
   * path exists, the method will return the full path as is.
   * 
   * @param fullpath
   *          The full path name to parse
   * @return The file name
   */
  public static String extractFileName(String fullpath) {
    String name = "";

    // A forward slash wins over a backslash: "a\\b/c.txt" -> "c.txt" and "C:\\d\\f.txt" ->
    // "f.txt". A name with no separator is returned as is, a trailing separator gives "", and null
    // throws.
    int index = fullpath.lastIndexOf("/");
    if (index == -1)
    // if no forward slashs (i.e. the path uses \ as the separator) or the path
    // wasn't found
    {
      index = fullpath.lastIndexOf("\\");
      if (index == -1)
      // if the path doesn't use \ as the separator
      {
        name = fullpath;
      } else {
        name = fullpath.substring(index + 1);
      }
    } else {
      name = fullpath.substring(index + 1);
    }

    return name;
  }

  /**
   * Takes a fileName and appends the current date and time to it. It will try
   * to find the file extension and place the timestamp in between the name and
   * extension. Default is to just append the timestamp to the end.
   * 
   * @param fileName
   * 
   * @return The filename with the timestamp
   */
  public static String appendTimeStamp(String fileName) {
    String extension = "";
    // add timestamp to file name
    int dotIndex = fileName.lastIndexOf(".");
    if (dotIndex != -1 && dotIndex > Math.max(fileName.lastIndexOf("/"), fileName.lastIndexOf("\\"))) // if can find '.' before expected extension
    {
      extension = fileName.substring(dotIndex, fileName.length()); // strip
                                   // extension
      fileName = fileName.substring(0, dotIndex); // strip out extension
    }

    // HH is the 24-hour clock, so 01:00 and 13:00 give different stamps.
    // Resolution is one second, so two calls within the same second collide.
    SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy-HHmmss", Locale.getDefault());
    Date today = new Date();
    String datetime = formatter.format(today);
    fileName += "_" + datetime;

    return (fileName + extension);
  }
}
