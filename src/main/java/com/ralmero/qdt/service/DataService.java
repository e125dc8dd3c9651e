/*
 * Runs a floating overlay and an optional status-bar notification that show upload and download
 * speed. A background thread samples the device-wide byte counters from TrafficStats. It turns the
 * differences into bytes per second and passes them through a Handler to updateText, which formats
 * them for both the overlay and the notification. Appearance settings are read from the QDTApp
 * singletons once in init, and again whenever one of the broadcast actions declared here arrives.
 * For non-premium users a one-hour countdown stops the service and opens the trial screen.
 */
package com.ralmero.qdt.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralmero.qdt.QDTApp;
import com.ralmero.qdt.R;
import com.ralmero.qdt.activity.GeneralActivity;
import com.ralmero.qdt.activity.PurchaseActivity;
import com.ralmero.qdt.activity.TrailActivity;
import com.ralmero.qdt.floatview.FloatingService;
import com.ralmero.qdt.utils.AlertUtility;
import com.ralmero.qdt.utils.CommonUtility;
import com.ralmero.qdt.utils.Constants;

import java.text.DecimalFormat;

public class DataService extends FloatingService {
	
	/**
	 * Fixed id used by every notify and cancel call, so the single notification is replaced in
	 * place rather than stacked.
	 */
	private int notificationId = 111222;
	private NotificationManager notificationManager;
	private NotificationCompat.Builder builder;
	
	private View view;
	private TextView txtUpLabel, txtUpValue;
	private TextView txtDnLabel, txtDnValue;
	
	/**
	 * Trial length: (1 * 60) * 60 * 1000 = 3,600,000 ms, one hour.
	 */
	private long START_TIME = (1 * 60) * 60 * 1000;
	/**
	 * Tick period of the trial timer, 10,000 ms; onTick does nothing, so this only sets how often
	 * the countdown wakes.
	 */
	private long INTERVAL = 10 * 1000;
	private TrailDownTimer mTrailDownTimer;
	
	// Flag polled by the speed thread to know when to stop
	private volatile boolean stopped;
	/**
	 * Each action names one setting to re-read; onReceive maps it to the matching update method.
	 */
	public static final String BROADCAST_DISPLAY_FLOATING_VIEW = "com.android.action.BROADCAST_DISPLAY_FLOATING_VIEW";
	public static final String BROADCAST_DISPLAY_NOTIFICATION_VIEW = "com.android.action.BROADCAST_DISPLAY_NOTIFICATION_VIEW";
	public static final String BROADCAST_UPDATE_TYPE = "com.android.action.BROADCAST_UPDATE_TYPE";
	public static final String BROADCAST_UPDATE_STYLE = "com.android.action.BROADCAST_UPDATE_STYLE";
	public static final String BROADCAST_UPDATE_UP_COLOR = "com.android.action.BROADCAST_UPDATE_UP_COLOR";
	public static final String BROADCAST_UPDATE_DN_COLOR = "com.android.action.BROADCAST_UPDATE_DN_COLOR";
	public static final String BROADCAST_UPDATE_TRANS = "com.android.action.BROADCAST_UPDATE_TRANS";
	public static final String BROADCAST_UPDATE_BG_COLOR = "com.android.action.BROADCAST_UPDATE_BG_COLOR";
	public static final String BROADCAST_UPDATE_BG_TRANS = "com.android.action.BROADCAST_UPDATE_BG_TRANS";
	public static final String BROADCAST_UPDATE_SIZE = "com.android.action.BROADCAST_UPDATE_SIZE";
	public static final String BROADCAST_UPDATE_POSITION = "com.android.action.BROADCAST_UPDATE_POSITION";
	
