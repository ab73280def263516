package com.nortaro.core.security.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.DataGroup;
import com.nortaro.core.security.DuplicateObjectException;
import com.nortaro.core.security.EncryptionUtil;
import com.nortaro.core.security.InvalidAccountTransitionException;
import com.nortaro.core.security.InvalidObjectException;
import com.nortaro.core.security.JobType;
import com.nortaro.core.security.NoSuchObjectException;
import com.nortaro.core.security.ObjectFactory;
import com.nortaro.core.security.OperationFailedException;
import com.nortaro.core.security.SecurityRuntimeException;
import com.nortaro.core.security.StaleDataException;
import com.nortaro.core.security.User;
import com.nortaro.core.security.UserSP;
import com.nortaro.core.security.Util;
import com.nortaro.core.security.WorkGroup;
import com.nortaro.core.security.auth.AuthenticationException;
import com.nortaro.core.security.auth.AuthenticationLockoutException;
import com.nortaro.core.security.auth.AuthenticationPolicySP;
import com.nortaro.core.security.auth.PasswordExpiredException;
import com.nortaro.core.security.auth.PasswordFormatException;
import com.nortaro.core.security.auth.PasswordFormatPolicy;
import com.nortaro.core.security.auth.PasswordReuseException;
import com.nortaro.core.security.auth.PasswordReusePolicy;
import com.nortaro.core.security.auth.db.PasswordHistoryDB;
import com.nortaro.core.security.auth.db.PasswordHistoryPersistence;
import com.nortaro.core.security.db.UserDB;
import com.nortaro.core.security.log.LogUtil;
import com.nortaro.core.usercontext.UserContext;
import com.nortaro.core.usercontext.UserSessionHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Account states are handled as numbers here: 0 is active, 1 is suspended, and 2 and 3 are refused
 * at login. Every query except the job type one runs the suspension check. A read can therefore
 * store a change when a suspension has lapsed.
 */
public class UserSPImpl implements UserSP {
	
	/**
	 * The persistence handler for users.
	 */
	protected static UserPersistence sPersistence;

	/**
	 * This logger is to record information about user managenment operations.
	 */
	protected static Logger mUserMgtLogger = Logger.getLogger("com.nortaro.core.security");
	
	/**
	 * This logger is to record information about user authentication.
	 */
	protected static Logger mUserAuthLogger = Logger.getLogger("com.nortaro.core.security");

	/**
	 * The singleton instance.
	 */
	protected static UserSPImpl mInstance;

	/**
	 * Construct an instance.
	 */
	public UserSPImpl() {
		// The persistence is static and shared by all instances, so only the first construction
		// resolves it. When the property gives no instance, UserDB is used.
		if ( sPersistence == null ) {
			sPersistence = (UserPersistence) Util.getInstanceFromProperty( "com.nortaro.core.security.impl.UserPersistence" );
			if (sPersistence == null) {
				sPersistence = new UserDB();
			}
		}
	}
	
	/**
	 * Login to the system with a user name and password.
	 */
	public User login(String loginName, String password)
		throws AuthenticationException, AuthenticationLockoutException, PasswordExpiredException {
		AdministratableUser u = (AdministratableUser) authenticate(loginName, password, "No reason provided.");
		return u;
	}
	
	/**
	 * Login to the system with a user name and password.
	 */
	public User login(String loginName, String password, String reason)
		throws AuthenticationException, AuthenticationLockoutException, PasswordExpiredException {
		AdministratableUser u = (AdministratableUser) authenticate(loginName, password, reason);
		return u;
	}

	/**
	 * Return the static instance.
	 */	
	public static UserSP instance() {
		// The instance is created on first use. The constructor stays public, and any extra
		// instances share the same static persistence.
		if (mInstance == null) {
			mInstance = new UserSPImpl();
		}
		return mInstance;
	}

