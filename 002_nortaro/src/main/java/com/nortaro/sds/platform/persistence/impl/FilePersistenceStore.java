/*
 * Saves an experiment as a JAR archive and loads it back, with each part of the experiment held in
 * its own named entry. storeImpl opens one JarOutputStream on the identifier's File and writes a
 * manifest built from the experiment type. It then calls one writer per part in a fixed order, and
 * each writer starts its own entry on the shared stream. loadImpl opens the same file as a JarFile
 * and fills a fresh experiment, reading the analysis protocol and experiment info first because
 * the later readers depend on them. Raw data, temperature, calibration and result persisters are
 * injected or looked up from the Spring application context, and the serialized multicomponent
 * data is read through an object stream that resolves only a limited set of packages.
 */
package com.nortaro.sds.platform.persistence.impl;

import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.algorithms.calibration.ICalibration;
import com.nortaro.sds.platform.algorithms.calibration.ICalibrationPersister;
import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.analysis.AnalysisProtocol;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.analysis.IAnalysisFlag;
import com.nortaro.sds.platform.analysis.xml.AnalysisProtocolXmlUtil;
import com.nortaro.sds.platform.experiment.ExperimentRun;
import com.nortaro.sds.platform.experiment.ExperimentType;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.experiment.TimeTemperatureSeries;
import com.nortaro.sds.platform.experiment.service.AbstractExperimentBuilder;
import com.nortaro.sds.platform.experiment.xml.ExperimentXmlUtil;
import com.nortaro.sds.platform.instrument2.DefaultRawDataPersister;
import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.platform.instrument2.IRawDataPersister;
import com.nortaro.sds.platform.persistence.DocumentHeader;
import com.nortaro.sds.platform.persistence.FilePersistenceUtils;
import com.nortaro.sds.platform.persistence.IAnalysisResultPersister;
import com.nortaro.sds.platform.persistence.ITemperatureDataPersister;
import com.nortaro.sds.platform.persistence.MissingComponentException;
import com.nortaro.sds.platform.persistence.PersistenceException;
import com.nortaro.sds.platform.persistence.PersistenceIdentifier;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.xml.PlateXmlUtil;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.tcprotocol.ITCProtocolConstraints;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.xml.TCXmlUtil;
import com.nortaro.sds.platform.util.IOUtil;
import com.nortaro.sds.platform.util.NamedObjectKeyFactory;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;

public class FilePersistenceStore extends AbstractFilePersistenceStore
{
   private static final Logger LOGGER = Logger.getLogger(FilePersistenceStore.class);
   
   /**
    * Entry names inside the JAR; the same constants serve as keys in the skip collections passed
    * to storeImpl and loadImpl.
    */
   public static final String EXPERIMENT_ENTRY = "experiment.xml";
   
   public static final String PLATE_SETUP_ENTRY = "plate_setup.xml";
   
   public static final String TCPROTOCOL_ENTRY = "tcprotocol.xml";
   
   public static final String ANALYSIS_PROTOCOL_ENTRY = "analysis_protocol.xml";
   
   public static final String RESULT_ENTRY = "analysis_result.txt";
   
   public static final String RUN_PROTOCOL_METHOD_ENTRY = "runprotocol.method";
   
   /**
    * Text form of the multicomponent data, written through MulticomponentDataPersister by
    * writePostRIOData.
    */
   public static final String MULTICOMPONENT_DATA_ENTRY = "multicomponent_data.txt"; 
   
   /**
    * Holds the Java-serialized MulticomponentData object, written by writeMulticomponentData and
    * read back by readPostROIData.
    */
   public static final String REAL_RAW_DATA_ENTRY = "post-roi.dat";
   
   public static final String CALIBRATION_DATA_ENTRY = "calibration.dat";
   
   public static final String EXPERIMENT_RUN_ENTRY = "experiment-run.dat";
   
   /**
    * Represents the "directory" (in actual fact it's not a directory, 
    * since it only exists as a sequence of characters at the beginning of
    * an entry) where raw images are stored w/in the JAR. As a result,
    * this value has a trailing forward slash '/'.
    */
   public static final String RAW_DATA_ENTRY = "images/";
   
   /**
    * Represents the "directory" (in actual fact it's not a directory, 
    * since it only exists as a sequence of characters at the beginning of
    * an entry) where calibrations are stored w/in the JAR. As a result,
    * this value has a trailing forward slash '/'.
    */
   public static final String CALIBRATION_ENTRY = "calibrations/";
   
