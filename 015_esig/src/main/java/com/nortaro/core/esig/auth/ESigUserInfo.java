/*
 * Carries one e-signature prompt between the verification handler and an interactor. The caller
 * sets the parent window and texts, then the interactor fills in user name, password and the
 * action flag, which the handler reads back.
 */
package com.nortaro.core.esig.auth;

import java.awt.Window;

public class ESigUserInfo {

    private Window mParentWindow;
    private String mChallengeText;
    private String mMeaningText;
    private String mUserName;
    private char[] mPassword;
    /**
     * True only when the user confirmed. The default false reads as cancelled through isCancelled.
     */
    private boolean mAction; 

    public Window getParentWindow() {
        return mParentWindow;
    }

    public void setParentWindow(Window win) {
        mParentWindow = win;
    }

    public String getChallengeText() {
        return mChallengeText;
    }

    public void setChallengeText(String text) {
        mChallengeText = text;
    }

    public String getMeaningText() {
        return mMeaningText;
    }

    public void setMeaningText(String text) {
        mMeaningText = text;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    /**
     * Returns the stored array itself. The handler drops it by setting null before prompting
     * again.
     */
    public char[] getPassword() {
        return mPassword;
    }

    public void setPassword(char[] mPassword) {
        this.mPassword = mPassword;
    }

    public boolean getAction() {
        return mAction;
    }

    public void setAction(boolean mAction) {
        this.mAction = mAction;
    }

    /**
     * Derived only from mAction, so an info whose action was never set counts as cancelled.
     */
    public boolean isCancelled() {
        return !mAction;
    }
   
}
