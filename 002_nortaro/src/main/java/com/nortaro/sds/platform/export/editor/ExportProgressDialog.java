/*
 * Runs a list of export jobs one at a time inside a modal progress dialog, then reports the
 * combined result. The constructor takes the export descriptions. startExport starts a Swing timer
 * and launches the first job through ExportController. Every poll the timer copies the current
 * job's percentage and status into the dialog; when the job reports completion it is recorded and
 * the next one is launched. Once as many jobs have completed as were given, the timer stops, the
 * dialog hides, and an error or summary message box decides the value later returned by
 * hasFinishedExporting.
 */
package com.nortaro.sds.platform.export.editor;

import com.nortaro.sds.platform.export.IExportable;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.RoundedPanel;
import com.nortaro.sds.platform.swing.util.SpringUtilities;
import com.nortaro.sds.platform.swing.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.UIManager;

public class ExportProgressDialog extends JDialog {
    private static final long serialVersionUID = 6258870158745236767L;
    private static final String EXPORTING_DATA_KEY = "ExportProgressDialog.EXPORTING_DATA";
    private static final String EXPORT_PROGRESS_KEY = "ExportProgressDialog.EXPORT_PROGRESS";
    private static final String TIME_REMAIMING_KEY = "ExportProgressDialog.TIME_REMAIMING";
    private static final String STATUS_KEY = "ExportProgressDialog.STATUS";
    private static final String FILE_LOC_KEY = "ExportProgressDialog.FILE_LOC";
    private static final String EXPORT_COMPLETED_KEY = "ExportProgressDialog.EXPORT_COMPLETED";
    private static final String MULTI_FILES_EXPORTED_TO_KEY = "ExportProgressDialog.MULTI_FILES_EXPORTED_TO";
    private static final String SINGLE_FILE_EXPORTED_TO_KEY = "ExportProgressDialog.SINGLE_FILE_EXPORTED_TO";
    private static final String DO_NEXT_KEY = "ExportProgressDialog.DO_NEXT";
    private static final String RETURN_KEY = "ExportProgressDialog.RETURN";
    private static final String CLOSE_KEY = "ExportProgressDialog.CLOSE";
    private static final String REACHED_MAX_ROWS = "ExportProgressDialog.REACHED_MAX_ROWS";
    private static final String EXPORT_ERROR = "ExportProgressDialog.EXPORT_ERROR";
    private static final String EXPORT_ERROR_MAX_NUM_ROWS = "ExportProgressDialog.EXPORT_ERROR_MAX_NUM_ROWS";
    private static final String EXPORT_ERROR_MAX_NUM_COLUMNS = "ExportProgressDialog.EXPORT_ERROR_MAX_NUM_COLUMNS";

    /**
     * Static, so every instance shares one helper; all titles, labels and messages below are
     * looked up through it by the key constants above.
     */
    private static I18nHelper mI18nHelper = new I18nHelper(ExportUtilityDialog.class);

    /**
     * Delay in milliseconds between timer ticks, so progress on screen lags the job by at most
     * about a tenth of a second.
     */
    private static final int POLL_INTERVAL = 100;
    private Timer mTimer = null;
    /**
     * Jobs in the order the timer saw them finish; its size is compared with mNumOfTasks to detect
     * the end, and all result checks and messages read from it.
     */
    private ArrayList<ExporterTask> mCompletedTasks = null;
    /**
     * The job currently being polled; runNextTask replaces it, and the timer only ever reads this
     * field.
     */
    private ExporterTask mTask = null;
    private JProgressBar mPrbProgress = null;
    private JLabel mLblTimeValue = null;
    private JLabel mLblStatusValue = null;
    private JTextArea mLblLocationValue = null;
    private IExportable mExportable;
    /**
     * Fixed at construction from the collection size; the export is over when this many jobs have
     * been recorded as completed.
     */
    private int mNumOfTasks = 0;
    /**
     * Each call to runNextTask advances this by one description, so the collection is consumed in
     * its own iteration order.
     */
    private Iterator<CustomizedExportInfo> mTasksIterator;
    private JPanel mMainPanel;
    private boolean finish = false;// clicks CLOSE button

    /**
     * Builds the whole dialog at once, but no export runs until startExport is called.
     */
    public ExportProgressDialog(Dialog owner,
                                IExportable exportable,
                                Collection<CustomizedExportInfo> exportInfo) throws HeadlessException {
        super(owner);
        mExportable = exportable;
        mNumOfTasks = exportInfo.size();
        mTasksIterator = exportInfo.iterator();
        mCompletedTasks = new ArrayList<ExporterTask>();
        init();
    }

    private void init() {
        setTitle(mI18nHelper.getMessage(EXPORTING_DATA_KEY));
        setModal(true);
        setResizable(false);
        setLayout(new BorderLayout());
        // The window's close button does nothing, so the user cannot dismiss the dialog
        // mid-export; it is only hidden or disposed in displayUIAfterCompletion.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        getMainPanel().add(getProgressPanel());
        getContentPane().add(getMainPanel());

        pack();
    }