   /**
    * We store the temperature data in a single entry, written by the
    * temperature data persister.
    */
   public static final String TEMPERATURE_ENTRY = "logs/temperature.log";
   
   /**
    * Entry holding the run history of the experiment run.
    */
   public static final String RUNLOG_ENTRY = "logs/run.log";
   
   /**
    * Created on first use by getRawDataPersister unless set beforehand; either way its image
    * directory is RAW_DATA_ENTRY, so raw images are kept under images/.
    */
   private IRawDataPersister mRawDataPersister;
   
   /**
    * Looked up once from the application context bean defaultTemperaturePersister, then cached for
    * later saves and loads.
    */
   private ITemperatureDataPersister mTemperatureDataPersister;
   
   private IRunProtocolMethodPersister mRunProtocolMethodPersister = new RunProtocolMethodPersister();
   
   /**
    * Sets the raw data persister and points it at the images entry.
    * 
    * @param rawDataPersister
    */
   public void setRawDataPersister(IRawDataPersister rawDataPersister)
   {
      mRawDataPersister = rawDataPersister;
      // Setting the directory here makes an injected persister use the same prefix as the default
      // one; a null argument fails at this line with NullPointerException.
      mRawDataPersister.setImageDir(RAW_DATA_ENTRY);
   }
   
   public IRawDataPersister getRawDataPersister()
   {
      // Falls back to DefaultRawDataPersister when none was injected, so readRawData and
      // writeRawData always get a persister.
      if (null==mRawDataPersister)
      {
         mRawDataPersister = new DefaultRawDataPersister();
         mRawDataPersister.setImageDir(RAW_DATA_ENTRY);
      }
      return mRawDataPersister;
   }
   
   /**
    * Lazily looks up the temperature data persister from the application context.
    * 
    * @return
    */
   private ITemperatureDataPersister getTemperatureDataPersister()
   {
      if (null==mTemperatureDataPersister)
      {
         // The bean is fetched by name and cast; a bean of another type fails here with
         // ClassCastException.
         mTemperatureDataPersister = (ITemperatureDataPersister) getApplicationContext().getBean("defaultTemperaturePersister");
      }
      return mTemperatureDataPersister;
   }
   
   public int getType()
   {
      return 1;
   }

   /**
    * Always throws PersistenceException; this store works only through identifiers that already
    * carry a File.
    */
   protected PersistenceIdentifier create(final IExperiment exp, final Collection skipThese) throws PersistenceException
   {
      throw new PersistenceException(Messages.getString("FilePersistenceStore.0")); 
   }
   
