/*
 * Settings screen that loads each stored preference from PreferenceHelper into its widget in init,
 * then writes every change straight back through listeners, so there is no separate save step. The
 * theme is a two-button night/day switch that flips when the whole switch layout is tapped. The
 * three checkbox rows flip their box when the row is tapped. The radio group stores the id of the
 * checked button, and the seek bar maps its progress to a font size counted up from
 * DEFAULT_FONT_SIZE. Before each toggle, appThemeId is read again from storage.
 */
package com.telrator.nepal.khabar;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.telrator.nepal.khabar.helper.PreferenceHelper;

/**
 * Settings screen for theme, image download, network usage, refresh interval and font size.
 */
public class NewsSettingActivity extends SherlockActivity {

	/**
	 * Holds the theme read from storage at the moment the switch is tapped; toggleSwitch decides
	 * the new theme from this value.
	 */
	private int appThemeId;

	LinearLayout switchLayout;
	CheckBox checkboxDownloadImage;
	CheckBox checkboxWifiSetting;
	CheckBox checkMobileSetting;

	RelativeLayout layoutDownloadImageSetting;
	RelativeLayout layoutMobileSetting;
	RelativeLayout layoutWifiSetting;

	private Button buttonLeft;
	private Button buttonRight;
	private RadioGroup radioRefreshInterval;

	SeekBar seekbar;
	TextView txtAppFontSize;

