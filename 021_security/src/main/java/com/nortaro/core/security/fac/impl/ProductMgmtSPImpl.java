package com.nortaro.core.security.fac.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.InvalidObjectException;
import com.nortaro.core.security.NoSuchObjectException;
import com.nortaro.core.security.SecurityRuntimeException;
import com.nortaro.core.security.StaleDataException;
import com.nortaro.core.security.User;
import com.nortaro.core.security.UserSP;
import com.nortaro.core.security.Util;
import com.nortaro.core.security.fac.ApplicationPriv;
import com.nortaro.core.security.fac.ApplicationSP;
import com.nortaro.core.security.fac.ProductDef;
import com.nortaro.core.security.fac.ProductSP;
import com.nortaro.core.security.fac.db.ApplicationPersistenceDB;
import com.nortaro.core.security.fac.db.ProductPersistenceDB;
import com.nortaro.core.security.impl.ApplicationPersistence;
import com.nortaro.core.security.impl.SecTimestamp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * Service provider for maintaining Products and Applications. The service
 * point requires persistence objects and these are specified by setting
 * the property:
 * <pre>
 *    (KEY) com.nortaro.core.security.fac.impl.ApplicationPersistence
 *    (default: com.nortaro.core.security.fac.db.ApplicationPersistenceDB)
 *    (KEY) com.nortaro.core.security.fac.impl.ProductPersistence
 *    (default: com.nortaro.core.security.fac.db.ProductPersistenceDB)
 * </pre><br>
 * in the system property file.
 * <code>
 * See also:<br><font size="-1">
 * <a href="ApplicationPriv.html">ApplicationPriv</a>
 * <a href="ProductDef.html">ProductDef</a>
 * </font></code>
 */
public class ProductMgmtSPImpl implements ProductSP, ApplicationSP {

  /**
   * Both persistences are static and shared by every instance, and each one is resolved only once.
   */
  static ApplicationPersistence sAppPersistence;
  static ProductPersistence sProdPersistence;

  private static ProductMgmtSPImpl mInstance;

  /**
   * Constructor instantiates the persistence implementations.
   */
  public ProductMgmtSPImpl() {
    // Each persistence is looked up separately through its property key; if nothing comes back,
    // the database implementation is used.
    if (sAppPersistence == null){
      sAppPersistence = (ApplicationPersistence)
                            Util.getInstanceFromProperty(
                                   "com.nortaro.core.security.fac.impl.ApplicationPersistence");
      if (sAppPersistence == null)
        sAppPersistence = new ApplicationPersistenceDB();
    }

    if (sProdPersistence == null){
      sProdPersistence = (ProductPersistence)
                            Util.getInstanceFromProperty(
                                   "com.nortaro.core.security.fac.impl.ProductPersistence");
      if (sProdPersistence == null)
        sProdPersistence = new ProductPersistenceDB();
    }
  }

  /**
   * The instance is created lazily and reused. It is returned as ProductSP even though it also
   * implements ApplicationSP.
   */
  public static ProductSP instance(){
    if (mInstance == null) mInstance = new ProductMgmtSPImpl();
    return mInstance;
  }

  /**
   * Clear the 'accepted' audit of this product.
   * @throws StaleDataException - If simultaneous updates cause lock
   *         conflicts on attempt to update the product.
   * @throws NoSuchObjectException - If the product name does not refer
   *         to a known product.
   */
  public void clearAcceptance(String productName) throws StaleDataException {
    // The stored copy is modified, so the caller's ProductDef is left untouched. It must be an
    // AdministratableProductDef.
    ProductDef prod = sProdPersistence.query(productName);
    if(prod == null)
      throw new NoSuchObjectException("Unknown product: " + productName);
    ((AdministratableProductDef)prod).setAccepted(null, null);
    // Passing nulls clears both the acceptor and the timestamp that accept sets.
    sProdPersistence.update(prod);
  }

