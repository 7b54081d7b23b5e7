/*
 * Shows a grid of section buttons from DashboardGridAdapter. A tap launches the activity named at
 * the same position of a string array. The adapter lives from onCreate to onDestroy, where it is
 * released.
 */
package com.mivorio.dev468896.app467435;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * The launcher screen: a grid with one button per section; a tap opens that section.
 */
public class Dashboard_000 extends SherlockActivity implements AdapterView.OnItemClickListener {
    private DashboardGridAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mivorio_dashboard);
        GridView gridview = (GridView) findViewById(R.id.gridview);
        adapter = new DashboardGridAdapter(this);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(this);
        // GridColumnsLayoutListener gets the activity and is told of each global layout of the
        // view tree.
        gridview.getViewTreeObserver().addOnGlobalLayoutListener(new GridColumnsLayoutListener(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes two parallel arrays, class names and titles, so both must list the
        // sections in the grid's order.
        ActivityLauncher.launchActivityByName(this,
                getResources().getStringArray(R.array.activity_000_classes)[position],
                getResources().getStringArray(R.array.activity_000_titles)[position]);
    }

    @Override
    protected void onDestroy() {
        adapter.release();
        super.onDestroy();
    }
}
