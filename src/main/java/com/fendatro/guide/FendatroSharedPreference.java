/*
 * Guide-app preference store that keeps the cached guide detail JSON under its own key and also
 * clears it when login info is cleared. One instance is created lazily over the application
 * context.
 */
package com.fendatro.guide;

import android.content.Context;

import com.fendatro.base.FendatroBaseSharedPreference;

public class FendatroSharedPreference extends FendatroBaseSharedPreference {


    private static final String GUIDE_DETAIL_HTTP_DATA = "GUIDE_DETAIL_HTTP_DATA";

    private FendatroSharedPreference(Context context) {
        super(context);
    }

    /**
     * Lazily created on first call and not synchronized; it needs FendatroApp.getInstance() to be
     * already set.
     */
    public static FendatroSharedPreference getInstance() {
        if (unique == null) {
            unique = new FendatroSharedPreference(FendatroApp.getInstance());
        }
        return (FendatroSharedPreference) unique;
    }

    @Override
    public void clearLoginInfo() {
        super.clearLoginInfo();

        // Logging out also discards the stored guide detail, along with the base login data.
        setGuideDetailCache(null);
    }

    @Override
    public String getGuideDetailCache() {
        // Returns an empty string, not null, when nothing has been saved.
        return readString(GUIDE_DETAIL_HTTP_DATA, "");
    }

    @Override
    public void setGuideDetailCache(String guideDetail) {
        saveData(GUIDE_DETAIL_HTTP_DATA, guideDetail);
    }
}
