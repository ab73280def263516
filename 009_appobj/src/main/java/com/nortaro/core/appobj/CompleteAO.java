package com.nortaro.core.appobj;

import com.nortaro.core.abid.ABID;

import java.io.Serializable;
import java.util.Date;

/**
 *
 * <P>
 * The "completed" Application Object with an attached value object (VO).
 * </P>
 *
 */
final class CompleteAO extends AO implements Serializable {

	/**
	 * The timestamp of the value object, set when this <code>CompleteAO</code>
	 * is created.
	 */
	private Date mVOTimestamp;
	/**
	 * The value object associated with the <code>CompleteAO</code>.
	 */
	private Serializable mValueObject;

	//*****************************************************************************

	/**
	 * Constructor.
	 *
	 * @param id Business Object's ID.
	 * @param spName Service Provider's name.
	 * @param boType Business Object's type.
	 * @param vo The value object associated with this complete AO.
	 */
	protected CompleteAO(ABID id, String spName, String boType, Serializable vo) {
		super(id, spName, boType);
		mValueObject = vo;
		// The timestamp records when this CompleteAO was built, not when the value object was
		// created.
		mVOTimestamp = new Date();
	}

	//*****************************************************************************

	/**
	 * Determine whether two <code>CompleteAO</code> objects are equal. The two objects
	 * must have the same attributes and values (via calling <code>AO.equals</code>),
	 * the same VO timestamp and the same VO (via calling <code>VO.equals</code>).
	 *
	 * @return <code>true</code> if these two objects are deemed to have the same data, otherwise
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
		else if (!super.equals(obj)) {
			return false;
		}
		else {
			// Reached only when the AOID, BOID, provider and type all match. AOBuilder never
			// builds a CompleteAO with a null VO, because a null VO selects ReferenceAO there.
			CompleteAO other = (CompleteAO) obj;
			if (mVOTimestamp.equals(other.mVOTimestamp) &&
			    mValueObject.equals(other.mValueObject)) {
				return true;
			}
			else {
				return false;
			}
		}
	}

	//*****************************************************************************

	/**
	 * Hash code built from the VO timestamp and the value object.
	 *
	 * @return the integer hashcode.
	 */
	public int hashcode() {
		int source = super.hashCode();
		source = HashCode.calculate(source, mVOTimestamp);
		source = HashCode.calculate(source, mValueObject);
		return source;
	}

	//*****************************************************************************

	/**
	 * Get the timestamp for this <code>CompleteAO</code>'s value object.
	 *
	 * @return the timestamp.
	 */
	public Date getVOTimestamp() {
		// Fixed for the life of this object.
		return mVOTimestamp;
	}

	//*****************************************************************************

	/**
	 * Get the value object (VO) associated with this <code>CompleteAO</code>.
	 *
	 * @return the value object.
	 */
	public Serializable getVO() {
		// Returns the stored object itself, so changes the caller makes show up in this AO.
		return mValueObject;
	}

   //*****************************************************************************

    /**
     * Does nothing.
     */
	public void doneChanging() {
	}

    //*****************************************************************************

    /**
     * Does nothing.
     */
	public void doSavePreProcessing() {
	}

    //*****************************************************************************

    /**
     * Does nothing.
     */
	public void doSavePostProcessing() {
	}

}
