package com.nortaro.core.reqres.servicelocator;

import com.nortaro.core.reqres.federate.FederatedServer;
import com.nortaro.core.reqres.util.internal.Logger;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.jms.Message;
import javax.jms.ObjectMessage;

class RemoteSPLocator extends CacheSPLocator implements Runnable
{
   protected static final String LOG_NAME = RemoteSPLocator.class.getName();
   protected Thread mThread;

   public RemoteSPLocator(FederatedServer pServer) throws ServiceLocatorException
   {
      super(pServer);
   }

   public void start()
   {
      mThread = new Thread(this);
      mThread.start();
   }

   /** Milliseconds to wait for a retry if initalization fails */
   protected static long sInitInterval = 180000;

   /** Request a locator update from the remote server, retrying until successful */
   public void run()
   {
      boolean inited=false;
      while (!inited)
      {
         //First request a locator update
         try
         {
            requestLocatorUpdate();
            inited = true;
            Logger.info(LOG_NAME, "run", mLogID + "Initialized previously unavailable server");            
         }
         catch (Throwable th)
         {
            Logger.warning(LOG_NAME, "run", mLogID + "Unable to initialize server");
         }

         if (!inited)
         {
            synchronized(this)
            {
               long start, now;
               try
               {
                  start = System.currentTimeMillis();
                  now = start;
                  while ((now - start) < sInitInterval)
                  {
                     try
                     {
                        wait(sInitInterval + start - now);
                     }
                     catch (Throwable th)
                     {
                     }
                     now = System.currentTimeMillis();
                  }
               }
               catch (Throwable th) {}
            }
         }
      }
   }

   /** Handles update notifications from the remote server. If the received
       locator differs from the cached one, the universal locator is updated
       and the change is propagated.
   */
   public synchronized void onMessage(Message message)
   {
      try
      {
         Logger.finer(LOG_NAME, "onMessage", mLogID + "Rcvd update message");
         UniversalSPLocator uLoc = UniversalSPLocator.universalInstance();
         SPLocator locator = getLocatorFromMessage((ObjectMessage)message);
         //Remove all the instances in the incoming locator and put them in as RemoteInstanceTuples
         SPLocator newLocator = convertToRemoteTuples(locator);
         if (! newLocator.equals(mGlobalLocator))
         {
            Logger.finer(LOG_NAME, "onMessage", mLogID + "Locators have changed");
            uLoc.removeInstances(mGlobalLocator);
            mGlobalLocator = newLocator;
            uLoc.addInstances(mGlobalLocator );
            new SendUpdateThread().start();
         }
         Logger.finest(LOG_NAME, "onMessage", mLogID + "Locator cache = \n" + ( mGlobalLocator != null ? mGlobalLocator.toString() : "null"));
      }
      catch (Throwable th)
      {
         Logger.finer(LOG_NAME, "onMessage", mLogID + "Error processing message", th);
      }
   }

   protected static class SendUpdateThread extends Thread
   {
      public SendUpdateThread() {}
      public void run()
      {
         UniversalSPLocator.universalInstance().sendUpdate();
      }
   }

   /** Build a new locator in which every tuple received from the remote server
    *  is wrapped in a RemoteInstanceTuple for this server. Tuples that are already
    *  RemoteInstanceTuples are not carried over. RR 1.1 instance names are
    *  copied to the RR 2.0 instance name property.
    */
   protected SPLocator convertToRemoteTuples(SPLocator locator)
   {
      SPLocator convertedLocator = new SPLocator();
      if (locator != null)
      {
         InstanceTuple tuple;
         Vector tuples;
         Iterator itr = locator.iterator();
         while (itr.hasNext())
         {
            Map.Entry entry = (Map.Entry)itr.next();
            tuples = (Vector)entry.getValue();
            for (int ii = 0; ii < tuples.size(); ii++)
            {
               tuple = (InstanceTuple)tuples.get(ii);
               Logger.finest(LOG_NAME, "convertToRemoteTuples", mLogID + "Converting tuple " + tuple);
               Properties props = tuple.getProperties();
               if ( props != null && props.containsKey( ServiceLocatorConstants.INSTANCE_NAME_RR11) )
               {
                  Logger.finest(LOG_NAME, "convertToRemoteTuples", mLogID + "RR 1.1 instance name converted to RR 2.0 instance name");
                  props.put( ServiceLocatorConstants.INSTANCE_NAME, props.get( ServiceLocatorConstants.INSTANCE_NAME_RR11 ) );
               }
               if (! (tuple instanceof RemoteInstanceTuple))
                  convertedLocator.addInstance(new RemoteInstanceTuple(tuple, mServer));
            }
         }
      }
      return convertedLocator;
   }
}
