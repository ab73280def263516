/*
 * Maps a Color to one nullable INTEGER column for Hibernate. nullSafeSet writes getRGB, and
 * nullSafeGet rebuilds the color with new Color(argb, true), so alpha survives the round trip; for
 * example, half-transparent red 0x80FF0000 comes back unchanged. Null maps to SQL NULL in both
 * directions, and the value passes unchanged through caching and merging.
 */
package com.nortaro.sds.platform.hibernate;

import java.awt.Color;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.hibernate.usertype.UserType;

/**
 * Hibernate column mapping for a java.awt.Color: stored as its ARGB integer.
 */
public class ColorUserType implements UserType {
	private static final int[] SQL_TYPES = { Types.INTEGER };

	public int[] sqlTypes() {
		return SQL_TYPES;
	}

	public Class returnedClass() {
		return Color.class;
	}

	public boolean equals(Object x, Object y) {
		return x == null ? y == null : x.equals(y);
	}

	public int hashCode(Object x) {
		return x.hashCode();
	}

	public Object nullSafeGet(ResultSet rs, String[] names, Object owner) throws SQLException {
		// getInt returns 0 for a SQL NULL, so wasNull must be checked to tell a null column from a
		// stored 0, which would read back as fully transparent black.
		int argb = rs.getInt(names[0]);
		return rs.wasNull() ? null : new Color(argb, true);
	}

	public void nullSafeSet(PreparedStatement st, Object value, int index) throws SQLException {
		if (value == null) {
			st.setNull(index, Types.INTEGER);
		} else {
			st.setInt(index, ((Color) value).getRGB());
		}
	}

	/** Colors are immutable, so the value itself serves as its copy. */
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
