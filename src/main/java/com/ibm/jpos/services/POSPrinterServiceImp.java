/*
 * Declares what a printer implementation supplies behind the DeviceServiceImp base: one hardware
 * query, setters that pass property values down, and the JavaPOS printer methods for paper
 * handling, printing and page mode. Every method can report failure through JposException, so a
 * caller must be ready for any call to be refused. The interface holds no state of its own; each
 * implementation decides how values are stored and applied.
 */
package com.ibm.jpos.services;

import jpos.JposException;

public interface POSPrinterServiceImp extends DeviceServiceImp
{
	  ////////////////////////////////////////////////////////////////////////
	   // Hardware Interface
	  ////////////////////////////////////////////////////////////////////////
	   
	  	public byte  getSlpPrintSide() throws JposException;
	   
	    //////////////////////////////////////////////////////////////////////
		//     Non-synchronized set methods                              //
		//////////////////////////////////////////////////////////////////////
		public void setAsyncMode                        (boolean Value)     throws JposException;
		/**
		 * Each setter takes one new value and returns nothing. Any range check on the value is
		 * left to the implementation.
		 */
		public void setCartridgeNotify                 (int Value)          throws JposException;
		public void setCharacterSet                     (int Value)         throws JposException;
		public void setFlagWhenIdle                     (boolean Value)     throws JposException;
		public void setMapMode                         (int Value)          throws JposException;            
		public void setRotateSpecial                  (int Value)           throws JposException; 
		/**
		 * The journal, receipt and slip stations each get the same five setters: letter quality,
		 * line characters, line height, line spacing and current cartridge.
		 */
		public void setJrnLetterQuality                (boolean Value)      throws JposException;
		public void setJrnLineChars                    (int Value)           throws JposException;
		public void setJrnLineHeight                    (int Value)          throws JposException;     
		public void setJrnLineSpacing                   (int Value)         throws JposException;      
		public void setJrnCurrentCartridge             (int Value)          throws JposException; 
		public void setRecLetterQuality                (boolean Value)      throws JposException;
		public void setRecLineChars                    (int Value)          throws JposException;
		public void setRecLineHeight                    (int Value)         throws JposException;
		public void setRecLineSpacing                   (int Value)         throws JposException; 
		public void setRecCurrentCartridge             (int Value)          throws JposException;
		public void setSlpLetterQuality                (boolean Value)      throws JposException;
		public void setSlpLineChars                    (int Value)          throws JposException;
		public void setSlpLineHeight                    (int Value)         throws JposException;
		public void setSlpLineSpacing                   (int Value)         throws JposException;
		public void setSlpCurrentCartridge              (int Value)        throws JposException;

	   ////////////////////////////////////////////////////////////////////////
	   // End of Hardware Interface
	   ////////////////////////////////////////////////////////////////////////
	   public void beginInsertion                        (int Timeout)    throws JposException;
	   /**
	    * In JavaPOS, endInsertion and endRemoval complete an earlier beginInsertion or
	    * beginRemoval, whose Timeout limits how long the device waits.
	    */
	   public void endInsertion()                                         throws JposException;
	   public void beginRemoval                          (int Timeout)    throws JposException;
	   public void endRemoval()                                           throws JposException;
	   public void clearOutput()                                          throws JposException;   
	   /**
	    * In JavaPOS, Percentage gives how much of the paper width is cut.
	    */
	   public void cutPaper                              (int Percentage) throws JposException;        
	   /**
	    * The arguments follow the JavaPOS printBarCode order, from Station first to TextPosition
	    * last.
	    */
	   public void printBarCode                          (int Station,
							   String BarCodeData,
						       int Symbology,
							   int Height,
							   int Width,
							   int Alignment,
							   int TextPosition)
															   throws JposException;   
	   public void printBitmap                           (int Station,
							   String FileName,
							   int Width,
							   int Alignment)
															   throws JposException;  
	   public void printImmediate                        (int Station,
							   String Data)
															   throws JposException;
	   /**
	    * Takes raw image bytes instead of a file name. Type says how Data is to be read, as in
	    * JavaPOS printMemoryBitmap.
	    */
	   public void printMemoryBitmap                     (int Station,
							   byte Data[],
							   int Type,
							   int Width,
							   int Alignment)
															   throws JposException; 
	   public void printNormal                           (int Station,
							   String Data)
															   throws JposException;
	   public void printTwoNormal                        (int Station,
							   String Data1,
							   String Data2)
															   throws JposException;   
	   public void rotatePrint                           (int Station,
							   int Rotation)                                              
															   throws JposException;   
	   /**
	    * BitmapNumber chooses the slot the bitmap is kept in so it can be printed later, as in
	    * JavaPOS setBitmap.
	    */
	   public void setBitmap                             (int BitmapNumber,
							   int Station,
							   String FileName,
							   int Width,
							   int Alignment)
															   throws JposException;   
	   public void setLogo                               (int Location,
							   String Data)
															   throws JposException;  
	   public void transactionPrint                      (int Station,
							   int Control)                                             
															   throws JposException;  
	   public void validateData                          (int Station,
							   String Data)
															   throws JposException;   
	   public void changePrintSide                       (int Side)       throws JposException;
	   public void markFeed                              (int Type)       throws JposException;
	   /**
	    * The page-mode area values are passed as StringBuffer rather than String, so the
	    * implementation receives a mutable buffer.
	    */
	   public void setPageModePrintArea                  (StringBuffer PrintArea)
															   throws JposException;                                                                 
	   public void setPageModeArea                       (StringBuffer Area)
															   throws JposException;
	   public void setPageModeHorizontalPosition         (int HorizontalPosition)    
															   throws JposException;
	   public void setPageModePrintDirection             (int PrintDirection)        
															   throws JposException; 
	   public void setPageModeVerticalPosition           (int VerticalPosition)      
															   throws JposException;  
	   public void setPageModeStation                    (int Station)               
															   throws JposException;    
	   public void setPageModeDescriptor                 (int Descriptor)            
															   throws JposException;
	   /**
	    * clearPrintArea and pageModePrint complete the page-mode group. In JavaPOS,
	    * pageModePrint's Control starts, prints or cancels a page.
	    */
	   public void clearPrintArea                        ()                          
															   throws JposException;
	   public void pageModePrint                         (int Control)
															   throws JposException;




}
