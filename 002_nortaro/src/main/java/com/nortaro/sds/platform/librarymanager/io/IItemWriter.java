package com.nortaro.sds.platform.librarymanager.io;

import com.nortaro.sds.platform.ILibraryItem;

import java.io.IOException;

/**
 * 
 * General interface to write library items to a file
 * 
 * @param <I> type of library item to write
 * 
 * 
 */
public interface IItemWriter<I extends ILibraryItem> {
    /**
     * Writes the items to the writer's file; failures surface as IOException.
     */
    void write() throws IOException;
}
