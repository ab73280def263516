package com.nortaro.sds.platform.librarymanager.io;

import com.nortaro.sds.platform.ILibraryItem;
import com.nortaro.sds.platform.io.MalformedFileException;

import java.util.Set;

/**
 * 
 * General interface to read library items from a file
 * 
 * @param <I> type of library item to read
 * 
 * 
 */
public interface IItemReader<I extends ILibraryItem> {
    /**
     * Items built from the file's rows, held as a set.
     */
    Set<I> getItems();

    /**
     * Malformed-file problems gathered while reading.
     */
    Set<MalformedFileException> getExceptions();

    boolean isCancelled();
}
