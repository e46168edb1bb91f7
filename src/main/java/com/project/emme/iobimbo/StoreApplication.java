package com.project.emme.iobimbo;

import android.app.Application;

import com.parse.Parse;

/**
 * Initialises Parse when the app starts. Every server address is a setting: a Java system property
 * of the given name, or the production value when it is not set.
 */
public class StoreApplication extends Application {

    static String setting(String name, String production) {
        return System.getProperty(name, production);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(setting("parse.appId", "YOUR_APP_ID"))
                .clientKey(setting("parse.clientKey", "YOUR_CLIENT_KEY"))
                .server(setting("parse.server", "https://parse.shop.example/parse/"))
                .build());
    }
}
