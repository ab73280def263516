/*
 * Empty class that declares no fields or methods of its own.
 */
package com.nortaro.core.presentation.nav.framework.application;

public class AbstractStateObject {
}
