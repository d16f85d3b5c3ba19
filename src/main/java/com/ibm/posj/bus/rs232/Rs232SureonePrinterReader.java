/*
 * Frames data arriving on an RS-232 printer port into messages whose length is encoded in their
 * first byte, and fires each complete message as an Rs232DataEvent. The port calls dataAvailable,
 * which on its first call hands the stream and event helper to the inner DataHandler thread,
 * starts it and signals it. The thread wraps the stream in a PushbackInputStream, waits while
 * fewer than 7 bytes are buffered, then calls handleData, which keeps in the len field whether it
 * is between messages. doRead blocks byte by byte and records lastRead, which isReceiving uses to
 * report recent traffic.
 */
package com.ibm.posj.bus.rs232;

import com.ibm.jutil.BooleanMonitor;
import com.ibm.jutil.ByteArrayCollector;
import com.ibm.jutil.SleepPolicy;
import com.ibm.jutil.Util;
import com.ibm.jutil.tasks.AbstractActiveObject;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.posj.bus.rs232.javaxcomm.Rs232PortCommAdapter;
import com.ibm.posj.printer.PrinterWriter;
import com.ibm.posj.util.PosjUtil;
import com.ibm.rs232.Rs232Port;
import com.ibm.rs232.event.Rs232DataEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

public class Rs232SureonePrinterReader implements Rs232PortCommAdapter.DataReaderStrategy {
	
	public static final int DLE=0x10;
	public static final int XON=0x11;
	public static final int XOFF=0x13;
	
	public Rs232SureonePrinterReader(Rs232Port port) {
		configFlowControl(port.getRs232config().getFlowControl());
	}

	/**
	 * @param flowControl the flow control setting of the port
	 */
	private void configFlowControl(int flowControl) {
		if (this.traceOn())
			this.trace().println("config Flow Control to-->"+flowControl);
		// A flow control setting of 12 is treated as XON/XOFF; any other value leaves flowXONXOFF
		// false.
		int XON_XOFF=12;
		if (flowControl==XON_XOFF) {
			this.flowXONXOFF=true;
		}
	}
	
	public void kill() {
		// The thread leaves its loop only when it next checks the flag, so a wait or read already
		// in progress finishes first.
		dataHandle.die();
	}
	
	public boolean isReceiving() {
		boolean ret=false;
		if (null != this.pbis){
			try{
				// Traffic counts as ongoing while bytes are buffered or while the time since
				// doRead last stored a byte, narrowed to int, is under 2500 ms; before pbis exists
				// the result is false.
				int total=(int)(System.currentTimeMillis()-this.lastRead);
				int avail=this.pbis.available();
				if (avail >0||total<2500) {
					ret=true;
				}
						
			}catch(Exception e) {
				if (this.trace().isOn()) this.trace().print(e);
			}
		}
		return ret;
	}
	
	private boolean flowXONXOFF=false;
	private boolean firstCall=true;
	private DataHandler dataHandle=new  DataHandler();

	public void dataAvailable(InputStream isr, Rs232Port.EventHelper helper) throws IOException {
		// Only the first call binds the stream and helper; later calls, including the handler's
		// own re-entry with pbis, just signal the thread.
		if (this.firstCall) {
			this.dataHandle.setStreamHelper(isr,helper);
			this.firstCall=false;
		}
		
		if (!this.dataHandle.isStarted() ) {
			this.dataHandle.start();		
		}
		this.dataHandle.increment();
		
	}
	
	public class DataHandler extends AbstractActiveObject {

		private boolean infinite=true;
		/**
		 * Raised by each increment and lowered after each handleData pass.
		 */
		private int dataAvailCnt=0;
		private BooleanMonitor lock=new BooleanMonitor(false);
		private InputStream  isr;
		private Rs232Port.EventHelper helper;
		
		public  void setStreamHelper(InputStream i, Rs232Port.EventHelper eh) {
			this.isr=i;
			this.helper=eh;
		}
		
		public void increment() {
			this.dataAvailCnt++;
			// Clearing the monitor wakes a handler parked in runActiveObject.
			if (this.lock.isTrue()) {
				this.lock.set(false);				
			}			
		}

		public void die() {
			this.infinite=false;
		}
		
		protected void runActiveObject () {
			while (this.infinite) {
				try {
				
					// With fewer than 7 bytes buffered, the thread parks on the monitor until
					// increment clears it or the 6000 limit passes; an exception from the wait
					// restarts the loop without reading. On the first pass pbis is still null, so
					// the wait is skipped.
					if (null!=pbis && pbis.available() < 7 ) {
						if (traceOn()) trace().println("Using reader " + pbis.available());
						this.lock.set(true);
						try{this.lock.waitForFalse(6000);
						}catch(Exception e){
							continue;
						}
					}
				
					// The pushback stream is created once, on this thread, and is shared with
					// handleData, doRead, waitForData and isReceiving.
					if (null==pbis)
						pbis = new PushbackInputStream (this.isr,50);
					
					if (traceOn())
						trace().println(this.dataAvailCnt
									+"-->handleData Data availables - size = "+pbis.available());
					
				    handleData(this.isr,this.helper);
				    
				    if (traceOn())
				    	trace().println("<--handleData dataAvailable available "+pbis.available());
				     
				    // if more data is already waiting, process it without waiting for another event.
				   if (pbis.available() > 8) {
				   		// Since the stream is already bound, this only raises the count and clears
				   		// the monitor; with more than 8 bytes buffered the next pass skips the
				   		// wait anyway.
				   		dataAvailable(pbis,this.helper);
				   }
				    this.dataAvailCnt--;
				    
				} catch (IOException ie) {
					if (traceOn()) trace().print(ie);
				}
			}//end while
			if (traceOn()) trace().println("-->!!! Exiting reader thread");
		}

	 }
	
