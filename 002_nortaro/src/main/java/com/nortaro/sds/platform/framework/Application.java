package com.nortaro.sds.platform.framework;

import com.nortaro.sds.platform.SDSPlatformPlugin;
import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.framework.debug.ComponentHierarchyDialogue;
import com.nortaro.sds.platform.framework.impl.Desktop;
import com.nortaro.sds.platform.framework.impl.EclipseEnvironment;
import com.nortaro.sds.platform.framework.impl.SpringEnvironment;
import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.tcprotocol.ITCProtocolConstraints;
import com.nortaro.sds.platform.tcprotocol.TCPConstraintsFactory;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;
import com.nortaro.sds.platform.util.FileUtilities;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;

import org.eclipse.core.runtime.Platform;

/**
 * A process-wide singleton holding the names, version, id, desktop and environment.
 */
public class Application {

	/**
	 * The instance is created eagerly at class load, so the environment choice depends on whether
	 * the Eclipse registry exists at that moment.
	 */
	private static final Application INSTANCE = new Application();
	
	/** The desktop for this Application */
	private IDesktop mDesktop;

	/** The name of this Application */
	private String mLongName = "";
	
	/** The name of this Application */
	private String mShortName = "";
	
	/** The environment for this Application */
	private IEnvironment mEnvironment;
	
	private ComponentHierarchyDialogue mComponentHierarchyDialogue;
	
	/**
	 * Whether the Swing based flag has already been set; it may be set only once.
	 */
	private boolean mSwingBasedFalgSet;
	
	/**
	 * This flag determines whether the application is Swing based or not.
	 */
	private boolean mSwingBased;
	
	/** The version number of this Application */
	private String mAppVersion = "2.0.0";

	private String mId = "";
	
	private static final String STAGE_XML_FILE = "stage.xml";
	private static final String TCP_XML_FILE = "tcprotocol.xml";
	private static final String TCCONSTRAINTS_PROPERTIES_FILE = "tcconstraints.properties";

	private static final String DEFAULT = "default";
	private static final String HYPHEN = "-";
	private static final String CONFIG_DIRNAME = "config";
	private static final String THERMAL_CYCLER_PROTOCOL_DIRNAME = "tcp";

	/**
	 * Create a new Application
	 */
	protected Application() {
		// When the Eclipse extension registry is available, the Eclipse environment is used.
		// Otherwise Spring is used, with home "..", which is resolved against the working
		// directory.
		if(Platform.getExtensionRegistry() != null)
		{
			mEnvironment = new EclipseEnvironment();
		}
		else {
			mEnvironment = new SpringEnvironment();
			((SpringEnvironment) mEnvironment).setHomeDir("..");
		}
		
	}
	
	public static final Application getInstance(){
		return INSTANCE;
	}

	/**
	 * Sets the short name of this Application
	 * 
	 * @param name
	 *            the new name of this Application
	 */
	public void setShortName(String name) {
		mShortName = name;
	}
	
	/**
	 * Returns the short name of this Application
	 * 
	 * @return the name of this Application
	 */
	public String getShortName() {
		return mShortName;
	}
	
	/**
	 * Sets the long name of this Application
	 * 
	 * @param name
	 *            the new name of this Application
	 */
	public void setLongName(String name) {
		mLongName = name;
	}
	
	/**
	 * Returns the long name of this Application
	 * 
	 * @return the name of this Application
	 */
	public String getLongName() {
		return mLongName;
	}
	
	/**
	 * Sets the Desktop of this Application
	 * 
	 * @param desktop
	 *            the new Desktop of this Application
	 */
	public void setActiveDesktop(IDesktop desktop) {
		mDesktop = desktop;
	}

	/**
	 * Returns the Desktop of this Application
	 * 
	 * @return the Desktop of this Application
	 */
	public IDesktop getActiveDesktop() {
		
		// A default Desktop is created on first request if none has been set;
		// setActiveDesktop(null) makes the next call create a new one.
		if(mDesktop == null){
			mDesktop = new Desktop();
		}
		
		return mDesktop;
	}

