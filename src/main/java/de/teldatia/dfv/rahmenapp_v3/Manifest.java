/*
 * Exposes the app's custom permission names as string constants in a nested permission class, for
 * code that needs them by field.
 */
package de.teldatia.dfv.rahmenapp_v3;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="de.fvw.newsapp.permission.C2D_MESSAGE";
    public static final String RECEIVE_ADM_MESSAGE="de.fvw.newsapp.permission.RECEIVE_ADM_MESSAGE";
    public static final String UA_DATA="de.fvw.newsapp.permission.UA_DATA";
  }
}
