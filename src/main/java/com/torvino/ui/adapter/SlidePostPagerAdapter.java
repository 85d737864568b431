/*
 * Feeds a ViewPager from a list of posts, building one SliderPostFragment per page and passing it
 * the post at that position as a serializable argument.
 */
package com.torvino.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.torvino.model.Post;
import com.torvino.ui.fragment.SliderPostFragment;

import java.util.List;

public class SlidePostPagerAdapter extends FragmentStatePagerAdapter {
    private List<Post> item;

    public SlidePostPagerAdapter(FragmentManager fm, List<Post> item) {
        super(fm);
        // Holds the caller's list reference itself, so the page count follows that list whenever
        // the pager queries getCount.
        this.item = item;
    }

    @Override
    public int getCount() {
        return item.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A fresh fragment is created on each call; the state adapter base class decides when
        // pages are kept or rebuilt.
        SliderPostFragment slidePostFragment = new SliderPostFragment();
        Bundle args = new Bundle();
        args.putSerializable(SliderPostFragment.POST_PARAM, item.get(position));
        slidePostFragment.setArguments(args);
        return slidePostFragment;
    }
}
