package com.nortaro.sds.platform.reagent;

/**
 * A dye filter.
 *
 *
 * @see DyeFilter
 */

public interface IDyeFilter {

    /**
     * Determine if the specified dye is acceptable for the specified instrument type.
     *
     * @param instrumentTypeId
     *            the instrument type id.
     * @param dyeName
     *            the dye name.
     * @return {@code true} if the dye is acceptable for the specified instrument type, otherwise
     *         {@code false}.
     */
    public boolean accept(String instrumentTypeId, String dyeName);

}
