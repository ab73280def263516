/*
 * Loads one XML mapping configuration into the shared MappingServiceProvider singleton when
 * started, and removes it again when stopped. The type attribute picks which replace or remove
 * method is called, so it must be one of sender, service-provider, logical-topic or ejb-provider,
 * and it must be set before start. The configuration file name gives the XML that start reads. The
 * name is the key that stop passes to the remove call. Start checks ReqResProps before reading the
 * file, and it rethrows any failure as a MappingException.
 */
package com.nortaro.core.integration.jboss;

import com.nortaro.core.mapping.MappingServiceProvider;
import com.nortaro.core.reqres.mapping.MappingException;
import com.nortaro.core.reqres.util.internal.Logger;
import com.nortaro.core.reqres.util.internal.ReqResProps;
import com.nortaro.core.reqres.util.internal.ResourceFinder;

/***
*This is a class that reads a SP config xml file and loads the content
*in the mapper
*/
public class RRMapLoader implements RRMapLoaderMBean {
   protected static final String LOG_NAME = RRMapLoader.class.getName();

   //configuration file
   protected String   spConfigFileName;
   //indicates whether the loader is started or not
   protected boolean  mIsStarted = false;
   /**
    * Set only by a stop that follows a successful start, so stop does its work at most once. Start
    * also stays a no-op afterwards, because mIsStarted is never cleared.
    */
   protected boolean  mIsStopped = false;
   protected String   type;
   protected String   name;
   protected String   operation;

   public void setSPConfigFileName(String confFileName) {
      spConfigFileName = confFileName;
   }

   public String getSPConfigFileName() {
      return spConfigFileName;
   }

   public void setType(String intype) {
      this.type = intype;
   }

   public String getType() {
      return type;
   }

   public void setName(String inname) {
      this.name = inname;
   }

   public String getName() {
      return name;
   }

   public void setOperation(String inoper) {
      this.operation = inoper;
   }

   public String getOperation() {
      return operation;
   }

   /**
    * mIsStarted is set only after doStart returns normally, so a failed start leaves the loader
    * unstarted and a later start call retries the whole load.
    */
   public synchronized void start() throws Exception {
      if(!mIsStarted) {
         doStart();
         mIsStarted = true;
      }
   }

   protected void doStart() throws Exception {
      Logger.fine(LOG_NAME, "doStart", "Loading Configuration map for "
         + name + " " + type);
      try {
         // Property verification runs before the file is read, so a bad ReqResProps setup ends the
         // start without touching the mapping.
         ReqResProps.instance().verifyProperties();
      } catch(Throwable t) {
         Logger.severe(LOG_NAME, "doStart", "Could not start service provider " + name + "; exiting", t);
         throw new MappingException("Could not start service provider " +
            name + "; exiting", t);
      }

      try {
         byte [] xmlData = ResourceFinder.readFilename(spConfigFileName);
         // The exception for an unknown type is thrown inside this try, as is the failure of
         // equals on a null type. The catch below wraps either one in a MappingException with the
         // original as its cause.
         if (this.type.equals("sender")) {
         	MappingServiceProvider.instance().replaceSender(xmlData);
         }
         else if (this.type.equals("service-provider")){
	         MappingServiceProvider.instance().replaceServiceProvider(xmlData);
         }
         else if (this.type.equals("logical-topic")) {
            MappingServiceProvider.instance().replaceLogicalTopic(xmlData);
         }
         else if (this.type.equals("ejb-provider")) {
            MappingServiceProvider.instance().replaceEJBProvider(xmlData);
         }
         else {
         		Logger.severe(LOG_NAME, "doStart", "unknown type, should be one of service-provider, ejb-provider, sender, or logical-topic");
            throw new Exception("unknown type, should be one of service-provider, ejb-provider, sender, or logical-topic");
         }
      } catch(Throwable t) {
         Logger.severe(LOG_NAME, "doStart","Could not read configuration file of " + name + " " + type, t);
         throw new MappingException("Could not read configuration file of " + name + " " + type, t);
      }

      Logger.info(LOG_NAME, "doStart", "Loaded Configuration map for "
         + name + " " + type);
   }

   public synchronized void stop() {
      if(mIsStarted && !mIsStopped) {
         doStop();
         mIsStopped = true;
      }
   }

   protected void doStop() {
      Logger.fine(LOG_NAME, "doStop", "Unloading Configuration map for "
         + name + " " + type);

      // Failures here, including a null type, are only logged. An unmatched type removes nothing
      // but still logs the unloaded message.
      try {
         if (this.type.equals("sender")) {
            MappingServiceProvider.instance().removeSender(name);
         }
         else if (this.type.equals("service-provider")){
         		MappingServiceProvider.instance().removeServiceProvider(
               name);
         }
         else if (this.type.equals("logical-topic")){
            MappingServiceProvider.instance().removeLogicalTopic(name);
         }
         else if (this.type.equals("ejb-provider")) {
         		MappingServiceProvider.instance().removeEJBProvider(name);
         }
      } catch(Throwable t) {
         Logger.severe(LOG_NAME, "doStop",
            "Could not remove mapping for " + name + " " + type, t);
      }

      Logger.info(LOG_NAME, "doStop", "Unloaded Configuration map for "
         + name + " " + type);
   }
}
