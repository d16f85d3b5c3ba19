/*
 * Holds one instance per device category, each a private nested class whose accept calls its own
 * DevCatVisitor method, and exposes them as constants and through DEVCAT_ARRAY. Callers turn a
 * configured name into a category with getDevCatForName, then compare it with the constants or
 * pass a visitor to accept to branch on it. Names and equality come from the shared base class:
 * two categories are equal when their names are equal, and hashCode follows the name, so the
 * constants work as hash keys. Every field is set once, during class initialisation.
 */
package com.ibm.posj.util;

/**
 * The device categories known to POSj, one constant (and one nested class) each.
 * Each category is a single instance, so categories may be compared by reference.
 */
public final class DevCats
{
    /** Not instantiated: only the static members are used. */
    private DevCats() {}

    /**
     * Base of the categories: the name and the equality by name.
     */
    protected static abstract class AbstractDevCat implements DevCat
    {
        /**
         * Each subclass passes a fixed literal, so name is never null and equals and hashCode
         * below need no null check.
         */
        protected AbstractDevCat( String name ) { this.name = name; }

        public String getName() { return name; }

        public String toString() { return name; }

        /**
         * Equality goes by name rather than by class, so any DevCat whose getName returns the same
         * string, case included, counts as equal. The names of these constants all differ, so for
         * them equals gives the same answer as ==.
         */
        public boolean equals( Object other )
        {
            if( other == this ) return true;
            // This also rejects null, since instanceof is false for null.
            if( !( other instanceof DevCat ) ) return false;
            return name.equals( ( (DevCat)other ).getName() );
        }

        /**
         * Built from the same name that equals compares, so equal categories give the same hash
         * code.
         */
        public int hashCode() { return name.hashCode(); }

        private String name = null;
    }

    /** The BumpBar device category. */
    public static final class BumpBar extends AbstractDevCat
    {
        /**
         * The private constructor leaves the static instance below as the only BumpBar, which is
         * what lets callers compare with ==. Every other category here follows the same pattern.
         */
        private BumpBar() { super( "BumpBar" ); }

        public static DevCat getInstance() { return instance; }

        /**
         * Double dispatch: the category picks the visitor method. Passing a DefaultDevCatV to
         * BUMPBAR_DEVCAT.accept goes through visitBumpBar and ends in defaultVisit.
         */
        public void accept( DevCatVisitor visitor ) { visitor.visitBumpBar( this ); }

        /**
         * Set when the nested class is first initialised, which happens on the first call to
         * getInstance, so getInstance returns this object and not null to the DevCats constants
         * below.
         */
        private static final DevCat instance = new BumpBar();
    }

    /** The CashDrawer device category. */
    public static final class CashDrawer extends AbstractDevCat
    {
        private CashDrawer() { super( "CashDrawer" ); }

        public static DevCat getInstance() { return instance; }

        public void accept( DevCatVisitor visitor ) { visitor.visitCashDrawer( this ); }

        private static final DevCat instance = new CashDrawer();
    }

    /** The CAT device category. */
    public static final class CAT extends AbstractDevCat
    {
        private CAT() { super( "CAT" ); }

        public static DevCat getInstance() { return instance; }

        public void accept( DevCatVisitor visitor ) { visitor.visitCAT( this ); }

        private static final DevCat instance = new CAT();
    }

    /** The CheckScanner device category. */
    public static final class CheckScanner extends AbstractDevCat
    {
        private CheckScanner() { super( "CheckScanner" ); }

        public static DevCat getInstance() { return instance; }

        public void accept( DevCatVisitor visitor ) { visitor.visitCheckScanner( this ); }

        private static final DevCat instance = new CheckScanner();
    }

    /** The CoinDispenser device category. */
    public static final class CoinDispenser extends AbstractDevCat
    {
        private CoinDispenser() { super( "CoinDispenser" ); }

        public static DevCat getInstance() { return instance; }

