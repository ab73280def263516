package com.nortaro.sds.platform.swing;

import java.util.HashMap;

import javax.swing.ActionMap;
import javax.swing.JComponent;

import org.pietschy.command.delegate.CommandDelegate;
import org.pietschy.command.delegate.DefaultDelegateMediator;
import org.pietschy.command.delegate.SwingActionDelegate;

/**
 * <p>This class extends <code>pietschy</code> <code>DefaultDelegateMediator</code> and
 * supports a delegate map for each <code>JComponent</code> context into which
 * command delegates can be inserted.</p>
 * 
 *
 */
public class SDSDelegateMediator extends DefaultDelegateMediator {

    private static final CommandDelegate[] EMPTY_DEL_ARRAY = new CommandDelegate[0];

    private HashMap mDelegatesMap = new HashMap();

    /**
     * Default Ctor
     */
    public SDSDelegateMediator() {
        // A null context looks up to the empty array rather than to no entry at all, until the map
        // is cleared.
        mDelegatesMap.put(null, EMPTY_DEL_ARRAY);
    }

    /**
     * Collects delegates from the action maps of comp and every JComponent ancestor and hands them
     * to the parent mediator. A null context drops every stored context and sets no delegates.
     */
    public void setCommandContext(JComponent comp) {

        CommandDelegate[] delegates = (CommandDelegate[]) mDelegatesMap.get(comp);

        if (comp != null) {

            /*
             * Keep comp pointed to original component so that we can eventually
             * associate the delegate array with the original comp
             */
            JComponent origComp = comp;

            HashMap tempMap = new HashMap();

            /*
             * Push to the top of the component heirarchy
             */
            do {

                ActionMap map = comp.getActionMap();

                /*
                 * We only wrap the first time we encounter a
                 * command.
                 */
                Object[] keys = map.allKeys();
                for (int i = 0; keys != null && i < keys.length; i++) {

                    // The walk runs from the context up to the root, so an action key on the
                    // context wins over the same key on an ancestor.
                    if (tempMap.get(keys[i]) == null) {

                        String key = keys[i].toString();
                        // The delegate is bound to this level's ActionMap, the one where the key
                        // was first found.
                        SwingActionDelegate delegate = new SwingActionDelegate(key, map, key);

                        tempMap.put(key, delegate);
                    }
                }

                Object parent = comp.getParent();

                /*
                 * Keep going until the component is null
                 */
                comp = parent instanceof JComponent ? (JComponent) parent : null;

            } while (comp != null);

            /*
             * Save delegates for this context
             */
            delegates = (CommandDelegate[]) tempMap.values().toArray(EMPTY_DEL_ARRAY);

            // Rebuilt on every call and stored under the starting component, not the root reached
            // by the walk.
            mDelegatesMap.put(origComp, delegates);

        } else {

            /*
             * Null context
             */
            mDelegatesMap.clear();
            delegates = EMPTY_DEL_ARRAY;
        }

        // The parent mediator always gets an array, never null.
        if (delegates == null) {

            delegates = EMPTY_DEL_ARRAY;
        }

        /*
         * Set delegates in parent
         */
        super.setDelegates(delegates);
    }
}
