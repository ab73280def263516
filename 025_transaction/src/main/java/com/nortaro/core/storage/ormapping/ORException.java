package com.nortaro.core.storage.ormapping;

/**
 * Raised when an object-relational mapping session fails.
 */
public class ORException extends Exception {
}
