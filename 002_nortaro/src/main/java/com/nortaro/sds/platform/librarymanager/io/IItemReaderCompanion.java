package com.nortaro.sds.platform.librarymanager.io;

import com.nortaro.sds.platform.ILibraryItem;

/**
 * Callback a reader uses to settle name clashes with existing library items.
 */
public interface IItemReaderCompanion<I extends ILibraryItem> {

    /**
     * Implementers should ask the user what to do with this duplicate item.
     * 
     * @param proposedName name of the duplicate item
     * @return the action chosen by the user
     */
    DuplicateNameUserBehest getUserBehest(String proposedName);

}
