package com.nortaro.sds.platform.chain;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.chain.Chain;
import org.apache.commons.chain.Command;
import org.apache.commons.chain.Context;

/**
 * This lets us build up a Command chain from Spring!!!
 * 
 *
 */
public class SpringChain implements Chain {
	
	
	/**
	 * Stays null until the first addCommand or setCommands call.
	 */
	private List<Command> mCommands;

	public SpringChain() {
	}

	public void addCommand(Command command) {
		// Null commands are dropped, not stored.
		if (command == null) return;
		if (mCommands == null) {
			mCommands = new ArrayList<Command>();
		}
		mCommands.add(command);
	}
	
	/* (non-Javadoc)
	 * @see org.apache.commons.chain.Command#execute(org.apache.commons.chain.Context)
	 */
	public boolean execute(Context context) throws Exception {
		// Iterates over a copy, so commands added during a run take effect only on the next
		// execute.
		List<Command> cmds = new ArrayList<Command>(mCommands);
		boolean rtn = false;
		for (Command cmd : cmds) {
			rtn = cmd.execute(context);
			// A true result ends the chain and is returned. The result is false when every command
			// returns false or the list is empty.
			if (rtn) break;	// Stop processing...
		}

		return rtn;
	}

	// Mutator for spring to set the command chain
	public void setCommands(List<Command> commands){
		// Copies the list, so later changes to the caller's list do not alter the chain.
		mCommands = new ArrayList<Command>(commands);
	}

}
