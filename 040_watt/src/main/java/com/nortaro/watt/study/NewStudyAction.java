/*
 * An action that opens a new, empty study: each invocation creates a WattStudy, wraps it in a
 * StudyEditor and hands it to the EditorManager to launch.
 */
package com.nortaro.watt.study;

import com.nortaro.sds.platform.actions.ContributionAction;
import com.nortaro.sds.platform.editor.Editor;
import com.nortaro.sds.platform.editor.EditorManager;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.watt.model.study.WattStudy;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class NewStudyAction extends ContributionAction
{
  private static final long serialVersionUID = 4493117935949940703L;
  private static final I18nHelper mI18nHelper = new I18nHelper( NewStudyAction.class );
  /**
   * Loaded once from this class's resources and shared by every instance.
   */
  private static final Icon STUDY_ICON = mI18nHelper.getIcon( "NewStudy.png" ); // $NON-NLS-1$

  public NewStudyAction()
  {
    setName(mI18nHelper.getMessage("NewStudyAction.Name")); //$NON-NLS-1$
    setMnemonic( mI18nHelper.getMessage( "NewStudyAction.MnemonicKey" ) );
  }

  public void actionPerformed(ActionEvent e)
  {
    // The launch is wrapped in a Runnable so that SwingUtil runs it against the active desktop's
    // root frame instead of inside this handler directly.
    Runnable openAction = new Runnable()
    {
      public void run()
      {
        WattStudy study = new WattStudy();
        Editor studyEditor = new StudyEditor( study );
        EditorManager.getInstance().launchEditor(studyEditor);
      }
    };

    Component window = Application.getInstance().getActiveDesktop().getRootFrame();

    SwingUtil.whileWaitingInWindowOfComponentDo( window, openAction);
  }

  public Icon getBigIcon()
  {
    return STUDY_ICON;
  }

  public String getBigIconDisplayName()
  {
    // The message is looked up again on every call and not cached.
    return mI18nHelper.getMessage("NewStudyAction.DisplayName"); //$NON-NLS-1$
  }
}
