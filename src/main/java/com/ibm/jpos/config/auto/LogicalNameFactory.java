package com.ibm.jpos.config.auto;

import com.ibm.posj.util.DevCat;

/**
 * A factory interface that instantiates JavaPOS logical names from the AutoConfig DevConfig
 *  abstraction
 */
public interface LogicalNameFactory {

   /**
    * Return a unique and logical name for the given pre-fetched DevCat of the device being configured
    *
    * @param   devCat      DevCat subsystem type of the device being configured
    * @return  String      representing a unique and logical name for the given DevCat
    */
   public String createLogicalName(DevCat devCat);

}
