/*
 * Runs firmware upgrades of the default instrument from package folders under the application's
 * home "updates" folder, and re-broadcasts their progress as UpgradeStatusEvents to registered
 * listeners. update first checks that the local version is newer than the instrument's and that
 * the folder has entries, then doUpdate uploads each sorted package subfolder through
 * AztecInstrumentUpdateManager. After starting each upload, the calling thread blocks on this
 * object's monitor until an instrument upgrade event (completed, aborted or rebooting) calls
 * notifyUpdateCompletion. Instrument events arrive through one cached InstrumentListener and are
 * dispatched by the text of their message. After a reboot message the updates folder may be
 * renamed with a date suffix, and a later "upgrade finished" message disconnects the instrument.
 */
package com.nortaro.sds.instrument.aztec;

import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.platform.instrument2.InstrumentChangedException;
import com.nortaro.sds.platform.instrument2.InstrumentEvent;
import com.nortaro.sds.platform.instrument2.InstrumentListener;
import com.nortaro.sds.platform.instrument2.InstrumentUpgradeEvent;
import com.nortaro.sds.platform.instrument2.InstrumentVersionUtil;
import com.nortaro.sds.platform.log4j.SDSLevel;
import com.nortaro.sds.platform.update.FileUploadCompletedEvent;
import com.nortaro.sds.platform.update.FileUploadListener;
import com.nortaro.sds.platform.update.FileUploadStartedEvent;
import com.nortaro.sds.platform.update.IUpdateManager;
import com.nortaro.sds.platform.update.RebootingEvent;
import com.nortaro.sds.platform.update.UpgradeAbortedEvent;
import com.nortaro.sds.platform.update.UpgradePackageStartedEvent;
import com.nortaro.sds.platform.update.UpgradeStartedEvent;
import com.nortaro.sds.platform.update.UpgradeStatusEvent;
import com.nortaro.sds.platform.update.UpgradeStatusListener;
import com.nortaro.sds.platform.util.FileUtilities;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EventListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.event.EventListenerList;

import org.apache.log4j.Logger;
import org.osgi.framework.Version;

public class SpringUpdateManager implements IUpdateManager {

    /**
     * Relative path added to the end of every package's upload list.
     */
    private static final String INSTRUMENT_INI = "../instrument.ini";
    public static final String PARAM_RENAME_FOLDER = "rename-folder";
    private static final String SRC_DIR_KEY = "upload-dir";
    private static final String UPLOAD_LISTENER_KEY = "upload-listener";
    private static final String SRC_FILES_KEY = "upload-files";
    private static final String SRC_FOLDER = "updates";
    private static final String UPDATE_FILE_PATTERN = "yyyy.MM.dd";
    /**
     * Fallback of 360 seconds used when a reboot message carries no parseable time.
     */
    private static final int DEFAULT_ESTIMATED_TIME_TO_WAIT_FOR_REBOOT_IN_SECS = 6 * 60;// 6 minutes

    private static final Logger LOGGER = Logger.getLogger(SpringUpdateManager.class);

    /**
     * Holds UpgradeStatusListeners; every access is synchronized on this object.
     */
    private EventListenerList mListeners = new EventListenerList();

    private FileUploadListener fileUploadListener;
    private String mSrcDir;
    private InstrumentListener mInstrumentListener;
    private List<String> mUploadFilePaths;
    /**
     * Name of the package subfolder being uploaded, used in log lines and as the fallback package
     * title.
     */
    private String mUpdatePkg; // the current upload package.
    /**
     * Set by a reboot message; a later "upgrade finished" message disconnects only when this is
     * true.
     */
    private boolean mReceivedRebootEvent = false;
    /**
     * Ends the wait loop in doUpdate once the instrument reports that it is rebooting.
     */
    private boolean mRebootInitiated = false;
    private boolean mUpgradeAborted = false;
    /**
     * Handshake flag guarded by this object's monitor: set by notifyUpdateCompletion, consumed by
     * waitForUpdateCompletion.
     */
    private boolean mUpdateNotified = false;
    /**
     * Phrases searched for inside upgrade messages; handleUpgradeEvent tests them in this order,
     * so the first one found decides the handler.
     */
    private static final String EVENT_UPGRADE_REBOOTING = "reboot starting";
    private static final String EVENT_UPGRADE_STARTED = "upgrade started";
    private static final String EVENT_UPGRADE_ABORTED = "upgrade aborted";
    private static final String EVENT_UPGRADE_COMPLETED = "upgrade completed";
    private static final String EVENT_UPGRADE_FINISHED = "upgrade finished";

