package com.ralmero.qdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.ralmero.qdt.activity.PremiumActivity;
import com.ralmero.qdt.activity.PurchaseActivity;
import com.ralmero.qdt.widget.SettingSeekbarItem;
import com.ralmero.qdt.widget.SettingSpinnerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PremiumSettingsTest {

    private PremiumActivity open(boolean premium) {
        QDTApp.getInstanceQDTPreferences().setPremium(premium);
        return Robolectric.buildActivity(PremiumActivity.class).setup().get();
    }

    @Test
    public void featuresLockedUntilPremiumAndBuyRowOpensPurchase() {
        PremiumActivity activity = open(false);
        ViewGroup features = activity.findViewById(R.id.premium_layoutProFeatures);
        for (int i = 0; i < features.getChildCount(); i++) {
            assertFalse(features.getChildAt(i).isEnabled());
        }
        assertFalse(((SettingSpinnerItem) activity.findViewById(R.id.premium_textType)).getSpinner().isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.premium_layoutProBuy).getVisibility());

        activity.findViewById(R.id.premium_buyProEdition).performClick();

        assertEquals(PurchaseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chosenFontTypeAndStyleAreStored() {
        PremiumActivity activity = open(true);

        ((SettingSpinnerItem) activity.findViewById(R.id.premium_textType)).getSpinner().setSelection(2);
        ((SettingSpinnerItem) activity.findViewById(R.id.premium_textStyle)).getSpinner().setSelection(3);
        ShadowLooper.idleMainLooper();

        assertEquals(2, QDTApp.getInstanceQDTPremium().getTextType());
        assertEquals(3, QDTApp.getInstanceQDTPremium().getTextStyle());
    }

    private void pickWithChannelAtZero(View row, int channel, int button) {
        row.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) dialog.findViewById(channel)).setProgress(0);
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pickedColourIsStoredAndPreviewedAndCancelKeepsIt() {
        View row = open(true).findViewById(R.id.premium_uploadTextColor);

        pickWithChannelAtZero(row, R.id.color_red, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Color.CYAN, QDTApp.getInstanceQDTPremium().getUpTextColor());
        assertEquals(Color.CYAN, ((ColorDrawable) row.findViewById(R.id.setting_preview).getBackground()).getColor());

        pickWithChannelAtZero(row, R.id.color_green, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Color.CYAN, QDTApp.getInstanceQDTPremium().getUpTextColor());
    }

    @Test
    public void sizeAndTransparencyBarsStoreTheirRanges() {
        PremiumActivity activity = open(true);
        SeekBar size = ((SettingSeekbarItem) activity.findViewById(R.id.premium_textSize)).getSeekBar();
        SeekBar textAlpha = ((SettingSeekbarItem) activity.findViewById(R.id.premium_textAlpha)).getSeekBar();
        SeekBar backgroundAlpha = ((SettingSeekbarItem) activity.findViewById(R.id.premium_backgroundAlpha)).getSeekBar();
        QDTPremiumPreferences premium = QDTApp.getInstanceQDTPremium();

        size.setProgress(0);
        textAlpha.setProgress(0);
        backgroundAlpha.setProgress(0);
        assertEquals(5, premium.getTextSize());
        assertEquals(0, premium.getTextTrans());
        assertEquals(0, premium.getBackgroundTrans());

        size.setProgress(size.getMax());
        textAlpha.setProgress(textAlpha.getMax());
        backgroundAlpha.setProgress(backgroundAlpha.getMax());
        assertEquals(20, premium.getTextSize());
        assertEquals(100, premium.getTextTrans());
        assertEquals(100, premium.getBackgroundTrans());
    }
}
