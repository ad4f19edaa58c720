/*
 * Keeps one charger's model, voltage, power, series and refnoPoz as text, with a barcode that is
 * set later. The two constructors differ only in series: the four-argument form stores an empty
 * series. The getters for model, voltage, power and series turn empty text or the literal "null"
 * into "Nieokreślony", so a charger built without a series reports "Nieokreślony" for it.
 */
package com.daldanix.android.studiosystem.Helpers.Classes.Linde;

public class LindeCharger {

    private String barecode;
    private String model;
    private String voltage;
    private String power;
    private String series;

    private String refnoPoz;

    public LindeCharger(String model, String voltage, String power, String refnoPoz) {
        this.model = model;
        this.voltage = voltage;
        this.power = power;
        this.refnoPoz = refnoPoz;
        // Empty text rather than null is stored so that getSeries can call length() on it and fall
        // back to "Nieokreślony".
        this.series = "";
    }

    public LindeCharger(String model, String voltage, String power, String refnoPoz, String series) {
        this.model = model;
        this.voltage = voltage;
        this.power = power;
        this.refnoPoz = refnoPoz;
        this.series = series;
    }

    public String getSeries() {
        if (series.length() > 0){
            if (series.equals("null")){return "Nieokreślony";}
            else {return series;}
        }else {return "Nieokreślony";}
    }
    /**
     * Callers must pass non-null text, because getSeries calls length() on the stored value before
     * comparing it.
     */
    public void setSeries(String series) {this.series = series;    }

    public String getBarecode() {
        return barecode;
    }

    public void setBarecode(String barecode) {
        this.barecode = barecode;
    }

    public String getModel() {
        if (model.length()>0){
            if (model.equals("null")){
                return "Nieokreślony";
            }else {
                return model;
            }
        }else{
            return "Nieokreślony";
        }

    }

    public String getVoltage() {
        if (voltage.length()>0){
            if (voltage.equals("null")){return "Nieokreślony";}
            else {return voltage;}
        }else {return "Nieokreślony";}
    }

    public String getPower() {
        if (power.length()>0){
            if (power.equals("null")){return "Nieokreślony";}
            else {return power;}
        }else {return "Nieokreślony";}
    }

    public String getRefnoPoz() {
        return refnoPoz;
    }
}
