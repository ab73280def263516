/*
 * Serializable contract for objects carrying an ABID identifier and a name, each with a getter and
 * setter.
 */
package com.nortaro.core.audit.apps.map.config.table;

import com.nortaro.core.abid.ABID;

import java.io.Serializable;

public interface ILOVObject extends Serializable
{
      ABID getObjectID();
      void setObjectID(ABID id);

      String getObjectName();
      void setObjectName(String mName);
}
