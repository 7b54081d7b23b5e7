/*
 * Pager adapter that builds one fragment per cursor row and remembers the row _id of each page
 * object it instantiates. instantiateItem adds item-to-_id pairs to rowIdByItem and destroyItem
 * removes them. getItemPosition looks that _id up in indexMap to report a page's position or
 * POSITION_NONE. Without a cursor the adapter reports zero pages and getItem returns null.
 * Subclasses supply createFragment, which reads whichever row the cursor has been moved to.
 */
package com.mivorio.dev468896.app467435;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import java.util.HashMap;

public abstract class CursorFragmentPagerAdapter extends FragmentPagerAdapter
{

    protected Context context;
    protected Cursor cursor;
    protected boolean cursorValid;
    protected int idColumn;
    /**
     * Keyed by the page object returned from instantiateItem, with that page's row _id as an
     * Integer value.
     */
    protected HashMap rowIdByItem;
    /**
     * Maps a row _id to its page position; while it is null, every page is reported as
     * POSITION_NONE.
     */
    protected SparseIntArray indexMap;

    public abstract Fragment createFragment(Cursor cursor);

    public CursorFragmentPagerAdapter(Context context, FragmentManager fragmentManager, 
            Cursor cursor)
    {
        super(fragmentManager);
        rowIdByItem = new HashMap();
        boolean hasCursor;
        if(cursor != null)
            hasCursor = true;
        else
            hasCursor = false;
        this.cursor = cursor;
        cursorValid = hasCursor;
        this.context = context;
        if(hasCursor)
            idColumn = cursor.getColumnIndexOrThrow("_id");
        else
            idColumn = -1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        rowIdByItem.remove(object);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount()
    {
        int count;
        if(cursorValid)
            count = cursor.getCount();
        else
            count = 0;
        return count;
    }

    @Override
    public Fragment getItem(int position)
    {
        Fragment fragment;
        if(cursorValid)
        {
            // The cursor is moved to row position before createFragment reads from it.
            cursor.moveToPosition(position);
            fragment = createFragment(cursor);
        } else
        {
            fragment = null;
        }
        return fragment;
    }

    public long getItemId(int position)
    {
        long id;
        // The row _id is used as the item id, so a page keeps the same identity when rows are
        // reordered (support-v4 r7's FragmentPagerAdapter has no getItemId: no row, its position).
        if(cursorValid && cursor.moveToPosition(position))
            id = cursor.getInt(idColumn);
        else
            id = position;
        return id;
    }

    @Override
    public int getItemPosition(Object object)
    {
        Integer rowId = (Integer)rowIdByItem.get(object);
        // POSITION_NONE makes the pager drop any page whose _id is unknown
        // or no longer mapped.
        return rowId != null && indexMap != null ? indexMap.get(rowId.intValue(), POSITION_NONE) : POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // Unlike getItem, this throws instead of returning null when there is no cursor or the
        // position is out of range.
        if(!cursorValid)
            throw new IllegalStateException("this should only be called when the cursor is valid");
        if(!cursor.moveToPosition(position))
        {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        } else
        {
            int rowId = cursor.getInt(idColumn);
            Object item = super.instantiateItem(container, position);
            // The recorded _id is what getItemPosition later resolves through indexMap.
            rowIdByItem.put(item, Integer.valueOf(rowId));
            return item;
        }
    }
}
