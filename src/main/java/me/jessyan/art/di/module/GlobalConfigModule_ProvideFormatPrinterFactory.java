/*
 * Exposes the log FormatPrinter held by a GlobalConfigModule. get() and proxyProvideFormatPrinter
 * both call provideFormatPrinter and throw NullPointerException on null.
 */
package me.jessyan.art.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import me.jessyan.art.http.log.FormatPrinter;

public final class GlobalConfigModule_ProvideFormatPrinterFactory
		implements Factory<FormatPrinter> {
	
	/**
	 * Stored at construction and queried on every get(), so each call asks the module again
	 * instead of reusing the first printer.
	 */
	private final GlobalConfigModule module;

	public GlobalConfigModule_ProvideFormatPrinterFactory(
			GlobalConfigModule module) {
		this.module = module;
	}

	@Override
	public FormatPrinter get() {
		return Preconditions
				.checkNotNull(
						module.provideFormatPrinter(),
						"Cannot return null from a non-@Nullable @Provides method");
	}

	public static GlobalConfigModule_ProvideFormatPrinterFactory create(
			GlobalConfigModule module) {
		return new GlobalConfigModule_ProvideFormatPrinterFactory(module);
	}

	public static FormatPrinter proxyProvideFormatPrinter(
			GlobalConfigModule instance) {
		return Preconditions
				.checkNotNull(
						instance.provideFormatPrinter(),
						"Cannot return null from a non-@Nullable @Provides method");
	}
}
