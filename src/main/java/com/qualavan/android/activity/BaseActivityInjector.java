package com.qualavan.android.activity;

import ia.e_2;

import wa.a_2;

@e_2
@a_2
@xa.e_2
public interface BaseActivityInjector {

	/**
	 * Injects dependencies into a BaseActivity.
	 */
	void inject(BaseActivity activity);

}
