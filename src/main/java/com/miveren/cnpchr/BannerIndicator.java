/*
 * Draws a horizontal row of round dots, one for each banner page, and colours the dot of the page
 * on screen. setUpWithBanner rebuilds the dots and subscribes to the banner's page changes, and
 * select recolours every dot on each change.
 */
package com.miveren.cnpchr;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.Banner;

public class BannerIndicator extends LinearLayout {
    public BannerIndicator(Context context) {
        this(context, null);
    }

    public BannerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setUpWithBanner(Banner banner, int count) {
        removeAllViews();
        // The dot size is 6 dp converted to pixels. At density 3, for example, each dot is 18 px
        // with a 9 px margin on each side, so neighbouring dots are 18 px apart.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, lp);
        }
        select(0);
        banner.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The modulo keeps the index inside the dot range, so position 5 with 4 dots
                // selects dot 1. The child check avoids a division by zero when count was 0.
                if (getChildCount() > 0) select(position % getChildCount());
            }
        });
    }

    /**
     * Gives each dot a new oval background, in the selected colour for position and the normal
     * colour for the rest. A position outside the range leaves every dot normal.
     */
    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(ContextCompat.getColor(getContext(), i == position ? R.color.banner_dot_selected : R.color.banner_dot_normal));
            getChildAt(i).setBackground(d);
        }
    }
}
