/*
 * Holds string identifiers for application commands (new, open, save, save as, import, export,
 * DRML export, exit and the two help commands) as constants. Classes can reference these or
 * inherit them by implementing the interface.
 */
package com.nortaro.sds.platform.actions;

import java.io.Serializable;

/**
 * Commands.
 */
public interface ICommands extends Serializable {

    public static final String COMMAND_NEW = "new";

    public static final String COMMAND_OPEN = "open";

    public static final String COMMAND_SAVE = "save";

    public static final String COMMAND_SAVEAS = "saveas";

    public static final String COMMAND_IMPORT = "import";

    public static final String COMMAND_EXPORT = "export";

    public static final String COMMAND_EXPORT_DRML = "ExportDRMLAction";

    public static final String COMMAND_EXIT = "exit";

    public static final String COMMAND_HELP_CONTENTS = "help-contents";

    public static final String COMMAND_HELP_ABOUT = "help-about";

}
