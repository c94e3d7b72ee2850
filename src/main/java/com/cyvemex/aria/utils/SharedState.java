package com.cyvemex.aria.utils;

/** State handed from the list screen to the detail screen. */
public class SharedState {
    /**
     * Static: the last id set stays for every later detail screen.
     */
    public static String currentVideoId;
}
