/*
 * Saves a study as a jar archive and loads it back. The archive holds one entry under eds/ for
 * each meta plate with an experiment, plus meta.txt (one plate per line), study.xml,
 * properties.txt and protocol.xml. store(study, saveAs) asks for a file name through
 * SaveAsFileChooser when needed, then store(study, id) writes every entry and swaps the result in
 * for the existing file. load reads the meta plates before the experiments, because each eds/
 * entry is matched to the meta plate of the same name. The NO_IMAGES bit in mFlags makes
 * handleFlags drop raw data from every experiment read or written, and the static sLastDirectory
 * is set by load and listed by findAll.
 */
package com.nortaro.watt.persistence;

import com.nortaro.sds.platform.IUISurrogate;
import com.nortaro.sds.platform.analysis.AnalysisProtocol;
import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.platform.analysis.xml.AnalysisProtocolXmlUtil;
import com.nortaro.sds.platform.application.ApplicationState;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.persistence.DocumentHeader;
import com.nortaro.sds.platform.persistence.FilePersistenceUtils;
import com.nortaro.sds.platform.persistence.IPersistenceStore;
import com.nortaro.sds.platform.persistence.MissingComponentException;
import com.nortaro.sds.platform.persistence.PersistenceException;
import com.nortaro.sds.platform.persistence.PersistenceIdentifier;
import com.nortaro.sds.platform.persistence.impl.Messages;
import com.nortaro.sds.platform.swing.util.SwingUISurrogate;
import com.nortaro.sds.platform.tools.ExperimentName;
import com.nortaro.sds.platform.util.SDSFileFilter;
import com.nortaro.sds.spring.SDSApplicationContextFactory;
import com.nortaro.sds.study.shared.IStudy;
import com.nortaro.watt.model.analysis.AnalysisProtocolUtil;
import com.nortaro.watt.model.plate.MetaPlate;
import com.nortaro.watt.model.study.ExperimentAdder;
import com.nortaro.watt.model.study.WattStudy;
import com.nortaro.watt.study.StudyEditorManager;
import com.nortaro.watt.study.StudyFactory;
import com.nortaro.watt.study.StudySetupPanel;
import com.nortaro.watt.study.xml.StudyXmlUtil;
import com.nortaro.watt.util.FileUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * Stores and loads studies as EDM files.
 *
 * Experiments used in the study are written as EDS and put in the EDM.
 */
public class StudyFileStore
{
	/**
	 * findAll uses this filter to list the .edm names in sLastDirectory.
	 */
	public static final FileUtils.SuffixFilter FILE_FILTER = 
		new FileUtils.SuffixFilter(".edm", "Study files");
	
	/**
	 * Bit tested by handleFlags. When it is set, each experiment passing through this store has
	 * its raw data replaced by an empty list.
	 */
	public static final int NO_IMAGES   = 0x00000001;
	/**
	 * The no-argument constructor uses these flags, so raw data is dropped unless a caller passes
	 * other flags.
	 */
	public static final int DEFAULT_FLAGS = NO_IMAGES;

    static final String PROPERTIES_ENTRY = "properties.txt";
	static final String META_ENTRY       = "meta.txt";
	static final String PROTOCOL_ENTRY   = "protocol.xml";
	static final String STUDY_ENTRY      = "study.xml";
	/**
	 * Prefix for experiment entries. readExperiments strips it to recover plate names, so
	 * "eds/test.eds" becomes "test.eds".
	 */
	public static final String EDS_DIR_ENTRY = "eds/";
	
	private static final Logger LOGGER = Logger.getLogger(StudyFileStore.class);
	
	/**
	 * Static, so every instance shares it. load sets it to the parent directory of the file it
	 * opens.
	 */
	protected static File sLastDirectory = new File(".");
	protected final int mFlags;
	
	/**
	 * Handed to ExperimentAdder when experiments are read back.
	 */
	protected IUISurrogate      mSurrogate;

    /**
     * Messages are looked up relative to StudySetupPanel, which is why the keys below carry that
     * class's prefix.
     */
    private static final I18nHelper I18NHELPER = new I18nHelper(StudySetupPanel.class);
    
