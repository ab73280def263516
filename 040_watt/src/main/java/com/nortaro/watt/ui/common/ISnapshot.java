package com.nortaro.watt.ui.common;

import java.util.Properties;

/**
 * GUI components that hold state can implement this interface
 * to save and restore that state in a Properties object.
 */
public interface ISnapshot
{
/**
 * Interface fields are implicitly public static final, so every implementor shares this constant.
 */
final String SNAPSHOT_KEY = "SNAPSHOT_KEY";
/**
 * To put state in, use a unique key and any lesser level
 * ISnapshot objects to do the same thing.
 * @param snapshotName key
 * @param p properties
 */
void takeSnapshot(String snapshotName, Properties p);
/**
 * To pull state out, use a unique key, pull out the relevant info and
 * any lesser level ISnapshot objects to do the same thing.
 * @param snapshotName key
 * @param props properties
 */
void restoreSnapshot(String snapshotName, Properties props);
}
