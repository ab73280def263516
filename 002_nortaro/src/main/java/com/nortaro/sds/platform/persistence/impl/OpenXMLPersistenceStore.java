/*
 * Saves an experiment as a ZIP archive laid out as an OpenXML spreadsheet package and rebuilds an
 * experiment from such a file. storeImpl writes the experiment's own entries under the
 * nortaro/sds/ prefix, records each entry name it adds, and then passes that list to
 * writeMetaData, which builds the package's content types and relationships and copies fixed
 * spreadsheet template entries. loadImpl opens the same file as a JarFile and reads the entries
 * back in a fixed order, because later readers use state set by earlier ones. Raw-data and
 * calibration persisters come from the instrument manager by instrument type id; result and
 * temperature persisters are Spring beans. Callers can leave out any entry by putting its
 * entry-name constant in the skip collection.
 */
package com.nortaro.sds.platform.persistence.impl;

import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.algorithms.calibration.ICalibration;
import com.nortaro.sds.platform.algorithms.calibration.ICalibrationPersister;
import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.analysis.AnalysisProtocol;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.analysis.IAnalysisFlag;
import com.nortaro.sds.platform.analysis.xml.AnalysisProtocolXmlUtil;
import com.nortaro.sds.platform.experiment.ExperimentRun;
import com.nortaro.sds.platform.experiment.ExperimentType;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.experiment.TimeTemperatureSeries;
import com.nortaro.sds.platform.experiment.xml.ExperimentXmlUtil;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.platform.instrument2.IRawDataPersister;
import com.nortaro.sds.platform.persistence.DocumentHeader;
import com.nortaro.sds.platform.persistence.FilePersistenceUtils;
import com.nortaro.sds.platform.persistence.IAnalysisResultPersister;
import com.nortaro.sds.platform.persistence.ITemperatureDataPersister;
import com.nortaro.sds.platform.persistence.MissingComponentException;
import com.nortaro.sds.platform.persistence.PersistenceException;
import com.nortaro.sds.platform.persistence.PersistenceIdentifier;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.xml.PlateXmlUtil;
import com.nortaro.sds.platform.preproc.AbstractPreprocResults;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.tcprotocol.ITCProtocolConstraints;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;
import com.nortaro.sds.platform.tcprotocol.xml.TCXmlUtil;
import com.nortaro.sds.platform.util.InitFileProperties;
import com.nortaro.sds.platform.util.NamedObjectKeyFactory;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import org.apache.commons.io.IOUtils;
import org.springframework.context.ApplicationContext;

/**
 * Storing over a given file, loading it and deleting it are supported; create and findAll always
 * throw a PersistenceException.
 */
public class OpenXMLPersistenceStore extends AbstractFilePersistenceStore {

    /**
     * The first sheet can be written by a result persister's spreadsheet writer; writeMetaData
     * copies the template sheet only when no such sheet was written.
     */
    private static final String WORKSHEETS_SHEET1_ENTRY = "xl/worksheets/sheet1.xml";

    /**
     * Every experiment-specific entry lives under this prefix. The entry-name constants also serve
     * as the keys callers put into the skip collections of storeImpl and loadImpl.
     */
    public static final String ABI_PREFIX = "nortaro/sds/";
    public static final String EXPERIMENT_ENTRY = ABI_PREFIX + "experiment.xml";
    public static final String PLATE_SETUP_ENTRY = ABI_PREFIX + "plate_setup.xml";
    public static final String TCPROTOCOL_ENTRY = ABI_PREFIX + "tcprotocol.xml";
    public static final String ANALYSIS_PROTOCOL_ENTRY = ABI_PREFIX + "analysis_protocol.xml";
    public static final String RESULT_ENTRY = ABI_PREFIX + "analysis_result.txt";
    public static final String MULTICOMPONENT_DATA_ENTRY = ABI_PREFIX + "multicomponent_data.txt";
    public static final String REAL_RAW_DATA_ENTRY = ABI_PREFIX + "post-roi.dat";
    public static final String CALIBRATION_DATA_ENTRY = ABI_PREFIX + "calibration.dat";
    public static final String EXPERIMENT_RUN_ENTRY = ABI_PREFIX + "experiment-run.dat";

    /**
     * These names end in a slash and act as directory prefixes. The raw-data and calibration
     * persisters are pointed at them and write one entry or more beneath them.
     */
    public static final String RAW_DATA_ENTRY = ABI_PREFIX + "images/";
    public static final String CALIBRATION_ENTRY = ABI_PREFIX + "calibrations/";
    public static final String CALIBRATION_OVERRIDE_ENTRY = ABI_PREFIX + "calibrations-override/";
    public static final String TEMPERATURE_ENTRY = ABI_PREFIX + "logs/temperature.log";
    public static final String RUNLOG_ENTRY = ABI_PREFIX + "messages.log";
    public static final String MANIFEST_ENTRY = ABI_PREFIX + "Manifest.mf";
    public static final String ATTRIBUTES_ENTRY = ABI_PREFIX + ".attributes";

    /**
     * Used in the load error message when the experiment has no instrument type id, so the message
     * never contains a null.
     */
    public static final String UNKNOWN_TYPE = "Unsupported file type";

    /**
     * The classes writeMulticomponentData puts into post-roi.dat; any other class in the entry is
     * refused.
     */
    private static final ObjectInputFilter POST_ROI_FILTER = ObjectInputFilter.Config.createFilter(
	    MulticomponentData.class.getName() + ";" + AbstractPreprocResults.class.getName() + ";"
		    + TCStageFlag.class.getName() + ";java.lang.Enum;java.lang.String;!*");

