/*
 * Main application window. The constructor builds a Spring application context and takes the
 * command manager from it. createFrame then assembles the menu bar, toolbar, editor workspace and
 * status bar from that same context. setCmdArgs has to be called before createFrame, because
 * createFrame checks only once whether to open experiments from the arguments. Closing the window
 * and the Exit action both go through exit(), which disposes the frame and releases the blocker
 * bean only when every editor could be closed.
 */
package com.nortaro.sds.aztec.jide.mainframe;

import com.nortaro.sds.aztec.jide.Blocker;
import com.nortaro.sds.aztec.jide.welcome.WelcomeEditor;
import com.nortaro.sds.platform.actions.OpenExperimentController;
import com.nortaro.sds.platform.editor.Editor;
import com.nortaro.sds.platform.editor.EditorManager;
import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.spring.SDSApplicationContextFactory;
import com.jidesoft.utils.Lm;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;
import org.pietschy.command.CommandManager;
import org.springframework.context.ConfigurableApplicationContext;

public class MainFrame extends JFrame  {

    private static final long serialVersionUID = -538529756017549288L;

    private static final Logger LOGGER = Logger.getLogger( MainFrame.class );
    
	// license keys ---------------------------------------------
	private static final String sLicKeyMajor = "Example Vendor";
	private static final String sLicKeyMinor = "Example Suite";
	private static final String sLicKey = "YOUR_JIDE_LICENSE_KEY";
	static{
		// Runs once when the class is loaded, so the JIDE license check happens before any
		// constructor of this frame or any JIDE component it builds.
		Lm.verifyLicense(sLicKeyMajor,sLicKeyMinor,sLicKey);
	}	
	// end license keys ---------------------------------------------

	private CommandManager mCommandManager;
    private ConfigurableApplicationContext mContext;

    private String[] mCommandArgs;
    private boolean mToOpenExperiments;

    
    // Following variables are for menu items that needs to be explicitly instantiated
    // ***Invoke the relevant getters so the following variables get properly initialized.
    private Action closeAction;
    private Action exitAction;
    
    /**
     * Must stay above the static block below: static initializers run in textual order, and the
     * size constants are read through this helper.
     */
    private static I18nHelper i18nHelper = new I18nHelper(MainFrame.class);
    
    private static final int BARE_MIN_WIDTH = 640;
    private static final int BARE_MIN_HEIGHT = 480;
    private static final int DEFAULT_WIDTH = 1200;
    private static final int DEFAULT_HEIGHT = 800;
    private static final int MIN_WIDTH;
    private static final int MIN_HEIGHT;
    private static final int PREFERRED_WIDTH;
    private static final int PREFERRED_HEIGHT;
    
    static {
    	// MIN_* must be computed before PREFERRED_*, which use them as their floor, so a preferred
    	// size can never fall below the minimum. Example: minSize.width "800" gives 800, while
    	// "500" is below 640, is logged and falls back to 1200, not to 640.
    	MIN_WIDTH = getIntFromHelper(i18nHelper, "MainFrame.minSize.width", BARE_MIN_WIDTH, DEFAULT_WIDTH);
    	MIN_HEIGHT = getIntFromHelper(i18nHelper, "MainFrame.minSize.height", BARE_MIN_HEIGHT, DEFAULT_HEIGHT);
    	PREFERRED_WIDTH = getIntFromHelper(i18nHelper, "MainFrame.preferredSize.width", MIN_WIDTH, DEFAULT_WIDTH);
    	PREFERRED_HEIGHT = getIntFromHelper(i18nHelper, "MainFrame.preferredSize.height", MIN_HEIGHT, DEFAULT_HEIGHT);
    }
    
    public MainFrame() throws HeadlessException {
        // A null title makes the other constructor use the localized "Main.title" message.
        this(null);
    }

    /**
     * Parses the message for tag as an int. The parsed value is returned only if it is at least
     * bareMinVal. A missing message returns defaultValue silently; a non-numeric or too-small
     * value logs a warning and also returns defaultValue. Example: "abc" returns 1200 for a
     * default of 1200.
     */
    private static int getIntFromHelper(I18nHelper helper, String tag, int bareMinVal, int defaultValue) {
    	
    	int val = defaultValue;
    	String strVal = helper.getMessage(tag);
    	if(strVal != null) {
    		try {
    			int parsedVal = Integer.parseInt(strVal);
    			if(parsedVal >= bareMinVal) {
    				val = parsedVal;
    			} else {
    				LOGGER.warn(tag + " value is lower than acceptable minimum (" + bareMinVal + "): " + strVal);
    			}
    		} catch (NumberFormatException nfe) {
				LOGGER.warn(tag + " value is invalid: " + strVal);
    		}
    	}
    	return val;
    	
    }

    
    public MainFrame(String title) throws HeadlessException {
        if(title == null)
            title = i18nHelper.getMessage("Main.title");
        setTitle(title);
        // Every bean looked up later (command manager, status bar, blocker) comes from this one
        // context, so createFrame and shutDown depend on it being built here first.
        mContext = SDSApplicationContextFactory.buildContext();
        mCommandManager = getCommandManger(mContext);
        //Tie F1 to the entire pane, in case there's no help set for current
        //panel
        AztecHelpManager.enableF1HelpForComponent(
        		(JComponent) getContentPane(), "Help.gettingStarted");


    }

