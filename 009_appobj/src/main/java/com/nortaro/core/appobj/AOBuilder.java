package com.nortaro.core.appobj;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.appobj.config.AOConfiguration;
import com.nortaro.core.appobj.config.AOConfigurationException;
import com.nortaro.core.appobj.config.AOConfigurationFactory;

import java.io.Serializable;
import java.util.List;
import java.util.ListIterator;

/**
 *
 * <P>
 * AOBuilder builds Application Objects.  The builder corresponds to the "Builder" pattern
 * where the purpose of the Builder pattern is to separate the construction of a complex
 * object from its representation.  The AOBuilder builds the info objects this way.  There
 * is a list of factories, which can be thought of as "recipes", to get the components for
 * the info objects.
 * </P>
 *
 */
public class AOBuilder {

	/**
	 * List of AOInfoObjectFactory's.
	 */
	private List mFactories;
	/**
	 * The service provider's name for the business object type.
	 */
	private String mSPName;
	/**
	 * The type of business object associated with this <code>AOBuilder</code>.
	 */
	private String mBOType;

	//************************************************************

	/**
	 * Constructor.
	 *
	 * @param spName Service Provider that is responsible for the business object.
	 */
	public AOBuilder(String spName) {
		// Configuration failures are rethrown as the unchecked AOCreateException, carrying only
		// the message of the original exception.
		mSPName = spName;
		try {
			AOConfiguration config = AOConfigurationFactory.getAOConfiguration(spName);
			mFactories = config.getFactories();
		}
		catch (AOConfigurationException e) {
			throw new AOCreateException(e.getMessage());
		}
	}

	//************************************************************

	/**
	 * Constructor.
	 *
	 * @param spName Service Provider that is responsible for the business object.
	 * @param configFilename The name of the configuration file to read the factories from.
	 */
	public AOBuilder(String spName, String configFilename) {
		// The provider name still selects the configuration. configFilename only chooses which
		// factory list that configuration returns.
		mSPName = spName;
		try {
			AOConfiguration config = AOConfigurationFactory.getAOConfiguration(spName);
			mFactories = config.getFactories(configFilename);
		}
		catch (AOConfigurationException e) {
			throw new AOCreateException(e.getMessage());
		}
	}

	//************************************************************

	/**
	 * Set the type of the business object associated with this <code>AOBuilder</code>.
	 * The construct methods that take no BO type use this type.
	 *
	 * @param type The BO type.
	 */
	public void setBOType(String type) {
		// Stays null until set. construct(id) and construct(id, vo) pass this value on unchanged.
		mBOType = type;
	}

	//************************************************************

	/**
	 * Construct a partial <code>ApplicationObject</code>. Used for deferred instantiation.
	 *
	 * @param id Business Object's ID.
	 * @return a partially constructed <code>ApplicationObject</code>.
	 */
	public ApplicationObject construct(ABID id) {
		// vo is null, so this always builds a ReferenceAO. The type is whatever setBOType last
		// stored, or null if it was never called.
		return construct(id, mBOType, null);
	}

	//************************************************************

	/**
	 * Construct an <code>ApplicationObject</code> and add the info objects from
	 * every factory to it.
	 *
	 * @param id Business Object's ID.
	 * @param type The type of Business Object.
	 * @param vo The Value Object associated with this Business Object.  If vo is
	 * <code>null</code>, a reference AO is built.
	 * @return a constructed <code>ApplicationObject</code>.
	 */
	public ApplicationObject construct(ABID id, String type, Serializable vo) {
		ApplicationObject appObj;
		AO ao;
		// A null VO selects the reference path. The ApplicationObject must exist first because the
		// ReferenceAO keeps a back-pointer to it and swaps its delegate during hydration.
		if (vo == null) {
			appObj = new ApplicationObject();
			ao = new ReferenceAO(id, mSPName, type, appObj);
			appObj.setDelegate(ao);
		}
		else {
			// A CompleteAO needs no back-pointer, so it is built first and passed to the
			// constructor.
			ao = new CompleteAO(id, mSPName, type, vo);
			appObj = new ApplicationObject(ao);
		}
		// Factories run on both paths. On the reference path they receive null as vo.
		addInfoObjects(appObj, vo);
		return appObj;
	}

