/*
 * Sends the SNRM packet (type 4) and waits for a type 6 reply, which moves the link on to
 * StateWaitIPLEnd. Any other reply sends SNRM again.
 */
package com.ibm.posj.bus.rs232;

import com.ibm.posj.RuntimePosException;

class StateSNRM extends Rs232FiscalPrinterState{
    /**
     * Static; Rs232FiscalPrinterProtocol.init sets it back to 1 before each link attempt, so an
     * attempt sends SNRM at most 10 times.
     */
    static int attempt = 1;
    public StateSNRM( Rs232FiscalPrinterProtocol fpp ){
        super( fpp );
    }

    public void run() {
        // The check runs before the increment, so a link attempt makes at most ten tries and
        // throws on the eleventh call.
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
        if( Rs232FiscalPrinterPacketFactory.getTypeOfPacket( packet ) == 6 ){
            new StateWaitIPLEnd( protocol ).run();
        }else{
            // Retrying calls run recursively, so the stack grows by one level per failed reply, up
            // to ten levels.
            run();
        }
    }

}
