package com.nortaro.sds.platform.swing;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * Formatted field whose value is a Double. Each constructor installs its own NumberFormatter.
 */
public class DoubleTextField extends JFormattedTextField {
  /** The text saved on focus changes and after a successful commit. */
	protected String mOriginalText;
	/** ***************************************************************************************************
	* Initialize this DoubleTextField with the passed initial value and using defaults for other properties.
	*
	* @param initialValue  The initial value for this JTextfield.
	*/
	public DoubleTextField ( double initialValue ) {
		this();
		setValue( initialValue );
	}
	/** ***************************************************************************************************
	* Initialize this DoubleTextField with the passed initial value, formatting double values with the desired number of decimal places.
	*
	* @param maximumFractionDigits  The number of decimal places to which a double value will be formatted.
	* @param initialValue  The initial value for this JTextfield.
	*/
	public DoubleTextField ( double initialValue, int maximumFractionDigits ) {
		this( maximumFractionDigits );
		setValue( initialValue );
	}
	/** ***************************************************************************************************
	* Initialize this DoubleTextField with an NumberFormatter that formats double values with the desired number of decimal places.
	*
	*/
	public DoubleTextField ( int maximumFractionDigits ) {
		setFormatterFactory( new DefaultFormatterFactory( createFormatter( maximumFractionDigits ) ) );
		setColumns( 10 );
	}
	/** ***************************************************************************************************
	* Initialize this DoubleTextField with an NumberFormatter that formats double values with an undefined precision.
	*
	*/
	public DoubleTextField () {
		// A null maximum leaves the locale's default maximum fraction digits in place.
		setFormatterFactory( new DefaultFormatterFactory( createFormatter( null ) ) );
		setColumns( 10 );
	}
	/** ***************************************************************************************************
	* Returns a double that represents the contents of this JFormattedTextField. A NaN return value means that the contents of this JFormattedTextField do not represent a valid double value.
	*
	* @return A double of the contents of this JFormattedTextField.  A NaN return value means that the contents of this JFormattedTextField do not represent a valid double value.
	*/
	public double getDoubleValue () {
		
		// Null until a value has been set or committed.
		Number number = (Number)getValue();

		if ( number != null )
			return number.doubleValue();

		// Try parsing
		String text = getText();
		if ( text == null )
			return Double.NaN;

		try {
			// The formatter's value class is Double. Text that does not parse, including empty
			// text, yields NaN.
			return (Double)getFormatter().stringToValue( getText() );
		} catch ( ParseException e ) {
			return Double.NaN;
		}
	}
	/** ***************************************************************************************************
	* Saves the original text on focus events.
	*
	* @see javax.swing.JComponent#processFocusEvent(java.awt.event.FocusEvent)
	*/
	@Override protected void processFocusEvent (FocusEvent fe) {
		// Captured before the superclass handles the event, which may commit or revert on focus
		// loss. This records the text as it was before that.
		mOriginalText = getText ();
		super.processFocusEvent( fe );
	}
	/** ***************************************************************************************************
	* Validate the value. If the value does not parse, then reset the text to the original text.
	*
	* @see javax.swing.JFormattedTextField#commitEdit
	*/
	@Override public void commitEdit () throws ParseException {
		// If we have text
		if ( (getText () != null) && (getText ().length () > 0) ) {
			try {
				// A successful commit makes the committed text the new reset point.
				super.commitEdit ();
				// Set the new original value
				mOriginalText = getText();
			} catch ( ParseException e ) {
				// Reset the original value
				setText( mOriginalText );

				// Rethrown so callers still see the failed commit.
				throw e;
			}
		}
	}
	/** ***************************************************************************************************
	* Creates and returns a NumberFormatter for double values with at least one fraction digit.
	*
	* @param maximumFractionDigits
	*/
	protected NumberFormatter createFormatter ( final Integer maximumFractionDigits ) {
		NumberFormat format = NumberFormat.getNumberInstance();
		// 42 shows as "42.0". A maximum of 1 shows 3.14159 as "3.1". A maximum below 1 also lowers
		// this minimum, so a maximum of 0 shows "42".
		format.setMinimumFractionDigits( 1 );

		if ( maximumFractionDigits != null )
			format.setMaximumFractionDigits( maximumFractionDigits );

		NumberFormatter formatter = new NumberFormatter( format );
		formatter.setValueClass( Double.class );
		// Partial input such as "-" or "1." can be typed. The value updates each time the text
		// parses.
		formatter.setAllowsInvalid( true );
		formatter.setOverwriteMode( false );
		formatter.setCommitsOnValidEdit( true );
		return formatter;
	}
	/** ***************************************************************************************************
	* Provides a simple test vehicle for this component.
	*
	* @param args
	*/
	public static void main( String [] args ) {
		final DoubleTextField doubleTextField = new DoubleTextField( 42.0, 1 );
		final JFrame frame = new JFrame( "DoubleTextField" );
		frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
		frame.getContentPane().setLayout( new BorderLayout() );
		frame.getContentPane().add( doubleTextField, BorderLayout.SOUTH );

		final JPanel panel = new JPanel( new FlowLayout() );
		JButton button = new JButton( "getText()" );

		button.addActionListener( new ActionListener() {
      @Override
      public void actionPerformed( ActionEvent e ) {
        System.out.println( doubleTextField.getText() );
      }
    } );

		panel.add( button );
		button = new JButton( "getValue()" );
		button.addActionListener( new ActionListener() {
      @Override
      public void actionPerformed( ActionEvent e ) {
        System.out.println( doubleTextField.getValue() );
      }
    } );

		panel.add( button );
		button = new JButton( "commitEdit()" );
		button.addActionListener( new ActionListener() {
      @Override
      public void actionPerformed( ActionEvent e ) {
      	try {
      		doubleTextField.commitEdit ();
        } catch ( ParseException ex ) {
	        ex.printStackTrace();
        }
      }
    } );

		panel.add( button );
		button = new JButton( "setText(\"\")" );
		button.addActionListener( new ActionListener() {
      @Override
      public void actionPerformed( ActionEvent e ) {
      		doubleTextField.setText( "" );
      }
    } );

		panel.add( button );
		button = new JButton( "setText(null)" );
		button.addActionListener( new ActionListener() {
      @Override
      public void actionPerformed( ActionEvent e ) {
      		doubleTextField.setText( null );
      }
    } );

		panel.add( button );
		button = new JButton( "setValue(80d)" );
		button.addActionListener( new ActionListener() {
      @Override
      public void actionPerformed( ActionEvent e ) {
      		doubleTextField.setValue( 80D );
      }
    } );

		panel.add( button );
		frame.getContentPane().add( panel, BorderLayout.CENTER );
		frame.pack();
		frame.setSize (640, 480);
		frame.setVisible( true );
	}
}
