/*
 * Downloads an experiment run from an instrument into a local file. The instrument profile,
 * download folder and run ID come from values preset into mParamMap through the setters; if any of
 * them is missing, they come from a dialog the user fills in. doActualDownload connects and
 * transfers on a SwingWorker while a progress dialog is shown, and finished reports success,
 * failure or cancellation in a message box. saveExperiment builds the target path, asks whether to
 * overwrite or choose another file when the target exists, and passes the transfer to the
 * experiment manager.
 */
package com.nortaro.sds.platform.actions;

import com.nortaro.sds.platform.experiment.IExperimentManager;
import com.nortaro.sds.platform.experiment.sharing.DownloadExperimentToInstrumentDialog;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.platform.instrument2.InstrumentChangedException;
import com.nortaro.sds.platform.instrument2.InstrumentProfile;
import com.nortaro.sds.platform.swing.action.SDSAbstractAction;
import com.nortaro.sds.platform.swing.util.ProgressDialog;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.SwingWorker;
import com.nortaro.sds.platform.util.SDSFileFilter;
import com.nortaro.sds.spring.SDSApplicationContextFactory;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class DownloadExperimentAction extends SDSAbstractAction {
    private static final long serialVersionUID = 2976095737670188657L;
    private static final String KEY_DOWNLOAD_LOCATION = "download-location";
    private static final String KEY_DOWNLOAD_RUNID = "download-runid";
    private static final String KEY_INSTRUMENT_PROFILE = "instrument-profile";

    private static final Logger LOGGER = Logger.getLogger(DownloadExperimentAction.class);
    /**
     * Set through setExperimentManager. downloadAndSave calls it directly, so it must be set
     * before a download reaches the save step.
     */
    private IExperimentManager mExperimentManager;
    /**
     * Kept in a field so that finished can read the result of this same worker through get.
     */
    private SwingWorker mSwingWorker;
    /**
     * Holds preset parameters under the KEY_ constants. It is created in the constructor, so the
     * setters and getters never find it null.
     */
    private Map<String, Object> mParamMap = null;
    
    private I18nHelper i18n = new I18nHelper(DownloadExperimentAction.class);

    public DownloadExperimentAction() {
        this(null);
    }

    public DownloadExperimentAction(String name) {
        this(name, null);
    }

    /**
     * The name argument reaches the superclass, but setName then replaces it with the localized
     * action name.
     */
    public DownloadExperimentAction(String name, Icon icon) {
        super(name, icon);
        mParamMap = new HashMap<String, Object>();
        setName(i18n.getMessage("DownloadExperimentAction.NAME"));
    }

    public void setExperimentManager(IExperimentManager experimentManager) {
        mExperimentManager = experimentManager;
    }

    public void actionPerformed(ActionEvent arg0) {
        doActionPerformed();
    }

    /**
     * Returns without doing anything when getParameters yields null, which happens when the dialog
     * is closed without OK.
     */
    private void doActionPerformed() {
        Map params = getParameters();

        if (params == null) {
            return;
        }

        InstrumentProfile profile = (InstrumentProfile) params.get(KEY_INSTRUMENT_PROFILE);
        String downloadLocation = (String) params.get(KEY_DOWNLOAD_LOCATION);
        String downloadRunID = (String) params.get(KEY_DOWNLOAD_RUNID);
        doActualDownload(profile, downloadRunID, downloadLocation);
    }

    /**
     * Uses mParamMap only when all three presets are non-null; otherwise it opens the dialog
     * prefilled with whichever presets exist. For example, with a profile and run ID preset but no
     * location, the dialog opens with the environment's default data folder as the location. In
     * that case a new map is returned and mParamMap is left unchanged.
     */
    @SuppressWarnings("unchecked")
    private Map getParameters() {
        Map<String, Object> map = null;

        if (getInstrumentProfile() == null || getDownloadLocation() == null || getDownloadRunID() == null) {
            Frame owner = Application.getRootFrame();
            final DownloadExperimentToInstrumentDialog dlg = new DownloadExperimentToInstrumentDialog(
                            owner);
            String location = getDownloadLocation();
            if (location == null) {
                location = Application.getInstance().getEnvironment().getDefaultDataFolder();
            }
            dlg.setDownloadLocationPath(location);
            dlg.setDownloadRunID(getDownloadRunID());

            // Queued on the Swing event queue, so the preset profile is applied to the dialog
            // later rather than before pack and setVisible below.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    InstrumentProfile profile = getInstrumentProfile();
                    if (profile != null) {
                        dlg.setInstrumentProfile(profile);
                    }
                }
            });

            dlg.pack();
            SwingUtil.centerInScreen(dlg);
            dlg.setVisible(true);
            // If the dialog is not okayed, map stays null, which doActionPerformed treats as
            // cancellation.
            if (dlg.isOkayed()) {
                map = new HashMap<String, Object>();
                InstrumentProfile profile = dlg.getInstrumentProfile();
                map.put(KEY_INSTRUMENT_PROFILE, profile);
                map.put(KEY_DOWNLOAD_LOCATION, dlg.getDownloadLocationPath());
                map.put(KEY_DOWNLOAD_RUNID, dlg.getDownloadRunID());
            }
        } else {
            map = mParamMap;
        }
        return map;
    }

    private void doActualDownload(final InstrumentProfile profile, final String downloadRunID,
                    final String downloadLocation) {

        // Created before the worker starts but shown only after it has started; finished hides and
        // disposes it.
        final ProgressDialog progressDialog = createProgressDialog();

        mSwingWorker = new SwingWorker() {
            // Set by a failing step; when present, it replaces the generic failure text in
            // finished.
            String mErrorMessage = null;

            // Runs off the event thread. A failed connection returns FAILED at once with a
            // localized message. Otherwise the result is SUCCEEDED when saveExperiment returns
            // true and CANCELLED when it returns false. It is FAILED on CannotOverwriteException,
            // which shows that exception's message, or on any other exception, which shows the
            // generic message.
            public Object construct() {
                try {
                    getInstrumentManager().connectToInstrument(profile);
                } catch (InstrumentChangedException e) {
                    e.printStackTrace();
                    mErrorMessage = I18nHelper.getMessage(DownloadExperimentAction.class, "DownloadExperimentAction.INSTRUMENT_CHANGED_EXCEPTION");
                    return DownloadResult.FAILED;
                }
                final String host = profile.getInstrumentHostName();
                String file = downloadLocation;
                String runid = getLastRunID(host, file);
                // The run ID passed in is what names the saved file and what ends the run session
                // below.
                runid = downloadRunID;
                DownloadResult success = DownloadResult.FAILED;
                try {
                    if (saveExperiment(file, host, runid)) {
                        // The instrument's run session is ended after a successful save and after
                        // any exception other than CannotOverwriteException, but not on
                        // cancellation.
                        getInstrumentManager().getInstrument(profile).endRunSession(runid);
                        success = DownloadResult.SUCCEEDED;
                    } else {
                        success = DownloadResult.CANCELLED;
                    }
                } catch (CannotOverwriteException e) {
                    mErrorMessage = e.getMessage();
                } catch (Exception e) {
                    getInstrumentManager().getInstrument(profile).endRunSession(runid);
                    e.printStackTrace();
                    LOGGER.error(e);
                }

                return success;
            }

            // Runs after construct and closes the progress dialog before showing one of three
            // message boxes. The cast relies on construct returning a DownloadResult on every
            // path, which it does.
            public void finished() {
                DownloadResult success = (DownloadResult) mSwingWorker.get();
                progressDialog.setVisible(false);
                progressDialog.dispose();

                if (success == DownloadResult.SUCCEEDED) {
                    String msg = I18nHelper.getMessage(DownloadExperimentAction.class, "DownloadExperimentAction.SUCCESS_MSG",
                                    new String[] {profile.getInstrumentName()});
                    String complete = I18nHelper.getMessage(DownloadExperimentAction.class, "DownloadExperimentAction.COMPLETE");

                    JOptionPane.showMessageDialog(Application.getRootFrame(), msg, complete,
                                    JOptionPane.INFORMATION_MESSAGE);
                } else if (success == DownloadResult.FAILED) {
                    String msg = mErrorMessage != null ? mErrorMessage : 
                        I18nHelper.getMessage(DownloadExperimentAction.class, "DownloadExperimentAction.UNABLE_MSG",
                            new String[] {profile.getInstrumentName()});
                    String fail = I18nHelper.getMessage(DownloadExperimentAction.class, "DownloadExperimentAction.FAIL");

                    JOptionPane.showMessageDialog(Application.getRootFrame(), msg, fail,
                                    JOptionPane.ERROR_MESSAGE);
                } else {
                    JOptionPane.showMessageDialog(Application.getRootFrame(), I18nHelper.getMessage(DownloadExperimentAction.class, "DownloadExperimentAction.DN_CANCELLED"),
                                    I18nHelper.getMessage(DownloadExperimentAction.class, "DownloadExperimentAction.CANCELLED"), JOptionPane.INFORMATION_MESSAGE);

                }
            }
        };

        // The worker is started before the progress dialog is shown, and finished hides and
        // disposes that dialog, so the dialog stays up for the worker's lifetime.
        mSwingWorker.start();

        String message = i18n.getMessage("DownloadExperimentAction.PROGRESS_MESSAGE",
                        new String[] {profile.getInstrumentName()});
        progressDialog.setMessage(message);
        progressDialog.setVisible(true);
    }

    /**
     * Builds the application context on every call and fetches the "instrumentManager" bean from
     * it.
     */
    private IInstrumentManager getInstrumentManager() {
        return (IInstrumentManager) SDSApplicationContextFactory.buildContext()
                        .getBean("instrumentManager");
    }

    private String getLastRunID(String host, String file) {
        return file;
    }

    /**
     * The target is filePath joined to runID by the platform separator, with the EDS suffix added
     * if it is missing. For example, folder "data" and run "r1" give "data/r1" plus that suffix.
     * Returns false only when the user dismisses the overwrite prompt or cancels the file chooser;
     * download errors propagate as exceptions.
     */
    private boolean saveExperiment(String filePath, String host, String runID) throws Exception {
        File saveAsFile = new File(filePath + File.separator + runID);
        saveAsFile = SDSFileFilter.EDS.addSuffixIfNeeded(saveAsFile);
        boolean succeeded = true;
        if (saveAsFile.exists()) {
            String msg = i18n.getMessage("DownloadExperimentAction.OVERWRITE_MESSAGE", new String[] { saveAsFile.getAbsolutePath() });
            String title = i18n.getMessage("DownloadExperimentAction.OVERWRITE_TITLE");
            String overwriteStr = i18n.getMessage("DownloadExperimentAction.OVERWRITE");
            String selectAnotherStr = i18n.getMessage("DownloadExperimentAction.SELECT_ANOTHER_FILE");
            // Index 0 is the overwrite button and 1 is the select-another button. Closing the
            // prompt returns JOptionPane.CLOSED_OPTION (-1), which falls through to the cancel
            // branch.
            int selection = JOptionPane.showOptionDialog(Application.getRootFrame(), msg, title,
                            JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null,
                            new String[] { overwriteStr, selectAnotherStr }, null);

            if (selection == 1) {
                saveAsFile = SaveAsAction.obtainSaveAsFile(SDSFileFilter.EDS);
                if (saveAsFile == null) {
                    succeeded = false;
                } else {
                    downloadAndSave(saveAsFile.getCanonicalPath(), host, runID);
                }
            } else if (selection == 0) {
                // The existing file is deleted before downloading. If deletion fails,
                // CannotOverwriteException carries a localized message that finished shows in the
                // failure box.
                boolean deleted = saveAsFile.delete();
                if (!deleted) {
                    String msgErr = i18n.getMessage("DownloadExperimentAction.CANNOT_OVERWRITE_MESSAGE", new String[] { saveAsFile.getAbsolutePath() });
                    throw new CannotOverwriteException(msgErr);
                }

                downloadAndSave(saveAsFile.getCanonicalPath(), host, runID);
            } else {
                succeeded = false;
            }
        } else {
            downloadAndSave(saveAsFile.getCanonicalPath(), host, runID);
        }

        return succeeded;
    }

    private void downloadAndSave(String fullpath, String host, String runID) throws Exception {
        mExperimentManager.retrieveAndSaveSharedExperimentContents(fullpath, host, runID);
    }

    /**
     * Builds a modal-flagged, non-resizable 400 by 120 progress dialog owned by the root frame and
     * centered on screen.
     */
    private ProgressDialog createProgressDialog() {
        int MAX_DISPLAY_TIME = 0;
        
        String title = i18n.getMessage("DownloadExperimentAction.PROGRESS_TITLE");
        ProgressDialog progressDialog = new ProgressDialog(Application.getRootFrame(), title, true);
        progressDialog.setDisplayTime(MAX_DISPLAY_TIME);
        progressDialog.setSize(400, 120);
        progressDialog.setResizable(false);
        JideSwingUtilities.globalCenterWindow(progressDialog);
        return progressDialog;
    }

    /**
     * Presets take effect only once profile, location and run ID are all set; see getParameters.
     */
    public void setInstrumentProfile(InstrumentProfile profile) {
        mParamMap.put(KEY_INSTRUMENT_PROFILE, profile);
    }

    public void setDownloadLocation(String path) {
        mParamMap.put(KEY_DOWNLOAD_LOCATION, path);
    }

    public void setDownloadRunId(String runid) {
        mParamMap.put(KEY_DOWNLOAD_RUNID, runid);
    }

    public InstrumentProfile getInstrumentProfile() {
        return (InstrumentProfile) mParamMap.get(KEY_INSTRUMENT_PROFILE);
    }

    public String getDownloadLocation() {
        return (String) mParamMap.get(KEY_DOWNLOAD_LOCATION);
    }

    public String getDownloadRunID() {
        return (String) mParamMap.get(KEY_DOWNLOAD_RUNID);
    }

    /*
     * Various Types of result from downloading an experiment.
     */
    private enum DownloadResult {
        SUCCEEDED, FAILED, CANCELLED
    }

    /**
     * Caught in construct ahead of the general Exception handler, so its localized message is
     * shown and the run session is not ended.
     */
    private static class CannotOverwriteException extends RuntimeException {
        public CannotOverwriteException(String msg) {
            super(msg);
        }
    }
}
