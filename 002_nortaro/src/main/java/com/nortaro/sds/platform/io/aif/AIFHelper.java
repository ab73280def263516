package com.nortaro.sds.platform.io.aif;

import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This is the helper class in the AIF package.
 * 
 */

public final class AIFHelper {
    /**
     * Matches a whole number followed by x, X or ×, so "2x" and "40X" pass but "2.5x" does not.
     */
    private static final Pattern FACTOR_MULTIPLE_PATTERN = Pattern.compile("\\p{Digit}+[Xx\u00d7]");
    /**
     * Single digits on each side: "2:1" passes, "10:1" does not.
     */
    private static final Pattern FACTOR_PROPORTION_PATTERN = Pattern.compile("\\p{Digit}:\\p{Digit}");   
    private static final String BASES_PATTERN = "[ACGT]";
    /**
     * Groups 1 and 2 are the bracketed alleles, each a run of upper-case ACGT or a lone "-".
     */
    private static final Pattern CONTEXT_SEQUENCE_PATTERN = Pattern.compile("^[ACGT]+\\[([ACGT]+|-)/([ACGT]+|-)\\][ACGT]+");
    
    //**********************************************************************
    // Constructors
    //**********************************************************************
    private AIFHelper() {}
    
    //**********************************************************************
    // Public Methods
    //**********************************************************************
    /**
     * returns the first or second base from a validated (at least loosely)
     * context sequence.
     * 
     * @param aContextSequence
     * @param aBaseIndex
     * @return  the allele string for the specified Base index
     */
    public static String getBaseFromContextSequence(String aContextSequence,int aBaseIndex) throws ParseException {
        // The index selects the regex group. For "ACG[-/TT]TGC", 1 gives "-" and 2 gives "TT".
        if (aBaseIndex != 1 && aBaseIndex != 2) {
            throw new IllegalArgumentException("Base index "+aBaseIndex+" is invalid; only 1 and 2 are valid");
        }
        
        Matcher matcher = CONTEXT_SEQUENCE_PATTERN.matcher(aContextSequence);
        
        if (!matcher.matches()){
            throw new ParseException(aContextSequence, 0);
        }
        
        return matcher.group(aBaseIndex);
    }
    
    
    /**
     * converts a factor string, whether a proportion (e.g. a 2:1) or a multiple (a 2x) into a double value
     * 
     */
    public static double valueOfFactor(String aFactorString) throws ParseException {
        
        if (FACTOR_PROPORTION_PATTERN.matcher(aFactorString).matches()){
            return valueOfProportion(aFactorString);
        } else if (FACTOR_MULTIPLE_PATTERN.matcher(aFactorString).matches()){
            return valueOfMultiple(aFactorString);
        } else {
            throw new ParseException(aFactorString, 0);
        }
    }
    
    
    //**********************************************************************
    // Private Methods
    //**********************************************************************
    private static double valueOfProportion(String aFactorString) throws ParseException {
        String[] numbers = aFactorString.split(":");            
        // The cast applies to the numerator, so division is done in double. "3:4" gives 0.75, and
        // "1:0" gives Infinity rather than an exception.
        return (double) Integer.valueOf(numbers[0]).intValue() / Integer.valueOf(numbers[1]).intValue();
    }
    
    private static double valueOfMultiple(String aFactorString) throws ParseException {
        // Drops the single trailing multiplier character. "×" is one char, so "3×" gives 3.0.
        String factorStringWithoutTimesSymbol = aFactorString.substring(0,aFactorString.length()-1);
        return Double.valueOf(factorStringWithoutTimesSymbol);
    }
}
