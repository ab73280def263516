/*
 * Persistence contract for dyes; DyeCache loads through findAll and writes through store and
 * delete.
 */
package com.nortaro.sds.platform.reagent;

import com.nortaro.core.abid.ABID;

import java.util.List;

public interface IDyeManager {
    public List<Dye> findAll();

    public Dye findByName(String dyeName);

    public Dye load(ABID id);

    public void store(Dye dye);

    public void delete(Dye dye);

    public void checkDelete(Dye dye);
}
