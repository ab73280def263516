package com.nortaro.sds.global;

/*************************************************************************
 * Classification codes and names used by the PM workflow.
 *************************************************************************/
public class PMClassification {

/**
 * The codes 0 to 3 double as indexes into PM_INTEGERS and follow the order of PM_CALL_STRINGS.
 */
static public final 
	int DEFAULT_CALL			=	0;			// Undetermined

static public final 
	int CALL_MINUS				=	1;
	
static public final 
	int CALL_PLUS				=	2;
	
static public final 
	int CALL_CONTROL_MINUS		=	3;

static public final
	String PM_CALL_UNDETERMINED = "Undetermined";
	
static public final
	String PM_CALL_MINUS = "Minus";
	
static public final
	String PM_CALL_PLUS = "Plus";
	
static public final
	String PM_CALL_CONFIRMEDMINUS = "Confirmed -";
	
static public final
	String IPC_CALL_NEGATIVE = "IPC-Negative";
	
	static public final
	String IPC_CALL_POSITIVE = "IPC-Positive";
	
	/*************************************************************************
	* Returns the call code for a classification string
	*
	* @param classification A String of the name of 
	* the PM classification. i.e. Undetermined, Minus,
	* Plus, Confirmed - 
	* 
	* Performs a string comparison from the strings
	* listed above to determine which to return
	* If no match is made, the default of 
	* PMClassification.DEFAULT_CALL is returned
	*************************************************************************/
	static public int getPMClassification(java.lang.String classification) {
		
		// Default call is Undetermined
		int result = DEFAULT_CALL;
		
		// The match is exact and case-sensitive, so "minus" falls through to DEFAULT_CALL. A null
		// classification throws NullPointerException.
		if(classification.equals(PM_CALL_UNDETERMINED)) {
			result = DEFAULT_CALL;
		} else if(classification.equals(PM_CALL_MINUS)) {
			// Minus calls are mapped to the Minus code
			result = CALL_MINUS;
		} else if(classification.equals(PM_CALL_PLUS)) {
			result = CALL_PLUS;
		} else if(classification.equals(PM_CALL_CONFIRMEDMINUS)) {
			result = CALL_CONTROL_MINUS;
		} 
		
		return(result);
	}
	
	public static final String PM_CALL_STRINGS[] = {PM_CALL_UNDETERMINED, PM_CALL_MINUS, PM_CALL_PLUS, PM_CALL_CONFIRMEDMINUS};
	public static final String IPC_CALL_STRINGS[] = {PM_CALL_UNDETERMINED, IPC_CALL_NEGATIVE, IPC_CALL_POSITIVE};
	
	/**
	 * PM_INTEGERS[i] holds the value i, so a call code can index it directly.
	 */
	public static final Integer PM_INTEGERS[] = {new Integer(0), new Integer(CALL_MINUS), new Integer(CALL_PLUS), new Integer(CALL_CONTROL_MINUS)};
	
	static public Integer getPMCallInteger(final int call)
	{
		Integer rc = null;
		
		// Codes 0 to 3 return the shared cached Integer. For example, 2 returns PM_INTEGERS[2].
		// Any other code, such as -1 or 7, gets a new Integer each time.
		if (call >= 0 && call < PM_INTEGERS.length)
		{
			rc = PM_INTEGERS[call];
		}
		else
		{
			rc = new Integer(call);
		}
		
		return rc;
	}
}