    /**
     * Cached by getTemperatureDataPersister on first use and reused for every later read or write
     * through this store.
     */
    private ITemperatureDataPersister mTemperatureDataPersister;
    
    /**
     * Maps the run status values found in the attributes file to run states.
     */
    private static final Map<String, RunState> RUN_STATE_MAP = new HashMap<String, RunState>();

    static {
	    // Keys are upper case because translateState upper-cases the attribute value first. For
	    // example "Completed" becomes "COMPLETED" and maps to COMPLETE, while any value not listed
	    // here gives null and leaves the loaded run state unchanged.
	    RUN_STATE_MAP.put("CREATED", RunState.INIT);
	    RUN_STATE_MAP.put("RUNNING", RunState.RUNNING);
	    RUN_STATE_MAP.put("COMPLETED", RunState.COMPLETE);
	    RUN_STATE_MAP.put("TERMINATED", RunState.STOPPED);
	    RUN_STATE_MAP.put("FAILED", RunState.ABORTED);       
    }
    
    /**
     * Builds an application context and looks up the instrument manager on every call. A null
     * persister means the instrument type is not supported; readRawData turns that into an error,
     * while the store path calls save on it directly.
     */
    private IRawDataPersister getRawDataPersister(String instrumentTypeID) {
	ApplicationContext ctx = SDSApplicationContextFactory.buildContext();
	IInstrumentManager man = (IInstrumentManager) ctx.getBean("instrumentManager");
	IRawDataPersister rp = man.getRawDataPersister(instrumentTypeID);
	if (rp != null) {
	    rp.setImageDir(RAW_DATA_ENTRY);
	}
	return rp;
    }

    /**
     * Points the instrument's calibration persister at the calibrations/ prefix. Load or save is
     * called right after the directory is set, so each use sees the directory it expects.
     */
    private ICalibrationPersister getCalibrationPersister(String instrumentTypeID) {
	ApplicationContext ctx = SDSApplicationContextFactory.buildContext();
	IInstrumentManager man = (IInstrumentManager) ctx.getBean("instrumentManager");
	ICalibrationPersister cp = man.getCalibrationPersister(instrumentTypeID);
	cp.setCalibrationDir(CALIBRATION_ENTRY);
	return cp;
    }

    /**
     * Same lookup as getCalibrationPersister, but aimed at the override prefix, so overriding
     * calibrations are stored apart from the originals.
     */
    private ICalibrationPersister getCalibrationOverridePersister(String instrumentTypeID) {
	ApplicationContext ctx = SDSApplicationContextFactory.buildContext();
	IInstrumentManager man = (IInstrumentManager) ctx.getBean("instrumentManager");
	ICalibrationPersister cp = man.getCalibrationPersister(instrumentTypeID);
	cp.setCalibrationDir(CALIBRATION_OVERRIDE_ENTRY);
	return cp;
    }

    public int getType() {
	return 1;
    }

    /**
     * OpenXML Persistence Store does not support file creation.
     * 
     * @param exp
     * @param props
     * @throws PersistenceException
     */
    @Override
    protected PersistenceIdentifier create(IExperiment exp, Collection props) throws PersistenceException {
	throw new PersistenceException(Messages.getString("FilePersistenceStore.0")); //$NON-NLS-1$
    }

