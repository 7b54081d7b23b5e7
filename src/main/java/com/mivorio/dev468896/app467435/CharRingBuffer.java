/*
 * Fixed-capacity char ring buffer whose length is a power of two, so indices wrap with a bitmask
 * instead of a modulo. Once it is full, addLast overwrites the oldest char and addFirst overwrites
 * the newest. The tail can be matched against a char array or a sequence.
 */
package com.mivorio.dev468896.app467435;

import java.util.NoSuchElementException;

public final class CharRingBuffer
{
    final char buffer[];

    /**
     * Index of the first char; the contents run from head for size chars and wrap past the array
     * end.
     */
    int head;
    /**
     * Capacity minus one; ANDing with it maps any int index into range, including negative ones,
     * because the capacity is a power of two.
     */
    int mask;
    int size;

    public CharRingBuffer(int minCapacity)
    {
        size = 0;
        // Requests below 4 get capacity 4. For example, minCapacity 10 gives bits 9, which spreads
        // to 15 for a capacity of 16, while 16 stays 16. minCapacity must not exceed 2^30, or the
        // sum turns negative and array creation throws.
        int capacity = 4;
        if(minCapacity >= 4)
        {
            // Round the capacity up to a power of two.
            int bits = minCapacity - 1;
            bits |= bits >>> 1;
            bits |= bits >>> 2;
            bits |= bits >>> 4;
            bits |= bits >>> 8;
            bits |= bits >>> 16;
            capacity = bits + 1;
        }
        buffer = new char[capacity];
        mask = buffer.length - 1;
    }

    public final int remainingCapacity()
    {
        return buffer.length - size;
    }

    public final boolean addLast(char c)
    {
        // The + binds tighter than &, so this is (head + size) & mask.
        int index = head + size & mask;
        buffer[index] = c;
        // When the buffer is full the write lands on the oldest char, so head moves past it and
        // size stays at capacity.
        if(size == buffer.length)
            head = head + 1 & mask;
        else
            size++;
        return true;
    }

    public final void addFirst(char c)
    {
        // Head steps back one slot and wraps from 0 to the last index. When full, this overwrites
        // the newest char and size stays at capacity.
        int index = head - 1;
        head = index & mask;
        buffer[index & mask] = c;
        if(size != buffer.length)
            size++;
    }

    public final boolean endsWithChars(char chars[])
    {
        boolean endsWith;
        // A pattern longer than the contents never matches, and an empty pattern always matches.
        if(size < chars.length)
        {
            endsWith = false;
        } else
        {
            int length = chars.length;
            // This is the offset of the last chars.length chars, and the mask wraps it around the end
            // of the array.
            int start = size - chars.length + head;
            for(int i = 0; i < length;)
            {
                if(buffer[start + i & mask] != chars[i])
                    return false;
                i++;
            }

            endsWith = true;
        }
        return endsWith;
    }

    public final boolean endsWithSequence(CharSequence sequence)
    {
        boolean endsWith;
        if(size < sequence.length())
        {
            endsWith = false;
        } else
        {
            int length = sequence.length();
            int start = size - sequence.length() + head;
            for(int i = 0; i < length;)
            {
                if(buffer[start + i & mask] != sequence.charAt(i))
                    return false;
                i++;
            }

            endsWith = true;
        }
        return endsWith;
    }

    public final char peekFirst()
    {
        char c;
        // An empty buffer yields the NUL char here instead of throwing, unlike removeFirst.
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
            c = buffer[head + size - 1 & mask];
        return c;
    }

    public final char removeFirst()
    {
        if(size == 0)
            throw new NoSuchElementException();
        char c = buffer[head];
        head = head + 1 & mask;
        size--;
        return c;
    }

    public final String toString()
    {
        char chars[] = new char[size];
        if(size > 0)
        {
            // end is the index just past the last char, which is 0 when the contents end exactly at
            // the array's end.
            int end = head + size & mask;
            // Example with capacity 8, head 6 and size 4: end is 2, so the wrap branch copies
            // indices 6 to 7 first and then 0 to 1.
            if(end > head)
                System.arraycopy(buffer, head, chars, 0, size);
            else
            if(head == 0)
            {
                System.arraycopy(buffer, 0, chars, 0, size);
            } else
            if(head >= end)
            {
                // The contents wrap around the end of the buffer.
                int firstLength = buffer.length - head;
                System.arraycopy(buffer, head, chars, 0, firstLength);
                System.arraycopy(buffer, 0, chars, firstLength, end);
            }
        }
        return new String(chars);
    }
}