   /**
    * The incoming PersistenceIdentifier will have a {@link File} reference.
    * 
    * This implementation will store everything in a JAR file.
    * 
    * @param exp
    * @param id
    * @return
    * @throws Exception
    */
   protected PersistenceIdentifier storeImpl(final IExperiment exp, final PersistenceIdentifier id, Collection skipThese) throws Exception
   {       
      // A null skip collection means skip nothing; the empty list keeps the contains checks below
      // null-safe.
      if (null==skipThese)
      {
         skipThese = Collections.emptyList();
      }
      // Stays false until every writer has finished, so the finally block knows to delete a
      // half-written file.
      boolean succeeded = false;
      
      JarOutputStream jos = null;
      FileOutputStream fos = null;
      // The identifier must hold a File; any other ID type fails here with ClassCastException.
      File file = (File) id.getID();
      try
      {
         // Opening the stream truncates any existing file at this path, so after a failed save the
         // finally block removes the file with neither old nor new content.
         fos = new FileOutputStream(file);
         // The manifest carries a DocumentHeader built from the experiment type ID; a null
         // experiment type fails here with NullPointerException before any entry is written.
         jos = new JarOutputStream(fos, new DocumentHeader(exp.getExperimentType().getID()).toManifest());
         
         // Experiment info is the one part that cannot be skipped; loadImpl throws
         // MissingComponentException for a file without it.
         writeExperimentInfo(exp, jos);
         // Each writer starts its own JarEntry on the shared stream, and putNextEntry closes the
         // previous entry; the writers must never close jos themselves.
         if (!skipThese.contains(PLATE_SETUP_ENTRY))
         {
            writePlateSetup(exp, jos);
         }
         if (!skipThese.contains(TCPROTOCOL_ENTRY))
         {
            writeTCProtocol(exp, jos);
         }
         if (!skipThese.contains(ANALYSIS_PROTOCOL_ENTRY))
         {
            writeAnalysisProtocol(exp, jos);
         }
         if (!skipThese.contains(RAW_DATA_ENTRY))
         {
            writeRawData(exp, jos);
         }
         if (!skipThese.contains(RESULT_ENTRY))
         {
            writeAnalysisResults(exp, jos);
         }
         if (!skipThese.contains(REAL_RAW_DATA_ENTRY))
         {
            writeMulticomponentData(exp, jos);
         }
         if (!skipThese.contains(MULTICOMPONENT_DATA_ENTRY))
         {
         
            writePostRIOData(exp, jos);
         
         }
         if (!skipThese.contains(CALIBRATION_ENTRY))
         {
            writeCalibrationData(exp, jos);
         }
         if (!skipThese.contains(EXPERIMENT_RUN_ENTRY))
         {
            writeExperimentRunData(exp, jos);
         }
         // Set only after every entry has been handed to the stream; the central directory is
         // written later, when jos is closed in finally.
         exp.setSavePerformed(true);
         
         succeeded = true;
         return id;
      }
      catch (IOException ioe)
      {
         // IOExceptions become a PersistenceException whose message names the file; other
         // exceptions propagate unchanged but still trigger the cleanup below.
         String message = FilePersistenceUtils.createExceptionMessage(file, ioe);
         throw new PersistenceException(message, ioe);
      }
      finally
      {
         // jos is closed before fos so that the JAR's central directory reaches the file before
         // the underlying stream is closed.
         IOUtils.closeQuietly(jos);
         IOUtils.closeQuietly(fos);
         // On any failure, including exceptions other than IOException, the partial file is
         // deleted so no truncated archive is left behind.
         if (!succeeded && file.exists())
         {
            file.delete();
         }
      }
   }
   
   private void writeExperimentRunData(IExperiment exp, JarOutputStream jos) throws Exception
   {
      // Nothing is written for an experiment without a run; both entries live under logs/ and are
      // read back by readExperimentRunData.
      if (null!= exp.getExperimentRun() )
      {
         writeTemperatureData( exp.getExperimentRun().getAllTimeTemperatureSeries(), jos );
         writeRunHistory( exp.getExperimentRun().getRunHistory(), jos );
      }
   }

   private void writeTemperatureData(Collection<TimeTemperatureSeries> series, JarOutputStream jos) throws Exception
   {
      // An empty series collection leaves out the temperature entry entirely; a null collection
      // fails on size().
      if( series.size() > 0)
      {
         JarEntry je = new JarEntry(TEMPERATURE_ENTRY);
         jos.putNextEntry(je);
         // The persister writes straight into the open entry and must leave jos open for the
         // entries that follow.
         getTemperatureDataPersister().save(jos, series);
      }
   }
   
   private void writeRunHistory(byte[] runHistory, JarOutputStream jos) throws IOException
   {
      // A null or empty history adds no entry, and on load a missing run.log leaves the run's
      // history unset.
      if (null != runHistory && runHistory.length>0)
      {
         JarEntry je = new JarEntry(RUNLOG_ENTRY);
         jos.putNextEntry(je);
         // The buffer wraps jos only to write the bytes; it is flushed but not closed, since
         // closing it would close the whole JAR stream.
         BufferedOutputStream bos = new BufferedOutputStream(jos);
      
         bos.write(runHistory, 0, runHistory.length);
         bos.flush();
      }
   }
   

   private void writeCalibrationData(IExperiment exp, JarOutputStream jos) throws IOException
   {
      Map<String, ICalibration> calibrations = exp.getAllCalibrations();
      // Calibrations are skipped when null or empty; otherwise the instrument-specific persister
      // writes them under calibrations/.
      if (null!=calibrations && calibrations.size()>0)
      {
         ICalibrationPersister p = getCalibrationPersister(exp.getInstrumentTypeId());
         p.save(jos, calibrations);
      }
   }
   
   private ICalibrationPersister getCalibrationPersister(String instrumentTypeID)
   {
      // The instrument manager comes from SDSApplicationContextFactory.buildContext, not from this
      // store's context provider, and it picks the persister by instrument type ID.
      IInstrumentManager man = (IInstrumentManager) SDSApplicationContextFactory.buildContext().getBean("instrumentManager"); 
      ICalibrationPersister cp = man.getCalibrationPersister(instrumentTypeID);
      // Pointing the persister at CALIBRATION_ENTRY makes save and load use the same prefix.
      cp.setCalibrationDir(CALIBRATION_ENTRY);
      return cp;
   }

