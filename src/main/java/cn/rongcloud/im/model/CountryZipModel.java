/*
 * Plain mutable holder for a country's name in three forms, a first-character key and a zip code.
 * All fields are strings with no validation, so each one stays null until its setter runs.
 */
package cn.rongcloud.im.model;

public class CountryZipModel {
    private String countryName;
    private String countryNameEN;
    private String countryNameCN;
    /**
     * Stored as a String, so nothing limits it to a single character.
     */
    private String firstChar;
    private String zipCode;

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryNameEN() {
        return countryNameEN;
    }

    public void setCountryNameEN(String countryNameEN) {
        this.countryNameEN = countryNameEN;
    }

    public String getCountryNameCN() {
        return countryNameCN;
    }

    public void setCountryNameCN(String countryNameCN) {
        this.countryNameCN = countryNameCN;
    }

    public String getFirstChar() {
        return firstChar;
    }

    public void setFirstChar(String firstChar) {
        this.firstChar = firstChar;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }
}