    /**
     * Created lazily on first call and reused afterwards, so repeated calls return the same panel.
     */
    private JPanel getMainPanel() {
        if (mMainPanel == null) {
            mMainPanel = new JPanel(new BorderLayout());
            mMainPanel.setBackground(UIManager.getColor("Export.background"));
            mMainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        }
        return mMainPanel;
    }

    private JPanel getProgressPanel() {
        final JLabel lblProgress = new JLabel(mI18nHelper.getMessage(EXPORT_PROGRESS_KEY));
        mPrbProgress = new JProgressBar(0, 100);
        mPrbProgress.setValue(0);
        mPrbProgress.setStringPainted(true);

        JLabel lblTime = new JLabel(mI18nHelper.getMessage(TIME_REMAIMING_KEY));
        mLblTimeValue = new JLabel("");

        final JLabel lblStatus = new JLabel(mI18nHelper.getMessage(STATUS_KEY));
        mLblStatusValue = new JLabel("");

        final JLabel lblLocation = new JLabel(mI18nHelper.getMessage(FILE_LOC_KEY));
        lblLocation.setVerticalAlignment(SwingConstants.TOP);
        mLblLocationValue = SwingUtil.createWrapableLabel("");

        // Gives the timer a non-null task to read until runNextTask installs the real one returned
        // by the controller.
        mTask = new ExporterTask();
        // javax.swing.Timer fires on the event dispatch thread, so the widgets can be updated
        // directly here. Each completed job is recorded once, because the else branch immediately
        // replaces mTask with the next job.
        mTimer = new Timer(POLL_INTERVAL, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mPrbProgress.setValue(mTask.getCurrentPercentage());
                mLblTimeValue.setText(mTask.getTimeRemaining());
                mLblStatusValue.setText((mTask.getStatus()));

                if (mTask.isCompleted()) {
                    mPrbProgress.setValue(100);
                    mCompletedTasks.add(mTask);
                    // With 3 jobs, the first two completions start jobs two and three, and the
                    // third brings the size to 3, which stops polling.
                    if (mCompletedTasks.size() >= mNumOfTasks) {// completed
                        mTimer.stop();
                        displayUIAfterCompletion();
                    } else {// run next export task
                        runNextTask();
                    }
                }
            }
        });

        JPanel roundedPanel = new RoundedPanel(new BorderLayout());
        roundedPanel.setBackground(UIManager.getColor("wizardGrouping.background"));

        final JPanel gridPanel = new JPanel(new SpringLayout());
        gridPanel.setOpaque(false);

        // The grid is laid out as 3 rows by 2 columns, so it must receive exactly six components
        // in label/value pairs; adding a row means changing the row count passed to
        // makeCompactGrid as well.
        gridPanel.add(lblProgress);
        gridPanel.add(mPrbProgress);
        gridPanel.add(lblStatus);
        gridPanel.add(mLblStatusValue);
        gridPanel.add(lblLocation);
        gridPanel.add(mLblLocationValue);

        //Lay out the panel.
        SpringUtilities.makeCompactGrid(gridPanel,
                3, 2, //rows, cols
                0, 0,        //initX, initY
                6, 4);       //xPad, yPad

        roundedPanel.add(gridPanel, BorderLayout.CENTER);

        return roundedPanel;
    }

    /**
     * Returns without effect if polling is already running, so a second call cannot start the
     * first job twice.
     */
    public final void startExport() {
        if (mTimer.isRunning()) {
            return;
        }

        // The timer is started before the first job is launched; the first tick comes one poll
        // interval later, normally after mTask already holds the real job.
        mTimer.start();
        runNextTask();
    }

    //run next task
    private void runNextTask() {
        // Does nothing once the iterator is exhausted; the timer callback only calls this while
        // fewer jobs have completed than were given.
        if (mTasksIterator.hasNext()) {
            CustomizedExportInfo exportInfo = mTasksIterator.next();
            mPrbProgress.setValue(0);
            mLblLocationValue.setText(exportInfo.getPreference().getFilePath());
            // The progress bar is reset first, so the previous job's 100 percent does not carry
            // over to the new one.
            mTask = ExportController.getInstance().startExport(mExportable, exportInfo);
            mLblStatusValue.setText(mTask.getStatus());
        }
    }

    //show message if completed or failed.
    private void displayUIAfterCompletion() {
        // Hides the progress dialog before any message box is shown, so the box is the only window
        // the user sees.
        this.setVisible(false);

        boolean isSuccessful = exportSuccessful();
        int msgType = JOptionPane.INFORMATION_MESSAGE;
        String msg = null;
        String title = null;
        if (!isSuccessful) {
            msgType = JOptionPane.ERROR_MESSAGE;

            // The specific error messages are checked in a fixed order: a row limit hit by any job
            // wins over a column limit, and anything else gets the generic error text. Every case
            // uses the same title.
            if (isReachedMaxRows()) {
                msg = mI18nHelper.getMessage(EXPORT_ERROR_MAX_NUM_ROWS);
                title = mI18nHelper.getMessage(EXPORT_ERROR);
            } else if (isReachedMaxCols()) {
                msg = mI18nHelper.getMessage(EXPORT_ERROR_MAX_NUM_COLUMNS);
                title = mI18nHelper.getMessage(EXPORT_ERROR);
            } else {
                msg = mI18nHelper.getMessage(EXPORT_ERROR);
                title = mI18nHelper.getMessage(EXPORT_ERROR);
            }
            JOptionPane.showMessageDialog(
                    this,
                    msg,
                    title,
                    msgType);
        } else {
            if (isMultifileExport()) {//Multiple files exported to multiple location
                msg = composeCompletedMessage_MultiFiles();
            } else {//All files saved to the same location, then display the first file name
                msg = composeCompletedMessage_SingleFile();
            }

            //If clicked "Close",then close the whole export tool
            int toCloseExportTool = JOptionPane.showOptionDialog(
                    this,
                    msg,
                    mI18nHelper.getMessage(EXPORT_COMPLETED_KEY),
                    JOptionPane.OK_CANCEL_OPTION,
                    msgType,
                    null,
                    new String[]{mI18nHelper.getMessage(RETURN_KEY), mI18nHelper.getMessage(CLOSE_KEY)},
                    null);

            // The buttons are Return at index 0 and Close at index 1; closing the box with its
            // window button returns -1, which leaves finish false just like Return.
            if (toCloseExportTool == 1) {
                finish = true;
            }

            this.dispose();
        }
    }

    /**
     * A logical AND over every completed job; an empty list counts as success, and once one job
     * fails, && skips asking the remaining jobs.
     */
    private boolean exportSuccessful() {
        boolean isSuccessful = true;
        for (ExporterTask task : mCompletedTasks) {
            // Stays false for the rest of the loop once any task reports failure.
            isSuccessful = isSuccessful && task.isSuccessful();

        }

        return isSuccessful;
    }

    /**
     * True as soon as any completed job reports that it hit the row limit; the result is also used
     * to add a warning line to success messages.
     */
    private boolean isReachedMaxRows() {
        for (ExporterTask task : mCompletedTasks) {
            if (task.isReachedMaxRows()) {
                return true;
            }
        }


        return false;
    }

    private boolean isReachedMaxCols() {
        for (ExporterTask task : mCompletedTasks) {
            if (task.isReachedMaxColumns()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Lists one tab-indented line per completed job using that job's status text, then adds the
     * optional row-limit warning and the next-step prompt, each separated by blank lines.
     */
    private String composeCompletedMessage_MultiFiles() {
        StringBuilder msg = new StringBuilder();
        msg.append(mI18nHelper.getMessage(MULTI_FILES_EXPORTED_TO_KEY));
        msg.append("\n\n");
        for (int i = 0; i < mCompletedTasks.size(); i++) {
            msg.append("\t");
            msg.append(mCompletedTasks.get(i).getStatus());
            msg.append("\n");
        }

        msg.append("\n");

        if (isReachedMaxRows()) {
            msg.append(mI18nHelper.getMessage(REACHED_MAX_ROWS));
            msg.append("\n");
        }

        msg.append("\n");

        msg.append(mI18nHelper.getMessage(DO_NEXT_KEY));

        return msg.toString();
    }

    /**
     * Builds the path only from the first completed job, so it expects at least one entry in
     * mCompletedTasks.
     */
    private String composeCompletedMessage_SingleFile() {
        StringBuilder msg = new StringBuilder();
        msg.append(mI18nHelper.getMessage(SINGLE_FILE_EXPORTED_TO_KEY));
        msg.append("\n\n");
        // For example, directory /out, name report and format csv give /out/report.csv on a system
        // whose separator is a slash.
        String fileName = mCompletedTasks.get(0).getPreference().getFileDirectory()
                + File.separator
                + mCompletedTasks.get(0).getPreference().getFileName()
                + "."
                + mCompletedTasks.get(0).getPreference().getOutputFormat();

        msg.append("\t");
        msg.append(fileName);

        msg.append("\n");

        if (isReachedMaxRows()) {
            msg.append(mI18nHelper.getMessage(REACHED_MAX_ROWS));
            msg.append("\n");
        }

        msg.append("\n");

        msg.append(mI18nHelper.getMessage(DO_NEXT_KEY));

        return msg.toString();
    }

    /**
     * Multi-file only when more than one job completed and their file paths differ. For example,
     * two jobs both writing /out/a.xls yield a set of size 1, so the single-file message is used.
     */
    private boolean isMultifileExport() {
        boolean multiFile = false;

        if (mCompletedTasks.size() > 1) {

            Set<String> pathSet = new HashSet<String>();
            for (ExporterTask task : mCompletedTasks) {
                String path = task.getPreference().getFilePath();
                pathSet.add(path);
            }

            if (pathSet.size() > 1) {
                multiFile = true;
            }
        }

        return multiFile;
    }

    /**
     * True only after a successful export where the user picked Close in the completion box; stays
     * false after any error.
     */
    public boolean hasFinishedExporting() {
        return finish;
    }

}