   private void writePostRIOData(IExperiment exp, JarOutputStream jos) throws Exception
   {
      // Uses the same null check as writeMulticomponentData, so both multicomponent entries are
      // present or absent together unless one of them is skipped.
      if (null!=exp.getMulticomponentData())
      {
         JarEntry je = new JarEntry(MULTICOMPONENT_DATA_ENTRY);
         jos.putNextEntry(je);
      
         // A new persister per save, writing the text form into the open entry.
         MulticomponentDataPersister mcd = new MulticomponentDataPersister();
         mcd.writeToStream(exp.getMulticomponentData(), jos);
      }
   }
 
   private void writeMulticomponentData(IExperiment exp, JarOutputStream jos) throws IOException
   {
      if (null!=exp.getMulticomponentData())
      {
         JarEntry je = new JarEntry(REAL_RAW_DATA_ENTRY);
         jos.putNextEntry(je);
      
         // ObjectOutputStream writes its stream header into the current entry; readPostROIData
         // expects exactly one MulticomponentData object after it.
         ObjectOutputStream oos = new ObjectOutputStream(jos);
         oos.writeObject(exp.getMulticomponentData());
         // Flushing pushes the buffered object bytes into the entry before the next putNextEntry.
         oos.flush();
         // Don't close the stream!!!
      }
   }

   private void writeAnalysisResults(IExperiment exp, JarOutputStream jos) throws Exception
   {
      // Results are written only when at least one analysis session exists; the type check then
      // guards the type lookups below.
      if (exp.getAnalysisSessionMap().size() > 0)
      {
         if (null == exp.getExperimentType())
         {
            throw new IllegalStateException(Messages.getString("FilePersistenceStore.3")+exp.getName()); 
         }
         // A type without a primary result persister writes no analysis_result.txt, but its
         // contributed persisters still run.
         if (null != exp.getExperimentType().getResultPersisterName())
         {
            writeDefaultResults(exp, jos);
         }
         
         writerSecondaryResults(exp, jos);
      }
   }

   private void writerSecondaryResults(IExperiment exp, JarOutputStream jos) throws Exception
   {
      // Each contributed persister writes at most one entry, named by its alternative file name
      // and taken from the first session it supports; the break keeps it from adding a second
      // entry with the same name, which JarOutputStream would reject.
      for (String persisterName : exp.getExperimentType().getContributedResultPersisterNames())
      {
   
         IAnalysisResultPersister persister = (IAnalysisResultPersister) getApplicationContext().getBean(persisterName);
         for (AnalysisSession session : exp.getAnalysisSessionMap().values())
         {
            if (persister.canSupportAnalysisSession(session))
            {
               JarEntry je = new JarEntry(persister.getAlternativeFileName());
               jos.putNextEntry(je);
               persister.toStream(session, jos);
               break;
            }
         }
      }
   }

   private void writeDefaultResults(IExperiment exp, JarOutputStream jos) throws Exception
   {
      // The entry is created before any session is checked, so it exists, and stays empty, even
      // when no session matches.
      JarEntry je = new JarEntry(RESULT_ENTRY);
      jos.putNextEntry(je);
      
      String persisterName = exp.getExperimentType().getResultPersisterName();
      IAnalysisResultPersister persister = (IAnalysisResultPersister)  getApplicationContext().getBean(persisterName);
      // Every supported session is streamed into this one entry, one after another, in the map's
      // iteration order.
      for (AnalysisSession session : exp.getAnalysisSessionMap().values())
      {
         if (persister.canSupportAnalysisSession(session))
         {
            persister.toStream(session, jos); 
         }
      }
   }

   private void writeRawData(IExperiment exp, JarOutputStream jos) throws IOException
   {
      // With no raw data nothing is written; otherwise the persister, set to the images/ prefix,
      // writes the data.
      if (exp.getRawData().size()>0)
      {   
         getRawDataPersister().save(jos, exp.getRawData());
      }
   }
   
