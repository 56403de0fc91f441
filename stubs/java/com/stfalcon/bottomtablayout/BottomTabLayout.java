// Stand-in for com.stfalcon.bottomtablayout.BottomTabLayout of the stfalcon bottom tab layout
// library (not served by any registry), written from the app's calls in MainActivity: a
// horizontal bar with one tab (icon over title) per item of a menu resource, and a line under the
// selected tab. The tab views keep no id of their own (the menu ids are also ids of the app's
// layouts); each tab carries its menu item id as its tag.
package com.stfalcon.bottomtablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class BottomTabLayout extends LinearLayout {

    public interface OnItemSelectedListener {
        void onItemSelected(int id);
    }

    private OnItemSelectedListener listener;
    private int buttonTextStyle;
    private boolean indicatorVisible;
    private float indicatorHeight;
    private final Paint indicatorPaint = new Paint();
    private final Paint linePaint = new Paint();

    public BottomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        indicatorPaint.setColor(0xffffffff);
        linePaint.setColor(0x00000000);
    }

    // Builds one tab per item of the menu; the first tab is marked selected (no listener call).
    public void setItems(int menuResId) {
        removeAllViews();
        Menu menu = new PopupMenu(getContext(), this).getMenu();
        new android.view.MenuInflater(getContext()).inflate(menuResId, menu);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            TextView tab = new TextView(getContext());
            tab.setTag(item.getItemId());
            tab.setText(item.getTitle());
            tab.setGravity(Gravity.CENTER);
            tab.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
            tab.setClickable(true);
            if (buttonTextStyle != 0) {
                tab.setTextAppearance(buttonTextStyle);
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(item.getItemId());
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        if (getChildCount() > 0) {
            markSelected(getChildAt(0));
        }
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    // Selects the tab of that menu item id and tells the listener.
    public void selectTab(int menuItemId) {
        View tab = findViewWithTag(menuItemId);
        if (tab != null) {
            markSelected(tab);
        }
        if (listener != null) {
            listener.onItemSelected(menuItemId);
        }
    }

    public void setButtonTextStyle(int styleRes) {
        buttonTextStyle = styleRes;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextAppearance(styleRes);
        }
    }

    public void setIndicatorVisible(boolean visible) {
        indicatorVisible = visible;
        invalidate();
    }

    public void setIndicatorHeight(float height) {
        indicatorHeight = height;
        invalidate();
    }

    // Colour (a colour resource id) of the line under the selected tab.
    public void setIndicatorColor(int colorRes) {
        indicatorPaint.setColor(getContext().getColor(colorRes));
        invalidate();
    }

    // Colour (a colour resource id) of the line along the whole bar behind the indicator.
    public void setIndicatorLineColor(int colorRes) {
        linePaint.setColor(getContext().getColor(colorRes));
        invalidate();
    }

    private void markSelected(View tab) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(getChildAt(i) == tab);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!indicatorVisible || indicatorHeight <= 0) {
            return;
        }
        float top = getHeight() - indicatorHeight;
        canvas.drawRect(0, top, getWidth(), getHeight(), linePaint);
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            if (tab.isSelected()) {
                canvas.drawRect(tab.getLeft(), top, tab.getRight(), getHeight(), indicatorPaint);
            }
        }
    }
}
