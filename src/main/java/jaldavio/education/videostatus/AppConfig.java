/*
 * Holds the app title and a shared list of titles that starts empty.
 */
package jaldavio.education.videostatus;

import java.util.ArrayList;

public class AppConfig  {


    public static String appTitle = "Full Screen Video Status";


    public static ArrayList<String> titles = new ArrayList<>();
}
