package com.nortaro.core.transaction.framework;

import com.nortaro.core.transaction.TransactionException;
import com.nortaro.core.transaction.util.TransactionContext;

import javax.transaction.TransactionManager;

/**
 * Supplies the transaction service of a container: its transaction manager, a context identifying
 * a transaction, and the objects that send and receive transaction contexts.
 */
public interface TSFactory {

	TransactionManager getTransactionManager() throws TransactionException;

	TransactionContext getTransactionContext() throws TransactionException;

	Object getContextSender() throws TransactionException;

	Object getContextReceiver() throws TransactionException;
}
