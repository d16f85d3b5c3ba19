package com.ibm.posj;

import com.ibm.jutil.FileUtil;
import com.ibm.jutil.logging.DefaultLogHelper;
import com.ibm.jutil.logging.LogHelper;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.bus.HandlePopulator;
import com.ibm.posj.bus.HandlePopulatorRegistry;
import com.ibm.posj.event.PosSystemListener;
import com.ibm.posj.util.DefaultProperties;
import com.ibm.posj.util.DevBus;
import com.ibm.posj.util.PosJvmInstantiationException;
import com.ibm.posj.util.SingleJvmSocket;

import java.io.File;
import java.util.Iterator;

/**
 * The POS system of this JVM (getInstance). Starting it starts the populators of the buses,
 * which fill its HandleRegistry with the Handles of the devices they find.
 * <p>
 * Only one JVM may drive the devices: when the POSj property
 * com.ibm.posj.PosSystemManager.PORT names a port, the first start of a JVM asks that port
 * on this machine for the application that already owns the devices, and fails with a
 * PosJvmInstantiationException if there is one; otherwise this JVM answers on that port.
 */
public class PosSystemManager implements PosSystem
{
	/**
	 * Created once, by getInstance.
	 */
	protected PosSystemManager()
	{
		// The properties are loaded before the populator registry is built, because the registry
		// is created from them.
		properties = new DefaultProperties();
		properties.loadProperties();
		populatorRegistry = new HandlePopulatorRegistry( properties );
	}

	/**
	 * @return the POS system of this JVM
	 */
	public static synchronized PosSystemManager getInstance()
	{
		// Synchronized so that two threads calling at once cannot each create an instance.
		if( instance == null )
			instance = new PosSystemManager();
		return instance;
	}

	/**
	 * @return the directory the JavaPOS drivers are installed in: the POSj property
	 * com.ibm.posj.PosSystemManager.INSTALL_DIR, else the usual directory of the operating
	 * system (ProgramFiles on Windows, /opt/ibm elsewhere) if it exists; null if none of
	 * them gives one
	 */
	public static String getInstallDir()
	{
		PosSystem.Properties props = getInstance().getProperties();
		// A defined property wins even if the directory it names does not exist; only the
		// operating system default is checked with isDirectory.
		if( props.isPropertyDefined( INSTALL_DIR_PROP_NAME ) )
			return props.getPropertyString( INSTALL_DIR_PROP_NAME );

		String dir = null;
		if( FileUtil.isWindows() )
		{
			dir = System.getenv( "ProgramFiles" );
			// This fallback is used when the ProgramFiles variable is not set.
			if( dir == null ) dir = "C:" + File.separator + "Program Files";
		}
		else
		{
			dir = File.separator + "opt" + File.separator + "ibm";
		}
		return new File( dir ).isDirectory() ? dir : null;
	}

	/**
	 * @param windows true on Windows
	 * @return the directory of the printer font files: the POSj property
	 * com.ibm.posj.PosSystemManager.FONT_DIR, else IBMJPOS\Fonts in the install directory on
	 * Windows, /usr/share/pos/fonts elsewhere
	 */
	public static String getFontDirectory( boolean windows )
	{
		PosSystem.Properties props = getInstance().getProperties();
		if( props.isPropertyDefined( FONT_DIR_PROP_NAME ) )
			return props.getPropertyString( FONT_DIR_PROP_NAME );

		if( windows )
			return getInstallDir() + File.separator + "IBMJPOS" + File.separator + "Fonts";
		return File.separator + "usr" + File.separator + "share" + File.separator + "pos" +
			   File.separator + "fonts";
	}

	public void start() throws PosException
	{
		start( DEFAULT_APP_NAME );
	}