   private void writeAnalysisProtocol(IExperiment exp, JarOutputStream jos) throws IOException
   {
      // Without an analysis protocol no entry is written, and on load readAnalysisProtocol then
      // leaves the fresh experiment's own protocol in place.
      if (null!=exp.getAnalysisProtocol())
      {
         JarEntry je = new JarEntry(ANALYSIS_PROTOCOL_ENTRY);
         jos.putNextEntry(je);
         AnalysisProtocolXmlUtil.getInstance().writeToStream(exp.getAnalysisProtocol(), jos);
      }
   }

   private void writeTCProtocol(IExperiment exp, JarOutputStream jos) throws IOException
   {
      // The entry is opened before the sync, so an exception from syncProtocol leaves an open
      // entry that storeImpl's cleanup discards along with the file.
      JarEntry je = new JarEntry(TCPROTOCOL_ENTRY);
      jos.putNextEntry(je);
      TCXmlUtil tcUtil = TCXmlUtil.getInstance();

      // In the INIT state, or when no run protocol exists yet, syncProtocol is called first; in
      // any other state with a run protocol present, that protocol is written as it stands.
      if (exp.getRunState() == RunState.INIT || exp.getRunTCProtocol() == null)
      {
        exp.syncProtocol();
      }

      tcUtil.writeToStream(exp.getRunTCProtocol(), jos);
   }

   private void writePlateSetup(IExperiment exp, JarOutputStream jos) throws IOException
   {
      // Unlike most other parts, the plate setup has no null check and is written whenever it is
      // not skipped.
      JarEntry je = new JarEntry(PLATE_SETUP_ENTRY);
      jos.putNextEntry(je);
      PlateXmlUtil util = PlateXmlUtil.getInstance();
      util.writeToStream(exp.getPlate(), jos);
   }
   
   private void writeExperimentInfo(final IExperiment exp, JarOutputStream jos) throws IOException
   {
      JarEntry je = new JarEntry(EXPERIMENT_ENTRY);
      jos.putNextEntry(je);
      // The experiment XML is always the first entry after the manifest.
      ExperimentXmlUtil.getInstance().writeToStream(exp, jos);
   }
   
   protected void removeImpl(final PersistenceIdentifier id) throws PersistenceException
   {
      File file = (File) id.getID();

      // The result of delete is not checked, so a file that is already gone causes no error here.
      file.delete();
   }

   protected IExperiment loadImpl(final PersistenceIdentifier id, Collection skipThese) throws PersistenceException
   {
      if (null==skipThese)
      {
         skipThese = Collections.emptyList();
      }
      // A fresh model object is filled in step by step; it is returned only after every reader and
      // the block-type step below succeed.
      IExperiment exp = ModelFactory.newExperiment();
      JarFile jf = null;
      try
      {
         // The identifier must hold a File; opening throws IOException when the file is not a
         // readable ZIP/JAR archive.
         jf = new JarFile((File) id.getID());

         // The analysis protocol is read first because createSharedObjectMap, used by
         // readPlateSetup, takes the analysis flags from it.
         if (!skipThese.contains(ANALYSIS_PROTOCOL_ENTRY))
         {
            readAnalysisProtocol(exp, jf);
         }
         
         readExperimentInfo(exp, jf);
         
         // expType is read only after experiment info, since the processor lookup and
         // readAnalysisResults both use it.
         ExperimentType expType = exp.getExperimentType();
         
         /*
          * Set the processor for the new experiment instance.
          */
         exp.setExperimentProcessor(mApplicationContextProvider.getExperimentProcessor(expType));
         
         // The plate setup resolves samples, detectors, markers and flags by name through
         // createSharedObjectMap, so it must run after experiment info and the analysis protocol.
         if (!skipThese.contains(PLATE_SETUP_ENTRY))
         {
            readPlateSetup(exp, jf);
         }
         if (!skipThese.contains(TCPROTOCOL_ENTRY))
         {
            readTCProtocol(exp, jf);
         }
         // Runs after plate and protocol are read and before readCalibrationData, whose persister
         // is chosen from the experiment's instrument type ID.
         setupInstrumentTypeId(exp);
         
         if (!skipThese.contains(RAW_DATA_ENTRY))
         {
            readRawData(exp, jf);
         }
         if (!skipThese.contains(MULTICOMPONENT_DATA_ENTRY))
         {
            readPostROIData(exp, jf);
         }
         // Results are read after the plate because each persister rebuilds its sessions against
         // exp.getPlate().
         if (!skipThese.contains(RESULT_ENTRY))
         {
            readAnalysisResults(exp, jf, expType);
         }
         if (!skipThese.contains(CALIBRATION_ENTRY))
         {
            readCalibrationData(exp, jf);
         }
         if (!skipThese.contains(EXPERIMENT_RUN_ENTRY))
         {
            readExperimentRunData(exp, jf);
         }
      }
      catch (IOException ioe)
      {
         // I/O failures get a fixed localized message with the cause attached; the JarFile is
         // still closed by finally.
         throw new PersistenceException(Messages.getString("FilePersistenceStore.4"),ioe); 
      }
      catch (ClassNotFoundException cne)
      {
    	  cne.printStackTrace();
    	  throw new PersistenceException(cne.getMessage(),cne);
      }
      catch (PersistenceException persistenceEx)
      {
         // Rethrown as is so that the Throwable branch below does not wrap it a second time.
         throw persistenceEx;
      }
      catch (Throwable th)
      {
         // Any other failure, such as IllegalStateException from readDefaultResults or
         // ClassCastException from a bean lookup, is wrapped so callers only see
         // PersistenceException.
         throw new PersistenceException(th.getLocalizedMessage(), th);
      }
      finally
      {
         // Releases the file handle on both success and failure.
         IOUtil.close(jf);
      }
      /* Set the protocol's BlockTypeID and Zones properties from the plate's block type. */
      TCProtocol protocol = exp.getTCProtocol();
      // This step needs a plate and a protocol to be present, and it runs outside the try, so its
      // exceptions reach the caller unwrapped.
      BlockType blockType = exp.getPlate().getBlockType();
      protocol.setBlockID(blockType.getBlockTypeId());
      protocol.setZones(blockType.getNumOfZones());
      
      return exp;
   }

