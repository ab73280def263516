/*
 * SQL text for the user tables, held as package-private static strings so that classes in this
 * package can prepare them. Every placeholder is bound by position, so the order of the question
 * marks in each string fixes the order of the parameters. The clear statements come in two sets,
 * one selecting users by TEST flag and one by user id, and each set deletes link rows before
 * IASEC_USER rows.
 */
package com.nortaro.core.security.db;

public class UserDBStmts {

	static String queryUserByID = "SELECT * FROM IASEC_USER WHERE USER_ID = ?";
	static String queryUserByUsername = "SELECT * FROM IASEC_USER WHERE USERNAME = ?";
	static String mQueryUserByState = "SELECT * FROM IASEC_USER WHERE STATUS_ID = ? ";
	static String mQueryAccess = "SELECT * FROM IASEC_USER_JOBTYPE_DATA_GROUP WHERE USER_ID = ? AND JOBTYPE_ID = ? AND DATA_GROUP_ID = ?";
	/**
	 * Binds in this order: the data group id to exclude, then the job type id, then the user id.
	 */
	static String mGetDGs = "select D.* from IASEC_DATA_GROUP D where data_group_id <> ? and data_group_id  in (select data_group_id  from iasec_user_jobtype_data_group J where jobtype_id   = ? and user_id = ?)";
	/**
	 * Fifteen positional values, which must follow the IASEC_USER column order.
	 */
	static String insertUser = "INSERT INTO IASEC_USER VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	static String insertUsersDGs = " INSERT INTO iasec_user_jobtype_data_group VALUES ( ?,?,?,?,? )";

	/**
	 * Ten column values come first and the user id in the WHERE clause is the eleventh parameter.
	 */
	static String updateUser = "UPDATE IASEC_USER SET LAST_MODIFIED_DATE=? ,USERNAME=? ,STATUS_ID=? ,STATUS_CHANGED_DATE=? ,DESCRIPTION=? ,FULLNAME=? ,CUSTOM_ID=? ,PASSWORD_EXPIRED=?,GRACE_COUNT=?,SUSPEND_TO=? WHERE USER_ID = ?";
	/**
	 * The user id is the sixth and last parameter.
	 */
	static String updateUserPasswd = "UPDATE IASEC_USER SET PASSWORD = ?, PASSWORD_CHANGED_DATE=?, LAST_MODIFIED_DATE=?,GRACE_COUNT=?, PASSWORD_EXPIRED=? WHERE USER_ID = ?";
	static String deleteUserRights = "delete from IASEC_USER_DATA_RIGHTS_ACC  where user_id = ?";
	static String deleteUserJobTypeDGs = "delete from iasec_user_jobtype_data_group where user_id = ?";
	static String insertUsersDataRights = " INSERT INTO IASEC_USER_DATA_RIGHTS_ACC VALUES  ( ?, ?, ?, ?, ? )";
	
	static String getUsersJobTypes = "SELECT * FROM IASEC_JOBTYPE where jobtype_id in  (select jobtype_id from IASEC_USER_JOBTYPE where user_id = ? )";

	/**
	 * The three link-table deletes find users through a subquery on IASEC_USER.TEST. They must run
	 * before clearUsers, because once the user rows are gone they match nothing.
	 */
	static String clearUserJobTypeDG = "DELETE FROM iasec_user_jobtype_data_group WHERE USER_ID IN (SELECT USER_ID FROM IASEC_USER WHERE TEST = ?)" ;
	static String clearUserJobType = "DELETE FROM IASEC_USER_JOBTYPE WHERE USER_ID IN (SELECT USER_ID FROM IASEC_USER WHERE TEST = ?)";
	static String clearUserRights = "DELETE FROM IASEC_USER_DATA_RIGHTS_ACC WHERE USER_ID IN (SELECT USER_ID FROM IASEC_USER WHERE TEST = ?)";
	static String clearUsers = "DELETE FROM IASEC_USER WHERE TEST = ?";


	/**
	 * The per-user set follows the same rule: run the three link deletes first and clearUserByID
	 * last.
	 */
	static String clearUserJobTypeDGByID = "DELETE FROM iasec_user_jobtype_data_group WHERE USER_ID  = ?";
	static String clearUserJobTypeByID = "DELETE FROM IASEC_USER_JOBTYPE WHERE USER_ID = ?";
	static String clearUserRightsByID = "DELETE FROM IASEC_USER_DATA_RIGHTS_ACC WHERE USER_ID  = ?";
	static String clearUserByID = "DELETE FROM IASEC_USER WHERE USER_ID  = ?";

}
