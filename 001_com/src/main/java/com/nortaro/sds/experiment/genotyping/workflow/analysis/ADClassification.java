/*
 * Defines integer call codes for genotype calls and controls, and maps each code to a localized
 * long message, a short message and a drawn icon. Allele names from a marker are put into the
 * messages, falling back to "1" and "2". The messages and icons are built once when the class
 * loads and are shared by every caller. Codes outside the mapped set give an empty string and a
 * null icon.
 */
package com.nortaro.sds.experiment.genotyping.workflow.analysis;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.reagent.IAllele;
import com.nortaro.sds.platform.reagent.IMarker;

import java.text.MessageFormat;

import javax.swing.Icon;

public class ADClassification {

    public static final int cUNDETERMINED = -1;
    public static final int cXX           =  1;
    public static final int cXY           =  2;
    public static final int cYY           =  3;
    public static final int cNTC          =  0;
    public static final int cPOS          =  4;

  

    
    /**
     * Lists only the two homozygous calls, the heterozygous call and undetermined; the control and
     * outlier codes are left out, so code that iterates this array never sees them.
     */
    public static final int[] cCalls = { cXX, cYY, cXY, cUNDETERMINED };
    public static final int cOUTLIER=10;

    /**
     * Boxed forms of the call codes for places that need an object, such as map keys or
     * collections.
     */
    public static final Integer ciUNDETERMINED = new Integer(cUNDETERMINED);
    public static final Integer ciXX = new Integer(cXX);
    public static final Integer ciXY = new Integer(cXY);
    public static final Integer ciYY = new Integer(cYY);
    public static final Integer ciNTC = new Integer(cNTC);
    public static final Integer ciPOS = new Integer(cPOS);
    public static final Integer ciOUTLIER = new Integer(cOUTLIER);

    /**
     * Long messages are MessageFormat patterns read once through I18nHelper at class load; any {0}
     * and {1} in them receive the first and second allele names.
     */
    private static final String MSG_UNDETERMINED = I18nHelper.getMessage(ADClassification.class, "ADClassification.MSG_UNDETERMINED");
    private static final String MSG_XX = I18nHelper.getMessage(ADClassification.class, "ADClassification.MSG_HOMOZYGOUS_ALLELE1");
    private static final String MSG_XY = I18nHelper.getMessage(ADClassification.class, "ADClassification.MSG_HETEROZYGOUS");
    private static final String MSG_YY = I18nHelper.getMessage(ADClassification.class, "ADClassification.MSG_HOMOZYGOUS_ALLELE2");
    private static final String MSG_NTC = I18nHelper.getMessage(ADClassification.class, "ADClassification.MSG_NEGATIVE_CONTROL");
    private static final String MSG_POS = I18nHelper.getMessage(ADClassification.class, "ADClassification.MSG_POSITIVE_CONTROL");
    private static final String MSG_OUTLIER = I18nHelper.getMessage(ADClassification.class, "ADClassification.MSG_OUTLIER");

    /**
     * Short forms follow the same pattern rules and are chosen only by
     * getADClassificationShortString.
     */
    private static final String MSG_SHORT_UNDETERMINED = I18nHelper.getMessage(ADClassification.class, "ADClassification.SHORT_UNDETERMINED");
    private static final String MSG_SHORT_XX = I18nHelper.getMessage(ADClassification.class, "ADClassification.SHORT_HOMOZYGOUS_ALLELE1");
    private static final String MSG_SHORT_XY = I18nHelper.getMessage(ADClassification.class, "ADClassification.SHORT_HETEROZYGOUS");
    private static final String MSG_SHORT_YY = I18nHelper.getMessage(ADClassification.class, "ADClassification.SHORT_HOMOZYGOUS_ALLELE2");
    private static final String MSG_SHORT_NTC = I18nHelper.getMessage(ADClassification.class, "ADClassification.SHORT_NEGATIVE_CONTROL");
    private static final String MSG_SHORT_POS = I18nHelper.getMessage(ADClassification.class, "ADClassification.SHORT_POSITIVE_CONTROL");
    private static final String MSG_SHORT_OUTLIER = I18nHelper.getMessage(ADClassification.class, "ADClassification.SHORT_OUTLIER");

    /**
     * Created once and handed out by getCallIcon, so every cell and label that shows a call shares
     * these instances.
     */
    public static final Icon iXX_ICON = new ADCallIcon(cXX, 14);
    public static final Icon iYY_ICON = new ADCallIcon(cYY, 14);
    public static final Icon iXY_ICON = new ADCallIcon(cXY, 14);
    public static final Icon iNTC_ICON = new ADCallIcon(cNTC, 14);
    public static final Icon iPOS_ICON = new ADCallIcon(cPOS, 14);
    public static final Icon iUNDETERMINED_ICON = new ADCallIcon(cUNDETERMINED, 12);
    public static final Icon iOUTLIER_ICON=new ADCallIcon(cOUTLIER,12);

    public static final String sOUTLIER = I18nHelper.getMessage(ADClassification.class, "ADClassification.OUTLIER");


