/*
 * Builds the database schema from a Swing action without blocking the event thread.
 * actionPerformed starts a new thread that runs NewRun. NewRun looks up the progress status bar
 * item from a freshly built application context and shows a localized busy message in an
 * indeterminate state. It then calls SchemaCreator.create and reports completion.
 */
package com.nortaro.sds.platform.actions;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.tools.SchemaCreator;
import com.nortaro.sds.spring.SDSApplicationContextFactory;
import com.jidesoft.status.ProgressStatusBarItem;

import java.awt.event.ActionEvent;
import java.sql.SQLException;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import org.springframework.context.ConfigurableApplicationContext;

public class CreateDBAction extends AbstractAction {

    public CreateDBAction() {
        super(I18nHelper.getMessage(CreateDBAction.class, "CreateDBAction.CREATE_DATABASE"));
    }

    public CreateDBAction(String name) {
        super(name);
    }

    public CreateDBAction(String name, Icon icon) {
        super(name, icon);
    }

    public void actionPerformed(ActionEvent e) {
        new Thread(new NewRun()).start();
    }

    class NewRun implements Runnable {
        public void run() {
            ConfigurableApplicationContext ctx = SDSApplicationContextFactory.buildContext();
            ProgressStatusBarItem progress = (ProgressStatusBarItem) ctx.getBean("progressStatus");
            progress.setProgressStatus(I18nHelper.getMessage(CreateDBAction.class, "CreateDBAction.CREATING_DATABASE"));
            progress.setIndeterminate(true);
            try {
                // A SQLException is rethrown unchecked, which ends the worker thread. The finally
                // block still clears the indeterminate state, but the "created" status below is
                // then never set.
                SchemaCreator.create();
            } catch (SQLException e) {
                throw new RuntimeException(e.getMessage(), e);
            } finally {
                progress.setIndeterminate(false);
            }
            progress.setStatus(I18nHelper.getMessage(CreateDBAction.class, "CreateDBAction.DATABASE_CREATED"));
        }
    }
}
