/*
 * Marker type for the delegates that the Template wrappers forward to; adds nothing to Template.
 */
package com.nortaro.core.presentation.template.control;

public interface TemplateImpl extends Template {}
