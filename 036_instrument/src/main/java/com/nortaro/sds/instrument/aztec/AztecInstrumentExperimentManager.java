/*
 * Moves experiments between this host and an instrument's virtual file system (VFS). Each public
 * operation resolves a profile for the host name, connects through the inherited instrument
 * manager and fetches the instrument's VFS. Sharing writes the serialized experiment to
 * /experiments/<runID>/running.eds, and uploading writes it to /experimentqueue/<runID>.eds.
 * Retrieval reads running.eds back and attaches the run's .tiff images as raw data. Export builds
 * a jar from every other file under the run folder first, then from the entries inside
 * running.eds. The fields mvfs, exproot and entries are reset by each export call and read by the
 * helpers it calls.
 */
package com.nortaro.sds.instrument.aztec;

import com.nortaro.sds.platform.experiment.AbstractExperimentManager;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.IExperimentManager;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.experiment.service.ExperimentUtil;
import com.nortaro.sds.platform.instrument.vfs.IInstrumentVFS;
import com.nortaro.sds.platform.instrument2.DefaultRawDataPersister;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.IRawData;
import com.nortaro.sds.platform.instrument2.InstrumentChangedException;
import com.nortaro.sds.platform.instrument2.InstrumentExperimentInfo;
import com.nortaro.sds.platform.instrument2.InstrumentHelper;
import com.nortaro.sds.platform.instrument2.InstrumentProfile;
import com.nortaro.sds.platform.instrument2.RawData;
import com.nortaro.sds.platform.instrument2.service.IInstrumentProfileManager;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.util.FileUtilities;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipException;

import org.apache.log4j.Logger;

public class AztecInstrumentExperimentManager extends AbstractExperimentManager {
	private static final Logger LOGGER = Logger.getLogger(AztecInstrumentExperimentManager.class);
	private static final String EXPERIMENTS = "/experiments/";
	private static final String EXPERIMENT_QUEUE = "/experimentqueue/";

	/**
	 * Prefix added to the jar entry name of every run-folder file that addEntry writes; entries
	 * copied out of running.eds keep their own names.
	 */
	static final String xmlroot = "nortaro/sds/";

	static final String RUNNING_EXPERIMENT_FILE_NAME = "running.eds";
	
	/**
	 * VFS of the instrument being exported; set before the helpers run and read by the hierarchy
	 * callbacks and addInstrumentContents.
	 */
	private IInstrumentVFS mvfs;
	/**
	 * Run folder such as "/experiments/r1/", set by retrieveAndSaveOthers and joined to each
	 * relative path in addInstrumentContents.
	 */
	private String exproot;
	/**
	 * Names of jar entries already written in the current export; retrieveAndSaveRunningEds skips
	 * these so no name is written twice.
	 */
	private Set<String> entries = new HashSet<String>();


	/**
	 * Writes the experiment to the run's running.eds path; a failed connection surfaces as a
	 * RuntimeException from doShareExperiment.
	 */
	public void shareExperiment(String instrumentHostname, String runID, IExperiment experiment)
			throws InstrumentChangedException {
		doShareExperiment(instrumentHostname, runID, experiment);
		
	}

	public void removeSharedExperiment(String instrumentHostname, String runID) {
	}

	/**
	 * The profile manager is fetched from the application context on every call, and the first
	 * profile whose host name matches wins. With no match, a new profile is built from the host
	 * name, with null as its first argument.
	 */
	private InstrumentProfile getInstrumentProfile(String instrumentHostName) {
		InstrumentProfile profile = null;
		IInstrumentProfileManager man = (IInstrumentProfileManager)SDSApplicationContextFactory.buildContext().
		getBean("instrumentProfileManager");
		List<InstrumentProfile> profList = man.getAllInstrumentProfiles();
		for (InstrumentProfile prof: profList) {
			if (prof.getInstrumentHostName().equals(instrumentHostName)) {
				profile = prof;
				break;
			}
		}
		if (profile == null) {
			profile = new InstrumentProfile(null, instrumentHostName);
		}
		return profile;
	}

	/**
	 * Keeps the names of all experiments whose state is neither "CREATED" nor "RUNNING"; states
	 * CREATED, RUNNING and X give only X's name. The instrument must be an AztecInstrument for the
	 * cast to succeed.
	 */
	public List<String> getDownloadableRunIDs(IInstrument instrument) {
		List<String> runIDs = new ArrayList<String>();
		List<InstrumentExperimentInfo> list = ((AztecInstrument)instrument).getInstrumentExperiments(null);
		for(InstrumentExperimentInfo info: list) {
			if(!"CREATED".equals(info.getState()) && !"RUNNING".equals(info.getState())) {
				runIDs.add(info.getName());
			}
		}
		return runIDs;
	}
	/**
	 * An instrument that cannot be connected yields an empty list here, whereas the share, upload
	 * and download paths throw.
	 */
	public List<String> getDownloadableRunIDs(String instrumentHostname)
			throws InstrumentChangedException {
		InstrumentProfile prof = getInstrumentProfile(instrumentHostname);
		boolean connected = getInstrumentManager().connectToInstrument(prof);
		if (connected){
			return getDownloadableRunIDs(getInstrumentManager().getInstrument(prof));
		} else {
			return new ArrayList<String>() ;
		}
	}

