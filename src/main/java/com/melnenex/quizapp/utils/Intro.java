/*
 * Activity that shows four introduction pages in a ViewPager, with a row of dot indicators and a
 * get-started button that slides in on the last page. onCreate builds the pages from parallel
 * resource arrays and hands them to the inner adapter. It then registers a page listener that
 * moves the selected dot and animates the button, and finally creates one dot per page. The button
 * stores intro_show as false in the sharedpref file and opens Home. Back also opens Home, unless
 * the launching intent marked this as the first run, in which case the user stays on the intro.
 */
package com.melnenex.quizapp.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.melnenex.quizapp.R;
import com.melnenex.quizapp.activity.Home;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;

public class Intro extends androidx.appcompat.app.AppCompatActivity {

    private ImageView[] dots;
    /**
     * currentPage holds one more than the last selected page index (0 before any selection);
     * onPageSelected compares it with dotCount to tell which way the user moved.
     */
    private int currentPage = 0, dotCount;
    MaterialButton getStartedButton;
    private IntroPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    private final ArrayList<IntroPage> pages = new ArrayList<>();
    private SharedPreferences prefs;
    private Boolean firstTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding);

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.notification_bar));

        // Home's first start puts the text "true"; Help puts a boolean, which reads as null here.
        // Boolean.valueOf is true only for "true" in any case, and false for a missing key.
        firstTime = Boolean.valueOf(getIntent().getStringExtra(getString(R.string.sharedpref_first_time)));
        getStartedButton = findViewById(R.id.btn_get_started);
        viewPager = findViewById(R.id.pager_introduction);
        dotsLayout = findViewById(R.id.viewPagerCountDots);

        int[] texts = {R.string.ob_header1, R.string.ob_header2,
                R.string.ob_header3,R.string.ob_header4};

        int[] desc = {R.string.ob_desc1, R.string.ob_desc2,
                R.string.ob_desc3,  R.string.ob_desc4};

        int[] images = {R.drawable.logo, R.drawable.rules_icon, R.drawable.hint, R.drawable.trophy};

        // The three arrays are indexed in step, so each must hold four entries, matching the page
        // count used here.
        for (int i = 0; i < 4; i++) {
            IntroPage introPage = new IntroPage();

            introPage.imageRes = images[i];
            introPage.header = getResources().getString(texts[i]);
            introPage.description = getResources().getString(desc[i]);

            pages.add(introPage);
        }

        pagerAdapter = new IntroPagerAdapter(this, pages);

        viewPager.setAdapter(pagerAdapter);
        // setCurrentItem(0) runs before the listener is added, so no onPageSelected call arrives
        // while dots is still unbuilt; the dots are created at the end of onCreate.
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int pixels) {

            }

            @Override
            public void onPageSelected(int i) {

                // Resets every dot, then marks page i. dots has one entry per page, so i is always
                // in range.
                for (int j = 0; j < dotCount; j++) {
                    dots[j].setImageDrawable(androidx.core.content.ContextCompat.getDrawable(Intro.this, R.drawable.non_selected_item_dot));
                }

                dots[i].setImageDrawable(androidx.core.content.ContextCompat.getDrawable(Intro.this, R.drawable.selected_item_dot));

                // Slides the button in only on a step from the third page to the last. With
                // dotCount 4, i is 3 and currentPage is 3 because the previous selection was index
                // 2. A jump that skips the third page does not animate the button in.
                if (i + 1 == dotCount && currentPage == dotCount - 1) {
                    final Animation animation = AnimationUtils.loadAnimation(Intro.this, R.anim.slide_up);
                    getStartedButton.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            getStartedButton.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            getStartedButton.clearAnimation();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                } else if (i + 1 == dotCount - 1 && currentPage == dotCount) {
                    // Reached when stepping back from the last page to the third (i 2, currentPage
                    // 4). The button becomes GONE only when this slide-down animation ends.
                    final Animation animation = AnimationUtils.loadAnimation(Intro.this, R.anim.slide_down);
                    getStartedButton.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            getStartedButton.clearAnimation();
                            getStartedButton.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }

                // Recorded after the checks, so the checks compare against the previous page.
                currentPage = i + 1;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        getStartedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores intro_show false in the same sharedpref file that MyApplications uses,
                // then replaces this activity with Home so that back does not return to the intro.
                prefs = getSharedPreferences("sharedpref", MODE_PRIVATE);
                prefs.edit().putBoolean("intro_show", false).apply();
                Intent home = new Intent(Intro.this, Home.class);
                startActivity(home);
                finish();
            }
        });


        // dotCount comes from the adapter's list, which is the same list as pages, so the dots
        // always match the page count.
        dotCount = pagerAdapter.pages.size();
        dots = new ImageView[dotCount];

        for (int i = 0; i < dotCount; i++) {

            dots[i] = new ImageView(this);
            dots[i].setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.non_selected_item_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // Margins are in pixels, so the 6-pixel gap between dots looks different on screens of
            // different density.
            params.setMargins(6, 0, 6, 0);

            dotsLayout.addView(dots[i], params);

        }

        // Page 0 is shown first, so its dot starts selected without waiting for a page change.
        dots[0].setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.selected_item_dot));
    }

    /**
     * Adapter over a fixed list of IntroPage values. It inflates each page when the ViewPager asks
     * for it and removes the page when it is dropped.
     */
    final class IntroPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

        private final Context context;
        final ArrayList<IntroPage> pages;

        IntroPagerAdapter(Context context, ArrayList<IntroPage> pages) {

            this.context = context;
            this.pages = pages;

        }

        @Override
        public int getCount() {
            return pages.size();
        }

        /**
         * Each page is keyed by the view that instantiateItem returns, so the view and the key
         * must be the same object.
         */
        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // The page is inflated without attaching, then added to the container by hand, which
            // instantiateItem must do before returning the view as the key.
            View rootView = layoutInflater.inflate(R.layout.onboard_item, container, false);

            ImageView imageView = rootView.findViewById(R.id.iv_onboard);
            TextView textView = rootView.findViewById(R.id.tv_header);
            TextView descriptionView = rootView.findViewById(R.id.tv_desc);

            IntroPage introPage = pages.get(position);
            imageView.setImageResource(introPage.imageRes);
            textView.setText(introPage.header);
            descriptionView.setText(introPage.description);
            container.addView(rootView);
            return rootView;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast requires the root of onboard_item to be a LinearLayout.
            container.removeView((LinearLayout) object);
        }
    }

    final class IntroPage {

        int imageRes;
        String header, description;
    }

    @Override
    public void onBackPressed() {

        // firstTime is never null because Boolean.valueOf always returns a value, so this unboxing
        // cannot throw. When it is true, the activity neither finishes nor calls super, so back
        // leaves the user on the intro.
        if(firstTime) {
            d.a.a.b_2.a(this, "Please go through the Introduction for better understanding.",
                    Toast.LENGTH_LONG).show();
        }

        else {
            // Otherwise back leads to Home and finishes this activity, so the intro is not left
            // underneath.
            Intent intent = new Intent(this, Home.class);
            startActivity(intent);
            finish();
        }

    }
}