   private void readExperimentRunData(IExperiment exp, JarFile jf) throws IOException, ClassNotFoundException
   {      
      // A run object is created only if at least one run entry exists, so files from experiments
      // without a run load with no ExperimentRun.
      if (null!=jf.getJarEntry(RUNLOG_ENTRY) || null!=jf.getJarEntry(TEMPERATURE_ENTRY)) {
          ExperimentRun run = new ExperimentRun();
          exp.setExperimentRun(run);
          /* Put the blank experiment run into exp */
          exp.setExperimentRun(run);
          JarEntry je = jf.getJarEntry(RUNLOG_ENTRY);
          if (null!=je)
          {
             InputStream in = jf.getInputStream(je);
             try
             {
                // The whole run.log entry is read into memory as the raw history bytes, the same
                // bytes writeRunHistory stored.
                run.setRunHistory(IOUtils.toByteArray(in));
             }
             finally
             {
                IOUtils.closeQuietly(in);
             }
          }
          // Called only once the run exists, since readTemperatureData works on
          // exp.getExperimentRun().
          readTemperatureData(exp, jf);
       }
      
   }
   
   private void readTemperatureData( IExperiment experiment, JarFile jf) throws IOException
   {
      JarEntry je = jf.getJarEntry(TEMPERATURE_ENTRY);
      if (null!=je)
      {
         InputStream in = jf.getInputStream(je);
         // Existing series on the run are cleared before loading, so a successful load leaves
         // exactly the series from the file.
         experiment.getExperimentRun().removeAllTimeTemperatureSeries();
         try
         {
            Set<TimeTemperatureSeries> data = getTemperatureDataPersister().load(in);
            for (TimeTemperatureSeries series : data)
            {
               experiment.getExperimentRun().addTimeTemperatureSeries(series);
            }
         }
         finally
         {
            IOUtils.closeQuietly(in);
         }
      }
   }

   private void readCalibrationData(IExperiment exp, JarFile jf) 
      throws IOException, ClassNotFoundException
   {
      // Called whenever calibrations are not skipped, even for files without them; the persister
      // decides what an archive with no calibration entries yields.
      ICalibrationPersister persister = getCalibrationPersister(exp.getInstrumentTypeId());
      Map<String, ICalibration> calibrations = persister.load(jf);
      exp.setAllCalibrations(calibrations);
   }
   
