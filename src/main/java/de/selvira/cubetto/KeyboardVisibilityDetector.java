/*
 * Detects the soft keyboard opening and closing from layout passes. The constructor registers for
 * global layout callbacks; each pass compares the root view's height with the visible window frame
 * and reports only changes to the callback set by setListener.
 */
package de.selvira.cubetto;

import android.graphics.Rect;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardVisibilityDetector implements ViewTreeObserver.OnGlobalLayoutListener
{
    public interface KeyboardVisibilityCallback
    {
        void onVisibilityChanged(boolean visible);
    }

    private final View rootView;
    private KeyboardVisibilityCallback listener;
    /**
     * Last reported state; it starts false, so the first callback fires only once the keyboard is
     * seen open.
     */
    private boolean keyboardOpen;

    public KeyboardVisibilityDetector(View root)
    {
        this.rootView = root;

        this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setListener(KeyboardVisibilityCallback listener)
    {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout()
    {
        if (listener == null)
            return;

        // The threshold is 148 dp from Lollipop on and 100 dp before that; at density 2.0, 148 dp
        // becomes 296 px.
        int pixelThreshold = ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? 48 : 0) + 100;

        int thresholdInPixels = (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, pixelThreshold, rootView.getResources().getDisplayMetrics());

        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);

        View v = rootView.getRootView();
        int visibleHeight = r.bottom - r.top;
        int divergenceHeight = v.getHeight() - visibleHeight;

        // Example: a 1920 px root with an 1100 px visible frame diverges by 820 px, which is at
        // least 296, so the keyboard counts as open.
        boolean isOpen = (divergenceHeight >= thresholdInPixels);

        if (isOpen == keyboardOpen)
            return;

        keyboardOpen = isOpen;

        listener.onVisibilityChanged(isOpen);
    }
}
