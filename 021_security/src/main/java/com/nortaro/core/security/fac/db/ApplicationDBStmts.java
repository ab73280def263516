/*
 * Holds SQL strings for IASEC_APPLICATION and the tables keyed by app_id: package-private lookups,
 * insert, update and clear statements, plus deletes that either filter on one app_id parameter or
 * remove every row. Callers bind parameters in placeholder order.
 */
package com.nortaro.core.security.fac.db;

public class ApplicationDBStmts {
    
    static String queryAppByID = "SELECT * FROM IASEC_APPLICATION WHERE APP_ID = ?";
    static String queryAppByAppname = "SELECT * FROM IASEC_APPLICATION WHERE APP_NAME = ?";
    static String queryApps = "SELECT * FROM IASEC_APPLICATION";
    /**
     * The insert names no columns, so its four values must match the table's column order.
     */
    static String insertApp = "INSERT INTO IASEC_APPLICATION  VALUES(?,?,?,?)";
    /**
     * Binds name, description and challenge, then the app_id that selects the row.
     */
    static String updateApp = "UPDATE IASEC_APPLICATION SET  APP_NAME=? ,DESCRIPTION=?, CHALLENGE=? WHERE APP_ID=? ";
    static String clearApps = "DELETE FROM IASEC_APPLICATION";

    // deletes restricted to a single application
    
    public static String deletePrivFuncsByID = "delete from iasec_priv_function where app_id = ?"; 
    
    public static String deletePrivModsByID = "delete from iasec_priv_module where app_id = ?"; 
    
    public static String deleteJTAppsByID = "delete from iasec_jobtype_app where app_id = ?";
    
    public static String deleteProdAppsByID = "delete from iasec_product_app where app_id = ?";
    
    public static String deleteFuncsByID = "delete from iasec_function where app_id = ?"; 
    
    public static String deleteModsByID = "delete from iasec_module where app_id = ?";
    
    public static String deleteAppsByID = "delete from iasec_application where app_id = ?"; 
    
    /**
     * Same table as deletePrivFuncsByID but without the app_id filter.
     */
    static String deletePrivFuncs = "delete from iasec_priv_function"; // delete all

    public static String deletePrivMods = "delete from iasec_priv_module";
    
    public static String deleteJTApps = "delete from iasec_jobtype_app";
    
    public static String deleteProdApps = "delete from iasec_product_app";
    
    public static String deleteFuncs = "delete from iasec_function";
    
    public static String deleteMods = "delete from iasec_module";
    
    public static String deleteApps = "delete from iasec_application";
    
}
