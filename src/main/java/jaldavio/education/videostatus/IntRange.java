/*
 * A run of count integers beginning at start, with an inclusive end: start 5 and count 3 covers 5
 * to 7, and count 0 contains nothing.
 */
package jaldavio.education.videostatus;

public class IntRange {

    private int count;

    private int start;

    public IntRange() {

        this(0, 0);
    }


    public IntRange(final int start, final int count) {
        this.start = start;
        this.count = count;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {

        return getStart() + getCount() - 1;
    }

    public int getCount() {
        return count;
    }

    public boolean contains(final int value) {

        return value >= getStart() && value <= getEnd();
    }

}