    private static final String FILE_ALREADY_OPEN_MESSAGE_KEY = "StudySetupPanel.FILE_ALREADY_OPEN_MESSAGE_KEY";
    private static final String FILE_ALREADY_OPEN_TITLE_KEY = "StudySetupPanel.FILE_ALREADY_OPEN_TITLE_KEY";
    private static final String FILE_ALREADY_EXISTS_MESSAGE_KEY = "StudySetupPanel.FILE_ALREADY_EXISTS_MESSAGE_KEY";
    private static final String FILE_ALREADY_EXISTS_TITLE_KEY = "StudySetupPanel.FILE_ALREADY_EXISTS_TITLE_KEY";

    protected static final String INVALID_STUDY_NAME_ERR_KEY = "StudySetupPanel.INVALID_STUDY_NAME_ERR";
    protected static final String STUDY_ERROR = "StudySetupPanel.STUDY_ERROR";
    protected static final String SAVE_STUDY_AS = "StudySetupPanel.SAVE_STUDY_AS";
    
	public StudyFileStore()
	{
		this(DEFAULT_FLAGS, SwingUISurrogate.getDefault());
	}

	public StudyFileStore(int flags, IUISurrogate surrogate)
	{
		mFlags = flags;
        mSurrogate = surrogate;
	}
    
    
    /**
     * Returns true only after a write. It returns false when the user cancels the file dialog, and
     * any write error propagates as an exception.
     */
    public boolean store(IStudy study, boolean saveAs) throws Exception
    {
    	if (!(study instanceof WattStudy)) {
            throw new IllegalArgumentException("StudyFileStore.store() - not a WattStudy");
        }
    	WattStudy watt = (WattStudy)study;
        PersistenceIdentifier pi = study.getPersistenceId();
        if (saveAs || pi == null)
        {
            File saveAsFile = askFilename(watt);
            if (saveAsFile == null) {
                return false;
            }
            PersistenceIdentifier newPi = new PersistenceIdentifier(saveAsFile);
            // With no previous id, the chosen file serves both as the write target and as the id
            // passed on. Otherwise pi keeps naming the old file, which writeExperiments opens as
            // the previous archive, while the study's id now names the new target.
            if (pi == null) {
                pi = newPi;
            }
            watt.setPersistenceId(newPi);
        }
        if (pi != null)
        {
            store(study, pi);
            //need to set dirty false
            StudyEditorManager.instance().getEditor(study).setIsDirty(false);
            return true;
        }
        return false;
    }
    
    
	/**
	 * The file written is the study's own persistence id, not id. id only names the archive that
	 * writeExperiments opens for previous eds/ entries. Entries are written in this order:
	 * experiments, meta plates, study XML with properties, protocol, then results, which add
	 * nothing.
	 */
	public void store(IStudy istudy, PersistenceIdentifier id) throws Exception
	{
		if (!(istudy instanceof WattStudy)) {
	        throw new IllegalArgumentException("StudyFileStore.store() - not a WattStudy");
	    }
	    boolean succeeded = false;
		JarOutputStream jos = null;
		FileOutputStream fos = null;
		File newFile = null;
		try
		{
		    WattStudy study = (WattStudy)istudy;
			study.setDateModified(new Date());
			PersistenceIdentifier newId = study.getPersistenceId();
			File realFile = (File)newId.getID();
			// An existing target is replaced by a temp file created in the same directory. The
			// finished archive then only needs a delete and a rename there.
			boolean originalFileExists = realFile.exists();
			
			if (originalFileExists)
			{
				// Write to a temporary file, then rename.
				// We do this to avoid blowing away the original in case the save is interrupted.
				newFile = File.createTempFile("study", ".edm", realFile.getAbsoluteFile().getParentFile());
                // If the rename below never happens, the leftover temp file is still removed when
                // the JVM exits.
                newFile.deleteOnExit();
			}
			else
			{
				newFile = realFile;
			}
            fos = new FileOutputStream(newFile);
            // The manifest carries a DocumentHeader built from the study domain type ID, marking
            // the archive as a study document.
            jos = new JarOutputStream(fos, new DocumentHeader(StudyFactory.DOMAIN_TYPE.getID()).toManifest());
			writeExperiments(study, jos, id);
			writeMetaPlates(study, jos);
			writeStudyParameters(study, jos);
			writeAnalysisProtocol(study, jos);
			writeAnalysisResults(study, jos);
			// The archive must be closed before it replaces the original, since closing a
			// JarOutputStream writes the zip central directory.
			fos.flush();
			jos.flush();
			jos.close();
			fos.close();

			if (originalFileExists)
			{
				// Destroy all references to original id in case any streams exist
				newId = null;
				// Dropping the reference and requesting a collection gives any unreachable open
				// streams on the original a chance to be released before the delete.
				System.gc();
				boolean isDeleted = realFile.delete(); // delete the original file
				// One retry after a 400 ms pause and another collection request.
				if (!isDeleted)
				{
					LOGGER.warn("deletion failed, try again");
					try{Thread.sleep(400);}catch(InterruptedException e){}
					System.gc();
					isDeleted = realFile.delete(); // delete the original file
				}
				boolean canRename = false;
				if (isDeleted) {
				    canRename = newFile.renameTo(realFile); // and rename the newfile
                }
				// If either the delete or the rename fails, this throws. The finally block then
				// removes the temp file because succeeded is still false.
				if (!(isDeleted && canRename))
				{
					throw new PersistenceException(Messages.getString("FilePersistenceStore.2")); //$NON-NLS-1$
				}
			}

			// Status 1 is cleared only when the study has at least one meta plate.
			if ( study.getMetaMap().size() > 0 ) {
	            study.clearStatus(1);
			}

            // Listeners get the bare file name, such as "run1.edm", as the new "Study Title"
            // value.
            study.getPropertyChangeSupport().firePropertyChange("Study Title", null, realFile.getName());
            succeeded = true;
		}
		catch (IOException ioe)
		{
		    // The message names newFile, which is the temp file whenever an original existed.
		    String message = FilePersistenceUtils.createExceptionMessage(newFile, ioe);
		    throw new PersistenceException(message, ioe);
		}
        finally
        {
            FileUtils.close (jos);
            FileUtils.close (fos);
            //do not leave temp files around
            if (!succeeded && newFile != null && newFile.exists()) {
                newFile.delete();
            }
        }
	}
    
