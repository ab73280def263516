package com.nortaro.sds.platform.export.impl;

import com.nortaro.sds.platform.export.IExportFactory;
import com.nortaro.sds.platform.export.IExportPreference;
import com.nortaro.sds.platform.export.IExportable;
import com.nortaro.sds.platform.export.IExporter;
import com.nortaro.sds.platform.export.OutputFormat;
import com.nortaro.sds.platform.export.editor.AbstractCustomizeContentCardPanel;
import com.nortaro.sds.platform.export.editor.DefaultCustomizeContentCardPanel;

import java.util.Map;

/**
 * An abstract IExportFactory class. This abstract class provides the functionality
 * to set the export format and returns an exporter for the supported formats (CSV, TSV and XLS).
 * It further provides the customize content UI panel.
 *
 */
public abstract class AbstractExportFactory implements IExportFactory {
	
	protected OutputFormat format;	
	
	@Override
	public void setOutputFormat(final OutputFormat format) {
		this.format = format;		
	}
	
	/**
	 * CSV uses a comma and TSV uses a tab. A null or unlisted format returns null, so a supported
	 * format must be set first.
	 */
	@Override
	public IExporter getExporter() {
		if (OutputFormat.CSV.equals(format)) {
			return new DefaultAsciiExporter(",");
		} else if (OutputFormat.TSV.equals(format)) {
		    return new DefaultAsciiExporter("\t");
		} else if (OutputFormat.XLS.equals(format)) {
		    return new DefaultExcelWorkbookExporter();
		}
		return null;
	}
	
	/**
	 * Returns the default panel. Subclasses can override this to supply their own.
	 */
	public AbstractCustomizeContentCardPanel getCustomizeContentUI(IExportable exportable, IExportPreference pref) {
	    return new DefaultCustomizeContentCardPanel(exportable, pref);
	}
	
    /**
     * By default there are no settings. Subclasses override this to supply them.
     */
    @Override
    public Map<String, String> getSettings(IExportable exportable) {
        return null;
    }	
}
