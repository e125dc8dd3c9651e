package com.ralmero.qdt.floatview;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;

// SKELETON: to be written (issue 5)
public abstract class FloatingService extends Service {

    protected abstract View getFloatingView();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected boolean isMoving() {
        return false;
    }

    protected void autoAdjustViewPostion() {
    }
}
