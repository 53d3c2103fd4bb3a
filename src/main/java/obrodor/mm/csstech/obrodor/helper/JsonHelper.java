/*
 * Reads a text file bundled in the app's assets and returns its contents, or "" when opening or
 * reading fails.
 */
package obrodor.mm.csstech.obrodor.helper;

import android.content.Context;

import java.io.InputStream;

import obrodor.mm.csstech.obrodor.utils.Utils;

public class JsonHelper {
    private Context mContext;
    private HelperSharedPref mHelper;

    public JsonHelper(Context mContext) {
        this.mContext = mContext;
        mHelper = new HelperSharedPref(mContext);
    }

    /**
     * path is relative to the assets folder; the open stream is passed to Utils.loadJSONFromAsset.
     */
    public String get(String path) {
        String strContent = "";
        try {
            InputStream is = mContext.getAssets().open(path);
            strContent = Utils.loadJSONFromAsset(is);
        } catch (Exception e) {
            e.printStackTrace();
            strContent = "";
        }
        return strContent;
    }
}
