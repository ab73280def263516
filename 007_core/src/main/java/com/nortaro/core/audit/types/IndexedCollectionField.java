package com.nortaro.core.audit.types;

/**
 * A collection in which each element is associated with an index. Behaves as an ordered
 * list. 
 */
public final class IndexedCollectionField extends CollectionField
{
}
