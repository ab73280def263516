package com.nortaro.sds.study.shared;

import com.nortaro.sds.platform.persistence.PersistenceIdentifier;

import java.awt.Color;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Base of a study: name, description, properties, status bits, plate results by plate name,
 * colors by sample/target name and analysis sessions.
 */
public abstract class SimpleStudy implements IStudy
{
	/** The name's event, the one the study's views listen for. */
	public static final String PROP_NAME = "Study Name";
	public static final String PROP_DESCRIPTION = "description";

	protected String mName;
	protected String mDescription;
	protected Date mDateModified;
	protected PersistenceIdentifier mPersistenceId;
	protected int mStatus;
	protected Map mAnalysisSettings;
	protected Properties mProperties = new Properties();
	protected Map<String, SimplePlateResult> mPlateMap = new LinkedHashMap<String, SimplePlateResult>();
	protected Map<String, Color> mColorMap = new HashMap<String, Color>();
	protected List<IStudyAnalysisSession> mSessions = new ArrayList<IStudyAnalysisSession>();
	protected IStudyAnalysisSession mCurrentSession;
	protected PropertyChangeSupport mSupport = new PropertyChangeSupport(this);

	public SimpleStudy(String aName, String aDescription)
	{
		mName = aName;
		mDescription = aDescription;
	}

	public String getName()
	{
		return mName;
	}

	public void setName(String aName)
	{
		String old = mName;
		mName = aName;
		mSupport.firePropertyChange(PROP_NAME, old, aName);
	}

	public String getDescription()
	{
		return mDescription;
	}

	public void setDescription(String aDescription)
	{
		String old = mDescription;
		mDescription = aDescription;
		mSupport.firePropertyChange(PROP_DESCRIPTION, old, aDescription);
	}

	public Date getDateModified()
	{
		return mDateModified;
	}

	public void setDateModified(Date aDate)
	{
		mDateModified = aDate;
	}

	public PersistenceIdentifier getPersistenceId()
	{
		return mPersistenceId;
	}

	public void setPersistenceId(PersistenceIdentifier id)
	{
		mPersistenceId = id;
	}

	public boolean isStatus(int status)
	{
		return (mStatus & status) != 0;
	}

	public Map getAnalysisSettings()
	{
		return mAnalysisSettings;
	}

	/** The plate results, one per plate (experiment) of the study. */
	public Collection<SimplePlateResult> getPlates()
	{
		return mPlateMap.values();
	}

	/** Removes the results of the named plate; true when the study held them. */
	public boolean remove(String plateName)
	{
		return mPlateMap.remove(plateName) != null;
	}

	/** Colors of the samples, targets and biological groups by name. */
	public Map<String, Color> getColorMap()
	{
		return mColorMap;
	}

	public void addAnalysisSession(IStudyAnalysisSession session)
	{
		mSessions.add(session);
	}

	public IStudyAnalysisSession getCurrentSession()
	{
		return mCurrentSession;
	}

	/** Fires "analysisSession", on which the views show the study's type. */
	public void setCurrentSession(IStudyAnalysisSession session)
	{
		IStudyAnalysisSession old = mCurrentSession;
		mCurrentSession = session;
		mSupport.firePropertyChange("analysisSession", old, session);
	}

	public PropertyChangeSupport getPropertyChangeSupport()
	{
		return mSupport;
	}

	protected boolean somebodyCares(String propertyName)
	{
		return mSupport.hasListeners(propertyName);
	}
}
