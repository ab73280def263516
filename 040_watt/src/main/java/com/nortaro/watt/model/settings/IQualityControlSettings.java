package com.nortaro.watt.model.settings;

/**
 * Defines a collection of configurable quality control settings.
 * 
 */
public interface IQualityControlSettings extends ISettings {
}
