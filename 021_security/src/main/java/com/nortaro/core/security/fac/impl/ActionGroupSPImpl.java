package com.nortaro.core.security.fac.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.InvalidObjectException;
import com.nortaro.core.security.SecurityRuntimeException;
import com.nortaro.core.security.StaleDataException;
import com.nortaro.core.security.Util;
import com.nortaro.core.security.fac.ActionGroup;
import com.nortaro.core.security.fac.ActionGroupSP;
import com.nortaro.core.security.fac.ApplicationPriv;
import com.nortaro.core.security.fac.ApplicationSP;
import com.nortaro.core.security.fac.FunctionPriv;
import com.nortaro.core.security.fac.ModulePriv;
import com.nortaro.core.security.fac.db.ActionGroupPersistenceDB;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Services for managing ActionGroup objects.
 * <code>See also:</code><br><font size="-1">
 * {@link ActionGroupSP}
 * {@link ActionGroup}
 * {@link <a href="ActionGroupPersistence.html">ActionGroupPersistence</a>}</font>
 */
public class ActionGroupSPImpl implements ActionGroupSP {

  /**
   * The pointer to the persistence layer.
   */
  static ActionGroupPersistence sPersistence;

  /**
   * sPersistence is static, so every instance, including this singleton, shares whichever
   * persistence was set last.
   */
  private static ActionGroupSPImpl mInstance;

  /**
   * Construct the services instance.
   *
   */
  public ActionGroupSPImpl(){
    // The persistence is resolved only while none is set. An implementation named by the property
    // wins; otherwise the database one is used. An earlier set() call is kept.
    if (sPersistence == null){
      sPersistence = (ActionGroupPersistence)
                          Util.getInstanceFromProperty(
                                 "com.nortaro.core.security.impl.ActionGroupPersistence");
      if (sPersistence == null)
        sPersistence = new ActionGroupPersistenceDB();
    } 
  }

  /**
   * The instance is created lazily on the first call and then reused for every later call.
   */
  public static ActionGroupSP instance(){
    if (mInstance == null) mInstance = new ActionGroupSPImpl();
    return mInstance;
  }
  /**
   * Set the persistence implementation to use.
   * @param persistence - The ActionGroupPersistence implementation to use.
   */
  public void set(ActionGroupPersistence persistence){ sPersistence = persistence; }

  /**
   * Delete an existing ActionGroup from the system.
   * @param groupID - The ID of the ActionGroup to delete.
   */
  public void delete(ABID groupID){
    // An unknown ID is reported as an exception here, while query(ABID) itself returns null.
    ActionGroup ag = query(groupID);
    if (ag == null)
      throw new SecurityRuntimeException("Requested ActionGroup("
                                         + groupID.toString()
                                         + ") was not found in system.");
    delete(ag);
  }

  /**
   * Delete an existing ActionGroup from the system using the ActionGroup object as
   * input to the delete.
   * @param ag - The ActionGroup object to use to delete by.
   *
   * @see ActionGroup
   */
  public void delete(ActionGroup ag){ sPersistence.delete(ag); }

  /**
   * Delete a collection of ActionGroupActionObject objects from the persistence layer.
   *
   * @param actionObjects - The collection of ActionGroupActionObjects objects to delete.
   */
  public void delete(ArrayList actionObjects){ 
    sPersistence.delete(actionObjects); 
  }

  /**
   * Given as ActionGroup object that has not yet been inserted into persistence,
   * insert the object into the persistence medium for future use.
   * @param actionGroup - The ActionGroup object to insert.
   * @return The inserted ActionGroup in persistent form.
   * @throws InvalidObjectException - When the ActionGroup name field is NULL.
   *
   * @see ActionGroup
   */
  public ActionGroup insert(ActionGroup actionGroup){
    // The ID is assigned before the name check, so a group rejected for a null name still keeps
    // its new ID.
    if (actionGroup.getID() == null)
      actionGroup.setID(ABID.getOneUniqueID());

    if (actionGroup.getName() == null)
      throw new InvalidObjectException("Invalid action group name: NULL");

    // Actions are resolved before create. An unknown application aborts the insert, but unknown
    // modules or functions are dropped from the stored list.
    sPersistence.create(actionGroup, getActionObjects(actionGroup.getActions()));

    return actionGroup;
  }

  /**
   * Query an ActionGroup by its ID.
   *
   * @param actionGroupID - The id of the ActionGroup to query.
   *
   * @return The ActionGroup from the systems whose ID is actionGroupID, or
   *         NULL if the the actionGroupID does not correspond to a valid
   *         object in the persistence medium.
   */
  public ActionGroup query(ABID actionGroupID){
    return sPersistence.query(actionGroupID);
  }

  /**
   * Query an ActionGroup by its name.
   *
   * @param actionGroupName - The name of the ActionGroup to query.
   * @return The ActionGroup with the given name.
   */
  public ActionGroup query(String actionGroupName){
    return sPersistence.query(actionGroupName);
  }

