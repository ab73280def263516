package com.nortaro.core.esig;

/**
 * Esig placeholder object
 */
class Placeholder
{
}