        public void accept( DevCatVisitor visitor ) { visitor.visitCoinDispenser( this ); }

        private static final DevCat instance = new CoinDispenser();
    }

    /** The FiscalPrinter device category. */
    public static final class FiscalPrinter extends AbstractDevCat
    {
        private FiscalPrinter() { super( "FiscalPrinter" ); }

        public static DevCat getInstance() { return instance; }

        public void accept( DevCatVisitor visitor ) { visitor.visitFiscalPrinter( this ); }

        private static final DevCat instance = new FiscalPrinter();
    }

    /** The HardTotals device category. */
    public static final class HardTotals extends AbstractDevCat
    {
        private HardTotals() { super( "HardTotals" ); }

        public static DevCat getInstance() { return instance; }

        public void accept( DevCatVisitor visitor ) { visitor.visitHardTotals( this ); }

        private static final DevCat instance = new HardTotals();
    }

    /** The Keylock device category. */
    public static final class Keylock extends AbstractDevCat
    {
        private Keylock() { super( "Keylock" ); }

        public static DevCat getInstance() { return instance; }

        public void accept( DevCatVisitor visitor ) { visitor.visitKeylock( this ); }

        private static final DevCat instance = new Keylock();
    }

    /** The LineDisplay device category. */
    public static final class LineDisplay extends AbstractDevCat
    {
        private LineDisplay() { super( "LineDisplay" ); }

        public static DevCat getInstance() { return instance; }

        public void accept( DevCatVisitor visitor ) { visitor.visitLineDisplay( this ); }

        private static final DevCat instance = new LineDisplay();
    }

    /** The MICR device category. */
    public static final class MICR extends AbstractDevCat
    {
        private MICR() { super( "MICR" ); }

        public static DevCat getInstance() { return instance; }

        public void accept( DevCatVisitor visitor ) { visitor.visitMICR( this ); }

        private static final DevCat instance = new MICR();
    }

    /** The MotionSensor device category. */
    public static final class MotionSensor extends AbstractDevCat
    {
        private MotionSensor() { super( "MotionSensor" ); }

        public static DevCat getInstance() { return instance; }

        public void accept( DevCatVisitor visitor ) { visitor.visitMotionSensor( this ); }

        private static final DevCat instance = new MotionSensor();
    }

    /** The MSR device category. */
    public static final class MSR extends AbstractDevCat
    {
        private MSR() { super( "MSR" ); }

        public static DevCat getInstance() { return instance; }

        public void accept( DevCatVisitor visitor ) { visitor.visitMSR( this ); }

        private static final DevCat instance = new MSR();
    }

    /** The PINPad device category. */
    public static final class PINPad extends AbstractDevCat
    {
        private PINPad() { super( "PINPad" ); }

        public static DevCat getInstance() { return instance; }

        /**
         * The visitor method is spelled visitPinpad although this category's name is PINPad.
         * getDevCatForName still finds it from "pinpad" because it ignores case.
         */
        public void accept( DevCatVisitor visitor ) { visitor.visitPinpad( this ); }

        private static final DevCat instance = new PINPad();
    }

    /** The POSKeyboard device category. */
    public static final class POSKeyboard extends AbstractDevCat
    {
        private POSKeyboard() { super( "POSKeyboard" ); }

        public static DevCat getInstance() { return instance; }

        public void accept( DevCatVisitor visitor ) { visitor.visitPOSKeyboard( this ); }

        private static final DevCat instance = new POSKeyboard();
    }

    /** The POSPower device category. */
    public static final class POSPower extends AbstractDevCat
    {
        private POSPower() { super( "POSPower" ); }

        public static DevCat getInstance() { return instance; }

        public void accept( DevCatVisitor visitor ) { visitor.visitPOSPower( this ); }

        private static final DevCat instance = new POSPower();
    }