	/**
	 * Set a new password.
	 */
	public User setPassword(User user, String newPassword)
		throws PasswordFormatException, PasswordReuseException {
		AdministratableUser u = (AdministratableUser) user;
		try {
			//check the password format and reuse policy
			checkPassword(user, newPassword);
			// One timestamp serves as both the change date and the last-modified date, so the two
			// stay equal.
			Date changeDate = new SecTimestamp(new Date().getTime());
	
			byte[] passwordInBytes = EncryptionUtil.encrypt(newPassword);
	
			u.setLastPasswordChangeDate(changeDate);
			u.setLastModifiedDate(changeDate);
			// The grace count is reset and the expiry flag is cleared. Without this, the next
			// login would still fail with PasswordExpiredException.
			u.setGraceCount(0);
			u.expirePassword(false);
			sPersistence.setPassword(user, passwordInBytes);
	
			log(mUserMgtLogger, Level.INFO, "Change Password Success", user.getLoginName(), "Password has been updated.");
	
		} catch (PasswordReuseException e) {
			LogUtil.log(mUserAuthLogger, Level.WARNING, "Change Password Failure", user.getLoginName(), "Password can't be reused.");
			throw e;
		} catch (PasswordFormatException e) {
			LogUtil.log(mUserAuthLogger, Level.WARNING, "Change Password Failure", user.getLoginName(), "Password format invalid.");
			throw e;
		}
		return u;
	}

	/**
	 * Change the password.
	 */
	public User setPassword(User user, String oldPassword, String newPassword)
		throws PasswordFormatException, AuthenticationException {
		//check the old password
		byte[] passwd = sPersistence.getPassword(user.getLoginName());
		// The stored bytes are compared with a fresh encryption of the old password. This only
		// works if encrypt gives the same bytes for the same text every time.
		byte[] oldPassInBytes = EncryptionUtil.encrypt(oldPassword);

		// A missing stored password fails the confirmation; it is never treated as an empty
		// password.
		if (passwd == null) {
			log(mUserAuthLogger, Level.WARNING, "Change Password Failure", user.getLoginName(), "Invalid password (null).");
			throw new AuthenticationException("Password change failed for " + user.getLoginName());
		}
		if (!Arrays.equals(oldPassInBytes, passwd)) {
			log(mUserAuthLogger, Level.WARNING, "Change Password Failure", user.getLoginName(), "Failed to confirm old password.");
			throw new AuthenticationException("Password change failed for " + user.getLoginName());
		}

		// The format and reuse checks, the date stamps and the expiry reset all happen in the
		// two-argument setPassword.
		return setPassword(user, newPassword);
	}

	/**
	 * Clear the logged password history.
	 *
	 * @param user the user for whom the password history will be reset.
	 */
	public void clearPasswordHistory(User user) {
		// The history store is looked up on every call, not cached. When the property gives
		// nothing, PasswordHistoryDB is used.
		PasswordHistoryPersistence passwdPersistence = (PasswordHistoryPersistence)Util.getInstanceFromProperty("com.nortaro.core.security.auth.db.PasswordHistoryPersistence");
		if (passwdPersistence == null) {
			passwdPersistence = new PasswordHistoryDB();
		}
		passwdPersistence.delete(user);
	}

	/**
	 * Add a user with an initial password.
	 * @param user
	 * @param password
	 * @return User
	 * @throws PasswordFormatException
	 * @throws PasswordReuseException
	 */
	public User insert(User user, String password) throws PasswordFormatException, PasswordReuseException {
		AdministratableUser u = (AdministratableUser) user;
		byte[] passwordInBytes = EncryptionUtil.encrypt(password);

		// Duplicates are found by login name through query(String). That means the lookup also
		// runs the suspension check on any existing user.
		if (userExists(user)) {
			throw new DuplicateObjectException("A user with the name '" + user.getName() + "' already exists.");
		}

		Date created = new SecTimestamp(new Date().getTime());

		// assign an id if none is set
		if (u.getID() == null) {
			u.setID(ABID.getOneUniqueID());
		}

		validate(u);
		// All four dates share one timestamp, so a new account starts with its creation,
		// modification, password change and status change dates equal.
		u.setAccountCreationDate(created);
		u.setLastModifiedDate(created);
		u.setLastPasswordChangeDate(created);
		u.setLastStatusChangeDate(created);

		//check password format
		checkPassword(user, password);
		// The password policy is checked after the ID and dates are set. A rejected password
		// therefore leaves the object changed, but nothing is stored.
		sPersistence.insert(u, passwordInBytes);
		
		// The flag is cleared after storing, so an update right after this with no changes returns
		// early.
		u.setIsModified(false);

		LogUtil.log(mUserMgtLogger, Level.INFO, "Create User Account", user.getLoginName());
		return u;
	}

