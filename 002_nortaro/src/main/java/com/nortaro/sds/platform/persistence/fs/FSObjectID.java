package com.nortaro.sds.platform.persistence.fs;

import com.nortaro.sds.platform.persistence.IRepository;

/**
 * The File System (FS) repository object ID.
 *
 */
public class FSObjectID implements IRepository.IObjectID {

	private String mPath;

	/**
	 * The file system repository does not track object types.
	 *
	 * @return always null.
	 */
	public String getType() {
		return null;
	}

	/**
	 * The file system repository identifies objects by path only.
	 *
	 * @return always null.
	 */
	public String getID() {
		return null;
	}

	/**
	 * Returns the physical path of the object
	 *
	 * @return the physical path of the object
	 */
	public String getPath() {
       return mPath;
    }

	/**
	 * Sets the object physical path
	 *
	 * @param path the object physical path
	 */
	public void setPath(String path) {
    	mPath = path;
    }
}
