/*
 * Static helpers over well results: flag low delta-Ct wells or a single outlier, extract Ct or
 * delta-Ct values from wells whose flags pass a mask, and map two ES codes to a label.
 */
package com.nortaro.algorithms.sds.rq;

import com.nortaro.algorithms.sds.model.IWellResult;
import com.nortaro.algorithms.sds.model.impl.SimpleWellResult;

import java.util.ArrayList;
import java.util.List;

public class WellResultUtilities {

    /**
     * ORs bit 8 into each well below minDCt, keeping flags already set.
     */
    public static void checkLowDeltaCt( List< ? extends IWellResult > list, double minDCt ) {
        for ( IWellResult swr : list ) {
            if ( swr.getDCt() < minDCt ) {
                 swr.setFlags( swr.getFlags() | 8 );
            }
        }
    }

    public static int checkGrubbs( List< ? extends IWellResult > aList, double aMinimumDifference, boolean wantDCt ) {
        assert aList != null;
        // Only non-omitted, unflagged wells are tested, so the index returned matches this list,
        // since listToDoubles with mask 0 keeps exactly these flag-0 wells.
        ArrayList< IWellResult > localList = new ArrayList< IWellResult >();
		for (IWellResult myWellResult : aList) {
			if (!myWellResult.isOmitted()
					&& myWellResult.getFlags() == 0) {
				localList.add(myWellResult);
			}
		}
        double[] values = listToDoubles(localList, 0, wantDCt);
        int result = Grubb.findOutlier(values, aMinimumDifference);
        // Only a non-negative index flags a well, and its flags are set to 4 outright, not ORed.
        if (result >= 0) {
            ((SimpleWellResult) localList.get(result)).setFlags(4);
        }
        return result;
    }

    public static double[] listToDoubles( List< ? extends IWellResult > list, int allowedStatuses, boolean wantDCt ) {
    	double[] temp = new double[ list.size() ];
        int finalCount = 0;
        for ( IWellResult wr : list ) {
            int status = wr.getFlags();
            // Passes wells with no flags or sharing a bit with the mask: flags 0, 4, 0, 8 with
            // mask 4 yield three values.
            if ( ( status == 0 ) || ( ( status & allowedStatuses ) != 0 ) ) {
                temp[ finalCount++ ] = wantDCt ? wr.getDCt() : wr.getCt();
            }
        }
        if ( finalCount < temp.length ) {
            double[] shorten = new double[ finalCount ];
            System.arraycopy( temp, 0, shorten, 0, finalCount );
            return shorten;
        }
        return temp;
    }
    
    /**
     * Returns the first passing well's expression flags, or -1 if none passes.
     */
    public static int calcListExpressionFlags( List< ? extends IWellResult > list, int allowedStatuses ) {
        for ( IWellResult wr : list ) {
            int status = wr.getFlags();
            if ( ( status == 0 ) || ( ( status & allowedStatuses ) != 0 ) ) {
                return wr.getExpressionFlags();
            }
        }
        return -1;
    }
    
    /**
     * 3 and 3 give None, 3 and 1 give Max, 1 and 3 give Min, and any other pair gives ???.
     */
    public static String calcWechserCondition( int calES, int testES ) {
        String result = "???";
        if ( calES == 3 )  {
            if ( testES == 3 ) {
                result = "None";
            } else {
                if ( testES == 1 ) {
                    result = "Max"; 
                }
            }
        } else {
            if ( ( calES == 1 ) && ( testES == 3 )  ) {
                result = "Min";                    
            }
        }
        return result;
    }
}
