package com.nortaro.core.base;

import com.nortaro.core.abid.ABID;

import java.util.Collection;

/**
 * Storage-side operations behind BaseObject. Every method throws the unchecked
 * BaseObjectException, so the compiler does not force callers to handle failures. The batch
 * methods take arrays or collections that the contracts limit to one class per call, so mixing
 * classes in insert, delete or save is outside the contract. Passing null ids to query(String,
 * ABID[]) asks for every object of the class. That query may return null rather than an empty
 * array when nothing is found, so check for both. removeChild deletes the children from storage as
 * well as unlinking them. Neither addChild nor removeChild checks foreign-key conflicts, so
 * callers must keep references consistent themselves.
 */
public interface BaseObjectSP  {

	/**
	 * Query Objects by their corresponding IDs. Objects will be activated and loaded during 
	 * this operation. Up to core developer to pass in a valid array document or RelationDesription to construct the whole tree
	 * for those parent object in the hierarchy structure
	 * 
	 * @param className  The name of invoked class.
	 * @param ids        Array of ABID to retrieved Objects from data storage.
	 *                   if param ids is null, then return all the Objects of 
	 *                   I/O class className.
	 * @throws BaseObjectException runtime exception which could possibly occur: 
	 * @return <tt>BaseObject[]</tt> dormant APLD Object 
	 *                                Null if not found
	 */
	public BaseObject[] query(String className, ABID[] ids)
		throws BaseObjectException;

	/**
	 * At create time, only the most basic attribute information and initial relationship
	 * is setup.  Return status includes validations statuses and exceptions.
	 * Validation exceptions are reported as ValidationExceptions.
	 * Exceptions occurrings such as <tt>InternalErrorException</tt>.
	 * 
	 * @param className The name of created class object.
	 * @param ids 		Array of ABIDs for assiging new object identifiers
	 * @return 			<tt>BaseObject[]</tt> dormant APLD Object with, optionally, a set of related BaseObjects activated for potential use only,
	 *   				virtual object referenced may also be included in the returned array of object(s) of the type className 
	 */
	public BaseObject[] create(String className, ABID[] ids)
		throws BaseObjectException;

	/**
	 * Query numbers of IDs on the resource base on any given conditions
	 * returns all records of type for which all the flt expressions evaluate to true
	 * 
	 * @param  cls     class
	 * @param  flt     a Filter for this query which is applied differently according to type
	 *                 of operation
	 * @return the objects that satisfy the query conditions.
	 */
	public BaseObject[] query(MetaClass cls, Filter flt)
		throws BaseObjectException;

	/**
	 * Query numbers of IDs on the resource base on any given conditions
	 * returns all records of type for which all the flt expressions evaluate to true
	 * 
	 * @param  cls     class
	 * @param  flt     a Filter for this query which is applied differently according to type
	 *                 of operation
	 * @return the IDs of objects that satisfy the query conditions.
	 */
	public Collection pageQuery(MetaClass cls, Filter flt)
		throws BaseObjectException;

	/**
	 * Query numbers of IDs on the resource base on any given conditions
	 * returns all records of type for which all the flt expressions evaluate to true
	 * 
	 * @param  cls     class
	 * @param  flt     a Filter for this query which is applied differently according to type
	 *                 of operation
	 * @return the IDs of objects that satisfy the query conditions.
	 */
	public Collection pageQuery(MetaClass cls, Filter flt, int pageSize)
		throws BaseObjectException;

	/**
	 * Direct database insert
	 * 
	 * @param  obj  to be inserted  
	 */
	public BaseObject[] insert(BaseObject[] obj) throws BaseObjectException;

	/**
	 * Direct database update - objects passed in must be managed objects
	 * 
	 * @param  obj  to be updated
	 */
	public void update(BaseObject[] obj) throws BaseObjectException;
	
	/**
	 * Save (create or update) batch of objects.  Objects must be of the same type.
	 * 
	 * @param  obj Collection to be saved
	 */
	public void save(Collection obj) throws BaseObjectException;

	/**
	 * Direct database delete, bulk support under the same Class only.
	 * Cascade deletion should be handled using delete the whole tree.
	 * 
	 * @param  obj  to be deleted
	 */
	public void delete(BaseObject[] obj) throws BaseObjectException;

	/**
	 * Only lock existing objects
	 * 
	 * @param  obj  to be locked
	 */
	public void lockObject(BaseObject[] obj) throws BaseObjectException;

	/**
	 * Verify whether certain objects have those associated obejcts.  If not, return the whole document, 
	 * if not return null.
	 * 
	 * @param  	obj  objects to be verified with the same class name
	 */
	public Object validate(BaseObject[] obj) throws BaseObjectException;

	/**
	 * Get the related(child) objects
	 */
	public Object[] queryChild(BaseObject[] parentObjs, String name)
		throws BaseObjectException;

	/**
	 * Add the related(child) objects to the parent objects
	 * No BE/FK conflict will be checked here
	 */
	public void addChild(BaseObject[] parentObjs, String relName,BaseObject[] childObj) throws BaseObjectException;

	/**
	 * Remove the related(child) objects from the parent objects under relationship name INCLUDING persistent deletion
	 * No BE/FK conflict will be checked here, deletion cannot be cancelled or committed.
	 */
	public void removeChild(BaseObject[] parentObjs, String relName, Object[] childObj) throws BaseObjectException;

}
