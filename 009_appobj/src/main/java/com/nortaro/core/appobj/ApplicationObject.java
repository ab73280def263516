package com.nortaro.core.appobj;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.reqres.request.Request;
import com.nortaro.core.reqres.request.RequestException;
import com.nortaro.core.reqres.response.Response;
import com.nortaro.core.reqres.service.ServiceException;
import com.nortaro.core.reqres.service.SyncService;

import java.beans.PropertyChangeListener;
import java.beans.VetoableChangeListener;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 *
 * <P>This class represents a Business Object (BO).  It delegates to one of two classes:
 * (1) a reference (unhydrated) AO and (2) a complete (hydrated) AO (with an attached
 * <code>ValueObject</code>).
 * </P>
 */
public class ApplicationObject implements Serializable {

	/**
	 * This is actually the real Application Object, we are only delegating any work to it.
	 * This is known as the Delegation Pattern.  This instance can either be an instance of
	 * ReferenceAO or CompleteAO.
	 */
	private AO mDelegate;

	/**
	 * A Collection of InfoObjects.  These objects add additional data
	 * (behavior) to the base ApplicationObject.
	 */
	private List mInfoObjects;

    /**
    * Service name for checking whether a Business Object exists.
    */
    public static final String BusinessObjectExists = "Business Object Exists";

	//******************************************************************************

	/**
	 * Constructor.
	 */
	ApplicationObject() {
		// Leaves the delegate null. setDelegate must be called before any other method, since they
		// all dereference it.
		mInfoObjects = new LinkedList();
	}

	//******************************************************************************

	/**
	 * Constructor.
	 *
	 * @param delegate the Application Object. Either an instance of ReferenceAO or
	 * CompleteAO.
	 */
	ApplicationObject(AO delegate) {
		mDelegate = delegate;
		mInfoObjects = new LinkedList();
	} /* constructor */

	//******************************************************************************

	/**
	 * Two <code>ApplicationObject</code>'s are considered equal if they have the
	 * same service provider and BO type and their <code>AO</code> delegates are equal.
	 *
	 * @return <code>true</code> if the two objects are deemed to refer to the
	 * same BO, otherwise <code>false</code>.
	 */
	public boolean equals (Object obj) {
		if (obj == this) {
			return true;
		}
		else if (obj == null) {
			return false;
		}
		else if (obj.getClass() != this.getClass()) {
			return false;
		}
		else {
			ApplicationObject other = (ApplicationObject) obj;
			// Delegates with different AOIDs are unequal even for the same BO. Use
			// referencesSameBO to compare by BOID alone.
			if (	getServiceProviderName().equals(other.getServiceProviderName()) &&
			        getBusinessObjectType().equals(other.getBusinessObjectType())) {
				return mDelegate.equals(other.mDelegate);
			}
			else {
				return false;
			}

		}

	} /* equals */

	//******************************************************************************

	/**
	 * Get the hash code for the application object. The hash code is based on the
	 * delegate's hash code.
	 *
	 * @return The hash code.
	 */
	public int hashcode() {
		// Depends only on the delegate, so the value changes when hydration swaps the delegate.
		return HashCode.calculate(0, mDelegate);
	} /* hashcode */

	/**
	 * Get the hash code for the application object, as given by hashcode().
	 *
	 * @return The hash code.
	 */
	public int hashCode() {
		return hashcode();
	} /* hashCode */

	//******************************************************************************

	/**
	 * Retrieves the Business Object's ABID from the BO's delegate.
	 *
	 * @return the ABID.
	 */
	public ABID getABID() {
		return mDelegate.getBOID();
	} /* getABID */

	//********************************************************************************

	/**
	 * Get the type of the associated Business Object.
	 *
	 * @return the BO type.
	 */
	public String getBusinessObjectType() {
		return mDelegate.getBusinessObjectType();
	} /* getBusinessObjectType */

	//******************************************************************************

	/**
	 * Get an ApplicationObject's instance ID (AOID).
	 *
	 * @return the ApplicationObject's instance ID.
	 */
	public ABID getAOID() {
		return mDelegate.getInstanceID();
	} /* getAOID */

