package com.nortaro.core.security;

/** 
 * Marker interface for classes that accept objects
 * being assigned or added to them.
 * 
 * An example of an acceptor of roles would be a User
 * object as the user can accept Role objects.
 * 
 * The acceptor has no knowledge of the acceptee.
 * 
 * The acceptee has knowledge of the acceptor for the purpose
 * of updating them.
 * 
 */
public interface AssignmentAcceptor
{

}
