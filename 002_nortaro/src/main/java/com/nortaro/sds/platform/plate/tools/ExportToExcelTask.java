/*
 * Builds an Excel workbook from a plate's wells with Apache POI and writes it to a file, run as a
 * Commons Chain command. A caller sets the output file and the plate first. execute then opens the
 * file and hands the stream to exportToExcel, which writes the workbook built by toWorkbook.
 * toWorkbook puts one row per well from row 1 down and writes header row 0 last, because the
 * number of detector column groups in the header comes from the widest well row.
 */
package com.nortaro.sds.platform.plate.tools;

import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.DetectorTaskList;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.apache.commons.chain.Command;
import org.apache.commons.chain.Context;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ExportToExcelTask implements Command {
	/**
	 * Path of the workbook file; execute writes nothing while this is null.
	 */
	private String mOutputFile;
	/**
	 * Plate whose wells become rows; execute writes nothing while this is null.
	 */
	private IPlate mPlate;

	public void setOutputFile(String outputFile) {
		mOutputFile = outputFile;
	}

	public String getOutputFile() {
		return mOutputFile;
	}

	public void setPlate(IPlate plate) {
		mPlate = plate;
	}

	public IPlate getPlate() {
		return mPlate;
	}

	/**
	 * Returns true without writing when either field is null, which tells the chain that
	 * processing is complete. After a successful write it returns false, so the chain goes on to
	 * later commands.
	 */
	@Override
	public boolean execute(Context ctx) throws Exception {
		if (mOutputFile != null && mPlate != null) {
			// Creates or truncates the file; if it cannot be opened, the exception is thrown
			// before the try, so there is nothing to close.
			FileOutputStream fos = new FileOutputStream(mOutputFile);
			try {
				exportToExcel(mPlate, fos);
			} finally {
				// Runs even when building or writing the workbook throws, so the file handle is
				// always released.
				fos.close();
			}
		} else {
			return true;
		}

		return false;
	}

	/**
	 * Every value is stored as a string cell, so numbers such as well indexes and concentrations
	 * reach the sheet as text.
	 */
	private void createCellWithValue(HSSFRow row, short cellnum, String value) {
		HSSFCell cell = row.createCell(cellnum);
		cell.setCellValue(value);
	}

	/**
	 * Turns the IOException from writing into an unchecked RuntimeException, which execute lets
	 * propagate.
	 */
	private void exportToExcel(IPlate inPlate, OutputStream os) {
		try {
			HSSFWorkbook workbook = toWorkbook(inPlate);
			workbook.write(os);
		} catch (IOException ioe) {
			throw new RuntimeException(ioe);
		}
	}

	/**
	 * Layout of each row: index, well name, three sample columns, then five columns for each
	 * detector task of that well.
	 */
	private HSSFWorkbook toWorkbook(IPlate inPlate) {
		IWell[] wells = inPlate.getAllWells();

		HSSFWorkbook workbook = new HSSFWorkbook();
		HSSFSheet sheet = workbook.createSheet();

		HSSFRow row = null;
		HSSFCell cell = null;

		HSSFCellStyle valueStyle = workbook.createCellStyle();
		HSSFCellStyle headerStyle = workbook.createCellStyle();
		workbook.createCellStyle();
		HSSFFont font = workbook.createFont();
		HSSFFont headerFont = workbook.createFont();
		font.setFontHeightInPoints((short) 12);
		font.setColor((short) 0xa);
		font.setBold(true);
		headerFont.setFontHeightInPoints((short) 10);
		headerFont.setColor((short) 9);
		headerFont.setBold(true);

		valueStyle.setFont(font);
		valueStyle.setDataFormat(HSSFDataFormat.getBuiltinFormat("($#,##0_);[Red]($#,##0)"));

		headerStyle.setBorderBottom(org.apache.poi.ss.usermodel.BorderStyle.THIN);
		headerStyle.setFillPattern(org.apache.poi.ss.usermodel.FillPatternType.SOLID_FOREGROUND);
		headerStyle.setFillForegroundColor((short) 10);
		headerStyle.setFont(headerFont);

		// The only sheet is at position 0 and takes its name from the localized message.
		workbook.setSheetName(0, I18nHelper.getMessage(ExportToExcelTask.class, "ExportToExcelTask.PLATE_SETUP"));

		// Widest data row seen so far; it decides how many detector header groups row 0 gets.
		short maxColumn = 0;

		// Row numbers start at 1 so row 0 stays free for the header, hence wells[rownum - 1]. With
		// no wells the loop never runs, maxColumn stays 0 and only the five fixed headers are
		// written.
		for (short rownum = 1; rownum < (wells.length + 1); rownum++) {
			row = sheet.createRow(rownum);
			IWell well = wells[rownum - 1];

			short column = 0;

			createCellWithValue(row, column++, "" + well.getIndex());
			createCellWithValue(row, column++, well.getName());

			List features = well.getAllFeatures();

			if (features.contains(Feature.SAMPLE)) {
				ISample sample = (ISample)well.getFeatureValue(Feature.SAMPLE);

				createCellWithValue(row, column++, sample.getName());
				createCellWithValue(row, column++, sample.getType());
				createCellWithValue(row, column++, sample.getDescription());
			} else {
				// Leaves the three sample cells empty so the detector columns stay aligned with
				// wells that do have a sample.
				column += 3;
			}

			if (features.contains(Feature.DETECTOR_TASK)) {
				DetectorTaskList dtl = (DetectorTaskList)well.getFeatureValue(Feature.DETECTOR_TASK);

				// Each detector task adds five cells, so a well with two tasks ends at column 2 +
				// 3 + 10 = 15.
				for (int i=0;i<dtl.size();i++) {
					DetectorTask dt = dtl.get(i);
					IDetector detector = dt.getDetector();

					createCellWithValue(row, column++, detector.getName());
					createCellWithValue(row, column++, detector.getReporterDyeName());
					createCellWithValue(row, column++, detector.getQuencherDyeName());

					createCellWithValue(row, column++, dt.getTask());
					createCellWithValue(row, column++, "" + dt.getConcentration());
				}
			}

			// Every row ends at 5 + 5k columns for k tasks, so maxColumn is always 5 or a multiple
			// of 5 above it.
			if (column > maxColumn) {
				maxColumn = column;
			}
		}

		// Built after the data rows because its width depends on maxColumn.
		row = sheet.createRow(0);
		short column = 0;

		createCellWithValue(row, column++, I18nHelper.getMessage(ExportToExcelTask.class, "ExportToExcelTask.INDEX"));
		createCellWithValue(row, column++, I18nHelper.getMessage(ExportToExcelTask.class, "ExportToExcelTask.NAME"));
		createCellWithValue(row, column++, I18nHelper.getMessage(ExportToExcelTask.class, "ExportToExcelTask.SAMPLE_NAME"));
		createCellWithValue(row, column++, I18nHelper.getMessage(ExportToExcelTask.class, "ExportToExcelTask.SAMPLE_TYPE"));
		createCellWithValue(row, column++, I18nHelper.getMessage(ExportToExcelTask.class, "ExportToExcelTask.SAMPLE_DESCRIPTION"));

		// Adds five-column groups until maxColumn is reached. With maxColumn 15, column goes 5,
		// 10, 15, giving two groups. Because of the 5 + 5k rule the loop lands exactly on
		// maxColumn.
		while (column < maxColumn) {
			createCellWithValue(row, column++, I18nHelper.getMessage(ExportToExcelTask.class, "ExportToExcelTask.DETECTOR_NAME"));
			createCellWithValue(row, column++, I18nHelper.getMessage(ExportToExcelTask.class, "ExportToExcelTask.REPORTER_DYE"));
			createCellWithValue(row, column++, I18nHelper.getMessage(ExportToExcelTask.class, "ExportToExcelTask.QUENCHER_DYE"));
			createCellWithValue(row, column++, I18nHelper.getMessage(ExportToExcelTask.class, "ExportToExcelTask.TASK"));
			createCellWithValue(row, column++, I18nHelper.getMessage(ExportToExcelTask.class, "ExportToExcelTask.CONCENTRATION"));
		}

		return workbook;
	}
}
