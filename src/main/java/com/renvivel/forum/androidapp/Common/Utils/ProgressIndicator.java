package com.renvivel.forum.androidapp.Common.Utils;

/**
 * Counts finished parallel loads from start up to end. The listener is called once, when the
 * count reaches end; with nothing to wait for (end <= start) it is called at once.
 */
public class ProgressIndicator {

    public interface ProgressCompleteListener {
        void onComplete();
    }

    private final int mStart;
    private final int mEnd;
    private int mProgress;
    private ProgressCompleteListener mProgressCompleteListener;

    public ProgressIndicator(int count, ProgressCompleteListener progressCompleteListener) {
        this(0, count, progressCompleteListener);
    }

    public ProgressIndicator(int start, int end) {
        this(start, end, null);
    }

    public ProgressIndicator(int start, int end, ProgressCompleteListener progressCompleteListener) {
        mStart = start;
        mEnd = end;
        mProgress = start;
        mProgressCompleteListener = progressCompleteListener;

        // Only here for end <= start. updateProgress fires only on an exact match with end, which
        // it can then never reach.
        if (isFinished() && mProgressCompleteListener != null) {
            mProgressCompleteListener.onComplete();
        }
    }

    /**
     * Synchronized so concurrent reports are not lost. The listener runs on the reporting thread
     * while the lock is held.
     */
    public synchronized void updateProgress() {
        mProgress++;
        // == rather than >=, so extra calls past end never fire the listener again.
        if (mProgress == mEnd && mProgressCompleteListener != null) {
            mProgressCompleteListener.onComplete();
        }
    }

    public synchronized boolean isFinished() {
        return mProgress >= mEnd;
    }

    // Loads finished so far
    public synchronized int getProgress() {
        return mProgress - mStart;
    }

    // Loads expected in all
    public int getMediaCount() {
        return mEnd - mStart;
    }
}