  /**
   * For all the productDefs in the system, this method gets the EULAs
   * on those product defs that need acceptance from the user.  If none need
   * acceptance, then return a zero length array.
   * @return An array of ProductDefs to accept EULA for.
   *
   * @see ProductDef
   */
  public ProductDef[] checkEulas(){
    // Every stored product must be an AdministratableProductDef, or the cast below throws.
    Collection prods = sProdPersistence.query();
    // The array is sized for the worst case. For example, with 5 products and 2 unaccepted, i ends
    // at 2 and the copy has length 2.
    ProductDef[] prodsNeedEula = new ProductDef[prods.size()];
    int i=0;
    ProductDef prod = null;
    for(Iterator iter = prods.iterator(); iter.hasNext(); ){
      prod = (AdministratableProductDef)iter.next();
      if(prod.eulaAcceptedBy() == null){
        prodsNeedEula[i++] = prod;
      }
    }
    // Only the first i entries were filled
    return Arrays.copyOf(prodsNeedEula, i);
  }

  /**
   * Check EULAs for an application and all of the associated
   * instrument software it requires.
   */
  public ProductDef[] checkEulasForApp(String appName) {
    // If the name is bogus ...
    try {
      // This only checks that the name exists. The lookup's exception is replaced with one that
      // names the application.
      sAppPersistence.query(appName);
    } catch (NoSuchObjectException e) {
      throw new NoSuchObjectException("Unknown application: " + appName);
    }

    ArrayList iosNeedingEula = new ArrayList();
    ArrayList niosNeedingEula = new ArrayList();
    Collection prodsForApp = null;

    // Query for all the product definitions which have this application
    try{
      // A NoSuchObjectException here means the application has no products, and the method returns
      // an empty array.
      prodsForApp = sProdPersistence.queryByAppName(appName);
    }catch(NoSuchObjectException e){
      return new ProductDef[0];
    }

    // If we have any...
    if(prodsForApp != null){
      // For each iterate ...
      for(Iterator iter = prodsForApp.iterator(); iter.hasNext(); ){
        // Get the def
        ProductDef prod = (ProductDef)iter.next();
        // iff it needs eula ... add it to the list.
        if(prod.eulaAcceptedBy() == null){
          // Products are split so that instrument software comes first in the result and other
          // products follow.
          if(prod.isInstrumentSoftware())
            iosNeedingEula.add(prod);
          else
            niosNeedingEula.add(prod);
        }
      }
    }

    // Convert and return the array.
    int i=0;
    // The length is the total of both lists, so every slot is filled.
    ProductDef[] prods =
      new ProductDef[iosNeedingEula.size() + niosNeedingEula.size()];

    for(Iterator iter = iosNeedingEula.iterator(); iter.hasNext(); )
      prods[i++] = (ProductDef)iter.next();
    for(Iterator iter = niosNeedingEula.iterator(); iter.hasNext(); )
      prods[i++] = (ProductDef)iter.next();

    return prods;
  }

  /**
   * Return the product if its EULA still needs acceptance, otherwise NULL.
   */
  public ProductDef checkEulaForProduct(String prodName){
    // Unlike checkEulas, an unknown name throws here, and a product that is already accepted gives
    // null.
    ProductDef prod = sProdPersistence.query(prodName);
    if(prod == null)
      throw new NoSuchObjectException("Unknown product: " + prodName);
    if(prod.eulaAcceptedBy() == null)
      return prod;
    return null;
  }

  /**
   * Given a product definition and the user who accepts it, set these
   * two field in the product def. Then update the product def reference.
   * @return The ProductDef with the user and secTimestamp fields set.
   */
  public ProductDef accept(ProductDef prod, User user)
                throws StaleDataException{
    // The ID is needed because the existence check below looks the product up by ID.
    if(prod.getID() == null)
      throw new InvalidObjectException("Invalid product id: NULL");

    // p is only used to confirm the product exists. The caller's prod is what gets modified and
    // written.
    ProductDef p = sProdPersistence.query(prod.getID());

    UserSP usp = (UserSP)ProxyFactory.instance().getSyncSPProxy("UserSP");

    // The product is checked before the user, so an unknown product is reported even when the user
    // is also unknown.
    if(p==null) throw new NoSuchObjectException(prod.getName() +
                                                ": Unknown product.");
    if(usp.query(user.getID()) == null)
      throw new NoSuchObjectException(user.getLoginName() +
                                      ": Unknown user.");

    ((AdministratableProductDef)prod).setAccepted(user,
                                                  new SecTimestamp(
                                                        (new Date()).getTime()));
    // The acceptor and the current time in milliseconds are set on prod itself before it is
    // written. The caller sees the change even if the update throws.
    p = sProdPersistence.update(prod);

    return p;
  }

