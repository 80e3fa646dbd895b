/*
 * Hosts one web fragment that loads the URL from the intent extra path. Before that it clears the
 * WebView cache unless the extra clearCache is exactly "No". Activity results are passed on to
 * every web fragment, so a request started by the page gets its answer.
 */
package com.miveren.cnpchr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.miveren.cnpchr.R;
import com.miveren.cnpchr.fragment.WebFragment;
import com.miveren.qixin.ui.base.BaseAgentWebFragment;

public class DelegationBrowserActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        // When the activity is re-created, the fragment manager restores the earlier fragment, and
        // adding another would stack a second one on top of it.
        if (savedInstanceState != null) return;
        Intent intent = getIntent();
        String url = intent.getStringExtra("path");
        if (!"No".equals(intent.getStringExtra("clearCache"))) {
            // The WebView cache belongs to the whole app, so clearing it through a short-lived
            // view and then destroying that view also empties it for the fragment's WebView.
            WebView cache = new WebView(this);
            cache.clearCache(true);
            cache.destroy();
        }
        Bundle args = new Bundle();
        args.putString("url", url);
        WebFragment fragment = new WebFragment();
        fragment.setArguments(args);
        // commitNow attaches the fragment before onCreate returns.
        getSupportFragmentManager().beginTransaction().add(R.id.browser_container, fragment).commitNow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseAgentWebFragment) f.onActivityResult(requestCode, resultCode, data);
        }
    }
}
