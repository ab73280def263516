/*
 * Holds the single AdminToolCacheFab, created eagerly when the class loads; the private
 * constructor leaves getInstance as the only way to reach it.
 */
package com.nortaro.core.security.apps.fab;

import com.nortaro.core.security.common.AdminToolCache;

class AdminToolCacheFab extends AdminToolCache {
    // singleton of this class
    private static AdminToolCacheFab m_cache = new AdminToolCacheFab();

    private AdminToolCacheFab() {
    }

    static AdminToolCacheFab getInstance() {
        return m_cache;
    }
}
