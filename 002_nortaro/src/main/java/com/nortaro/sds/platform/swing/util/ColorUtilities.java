/*
 * Holds fixed colour constants and four palettes, and hands out palette colours in rotation. Each
 * getNext method keeps its own static map from an object's hash code to the index it last
 * returned. Repeated calls for the same key step through that palette and wrap around, while
 * different keys start independently at the first colour. The main method opens a window showing
 * all four palettes as grids of coloured cells.
 */
package com.nortaro.sds.platform.swing.util;

import java.awt.Color;
import java.awt.GridLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ColorUtilities {

	public static final Color UNK_COLOR = new Color(104,147,248);
	public static final Color LIGHT_UNK_COLOR = new Color(200, 215, 250);
	public static final Color STD_COLOR = new Color(238,164,22);
	public static final Color LIGHT_STD_COLOR = new Color(250,230,195);

	public static final Color NTC_COLOR = new Color(118,118,118);
	public static final Color LIGHT_NTC_COLOR = new Color(198,198,198);

	public static final Color LIGHT_PC_COLOR = new Color(153,255,153);

	public static final Color EDG_COLOR = new Color(0,118,118);
	public static final Color LIGHT_EDG_COLOR = new Color(0,198,198);

	// For detectors
	public static final Color D1 = new Color(139,189,249);
	public static final Color D2 = new Color(208,243,98);
	public static final Color D3 = new Color(244,165,230);
	public static final Color D4 = new Color(255,191,168);
	public static final Color D5 = new Color(243,124,98);
	public static final Color D6 = new Color(192,165,244);
	public static final Color D7 = new Color(249,128,228);
	public static final Color D8 = new Color(253,156,166);
	/**
	 * Palette cycled by getNextDetectorColor; its length of 8 is the modulus for the rotation.
	 */
	public static final Color [] DETECTOR_COLOURS =
		new Color[] {D1, D2, D3, D4, D5, D6, D7, D8};

	public static final Color S1 = new Color(132,193,241);
	public static final Color S2 = new Color(168,255,222);
	public static final Color S3 = new Color(223,221,142);
	public static final Color S4 = new Color(247,255,168);
	public static final Color S5 = new Color(180,255,0);
	public static final Color S6 = new Color(255,204,153);
	public static final Color S7 = new Color(253,138,88);
	public static final Color S8 = new Color(213,244,165);
	public static final Color S9 = new Color(96,255,160);
	/**
	 * Nine entries, so getNextSampleColor wraps after nine calls for the same key.
	 */
	public static final Color [] SAMPLE_COLOURS =
		new Color[] {S1,S2,S3,S4,S5,S6,S7,S8,S9};

	/**
	 * Eight entries, cycled by getNextMarkerColor.
	 */
	public static final Color [] MARKER_COLOURS =
		new Color[] {Color.RED, Color.YELLOW, Color.PINK,
						Color.GREEN, Color.MAGENTA,
						Color.ORANGE, Color.BLUE, Color.CYAN};

	/**
	 * Eight entries, cycled by getNextAlleleColor; the first is a darker shade of ORANGE, distinct
	 * from the plain ORANGE third entry.
	 */
	public static final Color [] ALLELE_COLOURS =
		new Color[] {Color.ORANGE.darker(), Color.RED, Color.ORANGE, Color.YELLOW,
						Color.GREEN, Color.BLUE, Color.MAGENTA, Color.GRAY};

	/**
	 * Constructor - unneeded for this utility class.  So private
	 * ensures no one uses it.
	 */
	private ColorUtilities() {}

	/**
	 * Keyed by hash code rather than by the object, so distinct objects with equal hash codes
	 * share one rotation; nothing here ever clears the map.
	 */
	private static Map<Integer, Integer> mAssignedDetectorColourIndexes = new HashMap<Integer, Integer>();
	public static Color getNextDetectorColor(Object object) {
		// Null is keyed as 0, so it shares a rotation with any object whose hash code is 0.
		int hashCode = object == null ? 0 : object.hashCode();
		Integer previouslyAssignedColourIndex = mAssignedDetectorColourIndexes.get(hashCode);
		int newColourIndex = 0;
		// The first call for a key returns index 0, and each later call advances by one and wraps;
		// e.g. after eight calls for one key have reached D8, the ninth returns D1 again.
		if (previouslyAssignedColourIndex != null) {
			newColourIndex = (previouslyAssignedColourIndex.intValue() + 1) % DETECTOR_COLOURS.length;
		}
		mAssignedDetectorColourIndexes.put(hashCode, newColourIndex);
		return DETECTOR_COLOURS[newColourIndex];
	}


	/**
	 * Same scheme as the detector rotation, over SAMPLE_COLOURS.
	 */
	private static Map<Integer, Integer> mAssignedSampleColourIndexes = new HashMap<Integer, Integer>();
	public static Color getNextSampleColor(Object object) {
		int hashCode = object == null ? 0 : object.hashCode();
		Integer previouslyAssignedColourIndex = mAssignedSampleColourIndexes.get(hashCode);
		int newColourIndex = 0;
		if (previouslyAssignedColourIndex != null) {
			newColourIndex = (previouslyAssignedColourIndex.intValue() + 1) % SAMPLE_COLOURS.length;
		}
		mAssignedSampleColourIndexes.put(hashCode, newColourIndex);
		return SAMPLE_COLOURS[newColourIndex];
	}


	/**
	 * Same scheme, over MARKER_COLOURS.
	 */
	private static Map<Integer, Integer> mAssignedMarkerColourIndexes = new HashMap<Integer, Integer>();
	public static Color getNextMarkerColor(Object object) {
		int hashCode = object == null ? 0 : object.hashCode();
		Integer previouslyAssignedColourIndex = mAssignedMarkerColourIndexes.get(hashCode);
		int newColourIndex = 0;
		if (previouslyAssignedColourIndex != null) {
			newColourIndex = (previouslyAssignedColourIndex.intValue() + 1) % MARKER_COLOURS.length;
		}
		mAssignedMarkerColourIndexes.put(hashCode, newColourIndex);
		return MARKER_COLOURS[newColourIndex];
	}

	/**
	 * Same scheme, over ALLELE_COLOURS.
	 */
	private static Map<Integer, Integer> mAssignedAlleleColourIndexes = new HashMap<Integer, Integer>();
	public static Color getNextAlleleColor(Object object) {
		int hashCode = object == null ? 0 : object.hashCode();
		Integer previouslyAssignedColourIndex = mAssignedAlleleColourIndexes.get(hashCode);
		int newColourIndex = 0;
		if (previouslyAssignedColourIndex != null) {
			newColourIndex = (previouslyAssignedColourIndex.intValue() + 1) % ALLELE_COLOURS.length;
		}
		mAssignedAlleleColourIndexes.put(hashCode, newColourIndex);
		return ALLELE_COLOURS[newColourIndex];
	}

	public static void main(String [] args) {
		JFrame frame = new JFrame();
		// A GridLayout with a nonzero row count derives its columns from the component count, so
		// the four panels sit side by side in one row.
		frame.getContentPane().setLayout(new GridLayout(1,3,5,5));
		frame.getContentPane().add(new ColourGridPanel(SAMPLE_COLOURS));
		frame.getContentPane().add(new ColourGridPanel(DETECTOR_COLOURS));
		frame.getContentPane().add(new ColourGridPanel(MARKER_COLOURS));
		frame.getContentPane().add(new ColourGridPanel(ALLELE_COLOURS));
		frame.pack();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(750,200);
		frame.setVisible(true);
	}

	/**
	 * Shows a palette as opaque labels in a 3 by 3 grid, one label per colour, so a palette of
	 * eight leaves the last cell empty.
	 */
	private static class ColourGridPanel extends JPanel {
		ColourGridPanel(Color [] colours) {
			this.setLayout(new GridLayout(3,3,0,0));
			for (Color colour : colours) {
				JLabel label = new JLabel();
				label.setBackground(colour);
				label.setOpaque(true);
				this.add(label);
			}
			this.setOpaque(true);
		}
	}
}
