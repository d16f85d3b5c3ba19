package com.ibm.jpos.config.auto;

import com.ibm.jpos.tools.autoconfig.AutoConfigException;

import java.io.Reader;

/**
 * An abstraction of a class that can translate an XML string of one or more DevConfigs
 *  into a DevConfig array
 */
public interface DevConfigsParser {
   /**
    * Return an array of DevConfig instances from an XML string
    *
    * @param   xml          String containing XML describing list of one or more DevConfigs
    * 
    * @return  DevConfig[]  array of DevConfig instances, created from the XML
    *
    * @throws  AutoConfigException if the parsing fails.
    */
   public DevConfig[] parseFromXml(String xml) throws AutoConfigException;
   /**
    * Return an array of DevConfig instances from an XML reader.
    *
    * @param   xml          Reader containing XML describing list of one or more DevConfigs
    * 
    * @return  DevConfig[]  array of DevConfig instances, created from the XML
    *
    * @throws  AutoConfigException if the parsing fails.
    */
   public DevConfig[] parseFromXml(Reader xml) throws AutoConfigException;
}
