/*
 * Lazily builds one shared Spring ApplicationContext from applicationContext.xml and hands it out
 * through a single provider instance. Both accessors are synchronized, so concurrent first calls
 * create only one provider and one context.
 */
package provider;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Holds the one Spring context of the program, built from applicationContext.xml on first use.
 */
public class ApplicationContextProvider {
    private static ApplicationContextProvider instance;
    private ApplicationContext applicationContext;

    private ApplicationContextProvider() {
    }

    public static synchronized ApplicationContextProvider getInstance() {
        if (instance == null) {
            instance = new ApplicationContextProvider();
        }
        return instance;
    }

    public synchronized ApplicationContext getApplicationContext() {
        if (applicationContext == null) {
            // The XML is read on the first call, not at class load, so a broken configuration
            // surfaces only when a bean is first requested.
            applicationContext = new ClassPathXmlApplicationContext("applicationContext.xml");
        }
        return applicationContext;
    }
}
