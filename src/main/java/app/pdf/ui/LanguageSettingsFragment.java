package app.pdf.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.preference.Preference;

import d.c.b.b.h0.h;

public class LanguageSettingsFragment extends c.r.f {
  public Context context;
  public SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
      switch (key) {
        case "prefs_language":
          // A new language is copied into the default preferences, then the Activity is recreated
          // so its views are rebuilt.
          applyLanguage(b(key));
          h.J0(context);
          ((Activity) context).recreate();
          break;
      }
    }
  };


  @Override
  public void onResume() {
    super.onResume();
    // The listener is active only between onResume and onPause.
    B.b().registerOnSharedPreferenceChangeListener(prefsListener);
  }

  @Override
  public void onPause() {
    super.onPause();
    B.b().unregisterOnSharedPreferenceChangeListener(prefsListener);
  }

  /**
   * Copies the value stored under preference.M, defaulting to "en", into "prefs_language" of the
   * default preferences, then calls preference.Q(null).
   */
  public void applyLanguage(Preference preference) {
    Context context = this.context;
    Preference mPreference = B.h;
    String str = "en";
    // The screen's shared preferences, or null while it has no manager
    SharedPreferences sharedPreferences;
    if (mPreference.B != null) {
      mPreference.o();
      sharedPreferences = mPreference.B.b();
    } else {
      sharedPreferences = null;
    }
    String string = sharedPreferences.getString(preference.M, str);
    SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
    edit.putString("prefs_language", string);
    edit.apply();
    preference.Q(null);
  }
}
