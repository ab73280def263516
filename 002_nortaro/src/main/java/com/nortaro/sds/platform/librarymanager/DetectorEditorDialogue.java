/*
 * Supplies the detector-specific parts that the generic item editor dialog asks for: copying a
 * detector, building its editor panel, and looking up localized title and instructions text. The
 * panel receives the experiment's instrument type id, or null when no experiment is set.
 */
package com.nortaro.sds.platform.librarymanager;

import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.util.ModelUtils;

import java.awt.Frame;

/**
 * Provides a view dialog for editing a {@link IDetector}.
 */
public class DetectorEditorDialogue extends AbstractItemEditorDialogue<IDetector> {

  /** Serialization version for persistence and RMI. */
  private static final long serialVersionUID = 1L;

  /** {@link I18nHelper}. */
  private static final I18nHelper I18N_HELPER = new I18nHelper(DetectorEditorDialogue.class);

  /**
   * Constructs a new <code>{@link DetectorEditorDialogue}.java</code>.
   *
   * @param owner
   * @param exp
   */
  public DetectorEditorDialogue(Frame owner, IExperiment exp) {
    super(owner, exp);
  }

  @Override
  protected IDetector copyItem(IDetector source) {
    // The new detector starts from the source's name, and ModelUtils then copies the remaining
    // properties onto it.
    IDetector copy = ModelFactory.newDetector(source.getName());
    ModelUtils.copyProperties(copy, source);
    return copy;
  }

  @Override
  protected DetectorEditorPanel createEditorPanel() {
    IExperiment exp = getExperiment();
    String instrumentTypeId = exp == null ? null : exp.getInstrumentTypeId();
    return new DetectorEditorPanel(getInstructionsIconText(), instrumentTypeId);
  }

  @Override
  protected boolean isDyeSupported() {
    // dyes always supported for detectors
    return true;
  }

  @Override
  protected String getInstructions() {
    // The message key is the class name, the role word and whatever getIsNewItemDialogueKeySuffix
    // returns, so each suffix needs its own property entry.
    return I18N_HELPER.getMessage("DetectorEditorDialogue" + ".instructions" + getIsNewItemDialogueKeySuffix());
  }

  @Override
  protected String getTitleText() {
    return I18N_HELPER.getMessage("DetectorEditorDialogue" + ".title" + getIsNewItemDialogueKeySuffix());
  }
}
