package com.nortaro.sds.platform.persistence.fs;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.persistence.AbstractRepository;
import com.nortaro.sds.platform.persistence.IRepository;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.log4j.Logger;

/**
 * <p>The File System (FS) repository.
 *
 */
public class FSRepository extends AbstractRepository implements IRepository {

	/** The logger. */
	private static final Logger LOGGER = Logger.getLogger(FSRepository.class);

	private String mHomeDir;

	private boolean mHomeCreated;


	/**
	 * Persistes an object. Persisted object must implement the java.io.Serializable interface
	 *
	 * @param id the object ID
	 * @param obj the object to be stored
	 */
	public synchronized void create(IObjectID id, Object obj) {
		checkState();
		checkID(id);

		FSObjectID fsid = (FSObjectID) id;

		File f = new File(fsid.getPath());

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(f);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(obj);
			oos.close();
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			if (fos != null) {
				try {
					fos.close();
				}
				catch (IOException e) {
					// nothing more can be done here
				}
			}
		}
		
		
	}

	/**
	 * Retrieves the object with the specified ID.
	 *
	 * @param id the object ID
	 *
	 * @return the object with the specified ID, or null if no such object exists
	 */
	public synchronized Object read(IObjectID id) {
		Object rtn = null;
		checkState();
		checkID(id);
		FSObjectID fsid = (FSObjectID) id;

		File f = new File(fsid.getPath());

		if (f.exists()) {

			FileInputStream fis = null;
			try {
				fis = new FileInputStream(f);
				ObjectInputStream ois = new ObjectInputStream(fis);
				rtn = ois.readObject();
				ois.close();
			}
			catch (Exception e) {
				// read failures are ignored; whatever was read so far is returned
			}
			finally {
				if (fis != null) {
					try {
						fis.close();
					}
					catch (IOException e) {
						// nothing more can be done here
					}
				}
			}

		}

		return rtn;

	}

	/**
	 * Updates the specified object. Not supported; does nothing.
	 *
	 * @param id the object ID
	 * @param obj the object to be updated
	 */
	public synchronized void update(IObjectID id, Object obj) {
	}

	/**
	 * Deletes the object with the specified ID. Not supported; does nothing.
	 *
	 * @param id the object ID
	 */
	public synchronized void delete(IObjectID id) {
	}

	/**
	 * Checks the specified ID and throws an exception if it is invalid.
	 *
	 * @param id the object ID
	 */
	private void checkID(IObjectID id) {
		if (id == null) {
			throw new IllegalArgumentException(I18nHelper.getMessage(FSRepository.class, "FSRepository.OBJECT_ID_IS_NULL")); //$NON-NLS-1$
		}
		if (!(id instanceof FSObjectID)) {
			String msg = I18nHelper.getMessage(FSRepository.class, "FSRepository.INVALID_OBJECT_ID", new String[] { FSObjectID.class.getName() }); //$NON-NLS-1$
			throw new IllegalArgumentException(msg);
		}
	}

	/**
	 * Checks the state of the repository and throws an exception if it is in an invalid state.
	 */
	private void checkState() {
		if (mHomeDir == null) {
			throw new IllegalStateException(I18nHelper.getMessage(FSRepository.class, "FSRepository.REPOSITORY_DIR_UNDEFINED")); //$NON-NLS-1$
		}
		if (!mHomeCreated) {
			createHomeDir();
		}
	}

	/**
	 * Creates the repository home directory.
	 */
	private void createHomeDir() {
		File home = new File(mHomeDir);
		if (home.exists()) {
			return;
		}
		home.mkdir();
		mHomeCreated = true;

	}


	/**
	 * Returns the repository home directory.
	 *
	 * @return the repository home directory.
	 */
	public String getHomeDir() {
		return mHomeDir;
	}

	/**
	 * Sets the repository home directory.
	 *
	 * @param homeDir the repository home directory.
	 */
	public void setHomeDir(String homeDir) {
		mHomeDir = homeDir;
		mHomeCreated = false;
	}

}
