/*
 * A full-screen black popup that pages through images in a ViewPager, with a row of dot
 * indicators, starting at currentIndex. The constructor builds one dot per image, and ImgAdp
 * builds one ImageView per image into the shared views list. The adapter and the page listener
 * both use that list to load each image's getSimple() value through BitmapUtils. On each page
 * change the image is loaded again, and the dots are recolored so only the selected one is blue.
 */
package com.neusoft.ssp.chery.assistant.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lidroid.xutils.BitmapUtils;
import com.neusoft.ssp.chery.assistant.R;
import com.neusoft.ssp.chery.assistant.util.FileCacheUtil;
import com.neusoft.ssp.downloadfile.bean.ImageSmallBigBean;

import java.util.ArrayList;

public class PopImgDetailWidget extends PopupWindow {
    private View view;
    private LinearLayout lltNavigation;
    /**
     * Indicator dots, in the same order as imgs.
     */
    private ImageView[] imgViews;
    private ViewPager scrollImg;

    private BitmapUtils bitmapUtils;
    /**
     * Filled by the ImgAdp constructor, in the same order as imgs, and used by both the adapter
     * and the page listener.
     */
    private ArrayList<ImageView> views;

    public PopImgDetailWidget(final Activity activity, final ImageSmallBigBean[] imgs, int currentIndex) {
        super(activity);
        //载入布局
        view = LayoutInflater.from(activity).inflate(R.layout.widget_pop_img_detail, null);
        setContentView(view);

        //PopupWindow的宽高
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        //Back键
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(activity
                .getResources().getColor(android.R.color.black)));
        //设置外部可点击
        this.setOutsideTouchable(true);

        // Must exist before setAdapter, because instantiateItem loads images through it; its cache
        // directory comes from FileCacheUtil.
        bitmapUtils = new BitmapUtils(activity, FileCacheUtil.getInstance(activity).getCachePathName());
        lltNavigation = (LinearLayout) view.findViewById(R.id.lltNavigation);
        imgViews = new ImageView[imgs.length];
        for (int i = 0; i < imgs.length; i++) {
            ImageView imageView = new ImageView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Margins are raw pixels: 5 on the sides and 20 above and below.
            params.setMargins(5, 20, 5, 20);
            // If currentIndex is outside 0..imgs.length-1, no dot starts blue.
            if (i == currentIndex) {
                imageView.setBackgroundResource(R.drawable.common_point_blue);
            } else {
                imageView.setBackgroundResource(R.drawable.common_point_white);
            }
            lltNavigation.addView(imageView, params);

            imgViews[i] = imageView;
        }

        scrollImg = (ViewPager) view.findViewById(R.id.scrollImg);
        // Constructing ImgAdp fills views here, before the page listener can read it.
        scrollImg.setAdapter(new ImgAdp(imgs, activity));
        scrollImg.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // 加载图片
                bitmapUtils.configDefaultLoadingImage(R.drawable.pic_loading);
                // Loads the selected page's image again, even if instantiateItem already loaded
                // it.
                bitmapUtils.display(views.get(i), imgs[i].getSimple());

                //导航底部图片切换
                for (int j = 0; j < imgs.length; j++) {
                    if (j == i) {
                        imgViews[j].setBackgroundResource(R.drawable.common_point_blue);
                    } else {
                        imgViews[j].setBackgroundResource(R.drawable.common_point_white);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The listener is attached first, so a nonzero index fires onPageSelected; index 0 causes
        // no change, and its dot was already colored blue in the loop above.
        scrollImg.setCurrentItem(currentIndex);

    }

    class ImgAdp extends PagerAdapter {
        private ImageSmallBigBean[] imgs;
        private Context context;

        public ImgAdp(ImageSmallBigBean[] imgs, Context context) {
            // Assigns the enclosing popup's field, which the page listener also reads.
            views = new ArrayList<ImageView>();
            this.imgs = imgs;
            this.context = context;
            for (int i = 0; i < imgs.length; i++) {
                ImageView view = new ImageView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                view.setLayoutParams(params);
                views.add(view);
            }

        }

        @Override
        public int getCount() {
            return imgs.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself, so identity is the match test.
            return arg0 == arg1;
        }

        /**
         * The view leaves the pager but stays in views, so it is reused when that page is shown
         * again.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            // 加载图片
            bitmapUtils.configDefaultLoadingImage(R.drawable.pic_loading);
            bitmapUtils.display(views.get(position), imgs[position].getSimple());
            return views.get(position);
        }
    }
}
