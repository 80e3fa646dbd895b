/*
 * A plain screen whose only setting of its own is the user info title.
 */
package com.miveren.cnpchr.activity;

import com.miveren.cnpchr.R;
import com.miveren.qixin.ui.base.PlainActivity;

public class RuixinNonFreindUserInfoActivity extends PlainActivity {

    @Override
    protected int titleId() {
        return R.string.plain_title_user_info;
    }
}