    @Override
    protected PersistenceIdentifier storeImpl(IExperiment exp, PersistenceIdentifier id, Collection skipThese) throws Exception {
	// A null skip list becomes an empty list, so the contains checks below never need a null test
	// and nothing is skipped.
	if (skipThese == null) {
	    skipThese = Collections.emptyList();
	}
	// Skipping the override calibrations also skips the original calibrations. This adds to the
	// caller's own collection, so that collection must allow additions.
	if (skipThese.contains(OpenXMLPersistenceStore.CALIBRATION_OVERRIDE_ENTRY)) {
	    skipThese.add(OpenXMLPersistenceStore.CALIBRATION_ENTRY);
	}
	boolean succeeded = false;
	OpenXMLJarOutputStream jos = null;
	FileOutputStream fos = null;
	File file = (File) id.getID();
	// Collects the name of every entry written, in write order. writeMetaData needs the list to
	// declare content types and relationships for exactly these parts.
	List<String> parts = new ArrayList<String>();

	// Each write helper opens its entry with putNextEntry, and ZipOutputStream closes the previous
	// entry when the next one is opened. The helpers therefore leave their entries open and must
	// run one at a time on this stream.
	try {
	    fos = new FileOutputStream(file);
	    jos = new OpenXMLJarOutputStream(fos);
	    addManifest(exp, jos);
	    parts.add(MANIFEST_ENTRY);
	    writeExperimentInfo(exp, jos);
	    parts.add(EXPERIMENT_ENTRY);

	    if (!skipThese.contains(PLATE_SETUP_ENTRY)) {
		writePlateSetup(exp, jos);
		parts.add(PLATE_SETUP_ENTRY);
	    }

	    if (!skipThese.contains(TCPROTOCOL_ENTRY)) {
		writeTCProtocol(exp, jos);
		parts.add(TCPROTOCOL_ENTRY);
	    }

	    if (!skipThese.contains(ANALYSIS_PROTOCOL_ENTRY)) {
		writeAnalysisProtocol(exp, jos);
		parts.add(ANALYSIS_PROTOCOL_ENTRY);
	    }

	    // Raw data is written only when there is some. The persister may create several entries,
	    // so the names are taken back from the stream under the images/ prefix instead of being
	    // listed here.
	    if (!skipThese.contains(RAW_DATA_ENTRY) && exp.getRawData().size() > 0) {
		writeRawData(exp, jos);
		parts.addAll(jos.getEntries(RAW_DATA_ENTRY));
	    }

	    if (!skipThese.contains(RESULT_ENTRY) && exp.getAnalysisSessionMap() != null
		    && exp.getAnalysisSessionMap().size() > 0) {
		writeAnalysisResults(exp, jos);
		parts.add(RESULT_ENTRY);
	    }

	    // The multicomponent data is stored twice: as a Java-serialized object in post-roi.dat,
	    // which loadImpl reads back, and as text in multicomponent_data.txt.
	    if (!skipThese.contains(REAL_RAW_DATA_ENTRY) && exp.getMulticomponentData() != null) {
		writeMulticomponentData(exp, jos);
		parts.add(REAL_RAW_DATA_ENTRY);
	    }

	    if (!skipThese.contains(MULTICOMPONENT_DATA_ENTRY) && exp.getMulticomponentData() != null) {
		writePostRIOData(exp, jos);
		parts.add(MULTICOMPONENT_DATA_ENTRY);
	    }

	    // Original calibrations and overriding calibrations go to separate prefixes. The override
	    // set is written only when the experiment reports that its calibrations are overridden.
	    if (!skipThese.contains(CALIBRATION_ENTRY) && exp.getAllOriginalCalibrations() != null
		    && exp.getAllOriginalCalibrations().size() > 0) {
		writeCalibrationData(exp, jos);
		parts.addAll(jos.getEntries(CALIBRATION_ENTRY));
	    }

	    if (!skipThese.contains(CALIBRATION_OVERRIDE_ENTRY) && exp.areCalibrationsOverridden()
		    && exp.getAllCalibrations().size() > 0) {
		writeCalibrationOverrideData(exp, jos);
		parts.addAll(jos.getEntries(CALIBRATION_OVERRIDE_ENTRY));
	    }

	    // The temperature log and the run history are listed as parts only when their writers
	    // report that an entry was actually written, that is, when there was data to write.
	    if (exp.getExperimentRun() != null) {
		if (writeTemperatureData(exp.getExperimentRun().getAllTimeTemperatureSeries(), jos)) {
		    parts.add(TEMPERATURE_ENTRY);
		}
		if (writeRunHistory(exp.getExperimentRun().getRunHistory(), jos)) {
		    parts.add(RUNLOG_ENTRY);
		}
	    }

	    // Must come last, because the content types and relationships describe every part gathered
	    // above and the template sheet depends on whether a result sheet was already written.
	    writeMetaData(exp, parts, jos);
	    exp.setSavePerformed(true);
	    succeeded = true;
	} catch (IOException ioe) {
	    String message = FilePersistenceUtils.createExceptionMessage(file, ioe);
	    throw new PersistenceException(message, ioe);
	} finally {
	    // Closing the jar stream finishes the ZIP directory; the file stream is closed again
	    // afterward in case the jar stream was never created.
	    IOUtils.closeQuietly(jos);
	    IOUtils.closeQuietly(fos);
	    // A failed save removes the partial archive, so no truncated file is left behind. This
	    // also happens for exceptions other than IOException, which propagate unwrapped.
	    if (!succeeded && file.exists()) {
		file.delete();
	    }
	}
	return id;
    }

    private void addManifest(IExperiment exp, OpenXMLJarOutputStream jos) throws IOException {
	DocumentHeader dh = new DocumentHeader(exp.getExperimentType().getID());
	Manifest manifest = dh.toManifest();
	ZipEntry e = new ZipEntry(MANIFEST_ENTRY);
	jos.putNextEntry(e);
	manifest.write(new BufferedOutputStream(jos));
	jos.closeEntry();
    }

    /**
     * Writes the package bookkeeping after all content parts. Content types and relationships are
     * built from the parts list, core and custom properties come from the experiment, and the
     * remaining entries are fixed resources copied unchanged.
     */
    private void writeMetaData(IExperiment exp, List<String> parts, OpenXMLJarOutputStream jos) throws Exception {
	writeContentType(parts, jos);
	writeRels(parts, jos);
	writeCore(exp, jos);
	writeCustom(exp, jos);
	String[] entries = { "docProps/app.xml", "xl/worksheets/sheet2.xml", "xl/worksheets/sheet3.xml",
		"xl/theme/theme1.xml", "xl/_rels/workbook.xml.rels", "xl/workbook.xml", "xl/styles.xml"};
	for (String entry : entries) {
	    writeEntry(jos, entry);
	}

	// A second sheet1 entry would fail with a duplicate ZIP entry error, so the template is used
	// only when writeDefaultResults did not already write a spreadsheet.
	if (!jos.containsEntry(WORKSHEETS_SHEET1_ENTRY)) {
	    writeEntry(jos, WORKSHEETS_SHEET1_ENTRY);
	}
    }

    /**
     * Copies a class-path resource into an entry of the same name. The relative name resolves
     * against this class's package, so the template files must sit in that package beside the
     * class.
     */
    private void writeEntry(JarOutputStream jos, String entry) throws Exception {
	JarEntry je = new JarEntry(entry);
	jos.putNextEntry(je);
	PrintWriter writer = new PrintWriter(new OutputStreamWriter(jos, "UTF-8"));
	URL url = this.getClass().getResource(entry);
	InputStream in = url.openStream();
	try {
	    writer.print(IOUtils.toString(in));
	} finally {
	    IOUtils.closeQuietly(in);
	}
	// The writer is flushed but not closed, because closing it would close the shared jar stream
	// and end the whole archive.
	writer.flush();
    }

