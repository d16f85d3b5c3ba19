package com.ibm.posj;

import com.ibm.posj.bus.HandleImp;

/**
 * The handle of a fiscal printer: fiscal packets go to the printer as FiscalPrinterCmds; the
 * packets it answers come back as data events, read with the info helper. A bus imp that runs a
 * line protocol with the printer implements Protocol, which the service starts and stops.
 */
public class DefaultFiscalPrinterHandle extends AbstractHandle {

	/** The line protocol of a fiscal printer's bus imp. */
	public interface Protocol {
		public void startProtocol();

		public void stopProtocol();
	}

	public DefaultFiscalPrinterHandle(HandleImp handleImp, FiscalPrinterInfoHelper infoHelper) {
		super(handleImp);
		// Kept only to be handed out through getInfoHelper. The service uses it to read the answer
		// packets.
		this.infoHelper = infoHelper;
	}

	public FiscalPrinterCmd.Factory getFiscalPrinterCmdFactory() {
		return cmdFactory;
	}

	public FiscalPrinterInfoHelper getInfoHelper() {
		return infoHelper;
	}

	public void startProtocol() {
		// A bus imp without a line protocol is left alone, so start and stop do nothing for it.
		if (getHandleImp() instanceof Protocol) {
			((Protocol) getHandleImp()).startProtocol();
		}
	}

	public void stopProtocol() {
		if (getHandleImp() instanceof Protocol) {
			((Protocol) getHandleImp()).stopProtocol();
		}
	}

	private final FiscalPrinterInfoHelper infoHelper;
	private final FiscalPrinterCmd.Factory cmdFactory = new FiscalPrinterCmd.DefaultFactory();
}
