package com.nortaro.sds.instrument.aztec.mediator.data;

import com.nortaro.sds.instrument.aztec.mediator.code.DaemonUtilities;
import com.nortaro.sds.instrument.common.constants.DcDaemonConstants;
import com.nortaro.sds.instrument.common.utilities.PropertyFile;
import com.nortaro.sds.instrument.common.utilities.Utilities;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.instrument2.IRawData;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import org.apache.log4j.Logger;

/**
 * An instance of this class receives the raw image data from SingleImageBuffer, stored by stage, cycle
 * and collection point.
 * <p>
 * When it has received the images of all filters for a collection point, and the matching collecting
 * complete event has come in, it publishes the real-time data message through DaemonUtilities.
 *
 */
public class ImageBufferPerRun
{

  private static final Logger RAW_DATA_LOGGER = Logger.getLogger(ImageBufferPerRun.class.getName() + ".RAWDATA");

  // cache folders variables
  private final static String IMAGE_CACHE_PROPERTIES_FILE = "cache.properties";    // keeps track of recent experiments which have cached images
  private final static String IMAGE_CACHE_PROPERTIES_FILE_HEADER = "Cached images from recent experiments";
  private final static String IMAGE_CACHE_EXPERIMENT_LIST_KEY = "experiment_image_cache";
  private final static int IMAGE_CACHE_EXPERIMENT_COUNT = 3;
  private static PropertyFile sImageCacheProperties;

  static {
    // Runs once, at first use of the class, so the Application environment must be ready by then.
    String tmpDir = Application.getInstance().getEnvironment().getTempDir();

    sImageCacheProperties = new PropertyFile(tmpDir + '/' + IMAGE_CACHE_PROPERTIES_FILE);
    // cleanup cached images from old runs
    try {
      if (sImageCacheProperties.readProperties()) {
        String propVal = sImageCacheProperties.getProperty(IMAGE_CACHE_EXPERIMENT_LIST_KEY);
        if (propVal != null) {
          // Entries are split on commas or whitespace control characters; new names are appended
          // at the end, so the front holds the oldest.
          List expList = Utilities.stringTokensToList(propVal, "\t\n\r\f,");
          // Keeps the newest IMAGE_CACHE_EXPERIMENT_COUNT (3) directories: for "a,b,c,d,e", a and
          // b are deleted. The property itself is not rewritten here.
          while (expList != null && expList.size() > IMAGE_CACHE_EXPERIMENT_COUNT) {
            final String fileName = (String) expList.remove(0);
            Utilities.deleteDirectory(new File(tmpDir + '/' + fileName));
          }
        }
      }
    } // try
    catch (IOException ioe) {
    }
  } // static initilizer

  /**
   * Guards buffer, the event list and the publish flag, and is the monitor for the wait in
   * getAllRawData.
   */
  private final Object mLock = new Object();
  /**
   * A single flag, not a count: at most one completed collection point can be waiting for its
   * event.
   */
  private boolean mPublishWhenReceiving;
  // see check below for cacheImages property
  private File mImageCacheDir;

  /**
   * Layout: stage index -> cycle number -> collection point index -> ArrayList of RawDataImpl, one
   * entry per filter image.
   */
  private Hashtable buffer = new Hashtable();
  private int mNumFilters;
  private List<CollectingCompleteEvent> mCollectingCompleteEventList = Collections
              .synchronizedList(new LinkedList<CollectingCompleteEvent>());

  private DaemonUtilities mDaemonUtilities;
  private DaemonContext mContext;

  //--------[ ctsPr ]----------------------------------------------------------------------------------------------

  public ImageBufferPerRun(DaemonUtilities utils, DaemonContext context)
  {
    super();
    this.mDaemonUtilities = utils;
    this.mContext = context;
    // Stays 3 until setNumFilters is called; clear() does not reset it.
    mNumFilters = 3;  // default number of filters
    mPublishWhenReceiving = false;
  }

  //--------[ addRawData ]-----------------------------------------------------------------------------------------

  // This data is the data from one filter at a given collection point.  We are creating the place in a hashtable
  // to store the data here.  Later, when all of the filter/collection point data has come in, we publish the
  // real-time data event.

