/*
 * Runs one export of tabular data for a single preference and lets a polling caller follow its
 * progress. Callers set the data, exporter and preferences first, then call go. go hands a
 * SwingWorker a construct step that resets the flags and builds ActualTask, whose constructor does
 * the whole export. Pollers read status, isCompleted, isSuccessful, the limit flags,
 * getCurrentPercentage and getTimeRemaining while it runs; the last two read the listener that
 * ActualTask creates.
 */
package com.nortaro.sds.platform.export.editor;

import com.nortaro.sds.platform.export.ExporterListener;
import com.nortaro.sds.platform.export.IExportData;
import com.nortaro.sds.platform.export.IExportPreference;
import com.nortaro.sds.platform.export.IExporter;
import com.nortaro.sds.platform.export.ITabularDataSource;
import com.nortaro.sds.platform.export.OutputFormat;
import com.nortaro.sds.platform.export.impl.ExporterListenerImpl;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.SwingWorker;

import java.io.File;

import org.apache.commons.logging.LogFactory;

/** A utility class that executes the actual exporting in another thread from
 * 	where the export progress dialog is shown. 
 * 
 *
 */
public class ExporterTask
{
	/*----------Fields-------------------------------------------------*/
	private IExportData data 				= null;
	private IExportPreference preferences  			= null;
	private IExporter exporter   			= null;
	private ExporterListener listener    	= null;
	/**
	 * These four fields are volatile so that reads from another thread see the latest value
	 * written by the task.
	 */
	private volatile String status                	= "";
	private volatile boolean isCancelled             = false;
	private volatile boolean completed               = false;
	private volatile boolean success                 = false;
	private boolean reachedMaxRows			= false;
	private boolean reachedMaxColumns		= false;
	/**
	 * Limits checked only for the XLS output format: rows plus metadata rows plus
	 * EXTRA_HEADER_ROWS must not exceed MAX_EXCEL_ROWS, and the field count must not exceed
	 * MAX_EXCEL_COLS.
	 */
	private static int MAX_EXCEL_ROWS 		= 65536;
	private static int MAX_EXCEL_COLS		= 255;
	private static int EXTRA_HEADER_ROWS	= 2;

	public ExporterTask ()
	{
		super ();
	}
	
	
	public boolean isCompleted ( )
	{
		return completed;
	}
	
	public void setCompleted ( boolean completed )
	{
		this.completed = completed;
	}
	
	public boolean isSuccessful ( )
	{
		return success;
	}
	
	public boolean isReachedMaxRows ( )
	{
		return reachedMaxRows;
	}
	
	public boolean isReachedMaxColumns ( )
	{
		return reachedMaxColumns;
	}
	
	private void setReachedMaxColumns ( boolean reachedMaxColumns )
	{
		this.reachedMaxColumns = reachedMaxColumns;
	}
	
	private void setReachedMaxRows ( boolean reachedMaxRows )
	{
		this.reachedMaxRows = reachedMaxRows;
	}
	
	/**
	 * On false this also replaces the status with a failure message naming the preference type, so
	 * preferences must already be set.
	 */
	public void setSuccessful ( boolean success )
	{
		this.success = success;
		if (!success){
			status = I18nHelper.getMessage(ExporterTask.class, "ExporterTask.FAIL_EXPORT", new String[] {this.preferences.getType().getDisplayName()} );
		}
	}
	
	/**
	 * Converts the listener's completed fraction to a whole percentage, truncating, e.g. 0.456
	 * gives 45; before the task creates a listener it returns 0.
	 */
	public int getCurrentPercentage ( )
	{
		int retVal = 0;
		if (listener != null)
		{
			retVal = Double.valueOf(listener.getPercentageCompleted () * 100.0).intValue ();
		}
		
		return retVal;
	}
	
    public void setData ( IExportData data )
    {
        this.data = data;
    }

    public void setExporter ( IExporter exporter )
    {
        this.exporter = exporter;
    }
    
    public void setPreferences ( IExportPreference preferences )
    {
        this.preferences = preferences;
    }
    
    public String getStatus ( )
    {
        return status;
    }
    
    public IExportPreference getPreference ( )
    {
        return preferences;
    }

	/* ----------Gets the time remaining for an export operation-----------------------------------------------------------------------*/