    /**
     * Returns the chosen file, or null if the dialog is cancelled. The proposed name is the study
     * name plus the EDM suffix, placed in the last data directory.
     */
    protected File askFilename(IStudy watt)
    {
        String path = ApplicationState.getsLastDataDirectory();
        String filename = watt.getName() + SDSFileFilter.EDM.getSuffix();
        File file = new File(path, filename);
        SDSFileFilter fileFilter = SDSFileFilter.EDM;
        // The chooser keeps this first proposed file. approveSelection lets the user save onto it
        // even if an editor has it open.
        SaveAsFileChooser fc = new SaveAsFileChooser (file, fileFilter, watt);
        fc.setDialogType(JFileChooser.SAVE_DIALOG);
        fc.setDialogTitle(I18NHELPER.getMessage(SAVE_STUDY_AS));
        fc.setAcceptAllFileFilterUsed (false);
        fc.setCurrentDirectory (new File(path));

        // If the proposed file does not exist or the filter rejects it, the preselected file
        // becomes just the study name with the suffix, with no directory part.
        if (file == null || !file.exists() || !fileFilter.accept(file)) {
            file = fileFilter.addSuffixIfNeeded(new File(watt.getName()));
        }
        fc.setFileFilter(fileFilter);
        fc.setSelectedFile(file);
        File saveAsFile = null;
        int result = fc.showSaveDialog (com.nortaro.sds.platform.framework.Application.getRootFrame());
        if (result == JFileChooser.APPROVE_OPTION)
        {
            // The directory is remembered only on approval, so the next dialog opens there.
            ApplicationState.setsLastDataDirectory(fc.getCurrentDirectory().getAbsolutePath());
            saveAsFile = fc.getSelectedFile();
        }
        return saveAsFile;
    }
    
