/*
 * Shows a portrait-only about page by loading a bundled HTML asset into the inherited web view and
 * restyling the title bar. The page calls getVersion on the injected bridge. The bridge moves to
 * the main thread through the activity's Handler and answers by running setVersion inside the page
 * with the app's version string.
 */
package com.fendatro.base.setting;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.dalnotra.global.AbAppData;
import com.dalnotra.util.AbViewUtil;
import com.dalnotra.util.L;
import com.dalnotra.web.FinalWebActivity;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.lib.R;

public class AboutUsActivity extends FinalWebActivity {

    /**
     * Created along with the activity on the main thread, so runnables posted to it from bridge
     * calls run on that thread, where loading a URL into the web view is allowed.
     */
    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        init1(R.color.title_color, R.drawable.btn_back_white, "关于我们");
        getAbTitleBar().getTitleTextButton().setTextColor(getResources().getColor(R.color.text_title));
        getAbTitleBar().setTitleTextSize(18);
        ViewGroup.LayoutParams params = getAbTitleBar().getLayoutParams();
        // Converts 50 dp to pixels for the screen's density before fixing the title bar height.
        params.height = AbViewUtil.dip2px(this, 50.0F);
        getAbTitleBar().setLayoutParams(params);
        // The page reaches this bridge under the name "FendatroFunction"; renaming it requires
        // changing the script in AboutUs.html as well.
        getWebView().addJavascriptInterface(new AndroidBridge(), "FendatroFunction");
        loadUrl("file:///android_asset/fendatro/AboutUs.html");
    }

    @Override
    protected int requestStatusbarColorId() {
        return R.color.title_color;
    }

    //js传值
    final class AndroidBridge {
        public AndroidBridge() { }

        /**
         * The web view calls bridge methods off the main thread, hence the post. The reply takes
         * the form V<name>(<code>), with (debug) appended in debug builds; for example name 1.2.0
         * and code 12 give setVersion('V1.2.0(12)').
         */
        @JavascriptInterface
        public void getVersion() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    L.i("getVersion");
                    String versionName = FendatroBaseApp.getInstance().getVersionName() + "(" + FendatroBaseApp.getInstance().getVersionCode() + ")" + (AbAppData.DEBUG ? "(debug)" : "");
                    loadUrl(String.format("javascript:setVersion('V%s')", versionName));
                }
            });
        }
    }

}
