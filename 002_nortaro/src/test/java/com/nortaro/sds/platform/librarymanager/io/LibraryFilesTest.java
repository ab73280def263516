/*
 * Round-trips sample and target library items through their tab-file writers and readers, and
 * reads an assay information file into detectors. Each reader is built from the file, a list of
 * names already in use, a set of colours and a companion, and it parses in its constructor: format
 * errors are thrown from the constructor, and getItems and getExceptions are then just queried.
 * The companion decides what happens when a read item's name is already taken. The byName helper
 * keys the read items by name so that the assertions can look them up.
 */
package com.nortaro.sds.platform.librarymanager.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nortaro.sds.platform.io.tab.TabFileHelper;
import com.nortaro.sds.platform.reagent.DetectorFactory;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.sample.SampleFactory;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LibraryFilesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Builds a companion that gives the same behest for every duplicate name, whatever name is
	 * proposed, so each test fixes the outcome of every name clash up front.
	 */
	private static <I extends com.nortaro.sds.platform.ILibraryItem> IItemReaderCompanion<I> answer(final DuplicateNameUserBehest behest) {
		return new IItemReaderCompanion<I>() {
			public DuplicateNameUserBehest getUserBehest(String proposedName) {
				return behest;
			}
		};
	}

	/**
	 * Keys the items by name; two items with one name would leave a single entry, so a size check
	 * on the result also shows that the names are distinct.
	 */
	private static <I extends com.nortaro.sds.platform.ILibraryItem> Map<String, I> byName(Set<I> items) {
		Map<String, I> result = new HashMap<String, I>();
		for (I item : items) {
			result.put(item.getName(), item);
		}
		return result;
	}

	/**
	 * Uses fixed creation and modification days so that the round trip can be checked as exact day
	 * strings in TabFileHelper's format.
	 */
	private static ISample sample(String name, Color colour, double concentration, String comments) throws Exception {
		ISample sample = SampleFactory.getInstance().createNewItem(name, colour);
		sample.setConcentration(concentration);
		sample.setComments(comments);
		sample.setCreatedOnDate(TabFileHelper.stringToDate("03-MAR-09"));
		sample.setLastModifiedDate(TabFileHelper.stringToDate("04-MAR-09"));
		return sample;
	}

	@Test
	public void samplesExportedToATabFileReadBack() throws Exception {
		File file = folder.newFile("samples.txt");
		List<ISample> samples = Arrays.asList(sample("liver", new Color(200, 10, 10), 2.5, "frozen"),
				sample("heart", new Color(10, 10, 200), 0.75, ""));
		new SampleWriter(file, samples).write();

		// An empty list of names in use means no name clash arises, so the SKIP answer is never
		// asked for here.
		SampleReader reader = new SampleReader(file, new ArrayList<String>(), Collections.<Color>emptySet(),
				LibraryFilesTest.<ISample>answer(DuplicateNameUserBehest.SKIP));
		Map<String, ISample> read = byName(reader.getItems());
		assertTrue(reader.getExceptions().isEmpty());
		assertEquals(2, read.size());
		ISample liver = read.get("liver");
		assertEquals(new Color(200, 10, 10), liver.getColor());
		// A delta of 0 means the concentration must come back exactly as written.
		assertEquals(2.5, liver.getConcentration(), 0);
		assertEquals("frozen", liver.getComments());
		// The dates are compared as TabFileHelper day strings, so only the day has to survive the
		// file.
		assertEquals("03-MAR-09", TabFileHelper.dateToString(liver.getCreatedOnDate()));
		assertEquals("04-MAR-09", TabFileHelper.dateToString(liver.getLastModifiedDate()));
		assertEquals(0.75, read.get("heart").getConcentration(), 0);
	}

	@Test
	public void duplicateNamesFollowTheUsersAnswer() throws Exception {
		File file = folder.newFile("samples.txt");
		new SampleWriter(file, Arrays.asList(sample("liver", Color.RED, 1, "a"), sample("liver.1", Color.GREEN, 2, "b"),
				sample("heart", Color.BLUE, 3, "c"))).write();

		// The library already holds liver and heart, so with SKIP only the file's liver.1 is read.
		Set<ISample> skipped = new SampleReader(file, new ArrayList<String>(Arrays.asList("liver", "heart")),
				Collections.<Color>emptySet(), LibraryFilesTest.<ISample>answer(DuplicateNameUserBehest.SKIP)).getItems();
		assertEquals(Collections.singleton("liver.1"), byName(skipped).keySet());

		// the renamed copy of liver may not take the name liver.1 that the file itself brings
		Map<String, ISample> renamed = byName(new SampleReader(file, new ArrayList<String>(Arrays.asList("liver", "liver.1")),
				Collections.<Color>emptySet(), LibraryFilesTest.<ISample>answer(DuplicateNameUserBehest.RENAME_NEW_ITEM)).getItems());
		// All three items are kept. The file's liver (concentration 1) cannot be liver or liver.1,
		// so it comes back as liver.2.
		assertEquals(3, renamed.size());
		assertEquals(1, renamed.get("liver.2").getConcentration(), 0);
		assertTrue(renamed.containsKey("heart"));
	}

	@Test
	public void detectorsExportedToATabFileReadBack() throws Exception {
		IDetector detector = DetectorFactory.getInstance().createNewItem("GAPDH", Color.ORANGE);
		detector.setReporterDyeName("FAM");
		detector.setQuencherDyeName("NFQ-MGB");
		detector.setAssayId("Hs99999905_m1");
		detector.setProbePrimerMixFactor(20);
		detector.setReversePrimerFinalQuantity(900);
		detector.setComments("");
		detector.setCreatedOnDate(new Date());
		detector.setLastModifiedDate(new Date());
		File file = folder.newFile("targets.txt");
		new DetectorWriter(file, Collections.singletonList(detector)).write();

		DetectorReader reader = new DetectorReader(file, new ArrayList<String>(), Collections.<Color>emptySet(),
				LibraryFilesTest.<IDetector>answer(DuplicateNameUserBehest.SKIP));
		// Only one detector was written, so the first item from the reader is that detector.
		IDetector read = reader.getItems().iterator().next();
		assertTrue(reader.getExceptions().isEmpty());
		assertEquals("GAPDH", read.getName());
		assertEquals("FAM", read.getReporterDyeName());
		assertEquals("NFQ-MGB", read.getQuencherDyeName());
		assertEquals("Hs99999905_m1", read.getAssayId());
		assertEquals(20, read.getProbePrimerMixFactor(), 0);
		assertEquals(900, read.getReversePrimerFinalQuantity(), 0);
		assertEquals(Color.ORANGE, read.getColor());
	}

	@Test
	public void assayInformationFileBecomesOneDetectorPerAssay() throws Exception {
		File file = folder.newFile("assays.aif");
		// Written as UTF-8 with explicit line breaks: starred header lines, a column-title row,
		// three assay rows and a closing starred line.
		Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		out.write("*** AB Assay Information File\n"
				+ "*** Version\t03.01.00\n"
				+ "*** Number of Assay Fields\t6\n"
				+ "*** Begin Assay Information\n"
				+ "Assay ID\tAssay Mix Conc.\tReporter 1 Dye\tReporter 1 Quencher\tShip Date\tReverse Primer Conc.\n"
				+ "Hs00001_m1\t40X\tFAM\tNFQ\t12-JAN-09\t900\n"
				+ "Hs00001_m1\t20X\tVIC\tNFQ\t12-JAN-09\t900\n"
				+ "Hs00002_m1\t1:4\tVIC\tTAMRA\t12-JAN-09\t\n"
				+ "*** End Assay Information\n");
		out.close();

		AIFDetectorReader reader = new AIFDetectorReader(file, new ArrayList<String>(), Collections.<Color>emptySet(),
				LibraryFilesTest.<IDetector>answer(DuplicateNameUserBehest.SKIP));
		Map<String, IDetector> read = byName(reader.getItems());
		// Three rows give two detectors because the two Hs00001_m1 rows share one assay ID.
		assertEquals(2, read.size());
		IDetector first = read.get("Hs00001_m1");
		assertEquals("Hs00001_m1", first.getAssayId());
		assertEquals("FAM", first.getReporterDyeName());
		assertEquals("NFQ", first.getQuencherDyeName());
		// The kept Hs00001_m1 detector is the FAM one with "40X", which becomes a mix factor of
		// 40.
		assertEquals(40, first.getProbePrimerMixFactor(), 0);
		assertEquals(900, first.getReversePrimerFinalQuantity(), 0);
		assertEquals("12-JAN-09", TabFileHelper.dateToString(first.getCreatedOnDate()));
		// Detectors read from an assay information file are marked public.
		assertTrue(first.isPublic());
		IDetector second = read.get("Hs00002_m1");
		// A ratio such as "1:4" becomes 1 / 4 = 0.25.
		assertEquals(0.25, second.getProbePrimerMixFactor(), 0);
		assertEquals("TAMRA", second.getQuencherDyeName());
		// the two detectors get different colours
		assertTrue(!first.getColor().equals(second.getColor()));
	}

	@Test(expected = com.nortaro.sds.platform.io.MalformedFileException.class)
	public void aSampleFileCutShortInItsHeaderIsMalformed() throws Exception {
		File file = folder.newFile("samples.txt");
		new SampleWriter(file, Collections.singletonList(sample("liver", Color.RED, 1, "a"))).write();
		// Only the first two lines are kept, which cuts the file off inside its header.
		List<String> lines = java.nio.file.Files.readAllLines(file.toPath(), java.nio.charset.StandardCharsets.UTF_8);
		java.nio.file.Files.write(file.toPath(), lines.subList(0, 2), java.nio.charset.StandardCharsets.UTF_8);
		new SampleReader(file, new ArrayList<String>(), Collections.<Color>emptySet(),
				LibraryFilesTest.<ISample>answer(DuplicateNameUserBehest.SKIP));
	}

	/**
	 * Reading a sample-format file with the detector reader fails in the reader's constructor.
	 */
	@Test(expected = com.nortaro.sds.platform.io.UnsupportedFileException.class)
	public void aSampleFileIsNotReadAsATargetFile() throws Exception {
		File file = folder.newFile("samples.txt");
		new SampleWriter(file, Collections.singletonList(sample("liver", Color.RED, 1, "a"))).write();
		new DetectorReader(file, new ArrayList<String>(), Collections.<Color>emptySet(),
				LibraryFilesTest.<IDetector>answer(DuplicateNameUserBehest.SKIP));
	}
}