	public IExperiment retrieveSharedExperiment(String instrumentHostname,
			String runID) throws InstrumentChangedException {
		return downloadAndBuildExperiment(instrumentHostname, runID);
	}
	public boolean uploadExperiment(String instrumentHostname, String runID, IExperiment experiment)
	throws InstrumentChangedException {
		return doUploadExperiment(instrumentHostname, runID, experiment);
	}
	private boolean doShareExperiment(String instrumentHostname, String runID, IExperiment experiment)
	throws InstrumentChangedException {
		InstrumentProfile prof = getInstrumentProfile(instrumentHostname);
		boolean connected = getInstrumentManager().connectToInstrument(prof);

		if (!connected)
			throw new RuntimeException("Unable to connect to instrument at " + instrumentHostname);
		IInstrument instrument = getInstrumentManager().getInstrument(prof);
		IInstrumentVFS vfs = InstrumentHelper.getInstrumentVFS(instrument);
		vfs.createFile(buildExperimentFilePath(runID), ExperimentUtil.toByteArray(experiment));
		return true;
	}
	/**
	 * Returns false without writing when the queue file already exists, so an experiment already
	 * queued under that run ID is left in place.
	 */
	private boolean doUploadExperiment(String instrumentHostname, String runID, IExperiment experiment)
	throws InstrumentChangedException {
		InstrumentProfile prof = getInstrumentProfile(instrumentHostname);
		boolean connected = getInstrumentManager().connectToInstrument(prof);

		if (!connected)
			throw new RuntimeException("Unable to connect to instrument at " + instrumentHostname);
		IInstrument instrument = getInstrumentManager().getInstrument(prof);
		IInstrumentVFS vfs = InstrumentHelper.getInstrumentVFS(instrument);
		String uploadPath = buildExperimentQueueFilePath(instrumentHostname, runID);
		if (vfs.pathExists(uploadPath)){
			return false;
		}
		vfs.createFile(uploadPath, ExperimentUtil.toByteArray(experiment));
		return true;
	}
	/**
	 * For runID "r1" this gives "/experiments/r1/running.eds".
	 */
	protected String buildExperimentFilePath(String runID){
		return EXPERIMENTS + runID +"/" + RUNNING_EXPERIMENT_FILE_NAME;
	}
	/**
	 * The host name does not affect the path: runID "r1" gives "/experiments/r1" style
	 * "/experimentqueue/r1.eds" on every instrument.
	 */
	protected String buildExperimentQueueFilePath(String instrumentHostname, String runID) {
		return EXPERIMENT_QUEUE + runID + ".eds";
	}
	/**
	 * For runID "r1" this gives "/experiments/r1/images".
	 */
	protected String getImageFileDirName(String runID) {
		return EXPERIMENTS + runID + "/images";
	}

	/**
	 * Requires a connected instrument in STATE_READY. It deserializes running.eds, reattaches the
	 * protocol and the run's images, and marks the experiment COMPLETE.
	 */
	private IExperiment downloadAndBuildExperiment(String instrumentHostname,
			String runID) throws InstrumentChangedException {
		IExperiment rtn = null;

		InstrumentProfile prof = getInstrumentProfile(instrumentHostname);
		boolean connected = getInstrumentManager().connectToInstrument(prof);

		if (!connected)
			throw new RuntimeException("Unable to connect to instrument at " + instrumentHostname);
		IInstrument instrument = getInstrumentManager().getInstrument(prof);
		instrument.getState();
		if (!instrument.getState().equals(IInstrument.STATE_READY))
			throw new RuntimeException("Instrument not ready for downloading: " + prof.toString());

		byte[] exp = InstrumentHelper.getInstrumentVFS(instrument).readFile(buildExperimentFilePath(runID) );
		rtn = ExperimentUtil.toExperiment(exp);
		TCProtocol protocol = getRunProtocol(prof, runID, rtn);
		rtn.setTCProtocol(protocol);
		List<IRawData> rawDataList = downloadImages(instrument, runID, protocol);
		rtn.setRawData(rawDataList);
		rtn.setRunState(RunState.COMPLETE);
		return rtn;
	}
	/**
	 * Returns the protocol already held by the deserialized experiment; the profile and run ID do
	 * not affect the result.
	 */
	private TCProtocol getRunProtocol(InstrumentProfile prof, String runID,
			IExperiment rtn) {
		return rtn.getTCProtocol();
	}

