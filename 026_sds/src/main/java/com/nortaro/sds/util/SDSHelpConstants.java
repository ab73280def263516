package com.nortaro.sds.util;

import com.nortaro.sds.jni.NativeUtil;
import com.nortaro.sds.tools.PropertyLoader;

import java.io.File;

/**
 * This class contains constants to be used with the SDSJDialog object.<br>
 * NOTE: These constants are also defined in the HTML Help (.chm) file, so they should be kept
 * in sync.  Any changes made to this file must be made to the SDS2.chm file.
 * @see SDSJDialog
 *
 */
public class SDSHelpConstants {

	//Main help file and its index
	public static final String cMainHelpFile = "SDS2.chm";
	/**
	 * Help ids must match the context ids mapped in SDS2.chm; changing a number here without the
	 * matching change in the help file opens the wrong topic or none.
	 */
	public static final int cMainHelpIndex = 1000;

	public static final int cSystemTableHelp = 1200;

	//New document Dialog
	public static final int cNewDocumentDialogHelp = 2000;
	public static final int cTemplateReplicatorHelp = 2050;

	//Display Preferences in the Main Window and from the Edit Menu of the SDSShell
	public static final int cDisplayPreferencesDefaultHelp = 2200;
	/**
	 * All display-preference variants share one help topic. Giving one its own topic needs a new
	 * id here and in the help file.
	 */
	public static final int cADDisplayPreferencesHelp   = cDisplayPreferencesDefaultHelp;
	public static final int cAQDisplayPreferencesHelp   = cDisplayPreferencesDefaultHelp;
	public static final int cBackgroundDisplayPreferencesHelp  = cDisplayPreferencesDefaultHelp;
	public static final int cPlusMinusDisplayPreferencesHelp = cDisplayPreferencesDefaultHelp;
	public static final int cPureDyeDisplayPreferencesHelp  = cDisplayPreferencesDefaultHelp;
	public static final int cRQMultiPlateDisplayPreferencesHelp = cDisplayPreferencesDefaultHelp;
	public static final int cRQSinglePlateDisplayPreferencesHelp = cDisplayPreferencesDefaultHelp;

	//Detector Setup Dialog
	public static final int cDetectorSetupDialogHelp = 2250;

	//Dye Setup Dialog
	public static final int cDyeSetupDialogHelp = 2300;

	//Options Dialog
	public static final int cOptionsDialogHelp = 2350;

	//Document Info Dialog
	public static final int cDocumentInfoDialogDialogHelp = 2400;

	//Page Setup Dialog
	public static final int cPageSetupDialogHelp = 2500;

	//Print Report Dialog
	public static final int cPrintReportHelp =  2550;

	//AQ Analysis Dialog
	public static final int cAQAnalysisSettingsDialogHelp = 2600;

	//AD Analysis Dialog
	public static final int cADAnalysisSettingsDialogHelp = 2650;

	//RQ Analysis Dialog
	public static final int cRQAnalysisSettingsDialogHelp = 2700;

	//Plate and Multi-Component Analysis Dialog
	public static final int cPMAnalysisSettingsDialogHelp = 2750;

	//Group Manager Dialog
	public static final int cGroupManagerDialogHelp = 2850;

	//Marker Setup Dialog
	public static final int cMarkerSetupDialogHelp = 2950;

	//Well Inspector help
	public static final int cWellInspectorHelp = 5100;
	public static final int cPureDyesWellInspectorHelp = 5120;

	//SL050FRM - Thermal Cycler Protocol Form Help
	public static final int cThermalCyclerProtocolHelp = 5200;

	//SL100FRM9 - RealTime Run Monitor help
	public static final int cRealTimeRunHelp = 5300;

	//SL100FRM8 - Plate Read  Run Monitor help
	public static final int cPlateReadRunHelp = 5400;

	//SL100FRM9 - RealTime Run Queue Controls Panel help
	public static final int cQueueControls = 5500;

	//ADResultPanel Help - also AD CrossTalk plot
	public static final int cMulticomponentHelp = 5610;

	//AQ Amplification plot Help - also TM Analysis
	public static final int cAmplificationPlotHelp = 5620;

	//AQ Standard Curve Help
	public static final int cStandardCurvePlotHelp = 5630;

	//AD Results help
	public static final int cADPlateWindowHelp = 5640;

	//TM Analysis
	public static final int cDissociationCurvePanelHelp = 5650;

	//RQ Gene Expression Chart
	public static final int cRQGeneExpressionChartHelp = 5660;

	//ADResultsHelp - plate view graph
	public static final int cRawDataPlotHelp = 5670;

	//SL330FRM2 - Background Results Chart
	public static final int cBackgroundPlotHelp = 5710;

	//SL450FRM2 - Pure Dyes Plot Help.
	public static final	int cPureDyesPlotHelp = 5720;

	// Pure Dye Wizard help
	public static final int cPureDyeWizardHelp = 6000;

	/**
	 * The id value is what counts, not the constant's name; 7100 must exist in the help file like
	 * the others.
	 */
	public static final int AUTOMATION_CONTROLLER_DIALOG  = 7100;

	public static final int cRQSystemTableHelp = 9200;

	public static final int cPlateListDialogHelp = 9400;


   /**
	* Launch the HTML Help file at the specified index.
	* @param helpIndex - integer index into the HTML Help
	* @see SDSHelpConstants
	*/
	public static void doHelp(int helpIndex) {
		// Always opens SDS2.chm in the base directory by its own literal, so changing
		// cMainHelpFile does not change the file opened here. The full absolute path is passed on,
		// not the bare name.
		File helpFile = new File(SDSConstants.getBaseDirectory(), "SDS2.chm");
		String strpath = helpFile.getAbsolutePath();
		doHelp(strpath, helpIndex);

	}

	/** Overloaded version of doHelp(int) so that a different chm file can be opened when necessary.
	 * @param filename
	 * @param helpIndex
	 */
	public static void doHelp(String filename, int helpIndex) {
		try{
     		// The native library is loaded from NativeUtil.dll in the directory named by the
     		// sds.dll.dir property, and a new NativeUtil is made on every call.
     		NativeUtil myHelp = new NativeUtil(PropertyLoader.getAbsFilePath("sds.dll.dir")+File.separator+"NativeUtil.dll");
    		myHelp.helpByContext(filename, helpIndex);
		}
	    catch ( Exception e ) {
			 // Failures are only printed to standard output; the caller never learns that help did
			 // not open.
			 System.out.println("General exception");
		}
		catch (UnsatisfiedLinkError ule) {
			// UnsatisfiedLinkError is an Error, not an Exception, so the catch above does not take
			// it; a library that cannot be loaded or linked ends up here.
			System.out.println("Help not found exception");
		}

	}

} // end class SDSHelpConstants
