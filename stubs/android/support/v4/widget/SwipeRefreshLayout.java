// Stand-in for the support library's SwipeRefreshLayout: a platform FrameLayout around the list
// that, while enabled, turns a downward drag past the touch slop into a refresh, shown by a
// platform ProgressBar tinted in turn with the scheme colours.
package android.support.v4.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final ProgressBar spinner;
    private final int touchSlop;
    private int[] colors = new int[0];
    private int colorStep;
    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY;

    private final Runnable cycleColor = new Runnable() {
        @Override
        public void run() {
            if (colors.length > 0) {
                spinner.setIndeterminateTintList(
                        ColorStateList.valueOf(colors[colorStep++ % colors.length]));
            }
            postDelayed(this, 500);
        }
    };

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        spinner = new ProgressBar(context);
        spinner.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void setColorSchemeResources(int... colorResIds) {
        colors = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            colors[i] = getContext().getColor(colorResIds[i]);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        spinner.setVisibility(refreshing ? VISIBLE : GONE);
        removeCallbacks(cycleColor);
        if (refreshing) {
            cycleColor.run();
        }
    }

    /**
     * Only the drag past the touch slop counts here; the support library's class also declines
     * while its child can still scroll up, and it starts the refresh on release after a longer
     * drag, not on the move that passes the slop.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isEnabled() && !refreshing
                && ev.getY() - downY > touchSlop) {
            setRefreshing(true);
            if (listener != null) {
                listener.onRefresh();
            }
            return true;
        }
        return false;
    }
}
