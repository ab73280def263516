package com.nortaro.core.reqres.servicelocator;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.reqres.channel.LocalRoutingIndicator;
import com.nortaro.core.reqres.channel.RoutingIndicator;

import java.util.Properties;

/**
 * A local, in-jvm instance tuple
 */
public class LocalInstanceTuple extends InstanceTuple {

	/**
	 * Default ctor
	 * 
	 * @param spn
	 *            the Service Provider Name
	 * @param scgn
	 *            the Service Consumer Group Name
	 * @param jvm
	 *            the {@link com.nortaro.core.abid.ABID ABID} of the process
	 *            that registered this tuple
	 * @param props
	 *            the <code>Properties</code> object containing information
	 *            about this service provider instance
	 */
	LocalInstanceTuple(String spn, String scgn, ABID jvm, Properties props) {
		super(spn, scgn, jvm, props);
	}

	/**
	 * Create and return a special
	 * <code>com.nortaro.core.reqres.channel.LocalRoutingIndicator</code> for
	 * this instance tuple. 
	 * 
	 * @return the LocalRoutingIndicator
	 */
	public RoutingIndicator getRoutingIndicator() {

		// Every local tuple returns the same shared indicator, so no service-map lookup is made
		// and no ConfigurationException can arise.
		return LocalRoutingIndicator.instance();
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 */
	public boolean equals(Object pOther) {
		// Matches only another LocalInstanceTuple, never a plain InstanceTuple with the same
		// fields.
		if (pOther == null || !pOther.getClass().equals(getClass()))
			return false;
		return dataEquals((LocalInstanceTuple)pOther);
	}

	/**
	 * {@inheritDoc}
	 * 
	 */
	public String toString() {
		return super.toString() + " (local)";
	}

	private static final long	serialVersionUID	= 3604737350486101740L;
}
