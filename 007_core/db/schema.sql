-- Tables of the core framework (security, audit, versioning, types, e-signature), as the SQL in the
-- *DB and *DBStmts classes reads and writes them. PostgreSQL; ids are ABID strings. Columns filled by
-- INSERT ... VALUES without a column list stand in the order the code binds them.
-- Loaded by 007_core/db/setup.sh (and by the tests, into their own database).

SET client_min_messages = warning;
DROP TABLE IF EXISTS iasec_user, iasec_jobtype, iasec_user_jobtype, iasec_data_group,
  iasec_user_jobtype_data_group, iasec_user_data_rights_acc, iasec_work_group, iasec_work_group_data_group,
  iasec_application, iasec_module, iasec_function, iasec_jobtype_app, iasec_priv_module, iasec_priv_function,
  iasec_product, iasec_product_app, iasec_action_group, iasec_action_group_actions, iasec_password_history,
  iasec_policy, iasec_event_log, iasec_event_log_config, iasec_event_log_email, iasec_user_session_info,
  iaaud_system, iaaud_reason, iaaud_setting_version, iaaud_audit_group, iaaud_audit_group_member,
  iaaud_audit_map, iaaud_field_audit_info, iaaud_action_group_audit_info, iaaud_audit_object,
  iaaud_action_object, iaaud_audit_record, iaaud_audit_record_detail, iaaud_attribute_path, iaaud_transaction,
  iatop_level_type, iafield_def, iaver_version_map, iaver_version_info,
  iaesg_config, iaesg_method, iaesg_action_group, iaesg_action, iaesg_map, iaesg_event, iaesg_event_detail,
  iaesg_object_info CASCADE;

-- Oracle's TO_DATE keeps the time of day, which the date bounds of the given queries (audit trail, event log)
-- rely on; PostgreSQL's drops it. This to_date does as Oracle's and is found before pg_catalog's.
CREATE OR REPLACE FUNCTION to_date(text, text) RETURNS TIMESTAMP AS 'SELECT to_timestamp($1, $2)::TIMESTAMP'
  LANGUAGE SQL IMMUTABLE;
ALTER ROLE CURRENT_USER SET search_path = "$user", public, pg_catalog;

-- security
CREATE TABLE iasec_user (user_id VARCHAR(64) PRIMARY KEY, username VARCHAR(255) UNIQUE NOT NULL, fullname VARCHAR(255),
  description VARCHAR(2000), password BYTEA, status_id INTEGER, status_changed_date TIMESTAMP,
  password_changed_date TIMESTAMP, last_modified_date TIMESTAMP, password_expired BOOLEAN, custom_id VARCHAR(255),
  created TIMESTAMP, grace_count INTEGER, suspend_to TIMESTAMP, test BOOLEAN DEFAULT FALSE);
CREATE TABLE iasec_jobtype (jobtype_id VARCHAR(64) PRIMARY KEY, jobtype_name VARCHAR(255) UNIQUE NOT NULL,
  description VARCHAR(2000), date_created TIMESTAMP, last_modified_date TIMESTAMP, test BOOLEAN DEFAULT FALSE);
CREATE TABLE iasec_user_jobtype (user_id VARCHAR(64), jobtype_id VARCHAR(64));
-- reserved: written as 0 by DataGroupDB.insert and read nowhere
CREATE TABLE iasec_data_group (data_group_id VARCHAR(64) PRIMARY KEY, name VARCHAR(255) UNIQUE NOT NULL,
  description VARCHAR(2000), created_date TIMESTAMP, last_modified TIMESTAMP, test BOOLEAN DEFAULT FALSE,
  is_default BOOLEAN, reserved INTEGER);
CREATE TABLE iasec_user_jobtype_data_group (user_id VARCHAR(64), jobtype_id VARCHAR(64), data_group_id VARCHAR(64),
  data_group_name VARCHAR(255), data_group_access INTEGER);
CREATE TABLE iasec_user_data_rights_acc (user_id VARCHAR(64), username VARCHAR(255), data_group_id VARCHAR(64),
  data_group_name VARCHAR(255), description VARCHAR(2000));
CREATE TABLE iasec_work_group (work_group_id VARCHAR(64) PRIMARY KEY, name VARCHAR(255) UNIQUE NOT NULL,
  display_name VARCHAR(255), description VARCHAR(2000), created_date TIMESTAMP, last_modified_date TIMESTAMP);
