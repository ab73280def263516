package com.nortaro.sds.platform.update;

import java.io.File;

/**
 * The upgrade has sent a file to the instrument.
 */
public class FileUploadCompletedEvent extends UpgradeStatusEvent
{
	private static final long serialVersionUID = 1L;

	private final File file;

	public FileUploadCompletedEvent(Object source, File file)
	{
		super(source);
		this.file = file;
	}

	public File getFile()
	{
		return file;
	}
}
