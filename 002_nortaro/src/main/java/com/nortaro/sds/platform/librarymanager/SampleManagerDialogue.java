package com.nortaro.sds.platform.librarymanager;

import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.sample.ISampleManager;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.Frame;
import java.util.List;

import javax.swing.JComponent;

/** SampleManagerDialogue provides the user interface for the managing samples.
 *
 * @see AbstractItemManagerDialogue
 * @see SampleManagerPanel
 */
public class SampleManagerDialogue
        extends AbstractItemManagerDialogue<ISample>
{
    private static final long serialVersionUID = 1L;
    private static final String SAMPLE_MANAGER_BEAN_KEY = "sampleManager";
    private static
    final I18nHelper I18N_HELPER = new I18nHelper(SampleManagerDialogue.class);

    private ISampleManager mSampleManager;

    /**
     * Create a new SampleManagerDialogue.
     * @param owner the Frame that owns the dialogue.
     */
    public SampleManagerDialogue(Frame owner)
    {
        // External-use selection is off by default.
        this(owner, false);
    }

    /**
     * Create a new SampleManagerDialogue with the specified
     * enableSelectForExternalUse flag.
     * @param owner the Frame that owns the dialogue.
     * @param enableSelectForExternalUse flag that determines if external use is
     *        supported.
     */
    public SampleManagerDialogue(Frame owner,
                                 boolean enableSelectForExternalUse)
    {
        super(owner, enableSelectForExternalUse, null);
        // The help id must match SampleManagerPanel.getHelpActionKey(). The cast fails if the
        // content pane is not a JComponent.
        AztecHelpManager.enableHelpForComponent
                (((JComponent) getContentPane()), "Help.addSamplesDialog");
    }

    /**
     * The title is looked up from resources on every call, so setTitle does not change what this
     * returns.
     */
    @Override
    public String getTitle()
    {
        return I18N_HELPER.getMessage("SampleManagerDialogue.title");
    }

    @Override
    protected AbstractItemManagerPanel createManagerPanel()
    {
        SampleManagerPanel sampleManagerPanel =
                new SampleManagerPanel(getSampleManager());
        return sampleManagerPanel;
    }

    @Override
    protected String getExitActionPropertyKey()
    {
        return "SampleManagerDialogue.mExitAction";
    }

    /**
     * Looks up the "sampleManager" bean on first call and caches it. Later calls reuse the same
     * manager and do not build the context again. The cast fails if the bean is not an
     * ISampleManager.
     */
    protected ISampleManager getSampleManager()
    {
        if (mSampleManager == null)
        {
            mSampleManager =
                    (ISampleManager)
                            SDSApplicationContextFactory.buildContext().
                                    getBean(SAMPLE_MANAGER_BEAN_KEY);
        }
        return mSampleManager;
    }

    @Override
    protected boolean isDyesSupported()
    {
        return true;
    }

    @Override
    protected String getSelectActionPropertyKey()
    {
        return "SampleManagerDialogue.mSelectAction";
    }

    @Override
    public List<ISample> getSelectedItemsList()
    {
        return super.getSelectedItemsList();
    }
}
