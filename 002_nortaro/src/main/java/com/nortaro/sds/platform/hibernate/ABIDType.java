package com.nortaro.sds.platform.hibernate;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.abid.ABIDFormatException;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.hibernate.HibernateException;
import org.hibernate.usertype.UserType;

/**
 * Hibernate column mapping for ABID: stored as its 32-character string form.
 */
public class ABIDType implements UserType {

	private static final int[] SQL_TYPES = { Types.VARCHAR };

	/**
	 * @return the ABID of the string form, or null for null
	 * @throws HibernateException when the string is not an ABID
	 */
	public static ABID createABID(String idStr) {
		if (idStr == null) {
			return null;
		}
		try {
			return ABID.create(idStr);
		} catch (ABIDFormatException e) {
			throw new HibernateException(e.getMessage(), e);
		}
	}

	public int[] sqlTypes() {
		return SQL_TYPES;
	}

	public Class returnedClass() {
		return ABID.class;
	}

	public boolean equals(Object x, Object y) {
		return x == null ? y == null : x.equals(y);
	}

	public int hashCode(Object x) {
		return x.hashCode();
	}

	public Object nullSafeGet(ResultSet rs, String[] names, Object owner) throws SQLException {
		return createABID(rs.getString(names[0]));
	}

	public void nullSafeSet(PreparedStatement st, Object value, int index) throws SQLException {
		if (value == null) {
			st.setNull(index, Types.VARCHAR);
		} else {
			st.setString(index, value.toString());
		}
	}

	/**
	 * ABIDs are immutable, so the value itself serves as its copy.
	 */
	public Object deepCopy(Object value) {
		return value;
	}

	public boolean isMutable() {
		return false;
	}

	public Serializable disassemble(Object value) {
		return (Serializable) value;
	}

	public Object assemble(Serializable cached, Object owner) {
		return cached;
	}

	public Object replace(Object original, Object target, Object owner) {
		return original;
	}
}
