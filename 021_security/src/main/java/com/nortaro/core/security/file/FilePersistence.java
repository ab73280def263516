package com.nortaro.core.security.file;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.abid.ABIDFormatException;
import com.nortaro.core.security.util.DBHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * This class provides utility functions for creating plain text files for
 * persisted object data
 */
public abstract class FilePersistence {
    

    public static final String NEWLINE = "\n";
    /**
     * getLineMap splits on this character without regard to the encapsulators, so a value
     * containing a comma is cut at the comma.
     */
    public static final String FIELD_DELIMITER = ",";
    public static final char FIELD_ENCAPSULATOR_OPEN = '<';
    public static final char FIELD_ENCAPSULATOR_CLOSE = '>';
    
    /**
     * The format of time stamps in the file data.
     */
    private static final SimpleDateFormat m_sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

  
    /**
     * Used to extract the object specified in the <code>String line</code> parameter
     */
    protected abstract Object readLineFromFile(String line) throws ParseException, ABIDFormatException;

    /**
     * Returns true if no queryValue is given or if the string form of the
     * queryValue is contained in the string form of the actualValue.
     */
    protected boolean validateABIDCriteria(ABID actualValue, ABID queryValue) {

        boolean ret = true;
        if (queryValue != null) {
            // actualValue must be non-null whenever queryValue is given.
            ret = this.validateStringCriteria(actualValue.toString(), queryValue.toString());
        }
        return ret;
    }

    /**
     * Returns true if the queryValue is null or blank, or if it is contained
     * (ignoring case) in the actualValue.
     */
    protected boolean validateStringCriteria(String actualValue, String queryValue) {

        boolean ret = true;
        // A null or all-blank query matches everything. Otherwise actualValue must be non-null.
        if (queryValue != null && queryValue.trim().length() > 0) {
            String upperFromFile = actualValue.toUpperCase();
            String upperFromQueryCriteria = queryValue.toUpperCase();
            // This is a case-insensitive substring match: query "abc" matches "xABCy".
            ret = upperFromFile.contains(upperFromQueryCriteria); 
        }
        return ret;
    }

    /**
     * Determines if a timestamp is within a date range
     */
    protected boolean validateDateCriteria(Timestamp actualDate, 
                                 Date dateFrom, Date dateTo) {

        boolean ret = true;

        if (dateFrom != null || dateTo != null) {
            Calendar calFrom = new GregorianCalendar();
            // With no dateTo, the upper bound is the end of the current day in the local time
            // zone.
            Calendar calTo = new GregorianCalendar();
            
            // With no dateFrom, the lower bound becomes midnight local time of the day holding 1
            // ms after the epoch.
            calFrom.setTimeInMillis(1); // -> Jan 1 1970
            
            if (dateFrom != null) {
              calFrom.setTime(dateFrom);
            }
            if (dateTo != null) {
              calTo.setTime(dateTo);  
            }

            // set to full day range in case date are only ranges
            calFrom.set(Calendar.MILLISECOND, 0);
            calFrom.set(Calendar.SECOND, 0);
            calFrom.set(Calendar.MINUTE, 0);
            calFrom.set(Calendar.HOUR_OF_DAY, 0);

            calTo.set(Calendar.HOUR_OF_DAY, 23);
            calTo.set(Calendar.MINUTE, 59);
            calTo.set(Calendar.SECOND, 59);
            calTo.set(Calendar.MILLISECOND, 999);

            // Both comparisons are inclusive, so a timestamp equal to either bound is inside the
            // range.
            ret = !actualDate.after(calTo.getTime()) && 
                  !actualDate.before(calFrom.getTime());

        }

        return ret;
    }

    
    /**
     * Iterates through all data in the file and creates objects from it into 
     * an Collection.
     * 
     * @param strFileName the filename to be parsed.  It contains object data and
     * is 1 to 1 with a checksum file.
     * @return all objects in the file
     * @throws java.io.IOException if unable to read from the file.
     */
    public Collection<Object> readAllObjectsIntoMemory(String strFileName) 
    throws IOException, ParseException, ABIDFormatException{
        // Sanity check.  Also handles the case when neither the file nor the
        // checksum exists yet.
        ChecksumManager.validateFileChecksum(strFileName);

        // At this point the file and checksum either both exist and match, or neither exists. A
        // mismatch has already thrown SecurityException.
        Collection<Object> list = new ArrayList<Object>();

        File recordFile = new File(strFileName);

        // A missing file, with no checksum file either, gives an empty list rather than an error.
        if (recordFile.exists() == false) {
            return list;
        }
        
        BufferedReader recordReader  = null;
        try { 
            recordReader = new BufferedReader(new FileReader(recordFile));
            String line = null;
            while ((line = recordReader.readLine()) != null) {
                // Lines are trimmed and blank lines skipped, so only non-blank content reaches
                // readLineFromFile.
                line = line.trim();

                if (line.length() == 0) {  // skip blank lines
                    continue;
                }

                // Parse exceptions propagate at the first bad line; the finally block still closes
                // the reader.
                Object object = readLineFromFile(line);
                list.add(object);
            }
        } finally{
            if (recordReader != null) {
                recordReader.close();
            }
        }
      return list;
    }
    
