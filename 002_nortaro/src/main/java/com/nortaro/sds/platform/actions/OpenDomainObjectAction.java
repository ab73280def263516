/*
 * Opens a data file, either passed as the event source or picked in a file chooser, in the editor
 * of its domain type. The chooser's filters come from the extensions that every domain type's
 * toolset reports. performOpenFile stops on a missing file or a name that
 * StringUtils.isFileNameTrimmable reports. It brings an already-open editor forward unless
 * ignoreFileAlreadyOpen is set, and it checks estimated memory. Loading then runs on a new thread
 * in doEditFile: the domain object is built off the Swing thread and handed to the toolset's edit
 * on the event thread, while progress and error dialogs are posted back to the event thread.
 */
package com.nortaro.sds.platform.actions;

import com.nortaro.sds.platform.application.ApplicationState;
import com.nortaro.sds.platform.domain.DomainObjectHolder;
import com.nortaro.sds.platform.domain.DomainType;
import com.nortaro.sds.platform.domain.IDomainManager;
import com.nortaro.sds.platform.domain.IDomainToolset;
import com.nortaro.sds.platform.editor.Editor;
import com.nortaro.sds.platform.editor.EditorManager;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.framework.SDSUncaughtExceptionHandler;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.memory.ISDSMemoryEstimator;
import com.nortaro.sds.platform.memory.MemoryHedge;
import com.nortaro.sds.platform.memory.MemoryUtils;
import com.nortaro.sds.platform.swing.action.SDSAbstractAction;
import com.nortaro.sds.platform.util.CompositeSDSFileFilter;
import com.nortaro.sds.platform.util.SDSFileFilter;
import com.nortaro.sds.platform.util.StringUtils;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;

public class OpenDomainObjectAction extends SDSAbstractAction {
	private static final long serialVersionUID = 5343028991214772503L;

	private static final Logger LOGGER = Logger.getLogger(OpenDomainObjectAction.class);

	private static final I18nHelper I18NHELPER = new I18nHelper(OpenDomainObjectAction.class);

	/**
	 * This flag when set to true skips validating if the dataset is already open.
	 * If the dataset is already opened we just go ahead and try to open again.
	 */
	private boolean  ignoreFileAlreadyOpen = false;

	/**
	 * One chooser is kept for the life of the action, so the directory it shows carries over
	 * between dialogs; selectFile replaces its filters on each call.
	 */
	private JFileChooser fileChooser;

	public OpenDomainObjectAction() {
		initFileChooser();
	}

	public OpenDomainObjectAction(String name) {
		super(name);
		initFileChooser();
	}

	public OpenDomainObjectAction(String name, Icon icon) {
		super(name, icon);
		initFileChooser();
	}

	/**
	 * Every constructor calls this, so fileChooser is set before selectFile can run; the chooser
	 * starts in the last data directory recorded in ApplicationState.
	 */
	private void initFileChooser() {
		fileChooser = new JFileChooser();
		fileChooser.setCurrentDirectory(getDefaultDir());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The collection request comes before performOpenFile runs its memory check.
		System.gc();
		IDomainManager domainManager = (IDomainManager) SDSApplicationContextFactory.buildContext().getBean("domainManager");

		Object src = e.getSource();
		// A File as the event source skips the dialog; any other source shows the chooser, and a
		// cancelled dialog gives null, which ends the action at the check below.
		File fileToOpen = (src instanceof File) ? (File) src : selectFile(getSupportedExtensions(domainManager));

		if (fileToOpen != null) {
			performOpenFile(fileToOpen);
		}
	}

