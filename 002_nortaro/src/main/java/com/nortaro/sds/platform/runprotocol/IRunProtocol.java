package com.nortaro.sds.platform.runprotocol;

import com.nortaro.sds.platform.tcprotocol.TCProtocol;

/**  
 * This interface represents the setup parameters of a particular instrument run.
 */
public interface IRunProtocol
{
   /**
    * The collection settings and the thermal cycling protocol are set and read independently.
    */
   void setCollectionProtocol( CollectionProtocol xColProtocol );
   CollectionProtocol getCollectionProtocol();
   
   void setTCProtocol( TCProtocol xTCProtocol );
   TCProtocol getTCProtocol();
}
