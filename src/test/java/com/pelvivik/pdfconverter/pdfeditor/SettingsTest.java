/*
 * Tests the settings screen's language choice and grid-view switch, each by its effect on screens
 * built afterwards. The language row opens a list dialog, and choosing item 1 stores "fr" and
 * recreates the settings activity. After that, both the settings activity and a newly built browse
 * screen resolve strings in French. The grid switch row stores a boolean that makes both browse
 * tabs use a GridLayoutManager with image cells.
 */
package com.pelvivik.pdfconverter.pdfeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.pdf.ui.AllPdfFragment;
import app.pdf.ui.LanguageSettingsFragment;
import app.pdf.ui.RecentPdfFragment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Before
    public void setUp() {
        TestDevice.setUp();
    }

    void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    RecyclerView.ViewHolder row(SettingsActivity settings, int position) {
        LanguageSettingsFragment fragment = (LanguageSettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.frameSettings);
        // Settings rows are items in the list of the preference fragment held in frameSettings;
        // position 0 is the language row and 1 the grid switch.
        return fragment.getListView().findViewHolderForAdapterPosition(position);
    }

    @Test
    public void choosingALanguageStoresAndAppliesIt() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        settle();
        SettingsActivity first = controller.get();
        row(first, 0).itemView.performClick();
        settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 of the language list is the entry stored as "fr".
        dialog.getListView().performItemClick(null, 1, 1);
        settle();
        assertEquals("fr", PreferenceManager.getDefaultSharedPreferences(controller.get()).getString("prefs_language", null));
        // Changing the language recreates the activity, so the controller now holds a new
        // instance.
        SettingsActivity recreated = controller.get();
        assertNotSame(first, recreated);
        assertEquals("Paramètres", recreated.getString(R.string.settings));

        BrowsePDFActivity main = Robolectric.buildActivity(BrowsePDFActivity.class).setup().get();
        // A browse screen built afterwards also uses the stored language for its tab titles.
        assertEquals("Récents", ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(0).getText().toString());
    }

    @Test
    public void gridViewSwitchOpensListsAsGrids() throws Exception {
        // One PDF is made so the all tab has a cell whose contents can be checked.
        TestDevice.pdf("grid.pdf", 1);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settle();
        // Clicking the switch row turns it on and saves prefs_grid_view_enabled as true.
        row(settings, 1).itemView.performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("prefs_grid_view_enabled", false));

        BrowsePDFActivity main = Robolectric.buildActivity(BrowsePDFActivity.class).setup().get();
        settle();
        RecyclerView recent = ((RecentPdfFragment) main.getSupportFragmentManager().getFragments().get(0)).recyclerView;
        RecyclerView all = ((AllPdfFragment) main.getSupportFragmentManager().getFragments().get(1)).recyclerView;
        assertTrue(recent.getLayoutManager() instanceof GridLayoutManager);
        assertTrue(all.getLayoutManager() instanceof GridLayoutManager);
        // Grid cells contain the page image view.
        assertNotNull(all.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgPdfImage));
    }
}
