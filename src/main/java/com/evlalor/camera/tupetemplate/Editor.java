package com.evlalor.camera.tupetemplate;

/**
 * Holds the request code of the last share started, as Helper.shareInstagram sets it.
 */
public class Editor {
    public static int requestCode;
}
