package com.parse;

/**
 * Robolectric keeps Parse's static state between tests but makes a new Application, which
 * initializes Parse again: forget the last initialization after each test.
 */
public class ParseTestReset {
    public static void reset() {
        Parse.eventuallyQueue = null;
        ParseCorePlugins.getInstance().reset();
        ParsePlugins.reset();
    }
}
