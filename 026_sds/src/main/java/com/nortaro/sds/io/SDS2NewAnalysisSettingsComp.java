/*
 * Holds an analysis-settings byte array as this component's header bytes: setAnalysisSettings
 * replaces them, and getAnalysisSettings returns whatever header bytes the base class currently
 * holds.
 */
package com.nortaro.sds.io;

import com.nortaro.sds.tools.BitStuff;

public class SDS2NewAnalysisSettingsComp extends StorableComponent{

	public static int SIGNATURE = BitStuff.encodeIntValue("ASAS");
	
	private byte[] mBlob;
	
	public SDS2NewAnalysisSettingsComp(StorableComponent parent)
	{
		super(SIGNATURE, parent);
	}

	
	protected StorableComponent createComponentSelf(int sig)
	{
		return super.createComponentSelf(sig);
	}

	public void setAnalysisSettings(byte[] blob) {	
		mBlob = blob;
		this.setHeaderBytes(blob);
	}
	
	public byte[] getAnalysisSettings() {
		return this.getHeaderBytes();
	}
}
