package com.nortaro.sds.platform.instrument2.editor;

import com.nortaro.sds.platform.instrument2.InstrumentProfile;

import java.util.Comparator;

/**
 * Orders profiles by instrument name, ignoring case. A null name sorts first; two null names
 * are equal.
 */
public class ProfileNameComparator implements Comparator {
	
	public int compare(Object o1, Object o2) {
		final String name1 =
				((InstrumentProfile) o1).getInstrumentName();
		
		final String name2 =
				((InstrumentProfile) o2).getInstrumentName();
		
		if (name1 == null) {
			return name2 == null ? 0 : -1;
		}
		else if (name2 == null) {
			return 1;
		}
		
		return name1.compareToIgnoreCase(name2);
	}
}