	/**
	 * Opens the archive named by id to look up earlier eds/ entries. If it cannot be opened, for
	 * example on a first save, oldJar stays null and each plate's EDS name is opened as a file
	 * path instead.
	 */
	private void writeExperiments(WattStudy study, JarOutputStream jos, PersistenceIdentifier id) throws Exception
	{
		JarFile oldJar = null;

		String currentFileName = ((File) id.getID()).getAbsolutePath();
		if (currentFileName != null)
		{
		    try
		    {
		        oldJar = new JarFile(currentFileName);
		    }
		    catch (IOException ioe)
		    {
		        // If we can't open original file, write new one from scratch.
		    }
		}
 
		Set<String> keys = study.getMetaMap().keySet();
		try
		{
		for (String name : keys)
		{
			MetaPlate plateInfo = study.getMetaMap().get(name);
	        String edsName = plateInfo.getEDSName();
	        InputStream in = null;
	        // This unbraced if guards the whole try/finally, so a plate whose EDS name is "?" gets
	        // no eds/ entry at all.
	        if (!"?".equals(edsName))
			try
			{
				if (oldJar != null)
				{
					ZipEntry ze = oldJar.getEntry(EDS_DIR_ENTRY + name);
					if (ze != null)
					{
						in = oldJar.getInputStream(ze);
					}
				}
		        if (in == null)
		        {
		            // Opening this path throws FileNotFoundException when it does not exist, and
		            // that aborts the whole save.
		            File file = new File(edsName);
		            in = new FileInputStream(file);
		            edsName = file.getName();
		        }
                // Entry name inside the .edm file (e.g. eds/test.eds)
				ZipEntry writing = new ZipEntry(StudyFileStore.EDS_DIR_ENTRY + name);
				jos.putNextEntry(writing);
				IExperiment experiment = plateInfo.getExperiment();
				storeExperiment(experiment, jos);
			}
			finally
			{
				FileUtils.close(in);
			}
		}
		}
		finally
		{
			// The previous archive stays open until every plate has been written.
			FileUtils.close(oldJar);
		}
	}
	
	
	/**
	 * Writes one line per plate, using the plate's toString, as UTF-8 ending in CRLF.
	 * readMetaPlates parses each line back with MetaPlate.valueOf, so the two must stay in step.
	 */
	protected void writeMetaPlates(WattStudy study, JarOutputStream jos) throws IOException
	{
		ZipEntry writing = new ZipEntry(META_ENTRY);
		jos.putNextEntry(writing);
		Set<String> keys = study.getMetaMap().keySet();
		for (String name : keys)
		{
			MetaPlate plateInfo = study.getMetaMap().get(name);
			String s = plateInfo.toString();
			writeln(s, jos);
		}
	}

    /**
    Writes the study details as XML and the study properties in java Properties XML form.
    */
	protected void writeStudyParameters(WattStudy study, JarOutputStream jos)
            throws IOException
	{
		// study.xml is written before properties.txt. Both entries are written to the same jar
		// stream, one after the other.
		ZipEntry writing = new ZipEntry(STUDY_ENTRY);
		jos.putNextEntry(writing);
        StudyXmlUtil.getInstance().writeToStream(study, jos);
        
		writing = new ZipEntry(PROPERTIES_ENTRY);
		jos.putNextEntry(writing);
		// The properties are stored as Properties XML, with the name under "Study Name", which
		// replaces the name read from study.xml on load.
		study.getProperties().setProperty(WattStudy.KEY_NAME, study.getName());
		// A null comment is passed to storeToXML, so no comment appears in the properties XML.
		study.getProperties().storeToXML(jos, null);
		
	}

	/**
	 * The protocol entry is created even when the study has no protocol; in that case it is left
	 * empty.
	 */
	protected void writeAnalysisProtocol(WattStudy study, JarOutputStream jos) throws IOException
	{
		ZipEntry writing = new ZipEntry(PROTOCOL_ENTRY);
		jos.putNextEntry(writing);
		IAnalysisProtocol protocol = study.getAnalysisProtocol();
		if (protocol != null) {
		AnalysisProtocolXmlUtil.getInstance().writeToStream (protocol, jos);
		}
	}

