package com.nortaro.sds.platform.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Styled after JDK Properties, InitFileProperties allows communication with the outside world by way
 * of a Java Properties like INI file. Functionally, InitFileProperties behaves like a Properties object
 * but with the exception that properties come in named groups known as sections.
 */
public class InitFileProperties
{
   /** Anything where the first non whitespace char is, is a comment. */
   public static final String COMMENTS_PREFIX     = "#";
   /**
    * Only the text between the first and second "=" becomes the value, so "a = b = c" stores "b".
    */
   public static final String PROPERTY_SEPARATOR  = "=";

   // path/field1, path/field2, path/field3

   /** Separator for all fields (comma separated value pattern) */
   public static final String FIELD_SEPARATOR      = "\\s*,\\s*";

   /** Separator for all atoms of a field */
   public static final String ATOM_SEPARATOR      = "/";

   public static final String NEWLINE             = System.getProperty("line.separator");

   /** Start marker of multi line text (a la Here-Doc in perl) */
   public static final String HERE_DOC_MARK       = "<<";

   @SuppressWarnings("unused")
   private static final Logger LOGGER = Logger
            .getLogger(InitFileProperties.class);

   /**
    * Set true by default, subclass can set it to false so that
    * comment lines are processed like any other line.
    */
   protected boolean mSkipComments = true;

   /**
    * Table of section name -> (property name -> value)
    */
   private HashMap<String, Map> mSections = new HashMap<String, Map>(9);

   /**
    * Current active section where new property set will go into.
    */
   private HashMap mCurrentSection;

   /** Multi-line text. Together with mHereDocID can detect multiline */
   private ArrayList<String> mHereDoc;

   /** Id of multi-line text. Together with mHereDoc can detect multiline. */
   private String mHereDocID;

   /**
    * Decoded as UTF-8. The stream is closed once every line has been read.
    */
   public void loadProperties(InputStream input) throws IOException
   {
        BufferedReader br = new BufferedReader(new InputStreamReader(input, "UTF-8"));
        try
        {
            String line = null;
            while((line = br.readLine()) != null)
            {
                processLine(line);
            }
        }
        finally
        {
            br.close();
        }
   }

   /**
    * Build this property bag from a multi line string. Each line is terminated
    * by a line break
    *
    * @param multiLineCalibString
    *           e.g.
    *           <pre>
    *           [section1]
    *           property1 = value1
    *           </pre>
    * @throws IOException
    */
   public void loadProperties(String multiLineCalibString) throws IOException
   {
       // Each single newline character splits. With a "\r\n" separator, "a\r\nb" yields "a", ""
       // and "b", and the empty line is then skipped as a comment.
       String[] lines = multiLineCalibString.split(getNewlineCharClass());
       int n = lines.length;
       for (int i = 0; i < n; i++)
       {
           processLine(lines[i]);
       }
   }

   private String getNewlineCharClass() {
        return "[" + NEWLINE + "\n]";
}

/**
    * Unless the line is a comment that is to be skipped, process it as a
    * section header or a property.
    * <p>
    * @param line
    */
   private void processLine (String line) {
       // Trimming drops indentation, including that of here-doc lines.
       line = line.trim();

       // Comment and blank lines are dropped before here-doc capture, so a multi-line value never
       // holds them while mSkipComments is true.
       if (mSkipComments)
       {
           if (isCommentLine(line))
           {
               return;
           }
       }

       // A "[" line is taken as a section header even inside a here-doc block.
       if ('[' == line.charAt(0)) { // section
           buildSection(line);
       } else { // a property
           buildProperty(line);
       }
   }

   /**
    * @return List containing names of all sections or an empty list if no section is
    * in this properties bag.
    */
   public List<String> listSectionNames() {
       // Returns a sorted copy, so changing it leaves the sections untouched.
       ArrayList<String> list = new ArrayList<String>(mSections.keySet());
       Collections.sort(list);
       return list;
   }

   /**
    *
    * @param sectionName
    * @return List containing names of all properties in the named section or a list
    * of zero element if no property is defined or the section name is not one the
    * ones in this property bag.
    */
   @SuppressWarnings("unchecked")
   public List<String> listPropertyNames(String sectionName) {
       // The shared empty list is immutable, so callers must not add to it.
       List<String> rtn = Collections.EMPTY_LIST;
       Map secm = mSections.get(sectionName);
       if(secm != null)
       {
           rtn = new ArrayList<String>(secm.keySet());
           Collections.sort(rtn);
       }
       return rtn;
   }

   /**
    *
    * @param sectionName
    * @param propertyName
    * @return Property value or null if not such section (or empty) or the
    * section exist, but the property name is not defined. For a multi-line
    * property use getMultilineProperty().
    */
   public String getProperty(String sectionName, String propertyName) {
       Map secm = mSections.get(sectionName);
       if (secm == null) return null;

       // A here-doc property is stored as a List, so this cast throws ClassCastException for it.
       return (String)secm.get(propertyName);
   }

   /**
    *
    * @param sectionName
    * @param propertyName
    * @return List content or null if no such section.
    */
   @SuppressWarnings("unchecked")
   public List<String> getMultilineProperty(String sectionName, String propertyName) {
       Map map = mSections.get(sectionName);
       if (map == null) return null;
       // A simple property is stored as a String, so this cast throws ClassCastException for it.
       // An unknown property gives null.
       return (List)map.get(propertyName);
   }


