package com.zoho.livechat.android.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class SiqItemFormEmailBinding implements ViewBinding {

    @Override
    public View getRoot() {
        return null;
    }
}
