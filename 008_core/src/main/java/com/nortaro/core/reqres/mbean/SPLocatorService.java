package com.nortaro.core.reqres.mbean;

import com.nortaro.core.reqres.request.RequestListener;
import com.nortaro.core.reqres.rre.RequestResponseException;
import com.nortaro.core.reqres.servicelocator.GlobalSPLocator;
import com.nortaro.core.reqres.servicelocator.ServiceLocatorException;
import com.nortaro.core.reqres.util.internal.Logger;
import com.nortaro.core.reqres.util.internal.ReqResProps;

import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Level;

/**
 * Class to handle management functions for service locator service.
 *
 */

public class SPLocatorService implements SPLocatorServiceMBean {

	protected final static String LOG_NAME = SPLocatorService.class
			.getName();

	// properties for the SP locator
	private Properties properties = new Properties();
	
	
	// has the server been started?
	private boolean mIsStarted = false;

	/**
	* set the properties for the SP Locator service
	*/
	public void setProperties(Properties props) {
		// The object itself is stored, not a copy. start() reads it, so changes made to it before
		// start() are picked up.
		properties = props;
	}
	
	/**
	* get the properties for the SP Locator service
	*/
	public Properties getProperties() {
		return properties;
	}

	/**
	 * Start the SPLocator
	 */
	public synchronized void start() throws ServiceLocatorException {
		// The flag is set as the very last step. Any failure, including one from
		// GlobalSPLocator.start(), leaves the service unstarted, and a later call repeats
		// everything, setProperties and start included.
		if (!mIsStarted) {
			Logger.fine(LOG_NAME, "start", "SPLocatorService starting ...");
			
			try {
				ReqResProps.instance().verifyProperties();
			} catch (Throwable t) {
				Logger.severe(LOG_NAME, "start", "Could not start SP locator service provider; exiting",
					t);
				throw new ServiceLocatorException(
						"Could not start SP locator service provider; exiting", t);
			}
			
			//initiate the properties in the GlobalSPLocator class
			GlobalSPLocator.setProperties(properties);
			Enumeration keys = properties.keys();

			// Keys are walked only when CONFIG would be logged, which avoids building one string
			// per key otherwise.
			if (Logger.wouldBeLogged(Level.CONFIG, LOG_NAME)) {
				Logger.config(LOG_NAME, "start", "SP Locator properties: ");
				
				String key;
				while (keys.hasMoreElements()) {
					key = keys.nextElement().toString();
					
					Logger.config(LOG_NAME, "start", "key is " + key + " value : "
							+ properties.getProperty(key));
				}
			}
			//Now start the global SP Locator
			GlobalSPLocator.start();
			
			try {
				// The listener is registered only after the global locator has started. A
				// RequestResponseException is rewrapped as the ServiceLocatorException that
				// start() declares.
				new RequestListener("SPLocatorSP", "Locator", false);
			} catch (RequestResponseException ex) {
				Logger.severe(LOG_NAME, "start", "Could not start SP locator service provider; exiting",
					ex);
				throw new ServiceLocatorException(
						"Could not start SP locator service provider; exiting", ex);
			}
			
			Logger.info(LOG_NAME, "start", "SPLocatorService started.");
			mIsStarted = true;
		}
	}

}
