package com.nortaro.sds.instrument.steponeplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import standin.instrument.InstrumentStandIn;

/**
 * The 96-well type through its factory, against the stand-in answering as a 96-well instrument on a
 * free loopback port.
 */
public class StepOnePlusInstrumentTest {

    @Test
    public void connectsAsTheNinetySixWellTypeWithFourFilters() throws Exception {
        File folder = Files.createTempDirectory("standin").toFile();
        InstrumentStandIn standIn = new InstrumentStandIn(folder, "steponeplus", 200);
        standIn.start(0);
        try {
            StepOnePlusInstrumentFactory factory = new StepOnePlusInstrumentFactory();
            Map<String, String> params = new HashMap<String, String>();
            params.put("command_port_number", Integer.toString(standIn.getPort()));
            params.put("socket_timeout", "15000");
            params.put("cache_images", "false");
            params.put("default_instrument_template", "default");
            factory.initFactory(params);
            Map<String, String> init = new HashMap<String, String>();
            init.put("hostname", "localhost");
            StepOnePlusInstrument instrument = (StepOnePlusInstrument) factory.newInstrument(init);
            // The type name is asserted before connect. The properties below are read only after
            // connect has returned true.
            assertEquals("96-Well Real-Time PCR Instrument", instrument.getType().getName());
            assertTrue(instrument.connect(30000));
            // The product id the instrument reports must equal the factory's own type id.
            assertEquals(factory.getInstrumentTypeID(), instrument.getProperty("INSTRUMENT_PRODUCT_ID"));
            assertEquals("4", instrument.getProperty("BLOCK_ID"));
            assertEquals("BLUE,GREEN,YELLOW,RED", instrument.getProperty("FILTER_ORDER"));
            assertEquals("4", instrument.getProperty("NUMBER_OF_FILTERS"));
            instrument.disconnect();
        } finally {
            standIn.stop();
        }
    }
}