	//******************************************************************************

	/**
	 * Get the creation date of this AO as a java.util.Date. In the case of a
	 * reference AO, this method will cause the getVO to be called
	 * thereby loading the Value Object.
	 *
	 * @return the  creation date for this object.
	 */
	public Date getAOCreateTime() {
		// On a reference AO this triggers a service call and replaces this object's delegate with
		// a complete one.
		return(mDelegate.getVOTimestamp());
	} /* getAOCreateTime */

	//******************************************************************************

	/**
	 * Get the Value Object timestamp for this AO as a java.util.Date.
	 *
	 * @return  the VO creation date for this object.
	 */
	public Date getVOTimestamp() {
		return mDelegate.getVOTimestamp();
	} /* getVOTimestamp */

	//******************************************************************************

	/**
	 * Get the name of the Service Provider which is responsible for this Business Object
	 * type. This method delegates to the delegate AO.
	 *
	 * @return the Service Provider's name.
	 */
	public String getServiceProviderName () {
		return mDelegate.getServiceProviderName();
	} /* getServiceProviderName */

	//******************************************************************************

	/**
	 * Get the Value Object from the AO.
	 *
	 * @return A VO of the associated BO type.
	 */
	public Serializable getValueObject () {
		return getValueObject(null);
	} /* getValueObject */

	//******************************************************************************

	/**
	 * Get the VO from the Application Object with an optional profile.
	 *
	 * @param profile Profile for updating the VO (currently unused).
	 * @return A VO of the associated BO type.
	 */
	private Serializable getValueObject(String profile) {
		// For a ReferenceAO this hydrates: the delegate is replaced, and the list returned earlier
		// by getInfoObjects is emptied and swapped for a new one.
		Serializable vo = mDelegate.getVO();
		return(vo);
	} /* getValueObject */

	//******************************************************************************

	/**
	 * Processing to perform when the AO state has completed all of its
	 * modification.  This operation is delegated to an instance of ReferenceAO
	 * or CompleteAO.
	 *
	 * @throws AOException
	 */
	public void doneChanging () throws AOException {
		mDelegate.doneChanging();
	} /* doneChanging */

	//******************************************************************************

	/**
	 * Builds a new complete AO with the same BOID.
	 *
	 * @param profile A String name of the profile to used for updating the VO.
	 * @return the complete AO with the same BOID.
	 */
	public ApplicationObject newCompleteAO(String profile) {
		// Hydration happens on a fresh reference AO, so this object is left unchanged and the
		// result carries a new AOID.
		ApplicationObject newAO = newReferenceAO();

		// initialize the VO so it will be ready for use later
		newAO.getValueObject(profile);

		return(newAO);
	} /* newCompleteAO */

	//******************************************************************************

	/**
	 * Builds and returns a new reference AO with the same BOID.
	 *
	 * @return a newly constructed ApplicationObject with the same BOID
	 */
	public ApplicationObject newReferenceAO() {
		// The new AO shares BOID, type and provider but gets a new AOID, so it is not equal to
		// this one.
		return(AOFactory.create(
		              mDelegate.getBusinessObjectType(),
		              mDelegate.getBOID(),
		              mDelegate.getServiceProviderName()));
	} /* newReferenceAO */

	//******************************************************************************

	/**
	 * Retrieve an updated AO and replace the old delegate with the
	 * refreshed AO's delegate.
	 */
	public void getUpdatedVO(String profile) {

		// Only the complete delegate is moved over from the temporary AO. This object's own info
		// objects are kept as they are.
		ApplicationObject newAO = newCompleteAO(profile);

		setDelegate(newAO.getDelegate());

		// detach the delegate from the temporary AO
		newAO.setDelegate(null);

	} /* getUpdatedVO */

	//******************************************************************************

