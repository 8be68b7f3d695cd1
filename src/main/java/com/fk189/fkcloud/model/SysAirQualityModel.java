/*
 * Holds one air-quality reading, an integer AQI and six pollutant values, as plain fields with
 * getters and setters.
 */
package com.fk189.fkcloud.model;

public class SysAirQualityModel extends BaseModel {

    private int AQI = 0;                  //空气质量指数
    /**
     * The pollutant values are Strings while AQI is an int, so numeric use needs parsing.
     * Double.parseDouble on the empty default throws NumberFormatException rather than giving 0.
     */
    private String PM25 = "";                //PM2.5
    private String PM10 = "";
    private String NO2 = "";
    private String SO2 = "";
    private String O3 = "";
    private String CO = "";

    public int getAQI() { return AQI; }

    public String getCO() { return CO; }

    public String getNO2() {
        return NO2;
    }

    public String getO3() { return O3;  }

    public String getPM10() {
        return PM10;
    }

    public String getPM25() {
        return PM25;
    }

    public String getSO2() { return SO2; }

    public void setAQI(int AQI) {
        this.AQI = AQI;
    }

    public void setCO(String CO) {
        this.CO = CO;
    }

    public void setNO2(String NO2) {
        this.NO2 = NO2;
    }

    public void setO3(String O3) {
        this.O3 = O3;
    }

    public void setPM10(String PM10) {
        this.PM10 = PM10;
    }

    public void setPM25(String PM25) {
        this.PM25 = PM25;
    }

    public void setSO2(String SO2) {
        this.SO2 = SO2;
    }
}
