package com.gartalin.libs;

/**
 * Stand-in for the maker's protection library, which cannot be had here. It always refuses the
 * licence: verify() is false, and nothing makes it pass.
 */
public class Protect {
    public static boolean verify() {
        return false;
    }
}
