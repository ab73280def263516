/*
 * Builds the main window's fixed toolbar. The buttons are, in order: a New Experiment split button
 * with three items, Open, a Save split button, Close, Upload, Download, an Export split button
 * with three items, and Print. Actions come either from beans in the shared Spring context or from
 * DelegatingCommands on the shared command manager and delegate mediator. Those commands are
 * wrapped by createActionAdapter so that Swing buttons follow each command's enabled state. The
 * close action is passed in by MainFrame, so it is the same instance the menu bar uses.
 */
package com.nortaro.sds.aztec.jide.mainframe;

import com.nortaro.sds.aztec.jide.action.ExportRDMLAction;
import com.nortaro.sds.platform.actions.BlankExperimentAction;
import com.nortaro.sds.platform.actions.Icons;
import com.nortaro.sds.platform.actions.WizardExperimentAction;
import com.nortaro.sds.platform.experiment.template.NewExpUseTemplateAction;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.FontUtil;
import com.nortaro.sds.platform.swing.util.SDSFont;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSplitButton;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;

import org.pietschy.command.ActionCommand;
import org.pietschy.command.CommandManager;
import org.pietschy.command.delegate.DefaultDelegateMediator;
import org.pietschy.command.delegate.DelegatingCommand;
import org.springframework.context.ConfigurableApplicationContext;

class ToolBar extends JToolBar {
	private static final long serialVersionUID = 5203843835679574674L;
	
	
	/**
	 * Message keys resolved through i18nHelper for button labels.
	 */
	private static final String	CLOSE = "MainFrame.Menu.Close";
	private static final String	EXPORT = "MainFrame.Menu.Export";
	private static final String	OPEN = "MainFrame.Menu.Open";
	private static final String	SAVE = "MainFrame.Menu.Save";

	
	/**
	 * Message keys resolved through i18nHelper for button tooltips.
	 */
	private static final String TIP_CLOSE = "MainFrame.Toolbar.Tip.Close";
	private static final String TIP_EXPORT = "MainFrame.Toolbar.Tip.Export";
	private static final String TIP_OPEN = "MainFrame.Toolbar.Tip.Open";
	private static final String TIP_SAVE = "MainFrame.Toolbar.Tip.Save";

    private static final String 	EXPORT_DRML	=	"MainFrame.Menu.ExportDRML";
    
	private ConfigurableApplicationContext mContext;
	private CommandManager mCommandManager;
    private DefaultDelegateMediator mDelegateMediator;

    private static final I18nHelper i18nHelper = new I18nHelper(ToolBar.class);

    private static JMenuItem createMenuItem(Action action){
    	JMenuItem menuItem = new JMenuItem(action);
    	// Gives items built from plain Actions the menu-bar font.
    	menuItem.setFont( SDSFont.MENUBAR );
    	return menuItem;
    }
    
    /**
     * Writes the localized label into the action's NAME, so any other component bound to the same
     * action shows it too. No font is set here; the caller does that.
     */
    private static JMenuItem createMenuItem(Action action, String name){
    	String message = i18nHelper.getMessage(name);
    	action.putValue(Action.NAME, message);
    	return new JMenuItem(action);
    }
    
    /**
     * Supplied by MainFrame; the toolbar's Close button runs this shared action.
     */
    private Action closeAction;

