package com.miveren.qixin.ui.search;

import com.miveren.cnpchr.R;
import com.miveren.qixin.ui.base.PlainActivity;

public class ComplexSearchActivity extends PlainActivity {

    @Override
    protected int titleId() {
        return R.string.plain_title_search;
    }
}
