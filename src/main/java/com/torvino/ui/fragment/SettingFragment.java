/*
 * Shows the font-size setting layout; it only inflates R.layout.setting_font_size and adds no
 * behaviour.
 */
package com.torvino.ui.fragment;

import android.os.Bundle;

import com.torvino.R;

import org.lorrerex.library.base.BaseFragment;

public class SettingFragment extends BaseFragment {
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.setting_font_size);
    }
}
