/*
 * Wraps a service instance of one of fourteen device categories in a DefaultUPOSManagementService
 * for system management. Each create method sets the category string and returns a new anonymous
 * subclass whose accept calls the visitor method of that same category, so a
 * UPOSManagementServicesDeviceVisitor can tell the categories apart without type tests. The
 * logical name becomes both the ID and the device name. A null control is looked up in the base
 * constructor by calling getEventSource on the service through reflection; if that fails, the
 * constructor throws IllegalStateException.
 */
package jpos.sysmgmt;

import jpos.BaseControl;
import jpos.services.CashDrawerService112;
import jpos.services.CheckScannerService112;
import jpos.services.FiscalPrinterService112;
import jpos.services.HardTotalsService112;
import jpos.services.KeylockService112;
import jpos.services.LineDisplayService112;
import jpos.services.MICRService112;
import jpos.services.MSRService112;
import jpos.services.MotionSensorService112;
import jpos.services.POSKeyboardService112;
import jpos.services.POSPrinterService112;
import jpos.services.ScaleService112;
import jpos.services.ScannerService112;
import jpos.services.ToneIndicatorService112;

/**
 * Creates the UPOSManagementService of a service instance, one method per device category.
 * The instance is identified by its logical name; given no control, the management service
 * finds the one that opened the service.
 */
public class UPOSManagementServiceFactory {

    /**
     * Example: createCashDrawer("CD1", null, svc) gives getDeviceCategory "UPOS_CashDrawer", getID
     * and getDeviceName "CD1", toString "UPOS_CashDrawer[CD1]", and the control returned by svc's
     * getEventSource.
     */
    public UPOSManagementService createCashDrawer(String logicalName, BaseControl control,
            CashDrawerService112 service) {
        return new DefaultUPOSManagementService("UPOS_CashDrawer", logicalName, control, service) {
            // The visitor's own method for this category runs with this instance and can read it
            // through getService, getControl and getID.
            public void accept(UPOSManagementServicesDeviceVisitor visitor) {
                visitor.visitCashDrawer(this);
            }
        };
    }

    /**
     * The service parameter has a separate type for each category, so the compiler stops a service
     * of another category from being passed here.
     */
    public UPOSManagementService createCheckScanner(String logicalName, BaseControl control,
            CheckScannerService112 service) {
        return new DefaultUPOSManagementService("UPOS_CheckScanner", logicalName, control, service) {
            public void accept(UPOSManagementServicesDeviceVisitor visitor) {
                visitor.visitCheckScanner(this);
            }
        };
    }

    public UPOSManagementService createFiscalPrinter(String logicalName, BaseControl control,
            FiscalPrinterService112 service) {
        // This string is what getDeviceCategory and toString return for every fiscal printer
        // instance, so changing it changes both.
        return new DefaultUPOSManagementService("UPOS_FiscalPrinter", logicalName, control, service) {
            public void accept(UPOSManagementServicesDeviceVisitor visitor) {
                visitor.visitFiscalPrinter(this);
            }
        };
    }

    /**
     * Every call makes a new object, so two calls with the same logical name give two instances
     * with the same ID and device name.
     */
    public UPOSManagementService createHardTotals(String logicalName, BaseControl control,
            HardTotalsService112 service) {
        return new DefaultUPOSManagementService("UPOS_HardTotals", logicalName, control, service) {
            public void accept(UPOSManagementServicesDeviceVisitor visitor) {
                visitor.visitHardTotals(this);
            }
        };
    }

    /**
     * A non-null control is kept as given, and the service is not searched for one.
     */
    public UPOSManagementService createKeylock(String logicalName, BaseControl control,
            KeylockService112 service) {
        return new DefaultUPOSManagementService("UPOS_Keylock", logicalName, control, service) {
            public void accept(UPOSManagementServicesDeviceVisitor visitor) {
                visitor.visitKeylock(this);
            }
        };
    }

    /**
     * If control is null and the service class has no public getEventSource method, this call
     * throws IllegalStateException and returns nothing.
     */
    public UPOSManagementService createLineDisplay(String logicalName, BaseControl control,
            LineDisplayService112 service) {
        return new DefaultUPOSManagementService("UPOS_LineDisplay", logicalName, control, service) {
            public void accept(UPOSManagementServicesDeviceVisitor visitor) {
                visitor.visitLineDisplay(this);
            }
        };
    }

    /**
     * MICR is spelled in upper case in both the category string and the visitor method name
     * visitMICR.
     */
    public UPOSManagementService createMICR(String logicalName, BaseControl control,
            MICRService112 service) {
        return new DefaultUPOSManagementService("UPOS_MICR", logicalName, control, service) {
            public void accept(UPOSManagementServicesDeviceVisitor visitor) {
                visitor.visitMICR(this);
            }
        };
    }

    public UPOSManagementService createMotionSensor(String logicalName, BaseControl control,
            MotionSensorService112 service) {
        return new DefaultUPOSManagementService("UPOS_MotionSensor", logicalName, control, service) {
            public void accept(UPOSManagementServicesDeviceVisitor visitor) {
                visitor.visitMotionSensor(this);
            }
        };
    }

    /**
     * A new category needs both a create method here and a matching visit method in
     * UPOSManagementServicesDeviceVisitor, because accept calls that method directly.
     */
    public UPOSManagementService createMSR(String logicalName, BaseControl control,
            MSRService112 service) {
        return new DefaultUPOSManagementService("UPOS_MSR", logicalName, control, service) {
            public void accept(UPOSManagementServicesDeviceVisitor visitor) {
                visitor.visitMSR(this);
            }
        };
    }

    public UPOSManagementService createPOSKeyboard(String logicalName, BaseControl control,
            POSKeyboardService112 service) {
        return new DefaultUPOSManagementService("UPOS_POSKeyboard", logicalName, control, service) {
            public void accept(UPOSManagementServicesDeviceVisitor visitor) {
                visitor.visitPOSKeyboard(this);
            }
        };
    }

    public UPOSManagementService createPOSPrinter(String logicalName, BaseControl control,
            POSPrinterService112 service) {
        // The returned instance has no device until setUPOSManagementServicesDevice is called, so
        // until then its notifyStatusUpdateEvent reports nothing.
        return new DefaultUPOSManagementService("UPOS_POSPrinter", logicalName, control, service) {
            public void accept(UPOSManagementServicesDeviceVisitor visitor) {
                visitor.visitPOSPrinter(this);
            }
        };
    }

    public UPOSManagementService createScale(String logicalName, BaseControl control,
            ScaleService112 service) {
        return new DefaultUPOSManagementService("UPOS_Scale", logicalName, control, service) {
            public void accept(UPOSManagementServicesDeviceVisitor visitor) {
                visitor.visitScale(this);
            }
        };
    }

    public UPOSManagementService createScanner(String logicalName, BaseControl control,
            ScannerService112 service) {
        // Scanner and Scale differ only in their category string and visit method; if either is
        // swapped, instances go to the other category's visitor method.
        return new DefaultUPOSManagementService("UPOS_Scanner", logicalName, control, service) {
            public void accept(UPOSManagementServicesDeviceVisitor visitor) {
                visitor.visitScanner(this);
            }
        };
    }

    public UPOSManagementService createToneIndicator(String logicalName, BaseControl control,
            ToneIndicatorService112 service) {
        return new DefaultUPOSManagementService("UPOS_ToneIndicator", logicalName, control, service) {
            public void accept(UPOSManagementServicesDeviceVisitor visitor) {
                visitor.visitToneIndicator(this);
            }
        };
    }
}
