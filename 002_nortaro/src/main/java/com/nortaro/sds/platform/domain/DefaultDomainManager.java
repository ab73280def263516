/*
 * Registers a factory and a toolset for each domain type and turns a resource URL into a
 * DomainObjectHolder. Each getter and createDomainObject first call buildExtensions, an empty hook
 * here, while hasInited is false. A path ending in .sds is converted into an .eds file beside it
 * by the defaultGeminiConvertor Spring bean, and the filePersistenceStore bean then loads that
 * file. Any other URL goes to the first registered factory that supports it. When that factory is
 * an IConverterFactory, the loaded object's type id, not the factory, fixes the domain type.
 */
package com.nortaro.sds.platform.domain;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.convertor.IGeminiConvertor;
import com.nortaro.sds.platform.persistence.IPersistenceStore;
import com.nortaro.sds.platform.persistence.PersistenceIdentifier;
import com.nortaro.sds.platform.persistence.UnsupportedDocumentTypeException;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.io.File;
import java.net.URL;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class DefaultDomainManager implements IDomainManager {

    /**
     * Searched by findDomainType, so it has to be set before a .sds load or a converter-factory
     * load.
     */
    protected DomainType[] mDomainTypes;

    /**
     * Never created in this class, so it has to be assigned before any get, put or factory search,
     * or those calls throw NullPointerException.
     */
    protected Map<DomainType, IDomainFactory> mDomainFactoryMap;

    /**
     * Same rule as the factory map: it has to be assigned before any get or put.
     */
    protected Map<DomainType, IDomainToolset> mDomainToolsetMap;

    /**
     * Checked before each lookup to decide whether buildExtensions runs first.
     */
    protected boolean hasInited = false;

    /** {@inheritDoc} */
    public IDomainFactory getDomainFactory(DomainType domainType) {
        if (!hasInited) {
            buildExtensions();
        }
        return mDomainFactoryMap.get(domainType);
    }

    public void setDomainFactory(DomainType domainType, IDomainFactory domainFactory) {
        mDomainFactoryMap.put(domainType, domainFactory);
    }

    /** {@inheritDoc} */
    public IDomainToolset getDomainToolset(DomainType domainType) {
        if (!hasInited) {
            buildExtensions();
        }
        return mDomainToolsetMap.get(domainType);
    }

    public void setDomainToolset(DomainType domainType, IDomainToolset domainToolset) {
        mDomainToolsetMap.put(domainType, domainToolset);
    }

    public DomainType[] getDomainTypes() {
        if (!hasInited) {
            buildExtensions();
        }
        return mDomainTypes;
    }

    public void setDomainTypes(DomainType[] domainTypes) {
        mDomainTypes = domainTypes;
    }

    /**
     * Returns null when conversion produced no file; the domain type is null when no registered
     * type has the experiment type's id.
     */
    private DomainObjectHolder createDomainObjectWithGeminiConverter(URL resourceUrl) {
        DomainObjectHolder holder = null;
        IExperiment convertedExperiment = loadGeminiFile(new File(getFileNameFromUrl(resourceUrl)));
        if (convertedExperiment != null) {
            holder = new DomainObjectHolder();
            holder.setDomainObject(convertedExperiment);
            holder.setDomainType(findDomainType(convertedExperiment.getExperimentType().getID()));
        }
        return holder;
    }

    public DomainObjectHolder createDomainObject(URL resourceUrl) {
        if (!hasInited) {
            buildExtensions();
        }
        // A legacy .sds file is converted to an .eds file beside it and that is opened.
        if (getFileNameFromUrl(resourceUrl).toLowerCase().endsWith(".sds")) {
            // The suffix test is case-insensitive, so X.SDS also takes this route.
            return createDomainObjectWithGeminiConverter(resourceUrl);
        }
        // Throws UnsupportedDocumentTypeException when no registered factory accepts the URL.
        IDomainFactory factory = findFactoryForResource(resourceUrl);
        Object domainObject = factory.createDomainObject(resourceUrl);
        DomainType domainObjectType = factory.getDomainType();
        // The factory's own type is replaced by the registered type whose id the loaded object
        // reports, or by null if none matches.
        if (factory instanceof IConverterFactory) {
            IConverterFactory cvtFac = (IConverterFactory) factory;
            String domainObjectTypeID = cvtFac.getDomainTypeID(domainObject);
            domainObjectType = findDomainType(domainObjectTypeID);
        }
        DomainObjectHolder holder = new DomainObjectHolder();
        holder.setDomainObject(domainObject);
        holder.setDomainType(domainObjectType);
        return holder;
    }

    /**
     * Linear scan that returns the first type with an equal id, or null when there is none.
     */
    private DomainType findDomainType(String id) {
        for (DomainType type : mDomainTypes) {
            if (type.getID().equals(id)) {
                return type;
            }
        }
        return null;
    }

    /**
     * Returns the first supporter in the map's iteration order, so when factories overlap the
     * winner depends on the map implementation.
     */
    public IDomainFactory findFactoryForResource(URL resourceUrl) {
        Collection<IDomainFactory> factories = mDomainFactoryMap.values();
        Iterator<IDomainFactory> iter = factories.iterator();
        while (iter.hasNext()) {
            IDomainFactory factory = iter.next();
            if (factory.supportsURL(resourceUrl)) {
                return factory;
            }
        }
        throw new UnsupportedDocumentTypeException(
                UnsupportedDocumentTypeException.UNRECOGNIZED_CONTENT);
    }

    /**
     * Empty hook that subclasses can override to fill the types, factories and toolsets before
     * first use.
     */
    protected void buildExtensions() {

    }

    /**
     * Returns null when conversion produces no file. An exception from conversion or loading is
     * rethrown as an unchecked exception.
     */
    private IExperiment loadGeminiFile(File geminiFile) {
        IExperiment experiment = null;
        File aztecFile = null;

        try {
            aztecFile = convertGeminiFile(geminiFile);
            if ((aztecFile == null) || !aztecFile.exists()) {
                return null;
            }
            IPersistenceStore store = (IPersistenceStore) SDSApplicationContextFactory.buildContext()
                    .getBean("filePersistenceStore"); //$NON-NLS-1$
            PersistenceIdentifier pi = new PersistenceIdentifier(aztecFile);
            experiment = store.load(pi);
            experiment.setFile(aztecFile);

        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }

        return experiment;

    }

    /**
     * Replaces the last four characters with .eds, so it assumes a four-character suffix:
     * C:/runs/a.sds becomes C:/runs/a.eds. The File is returned whether or not the converter wrote
     * it; loadGeminiFile checks that it exists.
     */
    private File convertGeminiFile(File geminiFile) {
        String oldname = geminiFile.getAbsolutePath();
        String newname = "";
        int len = oldname.length();
        newname = oldname.substring(0, len - 4) + ".eds";
        File aztecFile = new File(newname);
        IGeminiConvertor converter = (IGeminiConvertor) SDSApplicationContextFactory.buildContext()
                .getBean("defaultGeminiConvertor");
        converter.convert(oldname, newname);
        return aztecFile;
    }

    /**
     * A URL that does not start with file:/ also loses its first six characters.
     */
    public static String getFileNameFromUrl(URL resourceUrl) {
        String fullName = resourceUrl.toString();
        // Drops "file:/", so "file:/C:/x.sds" yields "C:/x.sds"; a path without a drive letter,
        // "file:/data/x.sds", keeps its leading slash.
        return fullName.substring(fullName.startsWith("file:/") && fullName.indexOf(':', 6) != 7 ? 5 : 6);
    }


}
