package com.nortaro.sds.spring;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ApplicationListener;

/**
 * A PostProcessor that adds ApplicationListener beans as listeners to the SDS Context.
 * Configure this bean in a configuration file.
 */
public class SDSBeanPostProcessor implements BeanPostProcessor, ApplicationContextAware
{
	/** The SDS Context */
	private SDSConfigurableApplicationContext ctx;
	/** Flag used to indicate the SDS context has been set */
	private boolean updateListeners;
	
	/**
	 * This method enables preprocessing of the bean. No preprocessing required
	 * @param bean an instantiated bean
	 * @param beanName The name of the bean instance.
	 */
	public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException 
	{
		// Do nothing
		return bean;
	}

	/**
	 * Register the ApplicationListener, indicating an ApplicationListener for an ApplicationEvent
	 */
	public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException 
	{
		// Beans pass through unchanged unless an SDS context was set. Only ApplicationListener
		// beans are registered.
		if (!updateListeners || !(bean instanceof ApplicationListener))
			return bean;
		ctx.registerListener((ApplicationListener)bean);
		
		return bean;
	}

	/**
	 * Register the ApplicationContext that holds the spring information for the run time
	 */
	public void setApplicationContext(ApplicationContext ctx) throws BeansException 
	{
		if (ctx instanceof SDSConfigurableApplicationContext)
		{
			// Any other context type leaves updateListeners false, which makes
			// postProcessAfterInitialization a no-op.
			this.ctx = (SDSConfigurableApplicationContext)ctx;
			updateListeners = true;
		}
	}

}
