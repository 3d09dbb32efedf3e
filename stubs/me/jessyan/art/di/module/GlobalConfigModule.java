// Stand-in for MVPArt (me.jessyan.art): global settings the generated factories read.
package me.jessyan.art.di.module;

import me.jessyan.art.http.log.FormatPrinter;
import me.jessyan.art.http.log.RequestInterceptor;

public class GlobalConfigModule {

    private final FormatPrinter mFormatPrinter;
    private final RequestInterceptor.Level mPrintHttpLogLevel;

    public GlobalConfigModule(FormatPrinter formatPrinter, RequestInterceptor.Level printHttpLogLevel) {
        this.mFormatPrinter = formatPrinter;
        this.mPrintHttpLogLevel = printHttpLogLevel;
    }

    FormatPrinter provideFormatPrinter() {
        // With no printer given, this stub uses one that does nothing; the library uses its
        // DefaultFormatPrinter, which logs.
        return mFormatPrinter == null ? new FormatPrinter() { } : mFormatPrinter;
    }

    RequestInterceptor.Level providePrintHttpLogLevel() {
        return mPrintHttpLogLevel == null ? RequestInterceptor.Level.ALL : mPrintHttpLogLevel;
    }
}
