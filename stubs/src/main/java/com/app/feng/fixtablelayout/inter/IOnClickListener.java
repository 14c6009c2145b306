/*
 * Stand-in for com.app.feng.fixtablelayout.inter.IOnClickListener of the FixTableLayout library
 * (com.app.feng:fixtablelayout), which is not served here. Written from the app's callers
 * (SalesSummaryActivity, MyEarningsActivity).
 */
package com.app.feng.fixtablelayout.inter;

public interface IOnClickListener {

    /** Called with IDataAdapter.getId(position) of the tapped row. */
    void OnClickListener(Object obj);
}
