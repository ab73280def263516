package com.nortaro.core.apv.gui;

import com.nortaro.core.apv.presentation.ApvStatusBar;
import com.nortaro.core.apv.presentation.ApvUtilities;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Singleton focus listener that shows the one line help of an
 * {@link ICommonComponentAPV} in a status bar while it has focus
 * and clears it when focus is lost.
 */

class FocusAdapterAPV 
  extends FocusAdapter
{
    
    /**
     * The singleton instance.
     */

		static protected FocusAdapterAPV s_instance = null;

		/**
		 * Creation is locked on the class, so concurrent first calls still produce a single
		 * instance.
		 */
		static FocusAdapterAPV getInstance()
		{	
			synchronized ( FocusAdapterAPV.class )
			{
				if ( s_instance == null )
					s_instance = new FocusAdapterAPV();
 			}
			return s_instance;
		}


  /**
	 * Constructor for the FocusAdapterAPV class.  Default constructor
	 * disabled.  Class is singleton.
	 *
	 */
    private FocusAdapterAPV (  ) 
    {
        super();
    }
    
	public void focusGained(FocusEvent e)
	{
		Object obj = e.getSource();
		// Determine the actual object type.
		if ( obj instanceof ICommonComponentAPV )
		{
			ICommonComponentAPV comp = (ICommonComponentAPV) obj;
				
			String text = comp.getOneLineHelp();
			if ( text != null )
			{
				// The component's own status bar wins; the root status bar is used only when the
				// component has none.
				ApvStatusBar oldimpl = comp.getStatusBarImpl();
				ApvStatusBar newimpl = ApvUtilities.getRootStatusBar((Component) obj );

				if ( oldimpl != null )
					oldimpl.setStatusText( text );
				else
				if ( newimpl != null )
					newimpl.setStatusText( text ) ;
				
			}
		}
	}

	public void focusLost(FocusEvent e)
	{
		Object obj = e.getSource();
		// Determine the actual object type.
		if ( obj instanceof ICommonComponentAPV )
		{
			ICommonComponentAPV comp = (ICommonComponentAPV) obj;
				
			ApvStatusBar oldimpl = comp.getStatusBarImpl();
			ApvStatusBar newimpl = ApvUtilities.getRootStatusBar((Component) obj );

			// Unlike focusGained, focus loss clears both status bars when both exist.
			if ( oldimpl != null )
				oldimpl.setStatusText( " " );
			if ( newimpl != null )
					newimpl.setStatusText( " ") ;
				
		}
	}
}
