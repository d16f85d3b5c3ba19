/*
 * Builds a Swing plugin panel that downloads font files to a POS printer through JavaPOS directIO,
 * prints test patterns and user-typed text, and lists and prints the printer's character sets.
 * updateDevice screens the selected device, keeps its handle, and picks a printer family by
 * printer type and bus; setup4610 or setup4689 then create a JposEntry and fill the font type and
 * font number combo boxes. Button clicks go through ThisActionListener, which registers that entry
 * with the JposServiceLoader registry for the length of one action and removes it afterwards. Each
 * action calls openClaimEnable before using the one shared POSPrinter, so updateDevice must have
 * set handle and jposEntry first. The printer handle state, the fontDownloaded flag and the
 * character set list model are shared between downloading, listing and printing.
 */
package com.ibm.jpos.tools.sdicc.fontdownload;

import com.ibm.jpos.services.sdiibmprinter.DBCSFontInfo;
import com.ibm.jpos.services.sdiibmprinter.DirectIOFontInfo;
import com.ibm.jpos.tools.sdicc.AbstractPlugin;
import com.ibm.jpos.tools.sdicc.Device;
import com.ibm.jpos.tools.sdicc.SdiccConst;
import com.ibm.jutil.ByteBuffer;
import com.ibm.jutil.FileUtil;
import com.ibm.jutil.Util;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.Handle;
import com.ibm.posj.HandleException;
import com.ibm.posj.HandleKey;
import com.ibm.posj.POSPrinterCmd;
import com.ibm.posj.POSPrinterHandle;
import com.ibm.posj.PosSystemManager;
import com.ibm.posj.SystemCmd;
import com.ibm.posj.bus.POSPrinterHandleImp;
import com.ibm.posj.bus.hid.HidHandleImp;
import com.ibm.posj.bus.hid.HidHandleKey;
import com.ibm.posj.bus.rs232.Rs232HandleKey;
import com.ibm.posj.bus.rs485.Rs485HandleKey;
import com.ibm.posj.util.ByteEncoder;
import com.ibm.posj.util.ByteEncoderFactory;
import com.ibm.posj.util.DevBus;
import com.ibm.posj.util.DevCat;
import com.ibm.posj.util.DevCats;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinter;
import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.events.ErrorEvent;
import jpos.events.ErrorListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;
import jpos.loader.JposServiceLoader;

public class FontDownloadPlugin extends AbstractPlugin
{
	/**
	 * Item type of fontNumComboBox: it pairs a code page number with a print station, and its
	 * toString supplies the label shown in the box.
	 */
	protected abstract interface FontNumber
	{
		public abstract int getCodePageNumber();
		public abstract int getStation();
	}

	/**
	 * Item type of fontTypeComboBox: getDirectIOId is the command number that the download command
	 * passes to POSPrinter.directIO, and id 25 also selects DBCSFontInfo instead of
	 * DirectIOFontInfo as the payload.
	 */
	protected abstract interface FontType
	{
		public abstract int getDirectIOId();
	}

	/**
	 * Static, so all plugin instances share it; each constructor puts the same keys again, which
	 * only overwrites the values. printSingleByteCharacterSet uses a value found here in place of
	 * the encoder's encoding name.
	 */
	private static final Map encodings = new HashMap();
	/**
	 * Claim timeout in milliseconds, used by openClaimEnable.
	 */
	private static final int CLAIM_TIMEOUT = 1000;
	/**
	 * Row labels for the character grids, indexed by the row's first code divided by 0x10; the
	 * loops start at 0x20, so indexes 2 to 15 are read.
	 */
	private String[] hexNumbers = {
			"0"
			, "1"
			, "2"
			, "3"
			, "4"
			, "5"
			, "6"
			, "7"
			, "8"
			, "9"
			, ""
			, ""
			, ""
			, ""
			, ""
			, "" };
	/**
	 * Cached by getFontsDir on first use.
	 */
	private String fontsDirectory = null;

	/**
	 * Fills the static encodings map with seven character set keys.
	 */
	public FontDownloadPlugin()
	{
        encodings.put(new Integer(999), "");
        encodings.put(new Integer(998), "");
        encodings.put(new Integer(1116), "");
        encodings.put(new Integer(1117), "");
        encodings.put(new Integer(1118), "");
        encodings.put(new Integer(1119), "");
        encodings.put(new Integer(850), "");
	}

	///////////////////////////////////////////////
	// AbstractPlugin methods

	/**
	 * This method gets called when the plugin's GUI has been
	 * hidden or made visible. If overriding, make sure to call super.setPluginVisible(b);
	 */
	protected void setPluginVisible(boolean b)
	{
		super.setPluginVisible(b);

		// Hiding needs no further work; the combo adjustment below happens only when the panel is
		// shown.
		if (!b) {
			return;
		}

		// isDB is set by checkHandle, which updateDevice calls before setPluginVisible(true), so
		// the DBCS type is dropped only for a handle that reports a non-DBCS printer.
		// dbcsComboItem is the instance most recently created by an init*FontTypeComboBox method,
		// so this removes the entry those methods just added.
		if (!isDBCSPrinter()) {
			fontTypeComboBox.removeItem(dbcsComboItem);
		}
	}

	/**
	 * Returns the flag cached by checkHandle; it stays false until checkHandle has run on a
	 * handle.
	 */
	protected boolean isDBCSPrinter()
	{
		return isDB;
	}

	/**
	 * Requires handle to be a POSPrinterHandle; the cast throws ClassCastException for any other
	 * handle, which updateDevice's catch turns into a hidden plugin.
	 */
	protected void checkHandle()
	{
		POSPrinterHandle ph = (POSPrinterHandle) handle;

		isDB = ph.getPrinterHandleState().isDBCSPrinter();
		
	}
		
	/**
	 * Rebuilds the number list: four entries on the receipt station with code pages 101 to 104,
	 * then two on station 4 (the slip station in printCommand) with 101 and 103. isPrinterSST
	 * holds whatever the last openClaimEnable computed.
	 */
	protected void init4610FontNumComboBox()
	{
		fontNumComboBox.removeAllItems();

		fontNumComboBox.addItem(
			new FontNumber()
			{
				public int getCodePageNumber()
				{
					return 101;
				}

				public int getStation()
				{
					return RECEIPT;
				}

				public String toString()
				{
					return SdiccConst.TEXT_THERMAL_CODE_PAGE_1;
				}
			}
			);

		fontNumComboBox.addItem(
			new FontNumber()
			{
				public int getCodePageNumber()
				{
					return 102;
				}

				public int getStation()
				{
					return RECEIPT;
				}

				public String toString()
				{
					return SdiccConst.TEXT_THERMAL_CODE_PAGE_2;
				}
			}
			);

		fontNumComboBox.addItem(
			new FontNumber()
			{
				public int getCodePageNumber()
				{
					return 103;
				}

				public int getStation()
				{
					return RECEIPT;
				}

				public String toString()
				{
					return SdiccConst.TEXT_THERMAL_CODE_PAGE_3;
				}
			}
			);

		fontNumComboBox.addItem(
			new FontNumber()
			{
				public int getCodePageNumber()
				{
					return 104;
				}

				public int getStation()
				{
					return RECEIPT;
				}

				public String toString()
				{
					return SdiccConst.TEXT_THERMAL_CODE_PAGE_4;
				}
			}
			);

		// Station 4 entries are offered only when isSingleStationPrinter was false at the last
		// openClaimEnable.
		if (!isPrinterSST) {
		        fontNumComboBox.addItem(
			        new FontNumber()
			        {
				        public int getCodePageNumber()
				        {
					        return 101;
				        }

				        public int getStation()
				        {
					        return 4;
				        }

				        public String toString()
				        {
					        return SdiccConst.TEXT_IMPACT_CODE_PAGE_5;
				        }
			        }
			        );
		
		        fontNumComboBox.addItem(
			        new FontNumber()
			        {
				        public int getCodePageNumber()
				        {
					        return 103;
				        }
			
				        public int getStation()
				        {
					        return 4;
				        }
			        
				        public String toString()
				        {
					        return SdiccConst.TEXT_IMPACT_CODE_PAGE_6;
				        }
			        }
			        );
		}		        	
	}

