package com.peldelia.app.jybrowser;

import android.app.Application;
import android.content.Context;

import com.peldelia.app.jybrowser.adblock.repository.abp.AbpEntity;

import org.litepal.LitePal;

/**
 * Keeps the application context for code that has none of its own, and opens the database.
 */
public class BrowserApplication extends Application {

    public static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        LitePal.initialize(this);
    }

    /**
     * The app's default filter list; its address is the backend_url setting plus the list's path.
     */
    public static AbpEntity getAbpEntity(Context context) {
        return new AbpEntity(context.getString(R.string.backend_url) + "adblock/filters.txt");
    }
}
