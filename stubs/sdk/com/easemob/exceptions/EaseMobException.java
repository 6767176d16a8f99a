package com.easemob.exceptions;

/*
 * Stand-in for the Easemob chat SDK (com.easemob.exceptions.EaseMobException): the checked exception of
 * the contact calls.
 */
public class EaseMobException extends Exception {

	public EaseMobException() {
	}

	public EaseMobException(String message) {
		super(message);
	}
}