    private void writeCore(IExperiment exp, JarOutputStream jos) throws IOException {
	JarEntry je = new JarEntry("docProps/core.xml");
	jos.putNextEntry(je);
	OpenXMLMetaDataWriter writer = new OpenXMLMetaDataWriter();
	writer.writeCore(exp, jos);
    }
    
    private void writeCustom(IExperiment exp, JarOutputStream jos) throws IOException {
	JarEntry je = new JarEntry("docProps/custom.xml");
	jos.putNextEntry(je);
	OpenXMLMetaDataWriter writer = new OpenXMLMetaDataWriter();
	writer.writeCustom(exp, jos);
    }
    
    
    /**
     * Declares a content type for each recorded part. Parts written but missing from the list
     * would be undeclared in the package.
     */
    private void writeContentType(List<String> parts, JarOutputStream jos) throws IOException {
	JarEntry je = new JarEntry("[Content_Types].xml");
	jos.putNextEntry(je);
	OpenXMLMetaDataWriter writer = new OpenXMLMetaDataWriter();
	writer.writeContentType(parts, jos);
    }
    
    private void writeRels(List<String> parts, JarOutputStream jos) throws IOException {
	JarEntry je = new JarEntry("_rels/.rels");
	jos.putNextEntry(je);
	OpenXMLMetaDataWriter writer = new OpenXMLMetaDataWriter();
	writer.writeRels(parts, jos);
    }    
    
    private boolean writeRunHistory(byte[] runHistory, JarOutputStream jos)
	    throws IOException {
	if (runHistory != null && runHistory.length > 0) {
	    JarEntry je = new JarEntry(RUNLOG_ENTRY);
	    jos.putNextEntry(je);
	    // The buffer is flushed and left open so the jar stream stays usable. Null or empty
	    // history writes no entry and returns false, so the run log is not listed as a part.
	    BufferedOutputStream bos = new BufferedOutputStream(jos);
	    bos.write(runHistory, 0, runHistory.length);
	    bos.flush();
	    return true;
	}
	return false;
    }

    /**
     * Writes the original calibration data using the instrument's calibration persister.
     * 
     * @param exp
     * @param jos
     * @throws IOException
     */
    private void writeCalibrationData(IExperiment exp, JarOutputStream jos) throws IOException {
	Map<String, ICalibration> calibrations = exp.getAllOriginalCalibrations();
	// Get the calibration persister for this instrument
	ICalibrationPersister persister = getCalibrationPersister(exp.getInstrumentTypeId());
	persister.save(jos, calibrations);
    }

    /**
     * Writes the overriding calibration data, if the calibrations are overridden.
     * 
     * @param exp
     * @param jos
     * @throws IOException
     */
    private void writeCalibrationOverrideData(IExperiment exp, JarOutputStream jos) throws IOException {
	// Checks the override flag again, so the method writes nothing when called for an experiment
	// whose calibrations are not overridden.
	if (exp.areCalibrationsOverridden()) {
	    Map<String, ICalibration> calibrations = exp.getAllCalibrations();
	    // Get the calibration persister for this instrument
	    ICalibrationPersister persister = getCalibrationOverridePersister(exp.getInstrumentTypeId());
	    persister.save(jos, calibrations);
	}
    }

    /**
     * Writes the multicomponent data in text form.
     * 
     * @param exp
     * @param jos
     * @throws Exception
     */
    private void writePostRIOData(IExperiment exp, JarOutputStream jos) throws Exception {
	// Text form of the multicomponent data. loadImpl uses only the serialized post-roi.dat entry,
	// and this entry's name is the key callers use to skip that read.
	JarEntry je = new JarEntry(MULTICOMPONENT_DATA_ENTRY);
	jos.putNextEntry(je);

	MulticomponentDataPersister mcd = new MulticomponentDataPersister();
	mcd.writeToStream(exp.getMulticomponentData(), jos);
    }

    private void writeMulticomponentData(IExperiment exp, JarOutputStream jos) throws IOException {
	JarEntry je = new JarEntry(REAL_RAW_DATA_ENTRY);
	jos.putNextEntry(je);

	// Closing the ObjectOutputStream would also close the JarOutputStream
	// we're sharing, so it is only flushed
	ObjectOutputStream oos = new ObjectOutputStream(jos);
	// The object stream writes its header when it is built, inside this entry. readPostROIData
	// reads the entry with a fresh ObjectInputStream and a class filter.
	oos.writeObject(exp.getMulticomponentData());
	oos.flush();
    }

    /**
     * Without an experiment type the store fails with IllegalStateException. With a type but no
     * default result persister name, no result entries are written, not even the contributed ones.
     */
    private void writeAnalysisResults(IExperiment exp, JarOutputStream jos) throws Exception {
	if (exp.getExperimentType() == null) {
	    throw new IllegalStateException(Messages.getString("FilePersistenceStore.3") + exp.getName()); //$NON-NLS-1$
	}
	if (exp.getExperimentType().getResultPersisterName() != null) {
	    writeDefaultResults(exp, jos);
	    writerSecondaryResults(exp, jos);
	}
    }

    /**
     * Each contributed persister writes to the prefix plus its own alternative file name.
     * readAnalysisResults looks each file up by the same name and adds its session to the session
     * map.
     */
    private void writerSecondaryResults(IExperiment exp, JarOutputStream jos) throws Exception {
	/* support misc. persisters */
	// Each persister writes only the first session it supports
	for (String persisterName : exp.getExperimentType().getContributedResultPersisterNames()) {
	    IAnalysisResultPersister persister = (IAnalysisResultPersister) getApplicationContext().getBean(persisterName);
	    for (AnalysisSession session : exp.getAnalysisSessionMap().values()) {
		if (persister.canSupportAnalysisSession(session)) {
		    JarEntry je = new JarEntry(OpenXMLPersistenceStore.ABI_PREFIX + persister.getAlternativeFileName());
		    jos.putNextEntry(je);
		    persister.toStream(session, jos);
		    break;
		}
	    }
	}
    }

