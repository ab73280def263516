/*
 * Contract for turning application classes into NavigatorApplicationIF instances, one at a time or
 * as a list.
 */
package com.nortaro.core.presentation.nav.load;

import com.nortaro.core.presentation.nav.api.NavigatorApplicationIF;

import java.util.List;

public interface ApplicationInstantiator {
    public NavigatorApplicationIF instantiate(Class applicationClass);

	public List instantiate(List applicationClasses);
}
