/*
 * Opens an import dialog for a given subject using a pluggable toolkit. The constructor stores the
 * subject and the toolkit, rejecting null for either one. actionPerformed asks the toolkit for a
 * configuration view and an importer for that subject, then shows both in an ImportDialog centered
 * on screen. Any throwable raised while building or showing the dialog is printed, logged and
 * shown to the user in an error box.
 */
package com.nortaro.sds.platform.actions;

import com.nortaro.sds.platform.experiment.importing.ImportConfigurationView;
import com.nortaro.sds.platform.experiment.importing.ImportDialog;
import com.nortaro.sds.platform.experiment.importing.ImportToolkit;
import com.nortaro.sds.platform.experiment.importing.Importer;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

public class ImportSetupAction extends AbstractAction {

  private static final long serialVersionUID = -2126230042665086821L;

  private Logger LOGGER = Logger.getLogger(ImportSetupAction.class);

  public static final String ID = "import";

  private Object importSubject;

  private ImportToolkit toolkit;

  public ImportSetupAction(ImportToolkit toolkit, Object subject) {
    // The display name is the ID string itself, not a localized text.
    putValue(NAME, ID);
    setImportSubject(subject);
    setImportToolkit(toolkit);
  }

  /**
   * Null is rejected with an IllegalArgumentException carrying a localized message, so after
   * construction the field always holds a non-null subject. The toolkit setter below follows the
   * same rule.
   */
  public void setImportSubject(Object subject) {
    if (subject == null) {
      throw new IllegalArgumentException(I18nHelper.getMessage(ImportSetupAction.class, "ImportSetupAction.IMPORT_SUBJECT_NULL"));
    }
    importSubject = subject;
  }

  public void setImportToolkit(ImportToolkit kit) {
    if (kit == null) {
      throw new IllegalArgumentException(I18nHelper.getMessage(ImportSetupAction.class, "ImportSetupAction.IMPORT_TOOLKIT_NULL"));
    }
    toolkit = kit;
  }

  public void actionPerformed(ActionEvent e) {
    try {
      Frame owner = Application.getInstance().getActiveDesktop().getRootFrame();
      ImportConfigurationView configView = toolkit.createImportConfigurationView(importSubject);
      Importer importer = toolkit.createImporter(importSubject);
      ImportDialog importDialog = new ImportDialog(owner, configView, importer);
      JideSwingUtilities.globalCenterWindow(importDialog);
      importDialog.setVisible(true);
    } catch (Throwable t) {
    	t.printStackTrace();
      LOGGER.error(t);
      // A null parent centers the error box on screen, and its title comes from the look and
      // feel's default message dialog title.
      JOptionPane.showMessageDialog(null, t.toString(), UIManager.getString("OptionPane.messageDialogTitle"), JOptionPane.ERROR_MESSAGE);
    }
  }
}
