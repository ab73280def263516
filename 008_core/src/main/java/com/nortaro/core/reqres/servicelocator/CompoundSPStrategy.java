package com.nortaro.core.reqres.servicelocator;

import com.nortaro.core.reqres.channel.RoutingIndicator;

import java.util.Collection;
import java.util.Properties;

/*
This class implements a compound service provider selection strategy by maintaining a pair of alternative selection strategy
objects and delegating work to one or the other or both as specified by the setSPInstances() and getRoutingIndicator() methods.

The setSPInstances() method simply passes the set of service provider instances through to the two contained strategies.

The getRoutingIndicator() method calls the getRoutingIndicator() method of the primary selection strategy object, then it calls
the getRoutingIndicator() method of the secondary selection strategy object only if the primary one did not return a routing indicator
to use.

The advanceRoutingIndicator() and getCurrentInstance() methods provide a similar fall-through logic by first delegating their calls
to the primary object and then delegating the call to the secondary strategy object only if the primary one did not return a non-null
result.
*/

public final class CompoundSPStrategy implements SPSelectionStrategy {
    
	private SPSelectionStrategy mPrimary;
	private SPSelectionStrategy mSecondary;
	
	/**
	 * Constructor: for instantiation of the strategy object completely preconfigured.
	 */
	CompoundSPStrategy(SPSelectionStrategy primary, SPSelectionStrategy secondary) {
		mPrimary = primary;
		mSecondary = secondary;
	}
	
	/**
	 * Establish the candidate service provider set for selection using this strategy.
	 * 
	 * @param spn String, SPN of the service.
	 * @param spInstances The collection of service providers and vicinity infos of this service provider in the federation.
	 *   This is a Collection of InstanceTuple objects.
	 * @param locatorProperties Properties, the locator properties
	 */
	public void setSPInstances(String spn, Collection spInstances, Properties locatorProperties) {
		mPrimary.setSPInstances(spn, spInstances, locatorProperties);
		mSecondary.setSPInstances(spn, spInstances, locatorProperties);
	}
	
	/**
	 * Get a routing indicator for the selected service provider.
	 * 
	 * @return the primary strategy's routing indicator, or the secondary strategy's one if the primary returned null.
	 * @throws ServiceLocatorException If unable to return a routing indicator.
	 */
	public RoutingIndicator getRoutingIndicator() throws ServiceLocatorException {
		RoutingIndicator primaryRI = mPrimary.getRoutingIndicator();
		return(primaryRI != null ? primaryRI : mSecondary.getRoutingIndicator());
	}
	
	/**
	 * Mark the current routing indicator as failed so a new one will be returned next time the getRoutingIndicator() method is called.
	 */
	public void advanceRoutingIndicator() {
		if(mPrimary.getCurrentInstance() != null) {		// advance the index found in getRoutingIndicator
			mPrimary.advanceRoutingIndicator();
		} else {
			mSecondary.advanceRoutingIndicator();		// advance the index found in getRoutingIndicator
		}
	}
	
	/**
	 * Get the instance tuple of the currently selected service provider instance.
	 * 
	 * @return the instance tuple of the currently selected service provider instance, or null if no service provider
	 *   instance has been selected for this strategy.
	 */
	public InstanceTuple getCurrentInstance() {
		InstanceTuple primaryTuple = mPrimary.getCurrentInstance();
		return(primaryTuple != null ? primaryTuple : mSecondary.getCurrentInstance());
	}
}