	/**
	 * Check if a given user already exists.
	 */
	private boolean userExists(User user) {
		try {
			// Persistence may signal "not found" either by returning null or by throwing
			// NoSuchObjectException; both mean the user is absent.
			return query(user.getLoginName()) != null;
		}
		catch (NoSuchObjectException e) {
			return false;
		}
	}

	/**
	 * Validate an administratable user.
	 * @param u AdministratableUser
	 */
	private void validate(AdministratableUser u) {
		// login name and full name are required

		String s = u.getLoginName();
		// An empty string is rejected just like null.
		if (s == null || s.length() == 0) {
			throw new InvalidObjectException( "Missing login name" );
		}
		s = u.getFullName();
		if (s == null || s.length() == 0) {
			throw new InvalidObjectException( "Missing full name" );
		}
	}

	/**
	 * Check the password format and reuse policy.
	 */
	private void checkPassword(User user, String password) throws PasswordFormatException, PasswordReuseException {
		//check the password format		
		AuthenticationPolicySP authSP = (AuthenticationPolicySP)ProxyFactory.instance().getSyncSPProxy( "AuthenticationPolicySP" );
		// Without a PasswordFormat policy the method returns at once, so the reuse policy is not
		// consulted either.
		PasswordFormatPolicy formatPolicy = (PasswordFormatPolicy) authSP.query("PasswordFormat");
		if (formatPolicy == null) {
			return ;
		}
		formatPolicy.validate(user, password);
			
		// check the password reuse policy
		PasswordReusePolicy reusePolicy = (PasswordReusePolicy)authSP.query("PasswordReuse");
		if (reusePolicy == null) {
			return ;
		}
		// The reuse check runs only when that policy is enabled. The format policy is applied
		// whenever it exists.
		if (reusePolicy.isPolicyEnabled()) {
			reusePolicy.validate(user, password);
		}
	}

	/**
	 * Get admininistratable user objects from the persistence.
	 * @return Collection
	 */
	public Collection query() {
		Collection users = new ArrayList();

		users = sPersistence.query();
		// Suspended users whose end time has passed are activated and stored before the collection
		// is returned.
		checkSuspension(users);
		return users;
	}
	
	/**
	 * Check if the users suspension time is over and if so then activate the user
	 * 
	 * @param users
	 */
	private void checkSuspension(Collection users) {
		Iterator iter = users.iterator();
		while(iter.hasNext()){
			// Every element must be an AdministratableUser. Null elements are skipped by the
			// single-user overload.
			checkSuspension( (AdministratableUser) iter.next() );	
		}
	}
	
	/**
	 * Check if the users suspension time is over and if so then activate the user
	 * 
	 * @param u
	 */
	private void checkSuspension(User u ) {
		// Null is passed through, so lookups that find nothing still return null.
		if (u == null) return;
		
		AdministratableUser user = (AdministratableUser)u;
		// account state 1: suspended
		if(user.getAccountState() == User.SUSPENDED && suspensionTimeOver(user)){
			// update treats a move from 1 to 0 by marking the password expired and setting the
			// status change date.
			user.activate();
			user.setSuspendedTo(null);
			try {
				// The re-read at the end of update sees state 0, so this check does not fire
				// again. The caller keeps this object, changed in place.
				update(user);
			} catch ( InvalidAccountTransitionException e ) {
				// Checked exceptions are wrapped so that the query methods need no throws clause.
				throw new SecurityRuntimeException("Failed to checkSuspension suspended user.", e);
			} catch (StaleDataException e) {
				throw new SecurityRuntimeException("Failed to checkSuspension suspended user.", e);
			}
		}
	}
	

