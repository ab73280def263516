/*
 * Turns experiment document URLs into loaded experiments for the domain framework. supportsURL
 * accepts only paths ending in eds or edt. It then opens the file as a zip archive, reads the
 * document header from its manifest, and checks the header's vendor and specification title, that
 * the saving application version is not newer than the running one, and that the document format's
 * major version is at most 1. It also requires the header's document type to match this factory's
 * domain type. createDomainObject loads the file through the persistence store bean, wraps edt
 * files as templates, attaches the file and runs the support validator when that bean is present.
 */
package com.nortaro.sds.platform.experiment.service;

import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.domain.DefaultDomainManager;
import com.nortaro.sds.platform.domain.IDomainFactory;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.IExperimentSupportValidator;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.persistence.DocumentHeader;
import com.nortaro.sds.platform.persistence.IPersistenceStore;
import com.nortaro.sds.platform.persistence.IncompatibleDocumentVersionException;
import com.nortaro.sds.platform.persistence.InvalidDocumentHeaderException;
import com.nortaro.sds.platform.persistence.InvalidSupportFutrueVersionException;
import com.nortaro.sds.platform.persistence.InvalidZipFileException;
import com.nortaro.sds.platform.persistence.PersistenceException;
import com.nortaro.sds.platform.persistence.PersistenceIdentifier;
import com.nortaro.sds.platform.util.SDSFileFilter;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipException;

import org.apache.log4j.Logger;
import org.osgi.framework.Version;

public abstract class AbstractExperimentDomainFactory implements IDomainFactory {
    public static final String FILE_EXTENSION_STANDARD = "eds";
    public static final String FILE_EXTENSION_TEMPLATE = "edt";
    private static final Collection<String> SUPPORTED_FILE_EXTENSIONS =
            Arrays.asList(FILE_EXTENSION_STANDARD, FILE_EXTENSION_TEMPLATE);
    private static final String MANIFEST_ENTRY = "nortaro/sds/Manifest.mf";
    private static final String FILE = "file";
    /**
     * Length of "file:", so "file:/data/run.eds" becomes "/data/run.eds".
     */
    private static final int FILE_PROTOCOL_COUNT = 5;
    private static final Logger LOGGER = Logger.getLogger(AbstractExperimentDomainFactory.class.getName());

    @Override
    public IExperiment createDomainObject(URL resourceUrl) {
        String path;
        // File URLs are cut down to their path by hand; any other protocol is resolved to a file
        // name by DefaultDomainManager.
        if (resourceUrl.getProtocol().toLowerCase().equals(FILE)) {
            path = resourceUrl.toString().substring(FILE_PROTOCOL_COUNT);
        } else {
            path = DefaultDomainManager.getFileNameFromUrl(resourceUrl);
        }
        IPersistenceStore store = (IPersistenceStore) SDSApplicationContextFactory.buildContext().
                getBean("filePersistenceStore");
        IExperimentSupportValidator validator = (IExperimentSupportValidator) SDSApplicationContextFactory.buildContext().
                getBean("experimentsupportvalidator");
        File file = null;
        file = new File(path);
        PersistenceIdentifier pi = new PersistenceIdentifier(file);
        // The persistence store does the actual loading; this method only adds template wrapping,
        // the file reference and validation.
        IExperiment experiment = store.load(pi);
        // Template files are loaded like standard documents and then wrapped as a template built
        // from that experiment.
        if(SDSFileFilter.EDT.accept(file)){
            experiment = ModelFactory.newExperimentTemplate(experiment);
        }
        
        experiment.setFile(file);
        // Validation runs only when the context supplies the validator bean.
        if (validator != null) {
            validator.validate(experiment);
        }
        return experiment;
    }

    @Override
    public boolean supportsURL(URL resourceUrl) {
        if (resourceUrl == null) {
            return false;
        }
        String filePath;
        if (resourceUrl.getProtocol().toLowerCase().equals(FILE)) {
            filePath = resourceUrl.toString().substring(FILE_PROTOCOL_COUNT);
        } else {
            filePath = DefaultDomainManager.getFileNameFromUrl(resourceUrl);
        }
        // With no dot, lastIndexOf gives -1 and the offset 0, so the whole path is taken as the
        // suffix and fails the check below.
        int suffixOffset = 1 + filePath.lastIndexOf('.');
        String suffix = filePath.substring(suffixOffset).toLowerCase();

        if (!SUPPORTED_FILE_EXTENSIONS.contains(suffix)) {
            return false;
        }
        // The extension alone is not enough; the archive header must name this factory's domain
        // type.
        try {
            String documentType = getDocumentType(resourceUrl);
            return getDomainType().getID().equals(documentType);
        } catch (Exception e) {
            // Version problems are rethrown so the caller can report them; every other failure,
            // such as an unreadable archive or a non-numeric format version, just means the URL is
            // not supported.
            if (e instanceof IncompatibleDocumentVersionException) {
                throw ((IncompatibleDocumentVersionException) e);
            } else if (e instanceof InvalidSupportFutrueVersionException) {
                throw ((InvalidSupportFutrueVersionException) e);
            } else
                return false;
        }
    }

    /**
     * Returns the document type read from the header of the jar file
     * 
     * @param resourceUrl
     *            jar file url instance
     * @return value for document type manifest entry
     */
    public static String getDocumentType(URL resourceUrl) {
        // Checks run in order: header content and application version first, then the document
        // format version, and only then is the type read.
        DocumentHeader header = getDocumentHeader(resourceUrl);
        validateDocumentHeader(header);
        checkVersionCompatibility(header);
        String typeFromHeader = header.getDocumentType();

        return typeFromHeader;
    }

