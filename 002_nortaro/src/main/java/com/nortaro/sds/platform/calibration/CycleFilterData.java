package com.nortaro.sds.platform.calibration;

import com.nortaro.algorithms.sds.analysis.services.IFilterData;
import com.nortaro.sds.platform.algorithms.calibration.ISpatialCalibration;
import com.nortaro.sds.platform.instrument2.IRawData;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.log4j.Logger;

/**
 * <pre>
 * To reduce data file and memory usage, we do not store every pixels in image arrays, rather we store raw byte arrays which is
 * tiff compressed. not like a camera instrument, the image is too large for us to allocation as ram buffer, when it comes to
 * run analysis algorithms, we will parse them out into data buffers.
 * 
 */
public class CycleFilterData implements IFilterData {
	private static final Logger LOGGER = Logger.getLogger(CycleFilterData.class);
	private int mFilters;
	private int mFrames; // = mCycles
	/**
	 * Scan and read defaults apply only until setCalibrationData runs or the first image is
	 * decoded.
	 */
	private int mScans = 12;
	private int mReads = 3000;
	private boolean mTransposed = false;
	private boolean mSnakeScan = false;

	// || FIXME for transpose
	private int[][][][] mAlgoFilterData; // filter->cycle->read->scan
	/**
	 * Indexed by cycle, then filter. Filled from mRawData in buildRawFilterData.
	 */
	private byte[][][] mRawFilterData; // cycle->filter->byte array of compressed tiff image
	private IRawData[] mRawData; // normally it's gather+filter->byte array, will be put into mRawFilterData in by cycle+filter

	public CycleFilterData() {
	}

	/**
	 * 
	 * @param calibrationData
	 */
	public void setCalibrationData(ISpatialCalibration calibrationData) {

		if (calibrationData == null) {
			throw new IllegalArgumentException("bad calib.");
		}

		// If no frame count is set, mFilters becomes the divisor in buildRawFilterData, so it must
		// be nonzero there.
		this.mFilters = calibrationData.getFilterNames().length;
		this.mScans = calibrationData.getNumOfScans(); // scans = width
		this.mReads = calibrationData.getNumOfReads(); // reads = height
		this.mTransposed = calibrationData.isImageTransposed();
		// These asserts run only with -ea; otherwise zero values pass through unchecked.
		assert (mFilters > 0);
		assert (mScans > 0);
		assert (mReads > 0);
	}

	/**
	 * 
	 * @param rawData
	 */
	public void setRawData(IRawData[] rawData) {
		this.mRawData = rawData;
	}

	/**
	 * initialize data parsing
	 */
	public void init() {
		// An IOException is only logged. mAlgoFilterData stays null, so the getters return empty
		// results and retry decoding on their next call.
		try {
			buildFilterData();
		} catch (IOException e) {
			LOGGER.error("Error occured when parsing image data.");
			e.printStackTrace();
		}
	}

	public int[][] getFilterData(int filter, int frame) { // get filter data
		// per filter per frame
		if (mAlgoFilterData == null) {
			init();
		}
		// The filter and frame arguments are not range-checked. Values out of range throw
		// ArrayIndexOutOfBoundsException.
		return (mAlgoFilterData == null) ? new int[0][0] : mAlgoFilterData[filter][frame];
	}

	/**
	 * Only the first image of each TIFF stream is read.
	 */
	static int IMAGE_INDEX = 0;