    /**
     * Only ever sets the open-experiments flag to true; null or empty arguments leave it as it
     * was, false by default.
     */
    public void setCmdArgs(String[] commandArgs) {
        mCommandArgs = commandArgs;
        if (commandArgs != null && commandArgs.length > 0)
            mToOpenExperiments = true;
    }

    public void createFrame()  {
       // The frame is not hidden on close; the listener below routes closing through exit(), which
       // can refuse if an editor will not close.
       setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

       addWindowListener(new WindowAdapter() {

          public void windowClosing(WindowEvent we) {
        	  exit();
          }
       });
       Color background = UIConstants.getToolBarBackground();
       if (background != null)
          setBackground(background);
 
       setIconImage(getLogo());

      
       setLayout(new BorderLayout());

       // The menu bar and the toolbar receive the same lazily built close action, so both trigger
       // one shared instance.
       setJMenuBar(new MenuBar(mContext, mCommandManager, getCloseAction(), getExitAction()));
       

       //UI: toolbar section of main window------------------------------------------
       final JToolBar mainToolbar = new ToolBar(mContext, mCommandManager, getCloseAction()); 
       add(mainToolbar, BorderLayout.NORTH);
       // ---- end UI: toolbar section of main window

       // Center: Editor area
       add(EditorManager.getInstance().getEditorWorkspace(), BorderLayout.CENTER);

       // CTRLBAR: status bar of main window ----------------------------------------------
       add((Component) mContext.getBean("statusBar"), BorderLayout.SOUTH);


       // Open up the welcome editor
       EditorManager.getInstance().launchEditor(new WelcomeEditor());
       
       // Makes this frame the parent of JIDE license dialogs; exit() clears it again after
       // dispose.
       Lm.setParent(this);
       
       // Runs after the welcome editor is launched, so experiments opened from the arguments come
       // after it in the editor workspace.
       if( mToOpenExperiments )
    	   openExperiments();

       
       Dimension maxWinSize = SwingUtil.getAvailableScreenSize();
       Dimension minWinSize = new Dimension(MIN_WIDTH, MIN_HEIGHT);

       // Setting the size and centering first gives the bounds the window has when it is
       // un-maximized; MAXIMIZED_BOTH is then added to the existing state bits.
       setSize(maxWinSize);
       setMinimumSize(minWinSize);
       SwingUtil.centerInScreen(MainFrame.this);
       setExtendedState(getExtendedState()| Frame.MAXIMIZED_BOTH );
    }

    //=== support functions ================================ 

    private void openExperiments() {
    	OpenExperimentController controller = new OpenExperimentController();
    	// The raw command-line arguments are handed on unchanged to the controller.
    	controller.startUC(mCommandArgs);
    }
    
    private Image getLogo() {
        // Uses getClass() rather than MainFrame.class, so a subclass looks up the image relative
        // to its own package.
        URL iconurl = getClass().getResource("instrument.gif");
        return Toolkit.getDefaultToolkit().createImage(iconurl);
    }
    
    private CommandManager getCommandManger(ConfigurableApplicationContext ctx) {
        return (CommandManager) ctx.getBean("commandManager");
    }
    

    private Action getCloseAction() {
        // Built once; later calls return the same instance, which EditorManager also holds.
        if(closeAction == null) {
            closeAction = new AbstractAction()  {
                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent e)  {
                    // Closes only the editor that is currently active, and does nothing when there
                    // is none.
                    Editor editorToClose = EditorManager.getInstance().getActiveEditor();
                    if(editorToClose != null)
                        EditorManager.getInstance().closeEditor(editorToClose);
                }
              };
              closeAction.putValue(Action.NAME, I18nHelper.getMessage(MainFrame.class, "MainFrame.Menu.Close"));
              closeAction.putValue(Action.ACTION_COMMAND_KEY, "Close");
              closeAction.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_C));
            
              // Registers the action with EditorManager, so the manager can use the same instance
              // the menu and toolbar trigger.
              EditorManager.getInstance().setCloseAction(closeAction);
        }
        return closeAction;
   }
    
    private Action getExitAction() {
        if(exitAction == null) {
            // Shares exit() with the window-closing listener, so the menu and the title-bar close
            // behave the same way.
            exitAction = new AbstractAction()  {
                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent e)  {
              	  exit();
                }
              };
            exitAction.putValue(Action.NAME, I18nHelper.getMessage(MainFrame.class, "MainFrame.Menu.Exit"));
            exitAction.putValue(Action.ACTION_COMMAND_KEY, "Exit");
            exitAction.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_F9));
        }
        return exitAction;
   }
    
    
    private void exit() {
 	    // If closeAll returns false (an editor refused to close), the frame stays open and nothing
 	    // else runs.
 	    if( EditorManager.getInstance().closeAll()) {
 	    	dispose();
 	    	Lm.setParent(null);// disconnect the UnLock frame
 	    	shutDown();
 	    }    	
    }

    protected void shutDown() {
        // Final step of exit(): after the frame is disposed, the "blocker" bean from this frame's
        // context is released.
        Blocker blocker = (Blocker) mContext.getBean("blocker");
        blocker.unBlock();
    }
}
