/*
 * Models a well's flag state as one of five shared instances indexed 0 to 4, plus ON instances
 * that carry a flag count and come from getOnStateWithFlagCount. getIcon and toString map the
 * state index to a fixed icon or a localized message, but a nonzero flag count overrides that
 * choice. Equality, hash code and ordering use only the state index, so a counted ON state equals
 * ON.
 */
package com.nortaro.sds.platform.util;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.FlagIcon;
import com.nortaro.sds.platform.swing.util.SwingUtil;

import java.awt.Color;

import javax.swing.Icon;

/**
 * The flag state of a well: one of PASS, OFF, ON, FILTER_OMIT or
 * MANUAL_OMIT, optionally with a count of flags. Equality and ordering depend
 * only on the state.
 */
public class WellState implements Comparable
{
	public static final Icon PASS_ICON = SwingUtil.getIcon( WellState.class, "pass.gif" ) ;
	public static final FlagIcon FLAGS_ICON = new FlagIcon( "!" ) ;
	public static final Icon OFF_ICON = null ;
	public static final Icon ON_ICON = new FlagIcon( "!" ) ;
	public static final Icon FILTER_OMIT_ICON = new FlagIcon( FlagIcon.Shape.OPEN_SQUARE, Color.RED ) ;
	public static final Icon MANUAL_OMIT_ICON = new FlagIcon( FlagIcon.Shape.OPEN_SQUARE, Color.BLACK ) ;

	public static final WellState PASS = new WellState( 0 ) ;
	public static final WellState OFF = new WellState( 1 ) ;
	public static final WellState ON = new WellState( 2 ) ;
	public static final WellState FILTER_OMIT = new WellState( 3 ) ;
	public static final WellState MANUAL_OMIT = new WellState( 4 ) ;
	/**
	 * The five shared instances in index order, so each element's state equals its position in the
	 * array.
	 */
	public static final WellState[] STATES = { PASS, OFF, ON, FILTER_OMIT, MANUAL_OMIT } ;

	public static WellState getOnStateWithFlagCount( int flagsCount )
	{
		// Builds a new instance instead of reusing ON, so each call has its own count; it still
		// equals ON because equals ignores flagCount, and a count of 0 behaves like plain ON.
		WellState wellState = new WellState( 2 ) ;
		wellState.flagCount = flagsCount ;
		return wellState ;
	}

	private int state ;
	private int flagCount ;


	private WellState( int state )
	{
		// Only 1 to 4 are stored; any other value leaves the field at its default 0, which is the
		// PASS index.
		if ( state > 0 && state < 5 )
		{
			this.state = state ;
		}
	}


	public boolean hasFlags()
	{

		// FILTER_OMIT (index 3) counts as flagged even when its count is 0.
		return flagCount > 0 || state == 3 ;

	}


	public int getFlagCount()
	{
		return flagCount ;
	}


	public Icon getIcon()
	{
		switch ( state )
		{
			case 0:
			{
				return PASS_ICON ;
			}
			case 1:
			{
				return OFF_ICON ;
			}
			case 2:
			{
				// A counted ON state, such as one from getOnStateWithFlagCount(3), shows the
				// flag-count icon instead.
				if ( flagCount == 0 )
				{
					return ON_ICON ;
				}
				else
				{
					return FLAGS_ICON ;
				}
			}
			case 3:
			{
				return FILTER_OMIT_ICON ;
			}
			case 4:
			{
				// MANUAL_OMIT shows the black open-square icon.
				return MANUAL_OMIT_ICON ;
			}
			default:
			{
				return null ;
			}
		}
	}


	public boolean equals( Object o )
	{
		if ( o instanceof WellState )
		{
			return ( state == ( (WellState) o ).state ) ;
		}
		return false ;
	}


	public int hashCode()
	{
		return new Integer( state ).hashCode() ;
	}


	public String toString()
	{
		// The count is checked before the state, so getOnStateWithFlagCount(2) yields the
		// FLAG_COUNT message formatted with 2 rather than FLAG_ON.
		if ( flagCount == 1 )
		{
			return I18nHelper.getMessage( WellState.class, "WellState.ONE_FLAG" );
		}
		else if ( flagCount > 1 )
		{
			String msg = I18nHelper.getMessage( WellState.class, 
					"WellState.FLAG_COUNT", new String[] { I18nHelper.formatInteger(flagCount) } );
			return msg;
		}
		else
		{
			switch ( state )
			{
				case 0:
				{
					return I18nHelper.getMessage( WellState.class, "WellState.NO_FLAG" );
				}
				case 1:
				{
					return I18nHelper.getMessage( WellState.class, "WellState.FLAG_OFF" );
				}
				case 2:
				{
					return I18nHelper.getMessage( WellState.class, "WellState.FLAG_ON" );
				}
				case 3:
				{
					return I18nHelper.getMessage( WellState.class, "WellState.OMITTED_FILTER" );
				}
				case 4:
				{
					return I18nHelper.getMessage( WellState.class, "WellState.OMITTED_USER" );
				}
				default:
				{
					return null ;
				}
			}
		}
	}


	@Override
	public int compareTo( Object o )
	{
		if ( o instanceof WellState )
		{
			WellState second = (WellState) o ;
			if ( this.state == second.state )
			{
				return 0 ;
			}
			if ( this.state < second.state )
			{
				return -1 ;
			}
			else
			{
				return 1 ;
			}
		}
		else
		{
			// An object that is not a WellState compares as equal.
			return 0 ;
		}

	}
}
