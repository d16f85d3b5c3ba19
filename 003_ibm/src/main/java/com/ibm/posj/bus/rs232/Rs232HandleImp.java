package com.ibm.posj.bus.rs232;

import com.ibm.posj.HandleKey;
import com.ibm.posj.bus.HandleImp;
import com.ibm.posj.bus.HandleImpVisitor;
import com.ibm.posj.util.DefaultDevCatV;
import com.ibm.posj.util.DevCat;
import com.ibm.rs232.Rs232Port;

/**
 * The HandleImp of an RS-232 device of any category: the device's data reach the Handle's
 * listeners as DataEvents, the system commands' bytes go to the device.
 */
public class Rs232HandleImp extends AbstractRs232HandleImp
{
	public Rs232HandleImp( HandleKey key, Rs232Port port )
	{
		super( key, port );
	}

	/**
	 * Calls the visit method of the category of the key.
	 */
	public void accept( final HandleImpVisitor visitor )
	{
		final HandleImp imp = this;
		getDevCat().accept( new DefaultDevCatV() {
			public void visitCashDrawer( DevCat devCat ) { visitor.visitCashDrawer( imp ); }
			public void visitCheckScanner( DevCat devCat ) { visitor.visitCheckScanner( imp ); }
			public void visitFiscalPrinter( DevCat devCat ) { visitor.visitFiscalPrinter( imp ); }
			public void visitKeylock( DevCat devCat ) { visitor.visitKeylock( imp ); }
			public void visitLineDisplay( DevCat devCat ) { visitor.visitLineDisplay( imp ); }
			public void visitMICR( DevCat devCat ) { visitor.visitMICR( imp ); }
			public void visitMotionSensor( DevCat devCat ) { visitor.visitMotionSensor( imp ); }
			public void visitMSR( DevCat devCat ) { visitor.visitMSR( imp ); }
			public void visitPOSKeyboard( DevCat devCat ) { visitor.visitPOSKeyboard( imp ); }
			public void visitPOSPrinter( DevCat devCat ) { visitor.visitPOSPrinter( imp ); }
			public void visitScale( DevCat devCat ) { visitor.visitScale( imp ); }
			public void visitScanner( DevCat devCat ) { visitor.visitScanner( imp ); }
			public void visitToneIndicator( DevCat devCat ) { visitor.visitToneIndicator( imp ); }
		} );
	}
}
