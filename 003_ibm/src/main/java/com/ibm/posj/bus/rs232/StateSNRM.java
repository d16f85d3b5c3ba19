package com.ibm.posj.bus.rs232;

import com.ibm.posj.RuntimePosException;

class StateSNRM extends Rs232FiscalPrinterState{
    /**
     * Static and never reset, so at most 10 SNRM attempts are possible for the life of the class.
     */
    static int attempt = 1;
    public StateSNRM( Rs232FiscalPrinterProtocol fpp ){
        super( fpp );
    }

    public void run() {
        if( attempt > 10 ){
            throw new RuntimePosException( "Maximum SNRM attempts reached : " + attempt );
        }
        if( tracer.isOn() )
            tracer.println(3, "-->stateSNRM().run, attempt =" + attempt);
        attempt++;
        byte[] cmd = protocol.getFactory().createPacket(
            4, null, 0 );

        receivePacket( submitPacket( cmd ), 0 );
    }

    public void receivePacket( byte[] packet, int length ){
        // Type 6 confirms SNRM; any other reply retries recursively until the attempt limit
        // throws.
        if( Rs232FiscalPrinterPacketFactory.getTypeOfPacket( packet ) == 6 ){
            new StateWaitIPLEnd( protocol ).run();
        }else{
            run();
        }
    }

}
