/*
 * Lets touches inside a dialog's visible content pass through and turns those outside it into a
 * touch the dialog itself handles. The content rectangle is shifted by the left and top insets
 * read when the listener is built; an outside event is copied, relabelled and sent to
 * Dialog.onTouchEvent, whose result becomes the listener's result.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

public final class OutsideTouchListener implements View.OnTouchListener {
    @NonNull
    public final Dialog dialog;
    public final int insetLeft;
    public final int insetTop;
    public final int touchSlop;

    public OutsideTouchListener(@NonNull Dialog dialog, @NonNull Rect insetRect) {
        this.dialog = dialog;
        this.insetLeft = insetRect.left;
        this.insetTop = insetRect.top;
        this.touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override
    public final boolean onTouch(@NonNull View v, @NonNull MotionEvent event) {
        View content = v.findViewById(android.R.id.content);
        // Example: inset left 16 and content left 0 with width 300 give x from 16 to 316.
        RectF dialogRect = new RectF(
                (float) (this.insetLeft + content.getLeft()),
                (float) (this.insetTop + content.getTop()),
                (float) (this.insetLeft + content.getLeft() + content.getWidth()),
                (float) (this.insetTop + content.getTop() + content.getHeight())
        );

        if (dialogRect.contains(event.getX(), event.getY())) {
            return false;
        } else {
            MotionEvent outsideEvent = MotionEvent.obtain(event);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                outsideEvent.setAction(MotionEvent.ACTION_OUTSIDE);
            }

            // Older platforms only dismiss on a down event placed outside the window
            if (Build.VERSION.SDK_INT < 28) {
                // The point -1 - touchSlop, e.g. -9 for a slop of 8, lies past the slop margin
                // above and to the left of the window; this also replaces any ACTION_OUTSIDE set
                // above.
                outsideEvent.setAction(MotionEvent.ACTION_DOWN);
                outsideEvent.setLocation(
                        (float) (-1 - this.touchSlop),
                        (float) (-1 - this.touchSlop)
                );
            }

            v.performClick();
            return this.dialog.onTouchEvent(outsideEvent);
        }
    }
}
