package com.nortaro.sds.platform.update;

import java.io.File;

/**
 * The upgrade has started to send a file to the instrument.
 */
public class FileUploadStartedEvent extends UpgradeStatusEvent
{
	private static final long serialVersionUID = 1L;

	private final File file;

	public FileUploadStartedEvent(Object source, File file)
	{
		super(source);
		this.file = file;
	}

	public File getFile()
	{
		return file;
	}
}
