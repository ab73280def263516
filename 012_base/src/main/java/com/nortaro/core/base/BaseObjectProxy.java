package com.nortaro.core.base;

/**
 * BaseObjectProxy is a marker interface to
 * tag objects which are proxies to
 * actual objects and actually reside elsewere
 */
public interface BaseObjectProxy {
}
