package com.ibm.jsio.os.sockets;

import com.ibm.jsio.SioException;

import java.util.List;

/**
 * Specifies an interface for the parsing of the query response
 * sent by HA/SIO Server. SAX and/or DOM or other parsing implementations can be 
 * specified with this interface 
 */
public interface SioQueryParser {

	/**
	 * Parses the XML input string which contains the query response
	 * and returns the devices it describes
	 * @param input
	 * 				Query XML/report from HA/SIO Server
	 * @return List - Returns a List of SioQueryDeviceElement objects 
	 * @throws SioException
	 * 				when something goes wrong while parsing the query XML input
	 */
	public List parse(String input) throws SioException;
	
}
