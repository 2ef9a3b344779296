/*
 * Main screen. A two-page ViewPager, tied to a TabLayout, holds the recent and all-PDF fragments.
 * The activity acts as the click listener for their items and opens PDFViewerActivity with the
 * chosen path. The menu opens the search bar or one of the other screens, and Back closes an open
 * search before leaving. The saved language is applied before the layout is inflated, and an
 * interstitial is loaded so that later showInterstitialAd calls have one ready.
 */
package com.pelvivik.pdfconverter.pdfeditor;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelvivik.pdfconverter.pdfeditor.pdf.MaterialSearchView_pdf;

import app.pdf.utils.AppUtils;

import app.history.FragmentPagerBase;
import app.history.PdfListAdapter;
import app.history.RecentPdfAdapter;
import app.pager.insets.PagerInsetsListener;
import app.pdf.model.FileItem;
import app.pdf.ui.AllPdfFragment;
import app.pdf.ui.RecentPdfFragment;

/**
 * The main screen: the Recent and All PDFs tabs under a toolbar with the search bar and the menu.
 */
public class BrowsePDFActivity extends AppCompatActivity implements RecentPdfFragment.OnRecentPdfClickListener,
        RecentPdfAdapter.OnHistoryPdfClickListener, PdfListAdapter.PdfClickListener {

    public MaterialSearchView_pdf searchView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView so that the inflated layout already uses the saved
        // language.
        AppUtils.applyLocale(this);
        setContentView(R.layout.act_browse_pdf);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        searchView = findViewById(R.id.searchBarPdf);

        ViewPager viewPager = findViewById(R.id.viewPager);
        // Page 0 is the recent list and every other position is the full list; getCount limits it
        // to two pages.
        viewPager.setAdapter(new FragmentPagerBase(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new RecentPdfFragment() : new AllPdfFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.tab_recent : R.string.tab_all_pdfs);
            }
        });
        // Window insets reaching the pager are handled by PagerInsetsListener.
        ViewCompat.setOnApplyWindowInsetsListener(viewPager, new PagerInsetsListener(viewPager));
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);

        // Points AppUtils' static ad and dialog at this activity.
        AppUtils.loadInterstitialAd(this);
    }

    @Override
    public void onPdfClicked(FileItem pdf) {
        Intent intent = new Intent(this, PDFViewerActivity.class);
        // PDFViewerActivity reads the path back under this same key.
        intent.putExtra("com.pelvivik.pdfconverter.pdfeditor.PDF_LOCATION", pdf.path);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_browse_pdf, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                // The search bar is opened from the menu, and Back or its close button hides it
                // again.
                searchView.showSearch();
                return true;
            case R.id.action_tools:
                startActivity(new Intent(this, PDFToolsActivity.class));
                return true;
            case R.id.action_starred:
                startActivity(new Intent(this, StarredPDFActivity.class));
                return true;
            case R.id.action_file_browser:
                startActivity(new Intent(this, FileBrowserActivity.class));
                return true;
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
        }
        // Items not handled here, such as Up, go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // While the search bar is open, Back only closes it and the activity stays.
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else {
            super.onBackPressed();
        }
    }
}
