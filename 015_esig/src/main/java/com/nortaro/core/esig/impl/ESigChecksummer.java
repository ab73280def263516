/*
 * Computes ESig checksums; ESigChecksumInitializer registers one instance per action. Every
 * overload hashes only the object ID's string form, so the type, versions and attribute path never
 * change the result.
 */
package com.nortaro.core.esig.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.security.CheckSumUtil;
import com.nortaro.core.security.fac.Checksummer;

public class ESigChecksummer implements Checksummer {

	public byte[] calculateCoreChecksum(ABID objId, String objType,
			Integer majorVersion, Integer minorVersion) {
		// A null objId throws NullPointerException here, as it does in each overload.
		return CheckSumUtil.calculateChecksum(objId.toString());
	}

	public byte[] calculateFullChecksum(ABID objId, String objType,
			Integer majorVersion, Integer minorVersion, Object[] attrPath) {
		return CheckSumUtil.calculateChecksum(objId.toString());
	}

	public byte[] calculateCoreChecksum(ABID objId, String objType,
			Integer majorVersion, Integer minorVersion, Object[] attrPath) {
		return CheckSumUtil.calculateChecksum(objId.toString());
	}

	public byte[] calculateFullChecksum(ABID objId, String objType,
			Integer majorVersion, Integer minorVersion) {

		return CheckSumUtil.calculateChecksum(objId.toString());
	}
}
