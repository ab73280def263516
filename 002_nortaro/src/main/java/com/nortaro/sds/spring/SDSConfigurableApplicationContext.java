/*
 * Extends Spring's classpath XML context with an optional class loader, which getBean installs as
 * the thread's context class loader for each lookup and then restores the previous loader.
 * Listeners are added either one at a time through registerListener, as SDSBeanPostProcessor does,
 * or all ApplicationListener beans at once through updateListeners.
 */
package com.nortaro.sds.spring;

import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationListener;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class SDSConfigurableApplicationContext extends ClassPathXmlApplicationContext {
	private static Logger logger = Logger.getLogger(SDSConfigurableApplicationContext.class);
	private ClassLoader mLoader;

	public SDSConfigurableApplicationContext(String configLocation,
			ClassLoader loader) throws BeansException {
		super(configLocation);
		this.mLoader = loader;
	}

	public SDSConfigurableApplicationContext(String[] configLocations)
			throws BeansException {
		// Standalone mode reaches this constructor by reflection; with a null loader, getBean
		// leaves the thread's context class loader unchanged.
		this(configLocations, (ClassLoader) null);
	}

	public SDSConfigurableApplicationContext(String[] configLocations,
			ClassLoader loader) throws BeansException {
		super(configLocations);
		this.mLoader = loader;
	}

	public SDSConfigurableApplicationContext(String[] configLocations,
			boolean refresh, ClassLoader loader) throws BeansException {
		super(configLocations, refresh);
		this.mLoader = loader;
	}

	public SDSConfigurableApplicationContext(String[] configLocations,
			ApplicationContext parent, ClassLoader loader)
			throws BeansException {
		super(configLocations, parent);
		this.mLoader = loader;
	}

	public SDSConfigurableApplicationContext(String[] configLocations,
			boolean refresh, ApplicationContext parent, ClassLoader loader)
			throws BeansException {
		super(configLocations, refresh, parent);
		this.mLoader = loader;
	}

	// Register all ApplicationListeners
	public void updateListeners() throws BeansException {
		// The true and false arguments include non-singleton beans but do not eagerly create lazy
		// singletons or FactoryBean products just to check their type.
		Collection listeners = this.getBeansOfType(ApplicationListener.class,
				true, false).values();
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			this.addListener((ApplicationListener) it.next());
		}
	}

	// Register a new ApplicationListener
	public void registerListener(ApplicationListener listener)
			throws BeansException {
		this.addListener(listener);
	}

	// Get a Spring Bean, using the context class loader while it is created
	public Object getBean(String beanName) throws BeansException {
		ClassLoader oldLoader = null;
		if (this.mLoader != null) {
			oldLoader = Thread.currentThread().getContextClassLoader();
			// If the thread already uses this loader, oldLoader is cleared so the finally block
			// has nothing to restore.
			if (oldLoader != this.mLoader) {
				Thread.currentThread().setContextClassLoader(this.mLoader);
			} else {
				oldLoader = null;
			}
		}

		Object bean = null;
		try {
			bean = super.getBean(beanName);
		} finally {
			// This runs even when the lookup throws, so a failed getBean never leaves the thread
			// on this loader.
			if (oldLoader != null) {
				Thread.currentThread().setContextClassLoader(oldLoader);
			}
		}
		return bean;
	}

	/**
	 * Returns null when the context was built without a loader.
	 */
	public ClassLoader getContextClassLoader() {
		return this.mLoader;
	}
}
