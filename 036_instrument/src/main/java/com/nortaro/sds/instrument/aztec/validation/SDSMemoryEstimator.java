package com.nortaro.sds.instrument.aztec.validation;

import com.nortaro.sds.platform.memory.ISDSMemoryEstimator;

/**
 * Memory estimates for the Aztec instrument.
 */
public class SDSMemoryEstimator implements ISDSMemoryEstimator
{
	/**
	 * The spring bean name
	 */
	public static final String BEAN_NAME = "AztecSDSMemoryEstimator";

	private static final long BASE_MEMORY = 16 * 1024 * 1024;
	
	/**
	 * Create an estimator.
	 */
	public SDSMemoryEstimator()
	{
	}

	@Override
	public long memoryForFileSize(long fileSize)
	{
		long mem = BASE_MEMORY;

		// For example, a 10 MB file needs 16 MB + 40 MB = 56 MB.
		mem += (4 * fileSize);
		return mem;
	}

	@Override
	public long memoryByAnalysis(int numberOfImages)
	{
		long mem = (4 * 1024 * 1024);
		mem += (long) numberOfImages * (36 * 1024); // per-image working memory.
		return mem;
	}

	@Override
	public long memoryByRun(int numberOfImages)
	{
		long mem = (4 * 1024 * 1024);
		// Each image adds 50 KB; 100 images need 4 MB + 5,000 KB.
		mem += (long) numberOfImages * ((32 + 8 + 8 + 2) * 1024); // uncorrected well images, process and well store.
		return mem;
	}

}
