/*
 * Callback that receives PagingDataEvent notices of sorted or refreshed paging data.
 */
package com.nortaro.core.audit.apps.map.config.table;

import java.util.EventListener;

interface PagingDataListener extends EventListener {
    void PagingDataChanged(PagingDataEvent evt);
}