    /**
     * Only the first session, in the map's iteration order, that the default persister accepts is
     * written to analysis_result.txt; the loop stops after it. When no session is accepted, no
     * result entry is written.
     */
    private void writeDefaultResults(IExperiment exp, JarOutputStream jos) throws Exception {

	String persisterName = exp.getExperimentType().getResultPersisterName();

	IAnalysisResultPersister persister = (IAnalysisResultPersister) getApplicationContext().getBean(persisterName);
	for (AnalysisSession session : exp.getAnalysisSessionMap().values()) {
	    if (!persister.canSupportAnalysisSession(session)) {
		continue;
	    }
	    // Now write out the results

	    JarEntry je = new JarEntry(RESULT_ENTRY);
	    jos.putNextEntry(je);
	    persister.toStream(session, jos);

	    // A persister with a spreadsheet writer also fills sheet1, which keeps writeMetaData from
	    // copying the empty template sheet.
	    if (persister.getSpreadSheetResultWriter() != null) {
		je = new JarEntry(WORKSHEETS_SHEET1_ENTRY);
		jos.putNextEntry(je);
		persister.getSpreadSheetResultWriter().toStream(session, jos);
		jos.flush();
	    }
	    break;
	}
    }

    /**
     * The persister writes the raw data under the images/ prefix set in getRawDataPersister.
     */
    private void writeRawData(IExperiment exp, JarOutputStream jos) throws IOException {
	getRawDataPersister(exp.getInstrumentTypeId()).save(jos, exp.getRawData());
    }

    /**
     * Writes the analysis protocol to the xml file
     * 
     * @param exp
     * @param jos
     * @throws IOException
     */
    private void writeAnalysisProtocol(IExperiment exp, JarOutputStream jos) throws IOException {
	// With no analysis protocol the entry is skipped. On load, a missing entry leaves the protocol
	// as the new experiment has it.
	if (exp.getAnalysisProtocol() != null) {
	    JarEntry je = new JarEntry(ANALYSIS_PROTOCOL_ENTRY);
	    jos.putNextEntry(je);
	    AnalysisProtocolXmlUtil.getInstance().writeToStream(exp.getAnalysisProtocol(), jos);
	}
    }

    private void writeTCProtocol(IExperiment exp, JarOutputStream jos) throws IOException {
	JarEntry je = new JarEntry(TCPROTOCOL_ENTRY);
	jos.putNextEntry(je);
	TCXmlUtil tcUtil = TCXmlUtil.getInstance();

	// Synchronize changed state to protocol list before saving.
	if (exp.getRunState() == RunState.INIT || exp.getRunTCProtocol() == null) {
	    // Before a run starts, or when no run protocol exists yet, the edited protocol is synced
	    // into the run protocol so unsaved edits are stored. After a run has started, the existing
	    // run protocol is written as it is.
	    exp.syncProtocol();
	}

	tcUtil.writeToStream(exp.getRunTCProtocol(), jos);
    }

    private void writePlateSetup(IExperiment exp, JarOutputStream jos) throws IOException {

	JarEntry je = new JarEntry(PLATE_SETUP_ENTRY);
	jos.putNextEntry(je);
	PlateXmlUtil util = PlateXmlUtil.getInstance();
	util.writeToStream(exp.getPlate(), jos);
    }

    /**
     * Always written, because loadImpl refuses a file without experiment.xml.
     */
    private void writeExperimentInfo(IExperiment exp, JarOutputStream jos) throws IOException {
	JarEntry je = new JarEntry(EXPERIMENT_ENTRY);
	jos.putNextEntry(je);
	ExperimentXmlUtil.getInstance().writeToStream(exp, jos);

    }

    /**
     * Deletes the file named by the identifier. The result of delete is not checked, so a file
     * that cannot be removed is not reported.
     */
    @Override
    protected void removeImpl(PersistenceIdentifier id) throws PersistenceException {
	File file = (File) id.getID();
	file.delete();
    }

