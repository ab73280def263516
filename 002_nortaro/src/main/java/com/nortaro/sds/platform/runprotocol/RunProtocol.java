/*
 * Holds the two parts of an instrument run's setup, the collection settings and the thermal
 * cycling protocol, as plain references with no checks; either one stays null until its setter is
 * called.
 */
package com.nortaro.sds.platform.runprotocol;

import com.nortaro.sds.platform.tcprotocol.TCProtocol;

import java.io.Serializable;

/**  
 * This class represents the setup parameters of a particular instrument run.
 */
public class RunProtocol implements IRunProtocol, Serializable
{
   private CollectionProtocol mCollectionProtocol;
   private TCProtocol mTCProtocol;
   
   public void setCollectionProtocol( CollectionProtocol collProtocol )
   {
      mCollectionProtocol = collProtocol;
   }
   
   public CollectionProtocol getCollectionProtocol()
   {
      return mCollectionProtocol;
   }
   
   public void setTCProtocol( TCProtocol tcProtocol )
   {
      mTCProtocol = tcProtocol;
   }
   
   public TCProtocol getTCProtocol()
   {
      return mTCProtocol;
   }
}
