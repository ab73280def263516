/*
 * Runs one RequestListener for a service provider and call group, optionally wrapped by an
 * initialization class loaded by name. Start creates an instance of the init class and calls its
 * no-argument start method, then verifies ReqResProps and builds the listener. If verification or
 * construction fails, the init class is stopped before the error is rethrown. Stop shuts down the
 * listener first and then calls the init class's stop, the reverse of start, and it logs rather
 * than throws any failure.
 */
package com.nortaro.core.integration.jboss;

import com.nortaro.core.reqres.request.RequestListener;
import com.nortaro.core.reqres.servicelocator.ServiceLocatorException;
import com.nortaro.core.reqres.util.internal.Logger;
import com.nortaro.core.reqres.util.internal.ReqResProps;

import java.lang.reflect.Method;
import java.util.Properties;

/***
*Launches a <code>RequestListener</code> for a service provider
*and service call group.
*/
public class RequestListenerLauncher implements RequestListenerLauncherMBean {
   protected static final String LOG_NAME = RequestListenerLauncher.class.getName();

   //service provider name
   protected String   spName;
   //service call group
   protected String   scgName;
   // initialization class
   protected String   initClassName;
   //service call group properties
   protected Properties properties = new Properties();
   //indicates whether the listener is started or not
   protected boolean  mIsStarted = false;
   /**
    * Set by the first stop after a successful start. Once either flag is set, the matching method
    * becomes a no-op, so the launcher cannot be restarted.
    */
   protected boolean  mIsStopped = false;
   // The request listener.
   protected RequestListener mListener;
   // The optional initialization class
   protected Class mInitClass;
   /**
    * Instance of mInitClass created at start; its start and stop methods are invoked on this
    * object through reflection.
    */
   protected Object mInitInstace;

   public void setServiceProviderName(String inName) {
      this.spName = inName;
   }

   public String getServiceProviderName() {
      return spName;
   }

   public void setServiceCallGroupName(String inName) {
      this.scgName = inName;
   }

   public String getServiceCallGroupName() {
      return scgName;
   }

   /**
    * Optional class whose <code>start()</code> and <code>stop()</code>
    * methods are called around the request listener: a possible reason
    * to do so is to provide an object/class where an 
    * anticipated dependency must first be started.
    */
   public void setInitClass(String inInitClass) {
     this.initClassName = inInitClass;
   }

   public String getInitClass() {
      return initClassName;
   }

   /**
    * Passing null here makes doStart use the RequestListener constructor that takes no properties.
    */
   public void setProperties(Properties inProperties) {
        this.properties = inProperties;
   }

   public Properties getProperties() {
      return properties;
   }

   /**
    * mIsStarted is set only after doStart returns normally, so a failed start can be retried by
    * calling start again.
    */
   public synchronized void start() throws Exception {
      if(!mIsStarted) {
         doStart();
         mIsStarted = true;
      }
   }

   protected void doStart() throws Exception {
      Logger.fine(LOG_NAME, "doStart", "Starting RequestListener for "
         + spName + " call group " + scgName);

      if(getInitClass() != null) {
         Logger.config(LOG_NAME, "doStart",
            "Starting initialization class " + getInitClass());
         try {
            // The init class needs a public no-argument constructor and a public no-argument start
            // method. Any failure is logged with its cause and rethrown as a
            // ServiceLocatorException that carries only the message.
            mInitClass = Class.forName(getInitClass());
            mInitInstace = mInitClass.newInstance();
            Method method = mInitClass.getMethod("start");
            method.invoke(mInitInstace);
         } catch(Throwable t) {
            Logger.severe(LOG_NAME, "doStart",
               "Error starting initialization class " + getInitClass(), t);
            throw new ServiceLocatorException("Error starting initialization class " +
               getInitClass());
         }
      }

      // verify the properties before starting the listener
      try {
         // If verification or listener creation fails, the init class has already been started and
         // is stopped again below.
         ReqResProps.instance().verifyProperties();
         // mListener is assigned only if construction succeeds, so after a successful start it is
         // never null, which doStop relies on.
         mListener = (properties == null)
            ? new RequestListener(spName, scgName)
            : new RequestListener(spName, scgName, properties);
      } catch(Throwable t) {
         Logger.severe(LOG_NAME, "doStart", "Could not start RequestListener for "
            + spName + " call group " + scgName + "; exiting", t);
         // A failure while stopping the init class is only logged, so the listener error is still
         // the one rethrown.
         if(getInitClass() != null) {
            try {
               mInitClass.getMethod("stop").invoke(mInitInstace);
            } catch(Throwable t2) {
               Logger.severe(LOG_NAME, "doStart",
                  "Error stopping initialization class " + getInitClass(), t2);
            }
         }
         throw new ServiceLocatorException("Could not start RequestListener for " +
            spName + " call group " + scgName + "; exiting", t);
      }

      Logger.info(LOG_NAME, "doStart", "Started RequestListener for "
         + spName + " call group " + scgName);
   }

   public synchronized void stop() {
      if(mIsStarted && !mIsStopped) {
         doStop();
         mIsStopped = true;
      }
   }

   /**
    * Runs only after a successful start, so mListener is set, and mInitClass is set when an init
    * class was named at start.
    */
   protected void doStop() {
      Logger.fine(LOG_NAME, "doStop", "Stopping RequestListener for "
         + spName + " call group " + scgName);

      try {
         mListener.shutdown();
      } catch(Throwable t) {
         Logger.severe(LOG_NAME, "doStop",
            "Could not stop RequestListener for " + spName + " call group " +
            scgName, t);
      }

      // The init class is stopped even if the listener shutdown failed, since that failure was
      // caught above.
      if(getInitClass() != null) {
         Logger.config(LOG_NAME, "doStop",
            "Stopping initialization class " + getInitClass());
         try {
            Method method = mInitClass.getMethod("stop");
            method.invoke(mInitInstace);
         } catch(Throwable t) {
            Logger.severe(LOG_NAME, "doStop",
               "Error stopping initialization class " + getInitClass());
         }
      }

      Logger.info(LOG_NAME, "doStop", "Stopped RequestListener for "
         + spName + " call group " + scgName);
   }
}
