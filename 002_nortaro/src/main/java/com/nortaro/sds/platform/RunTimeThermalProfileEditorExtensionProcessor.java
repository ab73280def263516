/*
 * Finds, once per application run, the providers contributed for the run time thermal profile
 * editor extension point and serves the editor panel from the first one. The singleton's
 * constructor scans every extension and its configuration elements, creates each one's class, and
 * keeps those that load. getRunTimeThermalProfileEditor later asks the head of that list for its
 * panel.
 */
package com.nortaro.sds.platform;

import com.nortaro.sds.platform.experimentworkflow.IRunTimeTCEditorPanelProvider;
import com.nortaro.sds.platform.experimentworkflow.RunTimeThermalProfileEditorPanel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Provides the run time thermal profile editor panel, contributed through an
 * extension point, that controls the cycle and steps on the Advanced Thermal
 * Profile Editor page.
 * 
 *
 */
public class RunTimeThermalProfileEditorExtensionProcessor {
	
	
	private static final String EXTPOINT = "com.nortaro.sds.platform.runTimeThermalProfileEditor";
	
	private static RunTimeThermalProfileEditorExtensionProcessor instance = null;
	
	/**
     * the editor panel provider list
     */
    private List<IRunTimeTCEditorPanelProvider> actionList;
	
	/**
	 * Registers itself as the instance before scanning, so any lookup made while providers are
	 * being created sees this object.
	 */
	private RunTimeThermalProfileEditorExtensionProcessor() {
		RunTimeThermalProfileEditorExtensionProcessor.instance = this;
		this.processAnalysisActionsFromExtension();
	}
	
	
	public static RunTimeThermalProfileEditorExtensionProcessor getInstance() {
		if (RunTimeThermalProfileEditorExtensionProcessor.instance == null) {
			RunTimeThermalProfileEditorExtensionProcessor.instance = 
				new RunTimeThermalProfileEditorExtensionProcessor();
		}
		return RunTimeThermalProfileEditorExtensionProcessor.instance;
	}
	
	/**
	 * Returns null when the extension point was found but no provider loaded; the list exists only
	 * once the extension point is found. The provider is asked on every call, so whether the panel
	 * is reused is up to the provider.
	 */
	public RunTimeThermalProfileEditorPanel getRunTimeThermalProfileEditor() {
		return (this.actionList.size() == 0 ? null : this.actionList.get(0).getRunTimeTCEditorPanel());
	}
	
	private void processAnalysisActionsFromExtension() {
		
		IExtensionRegistry reg = Platform.getExtensionRegistry();
		if (reg == null) {
			return;
		}
		
		//Get the specific extension point
		IExtensionPoint extPoint =
			reg.getExtensionPoint(RunTimeThermalProfileEditorExtensionProcessor.EXTPOINT);
		
		if (extPoint == null) {
		      System.out.println(RunTimeThermalProfileEditorExtensionProcessor.EXTPOINT + " No extension can be found");
		      return;
		}
		
		IExtension[] extensions = extPoint.getExtensions();
		this.actionList = new ArrayList<IRunTimeTCEditorPanelProvider>();
		
		//For each extension this class will get the corresponding ConfigElements
		for (int i=0; i< extensions.length; i++) {
			IConfigurationElement[] configElements = extensions[i].getConfigurationElements();
			
			for (int j=0; j<configElements.length; j++) {
				// A class that cannot be created or cast to the provider type is printed and
				// skipped. Later providers are still kept, in registry order.
				try {
					//Get the plugin class
					IRunTimeTCEditorPanelProvider action = 
						(IRunTimeTCEditorPanelProvider) 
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
