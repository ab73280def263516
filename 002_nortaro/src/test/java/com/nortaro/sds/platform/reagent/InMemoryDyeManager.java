/*
 * Keeps the dye library in a list for tests. The constructor seeds four reporters and four
 * quenchers from the Dye name constants, lookups scan the list in order, and store replaces an
 * equal entry by removing it before appending.
 */
package com.nortaro.sds.platform.reagent;

import com.nortaro.core.abid.ABID;

import java.util.ArrayList;
import java.util.List;

/**
 * The dye library of the tests, kept in memory and holding the dyes the detector defaults name.
 */
public class InMemoryDyeManager implements IDyeManager {

    /**
     * The list is package-visible, so tests in this package can read or clear it directly.
     */
    final List<Dye> mDyes = new ArrayList<Dye>();

    public InMemoryDyeManager() {
        for (String reporter : new String[] {Dye.DYE_FAM, Dye.DYE_VIC, Dye.DYE_SYBR, Dye.DYE_ROX}) {
            mDyes.add(new Dye(reporter, Dye.Type.Reporter));
        }
        for (String quencher : new String[] {Dye.DYE_MGB, Dye.DYE_NFQ, Dye.DYE_TAMRA, Dye.DYE_NONE_QUENCHER}) {
            mDyes.add(new Dye(quencher, Dye.Type.Quencher));
        }
    }

    public List<Dye> findAll() {
        // Returns a copy, so callers can change the result without touching the library.
        return new ArrayList<Dye>(mDyes);
    }

    public Dye findByName(String dyeName) {
        for (Dye dye : mDyes) {
            // The name match ignores case; the first match in list order wins, and null comes back
            // if nothing matches.
            if (dye.getName().equalsIgnoreCase(dyeName)) {
                return dye;
            }
        }
        return null;
    }

    public Dye load(ABID id) {
        for (Dye dye : mDyes) {
            if (id.equals(dye.getId())) {
                return dye;
            }
        }
        return null;
    }

    public void store(Dye dye) {
        // Removing first keeps one entry per equal dye, and the stored dye moves to the end of the
        // list.
        mDyes.remove(dye);
        mDyes.add(dye);
    }

    public void delete(Dye dye) {
        mDyes.remove(dye);
    }

    /**
     * The body is empty, so no dye is ever refused deletion.
     */
    public void checkDelete(Dye dye) {
    }
}
