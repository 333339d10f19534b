/*
 * Defines the key for passing a scan mode and its three int codes; interface fields are implicitly
 * public, static and final.
 */
package com.taltafen.qredpacket.Mode;

public interface Constant {

    /**
     * 要传入的扫码模式的标签
     */
    String REQUEST_SCAN_MODE = "ScanMode";

    /**
     * 扫描所有二维码和条形码模式
     */
    int REQUEST_SCAN_MODE_ALL_MODE = 0x0300;

    /**
     * 扫描二维码模式
     */
    int REQUEST_SCAN_MODE_QRCODE_MODE = 0x0200;

    /**
     * 扫描条形码模式
     */
    int REQUEST_SCAN_MODE_BARCODE_MODE = 0x0100;
}
