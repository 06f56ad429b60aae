package com.zenbevo.OinkeyReport;

/**
 * The posted wrapper: the inner ciphertext and the timestamp its key was built from.
 */
public class ReportClass {
    private String cipherText;
    private String timestamp;

    public ReportClass(String cipherText, String timestamp) {
        this.cipherText = cipherText;
        this.timestamp = timestamp;
    }
}
