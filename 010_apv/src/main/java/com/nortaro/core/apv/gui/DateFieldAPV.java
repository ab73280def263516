package com.nortaro.core.apv.gui;

import com.nortaro.core.apv.ApvAttribute;
import com.nortaro.core.apv.ApvAttributeDate;
import com.nortaro.core.apv.ApvPresentationDate;
import com.nortaro.core.apv.presentation.ApvStatusBar;
import com.klg.jclass.field.JCPopupField;
import com.klg.jclass.field.validate.JCDateTimeValidator;
import com.klg.jclass.field.validate.JCDateValidator;
import com.klg.jclass.field.validate.JCPopupEvent;
import com.klg.jclass.field.validate.JCPopupListener;
import com.klg.jclass.field.validate.JCTimeValidator;
import com.klg.jclass.field.validate.JCValidator;
import com.klg.jclass.util.value.JCValueEvent;
import com.klg.jclass.util.value.JCValueListener;
import com.klg.jclass.util.value.JCValueModel;

import java.awt.AWTEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JTextField;

/**
 *
 *
 *
 * This class is a subclass of {@link com.klg.jclass.field.JCPopupField
 * JCPopupField} enhanced to support the Vendor Products extensions to
 * the JClass Field package.
 * 
 * <p>This is a component that is used for displaying or entering dates.
 * 
 *
 * @see TextFieldAPV
 */