	//use actions from background
    public ToolBar(ConfigurableApplicationContext context, CommandManager commandManager, Action closeAction) {
        // "Standard" is the toolbar's name; it is not floatable, so it stays fixed at the top of
        // MainFrame.
        super("Standard");
        setFloatable(false);
        
        this.closeAction = closeAction;

        mContext = context;
        mCommandManager = commandManager;
        // Every DelegatingCommand below is bound to this mediator, which supplies the delegate
        // that actually runs the command.
        mDelegateMediator = (DefaultDelegateMediator) mContext.getBean("defaultDelegateMediator");

        BlankExperimentAction blankExperimentAction = 
            (BlankExperimentAction) mContext.getBean("blankExperimentAction");
        WizardExperimentAction wizardExperimentAction = 
            (WizardExperimentAction) mContext.getBean("wizardExperimentAction");
       
        // The face of this split button runs wizardExperimentAction, so clicking it does the same
        // as the design-wizard menu item; 'N' is its mnemonic.
        JideSplitButton newExperimentMenu = 
             createToolbarSplitButton(i18nHelper.getMessage("MenuBar.NewExperimentMenu"), i18nHelper.getMessage("MenuBar.NewExperimentMenu"),
                 wizardExperimentAction, Icons.getImageIcon("24_new_100%.png"), 'N');  


         i18nHelper.setPropertiesFor(newExperimentMenu, "MenuBar.NewExperimentMenu");
         add(newExperimentMenu);
        
       
        // The properties are set on the action before the menu item is created from it.
        i18nHelper.setPropertiesFor(blankExperimentAction, "MenuBar.advancedSetupAction");

        JMenuItem advancedSetup = createMenuItem(blankExperimentAction);
        advancedSetup.setName("advancedSetupMenuItem");
        newExperimentMenu.add(advancedSetup);

        
        
        JMenuItem designWizard = createMenuItem(wizardExperimentAction);
        // These properties are applied to the menu item, not to wizardExperimentAction, which the
        // split button's face also uses.
        i18nHelper.setPropertiesFor(designWizard, "MenuBar.designWizardAction");
        // Gives the item a fixed component name, independent of its localized text.
        designWizard.setName("designWizardMenuItem");
        
        newExperimentMenu.add(designWizard);
        
        NewExpUseTemplateAction templateExperimentAction =
        	(NewExpUseTemplateAction) mContext.getBean("NewExpUseTemplateAction");
        
        JMenuItem fromTemplate = createMenuItem(templateExperimentAction);
        i18nHelper.setPropertiesFor(fromTemplate, "MenuBar.fromTemplateAction");
        fromTemplate.setName("fromTemplateMenuItem");
        newExperimentMenu.add(fromTemplate);

        
         // Open runs the context's "openFileAction" bean directly, with no adapter.
         add(createToolbarButton(i18nHelper.getMessage(OPEN),
        		 i18nHelper.getMessage(TIP_OPEN),(Action) mContext.getBean("openFileAction"),Icons.getImageIcon("24_open_100%.png")));

        ActionCommand save = new org.pietschy.command.delegate.DelegatingCommand(mCommandManager, "save", mDelegateMediator);
        // The face of the Save split button runs this adapter, so it is greyed out whenever the
        // "save" command is disabled.
        Action saveAction = createActionAdapter(save);
        
        JideSplitButton saveMenu = createToolbarSplitButton(i18nHelper.getMessage(SAVE),
        		i18nHelper.getMessage(TIP_SAVE), saveAction, Icons.getImageIcon("24_save_100%.png"), 'S');
        saveMenu.setMnemonic('S');
        add(saveMenu);

        // A second "save" command object backs the first menu item, separate from the one behind
        // the button face.
        save = new org.pietschy.command.delegate.DelegatingCommand(mCommandManager, "save", mDelegateMediator);
        saveMenu.add(save.createMenuItem());
        
        ActionCommand saveas = new org.pietschy.command.delegate.DelegatingCommand(mCommandManager, "saveas", mDelegateMediator);
        // Items built by createMenuItem on a command take their text from the command, not from
        // i18nHelper.
        saveMenu.add(saveas.createMenuItem());
        
        ActionCommand saveasTemplate = new org.pietschy.command.delegate.DelegatingCommand(mCommandManager, "saveasTemplate", mDelegateMediator);
        saveMenu.add(saveasTemplate.createMenuItem());        
        
        // Uses MainFrame's shared close action, so this button and the menu's Close item do the
        // same thing.
        add(createToolbarButton(i18nHelper.getMessage(CLOSE),
       		 	i18nHelper.getMessage(TIP_CLOSE),getCloseAction(),Icons.getImageIcon("24_close_100%.png")));
        
        add(new JToolBar.Separator());
        {
        	// The blocks keep each lookup's variable local to its own button.
        	Action act = (Action)mContext.getBean("UploadExperimentAction");
        	add(createToolbarButton(i18nHelper.getMessage("MainFrame.Menu.UploadExperiment"),
                    i18nHelper.getMessage("MainFrame.Toolbar.Tip.UploadExperiment"),act,Icons.getImageIcon("24_send_100%.png")));
        }
        {
        	Action act = (Action)mContext.getBean("DownloadExperimentAction");
        	add(createToolbarButton(i18nHelper.getMessage("MainFrame.Menu.DownloadExperiment"),
                    i18nHelper.getMessage("MainFrame.Toolbar.Tip.DownloadExperiment"),act,Icons.getImageIcon("24_download_100%.png")));        	
        }
        
        add(new JToolBar.Separator());

         ActionCommand export = new org.pietschy.command.delegate.DelegatingCommand(mCommandManager, "export", mDelegateMediator);
         // Same pattern as Save: the adapter drives the face, and a fresh "export" command below
         // backs the first menu item.
         Action exportAction = createActionAdapter(export);
         
         JideSplitButton exportMenu = createToolbarSplitButton(i18nHelper.getMessage(EXPORT),
        		 i18nHelper.getMessage(TIP_EXPORT), exportAction, Icons.getImageIcon("24_export_100%.png"), 'x');
         exportMenu.setMnemonic('x');
         add(exportMenu);
         
         export = new org.pietschy.command.delegate.DelegatingCommand(mCommandManager, "export", mDelegateMediator);
         exportMenu.add(export.createMenuItem());
         
         ActionCommand exportToPowerPoint = new org.pietschy.command.delegate.DelegatingCommand(mCommandManager, "sendToPPT", mDelegateMediator);

         // Takes the font from a throwaway item built by a command, so the plain JMenuItem for
         // RDML below matches the command-built items.
         Font font = exportToPowerPoint.createMenuItem().getFont();

         exportMenu.add(exportToPowerPoint.createMenuItem());

         // Created directly rather than taken from the context; its label comes from EXPORT_DRML
         // through createMenuItem.
         ExportRDMLAction exportDRML = new ExportRDMLAction();
         JMenuItem exportDRMLMenuItem = createMenuItem(exportDRML, EXPORT_DRML);
         exportDRMLMenuItem.setFont( font );
         exportDRMLMenuItem.setName( "exportDRMLMenuItem" );
         exportMenu.add( exportDRMLMenuItem );

         
         ActionCommand printReportCommand = new org.pietschy.command.delegate.DelegatingCommand(mCommandManager, "printReport", mDelegateMediator);
         // Print gets the same enabled-state tracking as Save and Export through the adapter.
         Action printReportAction = createActionAdapter(printReportCommand);
         add(createToolbarButton(i18nHelper.getMessage("MainFrame.Menu.PrintReport"), 
               i18nHelper.getMessage("MainFrame.Toolbar.Tip.PrintReport"),
               printReportAction,  Icons.getImageIcon("24_print_100%.png")));

   }
   

