/*
 * Extends the pietschy CommandManager so that its command definitions can be loaded from a
 * resource found through a Spring application context. Each instance builds its context when its
 * fields initialize. The resource location is set with setConfigFile, and config() must be called
 * after that to open the resource and pass its stream to the inherited load method.
 */
package com.nortaro.sds.aztec.jide.command;

import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.io.IOException;
import java.io.InputStream;

import org.pietschy.command.CommandManager;
import org.pietschy.command.LoadException;
import org.springframework.context.ConfigurableApplicationContext;

public class SDSCommandManager extends CommandManager {
    private ConfigurableApplicationContext ctx = SDSApplicationContextFactory.buildContext();
    private String configFile;

    public SDSCommandManager() {
        super();
    }

    public SDSCommandManager(Object context) {
        super(context);
    }

    public SDSCommandManager(CommandManager parent) {
        super(parent);
    }

    public SDSCommandManager(CommandManager parent, Object context) {
        super(parent, context);
    }

    public void setConfigFile(String configFile) {
        this.configFile = configFile;
    }

    public String getConfigFile() {
        return this.configFile;
    }

    public void config() {
        try {
            // configFile must be set first. The stream is closed in the finally block whether or
            // not load succeeds. An IOException or LoadException only prints its stack trace, so
            // the caller gets no sign of failure.
            InputStream is =  ctx.getResource(configFile).getInputStream();
            try {
                this.load(is);
            } finally {
                is.close();
            }
        } catch (IOException ev) {
            ev.printStackTrace();
        } catch (LoadException ev) {
            ev.printStackTrace();
        }
    }
}
