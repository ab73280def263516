package com.nortaro.sds.platform.runprotocol;

import java.io.Serializable;

/**  
 * 
 * This object is designed to store those parameters related to setup of a 
 * instrument run other than those associated with the thermal cycling protocol.
 */
public class CollectionProtocol implements Serializable
{
   //Exposure time used during collection.
   private int mExposureTime;
   
   /**
    * No range check is made; zero and negative exposure times are stored as given.
    */
   public void setExposureTime( int exposureTime )
   {
      mExposureTime = exposureTime;
   }
   
   public int getExposureTime()
   {
      return mExposureTime;
   }
   
}
