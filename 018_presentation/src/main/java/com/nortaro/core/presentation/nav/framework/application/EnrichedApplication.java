/*
 * Wraps a NavigatorApplicationIF. Lifecycle, manager, type, icon, splash image and exit-check
 * calls are forwarded to it unchanged. Alongside it, the class holds its own state: status flags,
 * descriptive text, sizes, dates, two FrameworkSplashScreen holders and an optional
 * ApplicationInTree, which the properties dialog reads. Identity comes from the wrapped
 * application's type, so equals and hashCode treat wrappers of the same type as one. Most methods
 * dereference the wrapped application, so it must not be null.
 */
package com.nortaro.core.presentation.nav.framework.application;

import com.nortaro.core.apv.gui.icons.IconsAPV;
import com.nortaro.core.presentation.nav.api.AbstractPlaceHolderNavigatorApplication;
import com.nortaro.core.presentation.nav.api.ActionManagerIF;
import com.nortaro.core.presentation.nav.api.ApplicationInTree;
import com.nortaro.core.presentation.nav.api.ApplicationSwitchedDirector;
import com.nortaro.core.presentation.nav.api.AreaManagerIF;
import com.nortaro.core.presentation.nav.api.EnumeratedApplicationType;
import com.nortaro.core.presentation.nav.api.FocusTrackedComponentManagerIF;
import com.nortaro.core.presentation.nav.api.NavigatorApplicationIF;
import com.nortaro.core.presentation.nav.api.NavigatorUtilities;

import java.util.Date;

import javax.swing.ImageIcon;