	/**
	 * Dispatches each received action to the method that re-reads that setting. The floating-view
	 * test stands apart from the else-if chain, so that action runs handleFloatingView and then
	 * passes through the remaining comparisons without a match.
	 */
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(BROADCAST_DISPLAY_FLOATING_VIEW)) {	
				handleFloatingView();
			}
			if (intent.getAction().equalsIgnoreCase(BROADCAST_DISPLAY_NOTIFICATION_VIEW)) {	
				handleNotificationView();
			} else if (intent.getAction().equalsIgnoreCase(BROADCAST_UPDATE_BG_COLOR)) {
				updateBgColor();
			} else if (intent.getAction().equalsIgnoreCase(BROADCAST_UPDATE_BG_TRANS)) {
				updateBgTrans();
			} else if (intent.getAction().equalsIgnoreCase(BROADCAST_UPDATE_DN_COLOR)) {
				updateDnColor();
			} else if (intent.getAction().equalsIgnoreCase(BROADCAST_UPDATE_POSITION)) {
				updatePosition();
			} else if (intent.getAction().equalsIgnoreCase(BROADCAST_UPDATE_SIZE)) {
				updateSize();
			} else if (intent.getAction().equalsIgnoreCase(BROADCAST_UPDATE_STYLE)) {
				updateStyle();
			} else if (intent.getAction().equalsIgnoreCase(BROADCAST_UPDATE_TRANS)) {
				updateTrans();
			} else if (intent.getAction().equalsIgnoreCase(BROADCAST_UPDATE_TYPE)) {
				updateType();
			} else if (intent.getAction().equalsIgnoreCase(BROADCAST_UPDATE_UP_COLOR)) {
				updateUpColor();
			}
		}
	};
	
	/**
	 * Teardown order: the notification is removed, the trial timer is cancelled so its onFinish is
	 * not run later, the stop flag ends the polling loop at its next check, and the receiver
	 * registered in init is unregistered.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		notificationManager.cancel(notificationId);
		if (mTrailDownTimer != null) {
			mTrailDownTimer.cancel();
		}
		this.setStopped(true);
		unregisterReceiver(myBroadcastReceiver);
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		this.stopSelf();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Inflates the overlay layout without a parent and runs init on it; every view field used by
	 * the update methods is bound there, so none of them may run before this call.
	 */
	@Override
	protected View getFloatingView() {
		view = LayoutInflater.from(this).inflate(R.layout.view_floating,  null);
		
		init();
		
		return view;
	}
	
	/**
	 * Order matters: the notification manager and text views are bound first because
	 * handleNotificationView and every update method use them. Then the polling thread starts,
	 * current settings are applied, the receiver is registered for later changes, and the trial
	 * timer starts for non-premium users.
	 */
	private void init() {
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		txtUpLabel = (TextView) view.findViewById(R.id.floating_view_txtUpLabel);
		txtUpValue = (TextView) view.findViewById(R.id.floating_view_txtUpValue);
		txtDnLabel = (TextView) view.findViewById(R.id.floating_view_txtDnLabel);
		txtDnValue = (TextView) view.findViewById(R.id.floating_view_txtDnValue);
		
		// A long press opens the general settings screen, but not while isMoving() is true;
		// returning false leaves the event unconsumed.
		view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view)
            {
            	if (!DataService.this.isMoving()) {
    				if (QDTApp.getInstanceQDTGeneral().isHaptic()) {
    					view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
    				}
    				CommonUtility.startGeneralActivity(DataService.this);
                }                
                return false;
            }
        });
		
		setInterval(500); // updates text fields every half second
		
		// Starts a polling thread only when none is alive, so running init again does not launch a
		// second sampler.
		if (updatingThread == null || !updatingThread.isAlive()) {
			updatingThread = new Thread(netSpeedGetter);
			updatingThread.start();
		}
		
		// Applies every stored setting once, so the overlay matches preferences before any
		// broadcast arrives.
		handleFloatingView();
		handleNotificationView();
		updateBgTrans();
		updateBgColor();
		updateDnColor();
		updatePosition();
		updateSize();
		updateStyle();
		updateTrans();
		updateType();
		updateUpColor();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(BROADCAST_DISPLAY_FLOATING_VIEW);
		filter.addAction(BROADCAST_DISPLAY_NOTIFICATION_VIEW);
		filter.addAction(BROADCAST_UPDATE_BG_COLOR);
		filter.addAction(BROADCAST_UPDATE_BG_TRANS);
		filter.addAction(BROADCAST_UPDATE_DN_COLOR);
		filter.addAction(BROADCAST_UPDATE_POSITION);
		filter.addAction(BROADCAST_UPDATE_SIZE);
		filter.addAction(BROADCAST_UPDATE_STYLE);
		filter.addAction(BROADCAST_UPDATE_TRANS);
		filter.addAction(BROADCAST_UPDATE_TYPE);
		filter.addAction(BROADCAST_UPDATE_UP_COLOR);
		
		registerReceiver(myBroadcastReceiver, filter);
		
		// Premium users get no timer; others see a toast and the one-hour countdown begins.
		if (!QDTApp.getInstanceQDTPreferences().isPremium()) {
			mTrailDownTimer = new TrailDownTimer(START_TIME, INTERVAL);
			mTrailDownTimer.start(); // removes the service after START_TIME. Time gets reduced by every INTERVAL
			AlertUtility.showToast(this, R.string.trail_start_message);
		}
	}
	
	/**
	 * GONE rather than INVISIBLE, so the hidden overlay takes no layout space.
	 */
	private void handleFloatingView() {
		if (QDTApp.getInstanceQDTGeneral().isFloating()) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Posts the notification with placeholder text and keeps the builder so updateText can replace
	 * the content on each sample. When the setting is off the notification is cancelled but the
	 * builder stays set, which is why updateText also checks the setting.
	 */
	private void handleNotificationView() {
		if (QDTApp.getInstanceQDTGeneral().isNotification()) {
			Intent intent = new Intent(this, GeneralActivity.class);
			// CLEAR_TOP with SINGLE_TOP brings an existing GeneralActivity forward instead of
			// stacking a new copy when the notification is tapped.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);
			
			builder = new NotificationCompat.Builder(this);
			builder.setContentIntent(pIntent)
			        .setSmallIcon(R.drawable.ic_launcher)
			        .setContentTitle("Data Traffic")
			        .setContentText("Speed Text");
			
			notificationManager.notify(notificationId, builder.build());
		} else {
			notificationManager.cancel(notificationId);
		}
	}
	
	/**
	 * Repositions only when the premium adjust-position setting is on.
	 */
	private void updatePosition() {
		if (QDTApp.getInstanceQDTPremium().isAdjustPostion()) {
			autoAdjustViewPostion();
		}
	}
	
	/**
	 * Typeface and style are set in one call, so a type change re-applies both through
	 * updateStyle.
	 */
	private void updateType() {
		updateStyle();
	}
	
	/**
	 * The stored type and style values index Constants.TEXT_TYPE and TEXT_STYLE, so they must lie
	 * within those arrays or an ArrayIndexOutOfBoundsException is thrown.
	 */
	private void updateStyle() {
		txtDnLabel.setTypeface(Constants.TEXT_TYPE[QDTApp.getInstanceQDTPremium().getTextType()], Constants.TEXT_STYLE[QDTApp.getInstanceQDTPremium().getTextStyle()]);
		txtDnValue.setTypeface(Constants.TEXT_TYPE[QDTApp.getInstanceQDTPremium().getTextType()], Constants.TEXT_STYLE[QDTApp.getInstanceQDTPremium().getTextStyle()]);
		txtUpLabel.setTypeface(Constants.TEXT_TYPE[QDTApp.getInstanceQDTPremium().getTextType()], Constants.TEXT_STYLE[QDTApp.getInstanceQDTPremium().getTextStyle()]);
		txtUpValue.setTypeface(Constants.TEXT_TYPE[QDTApp.getInstanceQDTPremium().getTextType()], Constants.TEXT_STYLE[QDTApp.getInstanceQDTPremium().getTextStyle()]);
	}
	
	/**
	 * Color and transparency are merged into one ARGB value, so a color change goes through
	 * updateTrans.
	 */
	private void updateUpColor() {
		updateTrans();
	}
	
	private void updateDnColor() {
		updateTrans();
	}
	
	/**
	 * All four text views get the same size; the one-argument setTextSize reads it in scaled
	 * pixels.
	 */
	private void updateSize() {
		txtUpLabel.setTextSize(QDTApp.getInstanceQDTPremium().getTextSize());
		txtUpValue.setTextSize(QDTApp.getInstanceQDTPremium().getTextSize());
		txtDnLabel.setTextSize(QDTApp.getInstanceQDTPremium().getTextSize());
		txtDnValue.setTextSize(QDTApp.getInstanceQDTPremium().getTextSize());
	}
	
	private void updateTrans() {
		int upColor = QDTApp.getInstanceQDTPremium().getUpTextColor();
		int dnColor = QDTApp.getInstanceQDTPremium().getDnTextColor();
		
		// Converts a 0-100 percentage to a 0-255 alpha, multiplying before dividing: 50 gives
		// 12750 / 100 = 127, whereas 50 / 100 first would give 0. Both text colors share this
		// alpha and keep only their RGB parts.
		int alpha = 255 * QDTApp.getInstanceQDTPremium().getTextTrans() / 100;
		int red = Color.red(upColor);
		int green = Color.green(upColor);
		int blue = Color.blue(upColor);
		int newUpColor = Color.argb(alpha, red, green, blue);
		red = Color.red(dnColor);
		green = Color.green(dnColor);
		blue = Color.blue(dnColor);
		int newDnColor = Color.argb(alpha, red, green, blue);
		
		txtUpLabel.setTextColor(newUpColor);
		txtUpValue.setTextColor(newUpColor);
		txtDnLabel.setTextColor(newDnColor);
		txtDnValue.setTextColor(newDnColor);
	}
	
	/**
	 * Background color and alpha are merged in updateBgTrans, so a color change is applied there.
	 */
	private void updateBgColor() {
		updateBgTrans();
	}
	
	private void updateBgTrans() {
		int bgColor = QDTApp.getInstanceQDTPremium().getBackgroundColor();
		// Same percentage-to-alpha conversion as updateTrans, e.g. 80 gives 20400 / 100 = 204; the
		// stored color's own alpha is discarded.
		int alpha = 255 * QDTApp.getInstanceQDTPremium().getBackgroundTrans() / 100;
		int red = Color.red(bgColor);
		int green = Color.green(bgColor);
		int blue = Color.blue(bgColor);
		int newBgColor = Color.argb(alpha, red, green, blue);
		view.setBackgroundColor(newBgColor);
	}
	
	/**
	 * Polling thread and its sleep period in milliseconds; init sets 500 before starting the
	 * thread.
	 */
	private Thread updatingThread;
	private long interval;
	
	/**
	 * Created with the service, so messages are handled on the thread that built the service and
	 * the text views are touched there rather than on the polling thread.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Bundle data = msg.getData();
			updateText(data.getDouble(UP), data.getDouble(DN));
			return false;
		}
	});
	
	/**
	 * Samples total sent and received bytes; the prev fields start at -1 so the first pass only
	 * records a baseline and sends nothing.
	 */
	private Runnable netSpeedGetter = new Runnable() {
		private long prevTx = -1;
		private long prevRx = -1;
		private long prevTime = -1;
		
		@Override
		public void run() {
			while (!isStopped()) {
				long nowTime = System.currentTimeMillis();
				long nowTx = TrafficStats.getTotalTxBytes();
				long nowRx = TrafficStats.getTotalRxBytes();
				
				// Bytes per second = byte difference * 1000 / elapsed ms; e.g. 250,000 bytes sent
				// over 500 ms gives 500,000 B/s.
				if (prevTime >= 0) {
					long timeDiff = nowTime - prevTime;
					double txSpeed = 1000.0 * (nowTx - prevTx) / timeDiff;
					double rxSpeed = 1000.0 * (nowRx - prevRx) / timeDiff;
					
					Bundle data = new Bundle();
					data.putDouble(UP, txSpeed);
					data.putDouble(DN, rxSpeed);
					
					// Each sample travels as a Bundle in a new Message; the handler unpacks UP and
					// DN and calls updateText.
					Message msg = new Message();
					msg.setData(data);
					handler.sendMessage(msg);
				}
				
				prevTime = nowTime;
				prevTx = nowTx;
				prevRx = nowRx;
				
				// Sleeps for getInterval() between samples; an interrupt ends the loop just as the
				// stop flag does.
				try {
					Thread.sleep(prevTime >= 0 ? getInterval() : 10);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
	};
	
	/**
	 * Writes formatted speeds to the overlay. When notifications are enabled and a builder exists,
	 * it also rebuilds the notification and re-posts it under the same id, so it updates in place.
	 */
	private void updateText(double txSpeed, double rxSpeed) {
		if (txtUpValue != null) {
			txtUpValue.setText(getDisplayNumber(txSpeed));
		}
		if (txtDnValue != null) {
			txtDnValue.setText(getDisplayNumber(rxSpeed));
		}
		
		if (builder != null && QDTApp.getInstanceQDTGeneral().isNotification()) {
			String currentText = "U: " + getDisplayNumber(txSpeed) + "\nD: " + getDisplayNumber(rxSpeed);
			builder.setContentText(currentText);
			notificationManager.notify(notificationId, builder.build());
		}
	}
	
	/**
	 * Bundle keys shared by netSpeedGetter and the handler.
	 */
	private static final String DN = "DOWN";
	private static final String UP = "UP";
	
	/**
	 * Unit prefixes indexed by how many times a value was divided by U; the first entry is a space
	 * so every result has the same shape.
	 */
	private static final String[] UNITS = {" ", " K", " M", " G", " T", " P"};
	private static final int U = 1024;
	
	/**
	 * Divides by 1024 while the value is at least 1000, stopping at the last unit. It uses two,
	 * one or no decimals below 10, below 100 or above, then left-pads to six characters. E.g. 1500
	 * becomes 1.4648 K, then "1.46 KB/s"; 999 stays, uses "#0" and becomes "  999 B/s".
	 */
	private String getDisplayNumber(double value) {
		int count = 0;
		// values of 1000 and above move to the next unit, divided by 1024
		while (value >= 1000.0 && count < UNITS.length - 1) {
			value = value / U;
			++count;
		}
		String[] formats = new String[] { "0.##", "#0.#","#0" };
		DecimalFormat decimalFormat = new DecimalFormat(value < 10 ? formats[0] : (value < 100 ? formats[1]
				: formats[2]));
		return String.format("%6s", decimalFormat.format(value) + UNITS[count]) + "B/s";
	}
	
	/**
	 * Read by the polling thread before each sample; onDestroy sets it to true.
	 */
	public boolean isStopped() {
		return stopped;
	}
	
	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}
	
	public long getInterval() {
		return interval;
	}
	
	public void setInterval(long interval) {
		this.interval = interval;
	}
	
	/*
	 * Countdown timer to stop the DataService when the user has not purchased the application
	 */
	private class TrailDownTimer extends CountDownTimer {

		/**
		 * Counts down START_TIME in steps of INTERVAL.
		 */
		public TrailDownTimer(long startTime, long interval) {
			super(startTime, interval);
		}
		/**
		 * Re-checks premium at expiry, so a purchase made during the countdown keeps the service
		 * running. Otherwise it marks the app off, stops the service and opens the trial screen
		 * unless the purchase screen is showing; NEW_TASK is required to start an activity from a
		 * service.
		 */
		@Override
		public void onFinish() {
			if (!QDTApp.getInstanceQDTPreferences().isPremium()) {
				QDTApp.getInstanceQDTGeneral().setAppStatus(false);
				stopSelf();
				if (!PurchaseActivity.isBuyScreen) {
					Intent intent = new Intent(DataService.this, TrailActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		}

		/**
		 * Ticks need no action; only expiry matters.
		 */
		@Override
		public void onTick(long millisUntilFinished) {
		}
	};
}