    /**
     * Reads the value of the field specified by the fieldName parameter from
     * the line parameter, where it is written as <code>fieldName=&lt;value&gt;</code>,
     * and converts it to the type given by objectToCreate (ABID, Integer,
     * byte[], Timestamp or String).  For any other type a plain Object is returned.
     * 
     * @param line the line from the file that contains the object "toString"
     * @param objectToCreate the type of the value to return 
     * @param fieldName the name of the field to read
     * @return the value of the field converted to the requested type
     */
    public static Object getValue(String line, 
                                  Class objectToCreate, 
                                  String fieldName) 
            throws ABIDFormatException, ParseException {
        
        String valueFromFile = "";
        
        // Only an occurrence followed directly by "=<" is taken, and the first such occurrence
        // wins.
        int index = line.indexOf(fieldName);
        while (index >= 0) {
            int endOfValueIndex = index + fieldName.length();
            
            // If the name ends the line, or a value has no closing '>', charAt throws
            // StringIndexOutOfBoundsException. A value cannot contain '>'.
            if (line.charAt(endOfValueIndex) == '=' && 
                line.charAt(endOfValueIndex+1) == FilePersistence.FIELD_ENCAPSULATOR_OPEN ) {
                // Example: in "name=<abc>,x=<1>" with fieldName "name", index is 0,
                // endOfValueIndex is 4, and characters from 6 up to '>' give "abc".
                for (int ii=endOfValueIndex+2; /* 2 for equal sign and encap open*/
                     line.charAt(ii) != FilePersistence.FIELD_ENCAPSULATOR_CLOSE;
                     ii++) {
                    valueFromFile += line.charAt(ii);
                }
                break;
            } 
            
            index = line.indexOf(fieldName, index+1);
        }
        
        // A field that is not found leaves the value "". For String this returns "", and for
        // Integer it throws NumberFormatException.
        Object value = new Object();
        if (objectToCreate == ABID.class) {
            value = ABID.create(valueFromFile);
        } else if (objectToCreate == Integer.class){
            value = new Integer(valueFromFile);
        } else if (objectToCreate == byte[].class) {
            value = DBHelper.fromHexString(valueFromFile);
        } else if (objectToCreate == Timestamp.class) {
            Date date = Timestamp.valueOf(valueFromFile);
            long time = date.getTime();
            value = new Timestamp(time);
        } else if (objectToCreate == String.class) {
            value = valueFromFile;
        }
        return value;
    }


    /**
     * Returns a hashmap of field name/value pairs.
     * @param line the string containing the field name/field pairs
     * @return a hashmap containing the field name/value pairs.
     */
    public static Map<String, String> getLineMap(String line) {
        String value = null;
        // Each token must be "key=value". A token without '=' makes substring(0, -1) throw
        // StringIndexOutOfBoundsException.
        StringTokenizer st = new StringTokenizer(line, FilePersistence.FIELD_DELIMITER);
        Map<String, String> lineMap = new HashMap<String, String>();
        while (st.hasMoreElements()) {
            String token = st.nextToken();
            String key = token.substring(
                0,
                token.indexOf(
                    "=")).trim();
            // An equal sign at the end of the token means an empty value.
            if (token.indexOf("=") == token.length() - 1) {
                value = new String("");
            } else {
                value = token.substring(
                        token.indexOf("=") + 1,
                        token.length()).trim();
                // "null" in any case becomes a real null value. A later duplicate key replaces the
                // earlier one.
                if (value.equalsIgnoreCase("null")) {
                    value = null;
                }
            }
            lineMap.put(key, value);
        }
        return lineMap;
    }
}
