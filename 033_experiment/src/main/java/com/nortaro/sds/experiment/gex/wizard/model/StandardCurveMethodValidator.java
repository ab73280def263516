package com.nortaro.sds.experiment.gex.wizard.model;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.validation.IValidationCapable;
import com.nortaro.sds.platform.validation.ValidationResult;

/**
 * This class implements a validation capable interface to encapsulate all validation logic.
 * <p>
 * It supports comprehensive or individual property validations and implements the
 * IValidationCapable interface.
 * 
 */
public class StandardCurveMethodValidator
    implements IValidationCapable
{

    // MEMBERS
    private StandardCurveMethod mModel;

    /**
     * Simple Constructor
     * 
     * @param model_
     *            the model this validator checks
     */
    public StandardCurveMethodValidator(StandardCurveMethod model_)
    {
        mModel = model_;
    }

    /*
     * Implements the IValidationCapable interface, and validates all properties of the model.
     */
    public ValidationResult validate()
    {
        // Reads the current counts from the model on each call and merges the messages of all
        // three checks.
        ValidationResult _rtn = new ValidationResult();

        // validate standard curve count
        _rtn.addAll(validateStandardCurveCount(mModel.getStandardCurveCount()).getMessages());
        // validate standard dilution point count
        _rtn.addAll(validateStandardCurveDilutionPoints(mModel.getStandardCurveDilutionPoints()).getMessages());
        // validate standard replicate count
        _rtn.addAll(validateStandardCurveReplicateCount(mModel.getStandardCurveReplicateCount()).getMessages());

        return _rtn;
    }

    /*
     * Implements the IValidationCapable interface, and pass validation for specific properties along to appropriate
     * methods.
     */
    public ValidationResult validate(Object propertyName_, Object value_)
    {
        // The value must be an Integer, or the cast throws ClassCastException. A null property
        // name throws NullPointerException.
        ValidationResult _rtn = null; // handles validation of this class

        if (propertyName_.equals(StandardCurveMethod.STANDARD_CURVE_COUNT_KEY))
        {
            Integer standardCurveCount_ = Integer.valueOf(((Integer) value_).intValue());
            _rtn = validateStandardCurveCount(standardCurveCount_);
        }
        else if (propertyName_.equals(StandardCurveMethod.STANDARD_CURVE_DILUTION_POINT_COUNT_KEY))
        {
            Integer standardCurveDilutionPointCount_ = Integer.valueOf(((Integer) value_).intValue());
            _rtn = validateStandardCurveDilutionPoints(standardCurveDilutionPointCount_);
        }
        else if (propertyName_.equals(StandardCurveMethod.STANDARD_CURVE_REPLICATES_KEY))
        {
            Integer standardCurveReplicateCount_ = Integer.valueOf(((Integer) value_).intValue());
            _rtn = validateStandardCurveReplicateCount(standardCurveReplicateCount_);
        }
        else
        {
            // the field is not recognized.
            throw new IllegalArgumentException(I18nHelper.getMessage(StandardCurveMethodValidator.class, "StandardCurveMethodValidator.INVALID_PROPERTY") + propertyName_);
        }

        return _rtn;
    }

    /**
     * Warns the user when no standard curve is defined.
     * 
     * @return ValidationResult the result of the check
     */
    private ValidationResult validateStandardCurveCount(final int standardCurveCount_)
    {
        ValidationResult _rtn = new ValidationResult();

        // Zero curves is reported as a warning, not an error.
        if (standardCurveCount_ <= 0)
        {
            _rtn.addWarning(I18nHelper.getMessage(StandardCurveMethodValidator.class, "StandardCurveMethodValidator.WARNING"));
        }

        return _rtn;
    }

    /**
     * Ensure the value falls within a range that the user interface specifies.
     * 
     * @param standardCurveDilutionPointCount
     *            assumed to be between 2 and max (column count * row count for selected plate type)
     * @return ValidationResult the result of the check
     */
    private ValidationResult validateStandardCurveDilutionPoints(final int standardCurveDilutionPointCount)
    {
        ValidationResult _rtn = new ValidationResult();

        // The upper bound is the plate's well count. For example, 8 rows by 12 columns gives 96,
        // so 2 to 96 dilution points are accepted.
        final int plateWellCount = (mModel.getModel().getPlateType().getColumnCount() * mModel.getModel().getPlateType().getRowCount());

        if ((standardCurveDilutionPointCount < 2) || (standardCurveDilutionPointCount > plateWellCount))
        {
            _rtn.addError(I18nHelper.getMessage(StandardCurveMethodValidator.class, "StandardCurveMethodValidator.ERROR") + plateWellCount + I18nHelper.getMessage(StandardCurveMethodValidator.class, "StandardCurveMethodValidator.DOT"), StandardCurveMethod.STANDARD_CURVE_DILUTION_POINT_COUNT_KEY);
        }

        return _rtn;
    }

    /**
     * Ensure the value falls within a range that the user interface specifies. This is implemented slightly differently
     * than for validateStandardCurveDilutionPoints
     * 
     * @param standardCurveReplicateCount
     *            assumed to be between 1 and max (column count * row count for selected plate type)
     * @return ValidationResult the result of the check
     */
    private ValidationResult validateStandardCurveReplicateCount(final int standardCurveReplicateCount)
    {
        ValidationResult _rtn = new ValidationResult();
        final int plateWellCount = (mModel.getModel().getPlateType().getColumnCount() * mModel.getModel().getPlateType().getRowCount());

        // Replicates may go down to 1, one lower than the dilution point minimum, with the same
        // well-count upper bound.
        if ((standardCurveReplicateCount < 1) || (standardCurveReplicateCount > plateWellCount))
        {
            _rtn.addError(I18nHelper.getMessage(StandardCurveMethodValidator.class, "StandardCurveMethodValidator.ERROR_REPLICATES") + plateWellCount + I18nHelper.getMessage(StandardCurveMethodValidator.class, "StandardCurveMethodValidator.DOT"), StandardCurveMethod.STANDARD_CURVE_REPLICATES_KEY);
        }

        return _rtn;
    }
}
