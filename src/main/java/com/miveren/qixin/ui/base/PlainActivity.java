package com.miveren.qixin.ui.base;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.miveren.cnpchr.R;

/**
 * A screen that shows its title and the extras it was opened with, one "key: value" per line.
 */
public abstract class PlainActivity extends AppCompatActivity {

    protected abstract int titleId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        setTitle(titleId());
        ((TextView) findViewById(R.id.plain_title)).setText(titleId());
        StringBuilder extras = new StringBuilder();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                extras.append(key).append(": ").append(bundle.get(key)).append('\n');
            }
        }
        ((TextView) findViewById(R.id.plain_extras)).setText(extras.toString().trim());
    }
}
