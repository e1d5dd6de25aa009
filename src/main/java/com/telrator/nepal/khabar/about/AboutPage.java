/*
 * Both buttons share one listener that branches on the clicked view's id. The help button opens
 * the walkthrough marked as coming from the help page. Any other click writes a feedback mail
 * through a chooser.
 */
package com.telrator.nepal.khabar.about;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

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
        findViewById(R.id.btnHowToUse).setOnClickListener(onClickListener);
        findViewById(R.id.btnFeedback).setOnClickListener(onClickListener);
    }

    /**
     * The field is set when the activity object is built, so it is already there when onCreate
     * registers it.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every id other than btnHowToUse goes to the feedback branch, so the listener suits
            // only these two buttons.
            if (v.getId() == R.id.btnHowToUse) {
                Intent intent = new Intent(AboutPage.this, HelpUseAppFragmentActivity.class);
                intent.putExtra(HelpUseAppFragmentActivity.DIRECTED_FROM, HelpUseAppFragmentActivity.FROM_HELP_PAGE);
                startActivity(intent);
            } else {
                // ACTION_SENDTO with a bare "mailto:" limits the choices to mail apps and names no
                // recipient, leaving the address to the user.
                Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject));
                startActivity(Intent.createChooser(email, getString(R.string.feedback)));
            }
        }
    };
}