	private void buildFilterData() throws IOException {
		buildRawFilterData();
		// The size of the cycle 0, filter 0 image overrides the calibration values. Every other
		// image is compared against it.
		if (mFilters > 0 && mFrames > 0) {
			// next() throws NoSuchElementException when no TIFF reader is registered with ImageIO.
			Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("tiff");
			ImageReader reader = readers.next();
			InputStream is = new ByteArrayInputStream(mRawFilterData[0][0]);
			ImageInputStream iis = ImageIO.createImageInputStream(is);
			reader.setInput(iis);
			try {
			// getHeight reads is "height" = reads
			// getWidth scans is "width" = scans
			this.mReads = reader.getHeight(IMAGE_INDEX);// 0 image height
			this.mScans = reader.getWidth(IMAGE_INDEX); // image width
			} finally {
				reader.dispose();
				iis.close();
			}
		}
		// Layout is [filter][frame][reads][scans]. For example, 2 filters, 40 frames and a 3000x12
		// image give 2*40*36000 ints.
		int[][][][] tAlgoFilterData = new int[mFilters][mFrames][mReads][mScans];
		for (int f = 0; f < mFilters; f++) {
			for (int c = 0; c < mFrames; c++) {
				InputStream is = new ByteArrayInputStream(mRawFilterData[c][f]);

				ImageInputStream iis = ImageIO.createImageInputStream(is);

				Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("tiff");
				ImageReader reader = readers.next();
				reader.setInput(iis);
				try {

				int width = reader.getWidth(IMAGE_INDEX);
				int length = reader.getHeight(IMAGE_INDEX);
				// A size mismatch is only logged. The copy loop below stays within both this
				// image's size and the array's size.
				if (mScans != width) {
					LOGGER.error("image size(scans) mismatch. profile=" + mScans + ", image=" + width);
				}
				if (mReads != length) {
					LOGGER.error("image size(reads) mismatch. profile=" + mReads + ", image=" + length);
				}
				// This exception is unchecked, so init() does not catch it and it reaches the
				// caller.
				if (this.mTransposed) {
					throw new UnsupportedOperationException("to be implemented.");
				}
				BufferedImage bi = reader.read(0);
				Raster r = bi.getData();
				DataBuffer db = r.getDataBuffer();
				for (int x = 0; x < Math.min(width, mScans); x++) {
					for (int y = 0; y < Math.min(length, mReads); y++) {
						// Row-major, one sample per pixel, bank 0. With width 12, pixel x=3, y=2
						// is element 27.
						int index = width * y + x;
						tAlgoFilterData[f][c][y][x] = db.getElem(index);

					}
				}
				} finally {
					reader.dispose();
					iis.close();
				}
			}
		}
		// Assigned only after every image decodes, so a failure part-way leaves the field
		// unchanged.
		this.mAlgoFilterData = tAlgoFilterData;
	}

	private void buildRawFilterData() {
		/** Move the IRawData[] -> byte[][][] for the algorithm */

		// derive the frame count from the raw data if not set
		if (mFrames == 0) {
			// Integer division drops a partial last set. For example, 7 entries with 3 filters
			// give 2 frames and the 7th entry is ignored.
			mFrames = mRawData.length / mFilters;
		}
		mRawFilterData = new byte[mFrames][mFilters][];
		int index = 0;
		for (int c = 0; c < mFrames; c++) {
			for (int i = 0; i < this.mFilters; i++) {
				// mRawData must be cycle-major: every filter for cycle 0, then every filter for
				// cycle 1, and so on. getData() must return a byte[].
				mRawFilterData[c][i] = (byte[]) mRawData[index].getData();
				index++;
			}
		}
	}

	private void saveToFile(String fileName, byte[] tiff) {
		File f = new File(fileName);
		if (f.exists()) {
			f.delete();
		}
		try {
			OutputStream os = new FileOutputStream(f);
			os.write(tiff);
			os.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public int getNumFilters() {
		if (this.mAlgoFilterData == null) {
			init();
		}
		return (mAlgoFilterData == null) ? 0 : mAlgoFilterData.length;
	}

	public int getNumFrames() {
		if (mAlgoFilterData == null) {
			init();
		}
		// Reads the frame count from filter 0, so it needs at least one filter.
		return (mAlgoFilterData == null) ? 0 : mAlgoFilterData[0].length;
	}

	public int getFilters() {
		return mFilters;
	}

	/**
	 * 
	 * @param filters
	 */
	public void setFilters(int filters) {
		this.mFilters = filters;
	}

	public int getFrames() {
		return mFrames;
	}

	/**
	 * 
	 * @param frames
	 */
	public void setFrames(int frames) {
		this.mFrames = frames;
	}

	public int getReads() {
		return mReads;
	}

	/**
	 * 
	 * @param reads
	 */
	public void setReads(int reads) {
		this.mReads = reads;
	}

	public int getScans() {
		return mScans;
	}

	/**
	 * 
	 * @param scans
	 */
	public void setScans(int scans) {
		this.mScans = scans;
	}

	public boolean isTransposed() {
		return mTransposed;
	}

	/**
	 * 
	 * @param transposed
	 */
	public void setTransposed(boolean transposed) {
		this.mTransposed = transposed;
	}

}