CREATE TABLE iasec_work_group_data_group (work_group_id VARCHAR(64), data_group_id VARCHAR(64));
CREATE TABLE iasec_application (app_id VARCHAR(64) PRIMARY KEY, app_name VARCHAR(255) UNIQUE NOT NULL,
  description VARCHAR(2000), challenge BOOLEAN);
CREATE TABLE iasec_module (module_name VARCHAR(255), description VARCHAR(2000), app_id VARCHAR(64));
CREATE TABLE iasec_function (function_name VARCHAR(255), description VARCHAR(2000), module_name VARCHAR(255),
  app_id VARCHAR(64));
CREATE TABLE iasec_jobtype_app (jobtype_id VARCHAR(64), app_id VARCHAR(64));
CREATE TABLE iasec_priv_module (jobtype_id VARCHAR(64), app_id VARCHAR(64), module_name VARCHAR(255));
CREATE TABLE iasec_priv_function (jobtype_id VARCHAR(64), app_id VARCHAR(64), module_name VARCHAR(255),
  function_name VARCHAR(255));
CREATE TABLE iasec_product (product_id VARCHAR(64) PRIMARY KEY, name VARCHAR(255) UNIQUE NOT NULL,
  description VARCHAR(2000), data_group_id VARCHAR(64), eula_url VARCHAR(2000), eula_accepted_by VARCHAR(64),
  eula_accepted_date TIMESTAMP, is_instrument BOOLEAN, service_bypass_max INTEGER, service_bypass_count INTEGER,
  test BOOLEAN DEFAULT FALSE);
CREATE TABLE iasec_product_app (product_id VARCHAR(64), app_id VARCHAR(64));
CREATE TABLE iasec_action_group (action_group_id VARCHAR(64) PRIMARY KEY, action_group_name VARCHAR(255) UNIQUE NOT NULL);
CREATE TABLE iasec_action_group_actions (ag_actions_id VARCHAR(64) PRIMARY KEY, function_name VARCHAR(255),
  module_name VARCHAR(255), app_id VARCHAR(64), action_group_id VARCHAR(64));
CREATE TABLE iasec_password_history (user_id VARCHAR(64), password BYTEA, created TIMESTAMP);
CREATE TABLE iasec_policy (name VARCHAR(255) PRIMARY KEY, data TEXT);
CREATE TABLE iasec_event_log (severity INTEGER, username VARCHAR(255), originator_timestamp TIMESTAMP,
  originator_hostname VARCHAR(255), receiver_timestamp TIMESTAMP, receiver_hostname VARCHAR(255),
  event_name VARCHAR(2000), details TEXT, admin_username VARCHAR(255));
CREATE TABLE iasec_event_log_config (log_level VARCHAR(32), notification_level VARCHAR(32), server VARCHAR(255),
  port VARCHAR(16), from_address VARCHAR(255));
CREATE TABLE iasec_event_log_email (email VARCHAR(255));
CREATE TABLE iasec_user_session_info (user_id VARCHAR(64), jobtype_id VARCHAR(64), user_session_id VARCHAR(64));

-- audit configuration
CREATE TABLE iaaud_system (id VARCHAR(64), major_version INTEGER, minor_version INTEGER, enabled INTEGER,
  dateupdated TIMESTAMP, status VARCHAR(32), aud_setting_version_id VARCHAR(64));
CREATE TABLE iaaud_reason (id VARCHAR(64) PRIMARY KEY, system_id VARCHAR(64), sys_major_version INTEGER,
  sys_minor_version INTEGER, reason_text VARCHAR(2000), sequence INTEGER);
CREATE TABLE iaaud_setting_version (id VARCHAR(64) PRIMARY KEY, version INTEGER, datecreated TIMESTAMP);
CREATE TABLE iaaud_audit_group (id VARCHAR(64), major_version INTEGER, minor_version INTEGER, name VARCHAR(255),
  enabled_audit INTEGER, enabled_esig INTEGER, dateupdated TIMESTAMP, status VARCHAR(32),
  audit_window_text VARCHAR(2000), enabled_approval INTEGER, aud_setting_version_id VARCHAR(64));
CREATE TABLE iaaud_audit_group_member (id VARCHAR(64) PRIMARY KEY, audit_group_id VARCHAR(64),
  ag_major_version INTEGER, ag_minor_version INTEGER, data_group_id VARCHAR(64), data_group_name VARCHAR(255));
