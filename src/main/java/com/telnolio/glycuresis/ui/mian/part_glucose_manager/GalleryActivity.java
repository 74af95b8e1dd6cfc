/*
 * Shows images full screen in a swipeable pager whose source is chosen from the intent. A string
 * list extra is paired by position with any entries cached in NineGridTestLayout.imageMap;
 * otherwise an index extra picks a group from BitmapUtils.imageGroups; otherwise
 * BitmapUtils.imageList is used. A text indicator shows the current 1-based page out of the
 * adapter's count, and the pager opens on the page given by the ID extra.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_manager;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.ImagePagerAdapter;
import com.telnolio.glycuresis.bean.ListImageBean;
import com.telnolio.glycuresis.customview.NineGridTestLayout;
import com.telnolio.glycuresis.customviewgroup.HackyViewPager;
import com.telnolio.glycuresis.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends AppCompatActivity {
    private TextView indicator;
    HackyViewPager viewPager;
    ImagePagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.BLACK);
        }
        // Hides the status and navigation bars; with IMMERSIVE_STICKY a swipe shows them briefly
        // before they hide again.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_FULLSCREEN);
        // Starting page, default 0; ViewPager clamps a value past the last page.
        int id = getIntent().getIntExtra("ID", 0);
        viewPager = (HackyViewPager) findViewById(R.id.pager);
        ArrayList<String> arrayList = getIntent().getStringArrayListExtra("list");
        int index = getIntent().getIntExtra("index", -1);

        if (arrayList != null) {
            List<ListImageBean> list = new ArrayList<>();
            for (int i = 0; i < arrayList.size(); i++) {
                // imageMap is looked up by list position, so entry i pairs with path i; with no
                // entry the bean gets null in that slot.
                if (NineGridTestLayout.imageMap.get(i) != null) {
                    list.add(new ListImageBean(arrayList.get(i), NineGridTestLayout.imageMap.get
                            (i), true));
                } else {
                    list.add(new ListImageBean(arrayList.get(i), null, true));
                }
            }
            pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), list);
        } else if (-1 != index) {
            pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), BitmapUtils.imageGroups.get
                    (index));
        } else {
            pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), BitmapUtils.imageList);
        }

        viewPager.setAdapter(pagerAdapter);
        indicator = (TextView) findViewById(R.id.indicator);
        // Starts at page 1; if ID names another page, setCurrentItem below triggers
        // onPageSelected, which corrects the text.
        CharSequence text = getString(R.string.viewpager_indicator, 1, viewPager.getAdapter()
                .getCount());
        indicator.setText(text);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                CharSequence text = getString(R.string.viewpager_indicator, i + 1, pagerAdapter.getCount());
                indicator.setText(text);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        viewPager.setCurrentItem(id);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the photo exit animation as this screen closes.
        overridePendingTransition(-1, R.anim.activity_photo_exit);
    }
}
