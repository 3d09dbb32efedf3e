/*
 * An immutable holder of one int, exposed both as a public final field and through a getter.
 */
package com.qualavan.android.activity;

public final class LoginItem {

	public final int value;

	public LoginItem(int value) {
		this.value = value;
	}

	public final int getValue() {
		return this.value;
	}
}
