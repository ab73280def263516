/*
 * Two separate sets of integer result codes whose values overlap: 0 and 1 appear in the first pair
 * and again among the well statuses.
 */
package com.nortaro.sds.global;

public class ErrorCode
{

	public static final int noError = 0;
	public static final int cBadRox = 1;

   public final static int GOOD_WELL  = 0;
   public final static int PRE_FILTERB  = 1;
   public final static int BASELINING = 2;
   public final static int THRESHOLDING = 3;
   public final static int CTTING = 4;
   public final static int LOWAMP = 5;
   public final static int BADREFERENCE = 6;
   public final static int NTC = 10;


}
