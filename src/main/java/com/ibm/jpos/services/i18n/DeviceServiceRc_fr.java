/*
 * French messages for device-service setup errors, such as missing xxx.impClass or
 * xxx.abstractionClass entries and failures to load, instantiate or call createImp on a class,
 * each paired with its key and returned through getContents.
 */
package com.ibm.jpos.services.i18n;

public class DeviceServiceRc_fr
        extends DeviceServiceRc {
    /**
     * Each row holds exactly two elements: the key first, then the message text.
     */
    private static final Object[][] contents = {
            { "BC_IMPCLASS_ENTRY_NOT_FOUND_MSG_KEY", "La carte de business n'inclus pas la variable xxx.impClass!" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "BC_ABSTRACTIONCLASS_ENTRY_NOT_FOUND_MSG_KEY", "La carte de business n'inclus pas la variable xxx.abstractionClass!" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "ABSTRACTIONCLASS_NOT_FOUND_MSG_KEY", "La classe d'abstraction n'a pas pus \uFFFDtre installez!" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "ABSTRACTIONCLASS_INSTANTIATION_ERROR_MSG_KEY", "Erreur en instantiation de la classe d'abstraction!" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "IMPCLASS_CREATEIMP_METHOD_ERROR_MSG_KEY", "Erreur en appelant la methode createImp de la classe d'implementation!" }, //$NON-NLS-1$ //$NON-NLS-2$
        };

    /**
     * Hands back the shared static array, not a copy.
     */
    public Object[][] getContents() {
        return contents;
    }
}
