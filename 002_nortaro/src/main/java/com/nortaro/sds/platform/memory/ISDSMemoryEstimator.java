package com.nortaro.sds.platform.memory;

/**
 * Interface defines methods which would be used to estimate
 * how much memory is needed to cover the data.
 */
public interface ISDSMemoryEstimator
{
	public static final String BEAN_NAME = "SDSMemoryEstimator";

	/**
	 * 30 MB in bytes: 30 × 1024 × 1024 = 31,457,280, kept as a long.
	 */
	public static final long DEFAULT_EXPERIMENT_MEMORY_SIZE = 30L * 1024L * 1024L;

	public long memoryForFileSize(long fileSize);
	
	public long memoryByAnalysis(int numAnalysis);
	
	public long memoryByRun(int totalRun);
}
