/*
 * Declares a Hilt entry point in the activity component whose inject method supplies a
 * ChatMsgActivity with its injected dependencies.
 */
package com.qualavan.android.activity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

import dagger.hilt.codegen.OriginatingElement;

@InstallIn(ActivityComponent.class)
@OriginatingElement(topLevelClass = ChatMsgActivity.class)
@dagger.hilt.internal.GeneratedEntryPoint
public interface ChatMsgActivityInjector {

	void inject(ChatMsgActivity activity);

}
