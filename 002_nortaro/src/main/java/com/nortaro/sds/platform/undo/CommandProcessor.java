/*
 * Keeps two stacks of Command objects so that edits can be undone and redone in order. doIt runs a
 * command, empties the redo stack and pushes the command onto the undo stack when isUndoAble
 * allows it. undoLast calls undoIt on the top undo entry and moves it to the redo stack; redoLast
 * calls doIt on the top redo entry and moves it back. Both stacks are shared by every method, and
 * nothing here synchronizes them.
 */
package com.nortaro.sds.platform.undo;

import com.nortaro.sds.platform.util.CheckParam;

import java.util.EmptyStackException;
import java.util.Stack;

/**
 * 
 * Handles the undo and redo of commands.
 */
public class CommandProcessor {

    /**
     * The top of this stack is the most recently done command, so undo runs in reverse order of
     * doing.
     */
    private Stack mUndoCommandStack = new Stack();

    private Stack mRedoCommandStack = new Stack();

    /**
     * Invoke this method to actually perform the action
     * @param command Command object
     */
    public void doIt(Command command) {
        CheckParam.notNull(command);
        try {
            // If command.doIt throws, the exception is only printed and neither stack changes, so
            // the failed command cannot be undone.
            command.doIt();
            // clear all redo-able items whenever a new Do command is called.
            mRedoCommandStack.clear();
            if (command.isUndoAble()) {
                mUndoCommandStack.push(command);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void undoLast() {
        Command command = popLastDoneCommand();
        if (null == command) {
            // An empty undo stack does not throw here; it prints a trace and also empties the redo
            // stack through clearAll.
            new Exception("nothing to undo. why?").printStackTrace();
            clearAll();            
        } else {
            command.undoIt();
            // add to the mRedoCommandStack so you can redo it.
            mRedoCommandStack.push(command);
        }
    }

    public void redoLast() {
        Command command = popLastUndoneCommand();
        if (null == command) {
            // Unlike undoLast, an empty redo stack throws, so callers should check
            // isRedoStackEmpty first.
            throw new RuntimeException("Redo stack is empty. Check with isDoStackEmpty() before");
        }
        try {
            // Command.doIt finds the redoValue saved by undoIt and reverts to it rather than
            // calling action again; the remaining redo entries stay available.
            command.doIt();
            // add to undo stack
            mUndoCommandStack.push(command);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Command popLastDoneCommand() {
        try {
            return ((Command) mUndoCommandStack.pop());
        } catch (EmptyStackException e) {
            return null;
        }
    }

    public Command popLastUndoneCommand() {
        try {
            return ((Command) mRedoCommandStack.pop());
        } catch (EmptyStackException e) {
            return null;
        }
    }

    public Command peekLastDoneCommand() {
        // peek throws EmptyStackException on an empty stack, unlike the pop methods, which return
        // null.
        return ((Command) mUndoCommandStack.peek());
    }

    public Command peekLastUndoneCommand() {
        return ((Command) mRedoCommandStack.peek());
    }

    public boolean isRedoStackEmpty() {
        return mRedoCommandStack.isEmpty();
    }

    public boolean isUndoStackEmpty() {
        return mUndoCommandStack.isEmpty();
    }

    public void clearAll() {
        mUndoCommandStack.clear();
        mRedoCommandStack.clear();
    }
}
