package com.nortaro.sds.platform.editor;

import java.io.File;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Defines the basic requriements to be a document that is managed through the rules of the platform.
 */

public interface Editor 
{
	
	/**
	 * Returns the unique name of this document.
	 * @return The unique name.
	 */
	public String getName();
	
	/**
	 * Returns the title that is represented by this document
	 * @return The title, or simply something that represents what is heavy lifted representation for what this editor represents.
	 */
	public String getTitle();
	
	/**
	 * Sets the title that is going to be represented for this editor.  If the editor shouldn't be allowed to override it, there is no implementation that is required.
	 * i.e. this interface has to stand for any contract method, even if it's a simple as a throw new exception
	 * @param title The incoming title that will be put into the editor as its primary label.
	 */
	public void setTitle(String title);
	
	/**
	 * Returns the file that this document has been persisted to, or from which it might have been created during an open.  Depends on workflow.
	 * @return The file that this editor has been persisted to if it has been saved.
	 */
	public File getFile();
	
	/**
	 * Sets the file that correctly identifies where editor was found, and where it should be persisted or otherwise placed.
	 * @param file The file in the file system
	 */
	public void setFile(File file);
	
	
	/**
	 * Indicates whether the contents of what is being edited have changed.
	 * @return True if the content has been provably altered since this methods last invocation; False otherwise.
	 */
	public boolean isDirty();
	
	/**
	 * Indicates whether the contents of what is being edited should be discarded if the document covering it shuts down. This is a hign level question that only turns a "true" into a false if something really obvious has changed with the document.
	 * @return True if the document can be closed without harm to the content of the document; False otherwise.  False indicates a people prompt..
	 */
	public boolean canClose();
	
	/**
	 * Indicates whether the document is something that can be torn down.  Some documents are treated as roots, and don't actually go away if the user closes. That functionality is totally up to the document implementation.
	 * @return True if the document is normally able to be terminated via a user request; False otherwise.  False indicates something else must happen to realize termination.
	 */
	public boolean isCloseable();
	
	/**
	 * Returns the component associated with this document that represents the visual UI construct that represents the length and breadth of what this editor is all about.
	 * @return The component at the base of the UI visual real estate.
	 */
	public JComponent getEditorComponent();
	
	/**
	 * Returns the icon that will be used to represent the document.
	 * @return The icon.
	 */
	public Icon getIcon();
	
	/**
	 * Handles when the document is selected as the active and visible document.
	 */
	public void handleSelection();
	
	/**
	 * Handles when the document has gone from and active and visible state to a non-visible state.
	 */
	public void handleDeselection();
	
	/**
	 * Handles when the document is being closed for real and that internal state should be shut down.
	 */
	public void closed();
	
}