public class DateFieldAPV	
extends JCPopupField
implements	ICommonComponentAPV
					 ,	FocusListener
					 ,	JCPopupListener
					 ,	JCValueListener
{
	/**
	 * Returns the help text for single line help to display in the status bar.
	 * <P>
	 * Returns the one line help of the associated attribute.
	 * 
	 * @return the help string to display and the status bar
	 */
  public String getOneLineHelp() { return m_attr.getOneLineHelp() ; } ;

	/**
	 * Null means no status bar; the focus handlers below then write nothing.
	 */
	protected ApvStatusBar m_statusBar;

  /**
	 * Returns the Help String for this field.
	 * 
	 * @return Help String
	 */
  public String getHelp() { return m_attr.getPresentation().getHelp() ; } ;

  /**
	 * Sets the Help String for this field.
	 */
  public void setHelp(String help) { m_attr.getPresentation().setHelp( help ) ;  };

	/**
	 * Every constructor ends in jbInit, which leaves this non-null and with a presentation, so the
	 * accessors dereference it directly.
	 */
	protected ApvAttributeDate m_attr;

	/**
	 * The Attribute
	 */
	public ApvAttributeDate getDateAttribute() { return m_attr; }

	public void setDateAttribute( ApvAttributeDate attr ) { setAttribute( attr ); }

  /**
   * The associated attribute.
   */
	public ApvAttribute getAttribute() { return m_attr; }

	public void setAttribute( ApvAttribute attr )
	{
		// Only an ApvAttributeDate is accepted; any other type throws ClassCastException. Each
		// call also adds another InvalidListener and another focus listener.
		jbInit( (ApvAttributeDate) attr );
	}

	/**
	 * The associated label text.
	 */
	public String getLabelText( ) { return m_attr.getPresentation().getLabel( ); }
	public void setLabelText( String label) { m_attr.getPresentation().setLabel( label ); }

	/**
	 * The associated units text.
	 */
	public String getUnitsText( ) { return m_attr.getPresentation().getUnits( ); }
	public void setUnitsText( String units) { m_attr.getPresentation().setUnits( units ); }

  /**
	 * Status Bar that displays the single Line Help.
	 */
	public ApvStatusBar getStatusBarImpl() { return m_statusBar; };
	public void setStatusBarImpl( ApvStatusBar statusBar ) { m_statusBar = statusBar; };

	/**
	 *
	 * Default constructor.
	 */
  public DateFieldAPV()
	{
		this((String) null);
	}


	/**
	 *
	 * Construct with a help string.
	 */
	public DateFieldAPV( String strOneLineHelp  )
	{
		this( strOneLineHelp, null );
	}

	/**
	 *
	 * Construct with a Help string and a Status Bar
	 */
	public DateFieldAPV( String strOneLineHelp, ApvStatusBar sb  )
	{
		// This constructor keeps the superclass default value class and validator; jbInit derives
		// the presentation from that validator.
		setStatusBarImpl(sb);
		jbInit(strOneLineHelp, null);
	}
	
  /**
	 * Constructor with an attribute; the validator is chosen from its date presentation.
	 */
	public DateFieldAPV( ApvAttributeDate attr )
	{
			super( Calendar.class );
			// Without a presentation, the superclass validator is kept and jbInit installs a
			// default ApvPresentationDate.
			if ( attr.getPresentation() != null )
			{
				// The presentation must be an ApvPresentationDate or this cast throws.
				ApvPresentationDate pres = (ApvPresentationDate) attr.getPresentation();
				if (pres.getFormat()== ApvPresentationDate.DATE_ONLY) // Date only
				{
					JCDateValidator val = new JCDateValidator();
					val.setFormat(pres.getPattern());
					val.setDefaultDetail(pres.getDateStyle());
					this.setValidator( val );
				}
				else if ( pres.getFormat() == ApvPresentationDate.TIME_ONLY) // Time only
				{
					JCTimeValidator val = new JCTimeValidator();
					val.setFormat(pres.getPattern());
					val.setDefaultDetail(pres.getTimeStyle());
					this.setValidator( val );
				}
				else  // This is a DateTime Combination
				{
					JCDateTimeValidator val = new JCDateTimeValidator();
					val.setFormat(pres.getPattern());
					// The date-time validator takes its default detail from the date style; the
					// time style is not used.
					val.setDefaultDetail(pres.getDateStyle());
					this.setValidator( val );
				}				
			}

			jbInit( attr );
	}

	/**
	 * Constructor with specified value class.
	 */
	public DateFieldAPV( Class  cvalueClass)
	{
		this( cvalueClass, (String) null );
	}

	/**
	 *
	 * Construct with a value class and a Help string.
	 */
	public DateFieldAPV( Class cvalueClass ,String strOneLineHelp )
	{
		this( strOneLineHelp, null, cvalueClass );
	}

	/**
	 *
	 * Construct with a Help string, a Status Bar and a value class.
	 */
	public DateFieldAPV( String strOneLineHelp, ApvStatusBar sb , Class cvalueClass )
	{
		super( cvalueClass  );
		setStatusBarImpl(sb);

		jbInit(strOneLineHelp, null);

	}

	/**
	 * Constructor with specified value class & user-defined validator.
	 */
	public DateFieldAPV( Class cvalueClass, JCValidator v )
	{
		this( cvalueClass, v, (String) null );
	}

	/**
	 *
	 * Construct with a Help string and a a user-defined validator .  Could be Null.
	 */
	public DateFieldAPV( Class cvalueClass, JCValidator v, String strOneLineHelp )
	{
		this( strOneLineHelp, null , cvalueClass , v);
	}

	/**
	 *
	 * Construct with a Help string and a Status Bar and a a user-defined validator .  Any could be Null.
	 */
	public DateFieldAPV( String strOneLineHelp, ApvStatusBar sb  , Class cvalueClass , JCValidator v)
	{
		super( cvalueClass , v);
		setStatusBarImpl(sb);

		jbInit(strOneLineHelp, null);

	}

	/**
	 * Constructor with specified JCValueModel.
	 */
	public DateFieldAPV( JCValueModel valueModel )
	{
		this(valueModel, (String) null);
	}

	/**
	 * Constructor with specified JCValueModel and a one line help String.
	 */
	public DateFieldAPV( JCValueModel valueModel, String strOneLineHelp )
	{
		this( strOneLineHelp, null, valueModel );
	}

	/**
	 * Constructor with a Status Bar and specified JCValueModel.
	 */
	public DateFieldAPV( String strOneLineHelp, ApvStatusBar sb, JCValueModel valueModel )
	{
		super( valueModel );
		setStatusBarImpl(sb);
		
		
		// The model's value must be a Date or null, otherwise this cast throws.
		jbInit(strOneLineHelp, (Date)valueModel.getValue());
	}

  /**
	 * Constructor with specified JCValueModel and user-defined validator.
	 */
	public DateFieldAPV( JCValueModel valueModel, JCValidator validator )
	{
		this( valueModel, validator, null );
	}

  /**
	 * Constructor with specified JCValueModel,  user-defined validator, and a one line help String
	 */
	public DateFieldAPV( JCValueModel valueModel, JCValidator validator, String strOneLineHelp )
	{
		this(strOneLineHelp, null, valueModel, validator);
	}

  /**
	 * Constructor with specified JCValueModel,  user-defined validator, a one line help String, and other defaults
	 */
	public DateFieldAPV( String strOneLineHelp, ApvStatusBar sb, JCValueModel valueModel, JCValidator validator )
	{
		super( valueModel, validator );
		setStatusBarImpl(sb);
		
		jbInit(strOneLineHelp, (Date)valueModel.getValue());
	}

	/**
	 * Builds a date attribute matching the current validator and initializes with it.
	 */
	private void jbInit( String strHelpText, Date dateValue)
	{
		// This default applies when the validator is none of the three date or time types.
		ApvPresentationDate pres = new ApvPresentationDate();

		JCValidator val = getValidator();
		if ( val instanceof JCDateValidator )
		{
			pres = new ApvPresentationDate(true, ((JCDateValidator)val).getDefaultDetail());
		}
		else if ( val instanceof JCTimeValidator)
		{
			pres = new ApvPresentationDate(false, ((JCTimeValidator)val).getDefaultDetail());
		}
		else if ( val instanceof JCDateTimeValidator)
		{
			// The same default detail is passed as both the date style and the time style.
			pres = new ApvPresentationDate(((JCDateTimeValidator)val).getDefaultDetail(), ((JCDateTimeValidator)val).getDefaultDetail());
		}

		pres.setHelp(strHelpText);

		ApvAttributeDate attr = new ApvAttributeDate( dateValue, pres, null);

		jbInit( attr );
	}

	private void jbInit( ApvAttributeDate attr )
	{
		// A null attribute is replaced by a fresh ApvAttributeDate, so setAttribute(null) still
		// leaves a usable field.
		m_attr = (attr == null)? new ApvAttributeDate() : attr;

		if ( m_attr.getPresentation() == null )
				m_attr.setPresentation( new ApvPresentationDate() );

		// Set our Input TextField Verifier
		if ( getEditor().getEditorComponent() instanceof JTextField )
		{
			JTextField tf = (JTextField) getEditor().getEditorComponent();
			// The verifier is bound to this attribute instance; a later setAttribute installs a
			// new verifier for the new one.
			tf.setInputVerifier(new InputVerifierAPV(m_attr));
		}

		addPropertyChangeListener(new InvalidListener());
		// Handle focus on the editor component
		getEditor().getEditorComponent().addFocusListener(this);
	}// End of jbInit( ApvAttributeDate attr )

	/**
	 * Shows the one line help in the status bar when the editor gains focus.
	 */
	public void focusGained(FocusEvent e) 
	{
		// Help text is shown only when both the help text and a status bar exist.
		if ( getOneLineHelp() != null )
		{
			if ( getStatusBarImpl() != null )
				getStatusBarImpl().setStatusText( getOneLineHelp() ) ;
		}
	}

	public void focusLost(FocusEvent e) 
	{
		// The status bar is cleared by writing a single space, as FocusAdapterAPV does.
		if ( getStatusBarImpl() != null )
			getStatusBarImpl().setStatusText( " " ) ;
	}

	/** Called when the value has changed but is not committed.
	 */
	public void valueChanging(JCValueEvent evt) 
	{ 
		super.valueChanging(evt);

	}

	/**
	 * Gets called upon commit.
	 */
	public void valueChanged(JCValueEvent evt) 
	{
		// This assumes the editor component is a JTextField; jbInit checks that, but this line
		// casts without a check.
		super.valueChanged(evt);
		// Move focus back to the editor text field.
		((JTextField)getEditor().getEditorComponent()).requestFocus();
	}

	public void commit(JCPopupEvent evt) 
	{	
		super.commit(evt);
	}	

  /**
	 * Passes the event on only if CheckFocusFirstAPV allows it.
	 */
	protected void processEvent( AWTEvent awtEvent )
	{
		// Events rejected by CheckFocusFirstAPV never reach the superclass or any listener
		// registered on this field.
		if ( CheckFocusFirstAPV.processEvent( awtEvent ) )
		{
			super.processEvent( awtEvent );
		}
	}

	
}
