/*
 * Hosts one open study as an editor in the platform's editor framework. The constructor derives a
 * unique tab title, registers the editor with StudyEditorManager keyed by its study and builds the
 * StudyWorkFlow shown as the editor component. It keeps two flags that StudyEditorManager sets as
 * study events pass, lazily builds one of each plot data source per study, and on close asks to
 * save unsaved changes, then empties its event dispatcher and unregisters. A static field tracks
 * which editor is selected.
 */
package com.nortaro.watt.study;

import com.nortaro.sds.platform.editor.Editor;
import com.nortaro.sds.platform.editor.EditorManager;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.persistence.PersistenceIdentifier;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.study.shared.IStudy;
import com.nortaro.watt.event.GenericEventSupport;
import com.nortaro.watt.filter.StudyFilter;
import com.nortaro.watt.model.study.WattStudy;
import com.nortaro.watt.persistence.StudyFileStore;
import com.nortaro.watt.ui.common.SnapshotHelper;
import com.nortaro.watt.ui.rqmanager.plot.AmpPlotDataSource;
import com.nortaro.watt.ui.rqmanager.plot.BioGexPlotDataSource;
import com.nortaro.watt.ui.rqmanager.plot.GexPlotDataSource;
import com.nortaro.watt.ui.rqmanager.plot.MulticompPlotDataSource;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

public class StudyEditor implements Editor{

	/**
	 * Shared by all instances: handleSelection sets it, and handleDeselection or closed clear it
	 * only while it still points at that editor.
	 */
	private static StudyEditor sActiveEditor;
	
	private String name;
	private String title;
	private Icon icon;
	private StudyWorkFlow studyWorkFlow = null;
	private boolean isDirty= false;
	private boolean mNeedsAnalysis = false;
	private IStudy study;
	private StudyFilter mStudyFilter;
	private GexPlotDataSource mGexPlotDataSource;
    private BioGexPlotDataSource mBioGexPlotDataSource;
    private GexPlotDataSource mGexPlotTargetDataSource;
    private GexPlotDataSource mGexPlotSampleDataSource;
    private AmpPlotDataSource mAmpPlotDataSource;
	private MulticompPlotDataSource mMulticompPlotDataSource;
	
	/**
	 * StudyEditorManager adds and removes study event listeners here and fires events through it;
	 * cleanup empties it once the editor closes.
	 */
	private GenericEventSupport eventDispatcher = new GenericEventSupport();
	
    
	public StudyEditor(Object study) {
		this.study = (IStudy)study;
		// A random suffix gives each editor a distinct name, even for two editors on the same
		// study.
		this.name = "Study " + Math.random();

		// Defaults to the study name plus ".edm"; when the study has a persistence id, its ID is
		// cast to File and the file's name is used, so that ID must be a File.
		String title = this.study.getName() + ".edm";
		PersistenceIdentifier id = this.study.getPersistenceId();
		if (id != null) {
				title = 
					((File)id.getID()).getName();
		}
		setTitle(title);
		// Registration happens before the workflow is built; because the manager keys editors by
		// study, a second editor on the same study replaces the first in its map.
		StudyEditorManager.instance().registerStudyEditor(this);

		studyWorkFlow = new StudyWorkFlow(this.study);
	}
	
	public String getName() {
		return name;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String newTitle) {
		// The check is against the stored title, which may already have been made unique, so
		// passing the same base title again can still call the platform to make another.
		if (getTitle() == null || ! getTitle().equals(newTitle)) {
			this.title = EditorManager.getUniqueTitleStartingWith(newTitle);
        }		
	}
	
	//initialize study filter
	public StudyFilter getStudyFilter(){
		if(mStudyFilter == null)
			mStudyFilter = new StudyFilter(study);
	
		return mStudyFilter;
	}
	
	//initialize mGexPlotDataSource
	public GexPlotDataSource getGexPlotDataSource() {
	    // Each data source is built once per editor on first request and reused afterwards; this
	    // one and the sample source both set sample-first to true but remain separate instances.
	    if (null == mGexPlotDataSource) {
	        mGexPlotDataSource = new GexPlotDataSource((WattStudy) study, true);
	        mGexPlotDataSource.setSampleFirst(true);
	    }
	
	    return mGexPlotDataSource;
    }

	//initialize biological mBioGexPlotDataSource
	public BioGexPlotDataSource getBioGexPlotDataSource() {
	    if (null == mBioGexPlotDataSource) {
	    	mBioGexPlotDataSource = new BioGexPlotDataSource((WattStudy) study);
	    	mBioGexPlotDataSource.setSampleFirst(false);
	    }
	
	    return mBioGexPlotDataSource;
    }

	//initialize mGexPlotTargetDataSource
	public GexPlotDataSource getGexPlotTargetDataSource() {
	    if (null == mGexPlotTargetDataSource) {
	        mGexPlotTargetDataSource = new GexPlotDataSource((WattStudy) study, true);
	        mGexPlotTargetDataSource.setSampleFirst(false);
	    }
	
	    return mGexPlotTargetDataSource;
    }

	//initialize mGexPlotSampleDataSource
	public GexPlotDataSource getGexPlotSampleDataSource() {
	    if (null == mGexPlotSampleDataSource) {
	        mGexPlotSampleDataSource = new GexPlotDataSource((WattStudy) study, true);
	        mGexPlotSampleDataSource.setSampleFirst(true);
	    }
	
	    return mGexPlotSampleDataSource;
    }
	
