/*
 * Prompts on creation with a dialog that has no other content behind it: the positive button opens
 * PurchaseActivity and the negative one just closes the activity, so either choice ends this
 * screen.
 */
package com.ralmero.qdt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralmero.qdt.R;
import com.ralmero.qdt.widget.CustomDialog;

public class TrailActivity extends Activity{
	private CustomDialog customDialog;
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTrailAlert();
	}

	private void showTrailAlert(){

		customDialog = new CustomDialog(this);
		customDialog.setMessage(R.string.trail_message);		
		customDialog.setTitle(R.string.trail_title);
		customDialog.setOnPositiveButton(R.string.trail_now,new CustomDialog.setPosstiveButtonClick() {			
			@Override
			public void onButtonClick() {
				// Dismissed before the activity finishes so the dialog window is not left attached
				// to a finished activity.
				customDialog.dismiss();
				showPurchaseScreen();
			}
		});

		customDialog.setOnNegativeButton(R.string.trail_later,new CustomDialog.setNegativeButtonClick() {			
			@Override
			public void onButtonClick() {
				customDialog.dismiss();
				finish();
			}
		});
		customDialog.show();

	}
	
	private void showPurchaseScreen(){
		Intent trail = new Intent(TrailActivity.this, PurchaseActivity.class);
		// Marks the launch as coming from this screen.
		trail.putExtra("TRAIL_SCREEN", true);
		startActivity(trail);
		// Finishing here means Back from the purchase screen does not return to this dialog.
		finish();
	}
}
