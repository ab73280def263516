package com.nortaro.core.appobj;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.reqres.request.Request;
import com.nortaro.core.reqres.request.RequestException;
import com.nortaro.core.reqres.response.Response;
import com.nortaro.core.reqres.service.ServiceException;
import com.nortaro.core.reqres.service.SyncService;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

/**
 *
 * <P>
 * The unhydrated Application Object. The ReferenceAO is the "shell", or minimal identification
 * information, which is used to manage a Business Object. This AO does not contain the VO for
 * the attached Business Object.
 * </P>
 *
 */
final class ReferenceAO extends AO implements Serializable {

	/**
	 * The ApplicationObject that delegates to this <code>ReferenceAO</code>.
	 */
	private ApplicationObject mAO;

    /**
    * Service name for getting the Complete AO.
    */

    public static final String GetCompleteAO = "Get Complete AO";

	//******************************************************************************

	/**
	 * Constructor.
	 *
	 * @param id Business Object's ID.
	 * @param spName Service Provider's Name.
	 * @param boType Business Object's type.
	 * @param ao The application object that delegates to this <code>ReferenceAO</code>.
	 */
	protected ReferenceAO(ABID id, String spName, String boType, ApplicationObject ao) {
		// ao must be the ApplicationObject that holds this delegate, because getVO replaces that
		// object's delegate.
		super(id, spName, boType);
		mAO = ao;
	}

	//*****************************************************************************

	/**
	 * Determines whether two <code>ReferenceAO</code> objects are considered
	 * equal. <code>ReferenceAO</code>'s are considered equal if the have the same
	 * attributes and values, as defined by <code>AO.equals</code>.
	 *
	 * @return <code>true</code> if these two objects are deemed to have the same data, otherwise
	 * <code>false</code>.
	 */
	public boolean equals(Object obj) {
		// Only the AO fields count. The back-pointer to the owning ApplicationObject is not
		// compared.
		if (!super.equals(obj)) {
			return false;
		}
		else {
			return true;
		}
	}

	//*****************************************************************************

	/**
	 * Hash code of this <code>ReferenceAO</code>.
	 *
 	 * @return the integer hashcode.
	 */
	public int hashcode() {
		return super.hashCode();
	}

	//*****************************************************************************

	/**
	 * Forces a hydration of the AO (via a call to getVO()) and returns the
	 * timestamp of the hydrated value object.
	 *
	 * @return the value object's timestamp.
	 */
	public Date getVOTimestamp() {
		// mAO is captured first because getVO sets it to null. The timestamp is then read from the
		// owner's new complete delegate.
		ApplicationObject ao = mAO;
		getVO();
		return(ao.getVOTimestamp());
	}

	//*****************************************************************************

	/**
	 * Forces a hydration of the AO with a new or refreshed Value Object and returns it to the
	 * client (via a call to getCompleteAO()).
	 *
	 * @return the value object.
	 */
	public Serializable getVO() {

		ApplicationObject ao = null;
		Serializable vo = null;

		try {
			// Every failure, checked or not, reaches the caller as AppobjRuntimeException carrying
			// only the message. The stack trace goes to standard error.
			ao = getCompleteAO();
		}
		catch (Exception e) {
			e.printStackTrace();
			throw(new AppobjRuntimeException(e.getMessage()));
		}

		// hand the complete delegate and info objects over to the owning AO
		mAO.setDelegate(ao.getDelegate());
		// The owner adopts the fetched info objects. Its previous list is emptied by
		// replaceInfoObjects.
		mAO.replaceInfoObjects(ao.getInfoObjects());
		// Read through the temporary AO while its delegate is still the complete one. Clearing
		// that delegate first would break this call.
		vo = ao.getValueObject();

		// clean up the gutless ApplicationObject so it doesn't accidentally
		// get involved with the real "business" of this AO
		mAO = null;
		// From here on this ReferenceAO is detached. A second getVO or getVOTimestamp call on it
		// would dereference a null mAO.
		ao.setDelegate(null);

		// return the VO
		return(vo);
	}

	//*****************************************************************************

	/**
	 * Does nothing.
	 */
	public void doneChanging() {
	}

	//*****************************************************************************

	/**
	 * This method should never be called on a <code>ReferenceAO</code>.
	 *
	 * @throws BadAOStateException (always)
	 */
	public void doSavePreProcessing() {
		// Save hooks apply only to a hydrated AO.
		throw(new BadAOStateException("doSavePreProcessing should not be called on a ReferenceAO"));
	}

	//*****************************************************************************

	/**
	 * This method should never be called on a <code>ReferenceAO</code>.
	 *
	 * @throws BadAOStateException (always)
	 */
	public void doSavePostProcessing() {
		throw(new BadAOStateException("doSavePostProcessing should not be called on a ReferenceAO"));
	}

	//***********************************************************************

	/**
	 * Get the Complete ApplicationObject for this <code>ReferenceAO</code>.
	 *
	 * @return A CompleteAO with a populated value object for this
	 *     <code>ReferenceAO</code>.
	 */
	private ApplicationObject getCompleteAO () {

        SyncService aServiceCall     = null;
        Request     aRequest         = null;
        Response    resp           	 = null;
        Vector      params       	 = new Vector(2);

		// The service receives the owning ApplicationObject itself, not just its ID.
		params.add(mAO);

        try {
            aServiceCall = new SyncService(GetCompleteAO, mAO.getServiceProviderName(), params);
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
            // A failed execute still carries a response. Its error status is checked below.
            resp = e.getResponse();
        }

        if (resp.hasErrors()) {
            throw(new AppobjRuntimeException(resp.getErrorStatusException().getCombinedMessage()));
        }

        // The result must be an ApplicationObject. Any other type throws ClassCastException. getVO
        // then moves its delegate over to the owner.
        return((ApplicationObject)resp.getResultContents());

	} /* getCompleteAO */


}