	/**
	 * Writes nothing, so no results entry is ever added to the archive.
	 */
	protected void writeAnalysisResults(WattStudy study, JarOutputStream jos) throws IOException
	{
		return;
	}

	
    /**
     * The jar is opened read-only and without signature verification. The study gets the
     * persistence id only if every read succeeds.
     */
    public IStudy load(PersistenceIdentifier id) throws PersistenceException
    {
        WattStudy study = new WattStudy();        
		File file = (File)id.getID();
		sLastDirectory = file.getParentFile();
		JarFile jf = null;
        try
		{
	        jf = new JarFile(file, false, ZipFile.OPEN_READ);
			LOGGER.info("Opening edm, read mata plates");
	        // The meta plates must come first. readExperiments looks up each eds/ entry's plate by
	        // name and updates it.
	        readMetaPlates(study, jf);
			LOGGER.info("Opening edm, read experiments");
	        readExperiments(study, jf);
			LOGGER.info("Opening edm, read study parameters");
	        readStudyParameters(study, jf);
			LOGGER.info("Opening edm, read analysis protocols");
	        readAnalysisProtocol(study, jf);
	
            study.setPersistenceId(id);
        }
        catch (IOException ioe)
		{
			// Any I/O failure, including a missing meta.txt, reaches the caller as unrecognized
			// content.
			throw new PersistenceException(PersistenceException.UNRECOGNIZED_CONTENT, ioe);
		}
        finally
        {
        	FileUtils.close(jf);
        }
        return study;
    }
	
    
    protected void readMetaPlates(WattStudy study, JarFile jf)
           throws IOException
    {
    	// meta.txt is required, and getRequiredInputStream throws MissingComponentException when
    	// it is absent.
    	InputStream is = null;
        BufferedReader br = null;
        try
        {
        	// encoding is UTF-8, it gets garbled unless specified
        	is =  getRequiredInputStream(jf, META_ENTRY);
        	br  = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line;
            // readLine accepts the CRLF endings that writeln produces. Each line becomes one
            // plate, keyed by its plate name.
            while ((line = br.readLine()) != null)
                {
        		MetaPlate meta = MetaPlate.valueOf(line);
        		study.putMetaPlate(meta.getPlateName(), meta);
                }
     	}
        finally
        {
        	FileUtils.close(br);
        	FileUtils.close(is);
        }
    }
    
	/**
	 * A name beginning with eds/ is read from the study's own archive by scanning for an exact
	 * entry match. Any other name is treated as a file path and loaded through the
	 * filePersistenceStore bean. An IOException is logged and yields null.
	 */
	public IExperiment loadExperiment(WattStudy study, String experimentEDSName)
	{
		IExperiment experiment = null;
		JarFile jf = null;
		File theFile = null;
		try
		{
			if (experimentEDSName.startsWith(EDS_DIR_ENTRY))
			{
				File file = (File)study.getPersistenceId().getID();
		        jf = new JarFile(file);
		        Enumeration<JarEntry> all = jf.entries();
		        while (all.hasMoreElements())
		        {
	                JarEntry je = all.nextElement();
	                if (je.getName().equals(experimentEDSName))
	                {
                        InputStream jis = jf.getInputStream(je);
	                    experiment = readExperiment(jis);
	                }
		        }
			}
			else
			{
				theFile = new File(experimentEDSName);
	            IPersistenceStore pStore = (IPersistenceStore)SDSApplicationContextFactory.buildContext().getBean("filePersistenceStore");
	            PersistenceIdentifier pi = new PersistenceIdentifier (theFile);
	            // The load passes ExperimentAdder.SKIPList, the same list used by readExperiment.
	            experiment = pStore.load(pi, ExperimentAdder.SKIPList);
	            experiment.setFile(theFile);
			}
		}
		catch (IOException ioe)
		{
			LOGGER.error("Could not read experiment " + experimentEDSName, ioe);
			return null;
		}
		finally
        {
        	FileUtils.close(jf);
        }
		return handleFlags(experiment);
	}
    
    
    /**
     * Only entries under eds/ are read. All other entries are skipped.
     */
    protected void readExperiments(WattStudy study, JarFile jf)
            throws IOException
    {
        ExperimentAdder adder = new ExperimentAdder(study, mSurrogate);
        Enumeration<JarEntry> all = jf.entries();
        while (all.hasMoreElements())
        {
            JarEntry je = all.nextElement();
            InputStream jis = null;
            if (je.getName().startsWith(EDS_DIR_ENTRY))
            {
                try
                {
                    jis = jf.getInputStream(je);
                    // Strip out leading directory so names match the meta plate names.
                    String name = stripLeadingEDS(je.getName());
                    adder.addEdsStream(jis, name);
                    
                    // The plate's EDS name becomes the full entry name, such as "eds/test.eds".
                    // This is why loadExperiment later reads that plate from the archive rather
                    // than from disk.
                    MetaPlate meta = study.getMetaMap().get(name);
                    meta.setEDSName(je.getName());
                }
                finally
                {
                    FileUtils.close(jis);
                }
            }
        }
    }
    

