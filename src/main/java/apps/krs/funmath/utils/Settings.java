/*
 * Persists game options and the high score in one private SharedPreferences file; each getter
 * rereads that file and falls back to a default when a key was never written.
 */
package apps.krs.funmath.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {
    // Shared perference file name
    private static final String PREF_NAME = "com.funmath.android.utils.settings";
    private Context context;

    public Settings(Context context) {
        this.context = context;
    }

    /**
     * Gets shared preference Object
     * @return shared preference object
     */
    public SharedPreferences getPref() {
        // Looked up on every call rather than cached, so all setters and getters share the same
        // named file.
        return context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
    }

    public void setDifficulty(String difficulty) {
        // commit() writes synchronously before returning, so a following get sees the new value.
        getPref().edit().putString("difficulty", difficulty).commit();
    }

    public String getDifficulty() {
        return getPref().getString("difficulty", "low");
    }

    public void setHighScore(int score) {
        // Overwrites unconditionally; callers must check the score is higher first.
        getPref().edit().putInt("score", score).commit();
    }

    public int getHighScore() {
        return getPref().getInt("score", 0);
    }

    public void setTime(boolean time) {
        getPref().edit().putBoolean("time", time).commit();
    }

    public boolean getTime() {
        return getPref().getBoolean("time", true);
    }

    public void setSound(boolean sound) {
        getPref().edit().putBoolean("sound", sound).commit();
    }

    public boolean getSound() {
        return getPref().getBoolean("sound", true);
    }
}
