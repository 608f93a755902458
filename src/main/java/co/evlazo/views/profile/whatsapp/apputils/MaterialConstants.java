/*
 * Holds app-wide state: the shared contact list and the page size.
 */
package co.evlazo.views.profile.whatsapp.apputils;

import java.util.ArrayList;

public class MaterialConstants {
    public static ArrayList<User> mArrayListWhatsAppContact = new ArrayList<>();
    public static int LOADRECORDS_COUNT=5;

}