    public static DocumentHeader getDocumentHeader(URL resourceUrl) {
        if (resourceUrl.getProtocol().toLowerCase().equals(FILE)) {
            return getDocumentHeader(resourceUrl.toString().substring(FILE_PROTOCOL_COUNT));
        } else {
            return getDocumentHeader(DefaultDomainManager.getFileNameFromUrl(resourceUrl));
        }
    }

    /**
     * validate the header information for the nortaro version of the jar file and that the acutal version of jar file
     * is not later than the current APP version.
     * 
     * @param header
     */
    public static void validateDocumentHeader(DocumentHeader header) {
        // Both the vendor and the specification title must match exactly after trimming; a null in
        // either is rejected with the same exception.
        if (header.getVendor() == null || !"Applied Biosystems".equals(header.getVendor().trim()) ||
                header.getSpecificationTile() == null ||
                !"Experiment Document Specification".equals(header.getSpecificationTile().trim())) {
            throw new InvalidDocumentHeaderException(InvalidDocumentHeaderException.UNRECOGNIZED_CONTENT);
        }
        // A document saved by a newer application than the one running is refused.
        if (!isVersionLowerThan(header.getImplementationVersion(), Application.getInstance().getVersion())) {
            throw new InvalidSupportFutrueVersionException(InvalidSupportFutrueVersionException.FUTURE_APP_VERSION);
        }

    }

    private static boolean isVersionLowerThan(String versionToCheck, String threshold) {
        // Both are "<application name> v<version>"; the version follows the last " v".
        threshold = threshold.substring(threshold.lastIndexOf(" v") + 2);

        if (versionToCheck.lastIndexOf(" v") >= 0) {
            versionToCheck = versionToCheck.substring(versionToCheck.lastIndexOf(" v") + 2);
        }

        // A document whose version is "Unknown" is always accepted.
        if ("Unknown".equals(versionToCheck)) {
            return true;
        }

        // Compared as OSGi versions: "1.2.0" against a running "1.3.0" gives true, while "1.4"
        // against "1.3.0" gives false and the header is rejected.
        return (new Version(versionToCheck).compareTo(new Version(threshold)) <= 0);
    }

    private static void checkVersionCompatibility(DocumentHeader header) {
        // The supported format's major version is 1, so file versions "0.x" and "1.x" pass, while
        // "2.0" or a missing version throws.
        if ((header.getVersion() != null)  && (areVersionsCompatible("1.1.1", header.getVersion()))) {
            return;
        } else {
            throw new IncompatibleDocumentVersionException(IncompatibleDocumentVersionException.INCOMPATIBLE_VERSION);
        }
    }

    /**
     * Compares the major version numbers only.
     */
    private static boolean areVersionsCompatible(String systemVersion, String fileVersion) {
        boolean versionCompatible = false;
        String systemMajorVersion = systemVersion.split("\\.")[0];
        String fileMajorVersion = fileVersion.split("\\.")[0];
        // A non-numeric major part throws NumberFormatException rather than returning false.
        int sysVersion = Integer.parseInt(systemMajorVersion);
        int filemVersion = Integer.parseInt(fileMajorVersion);
        if (sysVersion >= filemVersion) {
            versionCompatible = true;
        }
        return versionCompatible;
    }

    /**
     * Reads the document header from the manifest of the jar file
     * 
     * @param resourcePath
     *            jar file path
     * @return the document header built from the manifest
     */
    private static DocumentHeader getDocumentHeader(String resourcePath) {
        JarFile jarFile = null;
        try {
            // Opening as a JarFile fails with ZipException when the file is not a zip archive,
            // which becomes InvalidZipFileException.
            jarFile = new JarFile(resourcePath);
            Manifest manifest = getManifest(jarFile);
            // in case there is no header info from .eds jar file
            if (manifest == null) {
                throw new InvalidDocumentHeaderException(InvalidDocumentHeaderException.UNRECOGNIZED_CONTENT);
            }
            // The header is built before the finally block closes the archive.
            return DocumentHeader.fromManifest(manifest);
        } catch (ZipException e) {
            throw new InvalidZipFileException(I18nHelper.getMessage(DefaultDomainManager.class,
                    "DefaultDomainManager.INVALID_FILE_TYPE"), e);
        } catch (IOException e) {
            throw new PersistenceException(I18nHelper.getMessage(DefaultDomainManager.class,
                    "DefaultDomainManager.CANNOT_OPEN_FILE"), e);
        } finally {
            // Runs on success and on every exception, so the archive is closed whatever the
            // outcome.
            closeJarFileQuietly(jarFile);
        }
    }

    /**
     * Get the manifest from jar file for .eds file; if the jar has no standard manifest, the manifest entry inside
     * the archive is read instead
     * 
     * @param jarFile
     *            {@link java.util.jar.JarFile}
     * @return the manifest, or null if none is found
     * @throws IOException
     */
    private static Manifest getManifest(JarFile jarFile) throws IOException {
        Manifest manifest = jarFile.getManifest();
        // it may be an .eds created by libraries other than java jar, need to search for MF file
        if (manifest == null) {
            // Falls back to the fixed manifest path inside the archive; if that entry is also
            // absent, null is returned.
            JarEntry jarEntry = jarFile.getJarEntry(MANIFEST_ENTRY);
            if (jarEntry != null)
                manifest = new Manifest(jarFile.getInputStream(jarEntry));
        }
        return manifest;
    }

    private static void closeJarFileQuietly(JarFile jarFile) {
        if (jarFile != null) {
            try {
                // A failure on close is swallowed so it cannot replace the result or the exception
                // already on its way out.
                jarFile.close();
            } catch (IOException e) {
                // Ignore!
            }
        }
    }
}