	/**
	 * Three types are added: proportional (id 8), fixed (id 9) and DBCS (id 25).
	 */
	protected void init4610FontTypeComboBox()
	{
		// Detached first so that removeAllItems and addItem below do not trigger the number-list
		// rebuild; before the first get4610ItemListener call the field is null and the removal
		// does nothing.
		fontTypeComboBox.removeItemListener(itemListener4610);

		fontTypeComboBox.removeAllItems();

		fontTypeComboBox.addItem(
			new FontType()
			{
				public int getDirectIOId()
				{
					return 8;
				}

				public String toString()
				{
					return SdiccConst.WORD_PROPORTIONAL;
				}
			}
			);

		fontTypeComboBox.addItem(
			new FontType()
			{
				public int getDirectIOId()
				{
					return 9;
				}

				public String toString()
				{
					return SdiccConst.WORD_FIXED;
				}
			}
			);

		dbcsComboItem = new FontType()
			{
				public int getDirectIOId()
				{
					return 25;
				}

				public String toString()
				{
					return SdiccConst.WORD_DBCS;
				}
			};
		// Kept in a field so setPluginVisible can remove exactly this item on non-DBCS printers.
		fontTypeComboBox.addItem(dbcsComboItem);
			
		// The same listener instance is returned each time, so the removeItemListener call at the
		// start of this method and of init4689FontTypeComboBox can find it.
		fontTypeComboBox.addItemListener(get4610ItemListener());
	}

	/**
	 * Creates one listener lazily. On every item event it clears fontNumComboBox and rebuilds it:
	 * the fixed type gets the same list as init4610FontNumComboBox, while any other type gets only
	 * code pages 101 and 103 on the receipt station. JComboBox sends a deselect and a select event
	 * for one change, so the rebuild can run twice per user selection.
	 */
	protected ItemListener get4610ItemListener()
	{
		if (itemListener4610 == null) {
			itemListener4610 = new ItemListener()
				{
					public void itemStateChanged(ItemEvent e)
					{
						fontNumComboBox.removeAllItems();

						// Compares the label reference with the constant that the fixed FontType
						// returns from toString.
						if (fontTypeComboBox.getSelectedItem().toString() == SdiccConst.WORD_FIXED) {
							fontNumComboBox.addItem(
								new FontNumber()
								{
									public int getCodePageNumber()
									{
										return 101;
									}

									public int getStation()
									{
										return RECEIPT;
									}

									public String toString()
									{
										return SdiccConst.TEXT_THERMAL_CODE_PAGE_1;
									}
								}
								);

							fontNumComboBox.addItem(
								new FontNumber()
								{
									public int getCodePageNumber()
									{
										return 102;
									}

									public int getStation()
									{
										return RECEIPT;
									}

									public String toString()
									{
										return SdiccConst.TEXT_THERMAL_CODE_PAGE_2;
									}
								}
								);

							fontNumComboBox.addItem(
								new FontNumber()
								{
									public int getCodePageNumber()
									{
										return 103;
									}

									public int getStation()
									{
										return RECEIPT;
									}

									public String toString()
									{
										return SdiccConst.TEXT_THERMAL_CODE_PAGE_3;
									}
								}
								);

							fontNumComboBox.addItem(
								new FontNumber()
								{
									public int getCodePageNumber()
									{
										return 104;
									}

									public int getStation()
									{
										return RECEIPT;
									}

									public String toString()
									{
										return SdiccConst.TEXT_THERMAL_CODE_PAGE_4;
									}
								}
								);
								
							if (!isPrinterSST) {
							    fontNumComboBox.addItem(
								    new FontNumber()
								    {
									    public int getCodePageNumber()
									    {
										    return 101;
									    }
								
									    public int getStation()
									    {
										    return 4;
									    }
								
									    public String toString()
									    {
										    return SdiccConst.TEXT_IMPACT_CODE_PAGE_5;
									    }
								    }
								    );
							
								    fontNumComboBox.addItem(
									    new FontNumber()
									    {
										    public int getCodePageNumber()
										    {
											    return 103;
										    }
									    
										    public int getStation()
										    {
											    return 4;
										    }
									    
										    public String toString()
										    {
											    return SdiccConst.TEXT_IMPACT_CODE_PAGE_6;
										    }
									    }
									    );
							    }
		
						} else {
							fontNumComboBox.addItem(
								new FontNumber()
								{
									public int getCodePageNumber()
									{
										return 101;
									}

									public int getStation()
									{
										return RECEIPT;
									}

									public String toString()
									{
										return SdiccConst.TEXT_THERMAL_CODE_PAGE_1;
									}
								}
								);

							fontNumComboBox.addItem(
								new FontNumber()
								{
									public int getCodePageNumber()
									{
										return 103;
									}

									public int getStation()
									{
										return RECEIPT;
									}

									public String toString()
									{
										return SdiccConst.TEXT_THERMAL_CODE_PAGE_3;
									}
								}
								);
						}
					}
				};
		}

		return itemListener4610;
	}

	/**
	 * Puts one entry with a blank label, code page 0 and the receipt station into the box;
	 * printCommand skips setCharacterSet for code page 0.
	 */
	protected void init4689FontNumComboBox()
	{
		fontNumComboBox.removeAllItems();

		fontNumComboBox.addItem(
			new FontNumber()
			{
				public int getCodePageNumber()
				{
					return 0;
				}

				public int getStation()
				{
					return RECEIPT;
				}

				public String toString()
				{
					return "                 ";
				}
			}
			);

		// Disabled because its single placeholder is the only entry; init, which enables it, runs
		// only when getUI first builds the panel.
		fontNumComboBox.setEnabled(false);
	}

	/**
	 * Offers only the fixed (9) and DBCS (25) types and removes the 4610 listener, so changing the
	 * type no longer rebuilds the number box.
	 */
	protected void init4689FontTypeComboBox()
	{
		fontTypeComboBox.removeItemListener(itemListener4610);

		fontTypeComboBox.removeAllItems();

		fontTypeComboBox.addItem(
			new FontType()
			{
				public int getDirectIOId()
				{
					return 9;
				}

				public String toString()
				{
					return SdiccConst.WORD_FIXED;
				}
			}
			);

		dbcsComboItem = new FontType()
			{
				public int getDirectIOId()
				{
					return 25;
				}

				public String toString()
				{
					return SdiccConst.WORD_DBCS;
				}
			};
		fontTypeComboBox.addItem(dbcsComboItem);
	}

