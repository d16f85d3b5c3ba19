package com.ibm.posj.bus.rs232;

class StateWaitingHighLevelFrame extends Rs232Scanner4836State {

	public StateWaitingHighLevelFrame (Rs232Scanner4836Protocol scannerProtocol){
		super(scannerProtocol);
		if (tracer.isOn())
			tracer.println("-->stateWaitingHighLevelFrame<--");
		// If no high level frame arrives within 1000 ms, timerExpired reports error 3 and drops
		// back to idle.
		protocol.restartTimer (1000, this);
	}

	public void timerExpired(){
		protocol.fireErrorEvent(3);
		protocol.setState(new StateIdle(protocol));
	}

	public void receiveHighLevelFrame(byte[] highLevelFrame){
		// verify that the high level frame received carries the frame number
		// expected from the scanner.  
		
		if(Rs232Scanner4836PacketFactory.getFrameNumber(highLevelFrame) != protocol.getScannerFrameNumber()){
			//if this is the very first high level frame ever received then the FrameNumber == -1
			if(protocol.getScannerFrameNumber() != -1){		
				protocol.fireErrorEvent(1);
				// On a wrong frame number, no ACK is sent and the timer keeps running, so the
				// state can still time out.
				return;
			}else{
				//sync the frame number for the first high level frame ever received
				protocol.setScannerFrameNumber(Rs232Scanner4836PacketFactory.getFrameNumber(highLevelFrame));
			}
		}
		// The ACK is sent before the expected number advances, so the next frame must carry the
		// incremented number.
		protocol.submitToAdapter(Rs232Scanner4836PacketFactory.ackFrame);
		protocol.incrementScannerFrameNumber();
		protocol.fireDataEvent(highLevelFrame);
		// Resends the last high level frame and then waits for its ACK in StateWaitingAck.
		protocol.submitToAdapter(protocol.getLastHighLevelFrame());
		protocol.stopTimer();
		protocol.setState(new StateWaitingAck(protocol));
	}
}
