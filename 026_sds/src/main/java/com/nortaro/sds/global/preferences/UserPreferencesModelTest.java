/*
 * Exercises UserPreferencesModel's three getter and setter pairs in one pass: it sets values and
 * reads them back, clears each field to null, then sets fresh values. Each phase builds on the
 * state left by the one before, so the order matters. setUp and tearDown only defer to TestCase.
 */
package com.nortaro.sds.global.preferences;

import junit.framework.Assert;
import junit.framework.TestCase;

public class UserPreferencesModelTest extends TestCase {

	protected void setUp() throws Exception {
		super.setUp();
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}
	
    /**
     * JUnit 3 finds this method by reflection because its name starts with "test".
     */
    public void testUserPreferencesModel() {
    	UserPreferencesModel model = new UserPreferencesModel();
    	
    	model.setAssayType("AssayType");
    	model.setContainerType("ContainerType");
    	model.setDocumentFolder("Folder");

    	Assert.assertEquals("AssayType value was changed internally", model.getAssayType(), "AssayType");
    	Assert.assertEquals("ContainerType value was changed internally", model.getContainerType(), "ContainerType");
    	Assert.assertEquals("DocumentFolder value was changed internally", model.getDocumentFolder(), "Folder");
    	
    	// The setters accept null without rejecting it, so the getters must return null here.
    	model.setAssayType(null);
    	model.setContainerType(null);
    	model.setDocumentFolder(null);

    	Assert.assertNull("AssayType not NULL", model.getAssayType());
    	Assert.assertNull("ContainerType not NULL", model.getContainerType());
    	Assert.assertNull("DocumentFolder not NULL", model.getDocumentFolder());

    	// Confirms the fields can still be reassigned after being cleared to null.
    	model.setAssayType("AssayType2");
    	model.setContainerType("ContainerType2");
    	model.setDocumentFolder("Folder2");

    	Assert.assertEquals("AssayType value was changed internally", model.getAssayType(), "AssayType2");
    	Assert.assertEquals("ContainerType value was changed internally", model.getContainerType(), "ContainerType2");
    	Assert.assertEquals("DocumentFolder value was changed internally", model.getDocumentFolder(), "Folder2");
    	
    }
}
