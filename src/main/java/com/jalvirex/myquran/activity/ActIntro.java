/*
 * Runs a full-screen, five-page intro in a JazzyViewPager with a cube transition and a line
 * indicator, while a bundled audio clip plays. IntroPagerAdapter creates four IntroFragment pages,
 * each given an image and a text resource id, and ends with IntroLastFragment. It also registers
 * every instantiated page with the pager. The clip starts in onCreate, and its player is released
 * in onDestroy.
 */
package com.jalvirex.myquran.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;
import android.view.Window;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.jalvirex.myquran.R;
import com.jalvirex.myquran.fragments.IntroFragment;
import com.jalvirex.myquran.fragments.IntroLastFragment;
import com.viewpagerindicator.LinePageIndicator;
import com.viewpagerindicator.PageIndicator;

public class ActIntro extends FragmentActivity {
    IntroPagerAdapter pagerAdapter;
    JazzyViewPager introPager;
    PageIndicator pageIndicator;
    MediaPlayer introAudio;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_intro);

        pagerAdapter = new IntroPagerAdapter(getSupportFragmentManager());
        introPager = (JazzyViewPager) findViewById(R.id.pager);
        introPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();

        introPager.setTransitionEffect(JazzyViewPager.TransitionEffect.CubeOut);

        pageIndicator = (LinePageIndicator) findViewById(R.id.indicator);
        pageIndicator.setViewPager(introPager);

        // Nothing pauses the clip, so it keeps playing while the activity is paused or stopped,
        // until onDestroy releases the player.
        introAudio = MediaPlayer.create(this, R.raw.intro_audio);
        introAudio.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        introAudio.release();
    }

    /**
     * getCount fixes the page count at 5, and the position branches in getItem and getPageTitle
     * cover those five one by one.
     */
    private class IntroPagerAdapter extends FragmentPagerAdapter {
        public IntroPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every position from 0 to 4 gets the same title "ooo"; any other position returns
            // null.
            String title = null;

            switch (position) {
                case 0:
                    title = "ooo";
                    break;

                case 1:
                    title = "ooo";
                    break;

                case 2:
                    title = "ooo";
                    break;

                case 3:
                    title = "ooo";
                    break;

                case 4:
                    title = "ooo";
                    break;
            }

            return title;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Pages 0 to 3 receive drawable and string resource ids under intro_image and
            // intro_text. Page 4 takes no arguments, and positions past 4 return null.
            Bundle fragData = new Bundle();

            if (position == 0) {
                fragment = new IntroFragment();
                fragData.putInt("intro_image", R.drawable.intro0);
                fragData.putInt("intro_text", R.string.intro_0);
                fragment.setArguments(fragData);
            } else if (position == 1) {
                fragment = new IntroFragment();
                fragData.putInt("intro_image", R.drawable.ghari);
                fragData.putInt("intro_text", R.string.intro_1);
                fragment.setArguments(fragData);
            } else if (position == 2) {
                fragment = new IntroFragment();
                fragData.putInt("intro_image", R.drawable.flags);
                fragData.putInt("intro_text", R.string.intro_2);
                fragment.setArguments(fragData);
            } else if (position == 3) {
                fragment = new IntroFragment();
                fragData.putInt("intro_image", R.drawable.tafsir);
                fragData.putInt("intro_text", R.string.intro_3);
                fragment.setArguments(fragData);
            } else if (position == 4) {
                fragment = new IntroLastFragment();
            }

            return fragment;
        }

        /**
         * JazzyViewPager finds page objects by position to animate its transition, so each page
         * object is recorded with its position as it is created.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            introPager.setObjectForPosition(obj, position);
            return obj;
        }
    }
}
