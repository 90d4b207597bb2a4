/*
 * Runs a three-page image guide in a window with translucent status and navigation bars. Swiping
 * out past the last page records that the guide was seen, then moves on. If the stored
 * need_choose_interest flag asks for it, InterestChooserActivity runs for a result. Only an OK
 * result there clears that flag and opens HomeActivity, while a cancel just closes the guide.
 */
package com.jalranex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jalranex.view.GuideViewPager;
import com.xiuyi.haitao.R;

public class GuideActivity extends Activity {
    /**
     * Lets onActivityResult recognise the interest chooser's result.
     */
    private static final int REQUEST_CHOOSE_INTEREST = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setContentView(R.layout.guide_activity);
        GuideViewPager viewPager = (GuideViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new GuideAdapter());
        viewPager.setOnSwipeOutListener(new GuideViewPager.OnSwipeOutListener() {
            @Override
            public void onSwipeOutAtEnd() {
                SharedPreferences sp = getSharedPreferences("default", Context.MODE_PRIVATE);
                // commit writes synchronously, so show_guide is stored as false before the next
                // screen starts.
                sp.edit().putBoolean("show_guide", false).commit();
                boolean need_choose_interest = sp.getBoolean("need_choose_interest", true);
                // need_choose_interest defaults to true when it was never stored. One hard-coded
                // package name always skips the chooser and goes straight to HomeActivity.
                if(need_choose_interest && !getPackageName().equals("com.xiuyi.haitao.naichamao")) {
                    Intent intent = new Intent(GuideActivity.this, InterestChooserActivity.class);
                    intent.putExtra("mode", InterestChooserActivity.MODE_NEW_USER);
                    startActivityForResult(intent, REQUEST_CHOOSE_INTEREST);
                } else {
                    Intent it = new Intent(GuideActivity.this, HomeActivity.class);
                    startActivity(it);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == REQUEST_CHOOSE_INTEREST) {
            if(resultCode == RESULT_OK) {
                SharedPreferences sp = getSharedPreferences("default", Context.MODE_PRIVATE);
                sp.edit().putBoolean("need_choose_interest", false).commit();
                Intent it = new Intent(GuideActivity.this, HomeActivity.class);
                startActivity(it);
                finish();
            } else if(resultCode == RESULT_CANCELED) {
                finish();
            }
        }
    }

    class GuideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Must match the switch below, where positions 0 to 2 each get their own drawable. A
            // larger count would show pages with no image set by this code.
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent, then added at index 0. The pager later finds it again
            // through isViewFromObject, since the returned object is the view itself.
            ImageView v = (ImageView)getLayoutInflater().inflate(R.layout.guide_item, null);
            switch (position) {
                case 0 :
                    v.setImageResource(R.drawable.guide1);
                    break;
                case 1 :
                    v.setImageResource(R.drawable.guide2);
                    break;
                case 2 :
                    v.setImageResource(R.drawable.guide3);
                    break;
            }
            container.addView(v, 0);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object key is the view, so removing it undoes the addView in instantiateItem.
            container.removeView((View)object);
        }
    }
}