    /**
     * study.xml is read first. properties.txt is optional, and when it is present its "Study Name"
     * value overwrites the name from study.xml.
     */
    protected void readStudyParameters(WattStudy study, JarFile jf)
            throws IOException
    {
		InputStream is = null;
		Reader reader = null;
		try
		{
			ZipEntry reading = new ZipEntry (STUDY_ENTRY);
			is = jf.getInputStream(reading);
			StudyXmlUtil.getInstance().readFromStream(study, is);
			is.close();
			
			reading = new ZipEntry(PROPERTIES_ENTRY);
			is = jf.getInputStream(reading);
			if (is != null) // Properties file may not exist
			{
				study.getProperties().loadFromXML(is);
				is.close();
				//sync name and property, always use this property to store the name
				study.setName(study.getProperties().getProperty("Study Name"));
			}
        }
        finally
		{
            FileUtils.close(reader);
        	FileUtils.close(is);
		}
    }
    
	/**
	 * protocol.xml is optional. When it is missing and the study still has no protocol, a default
	 * one from AnalysisProtocolUtil is installed.
	 */
	protected void readAnalysisProtocol(WattStudy study, JarFile jf)
			throws IOException
	{
        ZipEntry reading = new ZipEntry(PROTOCOL_ENTRY);
        InputStream is = null;
        try
        {
            is = jf.getInputStream(reading);
            if (is != null)
            {
                AnalysisProtocol ap = AnalysisProtocolXmlUtil.getInstance()
                        .readFromStream(is,SDSApplicationContextFactory.buildContext());
                is.close();
                study.setAnalysisProtocol(ap);
            }
            else if (study.getAnalysisProtocol() == null)
            {
                IAnalysisProtocol p = AnalysisProtocolUtil.getDefaultProtocol(study);
                study.setAnalysisProtocol(p);
            }
        }
        finally
        {
        	FileUtils.close(is);
        }
	}

