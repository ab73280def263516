/*
 * Stores product definitions in the IASEC_PRODUCT table and their application links in
 * IASEC_PRODUCT_APP, and reads application names from IASEC_APPLICATION. Every public method takes
 * a connection from mConnectionHandler, runs all its statements on that one connection, and hands
 * it back in a finally block through returnConnection. Reads go through retrieveProds or the two
 * bulk queries, which build ProductDefImpl objects with populate and then attach application
 * names; populate also loads the EULA-accepting user through UserDB on the same connection. Writes
 * store the product row before its link rows, and deletes remove the link rows before the product
 * row. SQLExceptions are rethrown wrapped in unchecked security exceptions.
 */
package com.nortaro.core.security.fac.db;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.abid.ABIDFormatException;
import com.nortaro.core.security.DuplicateObjectException;
import com.nortaro.core.security.InvalidObjectException;
import com.nortaro.core.security.NoSuchObjectException;
import com.nortaro.core.security.SecurityRuntimeException;
import com.nortaro.core.security.StaleDataException;
import com.nortaro.core.security.User;
import com.nortaro.core.security.db.DBPersistence;
import com.nortaro.core.security.db.UserDB;
import com.nortaro.core.security.fac.ProductDef;
import com.nortaro.core.security.fac.impl.AdministratableProductDef;
import com.nortaro.core.security.fac.impl.ProductDefImpl;
import com.nortaro.core.security.fac.impl.ProductPersistence;

import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Implements ProductPersistence on top of DBPersistence, whose connection handler and
 * close/returnConnection helpers every method here uses.
 */