    private boolean mRenameFolder = true;// default behavior is to rename the
                                         // folder after firmware update

    public boolean hasPendingUpdates() {
        return pendingUpdatesExist();
    }

    /**
     * Does nothing and returns false when pendingUpdatesExist is false; a missing context or
     * missing rename-folder entry means the folder is renamed after the reboot.
     */
    public boolean update(Map context) {
        boolean success = false;
        if (pendingUpdatesExist()) {

            LOGGER.log(SDSLevel.WORKFLOW, "Firmware upgrade started.");

            Object paramObj = null;
            if (context != null) {
                paramObj = context.get(PARAM_RENAME_FOLDER);
            }
            mRenameFolder = paramObj == null ? true : (Boolean) paramObj;

            success = doUpdate();

            LOGGER.log(SDSLevel.WORKFLOW, "Firmware upgrade ended.");
        }
        return success;
    }

    /**
     * Example: local 1.2.0 against instrument 1.1.0 compares greater than zero, so the result is
     * true when the updates folder lists at least one entry. A null remote string becomes 0.0.0,
     * so any local version that can be built counts as newer.
     */
    private boolean pendingUpdatesExist() {
        String dir = getUpdateDir();
        String localVersionStr = InstrumentVersionUtil.getLocalInstrumentVersionString();
        // if local version is null, then no new version exists for update.
        if (localVersionStr == null) {
            return false;
        }

        String remoteVersionStr = "";

        try {
            remoteVersionStr = InstrumentVersionUtil.getRemoteInstrumentVersionString();
        } catch (InstrumentChangedException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null,
                    I18nHelper.getMessage(SpringUpdateManager.class, "SpringUpdateManager.INSTRUMENT_CHANGED_EXCEPTION"),
                    I18nHelper.getMessage(I18nHelper.class, "ERROR"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        Version l_Version = InstrumentVersionUtil.createVersion(localVersionStr);
        Version r_Version = remoteVersionStr == null ? InstrumentVersionUtil.createVersion("0.0.0")
                : InstrumentVersionUtil.createVersion(remoteVersionStr);

        boolean localVersionIsNewer = false;
        boolean isFolderNotEmpty = false;

        // If either version cannot be built, both flags stay false and the result is false.
        if ((l_Version != null) && (r_Version != null)) {
            LOGGER.debug("current version=" + remoteVersionStr);
            LOGGER.debug("updating version=" + localVersionStr);

            localVersionIsNewer = l_Version.compareTo(r_Version) > 0;

            String[] contents = null;
            // list() counts both files and subfolders, and gives null when the folder does not
            // exist.
            if (dir != null) {
                contents = new File(dir).list();
            }
            isFolderNotEmpty = (contents != null) && (contents.length > 0);
        }
        return localVersionIsNewer && isFolderNotEmpty;
    }

    private String getUpdateDir() {
        String home = Application.getInstance().getEnvironment().getHomeDir();
        return home + "/" + SRC_FOLDER;
    }

    /**
     * Runs on the caller's thread and blocks until the instrument reboots or the upgrade is
     * aborted; returns true only if no abort was recorded and no exception was thrown.
     */
    private boolean doUpdate() {
        boolean success = false;
        // Clears any notification left from an earlier run so the first wait really waits.
        mUpdateNotified = false;

        // The listener is attached before any upload starts, so the first upgrade events are not
        // missed.
        registerInstrumentListener();

        try {
            IInstrumentManager im = (IInstrumentManager) SDSApplicationContextFactory.buildContext().getBean(
                    "instrumentManager");
            im.connectDefaultInstrument();

            String rootUpdateDir = getRootUpdateDir();
            List<File> uploadpackages = findUpdatePackages(rootUpdateDir);
            int numOfPackages = uploadpackages.size();
            if (numOfPackages > 0) {
                fireUpgradeStatusEvent(new UpgradeStartedEvent(this));
            }
            int pkgIndex = 0;

            File pkg;
            // For each package: set the source folder, build its file list, start the upload, then
            // block until a completion, abort or reboot notification. The loop stops early once an
            // abort is recorded.
            do {
                pkg = uploadpackages.get(pkgIndex);
                mUpdatePkg = pkg.getName(); // for example "1.0.0.34"
                mSrcDir = rootUpdateDir + "/" + mUpdatePkg;
                mSrcDir.replace("\\", "/");

                buildUploadFileList();
                updateInstrument();
                waitForUpdateCompletion();
                pkgIndex++;
            } while (pkgIndex < numOfPackages && !isUpgradeAborted());

            // Each completion notification wakes one wait; the thread keeps waiting until a reboot
            // message sets mRebootInitiated or an abort is recorded.
            while (!mRebootInitiated && !isUpgradeAborted()) {
                waitForUpdateCompletion();
            }

            success = !isUpgradeAborted();
        } catch (Exception e) {
            success = false;
            e.printStackTrace();
        }

        return success;
    }

    /**
     * Each call consumes one notification, so a notification given before the wait begins still
     * releases it. An interrupt becomes a RuntimeException, which doUpdate catches and turns into
     * a false result.
     */
    private synchronized void waitForUpdateCompletion() {
        try {
            while (!mUpdateNotified) {
                wait();
            }
            mUpdateNotified = false;
        } catch (InterruptedException e) {
            throw new RuntimeException("failed to update.");
        }
    }

    private synchronized void notifyUpdateCompletion() {
        mUpdateNotified = true;
        notifyAll();
    }

    /**
     * buildListener returns the same cached instance that registerInstrumentListener added, so the
     * removal matches by identity.
     */
    private void unRegisterInstrumentListener() {
        IInstrumentManager im = (IInstrumentManager) SDSApplicationContextFactory.buildContext().getBean(
                "instrumentManager");
        IInstrument inst = im.getDefaultInstrument();
        InstrumentListener listener = buildListener();
        inst.removeInstrumentListener(listener);
    }

    private void registerInstrumentListener() {
        IInstrumentManager im = (IInstrumentManager) SDSApplicationContextFactory.buildContext().getBean(
                "instrumentManager");
        IInstrument inst = im.getDefaultInstrument();
        InstrumentListener listener = buildListener();
        inst.addInstrumentListener(listener);
    }

    /**
     * Created lazily and reused; ignores every InstrumentEvent that is not an
     * InstrumentUpgradeEvent.
     */
    private InstrumentListener buildListener() {
        if (mInstrumentListener == null) {
            mInstrumentListener = new InstrumentListener() {
                public void stateChanged(InstrumentEvent event) {
                    if (event instanceof InstrumentUpgradeEvent) {
                        handleUpgradeEvent((InstrumentUpgradeEvent) event);
                    }
                }

            };
        }
        return mInstrumentListener;
    }

    /**
     * Messages are matched with contains in the order of the phrase constants; a message
     * containing none of them is only logged.
     */
    private void handleUpgradeEvent(InstrumentUpgradeEvent event) {
        LOGGER.debug("upgrade event received:" + event.getUpgradeMessage());
        if (event.getUpgradeMessage().contains(EVENT_UPGRADE_REBOOTING)) {
            handleUpgradeRebooting(event);
        } else if (event.getUpgradeMessage().contains(EVENT_UPGRADE_STARTED)) {
            handleUpgradeStarted(event);
        } else if (event.getUpgradeMessage().contains(EVENT_UPGRADE_ABORTED)) {
            handleUpgradeAborted(event);
        } else if (event.getUpgradeMessage().contains(EVENT_UPGRADE_COMPLETED)) {
            handleUpgradeCompleted(event);
        } else if (event.getUpgradeMessage().contains(EVENT_UPGRADE_FINISHED)) {
            handleUpgradeFinished(event);
        }
    }

    /**
     * Runs on a new thread and disconnects only if a reboot message was received earlier;
     * otherwise it does nothing.
     */
    private void handleUpgradeFinished(InstrumentUpgradeEvent event) {
        new Thread(new Runnable() {
            public void run() {
                if (mReceivedRebootEvent) {
                    cleanupConnection();
                }
            }
        }).start();
    }

    private void handleUpgradeRebooting(final InstrumentUpgradeEvent event) {
        // Set on the event thread before the worker thread starts, so a following "upgrade
        // finished" message can see it.
        mReceivedRebootEvent = true;
        new Thread(new Runnable() {
                    public void run() {
                        // Listeners receive the estimated reboot time before the waiting thread is
                        // released and the folder is renamed.
                        fireUpgradeStatusEvent(new RebootingEvent(SpringUpdateManager.this, parseRebootEstimatedWaitingTimeInSecs(event
                                .getUpgradeMessage())));
                        doHandleUpgradeRebooting(event);
                    }
                }).start();

    }

    /**
     * Setting mRebootInitiated before notifying lets doUpdate leave its final wait loop. With
     * renaming enabled, <home>/updates becomes <home>/updates- plus today's yyyy.MM.dd date; an
     * IOException from the canonical path lookup is printed and skips the rename.
     */
    private void doHandleUpgradeRebooting(InstrumentUpgradeEvent event) {
        mRebootInitiated = true;
        notifyUpdateCompletion();

        if (mRenameFolder) {
            String rootUpdateDir = getRootUpdateDir();
            try {
                LOGGER.debug("original updates folder path=" + rootUpdateDir);
                File orig = new File(rootUpdateDir);
                LOGGER.debug("original updates folder cononical path=" + orig.getCanonicalPath());
                LOGGER.debug("renamed updates folder path=" + buildRenamedFileName(rootUpdateDir));
                File fto = new File(buildRenamedFileName(rootUpdateDir));
                LOGGER.debug("renamed updates folder cononical path=" + fto.getCanonicalPath());
                orig.renameTo(fto); // append a yyyy.MM.dd date suffix to the folder name
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Prefers the package title parsed from the message and falls back to the current folder name
     * when the message has none.
     */
    private void handleUpgradeStarted(InstrumentUpgradeEvent event) {
        LOGGER.debug("upgrade started for package <" + mUpdatePkg + ">.");
        String parsedPkgTitle = parseUpgradePackageName(event.getUpgradeMessage());
        String pkgName = parsedPkgTitle == null ? mUpdatePkg : parsedPkgTitle;
        fireUpgradeStatusEvent(new UpgradePackageStartedEvent(this, pkgName));
    }

    /**
     * The abort flag is set before the waiting thread is woken, so doUpdate sees it and stops. The
     * lock taken in updateInstrument is released here.
     */
    private void handleUpgradeAborted(InstrumentUpgradeEvent event) {
        setUpgradeAborted(true);
        IInstrumentManager im = (IInstrumentManager) SDSApplicationContextFactory.buildContext().getBean(
                "instrumentManager");
        IInstrument inst = im.getDefaultInstrument();
        ((AztecInstrument) inst).unLock();
        fireUpgradeStatusEvent(new UpgradeAbortedEvent(this, parseUpgradeAbortedMessage(event.getUpgradeMessage())));
        notifyUpdateCompletion();
    }

    private synchronized void setUpgradeAborted(boolean aborted) {
        mUpgradeAborted = aborted;
    }

    private synchronized boolean isUpgradeAborted() {
        return mUpgradeAborted;
    }

    /**
     * Releases the instrument lock taken for this package, then wakes doUpdate so it moves to the
     * next package.
     */
    private void handleUpgradeCompleted(InstrumentUpgradeEvent event) {
        LOGGER.debug("upgrade completed for package <" + mUpdatePkg + ">.");
        IInstrumentManager im = (IInstrumentManager) SDSApplicationContextFactory.buildContext().getBean(
                "instrumentManager");
        IInstrument inst = im.getDefaultInstrument();
        ((AztecInstrument) inst).unLock();
        notifyUpdateCompletion();
    }

    private String buildRenamedFileName(String rootUpdateDir) {
        SimpleDateFormat formatter = new SimpleDateFormat(UPDATE_FILE_PATTERN);
        Date today = new Date();
        return rootUpdateDir + "-" + formatter.format(today);
    }

    private List<File> findUpdatePackages(String rootUpdateDir) {

        File rootDir = new File(rootUpdateDir);
        File[] pkgs = rootDir.listFiles(new DirectoryFileFilter());
        // Arrays.asList gives a fixed-size list backed by the array, which Collections.sort
        // reorders in place.
        List<File> list = Arrays.asList(pkgs);
        Collections.sort(list);

        return list;
    }

    private String getRootUpdateDir() {
        return Application.getInstance().getEnvironment().getHomeDir() + "/" + SRC_FOLDER;
    }

    /**
     * Lists the current package folder's file paths and appends the instrument.ini path.
     */
    private void buildUploadFileList() {
        mUploadFilePaths = FileUtilities.listFilePaths(mSrcDir, false);
        mUploadFilePaths.add(INSTRUMENT_INI);
    }

    /**
     * The instrument lock is kept after a successful start and released later by the completed or
     * aborted handler. If the update call throws, started stays false and the finally block
     * releases the lock at once.
     */
    private void updateInstrument() throws InstrumentChangedException {
        HashMap<Object, Object> updateContents = new HashMap<Object, Object>();
        updateContents.put(SRC_DIR_KEY, mSrcDir);
        updateContents.put(SRC_FILES_KEY, buildUploadFileString());
        updateContents.put(UPLOAD_LISTENER_KEY, getFileUploadListener());

        IInstrumentManager im = (IInstrumentManager) SDSApplicationContextFactory.buildContext().getBean(
                "instrumentManager");
        IInstrument inst = im.getDefaultInstrument();

        boolean locked = ((AztecInstrument) inst).lockForUpdate(100L);
        if (locked) {
            boolean started = false;
            try {
                new AztecInstrumentUpdateManager().update(inst, updateContents);
                started = true;
            } finally {
                if (!started) {
                    ((AztecInstrument) inst).unLock();
                }
            }
        } else {
            // Without the lock, the upgrade is marked aborted and a notification is given, so the
            // next waitForUpdateCompletion returns at once and the package loop ends.
            showMessage();
            setUpgradeAborted(true);
            notifyUpdateCompletion();
        }
    }

    private void showMessage() {
        JOptionPane.showConfirmDialog(null, I18nHelper.getMessage(SpringUpdateManager.class, "SpringUpdateManager.LOCKED"),
                I18nHelper.getMessage(SpringUpdateManager.class, "SpringUpdateManager.TITLE"),
                JOptionPane.YES_NO_OPTION);
    }

    /**
     * Joins the paths with ";", e.g. [a, b, ../instrument.ini] gives "a;b;../instrument.ini"; the
     * trailing separator is deleted, and an empty list gives "".
     */
    private String buildUploadFileString() {
        StringBuilder sb = new StringBuilder(999);
        for (String file : mUploadFilePaths) {
            sb.append(file);
            sb.append(";");
        }
        if (sb.length() > 0) {
            sb.delete(sb.length() - 1, sb.length());
        }
        return sb.toString();
    }

    /**
     * Example of an upgrade package string: upgrade started 1.0.0.34
     * 
     * @param message
     * @return
     */
    public String parseUpgradePackageName(String message) {
        if (message == null) {
            return null;
        }

        String pkgName = null;
        message = message.replace('.', ' ');
        // Returns null when the phrase is absent, so handleUpgradeStarted falls back to the folder
        // name.
        int k = message.indexOf(EVENT_UPGRADE_STARTED);
        if (k != -1) {
            pkgName = message.substring(k + EVENT_UPGRADE_STARTED.length() + 1);
        }

        return pkgName;
    }

    /**
     * Example of an upgrade package string: message="upgrade aborted abortReason"
     * 
     * @param message
     * @return
     */
    public String parseUpgradeAbortedMessage(String message) {
        if (message == null) {
            return null;
        }

        String msg = null;
        // Example: "upgrade aborted low battery." gives "low battery " after the dot-to-space
        // replacement.
        message = message.replace('.', ' ');
        int k = message.indexOf(EVENT_UPGRADE_ABORTED);
        if (k != -1) {
            // Math.min clamps the start, so a message that ends right after the phrase gives ""
            // instead of throwing.
            msg = message.substring(Math.min(k + EVENT_UPGRADE_ABORTED.length() + 1, message.length()));
        }

        return msg;
    }

    /**
     * @param message
     * @return time in secs
     */
    public int parseRebootEstimatedWaitingTimeInSecs(String message) {
        // Returns -1 for a null message or one without the reboot phrase.
        if (message == null) {
            return -1;
        }
        int time = -1;
        message = message.replace('.', ' ');
        int k = message.indexOf(EVENT_UPGRADE_REBOOTING);
        if (k != -1) {
            // Example: "reboot starting 300." becomes "reboot starting 300 ", whose tail " 300 "
            // trims and parses to 300. Text that does not parse gives 360.
            String timeStr = message.substring(k + EVENT_UPGRADE_REBOOTING.length());
            try {
                time = Integer.parseInt(timeStr.trim());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                time = DEFAULT_ESTIMATED_TIME_TO_WAIT_FOR_REBOOT_IN_SECS;
            }
        }

        return time;
    }

    /**
     * Called from the update thread, instrument event threads and worker threads. Listeners are
     * copied under the lock and called outside it, so they may add or remove listeners while an
     * event is being delivered. One listener's exception is logged and does not stop the others.
     */
    private void fireUpgradeStatusEvent(UpgradeStatusEvent event) {
        if (event == null) {
            return;
        }
        UpgradeStatusListener[] listeners = null;
        synchronized (mListeners) {
            listeners = mListeners.getListeners(UpgradeStatusListener.class);
        }
        int count = listeners.length;
        for (int i = 0; i < count; i++) {
            try {
                listeners[i].stateChanged(event);
            } catch (Throwable ex) {
                LOGGER.error(ex);
                ex.printStackTrace();
            }
        }
    }

    /**
     * Null is ignored; adding the same listener twice registers it twice.
     */
    public void addUpgradeStatusListener(UpgradeStatusListener listener) {
        if (listener != null) {
            synchronized (mListeners) {
                mListeners.add(UpgradeStatusListener.class, listener);
            }
        }

    }

    /**
     * The listener list holds pairs of class and listener, hence the step of 2. Every pair holding
     * this exact instance is removed. The loop keeps walking the array it fetched before the first
     * removal.
     */
    public void removeUpgradeStatusListener(UpgradeStatusListener listener) {
        synchronized (mListeners) {
            Object[] listeners = mListeners.getListenerList();
            for (int i = 0; i < listeners.length; i += 2) {
                if (listeners[i + 1] == listener) {
                    mListeners.remove((Class) listeners[i], (EventListener) listeners[i + 1]);
                }
            }
        }

    }

    /**
     * Accepts directories only, so loose files in the updates folder are not treated as packages.
     */
    private class DirectoryFileFilter implements FileFilter {
        public boolean accept(File pathname) {
            return (pathname.isDirectory());
        }
    }

    /**
     * Created once and reused; the events it fires use the anonymous listener, not this manager,
     * as their source.
     */
    private FileUploadListener getFileUploadListener() {
        if (fileUploadListener == null) {
            fileUploadListener = new FileUploadListener() {
                public void fileUploadStarted(File file) {
                    fireUpgradeStatusEvent(new FileUploadStartedEvent(this, file));
                }

                public void fileUploadCompleted(File file) {
                    fireUpgradeStatusEvent(new FileUploadCompletedEvent(this, file));
                }
            };
        }
        return fileUploadListener;
    }

    /**
     * The listener is detached before the instrument is disconnected.
     */
    private void cleanupConnection() {
        LOGGER.debug("disconnecting default instrument.");
        unRegisterInstrumentListener();
        IInstrumentManager im = (IInstrumentManager) SDSApplicationContextFactory.buildContext().getBean(
                "instrumentManager");
        im.disconnectDefaultInstrument();

        LOGGER.debug("default instrument disconnected.");
    }

}
