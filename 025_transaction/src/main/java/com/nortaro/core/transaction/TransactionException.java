package com.nortaro.core.transaction;

/**
 * Raised when a transaction resource (transaction manager, data source, user transaction) cannot
 * be found or set up. Unchecked: data source providers let it propagate from init().
 */
public class TransactionException extends RuntimeException {

	public TransactionException(String message) {
		super(message);
	}
}