  /**
   * Delete an application based on its ID.
   */
  public void deleteApp(ABID appID){
    ApplicationPriv priv = sAppPersistence.query(appID);
    removeApp(priv);
  }

  /**
   * Delete an application based on its application name.
   */
  public void deleteApp(String appName){
    ApplicationPriv priv = sAppPersistence.query(appName);
    removeApp(priv);
  }

  /**
   * Remove the given application from persistence; does nothing if NULL.
   */
  private void removeApp(ApplicationPriv app){
    // Deleting an unknown application is a silent no-op whenever the lookup returns null.
    if(app == null) return;
    sAppPersistence.delete(app);
  }

  /**
   * Delete a product definition from persistence.
   * @param prodID - The id of the product definition to delete.
   *
   * @see ProductDef
   */
  public void deleteProduct(ABID prodID){
    sProdPersistence.delete(prodID);
  }

  /**
   * Delete a product definition from persistence.
   * @param prodName - The name of the product definition to delete.
   *
   * @see ProductDef
   */
  public void deleteProduct(String prodName){
    sProdPersistence.delete(prodName);
  }

  /**
   * Insert a new application into the repository.
   * @param app - The ApplicationPriv object to insert into the repository.
   * @return An ApplicationPriv object with its ID set.
   *
   * @see ApplicationPriv
   */
  public ApplicationPriv insert(ApplicationPriv app){
    // A missing ID is filled in and written onto the caller's object, which is then returned.
    if(app.getID() == null)
      ((AdministratableAppPriv)app).setID(ABID.getOneUniqueID());

    sAppPersistence.insert(app);

    return app; 
  }

  /**
   * Insert a new product definition into the repository.
   * @param product - The product definition to insert.
   * @return ProductDef - The update version of this product def.
   *
   * @see ProductDef
   */
  public ProductDef insert(ProductDef product){
    // The name is checked and every referenced application must exist before an ID is assigned, so
    // a rejected product keeps a null ID.
    if(product.getName() == null)
      throw new InvalidObjectException("Product name must be non-null");

    Collection appNames = product.getApplications();
    ApplicationPriv app = null;
    for(Iterator iter = appNames.iterator(); iter.hasNext(); ){
      String appName = (String)iter.next();
      app = sAppPersistence.query(appName);
      if(app == null)
        throw new NoSuchObjectException("Product (" + product.getName()
                                        + ") references unknown application: "
                                        + appName);
    }

    if(product.getID() == null)
      ((AdministratableProductDef)product).setID(ABID.getOneUniqueID());

    // The insert result is discarded. The stored copy is re-read by ID and returned instead of the
    // argument.
    sProdPersistence.insert(product);

    product = sProdPersistence.query(product.getID());

    return product;
  }

  /**
   * Query the repository for an ApplicationPriv definition based on its ID.
   * If not found, return NULL.
   *
   * @param appID
   * @return The application with the given ID.
   *
   */
  public ApplicationPriv queryApp(ABID appID){ return sAppPersistence.query(appID); }

  /**
   * Query the repository for an ApplicationPriv definition based on its name.
   * If not found, return NULL.
   *
   * @param appName
   * @return The application with the given name.
   *
   * @see ApplicationPriv
   */
  public ApplicationPriv queryApp(String appName){
    return sAppPersistence.query(appName);
  }

  /**
   * Query for all the ApplicationsPriv definitions stored in the repository.
   *
   * @return A collection of all the application defs in the repository.
   *
   * @see ApplicationPriv
   */
  public Collection queryApps(){
    return sAppPersistence.query();
  }

  /**
   * Query the repository for the given product definition based on its ID.
   * If not found, throw NoSuchObjectException.
   *
   * @return The product definition based on its ID.
   *
   * @see ProductDef
   */
  public ProductDef queryProduct(ABID prodID){
    ProductDef prod = sProdPersistence.query(prodID);
    // Unlike queryApp, a missing product throws instead of returning null.
    if(prod==null) throw new NoSuchObjectException();
    return prod;
  }

