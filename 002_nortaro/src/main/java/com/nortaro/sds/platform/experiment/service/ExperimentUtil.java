/*
 * Static helpers for experiment objects: turning an experiment into bytes and back through the
 * file persistence store and a uniquely named temp file, opening a web page, removing listeners
 * from an experiment's object graph, and fetching the running experiment from an instrument's file
 * system. toExperiment reverses toByteArray, and downloadCurrentRunningExperiment passes the
 * instrument's bytes through toExperiment. Each call looks up its Spring beans through a fresh
 * buildContext call.
 */
package com.nortaro.sds.platform.experiment.service;

import com.nortaro.core.abid.ABID;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.IReplicateGroup;
import com.nortaro.sds.platform.experimentworkflow.BiologicalReplicateGroup;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.instrument.vfs.IInstrumentVFS;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.InstrumentHelper;
import com.nortaro.sds.platform.instrument2.InstrumentProfile;
import com.nortaro.sds.platform.persistence.IPersistenceStore;
import com.nortaro.sds.platform.persistence.PersistenceIdentifier;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.util.IOUtil;
import com.nortaro.sds.platform.util.WebUtils;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class ExperimentUtil {
	private static final Logger LOGGER = Logger.getLogger(ExperimentUtil.class);

	/**
	 * The private constructor prevents instances, since every member is static.
	 */
	private ExperimentUtil() {

	}

	/**
	 * Finds the builder registered for the experiment's type id and casts its controller. If the
	 * builder returns some other AbstractUsecaseController subtype, a ClassCastException results.
	 */
	public static ExperimentUsecaseController getExperimentUsecaseController(IExperiment experiment) {
		IExperimentTypeManager mgr =
				(IExperimentTypeManager)SDSApplicationContextFactory.buildContext().getBean("experimentTypeManager");
		IExperimentBuilder builder = mgr.getExperimentBuilder(experiment.getExperimentType().getID());
		return (ExperimentUsecaseController)builder.getUsecaseController(experiment);
	}

	/**
	 * Stores the experiment into a temp file named with a fresh unique id and reads that file back
	 * as bytes. The finally block deletes the file whether or not storing worked. Any failure
	 * becomes an unchecked RuntimeException, so the initial empty array is only a placeholder.
	 */
	public static byte[] toByteArray(IExperiment exp) {
		byte[] rtn = new byte[0];
		String tmpDir = Application.getInstance().getEnvironment().getTempDir();
		File tmpFile = new File(tmpDir + "/" + ABID.getOneUniqueID());
		IPersistenceStore store =
				(IPersistenceStore)SDSApplicationContextFactory.buildContext().getBean("filePersistenceStore");
		PersistenceIdentifier pi = new PersistenceIdentifier(tmpFile);
		try {
			store.store(exp, pi);
			rtn = IOUtil.toByteArray(tmpFile);
		} catch (Exception e) {
			LOGGER.error("Conversion can not be completed.");
			throw new RuntimeException("Conversion can not be completed.");
		} finally {
			tmpFile.delete();
		}
		return rtn;
	}

	/**
	 * If launching the browser throws an IOException, an error dialog appears over the root frame.
	 * Any other exception, including one thrown while showing that dialog, is only printed to
	 * standard output.
	 */
	public static void activate(URL url) {

		try {
			try {
				WebUtils.openURL(url);
			} catch (IOException e) {
				JOptionPane.showMessageDialog(Application.getRootFrame(), "Failed to launch browser: " + e.getMessage(), "Error",
						JOptionPane.ERROR_MESSAGE);
			}
		} catch (Exception e) {
			System.out.println("Exception opening Web Page: " + e.getMessage()); //$NON-NLS-1$
		}
	}

	/**
	 * Writes the bytes to a temp file and loads it back through the file persistence store. A
	 * write failure becomes a RuntimeException. The temp file is deleted after the load returns.
	 */
	public static IExperiment toExperiment(byte[] experimentByteArray) {
		IExperiment rtn = null;
		String tmpDir = Application.getInstance().getEnvironment().getTempDir();
		File tmpFile = new File(tmpDir + "/" + ABID.getOneUniqueID());
		try {
			OutputStream os = new FileOutputStream(tmpFile);
			os.write(experimentByteArray);
			os.close();
		} catch (FileNotFoundException e) {
			LOGGER.error("Conversion can not be completed.");
			throw new RuntimeException("Conversion can not be completed.");
		} catch (IOException e) {
			LOGGER.error("Conversion can not be completed.");
			throw new RuntimeException("Conversion can not be completed.");
		}
		IPersistenceStore store =
				(IPersistenceStore)SDSApplicationContextFactory.buildContext().getBean("filePersistenceStore");
		rtn = store.load(new PersistenceIdentifier(tmpFile));
		tmpFile.delete();
		return rtn;
	}

	/**
	 * The analysis protocol, plate, TC protocol and experiment are cast without a check, so each
	 * must be an IEventSource or a ClassCastException follows. Wells, detectors, samples, markers
	 * and both kinds of group are cleared only when they implement IEventSource. A null replicate
	 * group list is skipped, but the other collections must be non-null. The experiment itself is
	 * cleared last.
	 */
	public static void removeAllListeners(IExperiment experiment) {
		((IEventSource)experiment.getAnalysisProtocol()).removeAllListeners();
		((IEventSource)experiment.getPlate()).removeAllListeners();
		IWell[] wells = experiment.getPlate().getAllWells();
		for (IWell well : wells) {
			if (well instanceof IEventSource) {
				((IEventSource)well).removeAllListeners();
			}
		}
		((IEventSource)experiment.getTCProtocol()).removeAllListeners();
		for (IDetector detector : experiment.getDetectors()) {
			if (detector instanceof IEventSource) {
				((IEventSource)detector).removeAllListeners();
			}
		}
		for (ISample sample : experiment.getSamples()) {
			if (sample instanceof IEventSource) {
				((IEventSource)sample).removeAllListeners();
			}
		}
		for (IMarker marker : experiment.getMarkers()) {
			if (marker instanceof IEventSource) {
				((IEventSource)marker).removeAllListeners();
			}
		}

		if (experiment.getReplicateGroups() != null) {
			for (IReplicateGroup replicateGroup : experiment.getReplicateGroups()) {
				if (replicateGroup instanceof IEventSource) {
					((IEventSource)replicateGroup).removeAllListeners();
				}
			}
		}
		for (BiologicalReplicateGroup bioReplicateGroup : experiment.getBiologicalGroups()) {
			if (bioReplicateGroup instanceof IEventSource) {
				((IEventSource)bioReplicateGroup).removeAllListeners();
			}
		}
		((IEventSource)experiment).removeAllListeners();
	}

	/**
	 * Waits four seconds, then reads running.eds only when /experiments holds exactly one folder;
	 * for example, folders {"A"} leads to /experiments/A/running.eds. With zero or several
	 * folders, or after any exception (which is logged), the method returns null.
	 */
	public static final IExperiment downloadCurrentRunningExperiment(InstrumentProfile profile, IInstrument instr) {
		IExperiment experiment = null;
		try {

			Thread.sleep(4000);
			IInstrumentVFS vfs = InstrumentHelper.getInstrumentVFS(instr);
			String[] folders = vfs.listFolders("/experiments");
			byte[] experimentByteArray = null;
			if (folders != null && folders.length == 1) {
				experimentByteArray = vfs.readFile("/experiments/" + folders[0] + "/running.eds");
			}

			if (experimentByteArray != null) {
				experiment = ExperimentUtil.toExperiment(experimentByteArray);
			}
		} catch (Exception e) {
			LOGGER.error(e);
		}
		return experiment;
	}
}
