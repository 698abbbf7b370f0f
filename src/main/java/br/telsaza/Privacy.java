package br.telsaza;

import android.app.Activity;
import android.os.Bundle;

/**
 * This screen shows the app's privacy notice. The privacy image button on the main screen
 * opens it.
 */
public class Privacy extends Activity{

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout holds the privacyText view that PrivacyTest reads.
		setContentView(R.layout.activity_privacy);
	}
}