CREATE TABLE iaaud_audit_map (id VARCHAR(64), major_version INTEGER, minor_version INTEGER, enabled INTEGER,
  audit_group_id VARCHAR(64), ag_major_version INTEGER, ag_minor_version INTEGER, dateupdated TIMESTAMP,
  status VARCHAR(32), top_level_type_id VARCHAR(64), tlt_major_version INTEGER, tlt_minor_version INTEGER,
  aud_setting_version_id VARCHAR(64));
CREATE TABLE iaaud_field_audit_info (id VARCHAR(64) PRIMARY KEY, audit_map_id VARCHAR(64), map_major_version INTEGER,
  map_minor_version INTEGER, field_def_id VARCHAR(64), audit_state INTEGER, free_text_entry INTEGER,
  comment_entry INTEGER);
CREATE TABLE iaaud_action_group_audit_info (id VARCHAR(64), major_version INTEGER, minor_version INTEGER,
  audit_state INTEGER, free_text_entry INTEGER, audit_group_id VARCHAR(64), ag_major_version INTEGER,
  ag_minor_version INTEGER, dateupdated TIMESTAMP, status VARCHAR(32), action_group_id VARCHAR(64),
  action_group_name VARCHAR(255), comment_entry INTEGER, aud_setting_version_id VARCHAR(64));

-- audit records
CREATE TABLE iaaud_audit_object (id VARCHAR(64) PRIMARY KEY, object_instance_id VARCHAR(64),
  object_instance_name VARCHAR(2000), object_instance_major_version INTEGER, object_instance_minor_version INTEGER,
  object_type VARCHAR(255));
CREATE TABLE iaaud_action_object (id VARCHAR(64) PRIMARY KEY, record_id VARCHAR(64), action_group_name VARCHAR(255),
  object_instance_id VARCHAR(64), object_instance_name VARCHAR(2000), object_instance_major_version INTEGER,
  object_instance_minor_version INTEGER, object_type VARCHAR(255), action_name VARCHAR(255));
CREATE TABLE iaaud_audit_record (id VARCHAR(64) PRIMARY KEY, audit_object_id VARCHAR(64), object_map_id VARCHAR(64),
  omp_major_version INTEGER, omp_minor_version INTEGER, action_map_id VARCHAR(64), cmp_major_version INTEGER,
  cmp_minor_version INTEGER, user_name VARCHAR(255), full_name VARCHAR(255), host_name VARCHAR(255),
  transaction_id VARCHAR(64), data_group_id VARCHAR(64));
CREATE TABLE iaaud_audit_record_detail (id VARCHAR(64) PRIMARY KEY, record_id VARCHAR(64), reason_text VARCHAR(4000),
  old_value TEXT, new_value TEXT, comment_text VARCHAR(4000), product_text VARCHAR(4000));
CREATE TABLE iaaud_attribute_path (id VARCHAR(64) PRIMARY KEY, record_detail_id VARCHAR(64), attr_name VARCHAR(255),
  attr_index INTEGER);
CREATE TABLE iaaud_transaction (aud_txn_id VARCHAR(64) PRIMARY KEY, client_date_created TIMESTAMP,
  client_timezone VARCHAR(64), server_date_recorded TIMESTAMP, server_timezone VARCHAR(64));

-- types and versioning
CREATE TABLE iatop_level_type (id VARCHAR(64), major_version INTEGER, minor_version INTEGER, name VARCHAR(255),
  dateupdated TIMESTAMP, status VARCHAR(32), description VARCHAR(2000));
CREATE TABLE iafield_def (id VARCHAR(64) PRIMARY KEY, name VARCHAR(255), field_type INTEGER,
  parent_field_id VARCHAR(64), col_content_field_id VARCHAR(64), top_level_type_id VARCHAR(64),
  tlt_major_version INTEGER, tlt_minor_version INTEGER);
CREATE TABLE iaver_version_map (id VARCHAR(64), major_version INTEGER, minor_version INTEGER,
  audit_group_id VARCHAR(64), ag_major_version INTEGER, ag_minor_version INTEGER, dateupdated TIMESTAMP,
  status VARCHAR(32), top_level_type_id VARCHAR(64), aud_setting_version_id VARCHAR(64));
CREATE TABLE iaver_version_info (id VARCHAR(64) PRIMARY KEY, setting INTEGER, field_def_id VARCHAR(64),
  version_map_id VARCHAR(64), vm_major_version INTEGER, vm_minor_version INTEGER);