	//************************************************************

	/**
	 * Construct an <code>ApplicationObject</code> of the type set by <code>setBOType</code>.
	 *
	 * @param id Business Object's ID.
	 * @param vo The value object associated with this business object.
	 * @return a constructed <code>ApplicationObject</code>.
	 */
	public ApplicationObject construct(ABID id, Serializable vo) {
		return construct(id, mBOType, vo);
	}

	//************************************************************

	/**
	 * Add an <code>AOInfoObjectFactory</code> to the list of factories used by this
	 * <code>AOBuilder</code>.
	 */
	public void addFactory(AOInfoObjectFactory factory) {
		// Affects every later construct call on this builder. The list comes from the
		// configuration, so it must accept add.
		mFactories.add(factory);
	}

	//************************************************************

	/**
	 * Add an info object to an AO.
	 *
	 * @param infoObject Info object to add.
	 * @param appObj Application object to which the info object is to be added.
	 */
	public static void addInfoObject(AOInfoObject infoObject, ApplicationObject appObj) {
		// Public route to the protected ApplicationObject.addInfoObject for factories outside this
		// package.
		appObj.addInfoObject(infoObject);
	}

	//************************************************************

	/**
	 * Hook for save-related pre-processing. Does nothing.
	 *
	 * @throws AOException
	 */
	public static void doSavePreProcessing(ApplicationObject ao)
		throws AOException {

	} /* doSavePreProcessing */

	//************************************************************

	/**
	 * Hook for save-related post-processing. Does nothing.
	 *
	 * @throws AOException
	 */
	public static void doSavePostProcessing(ApplicationObject ao)
		throws AOException {

	} /* doSavePostProcessing */

	//***********************************************************************

	/**
	 * Add info objects to the supplied AO by calling each factory's addInfoObject
	 * method.
	 *
	 * @param appObj The ApplicationObject that will contain the info object.
	 * @param vo The value object that serves as seed when adding the info object.
	 */
	protected void addInfoObjects(ApplicationObject appObj, Serializable vo) {
		AOInfoObjectFactory factory;

		// Factories run in list order, so each one sees the info objects added by those before it.
		ListIterator iter = mFactories.listIterator();
		while (iter.hasNext()) {
			factory = (AOInfoObjectFactory) iter.next();
			factory.addInfoObject(appObj, vo);
		}
	}

	//***************************************************************************

	/**
	 * Construct an <code>ApplicationObject</code>. This is an expanded form of an already
	 * defined construct method; the description is not used.
	 *
	 * @param id         Business Object's ID.
	 * @param desc       Business Object's Description.
	 * @param type       Business Object's Type.
	 * @param vo         Value Object associated with this Business Object.
	 * @return An <code>ApplicationObject</code>.
	 */
	public ApplicationObject construct (	ABID    id,
											String  desc,
											String  type,
											Serializable  vo) {
		// desc is dropped. The result is the same as construct(id, type, vo).
		return construct(id, type, vo);
	}

		//***************************************************************************

	/**
	 * Construct an <code>ApplicationObject</code>. This is an expanded form of an already
	 * defined construct method.
	 *
	 * @param id         Existing Business Object's ID.
	 * @param type       Business Object's Type.
	 * @param vo         Value Object associated with this Business Object.
	 * @return An <code>ApplicationObject</code>.
	 */
	public ApplicationObject constructAO (	ABID    id,
											String  type,
											Serializable  vo) {
		// Same result as construct(id, type, vo).
		return construct(id, type, vo);
	}

}
