/*
 * Wraps Android SharedPreferences for the app's single settings and stored lists. Each
 * single-value method keeps its key in a preferences file named after that key, under that same
 * key, so a value must be read back with the same key and the matching typed loader. Notification,
 * vote history and funny-question history lists are each stored as one Gson JSON string, replaced
 * whole on every save and decoded back through a TypeToken.
 */
package obrodor.mm.csstech.obrodor.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import obrodor.mm.csstech.obrodor.model.FunnyQuestHistory;
import obrodor.mm.csstech.obrodor.model.ModelNotification;
import obrodor.mm.csstech.obrodor.model.VoteHistory;

public class HelperSharedPref {
    /**
     * Used for every preferences lookup; a few loaders tolerate null, the rest need it set.
     */
    Context mContext;

    public HelperSharedPref(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Accepts only String, Integer, Long, Float or Boolean. Anything else, including null or a
     * Double, throws before anything is written.
     */
    public void saveToSharedPref(String key, Object data) throws Exception {

        // commit() writes synchronously and blocks until the value is on disk.
        SharedPreferences loginPreferences = mContext.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = loginPreferences.edit();
        if (data instanceof String) {
            editor.putString(key, (String) data);
        } else if (data instanceof Integer) {
            editor.putInt(key, (Integer) data);
        } else if (data instanceof Long) {
            editor.putLong(key, (Long) data);
        } else if (data instanceof Float) {
            editor.putFloat(key, (Float) data);
        } else if (data instanceof Boolean) {
            editor.putBoolean(key, (Boolean) data);
        } else {
            throw new Exception("Unacceptable object type");
        }
        editor.commit();
    }

    /**
     * Returns "" when there is no context, no saved value, or the read throws, for example because
     * the key holds a non-string value.
     */
    public String loadStringFromSharedPref(String key) {
        if (mContext == null) {
            return "";
        }

        String result = "";
        try {
            SharedPreferences loginPreferences = mContext.getSharedPreferences(key, Context.MODE_PRIVATE);
            result = loginPreferences.getString(key, "");
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }

        return result;
    }

    /**
     * Same as loadStringFromSharedPref except that an unset key yields "my"; a missing context or
     * a failed read still yields "", which callers comparing against "my" treat as English.
     */
    public String getLanguageFromSharedPref(String key) {
        if (mContext == null) {
            return "";
        }

        String result = "";
        try {
            SharedPreferences loginPreferences = mContext.getSharedPreferences(key, Context.MODE_PRIVATE);
            result = loginPreferences.getString(key, "my");
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }

        return result;
    }

    //get list from preference
    public List<ModelNotification> loadNotificationList() {
        List<ModelNotification> notiList;
        // Uses a fixed file and the key "myJson" rather than a per-key file; an empty or missing
        // value gives a new empty list.
        SharedPreferences prefs = mContext.getSharedPreferences("RC_NOTIFICATION_LIST", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = prefs.getString("myJson", "");
        if (json.isEmpty()) {
            notiList = new ArrayList<>();
        } else {
            // The anonymous TypeToken subclass keeps List<ModelNotification> at runtime, so Gson
            // builds typed elements instead of generic maps.
            Type type = new TypeToken<List<ModelNotification>>() {

            }.getType();
            notiList = gson.fromJson(json, type);
        }

        return notiList;
    }

    //set list to preference
    public void saveNotificationList(List<ModelNotification> notiList) {
        // Replaces the whole stored list with this one.
        SharedPreferences prefs = mContext.getSharedPreferences("RC_NOTIFICATION_LIST", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(notiList);
        editor.putString("myJson", json);
        editor.commit();
    }

    /**
     * Unset keys read as -1; use the overload below when -1 is a legitimate value.
     */
    public Integer loadIntegerFromSharedPref(String key) {

        SharedPreferences loginPreferences = mContext.getSharedPreferences(key, Context.MODE_PRIVATE);
        return loginPreferences.getInt(key, -1);
    }

    public Integer loadIntegerFromSharedPref(String key, int defaultValue) {

        SharedPreferences loginPreferences = mContext.getSharedPreferences(key, Context.MODE_PRIVATE);
        return loginPreferences.getInt(key, defaultValue);
    }

    /**
     * Unset keys read as 0.
     */
    public Float loadFloatFromSharedPref(String key) {

        SharedPreferences loginPreferences = mContext.getSharedPreferences(key, Context.MODE_PRIVATE);
        return loginPreferences.getFloat(key, 0);
    }

    /**
     * Unset keys read as -1.
     */
    public Long loadLongFromSharedPref(String key) {

        SharedPreferences loginPreferences = mContext.getSharedPreferences(key, Context.MODE_PRIVATE);
        return loginPreferences.getLong(key, -1);
    }

    public Long loadLongFromSharedPref(String key, long default_value) {

        SharedPreferences loginPreferences = mContext.getSharedPreferences(key, Context.MODE_PRIVATE);
        return loginPreferences.getLong(key, default_value);
    }

    /**
     * Unset keys read as false.
     */
    public Boolean loadBooleanFromSharedPref(String key) {

        SharedPreferences loginPreferences = mContext.getSharedPreferences(key, Context.MODE_PRIVATE);
        return loginPreferences.getBoolean(key, false);
    }

    public Boolean loadBooleanFromSharedPref(String key, boolean default_value) {

        SharedPreferences loginPreferences = mContext.getSharedPreferences(key, Context.MODE_PRIVATE);
        return loginPreferences.getBoolean(key, default_value);
    }

    /**
     * Removes only the key inside its same-named file.
     */
    public void removeSharedPref(String key) {
        SharedPreferences loginPreferences = mContext.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = loginPreferences.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Returns null when there is no context, an empty list when nothing was saved, and otherwise
     * the decoded list.
     */
    public List<VoteHistory> loadVoteHistoryList() {

        List<VoteHistory> voteHistoryList = null;
        if (mContext != null) {
            SharedPreferences preferences = mContext.getSharedPreferences("key_vote_history", Context.MODE_PRIVATE);
            Gson gson = new Gson();

            String str_json = preferences.getString("key_vote_history", "");
            if (str_json.isEmpty()) {
                voteHistoryList = new ArrayList<>();
            } else {
                Type type = new TypeToken<List<VoteHistory>>() {
                }.getType();
                voteHistoryList = gson.fromJson(str_json, type);
            }
        }
        return voteHistoryList;
    }

    //set list to preference
    public void saveVoteHistoryList(List<VoteHistory> voteHistoryList) {
        // Unlike the loader, this requires a non-null context.
        SharedPreferences prefs = mContext.getSharedPreferences("key_vote_history", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(voteHistoryList);
        editor.putString("key_vote_history", json);
        editor.commit();
    }

    /**
     * Same contract as loadVoteHistoryList, using the "key_funny_history" file and key.
     */
    public List<FunnyQuestHistory> loadFunnyHistoryList() {
        List<FunnyQuestHistory> funnyHistoryList = null;
        if (mContext != null) {
            SharedPreferences preferences = mContext.getSharedPreferences("key_funny_history", Context.MODE_PRIVATE);
            Gson gson = new Gson();

            String str_json = preferences.getString("key_funny_history", "");
            if (str_json.isEmpty()) {
                funnyHistoryList = new ArrayList<>();
            } else {
                Type type = new TypeToken<List<FunnyQuestHistory>>() {
                }.getType();
                funnyHistoryList = gson.fromJson(str_json, type);
            }
        }
        return funnyHistoryList;
    }

    //set list to preference
    public void saveFunnyHistoryList(List<FunnyQuestHistory> funnyHistoryList) {
        SharedPreferences prefs = mContext.getSharedPreferences("key_funny_history", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(funnyHistoryList);
        editor.putString("key_funny_history", json);
        editor.commit();
    }

}
