/*
 * Holds the image, title and subtitle resource ids for one instruction page.
 */
package com.rentetor.dongwu.device.help;

public class GenerateCodeStep {
    public int imgId;
    public int titleId;
    public int subtitleId;

    public GenerateCodeStep(int img, int title, int sub_title) {
        this.imgId = img;
        this.titleId = title;
        this.subtitleId = sub_title;
    }
}