	/**
	 * This Application is terminated
	 * 
	 * @param exitStatus
	 */
	void exit(Object exitStatus) {
		
	}
	
	/**
	 * This Application is started
	 * @param startParams
	 * @return startup status
	 */
	boolean start(Object startParams) {
		return true;
	}
	

	/**
	 * Returns the Environment of this Application
	 * 
	 * @return the Environment of this Application
	 */
	public IEnvironment getEnvironment(){
		return mEnvironment;
	}
	

	/**
	 * Returns the version number of this Application
	 * 
	 * @return the version number of this Application
	 */
	public String getVersion() {
		return mAppVersion;
	}

	/**
	 * Sets the version number of this Application
	 * 
	 * @param version
	 *            the new version number of this Application
	 */
	public void setVersion(String version) {
		mAppVersion = version;
	}
	
	/**
	 * Sets the id of this Application
	 * 
	 * @param id
	 *            the new id of this Application
	 */
	public void setApplicationId(String id) {
		mId = id;
	}
	
	/**
	 * Returns the id of this Application
	 * 
	 * @return the id of this Application
	 */
	public String getApplicationId() {
		return mId;
	}
	
	/**
	 * Returns the Root JFrame of the active Application
	 */
	public static Frame getRootFrame(){
		// Uses the active desktop, creating a default one if none has been set.
		Application eqtApp = Application.getInstance();
		return eqtApp.getActiveDesktop().getRootFrame();
	}

	public void showComponentHierarchy(){
		// The dialogue is created once and then reused; its owner is the root frame at the time of
		// the first call.
		if(mComponentHierarchyDialogue == null){
			mComponentHierarchyDialogue = new ComponentHierarchyDialogue(Application.getRootFrame());
		}
		mComponentHierarchyDialogue.setVisible(true);
	}

	public boolean isSwingBased(){
		return mSwingBased;
	}
	
	/**
	 * This may be called only once. A second call throws, even with the same value. isSwingBased
	 * returns false until it is set.
	 */
	public synchronized void setSwingBased(boolean swingBased){
		if(mSwingBasedFalgSet)
			throw new IllegalStateException("Flag isSwingBased has been set.");
		
		mSwingBased = swingBased;
		mSwingBasedFalgSet = true;
	}

	/**
	 * Returns the absolute path of the first stage file found, or null when no candidate exists in
	 * either search directory.
	 */
	public String getDefaultStageFileName(String instrumentType, 
			TCStageFlag stageType, 
			String runMode, 
			Chemistry chemistryType) {
		// A null part becomes "default" and the others are lower-cased. For example, instrument
		// "ABC" with no run mode gives "abc" and "default".
		String stage       = stageType     == null ? DEFAULT : stageType.toString().toLowerCase();
		String instrument  = instrumentType == null ? DEFAULT : instrumentType.toLowerCase();
		String protocolMode       = runMode == null ? DEFAULT : runMode.toString().toLowerCase();
		String chemistry   = chemistryType == null ? DEFAULT : chemistryType.getID().toLowerCase();

		Collection<File> pathList = getTCPSearchPathList(instrument);
		Collection<String> filenameList = buildStageFilenameList(stage, instrument, protocolMode, chemistry);
		File f = findFileInPathList(pathList, filenameList);
		return f == null ? null : f.getAbsolutePath();
	}

	public String getDefaultTCPFileName(String experimentType,
			String instrumentType, 
			TCProtocolMode mode, 
			Chemistry chemistryType) {

		// Unlike the stage lookup, experiment and instrument keep their case, so on case-sensitive
		// file systems the file names must match that case exactly.
		String exp        = experimentType == null ? DEFAULT : experimentType;
		String instrument = instrumentType == null ? DEFAULT : instrumentType;
		String protocolMode      = mode           == null ? DEFAULT : mode.toString().toLowerCase();
		String chemistry  = chemistryType  == null ? DEFAULT : chemistryType.getID().toLowerCase();

		Collection<File> pathList = getTCPSearchPathList(instrument);
		Collection<String> filenameList = buildTCPFilenameList(exp, instrument, protocolMode, chemistry);
		
		File f = findFileInPathList(pathList, filenameList);
		return f == null ? null : f.getAbsolutePath();
	}
	
