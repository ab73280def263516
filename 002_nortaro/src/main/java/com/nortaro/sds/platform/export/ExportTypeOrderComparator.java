/*
 * Compares export types by their numeric order only, so types sharing an order, such as
 * PLATE_SETUP and STUDY_AMPLIFICATION_DATA at 1, compare as equal.
 */
package com.nortaro.sds.platform.export;

import java.util.Comparator;

public class ExportTypeOrderComparator implements Comparator {

    public int compare (Object o1, Object o2) {
        // A null argument takes Integer.MIN_VALUE, so it sorts before every type.
        Integer order1 = o1 == null ? Integer.MIN_VALUE : Integer.valueOf(((ExportType)o1).getOrder());
        Integer order2 = o2 == null ? Integer.MIN_VALUE : Integer.valueOf(((ExportType)o2).getOrder());
     
        return order1.compareTo(order2);
    }

}
