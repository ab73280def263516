/*
 * Stands in for JIDE's com.jidesoft.action.CommandBar: a tool bar of commands.
 */
package com.jidesoft.action;

import javax.swing.JToolBar;

public class CommandBar extends JToolBar {
    public CommandBar() {
        super();
    }

    public CommandBar(String name) {
        super(name);
    }
}
