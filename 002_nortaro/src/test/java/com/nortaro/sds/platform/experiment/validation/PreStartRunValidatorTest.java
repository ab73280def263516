/*
 * Tests the checks made before a run starts. The instrument-type validator compares the
 * experiment's instrument type with the instrument's. The validator group runs its members in list
 * order and stops at the first one that throws InvalidStateException. A protocol with only a
 * pre-read stage is expected to pass protocol validation. Each experiment is wrapped in a
 * DomainObjectHolder and each instrument is a dynamic proxy, so each test supplies only what the
 * validators ask for.
 */
package com.nortaro.sds.platform.experiment.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.domain.DomainObjectHolder;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.service.ExperimentUsecaseController.IPreStartRunValidator;
import com.nortaro.sds.platform.experiment.service.ExperimentUsecaseController.IPreStartRunValidator.InvalidStateException;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocolConstraints;
import com.nortaro.sds.platform.tcprotocol.TCStage;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;
import com.nortaro.sds.platform.tcprotocol.TCStep;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The checks made before a run is started on an instrument.
 */
public class PreStartRunValidatorTest {

    /** An instrument of the given type, connected or not; it answers nothing else. */
    private static IInstrument instrument(final String type, final boolean connected) {
        // The proxy answers only getTypeString and isConnected. Any other call throws
        // UnsupportedOperationException naming the method, so a validator that reads more of the
        // instrument fails the test instead of getting a null or default value.
        return (IInstrument) Proxy.newProxyInstance(IInstrument.class.getClassLoader(), new Class[] {IInstrument.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("getTypeString")) {
                        return type;
                    }
                    if (method.getName().equals("isConnected")) {
                        return connected;
                    }
                    throw new UnsupportedOperationException(method.getName());
                });
    }

    /**
     * Builds a fresh experiment with the given instrument type id and wraps it in a holder, which
     * is the form validate receives.
     */
    private static DomainObjectHolder holder(String instrumentType) {
        IExperiment experiment = ModelFactory.newExperiment();
        experiment.setInstrumentTypeId(instrumentType);
        DomainObjectHolder holder = new DomainObjectHolder();
        holder.setDomainObject(experiment);
        return holder;
    }

    @Test
    public void anExperimentOfAnotherInstrumentTypeIsRefused() throws Exception {
        PreStartRunInstrumentTypeValidator validator = new PreStartRunInstrumentTypeValidator();

        // Matching types on both sides must pass. The refused type in the next call begins with
        // the instrument's type, so a prefix comparison would not be enough to refuse it.
        validator.validate(holder("stepone"), instrument("stepone", true));
        try {
            validator.validate(holder("steponeplus"), instrument("stepone", true));
            fail("an experiment of another instrument type may not run");
        } catch (InvalidStateException expected) {
            // expected
        }
    }

    @Test
    public void theGroupStopsAtTheFirstRefusal() throws Exception {
        final List<String> ran = new ArrayList<String>();
        // Records each call by name and never throws, so only the connection validator between the
        // two recorder entries can stop the group.
        IPreStartRunValidator recorder = new IPreStartRunValidator() {
            public void validate(DomainObjectHolder holder, IInstrument instrument) {
                ran.add("recorder");
            }

            public String getName() {
                return "recorder";
            }
        };
        PreStartRunValidatorGroup group = new PreStartRunValidatorGroup();
        // The order is recorder, connection check, recorder, with the same recorder instance
        // listed twice.
        group.setValidates(Arrays.asList(recorder, new PreStartRunInstrumentConnectionValidator(), recorder));

        // With a connected instrument, all three validators pass and the recorder runs twice,
        // giving a count of 2.
        group.validate(holder("stepone"), instrument("stepone", true));
        assertEquals(2, ran.size());

        // Cleared so that the next count covers only the run with the disconnected instrument.
        ran.clear();
        try {
            group.validate(holder("stepone"), instrument("stepone", false));
            fail("a run may not start on an instrument that is not connected");
        } catch (InvalidStateException expected) {
            // Only the first recorder ran: the group stopped at the connection check and never
            // reached the third entry.
            assertEquals(1, ran.size());
        }
    }

    @Test
    public void aProtocolWithAPreReadButNoPostReadPassesTheProtocolCheck() throws Exception {
        // A protocol with one stage flagged PRE_READ and one step. validateProtocol must return
        // without throwing even though no post-read stage follows.
        TCProtocol protocol = new TCProtocol(new TCProtocolConstraints(), 1);
        TCStage preRead = new TCStage(1);
        preRead.setStageFlag(TCStageFlag.PRE_READ);
        preRead.addStep(new TCStep(1, 100.0, new double[] {60.0}, 60));
        protocol.addStage(preRead);

        protocol.validateProtocol();
    }
}