	/**
	 * Reads nothing and always reports false.
	 */
	protected boolean readAnalysisResults(WattStudy study, JarFile jf)
			throws IOException
	{
		return false;
	}

	
	/**
	 * Returns bare file names, not paths. The list is empty when sLastDirectory is null or cannot
	 * be listed, because File.list then returns null. The list returned by Arrays.asList is fixed
	 * in size.
	 */
	public Collection findAll()
	{
		String[] names = sLastDirectory == null ? null : sLastDirectory.list(FILE_FILTER);
		if (names == null) {
			return new ArrayList<String>();
		}
		return Arrays.asList(names);
	}
    
    
    public static void write(String s, OutputStream out)
            throws IOException
    {
        // Uses the platform default charset. writeln uses it only for the ASCII CRLF.
        byte[] bytes = s.getBytes();
        out.write(bytes, 0, bytes.length);
    }
    
    
    public static void writeln(String s, OutputStream out)
            throws IOException
    {
        // meta plates are read back as UTF-8
        byte[] bytes = s.getBytes("UTF-8");
        out.write(bytes, 0, bytes.length);
        //TODO: use System.getProperty("line.separator")
        write("\r\n", out);
    }
    
    
    /**
     * Reads the whole input stream into a string.
     */
    public static String readFully(InputStream in) throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream ();
        FileUtils.copy(in, baos);
        return baos.toString();
    }
    
    
    /**
     * The stream is first copied to a temp .eds file, because the persistence store loads from a
     * file identifier. The temp file is deleted in the finally block whether or not the load
     * succeeds.
     */
    public IExperiment readExperiment(InputStream in)
            throws IOException
     {
        File temp = File.createTempFile("addeds", ".eds");
        FileOutputStream fos = new FileOutputStream(temp);
        try {
            FileUtils.copy(in, fos);
        } finally {
            fos.close();
        }
        IExperiment experiment;
        try {
            if (!temp.canRead()) {
                throw new IOException("Cant read " + temp.getName());
            }

            IPersistenceStore pStore = (IPersistenceStore)SDSApplicationContextFactory.buildContext().getBean("filePersistenceStore");
            PersistenceIdentifier pi = new PersistenceIdentifier (temp);
            experiment = pStore.load(pi, ExperimentAdder.SKIPList);
            experiment.setFile(temp);
        } finally {
            temp.delete();
        }
        return handleFlags(experiment);
    }
    
    
	/**
	 * Applies the flags first, so with NO_IMAGES the caller's experiment object itself loses its
	 * raw data before it is serialized. The bytes are written to a temp file, then copied into
	 * out, so the caller must already have opened the target entry.
	 */
	public void storeExperiment(IExperiment exp, OutputStream out) throws Exception
	{
		handleFlags(exp);
		File temp = File.createTempFile("addeds", ".eds");
        PersistenceIdentifier pi = new PersistenceIdentifier (temp);
        IPersistenceStore pStore = (IPersistenceStore)SDSApplicationContextFactory.buildContext().getBean("filePersistenceStore");
        pStore.store(exp, pi);

		FileInputStream in = new FileInputStream(temp);
        FileUtils.copy (in, out);
        in.close();
        temp.delete();
	}
	
	
	/**
	 * Changes the given experiment in place and returns the same object.
	 */
	protected IExperiment handleFlags(IExperiment experiment)
	{
		if ((mFlags & NO_IMAGES) != 0) {
			experiment.setRawData(new ArrayList<>()); // throw away data
		}
		return experiment;
	}


	/**
	 * strip the eds/ from the front of the input string if it exists
	 * otherwise just return the input string
	 * @param in
	 * @return
	 */
	private static String stripLeadingEDS(String in)
	{
	    String out = in;
	    if (in.startsWith(EDS_DIR_ENTRY))
	    {
	        out = in.substring(EDS_DIR_ENTRY.length());
	    }
	    return out;
	}
	
	/**
	 * Turns a missing entry, where getInputStream returns null, into a MissingComponentException.
	 */
	public static InputStream getRequiredInputStream(JarFile jf, String key)
			throws IOException
	{
		ZipEntry ze = new ZipEntry(key);
		InputStream is = jf.getInputStream(ze);
		if (is == null)
		{
			throw new MissingComponentException(MissingComponentException.UNRECOGNIZED_CONTENT);
		}
		return is;
	}

    /**
     * File chooser that checks the study name and asks before overwriting
     * or reusing an already open file.
     */
    private static class SaveAsFileChooser extends JFileChooser
    {
        /**
         * The study whose name replaces an invalid entry in the name field.
         */
        private IStudy study;

        /**
         * The file first proposed by askFilename. approveSelection skips the already-open check
         * when the choice equals it.
         */
        private File file;

        /**
         * Created lazily by getFocusListener. The same instance is returned on every call.
         */
        private FocusListener focusListener;

        /**
         * Suffix of the EDM filter, used both to validate names and to append to them.
         */
        private String suffix;


        public SaveAsFileChooser (File file, SDSFileFilter filter, IStudy study)
            {
            super (file);
            this.study = study;
            this.file = file;
            JTextField[] fields = getTextFields(this);
            JTextField studyName = fields[0];
            this.suffix = filter.getSuffix();
            
            addChoosableFileFilter(filter);
            }


        private FocusListener getFocusListener ()
            {
            if (focusListener == null)
            {
                focusListener = new FocusListener()
                {
                    // When focus leaves the field, an invalid name triggers an error dialog and is
                    // reset to the study name, and focus returns to the field. A valid name gets
                    // the suffix appended if it lacks it.
                    public void focusLost(FocusEvent e)
                    {
                        JTextField tf = (JTextField)e.getSource();
                        String name = tf.getText();
                        if (!ExperimentName.isValid(name, new String[] { suffix }))
                        {
                            complain();
                            tf.setText(study.getName());
                            tf.requestFocusInWindow ();
                        }
                        else
                        {
                            String withExtension = ExperimentName.addSuffixIfNeeded(name, suffix);
                            if (withExtension != name)
                            {
                                tf.setText(withExtension);
                            }
                        }
                    }
    
    
                    public void focusGained(FocusEvent e)
                    {
                    }
                };
            }
            return focusListener;
        }


        /**
        Does a depth first search to find JTextFields.  
         @param fc JFileChooser to search
         @return array of all JTextFields found
         */
        private JTextField[] getTextFields(JFileChooser fc)
            {
            // Iterative depth-first walk using an explicit stack. Text fields are collected but
            // never descended into. Any other component is pushed, and its children are examined
            // only if it is a Container.
            Vector v = new Vector();
            Stack s = new Stack();
            s.push(fc);
            while (!s.isEmpty()) {
                Component c = (Component) s.pop();
                if (c instanceof Container) {
                    Container d = (Container) c;
                    for (int i = 0; i < d.getComponentCount(); i++) {
                        if (d.getComponent(i) instanceof JTextField) {
                            v.add(d.getComponent(i));
                        } else {
                            s.push(d.getComponent(i));
                        }
                    }
                }
            }
            JTextField[] arr = new JTextField[v.size()];
            for (int i = 0; i < arr.length; i++) {
                arr[i] = (JTextField) v.get(i);
            }
            return arr;
            }


        private void complain ()
            {
            Application.getInstance();
            JOptionPane.showMessageDialog(Application.getRootFrame(), 
                                          I18NHELPER.getMessage(INVALID_STUDY_NAME_ERR_KEY), 
                                          I18NHELPER.getMessage(STUDY_ERROR), 
                                          JOptionPane.ERROR_MESSAGE);
            }


        /**
         * Adds the filter's suffix if missing, so "run2" becomes "run2" plus the suffix, then
         * checks the name. If the chosen file is open in an editor and is not the proposed file,
         * an error is shown and the dialog stays open. An existing file is replaced only after the
         * user answers Yes.
         */
        public void approveSelection ()
            {
            File theFile = getSelectedFile();
            theFile = ((SDSFileFilter)getFileFilter()).addSuffixIfNeeded (theFile);
            if (!ExperimentName.isValid (theFile.getName(), new String[] { suffix }))
            {
                complain();
                return;
            }
            if (!theFile.equals(file) && StudyEditorManager.instance().getEditorFor(theFile.getPath()) != null)
            {
                String msg = I18NHELPER.getMessage(FILE_ALREADY_OPEN_MESSAGE_KEY, new String[] { theFile.getAbsolutePath() });
                String title = I18NHELPER.getMessage(FILE_ALREADY_OPEN_TITLE_KEY);
                JOptionPane.showMessageDialog(com.nortaro.sds.platform.framework.Application.getRootFrame(),
                                              msg, title, JOptionPane.ERROR_MESSAGE);
            }
            else
            {
                if (theFile.exists())
                {
                    String msg = I18NHELPER.getMessage(FILE_ALREADY_EXISTS_MESSAGE_KEY, new String[] { theFile.getAbsolutePath() });
                    String title = I18NHELPER.getMessage(FILE_ALREADY_EXISTS_TITLE_KEY);
                    int confirmation = JOptionPane.showConfirmDialog(com.nortaro.sds.platform.framework.Application.getRootFrame(),
                                                  msg, title, JOptionPane.YES_NO_OPTION);
                    if (confirmation == JOptionPane.YES_OPTION)
                    {
                        setSelectedFile (theFile);
                        super.approveSelection();
                    }
                }
                else
                {
                    // The suffixed file is set as the selection before approving, so
                    // getSelectedFile in askFilename returns the name with the suffix.
                    setSelectedFile(theFile);
                    super.approveSelection();
                }
            }
            }
        }

}
