/*
 * Names the startup steps passed to StartupGUI.setState. Init and UnInit have no branch there, so
 * they only clear the progress line.
 */
package com.nortaro.sds.platform.application.startup;

public enum StartupState
{
	Init,
	UnInit,
	Start,
	Stop,
	Hidden,
	CheckConnection,
	ConnectionFailure,
	ConnectionSuccess,
	CheckCalibration,
	CalibrationSuccess,
	CalibrationFailure,
	CheckRNasePRun,
	RNasePRunSuccess,
	RNasePRunFailure,
	CheckSystemUpdate,
	SystemUpToDate,
	PerformSystemUpdate,
	PerformSystemUpdateSuccess,
	PerformSystemUpdateFailure,
	SystemReboot,
	UploadingFileToInstrument,
	UpgradingPackage
	

}
