package com.nortaro.sds.platform;

import java.awt.Color;
import java.util.Collection;
import java.util.Date;

/**
 * Provides basic building block to create IColorable library items.
 * 
 *
 * @param <I> the type of library item created by this factory
 */
public abstract class AbstractLibraryItemFactory<I extends ILibraryItem> {
	
	
	/**
	 * Multiple rules combine to determine the name of an item. 
	 * <ul>
	 * <li>If existing names are not passed in, either use a default name, 
	 * or increment based on the number of items passed in.</li>
	 * <li>If existing names exists, only use this as the base (for incrementing)
	 * if it is not duplicated in existing names.</li>
	 * <li>If the chosen name appears in existing names, keep incrementing 
	 * until a non-conflicting item is found.
	 * </ul>
	 * 
	 * @param itemNumber the number (starting from 1) to use as the base in the case 
	 * where a name is not fixed.
	 * 
	 * @return the fixed library item name.
	 */
	protected abstract String createNewItemName(int itemNumber);
	
	/**
	 * Tries numbers 1, 2, 3 and so on, and returns the first name that existingItemNames does not
	 * contain. It loops until the implementation produces such a name.
	 */
	protected final String createNewItemName(Collection<String> existingItemNames) {
		int newItemNumber = 0;
		// Don't assume how the implementation will handle multiple calls
		// with the same number
		String newItemName;
		// For example, if the names come out as "Item n" and "Item 1" and "Item 2" already exist,
		// the result is "Item 3".
		do {
			newItemNumber++;
			newItemName = createNewItemName(newItemNumber);
		} while (existingItemNames.contains(newItemName));
		return newItemName;
	}
	
	
	/**
	 * Neither collection is updated here. Add the returned name and colour before the next call,
	 * or the same name may be chosen again.
	 */
	public final I createNewItem(Collection<String> existingNames, Collection<Color> existingColours) {
		String name = createNewItemName(existingNames);
		Color colour = createNewItemColour(existingColours);
		return createNewItem(name, colour);
	}
	
	/**
	 * Takes the first colour from getAvailableColours that is not already in use. If none is free,
	 * or the array is empty, the fallback colour is used.
	 */
	protected final Color createNewItemColour(Collection<Color> existingColours) {
		Color[] colours = getAvailableColours();
		for (Color colour : colours) {
			if (!existingColours.contains(colour)) {
				return colour;
			}
		}
		return getNextFallbackColour();
	}
	
	protected final void setLibraryItemDefaults(I newItem, String name, Color colour) {
		newItem.setName(name);
		newItem.setColor(colour);
		newItem.setLastModifiedDate(new Date());
	}
	
	/**
	 * The given name is not checked against existing names.
	 */
	public final I createNewItem(String name, Collection<Color> existingColours) {
		Color colour = createNewItemColour(existingColours);
		return createNewItem(name, colour);
	}
	
	protected abstract Color[] getAvailableColours();
	protected abstract Color getNextFallbackColour();
	
	
	public abstract I createNewItem(String name, Color color);
	
	
}
