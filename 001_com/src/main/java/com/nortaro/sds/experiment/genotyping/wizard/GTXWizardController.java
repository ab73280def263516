/*
 * Routes view actions to the GTXWizard and its model updater, and turns
 * BusinessRuleViolationException from updates into validation results shown by the presenter.
 * Calls through getProxyUpdater pass through a dynamic proxy that handles that exception for every
 * updater interface method. changeExperimentName catches it explicitly, while changeBarcode,
 * changeOperator and changeComments call the updater directly without catching. Queries for the
 * experiment, instrument type and model are delegated to the wizard.
 */
package com.nortaro.sds.experiment.genotyping.wizard;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.flatwizard.ExperimentTab;
import com.nortaro.sds.platform.experiment.flatwizard.WizardController;
import com.nortaro.sds.platform.experiment.flatwizard.model.ExperimentModel;
import com.nortaro.sds.platform.instrument2.InstrumentType;
import com.nortaro.sds.platform.validation.BusinessRuleViolationException;
import com.nortaro.sds.platform.validation.ValidationResult;
import com.nortaro.sds.platform.wizard.ExperimentWizardType;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.Observable;

public class GTXWizardController extends WizardController {
    
    private GTXWizardPresenter presenter;
    private GTXWizardModelUpdater updater;
    private GTXWizard wizard;
    private IGTXWizardModelUpdater proxyUpdater;
    
    GTXWizardController(GTXWizard wiz, GTXWizardModel model, GTXWizardModelUpdater updater, GTXWizardPresenter presenter) {
        super(model);
        this.wizard = wiz;
        this.updater = updater;
        this.presenter = presenter;
        // The proxy covers every interface of the updater's runtime class. The cast holds because
        // the updater is passed in as an IGTXWizardModelUpdater.
        this.proxyUpdater = new GTXWizardModelUpdaterProxy(updater).getProxyForRealUpdater();
    }
    
    public IGTXWizardModelUpdater getProxyUpdater() {
        return proxyUpdater;
    }
    
    /**
     * This wizard has no tabs, so an empty list is returned.
     */
    protected List<ExperimentTab> getAllTabs() {
        return Collections.emptyList();
    }
    
    void doFinish() {
        wizard.doFinish();
    }

    void doCancel() {
        wizard.doCancel();
    }

    void changeExperimentWizard(ExperimentWizardType wizType) {
        wizard.doChangeExperimentWizard(wizType);
    }
    
    public void changeExperimentName(String name) {
        try {
            this.updater.changeExperimentName(name);
        } catch (BusinessRuleViolationException bre) {
            handleBusinessRuleViolation(bre);
        }
    }

    /**
     * The violation is reported through the presenter and not rethrown, so the caller carries on
     * normally.
     */
    private void handleBusinessRuleViolation(BusinessRuleViolationException bre) {
        ValidationResult result = bre.getValidationResult();
        this.presenter.onValidationResult(result);
    }

    public void changeBarcode(String barcode) {
        this.updater.changeBarcode(barcode);
    }

    public void changeOperator(String userName) {
        this.updater.changeOperator(userName);
    }

    public void changeComments(String comments) {
        this.updater.changeComments(comments);
    }

    public class GTXWizardModelUpdaterProxy implements InvocationHandler {
        
        private IGTXWizardModelUpdater mRealUpdater;

        public GTXWizardModelUpdaterProxy(IGTXWizardModelUpdater updater) {
            mRealUpdater = updater;
        }

        public IGTXWizardModelUpdater getProxyForRealUpdater() {
            return (IGTXWizardModelUpdater) Proxy.newProxyInstance(mRealUpdater.getClass().getClassLoader(), mRealUpdater
                    .getClass().getInterfaces(), this);
        }

        /**
         * Each call runs the same method on the real updater. A business rule violation thrown
         * inside it is reported through handleBusinessRuleViolation and null is returned. Any
         * other exception from the method is rethrown unwrapped. Failures of the reflective call
         * itself are wrapped in a RuntimeException that carries their message.
         */
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

            Object result = null;
            try {
                result = method.invoke(mRealUpdater, args);
            } catch (InvocationTargetException e) { // Throwable from the invoked method
                Throwable th = e.getCause();
                if (th instanceof BusinessRuleViolationException) {
                    handleBusinessRuleViolation((BusinessRuleViolationException) th);
                } else {
                    throw e.getTargetException();
                }
            } catch (Throwable e) {
                throw new RuntimeException("unexpected invocation exception: " + e.getMessage());
            }

            return result;
        }
    }

    /**
     * Observer notifications are ignored by this controller.
     */
    public void update(Observable o, Object arg) {
    }

    public void setInstrumentType(InstrumentType instrumentType) {
        wizard.setInstrumentType(instrumentType);
    }
    
    public String getInstrumentType() {
        return wizard.getInstrumentType();
    }

    public ExperimentModel getGTWizardModel() {
        return wizard.getGTWizardModel();
    }

    public IExperiment getExperiment() {
        return wizard.getExperiment();
    }

}