    @Override
    protected IExperiment loadImpl(PersistenceIdentifier id, Collection skipThese) throws PersistenceException {
	if (skipThese == null) {
	    skipThese = Collections.emptyList();
	}
	IExperiment exp = ModelFactory.newExperiment();
	JarFile jf = null;
	try {
	    // Opened read-only and without signature checks. The archive is read only through named
	    // entries, so extra entries such as the spreadsheet parts are ignored.
	    jf = new JarFile((File) id.getID(), false, JarFile.OPEN_READ);

	    // Read before the plate setup, because createSharedObjectMap takes the analysis flags from
	    // the analysis protocol when the plate is read.
	    if (!skipThese.contains(ANALYSIS_PROTOCOL_ENTRY)) {
		readAnalysisProtocol(exp, jf);
	    }
	    
	    readExperimentInfo(exp, jf);
	    ExperimentType expType = exp.getExperimentType();
	    // The experiment processor is chosen from the type just read from experiment.xml.
	    exp.setExperimentProcessor(mApplicationContextProvider.getExperimentProcessor(expType));

	    if (!skipThese.contains(PLATE_SETUP_ENTRY)) {
		readPlateSetup(exp, jf);
	    }

	    // The TC protocol reader takes the block type from the plate, so the plate setup must be
	    // loaded before this step.
	    if (!skipThese.contains(TCPROTOCOL_ENTRY)) {
		readTCProtocol(exp, jf);
	    }

	    if (!skipThese.contains(RAW_DATA_ENTRY)) {
		readRawData(exp, jf);
	    }

	    if (!skipThese.contains(MULTICOMPONENT_DATA_ENTRY)) {
		readPostROIData(exp, jf);
	    }

	    // Results are parsed against the plate, so the plate must already be loaded. When the
	    // result entry is absent, the session map is reset to an empty map.
	    if (!skipThese.contains(RESULT_ENTRY)) {
		readAnalysisResults(exp, jf, expType);
	    }

	    if (!skipThese.contains(CALIBRATION_ENTRY)) {
		readCalibrationData(exp, jf);
	    }

	    if (!skipThese.contains(EXPERIMENT_RUN_ENTRY)) {
		readExperimentRunData(exp, jf);
	    }
	    
	    // The run state from the attributes file is applied last, so it overrides any state set by
	    // the earlier reads.
	    updateExperimentState(exp, jf);
	    
	    setupInstrumentTypeId(exp);
	    jf.close();

	    return exp;
	} catch (IOException ioe) {
	    throw new PersistenceException(Messages.getString("FilePersistenceStore.4"), ioe); //$NON-NLS-1$
	} catch (ClassNotFoundException cne) {
	    cne.printStackTrace();
	    throw new PersistenceException(cne.getMessage(), cne);
	} finally {
	    if (jf != null) {
		try {
		    jf.close();
		} catch (IOException e) {
		    // ignore
		}
	    }
	}
    }
    
    /**
     * Nothing changes when the attributes file is absent. When it is present, the plate's
     * multi-zone flag is also synced from the TC protocol.
     */
    private void updateExperimentState(IExperiment exp, JarFile jf) throws IOException {
	// If an attributes file is present, take the current run state from it.
	JarEntry je = jf.getJarEntry(ATTRIBUTES_ENTRY);
	if (je != null) {
	    updateMultiZoneEnabled(exp);
	    String content = IOUtils.toString(jf.getInputStream(je));
	    InitFileProperties props = new InitFileProperties();
	    props.loadProperties(content);
	    // The run status is the state property read under the "." key. A missing or unknown value
	    // leaves the run state as loaded.
	    String value = props.getProperty(".", "state");
	    RunState state = translateState(value);
	    if (state != null) {
		exp.setRunState(state);
	    }
	}
    }
    
    /**
     * Takes effect only when both plate and TC protocol are loaded and the plate can be
     * multi-zoned; otherwise the plate keeps its own flag.
     */
    private void updateMultiZoneEnabled(IExperiment exp) {
	// For a multi-zoneable plate, honor the multi-zone flag defined in the TC protocol
	if (exp.getPlate() != null && exp.getTCProtocol() != null ) {
	    if (exp.getPlate().isMultiZoneable()) {
		exp.getPlate().setMultiZoneEnabled(exp.getTCProtocol().isMultiZoneEnabled());
	    }
	}
    }
    
    /**
     * Matching ignores case, so lower- or mixed-case status values map the same way as upper case.
     */
    private RunState translateState(String value) {
	if (value == null) {
	    return null;
	}
	return RUN_STATE_MAP.get(value.toUpperCase());
    }    

    /**
     * A run object is created only when a run log or a temperature log exists, so experiments
     * saved before any run keep no run. The run history is null when only the temperature log is
     * present.
     */
    private void readExperimentRunData(IExperiment exp, JarFile jf) throws IOException,
	    ClassNotFoundException {

	if (jf.getJarEntry(RUNLOG_ENTRY) != null || jf.getJarEntry(TEMPERATURE_ENTRY) != null) {
	    ExperimentRun run = new ExperimentRun();
	    exp.setExperimentRun(run);

	    byte[] runHistory = readRunHistory(jf);
	    run.setRunHistory(runHistory);

	    exp.setExperimentRun(run);

	    readTemperatureData(exp, jf);
	}
    }

    /**
     * Reads the whole run log into memory, returning null when the entry is absent.
     */
    private byte[] readRunHistory(JarFile jf) throws IOException {
	JarEntry je = jf.getJarEntry(RUNLOG_ENTRY);
	if (je == null) {
	    return null;
	}
	InputStream is = null;
	try {
	    is = jf.getInputStream(je);
	    return IOUtils.toByteArray(is);
	} finally {
	    IOUtils.closeQuietly(is);
	}
    }

    /**
     * Originals are always loaded first as the experiment's calibrations; overrides from their own
     * prefix are then applied on top.
     */
    private void readCalibrationData(IExperiment exp, JarFile jf) throws IOException,
	    ClassNotFoundException {
	String instrumentTypeID = exp.getInstrumentTypeId();
	ICalibrationPersister persister = getCalibrationPersister(instrumentTypeID);
	Map<String, ICalibration> calibrations = persister.load(jf);
	exp.setAllCalibrations(calibrations);

	// Read calibration overrides, if they exist
	ICalibrationPersister overridePersister = getCalibrationOverridePersister(instrumentTypeID);
	// The same loading is repeated with the override directory, using the persister returned for
	// the override prefix.
	Map<String, ICalibration> overrideCalibrations = overridePersister.load(jf);

	// An empty or null override set is ignored, so the originals stay in effect.
	if (overrideCalibrations != null && overrideCalibrations.size() > 0) {
	    exp.overrideAllCalibrations(overrideCalibrations);
	}
    }

