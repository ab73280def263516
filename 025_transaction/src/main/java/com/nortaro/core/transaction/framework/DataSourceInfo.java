package com.nortaro.core.transaction.framework;

/**
 * One data source of domain.xml: its JDBC URL, user, password, and the pool's maximum and minimum
 * size and inactivity timeout (seconds), kept as written.
 */
public class DataSourceInfo {
	public String _url;
	public String _user;
	public String _passwd;
	public String _maximum;
	public String _minimum;
	public String _timeout;
}
