package com.nortaro.core.integration.jboss;

import com.nortaro.core.reqres.request.QueuelessRequestListener;
import com.nortaro.core.reqres.request.RequestListener;
import com.nortaro.core.reqres.rre.RequestResponseException;
import com.nortaro.core.reqres.util.internal.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;

/**
* Starts request listeners for the EJB service providers described
* by a properties string.
*/
public class EJBServicesListener implements EJBServicesListenerMBean {
   /** Class name for logging. */
   protected static final String  LOG_NAME =
      EJBServicesListener.class.getName();

   /** Properties key identifying a service provider name, e.g.
       "SP=bank_server" */
   private static final String SP   = "SP";
   
   /** Properties key identifying a service call group name, e.g.
       "SCG=services" */
   private static final String SCG  = "SCG";

   /** Properties key identifying a queueless service call group name, e.g.
       "QLSCG=ql_services" */
   private static final String QLSCG  = "QLSCG";

   /** Holds the EJB service provider properties string. */
   private String  mProviders;

   /** Indicates whether this listener is started 
       or not. */
   private boolean mIsStarted = false;

   /**
    * Only the first start() reads this value; changing it afterwards has no effect.
    */
   public void setProviders(String providers) {
      mProviders = providers;
   }

   public String getProviders() {
      return mProviders;
   }

   /**
    * Runs doStart once. The flag is also set when doStart returns early on a parse error, so a
    * later call does nothing.
    */
   public synchronized void start() throws RequestResponseException {
   	if(!mIsStarted) {
         doStart();
         mIsStarted = true;
      }
   }

   // starts all ejb-provider(s).
   private void doStart() throws RequestResponseException {
      Logger.info(LOG_NAME, "doStart",
         "EJBServicesListener starting ...");

      // load the mProviders string as properties.
   	Properties spProperties = new Properties();

      try {
         // A null string leaves the properties empty, so no listener is started.
         if(mProviders != null) {
            // Properties.load(InputStream) decodes ISO 8859-1, so the string is encoded the same
            // way. Characters outside that set do not survive.
            byte[] bytes = mProviders.getBytes("ISO-8859-1");
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            spProperties.load(bais);
         }
      } catch(IOException ioe) {
   		Logger.severe(LOG_NAME, "doStart",
            "Couldn't convert properties string '" + mProviders + "' to " +
            "Properties: ", ioe);
         return;
      }
   	
   	// Separate the properties into service providers , service call
      // groups, and everything else.
   	HashSet serviceProviderKeys  = new HashSet();
     	HashSet serviceCallGroupKeys = new HashSet(); // includes q-less scgs
    	HashSet propKeys = new HashSet();

      Enumeration en = spProperties.propertyNames();
      String name;
      while(en.hasMoreElements()) {
    	   name = (String)en.nextElement();
   		// Keys are sorted by prefix. Any key starting with "SP" is a provider key, and the rest of
   		// that key is the suffix tying it to its "SCG"/"QLSCG" keys and plain properties.
   		if(name.startsWith(SP)) {
   			serviceProviderKeys.add(name);
   		} else if(name.startsWith(SCG) || name.startsWith(QLSCG)) {
   			serviceCallGroupKeys.add(name);
   		} else {
   			propKeys.add(name);
   		}
   	}

	   // Cycle through the service providers and start them up
      // individually, matching service call groups and properties 
      // as we go.
      String spKey;
      String spName;
      String suffix;
      String scgKey;
      String qlscgKey;
      String scgName;
      String qlscgName;
   	Iterator it = serviceProviderKeys.iterator();
      while(it.hasNext()) {
      	spKey = (String)it.next();
   		spName = (String)spProperties.get(spKey);
         // For example, "SP1=bank" gives suffix "1", which is looked up as "SCG1" and "QLSCG1".
         // "SP=bank" gives an empty suffix.
         suffix = spKey.substring(SP.length());
   		scgKey = SCG + suffix;
   		qlscgKey = QLSCG + suffix;
   		scgName      = (String)spProperties.get(scgKey);
         qlscgName    = (String)spProperties.get(qlscgKey);
         
         // Assemble the properties object that will be used to
         // initialize the RequestListener in question.
			Properties    listenerProps = new Properties();
	   	Iterator cousinItt = propKeys.iterator();
   		String propKey;
	   	while(cousinItt.hasNext()) {
   			propKey = (String)cousinItt.next();
   			// A remaining property whose key ends with the suffix goes to this provider with the
   			// suffix cut off, so "timeout1=30" becomes "timeout=30". An empty suffix matches every
   			// remaining key. Each key is removed once taken, so a property goes to at most one
   			// provider. When suffixes overlap, such as "1" and "11", HashSet order decides which
   			// provider gets it.
   			if(propKey.endsWith(suffix)) {
   				String propName =
                  propKey.substring(0, propKey.lastIndexOf(suffix));
   				String propVal  = (String)spProperties.get(propKey);
   				listenerProps.put(propName, propVal);
   				cousinItt.remove();
   			}
   		}

         // Now start off the RequestListener with the assembled
         // properties object.
         if(scgName == null) {
            if(qlscgName == null) {
               // there's neither a services call group nor queueless
               // services call group name, use "pure" RequestListener.
               Logger.info(LOG_NAME, "doStart", 
                  "Starting RequestListener for SP " + spName);
		    		new RequestListener(spName, listenerProps);
            } else {
               // there is a queueless service call group, so the
               // QueuelessRequestListener is called for.
               Logger.info(LOG_NAME, "doStart", "Starting " +
                  "QueuelessRequestListener for SP " + spName + ", SCG " +
                  qlscgName);
   				new QueuelessRequestListener(spName, qlscgName, listenerProps);
               // Matched group keys are removed so that only unmatched ones are logged below.
               serviceCallGroupKeys.remove(qlscgKey);
            }
         } else {
            // there is a queued service call group, but we don't
            // care if there is also a queueless service call group;
            // take care of the queued scg in the normal case and
            // ignore the queueless one.
            Logger.info(LOG_NAME, "doStart", 
               "Starting RequestListener for SP " + spName + ", SCG " +
					scgName);
	    		// When both SCG and QLSCG exist, the queued group is used. The QLSCG key stays in
	    		// the set and is logged as unmatched.
	    		new RequestListener(spName, scgName, listenerProps);
            serviceCallGroupKeys.remove(scgKey);
         }
      }

      String scgNameToRemove;
      it = serviceCallGroupKeys.iterator();
      while(it.hasNext()) {
      	scgKey = (String)it.next();
         scgNameToRemove = (String)spProperties.get(scgKey);
         Logger.config(LOG_NAME, "doStart",
            "Unmatched service call group, key = " + scgKey + ", value = " +
            scgNameToRemove + ", ignoring");
      }

      // Properties no provider claimed are only logged.
      it = propKeys.iterator();
      while(it.hasNext()) {
      	String propKey = (String)it.next();
         String v = (String)spProperties.get(propKey);
         Logger.config(LOG_NAME, "doStart",
            "Unmatched property, key = " + propKey + ", value = " + v +
            ", ignoring" );
      }

      Logger.info(LOG_NAME, "doStart",
         "EJBServicesListener started.");
   }
}