    /**
     * Default results must be read first because readDefaultResults replaces the whole session
     * map. Contributed sessions are then added to it by session type id, so a contributed session
     * with the default's type id replaces the default one.
     */
    private void readAnalysisResults(IExperiment exp, JarFile jf, ExperimentType expType) throws IOException {
	readDefaultResults(exp, jf, expType);
	/* support misc. persisters */
	for (String persisterName : exp.getExperimentType().getContributedResultPersisterNames()) {
	    IAnalysisResultPersister persister = (IAnalysisResultPersister) getApplicationContext().getBean(persisterName);
	    // Looks for the same name writerSecondaryResults used. Persisters whose file is absent add
	    // nothing.
	    JarEntry je = jf.getJarEntry(OpenXMLPersistenceStore.ABI_PREFIX + persister.getAlternativeFileName());
	    if (je != null) {
		InputStream in = jf.getInputStream(je);
		AnalysisSession session = persister.fromStream(in, exp.getPlate());
		exp.getAnalysisSessionMap().put(session.getSessionTypeId(), session);
	    }
	}
    }

    /**
     * Always installs a new session map: empty when there is no result entry, otherwise holding
     * the one session parsed by the default persister.
     */
    private void readDefaultResults(IExperiment exp, JarFile jf, ExperimentType expType) throws IOException {
	Map<String, AnalysisSession> sessionMap = new HashMap<String, AnalysisSession>();
	JarEntry je = jf.getJarEntry(RESULT_ENTRY);
	if (je != null) {
	    // A result entry without a known result persister cannot be parsed, so the load fails with
	    // IllegalStateException.
	    if (expType == null || expType.getResultPersisterName() == null) {
		throw new IllegalStateException(Messages.getString("FilePersistenceStore.1") + exp.getName()); //$NON-NLS-1$
	    }
	    InputStream in = jf.getInputStream(je);
	    String persisterName = exp.getExperimentType().getResultPersisterName();
	    IAnalysisResultPersister persister = (IAnalysisResultPersister) getApplicationContext().getBean(
		    persisterName);
	    AnalysisSession session = persister.fromStream(in, exp.getPlate());
	    sessionMap.put(session.getSessionTypeId(), session);
	}
	exp.setAnalysisSessionMap(sessionMap);
    }

    /**
     * Reads the serialized post-roi.dat entry. An absent entry leaves the experiment's
     * multicomponent data unchanged.
     */
    private void readPostROIData(IExperiment exp, JarFile jf) throws IOException,
    ClassNotFoundException {
	JarEntry je = jf.getJarEntry(REAL_RAW_DATA_ENTRY);
	if (je != null) {
	    ObjectInputStream ois = null;
	    try {
		ois = new ObjectInputStream(jf.getInputStream(je));
		// The filter must be set before the first readObject, since the stream refuses a filter
		// once reading has started. A class outside the allow list makes readObject fail with
		// InvalidClassException.
		ois.setObjectInputFilter(POST_ROI_FILTER);
		MulticomponentData data = (MulticomponentData) ois.readObject();
		exp.setMulticomponentData(data);
	    } finally {
		IOUtils.closeQuietly(ois);
	    }
	}
    }    

    /**
     * Raw data cannot be read without a persister for the instrument type. The error names the
     * type id, or the unknown-type text when the id is null.
     */
    private void readRawData(IExperiment exp, JarFile jf) {
	String instrumentTypeId = exp.getInstrumentTypeId();
	IRawDataPersister rdp = getRawDataPersister(instrumentTypeId);
	if (rdp == null) {
	    if (instrumentTypeId != null) {
		throw new PersistenceException("Unsupported instrument: " + instrumentTypeId);
	    }
	    throw new PersistenceException("Unsupported instrument: " + UNKNOWN_TYPE);
	}
	exp.setRawData(rdp.load(jf));
    }

    /**
     * The application context is passed so the protocol reader can resolve beans named in the XML.
     */
    private void readAnalysisProtocol(IExperiment exp, JarFile jf) throws IOException {

	JarEntry je = jf.getJarEntry(ANALYSIS_PROTOCOL_ENTRY);

	if (je != null) {
	    InputStream in = jf.getInputStream(je);
	    AnalysisProtocol ap = AnalysisProtocolXmlUtil.getInstance().readFromStream(in, getApplicationContext());
	    in.close();
	    exp.setAnalysisProtocol(ap);
	}
    }

    /**
     * Builds thermal cycling constraints from the instrument type, protocol mode and the plate's
     * block type, and then sets the protocol's type and zone count from the same instrument type
     * and block type.
     */
    private void readTCProtocol(IExperiment exp, JarFile jf) throws IOException {
	JarEntry je = jf.getJarEntry(TCPROTOCOL_ENTRY);
	if (je != null) {
	    InputStream in = jf.getInputStream(je);
	    TCXmlUtil tcUtil = TCXmlUtil.getInstance();
	    String instrumentTypeId = exp.getInstrumentTypeId();
	    BlockType blockType = exp.getPlate().getBlockType();
	    TCProtocolMode mode = exp.getTCProtocolMode();
	    ITCProtocolConstraints constraints = Application.getInstance().getTCConstraints(
		    instrumentTypeId, mode, blockType);
	    TCProtocol protocol = tcUtil.readFromStream(in, constraints);
	    protocol.setType(instrumentTypeId);
	    // The zone count follows the plate's block type, not the stored XML.
	    protocol.setZones(blockType.getNumOfZones());
	    in.close();
	    exp.setTCProtocol(protocol);
	}

    }

