/*
 * Runs a scripted session of the whole app inside one Robolectric test, for trying the app by hand
 * from the command line. One AppDriver is built and described first. Each step from the steps
 * property is then split into words and sent to the driver, to its activity controller or straight
 * to the activity. After every recognised step the driver's describe() output is printed, so the
 * log reads as a sequence of screen states.
 */
package selvevik.app.KonohoshiwokesuSP;

import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The run command (see README): launches the app under Robolectric and plays the steps given in
 * -Dsteps (separated by ";"): "frames N", "touch X Y", "back", "yes", "no", "pause", "resume",
 * "focus on|off", "wait MS". It prints what the screen holds after each step.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
	@Test
	public void run() throws Exception {
		AppDriver app = new AppDriver();
		System.out.println("== started\n" + app.describe());
		// Without -Dsteps the default script runs 70 frames and then 5 more, answers one BACK with
		// YES and another with NO.
		String steps = System.getProperty("steps", "frames 70; frames 5; back; yes; back; no");
		for (String step : steps.split(";")) {
			// For example, " touch 160 240" becomes ["touch", "160", "240"]. An empty step, such
			// as after a trailing ";", becomes [""] and falls to the default case. A missing
			// argument throws ArrayIndexOutOfBoundsException, and a malformed number throws
			// NumberFormatException; either one fails the test.
			String[] w = step.trim().split("\\s+");
			switch (w[0]) {
			case "frames": app.frames(Integer.parseInt(w[1])); break;
			case "touch": app.touch(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
			case "back": app.back(); break;
			case "yes": app.click(DialogInterface.BUTTON_POSITIVE); break;
			// The exit dialog's NO is its neutral button, not the negative one, so "no" clicks
			// BUTTON_NEUTRAL.
			case "no": app.click(DialogInterface.BUTTON_NEUTRAL); break;
			case "pause": app.controller.pause(); break;
			case "resume": app.controller.resume(); break;
			case "focus": app.activity.onWindowFocusChanged(w[1].equals("on")); break;
			case "wait": Thread.sleep(Long.parseLong(w[1])); app.idle(); break;
			// continue skips the screen printout, so an unknown step only leaves its warning in
			// the log.
			default: System.out.println("unknown step: " + step); continue;
			}
			System.out.println("== " + step.trim() + "\n" + app.describe());
		}
	}
}
