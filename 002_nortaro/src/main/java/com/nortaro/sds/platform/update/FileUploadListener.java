package com.nortaro.sds.platform.update;

import java.io.File;
import java.util.EventListener;

/**
 * Extending EventListener lets instances be held in an EventListenerList.
 */
public interface FileUploadListener extends EventListener
{
  public void fileUploadStarted(File file);       // Called when a file starts uploading.
  public void fileUploadCompleted(File file);     // Called when a file completes uploading.
}
