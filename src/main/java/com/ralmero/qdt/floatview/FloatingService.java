package com.ralmero.qdt.floatview;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.ralmero.qdt.QDTApp;

/**
 * Shows the view from getFloatingView() as an overlay window at the top left of the screen. A
 * touch drags the window; once a drag goes past the touch slop isMoving() stays true until the
 * next touch starts, so subclasses can tell a long press from a drag.
 */
public abstract class FloatingService extends Service {

    private WindowManager windowManager;
    private WindowManager.LayoutParams params;
    private View floatingView;
    private boolean moving;
    private int touchSlop;
    private int startX, startY;
    private float touchX, touchY;

    protected abstract View getFloatingView();

    /**
     * The service is started again on each resume of the settings screen, so only the first
     * start adds the overlay.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (floatingView == null) {
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.x = 0;
            params.y = 0;
            View view = getFloatingView();
            view.setOnTouchListener(touchListener);
            windowManager.addView(view, params);
            floatingView = view;
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (floatingView != null) {
            windowManager.removeView(floatingView);
            floatingView = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected boolean isMoving() {
        return moving;
    }

    /**
     * Moves the overlay to the nearer of the left and right screen edges. Before the overlay is
     * added it sits at x = 0, already the left edge, so there is nothing to move.
     */
    protected void autoAdjustViewPostion() {
        if (floatingView == null) {
            return;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int rightX = metrics.widthPixels - floatingView.getWidth();
        params.x = params.x < rightX / 2 ? 0 : rightX;
        windowManager.updateViewLayout(floatingView, params);
    }

    /**
     * Returns false so the view still gets the touch and its long click keeps working.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moving = false;
                startX = params.x;
                startY = params.y;
                touchX = event.getRawX();
                touchY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - touchX);
                int dy = (int) (event.getRawY() - touchY);
                moving = moving || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop;
                params.x = startX + dx;
                params.y = startY + dy;
                windowManager.updateViewLayout(view, params);
                break;
            case MotionEvent.ACTION_UP:
                if (moving && QDTApp.getInstanceQDTPremium().isAdjustPostion()) {
                    autoAdjustViewPostion();
                }
                break;
            }
            return false;
        }
    };
}
