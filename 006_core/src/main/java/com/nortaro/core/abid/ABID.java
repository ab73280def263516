package com.nortaro.core.abid;

import java.io.Serializable;
import java.util.UUID;

/**
 *  A 128-bit unique identifier, written as 32 hexadecimal characters
 *  (e.g. 5E8422C3E4A911D7AC4B444553544200). Instances are made only through
 *  {@link #create(String)} and {@link #getOneUniqueID()}; they are immutable and ordered as
 *  their string forms are.
 *
 */
public final class ABID implements Serializable, Comparable<ABID> {

	private static final long serialVersionUID = 1L;

	/** Number of hexadecimal characters in the string form. */
	private static final int LENGTH = 32;

	private final long mHigh;
	private final long mLow;

	private ABID(final long high, final long low) {
		mHigh = high;
		mLow = low;
	}

	/**
	 * Builds an ABID from its 32-character hexadecimal form (upper or lower case).
	 */
	public static ABID create(final String abid) throws ABIDFormatException {
		if (abid == null || abid.length() != LENGTH) {
			throw new ABIDFormatException("Not a " + LENGTH + "-character ABID: " + abid);
		}
		for (int i = 0; i < LENGTH; i++) {
			if (Character.digit(abid.charAt(i), 16) < 0) {
				throw new ABIDFormatException("Not a hexadecimal ABID: " + abid);
			}
		}
		return new ABID(Long.parseUnsignedLong(abid.substring(0, LENGTH / 2), 16),
				Long.parseUnsignedLong(abid.substring(LENGTH / 2), 16));
	}

	/**
	 * Returns a new ABID that is unique in practice (122 random bits).
	 */
	public static ABID getOneUniqueID() {
		final UUID uuid = UUID.randomUUID();
		return new ABID(uuid.getMostSignificantBits(), uuid.getLeastSignificantBits());
	}

	/**
	 * The 32-character upper-case hexadecimal form, accepted by {@link #create(String)}.
	 */
	public String toString() {
		return String.format("%016X%016X", mHigh, mLow);
	}

	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ABID)) {
			return false;
		}
		final ABID other = (ABID) obj;
		return mHigh == other.mHigh && mLow == other.mLow;
	}

	public int compareTo(final ABID other) {
		final int high = Long.compareUnsigned(mHigh, other.mHigh);
		return high != 0 ? high : Long.compareUnsigned(mLow, other.mLow);
	}

	public int hashCode() {
		return Long.hashCode(mHigh) * 31 + Long.hashCode(mLow);
	}

}
