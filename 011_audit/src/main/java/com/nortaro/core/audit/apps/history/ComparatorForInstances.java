package com.nortaro.core.audit.apps.history;

import com.nortaro.core.audit.impl.AuditObject;

import java.util.Comparator;

class ComparatorForInstances implements Comparator
{
	@Override
	public int compare(Object o1, Object o2)
	{
		final AuditObject ao1 = (AuditObject)o1;
		final AuditObject ao2 = (AuditObject)o2;
		
		// Objects with a null instance name sort before named ones; two such objects count as equal,
		// so a stable sort leaves those objects where they were.
		int ret = 0;
		if(ao1.getInstanceName() != null && ao2.getInstanceName() != null)
		{
			ret =  ao1.getInstanceName().compareToIgnoreCase(ao2.getInstanceName());
		}
		else if(ao1.getInstanceName() != null)
		{
			ret = 1;
		}
		else if(ao2.getInstanceName() != null)
		{
			ret = -1;
		}
		
		return ret;
	}
}
