package com.qualavan.android.activity;

import ia.e_2;

import wa.a_2;

@e_2
@a_2
@xa.e_2
public interface BaseAppCompatActivityInjector {

	/**
	 * Injects dependencies into a BaseAppCompatActivity.
	 */
	void inject(BaseAppCompatActivity activity);

}