	//initialize AmpPlotDataSource
	public AmpPlotDataSource getAmpPlotDataSource() {
	    if (null == mAmpPlotDataSource) {
	    	mAmpPlotDataSource = new AmpPlotDataSource((WattStudy) study);
	    	
	    }
	
	    return mAmpPlotDataSource;
    } 
	
	//initialize MulticompPlotDataSource
	public MulticompPlotDataSource getMulticompPlotDataSource() {
	    if (null == mMulticompPlotDataSource) {
	    	mMulticompPlotDataSource = new MulticompPlotDataSource((WattStudy) study);
	    	
	    }
	
	    return mMulticompPlotDataSource;
    } 
	
	public File getFile() {
		return null;
	}

	public void setFile(File file) {
	}	
	
	public boolean isDirty() {
		// Also dirty while study.isStatus(1) holds, so setIsDirty(false) alone does not make this
		// return false.
		return isDirty || study.isStatus(1);
	}
	
	public void setIsDirty(boolean isDirty) {
		this.isDirty = isDirty;
	}
	
	public boolean needsAnalysis() {
		return mNeedsAnalysis;
	}
	
	public void setNeedsAnalysis(boolean needsAnalysis) {
		mNeedsAnalysis = needsAnalysis;
	}
	
	public boolean isCloseable() {
		return  true;
	}
	
	public boolean canClose() {
		boolean closable;
		if (isDirty()) {
			int option = 
                JOptionPane.showConfirmDialog(
                        getEditorComponent(),
                        I18nHelper.getMessage(StudyEditor.class, "StudyEditor.HasChanges"),
                        I18nHelper.getMessage(StudyEditor.class, "StudyEditor.UnsavedChanges"),
                        JOptionPane.YES_NO_CANCEL_OPTION,
                        JOptionPane.WARNING_MESSAGE);
				// NO closes and discards changes, YES saves first, and any other answer, including
				// cancel or a dismissed dialog, keeps the editor open.
				switch (option) {
					case JOptionPane.NO_OPTION:
					closable = true;
					break;
				case JOptionPane.YES_OPTION:
					// save study
					StudyFileStore sfs = new StudyFileStore();
					try {
						// The store call's boolean result decides whether closing goes ahead; an
						// exception keeps the editor open and shows its message.
						closable = sfs.store(study, false);
					} catch (Exception e) {
						closable = false;
						e.printStackTrace();
						JOptionPane.showMessageDialog(getEditorComponent(), String.valueOf(e.getLocalizedMessage()),
								I18nHelper.getMessage(StudyEditor.class, "StudyEditor.UnsavedChanges"), JOptionPane.ERROR_MESSAGE);
					}
					break;
				default:
					closable = false;
					break;
				}
		} else {
			closable = true;
		}
		// Teardown runs only when closing is allowed: listeners are removed before the manager
		// drops this editor.
		if (closable)  {
			Application.getInstance().getActiveDesktop().showProgress(null,null);
			cleanup();
			StudyEditorManager.instance().closeStudyEditor(this);
		}
		return closable;
	}

	private void cleanup() {
		eventDispatcher.removeAllListeners ();
	}
	
	public JComponent getEditorComponent() {
		return studyWorkFlow;
	}
	
	public Icon getIcon() {
		if (icon==null) {
			icon = SwingUtil.getIcon(StudyEditor.class, "16_tab_study.png");
		}
		return icon;
	}

	public void handleSelection() {
		studyWorkFlow.updateActions();
		sActiveEditor = this;
	}

	public void handleDeselection() {
		// Clears only its own entry, so an editor selected before this one is deselected keeps its
		// active status.
		if (sActiveEditor == this) {
			sActiveEditor = null;
		}		
		studyWorkFlow.clearActions();
		
					
	}

	@Override
	public void closed() {
		if  (sActiveEditor == this) {
			sActiveEditor = null;
		}		
	}

	public GenericEventSupport getEventDispatcher() {
		return eventDispatcher;
	}

	public IStudy getStudy() {
		return study;
	}
	
	public void takeAndSaveSnapshot() {
		Properties props = new Properties();
		// The snapshot is taken from the workflow's analysis pane under the key
		// "studyAnalysisPane" and saved under the study name; loadAndRestoreSnapshot reads both
		// with the same values.
		SnapshotHelper snap = new SnapshotHelper(this.studyWorkFlow.mAnalysisPane);
		try {
			snap.takeSnapshot("studyAnalysisPane", props);
			SnapshotHelper.saveProperties(study.getName(), props);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public void loadAndRestoreSnapshot() {
		SnapshotHelper snap = new SnapshotHelper(this.studyWorkFlow.mAnalysisPane);
		try {
			Properties oldSnap = SnapshotHelper.loadProperties(study.getName());
			snap.restoreSnapshot("studyAnalysisPane", oldSnap);
		} catch (IOException e) {
			e.printStackTrace();
			// Unlike saving, a load failure is rethrown as an unchecked exception after being
			// printed.
			throw new RuntimeException (e);
		}
	}
	
	public static StudyEditor getActiveEditor() {
		return sActiveEditor;
	}

}
