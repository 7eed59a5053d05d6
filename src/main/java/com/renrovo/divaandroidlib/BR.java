package com.renrovo.divaandroidlib;

/** Ids of the data-binding variables of this library's layouts (as the data-binding compiler numbers them). */
public class BR {
  public static final int _all = 0;

  public static final int handlers = 1;

  public static final int state = 2;
}
