package com.nortaro.core.audit.types;

/**
 * Field with single underlying value. All simple types must extend this.
 * <p/>
 */
public final class SimpleField extends FieldDef
{
}
