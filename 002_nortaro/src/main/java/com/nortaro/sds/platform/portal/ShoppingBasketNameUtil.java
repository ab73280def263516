/*
 * Rewrites a free-text basket name into a bounded form: replaceInvalidChar turns each run of the
 * listed punctuation into one space, getStandardLength cuts the result so that a space and the
 * localized suffix still fit in mStandardLength characters, and appendSuffix adds them.
 * getReconstructedShoppingBasketName chains these three in that order and trims the result, and a
 * null name passes through every step and comes back null. The regex is compiled on first use and
 * cached in a static field.
 */
package com.nortaro.sds.platform.portal;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShoppingBasketNameUtil {
	/**
	 * Looked up once when the class loads, so its length is fixed for every later truncation.
	 */
	private static String mSuffix = I18nHelper.getMessage(ShoppingBasketNameUtil.class, "ShoppingBasketNameUtil.SHOPPING_BASKET_NAME_SUFFIX");
	private static int mStartLength = 0;
	/**
	 * Shared by isValidBasketNameLen and getStandardLength, so changing it moves both limits.
	 */
	public static int mStandardLength = 32;
	private static Pattern mPattern;
	private static String mPatternExpression = "[-!@#$%()_+]";
	private static String mWhiteSpace = " ";
	
	
	public static boolean isValidBasketNameLen(String name){
		if ((name == null) || (name.length() <= 0) || (name.length() > mStandardLength)){
			return false;
		}
		return true;
	}
	
	
	public static String getReconstructedShoppingBasketName(String name){
		String reconstructedName = appendSuffix(getStandardLength(replaceInvalidChar(name)));
		if (reconstructedName != null){
			return reconstructedName.trim();
		} else {
			return reconstructedName;
		}

	}
	
    public static String getStandardLength(String name){
    	// Leaves room for the space and the suffix: with a 6-character suffix, 32 - (6 + 1) = 25,
    	// so a 40-character name keeps its first 25 characters and ends up at exactly 32.
    	int mStdLength = mStandardLength - (mSuffix.length() + 1);
        if ((name != null) && (name.length() >= mStdLength))
        {
            return name.substring(mStartLength, mStdLength);
        }
        else
        {
            return name;
        }
    }
	
    
    private static String appendSuffix(String name){
    	if (name == null){
    		return name;
    	}
		name = name.trim() + mWhiteSpace + mSuffix;
		return name;
	}
    
    
    public static String replaceInvalidChar(String name){
    	if (name == null){
    		return name;
    	}

		// Scans once up front so that names with no listed character are returned unchanged.
		Matcher m = getNonAlphaNumericPattern().matcher(name);
		boolean find = m.find();
		if (find){
			StringBuffer sb = new StringBuffer();
			for(int i = 0; i < name.length(); i++){
				String value = String.valueOf(name.charAt(i));
				Matcher m1 = getNonAlphaNumericPattern().matcher(value);
				find = m1.find();
				if (!find){
					sb.append(value);
				} else {
					// Drops listed characters at the start and collapses neighbours into one
					// space, so "-a--b" becomes "a b".
					if (sb.length() != 0){
						String previousChar = String.valueOf(sb.charAt(sb.length()-1));
						if (!previousChar.equals(mWhiteSpace)){
							sb.append(mWhiteSpace);
						}
					}
				}
			}
			return sb.toString();
		} else {
			return name;
		}
	}
    
    public static Pattern getNonAlphaNumericPattern(){	
		if (mPattern == null){
			  mPattern = Pattern.compile(mPatternExpression);
		}
		return mPattern;
	}
	
	

}