    /** The POSPrinter device category. */
    public static final class POSPrinter extends AbstractDevCat
    {
        private POSPrinter() { super( "POSPrinter" ); }

        public static DevCat getInstance() { return instance; }

        public void accept( DevCatVisitor visitor ) { visitor.visitPOSPrinter( this ); }

        private static final DevCat instance = new POSPrinter();
    }

    /** The RemoteOrderDisplay device category. */
    public static final class RemoteOrderDisplay extends AbstractDevCat
    {
        private RemoteOrderDisplay() { super( "RemoteOrderDisplay" ); }

        public static DevCat getInstance() { return instance; }

        public void accept( DevCatVisitor visitor ) { visitor.visitRemoteOrderDisplay( this ); }

        private static final DevCat instance = new RemoteOrderDisplay();
    }

    /** The Scale device category. */
    public static final class Scale extends AbstractDevCat
    {
        private Scale() { super( "Scale" ); }

        public static DevCat getInstance() { return instance; }

        public void accept( DevCatVisitor visitor ) { visitor.visitScale( this ); }

        private static final DevCat instance = new Scale();
    }

    /** The Scanner device category. */
    public static final class Scanner extends AbstractDevCat
    {
        private Scanner() { super( "Scanner" ); }

        public static DevCat getInstance() { return instance; }

        public void accept( DevCatVisitor visitor ) { visitor.visitScanner( this ); }

        private static final DevCat instance = new Scanner();
    }

    /** The SignatureCapture device category. */
    public static final class SignatureCapture extends AbstractDevCat
    {
        private SignatureCapture() { super( "SignatureCapture" ); }

        public static DevCat getInstance() { return instance; }

        public void accept( DevCatVisitor visitor ) { visitor.visitSignatureCapture( this ); }

        private static final DevCat instance = new SignatureCapture();
    }

    /** The ToneIndicator device category. */
    public static final class ToneIndicator extends AbstractDevCat
    {
        private ToneIndicator() { super( "ToneIndicator" ); }

        public static DevCat getInstance() { return instance; }

        public void accept( DevCatVisitor visitor ) { visitor.visitToneIndicator( this ); }

        private static final DevCat instance = new ToneIndicator();
    }

    /** The Unknown device category. */
    public static final class Unknown extends AbstractDevCat
    {
        private Unknown() { super( "Unknown" ); }

        public static DevCat getInstance() { return instance; }

        /**
         * Unknown goes to visitUnknown and to none of the listed categories' methods, and
         * getDevCatForName can still return it.
         */
        public void accept( DevCatVisitor visitor ) { visitor.visitUnknown( this ); }

        private static final DevCat instance = new Unknown();
    }

    /** The Composite device category. */
    public static final class Composite extends AbstractDevCat
    {
        private Composite() { super( "Composite" ); }

        public static DevCat getInstance() { return instance; }

        /**
         * Composite likewise has its own visitComposite; with DefaultDevCatV it falls through to
         * defaultVisit like any unhandled category.
         */
        public void accept( DevCatVisitor visitor ) { visitor.visitComposite( this ); }

        private static final DevCat instance = new Composite();
    }