   private void readAnalysisResults(IExperiment exp, JarFile jf, ExperimentType expType) throws IOException
   {
      // Default results are read first because readDefaultResults replaces the whole session map;
      // contributed sessions added afterwards are therefore kept.
      readDefaultResults(exp, jf, expType);
      
      // Each contributed persister reads only its own alternative entry, and a persister whose
      // entry is missing is skipped.
      for (String persisterName : exp.getExperimentType().getContributedResultPersisterNames())
      {
   
         IAnalysisResultPersister persister = (IAnalysisResultPersister) getApplicationContext().getBean(persisterName);
         JarEntry je = jf.getJarEntry(persister.getAlternativeFileName());
         if (null!=je)
         {
            InputStream in = jf.getInputStream(je);
            try
            {
               AnalysisSession session = persister.fromStream(in, exp.getPlate());
            
               // Sessions are keyed by session type ID, so a session whose type matches an earlier
               // one replaces it.
               exp.getAnalysisSessionMap().put(session.getSessionTypeId(), session);
            }
            finally
            {
               IOUtils.closeQuietly(in);
            }
         }
      }
   }

   private void readDefaultResults(IExperiment exp, JarFile jf, ExperimentType expType) throws IOException
   {
      JarEntry je = jf.getJarEntry(RESULT_ENTRY);
      if (null!=je)
      {
         // A results entry with no persister to read it makes the file inconsistent; loadImpl
         // wraps this IllegalStateException in a PersistenceException.
         if (null==expType || null==expType.getResultPersisterName())
         {
            throw new IllegalStateException(Messages.getString("FilePersistenceStore.1")+exp.getName()); 
         }
         InputStream in = null;
         try
         {
            in = jf.getInputStream(je);
         
            String persisterName = exp.getExperimentType().getResultPersisterName();
            IAnalysisResultPersister persister = (IAnalysisResultPersister) getApplicationContext().getBean(persisterName);
            
            AnalysisSession session = persister.fromStream(in, exp.getPlate());
            // A null session leaves the experiment's session map as it was; otherwise a new map
            // holding only this session replaces it.
            if (null!=session)
            {
               Map<String, AnalysisSession> sessionMap = new HashMap<>();
               sessionMap.put(session.getSessionTypeId(), session);
               exp.setAnalysisSessionMap(sessionMap);
            }
         }
         finally
         {
            IOUtils.closeQuietly(in);
         }
      }
   }

   private void readPostROIData(IExperiment exp, JarFile jf) 
      throws IOException, ClassNotFoundException
   {
      JarEntry je = jf.getJarEntry(REAL_RAW_DATA_ENTRY);
      if (null!=je)
      {
         ObjectInputStream ois = null;
         try
         {
            // The filtered stream restricts which classes can be instantiated from the serialized
            // entry.
            ois = newMulticomponentDataStream(jf.getInputStream(je));
            // An object of a different type fails here with ClassCastException, which loadImpl
            // wraps.
            MulticomponentData data = (MulticomponentData) ois.readObject();
            exp.setMulticomponentData(data);
         }
         finally
         {
            // Closing the object stream also closes the entry stream beneath it.
            IOUtils.closeQuietly(ois);
         }
      }
   }

   /**
    * Opens an object stream that only resolves JDK core types and the
    * platform's own model types.
    */
   private static ObjectInputStream newMulticomponentDataStream(InputStream in) throws IOException
   {
      return new ObjectInputStream(in)
      {
         protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
         {
            String name = desc.getName();
            boolean array = name.startsWith("[");
            while (name.startsWith("["))
            {
               name = name.substring(1);
            }
            if (array && name.length() == 1)
            {
               return super.resolveClass(desc);
            }
            // Object arrays wrap the class name in L and ;, so [Ljava.util.Date; is checked as
            // java.util.Date.
            if (array && name.startsWith("L") && name.endsWith(";"))
            {
               name = name.substring(1, name.length() - 1);
            }
            // Anything outside java.lang, java.util and the com.nortaro.sds packages fails with
            // InvalidClassException before resolution. That surfaces from loadImpl as a
            // PersistenceException via the IOException branch.
            if (!name.startsWith("java.lang.") && !name.startsWith("java.util.") && !name.startsWith("com.nortaro.sds."))
            {
               throw new InvalidClassException(desc.getName(), "Unexpected class in multicomponent data");
            }
            // Names that pass the check go through the normal resolution of the superclass.
            return super.resolveClass(desc);
         }
      };
   }

   private void readRawData(IExperiment exp, JarFile jf)
   {
      // Replaces the experiment's raw data with whatever the persister loads from the images/
      // entries.
      exp.setRawData(getRawDataPersister().load(jf));
   }
   
