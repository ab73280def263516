/*
 * Holds one experiment for slide generators and turns its report summary into a titled slide of
 * eleven label and value rows. createSummarySlide gets the summary from generateExperimentSummary,
 * which subclasses can override. It passes each localized label and value through createRow, which
 * applies StringUtils.truncateStringValue to the value.
 */
package com.nortaro.sds.platform.powerpoint;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.report.ExperimentReportBean_ExperimentSummary;
import com.nortaro.sds.platform.util.StringUtils;

import java.text.DateFormat;
import java.util.Date;

public abstract class AbstractPowerPointGenerator implements PowerPointGenerator
{
  protected IExperiment experiment;
  /**
   * Shared by all instances and built once at class load in the default locale's date-only style;
   * used only for the printed-date row.
   */
  private static DateFormat mDateFormat = DateFormat.getDateInstance();

  public AbstractPowerPointGenerator(IExperiment experiment)
  {
    this.experiment = experiment;
  }
  
  
  protected SlideContent createSummarySlide()
  {
    ExperimentReportBean_ExperimentSummary summary = generateExperimentSummary();
    // The default generateExperimentSummary never returns null, so only an override reaches this
    // branch, and the caller then gets null instead of a slide.
    if (summary == null)
    {
      return null;
    }
    
    // Exactly eleven rows, indices 0 to 10, are all filled below; adding a row means growing this
    // array.
    String[][] tabularData = new String[11][];
    tabularData[0] = createRow(I18nHelper.getMessage(AbstractPowerPointGenerator.class, "AbstractPowerPointGenerator.EXPERIMENT_NAME"),
        summary.getExperimentName());
    tabularData[1] = createRow(I18nHelper.getMessage(AbstractPowerPointGenerator.class, "AbstractPowerPointGenerator.EXPERIMENT_TYPE"),
        summary.getExperimentType());
    tabularData[2] = createRow(I18nHelper.getMessage(AbstractPowerPointGenerator.class, "AbstractPowerPointGenerator.FILE_NAME"),
        summary.getFileName());
    // Dates and times may be null, so each becomes its toString text or an empty string.
    tabularData[3] = createRow(I18nHelper.getMessage(AbstractPowerPointGenerator.class, "AbstractPowerPointGenerator.DATE_MODIFIED"),
        replaceNullWithEmptyString(summary.getModifiedDate()));
    tabularData[4] = createRow(I18nHelper.getMessage(AbstractPowerPointGenerator.class, "AbstractPowerPointGenerator.RUN_STARTED"),
        replaceNullWithEmptyString(summary.getRunStartTime()));
    tabularData[5] = createRow(I18nHelper.getMessage(AbstractPowerPointGenerator.class, "AbstractPowerPointGenerator.RUN_FINISHED"),
        replaceNullWithEmptyString(summary.getRunEndTime()));
    tabularData[6] = createRow(I18nHelper.getMessage(AbstractPowerPointGenerator.class, "AbstractPowerPointGenerator.RUN_DURATION"),
        replaceNullWithEmptyString(summary.getRunDuration()));
    tabularData[7] = createRow(I18nHelper.getMessage(AbstractPowerPointGenerator.class, "AbstractPowerPointGenerator.USER"),
        replaceNullWithEmptyString(summary.getOperator()));
    tabularData[8] = createRow(I18nHelper.getMessage(AbstractPowerPointGenerator.class, "AbstractPowerPointGenerator.WELLS_USED"),
        String.valueOf(summary.getUsedWellCount()));
    tabularData[9] = createRow(I18nHelper.getMessage(AbstractPowerPointGenerator.class, "AbstractPowerPointGenerator.WELLS_WITH_RESULTS"),
        String.valueOf(summary.getResultWellCount()));
    // The printed date is the date at slide creation, not a value from the experiment.
    String printDate = mDateFormat.format(new Date());
    tabularData[10] = createRow(I18nHelper.getMessage(AbstractPowerPointGenerator.class, "AbstractPowerPointGenerator.DATE_PRINTED"), printDate);
 
    String title = I18nHelper.getMessage(AbstractPowerPointGenerator.class, "AbstractPowerPointGenerator.EXPERIMENT_SUMMARY");
    
    // The experiment name doubles as the caption, which PowerPointUtil writes into the slide
    // footer.
    return new SlideContent(title, summary.getExperimentName(), tabularData);    
	}

	protected ExperimentReportBean_ExperimentSummary generateExperimentSummary()
  {
	  return new ExperimentReportBean_ExperimentSummary(experiment);
	}

  
  private String replaceNullWithEmptyString(Object obj)
  {
     return obj != null ? obj.toString() : "";
  }

	/**
	 * Always two cells, label then value, because PowerPointUtil only draws rows of exactly two
	 * cells.
	 */
	private String[] createRow(String key, String value)
  {
    String[] row = new String[2];
    row[0] = key;
    row[1] = StringUtils.truncateStringValue(value);
    return row;
  }

  /**
   * Reads the name from the experiment itself rather than from the summary, and maps null to an
   * empty string.
   */
  protected String getExperimentName()
  {
    String name = experiment.getName();
    return name == null ? "" : name;
  }
 
}
