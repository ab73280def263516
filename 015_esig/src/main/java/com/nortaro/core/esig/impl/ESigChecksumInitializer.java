package com.nortaro.core.esig.impl;

import com.nortaro.core.esig.ChecksumInitializer;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.ChecksumRegistrar;
import com.nortaro.core.security.fac.ActionGroup;
import com.nortaro.core.security.fac.ActionGroupSP;

import java.util.Collection;
import java.util.Iterator;

public class ESigChecksumInitializer implements ChecksumInitializer {
	public void init() {

		// One ESigChecksummer is registered per action name across every action group.
		ChecksumRegistrar registrar = ChecksumRegistrar.getInstance();

		ActionGroupSP actionGroupSP = (ActionGroupSP) ProxyFactory.instance().getSyncSPProxy( "ActionGroupSP" ); //$NON-NLS-1$

		// Get all action groups in the system.
		Collection actionGroups = actionGroupSP.query();
		// The query result must be non-null; an empty result registers nothing.
		Iterator ite = actionGroups.iterator();
		while(ite.hasNext())
		{
			ActionGroup actionGroup = (ActionGroup) ite.next();
			String[] actions = actionGroup.getActions();

			// For every action, make an ESigChecksummer object and register it as the
			// checksum calculator for that type of action.
			for(int i = 0; i < actions.length; i++)
			{
				// An action name found in several groups is registered once per group, with a new
				// instance each time.
				registrar.register(actions[i], new ESigChecksummer() );
			}
		}
	}
}