   private void readAnalysisProtocol(IExperiment exp, JarFile jf) throws IOException
   {
      JarEntry je = jf.getJarEntry(ANALYSIS_PROTOCOL_ENTRY);
      if (null!=je)
      {
      
         InputStream in = jf.getInputStream(je);
         AnalysisProtocol ap = AnalysisProtocolXmlUtil.getInstance().readFromStream(in, getApplicationContext());
         in.close();
         // A missing entry leaves the fresh experiment's own protocol untouched.
         exp.setAnalysisProtocol(ap);
      }
   }
   
   private void readTCProtocol(IExperiment exp, JarFile jf) throws IOException
   {
      JarEntry je = jf.getJarEntry(TCPROTOCOL_ENTRY);
      if (null!=je)
      {
         InputStream in = jf.getInputStream(je);
         TCXmlUtil tcUtil = TCXmlUtil.getInstance();
         // The protocol is parsed against the default constraints from AbstractExperimentBuilder;
         // loadImpl later sets block ID and zone count from the plate's block type.
         ITCProtocolConstraints constraints = AbstractExperimentBuilder.getDefaultTCProtocolConstraints();
         TCProtocol protocol = tcUtil.readFromStream(in, constraints);
         in.close();
         exp.setTCProtocol(protocol);
      }
   }

   private void readPlateSetup(IExperiment exp, JarFile jf) throws IOException
   {
      JarEntry je = jf.getJarEntry(PLATE_SETUP_ENTRY);
      if (null!=je)
      {
         InputStream in = jf.getInputStream(je);
         PlateXmlUtil plateUtil = PlateXmlUtil.getInstance();
         // The map lets the plate XML refer to samples, detectors, markers and analysis flags by
         // name and get the experiment's existing instances back.
         Map map = createSharedObjectMap(exp);
         IPlate plate = plateUtil.readFromStream(in, map);
         in.close();
         exp.setPlate(plate);
      }
   }

   private void readExperimentInfo(IExperiment exp, JarFile jf) throws IOException
   {
      JarEntry je = jf.getJarEntry(EXPERIMENT_ENTRY);
      if (null==je)
      {
         // Without experiment.xml the archive is not accepted as an experiment file at all.
         throw new MissingComponentException(MissingComponentException.UNRECOGNIZED_CONTENT);
      }
      InputStream instream = jf.getInputStream(je);
      ExperimentXmlUtil.getInstance().readFromStream(exp, instream);
      instream.close();
   }
   
   private Map createSharedObjectMap(IExperiment exp)
   {
      // Keys pair the interface type with a name, so a sample and a detector sharing a name do not
      // collide; within one type, a later duplicate name replaces the earlier entry.
      Map map = new HashMap();
      List samples = exp.getSamples();
      for (int i = 0, size = samples.size(); i < size; i++)
      {
         ISample sample = (ISample) samples.get(i);
         map.put(NamedObjectKeyFactory.INSTANCE.newInstance(ISample.class, sample.getName()), sample);
      }

      List detectors = exp.getDetectors();
      for (int i = 0, size = detectors.size(); i < size; i++)
      {
         IDetector detector = (IDetector) detectors.get(i);
         map.put(NamedObjectKeyFactory.INSTANCE.newInstance(IDetector.class, detector.getName()), detector);
      }
      
      List markers = exp.getMarkers();
      for (int i = 0, size = markers.size(); i < size; i++)
      {
         IMarker marker = (IMarker) markers.get(i);
         map.put(NamedObjectKeyFactory.INSTANCE.newInstance(IMarker.class, marker.getName()), marker);
      }
      
      // Flags are keyed by ID rather than name; a null analysis protocol fails here with
      // NullPointerException.
      for (IAnalysisFlag flag : exp.getAnalysisProtocol().getAnalysisFlags())
      {
         map.put(NamedObjectKeyFactory.INSTANCE.newInstance(IAnalysisFlag.class, flag.getId()), flag);
      }
      return map;
   }

   public ApplicationContext getApplicationContext()
   {
      // Delegates to the inherited provider, the same one loadImpl uses to find the experiment
      // processor.
      return mApplicationContextProvider.getApplicationContext();
   }
   
   public Collection findAll()
   {
      // Listing every stored experiment is not offered by file storage, so this always throws.
      throw new PersistenceException(Messages.getString("FilePersistenceStore.0")); 
   }

}
