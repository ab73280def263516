/*
 * In-memory replicate group that holds its colour as a java.awt.Color and its samples as ISample
 * objects. Apart from the sample list it is a plain bean with no checks.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.sample.ISample;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * A biological replicate group of an experiment: a named, coloured set of samples.
 */
public class BiologicalReplicateGroup
{
    private String mName;

    private Color mColor;

    private String mDescription;

    private String mComments;

    /**
     * Starts as an empty list, so a new group reads as having no samples instead of null.
     */
    private List<ISample> mSampleList = new ArrayList<ISample>();

    public String getName()
    {
        return mName;
    }

    public void setName(String name)
    {
        mName = name;
    }

    public Color getColor()
    {
        return mColor;
    }

    public void setColor(Color color)
    {
        mColor = color;
    }

    public String getDescription()
    {
        return mDescription;
    }

    public void setDescription(String description)
    {
        mDescription = description;
    }

    public String getComments()
    {
        return mComments;
    }

    public void setComments(String comments)
    {
        mComments = comments;
    }

    /**
     * Returns the live list of the group's samples.
     */
    public List<ISample> getSampleList()
    {
        return mSampleList;
    }

    /**
     * Stores the caller's list itself, so later changes through either reference are shared.
     * Passing null makes getSampleList return null.
     */
    public void setSampleList(List<ISample> sampleList)
    {
        mSampleList = sampleList;
    }
}
