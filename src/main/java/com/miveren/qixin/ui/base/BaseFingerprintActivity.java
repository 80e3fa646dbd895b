package com.miveren.qixin.ui.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens that sit behind the app's fingerprint lock.
 */
public class BaseFingerprintActivity extends AppCompatActivity {
}
