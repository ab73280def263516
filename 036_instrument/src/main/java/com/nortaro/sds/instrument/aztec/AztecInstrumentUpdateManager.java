/*
 * Sends a set of update files to the default instrument and then starts its upgrade. update first
 * signals that the upgrade process has started and lets the VFS fix its trusted keys. It then
 * splits the semicolon-separated file list from the update map and copies each local file to
 * /upgrade on the instrument, notifying an optional listener before and after each copy. Finally
 * it calls startUpgrade. Every helper fetches the "instrumentManager" bean anew and connects the
 * default instrument before using it.
 */
package com.nortaro.sds.instrument.aztec;

import com.nortaro.sds.platform.instrument.vfs.IInstrumentVFS;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.platform.instrument2.IInstrumentUpdateManager;
import com.nortaro.sds.platform.instrument2.InstrumentChangedException;
import com.nortaro.sds.platform.instrument2.InstrumentHelper;
import com.nortaro.sds.platform.update.FileUploadListener;
import com.nortaro.sds.platform.util.IOUtil;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.log4j.Logger;

public class AztecInstrumentUpdateManager implements IInstrumentUpdateManager {

	private static final String UPDATE_FILE_PATTERN = "yyyy.MM.dd";
	
	private static final String UPLOAD_LISTENER_KEY = "upload-listener";
	public static final String SRC_DIR_KEY = "upload-dir";
	public static final String SRC_FILES_KEY = "upload-files";
	public static final String DEST_FOLDER = "/upgrade";
	private static final Logger LOGGER = Logger.getLogger(AztecInstrumentUpdateManager.class);
	static final String SEPARATOR = ";";
	
	/**
	 * The update map supplies the source directory, the file list and an optional listener under
	 * the keys defined above.
	 */
	public boolean update(IInstrument targetInstrument, Map updateContents) throws InstrumentChangedException {
		this.notifyUpgradeProcessStarted();
		FileUploadListener uploadListener = (FileUploadListener) updateContents.get(UPLOAD_LISTENER_KEY);
		fixTrustedKeys();//fix trusted keys if needed
		LOGGER.debug("start copying files to instrument.");
		String dir = (String) updateContents.get(SRC_DIR_KEY);
		String filenames = (String) updateContents.get(SRC_FILES_KEY);
		// "a.bin;sub\\b.bin" gives two uploads; the second is read locally from dir + "/sub/b.bin"
		// and written to "/upgrade/sub/b.bin", while the listener receives the unconverted name.
		String [] files = filenames.split(SEPARATOR);
		for(String file : files) {
			LOGGER.debug("Copying file to instrument: " + dir+"/"+file);
			this.notifyUploadFileStarted(uploadListener, dir, file);
			uploadFile(dir, file.replace("\\", "/"));
			this.notifyUploadFileCompleted(uploadListener, dir, file);
			LOGGER.debug("File copied to instrument: " + dir+"/"+file);
		}
		LOGGER.debug("finished copying files to instrument.");
		IInstrumentManager im = 
			(IInstrumentManager)SDSApplicationContextFactory.buildContext().
				getBean("instrumentManager");
		IInstrument inst = im.getDefaultInstrument();
		((AztecInstrument)inst).startUpgrade();
		LOGGER.debug("instrument upgrade started.");
		return false;
	}
	
	/**
	 * Runs only when the VFS object is itself an AztecInstrument; any other VFS is left unchanged.
	 */
	private void fixTrustedKeys() throws InstrumentChangedException{
		IInstrumentManager im = 
			(IInstrumentManager)SDSApplicationContextFactory.buildContext().
				getBean("instrumentManager");
		IInstrument inst = im.getDefaultInstrument();
		im.connectDefaultInstrument();
		IInstrumentVFS vfs = InstrumentHelper.getInstrumentVFS(inst);
		if(vfs instanceof AztecInstrument) {
			((AztecInstrument)vfs).fixTrustedKeys();
		}
	}

	private void uploadFile(String dir, String file)
			throws InstrumentChangedException {
		IInstrumentManager im = 
			(IInstrumentManager)SDSApplicationContextFactory.buildContext().
				getBean("instrumentManager");
		IInstrument inst = im.getDefaultInstrument();
		im.connectDefaultInstrument();
		IInstrumentVFS vfs = InstrumentHelper.getInstrumentVFS(inst);
		// The whole local file is read into memory and written with updateFile under the /upgrade
		// folder.
		vfs.updateFile(DEST_FOLDER+"/"+file, buildContents(dir+"/"+file));		
	}
	
	
	private byte[] buildContents(String file) {
		byte[] rtn = new byte[0];
		File tmpFile = new File(file);
		try {
			rtn = IOUtil.toByteArray(tmpFile);
		} catch (IOException e) {
			// The original IOException is not attached to the thrown exception.
			throw new RuntimeException("Conversion can not be completed.");
		}
		return rtn;
	}
	
	private void notifyUploadFileStarted(FileUploadListener listener, String dir, String file) {
		// Nothing is reported when the listener, directory or file name is null.
		if(listener != null && dir != null && file != null) {
			File theFile = new File(dir, file);
			listener.fileUploadStarted(theFile);
		}
	}
	private void notifyUploadFileCompleted(FileUploadListener listener, String dir, String file) {
		if(listener != null && dir != null && file != null) {
			File theFile = new File(dir, file);
			listener.fileUploadCompleted(theFile);
		}
	}
	
	private void notifyUpgradeProcessStarted()  throws InstrumentChangedException {
		IInstrumentManager im = 
			(IInstrumentManager)SDSApplicationContextFactory.buildContext().
				getBean("instrumentManager");
		IInstrument inst = im.getDefaultInstrument();
		im.connectDefaultInstrument();
		((AztecInstrument)inst).startUpgadeProcess();
	}

}
