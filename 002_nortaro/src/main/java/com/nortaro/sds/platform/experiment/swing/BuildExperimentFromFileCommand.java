package com.nortaro.sds.platform.experiment.swing;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.convertor.IGeminiConvertor;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.persistence.IPersistenceStore;
import com.nortaro.sds.platform.persistence.PersistenceIdentifier;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.io.File;

import javax.swing.JOptionPane;

import org.apache.commons.chain.Command;
import org.apache.commons.chain.Context;

/**
 * <p>
 * Command to open a given file and create experiment model for it. Will convert <code>.sds</code> to
 * <code> .eds </code>
 * </p>
 * 
 */
public class BuildExperimentFromFileCommand implements Command {


  /**
   * Context keys: the caller supplies the file name, and the loaded experiment is stored under
   * KEY_EXPERIMENT.
   */
  public static final String KEY_FILE_NAME = "file-name";
  public static final String KEY_EXPERIMENT = "experiment";

  // Experiment created for the file.
  protected IExperiment mExperiment;

  /**
   * <p>
   * Creates experiment out of file passed via <code>Context</code>.
   * </p>
   * 
   * @see org.apache.commons.chain.Command#execute(org.apache.commons.chain.Context)
   */
  public boolean execute(final Context context) throws Exception {

    final String fileName = (String) context.get(KEY_FILE_NAME);

    // Null or blank names are rejected; the message ends with the raw value, e.g. "null".
    if ((fileName == null) || (fileName.trim().equals(""))) {
      throw new IllegalArgumentException(I18nHelper.getMessage(
          BuildExperimentFromFileCommand.class, "BuildExperimentFromFileCommand.ILLEGAL_ARGUMENT")
          + fileName);
    }

    final File file = new File(fileName);

    buildExperiment(file);
    // The result is kept in mExperiment as well as the context. Returning true tells the
    // commons-chain framework that processing is complete, which ends the chain.
    context.put(KEY_EXPERIMENT, mExperiment);
    return true;

  }

  /**
   * <p>
   * Returns the created experiment.
   * </p>
   * 
   * @return experiment created for the file.
   */
  public IExperiment getExperiment() {
    return mExperiment;
  }

  /**
   * <p>
   * Builds experiment to contain the data to display. Loads the experiment from the file and sets
   * the file on the <b>experiment</b>.
   * </p>
   * 
   * @param plateFile
   *          file containing the plate data.
   */
  private void buildExperiment(File plateFile) {

    // Check if it is SDS file. If so convert it to eds.
    File file = null;
    // Conversion runs first, so the store always loads an .eds path.
    file = checkGiminiFile(plateFile);
    final IPersistenceStore store = (IPersistenceStore) SDSApplicationContextFactory.buildContext()
        .getBean("filePersistenceStore");
    PersistenceIdentifier pi = new PersistenceIdentifier(file);
    mExperiment = store.load(pi);
    // For a converted file, the experiment records the new .eds file, not the .sds the user
    // picked.
    mExperiment.setFile(file);
  }

  /**
   * Check to see if the file is a SDS file. If it is, show an information message, convert it to
   * EDS and return the .eds file
   * 
   * @param plateFile
   * @return the absolute file to load
   */
  private File checkGiminiFile(File plateFile) {
    final String oldname = plateFile.getAbsolutePath();
    String newname = "";
    // The extension check ignores case, so ".SDS" also converts.
    if (oldname.toLowerCase().endsWith(".sds")) {
      // A modal dialog with no parent blocks until the user dismisses it, before conversion
      // starts.
      JOptionPane.showMessageDialog(null, I18nHelper.getMessage(
          BuildExperimentFromFileCommand.class, "BuildExperimentFromFileCommand.OPEN_MSG"),
          I18nHelper.getMessage(BuildExperimentFromFileCommand.class,
              "BuildExperimentFromFileCommand.INFO"), JOptionPane.INFORMATION_MESSAGE);
      final int len = oldname.length();
      // The last four characters are replaced, e.g. "/data/run1.SDS" becomes "/data/run1.eds" in
      // the same directory.
      newname = oldname.substring(0, len - 4) + ".eds";

      final IGeminiConvertor converter = (IGeminiConvertor) SDSApplicationContextFactory
          .buildContext().getBean("defaultGeminiConvertor");
      converter.convert(oldname, newname);

      plateFile = new File(newname);
    }

    // Both branches return an absolute file.
    return plateFile.getAbsoluteFile();
  }

}
