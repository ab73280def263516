package com.nortaro.watt.study;

import com.nortaro.sds.platform.IUISurrogate;
import com.nortaro.sds.platform.experimentworkflow.WorkflowPanel;
import com.nortaro.sds.platform.swing.util.SwingUISurrogate;
import com.nortaro.sds.study.shared.IStudy;

/**
 * An abstract base class for the workflow panes of a study.
 * 
 * @see StudyWorkFlow
 */
public abstract class StudyWorkFlowPanel extends WorkflowPanel {

	private static final long serialVersionUID = 778459878835905868L;

	/**
	 * Hook to the model
	 */
    protected IStudy study;

    /**
     * The title area of the window which lists characteristics of the
     * study
     */
    protected StudyTitlePanel titlePanel = null;

    /**
     * initialize() runs inside this constructor after study is set, so subclass field initializers
     * have not run yet when it is called.
     */
    public StudyWorkFlowPanel(IStudy study, String name) {
        super(name);
        this.study = study;
        setName(name);
        initialize();
    }

    // Called from the constructor; subclasses build their content here
    protected abstract void initialize();

    public IUISurrogate getUISurrogate() {
        return SwingUISurrogate.getDefault();
    }

    /**
     * Created on first request and then reused for this panel.
     */
    public StudyTitlePanel getTitlePanel() {
        if (titlePanel == null) {
            titlePanel = new StudyTitlePanel(study);
        }
        return titlePanel;
    }

}
