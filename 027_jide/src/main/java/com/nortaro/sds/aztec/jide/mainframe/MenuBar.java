/*
 * Builds the main window's menu bar of six menus, whose items come from three sources: named beans
 * fetched from the Spring context, DelegatingCommand objects tied to the shared command manager
 * and delegate mediator, and actions built right here. The constructor stores the context, command
 * manager and mediator first, then calls one create method per menu, each of which reads those
 * fields. Labels come from I18nHelper message keys, either through getMessage or setPropertiesFor.
 * Three createMenuItem overloads give every item the menu-bar font, and two of them also replace
 * its text with a localized message. The only mutable state besides the constructor's fields is a
 * menuItem field that the Edit menu reuses as scratch.
 */
package com.nortaro.sds.aztec.jide.mainframe;

import com.nortaro.sds.aztec.jide.action.EditingAction;
import com.nortaro.sds.aztec.jide.action.ExportRDMLAction;
import com.nortaro.sds.aztec.jide.action.OptionsAction;
import com.nortaro.sds.platform.actions.ActionContributorProcessor;
import com.nortaro.sds.platform.actions.BlankExperimentAction;
import com.nortaro.sds.platform.actions.ContributionAction;
import com.nortaro.sds.platform.actions.CreateDBAction;
import com.nortaro.sds.platform.actions.DyeManagerAction;
import com.nortaro.sds.platform.actions.QuickStartAction;
import com.nortaro.sds.platform.actions.WizardExperimentAction;
import com.nortaro.sds.platform.experiment.template.NewExpUseTemplateAction;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.librarymanager.DetectorManagerDialogue;
import com.nortaro.sds.platform.librarymanager.MarkerManagerDialogue;
import com.nortaro.sds.platform.librarymanager.SampleManagerDialogue;
import com.nortaro.sds.platform.swing.util.FontUtil;
import com.nortaro.sds.platform.swing.util.SDSFont;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.util.TransferActionListener;
import com.jidesoft.swing.JideMenu;

import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.TransferHandler;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.apache.log4j.Logger;
import org.pietschy.command.ActionCommand;
import org.pietschy.command.CommandManager;
import org.pietschy.command.delegate.DefaultDelegateMediator;
import org.pietschy.command.delegate.DelegatingCommand;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Menu bar whose whole contents are fixed once, in the constructor; nothing here adds or removes
 * menus afterwards.
 */
class MenuBar extends JMenuBar {
    private static final long serialVersionUID = 188527990916033418L;
    private static final Logger LOGGER = Logger.getLogger(MenuBar.class);

    private static final String ABOUT = "MainFrame.Menu.About";
    private static final String ANALYSIS_SETTINGS = "MainFrame.Menu.AnalysisSettings";
    private static final String CALIBRATION_MANAGER = "MainFrame.Menu.CalibrationManager";
    private static final String CLOSE = "MainFrame.Menu.Close";
    private static final String CONNECT = "MainFrame.Menu.Connect";
    private static final String CONTENTS_INDEX = "MainFrame.Menu.ContentsIndex";
    private static final String EDIT = "MainFrame.Menu.Edit";
    private static final String CUT = "MainFrame.Menu.Cut";
    private static final String COPY = "MainFrame.Menu.Copy";
    private static final String PASTE = "MainFrame.Menu.Paste";
    private static final String EXPORT = "MainFrame.Menu.Export";
    private static final String FILE = "MainFrame.Menu.File";
    private static final String ANALYSIS = "MainFrame.Menu.Analysis";
    private static final String HELP = "MainFrame.Menu.Help";
    private static final String IMPORT = "MainFrame.Menu.Import";
    private static final String INSTRUMENT = "MainFrame.Menu.Instrument";
    private static final String OPEN = "MainFrame.Menu.Open";
    private static final String OPEN_INSTRUMENT_CONSOLE = "MainFrame.Menu.OpenInstrumentConsole";
    private static final String PRINT = "MainFrame.Menu.Print";
    private static final String REDO = "MainFrame.Menu.Redo";
    private static final String SAVE = "MainFrame.Menu.Save";
    private static final String SAVE_AS = "MainFrame.Menu.SaveAs";
    private static final String SAVE_AS_TEMPLATE = "MainFrame.Menu.SaveAsTemplate";
    private static final String EXPORT_DRML = "MainFrame.Menu.ExportDRML";
    private static final String UNDO = "MainFrame.Menu.Undo";
    private static final String COPY_TO_CLIPBOARD = "MainFrame.Menu.CopyToClipboard";

