/*
 * Turns finger drags and scroll requests into integer vertical deltas for a ScrollListener. Drags
 * are reported straight from onTouchEvent, while flings and startScroll animations run on an
 * android Scroller that a Handler steps through, one self-reposting message per frame. An
 * animation stepped by the scroll message ends in onRelease, which starts a second phase under the
 * fling message. When that phase ends, onScrollEnd fires. The scrolling flag keeps onScrollStart
 * and onScrollEnd to one call per run.
 */
package jaldavio.education.videostatus;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scrolls the wheel
 */
public class FlingScroller
{
	/**
	 * Callbacks for one run: onScrollStart once, onScrolled for each non-zero delta, onRelease
	 * after the finger lifts or the scroll animation ends, and onScrollEnd once when the last
	 * animation finishes.
	 */
	public interface ScrollListener {
		public void onScrolled( int delta );

		public void onScrollStart();

		public void onScrollEnd();

		public void onRelease();
	}

	private Scroller scroller;
	/**
	 * Last scroller position already reported; it is reset to 0 before each fling or startScroll
	 * because both start the scroller at 0.
	 */
	private int lastY;
	private float lastTouchY;
	private boolean scrolling;

	final private int flingMessage = 1;
	final private int scrollMessage = 0;
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			// The delta is the old position minus the new one, so startScroll(100, 0) reports -100
			// in total, and a downward fling (positive velocityY, negated below) reports positive
			// deltas, like a downward drag.
			int delta = lastY - y;
			lastY = y;

			if ( delta != 0 ) {
				listener.onScrolled( delta );
			}

			// Within a pixel of the target the scroller is forced finished, so this message is the
			// last frame of the phase.
			if( Math.abs( y - scroller.getFinalY()) < 1 ) {
				y = scroller.getFinalY();
				scroller.forceFinished(true);
			}

			// Reposting the same code keeps the current phase going until the scroller finishes.
			if ( !scroller.isFinished() ) {
				handler.sendEmptyMessage( msg.what );

			} else if ( msg.what == scrollMessage ) {
				onTouchRelease();

			} else
				finishScrolling();
		}
	};

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener(){
		@Override
		public boolean onFling( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY ) {
			lastY = 0;
			scroller.fling( 0, lastY, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE );

			scheduleMessage( scrollMessage );
			return true;
		}

		@Override
		public boolean onScroll( MotionEvent e1, MotionEvent e2, float distanceX, float distanceY ) {
			return true;
		}
	};
	private GestureDetector gestureDetector;
	private Context context;
	private ScrollListener listener;

	/**
	 * Constructor
	 *
	 * @param context  the current context
	 * @param listener the scrolling listener
	 */
	public FlingScroller( Context context, ScrollListener listener ) {
		gestureDetector = new GestureDetector( context, gestureListener );
		gestureDetector.setIsLongpressEnabled( false );

		scroller = new Scroller( context );
		this.listener = listener;
		this.context = context;
	}

	/**
	 * Set the the specified scroll interpolator
	 * @param interpolator the scroll interpolator
	 */
	public void setInterpolator( Interpolator interpolator ) {
		// The handler reads the scroller field on each message, so the new scroller serves every
		// later scroll; the old one is stopped first.
		scroller.forceFinished( true );
		scroller = new Scroller( context, interpolator );
	}

	/**
	 * Scroll the wheel
	 * @param delta the scrolling value
	 * @param time scrolling duration
	 */
	public void startScroll( int delta, int time ) {
		scroller.forceFinished( true );
		lastY = 0;
		// A time of 0 falls back to a 400 ms animation.
		scroller.startScroll( 0, 0, 0, delta, time != 0? time : 400 );
		scheduleMessage( scrollMessage );

		beginScrolling();
	}

	/**
	 * Stops scrolling
	 */
	public void stopScroll() {
		// Only the scroller stops; a pending message then finds it finished and goes on to the
		// release or end step.
		scroller.forceFinished( true );
	}

	/**
	 * Handles Touch event
	 * @param event the motion event
	 * @return always true
	 */
	public boolean onTouchEvent( MotionEvent event ) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastTouchY = event.getY();
				// Stopping the scroller and dropping queued messages on touch-down lets a finger
				// catch a running fling without stale frames.
				scroller.forceFinished( true );
				clearMessages();
				break;

			case MotionEvent.ACTION_MOVE:
				int distanceY = (int) (event.getY() - lastTouchY);
				// lastTouchY moves only once a whole pixel is reported, so slow moves add up:
				// steps of 0.4 report 1 on the third event, and the leftover 0.2 is dropped.
				if ( distanceY != 0 ) {
					beginScrolling();
					listener.onScrolled( distanceY );
					lastTouchY = event.getY();
				}
				break;
		}

		// Release is handled here only when the detector does not consume the up event; after a
		// fling it comes from the handler once the fling animation ends.
		if ( !gestureDetector.onTouchEvent( event ) && event.getAction() == MotionEvent.ACTION_UP )
			onTouchRelease();

		return true;
	}

	/**
	 * Clears pending messages and starts scheduled
	 */
	private void scheduleMessage( int msg ) {
		clearMessages();
		handler.sendEmptyMessage( msg );
	}

	/**
	 * Clears pending messages
	 */
	private void clearMessages() {
		handler.removeMessages( scrollMessage );
		handler.removeMessages( flingMessage );
	}

	/**
	 * Called when touch is released
	 */
	private void onTouchRelease() {
		listener.onRelease();

		// If the listener starts a scroll inside onRelease, this call replaces that scroll
		// message, so that scroll runs under flingMessage and ends with onScrollEnd rather than
		// another release.
		scheduleMessage( flingMessage );
	}

	/**
	 * Starts scrolling
	 */
	private void beginScrolling() {
		if ( !scrolling ) {
			scrolling = true;
			listener.onScrollStart();
		}
	}

	/**
	 * Finishes scrolling
	 */
	void finishScrolling() {
		if ( scrolling ) {
			listener.onScrollEnd();
			scrolling = false;
		}
	}
}
