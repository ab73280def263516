package com.nortaro.core.appobj;

import com.nortaro.core.abid.ABID;

import java.io.Serializable;
import java.util.Date;

/**
 *
 * <P>
 * Abstract class for an Application Object.  Provides attributes and behavior which are
 * common to both the <code>CompleteAO</code> and <code>ReferenceAO</code> classes.  (<code>CompleteAO</code>
 * and <code>ReferenceAO</code> are the sub-classes of this class.)
 * </P>
 */
abstract class AO implements Serializable {

	/**
	 * The Business Object's ID (BOID).
	 */
	private ABID mBOID;
	/**
	 * The Application Object's instance ID (AOID).
	 */
	private ABID mAOID;
	/**
	 * The name of the service provider for this Business Object.
	 */
	private String mSPName;
	/**
	 * The Business Object's type.
	 */
	private String mBOType;

	//***********************************************************************

	/**
	 * Constructor.
	 *
	 * @param id Business Object's ID.
	 * @param spName Service Provider's Name.
	 * @param boType Business Object Type.
	 */
	AO (ABID id, String spName, String boType) {
		// Every AO draws a fresh instance ID here, so two AOs built for the same BOID still differ
		// in mAOID and are never equal.
		mBOID = id;
		mAOID = ABID.getOneUniqueID();
		mSPName = spName;
		mBOType = boType;
	}

	//***********************************************************************

	/**
	 * Two <code>AO<code> objects are equal if they have the same BOID, AOID, service provider and type.
	 *
	 * @return <code>true</code> if the two objects are deemed to refer to the same BO, otherwise
	 * <code>false</code>.
	 */
	public boolean equals(Object obj) {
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
			// Reached only when both objects have exactly the same class, so a ReferenceAO and a
			// CompleteAO for the same BO are never equal.
			AO other = (AO) obj;
			// The AOID is part of equality, so only an object carrying this same instance ID can
			// match. A null BOID, provider name or type in this object throws NullPointerException
			// here.
			if (mAOID.equals(other.mAOID) &&
			    mBOID.equals(other.mBOID) &&
			    mSPName.equals(other.mSPName) &&
			    mBOType.equals(other.mBOType)) {
				return true;
			}
			else {
				return false;
			}
		}
	}

	//***********************************************************************

	/**
	 * Hash code built from the attributes that are included in <code>equals</code>.
	 *
	 * @return an integer hash code.
	 */
	public int hashCode() {
		// Folds in the same four fields that equals compares, in a fixed order, so equal AOs give
		// equal results from this method.
		int source = 0;
		source = HashCode.calculate(source, mBOID);
		source = HashCode.calculate(source, mAOID);
		source = HashCode.calculate(source, mSPName);
		source = HashCode.calculate(source, mBOType);
		return source;
	}

	//***********************************************************************

	/**
	 * Generate the reference string for this <code>AO</code>. An <code>AO</code> can
	 * be recreated from this reference string via call to <code>AOFactory.create</code>.
	 *
	 * @return the reference string.
	 */
	public String toString() {
		// The reference string holds type, BOID and provider but not the AOID, so an AO recreated
		// from it gets a new AOID and is not equal to this one.
		return(AOFactory.getReferenceString(this));
	}

	//***********************************************************************

	/**
	 * Accessor for the BOID.
	 *
	 * @return the BOID.
	 */
	public ABID getBOID() {
		return mBOID;
	}

	//***********************************************************************

	/**
	 * Accessor for the Application Object instance ID.
	 *
	 * @return The instance ID as an <code>ABID</code>.
	 */
	public ABID getInstanceID() {
		return mAOID;
	}

	//***********************************************************************

	/**
	 * Accessor for the Business Object type's name.
	 *
	 * @return the Business Object type's name.
	 */
	public String getBusinessObjectType() {
		return mBOType;
	}

	//***********************************************************************

	/**
	 * Accessor for the service provider's name.
	 *
	 * @return the service provider's name.
	 */
	public String getServiceProviderName() {
		return mSPName;
	}

	//***********************************************************************

	/**
	 * Get the value object's (VO) timestamp.
	 *
	 * @return the VO's timestamp.
	 */
	public abstract Date getVOTimestamp();

	//***********************************************************************

	/**
	 * Get the AO's value object (VO).
	 *
	 * @return the <code>ValueObject</code>.
	 */
	public abstract Serializable getVO();

	//***********************************************************************

	/**
	 * Processing to perform when the value object (VO) has completed all of its
	 * modifications.
	 *
	 * @throws AOException
	 */
	public abstract void doneChanging() throws AOException;

	//***********************************************************************

	/**
	 * Processing to be performed prior to performing a "save" on this
	 * application object.
	 *
	 * @throws AOException
	 */
	public abstract void doSavePreProcessing() throws AOException;

	//***********************************************************************

	/**
	 * Processing to be performed after this application object has been
	 * saved.
	 *
	 * @throws AOException
	 */
	public abstract void doSavePostProcessing() throws AOException;

}
