package com.ibm.jpos.tools.autoconfig.devcat;

import com.ibm.jpos.tools.autoconfig.AutoConfigException;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.Handle;
import com.ibm.posj.util.DevCat;
import com.ibm.posj.util.DevCatVisitor;

import jpos.config.JposEntry;

/** A visitor that adds properties to a JposEntry that it traverses. */
public class DevCatConfigVisitor implements DevCatVisitor {

    /** Add properties to the input JposEntry for the device devCat represents.
    @param jE the JposEntry to add the properties to
    @param handle a Handle to the device with the Devcat
    @return a JposEntry with all of the devCat's AutoConfig.jpos defined
      property values or defaults supplied by Def/DefPlus files.
    @throws AutoConfigException */
    public JposEntry addProperties(JposEntry jE, Handle handle)
        throws AutoConfigException {
        // A synchronized block here helps to ensure member vars such as
        // currentJposEntry, for example, don't get messed up in multi-threaded
        // sets of calls to this method.
        synchronized(visitLock) {
            // The per-call state lives in fields because the visit methods take only the DevCat
            // and cannot throw checked exceptions.
            currentJposEntry = jE;
            currentHandle = handle;
            // The field is cleared so an error left over from an earlier call is not rethrown
            // here.
            currentAutoConfigException = null;
            // This dispatches to exactly one visitXxx method, which records any failure in
            // currentAutoConfigException instead of throwing.
            handle.getDevCat().accept( this );
            // The references are cleared before any rethrow, so the next caller starts with clean
            // state.
            currentJposEntry = null;        //Done with this client's JposEntry
            currentHandle = null;
            // Failures from the per-category config are surfaced to the caller here, after the
            // visit has finished.
            if (null != currentAutoConfigException)
                throw currentAutoConfigException;
            // Returns the same jE object it was given, now with properties added.
            return jE;
        }
    }

    /**
     * Add properties for a DevCat.BUMP_BAR
     */
    public void visitBumpBar( DevCat dc ) {
        // Each category uses one long-lived config instance, so its devcat counter keeps counting
        // across calls. That keeps the numbers unique among devices of that category.
        try {
            bumpBarConfig.addProperties(currentJposEntry, currentHandle);
        } catch (AutoConfigException acE) {
            // The exception is stored, and addProperties rethrows it once the visit returns.
            currentAutoConfigException = acE;
        }
    }

    /**
     * Add properties for a DevCat.CASH_DRAWER
     */
    public void visitCashDrawer( DevCat dc ) {
        try {
            cashDrawerConfig.addProperties(currentJposEntry, currentHandle);
        } catch (AutoConfigException acE) {
            currentAutoConfigException = acE;
        }
    }

    /**
     * Add properties for a DevCat.CHECK_SCANNER
     */
    public void visitCheckScanner( DevCat dc ) {
        try {
            checkScannerConfig.addProperties(currentJposEntry, currentHandle);
        }
        catch (AutoConfigException acE) {
            currentAutoConfigException = acE;
        }
    }

    /**
     * Add properties for a DevCat.CAT
     */
    public void visitCAT( DevCat dc ) {
        try {
            catConfig.addProperties(currentJposEntry, currentHandle);
        }
        catch (AutoConfigException acE) {
            currentAutoConfigException = acE;
        }
    }

    /**
     * Add properties for a DevCat.COIN_DISPENSER
     */
    public void visitCoinDispenser( DevCat dc ) {
        try {
            coinDispenserConfig.addProperties(currentJposEntry, currentHandle);
        } catch (AutoConfigException acE) {
            currentAutoConfigException = acE;
        }
    }

    /**
     * Add properties for a DevCat.FISCAL_PRINTER
     */
    public void visitFiscalPrinter( DevCat dc ) {
        try {
            fiscalPrinterConfig.addProperties(currentJposEntry, currentHandle);
        } catch (AutoConfigException acE) {
            currentAutoConfigException = acE;
        }
    }

