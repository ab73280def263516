/*
 * Declares experiment operations against a shared store: sharing, uploading, retrieving and
 * removing experiments by user name and password, loading one from a file, building run IDs and
 * listing downloadable run IDs by title. Several of these calls declare
 * InstrumentChangedException. validateExperimentForUpload reports its outcome as an ErrorCode
 * value instead of throwing.
 */
package com.nortaro.sds.platform.experiment;

import com.nortaro.sds.platform.instrument2.InstrumentChangedException;

import java.io.File;
import java.util.List;

public interface IExperimentManager
	{
	final String BEAN_NAME = "ExperimentManager";

	enum ErrorCode {
		NO_ERROR, EXPERIMENT_NOT_RUNNABLE, EXPERIMENT_ALREADY_EXISTS, INCOMPATIBLE_INSTRUMENT, UNABLE_TO_CONNECT
		};

	void shareExperiment(String userName, String password, IExperiment experiment) throws InstrumentChangedException;

	boolean uploadExperiment(String userName, String password, IExperiment experiment) throws InstrumentChangedException;

	void removeSharedExperiment(String userName, String password);

	IExperiment retrieveSharedExperiment(String userName, String password) throws InstrumentChangedException;

	void retrieveAndSaveSharedExperimentContents(String userName, String password, String outputFile) throws Exception;

	IExperiment loadExperiment(File experimentFile);

	String buildRunID(File experimentFile);

	List<String> getDownloadableRunIDs(String title) throws InstrumentChangedException;

	ErrorCode validateExperimentForUpload(String userName, String password, IExperiment experiment);

	}
