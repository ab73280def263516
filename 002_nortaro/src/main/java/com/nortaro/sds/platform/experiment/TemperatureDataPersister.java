/*
 * Writes and reads temperature series as UTF-8 tab-separated text. save always writes the newer
 * format: a header line, then one row per time point giving the time and the sample, block and
 * cover readings, with several readings in one cell joined by commas. load accepts that format and
 * also an older one made of blocks, each started by a "SERIES" line and ended by an "EOF" line.
 * The series names "Sample Temperatures", "Block Temperatures" and "Cover Temperatures" link
 * orderSeries to handleNewFormat.
 */
package com.nortaro.sds.platform.experiment;

import com.nortaro.sds.platform.persistence.DocumentParsingException;
import com.nortaro.sds.platform.persistence.ITemperatureDataPersister;
import com.nortaro.sds.platform.util.CheckParam;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TemperatureDataPersister implements ITemperatureDataPersister
{
    protected static final String SERIES_NAME = "SERIES";
    /**
     * Its column order must match the order that orderSeries returns and that handleNewFormat
     * assigns.
     */
    protected static final String HEADER_NEW = "Timestamp\tSample\tBlock\tCover";
    protected static final String TAB = "\t";
    protected static final String EOF = "EOF";
    
    
    /**
     * Save a collection of temperature series to the given output stream. It is
     * expected that the collection of series will consist of three series
     * for the sample, block and cover. They will be written out in a specific
     * column ordering for human readability.
     */
    public void save(OutputStream os, Collection<TimeTemperatureSeries> timeTemperatureSeries) throws Exception
    {
        CheckParam.notNull(timeTemperatureSeries);
        CheckParam.notNull(os);

        PrintWriter out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(os, "UTF-8")));
        // Each row reads series 0, 1 and 2, so whenever the first series has points, all three
        // named series must be present and at least as long as the first.
        List<TimeTemperatureSeries> seriesList = orderSeries(timeTemperatureSeries);

        out.println(HEADER_NEW);
        // The row count comes from the sample series alone.
        int size = seriesList.size() > 0 ? seriesList.get(0).getSeriesSize() : 0;
        for (int i=0; i<size; i++)
        {        	
            out.println(seriesList.get(0).getSeries().get(i).getTime() + TAB + 
            			dump(seriesList.get(0).getSeries().get(i).getTemperatures()) + TAB +  
            			dump(seriesList.get(1).getSeries().get(i).getTemperatures()) + TAB + 
            			dump(seriesList.get(2).getSeries().get(i).getTemperatures()));
        }
        
        // Flushes without closing, so the stream stays open for the caller.
        out.flush();
    }
    
    /**
     * For example, {20.5, 21.0} gives "20.5,21.0", and an empty array gives "".
     */
    private static String dump(double[] a) 
    { 
    	StringBuilder sb = new StringBuilder(100); 
    	for (int i = 0; i < a.length; i++) 
    	{ 
    		if (i != 0) 
    		{ 
    			sb.append(','); 
    		} 
    		sb.append(a[i]); 
    	} 
    	return sb.toString(); 
    } 
    
    /**
     * Picks series in the order sample, block, cover by exact name. Series with other names are
     * dropped, and two series sharing a name are both kept.
     */
    static List<TimeTemperatureSeries> orderSeries( Collection<TimeTemperatureSeries> timeTemperatureSeries )
    {
    	String[] names = { "Sample Temperatures", "Block Temperatures", "Cover Temperatures" };
    	List<TimeTemperatureSeries> results = new ArrayList<TimeTemperatureSeries>();
    	for (int i=0; i<names.length; i++)
    	{
    		for (TimeTemperatureSeries series : timeTemperatureSeries)
    		{
    			if (names[i].equals(series.getSeriesName()))
    			{
    				results.add(series);
    			}
    		}
    	}
    	return results;
    }
    
    /**
     * Load a set of series data from the given data source.
     */
    public Set<TimeTemperatureSeries> load(InputStream is)
    {
        // Any read or parse failure is wrapped in a DocumentParsingException, so callers see a
        // single exception type.
        CheckParam.notNull(is);

        String line;
        BufferedReader reader = null;

        Set<TimeTemperatureSeries> allSeries = new HashSet<TimeTemperatureSeries>();
        try
        {
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            line = null;
            
            // loop through the entire file.
            while ((line = reader.readLine()) != null)
            {   
                // found a series of values
                if (line.startsWith(SERIES_NAME))           	
                {
                	// After an old-format block, the outer loop goes on to the next line, so one
                	// file can hold several SERIES blocks.
                	handleOldFormat(reader, allSeries, line);
                }
                else
                {
                	// The line just read is treated as the header and skipped. handleNewFormat
                	// then reads to the end of the stream, which also ends the outer loop.
                	handleNewFormat(reader, allSeries);
                }
            }
        }
        catch (Exception e)
        {
            throw new DocumentParsingException(e);
        }
        
        return allSeries;
    }
    
	private void handleNewFormat(BufferedReader reader, Set<TimeTemperatureSeries> allSeries) throws IOException
	{
		TimeTemperatureSeries[] series =
		{
			new TimeTemperatureSeries("Sample Temperatures"),
			new TimeTemperatureSeries("Block Temperatures"),
			new TimeTemperatureSeries("Cover Temperatures"),
		};

		String line = null;
		
		while ((line = reader.readLine()) != null)
		{
			String[] tokens = line.split(TAB);
			// An unparsable time becomes 0 instead of stopping the load.
			long time = stringToLong(tokens[0]);
			for (int si=0; si<series.length; si++)
			{
				// Cell si+1 belongs to series si; each row must have at least four tab-separated
				// cells.
				String[] values = tokens[si+1].split(",");
				double[] dv = new double[values.length];
				for (int vi=0; vi<values.length; vi++)
				{
					dv[vi] = stringToDouble(values[vi]);
				}
				series[si].appendDataPoint(time, dv);
			}
		}
		for (TimeTemperatureSeries elem : series)
		{
			allSeries.add(elem);
		}
	}
	
	private void handleOldFormat(BufferedReader reader, Set<TimeTemperatureSeries> allSeries, String line)
	throws IOException
	{
		String data;
        String[] firstColumns = line.split(TAB);

        // The name is taken from a second tab-separated field; any other field count leaves the
        // series unnamed.
        String seriesName = firstColumns.length == 2 ? firstColumns[1] : null;
        TimeTemperatureSeries series = new TimeTemperatureSeries(seriesName);
        // Reads until a line starting with "EOF" or the end of the stream.
        while ( ((data = reader.readLine()) != null) && !data.startsWith(EOF))
        {
            String columns[] = data.split(TAB);

            // Lines that do not have exactly two columns are skipped. Each point stores a single
            // reading.
            if (columns != null && columns.length == 2)
            {
                series.appendDataPoint(stringToLong(columns[0]), new double[] {stringToDouble(columns[1])});
            }
        }
        
        allSeries.add(series);
	}
    
    /**
     * Turns unparsable text into NaN, so a bad cell is kept as a missing reading.
     */
    public static double stringToDouble(String value)
    {
    	double v;
    	try
    	{
    		v = Double.parseDouble(value);
    	}
    	catch (NumberFormatException nfe)
    	{
    		v = Double.NaN;
    	}
    	return v;
    }
    
    /**
     * Turns unparsable text into 0.
     */
    public static long stringToLong(String value)
    {
    	long v;
    	try
    	{
    		v = Long.parseLong(value);
    	}
    	catch (NumberFormatException nfe)
    	{
    		v = 0;
    	}
    	return v;
    }
}
