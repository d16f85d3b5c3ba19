/*
 * Provides the fiscal printer service layer that JavaPOS callers reach. It implements the 1.12
 * fiscal printer service interface on top of DeviceService and answers queries from a
 * FiscalPrinterServiceState installed at construction. Each state-backed property read locks that
 * state object, runs its open check, writes an optional trace line with an elapsed stamp, and
 * returns the state's value. The country code is the one read that can reach the device
 * implementation: it fetches the code when the state has none and translates it through a lookup
 * map built on first use. The remaining properties and every print or document method throw
 * JPOS_E_ILLEGAL here, so a concrete subclass must override whatever its device supports.
 */
package com.ibm.jpos.services;

import com.ibm.jutil.tracing.TracerFactory;

import java.util.HashMap;
import java.util.Map;

import jpos.JposConst;
import jpos.JposException;
import jpos.services.FiscalPrinterService112;

/**
 * Abstract, so only subclasses are created. They inherit the state-backed capability readers and
 * override the throwing defaults for the operations their device handles. Because
 * OutputDeviceService is implemented here too, getDeviceCategory and getOutputID come from this
 * class unless a subclass replaces the non-final one.
 */
public abstract class FiscalPrinterService extends DeviceService implements OutputDeviceService, FiscalPrinterService112 {

