/*
 * Keeps an in-memory, name-sorted copy of every dye the dye manager returns, so lookups and
 * filtered lists avoid repeated queries. Loading runs as a Callable on the background executor.
 * update submits it, and init, called at the start of each query and write, waits for that result
 * the first time and keeps it in mMap. store and delete write to the manager first, then patch the
 * map and fire a DYES property change to registered listeners. setDyeManager must be called before
 * the first load, because call reads from mDyeManager.
 */
package com.nortaro.sds.platform.reagent;

import com.nortaro.sds.platform.util.BackgroundExecutorService;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class DyeCache implements Callable {
    public static final String DYES = DyeCache.class.getName() + ".dyes";
    public static final String BEAN_NAME = "dyeCache";
    /**
     * Keys compare ignoring case, so "fam" and "FAM" share one entry; the map stays null until
     * init finishes its first load.
     */
    private SortedMap<String, Dye> mMap;
    private PropertyChangeSupport mSupport = new PropertyChangeSupport(this);
    private IDyeManager mDyeManager;
    /**
     * Pending background load set by update; init reads it only while mMap is still null and
     * clears it after a successful get.
     */
    private Future<Object> futureResult;

    public synchronized void update() {
        futureResult = BackgroundExecutorService.submit(this);
    }

    /**
     * Runs on the executor thread; when two dyes differ only in case, the later one from findAll
     * replaces the earlier.
     */
    public SortedMap<String, Dye> call() {
        SortedMap<String, Dye> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        for (Dye dye : mDyeManager.findAll()) {
            map.put(dye.getName(), dye);
        }

        return map;
    }

    /**
     * Synchronized with update so the future is not replaced mid-read; the first caller blocks on
     * get until the load finishes.
     */
    private synchronized void init() {
        // lazy initialization
        try {
            if (mMap == null) {
                if (futureResult == null) {
                    update();
                }

                mMap = (SortedMap<String, Dye>) futureResult.get();
                futureResult = null;
            }
        } catch (Exception exception) {
            exception.printStackTrace();

            // On failure futureResult is not cleared, so later calls run get on the same failed
            // future and throw again.
            throw new RuntimeException("Unable to load dye definitions", exception);
        }
    }

    public List<Dye> findAll() {
        init();

        // Returns a fresh list in case-insensitive name order; changing it leaves the cache alone.
        return new ArrayList<>(mMap.values());
    }

    public void setDyeManager(IDyeManager dyeManager) {
        mDyeManager = dyeManager;
    }

    /**
     * Persists before touching the cache, so if the manager throws, neither the map nor the
     * listeners see anything; put replaces any entry whose name matches ignoring case.
     */
    public void store(Dye dye) {
        mDyeManager.store(dye);

        init();

        mMap.put(dye.getName(), dye);

        mSupport.firePropertyChange(DYES, null, dye);
    }

    public void delete(Dye dye) {
        mDyeManager.delete(dye);

        init();

        mMap.remove(dye.getName());

        mSupport.firePropertyChange(DYES, null, dye);
    }

    public List<Dye> getDefaultReporters(String chemistry) {
        init();
        List<Dye> dyes = new ArrayList<>();

        for (Dye dye : mMap.values()) {
            // Chemistry is matched ignoring case; dyes whose default chemistry is null never
            // match.
            if (chemistry.equalsIgnoreCase(dye.getChemistryDefault())) {
                dyes.add(dye);
            }
        }

        return dyes;
    }

    /**
     * provides the names of the naturally fluoresent System Dyes
     *
     * @return List(String) of dye names
     */
    public List<String> getFluoresentSystemDyeNames() {
        init();
        final List<String> dyeNames = new ArrayList<>();

        for (Dye dye : mMap.values()) {
            if (!dye.isCustom() && Dye.isFluoresent(dye.getName())) {
                dyeNames.add(dye.getName());
            }
        }

        return dyeNames;
    }

    public List<Dye> getReporters(String instrumentTypeId) {
        init();
        List<Dye> dyes = new ArrayList<>();

        for (Dye dye : mMap.values()) {
            Dye.Type dyeType = dye.getType();

            // Only Reporter and Both types pass here; DyeFilter then drops dyes listed for this
            // instrument type.
            if (!(Dye.Type.Reporter.equals(dyeType) || Dye.Type.Both.equals(dyeType))) {
                continue;
            }

            if (DyeFilter.INSTANCE.accept(instrumentTypeId, dye.getName())) {
                dyes.add(dye);
            }
        }

        return dyes;
    }

    /**
     * Creates a list of the provided dye names
     *
     * @param dyeList the dyes, may be null
     * @return the dye names list
     */
    public static List<String> getDyeNames(List<Dye> dyeList) {
        List<String> dyeNameList = new ArrayList<>(dyeList == null ? 0 : dyeList.size());
        if (dyeList != null) {
            for (Dye aDye : dyeList) {
                dyeNameList.add(aDye.getName());
            }
        }
        return dyeNameList;
    }

    public List<Dye> getCompatibleQuenchers(Dye reporter) {
        init();
        List<Dye> dyes = new ArrayList<>();
        List incompatible = reporter.getIncompatibleQuenchers();

        for (Dye dye : mMap.values()) {
            if (dye.getType() != Dye.Type.Quencher && dye.getType() != Dye.Type.Both) {
                continue;
            }

            // Skips dyes in the reporter's incompatible list, matched with equals.
            if (incompatible.contains(dye)) {
                continue;
            }

            dyes.add(dye);
        }

        return dyes;
    }

    public Dye getDyeByName(String name) {
        init();

        return mMap.get(name);
    }

    public List<Dye> getAllCustomDyes() {
        init();
        List<Dye> dyes = new ArrayList<>();

        for (Dye dye : mMap.values()) {
            if (dye.isCustom()) {
                dyes.add(dye);
            }
        }

        return dyes;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        mSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        mSupport.removePropertyChangeListener(listener);
    }
}
