package com.nortaro.core.security.auth.db;

import com.nortaro.core.security.User;

import java.util.LinkedList;
import java.util.List;

/**
 * Per-user password history. update replaces everything stored for the user with the given list.
 */
public interface PasswordHistoryPersistence {

	/**
	 * @return queued list of <Password>
	 */
	public LinkedList query(User user);

	/**
	 * @param passwords list of <Password>
	 */
	public void update(User user, List passwords);
	
	public void delete(User user);
	
}
