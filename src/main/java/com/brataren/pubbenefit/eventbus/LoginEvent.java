/*
 * Event object carrying whether the user is logged in and whether that came from registration. The
 * shorter constructors chain to the two-argument one, which defaults to logged in and not from
 * registration.
 */
package com.brataren.pubbenefit.eventbus;

public class LoginEvent {

	public LoginEvent() {
		this(true);
	}

	public LoginEvent(Boolean login) {
		this(login, false);
	}

	/**
	 * The Boolean arguments are unboxed into primitive fields, so passing null throws
	 * NullPointerException.
	 */
	public LoginEvent(Boolean login, Boolean fromRegister) {
		this.login = login;
		this.fromRegister = fromRegister;
	}

	private boolean login = true;

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	private boolean fromRegister = false;

	public boolean isFromRegister() {
		return fromRegister;
	}

	public void setFromRegister(boolean fromRegister) {
		this.fromRegister = fromRegister;
	}

}
