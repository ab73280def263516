/*
 * Shared entry point for export work: it loads, saves and removes configurations through the
 * exportable's configuration manager, runs an export for one content, opens the produced files,
 * and reports each of these operations to registered IExportEventListener objects. Each operation
 * method fires its event from a finally block, so listeners hear of failures as well as successes
 * through the success flag. Two static helpers fetch the experiment builder and an export factory
 * through the application context.
 */
package com.nortaro.sds.platform.export.editor;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.experiment.service.IExperimentTypeManager;
import com.nortaro.sds.platform.export.IExportConfiguration;
import com.nortaro.sds.platform.export.IExportData;
import com.nortaro.sds.platform.export.IExportEventListener;
import com.nortaro.sds.platform.export.IExportFactory;
import com.nortaro.sds.platform.export.IExportGenerator;
import com.nortaro.sds.platform.export.IExportPreference;
import com.nortaro.sds.platform.export.IExportable;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.Desktop;
import java.io.File;
import java.util.EventListener;
import java.util.Iterator;

import javax.swing.event.EventListenerList;

import org.apache.log4j.Logger;

/**
 * This acts as the mediator and facade for accessing the core data exporting
 * services. The work is abstracted out into a "Mediator" which hides the
 * details of the implementation to key classes that need to know nothing of the
 * each others implementation. This Controller is a Singleton meaning there only
 * exists 1 instance at any given moment in time.
 */
public class ExportController
{
  private static final Logger LOGGER = Logger.getLogger(ExportController.class);
  private static ExportController mSingleton;
  protected EventListenerList mListeners;

  /**
   * Private constructor
   */
  private ExportController()
  {
    mListeners = new EventListenerList();
  }

  /**
   * Lazily creates the single instance; the method is synchronized so concurrent first calls
   * cannot create two.
   */
  public static final synchronized ExportController getInstance()
  {
    if (mSingleton == null)
    {
      mSingleton = new ExportController();
    }

    return mSingleton;
  }

  public void addExportEventListener(IExportEventListener listener)
  {
    if (listener == null)
    {
      return;
    }

    synchronized (mListeners)
    {
      mListeners.add(IExportEventListener.class, listener);
    }
  }

  /**
   * EventListenerList stores a flat array of class and listener pairs, so the loop steps by two,
   * matches the listener by identity and removes it under whichever class it was added with.
   */
  public void removeExportEventListener(IExportEventListener listener)
  {
    synchronized (mListeners)
    {
      Object[] listeners = mListeners.getListenerList();
      for (int i = 0, length = listeners.length; i < length; i += 2)
      {
        if (listeners[i + 1] == listener)
        {
          mListeners.remove((Class) listeners[i], (EventListener) listeners[i + 1]);
        }
      }
    }
  }

  /**
   * The two loaders differ only in the flag passed to the manager's load.
   */
  public IExportConfiguration getDefaultExportConfig(IExportable exportable)
  {
    return exportable.getExportConfigurationManager().load(true);
  }

  public IExportConfiguration loadExportConfig(IExportable exportable)
  {
    return exportable.getExportConfigurationManager().load(false);
  }

  /**
   * No event is fired when config is null or includes no content.
   */
  public void openExportFiles(IExportConfiguration config)
  {
    if (config == null)
    {
      return;
    }

    Iterator<IExportPreference> i = config.getContentsIncluded().iterator();

    if (!i.hasNext())
    {
      return;
    }

    boolean success = true;
    try
    {
      while (i.hasNext())
      {
        IExportPreference pref = i.next();

        // the file is opened with the application associated with its type
        Desktop.getDesktop().open(new File(pref.getFilePath()));

        if (config.getUseSingleFile())
        {
          // break after loading single concat file
          break;
        }
      }
    }
    catch (Exception e)
    {
      // The first failure ends the loop, so any later files stay unopened and the event reports
      // false.
      success = false;
      LOGGER.error(e);
    }
    finally
    {
      fireExportEvent(ExportEventType.OPEN_EXPORTED_FILES, success);
    }
  }