  public void addRawData(SingleImageBuffer singleImageBuffer)
  {
    synchronized (mLock) {
      Integer stage = new Integer(singleImageBuffer.getStageIndex());
      Hashtable dataByStage = (Hashtable) buffer.get(stage);
      if (dataByStage == null) {
        dataByStage = new Hashtable();
        buffer.put(stage, dataByStage);
      }

      Integer cycle = new Integer(singleImageBuffer.getCycleNumber());
      Hashtable dataByCycle = (Hashtable) dataByStage.get(cycle);
      if (dataByCycle == null) {
        dataByCycle = new Hashtable();
        dataByStage.put(cycle, dataByCycle);
      }

      Integer collectionNumber = new Integer(singleImageBuffer.getCollectionPointIndex());
      ArrayList dataByCollectionPoint = (ArrayList) dataByCycle.get(collectionNumber);
      if (dataByCollectionPoint == null) {
        dataByCollectionPoint = new ArrayList();
        dataByCycle.put(collectionNumber, dataByCollectionPoint);
      }

      // The image is decoded before the RawDataImpl exists, so a cached entry writes its file from
      // already decoded bytes.
      final byte[] rawData = SingleImageBuffer.decodeDataBuffer(singleImageBuffer);

      RawDataImpl rawDataImpl = null;

      if (mImageCacheDir != null) {
        // Cache the image data in a file when a cache directory is set
        final File cacheFile = new File(mImageCacheDir, generateRawDataFilename(singleImageBuffer));
        rawDataImpl = new RawDataImpl(cacheFile);
      } else {
        rawDataImpl = new RawDataImpl();
      }

      rawDataImpl.setData(rawData);
      rawDataImpl.setCycle(cycle.intValue());
      rawDataImpl.setFilter(singleImageBuffer.getFilterName());
      rawDataImpl.setCollectionPointIndex(singleImageBuffer.getCollectionPointIndex());
      rawDataImpl.setRunID(singleImageBuffer.getRunName());
      rawDataImpl.setStageIndex(singleImageBuffer.getStageIndex());
      rawDataImpl.setSampleTemperatures(singleImageBuffer.getSampleTemperature());
      rawDataImpl.setEndSampleTemperature(singleImageBuffer.getEndSampleTemperature());

      dataByCollectionPoint.add(rawDataImpl);

      // We count to make sure we get all of the images from the different filters.
      if (singleImageBuffer.getGenerateRealTimeEvent() && dataByCollectionPoint.size() == mNumFilters) {
        if (mCollectingCompleteEventList.isEmpty()) {
          // no collecting complete event yet, just set a flag to let addCollectingCompleteEvent
          // to publish when it adds a CollectingCompleteEvent to the list
          mPublishWhenReceiving = true;
        } else {
          // Events are matched first-in first-out, not by cycle or point; the values published
          // come from the event, not from this image.
          CollectingCompleteEvent event = mCollectingCompleteEventList.remove(0);
          // Wakes getAllRawData, which waits for this list to become empty.
          mLock.notifyAll();

          mDaemonUtilities.publishRealTimeDataMessage(
                      event.mRunId,
                      event.mCycle,
                      event.mCollectionPoint,
                      event.mStageName, event.mTimestamp);
        }
      }  // if getGenerateRealTimeEvent
    } // synchronized (mLock)
  } // addRawData()

  //--------[ addCollectingCompleteEvent ]-------------------------------------------------------------------------
  public void addCollectingCompleteEvent(String runId, int cycle, int collectionPoint, String stageName,
                                         long timestamp)
  {
    synchronized (mLock) {
      if (mPublishWhenReceiving) {
        // the images are already received, so publish immediately
        // reset the flag
        mPublishWhenReceiving = false;
        mLock.notifyAll();

        // Publishes with the arguments just received; nothing is queued, so the event list is
        // unchanged.
        mDaemonUtilities.publishRealTimeDataMessage(runId, cycle, collectionPoint, stageName, timestamp);
      } else {
        // Queued until addRawData completes a collection point and removes it from the front.
        CollectingCompleteEvent event = new CollectingCompleteEvent(runId, cycle, collectionPoint, stageName, timestamp);
        mCollectingCompleteEventList.add(event);
      }
    } // synchronized (mLock)
  } // addCollectingCompleteEvent()

  //--------[ encodeCycleNumber ]----------------------------------------------------------------------------------

