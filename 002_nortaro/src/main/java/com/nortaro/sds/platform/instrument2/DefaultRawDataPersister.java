package com.nortaro.sds.platform.instrument2;

import com.nortaro.sds.platform.persistence.DocumentParsingException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Concrete implementation of the Raw Data Facade that works with the default
 * file name scheme.
 * 
 * 
 */
public class DefaultRawDataPersister extends AbstractRawDataPersister {

	/**
	 * find() is used below, so text before or after the pattern in the name is tolerated. The
	 * filter part is word characters only and cannot contain "-".
	 */
	static private Pattern PATTERN = Pattern.compile("stage(\\d+)-cycle(\\d+)-point(\\d+)-(\\w+).tiff");

    protected IRawData createRawData(String filename, byte[] bytes) {
        return buildRawData(filename, bytes);
    }
    
    /**
     * Prepares a raw data object for the given data and file name
     */
    static public IRawData buildRawData(String filename, byte[] bytes) {

        // A name that does not match throws DocumentParsingException with no cause. Digit runs too
        // large for an int are rethrown with their NumberFormatException as the cause.
        Matcher matcher = PATTERN.matcher(filename);

        // these files MUST meet the pre-determined naming convention or they won't be read out
        if (matcher.find()) {
            String stage = matcher.group(1);
            String cycle = matcher.group(2);
            String point = matcher.group(3);
            String filter = matcher.group(4);
            
            try {
	            IRawData rawData = new RawData(Integer.parseInt(cycle), filter, bytes);
	            rawData.setStageIndex(Integer.parseInt(stage));
	            rawData.setCollectionPointIndex(Integer.parseInt(point));
	
	            return rawData;
	            
            } catch (NumberFormatException ex) {
                throw new DocumentParsingException(ex);
            }

        } else {
            throw new DocumentParsingException();
        }
    }
}