-- e-signature
CREATE TABLE iaesg_config (config_id VARCHAR(64), major_version INTEGER, minor_version INTEGER, status VARCHAR(32),
  timestamp TIMESTAMP, userstamp VARCHAR(255), description VARCHAR(2000), full_checksum VARCHAR(1),
  core_checksum VARCHAR(1), is_userid_req VARCHAR(1), is_esig_enabled VARCHAR(1), onfail_log_entry VARCHAR(1),
  onfail_alert_admin VARCHAR(1), onfail_email_alert VARCHAR(1), onfail_page_alert VARCHAR(1),
  onfail_exit_app VARCHAR(1), max_failures INTEGER, timeout_interval INTEGER, lockout_user_duration INTEGER,
  lockout_user_units VARCHAR(32), esm_id VARCHAR(64));
CREATE TABLE iaesg_method (method_id VARCHAR(64), major_version INTEGER, minor_version INTEGER,
  method_name VARCHAR(255), status VARCHAR(32), timestamp TIMESTAMP, userstamp VARCHAR(255),
  description VARCHAR(2000), isactive VARCHAR(1));
CREATE TABLE iaesg_action_group (action_group_id VARCHAR(64), major_version INTEGER, minor_version INTEGER,
  action_group_name VARCHAR(255), isesig_req VARCHAR(1), audit_group_id VARCHAR(64),
  parent_action_group_id VARCHAR(64), challenge_text VARCHAR(2000), status VARCHAR(32), userstamp VARCHAR(255),
  timestamp TIMESTAMP);
CREATE TABLE iaesg_action (action_id VARCHAR(64), major_version INTEGER, minor_version INTEGER,
  action_name VARCHAR(255), eag_id VARCHAR(64), meaning_text VARCHAR(2000), status VARCHAR(32),
  userstamp VARCHAR(255), timestamp TIMESTAMP);
CREATE TABLE iaesg_map (map_id VARCHAR(64), ec_id VARCHAR(64), ec_major_version INTEGER, ec_minor_version INTEGER,
  esm_id VARCHAR(64), esm_major_version INTEGER, esm_minor_version INTEGER);
CREATE TABLE iaesg_event (event_id VARCHAR(64), userid VARCHAR(64), userloginid VARCHAR(255),
  userfullname VARCHAR(255), timestamp_local TIMESTAMP, timestamp_server TIMESTAMP, map_id VARCHAR(64));
CREATE TABLE iaesg_event_detail (event_detail_id VARCHAR(64), ee_id VARCHAR(64), object_id VARCHAR(64),
  object_name VARCHAR(2000), object_major_version INTEGER, object_minor_version INTEGER, object_type VARCHAR(255),
  core_data_key BYTEA, full_data_key BYTEA, eag_id VARCHAR(64), eag_major_version INTEGER,
  eag_minor_version INTEGER, ea_id VARCHAR(64), ea_major_version INTEGER, ea_minor_version INTEGER,
  aag_id VARCHAR(64), aag_major_version INTEGER, aag_minor_version INTEGER);
CREATE TABLE iaesg_object_info (object_info_id VARCHAR(64), object_info_index INTEGER, object_info VARCHAR(2000),
  eed_id VARCHAR(64));

