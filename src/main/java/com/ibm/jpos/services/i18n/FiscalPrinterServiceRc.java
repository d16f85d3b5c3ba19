/*
 * Supplies English fiscal printer text as a ListResourceBundle of thirty key/value pairs. Each of
 * ten key groups (generic, KX3, KX4, KX5, GX3, GX4, GX5, SX6, 3XA, 3XX) gets a service
 * description, a device description and a device name. Callers look up a key with getString on the
 * bundle that getBundle returns for this base name. Keys are matched exactly and case-sensitively.
 * The KX3 service-description key carries a _COMM_ segment that its two KX3 device keys lack, so
 * each key must be copied as written.
 */
package com.ibm.jpos.services.i18n;

import java.util.ListResourceBundle;

/**
 * As the base name, this class is what getBundle loads for FiscalPrinterServiceRc under a locale
 * with no matching suffixed class. It has no parent, so asking it for an unknown key throws
 * MissingResourceException.
 */
public class FiscalPrinterServiceRc extends ListResourceBundle{
    // English version
    public Object[][] getContents() {
        // Returns the static array itself without copying; ListResourceBundle reads it to build
        // its lookup table.
        return contents;
    }

    /**
     * Each group lists service description, device description and device name in that order.
     * Lookup goes by key, so the order only aids reading; a new model group needs all three keys
     * to keep every lookup for it answerable.
     */
    private static final Object[][] contents = {
        {"IBMFISCALPRINTER_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM Generic Fiscal Printer JavaPOS Service Driver, (C) 1997-2009 IBM Corp." },
        {"IBMFISCALPRINTER_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM Generic Fiscal Printer, English Version" },
        {"IBMFISCALPRINTER_PHYSICAL_DEVICE_NAME_KEY", "IBM Generic Fiscal Printer" },
        {"IBMFISCALPRINTER_KX3_COMM_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM 4610 Fiscal Printer - Kx3 JavaPOS Service Driver, (C) 1997-2009 IBM Corp." },
        {"IBMFISCALPRINTER_KX3_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM 4610 Fiscal Printer - Kx3, English Version" },
        {"IBMFISCALPRINTER_KX3_PHYSICAL_DEVICE_NAME_KEY", "IBM 4610 Fiscal Printer - Kx3" },
        {"IBMFISCALPRINTER_KX4_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM 4610 Fiscal Printer - Kx4 JavaPOS Service Driver, (C) 1997-2009 IBM Corp." },
        {"IBMFISCALPRINTER_KX4_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM 4610 Fiscal Printer - Kx4, English Version" },
        {"IBMFISCALPRINTER_KX4_PHYSICAL_DEVICE_NAME_KEY", "IBM 4610 Fiscal Printer - Kx4" },
        {"IBMFISCALPRINTER_KX5_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM 4610 Fiscal Printer - Kx5 JavaPOS Service Driver, (C) 1997-2009 IBM Corp." },
        {"IBMFISCALPRINTER_KX5_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM 4610 Fiscal Printer - Kx5, English Version" },
        {"IBMFISCALPRINTER_KX5_PHYSICAL_DEVICE_NAME_KEY", "IBM 4610 Fiscal Printer - Kx5" },
        {"IBMFISCALPRINTER_GX3_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM 4610 Fiscal Printer - Gx3 JavaPOS Service Driver, (C) 1997-2009 IBM Corp." },
        {"IBMFISCALPRINTER_GX3_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM 4610 Fiscal Printer - Gx3, English Version" },
        {"IBMFISCALPRINTER_GX3_PHYSICAL_DEVICE_NAME_KEY", "IBM 4610 Fiscal Printer - Gx3" },
        {"IBMFISCALPRINTER_GX4_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM 4610 Fiscal Printer - Gx4 JavaPOS Service Driver, (C) 1997-2009 IBM Corp." },
        {"IBMFISCALPRINTER_GX4_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM 4610 Fiscal Printer - Gx4, English Version" },
        {"IBMFISCALPRINTER_GX4_PHYSICAL_DEVICE_NAME_KEY", "IBM 4610 Fiscal Printer - Gx4" },
        {"IBMFISCALPRINTER_GX5_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM 4610 Fiscal Printer - Gx5 JavaPOS Service Driver, (C) 1997-2009 IBM Corp." },
        {"IBMFISCALPRINTER_GX5_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM 4610 Fiscal Printer - Gx5, English Version" },
        {"IBMFISCALPRINTER_GX5_PHYSICAL_DEVICE_NAME_KEY", "IBM 4610 Fiscal Printer - Gx5" },
        {"IBMFISCALPRINTER_SX6_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM 4610 Fiscal Printer - Sx6 JavaPOS Service Driver, (C) 1997-2009 IBM Corp." },
        {"IBMFISCALPRINTER_SX6_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM 4610 Fiscal Printer - Sx6, English Version" },
        {"IBMFISCALPRINTER_SX6_PHYSICAL_DEVICE_NAME_KEY", "IBM 4610 Fiscal Printer - Sx6" },
        {"IBMFISCALPRINTER_3XA_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM Fiscal Printer - 3xA JavaPOS Service Driver, (C) 1997-2009 IBM Corp." },
        {"IBMFISCALPRINTER_3XA_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM Fiscal Printer - 3xA, English Version" },
        {"IBMFISCALPRINTER_3XA_PHYSICAL_DEVICE_NAME_KEY", "IBM Fiscal Printer - 3xA" },
        {"IBMFISCALPRINTER_3XX_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM Fiscal Printer - 3xx JavaPOS Service Driver, (C) 1997-2009 IBM Corp." },
        {"IBMFISCALPRINTER_3XX_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM Fiscal Printer - 3xx, English Version" },
        {"IBMFISCALPRINTER_3XX_PHYSICAL_DEVICE_NAME_KEY", "IBM Fiscal Printer - 3xx" }
    };
}
