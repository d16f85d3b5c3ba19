/*
 * Static front for a single shared Tracer, built by TracerFactory's global-tracer method during
 * class initialization; every method forwards straight to it.
 */
package com.ibm.jutil.tracing;

/**
 * <p>Title: Tracing</p>
 *
 * <p>Description: provide Tracer functionality on class level.</p>
 */
public class Tracing
{
  private Tracing()
  {
  }

  /**
   * obj.toString() runs first, so a null argument throws NullPointerException.
   */
  public static void println(Object obj)
  {
    tracer.println(obj.toString());
  }

  public static void print(Object obj)
  {
    tracer.print(obj.toString());
  }

  public static void print(Exception e)
  {
    tracer.print(e);
  }

  public static void flush()
  {
    tracer.flush();
  }

  public static void setOn(boolean on)
  {
    tracer.setOn(on);
  }

  public static boolean isOn()
  {
    return tracer.isOn();
  }

  private static Tracer tracer =
    TracerFactory.getInstance().createGlobalTracer();
}
