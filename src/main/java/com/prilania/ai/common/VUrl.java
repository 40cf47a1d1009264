/*
 * The processing server's endpoints, all on one base address from the setting vurl.base; by default
 * the stand-in server on this machine.
 */
package com.prilania.ai.common;

public class VUrl {
    public static final String BASE = System.getProperty("vurl.base", "http://127.0.0.1:18080/");
    public static final String VideoBg = BASE + "VideoBg";
    public static final String VideoBgResult = BASE + "VideoBgResult";
    public static final String Bianhuo = BASE + "Bianhuo";
    public static final String BianhuoResult = BASE + "BianhuoResult";
}