    public String getTimeRemaining()
    {
        StringBuffer retVal = new StringBuffer();
        if (listener != null)
        {
            // The listener reports milliseconds, so dividing by 1000 gives seconds. For example,
            // 93784000 ms gives 93784 s, which is 1 day, 7384 s left, then 2 hours, 184 s left,
            // then 3 minutes and 4 seconds.
            long timeRemaining = listener.getTimeRemaining() / 1000;
            
            long days = (timeRemaining / 60 / 60 / 24);
            long temp = (timeRemaining % (60 * 60 * 24));
            
            long hours = temp / 60 / 60;
            temp = temp % (60 * 60);
            
            long minutes = temp / 60;
            
            long seconds = temp % 60;
            
            if (days > 0)
            {
            	retVal.append(Long.toString(days));
            	retVal.append(I18nHelper.getMessage(ExporterTask.class, "ExporterTask.DAYS"));
            }
            
            if (hours > 0)
            {
            	retVal.append(Long.toString(hours));
            	retVal.append(I18nHelper.getMessage(ExporterTask.class, "ExporterTask.HOURS"));
            }
            
            // Seconds are not zero-padded, so 3 minutes 4 seconds prints as "3:4" plus the minutes
            // suffix. With no listener the result is an empty string.
            if (minutes > 0)
            {
            	retVal.append(Long.toString(minutes));
            	retVal.append(":");        
            	retVal.append(Long.toString(seconds));
            	retVal.append(I18nHelper.getMessage(ExporterTask.class, "ExporterTask.MINUTES"));
            } 
            else 
            {
            	retVal.append(Long.toString(seconds));
            	retVal.append(I18nHelper.getMessage(ExporterTask.class, "ExporterTask.SECONDS"));
            }
        }
        
        return retVal.toString();
    }

    /* ----------starts the export task-----------------------------------------------------------------------*/
    public void go()
    {
        final SwingWorker worker = new SwingWorker()
        {
            @Override
            public Object construct()
            {
                // Resetting completed and isCancelled here lets the same task run again; the
                // ActualTask constructor performs the export itself.
                completed = false;
                isCancelled = false;
                status = I18nHelper.getMessage(ExporterTask.class, "ExporterTask.EXPORT_DATA", new String[] {preferences.getType().getDisplayName()} );
                return new ActualTask();
            }
        };
        worker.start();
    }
    
    /* ----------stops the export task-----------------------------------------------------------------------*/	
	public void stop()
	{
		// Only the loop condition in ActualTask reads this flag, so it does not interrupt an
		// export() call already running.
		isCancelled = true;
	}
	
    class ActualTask
    {
        ActualTask()
        {
        	String statusComplete = I18nHelper.getMessage(ExporterTask.class, "ExporterTask.COMPLETE_EXPORT", new String[] {preferences.getType().getDisplayName(), preferences.getFilePath()} );
            // The finally block always sets completed, so the body runs at most once per task.
            while (!isCancelled && !completed)
            {
                try
                {
                    // With no exporter nothing is exported and success keeps its earlier value; on
                    // a new task that is false, so finally reports an error.
                    if (exporter != null)
                    {
                    	exporter.setData(data);
						exporter.setPreferences(preferences);
						
						listener = new ExporterListenerImpl ();
						
						exporter.setListener(listener);
						ITabularDataSource tabularData = data.getTabularDataSource();
						int totalNumOfRows = tabularData.getTotalNumberOfRows();
						int fieldCount= tabularData.getFieldCount();
						
						// Example: 65000 rows, 535 metadata rows and 2 header rows make 65537,
						// which exceeds 65536, so the export is skipped and only reachedMaxRows is
						// set.
						if ((preferences.getOutputFormat().equals(OutputFormat.XLS)) && (totalNumOfRows+ data.getMetaData().size()+ EXTRA_HEADER_ROWS > MAX_EXCEL_ROWS))
						{
							// success is assigned directly, not through setSuccessful, so the
							// error status comes from the finally block instead.
							success = false;
							setReachedMaxRows(true);
							setReachedMaxColumns(false);
						}
						else if ((preferences.getOutputFormat().equals(OutputFormat.XLS)) && (fieldCount > MAX_EXCEL_COLS ))
						{
							success = false;
							setReachedMaxRows(false);
							setReachedMaxColumns(true);
						}
						else 
						{
							// The limit flags are cleared after a successful export, so
							// values from an earlier run do not remain.
							exporter.export();
							success = true;
							setReachedMaxRows(false);
							setReachedMaxColumns(false);
							status = statusComplete;
						}
                    }
                } 
                catch (Exception e)
                {
                	success = false;
                	e.printStackTrace();
                	LogFactory.getLog(ExporterTask.class).trace(e.getClass().getName(), e);
                }
                finally
                {
                    // On any failure, including the limit cases, the file at the preference's path
                    // is deleted if it exists and the status names the failed type.
                    if (!success)
                    {
                        status = I18nHelper.getMessage(ExporterTask.class, "ExporterTask.ERROR", new String[] {preferences.getType().getDisplayName()} );
                        File file = new File(preferences.getFilePath ());
                        if (file.exists ())
                        {
                        	file.delete();
                        }
                        
                    }
                    // Set last, so a poller that sees completion also sees the final status.
                    completed = true;
                }
            }
        }
    }

}
