/*
 * Declares the storage operations the ActionGroup service delegates to; the service turns each
 * group's action strings into privilege objects before calling create or update.
 */
package com.nortaro.core.security.fac.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.security.StaleDataException;
import com.nortaro.core.security.fac.ActionGroup;

import java.util.ArrayList;
import java.util.Collection;

public interface ActionGroupPersistence{
  /**
   * The list holds ActionGroupActionObject entries, one for each application:module:function
   * action the service could resolve.
   */
  public void create(ActionGroup group, ArrayList actionObjects);
  public ActionGroup query(ABID id);
  public Collection query();
  public ActionGroup query(String name);
  public ActionGroup queryByActionName(String actionName);
  public ActionGroup update(ActionGroup group, ArrayList actionObjects)
              throws StaleDataException;
  public Collection update(Collection actionObjects)
              throws StaleDataException;
  public void delete(ActionGroup group);
  public void delete(ArrayList actionObjects);
}
