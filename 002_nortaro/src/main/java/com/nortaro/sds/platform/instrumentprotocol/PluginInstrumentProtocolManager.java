package com.nortaro.sds.platform.instrumentprotocol;

import com.nortaro.sds.platform.eclipse.ExtensionProcessHelper;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;

/**
 * Builds handlers once, from the protocolServices extension point, sorted by ascending seq.
 */
public class PluginInstrumentProtocolManager implements IInstrumentProtocolManager {
	public static final String ID_EXTENSIONPOINT = "com.nortaro.sds.platform.protocolServices"; //$NON-NLS-1$

    public static final String ELEMENT_NAME = "provider"; //$NON-NLS-1$
    public static final String ATTR_CLASS = "class"; //$NON-NLS-1$

    public static final int DEFAULT_SEQ = 99;
    public static final String ATTR_SEQ = "seq"; //$NON-NLS-1$

    /**
     * Stays null until the first request; after that it is never rebuilt, so later contributions
     * are not seen.
     */
    IInstrumentProtocolHandler[] mBuilders;

    private void collectIdentifiers() {

        // The TreeMap keeps handlers ordered by seq. A duplicate seq replaces the handler stored
        // earlier.
        final Map<Integer, IInstrumentProtocolHandler> rtn = new TreeMap<Integer, IInstrumentProtocolHandler>();

        ExtensionProcessHelper.IProcessMember member = new ExtensionProcessHelper.IProcessMember() {
            // Elements without a seq get 99, 100, 101 and so on, in processing order. These
            // numbers can collide with explicit seq values.
            int lastDefSeq = DEFAULT_SEQ;

            @Override
            public void process(IExtension extension, IConfigurationElement element) {
                IInstrumentProtocolHandler contributor = null;

                try {
                    // Elements other than provider still get an entry holding null, which is why
                    // the lookups below skip null handlers.
                    if (ELEMENT_NAME.equalsIgnoreCase(element.getName())) {
                        contributor = makeBuilder(element);
                    }

                    // Check for a sequence number. If there, use it.

                    String seq = element.getAttribute(ATTR_SEQ);
                    if (seq == null || seq.trim().equals("")) { //$NON-NLS-1$
                        seq = "" + lastDefSeq; //$NON-NLS-1$
                        lastDefSeq++;
                    }

                    // seq is parsed untrimmed, and a NumberFormatException is not caught by the
                    // CoreException clause.
                    rtn.put(Integer.valueOf(seq), contributor);
                } catch (CoreException e) {
                    // Handlers that can't be created are skipped.
                }
            }
        };

        ExtensionProcessHelper.process(ID_EXTENSIONPOINT, member);

        mBuilders = rtn.values().toArray(new IInstrumentProtocolHandler[0]);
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
				// Matching ignores case. A null instrumentTypeID matches nothing.
				if (ipid != null && ipid.getInstrumentTypeID().equalsIgnoreCase(instrumentTypeID)) {
					idList.add(ipid);
				}
			}
		}

		// The result is an empty array when nothing matches, never null.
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
				if (ipid != null && ipid.getInstrumentProtocolID().equalsIgnoreCase(instrumentProtocolID)) {
					return ipid;
				}
			}
		}
		
		return null;
	}
}