   /**
    * Slice a comma separated string into discreet fields.
    * @param line
    * @return Fields stripped of whitespace that surround the comma.
    * @see #FIELD_SEPARATOR
    */
   public static String[] toFields(String line)
   {
       // "a , b,c" gives "a", "b", "c". Whitespace at the ends of the whole line stays. Trailing
       // empty fields are dropped, so "1,2," gives two fields.
       return line.split(FIELD_SEPARATOR);
   }

   /**
    * Slice a comma separated string into discreet fields and compose an
    * integer array.
    * @param line
    * @return array of integers. Due to parsing,
    * <code>NumberFormatException</code> can occur.
    *
    */
   public static int[] toIntFields(String line)
   {
       String[] sf = line.split(FIELD_SEPARATOR);
       int n = sf.length;
       int[] rtn = new int[n];
       for (int i = 0; i < n; i++) {
           // Trim removes whitespace the separator leaves at either end of the line. An empty line
           // still yields one empty field and a NumberFormatException.
           rtn[i] = Integer.parseInt(sf[i].trim());
       }
       return rtn;
   }

   public static float[] toFloatFields(String line)
   {
       String[] sf = line.split(FIELD_SEPARATOR);
       int n = sf.length;
       float[] rtn = new float[n];
       for (int i = 0; i < n; i++) {
           rtn[i] = Float.parseFloat(sf[i].trim());
       }
       return rtn;
   }

   public static double[] toDoubleFields(String line)
   {
       String[] sf = line.split(FIELD_SEPARATOR);
       int n = sf.length;
       double[] rtn = new double[n];
       for (int i = 0; i < n; i++) {
           rtn[i] = Double.parseDouble(sf[i].trim());
       }
       return rtn;
   }


   /**
    * Parse a property line and decide if it is a simple property or the start
    * of a multi-line text block. A multi-line text block occurs when the value
    * starts with '&lt;&lt;' in which case the text after the marker is taken as
    * a terminator and all the following lines are taken as the continuation of
    * the property value until a line starting with that terminator shows up.
    * The single line continuation is NOT supported.
    * E.g.
    * <pre>
    * padding_delimiter = &lt;&lt;END
    * padding
    * more padding
    * END
    * </pre>
    *
    * @param line
    */
   private void buildProperty(String line)
   {
       if (mHereDocID == null) {
           String[] fields = line.split(PROPERTY_SEPARATOR);
           // Lines with no "=" are ignored. So is "key =", since split drops the trailing empty
           // field.
           if (fields.length < 2) return;

           String key = fields[0].trim();
           String value = fields[1].trim();

           if (isHereDocStart(key, value))
           {
               return;
           }
           // A property must come after a section header, because before the first header
           // mCurrentSection is null.
           mCurrentSection.put(key, value);
       } else { // capture content between start and end marker
           if (isHereDocEnd(line)) {
               return;
           }
           // Lines are captured already trimmed.
           mHereDoc.add(line);
       }
   }

   /**
    * Does any property line that gets here need to be taken as a multi line
    * property and expect continuation?
    * @param key
    * @param value
    * @return
    */
   private boolean isHereDocStart(String key, String value)
   {
       boolean rtn = value.startsWith(HERE_DOC_MARK);
       if (rtn)
       {
           mHereDoc = new ArrayList<String>();
           // The list is registered now and filled as lines arrive, so the section holds it from
           // the start.
           mCurrentSection.put(key, mHereDoc);
           // "<<END" makes "END" the terminator.
           mHereDocID = value.substring(HERE_DOC_MARK.length(), value.length());
       }

       return rtn;
   }

   /**
    * Is the current line the terminator of the multi-line value?
    * @param line
    * @return
    */
   private boolean isHereDocEnd(String line)
   {
       // This uses startsWith, so a line such as "ENDING" also closes an "END" block. The
       // terminator line itself is not stored.
       boolean rtn = line.startsWith(mHereDocID);
       if (rtn)
       {
           mHereDoc = null;
           mHereDocID = null;
       }

       return rtn;
   }

   private void buildSection(String line)
   {
       int l = line.length();
       // Drops the first and last characters, so "[ sec ]" names section "sec". A repeated header
       // replaces the earlier section's map.
       String section = line.substring(1, l - 1).trim();
       mCurrentSection = new HashMap();
       mSections.put(section, mCurrentSection);
   }

   /**
    * Blank lines and lines starting with the comment prefix are comments.
    * Subclasses can override this to change what counts as a comment.
    * @param line
    * @return
    */
   protected boolean isCommentLine(String line)
   {
       // The line arrives trimmed, so indented "#" lines are comments too.
       return "".equals(line) ||
              line.startsWith(COMMENTS_PREFIX);
   }

   /**
    * Convenient method to split a field into individual atoms.
    * @param field
    * @return
    */
   protected String[] toAtoms(String field)
   {
      return field.split(ATOM_SEPARATOR);
   }

   public static void main(String[] args) throws IOException
   {
       String s = "abcefg" + NEWLINE + "FFF" + NEWLINE;
       String[] fields = s.split(NEWLINE);
       FileInputStream fis =
           new FileInputStream("D:\\dev\\sample\\src\\java\\com.nortaro.sds.platform\\src\\com\\nortaro\\sds\\platform\\util\\sample.ini");
       InitFileProperties om = new InitFileProperties();
       om.loadProperties(fis);
       String i = om.getProperty("section1", "key1");
       i = om.getProperty("section1", "key 1");
       i = om.getProperty("section 1", "key1");
       List<String> l = om.getMultilineProperty("section1", "key2");
       i = om.getProperty("section1", "key3");
       i = om.getProperty("section 2", "key1");
       int exit = 0;
   }

}
