package com.ibm.posj.bus.rs232;

import com.ibm.jutil.SleepPolicy;
import com.ibm.posj.RuntimePosException;

/**
 * attempt is static, so the limit is shared by every StateInit and never reset here.
 */
class StateInit extends Rs232FiscalPrinterState{
    /* vars */
    /**
     * the number of attempts to send the TEST FRAME
    */
    static int attempt = 1;

    public StateInit( Rs232FiscalPrinterProtocol fpp ){
        super( fpp );
    }

    /** sends TEST FRAME to printer and proceeds to SNRM
     *  if the TEST FRAME is confirmed by REJECT packet, or
     *  retries INIT otherwise
     */
    public void run() {
        // Only one init attempt is allowed in total; a second call, including the retry from
        // receivePacket, throws.
        if( attempt > 1 ) {
            throw new RuntimePosException( 
                "Maximum init attempts reached : " + attempt );
        }
        if( tracer.isOn() )
            tracer.println(3, "-->StateInit.run(), attempt =" + attempt);
        attempt++;
        // send 0x07 to the printer
        protocol.submitToAdapter( protocol.getFactory().createPacket( (byte)0x07, null, 0 ) );
        // The printer is given RESET_TIME after 0x07 before the invalid packet is sent.
        SleepPolicy.sleep( Rs232FiscalPrinterProtocol.RESET_TIME );
        // set IF packet to 0
        protocol.setCurrIFPacket( 0 );
        // prepare invalid packet
        byte[] cmd = protocol.getFactory().createPacket( protocol.getCurrIFPacket(),
            new byte[1], 0 );
        // send the first invalid packet and receive reply
        receivePacket( submitPacket( cmd, 50 ) );
        if( tracer.isOn() )
            tracer.println(3, "<--StateInit.run()");
    }

    public void receivePacket( byte[] packet ){
        // only reject packet is valid otherwise repeat the init process
        if( Rs232FiscalPrinterPacketFactory.getTypeOfPacket( packet ) == 5 ){
            // reject ok, proceed to SNRM
            new StateSNRM( protocol ).run();
        }else{
            // if the reply was not REJECT repeat INIT sequence
            new StateInit( protocol ).run();
        }
    }

}
