package com.nortaro.sds.platform.librarymanager.io;

/**
 * 
 * Enum to define the possible actions to take the user has specified for resolving the situation where an imported item 
 * has the same name as an existing one. Note that RENAME_NEW_ITEM will propose a new name to the user, 
 * but the user is allowed to edit that name before the action is acted upon.
 * 
 */
public enum DuplicateNameUserBehest {
    /**
     * IItemReaderCompanion.getUserBehest returns one of these for each imported name that clashes
     * with an existing one.
     */
    OVERWRITE, RENAME_NEW_ITEM, SKIP,

    /**
     * returns only if the user has specified that the whole import should
     * abort.
     */
    CANCEL
}