	/**
	 * Checks whether this <code>ApplicationObject</code> encapsulates
	 * a <code>ReferenceAO</code> (and thus needs to be hydrated).
	 *
	 * @return <code>true</code> if the AO delegate is a ReferenceAO,
	 * otherwise <code>false</code>.
	 */
	public boolean isReference () {
		// Both this method and isComplete return false while the delegate is null.
		return (mDelegate instanceof ReferenceAO);
	} /* isReference */

	//******************************************************************************

	/**
	 * Checks whether this <code>ApplicationObject</code> encapsulates
	 * a <code>CompleteAO</code>.
	 *
	 * @return <code>true</code> if the AO delegate is a CompleteAO, otherwise
	 *    <code>false</code>.
	 */
	public boolean isComplete () {
		return(mDelegate instanceof CompleteAO);
	} /* isComplete */

	//******************************************************************************

	/**
	 * Check if two application objects represent the same business object. This
	 * check uses the ABIDs to determine if the AOs refer to the same BO.
	 *
	 * @param ao The second application object
	 * @return <code>true</code> if the ABIDs are stated to represent the same BO
	 * otherwise <code>false</code>.
	 */
	public boolean referencesSameBO(ApplicationObject ao) {
		// Compares BOIDs only. Type and provider are ignored.
		return (getABID().equals(ao.getABID()));
	}

	//******************************************************************************

    /**
    * Determines whether the referenced BO exists, by asking the service provider.
    *
    * @return          <code>true</code> if the BO exists.
    */
    public Boolean doesExist() {

        SyncService aServiceCall     = null;
        Request     aRequest         = null;
        Response    resp           	 = null;
        // The service receives the type first, then the BOID as text.
        Vector      params       	 = new Vector(2);

	       params.add(mDelegate.getBusinessObjectType());
	       params.add(mDelegate.getBOID().toString());

        try {
            // Setup failures become the unchecked AppobjRuntimeException, carrying the combined
            // message.
            aServiceCall = new SyncService(BusinessObjectExists, mDelegate.getServiceProviderName(), params);
            aRequest = new Request(aServiceCall);
        }
        catch (ServiceException se) {
            throw(new AppobjRuntimeException(se.getCombinedMessage()));
        }
        catch (RequestException re) {
            throw(new AppobjRuntimeException(re.getCombinedMessage()));
        }

        try {
           resp = aRequest.execute();
        }
        catch (RequestException e) {
            // A failed execute still carries a response. Its error status is checked below instead
            // of being thrown here.
            resp = e.getResponse();
        }

        if (resp.hasErrors()) {
            throw(new AppobjRuntimeException(resp.getErrorStatusException().getCombinedMessage()));
        }
        // The result is cast to Boolean. Any other result type throws ClassCastException.
        return ((Boolean)resp.getResultContents());
    } /* doesExist */

	//******************************************************************************

	/**
	 * Generate a reference string for this <code>ApplicationObject</code>.
	 * This string can be used to reconstitute the <code>ApplicationObject</code>.
	 *
	 * @return the reference string generated.
	 */
	public String getReferenceString() {
		return(AOFactory.getReferenceString(this));
	}

	//******************************************************************************

	/**
	 * Get the <code>AO</code> delegate for this <code>ApplicationObject</code>.
	 *
	 * @return the <code>AO</code> delegate.
	 */
	protected AO getDelegate() {
		return(mDelegate);
	} /* getDelegate */

	//******************************************************************************

	/**
	 * Set the delegate <code>AO</code> for this <code>ApplicationObject</code>.
	 *
	 * @param delegate The <code>AO</code> delegate. Delegate may be either
	 * <code>ReferenceAO</code> or <code>CompleteAO</code>.
	 */
	protected void setDelegate(AO delegate) {
		// Accepts null. getUpdatedVO and ReferenceAO.getVO set a null delegate on the temporary
		// objects they discard.
		mDelegate = delegate;
	} /* setDelegate */

	//******************************************************************************