	/**
	 * Can be called directly with a file, skipping the chooser; it shows dialogs itself, so it
	 * belongs on the Swing event thread, and it returns before loading ends because the load runs
	 * on its own thread.
	 */
	public void performOpenFile(File fileToOpen) {
		//File file does not exists
		if (!fileToOpen.exists()) {
			JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop().getRootFrame(),
					I18NHELPER.getMessage("OpenDomainObjectAction.FILE_NOT_EXISTS"),
					I18NHELPER.getMessage("ERROR"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		// check file path to be trimed
		if (StringUtils.isFileNameTrimmable(fileToOpen)) {
			return;
		}

		// check if the file is already open
		Editor possibleEditor = EditorManager.getInstance().getEditorFor(fileToOpen);
		// With the flag set, an open editor for the same file is disregarded and the file is
		// loaded again.
		if (!this.ignoreFileAlreadyOpen && possibleEditor != null) {
			String title = I18NHELPER.getMessage("OpenDomainObjectAction.FILE_ALREADY_OPEN_TITLE");
			String msg = I18NHELPER.getMessage("OpenDomainObjectAction.FILE_ALREADY_OPEN_MSG",
					new String[] { fileToOpen.getName() });
			JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop().getRootFrame(), msg, title,
					JOptionPane.INFORMATION_MESSAGE);
			// Brings the existing editor to the front instead of loading a second copy.
			EditorManager.getInstance().selectEditor(possibleEditor);

		} else if (checkMemory(fileToOpen)) {
			// Reached only when checkMemory approved the file; otherwise checkMemory has already
			// shown its low-memory error.
			try {
				// A MalformedURLException from this conversion goes to the catch below and no
				// thread is started.
				final URL url = fileToOpen.toURL();
				// Loading on a separate thread leaves the event thread free to paint the progress
				// indicator that doEditFile posts; the domain manager bean is fetched again inside
				// the thread.
				new Thread(new Runnable() {
					public void run() {
						IDomainManager domainManager = (IDomainManager) SDSApplicationContextFactory.buildContext().getBean(
								"domainManager");
						doEditFile(domainManager, url);
					}
				}).start();
			} catch (MalformedURLException e1) {
				LOGGER.error(e1.getMessage(), e1);
				JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop().getRootFrame(),
						I18NHELPER.getMessage("OpenDomainObjectAction.FILE_ERROR"),
						I18NHELPER.getMessage("ERROR"),
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Asks the SDSMemoryEstimator bean how much memory a file of this byte length needs and tests
	 * that with MemoryUtils.available. The debug line gives megabytes by shifting right 20 bits,
	 * so 157286400 bytes logs 150MB. Returns false after showing the error dialog.
	 */
	private boolean checkMemory(File fileToOpen) {
		ISDSMemoryEstimator estimator = (ISDSMemoryEstimator) SDSApplicationContextFactory.buildContext().getBean(
				"SDSMemoryEstimator");
		long fileSize = fileToOpen.length();
		long requiredSize = estimator.memoryForFileSize(fileSize);
		if (!MemoryUtils.available(requiredSize)) {
			MemoryUtils.LOGGER.debug("Cannot allocate " + (requiredSize >> 20) + "MB memory");
			JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop().getRootFrame(),
					I18NHELPER.getMessage("OpenDomainObjectAction.LowMem"),
					I18NHELPER.getMessage("OpenDomainObjectAction.Error"),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		return true;
	}

	/**
	 * A TreeSet merges the toolsets' extensions, dropping duplicates and sorting them, so two
	 * types that share an extension yield one chooser filter; no domain types gives an empty
	 * array.
	 */
	protected String[] getSupportedExtensions(IDomainManager domainManager) {
		DomainType[] domainTypes = domainManager.getDomainTypes();
		Set<String> allExtensions = new TreeSet<String>();
		for (int i = 0; i < domainTypes.length; i++) {
			IDomainToolset toolset = domainManager.getDomainToolset(domainTypes[i]);
			String[] extensions = toolset.getSupportedFileExtensions();
			allExtensions.addAll(Arrays.asList(extensions));
		}
		return allExtensions.toArray(new String[0]);
	}

	/**
	 * Runs on the worker thread: shows progress, builds the domain object from the URL, lets
	 * configureDomainObject adjust it, then opens it through its toolset. A null domain object or
	 * null domain type ends without an editor and without an error dialog.
	 */
	private void doEditFile(IDomainManager domainManager, URL fileURL) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Application.getInstance().getActiveDesktop().showProgress(I18NHELPER.getMessage("OpenDomainObjectAction.OPENING_FILE"), null);
			}
		});
		Throwable throwable = null;
		try {
			final DomainObjectHolder objectHolder = domainManager.createDomainObject(fileURL);
			Object domainObject = objectHolder.getDomainObject();
			if (domainObject != null) {
				configureDomainObject(objectHolder);
				DomainType domainType = objectHolder.getDomainType();
				if (domainType != null) {
					final IDomainToolset domainToolset = domainManager.getDomainToolset(domainType);
					// invokeAndWait blocks this thread until edit returns, so progress is cleared
					// only after the editor is up; an exception thrown by edit arrives wrapped in
					// InvocationTargetException.
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							domainToolset.edit(objectHolder);
						}
					});
				}
			}
		} catch (Throwable th) {
			// Unwrapping lets the dialog below react to the toolset's own exception type rather
			// than the wrapper.
			if (th instanceof InvocationTargetException && th.getCause() != null)
				th = th.getCause();
			// MemoryHedge.freeMemory runs before logging and before any dialog is built.
			if (th instanceof OutOfMemoryError)
				MemoryHedge.freeMemory();
			LOGGER.error(th.getMessage(), th);
			throwable = th;
		} finally {
			// Progress is cleared on every outcome, posted to the event thread like the other UI
			// calls here.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					Application.getInstance().getActiveDesktop().showProgress(null, null);
				}
			});
		}
		if (throwable != null) {
			final Throwable error = throwable;
			// Queued after the progress-clearing task from this same thread, so it runs once the
			// indicator is cleared. Out-of-memory gets the shared handler's message; a runtime
			// exception shows its own message, or a generic one when that is null or empty; any
			// other Throwable gets a generic file error.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if (error instanceof OutOfMemoryError) {
						SDSUncaughtExceptionHandler.showOutOfMemoryMessage();
					} else if (error instanceof RuntimeException) {
						String message = ((RuntimeException) error).getMessage();
						if (message == null || message.length() == 0)
							message = I18NHELPER.getMessage("OpenDomainObjectAction.FILE_OPEN_ERROR");
						JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop().getRootFrame(),
								message,
								I18NHELPER.getMessage("ERROR"),
								JOptionPane.ERROR_MESSAGE);
					} else {
						JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop().getRootFrame(),
								I18NHELPER.getMessage("OpenDomainObjectAction.FILE_ERROR"),
								I18NHELPER.getMessage("ERROR"),
								JOptionPane.ERROR_MESSAGE);
					}
				}
			});
		}
	}

	/**
	 * This is a good place to put in some configuration information about a domain
	 * object. It's not configured in the base class which does nothing with the
	 * information.
	 */
	protected void configureDomainObject(DomainObjectHolder objectHolder) {
		// Does nothing
	}

	/**
	 * Rebuilds the filters on each call: accept-all is switched off, old filters are removed, one
	 * filter is added per extension, and a composite of them all is added last and selected as the
	 * default. The directory shown when the dialog closes is saved as the last data directory even
	 * on cancel; the result is null unless the user approves.
	 */
	protected File selectFile(String[] extensions) {
		File selectedFile = null;

		// disable the accept-all filter
		fileChooser.setAcceptAllFileFilterUsed(false);

		// remove all previously used filters
		FileFilter[] prevFilters = fileChooser.getChoosableFileFilters();
		for (FileFilter filter : prevFilters) {
			fileChooser.removeChoosableFileFilter(filter);
		}

		// create a new filter based on these extensions
		CompositeSDSFileFilter compositeFilter = new CompositeSDSFileFilter();

		// add individual filters
		for (String extension : extensions) {
			SDSFileFilter fileFilter = new SDSFileFilter(extension, getDescription(extension));
			compositeFilter.add(fileFilter);
			fileChooser.addChoosableFileFilter(fileFilter);
		}

		// add composite filter last and make it the default
		fileChooser.addChoosableFileFilter(compositeFilter);
		fileChooser.setFileFilter(compositeFilter);

		//actually perform the select
		int result = fileChooser.showOpenDialog(Application.getInstance().getActiveDesktop().getRootFrame());
		ApplicationState.setsLastDataDirectory(fileChooser.getCurrentDirectory().getAbsolutePath());

		if (JFileChooser.APPROVE_OPTION == result) {
			selectedFile = fileChooser.getSelectedFile();
		}
		return selectedFile;
	}

	protected File getDefaultDir() {
		return new File(ApplicationState.getsLastDataDirectory());
	}

	/**
	 * Known extensions take their description from the matching SDSFileFilter constant, "*" gets a
	 * fixed all-files label, and any other extension describes itself, so "xyz" is shown as "xyz".
	 */
	private String getDescription(String extension) {
		String desc = extension;
		if ("eds".equals(extension)) {
			desc = SDSFileFilter.EDS.getDescription();
		} else if ("edt".equals(extension)) {
			desc = SDSFileFilter.EDT.getDescription();
		} else if ("edm".equals(extension)) {
			desc = SDSFileFilter.EDM.getDescription();
		} else if ("sds".equals(extension)) {
			desc = SDSFileFilter.SDS.getDescription();
		} else if ("sdt".equals(extension)) {
			desc = SDSFileFilter.SDT.getDescription();
		} else if ("sdm".equals(extension)) {
			desc = SDSFileFilter.SDM.getDescription();
		} else if ("*".equals(extension)) {
			desc = "All Files (*.*)";
		}
		return desc;
	}

	public boolean  isIgnoreFileAlreadyOpen() {
		return ignoreFileAlreadyOpen;
	}

	public void setIgnoreFileAlreadyOpen(boolean ignoreFileAlreadyOpen) {
		this.ignoreFileAlreadyOpen = ignoreFileAlreadyOpen;
	}
}
