/*
 * Drives the text and Excel exporters over one fixed table and checks the files they write. data
 * builds the export input: a three-row table of well, sample name and CT read through a JTable,
 * sorted metadata with a null Operator, and optional settings. export wires an exporter with
 * preferences naming the export type and target file. Text exports are expected to write metadata,
 * then a section named for the type, then the rows and the settings; a second export to the same
 * file appends its section without repeating metadata. Excel exports add one sheet per type to the
 * same workbook.
 */
package com.nortaro.sds.platform.export.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.nortaro.sds.platform.export.ExportPreferences;
import com.nortaro.sds.platform.export.ExportType;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExportersTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Locale defaultLocale;

	@Before
	public void useUsNumbers() {
		defaultLocale = Locale.getDefault();
		// Decimal formatting follows the default locale; US gives a dot separator, which the
		// expected 23.4568 needs.
		Locale.setDefault(Locale.US);
	}

	@After
	public void restoreLocale() {
		// Restored so that later tests see the JVM's own locale.
		Locale.setDefault(defaultLocale);
	}

	private static ExperimentData data(Map<String, String> settings) {
		// Row A1 has many decimals, A2 is NaN, and A3 holds a Float with a comma in its sample
		// name, covering rounding, blank cells and quoting.
		DefaultTableModel model = new DefaultTableModel(new Object[][] {
				{"A1", "liver", Double.valueOf(23.456789)},
				{"A2", "heart", Double.valueOf(Double.NaN)},
				{"A3", "skin, dry", Float.valueOf(30)}},
				new Object[] {"Well", "Sample Name", "CT"});
		ExperimentData data = new ExperimentData();
		data.setTabularDataSource(new SwingTabularDataSource(new JTable(model)));
		// TreeMap sorts its keys, which is why Block Type comes before Experiment Name in both
		// outputs.
		Map<String, String> meta = new TreeMap<String, String>();
		meta.put("Experiment Name", "run1");
		meta.put("Block Type", "96");
		// A null value, which the text export writes as NA.
		meta.put("Operator", null);
		data.setMetaData(meta);
		data.setSettingsData(settings);
		return data;
	}

	private static Map<String, String> thresholdSetting() {
		// LinkedHashMap keeps the settings in insertion order.
		Map<String, String> settings = new LinkedHashMap<String, String>();
		settings.put("Threshold", "0.2");
		return settings;
	}

	private static void export(AbstractExporter exporter, File file, ExportType type, Map<String, String> settings) throws Exception {
		ExportPreferences preferences = new ExportPreferences();
		preferences.setType(type);
		preferences.setFilePath(file.getPath());
		exporter.setPreferences(preferences);
		exporter.setData(data(settings));
		exporter.export();
	}

	@Test
	public void textExportWritesMetadataTitleRowsAndSettings() throws Exception {
		File file = new File(folder.getRoot(), "results.csv");
		export(new DefaultAsciiExporter(","), file, ExportType.ANALYSIS_RESULT, thresholdSetting());

		List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		// 23.456789 is written as 23.4568, rounded to four decimals. NaN becomes an empty field,
		// "skin, dry" is quoted because it contains the comma delimiter, and the Float 30 prints
		// without a fraction.
		assertEquals(Arrays.asList(
				"* Block Type = 96",
				"* Experiment Name = run1",
				"* Operator = NA",
				"",
				"[Results]",
				"Well,Sample Name,CT",
				"A1,liver,23.4568",
				"A2,heart,",
				"A3,\"skin, dry\",30",
				"",
				"Threshold = 0.2",
				""), lines);
	}

	@Test
	public void aSecondTextExportIsAppendedWithoutMetadata() throws Exception {
		File file = new File(folder.getRoot(), "results.txt");
		export(new DefaultAsciiExporter("\t"), file, ExportType.PLATE_SETUP, null);
		export(new DefaultAsciiExporter("\t"), file, ExportType.ANALYSIS_RESULT, null);

		List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		// With a tab delimiter, "skin, dry" is still quoted because it contains a comma. Two blank
		// lines separate the sections, and neither section has settings because none were given.
		assertEquals(Arrays.asList(
				"* Block Type = 96",
				"* Experiment Name = run1",
				"* Operator = NA",
				"",
				"[Sample Setup]",
				"Well\tSample Name\tCT",
				"A1\tliver\t23.4568",
				"A2\theart\t",
				"A3\t\"skin, dry\"\t30",
				"",
				"",
				"[Results]",
				"Well\tSample Name\tCT",
				"A1\tliver\t23.4568",
				"A2\theart\t",
				"A3\t\"skin, dry\"\t30"), lines);
	}

	@Test
	public void excelExportFillsASheetPerExportType() throws Exception {
		File file = new File(folder.getRoot(), "results.xls");
		export(new DefaultExcelWorkbookExporter(), file, ExportType.ANALYSIS_RESULT, thresholdSetting());
		export(new DefaultExcelWorkbookExporter(), file, ExportType.PLATE_SETUP, null);

		// Both exports wrote into one .xls file: the Results sheet from the first and the Sample
		// Setup sheet from the second.
		HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(file));
		assertEquals(2, book.getNumberOfSheets());
		HSSFSheet sheet = book.getSheet("Results");
		assertNotNull(sheet);
		// Metadata rows hold the key in column 0 and the value in column 1, so row 1, cell 1 is
		// the Experiment Name value.
		assertEquals("Block Type", sheet.getRow(0).getCell(0).getStringCellValue());
		assertEquals("run1", sheet.getRow(1).getCell(1).getStringCellValue());
		// a blank row after the three metadata rows, then the table
		assertEquals(null, sheet.getRow(3));
		HSSFRow header = sheet.getRow(4);
		assertEquals("Sample Name", header.getCell(1).getStringCellValue());
		assertEquals("liver", sheet.getRow(5).getCell(1).getStringCellValue());
		// Numbers stay numeric cells at full precision, unlike the rounded text export, while NaN
		// becomes an empty string cell.
		assertEquals(23.456789, sheet.getRow(5).getCell(2).getNumericCellValue(), 1e-9);
		assertEquals("", sheet.getRow(6).getCell(2).getStringCellValue());
		assertEquals(30, sheet.getRow(7).getCell(2).getNumericCellValue(), 0);
		// Another blank row after the last data row, then the settings at row 9.
		assertEquals(null, sheet.getRow(8));
		assertEquals("Threshold", sheet.getRow(9).getCell(0).getStringCellValue());
		assertEquals("0.2", sheet.getRow(9).getCell(1).getStringCellValue());
		// Sample Setup has the same layout, so row 7 is its last data row, A3.
		assertEquals("A3", book.getSheet("Sample Setup").getRow(7).getCell(0).getStringCellValue());
	}

	@Test
	public void savedPreferencesAreReadBack() throws Exception {
		ExportPreferences saved = new ExportPreferences();
		saved.setType(ExportType.ANALYSIS_RESULT);
		// The file path has an ampersand in a folder name, and it must come back unchanged after
		// saving and loading.
		saved.setFilePath(new File(folder.getRoot(), "R&D/results.txt").getPath());
		saved.setExportSelectedDataOnly(true);
		saved.setDomainTypedPreferences(new com.nortaro.sds.platform.export.DomainTypedExportPreferences());
		SimplePreferencesManager manager = new SimplePreferencesManager(folder.newFolder());
		// unmarshall saves the preferences under "rq" in the new folder; marshall then loads them
		// for that key and export type.
		manager.unmarshall("rq", saved);

		com.nortaro.sds.platform.export.IExportPreference read = manager.marshall("rq", ExportType.ANALYSIS_RESULT);
		assertEquals(saved.getFilePath(), read.getFilePath());
		assertEquals(true, read.getExportSelectedDataOnly());
	}
}
