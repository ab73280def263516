package com.nortaro.sds.platform.powerpoint;

/**
 * Contract that "toolkits" must implement to generate PowerPoint slides.  A toolkit
 * is an abstraction which, for a supported subject, creates a PowerPointGenerator
 * and a matching configuration view.
 */
public interface PowerPointToolkit
{
  
  /**
   * Check this before asking for a generator or view for the same subject.
   */
  public boolean isSubjectSupported(Object subject);
  
  public PowerPointGenerator createPowerPointGenerator(Object subject);
  
  public PowerPointConfigurationView createPowerPointConfigurationView(Object subject);
  
	public void experimentClosed();


}
