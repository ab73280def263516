package com.nortaro.sds.platform.portal.gtsearch.request;

import java.util.List;

/**
 * Holds one advanced query term of an assay search: keyword filter, operation, sequence, type and
 * content. GTRequestXMLUtil writes it as an AdvQuery element.
 */
public class GTAdvQuery
{

    private String keywordFilter;

    private String operation;

    private int sequence;

    private String type;

    private List<String> mContent;

    public String getKeywordFilter()
    {
        return keywordFilter;
    }

    public void setKeywordFilter(String keywordFilter)
    {
        this.keywordFilter = keywordFilter;
    }

    public String getOperation()
    {
        return operation;
    }

    public void setOperation(String operation)
    {
        this.operation = operation;
    }

    public int getSequence()
    {
        return sequence;
    }

    public void setSequence(int sequence)
    {
        this.sequence = sequence;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public List<String> getMContent()
    {
        return mContent;
    }

    public void setMContent(List<String> mContent)
    {
        this.mContent = mContent;
    }
}
