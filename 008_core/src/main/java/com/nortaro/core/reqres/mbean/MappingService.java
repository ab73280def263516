package com.nortaro.core.reqres.mbean;

import com.nortaro.core.mapping.MappingServiceProvider;
import com.nortaro.core.reqres.mapping.MappingException;
import com.nortaro.core.reqres.request.RequestListener;
import com.nortaro.core.reqres.rre.RequestResponseException;
import com.nortaro.core.reqres.util.internal.Logger;
import com.nortaro.core.reqres.util.internal.ReqResProps;

/**
 * Class to handle management functions for a mapping service.
 * 
 */

public class MappingService implements MappingServiceMBean {
	protected final static String LOG_NAME =
		MappingService.class.getName();

	// has the server been started?
	private boolean mIsStarted = false;

	/**
	 * Constructor.
	 */
	public MappingService() {
	}

	/**
	 * Starts the mapping service provider, once.
	 *
	 * @throws RequestResponseException if the service provider could not be started
	 */
	public synchronized void start() throws RequestResponseException {
		// mIsStarted is set only after doStart returns, so a failed start leaves the service
		// unstarted and a later call runs the whole sequence again.
		if (mIsStarted == false) {
			doStart();
			mIsStarted = true;
		}
	}

	/**
	 * Properties are verified before the provider singleton is created and the listener is
	 * registered. Any verification failure, errors included, is rethrown as a MappingException.
	 */
	private static void doStart() throws RequestResponseException {
		Logger.fine(LOG_NAME, "doStart", "MappingService starting ...");
		
		try {
			ReqResProps.instance().verifyProperties();
		} catch (Throwable t) {
			Logger.severe(LOG_NAME, "doStart", "Could not start mapping service provider; exiting",
				t);
			throw new MappingException("Could not start mapping service provider; exiting", t);
		}
		
		// kick off the mapping service provider
		MappingServiceProvider.instance();
		
		try {
			new RequestListener("MappingSP", "Mapping", false);
		} catch (RequestResponseException e) {
			Logger.severe(LOG_NAME, "doStart", "Could not start mapping service provider; exiting",
				e);
			throw e;
		}
		
		Logger.info(LOG_NAME, "doStart", "MappingService started.");
	}
}
