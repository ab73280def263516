/*
 * Tests pages of the genotyping design wizard and the wizard model. Before each test, the setup
 * gives the application a fresh home in a temporary folder. It points the preferences directory
 * there and copies the default thermal protocol constraints file from the classpath into the
 * config dir's tcp folder. One test feeds three samples to the samples page and reads its count
 * field. The other adds a sample to the model and checks the model's count and its observer
 * notice.
 */
package com.nortaro.sds.experiment.genotyping.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.swing.util.text.NumberTextField;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The genotyping design wizard's pages over its model, in a home with the platform's thermal
 * protocol constraints and the user preferences.
 */
public class GenotypingWizardTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Before
    public void home() throws Exception {
        // The system property stays set for the rest of the JVM, because nothing resets it.
        System.setProperty("preferences.dir", mFolder.newFolder("prefs").getPath());
        Application.getInstance().getEnvironment().setHomeDir(mFolder.getRoot().getPath());
        // The config dir is read after the home dir change above.
        File tcp = new File(Application.getInstance().getEnvironment().getConfigDir(), "tcp");
        tcp.mkdirs();
        InputStream in = getClass().getResourceAsStream("/config/tcp/default-default-default-tcconstraints.properties");
        // Files.copy throws if the target exists, which cannot happen in a new temporary folder; a
        // missing resource leaves in null and makes the copy fail.
        Files.copy(in, new File(tcp, "default-default-default-tcconstraints.properties").toPath());
        in.close();
    }

    @Test
    public void theSampleCountFieldShowsTheSamplesTheModelGives() throws Exception {
        GTXWizardModel model = new GTXWizardModel();
        // Only the model and its updater are real; the other arguments are empty strings or null.
        SamplesSetupPage page = new SamplesSetupPage("", "", "", null, null,
                new GTXWizardController(null, model, new GTXWizardModelUpdater(model), null), model);

        List<ISample> samples = new ArrayList<ISample>();
        for (int i = 0; i < 3; i++) {
            samples.add(ModelFactory.newSample("S" + i));
        }
        page.updateSamples(samples);
        // the sample count field
        assertEquals(3, ((NumberTextField) page.getDefaultFocusComponent()).getCurrentValue().intValue());
    }

    @Test
    public void addingASampleAddsItToTheModelAndTellsItsObservers() {
        GTXWizardModel model = new GTXWizardModel();
        final List<Object> told = new ArrayList<Object>();
        model.addObserver(new Observer() {
            public void update(Observable o, Object property) {
                told.add(property);
            }
        });
        model.addSample();
        // One call gives a size of 2, so a new model already holds one sample.
        assertEquals(2, model.getSamples().size());
        // Observers are told with the property name "Samples".
        assertTrue(told.contains("Samples"));
    }
}
