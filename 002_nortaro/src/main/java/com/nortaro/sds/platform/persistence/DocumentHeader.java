/*
 * Carries the identifying fields of a saved document, namely its type, specification title, vendor
 * and specification version, plus the implementation title and version of the program that wrote
 * it. toManifest writes these into the main attributes of a JAR Manifest, taking the
 * implementation fields from the running Application rather than from this object. fromManifest
 * reads them back, keeping the Unknown defaults when the implementation entries are absent.
 */
package com.nortaro.sds.platform.persistence;

import com.nortaro.sds.platform.framework.Application;

import java.util.jar.Attributes;
import java.util.jar.Manifest;

public class DocumentHeader {

    public static final String EXPERIMENT_DOCUMENT_SPECIFICATION = "Experiment Document Specification";

    public static final String DOCUMENT_VERSION = "1.1.1";

    public static final String APPLIED_BIOSYSTEMS = "Applied Biosystems";

    public static final String UNKNOWN = "Unknown";

    private String mVersion;
    
    private String mVendor;

    private String mSpecificationTile;

    private String mDocumentType;

    /**
     * Stays Unknown unless set explicitly or by fromManifest when the manifest carries this
     * attribute.
     */
    private String mImplementationTitle = UNKNOWN;
    
    private String mImplementationVersion = UNKNOWN;

    public DocumentHeader(String type, String tile, String vendor, String version) {
        mDocumentType = type;
        mSpecificationTile = tile;
        mVendor = vendor;
        mVersion = version;
    }
    
    public DocumentHeader(String type) {
        // Fills the specification title, vendor and version from the class constants, so only the
        // document type varies.
        this(type, EXPERIMENT_DOCUMENT_SPECIFICATION, APPLIED_BIOSYSTEMS, DOCUMENT_VERSION);
    }

    public String getDocumentType() {
        return mDocumentType;
    }

    public String getSpecificationTile() {
        return mSpecificationTile;
    }

    public String getVendor() {
        return mVendor;
    }

    public String getVersion() {
        return mVersion;
    }
    
    public Manifest toManifest() {
        Manifest manifest = new Manifest();
        Attributes attributes = manifest.getMainAttributes();
        attributes.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        attributes.put(Attributes.Name.SPECIFICATION_VENDOR, mVendor);
        attributes.put(Attributes.Name.SPECIFICATION_VERSION, mVersion);
        attributes.put(Attributes.Name.SPECIFICATION_TITLE, mSpecificationTile);
        attributes.put(Attributes.Name.CONTENT_TYPE, mDocumentType);
        // Implementation entries describe the running application, so a header read by
        // fromManifest and written again takes on the current application's title and version, not
        // the stored ones.
        attributes.put(Attributes.Name.IMPLEMENTATION_TITLE, Application.getInstance().getApplicationId());
        attributes.put(Attributes.Name.IMPLEMENTATION_VERSION, Application.getInstance().getVersion());
        return manifest;
    }

    public static DocumentHeader fromManifest(Manifest manifest) {
        Attributes attributes = manifest.getMainAttributes();
        // Any missing specification attribute comes back from getValue as null and is passed to
        // the constructor unchanged.
        String documentType = attributes.getValue(Attributes.Name.CONTENT_TYPE);
        String title = attributes.getValue(Attributes.Name.SPECIFICATION_TITLE);
        String vendor = attributes.getValue(Attributes.Name.SPECIFICATION_VENDOR);
        String version = attributes.getValue(Attributes.Name.SPECIFICATION_VERSION);        
        DocumentHeader header = new DocumentHeader(documentType, title, vendor, version);
        String implTitle = attributes.getValue(Attributes.Name.IMPLEMENTATION_TITLE);
        if (implTitle != null) {
            header.setImplementationTitle(implTitle);
        }
        String implVersion = attributes.getValue(Attributes.Name.IMPLEMENTATION_VERSION);
        if (implVersion != null) {
            header.setImplementationVersion(implVersion);
        }
        return header;
    }

    public String getImplementationTitle() {
        return mImplementationTitle;
    }

    public void setImplementationTitle(String implementationTitle) {
        mImplementationTitle = implementationTitle;
    }

    public String getImplementationVersion() {
        return mImplementationVersion;
    }
    
    public void setImplementationVersion(String implementationVersion) {
        mImplementationVersion = implementationVersion;
    }
}
