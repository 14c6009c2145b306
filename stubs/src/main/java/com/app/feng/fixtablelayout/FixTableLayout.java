/*
 * Stand-in for com.app.feng.fixtablelayout.FixTableLayout of the FixTableLayout library (com.app.feng:fixtablelayout),
 * which is not served here. Written from the app's callers (activity_sales_summary.xml, SalesSummaryActivity,
 * MyEarningsActivity): a table with a fixed header row and a fixed left column. The header row scrolls sideways
 * together with the rows; the left column scrolls up and down together with them. Cells come from an IDataAdapter;
 * a tapped row is reported to the IOnClickListener with the adapter's getId(position).
 */
package com.app.feng.fixtablelayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.feng.fixtablelayout.inter.IDataAdapter;
import com.app.feng.fixtablelayout.inter.IOnClickListener;

import java.util.ArrayList;
import java.util.List;

public class FixTableLayout extends LinearLayout {

    private final TextView corner;
    private final LinearLayout headerRow;
    private final LinearLayout leftColumn;
    private final LinearLayout rows;
    private IOnClickListener onClickListener;

    public FixTableLayout(Context context) {
        this(context, null);
    }

    public FixTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout header = new LinearLayout(context);
        corner = cell(true);
        header.addView(corner);
        LinkedScrollView headerScroll = new LinkedScrollView(context);
        headerScroll.setHorizontalScrollBarEnabled(false);
        headerRow = new LinearLayout(context);
        headerScroll.addView(headerRow);
        header.addView(headerScroll, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        ScrollView bodyScroll = new ScrollView(context);
        LinearLayout body = new LinearLayout(context);
        leftColumn = new LinearLayout(context);
        leftColumn.setOrientation(VERTICAL);
        body.addView(leftColumn);
        LinkedScrollView rowsScroll = new LinkedScrollView(context);
        rows = new LinearLayout(context);
        rows.setOrientation(VERTICAL);
        rowsScroll.addView(rows);
        body.addView(rowsScroll, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        bodyScroll.addView(body, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(bodyScroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        headerScroll.partner = rowsScroll;
        rowsScroll.partner = headerScroll;
    }

    /** The listener told of tapped rows; a later call replaces the earlier listener. */
    public void addOnClickListener(IOnClickListener listener) {
        onClickListener = listener;
    }

    /** Builds the table from adapter: header titles, then getItemCount() rows. */
    public void setAdapter(final IDataAdapter adapter) {
        headerRow.removeAllViews();
        leftColumn.removeAllViews();
        rows.removeAllViews();
        int rowHeight = dp(40);
        int columns = adapter.getTitleCount();
        int[] widths = new int[columns];
        List<TextView> cells = new ArrayList<>();

        corner.setText(columns > 0 ? adapter.getTitleAt(0) : "");
        int leftWidth = textWidth(corner);
        for (int c = 0; c < columns; c++) {
            TextView title = cell(true);
            title.setText(adapter.getTitleAt(c));
            widths[c] = textWidth(title);
            headerRow.addView(title);
            cells.add(title);
        }
        for (int r = 0; r < adapter.getItemCount(); r++) {
            final int position = r;
            int background = r % 2 == 0 ? Color.WHITE : 0xFFF5F5F5;
            TextView left = cell(false);
            left.setBackgroundColor(background);
            adapter.convertLeftData(position, left);
            leftWidth = Math.max(leftWidth, textWidth(left));
            left.setOnClickListener(v -> onRowClick(adapter, position));
            leftColumn.addView(left, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));

            LinearLayout row = new LinearLayout(getContext());
            row.setBackgroundColor(background);
            List<TextView> bindViews = new ArrayList<>();
            for (int c = 0; c < columns; c++) {
                TextView view = cell(false);
                bindViews.add(view);
                row.addView(view);
            }
            adapter.convertData(position, bindViews);
            for (int c = 0; c < columns; c++) {
                widths[c] = Math.max(widths[c], textWidth(bindViews.get(c)));
            }
            cells.addAll(bindViews);
            row.setOnClickListener(v -> onRowClick(adapter, position));
            rows.addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, rowHeight));
        }

        // Every column gets the width of its widest text, so header and rows line up.
        for (int i = 0; i < cells.size(); i++) {
            cells.get(i).setLayoutParams(new LayoutParams(widths[i % columns], i < columns ? rowHeight : LayoutParams.MATCH_PARENT));
        }
        corner.setLayoutParams(new LayoutParams(leftWidth, rowHeight));
        leftColumn.setLayoutParams(new LayoutParams(leftWidth, LayoutParams.WRAP_CONTENT));
    }

    private void onRowClick(IDataAdapter adapter, int position) {
        if (onClickListener != null) {
            onClickListener.OnClickListener(adapter.getId(position));
        }
    }

    private TextView cell(boolean header) {
        TextView view = new TextView(getContext());
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(dp(8), 0, dp(8), 0);
        view.setTextSize(13);
        view.setTextColor(0xFF212121);
        if (header) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
            view.setBackgroundColor(0xFFE0E0E0);
        }
        return view;
    }

    private int textWidth(TextView view) {
        int width = (int) Math.ceil(view.getPaint().measureText(view.getText().toString()))
                + view.getPaddingLeft() + view.getPaddingRight();
        return Math.max(dp(48), Math.min(dp(240), width));
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** A HorizontalScrollView that keeps its partner at the same horizontal offset. */
    private static class LinkedScrollView extends HorizontalScrollView {

        HorizontalScrollView partner;

        LinkedScrollView(Context context) {
            super(context);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            if (partner != null && partner.getScrollX() != l) {
                partner.scrollTo(l, 0);
            }
        }
    }
}