    /**
     * Add properties for a DevCat.HARD_TOTALS
     */
    public void visitHardTotals( DevCat dc ) {
        try {
            hardTotalsConfig.addProperties(currentJposEntry, currentHandle);
        } catch (AutoConfigException acE) {
            currentAutoConfigException = acE;
        }
    }

    /**
     * Add properties for a DevCat.KEYLOCK
     */
    public void visitKeylock( DevCat dc ) {
        try {
            keylockConfig.addProperties(currentJposEntry, currentHandle);
        } catch (AutoConfigException acE) {
            currentAutoConfigException = acE;
        }
    }

    /**
     * Add properties for a DevCat.LINE_DISPLAY
     */
    public void visitLineDisplay( DevCat dc ) {
        try {
            lineDisplayConfig.addProperties(currentJposEntry, currentHandle);
        } catch (AutoConfigException acE) {
            currentAutoConfigException = acE;
        }
    }

    /**
     * Add properties for a DevCat.MICR
     */
    public void visitMICR( DevCat dc ) {
        try {
            micrConfig.addProperties(currentJposEntry, currentHandle);
        } catch (AutoConfigException acE) {
            currentAutoConfigException = acE;
        }
    }

    /**
     * Add properties for a DevCat.MSR
     */
    public void visitMSR( DevCat dc ) {
        try {
            msrConfig.addProperties(currentJposEntry, currentHandle);
        } catch (AutoConfigException acE) {
            currentAutoConfigException = acE;
        }
    }

    /** 
     * Add properties for a DevCat.MOTION_SENSOR
     */
    public void visitMotionSensor( DevCat dc ) {
        try {
            motionSensorConfig.addProperties(currentJposEntry, currentHandle);
        } catch (AutoConfigException acE) {
            currentAutoConfigException = acE;
        }
    }

    /**
     * Add properties for a DevCat.PINPAD
     */
    public void visitPinpad( DevCat dc ) {
        try {
            pinpadConfig.addProperties(currentJposEntry, currentHandle);
        } catch (AutoConfigException acE) {
            currentAutoConfigException = acE;
        }
    }

    /**
     * Add properties for a DevCat.POS_KEYBOARD
     */
    public void visitPOSKeyboard( DevCat dc ) {
        try {
            posKeyboardConfig.addProperties(currentJposEntry, currentHandle);
        } catch (AutoConfigException acE) {
            currentAutoConfigException = acE;
        }
    }

    /**
     * Add properties for a DevCat.POS_POWER
     */
    public void visitPOSPower( DevCat dc ) {
        try {
            posPowerConfig.addProperties(currentJposEntry, currentHandle);
        } catch (AutoConfigException acE) {
            currentAutoConfigException = acE;
        }
    }

    /**
     * Add properties for a DevCat.POS_PRINTER
     */
    public void visitPOSPrinter( DevCat dc ) {
        try {
            posPrinterConfig.addProperties(currentJposEntry, currentHandle);
        } catch (AutoConfigException acE) {
            currentAutoConfigException = acE;
        }
    }

    /**
     * Add properties for a DevCat.REMOTE_ORDER_DISPLAY
     */
    public void visitRemoteOrderDisplay( DevCat dc ) {
        try {
            remoteOrderDisplayConfig.addProperties(currentJposEntry, currentHandle);
        } catch (AutoConfigException acE) {
            currentAutoConfigException = acE;
        }
    }

    /**
     * Add properties for a DevCat.SCALE
     */
    public void visitScale( DevCat dc ) {
        try {
            scaleConfig.addProperties(currentJposEntry, currentHandle);
        } catch (AutoConfigException acE) {
            currentAutoConfigException = acE;
        }
    }

    /**
     * Add properties for a DevCat.SCANNER
     */
    public void visitScanner( DevCat dc ) {
        try {
            scannerConfig.addProperties(currentJposEntry, currentHandle);
        } catch (AutoConfigException acE) {
            currentAutoConfigException = acE;
        }
    }

