// Small replacement for com.roughike.bottombar.BottomBar (BottomBar library), which no registry
// serves here. Only the members the app calls.
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import org.xmlpull.v1.XmlPullParser;

/**
 * A row of {@link BottomBarTab}s read from an xml resource
 * {@code <tabs><tab id="@+id/..." title="..." icon="@drawable/..."/>...</tabs>}, given to setItems or
 * as the layout attribute {@code app:bb_tabXmlResource}. Selecting a
 * tab other than the current one (selectTabAtPosition or a tap on it) tells the listener its id;
 * setting the listener tells it the current tab at once, if there are tabs.
 */
public class BottomBar extends LinearLayout implements View.OnClickListener {

    private OnTabSelectListener onTabSelectListener;
    private int currentTabPosition;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // as the library: tabs named by the layout attribute bb_tabXmlResource exist from inflation
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            // Of the bb_ layout attributes the library reads, only this one is used here.
            if ("bb_tabXmlResource".equals(attrs.getAttributeName(i))) setItems(attrs.getAttributeResourceValue(i, 0));
        }
    }

    public void setItems(int xmlRes) {
        removeAllViews();
        XmlResourceParser parser = getResources().getXml(xmlRes);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Only id, title and icon are read; other per-tab attributes the library takes,
                // such as colours, are ignored here.
                if (event != XmlPullParser.START_TAG || !"tab".equals(parser.getName())) continue;
                int titleRes = parser.getAttributeResourceValue(null, "title", 0);
                CharSequence title = titleRes != 0 ? getResources().getText(titleRes) : parser.getAttributeValue(null, "title");
                BottomBarTab tab = new BottomBarTab(getContext(),
                        parser.getAttributeResourceValue(null, "id", 0),
                        title,
                        parser.getAttributeResourceValue(null, "icon", 0));
                tab.setOnClickListener(this);
                addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
        } catch (Exception e) {
            throw new RuntimeException("Cannot read the tabs of xml resource " + xmlRes, e);
        } finally {
            parser.close();
        }
        if (currentTabPosition >= getChildCount()) currentTabPosition = 0;
        showSelected();
    }

    /** The tab at this position, or null when there is none. */
    public BottomBarTab getTabAtPosition(int position) {
        return (BottomBarTab) getChildAt(position);
    }

    public int getCurrentTabPosition() {
        return currentTabPosition;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        onTabSelectListener = listener;
        if (listener != null && getChildCount() > 0) {
            listener.onTabSelected(getChildAt(currentTabPosition).getId());
        }
    }

    public void selectTabAtPosition(int position) {
        if (position < 0 || position >= getChildCount()) {
            throw new IndexOutOfBoundsException("Can't select tab at position " + position
                    + ". This BottomBar has no items at that position.");
        }
        boolean changed = position != currentTabPosition;
        currentTabPosition = position;
        showSelected();
        if (changed && onTabSelectListener != null) {
            onTabSelectListener.onTabSelected(getChildAt(position).getId());
        }
    }

    @Override
    public void onClick(View tab) {
        selectTabAtPosition(indexOfChild(tab));
    }

    private void showSelected() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == currentTabPosition);
            getChildAt(i).setAlpha(i == currentTabPosition ? 1f : 0.6f);
        }
    }
}
