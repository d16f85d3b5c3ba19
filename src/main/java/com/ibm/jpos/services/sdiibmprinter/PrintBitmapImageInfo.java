/*
 * Holds an image's pixels and a row/column cursor, and packs the pixels into bytes of eight
 * stacked rows, column by column within eight-row bands.
 */
package com.ibm.jpos.services.sdiibmprinter;

public class PrintBitmapImageInfo {
  public PrintBitmapImageInfo(long row, long col, long width, long height, boolean done, int[] pixels) {
    this.row = row;
    this.col = col;
    this.width = width;
    this.height = height;
    this.done = done;
    this.pixels = pixels;
    saveRow = -1;
  }

  public long row;
  public long col;
  public long width;
  public long height;
  public int[] pixels;
  public boolean done;
  long saveRow;

  public short getNextByteForImpact(PrintBitmapImageInfo ii) {
    int bByte, bPixel;
    bByte = 0;

    for (int i = 0; i < 8; i++) {
      if (ii.row >= ii.height) {
        bPixel = 0;
      }
      else {
        bPixel = ii.pixels[(int) (ii.row * ii.width + ii.col)];
        if (bPixel == -1) {
          bPixel = 1;
        }
        else {
          bPixel = 0;
        }
      }

      // Bit i holds row+i, and only a pixel value of -1 sets it; rows past the height add zero
      // bits.
      bByte |= bPixel << i;
      ii.row++;
    }

    ii.col++;
    // After the last column, row stays eight ahead to start the next band; with height 10, done is
    // set when row reaches 16.
    if (ii.col == ii.width) {
      if (ii.row >= ii.height) {
        ii.done = true;
      }
      ii.col = 0;
    }
    else {
      ii.row -= 8;
    }
    return (short) bByte;
  }

}