    /**
     * These constants are initialised in text order, before DEVCAT_ARRAY further down. The array
     * reads them as it is built, so moving the array above them would fill it with nulls.
     */
    public static final DevCat BUMPBAR_DEVCAT = BumpBar.getInstance();
    public static final DevCat CASHDRAWER_DEVCAT = CashDrawer.getInstance();
    public static final DevCat CAT_DEVCAT = CAT.getInstance();
    public static final DevCat CHECKSCANNER_DEVCAT = CheckScanner.getInstance();
    public static final DevCat COINDISPENSER_DEVCAT = CoinDispenser.getInstance();
    public static final DevCat FISCALPRINTER_DEVCAT = FiscalPrinter.getInstance();
    public static final DevCat HARDTOTALS_DEVCAT = HardTotals.getInstance();
    public static final DevCat KEYLOCK_DEVCAT = Keylock.getInstance();
    public static final DevCat LINEDISPLAY_DEVCAT = LineDisplay.getInstance();
    public static final DevCat MICR_DEVCAT = MICR.getInstance();
    public static final DevCat MOTIONSENSOR_DEVCAT = MotionSensor.getInstance();
    public static final DevCat MSR_DEVCAT = MSR.getInstance();
    public static final DevCat PINPAD_DEVCAT = PINPad.getInstance();
    public static final DevCat POSKEYBOARD_DEVCAT = POSKeyboard.getInstance();
    public static final DevCat POSPOWER_DEVCAT = POSPower.getInstance();
    public static final DevCat POSPRINTER_DEVCAT = POSPrinter.getInstance();
    public static final DevCat REMOTEORDERDISPLAY_DEVCAT = RemoteOrderDisplay.getInstance();
    public static final DevCat SCALE_DEVCAT = Scale.getInstance();
    public static final DevCat SCANNER_DEVCAT = Scanner.getInstance();
    public static final DevCat SIGNATURECAPTURE_DEVCAT = SignatureCapture.getInstance();
    public static final DevCat TONEINDICATOR_DEVCAT = ToneIndicator.getInstance();
    public static final DevCat UNKNOWN_DEVCAT = Unknown.getInstance();
    public static final DevCat COMPOSITE_DEVCAT = Composite.getInstance();

    /**
     * The categories a device may have, in alphabetical order. UNKNOWN_DEVCAT and
     * COMPOSITE_DEVCAT are not in it.
     */
    public static final DevCat[] DEVCAT_ARRAY = {
        BUMPBAR_DEVCAT,
        CASHDRAWER_DEVCAT,
        CAT_DEVCAT,
        CHECKSCANNER_DEVCAT,
        COINDISPENSER_DEVCAT,
        FISCALPRINTER_DEVCAT,
        HARDTOTALS_DEVCAT,
        KEYLOCK_DEVCAT,
        LINEDISPLAY_DEVCAT,
        MICR_DEVCAT,
        MOTIONSENSOR_DEVCAT,
        MSR_DEVCAT,
        PINPAD_DEVCAT,
        POSKEYBOARD_DEVCAT,
        POSPOWER_DEVCAT,
        POSPRINTER_DEVCAT,
        REMOTEORDERDISPLAY_DEVCAT,
        SCALE_DEVCAT,
        SCANNER_DEVCAT,
        SIGNATURECAPTURE_DEVCAT,
        TONEINDICATOR_DEVCAT
    };

    /**
     * Finds the category with the given JavaPOS name, ignoring case.
     * @param name the name, e.g. "POSPrinter"
     * @return the DevCat, or null if the name is null or no category has it
     */
    public static DevCat getDevCatForName( String name )
    {
        // A null name returns null at once, so equalsIgnoreCase is never given null.
        if( name == null ) return null;

        // A linear scan of the 21 listed categories. Their names are unique ignoring case, so the
        // first match is the only one. For example, "posprinter" matches POSPrinter, the sixteenth
        // entry, and POSPRINTER_DEVCAT is returned.
        for( int i = 0; i < DEVCAT_ARRAY.length; i++ )
            if( DEVCAT_ARRAY[ i ].getName().equalsIgnoreCase( name ) )
                return DEVCAT_ARRAY[ i ];

        // Unknown and Composite are outside DEVCAT_ARRAY, so they are checked one by one; without
        // these lines "Composite" would return null.
        if( UNKNOWN_DEVCAT.getName().equalsIgnoreCase( name ) ) return UNKNOWN_DEVCAT;
        if( COMPOSITE_DEVCAT.getName().equalsIgnoreCase( name ) ) return COMPOSITE_DEVCAT;

        // Any other string, such as "Printer" or an empty name, ends here with null, so callers
        // must check the result before calling accept.
        return null;
    }
}
