// Stands in for the unavailable com.cxb.library (helper library of the app).
package com.cxb.library;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.xutils.x;

import java.util.HashMap;
import java.util.Map;

/**
 * Base application: keeps named activities, the application context, and sets up xUtils and
 * Universal-Image-Loader.
 */
public class LibraryApplication extends Application {

    public static Map<String, Activity> activityMap = new HashMap<String, Activity>();

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        x.Ext.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static Context getContext() {
        return context;
    }
}
