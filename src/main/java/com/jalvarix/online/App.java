/*
 * Sets the static instance in onCreate, so getInstance returns null before that runs. onCreate
 * initialises the image loader with default settings and restores the signed-in user from
 * SystemEnv. login and logout change only the in-memory user; persisting it goes through
 * SystemEnv.saveUser and deleteUser.
 */
package com.jalvarix.online;

import android.app.Application;

import com.jalvarix.entity.User;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: initialises the image loader and holds the signed-in user, reloaded from
 * SystemEnv after a restart.
 */
public class App extends Application {

    public static boolean isInit;

    private static App instance;

    private User loginUser;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        loginUser = SystemEnv.getUser();
    }

    public void login(User user) {
        loginUser = user;
    }

    public void logout() {
        loginUser = null;
    }

    public User getLoginUser() {
        return loginUser;
    }
}
