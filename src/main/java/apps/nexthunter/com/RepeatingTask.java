package apps.nexthunter.com;

/**
 * Subclasses supply the work in payload and the repeat test in shouldRunAgain.
 */
public abstract class RepeatingTask {
	
	public void execute(long timeout) {
	}

	protected abstract void payload();

	protected abstract boolean shouldRunAgain();
}
