/*
 * Loads the application's branding from an Eclipse extension point once, on first use of the
 * shared instance, and hands out the first contribution. getInstance builds the single object,
 * whose constructor reads every contributed class into a list; getBranding then returns the head
 * of that list.
 */
package com.nortaro.sds.platform;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * To provide flexibility to the application's look and feel, allow a customizable way 
 * to set the branding details. 
 * 
 */
public class BrandingExtensionProcessor {
	
	
	private static final String EXTPOINT = "com.nortaro.sds.platform.branding";
	
	private static BrandingExtensionProcessor instance = null;
	
	private List<IBranding> actionList;
	
	/**
	 * Publishes itself as the instance before loading, so a getInstance call made while
	 * contributed classes are being created gets this object instead of building a second one.
	 */
	private BrandingExtensionProcessor() {
		BrandingExtensionProcessor.instance = this;
		this.processAnalysisActionsFromExtension();
	}
	
	
	public static BrandingExtensionProcessor getInstance() {
		if (BrandingExtensionProcessor.instance == null) {
			BrandingExtensionProcessor.instance = 
				new BrandingExtensionProcessor();
		}
		return BrandingExtensionProcessor.instance;
	}
	
	/**
	 * Needs at least one loaded contribution: the list is created only once the extension point is
	 * found, and the first entry wins when several are contributed.
	 */
	public IBranding getBranding() {
		return this.actionList.get(0);
	}
	
	private void processAnalysisActionsFromExtension() {
		
		IExtensionRegistry reg = Platform.getExtensionRegistry();
		if (reg == null) {
			return;
		}
		
		//Get the specific extension point
		IExtensionPoint extPoint =
			reg.getExtensionPoint(BrandingExtensionProcessor.EXTPOINT);
		
		if (extPoint == null) {
		      System.out.println(BrandingExtensionProcessor.EXTPOINT + " No extension can be found");
		      return;
		}
		
		IExtension[] extensions = extPoint.getExtensions();
		this.actionList = new ArrayList<IBranding>();
		
		//For each extension this class will get the corresponding ConfigElements
		for (int i=0; i< extensions.length; i++) {
			IConfigurationElement[] configElements = extensions[i].getConfigurationElements();
			
			for (int j=0; j<configElements.length; j++) {
				// A contribution whose class cannot be created, or does not implement IBranding,
				// is printed and skipped so the remaining ones still load.
				try {
					//Get the plugin class
					IBranding action = 
						(IBranding) 
						configElements[j].createExecutableExtension("class");
					this.actionList.add(action);
				} catch (CoreException e) {
					e.printStackTrace();
				} catch (ClassCastException cc) {
					cc.printStackTrace();
				}
			}
		}
		
	}
	
	

}
