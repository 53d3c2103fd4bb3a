/*
 * Detects taps and long presses on RecyclerView rows with one GestureDetector and reports each
 * with the row's adapter position. The RecyclerView passes every touch to onInterceptTouchEvent,
 * which feeds it to the detector only while a row lies under the finger and a listener is set. A
 * tap is reported there when the detector returns true, which the onSingleTapUp override makes
 * happen when the finger lifts. A long press is reported from the detector's own onLongPress
 * callback, which looks up the row itself.
 */
package obrodor.mm.csstech.obrodor.listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns a tap on a row into onItemClick and a long press into onLongItemClick, each with the row's
 * adapter position.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    /**
     * May be null; both report paths check it before calling.
     */
    private OnItemClickListener mListener;
    private GestureDetector mGestureDetector;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onLongItemClick(View view, int position);
    }

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        mListener = listener;
        // Built once and fed the events of every gesture, so it keeps the state it needs to tell a
        // tap from a long press.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes onTouchEvent report true on the lifting event of a tap, and
                // that is what triggers onItemClick.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The row is found again from the long-press event's own coordinates, because the
                // earlier lookup in onInterceptTouchEvent is not kept.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && mListener != null) {
                    mListener.onLongItemClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent e) {
        // A tap on a row reports that row; touches elsewhere go on to the RecyclerView.
        View childView = view.findChildViewUnder(e.getX(), e.getY());
        // The order of the checks matters: the detector is called last, so it never sees events
        // that fall outside rows or arrive while no listener is set.
        if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            mListener.onItemClick(childView, view.getChildAdapterPosition(childView));
            // Returning true intercepts the gesture, so the RecyclerView stops handling it.
            return true;
        }
        return false;
    }

    /**
     * Left empty: the tap has already been reported by the time an intercepted gesture reaches
     * this method.
     */
    @Override
    public void onTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
