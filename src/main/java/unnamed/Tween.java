/*
 * Produces an int that moves from startValue toward endValue over time, in one of three modes
 * chosen by the factory: 0 linear, 1 ease-in-out, and 2 an initial speed reduced by constant
 * deceleration. start records the clock; each getValue reads getElapsed, computes the value and
 * stores it in currentValue, which isFinished also compares with endValue. Until stop is called,
 * getElapsed measures from startTime. After stop it returns the fixed offset, and getValue
 * subtracts startTime from that offset.
 */
package unnamed;

public final class Tween {
	private int mode;
	private int startValue;
	private int endValue;
	private int duration;
	private long startTime;
	private float deceleration;
	private float acceleration;
	/**
	 * A value of -1 means running; stop stores a fixed elapsed value here.
	 */
	private long stoppedAt = -1;
	private int currentValue;

	private Tween(int startValue, int endValue, int duration) {
		this.startValue = startValue;
		this.endValue = endValue;
		this.duration = duration;
		currentValue = startValue;
	}

	private Tween(int startValue, float acceleration, float deceleration) {
		this.startValue = startValue;
		this.acceleration = acceleration;
		this.deceleration = deceleration;
		// duration is the time for the speed to reach zero; for example, acceleration 0.4 and
		// deceleration 0.0004 give 1000 ms.
		this.duration = (int) (Math.abs(acceleration) / deceleration);
	}

	public static Tween ofLinear(int startValue, int endValue, int duration) {
		Tween instance = new Tween(startValue, endValue, duration);
		instance.mode = 0;
		return instance;
	}

	public static Tween ofEaseInOut(int startValue, int endValue, int duration) {
		Tween instance = new Tween(startValue, endValue, duration);
		instance.mode = 1;
		return instance;
	}

	public static Tween ofAccelerate(int startValue, int endValue,
			float acceleration, float deceleration) {
		// The deceleration used is always 0.0004, whatever value is passed in.
		Tween instance = new Tween(startValue, acceleration, 0.0004f);
		instance.endValue = endValue;
		instance.mode = 2;
		return instance;
	}

	public final void start() {
		startTime = System.currentTimeMillis();
	}

	public final long getElapsed() {
		if (stoppedAt < 0)
			return System.currentTimeMillis() - startTime;
		else
			return stoppedAt;
	}

	public final void stop(long offset) {
		stoppedAt = offset;
		// A value that had reached endValue is set back to startValue, so isFinished is not true
		// from the value alone.
		if (currentValue == endValue)
			currentValue = startValue;
	}

	public final void setStartTime(long startAt) {
		startTime = startAt;
	}

	public final boolean isFinished() {
		if (stoppedAt < 0) {
			// The tween counts as finished once elapsed time passes duration or the last computed
			// value equals endValue.
			if (getElapsed() > duration || endValue == currentValue)
				return true;
			return false;
		}
		if (getElapsed() > duration || endValue == currentValue)
			return true;
		return false;
	}

	public final int getValue() {
		// While stopped, the tween holds startValue until the frozen offset reaches startTime.
		if (stoppedAt > -1 && startTime > getElapsed())
			return startValue;
		switch (mode) {
			case (1): {
				Tween tween = this;
				currentValue = tween.isFinished() ? tween.endValue : (new Object() {
					private Tween owner;
					{
						owner = tween;
					}

					public final int get() {
						Tween target = owner;
						float duration = target.duration;
						float elapsed = (int) target.getElapsed();
						// When stopped, elapsed time and duration are both measured from
						// startTime.
						if (target.stoppedAt > -1) {
							elapsed -= (float) target.startTime;
							duration -= (float) target.startTime;
						}
						// The first half accelerates and the second decelerates; factor makes the
						// total equal the distance. For 0 to 100 over 1000 ms: 12 at 250 ms, 50 at
						// 500 ms, 100 at 1000 ms.
						elapsed = Math.min(elapsed, duration);
						int distance = Math.abs(target.endValue
								- target.startValue);
						float half = duration / 2;
						float factor = (float) distance / (half * half);
						// Falling tweens mirror the curve from endValue using the time left; for
						// example, 100 to 0 over 1000 ms gives 87 at 250 ms.
						return target.startValue < target.endValue ? (elapsed > half ? target.startValue
								+ (int) (factor * (-(half * half)
										+ (2 * half * elapsed) - (elapsed * elapsed / 2)))
								: target.startValue
										+ (int) (factor * elapsed * elapsed / 2))
								: ((duration - elapsed > half) ? target.endValue
										+ (int) (factor * (-(half * half)
												+ (2 * half * (duration - elapsed)) - ((duration - elapsed)
												* (duration - elapsed) / 2)))
										: target.endValue
												+ (int) (factor * (duration - elapsed) * (duration - elapsed) / 2));
					}
				}.get());
				break;
			}
			case (2): {
				int time = (int) getElapsed();
				// Distance is speed times time minus half the deceleration times time squared; for
				// example, speed 0.4 at 500 ms gives 200 - 50 = 150.
				int distance = (int) (Math.abs(acceleration) * time - (deceleration * ((float) time
						* time / 2)));
				// A negative acceleration moves the value downward by the same amount.
				if (acceleration < 0)
					distance = -distance;
				int value = startValue + distance;
				// The result is clamped so it never passes endValue in either direction.
				currentValue = endValue > startValue ? Math
						.min(value, endValue) : Math.max(value,
						endValue);
				break;
			}
			default: {
				Tween tween = this;
				currentValue = (int) (tween.isFinished() ? tween.endValue
						: (new Object() {
							private Tween owner;
							{
								owner = tween;
							}

							public final int get() {
								Tween target = owner;
								float duration = target.duration;
								float elapsed = (int) target.getElapsed();
								if (target.stoppedAt > -1) {
									elapsed -= (float) target.startTime;
									duration -= (float) target.startTime;
								}
								int difference = target.endValue
										- target.startValue;
								// The linear share of the difference; for example, 0 to 100 over
								// 1000 ms gives 25 at 250 ms, clamped to endValue below.
								int value = (int) (target.startValue + (elapsed / duration)
										* difference);
								return target.endValue < target.startValue ? Math
										.max(target.endValue, value)
										: Math.min(target.endValue, value);
							}
						}.get()));
			}

		}
		return currentValue;
	}
}