  /**
   * If the manager throws, the exception propagates, but the REMOVE_CONFIG event still fires with
   * false.
   */
  public boolean removeExportConfig(IExportable exportable, IExportConfiguration config)
  {
    boolean success = false;

    try
    {
      success = exportable.getExportConfigurationManager().remove(config);
    }
    finally
    {
      fireExportEvent(ExportEventType.REMOVE_CONFIG, success);
    }

    return success;
  }

  /**
   * Same pattern as removal: the SAVE_CONFIG event always fires, reporting false when the manager
   * throws.
   */
  public boolean saveExportConfig(IExportable exportable, IExportConfiguration config)
  {
    boolean success = false;

    try
    {
      success = exportable.getExportConfigurationManager().save(config);
    }
    finally
    {
      fireExportEvent(ExportEventType.SAVE_CONFIG, success);
    }

    return success;
  }

  /**
   * Sets the factory's output format from the preference, generates export data from the info's
   * table, hands the data and exporter to the task, and calls go. On any exception the task is
   * marked completed and unsuccessful and is still returned, so callers always get a task to
   * inspect; the START_EXPORT event reports only whether these steps raised no exception.
   */
  public ExporterTask startExport(IExportable exportable, CustomizedExportInfo exportInfo)
  {
    ExporterTask task = new ExporterTask();

    boolean success = true;
    try
    {
      IExportFactory factory = exportable.getExportFactory(exportInfo.getPreference().getType());
      factory.setOutputFormat(exportInfo.getPreference().getOutputFormat());

      IExportGenerator generator = factory.getGenerator();
      generator.setPreferences(exportInfo.getPreference());
      generator.setMaster(exportable);

      task.setPreferences(exportInfo.getPreference());

      IExportData data = generator.generate(exportInfo.getTabularDataSource(), factory.getSettings(exportable));
      task.setData(data);
      task.setExporter(factory.getExporter());
      task.go();
    }
    catch (Exception e)
    {
      e.printStackTrace();

      success = false;

      task.setCompleted(true);
      task.setSuccessful(false);

      LOGGER.error(e);
      return task;
    }
    finally
    {
      fireExportEvent(ExportEventType.START_EXPORT, success);
    }

    return task;
  }

  private void fireExportEvent(ExportEventType type, boolean isSuccess)
  {
    ExportEvent event = new ExportEvent(this, type);
    event.setOperationSuccess(isSuccess);
    fireExportEvent(event);
  }

  public void fireExportEvent(ExportEvent event)
  {
    IExportEventListener[] listeners = null;

    synchronized (mListeners)
    {
      // Listeners are copied out under the lock, so listeners may register or unregister while the
      // event is being delivered.
      listeners = mListeners
          .getListeners(IExportEventListener.class);
    }

    synchronized (listeners)
    {
      for (int i = 0, count = listeners.length; i < count; i++)
      {
        // A failing listener is logged and skipped, so the remaining listeners still receive the
        // event.
        try
        {
          listeners[i].stateChanged(event);
        }
        catch (Throwable ex)
        {
          LOGGER.error(ex);
        }
      }
    }
  }

  /**
   * Convenience select for 1 experiment builder
   */
  public static final IExperimentBuilder getExperimentBuilder(IExperiment experiment)
  {
    // Looks up the type manager bean from the application context and picks the builder by the
    // experiment type's ID.
    IExperimentTypeManager man = (IExperimentTypeManager)SDSApplicationContextFactory.buildContext().getBean("experimentTypeManager");
    return man.getExperimentBuilder(experiment.getExperimentType().getID());
  }

  /**
   * Convenience select for 1 experiment export factory
   */
  public static final IExportFactory getExportFactory(IExperiment experiment, IExportPreference preference)
  {
    // The returned factory already has the preference's output format set.
    IExportFactory factory = ExportController.getExperimentBuilder(experiment).getExportFactory(preference.getType());
    factory.setOutputFormat(preference.getOutputFormat());

    return factory;
  }
}
