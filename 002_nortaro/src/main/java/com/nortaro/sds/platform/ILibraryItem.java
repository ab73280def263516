package com.nortaro.sds.platform;

import com.nortaro.core.abid.ABID;

import java.awt.Color;
import java.util.Comparator;
import java.util.Date;

/**
 * These fields are found in all Library Items from the io level perspective.
 * Any implementation should be packed with these items and provide the necessary
 * methods to hook into the shared io package and standard library user interface.
 *
 * 
 */
public interface ILibraryItem extends IColorable {
	
	/**
	 * Keys are named "ILibraryItem.<field>". The *_MAX_LENGTH limits are not enforced by this
	 * interface; implementations decide what length they accept.
	 */
	public static final String ID = "ILibraryItem.id";
	
	public static final String NAME = "ILibraryItem.name";
	public static final int NAME_MAX_LENGTH = 100;
	
	public static final String COMMENTS = "ILibraryItem.comments";
	public static final int COMMENTS_MAX_LENGTH = 100;
	
	@Deprecated
	public static final String OWNER = "ILibraryItem.owner";
	@Deprecated
	public static final int OWNER_MAX_LENGTH = 100;
	
	public static final String CREATED_ON_DATE = "ILibraryItem.createdOnDate";
	
	public static final String LAST_MODIFIED_DATE = "ILibraryItem.lastModifiedDate";
	
	public static final String COLOR = "ILibraryItem.color";
	
	/**
	 * Since ILibraryItems are assigned ids before they are persisted, 
	 * we must allow an implementation to override the default behaviour 
	 * of self-loading their ids.
	 * 
	 * @param id the new id to assign to this library item.
	 */
	public void setId(ABID id);
	
	
	/**
	 * The id is critical to the usage of this item in general. Every 
	 * implementation relies on this item to resolved one to the other.
	 * 
	 * @return the abid associated with the resource. 
	 */
	public ABID getId();
	
	/**
	 *  All library items will need a user-accessible name. Each 
	 *  implementation will have to define what 'acceptable' length is. 
	 *  
	 * @param name the new name to create.
	 */
	public void setName(String name);
	
	/**
	 * Similar to the above, no item will be uniquely identified by 
	 * the comment, but they help as general notes.
	 * 
	 * @return any notes
	 */
	public String getComments();
	public void setComments(String comments);
	
	
	/**
	 * All items will need some way to identify ownership for security purposes. 
	 * 
	 * @deprecated "user" object will be saved for security purposes. 
	 * 
	 * @return the name of the person responsible for the library item
	 */
	@Deprecated
	public String getOwner();
	
	@Deprecated
	public void setOwner(String owner);
	
	/**
	 * Most all items will want to know when they were created.
	 */
	public Date getCreatedOnDate();
	public void setCreatedOnDate(Date date);

	/**
	 * The default library view will allow sorting by last modified date.
	 */
	public Date getLastModifiedDate();
	/**
	 * AbstractLibraryItemFactory.setLibraryItemDefaults sets this to the current time.
	 */
	public void setLastModifiedDate(Date date);
	
	/**
	 * Every library item will be primarily identified by a color
	 * when it displayed in the user interface, therefore it has a
	 * minimum setter contract.
	 * 
	 * @param color the new color of the library item
	 */
	public void setColor(Color color);
	
	
   /**
	 * Default comparator for <code>ILibraryItem</code> instances. This comparator is designed to 
	 * handle null objects: They will be treated as empty String's for comparison purposes.
	 * 
	 * @see ILibraryItem#getName()
	 */
	public static class LibraryItemNameComparator implements Comparator {
		
		/**
		 * This is a raw Comparator, so any object is accepted. A null or a non-ILibraryItem counts
		 * as "", which sorts before any non-empty name. A null name from an actual item is not
		 * replaced, and compareToIgnoreCase then throws NullPointerException.
		 */
		public int compare(Object obj1, Object obj2) {
			
			String s1 = ((obj1 != null) && (obj1 instanceof ILibraryItem)) ?
					((ILibraryItem)obj1).getName()
						: "";
					
			String s2 = ((obj2 != null) && (obj2 instanceof ILibraryItem)) ?
							((ILibraryItem)obj2).getName()
							: "";
							
			// Case is ignored: "abc" and "ABC" compare as 0, so a sorted set using this comparator
			// keeps only one of them. "alpha" sorts before "Beta".
			return s1.compareToIgnoreCase(s2);					
		};
		
	}
}
