/*
 * Backs the ViewPager with an inner PagerAdapter that each setter builds anew. views and imageUrls
 * are never both set, and getPageCount reads whichever one is. In loop mode the adapter claims
 * LOOP_ROUNDS copies of the pictures and the pager starts in the middle; the position modulo the
 * picture count picks the page.
 */
package com.ixdarel.toolkit.views.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * A swipeable row of pages: given views (setViews) or pictures loaded from image URLs with
 * ImageLoader (setData). Unless its height is fixed, the banner is half as high as wide.
 */
public class BannerView extends ViewPager {
    /**
     * Times the pictures are repeated when the banner loops.
     */
    private static final int LOOP_ROUNDS = 200;

    private List<View> views;
    private String[] imageUrls;
    private DisplayImageOptions options;
    /**
     * Only true after setData was asked to loop with more than one URL; setViews always clears it.
     */
    private boolean loop;

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * One page per view, in list order.
     */
    public void setViews(List<View> views) {
        this.views = views;
        this.imageUrls = null;
        this.loop = false;
        setAdapter(new BannerAdapter());
    }

    public void setData(String[] imageUrls) {
        setData(imageUrls, null, false);
    }

    /**
     * One picture page per URL. options: ImageLoader's display options (null: its defaults).
     * loop: swiping past the last picture comes back to the first and the other way round.
     */
    public void setData(String[] imageUrls, DisplayImageOptions options, boolean loop) {
        this.views = null;
        this.imageUrls = imageUrls;
        this.options = options;
        // imageUrls must not be null. A single picture does not loop and is shown as one plain
        // page.
        this.loop = loop && imageUrls.length > 1;
        setAdapter(new BannerAdapter());
        if (this.loop) {
            // The middle is a multiple of the picture count because LOOP_ROUNDS is even. With 3
            // URLs the count is 600 and the start is 300, whose page is 300 % 3 = 0, the first
            // picture.
            setCurrentItem(imageUrls.length * LOOP_ROUNDS / 2, false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // A height not given exactly is replaced by half the width, e.g. 540 for a width of
            // 1080.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) / 2, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int getPageCount() {
        return views != null ? views.size() : imageUrls.length;
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return loop ? getPageCount() * LOOP_ROUNDS : getPageCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A view from views is added to the container as it is, so it must have no other
            // parent at that moment.
            int page = position % getPageCount();
            View view;
            if (views != null) {
                view = views.get(page);
            } else {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Picture pages are new ImageViews each time a position is instantiated, and
                // ImageLoader fills them.
                ImageLoader.getInstance().displayImage(imageUrls[page], imageView, options);
                view = imageView;
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // instantiateItem returns the page view itself as the key. That lets destroyItem
            // remove it directly and lets isViewFromObject compare by identity.
            container.removeView((View) object);
        }
    }
}
