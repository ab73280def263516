package com.nortaro.core.mapping;

/**
 * An AdministratorCommand that shows an error message and the usage.
**/
class ErrorCommand extends AdministratorCommand {

    private final String mMessage;
    
    ErrorCommand(String message) {
        mMessage = message;
    }

    @Override
	public String execute() {
        // The message is always followed by the full usage text.
        return mMessage + '\n' + (new UsageCommand()).execute();
    }
}
