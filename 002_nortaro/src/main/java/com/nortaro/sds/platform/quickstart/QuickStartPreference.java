/*
 * Holds one experiment type's quick-start settings as a string map keyed by the PROP_ constants,
 * plus any other keys put through put. The typed getters fall back to the experiment type's
 * defaults, which are looked up through the Spring experimentTypeManager bean. A protocol is kept
 * as XML text written and read by TCXmlUtil. Instances are serializable and cloneable, and the
 * instrument type and connected flag are excluded from serialization.
 */
package com.nortaro.sds.platform.quickstart;

import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.experiment.ExperimentType;
import com.nortaro.sds.platform.experiment.service.IExperimentTypeManager;
import com.nortaro.sds.platform.instrument2.InstrumentType;
import com.nortaro.sds.platform.tcprotocol.ITCProtocolConstraints;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocolConstraints;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;
import com.nortaro.sds.platform.tcprotocol.xml.TCXmlUtil;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

public class QuickStartPreference implements Serializable, Cloneable {

	private static final long serialVersionUID = 3739816736962571436L;
	
	public static final String PROP_CHEMISTRY_TYPE = "ChemistryType";
	public static final String PROP_PROTOCOL_SPEED = "ProtocolSpeed";
	public static final String PROP_PROTOCOL = "Protocol";

    /**
     * Every value is a String, so chemistry IDs, modes and whole protocols are all stored as text.
     */
    private HashMap<String, String> mPrefMap;
    private String mExperimentTypeId;
    /**
     * Transient: after Java deserialization no constructor runs, so these come back as null and
     * false.
     */
    private transient InstrumentType mDefaultInstrumentType = null;
    private transient boolean mIsConnected = false;
    
	public QuickStartPreference (String expTypeId) {
		mExperimentTypeId = expTypeId;
		mPrefMap = new HashMap<String, String>();
		// New instances start out connected, even though the field's initializer gives false.
		mIsConnected = true;
	}
	
	public String getChemistryId () {
		String chemistry = mPrefMap.get(PROP_CHEMISTRY_TYPE);
		
		// A missing or empty chemistry ID falls back to the default chemistry of this preference's
		// experiment type.
		if (chemistry == null || chemistry.equals(""))
			chemistry = getExperimentType().getDefaultChemistry().getID();
		return chemistry;
	}
	
	public Chemistry getChemistry () {
		return Chemistry.getChemistryByID(getChemistryId());
	}
	public void setChemistryId (String id) {
		mPrefMap.put(PROP_CHEMISTRY_TYPE, id);
	}
	public TCProtocolMode getProtocolSpeed () {
		String modeStr = mPrefMap.get(PROP_PROTOCOL_SPEED);
		
		// With no stored speed, the experiment type's default protocol mode is used.
		TCProtocolMode mode = (modeStr == null) ? null : TCProtocolMode.valueOf( modeStr ); 

		if (mode == null)
			mode =  getExperimentType().getDefaultTCProtocolMode();
		return mode;
	}
	
	public void setProtocolSpeed (TCProtocolMode mode) {
		mPrefMap.put(PROP_PROTOCOL_SPEED, mode.toString());
	}
	
	public void setProtocol (TCProtocol protocol) {
		ByteArrayOutputStream sos = new ByteArrayOutputStream();		
		TCXmlUtil.getInstance().writeToStream(protocol, sos );
		// ByteArrayOutputStream.toString here and getBytes in getProtocol both use the platform
		// default charset, so the XML round-trips on the same platform.
		String protStr = sos.toString();
		mPrefMap.put(PROP_PROTOCOL, protStr);
	}
	
	public TCProtocol getProtocol (ITCProtocolConstraints protocolConstraints) {
		
		if (protocolConstraints == null)
			protocolConstraints = new TCProtocolConstraints();
		
		String protStr =  mPrefMap.get(PROP_PROTOCOL);
		TCProtocol prot = null;
		// With no stored protocol, null is returned; unlike the other getters, there is no
		// fallback to a default.
		if (protStr != null){
			prot = TCXmlUtil.getInstance().readFromStream(new ByteArrayInputStream( protStr.getBytes()), protocolConstraints) ;	
		}  
		return prot;
	}	
	
	
	
	public String get (String key) {
		return mPrefMap.get(key);
	}
	
	public String put (String key, String value ) {
		return mPrefMap.put(key, value);
	}

	public Set<String> keySet () {
		return mPrefMap.keySet();
	}
	
	public String getExperimentTypeId () {
		return mExperimentTypeId;
	}
	
	public InstrumentType getDefaultInstrumentType() {
		return mDefaultInstrumentType;
	}

	public void setDefaultInstrumentType(InstrumentType defaultInstrumentType) {
		this.mDefaultInstrumentType = defaultInstrumentType;
	}
	
    public boolean isConnected() {
        return mIsConnected;
    }
    
    public void setConnected(final boolean connected) {
        mIsConnected = connected;
    }

	protected ExperimentType getExperimentType () {
		// The experiment type is looked up anew on each call, through the builder registered for
		// mExperimentTypeId.
		return ((IExperimentTypeManager) SDSApplicationContextFactory.buildContext().getBean("experimentTypeManager")).getExperimentBuilder(mExperimentTypeId).getExperimentType();		
	}

	@Override
	public Object clone() {
		try {
			QuickStartPreference pref = (QuickStartPreference) super.clone();
			// super.clone copies every field, including the transient ones; the map is then cloned
			// so puts on the copy do not reach the original, and since the values are Strings the
			// copies share nothing mutable.
			pref.mPrefMap = (HashMap)mPrefMap.clone();
			return pref;
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}		
}