  /**
   * Query for the ActionGroup that contains an Action with a name
   * that matches the provided actionName parameter.
   * @return The ActionGroup in the system that references the
   *         actionName in it's collection of actions.
   */
  public ActionGroup queryByActionName(String actionName){
    return sPersistence.queryByActionName(actionName);
  }

  /**
   * Query all the ActionGroup objects from the persistence medium.
   *
   * @return A Collection of all ActionGroup objects within the system, or
   *         zero length Collection if none exist.
   */
  public Collection query(){
    return sPersistence.query();
  }

  /**
   * Update an existing ActionGroup in the persistence medium.
   * @param actionGroup - The ActionGroup object to use during the update.
   * @return the updated ActionGroup object in persistent form.
   * @throws StaleDataException - When there is a problem with locked objects
   *         in the transaction that prevents the transaction from completing.
   *
   * @see ActionGroup
   */
  public ActionGroup update(ActionGroup actionGroup)
                      throws StaleDataException   {
    // The action strings are re-resolved on every update, with the same skip and abort rules as
    // insert.
    return sPersistence.update(actionGroup,
                               getActionObjects(actionGroup.getActions()));
  }

  /**
   * Update a collection of ActionGroup objects one at a time. Stops at the
   * first ActionGroup in the collection that causes a stale data exception.
   *
   * @param actionGroups - The collection of ActionGroup objects.
   * @return A Collection of ActionGroup objects. These objects are the updated
   *         versions of the objects passed in.
   * @throws StaleDataException - When there is a problem with locked objects
   *         in the transaction that prevents the transaction from completing.
   */
  public Collection update(Collection actionGroups)
                      throws StaleDataException{
    // Groups are updated in iteration order. If one throws, the ones before it stay updated and no
    // collection is returned.
    Collection updates = new ArrayList(actionGroups.size());
    ActionGroup ag = null;
    for(Iterator iter = actionGroups.iterator(); iter.hasNext(); ){
      ag = (ActionGroup)iter.next();
      ag = update(ag);
      updates.add(ag);
    }
    return updates;
  }

  /**
   * For internal use. This turns the array of string objects into the data
   * object (ArrayList of ActionGroupActionObject objects) that the persistence
   * layer needs to create the ActionGroup.
   * @param actions - The string array of fully qualified actions.
   */
  private ArrayList getActionObjects(String[] actions){
    // Each entry must be "app:module:function". StringTokenizer skips empty fields, so "x::y"
    // gives 2 tokens and is rejected, while ":x:y:z" gives 3 and is accepted.
    ArrayList actionObjects = new ArrayList();
    StringTokenizer stFields = null;
    String app = null;
    String mod = null;
    String func = null;
    ApplicationPriv appPriv2 = null;
    ModulePriv modPriv = null;
    FunctionPriv funcPriv = null;

    // Application lookups go through the synchronous "ApplicationSP" proxy obtained on each call.
    ApplicationSP mAppSP = (ApplicationSP)
        ProxyFactory.instance().getSyncSPProxy("ApplicationSP");

    for(int i=0; i<actions.length; i++){
      stFields = new StringTokenizer(actions[i], ":");
      // Anything other than exactly three tokens aborts the whole conversion, including entries
      // that were already resolved.
      if (stFields.countTokens() != 3) {
        throw new SecurityRuntimeException("Found invalid action name format: "
                                           + actions[i]);
      }
      app = stFields.nextToken();
      mod = stFields.nextToken();
      func = stFields.nextToken();

      // Query the application
      appPriv2 = mAppSP.queryApp(app);
      // An unknown application is fatal, unlike an unknown module or function below.
      if(appPriv2 == null)
        throw new SecurityRuntimeException("Application name " + app + " not found.");

      // See if we have the module privs for this app
      if(appPriv2.contains(mod)){
        modPriv = appPriv2.getModulePriv(mod);

        // See if we have the function privs for this module
        if(modPriv.contains(func)){
          funcPriv = modPriv.getFunctionPriv(func);
          actionObjects.add(new ActionGroupActionObject(appPriv2,
                                                        modPriv,
                                                        funcPriv));
        }else{
          // An unknown function is only logged and skipped, so the result can be shorter than the
          // input array.
          System.out.println("1ActionGroupSPImpl.getActionObjects: "
                             + "Cannot find function <" + func
                             + "> inside app:module <" + app
                             + ":" + mod + ">.");
        }
      }else{
        // An unknown module is also only logged and skipped.
        System.out.println("2ActionGroupSPImpl.getActionObjects: Cannot find "
                           + "module <" + mod
                           + "> inside application=<" + app + ">.");
      }
    }
    // An empty actions array gives an empty list, and a null array throws.
    return actionObjects;
  }

} // End class ActionGroupSPImpl