    /**
     * Parses the plate so that its references to samples, detectors, markers and flags point at
     * the objects the experiment already holds, not at new copies.
     */
    private void readPlateSetup(IExperiment exp, JarFile jf) throws IOException {

	JarEntry je = jf.getJarEntry(PLATE_SETUP_ENTRY);
	if (je != null) {
	    InputStream in = jf.getInputStream(je);
	    PlateXmlUtil plateUtil = PlateXmlUtil.getInstance();

	    Map map = createSharedObjectMap(exp);
	    IPlate plate = plateUtil.readFromStream(in, map);
	    in.close();
	    
	    // Plate setup has a default block type, so override it based on the instrument type
	    overrideBlockTypeInPlate(plate, exp.getInstrumentTypeId());
	    
	    // The instrument type id is set up again once the plate is in place; loadImpl repeats this
	    // at the end.
	    exp.setPlate(plate);
	    setupInstrumentTypeId(exp);
	}
    }
    
    /**
     * Replaces the plate's block type for each listed instrument id. For example "sds7500fast"
     * gives the 96-well fast block and "stepone" gives the 48-well block; any other id keeps the
     * block type read from the XML.
     */
    private void overrideBlockTypeInPlate(IPlate plate, String instrumentTypeID) {
	if ("sds7300".equals(instrumentTypeID) || "sds7500".equals(instrumentTypeID)) {
	    plate.setBlockType(BlockType.BLOCK_TYPE_96_ALUM);
	}
	if ("sds7500fast".equals(instrumentTypeID)) {
	    plate.setBlockType(BlockType.BLOCK_TYPE_96_FAST);
	}
	if ("stepone".equals(instrumentTypeID)) {
	    plate.setBlockType(BlockType.BLOCK_TYPE_48);
	}
	if ("steponeplus".equals(instrumentTypeID)) {
	    plate.setBlockType(BlockType.BLOCK_TYPE_96);
	}
    }

    /**
     * experiment.xml is the one required entry. Without it the file is treated as unrecognized
     * content and the load fails with MissingComponentException.
     */
    private void readExperimentInfo(IExperiment exp, JarFile jf) throws IOException {

	JarEntry je = jf.getJarEntry(EXPERIMENT_ENTRY);
	if (je == null) {
	    throw new MissingComponentException(MissingComponentException.UNRECOGNIZED_CONTENT);
	}
	InputStream instream = jf.getInputStream(je);
	ExperimentXmlUtil.getInstance().readFromStream(exp, instream);
	instream.close();
    }


    /**
     * Keys combine each object's interface type with its name, or with its id for flags, so
     * objects of different types that share a name do not collide.
     */
    private Map createSharedObjectMap(IExperiment exp) {
	Map map = new HashMap();
	List samples = exp.getSamples();

	int size = samples.size();
	for (int i = 0; i < size; i++) {
	    ISample sample = (ISample) samples.get(i);
	    map.put(NamedObjectKeyFactory.INSTANCE.newInstance(ISample.class, sample.getName()), sample);
	}

	// detectors
	List detectors = exp.getDetectors();
	final int detectorCount = detectors.size();
	for (int i = 0; i < detectorCount; i++) {
	    IDetector detector = (IDetector) detectors.get(i);
	    map.put(NamedObjectKeyFactory.INSTANCE.newInstance(IDetector.class, detector.getName()),
		    detector);
	}

	// markers
	List markers = exp.getMarkers();
	final int markerCount = markers.size();
	for (int i = 0; i < markerCount; i++) {
	    IMarker marker = (IMarker) markers.get(i);
	    map.put(NamedObjectKeyFactory.INSTANCE.newInstance(IMarker.class, marker.getName()), marker);
	}

	// analysis flags
	for (IAnalysisFlag flag : exp.getAnalysisProtocol().getAnalysisFlags()) {
	    // Requires an analysis protocol on the experiment, which loadImpl reads before the plate
	    // setup.
	    map.put(NamedObjectKeyFactory.INSTANCE.newInstance(IAnalysisFlag.class, flag.getId()), flag);
	}

	return map;
    }

    public Collection findAll() {
	throw new PersistenceException(Messages.getString("FilePersistenceStore.0")); //$NON-NLS-1$
    }

    public ApplicationContext getApplicationContext() {
	return mApplicationContextProvider.getApplicationContext();
    }
    
    /**
     * The bean is fetched from the application context once and cached in a field for later reads
     * and writes.
     */
    private ITemperatureDataPersister getTemperatureDataPersister() {
	// loaded lazily on first use
	if (mTemperatureDataPersister == null) {
	    mTemperatureDataPersister = (ITemperatureDataPersister) getApplicationContext()
	    . getBean("defaultTemperaturePersister");
	}
	return mTemperatureDataPersister;
    }

    private void readTemperatureData(IExperiment experiment, JarFile jf) throws IOException {

	JarEntry je = jf.getJarEntry(TEMPERATURE_ENTRY);
	if (je != null) {
	    InputStream in = jf.getInputStream(je);

	    // Existing series are removed before the stored ones are added, so the run holds only the
	    // series from the file.
	    experiment.getExperimentRun().removeAllTimeTemperatureSeries();
	    try {
		Set<TimeTemperatureSeries> data = getTemperatureDataPersister().load(in);
		for (TimeTemperatureSeries series : data) {
		    experiment.getExperimentRun().addTimeTemperatureSeries(series);
		}
	    } finally {
		IOUtils.closeQuietly(in);
	    }
	}
    }

    private boolean writeTemperatureData(Collection<TimeTemperatureSeries> series,
	    JarOutputStream jos) throws Exception {
	// An empty collection writes no entry and returns false, so storeImpl does not list the
	// temperature log as a part.
	if (series.size() == 0) {
	    return false;
	}
	JarEntry je = new JarEntry(TEMPERATURE_ENTRY);
	jos.putNextEntry(je);
	getTemperatureDataPersister().save(jos, series);
	return true;
    }
}