    /**
     * These status codes and the call-source codes below share number space with the call codes:
     * MANUAL_CALL and cNTC are both 0, and NO_CALL and cUNDETERMINED are both -1. Passed to the
     * lookups here, MANUAL_CALL would read as a negative control, while 6 and 7 match no case and
     * give empty text.
     */
    public static final int  OTHERERROR=7;
    public static final String sOTHERERROR = I18nHelper.getMessage(ADClassification.class, "ADClassification.OTHER_ERROR");
    public static final int  USEROMITTING=6;
    public static final String sUSEROMITTING = I18nHelper.getMessage(ADClassification.class, "ADClassification.OMITTED");

    
    public static final int  MANUAL_CALL = 0;
	public static final int AUTO_CALL = 1;
	public static final int NO_CALL = -1;

	
	

	  /**
	   * Uses "1" and "2" as allele names unless the marker supplies them. A null marker, or a null
	   * first or second allele, keeps the default for that position, so a marker whose second
	   * allele is null gives its first allele's name and "2".
	   */
	  public static String getADClassificationShortString(int call, IMarker marker)
		{
		  	
		  	String allele1 = "1";
		  	String allele2 = "2";
			if(marker!=null)
			{
				IAllele a1 = marker.getAllele1();
				if(a1!=null)
					allele1 = a1.getName();
				IAllele a2 = marker.getAllele2();
				if(a2!=null)
					allele2= a2.getName();
			}
			return getADClassificationShortString(call, allele1, allele2);
		}
	  
	    /**
	     * Picks the short pattern for the code, then fills it with the allele names. An unmapped
	     * code such as 5 keeps the empty pattern, so the result is an empty string. MessageFormat
	     * treats single quotes and braces as pattern syntax, so resource texts must escape them to
	     * show them literally.
	     */
	    public static String getADClassificationShortString(int call, String allele1, String allele2)
		{
			String msgStr = "";
	        switch (call) {
	        case cUNDETERMINED:
	            msgStr = MSG_SHORT_UNDETERMINED;
	            break;
	        case cXX:
	            msgStr = MSG_SHORT_XX;
	            break;
	        case cXY:
	            msgStr = MSG_SHORT_XY;
	            break;
	        case cYY:
	            msgStr = MSG_SHORT_YY;
	            break;
	        case cNTC:
	            msgStr = MSG_SHORT_NTC;
	            break;
	        case cPOS:
	            msgStr = MSG_SHORT_POS;
	            break;
	        case cOUTLIER:
	        	msgStr=MSG_SHORT_OUTLIER;
	        	break;
	        }
	        
	        String formattedMessage = MessageFormat.format(msgStr, allele1, allele2);
	        
	        return formattedMessage;
		}
	  
	  /**
	   * Same allele-name fallback as the short form, feeding the long messages instead.
	   */
	  public static String getADClassificationString(int call, IMarker marker)
	  {
		  	String allele1 = "1";
		  	String allele2 = "2";
			if(marker!=null)
			{
				IAllele a1 = marker.getAllele1();
				if(a1!=null)
					allele1 = a1.getName();
				IAllele a2 = marker.getAllele2();
				if(a2!=null)
					allele2= a2.getName();
			}
			return getADClassificationString(call, allele1, allele2);
	  }
		/**
		 * Long-form counterpart of the short lookup; unmapped codes likewise return an empty
		 * string.
		 */
		public static String getADClassificationString(int call, String allele1, String allele2)
		{
			String msgStr = "";
	        switch (call) {
	        case cUNDETERMINED:
	            msgStr = MSG_UNDETERMINED;
	            break;
	        case cXX:
	            msgStr = MSG_XX;
	            break;
	        case cXY:
	            msgStr = MSG_XY;
	            break;
	        case cYY:
	            msgStr = MSG_YY;
	            break;
	        case cNTC:
	            msgStr = MSG_NTC;
	            break;
	        case cPOS:
	            msgStr = MSG_POS;
	            break;
	        case cOUTLIER:
	        	msgStr=MSG_OUTLIER;
	        	break;
	        }
	        
	        String formattedMessage = MessageFormat.format(msgStr, allele1, allele2);
	        
	        return formattedMessage;
		}


		 /**
		  * Returns null for any code without an icon, such as 6 or 7; ADCallStateRenderer then
		  * clears the cell's icon.
		  */
		 public static final Icon getCallIcon(int callCode)
		    {
		        Icon theIcon=null;
		        
		        switch (callCode)
		        {
		        case ADClassification.cUNDETERMINED:
		            theIcon = iUNDETERMINED_ICON;
		            break;
		        case ADClassification.cXX:
		            theIcon = iXX_ICON;
		            break;
		        case ADClassification.cXY:
		            theIcon = iXY_ICON;
		            break;
		        case ADClassification.cYY:
		            theIcon = iYY_ICON;
		            break;
		        case ADClassification.cNTC:
		            theIcon = iNTC_ICON;
		            break;
		        case ADClassification.cPOS:
		            theIcon = iPOS_ICON;
		            break;
		        case ADClassification.cOUTLIER:
		        	theIcon= iOUTLIER_ICON;
		        	break;
		        }
		        
		        return theIcon;
		    }
		
}
