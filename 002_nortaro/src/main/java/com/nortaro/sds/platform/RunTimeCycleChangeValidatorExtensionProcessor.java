package com.nortaro.sds.platform;

import com.nortaro.sds.platform.experimentworkflow.tcpeditor.IRunTimeCycleChangeValidator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * In order to allow modification of the applications business rules, provide a way to 
 * replace the way to unlock the edit box of the Advanced Thermal Profile Editor page.
 * 
 *
 */
public class RunTimeCycleChangeValidatorExtensionProcessor {
	
	
	private static final String EXTPOINT = "com.nortaro.sds.platform.runTimeCycleChangeValidator";
	
	private static RunTimeCycleChangeValidatorExtensionProcessor instance = null;
	
	/**
     * the run time cycle change validator list
     */
    private List<IRunTimeCycleChangeValidator> actionList;
	
	/**
	 * instance is set before loading, so a getInstance call made during loading gets this object
	 * rather than building a second one.
	 */
	private RunTimeCycleChangeValidatorExtensionProcessor() {
		RunTimeCycleChangeValidatorExtensionProcessor.instance = this;
		this.processAnalysisActionsFromExtension();
	}
	
	
	public static RunTimeCycleChangeValidatorExtensionProcessor getInstance() {
		if (RunTimeCycleChangeValidatorExtensionProcessor.instance == null) {
			RunTimeCycleChangeValidatorExtensionProcessor.instance = 
				new RunTimeCycleChangeValidatorExtensionProcessor();
		}
		return RunTimeCycleChangeValidatorExtensionProcessor.instance;
	}
	
	/**
	 * Only the first validator loaded is used. Unlike the thermal profile editor lookup, there is
	 * no empty check, so at least one must have loaded. actionList stays null if the registry or
	 * the extension point was missing.
	 */
	public IRunTimeCycleChangeValidator getRunTimeCycleChangeValidator() {
		return this.actionList.get(0);
	}
	
	/**
	 * Contributions load in registry order. An element whose class cannot be created, or that is
	 * not an IRunTimeCycleChangeValidator, is printed and skipped.
	 */
	private void processAnalysisActionsFromExtension() {
		
		IExtensionRegistry reg = Platform.getExtensionRegistry();
		if (reg == null) {
			return;
		}
		
		//Get the specific extension point
		IExtensionPoint extPoint =
			reg.getExtensionPoint(RunTimeCycleChangeValidatorExtensionProcessor.EXTPOINT);
		
		if (extPoint == null) {
		      System.out.println(RunTimeCycleChangeValidatorExtensionProcessor.EXTPOINT + " No extension can be found");
		      return;
		}
		
		IExtension[] extensions = extPoint.getExtensions();
		this.actionList = new ArrayList<IRunTimeCycleChangeValidator>();
		
		//For each extension this class will get the corresponding ConfigElements
		for (int i=0; i< extensions.length; i++) {
			IConfigurationElement[] configElements = extensions[i].getConfigurationElements();
			
			for (int j=0; j<configElements.length; j++) {
				try {
					//Get the plugin class
					IRunTimeCycleChangeValidator action = 
						(IRunTimeCycleChangeValidator) 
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