   private Action getCloseAction() {
       return closeAction;
		
	}
   /**
    * Wraps an ActionCommand as a Swing Action. Overriding isEnabled alone does not update buttons,
    * because buttons react to "enabled" property changes. So the adapter's own flag is synced at
    * creation, and a listener copies each later change of the command's "enabled" property into
    * setEnabled, which fires the event the buttons listen for.
    */
   private Action createActionAdapter(final ActionCommand command)
   {
      final AbstractAction action = new AbstractAction()
      {
		private static final long serialVersionUID = 5800503669371568551L;

		public void actionPerformed(ActionEvent ae)
         {
            command.execute();
         }

         public boolean isEnabled()
         {
            return command.isEnabled();
         }
      };

      // Without this initial sync, the adapter's stored flag could disagree with the command until
      // the command's first change.
      action.setEnabled(command.isEnabled());
      command.addPropertyChangeListener("enabled", new PropertyChangeListener()
      {
         public void propertyChange(PropertyChangeEvent evt)
         {
            action.setEnabled((Boolean) evt.getNewValue());
         }
      });

      return action;
   }
   
   /** 
    * @param name null if you dont wnat any text 
    * @param tooltip null if you dont want a tool tip 
    * @param action the action attached to the button 
    * @param icon null if you dont have an icon 
    */ 
   private JideButton createToolbarButton(String name, String tooltip, Action action, Icon icon){
   	final JideButton button = new JideButton(action);
       // Names the button after the action's class. All adapters from createActionAdapter share
       // one anonymous class, so Print, Save and Export all get the same name.
       button.setName(action.getClass().getName());
       // A null name keeps the text the button took from the action's NAME.
       if (name != null) {
           button.setText(name);
       }
       if (icon != null) {
           button.setIcon(icon);
       }
       // Set unconditionally; a null tooltip removes any tooltip.
       button.setToolTipText(tooltip);
       button.setButtonStyle(JideButton.TOOLBAR_STYLE);
       button.setOpaque(false);
       button.setIconTextGap(5);

       button.setFont( SDSFont.TOOLBAR );
       FontUtil.validateFontForText(button);
       
       // Both focus flags are set so the button can be reached from the keyboard.
       button.setRequestFocusEnabled(true);
       button.setFocusable(true);
       return button;
   }
   
   /** 
    * @param name null if you dont wnat any text 
    * @param tooltip null if you dont want a tool tip 
    * @param action the action attached to the button 
    * @param icon null if you dont have an icon 
    * @param mne the mnemonic of the button 
    */ 
   private JideSplitButton createToolbarSplitButton(String name, String tooltip, Action action, Icon icon, char mne){

	   final JideSplitButton button = new JideSplitButton( action );
       // Named after the action's class, so the New Experiment button carries the class name of
       // WizardExperimentAction.
       button.setName(action.getClass().getName());
       if (name != null) {
           button.setText(name);
       }
       if (icon != null) {
           button.setIcon(icon);
       }
       // I need to manually set the state of the "enabled" property to 
       // match the Action, otherwise button is never grayed out
       if(action != null)
    	   button.setEnabled(action.isEnabled());
       button.setToolTipText(tooltip);
       // The mnemonic is applied here for every split button, so a caller calling setMnemonic
       // again just sets the same key.
       button.setMnemonic(mne);
       button.setButtonStyle(JideButton.TOOLBAR_STYLE);
       button.setOpaque(false);
       button.setIconTextGap(5);

       button.setRequestFocusEnabled(true);
       button.setFocusable(true);

       button.setFont( SDSFont.TOOLBAR );
       FontUtil.validateFontForText(button);
       
       return button;
   }

}
