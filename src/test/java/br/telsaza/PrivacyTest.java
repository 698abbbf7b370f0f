/*
 * Clicks the image button on the main screen, checks that it starts Privacy, then builds that
 * screen from the same intent and compares its text with the privacy_notice string.
 */
package br.telsaza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

	@Test
	public void imageButtonOpensThePrivacyNotice() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.imb1).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(Privacy.class.getName(), started.getComponent().getClassName());

		// Building from the captured intent runs Privacy as the click would.
		Privacy privacy = Robolectric.buildActivity(Privacy.class, started).setup().get();
		TextView notice = privacy.findViewById(R.id.privacyText);
		assertEquals(privacy.getString(R.string.privacy_notice), notice.getText().toString());
	}
}
