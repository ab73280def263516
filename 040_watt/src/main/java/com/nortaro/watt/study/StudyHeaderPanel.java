/*
 * Builds the header of a study workflow panel: a title row holding the parent panel's title plus
 * an analysis toolbar, and below it the study's filter panel. The toolbar's extra button lets the
 * user hide or show the filter panel. `enableFilterPanel` can disable that button from outside.
 * The user's last choice is kept in `mIsFilterShown`, so the panel returns to that state when it
 * is enabled again.
 */
package com.nortaro.watt.study;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.AztecButton;
import com.nortaro.sds.study.shared.IStudy;
import com.nortaro.watt.filter.StudyFilterPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;

public class StudyHeaderPanel extends JPanel
{

  private final static String HIDE = I18nHelper.getMessage(StudyHeaderPanel.class, "StudyHeaderPanel.HIDE");

  private final static String SHOW = I18nHelper.getMessage(StudyHeaderPanel.class, "StudyHeaderPanel.SHOW");

  private IStudy mStudy;
  private StudyWorkFlowPanel mParentPanel;
  private StudyFilterPanel mFilterPanel;
  private JButton mHideFiltersButton;
  /**
   * The user's own hide/show choice, flipped only by the button. `enableFilterPanel` reads it but
   * never changes it.
   */
  private boolean mIsFilterShown = true;

  public StudyHeaderPanel(IStudy study, StudyWorkFlowPanel parentPanel)
  {
    this.setOpaque(false);
    mStudy = study;
    mParentPanel = parentPanel;
    BorderLayout layout = new BorderLayout();
    this.setLayout(layout);

    // `createTitlePanel` reads `mParentPanel` and `mStudy`, and creates `mHideFiltersButton`, so
    // it must run after those fields are set. It must also run before any call to
    // `showFilterPanel` or `enableFilterPanel`.
    JPanel titlePanel = createTitlePanel();
    this.add(titlePanel, BorderLayout.NORTH);

    // The filter panel is bound to the filter of the editor that `StudyEditorManager` holds for
    // this study, so an editor must exist for the study when the header is built.
    mFilterPanel = new StudyFilterPanel(mStudy, StudyEditorManager.instance().getEditor(mStudy).getStudyFilter());
    this.add(mFilterPanel, BorderLayout.CENTER);
  }

  public void enableFilterPanel(boolean enable)
  {
    // Showing needs both conditions. With enable true but the user having hidden filters, the
    // panel stays hidden. With enable false it is hidden while `mIsFilterShown` keeps its value.
    showFilterPanel(enable && mIsFilterShown);
    mHideFiltersButton.setEnabled(enable);
  }

  protected void showFilterPanel(boolean show)
  {
    if (show)
    {
      // The panel is added back only when it is not already a child, so repeated show calls leave
      // a single filter panel in the centre.
      if (!(Arrays.asList(this.getComponents()).contains(mFilterPanel)))
        this.add(mFilterPanel, BorderLayout.CENTER);

      mHideFiltersButton.setText(HIDE);
    }
    else
    {
      this.remove(mFilterPanel);
      mHideFiltersButton.setText(SHOW);
    }
    // The parent is revalidated so the layout recomputes after the add or remove. This needs the
    // header to already sit in a container.
    this.getParent().validate();
    this.getParent().repaint();
  }

  protected JPanel createTitlePanel()
  {
    JPanel titlePanel = new JPanel(new BorderLayout());

    StudyTitlePanel topPanel = mParentPanel.getTitlePanel();
    AnalysisToolbar mAnalysisToolbar = new AnalysisToolbar(mStudy);
    mAnalysisToolbar.add(createHideFiltersButton());
    titlePanel.add(topPanel, BorderLayout.CENTER);
    titlePanel.add(mAnalysisToolbar, BorderLayout.EAST);
    return titlePanel;
  }

  private JButton createHideFiltersButton()
  {
    mHideFiltersButton = new AztecButton(AztecButton.Style.UNIVERSAL);
    mHideFiltersButton.setAction(new AbstractAction(HIDE)
    {
      public void actionPerformed(ActionEvent e)
      {
        // The choice is flipped first, so the panel and the button text then follow the new value.
        mIsFilterShown = !mIsFilterShown;
        showFilterPanel(mIsFilterShown);
      }
    });
    return mHideFiltersButton;
  }
}
