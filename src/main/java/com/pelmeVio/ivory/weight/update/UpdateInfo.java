/*
 * Holds the data for one JS bundle version: three numeric version parts, a download URL and the
 * file's MD5. It has getters only, so its fields must be filled some other way than setters.
 */
package com.pelmeVio.ivory.weight.update;

/**
 * JS 包版本信息：三段版本号、下载地址和文件MD5
 */
public class UpdateInfo {
    /**
     * The three fields hold the three parts of the version number, in order.
     */
    private int firstCode;
    private int secondCode;
    private int thirdCode;
    private String downloadUrl;
    private String md5;

    public int getFirstCode() {
        return firstCode;
    }

    public int getSecondCode() {
        return secondCode;
    }

    public int getThirdCode() {
        return thirdCode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMd5() {
        return md5;
    }
}
