package com.nortaro.core.audit.types;

/**
 * A collection in which each element is associated with a key.
 * Behaves as a map.
 */
public final class KeyedCollectionField extends CollectionField
{
}