  private String encodeCycleNumber(final int cycle)
  {
    // Pads to at least three digits: 7 gives "007", 1234 stays "1234".
    String cycleStr = Integer.toString(cycle);
    while (cycleStr.length() < 3) {
      cycleStr = "0" + cycleStr;
    }

    return cycleStr;
  }

  //--------[ generateRawDataFilename ]----------------------------------------------------------------------------
  private String generateRawDataFilename(final SingleImageBuffer singleImageBuffer)
  {
    // Uses the stage name, not the index. Example: "stageA-cycle007-point2-blue.tiff". A second
    // image with the same fields writes to the same file.
    final String filename = "stage" + singleImageBuffer.getStageName() + "-cycle" + encodeCycleNumber(
                singleImageBuffer.getCycleNumber()) + "-point" + singleImageBuffer
                .getCollectionPointIndex() + '-' + singleImageBuffer.getFilterName() + ".tiff";

    return filename;
  }

  //--------[ clear ]----------------------------------------------------------------------------------------------
  private void clear()
  {
    // Not synchronized.
    buffer.clear();
    mPublishWhenReceiving = false;
    mCollectingCompleteEventList.clear();
    mImageCacheDir = null;
  }

  //--------[ createImageCacheDirectory ]--------------------------------------------------------------------------
  private void createImageCacheDirectory(final String runId)
  {
    final String tmpDir = Application.getInstance().getEnvironment().getTempDir();
    File tmpFile = null;
    final String instName = mContext.getInstrumentParams().getInstrumentName();
    final String instIPAddress = mContext.getSocketParameters().getIPAddress();

    String expDirectoryName = runId + '_' + instName;

    // && binds tighter than ||, so the test is (matching address) or name "localhost";
    // getInstrumentName() must be non-null unless the address matches.
    if ((instIPAddress != null) && instIPAddress.equals("192.168.0.1") || instName.equals("localhost")) {
      tmpFile = new File(tmpDir + "/" + expDirectoryName);
      // append number if directory already exists
      int count = 1;
      final String originalExpDirectoryName = expDirectoryName;
      // Picks the first free name: if "run1_inst" exists, tries "run1_inst_1", then "run1_inst_2",
      // and so on.
      while (tmpFile.exists()) {
        expDirectoryName = originalExpDirectoryName + "_" + count++;
        tmpFile = new File(tmpDir + "/" + expDirectoryName);
      }
      try {
        if (tmpFile.mkdirs()) {
          mImageCacheDir = tmpFile;
          // Only local runs are recorded in the cache property file and take part in the
          // three-experiment cleanup.
          updateImageCacheDirectory(tmpDir, expDirectoryName);

        } else {
          // Something is wrong with created directory, remove
          Utilities.deleteDirectory(tmpFile);
          // With no cache directory, images are kept only in memory.
          mImageCacheDir = null;
        }
      }
      catch (Exception eee) {
        mImageCacheDir = null;
      }
    } // if instrument is local
    else {
      // Remote runs share one directory per instrument name; it is emptied and reused, so only the
      // latest run's images remain.
      tmpFile = new File(tmpDir + "/remote/" + instName);
      if (tmpFile.exists()) {
        // Delete all the images and reuse existing directory
        Utilities.deleteContentsOfDirectory(tmpFile);
        mImageCacheDir = tmpFile;
      } else {
        // Create new directory
        try {
          if (tmpFile.mkdirs()) {
            mImageCacheDir = tmpFile;
          } else {
            Utilities.deleteDirectory(tmpFile);
            mImageCacheDir = null;
          }
        }
        catch (Exception ee) {
          mImageCacheDir = null;
        }
      } // else new directory

    } // else instru remote
  } // createImageCacheDirectory()

