package com.ibm.jpos.services;

public class HardTotalsFileSys
{

   // hard totals file contructor

   HardTotalsFileSys(String fname, int fsize, int fstart, int fhandle){
         // The name is copied into a new String at construction, but setName stores the caller's
         // reference as given.
         name = new String(fname);      // hard totals file name
         size = fsize;                  // hard totals file size
         start = fstart;                // hard totals file start
         handle = fhandle;              // hard totals file handle
      }

   // Methods for variable access

   public synchronized int getStart(){
      return(start);
   }
   public synchronized int getSize(){
      return(size);
   }
   public synchronized String getName(){
      return(name);
   }
   public synchronized int getHandle(){
      return(handle);
   }
   /**
    * Claimed state is kept per file, so one service can hold some files claimed and others not.
    */
   public synchronized boolean getFileClaimed() {
      return(fileClaimed);
   }
   public synchronized void setFileClaimed(boolean x) {
      fileClaimed = x;
   }
   public synchronized void setName(String nName){
      name = nName;
   }

  private String name;        // File Name
  private boolean fileClaimed = false;    // File opened/create state flag
  private int size;           // File size
  private int start;          // File start pos
  private int handle;         // Handle to File
}