    /**
     * Source of every bean looked up by name below. Spring's getBean throws when no bean has the
     * given name, so most lookups abort construction if their bean is absent.
     */
    private ConfigurableApplicationContext mContext;
    /**
     * Command manager passed to every DelegatingCommand built here.
     */
    private CommandManager mCommandManager;
    /**
     * Mediator shared by all DelegatingCommand items, fetched from the context in the constructor.
     */
    private DefaultDelegateMediator mDelegateMediator;
    private Action closeAction;
    private Action exitAction;
    /**
     * Scratch reference reused by createEditMenu for its Cut, Copy and Paste items; after
     * construction it points at the Paste item.
     */
    private JMenuItem menuItem;

    /**
     * closeAction and exitAction are caller-owned and placed in the File menu as given; exitAction
     * keeps its own NAME, while closeAction's NAME is overwritten with a localized message.
     */
    public MenuBar(ConfigurableApplicationContext context, CommandManager commandManager, Action closeAction, Action exitAction) {
        setName("menuBar");
        this.closeAction = closeAction;
        this.exitAction = exitAction;
        // command manager
        mContext = context;
        mCommandManager = commandManager;
        // The mediator must be set before the create calls below, since every DelegatingCommand
        // built in them uses it; a bean of another type makes this cast throw ClassCastException.
        mDelegateMediator = (DefaultDelegateMediator) mContext.getBean("defaultDelegateMediator");

        // menus
        JideMenu fileMenu = createFileMenu();
        // Each create method reads mContext, mCommandManager and mDelegateMediator, so they must
        // run after the assignments above.
        JideMenu editMenu = createEditMenu();
        JideMenu instrumentMenu = createInstrumentMenu();
        JideMenu analysisMenu = createAnalysisMenu();
        JMenu toolsMenu = createToolsMenu();
        JideMenu helpMenu = createHelpMenu();

        // add menus to menubar
        add(fileMenu);
        // Order of add calls is the left-to-right order of the menus on the bar.
        add(editMenu);
        add(instrumentMenu);
        add(analysisMenu);
        add(toolsMenu);
        add(helpMenu);
    }

    /**
     * Supplies the constructor's close action to createFileMenu.
     */
    private Action getCloseAction() {
        return closeAction;
    }

    /**
     * Supplies the constructor's exit action to createFileMenu.
     */
    private Action getExitAction() {
        return exitAction;
    }

    /**
     * Builds Help from two context beans, each relabeled with a message key and split by a
     * separator; neither lookup is guarded, so a missing bean aborts construction.
     */
    private JideMenu createHelpMenu() {
        JideMenu helpMenu = new JideMenu(I18N_HELPER.getMessage(HELP));
        helpMenu.setName("helpMenu");
        helpMenu.setMnemonic('H');
        helpMenu.setFont(SDSFont.MENUBAR);
        FontUtil.validateFontForText(helpMenu);

        Action contents = (Action) mContext.getBean("help-contents");
        // Writes the localized text into the bean's own NAME, so any other component bound to this
        // same Action object shows that text too.
        JMenuItem contentsIndexMenuItem = createMenuItem(contents, CONTENTS_INDEX);
        contentsIndexMenuItem.setName("contentsIndexMenuItem");
        helpMenu.add(contentsIndexMenuItem);

        helpMenu.addSeparator();

        Action about = (Action) mContext.getBean("help-about");
        JMenuItem aboutMenuItem = createMenuItem(about, ABOUT);
        aboutMenuItem.setName("aboutMenuItem");
        helpMenu.add(aboutMenuItem);

        return helpMenu;
    }

