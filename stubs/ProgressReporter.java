/*
 * Stand-in for the ad SDK's progress reporter, which is not part of this project:
 * it only prints what the game reports.
 */
public final class ProgressReporter {

	public static void report(int percent, int progress, int level) {
		System.out.println("ProgressReporter.report " + percent + " " + progress + " " + level);
	}
}
