package com.mivorio.dev468896.app467435;

import java.util.NoSuchElementException;

public final class CharRingBuffer
{
    final char buffer[];

    int head;
    int mask;
    int size;

    /**
     * The capacity is at least 4 and is always a power of two, so an index can wrap with mask
     * instead of a modulo.
     */
    public CharRingBuffer(int i)
    {
        size = 0;
        int j = 4;
        if(i >= 4)
        {
            // Round the capacity up to a power of two.
            int k = i - 1;
            k |= k >>> 1;
            k |= k >>> 2;
            k |= k >>> 4;
            k |= k >>> 8;
            k |= k >>> 16;
            j = k + 1;
        }
        buffer = new char[j];
        // The mask equals capacity - 1, so for capacity 8 the mask is 7.
        mask = -1 + buffer.length;
    }

    public final int remainingCapacity()
    {
        return buffer.length - size;
    }

    /**
     * When the buffer is full, the oldest char is overwritten and head moves forward, so the
     * newest chars are kept.
     */
    public final boolean addLast(char c)
    {
        int i = head + size & mask;
        buffer[i] = c;
        if(size == buffer.length)
            head = 1 + head & mask;
        else
            size = 1 + size;
        return true;
    }

    /**
     * When the buffer is full, the slot before head holds the last char, so that char is
     * overwritten by the new one.
     */
    public final void addFirst(char c)
    {
        int i = -1 + head;
        head = i & mask;
        buffer[i & mask] = c;
        if(size != buffer.length)
            size = 1 + size;
    }

    public final boolean endsWithChars(char ac[])
    {
        boolean flag;
        if(size < ac.length)
        {
            flag = false;
        } else
        {
            int j = ac.length;
            // This is the offset of the last ac.length chars, and the mask wraps it around the end
            // of the array.
            int k = size - ac.length + head;
            for(int l = 0; l < j;)
            {
                if(buffer[k + l & mask] != ac[l])
                    return false;
                l++;
            }

            flag = true;
        }
        return flag;
    }

    public final boolean endsWithSequence(CharSequence charsequence)
    {
        boolean flag;
        if(size < charsequence.length())
        {
            flag = false;
        } else
        {
            int j = charsequence.length();
            int k = size - charsequence.length() + head;
            for(int l = 0; l < j;)
            {
                if(buffer[k + l & mask] != charsequence.charAt(l))
                    return false;
                l++;
            }

            flag = true;
        }
        return flag;
    }

    /**
     * An empty buffer returns '\0' instead of throwing, so a stored '\0' cannot be told apart from
     * an empty buffer.
     */
    public final char peekFirst()
    {
        char c;
        if(size == 0)
            c = '\0';
        else
            c = buffer[head];
        return c;
    }

    public final char peekLast()
    {
        char c;
        if(size == 0)
            c = '\0';
        else
            c = buffer[-1 + (head + size) & mask];
        return c;
    }

    public final char removeFirst()
    {
        // Unlike peekFirst, this throws on an empty buffer.
        if(size == 0)
            throw new NoSuchElementException();
        char c = buffer[head];
        head = 1 + head & mask;
        size = -1 + size;
        return c;
    }

    public final String toString()
    {
        char ac[] = new char[size];
        if(size > 0)
        {
            // i is the index just past the last char, which is 0 when the contents end exactly at
            // the array's end.
            int i = head + size & mask;
            if(i > head)
                System.arraycopy(buffer, head, ac, 0, size);
            else
            if(head == 0)
            {
                System.arraycopy(buffer, 0, ac, 0, size);
            } else
            if(head >= i)
            {
                // The contents wrap around the end of the buffer.
                int k = buffer.length - head;
                System.arraycopy(buffer, head, ac, 0, k);
                System.arraycopy(buffer, 0, ac, k, i);
            }
        }
        return new String(ac);
    }
}
