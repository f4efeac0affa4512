/*
 * Full-screen viewer for a list of image paths passed in the intent: it builds a title bar with a
 * back button, shows a current/total counter and places a PhotoPreviewFragment in the container.
 * The fragment's page-change listener keeps the counter in step as the user swipes.
 */
package com.prirevio.m_servicer.survey.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.activity.BaseActivity;
import com.cydetec.common.ui.gallery.fragment.PhotoPreviewFragment;
import com.zeus.ui.bar.ZeusTitleBar;
import com.zeus.ui.widget.ZeusReturnView;
import com.zeus.ui.widget.ZeusTitle;

import java.util.List;

public class PictureViewerActivity extends BaseActivity {

    private PhotoPreviewFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_view_layout);
        Intent intent = getIntent();
        List<String> imageList = (List<String>) intent.getSerializableExtra("imageList");
        // With a missing or empty list the method returns before the title bar, counter or
        // fragment are set up, leaving only the bare layout.
        if (imageList == null || imageList.size() == 0) return;

        ZeusTitleBar zeusTitleBar = (ZeusTitleBar) findViewById(R.id.layout_titlebar);

        ZeusTitle zeusHead = new ZeusTitle(PictureViewerActivity.this);
        zeusHead.setText("查看大图");
        zeusTitleBar.addZeusTitle(zeusHead, true);

        final ZeusReturnView zeusReturnView = new ZeusReturnView(PictureViewerActivity.this);
        zeusReturnView.setOnClickListener(v -> finish());
        zeusTitleBar.addZeusChild(zeusReturnView, 0);

        TextView currentPosition = (TextView) findViewById(R.id.tv_index);
        TextView totalPosition = (TextView) findViewById(R.id.tv_total);

        totalPosition.setText("/" + imageList.size());

        // index is 0-based, so with 5 images and index 2 the counter reads 3 and /5.
        int index = intent.getIntExtra("index", 0);
        currentPosition.setText(String.valueOf(index + 1));

        // The fragment receives index + 1, the same 1-based number shown in the counter.
        mFragment = PhotoPreviewFragment.newInstance(imageList, index + 1, ImageView.ScaleType.FIT_CENTER);
        mFragment.setPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // position is 0-based, so the first page shows 1.
                currentPosition.setText(String.valueOf(position + 1));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // commitAllowingStateLoss lets the commit go through even after the activity state has
        // been saved, though the change may then be lost if the activity is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, mFragment).commitAllowingStateLoss();
    }
}