    /**
     * Constructor for FiscalPrinterService.
     */
    public FiscalPrinterService(DeviceServiceImp micro) {
        // The device implementation goes to DeviceService first. getFiscalPrinterServiceImp later
        // recovers it by casting getDeviceServiceImp, so micro has to be a
        // FiscalPrinterServiceImp; otherwise that cast throws ClassCastException the first time
        // getCountryCode fetches a code from it.
        super(micro);
        // Installs the fiscal state after the superclass constructor has run. Every reader in this
        // class casts getDeviceServiceState back to FiscalPrinterServiceState and synchronizes on
        // the result, so installing another state type later would make those casts throw.
        setDeviceServiceState(new FiscalPrinterServiceState());

        // The tracer goes into the inherited field. Every reader checks tracer.isOn() before
        // building a message, so the string concatenation and the extra state read cost time only
        // while tracing is on.
        tracer = TracerFactory.getInstance().createTracer("FiscalPrinter", "FiscalPrinterService");

    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapAdditionalHeader()
     */
    public boolean getCapAdditionalHeader() throws JposException {
        // The result is copied into a local inside the locked block so it can be returned after
        // the monitor on the state is released. Every state-backed reader below repeats this
        // pattern.
        boolean retValue;
        // Fetched once per call and used both as the lock and as the data source, so the check,
        // the trace and the read all work on the same state object.
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        // Locks the state object, not this service, so the open check and the read stay together
        // against other threads that lock the same state. The synchronized print methods further
        // down lock the service object instead, which is a different monitor.
        synchronized (fstate) {
            // The boolean result is discarded, so the call matters only for what it throws. If it
            // raises a JposException, the reader leaves before tracing or reading, and the
            // exception reaches the caller unchanged.
            fstate.isOpen();

            // With tracing off, no message is built. With it on, the message is the method name
            // joined directly to the value, for example getCapAdditionalHeadertrue, because no
            // separator is added.
            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                // The third argument is the current stamp minus DeviceService.getFsttmStamp(), so
                // trace lines carry time relative to that shared stamp. The class name passed
                // first is the runtime subclass name, not this abstract class.
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapAdditionalHeader"
                        + fstate.getCapAdditionalHeader());
            }
            // The state is read again here instead of reusing the traced value. Both reads happen
            // while the monitor is held.
            retValue = fstate.getCapAdditionalHeader();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapAdditionalLines()
     */
    public boolean getCapAdditionalLines() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            // Same lock, check, trace and read sequence as the reader above. If the state reports
            // false, the trace text is getCapAdditionalLinesfalse.
            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapAdditionalLines"
                        + fstate.getCapAdditionalLines());
            }
            // This reader never contacts the device implementation; it returns whatever the state
            // currently holds for this capability.
            retValue = fstate.getCapAdditionalLines();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapAdditionalTrailer()
     */
    public boolean getCapAdditionalTrailer() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapAdditionalTrailer"
                        + fstate.getCapAdditionalTrailer());
            }
            // The state may report true here, but getAdditionalTrailer and setAdditionalTrailer in
            // this class still throw JPOS_E_ILLEGAL unless a subclass overrides them.
            retValue = fstate.getCapAdditionalTrailer();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapAmountAdjustment()
     */
    public boolean getCapAmountAdjustment() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            // The open check above runs before this trace, so a closed device produces no trace
            // line for this property, only the exception from the check.
            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapAmountAdjustment"
                        + fstate.getCapAmountAdjustment());
            }
            // Copied while locked and returned after the block ends, so callers get the value as
            // it stood while the monitor was held.
            retValue = fstate.getCapAmountAdjustment();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapAmountNotPaid()
     */
    public boolean getCapAmountNotPaid() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapAmountNotPaid"
                        + fstate.getCapAmountNotPaid());
            }
            // The printRecNotPaid default in this class throws JPOS_E_ILLEGAL, so a subclass that
            // makes this capability true needs its own override for that method.
            retValue = fstate.getCapAmountNotPaid();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapChangeDue()
     */
    public boolean getCapChangeDue() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapChangeDue"
                        + fstate.getCapChangeDue());
            }
            // getChangeDue and setChangeDue throw JPOS_E_ILLEGAL in this class, so this capability
            // is the only change-due value a caller can read here without a subclass override.
            retValue = fstate.getCapChangeDue();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapCheckTotal()
     */
    public boolean getCapCheckTotal() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapCheckTotal"
                        + fstate.getCapCheckTotal());
            }
            // getCheckTotal and setCheckTotal both throw JPOS_E_ILLEGAL in this class; this
            // capability comes from the state regardless of those defaults.
            retValue = fstate.getCapCheckTotal();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapCoverSensor()
     */
    public boolean getCapCoverSensor() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapCoverSensor"
                        + fstate.getCapCoverSensor());
            }
            // getCoverOpen below is also state-backed, but it reads isAnyCoverOpen rather than
            // this capability. The two values are separate reads of the state.
            retValue = fstate.getCapCoverSensor();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapDoubleWidth()
     */
    public boolean getCapDoubleWidth() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapDoubleWidth"
                        + fstate.getCapDoubleWidth());
            }
            // If the state reports true, the trace text is getCapDoubleWidthtrue. The doubleWidth
            // flags passed to setHeaderLine and setTrailerLine are never reached, because those
            // defaults throw.
            retValue = fstate.getCapDoubleWidth();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapDuplicateReceipt()
     */
    public boolean getCapDuplicateReceipt() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapDuplicateReceipt"
                        + fstate.getCapDuplicateReceipt());
            }
            // getDuplicateReceipt, setDuplicateReceipt and printDuplicateReceipt all throw
            // JPOS_E_ILLEGAL in this class, whatever this capability reports.
            retValue = fstate.getCapDuplicateReceipt();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapEmptyReceiptIsVoidable()
     */
    public boolean getCapEmptyReceiptIsVoidable() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapEmptyReceiptIsVoidable"
                        + fstate.getCapEmptyReceiptIsVoidable());
            }
            // Returned exactly as stored; this class adds no rule linking it to printRecVoid,
            // which throws JPOS_E_ILLEGAL here.
            retValue = fstate.getCapEmptyReceiptIsVoidable();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapFiscalReceiptStation()
     */
    public boolean getCapFiscalReceiptStation() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapFiscalReceiptStation"
                        + fstate.getCapFiscalReceiptStation());
            }
            // The state's answer is returned as is. The matching getFiscalReceiptStation and
            // setFiscalReceiptStation throw JPOS_E_ILLEGAL in this class.
            retValue = fstate.getCapFiscalReceiptStation();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapFiscalReceiptType()
     */
    public boolean getCapFiscalReceiptType() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapFiscalReceiptType"
                        + fstate.getCapFiscalReceiptType());
            }
            // Like the station capability above, this is paired with getFiscalReceiptType and
            // setFiscalReceiptType, which throw JPOS_E_ILLEGAL unless overridden.
            retValue = fstate.getCapFiscalReceiptType();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapFixedOutput()
     */
    public boolean getCapFixedOutput() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapFixedOutput"
                        + fstate.getCapFixedOutput());
            }
            // beginFixedOutput, printFixedOutput and endFixedOutput throw JPOS_E_ILLEGAL in this
            // class. Their order of use is left entirely to a subclass.
            retValue = fstate.getCapFixedOutput();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapHasVatTable()
     */
    public boolean getCapHasVatTable() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapHasVatTable"
                        + fstate.getCapHasVatTable());
            }
            // setVatTable, setVatValue, getVatEntry and getNumVatRates all throw in this class, so
            // a true value here describes the state only.
            retValue = fstate.getCapHasVatTable();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapIndependentHeader()
     */
    public boolean getCapIndependentHeader() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapIndependentHeader"
                        + fstate.getCapIndependentHeader());
            }
            // If the state reports false, the trace text is getCapIndependentHeaderfalse. No
            // header operation in this class reads the flag.
            retValue = fstate.getCapIndependentHeader();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapItemList()
     */
    public boolean getCapItemList() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapItemList"
                        + fstate.getCapItemList());
            }
            // beginItemList, endItemList and verifyItem throw JPOS_E_ILLEGAL in this class; this
            // reader is the only item-list member that returns a value.
            retValue = fstate.getCapItemList();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapJrnEmptySensor()
     */
    public boolean getCapJrnEmptySensor() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapJrnEmptySensor"
                        + fstate.getCapJrnEmptySensor());
            }
            // getJrnEmpty below reads the current journal-empty flag from the same state under the
            // same lock. This capability says whether that flag is backed by a sensor.
            retValue = fstate.getCapJrnEmptySensor();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapJrnNearEndSensor()
     */
    public boolean getCapJrnNearEndSensor() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapJrnNearEndSensor"
                        + fstate.getCapJrnNearEndSensor());
            }
            // Paired with getJrnNearEnd, which is also state-backed here. Both take the state
            // monitor, so a caller reading them one after the other may see values from two
            // different moments.
            retValue = fstate.getCapJrnNearEndSensor();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapJrnPresent()
     */
    public boolean getCapJrnPresent() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapJrnPresent"
                        + fstate.getCapJrnPresent());
            }
            // Read straight from the state. This class never checks it before the journal readers,
            // so getJrnEmpty answers even when this reports false.
            retValue = fstate.getCapJrnPresent();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapMultiContractor()
     */
    public boolean getCapMultiContractor() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapMultiContractor"
                        + fstate.getCapMultiContractor());
            }
            // getContractorId and setContractorId throw JPOS_E_ILLEGAL in this class; only this
            // capability is readable without an override.
            retValue = fstate.getCapMultiContractor();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapNonFiscalMode()
     */
    public boolean getCapNonFiscalMode() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapNonFiscalMode"
                        + fstate.getCapNonFiscalMode());
            }
            // beginNonFiscal and endNonFiscal throw in this class, so reporting true here depends
            // on a subclass providing them.
            retValue = fstate.getCapNonFiscalMode();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapOnlyVoidLastItem()
     */
    public boolean getCapOnlyVoidLastItem() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapOnlyVoidLastItem"
                        + fstate.getCapOnlyVoidLastItem());
            }
            // The trace text joins name and value, for example getCapOnlyVoidLastItemtrue. The
            // void-item print methods that could use this rule all throw here.
            retValue = fstate.getCapOnlyVoidLastItem();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapOrderAdjustmentFirst()
     */
    public boolean getCapOrderAdjustmentFirst() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapOrderAdjustmentFirst"
                        + fstate.getCapOrderAdjustmentFirst());
            }
            // Only reported; this class enforces no order between adjustments and items, since
            // both kinds of print call throw by default.
            retValue = fstate.getCapOrderAdjustmentFirst();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapPackageAdjustment()
     */
    public boolean getCapPackageAdjustment() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapPackageAdjustment"
                        + fstate.getCapPackageAdjustment());
            }
            // printRecPackageAdjustment and printRecPackageAdjustVoid throw JPOS_E_ILLEGAL in this
            // class, whatever this capability says.
            retValue = fstate.getCapPackageAdjustment();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapPercentAdjustment()
     */
    public boolean getCapPercentAdjustment() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapPercentAdjustment"
                        + fstate.getCapPercentAdjustment());
            }
            // As with the amount-based capability, this is a flag held by the state. The
            // adjustment print methods that would take a percentage throw here.
            retValue = fstate.getCapPercentAdjustment();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapPositiveAdjustment()
     */
    public boolean getCapPositiveAdjustment() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapPositiveAdjustment"
                        + fstate.getCapPositiveAdjustment());
            }
            // Returned after the monitor is released. The printRecItemAdjustment default that a
            // positive adjustment would go through throws JPOS_E_ILLEGAL.
            retValue = fstate.getCapPositiveAdjustment();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapPositiveSubtotalAdjustment()
     */
    public boolean getCapPositiveSubtotalAdjustment() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            // Unlike the other readers, this one traces before the open check. With tracing on, a
            // closed device still produces a trace line, here with ": " between name and value,
            // before isOpen throws.
            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapPositiveSubtotalAdjustment: "
                        + fstate.getCapPositiveSubtotalAdjustment());
            }
            // The open check comes after the trace in this reader, but it still runs before the
            // value is copied out, so the caller never receives a value from a state that fails
            // the check.
            fstate.isOpen();
            retValue = fstate.getCapPositiveSubtotalAdjustment();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapPostPreLine()
     */
    public boolean getCapPostPreLine() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapPostPreLine"
                        + fstate.getCapPostPreLine());
            }
            // getPreLine, setPreLine, getPostLine and setPostLine all throw JPOS_E_ILLEGAL in this
            // class, so a true value here needs subclass overrides for those accessors.
            retValue = fstate.getCapPostPreLine();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapPowerLossReport()
     */
    public boolean getCapPowerLossReport() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapPowerLossReport"
                        + fstate.getCapPowerLossReport());
            }
            // printPowerLossReport throws JPOS_E_ILLEGAL in this class; this reader only relays
            // the state's flag.
            retValue = fstate.getCapPowerLossReport();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapPredefinedPaymentLines()
     */
    public boolean getCapPredefinedPaymentLines() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapPredefinedPaymentLines"
                        + fstate.getCapPredefinedPaymentLines());
            }
            // getPredefinedPaymentLines throws in this class, so even with this capability true
            // the line list itself is unavailable without an override.
            retValue = fstate.getCapPredefinedPaymentLines();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapReceiptNotPaid()
     */
    public boolean getCapReceiptNotPaid() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapReceiptNotPaid"
                        + fstate.getCapReceiptNotPaid());
            }
            // Returned as stored. printRecNotPaid, the related operation, throws in this class
            // just as for the amount-not-paid capability above.
            retValue = fstate.getCapReceiptNotPaid();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapRecEmptySensor()
     */
    public boolean getCapRecEmptySensor() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapRecEmptySensor"
                        + fstate.getCapRecEmptySensor());
            }
            // getRecEmpty below is state-backed under the same lock; this capability says whether
            // that flag comes from a sensor.
            retValue = fstate.getCapRecEmptySensor();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapRecNearEndSensor()
     */
    public boolean getCapRecNearEndSensor() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapRecNearEndSensor"
                        + fstate.getCapRecNearEndSensor());
            }
            // Paired with getRecNearEnd below. Each reader takes the state monitor separately, so
            // the two are not read as one atomic pair.
            retValue = fstate.getCapRecNearEndSensor();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapRecPresent()
     */
    public boolean getCapRecPresent() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapRecPresent"
                        + fstate.getCapRecPresent());
            }
            // If the state reports true, the trace text is getCapRecPresenttrue. getRecEmpty does
            // not consult this value before answering.
            retValue = fstate.getCapRecPresent();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapRemainingFiscalMemory()
     */
    public boolean getCapRemainingFiscalMemory() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapRemainingFiscalMemory"
                        + fstate.getCapRemainingFiscalMemory());
            }
            // getRemainingFiscalMemory throws JPOS_E_ILLEGAL in this class, so this capability can
            // be true while the amount itself cannot be read without an override.
            retValue = fstate.getCapRemainingFiscalMemory();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapReservedWord()
     */
    public boolean getCapReservedWord() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapReservedWord"
                        + fstate.getCapReservedWord());
            }
            // getReservedWord throws in this class; the trace here shows only the boolean, for
            // example getCapReservedWordfalse.
            retValue = fstate.getCapReservedWord();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapSetCurrency()
     */
    public boolean getCapSetCurrency() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapSetCurrency"
                        + fstate.getCapSetCurrency());
            }
            // setCurrency and getActualCurrency both throw JPOS_E_ILLEGAL in this class, so a
            // subclass reporting true here needs to override them.
            retValue = fstate.getCapSetCurrency();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapSetHeader()
     */
    public boolean getCapSetHeader() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapSetHeader"
                        + fstate.getCapSetHeader());
            }
            // setHeaderLine throws JPOS_E_ILLEGAL in this class, and getNumHeaderLines does as
            // well, so header lines cannot be written or counted without subclass code.
            retValue = fstate.getCapSetHeader();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapSetPOSID()
     */
    public boolean getCapSetPOSID() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapSetPOSID"
                        + fstate.getCapSetPOSID());
            }
            // setPOSID throws in this class; the POSID and cashierID it takes are never stored
            // here.
            retValue = fstate.getCapSetPOSID();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapSetStoreFiscalID()
     */
    public boolean getCapSetStoreFiscalID() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapSetStoreFiscalID"
                        + fstate.getCapSetStoreFiscalID());
            }
            // setStoreFiscalID throws JPOS_E_ILLEGAL in this class, so the ID it takes is never
            // passed on unless a subclass overrides it.
            retValue = fstate.getCapSetStoreFiscalID();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapSetTrailer()
     */
    public boolean getCapSetTrailer() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapSetTrailer"
                        + fstate.getCapSetTrailer());
            }
            // The trailer counterpart of the header capability: setTrailerLine and
            // getNumTrailerLines both throw here.
            retValue = fstate.getCapSetTrailer();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapSetVatTable()
     */
    public boolean getCapSetVatTable() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapSetVatTable"
                        + fstate.getCapSetVatTable());
            }
            // setVatTable and setVatValue throw JPOS_E_ILLEGAL in this class. A true value here
            // tells callers about the device, not about anything this class can do.
            retValue = fstate.getCapSetVatTable();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapSlpEmptySensor()
     */
    public boolean getCapSlpEmptySensor() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapSlpEmptySensor"
                        + fstate.getCapSlpEmptySensor());
            }
            // getSlpEmpty below is state-backed; this capability says whether that flag is
            // sensor-backed. Both are read under the state monitor.
            retValue = fstate.getCapSlpEmptySensor();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapSlpFiscalDocument()
     */
    public boolean getCapSlpFiscalDocument() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapSlpFiscalDocument"
                        + fstate.getCapSlpFiscalDocument());
            }
            // beginFiscalDocument, printFiscalDocumentLine and endFiscalDocument throw
            // JPOS_E_ILLEGAL here, whatever the state reports.
            retValue = fstate.getCapSlpFiscalDocument();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapSlpFullSlip()
     */
    public boolean getCapSlpFullSlip() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapSlpFullSlip"
                        + fstate.getCapSlpFullSlip());
            }
            // Relayed from the state. beginInsertion and beginRemoval, which a full-slip flow
            // would call, throw in this class.
            retValue = fstate.getCapSlpFullSlip();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapSlpNearEndSensor()
     */
    public boolean getCapSlpNearEndSensor() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapSlpNearEndSensor"
                        + fstate.getCapSlpNearEndSensor());
            }
            // Paired with getSlpNearEnd below, which reads its own state flag in a separate locked
            // block.
            retValue = fstate.getCapSlpNearEndSensor();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapSlpPresent()
     */
    public boolean getCapSlpPresent() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapSlpPresent"
                        + fstate.getCapSlpPresent());
            }
            // getSlpEmpty does not check this presence flag, so it answers from the state even
            // when this reports false.
            retValue = fstate.getCapSlpPresent();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapSlpValidation()
     */
    public boolean getCapSlpValidation() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapSlpValidation"
                        + fstate.getCapSlpValidation());
            }
            // If the state reports true, the trace text is getCapSlpValidationtrue.
            // getSlipSelection and setSlipSelection throw JPOS_E_ILLEGAL in this class.
            retValue = fstate.getCapSlpValidation();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapSubAmountAdjustment()
     */
    public boolean getCapSubAmountAdjustment() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapSubAmountAdjustment"
                        + fstate.getCapSubAmountAdjustment());
            }
            // printRecSubtotalAdjustment and printRecSubtotalAdjustVoid throw in this class, so
            // amount-based subtotal adjustments need a subclass override.
            retValue = fstate.getCapSubAmountAdjustment();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapSubPercentAdjustment()
     */
    public boolean getCapSubPercentAdjustment() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapSubPercentAdjustment"
                        + fstate.getCapSubPercentAdjustment());
            }
            // Same throwing defaults as for the amount-based subtotal adjustment above; this
            // reader only relays the state's flag.
            retValue = fstate.getCapSubPercentAdjustment();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapSubtotal()
     */
    public boolean getCapSubtotal() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapSubtotal"
                        + fstate.getCapSubtotal());
            }
            // printRecSubtotal throws JPOS_E_ILLEGAL in this class, so the capability is readable
            // while the operation is not.
            retValue = fstate.getCapSubtotal();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapTotalizerType()
     */
    public boolean getCapTotalizerType() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapTotalizerType"
                        + fstate.getCapTotalizerType());
            }
            // getTotalizerType, setTotalizerType and getTotalizer throw in this class, whatever
            // this capability reports.
            retValue = fstate.getCapTotalizerType();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapTrainingMode()
     */
    public boolean getCapTrainingMode() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapTrainingMode"
                        + fstate.getCapTrainingMode());
            }
            // beginTraining, endTraining and getTrainingModeActive all throw JPOS_E_ILLEGAL in
            // this class.
            retValue = fstate.getCapTrainingMode();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapValidateJournal()
     */
    public boolean getCapValidateJournal() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapValidateJournal"
                        + fstate.getCapValidateJournal());
            }
            // The trace text is the name plus value, for example getCapValidateJournalfalse. No
            // journal validation operation exists in this class.
            retValue = fstate.getCapValidateJournal();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCapXReport()
     */
    public boolean getCapXReport() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCapXReport"
                        + fstate.getCapXReport());
            }
            // printXReport throws JPOS_E_ILLEGAL in this class, as do printZReport and
            // printReport, so a true value here needs subclass overrides.
            retValue = fstate.getCapXReport();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getActualCurrency()
     */
    public int getActualCurrency() throws JposException {
        // No open check or lock comes before the throw, so even a closed device yields
        // JPOS_E_ILLEGAL here rather than whatever isOpen would raise. The same holds for every
        // throwing default below.
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getAdditionalHeader()
     */
    public String getAdditionalHeader() throws JposException {
        // Reading and writing the additional header both throw by default, even when
        // getCapAdditionalHeader reports true from the state.
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#setAdditionalHeader(String)
     */
    public void setAdditionalHeader(String additionalHeader) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getAdditionalTrailer()
     */
    public String getAdditionalTrailer() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#setAdditionalTrailer(String)
     */
    public void setAdditionalTrailer(String additionalTrailer) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getAmountDecimalPlaces()
     */
    public int getAmountDecimalPlaces() throws JposException {
        // getAmountDecimalPlaces and the singular getAmountDecimalPlace below are separate
        // interface methods. Both throw here, so a subclass supporting either must override each
        // one it needs.
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getAmountDecimalPlace()
     */
    public int getAmountDecimalPlace() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getAsyncMode()
     */
    public boolean getAsyncMode() throws JposException {
        // Unlike most non-capability properties, async mode is readable from the state.
        // setAsyncMode below throws, so this class offers no way to change the value.
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getAsyncMode"
                        + fstate.getAsyncMode());
            }
            // Read while holding the state monitor after the open check passed. If tracing is on
            // and the state holds true, the trace text is getAsyncModetrue.
            retValue = fstate.getAsyncMode();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#setAsyncMode(boolean)
     */
    public void setAsyncMode(boolean asyncMode) throws JposException {
        // Rejects every value, true or false, with JPOS_E_ILLEGAL, without checking whether the
        // device is open.
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getChangeDue()
     */
    public String getChangeDue() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#setChangeDue(String)
     */
    public void setChangeDue(String changeDue) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCheckTotal()
     */
    public boolean getCheckTotal() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#setCheckTotal(boolean)
     */
    public void setCheckTotal(boolean checkTotal) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getContractorId()
     */
    public int getContractorId() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#setContractorId(int)
     */
    public void setContractorId(int contractorId) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCountryCode()
     */
    public int getCountryCode() throws JposException {
        // Unlike the plain readers, this one may call the device implementation and write the
        // result into the state before translating it.
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            // Sits outside the try block, so an open-check failure reaches the caller. An
            // enable-check failure below is swallowed instead.
            fstate.isOpen();

            // The fetch happens only while the state reports no country. Once a code has been
            // stored and the state reports it as set, later calls skip the device and reuse the
            // stored code.
            if (!fstate.isCountrySet()) {
                try {
                    // A JposException from this check jumps to the empty catch, so on a disabled
                    // device the stored country code stays as it was and the method still returns
                    // a mapped result.
                    fstate.isEnable();
                    // Runs only if the enable check passed. Only JposException is caught, so any
                    // other exception from the implementation propagates. Because the isCountrySet
                    // check runs on every call, a later call tries again as long as the state
                    // still reports no country.
                    fstate.setCountryCode(getFiscalPrinterServiceImp().getCountryCode());

                } catch (JposException e) {
                    // ignore the exception and keep the current country code
                }
            }

            // The traced value is the raw microcode code, before mapping. For example, a stored 10
            // is traced as microcode country code = 10, while the method returns 128.
            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "microcode country code = "
                        + fstate.getCountryCode());
            }
        }

        // Runs after the monitor on the state is released, so the code is read again without the
        // lock and then translated. Worked example: state code 25 gives 1, 16 gives 256, and 99
        // gives 0 because it has no key.
        return getUPOSCountryCode(fstate.getCountryCode());
    }

    /**
     * Maps microcode country codes to UPOS country codes.
     */
    protected Map getFiscalCountriesMap() {
        // Built on the first call and reused afterwards, because the field keeps the reference. A
        // subclass can override this method to supply another table, and getUPOSCountryCode picks
        // it up because it always goes through this method.
        if (fiscalCountriesMap == null) {
            // A raw HashMap holding Integer keys and Integer values. getUPOSCountryCode casts each
            // value it reads back to Integer.
            fiscalCountriesMap = new HashMap();

            // Both 25 and 26 map to 1, so the table cannot be inverted: a UPOS code of 1 does not
            // say which microcode code it came from.
            fiscalCountriesMap.put(new Integer(25), new Integer(1));
            fiscalCountriesMap.put(new Integer(26), new Integer(1));
            fiscalCountriesMap.put(new Integer(10), new Integer(128));
            fiscalCountriesMap.put(new Integer(3), new Integer(2));
            fiscalCountriesMap.put(new Integer(4), new Integer(4));
            // The map carries ten entries with nine distinct UPOS values, each a power of two from
            // 1 to 256. Microcode 1 becomes 8 here, so keys and values are not the same numbers
            // except for 4.
            fiscalCountriesMap.put(new Integer(1), new Integer(8));
            fiscalCountriesMap.put(new Integer(8), new Integer(16));
            fiscalCountriesMap.put(new Integer(16), new Integer(256));
            fiscalCountriesMap.put(new Integer(11), new Integer(64));
            fiscalCountriesMap.put(new Integer(2), new Integer(32));

        }
        // Returns the live map, not a copy, so a caller that changes it alters every later
        // translation made by this service.
        return fiscalCountriesMap;
    }

    /**
     * Translates one microcode country code with the map. Missing codes give the fallback value;
     * for example, 11 yields 64, 2 yields 32, and 7 yields 0.
     */
    protected int getUPOSCountryCode(int fiscalCountry) {
        // 0 when the microcode country has no UPOS mapping
        Integer UPOSCountry = new Integer(0);

        // Boxing is required because the raw map is keyed by Integer objects. Integer equality
        // compares values, so a new Integer(4) finds the entry stored under another Integer(4).
        Integer countryToFind = new Integer(fiscalCountry);

        Map fiscalCountrysMap = getFiscalCountriesMap();

        // The lookup is checked first so that a missing key leaves the preset fallback in place
        // instead of assigning the null that get would return.
        if (fiscalCountrysMap.containsKey(countryToFind)) {
            UPOSCountry = (Integer) fiscalCountrysMap.get(countryToFind);
        }

        // Tracing happens inside this helper, so a traced getCountryCode call writes two lines:
        // the raw code, then the mapped one, for example 8 followed by UPOS Country code = 16.
        if (tracer.isOn()) {
            String pn = this.getClass().getName();
            enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "UPOS Country code = "
                    + UPOSCountry.intValue());
        }

        // Unboxes the result; the fallback and the mapped values are both non-null Integers, so
        // this never unboxes null.
        return (UPOSCountry).intValue();

    }

    /**
     * @see jpos.services.FiscalPrinterService112#getCoverOpen()
     */
    public boolean getCoverOpen() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                // The trace is labelled getCoverOpen but reads isAnyCoverOpen on the state, so it
                // reports the state's aggregate answer rather than a field named after this
                // property.
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getCoverOpen"
                        + fstate.isAnyCoverOpen());
            }
            // Read again under the same lock as the trace, after the open check passed.
            retValue = fstate.isAnyCoverOpen();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getDateType()
     */
    public int getDateType() throws JposException {
        // getDateType and setDateType both throw; getDate, setDate and printPeriodicTotalsReport
        // throw too, so no date handling exists in this class.
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#setDateType(int)
     */
    public void setDateType(int dateType) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getDayOpened()
     */
    public boolean getDayOpened() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getDescriptionLength()
     */
    public int getDescriptionLength() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#setDuplicateReceipt(boolean)
     */
    public void setDuplicateReceipt(boolean duplicateReceipt) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getErrorLevel()
     */
    public int getErrorLevel() throws JposException {
        // All five error properties, from error level to error string, throw JPOS_E_ILLEGAL by
        // default, and clearError below does as well.
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getErrorOutID()
     */
    public int getErrorOutID() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getErrorState()
     */
    public int getErrorState() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getErrorStation()
     */
    public int getErrorStation() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getErrorString()
     */
    public String getErrorString() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getFiscalReceiptStation()
     */
    public int getFiscalReceiptStation() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#setFiscalReceiptStation(int)
     */
    public void setFiscalReceiptStation(int fiscalReceiptStation) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getFiscalReceiptType()
     */
    public int getFiscalReceiptType() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#setFiscalReceiptType(int)
     */
    public void setFiscalReceiptType(int fiscalReceiptType) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getFlagWhenIdle()
     */
    public boolean getFlagWhenIdle() throws JposException {
        // getFlagWhenIdle and setFlagWhenIdle both throw, so no idle notification can be
        // configured without a subclass.
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#setFlagWhenIdle(boolean)
     */
    public void setFlagWhenIdle(boolean flagWhenIdle) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getJrnEmpty()
     */
    public boolean getJrnEmpty() throws JposException {
        // Starts at false, but every normal return passes through the assignment inside the locked
        // block. When the open check throws, the method exits by exception and the initial false
        // is never returned.
        boolean retValue = false;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                // Traced with " = " between name and value, for example getJrnEmpty = true, unlike
                // the capability readers, which add no separator.
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getJrnEmpty = " + fstate.getJrnEmpty());
            }

            retValue = fstate.getJrnEmpty();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getJrnNearEnd()
     */
    public boolean getJrnNearEnd() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getJrnNearEnd = "
                        + fstate.getJrnNearEnd());
            }
            // Read while the monitor is held. Each call takes a fresh snapshot, so comparing it
            // with getJrnEmpty needs two separate locked reads.
            retValue = fstate.getJrnNearEnd();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getMessageLength()
     */
    public int getMessageLength() throws JposException {
        // getMessageLength, getMessageType and setMessageType all throw, so printRecMessage, which
        // also throws, has no supported settings here.
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getMessageType()
     */
    public int getMessageType() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#setMessageType(int)
     */
    public void setMessageType(int messageType) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getNumHeaderLines()
     */
    public int getNumHeaderLines() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getNumTrailerLines()
     */
    public int getNumTrailerLines() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getNumVatRates()
     */
    public int getNumVatRates() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getPostLine()
     */
    public String getPostLine() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#setPostLine(String)
     */
    public void setPostLine(String postLine) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getPredefinedPaymentLines()
     */
    public String getPredefinedPaymentLines() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getPreLine()
     */
    public String getPreLine() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#setPreLine(String)
     */
    public void setPreLine(String preLine) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getPrinterState()
     */
    public int getPrinterState() throws JposException {
        // getPrinterState throws in this class, so no fiscal state machine is tracked here. Each
        // print method throws on its own without checking any printer state.
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getQuantityDecimalPlaces()
     */
    public int getQuantityDecimalPlaces() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getQuantityLength()
     */
    public int getQuantityLength() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getRecEmpty()
     */
    public boolean getRecEmpty() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getRecEmpty = " + fstate.getRecEmpty());
            }
            // Reads the state's receipt-empty flag after the open check passed. A trace written
            // just before shows getRecEmpty = followed by the value.
            retValue = fstate.getRecEmpty();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getRecNearEnd()
     */
    public boolean getRecNearEnd() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getRecNearEnd = "
                        + fstate.getRecNearEnd());
            }
            // Same locked read as for the journal. The receipt near-end flag comes only from the
            // state; this class never sets it.
            retValue = fstate.getRecNearEnd();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getRemainingFiscalMemory()
     */
    public int getRemainingFiscalMemory() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getReservedWord()
     */
    public String getReservedWord() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getSlpEmpty()
     */
    public boolean getSlpEmpty() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getSlpEmpty = " + fstate.getSlpEmpty());
            }
            // Slip-empty is state-backed like the journal and receipt flags. For a closed device
            // the open check throws before anything is traced.
            retValue = fstate.getSlpEmpty();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getSlpNearEnd()
     */
    public boolean getSlpNearEnd() throws JposException {
        boolean retValue;
        FiscalPrinterServiceState fstate = this.getFiscalPrinterServiceState();
        synchronized (fstate) {
            fstate.isOpen();

            if (tracer.isOn()) {
                String pn = this.getClass().getName();
                enhTrace(pn, getinstanceID(), gettimeStamp() - DeviceService.getFsttmStamp(), "getSlpNearEnd = "
                        + fstate.getSlpNearEnd());
            }
            // Returned after the monitor is released. This class provides no slip insertion or
            // removal that would change it.
            retValue = fstate.getSlpNearEnd();
        }
        return retValue;
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getSlipSelection()
     */
    public int getSlipSelection() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#setSlipSelection(int)
     */
    public void setSlipSelection(int slipSelection) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getTrainingModeActive()
     */
    public boolean getTrainingModeActive() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getTotalizerType()
     */
    public int getTotalizerType() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#setTotalizerType(int)
     */
    public void setTotalizerType(int totalizerType) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#clearOutput()
     */
    public void clearOutput() throws JposException {
        // clearOutput throws JPOS_E_ILLEGAL in this class, so any queued output handling is left
        // to subclasses.
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#setCurrency(int)
     */
    public void setCurrency(int newCurrency) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#printRecCash(long)
     */
    public void printRecCash(long amount) throws JposException {
        // printRecCash and the fuel, package-adjustment and refund-void operations that follow all
        // throw by default, and none of them validate their arguments first.
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#printRecItemFuel(String, long, int,
     *      int, long, String, long, String)
     */
    public void printRecItemFuel(String description, long price, int quantity, int vatInfo, long unitPrice, String unitName, long specialTax,
            String specialTaxName) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#printRecItemFuelVoid(String, long,
     *      int, long)
     */
    public void printRecItemFuelVoid(String description, long price, int vatInfo, long specialTax) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#printRecPackageAdjustment(int,
     *      String, String)
     */
    public void printRecPackageAdjustment(int adjustmentType, String description, String vatAdjustment) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#printRecPackageAdjustVoid(int,
     *      String)
     */
    public void printRecPackageAdjustVoid(int adjustmentType, String vatAdjustment) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#printRecRefundVoid(String, long,
     *      int)
     */
    public void printRecRefundVoid(String description, long amount, int vatInfo) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#printRecSubtotalAdjustVoid(int,
     *      long)
     */
    public void printRecSubtotalAdjustVoid(int adjustmentType, long amount) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#printRecTaxID(String)
     */
    public void printRecTaxID(String taxID) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.FiscalPrinterService112#getOutputID()
     */
    public int getOutputID() throws JposException {
        // Declared by both implemented interfaces; this single default throws for both.
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#getDuplicateReceipt()
     */
    public boolean getDuplicateReceipt() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#beginFiscalDocument(int)
     */
    public void beginFiscalDocument(int documentAmount) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#beginFiscalReceipt(boolean)
     */
    public void beginFiscalReceipt(boolean printHeader) throws JposException {
        // beginFiscalReceipt and endFiscalReceipt throw here, so no receipt can be opened or
        // closed until a subclass overrides both.
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#beginFixedOutput(int, int)
     */
    public void beginFixedOutput(int station, int documentType) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#beginInsertion(int)
     */
    public void beginInsertion(int timeout) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#beginItemList(int)
     */
    public void beginItemList(int vatID) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#beginNonFiscal()
     */
    public void beginNonFiscal() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#beginRemoval(int)
     */
    public void beginRemoval(int timeout) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#beginTraining()
     */
    public void beginTraining() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#clearError()
     */
    public void clearError() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#endFiscalDocument()
     */
    public void endFiscalDocument() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#endFiscalReceipt(boolean)
     */
    public void endFiscalReceipt(boolean printHeader) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#endFixedOutput()
     */
    public void endFixedOutput() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#endInsertion()
     */
    public void endInsertion() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#endItemList()
     */
    public void endItemList() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#endNonFiscal()
     */
    public void endNonFiscal() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#endRemoval()
     */
    public void endRemoval() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#endTraining()
     */
    public void endTraining() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#getData(int, int[], String[])
     */
    public void getData(int dataItem, int[] optArgs, String[] data) throws JposException {
        // The optArgs and data arrays are not touched before the throw, so callers get no partial
        // output from them.
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#getDate(String[])
     */
    public void getDate(String[] Date) throws JposException {
        // The Date array is left as the caller passed it; the exception is the only result.
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#getTotalizer(int, int, String[])
     */
    public void getTotalizer(int vatID, int optArgs, String[] data) throws JposException {
        // getTotalizer and getVatEntry below throw before writing to their output arrays.
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#getVatEntry(int, int, int[])
     */
    public void getVatEntry(int vatID, int optArgs, int[] vatRate) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#printDuplicateReceipt()
     */
    public void printDuplicateReceipt() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#printFiscalDocumentLine(String)
     */
    public void printFiscalDocumentLine(String documentLine) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#printFixedOutput(int, int,
     *      String)
     */
    public void printFixedOutput(int documentType, int lineNumber, String data) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#printNormal(int, String)
     */
    public void printNormal(int station, String data) throws JposException {
        // Even plain printNormal throws by default, so a subclass without overrides prints nothing
        // through this class.
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#printPeriodicTotalsReport(String,
     *      String)
     */
    public void printPeriodicTotalsReport(String date1, String date2) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#printPowerLossReport()
     */
    public void printPowerLossReport() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#printRecItem(String, long, int,
     *      int, long, String)
     */
    public void printRecItem(String description, long price, int quantity, int vatInfo, long unitPrice, String unitName) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#printRecItemAdjustment(int,
     *      String, long, int)
     */
    public void printRecItemAdjustment(int adjustmentType, String description, long amount, int vatInfo) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#printRecItemAdjustmentVoid(int,
     *      String, long, int)
     */
    public synchronized void printRecItemAdjustmentVoid(int adjustmentType, String description, long amount, int vatInfo) throws JposException {
        // Declared synchronized, so a caller waits for the monitor on this service object, not on
        // the state, before the exception is thrown. The three methods after it behave the same
        // way.
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#printRecItemRefund(String, long,
     *      int, int, long, String)
     */
    public synchronized void printRecItemRefund(String description, long amount, int quantity, int vatInfo, long unitAmount, String unitName)
            throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#printRecItemRefundVoid(String,
     *      long, int, int, long, String)
     */
    public synchronized void printRecItemRefundVoid(String description, long amount, int quantity, int vatInfo, long unitAmount, String unitName)
            throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#printRecItemVoid(String, long,
     *      int, int, long, String)
     */
    public synchronized void printRecItemVoid(String description, long price, int quantity, int vatInfo, long unitPrice, String unitName)
            throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#printRecMessage(String)
     */
    public void printRecMessage(String message) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#printRecNotPaid(String, long)
     */
    public void printRecNotPaid(String description, long amount) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#printRecRefund(String, long,
     *      int)
     */
    public void printRecRefund(String description, long amount, int vatInfo) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#printRecSubtotal(long)
     */
    public void printRecSubtotal(long amount) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#printRecSubtotalAdjustment(int,
     *      String, long)
     */
    public void printRecSubtotalAdjustment(int adjustmentType, String description, long amount) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#printRecTotal(long, long,
     *      String)
     */
    public void printRecTotal(long total, long payment, String description) throws JposException {
        // printRecTotal throws like every other receipt line method, so a receipt sequence never
        // progresses without subclass code.
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#printRecVoid(String)
     */
    public void printRecVoid(String description) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#printRecVoidItem(String, long,
     *      int, int, long, int)
     */
    public void printRecVoidItem(String description, long amount, int quantity, int adjustmentType, long adjustment, int vatInfo) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#printReport(int, String, String)
     */
    public void printReport(int reportType, String startNum, String endNum) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#printXReport()
     */
    public void printXReport() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#printZReport()
     */
    public void printZReport() throws JposException {
        // printZReport throws JPOS_E_ILLEGAL here, along with resetPrinter below.
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#resetPrinter()
     */
    public void resetPrinter() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#setDate(String)
     */
    public void setDate(String date) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#setHeaderLine(int, String,
     *      boolean)
     */
    public void setHeaderLine(int lineNumber, String text, boolean doubleWidth) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#setPOSID(String, String)
     */
    public void setPOSID(String POSID, String cashierID) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#setStoreFiscalID(String)
     */
    public void setStoreFiscalID(String ID) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#setTrailerLine(int, String,
     *      boolean)
     */
    public void setTrailerLine(int lineNumber, String text, boolean doubleWidth) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#setVatTable()
     */
    public void setVatTable() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#setVatValue(int, String)
     */
    public void setVatValue(int vatID, String vatValue) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see jpos.services.FiscalPrinterService112#verifyItem(String, int)
     */
    public void verifyItem(String itemName, int vatID) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * @see jpos.services.DeviceService112#release()
     */
    public void release() throws JposException {
        // Release is handed to the superclass's releaseExclusive. Nothing specific to the fiscal
        // state is reset here.
        super.releaseExclusive();
    }

    /**
     * Casts the stored implementation, so a device implementation of any other type makes this
     * throw ClassCastException. getCountryCode is the only shown caller.
     */
    protected FiscalPrinterServiceImp getFiscalPrinterServiceImp() {
        // The cast goes through getDeviceServiceImp rather than a field of this class, so the
        // object returned is always the one the superclass holds.
        return (FiscalPrinterServiceImp) this.getDeviceServiceImp();
    }

    /**
     * Every reader calls this and locks on its result, so the object returned here is the shared
     * monitor for all property reads.
     */
    protected FiscalPrinterServiceState getFiscalPrinterServiceState() {
        return (FiscalPrinterServiceState) this.getDeviceServiceState();
    }

    /* (non-Javadoc)
     * @see jpos.services.OutputDeviceService112#getDeviceCategory()
     */
    public final String getDeviceCategory() {
        // Final, so subclasses cannot change the category. It reads no state, takes no lock and
        // never throws, even on a closed device.
        return FISCALPRINTER_DEVCAT;
    }

    /**
     * Spells this class's fully qualified name as a literal string, so renaming or moving the
     * class leaves the reported category unchanged.
     */
    public static final String FISCALPRINTER_DEVCAT = "com.ibm.jpos.services.FiscalPrinterService";

    private FiscalPrinterServiceImp fiscalPrinterServiceImp = null;

    /**
     * Starts null and is filled by the first getFiscalCountriesMap call. It is read only through
     * that method, so the map is built before any lookup.
     */
    private Map fiscalCountriesMap = null;

}
