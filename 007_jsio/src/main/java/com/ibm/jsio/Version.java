package com.ibm.jsio;

/**
 * Returns {@link String} descriptions of the version numbers of the com.ibm.jsio API and the JSIO
 * specification.
 */
public class Version {

    private static final String VERSION_JSIO_SPECIFICATION = "1.0.0";
    /**
     * The API version is the specification version plus a build suffix, so "1.0.0" yields
     * "1.0.0-37"; changing the specification constant changes both strings.
     */
    private static final String VERSION_JSIO = VERSION_JSIO_SPECIFICATION + "-37";
    
    /**
     * Prints both version strings to standard output; arguments are ignored.
     */
    public static void main(String[] args) {
        System.out.println("com.ibm.jsio API version " + Version.getApiVersion());
        System.out.println("JSIO specification version " + Version.getJsioVersion());
    }

    /**
     * 
     * @return the version string of the com.ibm.jsio API.
     */
    public static String getApiVersion() {
    	return VERSION_JSIO;
    }

    /**
     * 
     * @return the version string of the JSIO specification.
     */
    public static String getJsioVersion() {
    	return VERSION_JSIO_SPECIFICATION;
    }
}