	/**
	 * A null directory listing gives an empty list.
	 */
	private List<IRawData> downloadImages(IInstrument instrument, String runID, TCProtocol protocol) {
		ArrayList rtn = new ArrayList();
		IInstrumentVFS fs = InstrumentHelper.getInstrumentVFS(instrument);
		String [] imageNames = fs.listFiles(getImageFileDirName(runID));
		if (imageNames != null) {
			for(String imageName: imageNames) {
				// Keeps names whose text after the last dot is exactly "tiff". "a.tiff" is kept,
				// "a.TIFF" is skipped, and a name with no dot is compared whole.
				if("tiff".equals(imageName.substring(imageName.lastIndexOf('.')+1)))
					{
					// The cast requires buildRawData to return a RawData, and Collections.sort
					// below requires the elements to be mutually comparable.
					IRawData rawdata = (RawData) buildRawData(fs, runID, imageName);
					rtn.add(rawdata);
					}
			}
		}
		Collections.sort(rtn);
		return rtn;
	}

	private IRawData buildRawData(IInstrumentVFS fs, String runID,
		String imageName) {
		// Reads the whole image into memory from "<images dir>/<name>".
		byte[] imageData = fs.readFile(getImageFileDirName(runID)+"/"+imageName);
		return DefaultRawDataPersister.buildRawData(imageName, imageData);
	}

	/**
	 * The order matters: other files are written first and recorded in entries, so later
	 * running.eds entries with the same names are skipped. The finally block closes the file
	 * stream even when writing the jar fails.
	 */
	public void retrieveAndSaveSharedExperimentContents(String outputFileName,
			String instrumentHostname, String runID) throws Exception {
		InstrumentProfile prof = getInstrumentProfile(instrumentHostname);
		boolean connected = getInstrumentManager().connectToInstrument(prof);

		if (!connected)
			throw new RuntimeException("Unable to connect to instrument at " + instrumentHostname);
		IInstrument instrument = getInstrumentManager().getInstrument(prof);

		if (!instrument.getState().equals(IInstrument.STATE_READY))
			throw new RuntimeException("Instrument <" + prof.toString() + " is not ready for downloading.");

		FileOutputStream fos = new FileOutputStream(outputFileName);
		try {
		JarOutputStream jos = new JarOutputStream(fos);
		// Cleared per export so names from a previous export do not suppress entries in this one.
		entries = new HashSet<String>();

		mvfs = InstrumentHelper.getInstrumentVFS(instrument);
		//save other contents in the jar file
		retrieveAndSaveOthers(jos, runID);
		//then the contents of running.eds
		retrieveAndSaveRunningEds(jos, instrument, runID);
		// Closes the last open entry and finishes the jar before the underlying stream is closed.
		jos.closeEntry();
		jos.close();
		} finally {
		fos.close();
		}
	}

	/**
	 * Same sequence as the file variant, but writes to the caller's stream and closes it after the
	 * jar is finished.
	 */
	public void retrieveAndSaveSharedExperimentContents(OutputStream os,
			String instrumentHostname, String runID) throws Exception {
		InstrumentProfile prof = getInstrumentProfile(instrumentHostname);
		boolean connected = getInstrumentManager().connectToInstrument(prof);

		if (!connected)
			throw new RuntimeException("Unable to connect to instrument at " + instrumentHostname);
		IInstrument instrument = getInstrumentManager().getInstrument(prof);

		if (!instrument.getState().equals(IInstrument.STATE_READY))
			throw new RuntimeException("Instrument <" + prof.toString() + " is not ready for downloading.");

		JarOutputStream jos = new JarOutputStream(os);
		entries = new HashSet<String>();

		mvfs = InstrumentHelper.getInstrumentVFS(instrument);
		//save other contents in the jar file
		retrieveAndSaveOthers(jos, runID);
		//then the contents of running.eds
		retrieveAndSaveRunningEds(jos, instrument, runID);
		jos.closeEntry();
		jos.close();
		os.close();
	}

	/**
	 * Treats running.eds itself as a jar and copies its entries under their own names. A missing
	 * file ends the instrument's run session for this ID before throwing ZipException.
	 */
	private void retrieveAndSaveRunningEds(JarOutputStream jos, IInstrument instrument,
			String runID)
			throws IOException, ZipException {
		byte[] exp = InstrumentHelper.getInstrumentVFS(instrument).readFile(buildExperimentFilePath(runID) );
		if(exp == null) {
			//missing running.eds: end the run session and fail
			instrument.endRunSession(runID);
			throw new ZipException();
		}
		JarInputStream jis = new JarInputStream(new ByteArrayInputStream(exp));
		JarEntry je = null;
		while ((je = jis.getNextJarEntry()) != null) {
			// A name already written by addEntry would make putNextEntry throw a duplicate-entry
			// ZipException, so the later copy is dropped.
			if (entries.contains(je.getName())) {//the entry was already written, skip it
				continue;
			}
			jos.putNextEntry(new JarEntry(je.getName()));
			FileUtilities.streamCopy(jis, jos);
		}
		jis.close();
	}

