/*
 * Holds one lazily built set of image display options shared by every caller. The same default
 * portrait drawable covers loading, an empty address and a failed load, and images are cached in
 * memory and on disk.
 */
package cn.rongcloud.im;

import com.taltafen.haihai.R;

import io.rong.imageloader.core.DisplayImageOptions;

/**
 * Shared image-loading settings of the IM screens: avatars show the default portrait while
 * loading, for an empty address and on failure.
 */
public class App {

    private static DisplayImageOptions options;

    /**
     * Synchronized, so concurrent first calls build the options only once; every later call
     * returns that same instance.
     */
    public static synchronized DisplayImageOptions getOptions() {
        if (options == null) {
            options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.de_default_portrait)
                    .showImageOnFail(R.drawable.de_default_portrait)
                    .showImageOnLoading(R.drawable.de_default_portrait)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
        }
        return options;
    }
}
