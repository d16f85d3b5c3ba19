package com.ibm.embedded;

import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.awt.Toolkit;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

/**
 * Services of the system unit for its embedded devices: the speaker, which sounds the tone of
 * an embedded cash drawer left open.
 */
public class EmbeddedInitializer
{
	private EmbeddedInitializer()
	{
	}

	/**
	 * Sounds a tone on the system's speaker and returns when it ended. Without a sound line
	 * the system's beep sounds and the call still lasts the duration.
	 * @param frequency the frequency of the tone, in Hz
	 * @param duration the duration of the tone, in milliseconds
	 */
	public static void beep( int frequency, int duration )
	{
		// A duration of zero or less returns at once, so no line is opened, no beep sounds and no
		// time passes.
		if( duration <= 0 ) return;
		byte[] tone = createTone( frequency, duration );
		try
		{
			SourceDataLine line = AudioSystem.getSourceDataLine( FORMAT );
			line.open( FORMAT );
			line.start();
			line.write( tone, 0, tone.length );
			// drain blocks until the written samples have played, which makes the call last the
			// tone's duration; closing first would cut the tone short.
			line.drain();
			line.close();
		}
		catch( LineUnavailableException lue )
		{
			beepWithoutLine( duration, lue );
		}
		catch( IllegalArgumentException iae )
		{
			beepWithoutLine( duration, iae );
		}
	}

	/**
	 * @return the 8 bit samples of a square wave of the frequency lasting the duration
	 */
	static byte[] createTone( int frequency, int duration )
	{
		// At 8000 samples per second a millisecond is 8 samples, so a 250 ms tone gives 2000
		// bytes.
		byte[] samples = new byte[ (int)( SAMPLE_RATE * duration / 1000 ) ];
		// A half period of SAMPLE_RATE/(2*frequency) samples means 1000 Hz flips the sign every 4
		// samples. A frequency of zero or less never flips, so the samples stay at +AMPLITUDE.
		float halfPeriod = ( frequency > 0 ) ? SAMPLE_RATE / ( 2f * frequency ) : Float.MAX_VALUE;
		for( int i = 0; i < samples.length; i++ )
			samples[ i ] = ( (int)( i / halfPeriod ) % 2 == 0 ) ? AMPLITUDE : (byte)-AMPLITUDE;
		return samples;
	}

	private static void beepWithoutLine( int duration, Exception reason )
	{
		if( tracer.isOn() ) tracer.println( "No sound line: " + reason );
		try
		{
			// Any Throwable from the toolkit is only traced, so the wait below still happens.
			Toolkit.getDefaultToolkit().beep();
		}
		catch( Throwable t )
		{
			if( tracer.isOn() ) tracer.println( "No beep: " + t );
		}
		try
		{
			// The sleep keeps the call as long as the duration even without a line. An interrupt
			// ends the wait early.
			Thread.sleep( duration );
		}
		catch( InterruptedException ie )
		{
		}
	}

	private static final float SAMPLE_RATE = 8000f;
	private static final byte AMPLITUDE = 64;
	/**
	 * Signed 8-bit mono, matching the byte samples of createTone at the same rate.
	 */
	private static final AudioFormat FORMAT = new AudioFormat( SAMPLE_RATE, 8, 1, true, false );
	private static Tracer tracer = TracerFactory.getInstance().createTracer( "EMBEDDED", "EmbeddedInitializer" );
}