public class EnrichedApplication
extends AbstractPlaceHolderNavigatorApplication
    {
	
	// ======
	// Fields
	// ======	
	
	private NavigatorApplicationIF m_navigatorApplication;
	/**
	 * All flags start false. Only their setters change them, except that shutdownApplication also
	 * clears the initialized flag.
	 */
	private boolean m_isInitialized;
	private boolean m_isRegistered;
	private boolean m_isFavorite;
	private boolean m_needsAttention;
	private boolean m_isCurrentApplication;
	/**
	 * The properties dialog reads this to show idle or running.
	 */
	private boolean m_idle;
	/**
	 * The text fields start null until their setters are called.
	 */
	private String m_version;
	private String m_installedBy;
	private String m_description;
	private String m_location;
	private String m_modifiedBy;
	/**
	 * Shown by the properties dialog as a plain integer.
	 */
	private int m_size;
	private int m_sizeOnDisk;
	/**
	 * Each date is null until its setter is called.
	 */
	private Date m_dateCreated;
	private Date m_dateModified;
	private Date m_dateAccessed;
	private Date m_dateInstalled;
	/**
	 * Held here and set from outside. These are separate from getSplashscreenLarge and
	 * getSplashscreenSmall, which return the wrapped application's images.
	 */
	private FrameworkSplashScreen m_splashscreenLarge;
	private FrameworkSplashScreen m_splashscreenSmall;
	/**
	 * Null when the one-argument constructor is used.
	 */
	private ApplicationInTree m_appInTree;
	
	
	//=============
    // Constructors
    //=============
	
	public EnrichedApplication( final NavigatorApplicationIF navigatorApplication )
		{
			// Passes null for the tree entry, so getApplicationInTree returns null for such
			// instances.
			this( navigatorApplication, null );
		}
	
	public EnrichedApplication( final NavigatorApplicationIF navigatorApplication,
			ApplicationInTree appintree )
		{
			
			m_navigatorApplication = navigatorApplication;
			// Only these two fields are set here. The other fields keep their defaults until their
			// setters run.
			m_appInTree = appintree;
			
		}
	
	public ApplicationInTree getApplicationInTree( )
	{
		return m_appInTree;
	}
	
	public String getLocation( )
		{
			return m_location;
		}
	
	public void setLocation( String location )
		{
			m_location = location;
		}
	
	public int getSize( )
		{
			return m_size;
		}
	
	public void setSize( int size )
		{
			m_size = size;
		}
	
	public int getSizeOnDisk( )
		{
			return m_sizeOnDisk;
		}
	
	public void setSizeOnDisk( int sizeOnDisk )
		{
			m_sizeOnDisk = sizeOnDisk;
		}
	
	public boolean isIdle( )
		{
			return m_idle;
		}
	
	public void setIdle( boolean idle )
		{
			m_idle = idle;
		}
	
	public String getDescription( )
		{
			return m_description;
		}
	
	public void setDescription( String description )
		{
			m_description = description;
		}
	
	public boolean isCurrentApplication( )
		{
			return m_isCurrentApplication;
		}
	
	public void setCurrentApplication( boolean isCurrentApplication )
		{
			m_isCurrentApplication = isCurrentApplication;
		}
	
	public boolean isInitialized( )
		{
			return m_isInitialized;
		}
	
	public void setInitialized( boolean isInitialized )
		{
			m_isInitialized = isInitialized;
		}
	
	public boolean isRegistered( )
		{
			return m_isRegistered;
		}
	
	public void setRegistered( boolean isRegistered )
		{
			m_isRegistered = isRegistered;
		}
	
	public boolean isFavorite( )
		{
			return m_isFavorite;
		}
	
	public void setFavorite( boolean isFavorite )
		{
			m_isFavorite = isFavorite;
		}
	
	public boolean needsAttention( )
		{
			return m_needsAttention;
		}
	
	public void setNeedsAttention( boolean needsAttention )
		{
			m_needsAttention = needsAttention;
		}
	
	public String getVersion( )
		{
			return m_version;
		}
	
	public void setVersion( String version )
		{
			m_version = version;
		}
	
	public String getInstalledBy( )
		{
			return m_installedBy;
		}
	
	public void setInstalledBy( String installedBy )
		{
			m_installedBy = installedBy;
		}
	
	public String getModifiedBy( )
		{
			return m_modifiedBy;
		}
	
	public void setModifiedBy( String modifiedBy )
		{
			m_modifiedBy = modifiedBy;
		}
	
	public Date getDateCreated( )
		{
			return m_dateCreated;
		}
	
	/**
	 * Returns the date it was given, so the call can sit inside an expression. setDateInstalled
	 * and setDateAccessed return nothing.
	 */
	public Date setDateCreated( Date dateCreated )
		{
			m_dateCreated = dateCreated;
			return dateCreated;
		}
	
	public Date getDateModified( )
		{
			return m_dateModified;
		}
	
	public Date setDateModified( Date dateModified )
		{
			m_dateModified = dateModified;
			return dateModified;
		}
	
	public Date getDateInstalled( )
		{
			return m_dateInstalled;
		}
	
	public void setDateInstalled( Date dateInstalled )
		{
			m_dateInstalled = dateInstalled;
		}
	
	public Date getDateAccessed( )
		{
			return m_dateAccessed;
		}
	
	public void setDateAccessed( Date dateAccessed )
		{
			m_dateAccessed = dateAccessed;
		}
	
	/**
	 * The flag is cleared only after the wrapped shutdown returns. If that call throws, the flag
	 * keeps its old value.
	 */
	public void shutdownApplication()
		{
			m_navigatorApplication.shutdownApplication( );
			setInitialized( false );
		}
	
	public void initializeApplication()
		{
			// Only forwards the call. The initialized flag is left as it is.
			m_navigatorApplication.initializeApplication( );
		}
	
	public FocusTrackedComponentManagerIF getFocusTrackedComponentManager()
		{
		return m_navigatorApplication.getFocusTrackedComponentManager( );
		}
	
	public void initializeApplicationType()
		{
			m_navigatorApplication.initializeApplicationType( );
		}
	
	public void runApplication()
		{
			m_navigatorApplication.runApplication( );
		}

	public AreaManagerIF getAreaManager()
		{
			return m_navigatorApplication.getAreaManager( );
		}
	
	public ActionManagerIF getActionManager()
		{
			return m_navigatorApplication.getActionManager( );
		}
	
	public EnumeratedApplicationType getApplicationType()
		{
			return m_navigatorApplication.getApplicationType( );
		}
	
	public void registerApplicationSwitchedListeners(
			ApplicationSwitchedDirector applicationSwitchedDirector  )
		{
			m_navigatorApplication.registerApplicationSwitchedListeners( applicationSwitchedDirector );
		}
	
	public FrameworkSplashScreen getFrameworkSplashscreenSmall( )
		{
			return m_splashscreenSmall;
		}
	
	public void setFrameworkSplashscreenSmall( FrameworkSplashScreen splashscreenSmall )
		{
			m_splashscreenSmall = splashscreenSmall;
		}
	
	public FrameworkSplashScreen getFrameworkSplashscreenLarge( )
		{
			return m_splashscreenLarge;
		}
	
	public void setFrameworkSplashscreenLarge( FrameworkSplashScreen splashscreenLarge )
		{
			m_splashscreenLarge = splashscreenLarge;
		}
	
	public ImageIcon getSplashscreenLarge()
		{
			return m_navigatorApplication.getSplashscreenLarge( );
		}
	
	public ImageIcon getSplashscreenSmall()
		{
			return m_navigatorApplication.getSplashscreenSmall( );
		}
	
	/**
	 * Falls back to the shared icon named "NAVIGATOR" from IconsAPV when the wrapped application
	 * returns no icon.
	 */
	public ImageIcon getApplicationIcon()
	{
		ImageIcon icon =  m_navigatorApplication.getApplicationIcon( );
		if ( icon == null )
		{
				icon = IconsAPV.getInstance().getIcon( "NAVIGATOR" );
		}
		return icon;
	}
	
	public void initializeApplicationIcon()
		{
			m_navigatorApplication.initializeApplicationIcon( );
		}
	
	public void setUtilityObject( NavigatorUtilities navigatorUtilities )
	{
		m_navigatorApplication.setUtilityObject( navigatorUtilities );
	}
	
	public String getDirectoryGroupName()
	{
		return m_navigatorApplication.getDirectoryGroupName( );
	}
	
	public String toString( )
    	{
    		// Forwarded so that lists and trees show the wrapped application's own text.
    		return m_navigatorApplication.toString( );
    	}
	
	/**
	 * Two instances are equal when their application types are equal. The flags, dates and
	 * details here play no part.
	 */
	public boolean equals( final Object object )
		{
			if ( this == object )
				return true;
			// Compares exact classes, so an instance of a subclass is never equal to an instance
			// of this class.
			if ( object == null || ( getClass( ) != object.getClass( ) ) )
				return false;
			final EnrichedApplication other = ( EnrichedApplication )object;
			return m_navigatorApplication.getApplicationType( ).equals( other.m_navigatorApplication.getApplicationType( ) );
		}
	
	/**
	 * Uses the same type as equals, so equal instances give equal hashes, as hashed collections
	 * require.
	 */
	public int hashCode( )
		{
			return m_navigatorApplication.getApplicationType( ).hashCode( );
		}
	
	public boolean isItOkToExitApp()
		{
	    	return m_navigatorApplication.isItOkToExitApp( );
		}
	
	public NavigatorApplicationIF getApp()
    	{
    		// Returns the wrapped instance itself, not a copy.
    		return m_navigatorApplication;
    	}
	
    }
