package com.nortaro.core.security.fac;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.security.DataGroup;
import com.nortaro.core.security.SecIdentifiedObject;
import com.nortaro.core.security.User;

import java.net.URL;
import java.util.Collection;
import java.util.Date;

/**  Represents the data associated with a combined collection of applications, and
 * acceptance (or denial) of EULAs.  (End User License Agreements).
 */
public interface ProductDef extends SecIdentifiedObject
{
	/**  Returns an string that can be displayed to the user.
	 */
	public String getDisplayName();

	/**  Returns the security Data Group to which this <code>ProductDef</code> belongs.
	 */
	public DataGroup getDataGroup();
	/**
	 * Changes the data group this product belongs to.
	 */
	public void setDataGroup( DataGroup dg);
	
	/**
	 * True when the product is marked as instrument software. AdministratableProductDef provides
	 * the setter.
	 */
	public boolean isInstrumentSoftware();

	/**  Returns a URL pointing to the license text.
	 */
	public URL getLicense();

	/**  Returns the user that accepted the license, or null, if it hasn't been accepted.
	 */
	public User eulaAcceptedBy();

	/**  Returns the date the license was accepted, or null if it hasn't been accepted.
	 */
	public Date eulaAcceptedOn();

	/**  Returns a collection of Strings indicating the application names for
	 * which this license provides access.
	 */
	public Collection getApplications();

	public boolean isServiceBypassAllowed();
	
	/**
	 * Persistent ID, the key used by ProductSP.queryProduct(ABID) and deleteProduct(ABID).
	 */
	public ABID getID();
}
