/*
 * Discovers protocol handlers contributed to an Eclipse extension point on first request and
 * caches them as one array ordered by sequence number. collectIdentifiers walks each configuration
 * element through ExtensionProcessHelper, creates a handler from the class attribute of provider
 * elements, and files it in a TreeMap keyed by seq before flattening the buckets into mBuilders.
 * The two lookup methods then filter that cached array, first by instrument type and then by
 * protocol id, both ignoring case. mBuilders is the only state and, once built, is not rebuilt.
 */
package com.nortaro.sds.platform.instrumentprotocol;

import com.nortaro.sds.platform.eclipse.ExtensionProcessHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;

public class PluginInstrumentProtocolManager implements IInstrumentProtocolManager {
	public static final String ID_EXTENSIONPOINT = "com.nortaro.sds.platform.protocolServices"; //$NON-NLS-1$

    public static final String ELEMENT_NAME = "provider"; //$NON-NLS-1$
    public static final String ATTR_CLASS = "class"; //$NON-NLS-1$

    public static final int DEFAULT_SEQ = 99;
    public static final String ATTR_SEQ = "seq"; //$NON-NLS-1$

    /**
     * Cached handler array in ascending seq order; null until the first call to
     * getInstrumentProtocolIdentifiers().
     */
    IInstrumentProtocolHandler[] mBuilders;

    private void collectIdentifiers() {

        // The TreeMap keeps handlers ordered by seq. Handlers sharing a seq keep their processing
        // order.
        final Map<Integer, List<IInstrumentProtocolHandler>> rtn = new TreeMap<Integer, List<IInstrumentProtocolHandler>>();

        ExtensionProcessHelper.IProcessMember member = new ExtensionProcessHelper.IProcessMember() {
            // Next order for elements with no usable seq, starting at 99 and rising by one each
            // time it is used, so those elements keep their processing order among themselves.
            int lastDefSeq = DEFAULT_SEQ;

            @Override
            public void process(IExtension extension, IConfigurationElement element) {
                IInstrumentProtocolHandler contributor = null;

                try {
                    if (ELEMENT_NAME.equalsIgnoreCase(element.getName())) {
                        contributor = makeBuilder(element);
                    }

                    // Check for a sequence number. If there, use it.

                    String seq = element.getAttribute(ATTR_SEQ);
                    Integer order = null;
                    if (seq != null && !seq.trim().equals("")) { //$NON-NLS-1$
                        try {
                            order = Integer.valueOf(seq.trim());
                        } catch (NumberFormatException e) {
                            // A seq that is not a number is treated as missing.
                        }
                    }
                    // Example: elements with seq "5", none, "abc" and none get orders 5, 99, 100
                    // and 101; an element with an explicit seq of 100 would share the third
                    // element's bucket, placed by processing order.
                    if (order == null) {
                        order = Integer.valueOf(lastDefSeq);
                        lastDefSeq++;
                    }

                    List<IInstrumentProtocolHandler> bucket = rtn.get(order);
                    if (bucket == null) {
                        bucket = new ArrayList<IInstrumentProtocolHandler>();
                        rtn.put(order, bucket);
                    }
                    bucket.add(contributor);
                } catch (CoreException e) {
                    // Handlers that can't be created are skipped.
                }
            }
        };

        ExtensionProcessHelper.process(ID_EXTENSIONPOINT, member);

        List<IInstrumentProtocolHandler> all = new ArrayList<IInstrumentProtocolHandler>();
        for (List<IInstrumentProtocolHandler> bucket : rtn.values()) {
            all.addAll(bucket);
        }
        // Flattening in TreeMap order yields ascending seq, with list order kept inside each seq.
        mBuilders = all.toArray(new IInstrumentProtocolHandler[0]);
    }

    private IInstrumentProtocolHandler makeBuilder(IConfigurationElement extensionConfig) throws CoreException {
        IInstrumentProtocolHandler callback = (IInstrumentProtocolHandler)extensionConfig.createExecutableExtension(ATTR_CLASS);

        return callback;
    }
	
	/**
	 * @see IInstrumentProtocolManager#getInstrumentProtocolIdentifiers(String)
	 */
	@Override
	public IInstrumentProtocolHandler[] getInstrumentProtocolIdentifiers(String instrumentTypeID) {
		IInstrumentProtocolHandler[] ids = getInstrumentProtocolIdentifiers();
		ArrayList<IInstrumentProtocolHandler> idList = new ArrayList<IInstrumentProtocolHandler>();

		if (ids != null) {
			for(IInstrumentProtocolHandler ipid : ids) {
				// Null entries, as added for elements not named provider, are passed over here.
				if (ipid != null && ipid.getInstrumentTypeID().equalsIgnoreCase(instrumentTypeID)) {
					idList.add(ipid);
				}
			}
		}

		IInstrumentProtocolHandler[] protocolIdentifiers = new IInstrumentProtocolHandler[idList.size()];

		protocolIdentifiers = idList.toArray(protocolIdentifiers);
		
		return protocolIdentifiers;
	}

	/**
	 * @see IInstrumentProtocolManager#getInstrumentProtocolIdentifiers()
	 */
	@Override
	public IInstrumentProtocolHandler[] getInstrumentProtocolIdentifiers() {
		if (mBuilders == null) {
			collectIdentifiers();
		}
		
		return mBuilders;
	}

	/**
	 * @see IInstrumentProtocolManager#getInstrumentProtocolIdentifier(String, String)
	 */
	@Override
	public IInstrumentProtocolHandler getInstrumentProtocolIdentifier(
			String instrumentTypeID, String instrumentProtocolID) {
		IInstrumentProtocolHandler[] ids = getInstrumentProtocolIdentifiers(instrumentTypeID);

		if (ids != null) {
			for(IInstrumentProtocolHandler ipid : ids) {
				// Only handlers of the given type are searched; the first in seq order whose
				// protocol id matches, ignoring case, is returned.
				if (ipid != null && ipid.getInstrumentProtocolID().equalsIgnoreCase(instrumentProtocolID)) {
					return ipid;
				}
			}
		}
		
		return null;
	}
}
