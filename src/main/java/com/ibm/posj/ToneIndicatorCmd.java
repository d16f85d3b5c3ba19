package com.ibm.posj;

/**
 * The commands of a tone indicator (codes in the HandleConst.TONEINDICATOR_CMD_CODE block).
 */
public interface ToneIndicatorCmd extends HandleCmd
{
	public static final String TONE_CMD_NAME = "TONE";
	/**
	 * 1101 lies in the tone indicator block, well apart from the system codes 101 to 106.
	 */
	public static final int    TONE_CMD_CODE = 1101;

	/** Sounds one tone. */
	public interface ToneCmd extends ToneIndicatorCmd
	{
		/** @return true to sound the tone, false to stop it */
		public boolean isSound();
		/** @return true if the command waits until the tone has been played */
		public boolean isWait();
		/** @return the length of the tone in milliseconds */
		public int getDuration();
		/** @return the pitch of the tone in hertz */
		public int getFrequency();
		/** @return the volume, 0 to 100 */
		public int getVolume();
	}

	/**
	 * createToneCmd is typed as ToneIndicatorCmd, not ToneCmd. DefaultFactory's result is a
	 * DefaultToneCmd, which is a ToneCmd.
	 */
	public interface Factory extends HandleCmd.Factory
	{
		public ToneIndicatorCmd createToneCmd( boolean sound, boolean wait, int duration, int frequency, int volume );
	}

	/**
	 * The tone indicator commands.
	 */
	public static class DefaultFactory implements Factory
	{
		public ToneIndicatorCmd createToneCmd( boolean sound, boolean wait, int duration, int frequency, int volume )
		{
			// The values are stored as passed, with no range check, so a volume outside 0 to 100
			// is kept as given.
			return new DefaultToneCmd( sound, wait, duration, frequency, volume );
		}
	}

	/**
	 * Only the constructor sets the fields and there are no setters, so a tone command never
	 * changes after creation.
	 */
	public static class DefaultToneCmd extends AbstractHandleCmd implements ToneCmd
	{
		public DefaultToneCmd( boolean sound, boolean wait, int duration, int frequency, int volume )
		{
			super( TONE_CMD_CODE, TONE_CMD_NAME );
			this.sound = sound;
			this.wait = wait;
			this.duration = duration;
			this.frequency = frequency;
			this.volume = volume;
		}

		public boolean isSound() { return sound; }
		public boolean isWait() { return wait; }
		public int getDuration() { return duration; }
		public int getFrequency() { return frequency; }
		public int getVolume() { return volume; }

		private boolean sound;
		private boolean wait;
		private int duration;
		private int frequency;
		private int volume;
	}
}