  //--------[ updateImageCacheDirectory ]--------------------------------------------------------------------------
  private void updateImageCacheDirectory(final String cacheDir, final String expDirectoryName)
  {
    try {
      boolean updatedPropValue = false;
      if (sImageCacheProperties.readProperties()) {
        String propVal = sImageCacheProperties.getProperty(IMAGE_CACHE_EXPERIMENT_LIST_KEY);
        if (propVal != null && !propVal.equals("")) {
          updatedPropValue = true;
          List expList = Utilities.stringTokensToList(propVal, "\t\n\r\f,");
          // Trims to COUNT - 1 entries before appending, so the list ends at three: "a,b,c" plus d
          // deletes a and stores "b,c,d".
          while (expList != null && expList.size() > IMAGE_CACHE_EXPERIMENT_COUNT - 1) {
            final String fileName = (String) expList.remove(0);
            Utilities.deleteDirectory(new File(cacheDir + '/' + fileName));
          }

          expList.add(expDirectoryName);

          // Rejoins the names with commas, starting from the first so no leading comma appears.
          propVal = (String) expList.remove(0);
          final ListIterator iter = expList.listIterator();
          while (iter.hasNext()) {
            propVal += (',' + (String) iter.next());
          }
          sImageCacheProperties.setProperty(IMAGE_CACHE_EXPERIMENT_LIST_KEY, propVal);
        } // if propVal != null
      }
      // Covers an unreadable file and a missing or empty value: the list restarts with only the
      // new directory.
      if (!updatedPropValue) {
        sImageCacheProperties.setProperty(IMAGE_CACHE_EXPERIMENT_LIST_KEY, expDirectoryName);
      }

      // save any changes back to the filesystem
      sImageCacheProperties.writeProperties(IMAGE_CACHE_PROPERTIES_FILE_HEADER);
    }
    catch (IOException ioe) {
    }
  } // updateImageCacheDirectory

  /**
   * Call before each run; previous images, queued events and the cache directory are dropped. Not
   * synchronized on mLock.
   */
  public void prepareForNextRun(String runId)
  {
    clear();

    final String propVal = mContext.getInstrumentParams().getInstrumentProperties().getProperty("cache_images");
    // Only a case-insensitive "true" enables caching; null or any other value leaves it off.
    if (Boolean.parseBoolean(propVal)) {
      createImageCacheDirectory(runId);
    }
  }