public class ProductPersistenceDB extends DBPersistence implements ProductPersistence
   {

   /**
    * Binds the ten positional parameters of insertProd in the table's own column order, so adding
    * or moving a column means changing both this list and the statement. The product must be an
    * AdministratableProductDef and must have a data group, and eulaAcceptedOn must return a
    * Timestamp or null; otherwise the casts or the getID call throw before the insert runs.
    */
   public void insert( ProductDef prod )
      {
      PreparedStatement stmt = null;
      Connection con = null;

      try
         {

         con = mConnectionHandler.getConnection();
         stmt = con.prepareStatement( ProductPersistenceDBStmts.insertProd );
         int k = 1;
         stmt.setString( k++, prod.getID().toString() );
         stmt.setString( k++, prod.getName() );
         stmt.setString( k++, prod.getDescription() );
         stmt.setString( k++, prod.getDataGroup().getID().toString() );
         // A product without a license or without an accepting user stores NULL in that column
         // rather than failing.
         stmt.setString( k++, ( prod.getLicense() ==
                              null ?
                              null :
                              prod.getLicense().toString() ) );
         stmt.setString( k++, ( prod.eulaAcceptedBy() ==
                              null ?
                              null :
                              prod.eulaAcceptedBy().getID().toString() ) );
         stmt.setTimestamp( k++,
                            (Timestamp) prod.eulaAcceptedOn() );
         stmt.setBoolean( k++, prod.isInstrumentSoftware() );
         stmt.setInt( k++, ( (AdministratableProductDef) prod ).getEulaBypassLimit() );
         stmt.setInt( k++, ( (AdministratableProductDef) prod ).getEulaBypassCount() );
         stmt.execute();
         stmt.close();
         // Link rows are written only after the product row exists, and on the same connection, so
         // a failure there also lands in the handler below.
         insertProductApp( prod,con );
         }
      catch( SQLException se )
         {

         // Error code 1 is reported as DuplicateObjectException and 1400 as
         // InvalidObjectException; any other code becomes a SecurityRuntimeException. All three
         // carry the product name and keep the original exception as the cause.
         if( se.getErrorCode() == 1 )
            {
            throw new DuplicateObjectException( "Failed to create prod: "
                  + prod.getName(), se );
            }
         else if( se.getErrorCode() == 1400 )
            {
            throw new InvalidObjectException( "Failed to create prod: "
                  + prod.getName(), se );

            }
         else
            {
            throw new SecurityRuntimeException( "Failed to create prod: "
                  + prod.getName(), se );
            }
         }
      finally
         {
         close( stmt );
         returnConnection( con );
         }
      }

   /**
    * Inserts one link row per application name, reusing one prepared statement and rebinding both
    * parameters for each name; the app_id comes from a subselect on app_name. Each element of
    * getApplications must be a String, and an empty collection inserts nothing. The caller owns
    * the connection and receives any SQLException.
    */
   private void insertProductApp( ProductDef product, Connection con )
      throws SQLException
      {
      PreparedStatement stmt = null;
      try
         {

         String sql = "insert into iasec_product_app values (?,(select app_id from iasec_application where app_name = ?))";

         stmt = con.prepareStatement( sql );
         Collection apps = product.getApplications();
         for( Iterator iter = apps.iterator(); iter.hasNext(); )
            {
            String appName = (String) iter.next();
            stmt.setString( 1, product.getID().toString() );
            stmt.setString( 2, appName );
            stmt.executeUpdate();
            }
         }
      finally
         {
         close( stmt );
         }

      }


   /**
    * Removes every link row for the product's id; the caller owns the connection and handles any
    * SQLException.
    */
   private void deleteProductApp( ProductDef product, Connection con )
      throws SQLException
      {
      PreparedStatement stmt = null;
      try
         {

         String sql = "delete from iasec_product_app where product_id = ? ";

         stmt = con.prepareStatement( sql );
         stmt.setString( 1, product.getID().toString() );
         stmt.execute();
         }
      finally
         {
         close( stmt );
         }

      }



   /**
    * Looks up a product by its ABID string. When several rows match, only the first one built is
    * returned, and no match raises NoSuchObjectException.
    */
   public ProductDef query( ABID prodID )
      {

      PreparedStatement stmt = null;
      Connection con = null;
      try
         {
         con = mConnectionHandler.getConnection();
         stmt = con.prepareStatement( ProductPersistenceDBStmts.queryProdByID );
         stmt.setString( 1, prodID.toString() );

         // retrieveProds closes its result set but not stmt, which the finally block here closes.
         Collection prods = retrieveProds( stmt, con );
         if( prods == null ||
             prods.size() == 0 )
            {
            throw new NoSuchObjectException( "Failed to get prod: " + prodID );
            }

         return (ProductDef) prods.iterator().next();
         }
      catch( SQLException se )
         {
         throw new SecurityRuntimeException( "Failed to get prod: " + prodID, se );

         }
      finally
         {
         close( stmt );
         returnConnection( con );
         }
      }

   /**
    * Executes the caller's prepared statement and turns each row into a ProductDefImpl, filled by
    * populate and then given its application names by retrieveApps. Those nested lookups run on
    * the same connection while this result set is still open. Returns a new, possibly empty list
    * and never null; the result set is closed here, the statement is left to the caller.
    */
   private Collection retrieveProds( PreparedStatement stmt, Connection con )
      throws SQLException
      {
      ResultSet res = null;
      try
         {
         res = stmt.executeQuery();
         Collection prods = new ArrayList( 100 );
         while( res.next() )
            {
            AdministratableProductDef prod = new ProductDefImpl();
            prod = populate( res, prod, con );
            retrieveApps(prod, con);
            prods.add( prod );
            }
         return prods;
         }
      finally
         {
         close( res );
         }
      }


   /**
    * Linear scan for the first product whose name equals prod_name, returning null when none does.
    * The bulk queries use it to merge rows of the same product, so each call costs one pass over
    * the products found so far.
    */
   private ProductDef get( Collection prods, String prod_name )
   {
     for( Iterator iter = prods.iterator(); iter.hasNext(); ){
       ProductDef prod = (ProductDef) iter.next();
       if(prod.getName().equals(prod_name)){
         return prod;
       }
     }
     return null;
  }

  /**
   * Appends the product's application names in app_name order, found through the link table by
   * product id.
   */
  private void retrieveApps( AdministratableProductDef prod, Connection con )
  throws SQLException
  {
   PreparedStatement stmt = null;
   ResultSet res = null;
      try
      {
         String sql = "select app_name from iasec_application where app_id in (select app_id from iasec_product_app where product_id =  ?) "
         + "order by app_name";
         stmt = con.prepareStatement( sql );

         stmt.setString( 1, prod.getID().toString() );

         res = stmt.executeQuery();

         while(res.next()){

            prod.addApplication(res.getString( 1 ));

         }

         //TODO make sure the close() calls work here.
      } finally
      {
         close( res );
         close( stmt );
      }

  }

   /**
    * Copies one row's columns, read by label, into prod and returns the same object. A NULL
    * EULA_URL leaves the license unset and a NULL EULA_ACCEPTED_BY leaves the acceptance unset;
    * otherwise the user is loaded with UserDB on the caller's connection and paired with
    * EULA_ACCEPTED_DATE. SQL, ABID-format and URL-format failures are all wrapped in
    * SecurityRuntimeException.
    */
   private AdministratableProductDef populate( ResultSet res,
                                               AdministratableProductDef prod,
                                               Connection con )
                                                throws  SecurityRuntimeException
      {
      try
         {
         prod.setID( ABID.create( res.getString( "PRODUCT_ID" ) ) );
         prod.setDescription( res.getString( "DESCRIPTION" ) );
         prod.setName( res.getString( "NAME" ) );
         if(res.getString( "EULA_URL" )  != null)
         {
            prod.setLicense( new URL( res.getString( "EULA_URL" ) ) );
         }
         if(res.getString( "EULA_ACCEPTED_BY" )  != null)
         {
         ABID userid = ABID.create( res.getString(  "EULA_ACCEPTED_BY" ) );
         User user =     (new UserDB()).query(userid, con);
         prod.setAccepted( user, res.getTimestamp( "EULA_ACCEPTED_DATE") );
         }
         prod.setIsInstrumentSoftware( res.getBoolean( "IS_INSTRUMENT" ) );
         prod.setEulaBypassLimit( res.getInt( "SERVICE_BYPASS_MAX" ) );
         prod.setEulaBypassCount( res.getInt( "SERVICE_BYPASS_COUNT" ) );


         return prod;
         }
      catch( SQLException se )
         {
         throw new SecurityRuntimeException( "Failed to get prod: " + prod.getID(), se );
         }
      catch( ABIDFormatException e )
         {
         throw new SecurityRuntimeException( "Failed to get prod: " + prod.getID(), e );
         }
      catch( MalformedURLException e )
         {
         throw new SecurityRuntimeException( "Failed to get prod: " + prod.getID(), e );
         }

      }



   /**
    * Loads products with their applications in one join, which yields one row per
    * product-application pair, so a product with no linked application does not appear. Rows are
    * grouped by product name: for product X linked to A and B, the first row builds and populates
    * X and adds A, and the second finds X through get and adds only B.
    */
   public Collection query2()
   {

     PreparedStatement stmt = null;
     Connection con = null;
     ResultSet res = null;
     try{
        try{
           con = mConnectionHandler.getConnection();
           stmt = con.prepareStatement( "select P.*, A.* from iasec_product P, iasec_application A, iasec_product_app PA " +
                                        " where P.product_id = PA.product_id " +
                                        " and   A.app_id = PA.app_id");
           res = stmt.executeQuery();
           Collection prods = new ArrayList( 100 );
           while(res.next()){
              AdministratableProductDef prod = null;
              String prod_name = res.getString("name");
              prod = (AdministratableProductDef) get(prods, prod_name);
              if( prod == null ){
                prod = new ProductDefImpl();
                prod = populate( res, prod, con );
                prods.add( prod );
              }
              String app_name = res.getString("app_name");
              if(!prod.getApplications().contains(app_name)){
                prod.addApplication(app_name);
              }
           }

           return prods;
        }catch(SQLException se){
           throw new SecurityRuntimeException("Failed to get prods",se);
        }
     }
     finally{
       close(res);
       close(stmt);
       returnConnection(con);
     }
   }

   /**
    * Loads every product, then its applications, in two phases on one connection. The first query
    * keeps rows whose is_instrument is non-null, since the subquery lists each distinct value and
    * NULL never matches IN, and orders them by is_instrument descending; a later row with an
    * already seen name is dropped by get. The second phase runs one application query per product,
    * so N products cost N+1 statements.
    */
   public Collection query()
   {

     PreparedStatement stmt = null;
     Connection con = null;
     ResultSet res = null;
     try{
        try{
           con = mConnectionHandler.getConnection();
           stmt = con.prepareStatement( "select P.* from iasec_product P " +
                                        " where is_instrument in " +
                                        "  (select is_instrument from iasec_product group by is_instrument ) " +
                                        " order by is_instrument desc");
           res = stmt.executeQuery();
           Collection prods = new ArrayList( 100 );
           AdministratableProductDef prod = null;
           while(res.next()){
              
              String prod_name = res.getString("name");
              prod = (AdministratableProductDef) get(prods, prod_name);
              if( prod == null ){
                prod = new ProductDefImpl();
                prod = populate( res, prod, con );
                prods.add( prod );
              }
              
           }

           // The first statement and result set are closed before the loop reassigns both
           // variables; each per-product statement is then closed at the end of its own iteration,
           // and the finally block covers one that fails midway.
           stmt.close();
           res.close();
           Iterator iter = prods.iterator();
           while (iter.hasNext()) {
             prod = (AdministratableProductDef) iter.next();
              stmt = con.prepareStatement( "select A.* from iasec_application A, iasec_product_app PA " +
                                           " where PA.product_id = ? " +
                                           " and   A.app_id = PA.app_id " +
                                           " order by app_name");

              stmt.setString(1, prod.getID().toString());
              res = stmt.executeQuery();
              while(res.next()){
                 String app_name = res.getString("app_name");
                 if(!prod.getApplications().contains(app_name)){
                   prod.addApplication(app_name);
                 }
              }
              res.close();
              stmt.close();
            }
           return prods;
        }catch(SQLException se){
           throw new SecurityRuntimeException("Failed to get prods",se);
        }
     }
     finally{
       close(res);
       close(stmt);
       returnConnection(con);
     }
   }

   /**
    * Same lookup as query(ABID) but keyed on the NAME column; returns the first product built when
    * the name matches several rows.
    */
   public ProductDef query( String name )
      {
      PreparedStatement stmt = null;
      Connection con = null;
      try
         {
         con = mConnectionHandler.getConnection();
         stmt = con.prepareStatement( ProductPersistenceDBStmts.queryProdByProdname );
         stmt.setString( 1, name );

         Collection prods = retrieveProds( stmt, con );
         if( prods == null ||
             prods.size() == 0 )
            {
            throw new NoSuchObjectException( "Failed to get user: " + name );
            }

         return (ProductDef) prods.iterator().next();
         }
      catch( SQLException se )
         {
       	 se.printStackTrace();
         throw new SecurityRuntimeException( "Failed to get user: " + name, se );

         }
      finally
         {
         close( stmt );
         returnConnection( con );
         }
      }

   /**
    * Finds products linked to the named application through nested subqueries on the link and
    * application tables. Each result carries its full application list, not only the searched one,
    * because retrieveProds calls retrieveApps. An application with no linked product raises
    * NoSuchObjectException.
    */
   public Collection queryByAppName( String name )
   {
      PreparedStatement stmt = null;
      Connection con = null;
      try
         {
         con = mConnectionHandler.getConnection();
         stmt = con.prepareStatement( "select * from iasec_product " +
         "where product_id in " +
         " (select product_id from iasec_product_app where app_id " +
         "in (select app_id from iasec_application where app_name = ?))" );
         stmt.setString( 1, name );

         Collection prods = retrieveProds( stmt, con );
         if( prods == null ||
             prods.size() == 0 )
            {
            throw new NoSuchObjectException( "Application '"+name+"' is not associated with any products. " );
            }
         return prods;
         }
      catch( SQLException se )
         {
         throw new SecurityRuntimeException( "Application '"+name+"' is not associated with any products. ", se );

         }
      finally
         {
         close( stmt );
         returnConnection( con );
         }

}


   /**
    * Rewrites every updatable column of the row matched by the product's ID, binding parameters in
    * updateProd's order with PRODUCT_ID last, then replaces the link rows. A null license,
    * accepting user or data group is stored as NULL, and the product must be an
    * AdministratableProductDef. Returns the same object it was given.
    */
   public ProductDef update( ProductDef prod )
      throws StaleDataException
      {
      Connection con = null;
      PreparedStatement stmt = null;
      try
         {
         con = mConnectionHandler.getConnection();
         stmt = con.prepareStatement( ProductPersistenceDBStmts.updateProd );
         int i = 1;
         stmt.setString( i++, prod.getName() );
         stmt.setString( i++, prod.getDescription() );
         stmt.setString( i++, ( prod.getLicense() ==
                           null ?
                           null :
                           prod.getLicense().toString() ) );
         stmt.setString( i++, ( prod.eulaAcceptedBy() ==
                           null ?
                           null :
                           prod.eulaAcceptedBy().getID().toString() ) );
         stmt.setTimestamp( i++,
                            (Timestamp) prod.eulaAcceptedOn() );
         stmt.setBoolean( i++, prod.isInstrumentSoftware() );
         stmt.setInt( i++, ( (AdministratableProductDef) prod ).getEulaBypassLimit() );
         stmt.setInt( i++, ( (AdministratableProductDef) prod ).getEulaBypassCount() );
         stmt.setString( i++, ( prod.getDataGroup() ==
                           null ?
                           null :
                           prod.getDataGroup().getID().toString() ) );

         stmt.setString( i++, prod.getID().toString() );

         stmt.execute();
         stmt.close();
         // Links are deleted and then reinserted from the current application list, so names
         // removed from the product drop out and names it keeps are not inserted twice.
         deleteProductApp(prod, con);
         insertProductApp( prod, con );

         return prod;
         }
      catch( SQLException e )
         {
         throw new SecurityRuntimeException( "Failed to update prod: " + prod.getName(), e );
         }
      finally
         {
         close( stmt );
         returnConnection( con );
         }
      }


   public Collection update( Collection prods )
      throws StaleDataException
      {
         return null;
      }


   /**
    * The link rows go first because their delete finds product ids by name through iasec_product,
    * which would match nothing once those product rows were gone. Every product with that name is
    * removed.
    */
   public void delete( String name )
      {
      PreparedStatement stmt = null;
      Connection con = null;
      try
         {
         con = mConnectionHandler.getConnection();
         stmt = con.prepareStatement( "delete from iasec_product_app where product_id in (select product_id from iasec_product where name = ?)" );
         stmt.setString(1, name );
         stmt.execute();
         stmt.close();
         stmt = con.prepareStatement( "delete from iasec_product where name = ?" );
         stmt.setString(1, name );
         stmt.execute();
         stmt.close();
         }
      catch( SQLException e )
         {
         throw new SecurityRuntimeException( "Failed to delete product: " + name, e );
         }
      finally
         {
         close( stmt );
         returnConnection( con );
         }
      }
   /**
    * Removes the product's link rows and then its product row by id; an unknown id deletes nothing
    * and raises no error.
    */
   public void delete( ABID id )
      {
      PreparedStatement stmt = null;
      Connection con = null;
      try
         {
         con = mConnectionHandler.getConnection();
         stmt = con.prepareStatement( "delete from iasec_product_app where product_id = ?" );
         stmt.setString(1, id.toString() );
         stmt.execute();
         stmt.close();
         stmt = con.prepareStatement( "delete from iasec_product where product_id = ?" );
         stmt.setString(1, id.toString() );
         stmt.execute();

         }
      catch( SQLException e )
         {
         throw new SecurityRuntimeException( "Failed to delete prod: " + id, e );
         }
      finally
         {
         close( stmt );
         returnConnection( con );
         }
      }

   /**
    * Runs the same two deletes as delete(ABID), using the product's own id.
    */
   public void delete( ProductDef prod )
      {
      PreparedStatement stmt = null;
      Connection con = null;
      try
         {
         con = mConnectionHandler.getConnection();

         stmt = con.prepareStatement( "delete from iasec_product_app where product_id = ?" );
         stmt.setString( 1, prod.getID().toString() );
         stmt.execute();
         stmt.close();

         stmt = con.prepareStatement( "delete from iasec_product where product_id = ?" );
         stmt.setString( 1, prod.getID().toString() );
         stmt.execute();


         }
      catch( SQLException e )
         {
         throw new SecurityRuntimeException( "Failed to delete apps.", e );
         }
      finally
         {
         close( stmt );
         returnConnection( con );
         }
      }


   /**
    * Removes every row of iasec_product in a single statement.
    */
   public void delete()
      {
      Connection con = null;
      PreparedStatement stmt = null;
      try
         {
         con = mConnectionHandler.getConnection();
         stmt = con.prepareStatement( "delete from iasec_product" );
         stmt.execute();
         }
      catch( SQLException e )
         {
         throw new SecurityRuntimeException( "Failed to delete products.", e );
         }
      finally
         {
         close( stmt );
         returnConnection( con );
         }
      }

}