	/**
	 * Get a single user.
	 */
	public User query(ABID id) {
		User user = sPersistence.query(id);
		checkSuspension(user);
		return user;
	}

	/**
	 * Get a single admininstratable user object from the persistence.
	 * @param loginName
	 * @return AdministratableUser 
	 */
	public User query(String loginName) {
		User user = sPersistence.query(loginName);
		checkSuspension(user);
		return user;
	}

	/**
	 * Get admininstratable users from the persistence by account state code.
	 * 
	 * @param accountState
	 * @return Collection
	 */
	public Collection query(int accountState) {
		Collection users = new ArrayList();

		users = sPersistence.query(accountState);
		checkSuspension(users);
		
		return users;
	}

	/**
	 * Update the user properties, except for the password.
	 */
	public User update(User user)
		throws InvalidAccountTransitionException, StaleDataException {
			
		// check for changes
		if ( !user.isModified() ) {
			// An unmodified user skips every check below, including the stale data and
			// Administrator checks.
			return user;
		}
			
		// The stored copy is read straight from persistence, not through query(). This gets the
		// state before any suspension is lifted.
		AdministratableUser oldUser = (AdministratableUser) sPersistence.query(user.getID());

		if (oldUser == null) {
			throw new NoSuchObjectException(user.getLoginName() + ": unknown user; cannot update.");
		}
		
		// check for updating the Administrator account
		if ( oldUser.getLoginName().equals("Administrator") ) {
			// The Administrator is recognised by its stored login name. Only login name,
			// description, full name and custom ID are frozen; state changes still pass.
			checkValidUpdate( user, oldUser );
		}
		
		// check for stale data
		if (user.getLastModifiedDate().before( oldUser.getLastModifiedDate())) {
			// Data is stale only when the caller's date is strictly earlier. For example, a copy
			// loaded with 10:00 fails after another update has stamped 10:05, while equal dates
			// pass.
			throw new StaleDataException();
		}

		// check for an invalid account state transition
		if (!UserTransitionController.isTransitionValid(oldUser.getAccountState(), user.getAccountState())) {
			// ACCOUNT_STATE_STRINGS is indexed by state, so both states must be valid indexes.
			throw new InvalidAccountTransitionException(
				"Illegal transition: " + User.ACCOUNT_STATE_STRINGS[oldUser.getAccountState()] + " to " + User.ACCOUNT_STATE_STRINGS[user.getAccountState()]);
		}

		AdministratableUser updatedUser = (AdministratableUser) user;
		Date changeDate = new SecTimestamp(new Date().getTime());
			
		// the account becomes active (state 0)
		if ( oldUser.getAccountState() != User.ACTIVE 
			&& updatedUser.getAccountState() == User.ACTIVE ) {
				
			// Reactivation forces a new password: authenticate throws PasswordExpiredException
			// while this flag is set.
			updatedUser.expirePassword(true);
			updatedUser.setSuspendedTo(null);
		}
		
		if (oldUser.getAccountState() != user.getAccountState()) {
			//when the account state has been changed
			//log the change
			log(
				mUserAuthLogger, 
				Level.WARNING, 
				"Modify User Account", 
				user.getLoginName(), 
				accountChangedDetails( oldUser, updatedUser ));
			
			// The status change date moves only when the state actually changes.
			updatedUser.setLastStatusChangeDate(changeDate);
		}
		
		// the account becomes suspended (state 1)
		if (oldUser.getAccountState() != User.SUSPENDED
			&& updatedUser.getAccountState() == User.SUSPENDED) {
			
			// Entering state 1 here requires an end time, so a permanent suspension cannot be set
			// through update.
			if (updatedUser.getSuspendedTo() == null) {
				throw new InvalidObjectException("Invalid suspension period: NULL");
			}
				
			// The stored end time is always a SecTimestamp holding the same instant.
			updatedUser.setSuspendedTo(
				new SecTimestamp(updatedUser.getSuspendedTo().getTime()));			
		}
		
		// update the last-modified fields
		updatedUser.setLastModifiedDate(changeDate);

		//update the user
		updatedUser = (AdministratableUser) sPersistence.update(updatedUser);
		// Persistence may return a new object, and the flag is cleared on that one.
		updatedUser.setIsModified(false);

		log(
			mUserMgtLogger, 
			Level.WARNING, 
			"Modify User Account", 
			user.getLoginName(), 
			"Account info for " + updatedUser.getLoginName() + " has been updated.");
			
		// A fresh read is returned, not the object passed in, so callers must use the return
		// value.
		return query(user.getID());
	}
	