  //--------[ getAllRawData ]--------------------------------------------------------------------------------------
  public List getAllRawData()
  {
    synchronized (mLock) {

      // In daemon state 5 the collecting complete events are not waited for.
      final int currentDaemonState = mContext.getCurrentDaemonState().getStateNumber();
      // In state 5 the data is returned at once, even while collecting complete events are still
      // queued.
      if (currentDaemonState == DcDaemonConstants.INST_STATE_PROCESSING) {
        // don't need to wait for all collecting complete events, quit now
      } else {
        // Wait for all of the collecting complete events for this run to be published
        while (!mCollectingCompleteEventList.isEmpty()) {
          try {
            // wait() releases mLock, letting addRawData remove queued events; without a matching
            // complete image set this waits until interrupted. An interrupt ends the wait and the
            // interrupt status is restored.
            mLock.wait();
          }
          catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
            break;
          }
        } // while
      } // else

      final ArrayList rawDataPerRun = new ArrayList();

      for (Enumeration elements = buffer.elements(); elements.hasMoreElements();) {
        final Hashtable rawDataPerStage = (Hashtable) elements.nextElement();
        for (Enumeration moreElements = rawDataPerStage.elements(); moreElements.hasMoreElements();) {
          final Hashtable rawDataPerCycle = (Hashtable) moreElements.nextElement();
          for (Enumeration evenMoreElements = rawDataPerCycle.elements(); evenMoreElements.hasMoreElements();) {
            final ArrayList rawDataByCollectionPoint = (ArrayList) evenMoreElements.nextElement();
            // exclude incomplete data
            // (only collection points with images from all mNumFilters filters are kept)
            if (rawDataByCollectionPoint.size() % mNumFilters == 0) {
              rawDataPerRun.addAll(rawDataByCollectionPoint);
            }
          }
        }
      }

      // Results are always sorted, because Hashtable enumeration order is unspecified.
      return sortRawData(rawDataPerRun);
    }

  }

  /**
   * Not synchronized; set it before images arrive, since the completion test and the filters in
   * the getters read it.
   */
  public void setNumFilters(int filters)
  {
    mNumFilters = filters;
  }

  /**
   * Returns a new list; Arrays.sort on objects is stable, so equal entries keep their insertion
   * order.
   */
  private ArrayList sortRawData(ArrayList unsorted)
  {
    final Object[] allEntries = unsorted.toArray();
    final RawDataComparator comparator = new RawDataComparator();
    Arrays.sort(allEntries, comparator);
    final ArrayList sortedRawDataPerRun = new ArrayList();
    for (int i = 0; i < allEntries.length; i++) {
      sortedRawDataPerRun.add(allEntries[i]);
    }
    return sortedRawDataPerRun;

  } // sortRawData()

  // This class is used to sort the lists of raw data returned by this buffer.
  // We sort by stage, then cycle, then collection point, then filter
  private static class RawDataComparator implements Comparator
  {
    public int compare(Object arg0, Object arg1)
    {
      IRawData datum1 = (IRawData) arg0;
      IRawData datum2 = (IRawData) arg1;
      int result;

      if (datum1.getStageIndex() != datum2.getStageIndex()) {
        // Subtraction gives the sign; the indices must be small enough for the difference to fit
        // in an int.
        result = datum1.getStageIndex() - datum2.getStageIndex();
      } else if (datum1.getCycle() != datum2.getCycle()) {
        result = datum1.getCycle() - datum2.getCycle();
      } else if (datum1.getCollectionPointIndex() != datum2.getCollectionPointIndex()) {
        result = datum1.getCollectionPointIndex() - datum2.getCollectionPointIndex();
      } else {
        result = compareFilter(datum1.getFilter(), datum2.getFilter());
      }

      return result;
    }

    private int getFilterPos(String filter)
    {
      if (filter.equalsIgnoreCase("blue")) {
        return 0;
      }
      if (filter.equalsIgnoreCase("green")) {
        return 1;
      }
      if (filter.equalsIgnoreCase("yellow")) {
        return 2;
      }
      if (filter.equalsIgnoreCase("red")) {
        return 3;
      }
      // Unknown names share position 0 with blue, so they compare equal to it; a null filter
      // throws.
      return 0;
    }


    /**
     * Orders filters by name: blue, green, yellow, red.
     */
    private int compareFilter(String filter, String filter2)
    {
      int filterPos = getFilterPos(filter);
      final int filter2Pos = getFilterPos(filter2);

      if (filterPos < filter2Pos) {
        return -1;
      }
      if (filterPos == filter2Pos) {
        return 0;
      }
      return 1;
    }

  } // RawDataComparator

  /**
   * Unlike the other getters, this returns the point's list even when incomplete; null if the
   * stage, cycle or point is absent.
   */
  public Object getCollectionImageData(String runID, int stageNum, int cycleNum, int collectionNum)
  {
    synchronized (mLock) {
      Integer key = new Integer(stageNum);
      final Hashtable rawDataPerStage = (Hashtable) buffer.get(key);

      if (rawDataPerStage == null) {
        return null;
      }
      key = new Integer(cycleNum);
      final Hashtable rawDataByCycle = (Hashtable) rawDataPerStage.get(key);
      if (rawDataByCycle == null) {
        return null;
      }
      final Integer collectionNumInt = new Integer(collectionNum);
      final ArrayList rawDataByCollectionPoint = (ArrayList) rawDataByCycle.get(collectionNumInt);
      if (rawDataByCollectionPoint == null) {
        return null;
      }
      return sortRawData(rawDataByCollectionPoint);
    }

  }

  //--------[ getCollectionImageData ]-----------------------------------------------------------------------------

  public List getCollectionImageData(String runID, int stageNum, int collectionNum)
  {
    synchronized (mLock) {
      final Hashtable rawDataPerStage = (Hashtable) buffer.get(new Integer(stageNum));
      if (rawDataPerStage == null) {
        return null;
      }
      final ArrayList imageData = new ArrayList();

      final Integer collectionNumInt = new Integer(collectionNum);

      // loop throught all cycles for one collection point
      final Enumeration<Hashtable> enumer = rawDataPerStage.elements();

      while (enumer.hasMoreElements()) {
        final Hashtable rawDataByCycle = enumer.nextElement();
        final ArrayList rawDataByCollectionPoint = (ArrayList) rawDataByCycle.get(collectionNumInt);
        // exclude incomplete data
        // (only collection points with images from all mNumFilters filters are kept)
        if ((rawDataByCollectionPoint != null) && (rawDataByCollectionPoint.size() % mNumFilters == 0)) {
          imageData.addAll(rawDataByCollectionPoint);
        }
      }

      return sortRawData(imageData);
    }
  }

  /**
   * Gathers every collection point of one cycle; null when the stage or the cycle is absent.
   */
  public List getCycleImageData(String runID, int stageNum, int cycleNum)
  {
    synchronized (mLock) {
      final Hashtable rawDataPerStage = (Hashtable) buffer.get(new Integer(stageNum));
      if (rawDataPerStage == null) {
        return null;
      }
      final Hashtable rawDataByCycle = (Hashtable) rawDataPerStage.get(new Integer(cycleNum));
      if (rawDataByCycle == null) {
        return null;
      }
      final ArrayList imageData = new ArrayList();

      // loop through all collection points for one cycle
      final Enumeration<ArrayList> enumer = rawDataByCycle.elements();
      while (enumer.hasMoreElements()) {
        final ArrayList rawDataByCollectionPoint = enumer.nextElement();
        // exclude incomplete data
        // (only collection points with images from all mNumFilters filters are kept)
        if ((rawDataByCollectionPoint != null) && (rawDataByCollectionPoint.size() % mNumFilters == 0)) {
          imageData.addAll(rawDataByCollectionPoint);
        }
      }
      return sortRawData(imageData);
    }
  }

  //========[ CollectingCompleteEvent ]===================================================================================================
  private static class CollectingCompleteEvent
  {
    public String mRunId;
    public int mCycle;
    public int mCollectionPoint;
    public String mStageName;
    public long mTimestamp;

    public CollectingCompleteEvent(String runId, int cycle, int collectionPoint, String stageName, long timestamp)
    {
      mRunId = runId;
      mCycle = cycle;
      mCollectionPoint = collectionPoint;
      mStageName = stageName;
      mTimestamp = timestamp;
    }
  }

  /**
   * Keeps the image in memory even when a cache file is set; the file is read only when data is
   * null.
   */
  private static class RawDataImpl implements IRawData, Serializable
  {
    private int cycle;
    private String filter;
    private String runID;
    private int stageIndex;
    private int collectionIndex;
    private double[] sampleTemperature;
    private double[] endSampleTemperature;
    private Object data;

    private File mCacheFile;

    public RawDataImpl()
    {
      super();
      mCacheFile = null;
    }

    public RawDataImpl(final File cacheFile)
    {
      super();
      mCacheFile = cacheFile;

    }

    public int getCycle()
    {
      return cycle;
    }

    public void setCycle(int cycle)
    {
      this.cycle = cycle;
    }

    public Object getData()
    {
      if (data == null) {
        if (mCacheFile != null) {
          // Lazy reload: the first call after data became null fills it from the cache file.
          data = Utilities.convertFileToByteArray(mCacheFile);
        }
      }

      return data;
    }

    public void setData(Object data)
    {
      if (mCacheFile != null && data != null) {
        // save image data to file
        if (data instanceof byte[]) {
          Utilities.saveByteArrayToFile(mCacheFile, (byte[]) data);
        } else {
          // Objects other than byte[] are serialized to bytes before being written to the cache
          // file.
          Utilities.saveByteArrayToFile(mCacheFile, Utilities.objectToByteArray(data));
        }

      }
      this.data = data;
    }

    public String getFilter()
    {
      return filter;
    }

    public void setFilter(String filter)
    {
      this.filter = filter;
    }

    public int getCollectionPointIndex()
    {
      return collectionIndex;
    }

    public void setCollectionPointIndex(int index)
    {
      this.collectionIndex = index;
    }

    public int getStageIndex()
    {
      return this.stageIndex;
    }

    public void setStageIndex(int index)
    {
      this.stageIndex = index;
    }

    public String getRunID()
    {
      return runID;
    }

    public void setRunID(String runID)
    {
      this.runID = runID;
    }

    public double[] getSampleTemperatures()
    {
      return sampleTemperature;
    }

    public void setSampleTemperatures(final double[] temp)
    {
      sampleTemperature = temp;
    }

    public double[] getEndSampleTemperature()
    {
      return endSampleTemperature;
    }

    public void setEndSampleTemperature(final double[] temp)
    {
      endSampleTemperature = temp;
    }
  } // RawDataImpl

} // ImageBufferPerRun
