package com.nortaro.sds.platform.persistence.impl;

import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.persistence.IRepository;
import com.nortaro.sds.platform.persistence.IRepositoryManager;
import com.nortaro.sds.platform.persistence.fs.FSRepository;

/**
 * Spring-based Repository Manager implementation.
 */
public class SpringRepositoryManager implements IRepositoryManager {

	//region > fields

	private IRepository mDefaultRepository;

	//endregion

	//region > ctr

	public SpringRepositoryManager() {
		// The repository is built at construction, so Application.getInstance() and its
		// environment must be ready before this object is created.
		init();
	}

	// the default repository is a file system repository rooted at the config directory
	private void init() {
		final FSRepository tDefaultRepository = new FSRepository();
		tDefaultRepository.setHomeDir(Application.getInstance().getEnvironment().getConfigDir());
		mDefaultRepository = tDefaultRepository;
	}

	//endregion

	//region > implement

    public IRepository getDefaultRepository() {
        // The same instance is returned on every call.
        return mDefaultRepository;
    }

	//endregion
}