	/**
	 * Any change to the four compared fields of the Administrator is refused with
	 * OperationFailedException.
	 */
	private void checkValidUpdate(User user, AdministratableUser oldUser){
		if (		
			equalValues( user.getLoginName(), oldUser.getLoginName() )
			&& equalValues( user.getDescription(), oldUser.getDescription() )
			&& equalValues( user.getFullName(), oldUser.getFullName() )
			&& equalValues( user.getCustomID(), oldUser.getCustomID() )
		) {
			// there were no changes, nothing to do
			return;
		}
		
		throw new OperationFailedException("The information for the Administrator may not be updated.");
	}
	
	/**
	 * Two nulls count as equal, but null and an empty string do not.
	 */
	private boolean equalValues(String newVal, String oldVal){
		if (newVal == null && oldVal == null) return true;
		if (newVal == null && oldVal != null) return false;
		if (newVal != null && oldVal == null) return false;
		return newVal.equals(oldVal);
	}

	/**
	 * Update an <code>Collection</code> of users.
	 * 
	 * @param users
	 * @return Collection
	 */
	public Collection update(Collection users) throws InvalidAccountTransitionException, StaleDataException {
		AdministratableUser user;

		// The loop stops at the first exception, and users before it stay stored. The input
		// collection is returned, not the re-read users.
		Iterator iter = users.iterator();
		while (iter.hasNext()) {
			user = (AdministratableUser) iter.next();
			update(user);
		}
		return users;
	}
	
	/**
	 * Get an <code>Collection</code> of all users who belong 
	 * to the given work group.
	 * @param wg - a <code>WorkGroup</code> object.
	 */
	public Collection query(WorkGroup wg){
		Collection users = new ArrayList();

		users = sPersistence.query(wg);
		checkSuspension(users);

		return users;
	}
	
	/**
	 * Get an <code>Collection</code> of all users who belong 
	 * to the given workgroup and who also have a particular job type.
	 * @param wg a <code>WorkGroup</code> object
	 * @param jt a <code>JobType</code> object
	 */
	public Collection query(WorkGroup wg, JobType jt){
		Collection users = new ArrayList();
		
		users = sPersistence.query(wg, jt);
		checkSuspension(users);

		return users;
	}
	
	/**
	 * Get an <code>Collection</code> of all users who have a particular job type.
	 * @param jt a <code>JobType</code> object
	 */
	public Collection query(JobType jt){
		// This query checks its argument, and it returns results without the suspension check.
		if (jt == null || jt.getID() == null) {
			throw new InvalidObjectException("Invalid JobType id: NULL");
		}
		return sPersistence.query(jt);
	}