  /**
   * Query the repository for the given product definition based on its name.
   * If not found, throw NoSuchObjectException.
   *
   * @param prodName - The name of the product to query for.
   *
   * @return The product definition based on its name.
   *
   * @see ProductDef
   */
  public ProductDef queryProduct(String prodName){
    ProductDef prod = sProdPersistence.query(prodName);
    if(prod==null) throw new NoSuchObjectException();
    return prod;
  }

  /**
   * Query all the product definitions.
   *
   * @return A Collection of ProductDef objects.
   *
   * @see ProductDef
   */
  public Collection queryProducts(){
    return sProdPersistence.query();
  }

  /**
   * Increment the bypass count for this ProductDef.
   * @return A new ProductDef object in the database will all the same
   *         values except the incremented bypass count value.
   *
   * @see ProductDef
   */
  public ProductDef bypass(ProductDef prod) throws StaleDataException{
    AdministratableProductDef product = (AdministratableProductDef)prod;
    // If we reached the bypass limit ...
    if(product.getEulaBypassCount() >= product.getEulaBypassLimit())
      throw new SecurityRuntimeException("Bypass limit has been reached.");
    // Bump the count
    product.setEulaBypassCount(product.getEulaBypassCount() + 1);
    // Update the APD
    return update(product);
  }

  /**
   * Update an existing application.
   * @param app - The application to update into the repository.
   * @return An ApplicationPriv object with its ID set.
   * @throws InvalidObjectException - If the ApplicationPriv object's ID is NULL.
   * @throws StaleDataException - If the ApplicationPriv has not been updated
   *         since the entity <app> was originally retrieved from persistence.
   *
   * @see ApplicationPriv
   */
  public ApplicationPriv update(ApplicationPriv app) throws StaleDataException{
    if(app.getID() == null)
      throw new InvalidObjectException("Invalid application id: NULL");

    return sAppPersistence.update(app);
  }

  /**
   * Update a collection of application definitions.
   * @param coll - A collection of ApplicationPriv objects to update.
   * @return The updated Application definitions.
   * @throws StaleDataException - If one of the elements of the collection
   *         cannot be updated due to a stale data exception.
   *
   * @see ApplicationPriv
   */
  public Collection update(Collection coll) throws StaleDataException{
    ApplicationPriv appPriv = null;
    Collection updatedProds = new ArrayList(coll.size());

    // Applications are updated in order. A StaleDataException leaves the earlier ones written and
    // returns nothing.
    for(Iterator iter = coll.iterator(); iter.hasNext(); ){
      appPriv = (ApplicationPriv)iter.next();
      updatedProds.add(update(appPriv));
    }
    return updatedProds;
  }

  /**
   * Update an array of ProductDef objects in the persistence repository.
   * @param prods - The array of ProductDef objects to update.
   * @return The updated array of ProductDefs.
   * @throws StaleDataException - If any one of the ProductDef updates fail
   *         due to a StaleDataException; the ProductDef objects before it
   *         remain updated. Handle this exception with care.
   *
   * @see ProductDef
   */
  public ProductDef[] update(ProductDef[] prods) throws StaleDataException{
    // Entries are replaced in place, so after a failure the earlier slots already hold updated
    // copies.
    for(int i=0; i<prods.length; i++)
      prods[i] = update(prods[i]);
    return prods;
  }

  /**
   * Update a product definition in the persistence repository.
   * @param product - The ProductDef object to update.
   * @return The updated version of the ProductDef object.
   * @throws InvalidObjectException - If the product definition's ID field is NULL.
   * @throws StaleDataException - If the productDef has not been updated
   *         since the entity permanent was originally retrieved from persistence.
   *
   * @see ProductDef
   */
  public ProductDef update(ProductDef product) throws StaleDataException{
    if(product.getID() == null)
      throw new InvalidObjectException("Invalid product id: NULL");

    return sProdPersistence.update(product);
  }

} // end class ProductMgmtSPImpl
