/*
 * Declares an empty class with no fields or methods.
 */
package com.nortaro.sds.platform.plate.swing.editor;

public class PlateEditorPanel 
{
	
}