	/**
	 * Create a new user with the original's description, job types and
	 * data group access, and an account state of 0.
	 * 
	 * @param user original User
	 */
	public User duplicate( User user ){
		// Login name, full name and ID are not copied. Insert therefore fails validation until a
		// login name and full name are set.
		AdministratableUser newUser = (AdministratableUser)ObjectFactory.getObject( User.class );
		newUser.setDescription(user.getDescription());
		newUser.setAccountState(User.ACTIVE);
		//get an array of jobtypes for this user
		JobType[] jt = user.getJobTypes();
		// getJobTypes must not return null.
		for (int i = 0; i < jt.length; i++) {
			newUser.addJobType(jt[i]);
			//get all the DataGroups for this Job type and get the access level for each DG
			Set dgs = user.getDataGroupSet(jt[i]);
			Iterator iter = dgs.iterator();
			while (iter.hasNext()){
				DataGroup dg = (DataGroup)iter.next();
				int access = user.getAccess(jt[i], dg);
				//set this DataGroup and the access level for the new users
				newUser.addDataGroup(jt[i], dg, access);
			}
		}	

		return newUser;	
	}

	/**
	 * Authenticate a user login.
	 */
	public User authenticate(String loginName, String password, String reason)
		throws AuthenticationException, AuthenticationLockoutException, PasswordExpiredException {

		byte[] passwordInBytes = EncryptionUtil.encrypt(password);
		AdministratableUser user;

		// check the user name and status
		try {
			// An unknown user gets the same exception type and message as a wrong password.
			user = (AdministratableUser) sPersistence.query(loginName);
		} catch (NoSuchObjectException e) {
			log(mUserAuthLogger, Level.WARNING, "User Authentication Failure", loginName, "No such user.");
			throw new AuthenticationException("Authentication failed for " + loginName);
		}
		// States 3 and 2 are refused before the password is looked at.
		if (user.getAccountState() == User.RETIRED) {
			log(mUserAuthLogger, Level.WARNING, "User Authentication Failure", loginName, "Account not active.");
			throw new AuthenticationLockoutException("Authentication failed for " + loginName, loginName );
		}
		if (user.getAccountState() == User.DISABLED) {
			log(mUserAuthLogger, Level.WARNING, "User Authentication Failure", loginName, "Account not active.");
			throw new AuthenticationLockoutException("Authentication failed for " + loginName, loginName );
		}
		if (user.getAccountState() == User.SUSPENDED) {
			// State 1 either throws or activates the user in place. Once update stores the
			// activation, the password is expired, so this login ends in PasswordExpiredException.
			checkSuspensionPeriod(user);
		}

		// check the password
		byte[] passwd = sPersistence.getPassword(loginName);
		if (passwd == null || !Arrays.equals(passwd, passwordInBytes)) {
			log(mUserAuthLogger, Level.WARNING, "User Authentication Failure", loginName, "Invalid password.");
			throw new AuthenticationException("Authentication failed for " + loginName);
		}

		// Expiry is tested before the state, so an expired password is reported even for an
		// inactive account.
		if (user.isPasswordExpired()) {
			log(mUserAuthLogger, Level.WARNING, "User Authentication Failure", loginName, "Password expired.");
			throw new PasswordExpiredException();
		}
		else if (user.getAccountState() == User.ACTIVE) {
			// we are here, so authentication was successful.
			LogUtil.log(mUserAuthLogger, Level.INFO, "User Authentication Success", loginName, reason);
			return user;
		}
		
		log(mUserAuthLogger, Level.WARNING, "User Authentication Failure", loginName, "Account not active.");
		// This is reached for any state other than 0 that survives the checks above.
		throw new AuthenticationLockoutException("Authentication failed for " + loginName, loginName );
	}
	
	/**
	 * Check if the users suspension time is over.
	 * 
	 * @param user
	 */
	private boolean suspensionTimeOver(AdministratableUser user ) {
			//get the time it was suspended to.
			//if the user has been permantely suspended then suspendedTo will be null.
		if (user.getAccountState() == User.SUSPENDED && user.getSuspendedTo() == null) {
			// No end time means a permanent suspension, which is never over.
			return false;	
		}  
			
		Calendar now = Calendar.getInstance();
		Calendar suspendedTo = Calendar.getInstance();
		suspendedTo.setTime(user.getSuspendedTo());
		
		// The suspension is over only strictly after its end time.
		return now.after(suspendedTo);
		
	}
	
