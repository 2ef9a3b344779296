/*
 * Shows the settings screen from R.xml.preferences and, while the fragment is resumed, reacts to a
 * change of the "prefs_language" key. The listener is registered in onResume and removed in
 * onPause, so changes made while the screen is paused are not handled here.
 */
package app.pdf.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.pelvivik.pdfconverter.pdfeditor.R;

import app.pdf.utils.AppUtils;

public class LanguageSettingsFragment extends PreferenceFragmentCompat {
  public Context context;
  /**
   * Only "prefs_language" acts; other keys are ignored. The value is stored first, then the locale
   * is applied, then the activity is recreated.
   */
  public SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
      switch (key) {
        case "prefs_language":
          applyLanguage(findPreference(key));
          AppUtils.applyLocale(context);
          ((Activity) context).recreate();
          break;
      }
    }
  };


  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    // The listener casts this to Activity; it is set here, before onResume can register the
    // listener.
    context = getActivity();
    setPreferencesFromResource(R.xml.preferences, rootKey);
  }

  @Override
  public void onResume() {
    super.onResume();
    getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(prefsListener);
  }

  @Override
  public void onPause() {
    super.onPause();
    getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(prefsListener);
  }

  /**
   * Copies the value stored under preference.getKey(), defaulting to "en", into "prefs_language" of the
   * default preferences, then calls preference.setSummary(null).
   */
  public void applyLanguage(Preference preference) {
    Context context = this.context;
    Preference mPreference = getPreferenceManager().getPreferenceScreen();
    String str = "en";
    // The screen's shared preferences, or null while it has no manager
    SharedPreferences sharedPreferences;
    if (mPreference.getPreferenceManager() != null) {
      sharedPreferences = mPreference.getPreferenceManager().getSharedPreferences();
    } else {
      sharedPreferences = null;
    }
    String string = sharedPreferences.getString(preference.getKey(), str);
    // The value was read from the screen's own preferences, while this write goes to the default
    // preferences.
    SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
    edit.putString("prefs_language", string);
    edit.apply();
    preference.setSummary(null);
  }
}
