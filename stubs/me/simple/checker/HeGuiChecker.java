// Stand-in for HeGuiChecker (me.simple.checker): remembers whether privacy-sensitive calls are
// allowed (the user agreed to the privacy policy).
package me.simple.checker;

public class HeGuiChecker {

    private static volatile boolean sAllow;

    public static void allow(boolean allow) {
        sAllow = allow;
    }
}