    /**
     * Builds Edit from a copy-to-clipboard bean plus Cut, Copy and Paste items that share one
     * listener instead of each having its own Action.
     */
    private JideMenu createEditMenu() {
        JideMenu menu;

        menu = new JideMenu(I18N_HELPER.getMessage(EDIT));
        menu.setName("editMenu");
        menu.setMnemonic('E');
        menu.setFont(SDSFont.MENUBAR);
        FontUtil.validateFontForText(menu);

        Action ctc = (Action) mContext.getBean("copyToClipboardAction");
        // menu.add returns the item it added, so ctcmi is the same item createMenuItem built.
        JMenuItem ctcmi = menu.add(createMenuItem(ctc, COPY_TO_CLIPBOARD));
        TransferActionListener tal = TransferActionListener.instance();
        // The action is registered with the shared TransferActionListener singleton, and the item
        // also notifies that listener, so a click reaches both the action and the listener.
        tal.addAction(ctc);
        ctcmi.addActionListener(tal);

        // One EditingAction serves all three items; each item's action command is set to the
        // matching TransferHandler action's NAME, which is how the listener can tell cut, copy and
        // paste apart.
        EditingAction actionListener = new EditingAction();
        menuItem = new JMenuItem(I18N_HELPER.getMessage(CUT));
        menuItem.setActionCommand((String) TransferHandler.getCutAction().getValue(Action.NAME));
        menuItem.setFont(SDSFont.MENUBAR);
        menuItem.addActionListener(actionListener);
        // Ctrl+X accelerator with mnemonic T; Copy and Paste below follow the same pattern with
        // Ctrl+C/C and Ctrl+V/P.
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, Event.CTRL_MASK));
        menuItem.setMnemonic(KeyEvent.VK_T);
        menu.add(menuItem);

        menuItem = new JMenuItem(I18N_HELPER.getMessage(COPY));
        menuItem.setActionCommand((String) TransferHandler.getCopyAction().getValue(Action.NAME));
        menuItem.setFont(SDSFont.MENUBAR);
        menuItem.addActionListener(actionListener);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Event.CTRL_MASK));
        menuItem.setMnemonic(KeyEvent.VK_C);
        menu.add(menuItem);

        menuItem = new JMenuItem(I18N_HELPER.getMessage(PASTE));
        menuItem.setActionCommand((String) TransferHandler.getPasteAction().getValue(Action.NAME));
        menuItem.setFont(SDSFont.MENUBAR);
        menuItem.addActionListener(actionListener);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, Event.CTRL_MASK));
        menuItem.setMnemonic(KeyEvent.VK_P);
        menu.add(menuItem);

        return menu;
    }

    /**
     * Create the file menu.
     *
     * @return the menu created.
     */
    private JideMenu createFileMenu() {
        // Item order is New Experiment submenu, contributed actions, Open, Close, then save,
        // import/export, print and Exit groups split by separators.
        JideMenu menu;

        menu = new JideMenu(I18N_HELPER.getMessage(FILE));
        menu.setName("fileMenu");
        menu.setMnemonic('F');
        menu.setFont(SDSFont.MENUBAR);
        FontUtil.validateFontForText(menu);

        JMenu newExperimentMenu = createNewExperimentMenu();
        newExperimentMenu.setName("newExperimentMenu");
        menu.add(newExperimentMenu);

        // Contributed actions go between the New Experiment submenu and Open, in list order; a
        // null list is skipped and an empty one adds nothing.
        List<ContributionAction> actionList = ActionContributorProcessor.getInstance().getActions();
        if (actionList != null) {
            for (ContributionAction action : actionList) {
                menu.add(createMenuItem(action));
            }
        }

        Action open = (Action) mContext.getBean("openFileAction");
        JMenuItem openMenuItem = createMenuItem(open, OPEN);
        openMenuItem.setName("openMenuItem");
        menu.add(openMenuItem);

        // Close label comes from the CLOSE key, overwriting the NAME of the caller's action.
        JMenuItem closeMenuItem = createMenuItem(getCloseAction(), CLOSE);
        closeMenuItem.setName("closeMenuItem");
        menu.add(closeMenuItem);

        menu.addSeparator();

        // Command id "save" ties this item to the shared mediator; the overload called next sets
        // the localized text and gives the item the key as its name only if it had none, and
        // setName then overrides that.
        ActionCommand save = new DelegatingCommand(mCommandManager, "save", mDelegateMediator);
        JMenuItem saveMenuItem = createMenuItem(save.createMenuItem(), SAVE);
        saveMenuItem.setName("saveMenuItem");
        menu.add(saveMenuItem);

        ActionCommand saveas = new DelegatingCommand(mCommandManager, "saveas", mDelegateMediator);
        JMenuItem saveAsMenuItem = createMenuItem(saveas.createMenuItem(), SAVE_AS);
        saveAsMenuItem.setName("saveAsMenuItem");
        menu.add(saveAsMenuItem);

        ActionCommand saveasTemplate = new DelegatingCommand(mCommandManager, "saveasTemplate", mDelegateMediator);
        JMenuItem saveAsTemplateMenuItem = createMenuItem(saveasTemplate.createMenuItem(), SAVE_AS_TEMPLATE);
        saveAsTemplateMenuItem.setName("saveAsTemplateMenuItem");
        menu.add(saveAsTemplateMenuItem);

        menu.addSeparator();

        ActionCommand importCommand = new DelegatingCommand(mCommandManager, "import", mDelegateMediator);
        JMenuItem importMenuItem = createMenuItem(importCommand.createMenuItem(), IMPORT);
        importMenuItem.setName("importMenuItem");
        menu.add(importMenuItem);

        ActionCommand export = new DelegatingCommand(mCommandManager, "export", mDelegateMediator);
        JMenuItem exportMenuItem = createMenuItem(export.createMenuItem(), EXPORT);
        exportMenuItem.setName("exportMenuItem");
        menu.add(exportMenuItem);

        // ExportRDMLAction is a plain Action, not a DelegatingCommand, so it does not follow the
        // mediator on its own; the listener below copies the export command's enabled state onto
        // it.
        final ExportRDMLAction exportDRML = new ExportRDMLAction();
        final JMenuItem exportDRMLMenuItem = createMenuItem(exportDRML, EXPORT_DRML);
        exportDRMLMenuItem.setName("exportDRMLMenuItem");
        menu.add(exportDRMLMenuItem);
        // Each time the File menu is selected, deselected or canceled, the DRML item takes
        // export.isEnabled(); so if export is disabled when the menu opens, the DRML item shows
        // disabled too. The anonymous class reads export, so that local must stay effectively
        // final.
        menu.addMenuListener(new MenuListener() {
            @Override
            public void menuCanceled(MenuEvent e) {
                exportDRMLMenuItem.setEnabled(export.isEnabled());
            }

            @Override
            public void menuDeselected(MenuEvent e) {
                exportDRMLMenuItem.setEnabled(export.isEnabled());
            }

            @Override
            public void menuSelected(MenuEvent e) {
                exportDRMLMenuItem.setEnabled(export.isEnabled());
            }
        });

        // Built without the createMenuItem overload, so the name and the SendToPPT text are set by
        // hand here.
        ActionCommand sendToPPTCommand = new DelegatingCommand(mCommandManager, "sendToPPT", mDelegateMediator);
        JMenuItem sendToPPTMenuItem = sendToPPTCommand.createMenuItem();
        sendToPPTMenuItem.setName("sendToPowerPointMenuItem");
        sendToPPTMenuItem.setText(I18N_HELPER.getMessage("MainFrame.Menu.SendToPPT"));
        sendToPPTMenuItem.setFont(SDSFont.MENUBAR);
        FontUtil.validateFontForText(sendToPPTMenuItem);
        menu.add(sendToPPTMenuItem);

        ActionCommand printGridPlate = new DelegatingCommand(mCommandManager, "print", mDelegateMediator);
        JMenuItem printMenuItem = createMenuItem(printGridPlate.createMenuItem(), PRINT);
        printMenuItem.setName("printMenuItem");
        menu.add(printMenuItem);

        // Same hand-built pattern as sendToPPT, with the PrintReport message as text.
        ActionCommand printReportCommand = new DelegatingCommand(mCommandManager, "printReport", mDelegateMediator);
        JMenuItem printReportMenuItem = printReportCommand.createMenuItem();
        printReportMenuItem.setName("printReportMenuItem");
        printReportMenuItem.setText(I18N_HELPER.getMessage("MainFrame.Menu.PrintReport"));
        printReportMenuItem.setFont(SDSFont.MENUBAR);
        FontUtil.validateFontForText(printReportMenuItem);
        menu.add(printReportMenuItem);

        menu.addSeparator();

        // Single-argument overload, so the exit action's own NAME is the label.
        JMenuItem exitMenuItem = createMenuItem(getExitAction());
        exitMenuItem.setName("exitMenuItem");
        menu.add(exitMenuItem);

        return menu;
    }

    /**
     * Builds the New Experiment submenu from three context beans, with labels and other properties
     * applied by setPropertiesFor under MenuBar.* keys.
     */
    private JideMenu createNewExperimentMenu() {
        JideMenu newExperimentMenu = new JideMenu();
        I18N_HELPER.setPropertiesFor(newExperimentMenu, "MenuBar.NewExperimentMenu");
        newExperimentMenu.setFont(SDSFont.MENUBAR);
        FontUtil.validateFontForText(newExperimentMenu);

        // The cast requires the bean to be a BlankExperimentAction, otherwise ClassCastException
        // aborts construction; the next two lookups have the same requirement for their types.
        BlankExperimentAction blankExperimentAction = (BlankExperimentAction) mContext.getBean("blankExperimentAction");
        // Here the properties go onto the action before its item is built; the wizard and template
        // entries below apply theirs to the menu item instead.
        I18N_HELPER.setPropertiesFor(blankExperimentAction, "MenuBar.advancedSetupAction");
        JMenuItem advancedSetup = createMenuItem(blankExperimentAction);
        advancedSetup.setName("advancedSetupMenuItem");
        newExperimentMenu.add(advancedSetup);

        WizardExperimentAction wizardExperimentAction = (WizardExperimentAction) mContext.getBean("wizardExperimentAction");
        JMenuItem designWizard = createMenuItem(wizardExperimentAction);
        I18N_HELPER.setPropertiesFor(designWizard, "MenuBar.designWizardAction");
        designWizard.setName("designWizardMenuItem");
        newExperimentMenu.add(designWizard);

        NewExpUseTemplateAction templateExperimentAction = (NewExpUseTemplateAction) mContext
                .getBean("NewExpUseTemplateAction");
        JMenuItem fromTemplate = createMenuItem(templateExperimentAction);
        I18N_HELPER.setPropertiesFor(fromTemplate, "MenuBar.fromTemplateAction");
        fromTemplate.setName("fromTemplateMenuItem");
        newExperimentMenu.add(fromTemplate);

        return newExperimentMenu;
    }

    /**
     * Create the inst menu.
     *
     * @return the menu created.
     */
    private JideMenu createInstrumentMenu() {
        // Builds Instrument: console item, upload and download items, then calibration (only when
        // its bean can be built) and quick start.
        JideMenu menu = new JideMenu(I18N_HELPER.getMessage(INSTRUMENT));
        menu.setName("instrumentMenu");
        menu.setMnemonic('I');
        menu.setFont(SDSFont.MENUBAR);
        FontUtil.validateFontForText(menu);

        // act is reused for each bean lookup in this method.
        Action act = null;
        act = (Action) mContext.getBean("OpenInstrumentConsoleAction");
        JMenuItem openConsoleMenuItem = createMenuItem(act, OPEN_INSTRUMENT_CONSOLE);
        openConsoleMenuItem.setName("openInstrumentConsoleMenuItem");
        menu.add(openConsoleMenuItem);

        menu.addSeparator();

        // upload / download actions
        act = (Action) mContext.getBean("UploadExperimentAction");
        // Single-argument overload, so upload and download keep the NAME their beans already
        // carry.
        JMenuItem uploadExperimentMenuItem = createMenuItem(act);
        uploadExperimentMenuItem.setName("uploadExperimentMenuItem");
        menu.add(uploadExperimentMenuItem);

        act = (Action) mContext.getBean("DownloadExperimentAction");
        JMenuItem downloadExperimentMenuItem = createMenuItem(act);
        downloadExperimentMenuItem.setName("downloadExperimentMenuItem");
        menu.add(downloadExperimentMenuItem);

        menu.addSeparator();

        // this is an optional addition.
        try {
            // Anything thrown while fetching or wrapping the calibration bean is caught below, so
            // the item is simply left out; add is the last step, so a failure never leaves a
            // half-built item in the menu.
            act = (Action) mContext.getBean("CalibrationAction");
            JMenuItem calibrationMenuItem = createMenuItem(act, CALIBRATION_MANAGER);
            calibrationMenuItem.setName("calibrationMenuItem");
            menu.add(calibrationMenuItem);
        } catch (Throwable ex) {
            // Logged only at debug level; construction goes on to the quick start item.
            LOGGER.debug("instrument calibration action not available.");
        }

        // Quick start is built locally, not looked up, so it cannot fail for a missing bean.
        JMenuItem quickStartMenuItem = createMenuItem(createQuickStartAction());
        quickStartMenuItem.setName("quickStartMenuItem");
        menu.add(quickStartMenuItem);

        return menu;
    }

    /**
     * Adds the diagnostic menu if it is available.
     *
     * @param menu menu
     */
    private void addDiagnosticMenu(JideMenu menu) {
        // this is an optional addition.
        JideMenu diagmenu = null;
        try {
            diagmenu = (JideMenu) mContext.getBean("instrument-diag-menu");
            diagmenu.setFont(SDSFont.MENUBAR);
            FontUtil.validateFontForText(diagmenu);
            diagmenu.setName("diagnoseMenu");
            menu.addSeparator();
            menu.add(diagmenu);
        } catch (Throwable ex) {
            LOGGER.debug("instrument diagnose tools not available");
        }
    }

    /*
     * Creates the dye manager action.
     *
     * @return the action.
     */
    private Action createDyeManagerAction() {
        // Built locally rather than fetched from the context, with its label set by
        // setPropertiesFor.
        Action dyeManagerAction = new DyeManagerAction();

        I18N_HELPER.setPropertiesFor(dyeManagerAction, "MenuBar.dyeManagerAction");

        return dyeManagerAction;
    }

    /*
     * Creates the sample library action.
     *
     * @return the action.
     */
    private Action createSampleLibraryAction() {
        // Each click makes a new SampleManagerDialogue owned by the active desktop's root frame,
        // centers it over that parent and shows it; an active desktop must exist at click time, or
        // a NullPointerException follows.
        Action sampleLibraryAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                JDialog dialogue = new SampleManagerDialogue(Application.getInstance().getActiveDesktop().getRootFrame());
                SwingUtil.centerInScreen(dialogue.getParent(), dialogue);
                dialogue.setVisible(true);
            }
        };

        I18N_HELPER.setPropertiesFor(sampleLibraryAction, "MenuBar.sampleLibraryAction");

        return sampleLibraryAction;
    }

    /*
     * This creates a Detector Library menu item.
     *
     * @return a detector library action.
     */
    private Action createDetectorLibraryAction() {
        // Same pattern as the sample library action, opening a fresh DetectorManagerDialogue on
        // each click.
        Action detectorLibraryAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                JDialog dialogue = new DetectorManagerDialogue(Application.getInstance()
                        .getActiveDesktop().getRootFrame());
                SwingUtil.centerInScreen(dialogue.getParent(), dialogue);
                dialogue.setVisible(true);
            }
        };

        I18N_HELPER.setPropertiesFor(detectorLibraryAction, "MenuBar.detectorLibraryAction");

        return detectorLibraryAction;
    }

    /**
     * This creates a marker library action.
     */
    private Action createMarkerLibraryAction() {
        // Same pattern again, opening a fresh MarkerManagerDialogue on each click.
        Action markerLibraryAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                JDialog dialogue = new MarkerManagerDialogue(Application.getInstance().getActiveDesktop()
                        .getRootFrame());
                SwingUtil.centerInScreen(dialogue.getParent(), dialogue);
                dialogue.setVisible(true);
            }
        };

        I18N_HELPER.setPropertiesFor(markerLibraryAction, "MenuBar.markerLibraryAction");

        return markerLibraryAction;
    }

    private Action createCreateDatabaseAction() {
        Action createDatabaseAction = new CreateDBAction();

        I18N_HELPER.setPropertiesFor(createDatabaseAction, "MenuBar.createDatabaseAction");

        return createDatabaseAction;
    }

    private Action createOptionsAction() {
        // Built locally; label and other properties come from the MenuBar.optionsAction key.
        Action optionsAction = new OptionsAction();

        I18N_HELPER.setPropertiesFor(optionsAction, "MenuBar.optionsAction");

        return optionsAction;
    }

    /**
     * No message key is applied, so the text is whatever the command supplies; the caller sets the
     * component name.
     */
    private JMenuItem createAnalyzeMenuItem() {
        ActionCommand analyzeActionCommand = new DelegatingCommand(mCommandManager, "analyze", mDelegateMediator);
        JMenuItem analyzeMenuItem = analyzeActionCommand.createMenuItem();
        analyzeMenuItem.setFont(SDSFont.MENUBAR);
        FontUtil.validateFontForText(analyzeMenuItem);
        return analyzeMenuItem;
    }

    /**
     * Like createAnalyzeMenuItem but for the analysisSettings command id; the caller names the
     * item.
     */
    private JMenuItem createAnalysisSettingsMenuItem() {
        ActionCommand analysisSettingsActionCommand = new DelegatingCommand(mCommandManager, "analysisSettings",
                mDelegateMediator);
        JMenuItem analysisSettingsMenuItem = analysisSettingsActionCommand.createMenuItem();
        analysisSettingsMenuItem.setFont(SDSFont.MENUBAR);
        FontUtil.validateFontForText(analysisSettingsMenuItem);
        return analysisSettingsMenuItem;
    }

    /**
     * Adds a submenu of three command items to the given menu, in order: system calibration,
     * calibration from another file, cancel.
     */
    private void createOverrideCalibrationMenuItems(JMenu menu) {
        final String submenuName = I18N_HELPER.getMessage("MenuBar.OverrideCalibration");
        JMenu submenu = new JMenu(submenuName);
        submenu.setFont(SDSFont.MENUBAR);
        FontUtil.validateFontForText(submenu);
        submenu.add(createActionAndMenuItem("overrideCalibrationWithSystemCalibration"));
        submenu.add(createActionAndMenuItem("overrideCalibrationWithCalibrationFromOtherFile"));
        submenu.add(createActionAndMenuItem("overrideCalibrationCancel"));
        menu.add(submenu);
    }

    /**
     * Wraps a command id in a DelegatingCommand item, using the id itself as the component name
     * and leaving the text to the command.
     */
    private JMenuItem createActionAndMenuItem(String cmd) {
        ActionCommand ac = new DelegatingCommand(mCommandManager, cmd, mDelegateMediator);
        JMenuItem mi = ac.createMenuItem();
        mi.setFont(SDSFont.MENUBAR);
        FontUtil.validateFontForText(mi);
        mi.setName(cmd);
        return mi;
    }

    private Action createQuickStartAction() {
        // Built locally; label and other properties come from the MenuBar.quickStartAction key.
        Action quickStartAction = new QuickStartAction();

        I18N_HELPER.setPropertiesFor(quickStartAction, "MenuBar.quickStartAction");

        return quickStartAction;
    }

    private JideMenu createAnalysisMenu() {
        // Order is analysis settings, analyze, then the override-calibration submenu added last.
        JideMenu menu = new JideMenu(I18N_HELPER.getMessage(ANALYSIS));
        menu.setName("analysisMenu");
        menu.setMnemonic('A');
        menu.setFont(SDSFont.MENUBAR);
        FontUtil.validateFontForText(menu);

        JMenuItem anaylysisSettingsMenuItem = createAnalysisSettingsMenuItem();
        anaylysisSettingsMenuItem.setName("analysisSettingsMenuItem");
        menu.add(anaylysisSettingsMenuItem);

        JMenuItem analyzeMenuItem = createAnalyzeMenuItem();
        analyzeMenuItem.setName("analyzeMenuItem");
        menu.add(analyzeMenuItem);
        createOverrideCalibrationMenuItems(menu);
        return menu;
    }

    private JMenu createToolsMenu() {
        // Typed as JMenu but built as a JideMenu; unlike the other top menus, its text comes from
        // setPropertiesFor instead of getMessage.
        JMenu toolsMenu = new JideMenu();
        I18N_HELPER.setPropertiesFor(toolsMenu, "MenuBar.toolsMenu");
        toolsMenu.setName("toolsMenu");
        toolsMenu.setMnemonic('T');
        toolsMenu.setFont(SDSFont.MENUBAR);
        FontUtil.validateFontForText(toolsMenu);

        // Single-argument overload, so each library item keeps the properties that
        // setPropertiesFor gave its action in the create method.
        JMenuItem dyeLibMenuItem = createMenuItem(createDyeManagerAction());
        dyeLibMenuItem.setName("dyeLibraryMenuItem");
        toolsMenu.add(dyeLibMenuItem);

        JMenuItem sampleLibMenuItem = createMenuItem(createSampleLibraryAction());
        sampleLibMenuItem.setName("sampleLibraryMenuItem");
        toolsMenu.add(sampleLibMenuItem);

        JMenuItem snpAssayLibMenuItem = createMenuItem(createMarkerLibraryAction());
        snpAssayLibMenuItem.setName("snpAssayLibraryMenuItem");
        toolsMenu.add(snpAssayLibMenuItem);

        JMenuItem targetLibMenuItem = createMenuItem(createDetectorLibraryAction());
        targetLibMenuItem.setName("targetLibraryMenuItem");
        toolsMenu.add(targetLibMenuItem);

        // Separator keeps the four library items apart from Options.
        toolsMenu.addSeparator();

        JMenuItem optionsMenuItem = createMenuItem(createOptionsAction());
        optionsMenuItem.setName("optionsMenuItem");
        toolsMenu.add(optionsMenuItem);

        return toolsMenu;
    }

    /*
     * This is a template method used to create menu items. The name is used to look up the message that is set as
     * the action's name.
     *
     * @param action the action used to provide the item's behavior.
     *
     * @param name the message key for the action's name.
     *
     * @return a menu item.
     */
    private static JMenuItem createMenuItem(Action action, String name) {
        // Localizes by writing into the Action itself, so the NAME change is seen by every
        // component that shares this Action, not just the new item.
        String message = I18N_HELPER.getMessage(name);
        action.putValue(Action.NAME, message);

        return createMenuItem(action);
    }

    /*
     * This is a template method used to create menu items with the menu bar font.
     *
     * @param action the action used to provide the item's behavior.
     *
     * @return a menu item.
     */
    private static JMenuItem createMenuItem(Action action) {
        // JMenuItem(Action) takes its text, enabled state and other properties from the action;
        // the font is set afterwards, so validateFontForText sees the menu-bar font.
        JMenuItem menuItem = new JMenuItem(action);
        menuItem.setFont(SDSFont.MENUBAR);
        FontUtil.validateFontForText(menuItem);
        return menuItem;
    }

    /**
     * For items made by ActionCommand.createMenuItem: the message key becomes the component name
     * only when none is set, while the text is always replaced by the localized message.
     */
    private static JMenuItem createMenuItem(JMenuItem menuItem, String messageKey) {
        if (menuItem.getName() == null) {
            menuItem.setName(messageKey);
        }

        menuItem.setText(I18N_HELPER.getMessage(messageKey));
        menuItem.setFont(SDSFont.MENUBAR);
        FontUtil.validateFontForText(menuItem);

        return menuItem;
    }

    /**
     * Static fields are initialized when the class is loaded, before any instance is built, so
     * this helper is ready for the constructor and the static methods even though it is declared
     * last.
     */
    private static final I18nHelper I18N_HELPER = new I18nHelper(MenuBar.class);
}