	PreferenceHelper preferenceHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The helper must exist before init, which reads every stored value through it.
		preferenceHelper = new PreferenceHelper(this);
		setContentView(R.layout.activity_app_setting);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);

		init();
	}

	private void init() {

		switchLayout = (LinearLayout) findViewById(R.id.switchLayout);
		switchLayout.setOnClickListener(onSwitchClickListener);

		buttonLeft = (Button) findViewById(R.id.btnSwitchLeft);
		buttonRight = (Button) findViewById(R.id.btnSwitchRight);

		layoutDownloadImageSetting = (RelativeLayout) findViewById(R.id.downloadImageLayout);
		layoutMobileSetting = (RelativeLayout) findViewById(R.id.layoutMobileSetting);
		layoutWifiSetting = (RelativeLayout) findViewById(R.id.layoutWifiSetting);

		checkboxDownloadImage = (CheckBox) findViewById(R.id.checkboxDownloadImage);
		checkboxWifiSetting = (CheckBox) findViewById(R.id.checkboxWifiSetting);
		checkMobileSetting = (CheckBox) findViewById(R.id.checkboxMobileSetting);
		seekbar = (SeekBar) findViewById(R.id.seekbar);

		// The boxes are filled from storage before the row listeners are attached, so each later
		// tap flips the stored state rather than a default.
		checkboxDownloadImage.setChecked(preferenceHelper.getDownloadImagePreference());
		checkboxWifiSetting.setChecked(preferenceHelper.getWifiSetting());
		checkMobileSetting.setChecked(preferenceHelper.getMobileSetting());

		// Only THEME_LIGHT shows the day button as active; any other stored value shows the night
		// button as active.
		if (preferenceHelper.getAppTheme() == PreferenceHelper.THEME_LIGHT) {
			buttonLeft.setBackgroundResource(R.drawable.niteswitch_deactive);
			buttonRight.setBackgroundResource(R.drawable.dayswitch_active);

		} else {
			buttonLeft.setBackgroundResource(R.drawable.niteswitch_active);
			buttonRight.setBackgroundResource(R.drawable.dayswitch_deactive);
		}

		txtAppFontSize = (TextView) findViewById(R.id.txtAppFontSize);
		txtAppFontSize.setText(String.valueOf(preferenceHelper.getAppFontSize()));

		layoutMobileSetting.setOnClickListener(onClickListener);
		layoutWifiSetting.setOnClickListener(onClickListener);
		layoutDownloadImageSetting.setOnClickListener(onClickListener);

		radioRefreshInterval = (RadioGroup) findViewById(R.id.radioRefreshInterval);

		// The refresh preference holds the resource id of the checked RadioButton, as written by
		// onCheckedChanged, not an interval. An id that is not in this layout, as after an update
		// that renumbers the ids, shows the default, R.id.radio1.
		RadioButton radioButton = (RadioButton) findViewById(preferenceHelper.getRefreshInterval());
		if (radioButton == null)
			radioButton = (RadioButton) findViewById(R.id.radio1);
		// The button is checked before the listener is attached at the next line, so restoring the
		// saved choice writes nothing; a fallback to radio1 leaves the stored id unchanged until
		// the user picks a button.
		radioButton.setChecked(true);
		radioRefreshInterval.setOnCheckedChangeListener(onCheckedChangeListener);

		seekbar.setOnSeekBarChangeListener(onSeekBarChangeListener);
		// The listener is already attached, so this call runs onProgressChanged when the progress
		// moves off 0, which rewrites the same size and text. For example, a stored size of
		// DEFAULT_FONT_SIZE + 3 gives progress 3. A size below the default would be a negative
		// progress, which SeekBar clamps to 0.
		seekbar.setProgress( preferenceHelper.getAppFontSize() - PreferenceHelper.DEFAULT_FONT_SIZE );
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int itemId = item.getItemId();
		// The action bar up button only closes this screen; every item is still passed to super.
		if (itemId == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Stores and shows the opposite of appThemeId (dark becomes light, light becomes dark). If
	 * appThemeId matches neither constant, nothing changes, so the caller must set it first.
	 */
	private void toggleSwitch() {

		if (appThemeId == PreferenceHelper.THEME_DARK) {
			buttonLeft.setBackgroundResource(R.drawable.niteswitch_deactive);
			buttonRight.setBackgroundResource(R.drawable.dayswitch_active);
			preferenceHelper.setAppTheme(PreferenceHelper.THEME_LIGHT);

		} else if (appThemeId == PreferenceHelper.THEME_LIGHT) {
			buttonLeft.setBackgroundResource(R.drawable.niteswitch_active);
			buttonRight.setBackgroundResource(R.drawable.dayswitch_deactive);
			preferenceHelper.setAppTheme(PreferenceHelper.THEME_DARK);
		}
	}

	/*
	 * To change theme Called on setting settings
	 */
	private View.OnClickListener onSwitchClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			// Reading the stored theme on every tap makes repeated taps alternate, because
			// toggleSwitch has just saved the opposite value.
			appThemeId = preferenceHelper.getAppTheme();

			Log.v("theme", "theme id" + appThemeId);
			toggleSwitch();
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// One listener serves all three rows and branches on the tapped view's id. In each
			// branch the checkbox's current state decides the new value, which is applied to both
			// the box and storage.
			if (view.getId() == R.id.downloadImageLayout) {

				if (checkboxDownloadImage.isChecked()) {
					checkboxDownloadImage.setChecked(false);
					preferenceHelper.setDownloadImagePreference(false);
				} else {
					preferenceHelper.setDownloadImagePreference(true);
					checkboxDownloadImage.setChecked(true);
				}

			} else if (view.getId() == R.id.layoutWifiSetting) {

				if (checkboxWifiSetting.isChecked()) {
					checkboxWifiSetting.setChecked(false);
					preferenceHelper.setWifiSetting(false);

				} else {
					checkboxWifiSetting.setChecked(true);
					preferenceHelper.setWifiSetting(true);
				}

			} else if (view.getId() == R.id.layoutMobileSetting) {

				if (checkMobileSetting.isChecked()) {
					checkMobileSetting.setChecked(false);
					preferenceHelper.setMobileSetting(false);

				} else {
					checkMobileSetting.setChecked(true);
					preferenceHelper.setMobileSetting(true);
				}

			}
		}
	};

	/* feed _reload interval */
	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup reGroup, int checkedId) {
			// Stores the checked button's resource id, not an interval; init looks this id up
			// again with findViewById, so both sides must use the same ids.
			preferenceHelper.setRefreshInterval(reGroup.getCheckedRadioButtonId());

		}
	};
	
	/*
	 * to set application font size
	 */
	private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
			// Both the shown and the stored size are DEFAULT_FONT_SIZE + progress, so progress 0
			// stores the default. This also runs for changes made in code, since fromUser is not
			// checked.
			txtAppFontSize.setText(String.valueOf(PreferenceHelper.DEFAULT_FONT_SIZE + progress));
			preferenceHelper.setAppFontSize(PreferenceHelper.DEFAULT_FONT_SIZE + progress);
		}
	};
}