	/**
	 * Check if the users suspension time is over and if so then activate the user
	 * 
	 * @param user
	 */
	private void checkSuspensionPeriod(AdministratableUser user ) 
		throws AuthenticationException, AuthenticationLockoutException{
	
		String loginName = user.getLoginName();
			
		if (user.getSuspendedTo() == null) {
			log(mUserAuthLogger, Level.WARNING, "User Authentication Failure", loginName, "Account not active.");
			// A permanent suspension yields AuthenticationException, not
			// AuthenticationLockoutException.
			throw new AuthenticationException("Authentication failed for " + loginName);
		} else {
			Calendar now = Calendar.getInstance();
			Calendar suspendedTo = Calendar.getInstance();
			suspendedTo.setTime(user.getSuspendedTo());
			
			if (now.after(suspendedTo)){
				//the suspension time is over
				user.activate();
				user.setSuspendedTo(null);
				try {
					update(user);
				} catch ( InvalidAccountTransitionException e ) {
					throw new AuthenticationException("Failed to check suspension period", e );
				} catch (StaleDataException e) {
					throw new AuthenticationException("Failed to check suspension period", e );
				}
			}
		}
			
		//if we are still here and the user is suspended
		//we must have found that the suspension time is 
		//not yet over
		if (user.getAccountState() == User.SUSPENDED){
			//user account is still suspended
			//raise authentication lockout exception
			log(mUserAuthLogger, Level.WARNING, "User Authentication Failure", loginName, "Account not active.");
			// Reached only when the end time is still ahead, or when the activation left the state
			// at 1.
			throw new AuthenticationLockoutException("Authentication failed for " + loginName, loginName );	
		} 
	}
	
	/**
	 * Re-authenticate a user login.
	 * Returns false if the user name or the password is invalid
	 */
	public boolean reauthenticate(String loginName, String password, String reason) {
		// Nothing is logged here and suspensions are not lifted. Only state 0 with a matching
		// password gives true.
		byte[] newPass = EncryptionUtil.encrypt(password);

		//check the password
		byte[] oldPass = sPersistence.getPassword(loginName);
		if (oldPass == null || !Arrays.equals(oldPass, newPass)) {
			return false;
		}

		User user = sPersistence.query(loginName);
		if (user.getAccountState() == User.ACTIVE) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Log the user login with the current session user name
	 * @param logger the logger to receive the message
	 * @param level the msg priority
	 * @param event_name the name of the event
	 * @param username the name of the user account to which the event is applied.
	 * @param details detailed information about the event
	 */	
	private void log(Logger logger, 
			Level level, 
			String event_name, 
			String username, 
			String details){
		
		// The acting user comes from the session's loginName. Without a session or a name, the
		// event is logged with no acting user.
		UserContext ctx = UserSessionHolder.instance().getSessionContext();
		String loginName = null;
		if (ctx != null) {
			loginName = (String)ctx.get("loginName");
		}
		if (loginName == null) {
			LogUtil.log(logger, level, event_name, username, null, details);
		} else {
			// Resolving the acting user runs the suspension check on that user too.
			User user = query(loginName);
			LogUtil.log(logger, level, event_name, username, user.getLoginName(), details);
		}
	}
	
	/** 
	 * Generate details for a changed user account.
	 * 
	 * @param oldUser The state of the user before the modification.
	 * @param updatedUser The current state of the user.
	 */
	private static String accountChangedDetails( User oldUser, User updatedUser ){
		// Both states index ACCOUNT_STATE_STRINGS and must be in range.
		StringBuffer msg = new StringBuffer( 200 );
			
		msg.append( "State changed from ")
			.append( User.ACCOUNT_STATE_STRINGS[oldUser.getAccountState()] );
			
		msg.append(" to ")
			.append( User.ACCOUNT_STATE_STRINGS[updatedUser.getAccountState()] );
			
		msg.append( ".");
		return msg.toString();
	}
}
