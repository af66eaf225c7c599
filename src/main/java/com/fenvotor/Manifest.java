package com.fenvotor;

/**
 * Stub class for package constants.
 */
public final class Manifest {
  /**
   * Holds custom permission names as string constants, one per permission.
   */
  public static final class permission {
    public static final String C2D_MESSAGE = "com.fenvotor.proxyvpn.permission.C2D_MESSAGE";
  }
}
