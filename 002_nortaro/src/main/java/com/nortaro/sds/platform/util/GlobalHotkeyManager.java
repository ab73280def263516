/*
 * Intercepts keyboard events application-wide by installing itself on top of the system AWT event
 * queue. Each key event is turned into a KeyStroke and looked up in an InputMap to get an action
 * key. That key is looked up in an ActionMap to get an Action. An enabled match runs the action
 * and swallows the event; everything else is dispatched normally. init registers the one built-in
 * hotkey, which opens the instrument profiles dialog.
 */
package com.nortaro.sds.platform.util;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.editor.IInstrumentConsoleUseCaseController;
import com.nortaro.sds.platform.instrument2.editor.ManageInstrumentProfilesDialog;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;

/**
 * Provide a special handler of global hotkeys. Use key events to ensure that the correct results
 * given the current focus of the application.
 */
public class GlobalHotkeyManager extends EventQueue {

    private static GlobalHotkeyManager mSingleton;
    private final InputMap mKeyStrokes = new InputMap();
    private final ActionMap mActions = new ActionMap();

    private GlobalHotkeyManager() {
    }

    public static final synchronized GlobalHotkeyManager getInstance() {

        if (mSingleton == null) {

            mSingleton = new GlobalHotkeyManager();

            // Pushing makes every later event pass through dispatchEvent. The synchronized getter
            // ensures this happens only once.
            Toolkit.getDefaultToolkit().getSystemEventQueue().push(mSingleton);

        }

        return (mSingleton);
    }

    public InputMap getInputMap() {
        return (mKeyStrokes);
    }

    public ActionMap getActionMap() {
        return (mActions);
    }

    @Override
    protected void dispatchEvent(AWTEvent event) {
        if (event instanceof KeyEvent) {
            KeyStroke ks = KeyStroke.getKeyStrokeForEvent((KeyEvent) event);
            // The cast relies on installHotKeyAction storing String keys. Any other value type put
            // directly through getInputMap would throw ClassCastException here.
            String actionKey = (String) mKeyStrokes.get(ks);
            if (actionKey != null) {
                Action action = mActions.get(actionKey);
                if (action != null && action.isEnabled()) {
                    // The key event's id and modifiers are carried into the ActionEvent, with the
                    // action key as its command.
                    action.actionPerformed(new ActionEvent(event.getSource(), event.getID(),
                                                               actionKey, ((KeyEvent) event).getModifiers()));
                    // Returning without calling super means the focused component never sees this
                    // key event.
                    return;
                }
            }
        }
        // Unmapped keys, unknown action keys and disabled actions all fall through to normal
        // dispatch.
        super.dispatchEvent(event);
    }

    public void installHotKeyAction(String keyId, KeyStroke hotKey, Action action) {
        // Rebinding an existing keystroke or keyId replaces the earlier entry.
        getInputMap().put(hotKey, keyId);
        getActionMap().put(keyId, action);
    }

    public void init() {
        // The hotkey only works after init has been called on the instance from getInstance.
        installHotKeyAction(MANAGE_INSTRUMENTS_HACK_KEY, MANAGE_INSTRUMENTS_HOT_KEY, new ManageInstrumentsAction());
    }

    static final private String MANAGE_INSTRUMENTS_HACK_KEY = I18nHelper.getMessage(GlobalHotkeyManager.class, "GlobalHotkeyManager.MANAGE_INSTRUMENTS_HACK_KEY");
    /**
     * The keystroke fires on key press, not release, and needs Ctrl, Shift and Alt held with A.
     */
    final private KeyStroke MANAGE_INSTRUMENTS_HOT_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK | InputEvent.ALT_MASK, false);

    class ManageInstrumentsAction extends AbstractAction
    {
        
        public ManageInstrumentsAction() {
            super();
        }

        public void actionPerformed(ActionEvent e) {
            // The action is disabled before the dialog is built and re-enabled once setVisible
            // returns. While it is disabled, the hotkey falls through to normal dispatch instead
            // of opening a second dialog.
            setEnabled(false);
            IInstrumentConsoleUseCaseController controller = (IInstrumentConsoleUseCaseController) SDSApplicationContextFactory.buildContext().getBean("instrumentConsoleUseCaseController");
            // The dialog gets a null owner and the controller fetched by bean name above.
            ManageInstrumentProfilesDialog dlg = new ManageInstrumentProfilesDialog(null, controller);
            dlg.pack();
            dlg.setVisible(true);
            setEnabled(true);
        }
    }
}
