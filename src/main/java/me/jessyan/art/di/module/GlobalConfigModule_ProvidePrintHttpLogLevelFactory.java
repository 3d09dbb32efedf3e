/*
 * Exposes the HTTP log level chosen in a GlobalConfigModule. get() and the static proxy both call
 * providePrintHttpLogLevel and throw NullPointerException if it returns null.
 */
package me.jessyan.art.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import me.jessyan.art.http.log.RequestInterceptor;

public final class GlobalConfigModule_ProvidePrintHttpLogLevelFactory
		implements Factory<RequestInterceptor.Level> {
	
	private final GlobalConfigModule module;

	public GlobalConfigModule_ProvidePrintHttpLogLevelFactory(
			GlobalConfigModule module) {
		this.module = module;
	}

	@Override
	public RequestInterceptor.Level get() {
		// Nothing is cached here: each call reads the level from the module again.
		return Preconditions
				.checkNotNull(
						module.providePrintHttpLogLevel(),
						"Cannot return null from a non-@Nullable @Provides method");
	}

	public static GlobalConfigModule_ProvidePrintHttpLogLevelFactory create(
			GlobalConfigModule module) {
		return new GlobalConfigModule_ProvidePrintHttpLogLevelFactory(module);
	}

	public static RequestInterceptor.Level proxyProvidePrintHttpLogLevel(
			GlobalConfigModule instance) {
		return Preconditions
				.checkNotNull(
						instance.providePrintHttpLogLevel(),
						"Cannot return null from a non-@Nullable @Provides method");
	}
}