	private void retrieveAndSaveOthers(
			JarOutputStream jos, String runID) throws IOException, Exception {
		// Must be set before addEntry runs, because addInstrumentContents reads files relative to
		// it.
		exproot = EXPERIMENTS + runID+"/";
		List<String> allfiles = buildExperimentFileList(runID);
		for(String file:allfiles) {
			// Any path ending in running.eds is skipped, including one in a subfolder such as
			// "sub/running.eds".
			if(file.endsWith(RUNNING_EXPERIMENT_FILE_NAME)) {
				continue;//running.eds being exported separately
			}
			addEntry(file, jos);
		}
	}

	/**
	 * Walks the tree under /experiments/<runID> using the shared mvfs. Returned paths are joined
	 * to exproot later, so they are expected to be relative to the run folder.
	 */
	private List<String> buildExperimentFileList(final String runID) {
		FileUtilities.IHierarchySupport hierarchySupport = new FileUtilities.IHierarchySupport() {

			@Override
			public boolean hasChildren(String path) {
				// A path is descended into only when the VFS reports it is not a file and it ends
				// with "/". A folder path without the trailing slash is therefore treated as a
				// leaf.
				boolean rtn = false;
				rtn = !mvfs.isFile(path );
				LOGGER.debug("path=" + path);
				LOGGER.debug("is path dir=" + rtn);
				rtn&=path.endsWith("/");
				return rtn;
			}

			@Override
			public String[] listChildren(String path) {
				return mvfs.listFilesAndFolders(path);
			}

		};
		return FileUtilities.listHierarchyPaths(EXPERIMENTS+runID, hierarchySupport, false);
	}


	/**
	 * The entry is opened before its contents are read and is recorded in entries only after the
	 * write succeeds.
	 */
	private void addEntry(String entryPath, JarOutputStream jos)
	throws Exception {
		JarEntry je = null;
		if(RUNNING_EXPERIMENT_FILE_NAME.equals(entryPath)) {
			je =  new JarEntry("");
		}
		else {
			// Entry names are prefixed with xmlroot, so "images/a.tiff" is stored as
			// "nortaro/sds/images/a.tiff".
			je =  new JarEntry(xmlroot+entryPath);
		}
	   	jos.putNextEntry(je);
		addInstrumentContents(entryPath, jos);
		entries.add(je.getName());
	}

	private void addInstrumentContents(String entryPath, JarOutputStream jos) throws Exception {
		byte[] contents = mvfs.readFile(exproot+entryPath );
		// A file the VFS returns as null still produces an entry, but that entry is empty.
		if (contents != null) {
			jos.write(contents);
		}
	}
	/**
	 * Checks run in a fixed order, and the first failure is returned. The order is: run state
	 * INIT, connection (an exception counts as UNABLE_TO_CONNECT), matching block type, then an
	 * absent queue file. An INIT experiment whose block differs from the instrument's gives
	 * INCOMPATIBLE_INSTRUMENT before the queue path is checked.
	 */
	public IExperimentManager.ErrorCode validateExperimentForUpload(
			String instrumentHostname, String runID, IExperiment experiment) {
		if ( experiment.getRunState() != RunState.INIT)
			return ErrorCode.EXPERIMENT_NOT_RUNNABLE;
        InstrumentProfile prof = this.getInstrumentProfile(instrumentHostname);
        boolean connected = false;

        try {
            connected = this.getInstrumentManager().connectToInstrument(prof);
            if (!connected) {
                return ErrorCode.UNABLE_TO_CONNECT;
            }
        }
        catch (Exception ex) {
            return ErrorCode.UNABLE_TO_CONNECT;
        }
        IInstrument instrument = this.getInstrumentManager().getInstrument(prof);
        BlockType instrumentBlock = instrument.getType().getCurrentBlockType();
        BlockType experimentBlock = experiment.getPlate().getBlockType();
        if (!instrumentBlock.equals(experimentBlock) ) {
            return ErrorCode.INCOMPATIBLE_INSTRUMENT;
        }
 		IInstrumentVFS vfs = InstrumentHelper.getInstrumentVFS(instrument);
 		String uploadPath = buildExperimentQueueFilePath(instrumentHostname, runID);
 		if (vfs.pathExists(uploadPath)){
 			return ErrorCode.EXPERIMENT_ALREADY_EXISTS;
 		}

		return ErrorCode.NO_ERROR;
	}
}