-- rows the code only updates: the one event log configuration and the authentication policy document
INSERT INTO iasec_event_log_config VALUES ('ALL', 'OFF', NULL, NULL, NULL);
INSERT INTO iasec_policy VALUES ('authentication', '<policies>
 <policy name="PasswordFormat" class="com.nortaro.core.security.auth.impl.PasswordFormatPolicyImpl"/>
 <policy name="PasswordReuse" class="com.nortaro.core.security.auth.impl.PasswordReusePolicyImpl">
  <parameter name="enabled" value="true"/><parameter name="ReusePeriod" value="0"/><parameter name="ReuseCount" value="1"/>
 </policy>
 <policy name="passwordExpiration" class="com.nortaro.core.security.auth.impl.PasswordExpirationPolicyImpl">
  <parameter name="enabled" value="false"/><parameter name="passwordLifetime" value="90"/><parameter name="maxGraceCount" value="3"/>
 </policy>
 <policy name="MaxFailureAttempts" class="com.nortaro.core.security.auth.impl.MaxFailureAttemptsPolicyImpl">
  <parameter name="enabled" value="true"/><parameter name="MaxFailureAttempts" value="3"/>
  <action name="userState" class="com.nortaro.core.security.auth.MfaUserStateAction">
   <parameter name="method" value="remainActive"/><parameter name="suspendTime" value="1"/>
  </action>
  <action name="LogMessage" class="com.nortaro.core.security.auth.MfaLogErrorMessageAction"/>
  <action name="sendEmail" class="com.nortaro.core.security.auth.MfaSendEmailAction">
   <parameter name="enabled" value="false"/><parameter name="AdminEmail" value=""/>
  </action>
 </policy>
 <policy name="applicationTimeout" class="com.nortaro.core.security.auth.impl.ApplicationTimeoutPolicyImpl">
  <parameter name="enabled" value="false"/><parameter name="timeoutInterval" value="30"/>
  <action name="inactivity" class="com.nortaro.core.security.auth.AppTimeoutInactivityAction"><parameter name="method" value="lock"/></action>
 </policy>
</policies>');

-- the administrators' job type (new data groups are given to it) and the first administrator, whom
-- the text interactor logs in (login Administrator, password Administrator, encrypted with the key
-- of 021's password.dat)
INSERT INTO iasec_jobtype VALUES ('A0000000000000000000000000000001', 'Admin JT', 'Administrators', now(), now(), FALSE);
INSERT INTO iasec_user VALUES ('A0000000000000000000000000000002', 'Administrator', 'Administrator', 'First administrator',
  '\x84ffe3d3175580c17d152c60c718250c', 0, now(), now(), now(), FALSE, NULL, now(), 0, NULL, FALSE);
INSERT INTO iasec_user_jobtype VALUES ('A0000000000000000000000000000002', 'A0000000000000000000000000000001');

-- the security administration's functions (the names AdminToolAcc's actions check), all given to the
-- administrators' job type, so the first administrator can administer security
INSERT INTO iasec_application VALUES ('A0000000000000000000000000000008', 'AdminToolAcc', 'Security administration', FALSE);
INSERT INTO iasec_jobtype_app VALUES ('A0000000000000000000000000000001', 'A0000000000000000000000000000008');
INSERT INTO iasec_module VALUES ('General', 'General', 'A0000000000000000000000000000008');
INSERT INTO iasec_priv_module VALUES ('A0000000000000000000000000000001', 'A0000000000000000000000000000008', 'General');
INSERT INTO iasec_function VALUES ('Change Password Policies', 'Change Password Policies', 'General', 'A0000000000000000000000000000008');
INSERT INTO iasec_priv_function VALUES ('A0000000000000000000000000000001', 'A0000000000000000000000000000008',
  'General', 'Change Password Policies');
INSERT INTO iasec_function VALUES ('Change Session Configuration', 'Change Session Configuration', 'General', 'A0000000000000000000000000000008');
INSERT INTO iasec_priv_function VALUES ('A0000000000000000000000000000001', 'A0000000000000000000000000000008',
  'General', 'Change Session Configuration');
INSERT INTO iasec_function VALUES ('Change Event Logging Config', 'Change Event Logging Config', 'General', 'A0000000000000000000000000000008');
INSERT INTO iasec_priv_function VALUES ('A0000000000000000000000000000001', 'A0000000000000000000000000000008',
  'General', 'Change Event Logging Config');
INSERT INTO iasec_function VALUES ('Associate Users and Jobtypes', 'Associate Users and Jobtypes', 'General', 'A0000000000000000000000000000008');
INSERT INTO iasec_priv_function VALUES ('A0000000000000000000000000000001', 'A0000000000000000000000000000008',
  'General', 'Associate Users and Jobtypes');
INSERT INTO iasec_function VALUES ('Associate DGs with Workgroups', 'Associate DGs with Workgroups', 'General', 'A0000000000000000000000000000008');
INSERT INTO iasec_priv_function VALUES ('A0000000000000000000000000000001', 'A0000000000000000000000000000008',
  'General', 'Associate DGs with Workgroups');
INSERT INTO iasec_module VALUES ('Users', 'Users', 'A0000000000000000000000000000008');
INSERT INTO iasec_priv_module VALUES ('A0000000000000000000000000000001', 'A0000000000000000000000000000008', 'Users');
INSERT INTO iasec_function VALUES ('Create', 'Create', 'Users', 'A0000000000000000000000000000008');
INSERT INTO iasec_priv_function VALUES ('A0000000000000000000000000000001', 'A0000000000000000000000000000008',
  'Users', 'Create');
INSERT INTO iasec_function VALUES ('Modify', 'Modify', 'Users', 'A0000000000000000000000000000008');
INSERT INTO iasec_priv_function VALUES ('A0000000000000000000000000000001', 'A0000000000000000000000000000008',
  'Users', 'Modify');
INSERT INTO iasec_module VALUES ('Jobtypes', 'Jobtypes', 'A0000000000000000000000000000008');
INSERT INTO iasec_priv_module VALUES ('A0000000000000000000000000000001', 'A0000000000000000000000000000008', 'Jobtypes');
INSERT INTO iasec_function VALUES ('Create', 'Create', 'Jobtypes', 'A0000000000000000000000000000008');
INSERT INTO iasec_priv_function VALUES ('A0000000000000000000000000000001', 'A0000000000000000000000000000008',
  'Jobtypes', 'Create');
INSERT INTO iasec_function VALUES ('Modify', 'Modify', 'Jobtypes', 'A0000000000000000000000000000008');
INSERT INTO iasec_priv_function VALUES ('A0000000000000000000000000000001', 'A0000000000000000000000000000008',
  'Jobtypes', 'Modify');
INSERT INTO iasec_function VALUES ('Delete', 'Delete', 'Jobtypes', 'A0000000000000000000000000000008');
INSERT INTO iasec_priv_function VALUES ('A0000000000000000000000000000001', 'A0000000000000000000000000000008',
  'Jobtypes', 'Delete');
INSERT INTO iasec_module VALUES ('Datagroups', 'Datagroups', 'A0000000000000000000000000000008');
INSERT INTO iasec_priv_module VALUES ('A0000000000000000000000000000001', 'A0000000000000000000000000000008', 'Datagroups');
INSERT INTO iasec_function VALUES ('Create', 'Create', 'Datagroups', 'A0000000000000000000000000000008');
INSERT INTO iasec_priv_function VALUES ('A0000000000000000000000000000001', 'A0000000000000000000000000000008',
  'Datagroups', 'Create');
INSERT INTO iasec_function VALUES ('Modify', 'Modify', 'Datagroups', 'A0000000000000000000000000000008');
INSERT INTO iasec_priv_function VALUES ('A0000000000000000000000000000001', 'A0000000000000000000000000000008',
  'Datagroups', 'Modify');
INSERT INTO iasec_module VALUES ('Workgroups', 'Workgroups', 'A0000000000000000000000000000008');
INSERT INTO iasec_priv_module VALUES ('A0000000000000000000000000000001', 'A0000000000000000000000000000008', 'Workgroups');
INSERT INTO iasec_function VALUES ('Create', 'Create', 'Workgroups', 'A0000000000000000000000000000008');
INSERT INTO iasec_priv_function VALUES ('A0000000000000000000000000000001', 'A0000000000000000000000000000008',
  'Workgroups', 'Create');
INSERT INTO iasec_function VALUES ('Modify', 'Modify', 'Workgroups', 'A0000000000000000000000000000008');
INSERT INTO iasec_priv_function VALUES ('A0000000000000000000000000000001', 'A0000000000000000000000000000008',
  'Workgroups', 'Modify');

-- the e-signature configuration (signing off; changed in the audit and e-signature configuration) and
-- its method
INSERT INTO iaesg_method VALUES ('A0000000000000000000000000000003', 0, 0, 'Password', 'CURRENT', now(), 'Administrator',
  'User name and password', 'Y');
INSERT INTO iaesg_config VALUES ('A0000000000000000000000000000004', 0, 0, 'CURRENT', now(), 'Administrator',
  'E-signature configuration', 'N', 'N', 'Y', 'N', 'Y', 'N', 'N', 'N', 'N', 3, 0, 0, 'minutes', 'A0000000000000000000000000000003');

-- the audit system (auditing on), which the audit configuration reads and versions, and its reasons for
-- change
INSERT INTO iaaud_system VALUES ('A0000000000000000000000000000005', 0, 0, 1, now(), 'CURRENT', NULL);
INSERT INTO iaaud_reason VALUES ('A0000000000000000000000000000006', 'A0000000000000000000000000000005', 0, 0, 'Correction of an error', 1);
INSERT INTO iaaud_reason VALUES ('A0000000000000000000000000000007', 'A0000000000000000000000000000005', 0, 0, 'Update of a value', 2);

