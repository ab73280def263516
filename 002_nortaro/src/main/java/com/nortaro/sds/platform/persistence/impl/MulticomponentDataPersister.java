package com.nortaro.sds.platform.persistence.impl;

import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * The Class MulticomponentDataPersister.
 */
public class MulticomponentDataPersister {

	/** The Constant HEADER. */
	public static final String HEADER = Messages.getString("MulticomponentDataPersister.0"); //$NON-NLS-1$

	/** The Constant BIN_MASK. */
	public static final String BIN_MASK = "BIN_MASK"; //$NON-NLS-1$

	/** The Constant DYE_LIST. */
	public static final String DYE_LIST = "DYE_LIST"; //$NON-NLS-1$

	/** The Constant PURE_DYE_INVERSE_MATRIX. */
	public static final String PURE_DYE_INVERSE_MATRIX = "PURE_DYE_INVERSE_MATRIX"; //$NON-NLS-1$

	/** The Constant SVD. */
	public static final String SVD = "SVD"; //$NON-NLS-1$

	/** The Constant MSE. */
	public static final String MSE = "MSE"; //$NON-NLS-1$

	/** The Constant PURE_DYE_DATA. */
	public static final String PURE_DYE_DATA = "PURE_DYE_DATA"; //$NON-NLS-1$

	/** The Constant RAW_DATA. */
	public static final String RAW_DATA = "RAW_DATA"; //$NON-NLS-1$

	/** The Constant SIGNAL_DATA. */
	public static final String SIGNAL_DATA = "SIGNAL_DATA"; //$NON-NLS-1$

	/** The Constant SEPARATOR. */
	static final String SEPARATOR = "\t"; //$NON-NLS-1$

	/**
	 * Writes the <code>mcData</code> object to the
	 * <code>OutputStream</code>. Nothing is written if any of the
	 * required data arrays is missing.
	 * 
	 * @param mcData
	 *            the multicomponent data
	 * @param os
	 *            OutputStream
	 * @throws Exception
	 *             the exception
	 */
	public void writeToStream(final MulticomponentData mcData, final OutputStream os) throws Exception {
		final String[][] dyeList = mcData.getDyeList();

		final float[][] mse = mcData.getMse();
		final float[][][] pureDyeDatas = mcData.getPureDyeMatrix();
		final float[][][] rawData = mcData.getRawData();
		final float[][][] signalData = mcData.getSignalData();

		// If any array is null, nothing is written at all, not even the header.
		if (dyeList == null || rawData == null || mse == null || pureDyeDatas == null || signalData == null)
			return;
		
        // The writer is flushed but never closed, so the caller keeps ownership of os. The text is
        // always encoded as UTF-8.
        final PrintWriter writer = new PrintWriter(new OutputStreamWriter(os,"UTF-8")); //$NON-NLS-1$

		writer.println(HEADER);
		writer.println();
		writer.println("WELL" + SEPARATOR + "CYCLE" + SEPARATOR + "DYE LIST" + SEPARATOR + "MSE" + SEPARATOR + "SIGNAL DATA" + SEPARATOR //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$//$NON-NLS-5$
				+ PURE_DYE_DATA);

		// the first two components of rawData[][][] should equal signalData[][][]
		for (int i = 0; i < rawData.length; i++) {
			// rawData drives the loops, with i as the well, j as the cycle and k as the dye. The
			// other arrays are bounds-checked, and a missing value drops its column, which moves
			// the later values one column to the left.
			for (int j = 0; j < rawData[i].length; j++) {
				for (int k = 0; k < rawData[i][j].length; k++) {
					// write the well number
					writer.print(i + SEPARATOR);

					// write the cycle number
					writer.print(j + SEPARATOR);

					// write the dye list
					// the third component of dyeList[][][] should equal the
					// third component of rawData[][][]
					if (dyeList.length > i && dyeList[i].length > k) {
						writer.print(dyeList[i][k] + SEPARATOR);
					}

					// write mse data out
					if (mse.length > i && mse[i].length > j) {
						writer.print(mse[i][j] + SEPARATOR);
					}

					// write signal data
					// the third component of signalData[][][] should equal
					// the third component of rawData[][][]
					if (signalData.length > i && signalData[i] != null
							&& signalData[i].length > k) {
						// signalData is indexed as [well][dye][cycle], whereas rawData is
						// [well][cycle][dye].
						if (signalData[i][k].length > j)
							writer.print(signalData[i][k][j]);
					}

					// write pure dye data
					final float[][] pureDyeData = pureDyeDatas.length > i ? pureDyeDatas[i] : null;
					// The first pure-dye value ends the current row. Each further value gets its
					// own line, led by five tabs so it lines up under the PURE_DYE_DATA column.
					// For example, a dye with three values produces three lines.
					if (pureDyeData != null && pureDyeData.length > k) {
						for (int x=0; x<pureDyeData[k].length; x++) {
							if (x == 0)
								writer.println(SEPARATOR + pureDyeData[k][x]);
							else
								writer.println(SEPARATOR + SEPARATOR + SEPARATOR + SEPARATOR + SEPARATOR + pureDyeData[k][x]);
						}
					} else {
						writer.println();
					}
				}
			}
		}
		// PrintWriter buffers its output, so without this flush the text may never reach os.
		writer.flush();
	}

}
