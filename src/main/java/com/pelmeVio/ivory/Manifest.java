package com.pelmeVio.ivory;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * The permission name is scoped to the application id, the same as APPLICATION_ID.
     */
    public static final String JPUSH_MESSAGE="com.pelmeVio.ivory.permission.JPUSH_MESSAGE";
  }
}
