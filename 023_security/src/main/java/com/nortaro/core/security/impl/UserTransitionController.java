package com.nortaro.core.security.impl;

/**
 * This class is used to contain the rules for state transitions for 
 * Users.  
 * 
 * Below are the valid user transitions.  Any other transition is 
 * invalid.  (Read the following like this, "DISABLE can be invoked
 * from the ACTIVE, DISABLED and SUSPENDED states but not from the 
 * RETIRED state.")
 * 
 *       From state
 * Method  ACTIVE  DISABLED  SUSPENDED  RETIRED
 * ACTIVATE S      S         S          S
 * DISABLE  S      S         S          N
 * SUSPEND  S      N         S          N
 * RETIRE   S      S         S          S
 * 
 * ("S"=success; "N"=fail)
 * 
 */
public final class UserTransitionController {
    public static boolean isTransitionValid(int currentState, 
                                            int newState) {
       // Implements the table above. ACTIVE and RETIRED are reachable from any state, SUSPENDED
       // only from ACTIVE or SUSPENDED, and DISABLED from any state but RETIRED. Staying in the
       // same state is always valid. currentState is not range-checked, and an unknown newState
       // throws IndexOutOfBoundsException.
       switch (newState) {
       case AdministratableUser.ACTIVE:
           return true;
       case AdministratableUser.SUSPENDED:
           return (currentState == AdministratableUser.ACTIVE || 
                   currentState == AdministratableUser.SUSPENDED);
       case AdministratableUser.DISABLED:
           return (currentState != AdministratableUser.RETIRED);
       case AdministratableUser.RETIRED:
           return true;
       default:
           throw new java.lang.IndexOutOfBoundsException(
                 "Invalid user account state: " + newState);
       }
    }
}
