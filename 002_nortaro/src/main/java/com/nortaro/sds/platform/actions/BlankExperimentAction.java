/*
 * Opens a new, empty experiment in the experiment editor after checking that enough memory is
 * free. The experiment and the builder that edits it both come from DefaultExperimentCache. The
 * editing step is handed to SwingUtil together with the active desktop's root frame.
 */
package com.nortaro.sds.platform.actions;

import com.nortaro.sds.platform.experiment.DefaultExperimentCache;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.memory.MemoryUtils;
import com.nortaro.sds.platform.swing.action.SDSAbstractAction;
import com.nortaro.sds.platform.swing.util.SwingUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class BlankExperimentAction extends SDSAbstractAction {

    private static final long serialVersionUID = 9080970705067392821L;
    private static final Logger LOGGER = Logger.getLogger(BlankExperimentAction.class);
    private static final String NODE_INSTRUMENT = "instrument";
    private static final String DEFAULT_INSTRUMENT_TYPE = "default-instrument-type";
    
	public BlankExperimentAction() {
		super();
	}
	
	public BlankExperimentAction(String name) {
		// Every opening parenthesis is removed from the name while closing ones are kept, so
		// "Blank Experiment (New)" becomes "Blank Experiment New)".
		super(name.replace("(", ""));
                
	}
	
	public BlankExperimentAction(String name, Icon icon) {
		super(name, icon);
	}
	
	public void actionPerformed( ActionEvent e ) {

                // about 30 MB must be free to construct a new empty experiment
                if (!MemoryUtils.available(30 * 1024 * 1024)) {
                    JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop()
                        .getRootFrame(), I18nHelper.getMessage(AnalyzeAction.class,"BlankExperimentAction.LowMem"),
                        I18nHelper.getMessage(AnalyzeAction.class,"AnalyzeAction.Error"), JOptionPane.ERROR_MESSAGE);
                    return;
                }
                
                Runnable openAction = new Runnable() {
                    
                    public void run() {
                        long start = System.currentTimeMillis();                
                        IExperimentBuilder builder = DefaultExperimentCache.instance().getDefaultExperimentBuilder();
                        IExperiment experiment = DefaultExperimentCache.instance().getNewExperiment();
                        // The builder receives the experiment through a context map under the key
                        // "experiment". The elapsed time printed afterwards covers fetching the
                        // builder and experiment, building, and displaying.
                        Map<Object, Object> context = new HashMap<Object, Object>();
                        context.put("experiment", experiment );
                        builder.editExperiment(context);
                        System.out.println("Blank experiment displayed: " + (System.currentTimeMillis() - start) + " ms");
                    }
                };

                Component window = Application.getInstance().getActiveDesktop().getRootFrame();
                // The open step is passed as a Runnable, so it runs under SwingUtil's control for
                // the root frame rather than directly in this method.
                SwingUtil.whileWaitingInWindowOfComponentDo(window, openAction);
	}
	
}
