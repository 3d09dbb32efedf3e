// Stand-in for JPush (cn.jpush.android): the SDK's log. The calls without arguments carry no text and log nothing.
package cn.jpush.android.util;

import android.util.Log;

public class Logger {

    public static void verbose() {
    }

    public static void debug() {
    }

    public static void info() {
    }

    public static void warn() {
    }

    public static void warning() {
    }

    public static void error() {
    }

    public static void exception() {
    }

    public static void w(String tag, String msg) {
        Log.w(String.valueOf(tag), String.valueOf(msg));
    }

    public static void printAlways(String tag, String msg) {
        Log.i(String.valueOf(tag), String.valueOf(msg));
    }
}
