/*
 * Supplies the RxCache cache directory: get() takes the base directory from the injected provider,
 * passes it to ClientModule.provideRxCacheDirectory and refuses a null result.
 */
package me.jessyan.art.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

public final class ClientModule_ProvideRxCacheDirectoryFactory
		implements Factory<File> {
	private final Provider<File> cacheDirProvider;

	public ClientModule_ProvideRxCacheDirectoryFactory(
			Provider<File> cacheDirProvider) {
		this.cacheDirProvider = cacheDirProvider;
	}

	@Override
	public File get() {
		// The provider and the module method run again on every call, with no caching. A null
		// directory throws NullPointerException with the message below.
		return Preconditions
				.checkNotNull(
						ClientModule.provideRxCacheDirectory(cacheDirProvider
								.get()),
						"Cannot return null from a non-@Nullable @Provides method");
	}

	public static ClientModule_ProvideRxCacheDirectoryFactory create(
			Provider<File> cacheDirProvider) {
		return new ClientModule_ProvideRxCacheDirectoryFactory(cacheDirProvider);
	}

	/**
	 * Performs the same null check as get(), for a directory the caller already holds.
	 */
	public static File proxyProvideRxCacheDirectory(File cacheDir) {
		return Preconditions
				.checkNotNull(
						ClientModule.provideRxCacheDirectory(cacheDir),
						"Cannot return null from a non-@Nullable @Provides method");
	}
}
