package com.nortaro.core.audit.types;

import java.io.Serializable;

/**
 * Field definition does not restrict the attributes that can be complied with a field. All such
 * attributes must extend this (empty) interface. Multiple attributes can be attached to a field.
 */
public interface FieldExtension extends Serializable
{
}