	/**
	 * Builds one ActiveCommand lazily and reuses it. executeCmd reads the selected type and number
	 * and the file path, builds the font info payload, shows the wait dialog from a helper thread,
	 * sends the payload with directIO, then reports success or maps the JposException error code
	 * to a message.
	 */
	protected ActiveCommand getDownloadCommand()
	{
		if (downloadCommand == null) {
			downloadCommand = new ActiveCommand()
				{
					public void executeCmd()
					{
						try {
							FontNumber fontNumber = (FontNumber) fontNumComboBox.getSelectedItem();
							FontType fontType = (FontType) fontTypeComboBox.getSelectedItem();
							trace(" seleceted index " + fontTypeComboBox.getSelectedIndex());
							trace(" seleceted item" + fontTypeComboBox.getSelectedItem());
							trace(" item count " + fontTypeComboBox.getItemCount());

							Object fontInfo = null;
							String filePath = fontFileTextField.getText();
								
							// For DBCS fonts only the file path is passed; the station and code
							// page of the selected number entry are traced but not sent.
							if (fontType.getDirectIOId() == 25) {
								fontInfo = new DBCSFontInfo(filePath);
								// Only a DBCSFontInfo that reports code page 951 triggers the
								// confirmation; any answer except Yes returns before the download
								// starts.
								boolean after940 = ((DBCSFontInfo)fontInfo).getCodepageNumber() == 951; 
								// code page 951 may wipe the printer's stored data, ask before downloading it
								if (after940) {
									int answer = JOptionPane.showConfirmDialog(
										getUI(),
										CP951_WARNING_MESSAGE,
										"",
										JOptionPane.YES_NO_OPTION,
										JOptionPane.WARNING_MESSAGE);
											if (answer != JOptionPane.YES_OPTION) {
												return;
											}
								}								
								
							} else {
								// Non-DBCS fonts carry the station and code page of the selected
								// number entry, e.g. code page 102 on station 2 for the second
								// thermal entry.
								fontInfo = new DirectIOFontInfo(fontNumber.getStation(),
										fontNumber.getCodePageNumber(),
										filePath);
							}
							trace("download station # =  "+ fontNumber.getStation());
		                    trace("download codePage # =  "+ fontNumber.getCodePageNumber());
							trace("download file name =  " + filePath);
							// The wait dialog is modal, so setVisible(true) blocks its caller;
							// showing it from a separate thread lets this thread go on to
							// directIO.
							Runnable dlgRunnable =
								new Runnable()
								{
									public void run()
									{
										getWaitDialog().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
										getWaitDialog().setVisible(true);
									}
								};
						
							Thread dlgThread = new Thread(dlgRunnable);
                            dlgThread.start();
                            trace("directIOID "+fontType.getDirectIOId());
							// directIO runs on the current thread, so the wait dialog stays up
							// until the service returns or throws.
							getPrinter().directIO(fontType.getDirectIOId(), null, fontInfo);

							getWaitDialog().setVisible(false);
							JOptionPane.showMessageDialog(getUI(), SdiccConst.MSG_FONT_DOWNLOAD_SUCCESSFUL, SdiccConst.WORD_INFORMATION, JOptionPane.INFORMATION_MESSAGE);
							// Makes the next retrieveCharacterSetList call send a device info
							// request and rebuild the list.
							fontDownloaded = true;
						} catch (JposException e) {
							tracer.print(e);
							//ensure font wait thread has a chance to start before we kill it
							sleep(1000);
							getWaitDialog().setVisible(false);
							// NOEXIST shows the file-not-found text, ILLEGAL the wrong-file text,
							// EXISTS the font-exists text; any other code shows the exception
							// message. Only JposException is caught here.
							if (e.getErrorCode() == JposConst.JPOS_E_NOEXIST) {
								JOptionPane.showMessageDialog(getUI(), SdiccConst.TEXT_FILE_NOT_FOUND, SdiccConst.WORD_ERROR, JOptionPane.ERROR_MESSAGE);
							} else if (e.getErrorCode() == JposConst.JPOS_E_ILLEGAL) {
								JOptionPane.showMessageDialog(getUI(), SdiccConst.MSG_WRONG_FILE, SdiccConst.WORD_ERROR, JOptionPane.ERROR_MESSAGE);
							} else if (e.getErrorCode() == JposConst.JPOS_E_EXISTS) {
								JOptionPane.showMessageDialog(getUI(), SdiccConst.MSG_FONT_FILE_EXIST, SdiccConst.WORD_ERROR, JOptionPane.ERROR_MESSAGE);
							} else {
								showUnexpectedException(e);
							}
						}
					}
				};
		}

		return downloadCommand;
	}

