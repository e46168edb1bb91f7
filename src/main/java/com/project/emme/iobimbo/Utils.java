package com.project.emme.iobimbo;

/**
 * Utility class to hold frequent used data
 */

public class Utils {

    public static final String EMAIL = "store.app@mail.example";
    public static final String PASSWORD = "YOUR_PASSWORD";

}
