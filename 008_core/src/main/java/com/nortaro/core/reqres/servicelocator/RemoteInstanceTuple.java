/*
 * Wraps a service provider instance tuple with the federated server it was learned from, so the
 * same spn, scgn and JVM seen through two servers stay distinct entries. The server joins the
 * inherited tuple data in equality, hashing and the printed form. It is also passed into each
 * queue routing indicator, which is built from the group's configured to-server and from-server
 * queue names.
 */
package com.nortaro.core.reqres.servicelocator;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.reqres.channel.QueueRoutingIndicator;
import com.nortaro.core.reqres.channel.RoutingIndicator;
import com.nortaro.core.reqres.federate.FederatedServer;
import com.nortaro.core.reqres.servicemap.ConfigurationException;
import com.nortaro.core.reqres.servicemap.MapManager;
import com.nortaro.core.reqres.servicemap.ServiceMap;

import java.util.Properties;

public class RemoteInstanceTuple extends InstanceTuple
{
   public FederatedServer getServer() {return mServer;}
   protected FederatedServer mServer;

   RemoteInstanceTuple(String spn, String scgn, ABID jvm, Properties props, FederatedServer pServer)
   {
      super(spn,scgn,jvm,props);
      mServer = pServer;
   }
   RemoteInstanceTuple(InstanceTuple tuple, FederatedServer pServer)
   {
      // Builds from the spn, scgn, JVM id and properties of an existing tuple plus the given
      // server; RemoteSPLocator uses this to rewrap tuples received from a remote server.
      this(tuple.getSPN(),tuple.getSCGN(),tuple.getJVMID(),tuple.getProperties(),pServer);
   }

   public RoutingIndicator getRoutingIndicator() throws ConfigurationException
   {
      String queueFromServerName = ServiceMap.getQueueFromServerNameByGroup(getSPN(),getSCGN());
      String queueToServerName = ServiceMap.getQueueToServerNameByGroup(getSPN(),getSCGN());
      // Queue names go in to-server then from-server order here; getServerRoutingIndicator passes
      // the same two names the other way round.
      return new QueueRoutingIndicator(getSPN(),getSCGN(),queueToServerName,queueFromServerName,getJVMID(),mServer);
   }

   /**
    *  Return a queue routing indicator as seen from the server side, i.e. with
    *  the to-server and from-server queues swapped.
    */
   public QueueRoutingIndicator getServerRoutingIndicator() throws ConfigurationException
   {
      ServiceMap map = (ServiceMap)MapManager.instance().getMap(mServer,"service-provider");
      String queueFromServerName = ServiceMap.getQueueFromServerNameByGroup(getSPN(),getSCGN());
      String queueToServerName = ServiceMap.getQueueToServerNameByGroup(getSPN(),getSCGN());
      return new QueueRoutingIndicator(getSPN(),getSCGN(),queueFromServerName,queueToServerName,getJVMID(),mServer);
   }

    public boolean equals(Object pOther)
    {
        // Requires the exact same class, so a RemoteInstanceTuple never equals a plain
        // InstanceTuple even when the inherited data matches.
        if ( pOther == null || !pOther.getClass().equals( getClass() ) )
            return false;

        return dataEquals( (RemoteInstanceTuple)pOther );
    }

    protected boolean dataEquals( InstanceTuple pOther )
    {
        RemoteInstanceTuple other = (RemoteInstanceTuple)pOther;
        return super.dataEquals( pOther ) && mServer.equals( other.mServer );
    }

    public int hashCode()
    {
        int result = super.hashCode() ;
        // Mixes the server in with factor 37, in step with dataEquals; for example an inherited
        // hash of 5 and a server hash of 2 give 5*37+2 = 187.
        result = result*37 + mServer.hashCode();
        return result;
    }
    
    public String toString()
    {
        return mServer.toString() + ":" + super.toString();
    }
}
