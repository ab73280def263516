package com.nortaro.core.security.fac.impl;

import com.nortaro.core.security.fac.ApplicationPriv;
import com.nortaro.core.security.fac.FunctionPriv;
import com.nortaro.core.security.fac.ModulePriv;

/**
 * Internally, an ActionGroup consists of a group name, and
 * a collection of "ActionGroupActionObjects". An ActionGroupActionObject is
 * an object that contains an ApplicationPriv, ModulePriv and FunctionPriv
 * object in it.
 */

public class ActionGroupActionObject{
  /**
   * Each field must be non-null for getName to work; the getters hand back the held objects as
   * they are.
   */
  private ApplicationPriv mAP = null;
  private ModulePriv mMP = null;
  private FunctionPriv mFP = null;

  public ActionGroupActionObject(ApplicationPriv ap, ModulePriv mp, FunctionPriv fp){
    mAP = ap;
    mMP = mp;
    mFP = fp;
  }

  public ApplicationPriv getApplicationPriv(){ return mAP; }

  public ModulePriv getModulePriv(){ return mMP; }

  public FunctionPriv getFunctionPriv(){ return mFP; }

  /**
   * Joins the three names in the same "app:module:function" form that ActionGroupSPImpl parses,
   * e.g. "A:M:F".
   */
  public String getName(){
    return mAP.getName() + ":" + mMP.getName() + ":" + mFP.getName();
  }
}
