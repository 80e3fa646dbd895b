package com.miveren.qixin.ui.activity;

import com.miveren.cnpchr.R;
import com.miveren.qixin.ui.base.PlainActivity;

public class PubSubInfoActivity extends PlainActivity {

    @Override
    protected int titleId() {
        return R.string.plain_title_pubsub_info;
    }
}
