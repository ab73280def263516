/*
 * Collects preference children: display settings, general and new analysis options, per-locus AD
 * and PM settings, and AQ detector options. createComponentSelf builds each of them from its
 * signature. The add methods build children in place through createComponent, while setPreferences
 * attaches children built elsewhere. The get methods look children up by signature. Only a
 * subcomponent count is written as the header, and it is read and discarded on load.
 */
package com.nortaro.sds.io;

import com.nortaro.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public class SDS2PreferencesComponent extends StorableComponent {
	
	public static final int SIGNATURE = BitStuff.encodeIntValue("Pref");
	
	public SDS2PreferencesComponent(StorableComponent inParent) {
		super(SIGNATURE, inParent);
	}

	/**
	 * Gives an empty Vector, never null, when no AD children exist.
	 */
	public Vector getADAnalysisSettings () {
		Vector vData = new Vector();
		
		StorableComponent[] st = this.getComponentsBySignature(SDS2ADComponent.SIGNATURE);
		int i;
		
		if (st != null) {
			for (i=0; i<st.length; i++) {
				vData.addElement(st[i]);
			}			
			
			return vData;
		}
		
		return vData;
	}	
	
	/**
	 * Like the AD getter, it gives an empty Vector when no PM children exist.
	 */
	public Vector getPMAnalysisSettings () {
		Vector vData = new Vector();
		
		StorableComponent[] st = this.getComponentsBySignature(SDS2PMComponent.SIGNATURE);
		int i;
		
		if (st != null) {
			for (i=0; i<st.length; i++) {
				vData.addElement(st[i]);
			}			
			return vData;
		}
		
		return vData;
	}
	
	public Vector getAQAnalysisSettings () {
		// Unlike the AD and PM getters, this gives null when no AQ child exists.
		Vector vData = null;
		SDS2AQAnalysisOptionsComp aqComp;
		aqComp = (SDS2AQAnalysisOptionsComp)getUniqueComponentBySignature(SDS2AQAnalysisOptionsComp.SIGNATURE, false);
		if (aqComp != null) {
			vData = aqComp.getAQDetAnalysisOptions();
		}
		return vData;
	}	
	
	public void setPreferences(SDS2DisplaySettingsComp sig) {
		if (sig == null) {
			// A null argument only prints a warning and adds nothing.
			System.out.println("********************** Warning: attempt to save null display preferences.");
		} else {
			this.addSubComponent(sig);
		}
	}
	
	public void setPreferences(SDS2AnalysisOptionsComp sig) {
		if (sig == null) {
			System.out.println("********************** Warning: attempt to save null analysis options.");
		} else {
			this.addSubComponent(sig);
		}
	}

	public void setPreferences (SDS2NewAnalysisSettingsComp comp) {
		if (comp == null) {
			System.out.println("********************** Warning: attempt to save null analysis options.");
		} else {
			this.addSubComponent(comp);
		}		
	}

	public StorableComponent getPreferences(int sig) {
		// Passing true means a missing child of a known signature is built through
		// createComponentSelf.
		return getUniqueComponentBySignature(sig, true);
	}
	
	public void addADAnalysisSettings(String theLocusName, double theConfidenceValue,
			int theMaxNTCAllowed, boolean enabledState, boolean callTwoCluster) {
		
		// Each call adds a new AD child, so adding the same locus name twice gives two entries.
		SDS2ADComponent adComp = (SDS2ADComponent)createComponent(SDS2ADComponent.SIGNATURE);
		adComp.setName(theLocusName);
		adComp.setConfidenceValue(theConfidenceValue);
		adComp.setMaxNTCAllowed(theMaxNTCAllowed);
		adComp.setEnabledState(enabledState);
		adComp.setTwoClusterCallEnabled(callTwoCluster);
	}
	
	public void addPMAnalysisSettings(String theLocusName, double theConfidenceValue) {
		SDS2PMComponent pmComp = (SDS2PMComponent)this.createComponent( SDS2PMComponent.SIGNATURE );
		pmComp.setName(theLocusName);
		pmComp.setConfidenceValue(theConfidenceValue);
	}
	
	public void addAQAnalysisSettings (String detName, boolean bUsingManual, 
										float threshold, float multiplier, 
										int baselineStart, int baselineStop, 
										float qvThreshold, boolean autoBaseline) {
		SDS2AQAnalysisOptionsComp aqComp = null;
		// All detectors share one AQ child, which is created on first use and collects every
		// call's options.
		aqComp = (SDS2AQAnalysisOptionsComp)getUniqueComponentBySignature(SDS2AQAnalysisOptionsComp.SIGNATURE, true);
		aqComp.addAQDetAnalysisOptions(detName, bUsingManual, 
							threshold, multiplier, 
							baselineStart, baselineStop, 
							qvThreshold, autoBaseline);
	}

	//------------------------------------------------------------------
	// StorableComponent overload methods
	//------------------------------------------------------------------
		
	protected StorableComponent createComponentSelf(int sig) {
		StorableComponent sub = null;
		
		if (sig == SDS2DisplaySettingsComp.SIGNATURE) {
			sub = new SDS2DisplaySettingsComp(this);
		} else if (sig == SDS2AQAnalysisOptionsComp.SIGNATURE) {
			sub = new SDS2AQAnalysisOptionsComp(this);
		} else if (sig == SDS2NewAnalysisSettingsComp.SIGNATURE) {
			sub = new SDS2NewAnalysisSettingsComp(this);
		} else if (sig == SDS2ADComponent.SIGNATURE) {
			sub = new SDS2ADComponent(this);
		} else if (sig == SDS2PMComponent.SIGNATURE) {
			sub = new SDS2PMComponent(this);
		} else if (sig == SDS2AnalysisOptionsComp.SIGNATURE) {
			sub = new SDS2AnalysisOptionsComp(this);
		}
		
		// Any other signature gives null here rather than being passed to the base class.
		return sub;
	}
	
	protected int loadHeader(InputStream is, int componentSize)
	throws IOException
	{
		// subcomponent count, not needed here
		IOStreamUtil.readUnsignedShort(is);
		// The header takes two bytes.
		return 2;
	}

	protected int storeHeader(OutputStream os)
	throws IOException
	{
		// The count is taken at store time, so it includes every child added up to then.
		IOStreamUtil.writeUnsignedShort(os, getComponentCount());
		return 2;
	}	
	
	public byte[] getNewAnalysisSettings() {
		SDS2NewAnalysisSettingsComp comp = (SDS2NewAnalysisSettingsComp)getUniqueComponentBySignature(
				SDS2NewAnalysisSettingsComp.SIGNATURE, false);
		// Gives null when no new-analysis-settings child exists, and never creates one.
		if (comp != null) {
			return comp.getAnalysisSettings();
		}
		return null;
	}
		
}
