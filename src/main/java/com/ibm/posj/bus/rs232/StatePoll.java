/*
 * Polling state of the fiscal printer link. run sends an empty frame and write sends caller data,
 * each using the protocol's current frame number. receivePacket advances that number when the
 * reply echoes it, and passes replies with enough data on as data events.
 */
package com.ibm.posj.bus.rs232;

class StatePoll extends Rs232FiscalPrinterState{
    public StatePoll( Rs232FiscalPrinterProtocol fpp ){
        super( fpp );
    }

    public int write(byte[] buffer, int length){
        if( tracer.isOn() )
            tracer.println(3, "-->statePoll.write()");
        byte[] cmd = protocol.getFactory().createPacket(protocol.getCurrIFPacket(),
            buffer, length );
        receivePacket( submitPacket( cmd, 10 ), 
            protocol.getRetryHelper().getLastResponseLength() );
        // The return value is always 1, whatever reply arrives.
        return 1;
    }

    public void run(){
        if( tracer.isOn() )
            tracer.println(3, "-->statePoll.run()");
        byte[] cmd = protocol.getFactory().createPacket(protocol.getCurrIFPacket(),
            null, 0 );
        receivePacket( submitPacket( cmd ), 
            protocol.getRetryHelper().getLastResponseLength() );
    }

    public void receivePacket( byte[] packet, int length ){
        if( Rs232FiscalPrinterPacketFactory.getTypeOfPacket( packet ) == 
            protocol.getCurrIFPacket() )
            {
            protocol.changeCurrIFPacket();
        }
        // Replies whose data length is under 15 are not passed to listeners as data events.
        if( Rs232FiscalPrinterPacketFactory.getDataLength( packet ) >= 15 ){
            protocol.fireDataEvent( packet, length );
        }
    }

}
