package com.nortaro.sds.platform.swing.action;

import com.nortaro.sds.platform.actions.ConnectToInstrumentAction;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.service.ExperimentUsecaseController;
import com.nortaro.sds.platform.experiment.service.ExperimentUtil;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.platform.persistence.IPersistenceStore;
import com.nortaro.sds.platform.persistence.PersistenceIdentifier;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import foxtrot.Task;
import foxtrot.Worker;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Base action with helpers for the standard action properties, saving an experiment and connecting
 * to the default instrument.
 */
public abstract class SDSAbstractAction extends AbstractAction {
    private static final Logger LOGGER = Logger.getLogger(SDSAbstractAction.class);
    
    protected IInstrument mInstrument;

    public SDSAbstractAction() {
        super();
    }

    public SDSAbstractAction(final String name) {
        super(name);
    }

    public SDSAbstractAction(final String name, final Icon icon) {
        super(name, icon);
    }

    public void setAccelerator(final String accelerator) {
        // An unparsable string gives a null keystroke, which clears the accelerator.
        final KeyStroke ks = KeyStroke.getKeyStroke(accelerator);
        putValue(ACCELERATOR_KEY, ks);
    }

    public String getCommand() {
        return (String) getValue(ACTION_COMMAND_KEY);
    }

    public void setIcon(final Icon icon) {
        putValue(SMALL_ICON, icon);

    }

    public void setMnemonic(final String mnemonic) {
        // Only the first character is used, stored as its char code; an empty string throws.
        putValue(MNEMONIC_KEY, new Integer(mnemonic.charAt(0)));
    }

    public void setName(final String name) {
        putValue(NAME, name);
    }

    protected void setCommand(final String command) {
        putValue(ACTION_COMMAND_KEY, command);
    }
    
    
    /**
     * Returns true once the experiment is written and marked saved. On any failure it logs, shows
     * an error dialog and returns false.
     */
    protected static boolean save(File file,
                               IExperiment experiment)
    {
        // 
        // Save the experiment
        // 
        file = file.getAbsoluteFile();        
        // The protocol's block ID is synced to the plate before writing, so the stored file holds
        // matching values.
        synchronizeExperiment(experiment);

        ExperimentUsecaseController controller = ExperimentUtil
                .getExperimentUsecaseController(experiment);

        // 
        // Make sure we don't have the experiment file lock during save
        // 
        controller.releaseFileLock();

        final IPersistenceStore store = (IPersistenceStore) SDSApplicationContextFactory.buildContext()
                .getBean("filePersistenceStore");

        try {
            // For a previously saved experiment over an existing file, a temp sibling is written
            // first and the original is replaced only after that succeeds. If the rename fails
            // after the delete, the data remains only in the temp file named in the error.
            if (file.exists() && experiment.getFile() != null) {
                File tempFile = createTempFile(file);
                PersistenceIdentifier pi = new PersistenceIdentifier(tempFile);
                store.store(experiment, pi);
                if (!file.delete())
                {
                    throw new IOException(I18nHelper.getMessage(
                          SDSAbstractAction.class, "SDSAbstractAction.CannotSave"));                                      
                }
                    
                if (!tempFile.renameTo(file))
                {
                    throw new IOException(I18nHelper.getMessage(
                            SDSAbstractAction.class, "SDSAbstractAction.FailedToSave") +
                         " " + tempFile.getName());
                }
            } else {
                // A new file, or an experiment without a file yet, is written in place.
                PersistenceIdentifier pi = new PersistenceIdentifier(file);
                store.store(experiment, pi);
            }
            // File and saved flag change only after the write succeeded.
            experiment.setFile(file);
            experiment.setSavePerformed(true);

            // 
            // Re-acquire file lock after save
            // 
            controller.acquireFileLock(); 
            return true;
        } catch (final Exception ex) {
            LOGGER.error(ex.getMessage(), ex);
            // The experiment keeps its earlier file, which is locked again unless it is gone.
            if (experiment.getFile() != null && experiment.getFile().exists()) {
                controller.acquireFileLock();
            }
            // 
            // Save failed
            // 
            JOptionPane.showMessageDialog(Application.getInstance()
                    .getActiveDesktop().getRootFrame(), ex
                    .getLocalizedMessage(), I18nHelper.getMessage(
                    SDSAbstractAction.class, "SDSAbstractAction.ERROR"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    /**
     * Synchronize experiment with the plate and TC Protocol
     *  
     * @param experiment
     *               The experiment to synchronize
     */
    private static void synchronizeExperiment(IExperiment experiment)
    {
        // Sync experiment block ID with plate block type
        final int systemBlockId = experiment.getPlate().getBlockType()
                .getSystemId();
        experiment.getTCProtocol().setBlockID(systemBlockId);
    }
    
    private static File createTempFile(File file)
    {
        // Placed in the same directory as the target, so the later rename stays within one
        // directory; for example ~<random UUID>.tmp.
        return new File(file.getParent(), "~" + UUID.randomUUID() +
                        ".tmp");
    }    

    /**
     * Checks if the instrument that is set in the action is connected and working
     * @return true if the instrument is connected and working and false otherwise
     */
    public boolean isInstrumentConnected() {
        // A missing instrument, or any state other than ready, counts as not connected.
        if (mInstrument != null) {
            return IInstrument.STATE_READY.equals(mInstrument.getState());
        }
        return false;
    }

    /*
     * This method tries to establish the connection to the instrument.
     * To do that it first gets an instance of the default instrument object from instrument manager, and
     * if its connection isn't established it runs connectAction for the instrument object.
     */
    public void initInstrumentConnection() {
        final IInstrumentManager im = (IInstrumentManager) SDSApplicationContextFactory
                .buildContext().getBean("instrumentManager");

        // The connecting message gets an empty string as its single argument.
        String compiledMsg = I18nHelper.getMessage(ConnectToInstrumentAction.class,
                "ConnectToInstrumentAction.CONNECTING_TO_MSG", new String[] { "" });
        Application.getInstance().getActiveDesktop().showProgress(compiledMsg, null);

        // On the event thread, Worker.post runs the lookup elsewhere while still dispatching
        // events. A failure is only printed and leaves mInstrument null.
        if (SwingUtilities.isEventDispatchThread()) {
            try {
                mInstrument = (IInstrument) Worker.post(new Task() {
                    public Object run() throws Exception {
                        IInstrument instrument = im.getDefaultInstrument(true);
                        return instrument;
                    }
                });
            } catch (Exception e) {
                mInstrument = null;
                e.printStackTrace();
            }
        } else {
            // Off the event thread, the no-argument lookup is called directly.
            mInstrument = im.getDefaultInstrument();
        }

        if (mInstrument != null && !mInstrument.isConnected()) {
            // Get the instance of connectAction from Spring
            Action act = (Action) SDSApplicationContextFactory.buildContext().getBean("connectAction");

            // The shared connect action is invoked with a null event.
            act.actionPerformed(null);
        }
        // Clears the progress message shown above.
        Application.getInstance().getActiveDesktop().showProgress(null, null);
    }
}
