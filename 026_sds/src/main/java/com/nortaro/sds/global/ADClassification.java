/*
 * Maps allelic discrimination call codes to display labels and back. Each code exists as an int
 * constant for switch statements and as a boxed Integer constant, and the string constants give
 * the label for each code. The two static methods translate between the int codes and the labels.
 * The extra codes placed after the regular range have labels but are handled by neither method.
 */
package com.nortaro.sds.global;

/**
*  This class contains the schema for the AD classification numbers
* (Just to make things less painful.)
*/
public class ADClassification
{


	public static final int cUNDETERMINED = 0;
	public static final int cXX = 1;
	public static final int cXY = 2;
	public static final int cYY = 3;
	public static final int cNTC = 4;
	/**
	 * cSize and cOUTLIER both equal 5. An array of length cSize therefore covers codes 0 to 4, and
	 * the outlier code falls just past its end.
	 */
	public static final int cSize = 5;
	public static final int cOUTLIER = 5;

	public static final Integer ciUNDETERMINED = new Integer( cUNDETERMINED );
	public static final Integer ciXX = new Integer( cXX );
	public static final Integer ciXY = new Integer( cXY );
	public static final Integer ciYY = new Integer( cYY );
	public static final Integer ciNTC = new Integer( cNTC );
	public static final Integer ciOUTLIER = new Integer( cOUTLIER );

	public static final String sUNDETERMINED = "Undetermined";
	public static final String sXX = "Allele X";
	public static final String sXY = "Both";
	public static final String sYY = "Allele Y";
	public static final String sNTC = "NTC";
	public static final String sOUTLIER = "Outlier";

	// Codes placed after the regular classifications
	public static final int OTHERERROR = cSize + 2;
	/**
	 * OTHERERROR works out to 5 + 2 = 7.
	 */
	public static final String sOTHERERROR = "Other Error";

	/**
	 * This works out to 6, one below OTHERERROR.
	 */
	public static final int USEROMITTING = cOUTLIER + 1;
	public static final String sUSEROMITTING = "Omitted";


	// Returns integer value from string; unknown strings give cUNDETERMINED.
	public static int getADClassification( String theADString )
	{
		// Unmatched strings keep cUNDETERMINED. A null string throws
		// NullPointerException at the first equals call.
		int result = cUNDETERMINED;
		if ( theADString.equals( sXX ) )
		{
			result = cXX;
		}
		else if ( theADString.equals( sYY ) )
		{
			result = cYY;
		}
		else if ( theADString.equals( sXY ) )
		{
			result = cXY;
		}
		else if ( theADString.equals( sUNDETERMINED ) )
		{
			result = cUNDETERMINED;
		}
		else if ( theADString.equals( sNTC ) )
		{
			result = cNTC;
		}
		else if ( theADString.equals( sOUTLIER ) )
		{
			result = cOUTLIER;
		}
		return result;
	}



	/**
	 * Any code without a case returns an empty string rather than null, and that includes
	 * USEROMITTING and OTHERERROR. Every label this method returns maps back to the same code
	 * through getADClassification. For example, cNTC gives "NTC", which gives 4.
	 */
	public static String getADClassificationString( int theADClassification )
	{
		String theADString = new String();
		switch ( theADClassification )
		{
			case cXX:
				theADString = sXX;
				break;

			case cYY:
				theADString = sYY;
				break;

			case cXY:
				theADString = sXY;
				break;

			case cUNDETERMINED:
				theADString = sUNDETERMINED;
				break;

			case cNTC:
				theADString = sNTC;
				break;

			case cOUTLIER:
				theADString = sOUTLIER;
				break;
		}
		return theADString;
	}
}