	/**
	 * Starts the populators of all buses. A bus whose populator fails to start is traced
	 * and left without devices, so the other buses still work.
	 */
	public synchronized void start( String appName ) throws PosException
	{
		// A second start returns at once, even with another name, so the name given to the first
		// start stays in force.
		if( started ) return;
		// The check comes before any populator starts, so a JVM refused here opens no bus.
		checkSingleJvm( appName );
		for( Iterator i = populatorRegistry.getPopulators(); i.hasNext(); )
		{
			HandlePopulator populator = (HandlePopulator)i.next();
			// A populator that fails is traced and skipped. start does not throw for it and goes
			// on to the next bus.
			try
			{
				populator.start( handleRegistry );
			}
			catch( PosException pe )
			{
				tracer.println( "Could not start " + populator.getName() + ": " + pe.getMessage() );
				tracer.print( pe );
			}
		}
		// Set even when some populators failed, so isStarted says nothing about which buses have
		// devices.
		started = true;
		tracer.println( "PosSystem started for " + appName );
	}

	public synchronized boolean isStarted() { return started; }

	public synchronized void startPopulator( DevBus devBus ) throws PosException
	{
		// If this runs before start, the single JVM check uses the default name rather than a name
		// given to a later start.
		checkSingleJvm( DEFAULT_APP_NAME );
		HandlePopulator populator = populatorRegistry.getPopulator( devBus );
		if( populator == null )
		{
			tracer.println( "No populator for " + devBus );
			return;
		}
		// Unlike in start, a populator failure here reaches the caller. This path never sets
		// started.
		populator.start( handleRegistry );
	}

	public synchronized boolean isPopulatorStarted( DevBus devBus )
	{
		HandlePopulator populator = populatorRegistry.getPopulator( devBus );
		return populator != null && populator.isStarted();
	}

	public HandleRegistry getHandleRegistry() { return handleRegistry; }

	public HandlePopulatorRegistry getPopulatorRegistry() { return populatorRegistry; }

	public void addPosSystemListener( PosSystemListener listener )
	{
		handleRegistry.addPosSystemListener( listener );
	}

	public void removePosSystemListener( PosSystemListener listener )
	{
		handleRegistry.removePosSystemListener( listener );
	}

	public PosSystem.Properties getProperties() { return properties; }

	public LogHelper getLogHelper() { return DefaultLogHelper.getInstance(); }

	/**
	 * On the first start, makes sure no other JVM drives the devices (see the class comment).
	 */
	protected void checkSingleJvm( String appName ) throws PosJvmInstantiationException
	{
		// The check runs at most once per instance, and later calls from start or startPopulator
		// skip it.
		if( jvmChecked ) return;
		int port = properties.getProperty( PORT_PROP_NAME, 0 );
		// An unset property, a value that is not a number, 0 or a negative port all turn the check
		// off.
		if( port > 0 )
		{
			SingleJvmSocket singleJvm = new SingleJvmSocket( port, appName );
			if( singleJvm.isJvmActive() )
				throw new PosJvmInstantiationException( "The POS devices are in use by another application: " +
														singleJvm.getServerAppName() );
		}
		// Set only after the check has passed, so a refused JVM is checked again on its next
		// start.
		jvmChecked = true;
	}

	/** The POSj property naming the port of the single JVM check. */
	public static final String PORT_PROP_NAME = "com.ibm.posj.PosSystemManager.PORT";
	/** The POSj property naming the install directory. */
	public static final String INSTALL_DIR_PROP_NAME = "com.ibm.posj.PosSystemManager.INSTALL_DIR";
	/** The POSj property naming the font directory. */
	public static final String FONT_DIR_PROP_NAME = "com.ibm.posj.PosSystemManager.FONT_DIR";
	/** The application name start() gives. */
	public static final String DEFAULT_APP_NAME = "JavaPOS";

	private PosSystem.Properties properties = null;
	private HandleRegistry handleRegistry = new HandleRegistry();
	private HandlePopulatorRegistry populatorRegistry = null;
	private boolean started = false;
	private boolean jvmChecked = false;

	private static PosSystemManager instance = null;
	private static Tracer tracer = TracerFactory.getInstance().createTracer( "POSJ", "PosSystemManager" );
}