	/**
	 * Appends the exception's message to the fixed unexpected-exception text.
	 */
	private void showUnexpectedException(JposException anException)
	{
		JOptionPane.showMessageDialog(getUI(), SdiccConst.MSG_UNEXPECTED_JPOS_EXCEPTION + anException.getMessage(), SdiccConst.WORD_ERROR, JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * One error listener is created lazily and reused by every printCommand call, which clears its
	 * flag before each use.
	 */
	private PrinterErrorListener getErrorListener(){
		if (listener == null) {
			listener = new PrinterErrorListener();
		}

		return listener;
	}

	/**
	 * One status listener is created lazily; openClaimEnable adds it each time it opens a closed
	 * printer.
	 */
	private PrinterStatusListener getStatusListener()
	{
		if (statusListener == null) {
			statusListener = new PrinterStatusListener();
		}

		return statusListener;
	}

	/**
	 * Opens, claims and enables only when the printer is closed; the logical name comes from
	 * jposEntry, which callers add to the JposServiceLoader registry beforehand. Power
	 * notification is enabled only when power reporting is standard.
	 */
	private void openClaimEnable()
		throws JposException
	{
		if (getPrinter().getState() == JposConst.JPOS_S_CLOSED) {
			trace("openClaimEnable --> jposEntry" + jposEntry.toString());
			getPrinter().addStatusUpdateListener(getStatusListener());
			getPrinter().open((String) jposEntry.getLogicalName());
		
			if (getPrinter().getCapPowerReporting() == JposConst.JPOS_PR_STANDARD) {
				getPrinter().setPowerNotify(JposConst.JPOS_PN_ENABLED);		
			}
			// a printer left open but not claimed and enabled would be skipped by the next call
			try {
				getPrinter().claim(CLAIM_TIMEOUT);		

				trace((String) jposEntry.getLogicalName() + "isClaimed: " + getPrinter().getClaimed());
				getPrinter().setDeviceEnabled(true);
				trace("getDeviceEnabled: " + printer.getDeviceEnabled());
			} catch (JposException e) {
				// A failed claim or enable closes the printer again, so the next call starts from
				// the closed state, and the exception is rethrown to the caller.
				getPrinter().close();
				throw e;
			}
		}
		// Recomputed on every call, including when the printer was already open, from the printer
		// ID in the handle state.
		isPrinterSST = isSingleStationPrinter();
		is46102xR = is46102xRPrinter();
		trace("" + isPrinterSST);
	}

	/**
	 * Returns true for nine printer IDs and false for any other.
	 */
	private boolean isSingleStationPrinter()
	{
		int printerId = ((POSPrinterHandle) handle).getPrinterHandleState().getPrinterID();

		switch (printerId) {
			case 3815:
			case 3817:
			case 3818:
			case 3823:
			case 3825:
			case 3826:
			case 3830:
			case 3832:
			case 3833:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Linear search over eighteen consecutive printer IDs, 3840 to 3857.
	 */
	private boolean is46102xRPrinter() {
		final int ids[] = {
		    3840, 3841, 3842, 3843, 3844, 3845,
		    3846, 3847, 3848, 3849, 3850, 3851,
		    3852, 3853, 3854, 3855, 3856, 3857
		};
	    
	    int printerId = ((POSPrinterHandle) handle).getPrinterHandleState().getPrinterID();
	    for (int i=0;i<ids.length;i++) {
	        if (printerId == ids[i]) {
	            return true;
	        }
	    }
	    return false;    
	}
	
	/**
	 * Prints a pattern on one station using the shared error listener: each JavaPOS step is
	 * followed by a check of hasErrorOccurred, and the first error stops the steps after it.
	 * Station 4 is handled as slip (wait for paper, insert, print, remove, then an empty receipt
	 * print) and RECEIPT (2) as receipt; a success message appears only when no error was seen.
	 */
	protected final void printCommand(
		int station,
		int codePageNumber,
		String pattern)
	{
		boolean isSlip = (station == 4);
		boolean isRcpt = (station == RECEIPT);
		boolean errorOccurred = false;

		// reset any previous error state
		getErrorListener().clearError();
		// Added for this call and removed again at the end.
		getPrinter().addErrorListener(getErrorListener());
		try {
			trace("print from station "	+ station + " isSlip=" + isSlip + "" + isRcpt);
			trace("codePage # = " + codePageNumber);
			// With the cover open nothing is printed and no message is shown.
			if (!getPrinter().getCoverOpen()) {
				errorOccurred = getErrorListener().hasErrorOccurred();

				// slip station without paper: ask the user to insert it
				if (isSlip) {
				    trace("getPrinter().getSlpEmpty(): " + getPrinter().getSlpEmpty());
				    if (getPrinter().getSlpEmpty()){
					    if (JOptionPane.showConfirmDialog(getUI(), SdiccConst.MSG_INSERT_PAPER_IN_DI, "", JOptionPane.OK_CANCEL_OPTION)
							    == JOptionPane.CANCEL_OPTION)
					    {
						    errorOccurred = true;
					    }
				    }
				}
	
				// Runs only for slip and only if the user did not cancel the paper prompt;
				// beginInsertion waits up to 10000 ms.
				if (!errorOccurred && isSlip) {
					trace("inserting paper next: "+ getPrinter());
					getPrinter().beginInsertion(10000);
					getPrinter().endInsertion();
					errorOccurred = getErrorListener().hasErrorOccurred();				
				}		

				trace("after insert paper: errorOccurred = " + errorOccurred);		
				// Example: the 4689 placeholder has code page 0, so the current character set is
				// kept; a 4610 entry with 102 switches to 102 before printing.
				if (!errorOccurred) {
					// a code page number of 0 keeps the current character set
					if (codePageNumber != 0) {
					    trace("code page inside print command "+ codePageNumber);
						getPrinter().setCharacterSet(codePageNumber);
					}

					getPrinter().printNormal(station, pattern + "");
					errorOccurred = getErrorListener().hasErrorOccurred();
				}
				trace("after printe: errorOcurred = "+ errorOccurred);		
				if (!errorOccurred && isSlip) {
					// A timeout of -1 is JavaPOS JPOS_FOREVER, so removal waits with no time
					// limit.
					getPrinter().beginRemoval(-1);
					getPrinter().endRemoval();

					getPrinter().printNormal(RECEIPT, "");
					errorOccurred = getErrorListener().hasErrorOccurred();
				}

				trace("after remove paper: errorOccurred = "+ errorOccurred);		
				trace("after cut paper: errorOccurred = "+ errorOccurred);		

                // Also hides the text-entry dialog from printText, if one was created.
                if (!errorOccurred) {
					if (printDialog != null) {
						printDialog.setVisible(false);
					}
					JOptionPane.showMessageDialog(getUI(), SdiccConst.MSG_PRINT_SUCCESSFUL, SdiccConst.WORD_INFORMATION, JOptionPane.INFORMATION_MESSAGE);
				}
			}
		} catch (JposException e) {
			// On failure in slip mode an empty receipt print is attempted and its own exception
			// ignored before the original exception is shown.
			try {
				if (isSlip)
					getPrinter().printNormal(RECEIPT, "");
			} catch (JposException jE) {}
			JOptionPane.showMessageDialog(getUI(), e, SdiccConst.WORD_ERROR, JOptionPane.ERROR_MESSAGE);
		}

		// Reached after both the normal path and a caught JposException.
		getPrinter().removeErrorListener(getErrorListener());
	}

	/**
	 * Created once and parented to getUI. A single JLabel as the options array gives a pane
	 * without buttons, and close-on-X is disabled, so only code can hide this modal dialog: the
	 * download command does so after directIO returns or fails.
	 */
	protected JDialog getWaitDialog(){
		if (waitDialog == null) {
            Object[] options = new Object[1];
            options[0] = new JLabel();

			JOptionPane pane =
			    new JOptionPane(
	                    SdiccConst.MSG_DOWNLOADING_FONTS +
	                    " " +
	                    SdiccConst.MSG_PLEASE_WAIT,
	                    JOptionPane.INFORMATION_MESSAGE);
	        pane.setOptions(options);
	        
	        waitDialog =
	            pane.createDialog(
	                    getUI(),
	                    SdiccConst.WORD_WAIT);
	        waitDialog.setModal(true);
	        waitDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		}

		return waitDialog;
	}
	
	/**
	 * Same kind of modal, button-less dialog for character set printing; DialogTask hides it when
	 * printing ends.
	 */
	protected JDialog getWaitCharacterSetDialog(){
		if (waitCharacterSetDialog == null) {
            Object[] options = new Object[1];
            options[0] = new JLabel();

			JOptionPane pane =
			    new JOptionPane(
	                    "Printing characters sets, please wait",
	                    JOptionPane.INFORMATION_MESSAGE);
	        pane.setOptions(options);
	        
	        waitCharacterSetDialog =
	            pane.createDialog(
	                    getUI(),
	                    SdiccConst.WORD_WAIT);
	        waitCharacterSetDialog.setModal(true);
	        waitCharacterSetDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		}
	
		return waitCharacterSetDialog;
	}
	
	/**
	 * Stacks the download panel above the character set panel, which takes the remaining space.
	 */
	protected JPanel createFontPanel()
	{
        JPanel fontPanel = createFontPanelTop();
        JPanel characterSetPanel = createCharacterSetPanel();

        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(fontPanel, BorderLayout.NORTH);
        mainPanel.add(characterSetPanel, BorderLayout.CENTER);
        return mainPanel;
	}
	/**
	 * All four buttons share actionListener, which dispatches on the event source. One
	 * GridBagConstraints object is mutated and reused for each add; GridBagLayout keeps its own
	 * copy of the constraints on each add, so later changes do not affect components already
	 * added.
	 */
	private JPanel createFontPanelTop()
	{
		trace("-->entering createFontPanel()");

		GridBagLayout gbl = new GridBagLayout();

		JPanel panel = new JPanel(gbl);

		panel.setBorder(BorderFactory.createTitledBorder("Font Download"));


		browseButton.addActionListener(actionListener);
		downloadButton.addActionListener(actionListener);
		printButton.addActionListener(actionListener);
		printTextButton.addActionListener(actionListener);

		//Set up the grid bag constraints
		GridBagConstraints gbc = new GridBagConstraints();
		// Row 1 holds the label, the path field spanning three columns and the browse button; rows
		// 2 and 3 hold the type and number boxes; row 4 holds the three action buttons.
		gbc.insets = new Insets(10, 10, 0, 0);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHWEST;

		// Font
		panel.add(createLabel(SdiccConst.TEXT_FONTFILE, SdiccConst.DEFAULT_FONT_BOLD_14), setGBC(gbc, 1, 1, 1, 1));

		gbc.weightx = 100;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		gbc.insets = new Insets(10, 5, 0, 0);
		panel.add(fontFileTextField, setGBC(gbc, 2, 1, 3, 1));

		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHEAST;

		gbc.insets = new Insets(10, 5, 0, 10);
		panel.add(browseButton, setGBC(gbc, 5, 1, 1, 1));

		gbc.insets = new Insets(10, 10, 0, 0);
		gbc.anchor = GridBagConstraints.NORTHWEST;

		// Font Type
		panel.add(createLabel(SdiccConst.TEXT_FONTTYPE, SdiccConst.DEFAULT_FONT_BOLD_14), setGBC(gbc, 1, 2, 1, 1));
		gbc.insets = new Insets(10, 5, 0, 0);
		panel.add(fontTypeComboBox, setGBC(gbc, 2, 2, 2, 1));

		// Font Number
		gbc.insets = new Insets(10, 10, 0, 0);
		panel.add(createLabel(SdiccConst.TEXT_FONTNUMBER, SdiccConst.DEFAULT_FONT_BOLD_14), setGBC(gbc, 1, 3, 1, 1));
		gbc.insets = new Insets(10, 5, 0, 0);
		panel.add(fontNumComboBox, setGBC(gbc, 2, 3, 2, 1));

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(30, 10, 10, 10);
		panel.add(downloadButton, setGBC(gbc, 1, 4, 1, 1));
		panel.add(printButton, setGBC(gbc, 2, 4, 1, 1));
		panel.add(printTextButton, setGBC(gbc, 3, 4, 1, 1));

		gbc.weighty = 100;
		gbc.fill = GridBagConstraints.BOTH;

		// Empty filler with weighty 100 takes the extra height and keeps the rows at the top.
		panel.add(new JPanel(), setGBC(gbc, 1, 5, 5, 1));

		trace("<--leaving createFontPanel()");

		return panel;
	}
	
	/**
	 * The list model is filled by retrieveCharacterSetList; the button shares actionListener.
	 */
	public JPanel createCharacterSetPanel()
	{
		//create a button Print CharacterSets,
		JPanel subPanel = new JPanel();
		characterSetList.setToolTipText("Select CharacterSet to print");
        subPanel.add(printCharacterSetButton);
		JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBorder(BorderFactory.createTitledBorder("CharacterSet Test"));
        mainPanel.add(new JScrollPane(characterSetList), BorderLayout.CENTER);
        mainPanel.add(subPanel, BorderLayout.SOUTH);
        printCharacterSetButton.addActionListener(actionListener);
	    return mainPanel;
	}
	
	protected JLabel createLabel(String text, Font font)
	{
		JLabel label = new JLabel(text);
		label.setFont(font);

		return label;
	}

	/**
	 * Mutates and returns the same object so a call can be written inline in panel.add.
	 */
	protected GridBagConstraints setGBC(
		GridBagConstraints gbc,
		int gridx,
		int gridy,
		int gridwidth,
		int gridheight)
	{
		gbc.gridx = gridx;
		gbc.gridy = gridy;
		gbc.gridwidth = gridwidth;
		gbc.gridheight = gridheight;

		return gbc;
	}
	/**
	 * The same POSPrinter instance serves every device the plugin is pointed at.
	 */
	protected POSPrinter getPrinter()
	{
		return printer;
	}

	///////////////////////////////////////////////
	// ActionListener

	/* Methods invoked by ThisActionListener.actionPerformed. */
	public void browse()
	{
		JFileChooser fileChooser = new JFileChooser(fontFileTextField.getText());

		fileChooser.setDialogTitle(SdiccConst.TEXT_FILE_CHOOSER);

		fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);

		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		
		// Replaces the starting directory taken from the text field with the fonts directory.
		fileChooser.setCurrentDirectory(new File(getFontsDir()));

		// Only an approved choice changes the path; cancelling leaves the field as it was.
		if (fileChooser.showOpenDialog(getUI()) == JFileChooser.APPROVE_OPTION) {
			fontFileTextField.setText(fileChooser.getSelectedFile().getPath());
		}
	}
	
	/**
	 * Looked up once with the OS flag and cached for later calls.
	 */
	public String getFontsDir() {
		if (fontsDirectory == null) {
			fontsDirectory = PosSystemManager.getFontDirectory(FileUtil.isWindows());
		}
		return fontsDirectory;
	}

	/**
	 * A JposException from opening propagates to ThisActionListener, which shows it.
	 */
	public void download() throws JposException {
		openClaimEnable();
		getDownloadCommand().execute();
	}
	
	/**
	 * Station and code page come from the selected number entry.
	 */
	public void print(String pattern) throws JposException {
		openClaimEnable();
		FontNumber fontNumber = (FontNumber) fontNumComboBox.getSelectedItem();
		printCommand(fontNumber.getStation(), fontNumber.getCodePageNumber(), pattern);		
	}
	
	/**
	 * Builds a new modeless dialog on each call; its Print button is handled by
	 * ThisActionListener, which hides the dialog and prints the typed text. userPrintButton and
	 * textArea are replaced each time, so only the newest dialog's button matches the dispatch.
	 */
	public void printText()
			throws JposException
	{
		openClaimEnable();
		printDialog = new JDialog();
		JPanel panel = new JPanel(new BorderLayout());

		JPanel textPanel = new JPanel(new BorderLayout());
		textPanel.setBorder(new EmptyBorder(10,10,10,10));
		textArea = new JTextArea();

		textPanel.add(new JLabel(SdiccConst.TEXT_ENTERTEXT), BorderLayout.NORTH);
		textPanel.add(new JScrollPane(textArea), BorderLayout.CENTER);
		
		JPanel buttonPanel = new JPanel();
		userPrintButton=new JButton(SdiccConst.WORD_PRINT);
		userPrintButton.addActionListener(actionListener);
		buttonPanel.add(userPrintButton);

		panel.add(textPanel, BorderLayout.CENTER);
		panel.add(buttonPanel, BorderLayout.SOUTH);

		// Puts the caret in the text area as soon as the dialog opens.
		printDialog.addWindowListener(new WindowAdapter ()
				{
					public void windowOpened(WindowEvent e)
					{
						textArea.requestFocus();
					}
				}
		);

		printDialog.setContentPane(panel);
		printDialog.setSize(300, 300);
		printDialog.setLocationRelativeTo(getUI());
		printDialog.setVisible(true);
	}

	/**
	 * Called once, by getUI before the panel is built.
	 */
	public void init()
	{
		fontFileTextField.setEditable(true);
		browseButton.setEnabled(true);
		downloadButton.setEnabled(true);
		printButton.setEnabled(true);
		printTextButton.setEnabled(true);

		fontTypeComboBox.setEditable(false);
		fontTypeComboBox.setEnabled(true);

		fontNumComboBox.setEditable(false);
		fontNumComboBox.setEnabled(true);
	}

	/**
	 * Releases and then closes only when the printer is not closed and resetInProgress is false; a
	 * JposException from either step is only traced.
	 */
	public void end()
	{
		try {
			trace("-->entering end()");

			if (!resetInProgress) {
				if (getPrinter().getState() != JposConst.JPOS_S_CLOSED) {
					getPrinter().release();
					getPrinter().close();
				}
			}

			trace("-->leaving end()");
		}
		catch (JposException ex) {
			trace("Release and close the printer" + ex);
		}

	}

	///////////////////////////////////////////////
	// Plugin methods

	public String getName()
	{
		return SdiccConst.TEXT_FONT_DOWNLOAD;
	}

	/**
	 * Built lazily; every dialog parented to getUI therefore triggers init and panel creation on
	 * the first call.
	 */
	public JComponent getUI()
	{
		if (fontPanel == null) {
			init();
			fontPanel = createFontPanel();
		}

		return fontPanel;
	}

	/**
	 * A bus change hides the plugin; updateDevice decides whether it is shown again.
	 */
	public void updateDevBus(DevBus devBus){
		setPluginVisible(false);
	}

	public void updateDevCat(DevCat devCat){
		setPluginVisible(false);
	}

	/**
	 * Fills characterSetList from the printer's character set list unless the list is already
	 * filled and no font was downloaded. The entry is registered for opening, an optional device
	 * info request refreshes the printer's data after a download, and character sets 101 to 105
	 * are filtered out.
	 */
	public void retrieveCharacterSetList(boolean fontDownloaded) throws JposException {
	    // don't try to get character sets if we already have a list, unless a font was downloaded
		if ((characterSetList.getModel().getSize() != 0) && !fontDownloaded) {
			// Assigns the parameter only; the fontDownloaded field is not changed here.
			fontDownloaded = false;
			((POSPrinterHandle) handle).getPrinterHandleState().setSendDeviceInfoRequest(false);
			return;
		}
		
		// Needed so openClaimEnable can resolve the logical name of jposEntry; the entry is
		// removed at the end.
		JposServiceLoader.getManager().getEntryRegistry().addJposEntry(jposEntry);

		DefaultListModel listModel = new DefaultListModel();
		// The model is replaced before the printer is read, so if reading fails the list stays
		// empty and the next call runs the full path again.
		characterSetList.setModel(listModel);
		String[] elements = new String[0];
		String charactersSets = "";
	    // only send device info request if a font has been downloaded
		if (fontDownloaded) {
		    ((POSPrinterHandle) handle).getPrinterHandleState().setSendDeviceInfoRequest(fontDownloaded);
		    // Submitted and awaited for up to 1000 ms.
		    SystemCmd.DeviceInfoRequestCmd cmd =
			    handle.getSystemCmdFactory().createDeviceInfoRequestCmd();
		
		    try {
			    handle.submit(cmd);
			    cmd.waitUntilCompleted(1000);
		    } catch (HandleException e) {
			    // ignored, the character set list is read below anyway
		    }
		}
	    openClaimEnable();
		charactersSets = getPrinter().getCharacterSetList();
		// Example: "101, 437, 850" splits into three parts; 101 is skipped and 437 and 850 are
		// listed. A part that is not a number throws NumberFormatException out of this method.
		elements = charactersSets.split(",");
        for (int i=0; i<elements.length; i++) {
            // leave character sets 101 through 105 out of the list
           int characterSetInt = Integer.parseInt(elements[i].trim());
           if ( characterSetInt < 101 || characterSetInt > 105) {
              listModel.addElement(elements[i].trim());	
           }
	    }
		// Closed after reading, so a later action reopens through openClaimEnable.
		getPrinter().close();
	
		JposServiceLoader.getManager().getEntryRegistry().removeJposEntry(jposEntry);

	}

	/**
	 * With nothing selected it returns without opening the printer.
	 */
	public void printCharacterSet() throws JposException {
		if (characterSetList.getSelectedValues().length == 0) {
		    return;
		}

		openClaimEnable();
		// The task is started before the modal wait dialog is shown, so it prints while this
		// thread is blocked in setVisible.
		DialogTask dlgThread =
		    new DialogTask();
		dlgThread.start();

		getWaitCharacterSetDialog().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		getWaitCharacterSetDialog().setVisible(true);

		// setVisible returns only after the task has hidden the dialog, which happens after its
		// exception field is set.
		if (dlgThread.getException() != null) {
		    getPrinter().close();
			throw dlgThread.getException();
	    }
		JOptionPane.showMessageDialog(null, "Printing characters sets finished");
		getPrinter().close();
	}
	
	/**
	 * Prints each selected character set off the calling thread. A JposException is stored as is
	 * and a RuntimeException is wrapped as JPOS_E_FAILURE, so printCharacterSet can rethrow
	 * either.
	 */
	private class DialogTask extends Thread {
		public void run()
		{
		    try {
			    //retrieve each selected value, use the value as character set selector and print
				Object[] o = characterSetList.getSelectedValues();
				String stringValue = "";
				// The first two bytes of MCT 0x50 give the character set number that is printed as
				// double-byte; fewer than two bytes throws an index exception, which is wrapped as
				// a failure below.
				byte[] bytes = readMct(0x50);
				int doubleByteCharacterSet = Util.toInt(bytes[0], bytes[1]);
				int characterSet = 0;
				String encoding="";
				
				int printerId = ((POSPrinterHandle) handle).getPrinterHandleState().getPrinterID();
				// The encoder, chosen by printer ID, maps each character set number to the
				// encoding name used to turn the grid bytes into a String.
				ByteEncoder encoder = ByteEncoderFactory.createByteEncoder(printerId);

				for (int i=0;i< o.length;i++) {
					stringValue=(String)o[i];
					characterSet=Integer.parseInt(stringValue);
					
					encoding = encoder.getEncoding(characterSet);
                    // An encoding unknown to the runtime prints an error line for that set and the
                    // loop moves on to the next set.
                    try {
                        getPrinter().setCharacterSet(characterSet);
                        getPrinter().printNormal(RECEIPT, "Character set: "+ characterSet);
						
                        // Only the set matching the MCT 0x50 number gets the double-byte grid,
                        // with lead-byte ranges read from MCT 0x33, 0x34 and 0x35.
                        if (characterSet == doubleByteCharacterSet) {
                            printDoubleByteCharacterSet(
								readMct(0x33),
								readMct(0x34),
								readMct(0x35),
								encoding,
								characterSet);
                        } else {
                            printSingleByteCharacterSet(encoding, characterSet);
                        }
                    } catch (UnsupportedEncodingException e) {
                    	//not supported by Java
                    	getPrinter().printNormal(RECEIPT, 
                    			"Error: CharacterSet ("+ characterSet +") "
                    			+ " Encoding ("+encoding+") not supported\n");
                    }
                    getPrinter().printNormal(RECEIPT, "\n");
				}

                getPrinter().printNormal(RECEIPT,"");
		    } catch(JposException e) {
		        exception = e;
		    } catch(RuntimeException e) {
		        // Runtime failures such as a bad number in the list or a short MCT reply end up as
		        // a JposException.
		        exception = new JposException(JposConst.JPOS_E_FAILURE, e.toString(), e);
		    }
		    // hidden on the event thread, after the modal dialog has been shown there
		    SwingUtilities.invokeLater(new Runnable() {
		        public void run() {
		            getWaitCharacterSetDialog().setVisible(false);
		        }
		    });
		}
			
		public JposException getException() {
		    return exception;
		}
	
		private JposException exception = null;
	}
	
	/**
	 * Builds a 14-row grid of codes 0x20 to 0xFF: at every multiple of 0x10 a newline and a row
	 * label start a row, and each code is appended after a space. Example: 0x41 lands in the row
	 * labelled by hexNumbers[4].
	 */
	public void printSingleByteCharacterSet(
	    String encoding,
	    int characterSet) throws JposException, UnsupportedEncodingException {

	    ByteBuffer buffer = ByteBuffer.getByteBufferFactory().createByteBuffer();
	    buffer.append(new String("").getBytes());
        // i starts at 0x20, so the first row begins with the hexNumbers[2] label.
        for (int i=0x20; i<=0xFF; i++) {
            if (i%0x10 == 0) {
                buffer.append(new String("\n" + hexNumbers[i/0x10]).getBytes());
            }
            buffer.append(" ".getBytes());
            buffer.append(i);
        }

	    String data = "";
	    // Encoding choice: the generic encoder name with an unmapped set uses the set number
	    // itself as the charset name (e.g. "437"); a mapped set uses the map value; any other set
	    // keeps the encoder's name.
	    if ( encoding.equals("Cp4610Generic") && 
	    	 !encodings.containsKey(new Integer(characterSet))){
	    	encoding = "" +characterSet;
	    }else if (encodings.containsKey(new Integer(characterSet))){
		    encoding= (String) encodings.get(new Integer(characterSet));
	    }
        // An empty name decodes with the platform default charset; a name the runtime does not
        // know throws UnsupportedEncodingException.
        if(encoding.length() > 0){
            data = new String(buffer.getBytes(), encoding);
        }else{
            data = new String(buffer.getBytes());        	
        }
        getPrinter().printNormal(RECEIPT, data);      
	}
	
	/**
	 * Returns without printing when any vector is null or shorter than two bytes. Otherwise it
	 * prints a 0x20 to 0xFF grid where codes inside any of the three lead-byte ranges are replaced
	 * by a marker, then one grid of byte pairs per lead byte.
	 */
	public void printDoubleByteCharacterSet(
			byte[] firstVector,
			byte[] secondVector,
			byte[] thirdVector,
			String encoding,
			int characterSet)
			throws JposException, UnsupportedEncodingException {

		if (firstVector == null || secondVector == null || thirdVector == null) 
		    return;
		
		if (firstVector.length < 2 || secondVector.length < 2 || thirdVector.length < 2)
		    return;
	    
		ByteBuffer buffer = ByteBuffer.getByteBufferFactory().createByteBuffer();
		
	    buffer.append(new String("").getBytes());
	    for (int i=0x20; i<=0xFF; i++) {
            if (i%0x10 == 0) {
                buffer.append(new String("\n" + hexNumbers[i/0x10]).getBytes());
            }
	        buffer.append(' ');
	        // Bytes are masked with 0xFF so ranges compare as unsigned; e.g. a range 0x81 to 0x9F
	        // marks codes 0x81 to 0x9F.
	        if ((i >= (0x00FF & firstVector[0]) && i <= (0x00FF & firstVector[1])) ||
	            (i >= (0x00FF & secondVector[0]) && i <= (0x00FF & secondVector[1])) ||  
	            (i >= (0x00FF & thirdVector[0]) && i <= (0x00FF & thirdVector[1]))) {
	            buffer.append(
                  new String(
                      "").getBytes());
	        } else {
	          buffer.append(i);
	        }
	    }
        // Single mode keeps the '?' that appears at the index recorded in the original buffer.
        byte[] b = removeInterrogationCharacter(encoding, buffer, true);			
        getPrinter().printNormal(RECEIPT, new String(b,encoding));
	    getPrinter().printNormal(RECEIPT, "'L' in bold denotes Lead Bytes\n");
	    
	    printLeadBytesCharacters(firstVector, encoding, characterSet);
	    printLeadBytesCharacters(secondVector, encoding, characterSet);
	    printLeadBytesCharacters(thirdVector, encoding, characterSet);
	}	
	
	// replaces '?' bytes produced by the encoding with two spaces; in single mode the last '?' of the original buffer is kept
	private byte[] removeInterrogationCharacter(String encoding, ByteBuffer buffer, boolean single) throws UnsupportedEncodingException{
		// position ends as the index of the last byte 63 ('?') in the original buffer, or 0 when
		// there is none; it is compared with indexes of the re-encoded bytes below.
		byte[] s = buffer.getBytes();
		int position=0;
        for (int i =0; i<buffer.getByteCount();i++){
        	if (s[i]==63) position=i;
        }

        // Decoding and re-encoding with the same charset turns bytes the charset cannot map into
        // replacement bytes, which for most charsets are '?' (63).
        byte[] bytes = new String(buffer.getBytes(), encoding).getBytes(encoding);
        ByteBuffer tmpBuffer = ByteBuffer.getByteBufferFactory().createByteBuffer();	            
        for (int i =0; i<bytes.length;i++){
            // Each such '?' becomes two spaces, so the result grows by one byte per replacement.
            if ((bytes[i]==63 && single && (position!=i)) || (bytes[i]==63 && !single)){
                tmpBuffer.append(' ');
                tmpBuffer.append(' ');
                }else {
                    tmpBuffer.append(bytes[i]);
                }
        }
		return tmpBuffer.getBytes();		
	}
	
	
	/**
	 * Returns when the range is null, shorter than two bytes or both zero. For each lead byte it
	 * prints a heading and a grid of lead/second byte pairs for second bytes 0x20 to 0xFF; every
	 * '?' after re-encoding is replaced.
	 */
	public void printLeadBytesCharacters(
	    byte[] dbcsVectorRange,
	    String encoding,
	    int characterSet) throws JposException, UnsupportedEncodingException{
        if (dbcsVectorRange == null || dbcsVectorRange.length < 2 ||
        (dbcsVectorRange[0]==0 && dbcsVectorRange[1]==0))
	        return;
	    
	    ByteBuffer buffer = ByteBuffer.getByteBufferFactory().createByteBuffer();
	    
	    // The loop runs on signed byte values: a range 0x81 to 0x9F runs from -127 to -97, 31 lead
	    // bytes, and the heading masks back to "81".
	    for (int leadByte = dbcsVectorRange[0]; leadByte <= dbcsVectorRange[1]; leadByte++) {
	        // One buffer is reused; clearing it keeps each lead byte's grid separate.
	        buffer.clean();
	        getPrinter().printNormal(
                  RECEIPT, 
	            "\nCharacter set: "+ characterSet+" LeadByte: 0x" + Integer.toHexString(0xFF & leadByte));
	        
            buffer.append(new String("").getBytes());
	        for (int secondByte = 0x20; secondByte <= 0xFF; secondByte++) {
                if (secondByte%0x10 == 0) {
                    buffer.append(new String("\n" + hexNumbers[secondByte/0x10] + " ").getBytes());
                }
	            buffer.append(leadByte);
	            buffer.append(secondByte);
	        }
	                            
            byte[] p = removeInterrogationCharacter(encoding, buffer, false);			
            getPrinter().printNormal(RECEIPT, new String(p,encoding));
	    }
	}

	/**
	 * Reads one MCT entry synchronously, waiting up to 700 ms; callers must handle short or empty
	 * data, as printDoubleByteCharacterSet does with its length checks.
	 */
	protected byte[] readMct(int mct){
		POSPrinterHandle printerHandle = (POSPrinterHandle) handle;
		POSPrinterCmd.Factory pf = printerHandle.getPOSPrinterCmdFactory();
        POSPrinterCmd.MCTCmd posCmd = (POSPrinterCmd.MCTCmd) pf.createMCTReadCmd((byte)mct);
        posCmd.setAsyncCmd(false);   
        try {
	        handle.submit(posCmd);
	        posCmd.waitUntilCompleted(700);
        } catch (HandleException e) {
	        // ignored, whatever data arrived is returned
        }
        ByteBuffer buffer = posCmd.getRequestData();
		return buffer.getBytes();
	}
	
	/**
	 * Hides the plugin for legacy entries, online devices with bad firmware, online USB devices
	 * with a low BCD level, detached devices and devices that are not POS printers. Otherwise it
	 * keeps the handle, initialises it, caches DBCS support and sets up the panel by printer type
	 * and bus.
	 */
	public void updateDevice(Device device)
	{
		if (device.isLegacyJposEntry()) {
			setPluginVisible(false);
			return;
		}

		if ((device.isOnline() &&
			 device.getHandle().getHandleImp().isBadFirmware())) {
			setPluginVisible(false);
			return;
		}

		// The bus name check runs first, so the HidHandleImp cast is reached only for an online
		// device on the USB bus.
		if (device.isOnline() &&
			 device.getHandle().getDevBus().getName().equalsIgnoreCase("USB") &&
			 ((HidHandleImp)device.getHandle().getHandleImp()).isLowBCDLevel()) {
			 setPluginVisible(false);
		 	 return;
		}
		
		if (!device.isAttached()) {
			setPluginVisible(false);
			return;
		}

		trace("Devcat " + device.getDevCat());
		// Every check above returns before handle is replaced, so a rejected device leaves the
		// previous handle in place.
		if (!device.getDevCat().equals(DevCats.POSPRINTER_DEVCAT)) {
			setPluginVisible(false);
			return;
		}
		
		handle = device.getHandle();
		
		try {
            handle.init();
            // Must run before setPluginVisible(true), which reads the DBCS flag set here.
            checkHandle();
			printerType = ((POSPrinterHandleImp) handle.getHandleImp()).getPrinterHandleState().getPrinterType();
			trace("Printer Type  -->" + printerType);
			String busName = handle.getDevBus().getName();

			// Types 3801, 3802 and 3806 on RS485, RS232, HID or USB set up the 4610 panel and fill
			// the character set list; on any other bus they fall through to the 3803 test, whose
			// bus list is narrower, and end hidden. Type 3803 on RS485, HID or USB sets up the
			// 4689 panel; on RS232 it is hidden.
			switch (printerType) {
				case 3801:
				case 3802:
				case 3806:
					if (busName.equals("RS485")
						|| busName.equals("RS232")
						|| busName.equals("HID")
						|| busName.equals("USB")) {
						setup4610();
						retrieveCharacterSetList(fontDownloaded);
						setPluginVisible(true);
						break;
					}	// else fall through
				case 3803:
					if (busName.equals("RS485")
						|| busName.equals("HID")
						|| busName.equals("USB")) {
						setup4689();
						setPluginVisible(true);
						break;
					}	// else fall through
				default:
					setPluginVisible(false);				
					return;
			}//end switch
	
			// Hidden when no entry exists after setup.
			if (jposEntry == null){
				setPluginVisible(false);
			}
		} catch (Exception e) {
			trace("Exception:" + e);
			tracer.print(e);
			setPluginVisible(false);
		}
	}
	
	/**
	 * is46102xR is also overwritten by every openClaimEnable call.
	 */
	public void setIs46102xR(boolean value) 
	{
	    is46102xR = value;
	}
	
	/**
	 * Builds the entry from the bus of the handle key and casts the key to the matching bus key
	 * type; on an unknown bus nothing is set up and jposEntry keeps its old value.
	 */
	protected void setup4610(){
        //don't use devBusName; locate name thru handleKey
		HandleKey hKey = handle.getHandleKey();
        String busName = hKey.getDevBus().getName(); 
		
		if (busName.equals("RS485")) {
			jposEntry =
				entryFactory.createRs485_4610POSPrinterEntry("fontDownloadUseOnly", (Rs485HandleKey) hKey);
		} else if (busName.equals("RS232")) {
			jposEntry =
				entryFactory.createRS232_4610POSPrinterEntry("fontDownloadUseOnly", (Rs232HandleKey) hKey);
		} else if (busName.equals("HID") || busName.equals("USB")) {
			jposEntry =
				entryFactory.createHid_4610POSPrinterEntry("fontDownloadUseOnly", (HidHandleKey) hKey);
		} else {
			return; //didn't setup entry
		}
		
		init4610FontNumComboBox();
		init4610FontTypeComboBox();
		// After the rebuild the box holds its first item; selecting index 1 (fixed) fires the 4610
		// listener, which rebuilds the number box with the fixed-type list.
		fontTypeComboBox.setSelectedIndex(1);
	}
	
	/**
	 * Same as setup4610 but without an RS232 entry and without a type listener.
	 */
	protected void setup4689(){
        //don't use devBusName; locate name thru handleKey
		HandleKey hKey = handle.getHandleKey();
		String busName = hKey.getDevBus().getName();
		
		if (busName.equals("RS485")) {
			jposEntry =
				entryFactory.createRs485_4689POSPrinterEntry("fontDownloadUseOnly", (Rs485HandleKey) hKey);
		} else if (busName.equals("HID") || busName.equals("USB")) {
			jposEntry =
				entryFactory.createHid_4689POSPrinterEntry("fontDownloadUseOnly", (HidHandleKey) hKey);
		} else {
			return; //didn't setup entry
		}
		
		init4689FontNumComboBox();
		init4689FontTypeComboBox();
	}

	/**
	 * Default trace level is 2.
	 */
	protected void trace(String msg)
	{
		trace(msg, 2);
	}

	/**
	 * Builds nothing when tracing is off.
	 */
	protected void trace(String msg, int traceLevel)
	{
		if (tracer.isOn()) {
			tracer.println(traceLevel, msg);
		}
	}

	/**
	 * One instance serves every button, including each new userPrintButton created by printText.
	 */
	protected ActionListener actionListener = new ThisActionListener();
	protected JPanel fontPanel = null;
	protected JDialog waitDialog;
	protected JDialog waitCharacterSetDialog;
	protected JTextField fontFileTextField = new JTextField(30);
	protected JButton browseButton = new JButton(SdiccConst.WORD_BROWSE);
	protected JButton downloadButton = new JButton(SdiccConst.WORD_DOWNLOAD);
	protected JButton printButton = new JButton(SdiccConst.WORD_PRINT);
	/**
	 * Replaced on each printText call.
	 */
	protected JButton userPrintButton = null;
	protected JButton printTextButton = new JButton(SdiccConst.TEXT_PRINT_TEXT);
	/**
	 * Set by openClaimEnable and read when building the font number lists.
	 */
	private boolean isPrinterSST;
	/**
	 * Written by openClaimEnable and setIs46102xR.
	 */
	private boolean is46102xR;
	private boolean resetInProgress = false;
	/**
	 * Set by checkHandle.
	 */
	protected boolean isDB = false;

	protected JComboBox fontTypeComboBox = new JComboBox();
	protected JComboBox fontNumComboBox = new JComboBox();
	/**
	 * Null until get4610ItemListener first runs.
	 */
	protected ItemListener itemListener4610 = null;

    protected JList characterSetList = new JList();
	protected JRadioButton radioSlip = new JRadioButton("Slip");
	protected JRadioButton radioReceipt = new JRadioButton("Receipt");
    protected ButtonGroup radioGroup = new ButtonGroup();
	protected JButton printCharacterSetButton = new JButton("Print CharacterSet");
	/**
	 * Equals the JavaPOS receipt station code; the slip station is written as the literal 4
	 * elsewhere.
	 */
	private static final int RECEIPT = 2;
	protected ActiveCommand downloadCommand;
	protected JTextArea textArea;
	protected JDialog printDialog;
	/**
	 * One device object for the plugin's lifetime; openClaimEnable opens it only from the closed
	 * state.
	 */
	protected POSPrinter printer = new POSPrinter();
	/**
	 * Created by setup4610 or setup4689 and registered with JposServiceLoader only around
	 * individual actions and list retrieval.
	 */
	protected JposEntry jposEntry;
	protected JposEntryRegistry jposEntryRegistry;

	protected PrinterErrorListener listener;
	protected PrinterStatusListener statusListener;

	/**
	 * The trace helpers print only while it is on.
	 */
	private Tracer tracer = TracerFactory.getInstance().createTracer("POSCC", "FontDownloadPlugin");
    protected Handle handle;
	/**
	 * Creates the bus-specific JposEntry objects in the setup methods.
	 */
	protected EntryFactory entryFactory = new EntryFactory();
	/**
	 * Set from the handle state by updateDevice and used to choose the setup path.
	 */
	int printerType;
	/**
	 * Replaced by each init*FontTypeComboBox call.
	 */
	protected Object dbcsComboItem = null;
	/**
	 * Set after a successful download and passed by updateDevice to retrieveCharacterSetList.
	 */
	protected boolean fontDownloaded = false;
	
	/**
	 * Shown by the download command before a DBCS font reporting code page 951 is sent.
	 */
	private static final String CP951_WARNING_MESSAGE = "Download of CP951 may cause a memory reallocation in the printer "+
	"if more space is needed to store the font, all your data stored (logos, messages, fonts) will be lost, "+
	"Do you want to continue?";

	//////////////////////////////////////////////////////
	// Inner classes

	class ThisActionListener implements ActionListener
	{
		/**
		 * Registers jposEntry so openClaimEnable can open by logical name, dispatches on the event
		 * source, shows any JposException in a dialog, and always removes the entry.
		 * printCharacterSet blocks here in its modal dialog, so the entry stays registered until
		 * printing ends.
		 */
		public void actionPerformed(ActionEvent e)
		{
			// Added on every click, including browse, which does not open the printer.
			JposServiceLoader.getManager().getEntryRegistry().addJposEntry(jposEntry);
			try {
				if (e.getSource() == browseButton) {
					browse();
				} else if (e.getSource() == downloadButton) {
					download();
				} else if (e.getSource() == printButton) {
					// Pattern for the Print button: characters 0x20 to 0x7A, each followed by a
					// space, with a newline after every code divisible by 10, e.g. after '(' (40),
					// '2' (50) and 'x' (120). That is 182 + 9 characters, plus the three newlines
					// added later, within the 200 capacity.
					StringBuffer pattern = new StringBuffer(200);
                    
                    for (int i=0x20; i<=0x7A; i++) {
                        pattern.append((char) i);
                        pattern.append(' ');
                        if (i%10 == 0) {
                            pattern.append("\n");
                        }
                    }

                    // Opening or reading the character set here may fail silently; print opens
                    // again and reports its own error.
                    try{
                        openClaimEnable();
                        int currCharSet = getPrinter().getCharacterSet();
                        // Only character set 0x3A4 (932) appends an extra segment to the pattern.
                        switch (currCharSet) {
                            case 0x3A4:
                                pattern.append("");
                                break;
                            default:
                                break;
                        }
                    } catch (JposException jE) {}
                    pattern.append("\n\n\n");
					print(pattern.toString());
				} else if (e.getSource() == userPrintButton) {
					// Hides the text dialog before printing its contents.
					printDialog.setVisible(false);
					print(textArea.getText());
				} else if (e.getSource() == printTextButton) {
					printText();
				} else if (e.getSource() == printCharacterSetButton)
				  {
				    printCharacterSet();
                }
			}
			catch (JposException ex) {
				tracer.print(ex);
				JOptionPane.showMessageDialog(getUI(), ex, SdiccConst.WORD_ERROR, JOptionPane.ERROR_MESSAGE);
			}
			finally {
				// Runs after success, a shown JposException or any other exception.
				JposServiceLoader.getManager().getEntryRegistry().removeJposEntry(jposEntry);
			}
		}
	}

	/**
	 * Records the last error delivered by the service; the synchronized accessors let printCommand
	 * read it while events arrive on another thread.
	 */
	class PrinterErrorListener implements ErrorListener
	{
		private boolean errorOcurred = false;
		private int errorCode;
		private int errorCodeExtended;

		public PrinterErrorListener()
		{
		}

		public void errorOccurred(ErrorEvent e)
		{
			setErrorOcurred(e.getErrorCode(), e.getErrorCodeExtended());
			// JPOS_ER_CLEAR tells the service to clear the error instead of retrying it.
			e.setErrorResponse(JposConst.JPOS_ER_CLEAR);
		}

		private synchronized void setErrorOcurred(int pErrorCode, int pErrorCodeExtended)
		{
			this.errorOcurred = true;
			this.errorCode = pErrorCode;
			this.errorCodeExtended = pErrorCodeExtended;
		}

		/**
		 * Resets only the flag; the codes keep the values of the last error.
		 */
		public synchronized void clearError()
		{
			errorOcurred = false;
		}

		public synchronized int getErrorCode()
		{
			return this.errorCode;
		}

		public synchronized int getErrorCodeExtended()
		{
			return this.errorCodeExtended;
		}

		public synchronized boolean hasErrorOccurred()
		{
			return this.errorOcurred;
		}
	}

	/**
	 * Records the latest status code and wakes threads waiting on sueLockObj; flag latches once a
	 * status equal to lookingFor arrives, until clearMonitor.
	 */
	class PrinterStatusListener implements StatusUpdateListener
	{
    	/**
    	 * Clears the event flag and the monitor state together.
    	 */
    	public void reset()
		{
			sueEventOccurred = false;
			clearMonitor();
		}

	    /**
	     * Notified under sueLockObj so callers waiting on getLockObject wake after sueCode is set.
	     */
	    public void statusUpdateOccurred(StatusUpdateEvent sue)
	    {
		// only set for first so clear is necessary
		if (!flag) {
	    	    flag = lookingFor == sue.getStatus();
		}
		
		sueCode = sue.getStatus();
		sueEventOccurred = true;
		synchronized (sueLockObj) {
	    	    sueLockObj.notifyAll();
		}
	    }

	    /**
	     * -9999 is the sentinel that no monitored status is expected to match.
	     */
	    public void clearMonitor()
	    {
		lookingFor = -9999;
		flag = false;
	    }

	    public void monitorStatus(int status)
	    {
		lookingFor = status;
	    }
		
	    public boolean statusFound()
	    {
		return flag;
	    }

		public Object getLockObject()
		{
			return sueLockObj;
		}

		public int getSueCode()
		{
			return sueCode;
		}


	    /**
	     * Sentinel for "not monitoring any status".
	     */
	    int lookingFor = -9999;
	    boolean flag = false;
	    public boolean sueEventOccurred = false;
	    protected Object sueLockObj = new Object();
	    public int sueCode = -1;

	}
		
}
