/*
 * Holds one word read from the console input, whether a command name or its argument.
 */
package com.nortaro.watt.core.tui;

public class Command {
    
   protected String mCommand;
    
   public String getCommand() {
      return mCommand;
   }

   public void setCommand(String aCommand) {
      mCommand = aCommand;
   }
    
   public Command() {
   }
   
   public Command(String aCommand) {
      setCommand(aCommand);
   }
    
}//end class
