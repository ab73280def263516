/*
 * Defines the integer call codes for plus/minus and IPC results, their localized display names and
 * one-character symbols, and converts between these forms. getPMClassification and getPMCall map
 * names to codes and back for the seven named calls, getPMCallInteger boxes a code, and
 * getSymbolForPMClassification turns a display name into a symbol.
 */
package com.nortaro.sds.experiment.plusminus.algorithm;

import com.nortaro.sds.platform.i18n.I18nHelper;

public class PMClassification 
{

    public static enum ControlWellType
    {
  	  INVALID,
  	  NTC,
  	  NTC_AND_IPC
    }
    
	/**
	 * Returned by getPMClassification for any name it does not recognize; getPMCall maps this
	 * code, like code 4 and any unlisted value, to an empty string.
	 */
	public static final int DEFAULT_CALL = 0;
	
	public static final int CALL_MINUS = 1;
	public static final int CALL_PLUS = 2;
	public static final int CALL_UNCONFIRMED = 3;
	public static final int CALL_UNCONFIRMED_MINUS = 4;
	public static final int CALL_NTC = 5;
	public static final int CALL_IPCFAIL = 6;
	public static final int CALL_BLOCKED_IPC = 7;
	public static final int CALL_IPCSUCCEED = 9;
    /**
     * Each display name is read from the message bundle once, when the class is initialized, so
     * names passed to the conversion methods must match this localized text exactly.
     */
    public static final String PM_CALL_PLUS = I18nHelper.getMessage(PMClassification.class, "PMClassification.PM_CALL_PLUS");
    public static final String PM_CALL_MINUS = I18nHelper.getMessage(PMClassification.class, "PMClassification.PM_CALL_MINUS");
    public static final String PM_CALL_UNCONFIRMED = I18nHelper.getMessage(PMClassification.class, "PMClassification.PM_CALL_UNCONFIRMED");
    public static final String IPC_CALL_FAILED = I18nHelper.getMessage(PMClassification.class, "PMClassification.IPC_CALL_FAILED");
    public static final String IPC_CALL_SUCCESS = I18nHelper.getMessage(PMClassification.class, "PMClassification.IPC_CALL_SUCCESS");
    public static final String PM_CALL_NTC = I18nHelper.getMessage(PMClassification.class, "PMClassification.PM_CALL_NTC");
    public static final String PM_CALL_BLOCKED_IPC = I18nHelper.getMessage(PMClassification.class, "PMClassification.PM_CALL_BLOCKED_IPC");
    
    public static final String PM_CALL_UNDETERMINED_SYMBOL = "x";
    public static final String PM_CALL_UNCONFIRMED_SYMBOL = "?";
    public static final String PM_CALL_PLUS_SYMBOL = "+";
    public static final String PM_CALL_MINUS_SYMBOL = "-";
    
    /**
     * Tests the name against each localized call in turn, so if two messages were identical the
     * earlier branch would win; for example, the PM_CALL_PLUS text gives CALL_PLUS (2). A null
     * argument throws NullPointerException because equals is called on it.
     */
    public static int getPMClassification(String classification ) {
        int i = DEFAULT_CALL;
          if (classification.equals(PM_CALL_MINUS)) {
          	i = CALL_MINUS;
          } else if (classification.equals(PM_CALL_PLUS)) {
          	i = CALL_PLUS;
          } else if (classification.equals(PM_CALL_UNCONFIRMED)) {
          	i = CALL_UNCONFIRMED;
          } else if (classification.equals(IPC_CALL_FAILED)) {
          	i = CALL_IPCFAIL;
          } else if (classification.equals(IPC_CALL_SUCCESS)) {
          	i = CALL_IPCSUCCEED;
          }  else if (classification.equals(PM_CALL_NTC)) {
          	i = CALL_NTC;
          }  else if (classification.equals(PM_CALL_BLOCKED_IPC)) {
          	i = CALL_BLOCKED_IPC;
          }
          return i;
    }
    
    /**
     * Inverse of getPMClassification for its seven codes, so getPMCall(getPMClassification(name))
     * returns name when the messages are distinct.
     */
    public static String getPMCall(int call) {
        String callName = "";
          switch (call) {
              case CALL_MINUS :
                  callName = PM_CALL_MINUS;
                  break;
              case CALL_PLUS  :
                  callName = PM_CALL_PLUS;
                  break;
              case CALL_UNCONFIRMED:
                  callName = PM_CALL_UNCONFIRMED;
                  break;
              case CALL_NTC:
                  callName = PM_CALL_NTC;
                  break;
              case CALL_IPCFAIL:
                  callName = IPC_CALL_FAILED;
                  break;
              case CALL_BLOCKED_IPC:
                  callName = PM_CALL_BLOCKED_IPC;
                  break;
              case CALL_IPCSUCCEED:
                  callName = IPC_CALL_SUCCESS;
                  break;
          }
          
          return callName;

    }
    
    /**
     * An array of all of the IPC call types.
     */
    public static final String[] IPC_CALL_STRINGS = {
        "Undetermined", //I18n needs to handle this in some elegant way
        "IPC-Negative", 
        "IPC-Positive"
        };
    
    public static final Integer[] PM_INTEGERS = {
        new Integer(0), 
        new Integer(1), 
        new Integer(2), 
        new Integer(3)        
        };
    
    /**
     * Codes 0 to 3 return the shared Integer from PM_INTEGERS; any other code, for example 9, gets
     * a new Integer, so callers should compare results with equals, not ==.
     */
    public static Integer getPMCallInteger(int call)
    {
       return call >= 0 && call < PM_INTEGERS.length ? PM_INTEGERS[call] : new Integer(call);
    }
  
    /**
     * Null-safe because equals is invoked on the constants; only plus, minus and unconfirmed have
     * symbols, and any other name, including null, yields "x".
     */
    public static String getSymbolForPMClassification(String classification) {
    	String symbol = PM_CALL_UNDETERMINED_SYMBOL;
    	if (PM_CALL_MINUS.equals(classification)) {
    		symbol = PM_CALL_MINUS_SYMBOL;
    	}
    	if (PM_CALL_PLUS.equals(classification)) {
    		symbol  = PM_CALL_PLUS_SYMBOL;
    	}
    	if (PM_CALL_UNCONFIRMED.equals(classification)) {
    		symbol = PM_CALL_UNCONFIRMED_SYMBOL;
    	}
	return symbol;
    }

}
