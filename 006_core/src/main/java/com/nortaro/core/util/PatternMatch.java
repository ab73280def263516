package com.nortaro.core.util;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * The PatternMatch matchs test sources against a
 * wildcard based pattern.
 * <p>
 * Wildcard characters are * and ?.
 * <p>
 * The * character represents zero through many 
 * occurances of any character.
 * The ? character represents one character, any character.
 * <p>
 * The {@link #patternMatches(String) patternMatches(String)} method 
 * returns a boolean true or false.
 * <p>
 * Patterns may be cased sensitive or insensitive.
 * When case is irelivent all pattern and file names are
 * lower cased before comparasion.
 */

public class PatternMatch
{
    private String pattern		= null;
    private String pRegions[]		= null;
    private static final char manyWildChar = '*';
    private static final char oneWildChar = '?';
    /**
     * The string "*?" is used as the delimiter set that splits a pattern into regions.
     */
    private static final String wildCharStr = new String(manyWildChar + "" + oneWildChar);
    private static final int wcLength = wildCharStr.length();
    private static final int FIRST_POS = 0;
    private static final int ANY_POS = 1;
    private static final int LAST_POS = 2;
    /**
     * targetIndex lives in the instance and is shared across calls. Each call resets it to 0
     * before matching.
     */
    private int targetIndex;
    private boolean caseSensitive = false;

    private Debug dbg;

    private PatternMatch()
    {
	// Supress default construction
	this.initPattern(null, false);
    }

    /**
    * fileNamePattern  - Wildcard characters are the ONLY
    *			 interpreted characters.
    **/
    public PatternMatch(String fileNamePattern)
    {
	this.initPattern(fileNamePattern, false);
    }


    public PatternMatch(String fileNamePattern, boolean requireCase)
    {

	this.initPattern(fileNamePattern, requireCase);
    }


    /**
    * fileNamePattern  - Wildcard characters are the ONLY
    *			 interpreted characters.
    **/
    public PatternMatch
    setPattern(String fileNamePattern, boolean requireCase)
    {
	this.initPattern(fileNamePattern, requireCase);
	return(this);
    }


    /**
    * fileNamePattern  - Wildcard characters are the ONLY
    *			 interpreted characters.
    *
    * This implictly sets Case Sensitivity to false.
    **/
    public PatternMatch
    setPattern(String fileNamePattern)
    {
	this.initPattern(fileNamePattern, false);
	return(this);
    }


    /**
    * Test the target against the pattern regions in order,
    * advancing an index into the target.
    **/
    public boolean
    patternMatches(String currTarget)
    {
	boolean match		= true;
	String	target		= null;
	// A null target throws NullPointerException here, before any other work.
	int lastIdx		= currTarget.length() - 1;
	int targetTestPosition	= FIRST_POS;

	if (Debug.enabled())
	{
	    Debug.enableTimestamp(false);
	    Debug.enterMethod();
	}

	if (caseSensitive == false)
	{
	    target = currTarget.toLowerCase();
	}
	else
	{
	    target = currTarget;
	}
	targetIndex = 0;

	if (Debug.enabled())
	{
	    Debug.debug("Target:   " + target);
	    Debug.debug("Pattern:  " + pattern);
	    Debug.debug("Last Idx: " + lastIdx);
	}

	if (pRegions != null)
	{
	    for (int i=0; i<pRegions.length && match == true; i++)
	    {
		String currPattern = pRegions[i];

		// A single-region pattern gets LAST_POS, not FIRST_POS. For example, "abc" alone must
		// equal the whole target.
		if (i == 0 && pRegions.length > 1)
		{
		    targetTestPosition = FIRST_POS;
		}
		else if (i == (pRegions.length - 1))
		{
		    targetTestPosition = LAST_POS;
		}
		else
		{
		    targetTestPosition = ANY_POS;
		}

		if (Debug.enabled())
		{
		    Debug.debug("");
		    Debug.debug("Region Index:    " + i);
		    Debug.debug("Target Index:    " + targetIndex);
		    Debug.debug("Current Pattern: " + currPattern);
		    Debug.debug("Target Test POS: " + targetTestPosition);
		}
		/**
		* The first character of the currPattern
		* is a many wildcard. It always matches
		* any character or pattern. The index into
		* the target stays the same.
		**/
		if (currPattern.charAt(0) == manyWildChar)
		{
		    continue;
		}
		switch (targetTestPosition)
		{
		    /**
		    * Look at the front end of the target.
		    * The first pattern region must match the
		    * beginning of the target; the target index
		    * then moves past it.
		    **/
		    case FIRST_POS :
		    {
			if (Debug.enabled())
			{
			    Debug.debug("Enter FIRST_POS ---------");
			}
		        // A leading "?" advances by one and needs the target to have a character
		        // there.
		        if (currPattern.charAt(0) == oneWildChar)
		        {
			    targetIndex++;
			    if (targetIndex > target.length())
			    {
				match = false;
			    }
		        }
		        else if (target.startsWith(currPattern))
		        {
			    targetIndex = currPattern.length();
			    if (Debug.enabled())
			    {
				Debug.debug("New Target Index: " + targetIndex);
			    }
		        }
		        else
		        {
			    match = false;
		        }
			if (Debug.enabled())
			{
			    Debug.debug("FIRST_POS Complete - match: " + match);
			}
		        break;
		    }
		    /**
		    * Any position intermediate a first and
		    * last. The target is searched for the
		    * pattern from the current target index.
		    **/
		    case ANY_POS :
		    {
			if (Debug.enabled())
			{
			    Debug.debug("Enter ANY_POS ---------");
			}
		        if (currPattern.charAt(0) == oneWildChar)
		        {
			    targetIndex++;
			    if (targetIndex > target.length())
			    {
				match = false;
			    }
		        }
		        else
		        {
			    // Example: "a*b*c" gives regions a,*,b,*,c. On "axbyc", "a" sets the index to 1,
			    // "b" is found at 2 so the index becomes 3, and "c" must end the target.
			    int loc = target.indexOf(currPattern, targetIndex);
			    if (loc < 0)
			    {
				match = false;
			    }
			    else
			    {
				targetIndex = loc + currPattern.length();
			    }
		        }
			if (Debug.enabled())
			{
			    Debug.debug("ANY_POS Complete - match: " + match);
			}
		        break;
		    }
		    /**
		    * The end of the pattern is a one wildcard.
		    * targetIndex should be at lastIdx of target.
		    * Otherwise the last pattern region must
		    * end the target.
		    **/
		    case LAST_POS :
		    {
			if (Debug.enabled())
			{
			    Debug.debug("Enter LAST_POS ---------");
			}
			char ch = currPattern.charAt(0);
		        if (ch == oneWildChar)
		        {
			    // A trailing "?" needs exactly one character left, or at least one after a "*".
			    // For example, "ab?" on "abc"
			    // moves the index to 2, which equals lastIdx 2, so it matches.
			    boolean afterMany = i > 0 && pRegions[i - 1].charAt(0) == manyWildChar;
			    if (afterMany ? targetIndex > lastIdx : targetIndex != lastIdx)
			    {
				match = false;
			    }
		        }
			else if (ch == manyWildChar)
			{
			}
			else
			{
			    if (pRegions.length == 1)
			    {
				match = target.equals(currPattern);
			    }
			    else if (target.endsWith(currPattern))
			    {
			        // indexOf returns -1 exactly when the suffix would overlap the part already
			        // consumed. For example, "ab*b" on "ab" fails.
			        int loc = target.indexOf(currPattern, targetIndex);
			        if (loc < targetIndex)
			        {
			  	    match = false;
			        }
			    }
			    else
			    {
			    match = false;
			    }
			}
			if (Debug.enabled())
			{
			    Debug.debug("LAST_POS Complete - match: " + match);
			}
		       break;
		    }
		}
	    }
	}
	if (Debug.enabled())
	{
	    Debug.exitMethod();
	}
	return(match);
    }

    /**
    * fileNamePattern  	= Wildcard characters are the ONLY
    *			  interpreted characters.
    * requireCase	 	= true makes matching case sensitive
    **/
    protected void
    initPattern(String fileNamePattern, boolean requireCase)
    {
	// The case flag is set even when the pattern is null.
	this.caseSensitive = requireCase;
	// A null pattern always matches!!!
	if (fileNamePattern != null)
	{
	    if (caseSensitive == false)
	    {
		// The pattern is lowercased once here. patternMatches lowercases the target on each call.
		pattern = fileNamePattern.toLowerCase();
	    }
	    else
	    {
		pattern = fileNamePattern;
	    }
	    this.pRegions = this.getRegions(pattern);
	}
	else
	{
	    pattern = null;
	    this.pRegions = null;
	}
    }


    public void
    dump()
    {
	// 50 dash characters
	String line = new String("--------------------------------------------------");

	System.out.println("PatternMatch");
	System.out.println(line);
	System.out.println("Pattern: " + this.pattern);
	if (this.pRegions != null)
	{
	    System.out.println("Regions");
	    System.out.println(line.substring(0, 20));
	    for (int i=0; i<this.pRegions.length; i++)
	    {
		System.out.println(" " + this.pRegions[i]);
	    }
	}
    }

    protected String[]
    getRegions(String pattern)
    {
	StringTokenizer tokens;
	String resultAr[] = null;

	if (pattern != null)
	{
	    // Wildcard characters are returned as tokens of their own.
	    tokens = new StringTokenizer(pattern, wildCharStr, true);
	    if (tokens.countTokens() > 0)
	    {
		resultAr = new String[tokens.countTokens()];
	    }
	    int i = 0;
	    try
	    {
		while (tokens.hasMoreTokens() == true)
		{
		    resultAr[i++] = tokens.nextToken();
		}
	    }
	    catch (NoSuchElementException  err)
	    {
		// Stop at the last available token.
	    }
	}
	return(resultAr);
    }
}