	public File getTCConstraintsFileName(String instrumentType, 
										  TCProtocolMode mode, 
										  BlockType blockType) {
		
		String instrument = instrumentType == null ? DEFAULT : instrumentType;
		String protocolMode      = mode           == null ? DEFAULT : mode.toString().toLowerCase();
		// The block type's ID fills the third name part.
		String chemistry  = blockType  == null ? DEFAULT : blockType.getID().toLowerCase();
		
		Collection<File> pathList = getTCPSearchPathList(instrument);
		Collection<String> filenameList = buildTCConstraintsFilenameList(instrument, protocolMode, chemistry);
		
		return findFileInPathList(pathList, filenameList);
	}
	
	public ITCProtocolConstraints getTCConstraints(String instrumentType, 
			  									   TCProtocolMode mode, 
			  									   BlockType blockType) { 
		File f = getTCConstraintsFileName(instrumentType, mode, blockType);
		
		// f is null when none of the candidate files exists in either directory.
		Properties properties = FileUtilities.loadProperties(f);
		ITCProtocolConstraints constraints = TCPConstraintsFactory.getTCProtocolConstraints(properties);
		
		return constraints;
	}

	/**
	 * For example, ("hold", "abc", "std", "default") gives "hold-abc-std-default-stage.xml".
	 */
	private static String buildStageFilename(String stage, String instrument, String protocolMode, String chemistry) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(stage)
			  .append(HYPHEN).append(instrument)
			  .append(HYPHEN).append(protocolMode)
			  .append(HYPHEN).append(chemistry)
			  .append(HYPHEN).append(STAGE_XML_FILE);
		return buffer.toString();
	}

	// Candidate file names, from the most specific to the most generic
	private static Collection<String> buildStageFilenameList(String stage, String instrument, String protocolMode, String chemistry) {
		ArrayList<String> filenames = new ArrayList<String>();
		
		filenames.add(buildStageFilename(stage, instrument, protocolMode, chemistry));  // Best match
		// The 8 names cover every mix of instrument, mode and chemistry with "default". Dropping
		// the instrument ranks first, so reordering changes which file wins when several exist.
		filenames.add(buildStageFilename(stage, DEFAULT, protocolMode, chemistry));
		filenames.add(buildStageFilename(stage, instrument, protocolMode, DEFAULT));
		filenames.add(buildStageFilename(stage, instrument, DEFAULT, chemistry));
		filenames.add(buildStageFilename(stage, instrument, DEFAULT, DEFAULT));
		filenames.add(buildStageFilename(stage, DEFAULT, protocolMode, DEFAULT));
		filenames.add(buildStageFilename(stage, DEFAULT, DEFAULT, chemistry));
		filenames.add(buildStageFilename(stage, DEFAULT, DEFAULT, DEFAULT));

		return filenames;
	}

	/**
	 * For example, ("e", "abc", "std", "default") gives "e-abc-std-default-tcprotocol.xml".
	 */
	private static String buildTCPFilename(String experiment, String instrument, String protocolMode, String chemistry) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(experiment)
			  .append(HYPHEN).append(instrument)
			  .append(HYPHEN).append(protocolMode)
			  .append(HYPHEN).append(chemistry)
			  .append(HYPHEN).append(TCP_XML_FILE);
		return buffer.toString();
	}
	
	// Candidate file names, from the most specific to the most generic
	private static Collection<String> buildTCPFilenameList(String exp, String instrument, String protocolMode, String chemistry) {
		ArrayList<String> filenames = new ArrayList<String>();
		
		// The 16 names cover every mix of the four parts with "default", ordered by how many parts
		// are defaulted. Among names with one part defaulted, chemistry is dropped first and
		// experiment last.
		filenames.add(buildTCPFilename(exp, instrument, protocolMode, chemistry));
		filenames.add(buildTCPFilename(exp, instrument, protocolMode, DEFAULT));
		filenames.add(buildTCPFilename(exp, DEFAULT, protocolMode, chemistry));
		filenames.add(buildTCPFilename(exp, instrument, DEFAULT, chemistry));
		filenames.add(buildTCPFilename(DEFAULT, instrument, protocolMode, chemistry));
		filenames.add(buildTCPFilename(exp, instrument, DEFAULT, DEFAULT));
		filenames.add(buildTCPFilename(exp, DEFAULT, protocolMode, DEFAULT));
		filenames.add(buildTCPFilename(DEFAULT, instrument, protocolMode, DEFAULT));
		filenames.add(buildTCPFilename(exp, DEFAULT, DEFAULT, chemistry));
		filenames.add(buildTCPFilename(DEFAULT, instrument, DEFAULT, chemistry));
		filenames.add(buildTCPFilename(DEFAULT, DEFAULT, protocolMode, chemistry));
		filenames.add(buildTCPFilename(exp, DEFAULT, DEFAULT, DEFAULT));
		filenames.add(buildTCPFilename(DEFAULT, instrument, DEFAULT, DEFAULT));
		filenames.add(buildTCPFilename(DEFAULT, DEFAULT, protocolMode, DEFAULT));
		filenames.add(buildTCPFilename(DEFAULT, DEFAULT, DEFAULT, chemistry));
		filenames.add(buildTCPFilename(DEFAULT, DEFAULT, DEFAULT, DEFAULT));

		return filenames;
	}
		
	private static String buildTCConstraintsFilename(String instrument, String protocolMode, String blockType) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(instrument)
			  .append(HYPHEN).append(protocolMode)
			  .append(HYPHEN).append(blockType)
			  .append(HYPHEN).append(TCCONSTRAINTS_PROPERTIES_FILE);
		return buffer.toString();
	}
	
	// Candidate file names, from the most specific to the most generic
	private static Collection<String> buildTCConstraintsFilenameList(String instrument, String protocolMode, String blockType) {
		ArrayList<String> filenames = new ArrayList<String>();
		
		// Only four levels are tried: block type is dropped first, then mode, then instrument. No
		// name defaults only the instrument or only the mode.
		filenames.add(buildTCConstraintsFilename(instrument, protocolMode, blockType));
		filenames.add(buildTCConstraintsFilename(instrument, protocolMode, DEFAULT));
		filenames.add(buildTCConstraintsFilename(instrument, DEFAULT, DEFAULT));
		filenames.add(buildTCConstraintsFilename(DEFAULT, DEFAULT, DEFAULT));
		filenames.add(buildTCConstraintsFilename(DEFAULT, DEFAULT, DEFAULT));
		
		return filenames;
	}
	
	private Collection<File> getTCPSearchPathList(String instrumentType) {

		// The application config directory is searched before the platform plugin's, so a file
		// there overrides the plugin's file of the same name.
		File appTCPConfigDir = new File(getEnvironment().getConfigDir(), THERMAL_CYCLER_PROTOCOL_DIRNAME);

		ArrayList<File> pathList = new ArrayList<File>();
		pathList.add(appTCPConfigDir);
		// outside Equinox (the Spring environment) there is no platform plugin: the application's
		// config directory alone
		if (SDSPlatformPlugin.getDefault() != null) {
			pathList.add(new File(new File(SDSPlatformPlugin.getDefault().getPluginDir(), CONFIG_DIRNAME),
					THERMAL_CYCLER_PROTOCOL_DIRNAME));
		}
		return pathList;
	}
	
	protected static IInstrumentManager getInstrumentManager(){
		return (IInstrumentManager) SDSApplicationContextFactory.buildContext().getBean("instrumentManager");
	}

	// Returns the first file name found in any of the paths, in list order
	private static File findFileInPathList(Collection<File> pathList, Collection<String> filenameList) {
		
		// The outer loop is over names, so a more specific name in the plugin directory beats a
		// more generic one in the application directory.
		for (String filename : filenameList) {
			File f = findFileInPathList(pathList, filename);
			if (f != null) {
				return f;
			}
		}
		return null;
	}
	
	private static File findFileInPathList(Collection<File> pathList, String filename){
		
		for (File path : pathList) {
			File f = new File(path, filename);
			if (f.exists()) {
				return f;
			}
		}
		return null;

	}

}
