/*
 * A Swing window that runs another Java program's main method inside this process while letting
 * the user adjust tracing through the static Tracer calls. The window registers itself as a
 * TracerListener, so every formatted trace message is appended to the Messages area. Field values
 * are read from a properties file in the user's home directory when the window is built, and
 * written back before every button action and on window close. Run Program hands the class name
 * and argument text to a Runner, which loads and invokes the program on its own thread so the
 * window stays responsive.
 */
package com.ibm.jpos.util;

import com.ibm.jpos.Version;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class LoadWithTrace {
	/**
	 * Only builds the window and returns; the process ends through the System.exit calls on Quit
	 * or window close.
	 */
	public static void main(String argv[]) {
		// Create the LoadWithTraceUI.
		new LoadWithTraceUI();
	}


	static class LoadWithTraceUI extends JFrame implements TracerListener {
		/**
		 * File name looked up directly under the user.home directory, both when loading and when
		 * saving defaults.
		 */
		String CONFIG_FILENAME = "LoadWithTrace.config";
		JTextField programNameJTF = new JTextField("", 40);
		JButton programNameJB = new JButton("Run Program");
		JTextField programArgsJTF = new JTextField("", 40);
        JLabel programArgsJL = new JLabel("Program Arguments", JLabel.CENTER);
		JTextField levelJTF = new JTextField("0", 40);
		JButton levelJB = new JButton("Set Level");
		JTextField classnameJTF = new JTextField("", 40);
		JButton classnameJB = new JButton("Add Class");
		JTextField filenameJTF = new JTextField("", 40);
		JButton filenameJB = new JButton("Set Filename");
		JTextField bufferSizeJTF = new JTextField("0", 40);
		JButton bufferSizeJB = new JButton("Set Trace Buffer Size");	
		JButton quitJB = new JButton("Quit");	
		JButton saveBufferJB = new JButton("Save Trace Buffer");	
		JTextArea resultsJTA = new JTextArea(10, 60);
		/**
		 * Holds the most recent Runner only; each Run Program press replaces it, and earlier
		 * program threads keep running.
		 */
		Runner runner = null;
		/**
		 * Shared by getDefaults and saveDefaults, so keys loaded from disk that these methods
		 * never set are written back unchanged.
		 */
		Properties defaults = new Properties();

		/**
		 * Defaults are loaded before the panels are built, so the fields already show the saved
		 * values when the window first appears.
		 */
		public LoadWithTraceUI() {
			Thread.currentThread().setName("LoadWithTrace UI");
			Tracer.addTracerListener(this);
			getDefaults();

			// Set the Layout. 
			getContentPane().setLayout(new BorderLayout());
	
			JPanel promptPanel = new JPanel();
			JPanel fieldPanel = new JPanel();
			// Both columns use six rows so each button or label lines up with the field beside it;
			// a new option needs a row added to both panels.
			promptPanel.setLayout(new GridLayout(6,1));
			fieldPanel.setLayout(new GridLayout(6, 1));
			promptPanel.add(programNameJB);
			fieldPanel.add(programNameJTF);
			promptPanel.add(programArgsJL);
			fieldPanel.add(programArgsJTF);
			promptPanel.add(levelJB);
			fieldPanel.add(levelJTF);
			promptPanel.add(classnameJB);
			fieldPanel.add(classnameJTF);
			promptPanel.add(filenameJB);
			fieldPanel.add(filenameJTF);
			promptPanel.add(bufferSizeJB);
			fieldPanel.add(bufferSizeJTF);

			JPanel inputPanel = new JPanel();
			inputPanel.setLayout(new BorderLayout());
			inputPanel.add(promptPanel, BorderLayout.WEST);
			inputPanel.add(fieldPanel, BorderLayout.CENTER);
			inputPanel.setBorder(new TitledBorder("Options"));
			getContentPane().add("North", inputPanel);
			
			JPanel resultsPanel = new JPanel();
			resultsPanel.setLayout(new GridLayout(1, 1));
			JScrollPane resultsScrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			resultsScrollPane.setViewportView(resultsJTA);
			resultsPanel.add(resultsScrollPane);
			resultsPanel.setBorder(new TitledBorder("Messages"));
			Font oFont = resultsJTA.getFont();
			// Keeps the text area's original font size but switches to a fixed-width face so trace
			// columns line up.
			Font font = new Font("Monospaced", Font.PLAIN, oFont.getSize());
			resultsJTA.setFont(font);
			getContentPane().add(BorderLayout.CENTER, resultsPanel);

			JPanel buttonPanel = new JPanel();
			buttonPanel.add(saveBufferJB);
			buttonPanel.add(quitJB);
			getContentPane().add("South", buttonPanel);

			Listener listener = new Listener();
			quitJB.addActionListener(listener);
			saveBufferJB.addActionListener(listener);
			programNameJB.addActionListener(listener);
			levelJB.addActionListener(listener);
			classnameJB.addActionListener(listener);
			filenameJB.addActionListener(listener);
			bufferSizeJB.addActionListener(listener);


			// Set the preferred size. 
			pack();
			String copyrightMessage = 
				new StringBuffer().append("IBM LoadWithTrace Utility V")
									.append(Version.getVersionString())
									.append(", Copyright (c) IBM Corporation, 1999").toString();
			setTitle(copyrightMessage);

			// Set the window visible. 
			setVisible(true);

			// Saves the current field values before exiting, the same as pressing Quit.
			addWindowListener(new WindowAdapter() { public void windowClosing(WindowEvent e) { saveDefaults(); System.exit(0); } } );
		}

		/**
		 * A missing or unreadable config file is silently ignored; keys absent from it make
		 * getProperty return null for the matching field.
		 */
		void getDefaults() {
			// Get the defaults.
			String homePath = System.getProperty("user.home");
			String defaultsFilename = new StringBuffer().append(homePath).append(File.separator).append(CONFIG_FILENAME).toString();
			try {
				FileInputStream defaultsStream = new FileInputStream(defaultsFilename);
				defaults.load(defaultsStream);
				defaultsStream.close();
			} catch (Exception e) {};
			// Only five fields are restored; the buffer size field always starts at "0".
			programNameJTF.setText(defaults.getProperty("ProgramName"));
			programArgsJTF.setText(defaults.getProperty("ProgramArgs"));
			levelJTF.setText(defaults.getProperty("TraceLevel"));
			classnameJTF.setText(defaults.getProperty("ClassNames"));
			filenameJTF.setText(defaults.getProperty("Filename"));
		}

		void saveDefaults() {
			String homePath = System.getProperty("user.home");
			String defaultsFilename = new StringBuffer().append(homePath).append(File.separator).append(CONFIG_FILENAME).toString();
			defaults.put("ProgramName", programNameJTF.getText());
			defaults.put("ProgramArgs", programArgsJTF.getText());
			defaults.put("TraceLevel", levelJTF.getText());
			defaults.put("ClassNames", classnameJTF.getText());
			defaults.put("Filename", filenameJTF.getText());
			try {
				FileOutputStream defaultsStream = new FileOutputStream(defaultsFilename);
				defaults.store(defaultsStream, "LoadWithTrace Defaults");
				defaultsStream.close();
			} catch (Exception e) {};
		}

		class Listener implements ActionListener {

			public void actionPerformed(ActionEvent ae) {
				// Runs before the command is examined, so the fields are saved even for Quit and
				// for actions that later fail.
				saveDefaults();
				String command = ae.getActionCommand();
				if (command.equals("Quit")) {
					System.exit(0);
				} else if (command.equals("Run Program")) {
					String programName = programNameJTF.getText();
					// An empty program name does nothing; any other text is passed unchecked to
					// Runner, and a bad name is reported later in the Messages area.
					if (programName.length() > 0) {
						runner = new Runner(programNameJTF.getText(), programArgsJTF.getText());
						runner.start();
					}
				} else if (command.equals("Set Level")) {
					String sLevel = levelJTF.getText();
					// Non-numeric text leaves iLevel at 0, so "abc" sets level 0, while an empty
					// field skips the Tracer call entirely.
					int iLevel = 0;
					if (sLevel.length() > 0) {
						try {
							iLevel = new Integer(sLevel).intValue();
						} catch (Exception e) {}
						Tracer.setTracerLevel(iLevel);
					}

				} else if (command.equals("Add Class")) {
					String classname = classnameJTF.getText();
					// The field text is passed as typed, including an empty string, and each press
					// adds it again.
					Tracer.addTracerClassname(classname);

				} else if (command.equals("Set Filename")) {
					String filename = filenameJTF.getText();
					Tracer.setTracerFilename(filename);

				} else if (command.equals("Set Trace Buffer Size")) {
					String sSize = bufferSizeJTF.getText();
					int iSize = 0;
					if (sSize.length() > 0) {
						try {
							iSize = new Integer(sSize).intValue();
						} catch (Exception e) {}
						// Same parsing as the level: "x" sends 0, an empty field sends nothing.
						Tracer.setTracerBuffer(iSize);
					}
				} else if (command.equals("Save Trace Buffer")) {
					JFileChooser chooser = new JFileChooser();
					chooser.setDialogTitle("Select Bitmap Filename");
	
					// The dialog is anchored to a fresh, unattached text field rather than to this
					// frame.
					int returnVal = chooser.showSaveDialog(new JTextField());
					if (returnVal == JFileChooser.APPROVE_OPTION) {
						String filename = chooser.getSelectedFile().getPath();
						try {
							// The false flag overwrites any existing file instead of appending to
							// it.
							FileWriter file = new FileWriter(filename, false);
							String buffer[] = Tracer.dumpTracerBuffer();
				            for (int i = 0; i < buffer.length; i++) {
                                // Null slots in the dumped buffer are skipped, so the file holds
                                // only the entries actually recorded, one per line.
                                if (buffer[i] != null) {
				                   file.write(new StringBuffer().append(buffer[i]).append("\n").toString());
                                }
				            }
				            file.close();
						} catch (Exception e) {
						}
					}
				}
			}
		}

		void addMessage(String message) {
			resultsJTA.append(message);
			// Moving the caret to the end makes the scroll pane follow the newest message.
			resultsJTA.setCaretPosition(resultsJTA.getText().length());
		}

		/**
		 * Only the already formatted text is shown; the separate thread, class, level and method
		 * arguments are not used here.
		 */
		public void traceInfo(String formattedMessage, String thread, String classname, int level, String methodName, String message) {
			addMessage(new StringBuffer().append(formattedMessage).append("\n").toString());
		}


		class Runner implements Runnable {
			/**
			 * Set on the first start call, so later start calls on the same Runner create no
			 * second thread.
			 */
			Thread me = null;
			Method method = null;
			String programName = null;
			String programArgs = null;

			public Runner(String programName, String programArgs) {
				this.programName = programName;
				this.programArgs = programArgs;
			}

			public void run() {
				try {
					boolean found = false;
					// Build the parms.
					Object runObject = Class.forName(programName).newInstance();
					Class runClass = runObject.getClass();
					Class methodParms[] = new Class[1];
					Method methods[] = runClass.getMethods();
					// getMethods lists public methods only, including inherited ones, and every
					// one named main is invoked in turn; a call that throws ends the loop and its
					// exception text is shown.
					for(int i = 0; i < methods.length; i++) {
						if (methods[i].getName().equals("main")) {
							found = true;
							// Put the args into the parameter array.
							StringTokenizer token = new StringTokenizer(programArgs, " ");	
							String strings[] = new String[token.countTokens()];
							int j = 0;
							while (token.hasMoreTokens()) {
								strings[j++] = token.nextToken();
							}
							Object parms[] = new Object[1];
							parms[0] = strings;
							methods[i].invoke(runObject, parms);
						}
					}
					// Reported only when no public method named main exists, not when invoking one
					// failed.
					if (!found) {
						addMessage(new StringBuffer().append(programName).append(" does not have a main() method.\n").toString());
					}
				} catch (ClassNotFoundException cnfe) {
					addMessage(new StringBuffer().append("Could not find class ").append(programName).append("\n").toString());
				} catch (Exception e) {
					addMessage(new StringBuffer().append(e.toString()).append("\n").toString());
				}
			}

			public void start() {
				// The thread is started before its name is set.
				if (me == null) {
					me = new Thread(this);
					me.start();
					me.setName("LoadWithTrace Runner");
				}
			}
		}
	}
}
