package com.nortaro.sds.platform;

import com.nortaro.core.abid.ABID;

import java.util.List;

import org.springframework.dao.DataIntegrityViolationException;

/**
 * Access the library items in a common location to reduce the amount of
 * duplicate persistence and retrieval code.
 * 
 * This interface assumes that all persisted objects will need the standard
 * operations of find, load, delete and save. By exposing a common interface, it
 * is much more likely to extend in functionality to support future and
 * additional requirements.
 * 
 * 
 * @param <I> the type of library item managed
 */
public interface ILibraryItemManager<I extends ILibraryItem> {
	
	public List<I> findAll();
	
	public I findByName(String name);
	
	public I load (ABID abid);
	
	/**
	 * DataIntegrityViolationException is Spring's unchecked exception. The throws clause records
	 * it for callers but does not force them to catch it.
	 */
	public void store (I item) throws DataIntegrityViolationException;
	
	public void delete (I item);
	


}