	/**
	 * Get an info object of the requested class from the <code>ApplicationObject</code>.
	 *
	 * @param infoObjectType The class of the info object sought.
	 *
	 * @return the info object requested. If there is no info object of the requested
	 * class associated with this AO, it returns <code>null</code>.
	 */
	public AOInfoObject getInfoObject(Class infoObjectType) {
		Object obj = null;

		Iterator iter = mInfoObjects.iterator();
		while (iter.hasNext()) {
			obj = iter.next();
			// Exact class match, so an instance of a subclass of infoObjectType is not found. When
			// several share a class, the first one added wins.
			if (obj.getClass().equals(infoObjectType)) {
				return((AOInfoObject) obj);
			}
		}
		return(null);
	} /* getInfoObject */

	//******************************************************************************

	/**
	 * Get the list of all of the associated <code>AOInfoObject</code>'s.
	 *
	 * @return the list of all of the associated <code>AOInfoObject</code>'s.
	 */
	public List getInfoObjects() {
		// Returns the live list. Caller changes affect this object, and hydration empties it.
		return(mInfoObjects);
	} /* getInfoObjects */

	//******************************************************************************

	/**
	 * Add an <code>AOInfoObject</code> to the <code>ApplicationObject</code>.
	 *
	 * @param infoObject The info object to be added.
	 */
	protected void addInfoObject(AOInfoObject infoObject) {
		mInfoObjects.add(infoObject);
	} /* addInfoObject */

	//******************************************************************************

	/**
	 * Replace the collection of InfoObjects with a newer view.
	 *
	 * @param infoObjects.
	 */
	protected void replaceInfoObjects(List infoObjects) {
		// The old list object is emptied, so anyone who kept it from getInfoObjects now sees it
		// empty. The passed list is then used as is.
		mInfoObjects.clear();
		mInfoObjects = infoObjects;
	}

	//******************************************************************************

	/**
	 * Set up the AO's ValueObject to support listeners.
	 *
	 * @param  vetoListener the VetoableChangeListener that will receive
	 *         all of the property change notifications that occur
	 *         within the AO's value object.
	 * @param  propListener the PropertyChangeListener that will receive
	 *         all of the property change notifications that occur
	 *         within the AO's value object.
	 * @throws VOBadBeanException if the current value object could not
	 *         accept listeners.
	 */
	protected void setListeners (VetoableChangeListener  vetoListener,
	                             PropertyChangeListener  propListener)
	throws VOBadBeanException {

		Class  c = null;
		Method m = null;

		// With both listeners null the VO is never fetched, so a reference AO is not hydrated.
		if (vetoListener != null || propListener != null) {
			// we have a listener (at least one)

			Serializable vo = getValueObject();
			// Value objects that implement the interface are hooked up directly, without
			// reflection.
			if (vo instanceof VOListenerSupporter) {
				VOListenerSupporter supporter = (VOListenerSupporter) vo;
				if (vetoListener != null) {
					supporter.addVetoableChangeListener(vetoListener);
				}

				if (propListener != null) {
					supporter.addPropertyChangeListener(propListener);
				}
			}
			else {
				// the object may or may not have the necessary support methods

				try {
					// Otherwise the bean methods are looked up by name. A missing method is
					// reported as VOBadBeanException.
					c = vo.getClass();

					if (vetoListener != null) {
						// there is a veto listener - see if we can hook it up
						m = c.getMethod("addVetoableChangeListener", new Class[] {VetoableChangeListener.class});
						m.invoke(vo, new Object[] {vetoListener});
					}

					// If the veto listener is already attached and this method turns out to be
					// missing, the veto listener stays attached.
					if (propListener != null) {
						// there is a listener for notifications - see if we
						// can hook it up
						m = c.getMethod("addPropertyChangeListener", new Class[] {PropertyChangeListener.class});
						m.invoke(vo, new Object[] {propListener});
					}

				}
				catch (NoSuchMethodException nsme) {
					throw(new VOBadBeanException("The supplied value object " +
					                             "(class " + c.getName() + ") does " +
					                             "not provide a necessary listener " +
					                             "support method.", nsme));
				}
				catch (Exception e) {
					// the support method was found but could not be invoked

					throw(new VOBadBeanException("Error invoking " + m.getName() +
					                             " on value object (class " +
					                             c.getName() + ").", e));
				}
			}
		}
	}

}
