package com.telrator.nepal.khabar.about;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.telrator.nepal.khabar.R;

/**
 * What the app is, with the help walkthrough and a feedback e-mail.
 */
public class AboutPage extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.aboutText)).setText(getString(R.string.about_text) + "\n\n" + getString(R.string.app_name) + " " + version);
		findViewById(R.id.btnHowToUse).setOnClickListener(onClickListener);
		findViewById(R.id.btnFeedback).setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnHowToUse) {
				Intent intent = new Intent(AboutPage.this, HelpUseAppFragmentActivity.class);
				intent.putExtra(HelpUseAppFragmentActivity.DIRECTED_FROM, HelpUseAppFragmentActivity.FROM_HELP_PAGE);
				startActivity(intent);
			} else {
				Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
				email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject));
				startActivity(Intent.createChooser(email, getString(R.string.feedback)));
			}
		}
	};
}
