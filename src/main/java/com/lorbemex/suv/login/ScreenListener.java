package com.lorbemex.suv.login;

/**
 * How the account panels tell their host which panel to show next.
 */
public interface ScreenListener {

	/** A registration finished: back to the login panel. */
	int notifyParentValidated();

	/** A user is online: show the log-off panel for this name. */
	void setUserName(String userName);

	/** No user is online: show the login panel. */
	void showLogin();

	/** Leave the log-off panel. */
	void backToLogin();

	/** Log in as another user. */
	void changeUser();

	/** The user logged off. */
	void logOff();

	/** The user logged in. */
	void onLoginSuccess();
}
