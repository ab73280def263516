package com.nortaro.sds.platform.swing;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

/**
* Document filter to keep the content of the JTextComponent meeting the requirements of the IFilter.
*/
public class DocumentFilterFilter extends DocumentFilter {
	/**
	* The Filter that will validate the text.
	*/
	protected IFilter<CharSequence> mFilter;
	/**
	* An optional Runnable that will be called if the new text is not allowed.
	*/
	protected Runnable mWarning;
	/** ***************************************************************************************************
	* Initialize this DocumentFilterFilter to add warnings if rejecting input.
	*
	* @param filter
	* @param warning
	*/
	public DocumentFilterFilter( IFilter<CharSequence> filter, Runnable warning ) {
		// The filter is required because every edit calls it. The warning may be null.
		mFilter  = filter;
		mWarning = warning;
	}
	/** ***************************************************************************************************
	* If the user input is not accepted, warns the user if a Runnable has been provided.
	*
	* @param fb  The FilterBypass.
	* @param offset  The offset into the Document to insert the text.
	* @param text  The String to be inserted into the Document.
	* @param attrs  The AttributeSet associated with the new text.
	*
	* @see javax.swing.text.DocumentFilter#insertString(javax.swing.text.DocumentFilter.FilterBypass, int, java.lang.String, javax.swing.text.AttributeSet).
	*/
	@Override public void insertString( FilterBypass fb, int offset, String text, AttributeSet attrs ) throws BadLocationException {
		// Get the string we are going to result with
		StringBuffer sb = getPreText( fb );
		// The filter sees the whole resulting text, not just the insertion. For example, inserting
		// "3" at offset 1 of "12" tests "132".
		sb.insert( offset, text );

		if ( acceptNewText( sb ) )
			fb.insertString( offset, text, attrs );
		else
			warnUser ();
	}
	/** ***************************************************************************************************
	* If the user input is not accepted, warns the user if a Runnable has been provided.
	*
	* @param fb  The FilterBypass.
	* @param offs  Offset into the Document.
	* @param len   A character count.
	*
	* @see javax.swing.text.DocumentFilter#remove(javax.swing.text.DocumentFilter.FilterBypass, int, int).
	*/
	@Override public void remove( FilterBypass fb, int offs, int len ) throws BadLocationException {
		// If len = 0 then skip test (length is obviously ok)
		if ( len == 0 )
			return;
		
		// Get the string we are going to result with
		StringBuffer sb = getPreText( fb );
		// An empty result is always applied so the user can clear the field. The warning still
		// runs if the filter rejects the empty text.
		sb.delete( offs, offs+len );
		// Is it accepted by the filter?
		boolean nowOK = acceptNewText( sb );

		// Remove if accepted or if the field becomes empty
		if ( nowOK || (sb.length() == 0) )
			fb.remove( offs, len );

		if ( !nowOK )
			warnUser();
	}
	/** ***************************************************************************************************
	* If the user input is not accepted, warns the user if a Runnable has been provided.
	*
	* @param fb  The FilterBypass.
	* @param offs  The offset into the Document to replace the text.
	* @param len  A character count.
	* @param text  The String to be inserted into the Document.
	* @param attrs  The AttributeSet associated with the new text.
	*
	* @see javax.swing.text.DocumentFilter#replace(javax.swing.text.DocumentFilter.FilterBypass, int, int, java.lang.String, javax.swing.text.AttributeSet).
	*/
	@Override public void replace( FilterBypass fb, int offs, int len, String text, AttributeSet attrs ) throws BadLocationException {
		// Get the string we are going to result with
		StringBuffer sb = getPreText( fb );
		sb.replace( offs, offs+len, text );
		// Is it accepted by the filter?
		boolean nowOK = acceptNewText( sb );

		// As in remove, an empty result is always applied.
		if ( nowOK || (sb.length() == 0) )
			fb.replace( offs, len, text, attrs );

		// Unlike remove, this warns on an empty result even when the filter accepts it.
		if ( !nowOK || (sb.length()==0) )
			warnUser ();
	}

	/** ***************************************************************************************************
	* Returns the contents of the Document, as it is before the proposed change.
	*
	* @return The contents of the Document, as it is before the proposed change.
	* @param fb  The FilterBypass from which the contents of the Document can be retrieved.
	*
	* @throws BadLocationException  if some other problem occurs communicating with the Document object. 
	*/
	protected StringBuffer getPreText( FilterBypass fb ) throws BadLocationException {
		Document doc = fb.getDocument();
		// Copies the full document text on every edit.
		return new StringBuffer( doc.getText( 0, doc.getLength() ) );
	}

	/** ***************************************************************************************************
	* Warns the user if a Runnable has been provided.
	*/
	protected void warnUser (){
		// Each warning runs on a new thread, off the event dispatch thread. Any Swing work in it
		// must be passed back to that thread.
		if ( mWarning != null )
			(new Thread( mWarning )).start ();
	}

	/** ***************************************************************************************************
	* Checks the new text against the filter.
	*
	* @return true if the filter accepts the new text.
	* @param sbNewText  The new text being entered into the Document that must be accepted by the Filter.
	*/
	protected boolean acceptNewText ( StringBuffer sbNewText ) {
		return mFilter.accept( sbNewText );
	}
}
