package com.nortaro.core.appoptions;

import com.nortaro.core.coregui.AppProperties;

/**
 * The application options: named values (options) and named command lines (commands) kept for each
 * application in AppOptions.properties, under "&lt;application&gt;.option.&lt;name&gt;" and
 * "&lt;application&gt;.command.&lt;name&gt;".
 */
public class AppOptionsInit
{
    private static AppProperties s_store;

    /**
     * Reads the options file; the framework calls this at start when UseAppOptions is true.
     */
    public static synchronized void init()
    {
        s_store = new AppProperties("AppOptions.properties", "Application Options");
    }

    /**
     * The options file, read on first use when init has not run.
     */
    static synchronized AppProperties getStore()
    {
        if (s_store == null)
        {
            init();
        }
        return s_store;
    }
}
