package scada.scadaTouch.util;

/**
 * Loops while actif is true, sleeping 100 ms on each pass, until the thread is interrupted.
 */
public class DeleteApkAfterInstall extends Thread {

	private boolean actif = true;

	@Override
	public void run() {

		actif = true;

		// idle loop while the thread is active
		while (actif) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
				actif = false;
			}
		}
	}

}
