package com.mivorio.dev468896.app467435;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import java.util.HashMap;

/**
 * Pager adapter that builds one fragment per cursor row and uses the row's _id to track positions.
 */
public abstract class CursorFragmentPagerAdapter extends FragmentPagerAdapter
{

    protected Context context;
    protected Cursor cursor;
    protected boolean cursorValid;
    protected int idColumn;
    /**
     * Maps each live page object to the _id of the row it was created for.
     */
    protected HashMap positionByItem;
    /**
     * Maps an _id to its current position; this map has to be filled in before getItemPosition can
     * return anything other than POSITION_NONE.
     */
    protected SparseIntArray indexMap;

    public abstract Fragment createFragment(Cursor cursor1);

    public CursorFragmentPagerAdapter(Context context1, FragmentManager fragmentmanager, 
            Cursor cursor1)
    {
        super(fragmentmanager);
        positionByItem = new HashMap();
        boolean flag;
        if(cursor1 != null)
            flag = true;
        else
            flag = false;
        cursor = cursor1;
        cursorValid = flag;
        context = context1;
        if(flag)
            idColumn = cursor1.getColumnIndexOrThrow("_id");
        else
            idColumn = -1;
    }

    @Override
    public void destroyItem(ViewGroup viewgroup, int i, Object obj)
    {
        positionByItem.remove(obj);
        super.destroyItem(viewgroup, i, obj);
    }

    @Override
    public int getCount()
    {
        int i;
        if(cursorValid)
            i = cursor.getCount();
        else
            i = 0;
        return i;
    }

    @Override
    public Fragment getItem(int i)
    {
        Object obj;
        if(cursorValid)
        {
            // The cursor is moved to row i before createFragment reads from it.
            cursor.moveToPosition(i);
            Context context1 = context;
            Cursor cursor1 = cursor;
            obj = createFragment(cursor1);
        } else
        {
            obj = null;
        }
        return ((Fragment) (obj));
    }

    public long getItemId(int i)
    {
        long l;
        // The row _id is used as the item id, so a page keeps the same identity when rows are
        // reordered (support-v4 r7's FragmentPagerAdapter has no getItemId: no row, its position).
        if(cursorValid && cursor.moveToPosition(i))
            l = (long)cursor.getInt(idColumn);
        else
            l = i;
        return l;
    }

    @Override
    public int getItemPosition(Object obj)
    {
        Integer integer = (Integer)positionByItem.get(obj);
        // -2 is PagerAdapter.POSITION_NONE; it makes the pager drop any page whose _id is unknown
        // or no longer mapped.
        return integer != null && indexMap != null ? indexMap.get(integer.intValue(), -2) : -2;
    }

    @Override
    public Object instantiateItem(ViewGroup viewgroup, int i)
    {
        // The pager must not ask for pages while getCount is 0, so reaching this point with no
        // cursor is an error.
        if(!cursorValid)
            throw new IllegalStateException("this should only be called when the cursor is valid");
        if(!cursor.moveToPosition(i))
        {
            throw new IllegalStateException((new StringBuilder("couldn't move cursor to position ")).append(i).toString());
        } else
        {
            int j = cursor.getInt(idColumn);
            // The _id is read before calling super, because super may call getItem and move the
            // cursor.
            Object obj = super.instantiateItem(viewgroup, i);
            positionByItem.put(obj, Integer.valueOf(j));
            return obj;
        }
    }
}
