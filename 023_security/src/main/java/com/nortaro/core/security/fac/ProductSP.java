package com.nortaro.core.security.fac;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.security.StaleDataException;
import com.nortaro.core.security.User;

import java.util.Collection;

/**
 *  Service provider interface for the persistence of <tt>ProductDef</tt> objects
 *  and the acceptance of their EULAs.
 */
public interface ProductSP
{
	/**  Identifies the products whose licenses still need to be accepted.
	 *
	 *	@return Array of <tt>ProductDef</tt> objects whose license needs attention.
	 */
	public ProductDef[] checkEulas();


	/**  Identifies the licenses needing attention for all products associated with a particular application.
	 *
	 *   @param appName Name of the application to check.
	 */
	public ProductDef[] checkEulasForApp( String appName);


	/**  Identifies whether a license for a specific product needs attention.
	 *
	 *   @param prodName Name of the product to check.
	 */
	public ProductDef checkEulaForProduct( String prodName);


	/**  Accepts the EULA for the specified product and user.
	 *
	 *   @param prod Product whose license is accepted.
	 *	@return A <tt>ProductDef</tt> object with updated data.
	 */
	public ProductDef accept( ProductDef prod, User user)
		throws StaleDataException;


	/**  Sets the EULA for the specified product to be bypassed.
	 *
	 *   @param prod Product whose license is bypassed.
	 *	@return A <tt>ProductDef</tt> object with updated data.
	 */
	public ProductDef bypass( ProductDef prod)
		throws StaleDataException;


	/**  Adds the specified product to the security database.
	 */
	public ProductDef insert( ProductDef prod);


	/**  Updates the specified product to the security database.
	 */
	public ProductDef update( ProductDef prod)
		throws StaleDataException;

	/**  Updates the specified products to the security database.
	 */
	public ProductDef[] update( ProductDef[] prods)
		throws StaleDataException;

	/**  Updates the specified products to the security database.
	 */
	public Collection update( Collection prods)
		throws StaleDataException;

	/**  Returns the named product from the security database.
	 */
	public ProductDef queryProduct( String name);
	/**
	 * Looks the product up by its persistent ID rather than its name. It pairs with
	 * deleteProduct(ABID) for callers that hold only the ID.
	 */
	public ProductDef queryProduct( ABID id);
	
	/**
	 *  returns a collection of all products in the database
	 */
	public Collection queryProducts();

	/**  Deletes the named product from the security database.
	 *
	 *	@param name Name of the product to delete from the repository.
	 */
	public void deleteProduct( String name);

	/**  Deletes the identified product from the security database.
	 *
	 */
	public void deleteProduct( ABID id);


	/**
	 * Name under which implementations of this service provider interface may become registered,
	 * in the same way as ApplicationSP.NAME and ActionGroupSP.NAME.
	 */
	public static final String NAME = "ProductSP";
}