	private ByteArrayCollector collector=ByteArrayCollector.getCollector();
	/**
	 * A new frame is started only once at least 7 bytes are buffered, so a short burst returns
	 * without consuming anything.
	 */
	private void handleData(InputStream isr,Rs232Port.EventHelper helper) throws IOException 
		 {		
		InputStream is =  pbis;	
		byte[] data=null;

		if (-1 == this.len ) {
			
			if (!(is.available()>=7) ) {
				return;
			}
			
		    if (traceOn()) trace().println(">>doRead length");
		    boolean gotIt=false;
		    
		    try {
		      doRead(1,this.lenBuffer);
		      gotIt=true;
		    }
		    catch(IllegalArgumentException iae) {
		      if(traceOn()) trace().print(iae);
		      this.len=-1;
		    }
		    
		    if(gotIt) {
		      if (traceOn()) trace().println("<<doRead length " +Util.toFormatedHexString(this.lenBuffer));
			  // Example: a length byte decoding to 9 gives len 8, so 8 more bytes are read and the
			  // fired array holds 9 bytes.
			  this.len = getLenght(this.lenBuffer[0]) - 1; //the length byte itself has already been read
			  if (traceOn()) 
		      	this.trace().println("Proposed length "+len +" available "+pbis.available());
		    }		  
		    
		 }
		  
		// A decoded length of 0 or 1 leaves nothing to read, so the length byte is dropped and
		// framing restarts.
		if (0 >= this.len ) {
			this.len=-1;
			return ;
			 
		} else {
		    data = collector.getArray(this.len + 1);
		    try {
		    	if (this.trace().isOn()) this.trace().print("-->Status doRead");
		    	doRead(this.len,data);
		    	if (this.trace().isOn()) this.trace().print("<--Status doRead");
		    }
		    catch(IllegalArgumentException iae) {
		      if(this.trace().isOn()) this.trace().print(iae);
		      this.len=-1;
		      return;
		    }
		    // Shifting the body right one slot frees index 0 for the length byte, so listeners get
		    // the whole frame; arraycopy handles the overlapping ranges as if through a temporary
		    // copy.
		    System.arraycopy(data,0,data,1,len);
		    data[0]=this.lenBuffer[0];
		    if (this.trace().isOn()) this.trace().println(2,"fire "+Util.toFormatedHexString(data));
		    helper.fireDataEvent(new Rs232DataEvent(this, data)); 
		    // prepare for new len reading.	     
		    this.len= -1;
		 }
		    

	 }	
	
	/**
     * Reads the specified number of bytes from the stream into the
     * specified byte array, starting at index 0. Waits for data when
     * a read fails.
     *
     * @param  len  The number of bytes to read.
     * @param  data The destination byte array.
     * @throws IllegalArgumentException
     */
    protected void doRead(int len, byte[] data) throws IllegalArgumentException 
    {
      int read=0;
      int jread=0;
      
      // Reads one byte at a time and, after any exception, polls in waitForData before retrying,
      // so it returns only once len bytes are stored.
      while( read!=len ) {
        try {
          if (this.traceOn()) this.trace().println(">> doread "+Thread.currentThread().getName());
          jread=pbis.read();
          if (this.traceOn()) this.trace().print(3,Util.toHexString(jread));
          data[ read++ ]=(byte)jread;   
          // Refreshed per byte so isReceiving treats a slowly arriving frame as ongoing traffic.
          this.lastRead=System.currentTimeMillis();
        }
        catch(Exception anyExc) {
        	if (this.trace().isOn()) this.trace().print(anyExc);
        	waitForData();
        }
      }
      if (this.trace().isOn()) this.trace().println("<< doread "+Thread.currentThread().getName()); 
    }
    
    protected void waitForData() {
    	if (this.traceOn()) this.trace().println("BAD: Waiting for data");
    	
      // Polls every 200 ms with no limit until a byte is buffered; errors from available are
      // traced and polling continues.
      while(true) {
        
        try{
        	if (pbis.available()>0) {
        		break;
        	}
          
        }catch(Exception ex) {
        	if (this.traceOn()) { this.trace().print(ex);;  }
        }
		SleepPolicy.sleep(200L);
      }
    }
    
    /**
     * Bits 1, 2, 3 and 5 of the byte, as tested by PosjUtil.isBitSelected, carry weights 1, 2, 4
     * and 8, giving a length from 0 to 15; for example, bits 1 and 5 set give 1 + 8 = 9.
     */
    private int getLenght(byte data) {
        int lenght =0;
        int bitsLen[] = {1,2,3,5};

        for (int i=0;i<bitsLen.length;i++){
        	if (PosjUtil.isBitSelected(data,bitsLen[i])) {
        		lenght+= 	Math.pow(2,i);
        	}
        }
        return lenght;
      }
    
    /**
     * Index 0 holds the current frame's length byte until it is copied into the fired array.
     */
    byte[] lenBuffer={0,0};
    
    public PushbackInputStream pbis=null;
    /**
     * Framing state kept across handleData calls: -1 means the next byte is a length byte, a
     * positive value is the count of body bytes still to read.
     */
    int len=-1;
    /**
     * Time of the last byte stored by doRead; 0 until the first one.
     */
    long lastRead=0;
    
	public boolean traceOn() {
		return PrinterWriter.getTracer().isOn();
	}
	public Tracer trace() {
		return PrinterWriter.getTracer();
	}
}
