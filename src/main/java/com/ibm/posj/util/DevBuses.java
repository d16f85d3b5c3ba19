package com.ibm.posj.util;

/**
 * The device buses known to POSj, one constant (and one nested class) each.
 * Each bus is a single instance, so buses may be compared by reference.
 */
public final class DevBuses
{
    /** Not instantiated: only the static members are used. */
    private DevBuses() {}

    /**
     * Base of the buses: the name and the equality by name.
     */
    protected static abstract class AbstractDevBus implements DevBus
    {
        /**
         * name must not be null: equals, hashCode and toString all use it without a check.
         */
        protected AbstractDevBus( String name, boolean proprietary )
        {
            this.name = name;
            this.proprietary = proprietary;
        }

        public String getName() { return name; }

        public boolean isProprietary() { return proprietary; }

        public String toString() { return name; }

        /**
         * Any DevBus with the same name is equal, not only one of the same class, and the compare
         * is case-sensitive, unlike getDevBusForName. hashCode uses the same name, so equal buses
         * hash alike.
         */
        public boolean equals( Object other )
        {
            if( other == this ) return true;
            if( !( other instanceof DevBus ) ) return false;
            return name.equals( ( (DevBus)other ).getName() );
        }

        public int hashCode() { return name.hashCode(); }

        private String name = null;
        private boolean proprietary = false;
    }

    /** The RS232 bus. */
    public static final class Rs232 extends AbstractDevBus
    {
        private Rs232() { super( "RS232", false ); }

        public static DevBus getInstance() { return instance; }

        /**
         * Set when the nested class is first initialized, which getInstance itself triggers, so
         * callers never see null.
         */
        private static final DevBus instance = new Rs232();
    }

    /** The RS485 bus. */
    public static final class Rs485 extends AbstractDevBus
    {
        private Rs485() { super( "RS485", false ); }

        public static DevBus getInstance() { return instance; }

        private static final DevBus instance = new Rs485();
    }

    /** The USB bus. */
    public static final class Usb extends AbstractDevBus
    {
        private Usb() { super( "USB", false ); }

        public static DevBus getInstance() { return instance; }

        private static final DevBus instance = new Usb();
    }

    /** The HID bus. */
    public static final class Hid extends AbstractDevBus
    {
        private Hid() { super( "HID", false ); }

        public static DevBus getInstance() { return instance; }

        private static final DevBus instance = new Hid();
    }

    /** The PosKbd bus. */
    public static final class PosKbd extends AbstractDevBus
    {
        private PosKbd() { super( "PosKbd", true ); }

        public static DevBus getInstance() { return instance; }

        private static final DevBus instance = new PosKbd();
    }

    /** The Embedded bus. */
    public static final class Embedded extends AbstractDevBus
    {
        private Embedded() { super( "Embedded", true ); }

        public static DevBus getInstance() { return instance; }

        private static final DevBus instance = new Embedded();
    }

    /** The Unknown bus. */
    public static final class Unknown extends AbstractDevBus
    {
        private Unknown() { super( "Unknown", false ); }

        public static DevBus getInstance() { return instance; }

        private static final DevBus instance = new Unknown();
    }

    /**
     * DEVBUS_ARRAY reads these fields, so they must stay declared above it.
     */
    public static final DevBus RS232_DEVBUS = Rs232.getInstance();
    public static final DevBus RS485_DEVBUS = Rs485.getInstance();
    public static final DevBus USB_DEVBUS = Usb.getInstance();
    public static final DevBus HID_DEVBUS = Hid.getInstance();
    public static final DevBus POSKBD_DEVBUS = PosKbd.getInstance();
    public static final DevBus EMBEDDED_DEVBUS = Embedded.getInstance();
    public static final DevBus UNKNOWN_DEVBUS = Unknown.getInstance();

    /** The buses devices can be on. UNKNOWN_DEVBUS is not in it. */
    public static final DevBus[] DEVBUS_ARRAY = {
        RS232_DEVBUS,
        RS485_DEVBUS,
        USB_DEVBUS,
        HID_DEVBUS,
        POSKBD_DEVBUS,
        EMBEDDED_DEVBUS
    };

    /**
     * Finds the bus with the given name, ignoring case.
     * @param name the name, e.g. "RS485" or "PosKbd"
     * @return the DevBus, or null if the name is null or no bus has it
     */
    public static DevBus getDevBusForName( String name )
    {
        if( name == null ) return null;

        // Case is ignored, so "rs485" and "RS485" both give RS485_DEVBUS. An empty name matches
        // nothing and ends in null.
        for( int i = 0; i < DEVBUS_ARRAY.length; i++ )
            if( DEVBUS_ARRAY[ i ].getName().equalsIgnoreCase( name ) )
                return DEVBUS_ARRAY[ i ];

        // Unknown is not in DEVBUS_ARRAY, so it is checked here after the array. That way
        // "unknown" still resolves.
        if( UNKNOWN_DEVBUS.getName().equalsIgnoreCase( name ) ) return UNKNOWN_DEVBUS;

        return null;
    }
}
