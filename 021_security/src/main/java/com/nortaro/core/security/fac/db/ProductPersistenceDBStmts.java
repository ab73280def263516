/*
 * Holds SQL text for ProductPersistenceDB, which binds these positional placeholders in the order
 * written, so columns cannot be reordered here without changing that binding code.
 */
package com.nortaro.core.security.fac.db;

/**
 * insertProd names no columns, so its ten values follow the table's own column order.
 */
public class ProductPersistenceDBStmts
   {

   /* package */static String queryProdByID =
      "SELECT * FROM IASEC_PRODUCT WHERE PRODUCT_ID = ?";
   /* package */static String queryProdByProdname =
      "SELECT * FROM IASEC_PRODUCT WHERE NAME = ?";
   /* package */static String insertProd =
      "INSERT INTO IASEC_PRODUCT  VALUES(?,?,?,?,?,?,?,?,?,?)";
   /* package */static String updateProd =
      "UPDATE IASEC_PRODUCT SET  "
    + "NAME=? ,"
    + "DESCRIPTION=? ,"
    + "EULA_URL=? ,"
    + "EULA_ACCEPTED_BY=? ,"
    + "EULA_ACCEPTED_DATE=? ,"
    + "IS_INSTRUMENT=? ,"
    + "SERVICE_BYPASS_MAX=? ,"
    + "SERVICE_BYPASS_COUNT=? ,"
    + "DATA_GROUP_ID = ? "
    + "WHERE PRODUCT_ID = ? ";
   /* package */static String clearProds = "DELETE FROM IASEC_PRODUCT WHERE TEST = ?";

   }
