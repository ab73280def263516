/*
 * Holds business validation errors and lists of affected targets, markers and tasks in static
 * fields, so every caller in the application shares one set of lists.
 */
package com.nortaro.sds.platform.experiment;

import java.util.ArrayList;
import java.util.List;

public class ExcelAdapterUtils {

	static private List businessValidationErrors = new ArrayList();

    static private List<String> effectedTargetList = new ArrayList<String>();
    static private List<String> effectedMarkerList = new ArrayList<String>();
    static private List<String> effectedTaskList = new ArrayList<String>();
    
    /**
     * Getters return the live lists, so an addition made by any caller is seen by all of them;
     * setters replace the shared list with the caller's own object.
     */
    public static List getBusinessValidationErrors() {
        return businessValidationErrors;
    }

    public static void setBusinessValidationErrors(List businessValidationErrors) {
        ExcelAdapterUtils.businessValidationErrors = businessValidationErrors;
    }

    public static List getEffectedTargetList() {
        return effectedTargetList;
    }

    public static void setEffectedTargetList(List<String> effectedTargetList) {
        ExcelAdapterUtils.effectedTargetList = effectedTargetList;
    }

    public static List getEffectedMarkerList() {
        return effectedMarkerList;
    }

    public static void setEffectedMarkerList(List<String> effectedMarkerList) {
        ExcelAdapterUtils.effectedMarkerList = effectedMarkerList;
    }

    public static List<String> getEffectedTaskList() {
        return effectedTaskList;
    }

    public static void setEffectedTaskList(List<String> effectedTaskList) {
        ExcelAdapterUtils.effectedTaskList = effectedTaskList;
    }
    
    

}
