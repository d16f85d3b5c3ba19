/*
 * French messages for errors about an implementation class, held as key and text pairs and
 * returned through getContents by this subclass of DeviceServiceImpRc.
 */
package com.ibm.jpos.services.i18n;

public class DeviceServiceImpRc_fr
        extends DeviceServiceImpRc {
    private static final Object[][] contents = {
            { "IMPCLASS_NOT_FOUND_MSG_KEY", "La classe d'impl\uFFFDmentation ne put etre trouvez!" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "IMPCLASS_NOT_COMPLIANT_MSG_KEY", "La classe d'impl\uFFFDmentation n'est pas en compliance!" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "IMPCLASS_INSTANTIATION_ERROR_MSG_KEY", "Ne put utilizer la classe d'impl\uFFFDmentation!" }, //$NON-NLS-1$ //$NON-NLS-2$
        };

    /**
     * Returns the static array itself, so every call and every caller shares the same instance.
     */
    public Object[][] getContents() {
        return contents;
    }
}
