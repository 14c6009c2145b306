/*
 * Stand-in for com.app.feng.fixtablelayout.inter.IDataAdapter of the FixTableLayout library
 * (com.app.feng:fixtablelayout), which is not served here. Written from the app's implementation
 * (view/adapter/common/FixTableAdapter.kt) and FixTableLayout's use of it.
 */
package com.app.feng.fixtablelayout.inter;

import android.widget.TextView;

import java.util.List;

public interface IDataAdapter {

    /** Title of column position, shown in the fixed header row. */
    String getTitleAt(int position);

    /** Number of columns. */
    int getTitleCount();

    /** Number of rows. */
    int getItemCount();

    /** Fills row position: bindViews holds one TextView per column (getTitleCount() of them). */
    void convertData(int position, List<? extends TextView> bindViews);

    /** Fills the fixed left column's cell of row position. */
    void convertLeftData(int position, TextView bindView);

    /** Value handed to IOnClickListener when row position is tapped. */
    String getId(int position);
}
