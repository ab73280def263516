package com.nortaro.core.security.fac.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.security.User;
import com.nortaro.core.security.fac.ProductDef;

import java.net.URL;
import java.util.Date;

/**
 * Adds the setters behind the read-only ProductDef view, for code that creates or changes
 * products.
 */
public interface AdministratableProductDef extends ProductDef
{
	public void setIsInstrumentSoftware( boolean isInstrument);

	public void setEulaBypassLimit( int n);

	public void addApplication( String name);
	public void removeApplication( String name);

	/**
	 * Sets the accepting user and the date in one call. setAcceptedBy and setAcceptedOn set them
	 * separately.
	 */
	public void setAccepted( User user, Date date);
	public void setAcceptedBy( User user);
	public User getAcceptedBy();
	public void setAcceptedOn( Date date);
	public Date getAcceptedOn();

	public void setLicense( URL url);

	public void setID( ABID id);

	public int getEulaBypassLimit();
	public int getEulaBypassCount();
	/**
	 * The count is set from outside and is not incremented here. Compare it with
	 * getEulaBypassLimit().
	 */
	public void setEulaBypassCount( int count);

	public boolean getIsInstrumentSoftware();
	
	/**  
	 *  Sets the ID from its string form.
	 */
	public void setABID( String ABID);
	
	/**  
	 *  Returns the ID in string form.
	 */
	public String getABID();	
	
	/**  
	 *  Sets the licence URL from its string form.
	 */
	public void setLicenceUrlAsString( String licenceUrl );
	
	/**  
	 *  Returns the licence URL in string form.
	 */
	public String getLicenceUrlAsString();
	
}
