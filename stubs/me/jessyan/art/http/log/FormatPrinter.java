// Stand-in for MVPArt (me.jessyan.art): printer of HTTP log lines.
package me.jessyan.art.http.log;

/**
 * This stub declares no methods; the library's printer declares methods for printing requests and
 * responses.
 */
public interface FormatPrinter {
}
