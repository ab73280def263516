/*
 * Sorts property keys case-insensitively; keys that differ only in case compare equal, and
 * Arrays.sort keeps their order.
 */
package com.nortaro.core.coregui;

import java.util.Comparator;

class EditPropertiesFileComparator implements Comparator
{
    /**
     Case-insensitive ordering of the keys
     */
    public int compare(Object obj1, Object obj2)
    {
        String value1 = (String)obj1;
        String value2 = (String)obj2;

        return value1.compareToIgnoreCase(value2);
    }
}