    /**
     * Add properties for a DevCat.SIGNATURE_CAPTURE
     */
    public void visitSignatureCapture( DevCat dc ) {
        try {
            signatureCaptureConfig.addProperties(currentJposEntry, currentHandle);
        } catch (AutoConfigException acE) {
            currentAutoConfigException = acE;
        }
    }

    /**
     * Add properties for a DevCat.TONE_INDICATOR
     */
    public void visitToneIndicator( DevCat dc ) {
        try {
            toneIndicatorConfig.addProperties(currentJposEntry, currentHandle);
        } catch (AutoConfigException acE) {
            currentAutoConfigException = acE;
        }
    }

    /* Call these if the DevCat doesn't fall into any others */
    public void visitUnknown( DevCat dc ) {
        // Unknown categories get no properties. The error reaches the caller through
        // addProperties.
        String message = "ERROR : Unknown DevCat found, cannot handle!";
        if (tracer.isOn())
            tracer.println(message);
        currentAutoConfigException = new AutoConfigException(message);
    }

    /**
     * Composite DevCats are never configured. They are always reported as an AutoConfigException.
     */
    public void visitComposite( DevCat dc ) {
        String message = "ERROR : Composite DevCat found, cannot handle!";
        if (tracer.isOn())
            tracer.println(message);
        currentAutoConfigException = new AutoConfigException( message );
    }

    /** Device specific individual config class members */
    protected BumpBarAutoConfig bumpBarConfig = new BumpBarAutoConfig();
    /**
     * These instances are shared by every call, which is one reason addProperties serialises on
     * visitLock. Their counters and flags are not thread-safe on their own.
     */
    protected CashDrawerAutoConfig cashDrawerConfig = new CashDrawerAutoConfig();
    protected CheckScannerAutoConfig checkScannerConfig = new CheckScannerAutoConfig();
    protected CATAutoConfig catConfig = new CATAutoConfig();
    protected CoinDispenserAutoConfig coinDispenserConfig = new CoinDispenserAutoConfig();
    protected FiscalPrinterAutoConfig fiscalPrinterConfig = new FiscalPrinterAutoConfig();
    protected HardTotalsAutoConfig hardTotalsConfig = new HardTotalsAutoConfig();
    protected KeylockAutoConfig keylockConfig = new KeylockAutoConfig();
    protected LineDisplayAutoConfig lineDisplayConfig = new LineDisplayAutoConfig();
    protected MICRAutoConfig micrConfig = new MICRAutoConfig();
    protected MSRAutoConfig msrConfig = new MSRAutoConfig();
    protected MotionSensorAutoConfig motionSensorConfig = new MotionSensorAutoConfig();
    protected PinpadAutoConfig pinpadConfig = new PinpadAutoConfig();
    protected POSKeyboardAutoConfig posKeyboardConfig = new POSKeyboardAutoConfig();
    protected POSPowerAutoConfig posPowerConfig = new POSPowerAutoConfig();
    protected POSPrinterAutoConfig posPrinterConfig = new POSPrinterAutoConfig();
    protected RemoteOrderDisplayAutoConfig remoteOrderDisplayConfig = new RemoteOrderDisplayAutoConfig();
    protected ScaleAutoConfig scaleConfig = new ScaleAutoConfig();
    protected ScannerAutoConfig scannerConfig = new ScannerAutoConfig();
    protected SignatureCaptureAutoConfig signatureCaptureConfig = new SignatureCaptureAutoConfig();
    protected ToneIndicatorAutoConfig toneIndicatorConfig = new ToneIndicatorAutoConfig();

    /** Lock guarding the visit state below. */
    private Object visitLock = new Object();

    /** JposEntry for the device devCat represents. */
    private JposEntry currentJposEntry = null;

    /** Handle to the device with the Devcat represents. */
    private Handle currentHandle = null;

    /** Used to hold any exceptions and throw them through the visit's methods' callers. */
    private AutoConfigException currentAutoConfigException = null;

    /** Shared tracer object for the class. */
    protected Tracer tracer = TracerFactory.getInstance().createTracer(
            "AutoConfig",
            "DevCatConfigVisitor" );

}
