package com.nortaro.core.transaction.util;

import java.io.Serializable;

/**
 * Identifies one transaction of a session; kept in the session's UserContext and used as the key
 * under which the suspended transaction is parked.
 */
public interface TransactionContext extends Serializable {
}
